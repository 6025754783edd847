/*
 * Holds a report date range as two yyyyMMdd strings plus two flags, filled from a control card by
 * setDates and then tested by inRange. setDates skips the card's first two tokens and then takes
 * two literal dates, sets the use-detail flag, or passes a single keyword to processDateKeyWord.
 * Keywords starting with ** compute a range from the system clock through Calendar, while CURRENT
 * and PREVIOUS look up accounting periods through CalendarTable using the given CimsDB. The
 * computed paths store dates without dashes, so plain string comparison in inRange follows
 * calendar order.
 */
package cims.bill;

import cims.util.CalendarTable;
import cims.util.CimsDB;
import cims.util.CimsMessage;
import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class ReportDate
{
	/**
	 * Only set and read through setActive and getActive; no logic in this class uses it.
	 */
	private boolean active;
	/**
	 * Set to true only by a USE DETAIL card and never reset here.
	 */
	private boolean detailDate;
	private String lowDate;
	private String highDate;
	
	/**
	 * The defaults span a wide range, so inRange accepts any yyyyMMdd pair between them until
	 * setDates narrows it.
	 */
	public  ReportDate()
	{
		active     = false;
		detailDate = false;
		lowDate    = "19880101";
		highDate   = "20991231";
	}

	public  boolean getActive()     {return active;}
	public  void    setActive(boolean flag) {active = flag;}
	public  boolean getDetailDate() {return detailDate;}
	public  String  getLowDate()    {return lowDate;}
	public  String  getHighDate()   {return highDate;}
	
	/**
	 * Inserts dashes into an 8-character YYYYMMDD string to give YYYY-MM-DD; a shorter string
	 * makes substring throw.
	 */
	public String compact(String date)
	{
	  return new StringBuffer()
	  .append(date.substring(0,4)).append("-")
	  .append(date.substring(4,6)).append("-")
	  .append(date.substring(6,8)).toString();	
	}
	
	/**
	 * Writes three trace lines (low date, high date, detail flag), each set with level argument 2
	 * and then written before the next is set.
	 */
	public void showTrace(CimsMessage cMsg)
	{
		cMsg.setMessage(2,new StringBuffer()
		               .append("Report Low Date = ")
		               .append(lowDate).toString());
		cMsg.writeMessage();
		cMsg.setMessage(2,new StringBuffer()
		               .append("Report High Date = ")
		               .append(highDate).toString());
		cMsg.writeMessage();
	    cMsg.setMessage(2,new StringBuffer()
	                   .append("ReportUse Detail = ")
	                   .append(detailDate).toString());
	    cMsg.writeMessage();
		
	}
	/**
	 * Reads a whitespace-delimited card and sets either the date range or the detail flag; a card
	 * naming no recognized form leaves the dates as they were.
	 */
	public void setDates(String dates,CimsDB cDb)
	throws java.sql.SQLException,FieldTokenizerException,BillException
	{

	    String tokenDelimiter = "\t\n\r\f \0";
	    FieldTokenizer  Tokens = null;
		Tokens = new FieldTokenizer(tokenDelimiter,
				                    dates,
				                    " ");
		
		// The first two tokens are discarded; the third is a keyword or the low date, and the
		// fourth, if present, is the high date.
		String token=Tokens.getNextString();
		token=Tokens.getNextString();
		token=Tokens.getNextString();
		String date1 = Tokens.getNextString();
		// Without a fourth token the third is taken as a keyword such as **CURMON or CURRENT.
		if(date1 == null)
		{
			processDateKeyWord(token,cDb);
		}
		else if(token.equalsIgnoreCase("USE") && date1.equalsIgnoreCase("DETAIL"))
		{
			detailDate = true;
		}
		else
		{
			// Both dates are parsed only to validate them; d2 is never used afterwards. A value
			// that Date.valueOf rejects becomes a BillException.
			try
			{
				Date d2 = Date.valueOf(new StringBuffer()
				       .append(token.substring(0,4))
				       .append("-")
				       .append(token.substring(4,6))
				       .append("-")
				       .append(token.substring(6,8)).toString());
				d2 = Date.valueOf(new StringBuffer()
				       .append(date1.substring(0,4))
				       .append("-")
				       .append(date1.substring(4,6))
				       .append("-")
				       .append(date1.substring(6,8)).toString());
			}
			catch(IllegalArgumentException ne)
			{
				throw new BillException("Invalid Dates on Date Selection Control Card");
			}
			// The card values are stored as given, in YYYYMMDD form, so they compare correctly in
			// inRange.
			lowDate  = token;
			highDate = date1;
		}
		return;
	}

    /**
     * Keyword matching ignores case, and an unrecognized keyword changes nothing. Each ** branch
     * turns a Calendar time into a Date, whose toString is yyyy-mm-dd, and keeps the digits
     * without dashes.
     */
    public void processDateKeyWord(String date,CimsDB cDb)
    throws BillException,java.sql.SQLException
	{
	  Calendar cal   = Calendar.getInstance();
	  // With Sunday as the first day, setting DAY_OF_WEEK to SUNDAY in the week keywords lands on
	  // the Sunday that starts the current week.
	  cal.setFirstDayOfWeek(Calendar.SUNDAY);

	  if(date.equalsIgnoreCase("**PREDAY"))
	  {
	  	// Adding to DAY_OF_WEEK moves whole days across month and year ends, so this is yesterday,
	  	// used as both low and high.
	  	cal.add(Calendar.DAY_OF_WEEK,-1);
	  	long   datelong = cal.getTimeInMillis();
	    Date   d1       = new Date(datelong);
        String dateStr  = d1.toString();
        highDate        = new StringBuffer()
                          .append(dateStr.substring(0,4))
                          .append(dateStr.substring(5,7))
                          .append(dateStr.substring(8,10)).toString();
        lowDate         = highDate;
      }
	  else if(date.equalsIgnoreCase("**CURDAY"))
	  {
	  	long   datelong = cal.getTimeInMillis();
	    Date   d1       = new Date(datelong);
        String dateStr  = d1.toString();
        highDate        = new StringBuffer()
                          .append(dateStr.substring(0,4))
                          .append(dateStr.substring(5,7))
                          .append(dateStr.substring(8,10)).toString();
        // High is today and low is yesterday, a two-day range.
        cal.add(Calendar.DAY_OF_WEEK,-1);
        datelong        = cal.getTimeInMillis();
	    d1              = new Date(datelong);
        dateStr         = d1.toString();
        lowDate         = new StringBuffer()
                          .append(dateStr.substring(0,4))
                          .append(dateStr.substring(5,7))
                          .append(dateStr.substring(8,10)).toString();
	  }
	  else if(date.equalsIgnoreCase("**RNDATE"))
	  {
	  	long   datelong = cal.getTimeInMillis();
	    Date   d1       = new Date(datelong);
        String dateStr  = d1.toString();
        highDate        = new StringBuffer()
                          .append(dateStr.substring(0,4))
                          .append(dateStr.substring(5,7))
                          .append(dateStr.substring(8,10)).toString();
        lowDate = highDate;	    
	  }
	  else if(date.equalsIgnoreCase("**CURMON"))
	  {
	  	// Day 1 of the current month becomes the low date.
	  	cal.set(Calendar.DAY_OF_MONTH,1);
	    long   datelong = cal.getTimeInMillis();
	    Date   d1       = new Date(datelong);
        String dateStr  = d1.toString();
        lowDate         = new StringBuffer()
                          .append(dateStr.substring(0,4))
                          .append(dateStr.substring(5,7))
                          .append(dateStr.substring(8,10)).toString();
        // Moving to day 1 of the next month (into the next year from December) and stepping back
        // one day gives the last day of this month, day 30 or 31 for example.
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DAY_OF_WEEK,-1);
        datelong        = cal.getTimeInMillis();
	    d1              = new Date(datelong);
        dateStr         = d1.toString();
        highDate        = new StringBuffer()
                          .append(dateStr.substring(0,4))
                          .append(dateStr.substring(5,7))
                          .append(dateStr.substring(8,10)).toString();
	  }
	  else if(date.equalsIgnoreCase("**PREMON"))
	  {
	  	// Going to day 1 before subtracting a month keeps the result on day 1 of the previous
	  	// month, whatever today's day number is.
	  	cal.set(Calendar.DAY_OF_MONTH,1);
	  	cal.add(Calendar.MONTH,-1);
	  	long   datelong = cal.getTimeInMillis();
	    Date   d1       = new Date(datelong);
        String dateStr  = d1.toString();
        lowDate         = new StringBuffer()
                          .append(dateStr.substring(0,4))
                          .append(dateStr.substring(5,7))
                          .append(dateStr.substring(8,10)).toString();
        // Moving forward returns to day 1 of the current month; one day back is the last day of
        // the previous month.
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DAY_OF_WEEK,-1);
        datelong        = cal.getTimeInMillis();
	    d1              = new Date(datelong);
        dateStr         = d1.toString();
        highDate        = new StringBuffer()
                          .append(dateStr.substring(0,4))
                          .append(dateStr.substring(5,7))
                          .append(dateStr.substring(8,10)).toString();
	  }
      else if(date.equalsIgnoreCase("**CURWEK"))
      {
      	// Sunday starting this week is the low date; adding six days below gives the Saturday
      	// ending it.
      	cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
      	long    datelong = cal.getTimeInMillis();
        Date    d1       = new Date(datelong);
        String  dateStr  = d1.toString();
        lowDate          = new StringBuffer()
                           .append(dateStr.substring(0,4))
                           .append(dateStr.substring(5,7))
                           .append(dateStr.substring(8,10)).toString();
        cal.add(Calendar.DAY_OF_WEEK,6);
      	datelong         = cal.getTimeInMillis();
        d1               = new Date(datelong);
        dateStr          = d1.toString();        
        highDate         = new StringBuffer()
                           .append(dateStr.substring(0,4))
                           .append(dateStr.substring(5,7))
                           .append(dateStr.substring(8,10)).toString();
      }
	  else if(date.equalsIgnoreCase("**PREWEK"))
	  {
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);  
	  	// Seven days back from this week's Sunday is last week's Sunday; adding six below gives
	  	// last week's Saturday.
	  	cal.add(Calendar.DAY_OF_WEEK,-7);
	  	long   datelong = cal.getTimeInMillis();
	    Date   d1       = new Date(datelong);
        String dateStr  = d1.toString();
        lowDate         = new StringBuffer()
                          .append(dateStr.substring(0,4))
                          .append(dateStr.substring(5,7))
                          .append(dateStr.substring(8,10)).toString();
         cal.add(Calendar.DAY_OF_WEEK,6);
      	datelong         = cal.getTimeInMillis();
        d1               = new Date(datelong);
        dateStr          = d1.toString();        
        highDate         = new StringBuffer()
                           .append(dateStr.substring(0,4))
                           .append(dateStr.substring(5,7))
                           .append(dateStr.substring(8,10)).toString();
	  }
	 else   if(date.equalsIgnoreCase("CURRENT"))
	 {

		 // The first 10 characters of Timestamp.toString are the run date as yyyy-mm-dd, the form
		 // lookUpDate expects.
		 String runDate = new java.sql.Timestamp(System.currentTimeMillis())
           .toString().substring(0,10);
		 CalendarTable calTab = lookUpDate(runDate, cDb);
		 if(calTab == null) throw new BillException("Current Run Date: "+runDate+" Not In Calendar");
		 // These locals shadow the fields, so the fields are written through this.
		 String lowDate = calTab.getPeriodBeginDate().toString().substring(0,10);
		 this.lowDate = new StringBuffer().append(lowDate.substring(0,4))
		                                              .append(lowDate.substring(5,7)).append(lowDate.substring(8,10)).toString(); 
		 String highDate = calTab.getPeriodEndDate().toString().substring(0,10);
		 this.highDate = new StringBuffer().append(highDate.substring(0,4))
		                                              .append(highDate.substring(5,7)).append(highDate.substring(8,10)).toString();
	 }  
	 // A plain if, not else if, but since the keywords differ at most one branch runs.
	 if(date.equalsIgnoreCase("PREVIOUS"))
	 {

		 String runDate = new java.sql.Timestamp(System.currentTimeMillis())
        .toString().substring(0,10);
		 CalendarTable calTab = lookUpDate(runDate, cDb);
		 // The period containing today is found first, then the period containing the day before
		 // its begin date, which is the previous period.
		 if(calTab != null)
		   calTab = lookUpPrevious(calTab.getPeriodBeginDate().toString()
		                           .substring(0,10), cDb);
		 if(calTab == null) throw new BillException("Previous Period For Date: "+runDate+" Not In Calendar");
		 String lowDate = calTab.getPeriodBeginDate().toString().substring(0,10);
		 this.lowDate = new StringBuffer().append(lowDate.substring(0,4))
		                                              .append(lowDate.substring(5,7)).append(lowDate.substring(8,10)).toString(); 
		 String highDate = calTab.getPeriodEndDate().toString().substring(0,10);
		 this.highDate = new StringBuffer().append(highDate.substring(0,4))
		                                              .append(highDate.substring(5,7)).append(highDate.substring(8,10)).toString();
	 } 
	 return;
	}
	
	/**
	 * Both ends are inclusive and compared as strings, which matches date order only for
	 * equal-width YYYYMMDD values. With low 20000101 and high 20001231, a range starting on the
	 * low date and ending on the high date returns true.
	 */
	public boolean inRange(String startDate, String endDate)
	{
		if(    (  (startDate.compareTo(lowDate)  >=0)
				&&(endDate.compareTo(highDate)  <=0))  ) return true;
		return false;	
	}
	
	/**
	 * Appends midnight so Timestamp.valueOf accepts the yyyy-mm-dd date, then returns the queried
	 * CalendarTable when findPeriod reports a match, else null.
	 */
	private CalendarTable lookUpDate(String date, CimsDB cDb)
	                                    throws SQLException
	{
	      String dt = new StringBuilder().append(date).append(" 00:00:00")
	                               .toString();
	      
	      Timestamp ts1 = java.sql.Timestamp.valueOf(dt);
	      CalendarTable cal = new CalendarTable();
	      if (cal.findPeriod(cDb, ts1)) {
	         return cal;
	      }
	      return null;
	}
	
	/**
	 * Takes a yyyy-mm-dd period begin date, steps back one day and looks up the period containing
	 * that day; returns null when none is found.
	 */
	private CalendarTable lookUpPrevious(String date, CimsDB cDb)
	                                    throws SQLException
	{
	      CalendarTable cal = new CalendarTable();
	      java.util.Calendar cal1 = Calendar.getInstance();
	      // Clearing first zeroes the time fields, so the timestamp built below is exactly
	      // midnight of the date.
	      cal1.clear();
	      // Calendar months are 0-based, hence the minus one on the parsed month.
	      cal1.set(new Integer(date.substring(0,4)).intValue(),
	               new Integer(date.substring(5,7)).intValue()-1,
	               new Integer(date.substring(8,10)).intValue());
	      cal1.add(java.util.Calendar.DAY_OF_WEEK, -1);
      	  long   datelong = cal1.getTimeInMillis();
	      Date   d1       = new Date(datelong);

	      String dt = new StringBuilder().append(d1).append(" 00:00:00")
	                               .toString();
	      
	      Timestamp ts1 = java.sql.Timestamp.valueOf(dt);
	      if (cal.findPeriod(cDb, ts1)) {
	         return cal;
	      }
	      return null;
	}
    
}
