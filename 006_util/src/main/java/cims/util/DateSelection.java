package cims.util;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The Date Selection class reads and process the Date Selection options
 * on the Control Cards.
 */
public class DateSelection {

    private boolean active;
    private String highDate;
    private String lowDate;

    /**
     * Constructor
     */
    public DateSelection() {

	active = false;
	lowDate = "19880101";
	highDate = "20991231";

    }

    /**
     * getActive
     */
    public boolean getActive() {
	return active;
    }

    /**
     * setActive
     */
    public void setActive(boolean flag) {
	active = flag;
    }

    /**
     * getLowDate
     */
    public String getLowDate() {
	return lowDate;
    }

    /**
     * getHighDate
     */
    public String getHighDate() {
	return highDate;
    }

    /**
     * showTrace
     */
    public void showTrace(CimsMessage Cmsg) {
	Cmsg.setMessage(2, "Low Date = " + lowDate);
	Cmsg.writeMessage();
	Cmsg.setMessage(2, "High Date = " + highDate);
	Cmsg.writeMessage();
    }


    /**
     * setDates
     * @param Data  The control card structure as a string
     * @param db Database Reference
     */
    public void setDates(String Data, CimsDB db) throws SQLException,
	                   CIMSException, FieldTokenizerException {

	String TokenDelim = "\t\n\r\f \u0000";
	FieldTokenizer Tokens = null;
	String nextToken;
	String nextToken1;

	Tokens = new FieldTokenizer(TokenDelim, Data, " ");
	nextToken = Tokens.getNextString();
	nextToken = Tokens.getNextString();
	nextToken = Tokens.getNextString();
	nextToken1 = Tokens.getNextString();

 	if (nextToken1 == null) {
	    processDateKeyWord(nextToken, db);

	} else {

	    try {
		if (nextToken.length() < 8 || nextToken1.length() < 8) {
		    throw new CIMSException("Invalid Dates on Date Selection Control Card");
		} else {
		    Date d1 = Date.valueOf(nextToken.substring(0,4) + "-" + nextToken.substring(4,6) + "-" + nextToken.substring(6,8));
		    d1 = Date.valueOf(nextToken1.substring(0,4) + "-" + nextToken1.substring(4,6) + "-" + nextToken1.substring(6,8));
		    Integer i1 = new Integer(nextToken1.substring(4,8));
		}
	    } catch (IllegalArgumentException ne) {
		// Date.valueOf refuses a month or day out of range, parseInt a non-numeric value.
		throw new CIMSException("Invalid Dates on Date Selection Control Card");
	    }

 	    lowDate = nextToken;
 	    highDate = nextToken1;
	}
    }


    /**
     * processDateKeyWord
     * @param keyWord The keyword on the control card
     * @param db Database Reference
     */
    public void processDateKeyWord(String keyWord, CimsDB db)
	                           throws CIMSException, SQLException {

	Calendar cal = Calendar.getInstance();
	cal.setFirstDayOfWeek(Calendar.SUNDAY);

	if (keyWord.equalsIgnoreCase("**PREDAY")) {
	    cal.add(Calendar.DAY_OF_WEEK, -1);
	    long datelong = cal.getTimeInMillis();
	    Date d1 = new Date(datelong);
	    String dateStr = d1.toString();
	    highDate = dateStr.substring(0,4) + dateStr.substring(5,7) +
		dateStr.substring(8,10);
	    lowDate = highDate;

	} else if (keyWord.equalsIgnoreCase("**CURDAY")) {
	    long datelong = cal.getTimeInMillis();
	    Date d1 = new Date(datelong);
	    String dateStr = d1.toString();
	    highDate = dateStr.substring(0,4) + dateStr.substring(5,7) +
		dateStr.substring(8,10);
	    cal.add(Calendar.DAY_OF_WEEK, -1);
	    datelong = cal.getTimeInMillis();
	    d1 = new Date(datelong);
	    dateStr = d1.toString();
	    lowDate = dateStr.substring(0,4) + dateStr.substring(5,7) +
		dateStr.substring(8,10);

	} else if (keyWord.equalsIgnoreCase("**RNDATE")) {
	    long datelong = cal.getTimeInMillis();
	    Date d1 = new Date(datelong);
	    String dateStr = d1.toString();
	    highDate = dateStr.substring(0,4) + dateStr.substring(5,7) +
		dateStr.substring(8,10);
	    lowDate = highDate;

	} else if (keyWord.equalsIgnoreCase("**CURMON")) {
	    cal.set(Calendar.DATE, 1);
	    long datelong = cal.getTimeInMillis();
	    Date d1 = new Date(datelong);
	    String dateStr = d1.toString();
	    lowDate = dateStr.substring(0,4) + dateStr.substring(5,7)
		+ dateStr.substring(8,10);
	    cal.add(Calendar.MONTH, 1);  // Advance to next month
	    cal.add(Calendar.DAY_OF_WEEK, -1); // Backup one day
	    datelong = cal.getTimeInMillis();
	    d1 = new Date(datelong);
	    dateStr = d1.toString();
	    highDate = dateStr.substring(0,4) + dateStr.substring(5,7)
		+ dateStr.substring(8,10);

	} else if (keyWord.equalsIgnoreCase("**PREMON")) {
	    cal.set(Calendar.DATE, 1);
	    cal.add(Calendar.MONTH, -1);
	    long datelong = cal.getTimeInMillis();
	    Date d1 = new Date(datelong);
	    String dateStr = d1.toString();
	    lowDate = dateStr.substring(0,4) + dateStr.substring(5,7)
		+ dateStr.substring(8,10);
	    cal.add(Calendar.MONTH, 1);  // Advance to next month
	    cal.add(Calendar.DAY_OF_WEEK, -1); // Backup one day
	    datelong = cal.getTimeInMillis();
	    d1 = new Date(datelong);
	    dateStr = d1.toString();
	    highDate = dateStr.substring(0,4) + dateStr.substring(5,7)
		+ dateStr.substring(8,10);

	} else if (keyWord.equalsIgnoreCase("**CURWEK")) {
	    cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
	    long datelong = cal.getTimeInMillis();
	    Date d1 = new Date(datelong);
	    String dateStr = d1.toString();
	    lowDate = dateStr.substring(0,4) + dateStr.substring(5,7)
		+ dateStr.substring(8,10);
	    cal.add(Calendar.DAY_OF_WEEK, 6);
	    datelong = cal.getTimeInMillis();
	    d1 = new Date(datelong);
	    dateStr = d1.toString();
	    highDate = dateStr.substring(0,4) + dateStr.substring(5,7)
		+ dateStr.substring(8,10);

	} else if (keyWord.equalsIgnoreCase("**PREWEK")) {
	    cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
	    cal.add(Calendar.DAY_OF_WEEK, -7);
	    long datelong = cal.getTimeInMillis();
	    Date d1 = new Date(datelong);
	    String dateStr = d1.toString();
	    lowDate = dateStr.substring(0,4) + dateStr.substring(5,7)
		+ dateStr.substring(8,10);
	    cal.add(Calendar.DAY_OF_WEEK, 6);
	    datelong = cal.getTimeInMillis();
	    d1 = new Date(datelong);
	    dateStr = d1.toString();
	    highDate = dateStr.substring(0,4) + dateStr.substring(5,7)
		+ dateStr.substring(8,10);

	} else if (keyWord.equalsIgnoreCase("CURRENT")) {

	    String runDate = new Timestamp(System.currentTimeMillis()).
		toString().substring(0,10);
	    CalendarTable calTab = lookUpDate(runDate,db);
	    if (calTab == null) {
		throw new CIMSException("Current Run Date: " + runDate +
					" Not In Calendar");
	    } else {
		String lowDate = calTab.getPeriodBeginDate().toString().substring(0,10);
		this.lowDate = lowDate.substring(0,4) + lowDate.substring(5,7)
		    + lowDate.substring(8,10);
		String highDate = calTab.getPeriodEndDate().toString().substring(0,10);
		this.highDate = highDate.substring(0,4) + highDate.substring(5,7)
		    + highDate.substring(8,10);
	    }

	} else if (keyWord.equalsIgnoreCase("PREVIOUS")) {

	    String runDate = new Timestamp(System.currentTimeMillis()).
		toString().substring(0,10);
	    CalendarTable calTab = lookUpDate(runDate,db);
	    if (calTab == null) {
		throw new CIMSException("Current Run Date: " + runDate +
					" Not In Calendar");
	    }

	    calTab = lookUpPrevious(calTab.getPeriodBeginDate().
				    toString().substring(0,10),db);
	    if (calTab == null) {
		throw new CIMSException("Previous Period For Date: "
					+ runDate + " Not In Calendar");
	    } else {
		String lowDate = calTab.getPeriodBeginDate().toString().substring(0,10);
		this.lowDate = lowDate.substring(0,4) + lowDate.substring(5,7)
		    + lowDate.substring(8,10);
		String highDate = calTab.getPeriodEndDate().toString().substring(0,10);
		this.highDate = highDate.substring(0,4) + highDate.substring(5,7)
		    + highDate.substring(8,10);
	    }

	} else {

	    throw new CIMSException("Invalid Date Selection Keyword");
	}
    }

    /**
     * inRange
     * @param startDate The start date from the log record
     * @param endDate The end date from the log record
     */
    public boolean inRange(String startDate, String endDate) {

	if (startDate.compareTo(lowDate) >= 0 && endDate.compareTo(highDate) <= 0) {
	    return true;
	} else {
	    return false;
	}
    }


    /**
     * lookUpDate
     */
    private CalendarTable lookUpDate(String date, CimsDB db)
	                       throws SQLException {

	String dt = date + " 00:00:00";
	Timestamp ts1 = Timestamp.valueOf(dt);
	CalendarTable cal = new CalendarTable();
	if (cal.findPeriod(db,ts1)) {
	    return cal;
	} else {
	    return null;
	}
    }

    /**
     * lookUpPrevious
     */
    private CalendarTable lookUpPrevious(String date, CimsDB db)
	                       throws SQLException {

	CalendarTable cal = new CalendarTable();
	Calendar cal1 = Calendar.getInstance();

	cal1.clear();
	cal1.set(new Integer(date.substring(0,4)).intValue(),
		 new Integer(date.substring(5,7)).intValue() - 1,
		 new Integer(date.substring(8,10)).intValue()
		 );
	cal1.add(Calendar.DAY_OF_WEEK, -1);
	long datelong = cal1.getTimeInMillis();
	Date d1 = new Date(datelong);

        String dt = d1 + " 00:00:00";
	Timestamp ts1 = Timestamp.valueOf(dt);

	if (cal.findPeriod(db,ts1)) {
	    return cal;
	} else {
	    return null;
	}
    }

}
