/*
 * Keeps twelve int counters for one billing run, such as records read, written, excluded or
 * unmatched. Every counter has a getter and an increment method, and nine of them also have a
 * setter; resource-written, unmatched and exception-written change only through their increment
 * methods. No logic runs here; callers bump and read the counts.
 */
package cims.bill;

public class Results
{

  
  private int numberFailedDateSelection  = 0;
  private int numberOfRecordsProcessed   = 0;
  private int numberOfRecordsRead;
  private int recordsWritten;
  private int resourceRecsWritten;
  private int numberOfRecordsNoResources = 0;

  
  private int numberRecsFaliedIncluded;
  private int numberRecsExcluded;
  private int numberOfSummaryrecordsWritten;
  private int numberOfIdentrecordsWritten;
  private int numberUnMatched = 0;
  private int numberExceptionWritten = 0;
  
  /**
   * Every counter starts at zero, some through their declarations and the rest here.
   */
  public Results() 
  {
    recordsWritten         = 0;
    numberRecsFaliedIncluded = 0;
    numberRecsExcluded       = 0;
    numberOfRecordsRead      = 0;
    numberOfSummaryrecordsWritten     = 0;
    numberOfIdentrecordsWritten       = 0;
    resourceRecsWritten = 0;
  }
  
  public int getFailedDateSelection() {return numberFailedDateSelection;}
  public int getProcessed() {return numberOfRecordsProcessed;}
  public int getNoResources() {return numberOfRecordsNoResources;}
  public int getWritten() {return recordsWritten;}
  public int getResourceWritten() {return resourceRecsWritten;}
  public int getSummaryWritten() {return numberOfSummaryrecordsWritten;}
  public int getIdentWritten() {return numberOfIdentrecordsWritten;}
  public int getFailedInclude() {return numberRecsFaliedIncluded;}
  public int getExcluded(){return numberRecsExcluded;}
  public int getRead() {return numberOfRecordsRead;}
  public int getUnMatched() {return numberUnMatched;}
  public int getExceptionWritten() {return numberExceptionWritten;}
  
  /**
   * Each increment returns the value before it was raised: a counter at 0 returns 0 and is then 1.
   */
  public int incrementFailedDateSelection() {return numberFailedDateSelection++;}
  public int incrementProcessed() {return numberOfRecordsProcessed++;}
  public int incrementNoResources() {return numberOfRecordsNoResources++;}
  public int incrementWritten() {return recordsWritten++;}
  public int incrementResourceWritten() {return resourceRecsWritten++;}
  public int incrementSummaryWritten() {return numberOfSummaryrecordsWritten++;}
  public int incrementIdentWritten() {return numberOfIdentrecordsWritten++;}
  public int incrementFailedInclude() {return numberRecsFaliedIncluded++;}
  public int incrementExcluded(){return numberRecsExcluded++;}
  public int incrementRead() {return numberOfRecordsRead++;}
  public int incrementUnMatched() {return numberUnMatched++;}
  public int incrementExceptionWritten() {return numberExceptionWritten++;}
  
  /**
   * Setters overwrite a counter outright, as when a total is carried in from elsewhere.
   */
  public void setFailedDateSelection(int num) {numberFailedDateSelection = num;}
  public void setProcessed(int num) {numberOfRecordsProcessed = num;}
  public void setNoResources(int num) {numberOfRecordsNoResources = num;}
  public void setWritten(int num) {recordsWritten = num;}
  public void setSummaryWritten(int num) {numberOfSummaryrecordsWritten = num;}
  public void setIdentWritten(int num) {numberOfIdentrecordsWritten = num;}
  public void setFailedInclude(int num) {numberRecsFaliedIncluded = num;}
  public void setExcluded(int num){numberRecsExcluded = num;}
  public void setRead(int num) {numberOfRecordsRead = num;}
  
  
}
