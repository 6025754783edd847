package cims.bill;

import cims.util.CSRRecord;
import cims.util.CalendarTable;
import cims.util.CimsDB;
import cims.util.CimsMessage;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

/**
 * This class manages the formating of accounting dates.  It determines the
 * run period, the previous period, the period of the day before the run date
 * and the oldest open period from the Calendar table, and builds the
 * AccountingDateEntries for the end dates of CSR records.  The entries built
 * are kept in a Vector of AccountingDateEntries.
 */

public class AccountingDates
{
    // If this flag is on, e.g. during backloading of records,end dates are used as accounting dates.
	private boolean backLoad;
	// This value is set from the constructor call.
    private int closeDate;
    // The date on which the bill function is run.
    private String runDate;
    // The date before the bill function is run.
    private String preDay;
    // The beginning and end dates of the run period.
    private String currentPeriodStartDate;
    private String currentPeriodEndDate;
    // The beginning and end dates of the period before the run period.
    private String previousPeriodStartDate;
    private String previousPeriodEndDate;
    // The beginning and end dates of the period containing the day before the run date.
    private String preDayPeriodStartDate;
    private String preDayPeriodEndDate;
    // A date that is used to hold the closeDate specified in the constructor or the close date from the Calendar table.
    private String closeDateString;
    // A vector used to hold the AccountingDateEntries that are built as their corresponding date is input.
    private Vector accountingDates;
    // The year and period of the period before the run period.
    private int previousPeriod;
    private int previousYear;
    // The year and period of the day before the run date.
    private int preDayYear;
    private int preDayPeriod;
    // The year and period of run day.
    private int currentPeriod;
    private int currentYear;
    // The starting date of the oldest open period.
    private String oldestOpenPeriodStartDate;
    // The year and period of the oldest open period.
    private int oldestOpenYear;
    private int oldestOpenPeriod;
    // A flag determining whether older dates are placed in the oldest open period instead of the period of the day before the run date.
    private boolean accountingDateFirstOpen;

    /**
     * This is the constructor for this class and it is called with all the initialization
     * values.
     */
    public AccountingDates(boolean backload, int close, boolean accountingDateFirstOpen)
    {
        // A close value of 0 makes buildPeriods take the close date from the Calendar record of
        // the previous period. Values 1 to 31 are days of the run month, and larger values are
        // yyyymmdd dates.
        backLoad = backload;
        closeDate = close;
        this.accountingDateFirstOpen = accountingDateFirstOpen;
        runDate = null;
        preDay = null;
        currentPeriodEndDate = null;
        currentPeriodStartDate = null;
        previousPeriodEndDate = null;
        previousPeriodStartDate = null;
        closeDateString = null;
        accountingDates = new Vector();
        previousPeriod = 0;
        previousYear = 0;
        preDayYear = 0;
        preDayPeriod = 0;
        currentPeriod = 0;
        currentYear = 0;
        preDayPeriodEndDate = null;
        preDayPeriodStartDate = null;
        oldestOpenPeriodStartDate = null;
        oldestOpenYear = 0;
        oldestOpenPeriod = 0;
    }

    /**
     * This method sets the starting dates of the run period, the period before the run period,
     * and the day before the run date.
     */
    public void buildPeriods(CimsDB db, boolean trace, CimsMessage Cmsg)throws BillException, SQLException
    {
    /*--------------------------------------------------------*/
    // Create today's date using a Timestamp.
    /*--------------------------------------------------------*/
        runDate = new Timestamp(System.currentTimeMillis()).toString().substring(0,10);
    /*--------------------------------------------------------*/
    // Use the CalendarTable class to access the Calendar table, locate
    // the beginning and ending dates of the run date's accounting period
    // from Calendar table.
    /*--------------------------------------------------------*/
        CalendarTable cal = lookUpDate(runDate, db);
        if (cal == null)
            throw new BillException("Current Run Date: " + runDate + " Not In Calendar");
        // Timestamp.toString begins with yyyy-mm-dd, so the first ten characters give the date
        // alone. Every date field holds this same form, which lets findEntry order dates by plain
        // String comparison.
        currentPeriodStartDate = cal.getPeriodBeginDate().toString().substring(0,10);
        currentPeriodEndDate = cal.getPeriodEndDate().toString().substring(0,10);
        currentYear = cal.getYear();
        currentPeriod = cal.getPeriod();
    /*----------------------------------------------------------------------------*/
    // Report (if requested) to the trace file the dates and periods of the current
    // accounting period.
    /*----------------------------------------------------------------------------*/
        if (trace)
        {
            Cmsg.setMessage(1,"Current Run Date: " + runDate);
            Cmsg.writeMessage();
            Cmsg.setMessage(1,"Current Period Start: " + currentPeriodStartDate);
            Cmsg.writeMessage();
            Cmsg.setMessage(1,"Current Period End: " + currentPeriodEndDate);
            Cmsg.writeMessage();
        }
    /*-------------------------------------------------------------------------*/
    // Look-up the previous period using the day before the start of the
    // current period.
    /*-------------------------------------------------------------------------*/
        cal = lookUpPrevious(currentPeriodStartDate, db);
        // lookUpPrevious steps back one day from the current period start. A period starting
        // 1998-08-01 is found through 1998-07-31.
        if (cal == null)
            throw new BillException("Previous Period For Date: " + runDate + " Not In Calendar");
        previousPeriodStartDate = cal.getPeriodBeginDate().toString().substring(0,10);
        previousPeriodEndDate = cal.getPeriodEndDate().toString().substring(0,10);
        previousPeriod = cal.getPeriod();
        previousYear = cal.getYear();
    /*----------------------------------------------------------------------------*/
    // Report (if requested) to the trace file the dates and periods of the
    // previous accounting period.
    /*----------------------------------------------------------------------------*/
        if (trace)
        {
            Cmsg.setMessage(1,"Previous Period Start: " + previousPeriodStartDate);
            Cmsg.writeMessage();
            Cmsg.setMessage(1,"Previous Period End: " + previousPeriodEndDate);
            Cmsg.writeMessage();
        }
    /*----------------------------------------------------------------------------*/
    // Set the closeDateString from the close value supplied to the constructor, or
    // from the close date of the previous period in the Calendar table if no value
    // was supplied.  A value below 32 is a day of the run month; a larger value
    // is a full date in yyyymmdd form.
    /*----------------------------------------------------------------------------*/
        if (closeDate != 0) // If a close value was supplied, extrapolate the closeDateString.
        {
            // The else branch below reads the close date from the previous period's record, so cal
            // must still hold that record here. Do not reassign it before this block. For example,
            // a close of 5 with run date 1998-08-21 gives 1998-08-05.
            if (closeDate < 10)      // Single digit
                closeDateString = runDate.substring(0,8) + "0" + new Integer(closeDate).toString();
            else if (closeDate < 32) // Double digit
                closeDateString = runDate.substring(0,8) + new Integer(closeDate).toString();
            else                     // Long format, e.g. 19980804 = 8/4/1998
            {
                // Values of 32 and above must have exactly eight digits, or the substrings below
                // fail.
                closeDateString = new Integer(closeDate).toString();
                // 19980804 becomes 1998-08-04, the same form as runDate.
                closeDateString = closeDateString.substring(0,4) + "-" +  closeDateString.substring(4,6) + "-" +  closeDateString.substring(6,8);
            }
        }  //  Endif on closeDate
        else     // When no close was provided, use the close date of the previous period's Calendar record.
            closeDateString = cal.getCloseDate().toString().substring(0,10);
    /*------------------------------------------------------------*/
    // Report (if requested) to the trace file the closeDateString.
    /*------------------------------------------------------------*/
        if (trace)
        {
            Cmsg.setMessage(1,"Close Date: " + closeDateString);
            Cmsg.writeMessage();
        }
    /*------------------------------------------------------------------
    // Determine the oldest open period; this is the period after the one
    // that the closeDateString indicates.
    //----------------------------------------------------------------*/
        // Use the closeDateString to determine the period just closed.
        CalendarTable temp = lookUpDate(closeDateString, db);
        if (temp == null)
            throw new BillException("Close Date: " + closeDateString + " Not In Calendar");
        //Use the closed period to find the oldest open period.
        cal = lookUpNext(temp.getPeriodEndDate().toString().substring(0,10), db);
        if (cal == null)
            throw new BillException("Period After Close Date: " + closeDateString + " Not In Calendar");
        // The oldest open period is the one holding the day after the closed period ends. If the
        // closed period ends 1998-07-31, the lookup uses 1998-08-01.
        oldestOpenPeriodStartDate = cal.getPeriodBeginDate().toString().substring(0,10);
        oldestOpenPeriod = cal.getPeriod();
        oldestOpenYear = cal.getYear();
    /*------------------------------------------------------------*/
    // Report (if requested) to the trace file the oldest open period start date.
    /*------------------------------------------------------------*/
        if (trace)
        {
            Cmsg.setMessage(1,"Oldest Open Period Start: " + oldestOpenPeriodStartDate);
            Cmsg.writeMessage();
        }
    /*-------------------------------------------------------------------------*/
    // Use the preDay to look-up the period that contains the day before the
    // run date, e.g. if the run date is 7-21, the preDay becomes 7-20, if
    // 8-1, 7-31.
    /*-------------------------------------------------------------------------*/
        // Instantiate Calendar.
        Calendar calendar = Calendar.getInstance();
        // Clear in case data held from previous use.
        calendar.clear();
        // Set the date of the calendar.
        calendar.set(new Integer(runDate.substring(0,4)).intValue(),new Integer(runDate.substring(5,7)).intValue() - 1 ,
              new Integer(runDate.substring(8,10)).intValue());
        // Get the day before runDate.
        calendar.add(Calendar.DAY_OF_WEEK, -1);
        // Convert time in milliseconds to a date format recognized by SQL.
        long millis = calendar.getTimeInMillis();
        // add() on DAY_OF_WEEK shifts by whole days and carries into month and year, so 1998-08-01
        // becomes 1998-07-31. The month was set with minus one because Calendar months count from
        // zero.
        java.sql.Date sqlDate = new java.sql.Date(millis);
        // java.sql.Date.toString yields yyyy-mm-dd, which matches the other date fields.
        preDay = sqlDate.toString();
        // Look-up the period of the day before runDate.
        cal = lookUpDate(preDay,db);
        if (cal == null)
            throw new BillException("PreDay Period For Date: " + runDate + " Not In Calendar");
        preDayPeriodStartDate = cal.getPeriodBeginDate().toString().substring(0,10);
        preDayPeriodEndDate = cal.getPeriodEndDate().toString().substring(0,10);
        preDayPeriod = cal.getPeriod();
        preDayYear = cal.getYear();
    /*----------------------------------------------------------------------------*/
    // Report (if requested) to the trace file the dates and periods of the
    // period containing the day before the run date.
    /*----------------------------------------------------------------------------*/
        if (trace)
        {
            Cmsg.setMessage(1,"PreDay Date: " + preDay);
            Cmsg.writeMessage();
            Cmsg.setMessage(1,"PreDay Period Start: " + preDayPeriodStartDate);
            Cmsg.writeMessage();
            Cmsg.setMessage(1,"PreDay Period End: " + preDayPeriodEndDate);
            Cmsg.writeMessage();
        }
    }  // End of buildPeriods.

    /**
     * This method returns the appropriate AccountingDateEntry based on the
     * endDate of the input CSRRecord and the dates set by buildPeriods.  An entry
     * will be created only if not already in the vector holding all entries.
     */
    public AccountingDateEntry findEntry(CSRRecord csr, CimsDB db, CimsMessage Cmsg, boolean trace, ReportDate reportDate)throws SQLException, BillException
    {
        // Scan the vector for a dateEntry.
        for(int i = 0; i < accountingDates.size(); i++)
        {
        	AccountingDateEntry entry = (AccountingDateEntry)accountingDates.get(i);
        	// Entries are cached by the CSR end date. Each distinct end date reads the Calendar
        	// table once, and later records with that date get the same entry.
        	if (entry.getDate().equalsIgnoreCase(csr.getEndDate()))
        		return entry;
    	}    // End of for
    	// If not in the vector, read the Calendar table.
    	CalendarTable cal = null;
        AccountingDateEntry entry = null;
        // An active report date takes precedence over backload and all period rules below.
        if (reportDate.getActive())
        {
        	if (!reportDate.getDetailDate())
        	{
    	    	entry = new AccountingDateEntry();
    	    	// The period comes from the Calendar record for the report's high date. The entry
    	    	// spans the report's low to high date.
    	    	cal = lookUpDate(reportDate.compact(reportDate.getHighDate()),db);
    	    	if (cal == null)
    	    		throw new BillException("Period For Date: " + reportDate.getHighDate() + " Not In Calendar");
    	    	entry.setPeriod(cal.getPeriod());
				entry.setYear(cal.getYear());
    	    	entry.setStartDate(reportDate.getLowDate());
    	    	entry.setEndDate(reportDate.getHighDate());
				entry.setDate(csr.getEndDate());
    	    	accountingDates.add(entry);
    	    	return entry;
        	}
        	else
        	{
    	    	entry = new AccountingDateEntry();
    	    	// Year and period are taken from the low date's characters. A low date of 19980801
    	    	// gives year 1998 and period 08.
    	    	entry.setPeriod(new Integer(reportDate.getLowDate().substring(4,6)));
				entry.setYear(new Integer(reportDate.getLowDate().substring(0,4)));
	    	    entry.setEndDate(csr.getEndDate().substring(0,4) + csr.getEndDate().substring(5,7) +csr.getEndDate().substring(8,10));
	    	    entry.setStartDate(csr.getStartDate().substring(0,4) + csr.getStartDate().substring(5,7) + csr.getStartDate().substring(8,10));
				entry.setDate(csr.getEndDate());
	    	    accountingDates.add(entry);
	    	    return entry;
        	}
		}
    	if (backLoad)
    	{
	    	// In backload, the period is the one that holds the end date itself. A missing
	    	// Calendar period is an error.
	    	cal = lookUpDate(csr.getEndDate(),db);
	    	if (cal != null)
	    	{
	    		entry = buildEntry(cal, csr.getEndDate());
    			if (trace)
    			{
    	    		Cmsg.setMessage(1,"BackLoad On - Accounting Date = End Date: " + csr.getEndDate());
    				Cmsg.writeMessage();
    			}
                return entry;
	    	}
	    	else
	    		throw new BillException("CSR Record End Date: " + csr.getEndDate() + " Not In Calendar");
        }
	    //-------------------------------------------------------------------------------------------------------
	    // Test to see if the csr endDate falls within the current run month.  If it does, the accounting date
	    // is the current period.
	    //-------------------------------------------------------------------------------------------------------
        if (csr.getEndDate().compareTo(currentPeriodStartDate) >= 0 && csr.getEndDate().compareTo(currentPeriodEndDate) <= 0)
        {
    		// The current period range includes both its start and end days.
    		if (trace)
    		{
    	    	Cmsg.setMessage(1,"Date: " + csr.getEndDate() + " Within Current Run Month: " );
    			Cmsg.writeMessage();
    		}
    		entry = new AccountingDateEntry();
    		entry.setPeriod(currentPeriod);
    		entry.setYear(currentYear);
    	    entry.setEndDate(csr.getCompactedEndDate());
    	    entry.setStartDate(entry.getEndDate());
			entry.setDate(csr.getEndDate());
    	    accountingDates.add(entry);
            return entry;
        }
        //---------------------------------------------------------------------------------------------------
	    // If later than the close date, set the corresponding accounting date from the Calendar table.
		//---------------------------------------------------------------------------------------------------
        else if (csr.getEndDate().compareTo(closeDateString) > 0)
        {
	    	// Dates after the close date keep the Calendar period of their own end date. Dates in
	    	// the current period were already handled above.
	    	cal = lookUpDate(csr.getEndDate(),db);
	    	if (cal != null)
	    	{
	    		entry = buildEntry(cal, csr.getEndDate());
                return entry;
	    	}
	    	else
	    		throw new BillException("CSR Record End Date: " + csr.getEndDate() + " Not In Calendar");
	    }
	    else if (runDate.compareTo(closeDateString) <= 0 )  // The close date has not yet passed.
	    {
	        // If the date falls within the previous period, add it to the previous period.
	    	if (csr.getEndDate().compareTo(previousPeriodStartDate) >= 0 && csr.getEndDate().compareTo(previousPeriodEndDate) <= 0)
	    	{
	    		// Before the close date is reached, the previous period is still open. Dates
	    		// reaching here are on or before the close date.
	    		entry = new AccountingDateEntry();
	    		entry.setPeriod(previousPeriod);
	    		entry.setYear(previousYear);
	    	    entry.setEndDate(csr.getCompactedEndDate());
	    	    entry.setStartDate(entry.getEndDate());
				entry.setDate(csr.getEndDate());
	    	    accountingDates.add(entry);
	            return entry;
	    	}
	    	else // Place any date earlier than the previous period with the previous period.
	    	{
	    		// Earlier dates are moved to the previous period's last day. For example, previous
	    		// period end 1998-07-31 gives entry dates 19980731.
	    		entry = new AccountingDateEntry();
	    		entry.setPeriod(previousPeriod);
	    		entry.setYear(previousYear);
	    	    entry.setEndDate(previousPeriodEndDate.substring(0,4) + previousPeriodEndDate.substring(5,7) + previousPeriodEndDate.substring(8,10));
	    	    entry.setStartDate(entry.getEndDate());
				entry.setDate(csr.getEndDate());
	    	    accountingDates.add(entry);
	            return entry;
	    	}
        }   //endif
        else if (runDate.compareTo(closeDateString) > 0 && csr.getEndDate().compareTo(currentPeriodStartDate) < 0)  // The close date has passed and the date is earlier than the current period.
        {
			// After the close date, earlier dates go to the period of the day before the run date.
			// When accountingDateFirstOpen is set, they go to the start of the oldest open period
			// instead.
			if (!accountingDateFirstOpen)
			{
		    	entry = new AccountingDateEntry();
		    	entry.setPeriod(preDayPeriod);
				entry.setYear(preDayYear);
		    	// A preDay of 1998-07-31 gives 19980731.
		    	entry.setEndDate(preDay.substring(0,4) + preDay.substring(5,7) + preDay.substring(8,10));
		    	entry.setStartDate(entry.getEndDate());
				entry.setDate(csr.getEndDate());
	    	    accountingDates.add(entry);
			}
			else
			{
		    	entry = new AccountingDateEntry();
		    	entry.setPeriod(oldestOpenPeriod);
				entry.setYear(oldestOpenYear);
		    	// The entry is dated the first day of the oldest open period.
		    	entry.setEndDate(oldestOpenPeriodStartDate.substring(0,4) + oldestOpenPeriodStartDate.substring(5,7) + oldestOpenPeriodStartDate.substring(8,10));
		    	entry.setStartDate(entry.getEndDate());
				entry.setDate(csr.getEndDate());
	    	    accountingDates.add(entry);
  			}
        }
		return entry;
	}  // End of method findEntry.


	/**
	 * This method is used to find the calendar period that contains the input date.
	 */
	private CalendarTable lookUpDate(String date, CimsDB db)throws SQLException
	{
    	// Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss. A date in any other form throws
    	// IllegalArgumentException.
    	String dt = date + " 00:00:00";
    	Timestamp timestamp = Timestamp.valueOf(dt);
    	CalendarTable cal = new CalendarTable();
    	if (cal.findPeriod(db, timestamp))
    		return cal;
    	else
    		return null;
	} // End of method lookUpDate.

	/**
	 * This method is used to find a calendar period by emitting a date that
	 * is the day before the input date.
	 */
	private CalendarTable lookUpPrevious(String date, CimsDB db)throws SQLException
	{
    	// Returns null when no Calendar period holds the day before the date.
    	CalendarTable cal = new CalendarTable();
        // Instantiate Calendar.
        Calendar calendar = Calendar.getInstance();
        // Clear in case data held from previous use.
        calendar.clear();
        // Set the date of the calendar.
        calendar.set(new Integer(date.substring(0,4)).intValue(),new Integer(date.substring(5,7)).intValue() - 1 ,
              new Integer(date.substring(8,10)).intValue());
        // Get the day before the date.
        calendar.add(Calendar.DAY_OF_WEEK, -1);
        // Convert time in milliseconds to a date format recognized by SQL.
        long millis = calendar.getTimeInMillis();
        java.sql.Date sqlDate = new java.sql.Date(millis);
    	// sqlDate concatenates as yyyy-mm-dd, which is the form Timestamp.valueOf needs.
    	String dt = sqlDate + " 00:00:00";

    	Timestamp timestamp = Timestamp.valueOf(dt);
    	if (cal.findPeriod(db, timestamp))
    		return cal;
    	else
    		return null;
	} // End of method lookUpPrevious.

	/**
	 * This method is used to find a calendar period by emitting a date that
	 * is the day after the input date.
	 */
	private CalendarTable lookUpNext(String date, CimsDB db)throws SQLException
	{
    	// Returns null when no Calendar period holds the day after the date.
    	CalendarTable cal = new CalendarTable();
        // Instantiate Calendar.
        Calendar calendar = Calendar.getInstance();
        // Clear in case data held from previous use.
        calendar.clear();
        // Set the date of the calendar.
        calendar.set(new Integer(date.substring(0,4)).intValue(),new Integer(date.substring(5,7)).intValue() - 1 ,
              new Integer(date.substring(8,10)).intValue());
        // Get the day after the date.
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        // Convert time in milliseconds to a date format recognized by SQL.
        long millis = calendar.getTimeInMillis();
        java.sql.Date sqlDate = new java.sql.Date(millis);
    	String dt = sqlDate + " 00:00:00";

    	Timestamp timestamp = Timestamp.valueOf(dt);
    	if (cal.findPeriod(db, timestamp))
    		return cal;
    	else
    		return null;
	} // End of method lookUpNext.

	/**
	 * This method creates an AccountingDateEntry object based on the
	 * parameter values passed to it and adds it to the vector.
	 */
	private AccountingDateEntry buildEntry(CalendarTable cal, String date)
	{
    	// Start and end are both the compacted date, so 1998-07-15 gives 19980715. The entry is
    	// also cached in the vector.
    	AccountingDateEntry entry = new AccountingDateEntry();
    	entry.setPeriod(cal.getPeriod());
		entry.setYear(cal.getYear());
    	entry.setEndDate(date.substring(0,4) + date.substring(5,7) +date.substring(8,10));
    	entry.setStartDate(entry.getEndDate());
		entry.setDate(date);
    	accountingDates.add(entry);
    	return entry;
	}

}  // End of class.
