package cims.load;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

/**
 * SummaryToDetailRecord.java
 *
 * Public API:
 *	SummaryToDetailRecord - Represents a "DETAILUID" record in a summary file.
 * 
 */ 
public class SummaryToDetailRecord 
{
  private int summaryDetailLoadId;
  private int summaryDetailDetailUID;
  private String summaryDetailStartDate;
  private String summaryDetailEndDate;
  private String summaryDetailDetailConverted;
  private String summaryDetailSummaryConverted;
  private String summaryDetailRecord;

  /** SummaryToDetailRecord Constructor
   * 
   * @param				stringRecord
   *		A record from summary file. Only the record is CACHED as an
   *		instance member property. The FIELDS are PARSED on DEMAND
   *		using parseSummaryDetail().
   *
   */
  public SummaryToDetailRecord (String stringRecord)
  {
    summaryDetailRecord = stringRecord; /* cached */
    summaryDetailLoadId = 0;
    summaryDetailDetailUID = 0;
    summaryDetailStartDate = null;
    summaryDetailEndDate = null;
    summaryDetailDetailConverted = null;
    summaryDetailSummaryConverted = null;
  } // constructor

  public int getSummaryDetailLoadId() {
    return summaryDetailLoadId;
  }
  public int getSummaryDetailDetailUID() {
    return summaryDetailDetailUID;
  }
  public String getSummaryDetailDetailConverted(){
    return summaryDetailDetailConverted;
  }
  public String getSummaryDetailSummaryConverted() {
    return summaryDetailSummaryConverted;
  }
  public String getSummaryDetailStartDate() {
    return summaryDetailStartDate;
  }
  public String getSummaryDetailEndDate() {
    return summaryDetailEndDate;
  }

/** parseSummaryDetail()
* Parse each detail record of summary file
*/
  public int parseSummaryDetail() throws LoadException, FieldTokenizerException {
      String nextToken = null;
      // Space is a delimiter here, unlike in the summary layout, so fields are read as successive
      // tokens rather than fixed columns.
      String tokenDelimiter = "\t\n\r\f,\0 ";
		  FieldTokenizer Tokens = null;

      Tokens = new FieldTokenizer
        (tokenDelimiter, summaryDetailRecord, " ");

      try {
        // Return codes are the reverse of parseSummary: 5 for an empty record and after a parse, 3
        // for any other record type.
        nextToken = Tokens.getNextString();
				if (nextToken==null || nextToken.length()==0)
					return LoadType.DETAILSUMMARY;
        else if (!nextToken.equalsIgnoreCase("DETAILUID"))
					return LoadType.SUMMARY;
        // Both conversion flags start as a single blank on every DETAILUID record, before the UID
        // is read.
        summaryDetailDetailConverted = " ";
        summaryDetailSummaryConverted = " ";
        summaryDetailDetailUID   = Tokens.getNextInteger();
        summaryDetailStartDate = Tokens.getNextDate();
        summaryDetailEndDate = Tokens.getNextDate();
      } catch (NumberFormatException ne) {
        // A non-numeric UID becomes a LoadException.
        throw new LoadException (" " + ne);
      }
    return LoadType.DETAILSUMMARY;
  } // parseSummaryDetail

} // public class SummaryToDetailRecord
