/*
 * Holds one fixed-column line of a summary file and turns it into typed fields only when
 * parseSummary is called. parseSummary walks a FieldTokenizer over the cached line at offsets
 * taken from SummaryLayout. It picks between two column layouts by the release id and fills in
 * defaults for absent dates. The getters only return what parsing stored, so they must be called
 * after parseSummary, and the three amount getters scale their values on the way out.
 */
package cims.load;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

/**
* SummaryRecord.java
*
* Public API:
*	SummaryRecord - Represents a "SUMMARY" record in a summary file
* 
*/ 
public class SummaryRecord 
{
  /**
   * The raw line is the only input to parsing, and its length decides whether the release id and
   * run date are read at all.
   */
  private String summaryRecord;
  private int summaryLoadId;
  private int summaryYear;
  private int summaryPeriod;
  private String summaryShift;
  private String summaryAccountCode;
	private int summaryLenLevel1;
	private int summaryLenLevel2;
	private int summaryLenLevel3;
	private int summaryLenLevel4;
  private String summaryRateTable;
  private String summaryRateCode;
  private String summaryStartDate;
  private String summaryEndDate;
  private String summaryBillFlags;
  /**
   * Rate, resource units and money are kept unscaled as read from the line; the getters divide
   * them.
   */
  private double summaryRateValue;
  private double summaryResourceUnits;
  private int summaryBreakId;
  private double summaryMoneyValue;
  private String summaryUsageStartDate;
  private String summaryUsageEndDate;
  private String summaryRunDate;
  private String summaryReleaseId;

/** SummaryRecord Constructor
* 
* @param				stringRecord
*		A record from summary file. Only the record is CACHED as an
*		instance member property. The FIELDS are PARSED on DEMAND
*		using parseSummary().
*
*/
public SummaryRecord (String stringRecord)
{
  // Every parsed field starts at 0 or null, so getters called before parseSummary return these
  // values; summaryRateCode is not assigned here and is null by Java's field default.
  summaryRecord = stringRecord; /* cached */
  summaryLoadId = 0;
  summaryYear = 0;
  summaryPeriod = 0;
  summaryShift = null;
  summaryAccountCode = null;
	summaryLenLevel1 = 0;
	summaryLenLevel2 = 0;
	summaryLenLevel3 = 0;
	summaryLenLevel4 = 0;
  summaryRateTable = null;
  summaryStartDate = null;
  summaryEndDate = null;
  summaryBillFlags = null;
  summaryRateValue = 0.0;
  summaryResourceUnits = 0.0;
  summaryBreakId = 0;
  summaryMoneyValue = 0.0;	
  summaryUsageStartDate = null;
  summaryUsageEndDate = null;
  summaryRunDate = null;
  summaryReleaseId = null;
} // constructor
  /**
   * Divides the stored units by 100000, so a stored 250000 is returned as 2.5.
   */
  public double getSummaryResourceUnits() {
    return (summaryResourceUnits / 100000);
  }
  /**
   * Divides by 100, so a stored 12345 is returned as 123.45, and a negative stored -12345 as
   * -123.45.
   */
  public double getSummaryMoneyValue() {
    return (summaryMoneyValue / 100);
  }
  /**
   * Divides by 10000000, so a stored 15000000 is returned as 1.5.
   */
  public double getSummaryRateValue() {
    return (summaryRateValue / 10000000);
  }
  public int getSummaryBreakId() {
    return summaryBreakId;
  }
  public String getSummaryRateCode(){
    return summaryRateCode;
  }
  public String getSummaryRateTable() {
    return summaryRateTable;
  }
  public String getSummaryAccountCode() {
    return summaryAccountCode;
  }
  public String getSummaryBillFlags() {
    return summaryBillFlags;
  }
  public String getSummaryStartDate() {
    return summaryStartDate;
  }
  public String getSummaryEndDate() {
    return summaryEndDate;
  }
  public String getSummaryRunDate () {
    return summaryRunDate;
  }
  public String getSummaryUsageStartDate () {
    return summaryUsageStartDate;
  }
  public String getSummaryUsageEndDate() {
    return summaryUsageEndDate;
  }
  public String getSummaryShift() {
    return summaryShift;
  }
  /**
   * Returns summaryLoadId, which only the constructor assigns, so the result is 0.
   */
  public int setLoadTracking() {
 	return summaryLoadId;
  }
  public int getSummaryPeriod() {
 	return summaryPeriod;
  }
  public int getSummaryYear() {
 	return summaryYear;
  }
  public int getSummaryLenLevel1() {
    return summaryLenLevel1;
  }
  public int getSummaryLenLevel2() {
    return summaryLenLevel2;
  }
  public int getSummaryLenLevel3() {
    return summaryLenLevel3;
  }
  public int getSummaryLenLevel4() {
    return summaryLenLevel4;
  }

/** parseSummary()
* Parse each record of summary file
*/
  public int parseSummary() throws LoadException, FieldTokenizerException {
      String nextToken = null;
      // Tab, newline, carriage return, form feed, comma and NUL are all treated as field
      // delimiters.
      String tokenDelimiter = "\t\n\r\f,\0";
		  FieldTokenizer Tokens = null;

      Tokens = new FieldTokenizer
        (tokenDelimiter, summaryRecord, " ");

      try {
        // The record tag is read from its fixed column before anything else, since it decides
        // whether the rest is parsed.
        nextToken = Tokens.getNextString(SummaryLayout.IdOff, SummaryLayout.IdLen);
				// A blank tag returns LoadType.SUMMARY with no fields parsed. Any tag other than
				// "SUMMARY " (with its trailing space, compared ignoring case) returns
				// LoadType.DETAILSUMMARY, also unparsed.
				if (nextToken==null || nextToken.length()==0)
					return LoadType.SUMMARY;
        else if (!nextToken.equalsIgnoreCase("SUMMARY "))
					return LoadType.DETAILSUMMARY;
        // The release id selects the column layout for the money fields, so it is read ahead of
        // the fields it governs. An older-layout line ends before it and before the run date.
        summaryReleaseId = summaryRecord.length() >= 267 ? Tokens.getNextString(SummaryLayout.RidOff, SummaryLayout.RidLen) : "";
  			// The four level lengths are read the same way in both layouts, ahead of the
  			// layout-dependent columns.
  			summaryLenLevel1 = Tokens.getNextInteger(SummaryLayout.Len1Off, SummaryLayout.Len1Len);
				summaryLenLevel2 = Tokens.getNextInteger(SummaryLayout.Len2Off, SummaryLayout.Len2Len);
				summaryLenLevel3 = Tokens.getNextInteger(SummaryLayout.Len3Off, SummaryLayout.Len3Len);
				summaryLenLevel4 = Tokens.getNextInteger(SummaryLayout.Len4Off, SummaryLayout.Len4Len);
				summaryAccountCode = Tokens.getNextString(SummaryLayout.AccOff, SummaryLayout.AccLen);
				summaryRateTable = Tokens.getNextString(SummaryLayout.RtbOff, SummaryLayout.RtbLen);
				summaryRateCode = Tokens.getNextString(SummaryLayout.RcdOff, SummaryLayout.RcdLen);
        // A start date the tokenizer returns as null becomes 1900-01-01, and a null end date
        // becomes 2099-12-31.
        summaryStartDate = Tokens.getNextDate(SummaryLayout.SdtOff, SummaryLayout.SdtLen);
        if (summaryStartDate == null)
          summaryStartDate = "1900-01-01";
        summaryEndDate = Tokens.getNextDate(SummaryLayout.EdtOff, SummaryLayout.EdtLen);
        if (summaryEndDate == null)
          summaryEndDate = "2099-12-31";
        // The run date is read only when the line is at least 281 characters long. A shorter line,
        // or a null result, gets the fixed default timestamp.
        summaryRunDate = summaryRecord.length() >= 281 ? Tokens.getNextDateTime(SummaryLayout.RndOff, SummaryLayout.RndLen) : null;
        if (summaryRunDate == null)
          summaryRunDate = "1900-01-01 00:00:00.00000";
        summaryShift = Tokens.getNextString(SummaryLayout.ShfOff, SummaryLayout.ShfLen);
        // Only a release id of exactly "200306", ignoring case, uses the current columns. The
        // empty id given to lines under 267 characters, and any other id, take the older layout.
        if (summaryReleaseId.equalsIgnoreCase("200306")){
          summaryBillFlags = Tokens.getNextString(SummaryLayout.FlgOff, SummaryLayout.FlgLen);
          summaryRateValue = Tokens.getNextDouble(SummaryLayout.RtvOff, SummaryLayout.RtvLen);
          summaryResourceUnits = Tokens.getNextDouble(SummaryLayout.RsrOff, SummaryLayout.RsrLen);
          // With a money column of 12345 and "-" in its sign column, the stored value becomes
          // -12345, and getSummaryMoneyValue returns -123.45.
          summaryMoneyValue = Tokens.getNextDouble(SummaryLayout.MnyOff, SummaryLayout.MnyLen);
          // Each amount is followed by its sign column, "-" for a negative amount.
          if (Tokens.getNextString(210, 1).equals("-"))
            summaryRateValue = -summaryRateValue;
          if (Tokens.getNextString(228, 1).equals("-"))
            summaryResourceUnits = -summaryResourceUnits;
          if (Tokens.getNextString(246, 1).equals("-"))
            summaryMoneyValue = -summaryMoneyValue;
          // Break id, period and year are read only in this branch.
          summaryBreakId = Tokens.getNextInteger(SummaryLayout.BrkOff, SummaryLayout.BrkLen);
          summaryPeriod = Tokens.getNextInteger(SummaryLayout.PerOff, SummaryLayout.PerLen);
          summaryYear = Tokens.getNextInteger(SummaryLayout.YerOff, SummaryLayout.YerLen);
        // Missing usage start and end dates both default to 1900-01-01.
        summaryUsageStartDate = Tokens.getNextDate(SummaryLayout.UsdOff, SummaryLayout.UsdLen);
        if (summaryUsageStartDate == null)
          summaryUsageStartDate = "1900-01-01";
        summaryUsageEndDate = Tokens.getNextDate(SummaryLayout.UseOff, SummaryLayout.UseLen);
        if (summaryUsageEndDate == null)
          summaryUsageEndDate = "1900-01-01";
        }
        else {
          // older layout: shorter bill flags, padded to the current width
          summaryBillFlags = Tokens.getNextString(SummaryLayout.FlgOff, SummaryLayout.FlgLen_2001);
          // The older layout reads the amounts from the _2001 offsets and has no sign columns, so
          // the amounts keep the values read. The year is not read there and stays 0.
          summaryBillFlags = summaryBillFlags.concat("  ");
          summaryRateValue = Tokens.getNextDouble(SummaryLayout.RtvOff_2001, SummaryLayout.RtvLen);
          summaryResourceUnits = Tokens.getNextDouble(SummaryLayout.RsrOff_2001, SummaryLayout.RsrLen);
          summaryMoneyValue = Tokens.getNextDouble(SummaryLayout.MnyOff_2001, SummaryLayout.MnyLen);
          summaryBreakId = Tokens.getNextInteger(SummaryLayout.BrkOff_2001, SummaryLayout.BrkLen);
          summaryPeriod = Tokens.getNextInteger(SummaryLayout.PerOff_2001, SummaryLayout.PerLen);
          // The older layout carries no usage dates, so both are fixed at 1900-01-01.
          summaryUsageStartDate = "1900-01-01";
          summaryUsageEndDate = "1900-01-01";
        }
      } catch (NumberFormatException ne) {
        // The wrapped message is a space followed by the NumberFormatException's string form.
        throw new LoadException (" " + ne);
      }
    // A full parse returns the same LoadType.SUMMARY as a blank tag, so the return value alone
    // does not show whether any fields were filled.
    return LoadType.SUMMARY;
  } // parseSummary

} // public class SummaryRecord
