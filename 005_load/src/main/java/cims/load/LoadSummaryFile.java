/*
 * Loads a fixed-column summary file into the CIMSSummary table through one prepared insert, and
 * summary-to-detail lines through SummaryToDetailTable, tagging everything with a load tracking
 * UID fetched at construction. The constructor also reads the MoneyDecimalPlaces option, which
 * decides whether insertSummaryRecord recomputes money values. verifyFile and duplicateFile each
 * close the reader, so openFile is called again before the next pass over the file. A load pass
 * calls readSummaryRecord until it returns null, inserting each record, and then insertLastBulk
 * flushes the batch, saves the record total in load tracking and closes the statement.
 */
package cims.load;

import cims.util.CimsDB;
import cims.util.CimsMessage;
import cims.util.ConfigOptionsTable;
import cims.util.FieldTokenizerException;
import cims.util.LoadTrackingTable;
import cims.util.SummaryTable;
import cims.util.SummaryToDetailTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;

public class LoadSummaryFile {
    private BufferedReader summaryReader;
    private long           mil;
    private PreparedStatement pinsert;
    private int            numberOfBulkStacked;
    private int            numberOfResources;
    private int            numberOfRecords;
    private int            recordType;
    private static final int BulkLimit = 399;
    /**
     * Raw text of the line last read by readSummaryRecord; it becomes null once end of file is
     * reached.
     */
    private String         currentRecord;
    private LoadTrackingTable loadTrack;
    private CimsMessage Cmsg;
    /**
     * Set only by setRecalc; while false, the money value from the file is stored unchanged.
     */
    private boolean recalcMoney;
    private int moneyDecimalPlaces;

    public LoadSummaryFile ( CimsDB db, CimsMessage Cmsg ) throws java.sql.SQLException {

	String preparedInsertSQL  = new StringBuffer() 
	    .append( "INSERT INTO "  ).append( db.getLopts().getDBPrefix() ).append( "CIMSSummary " )
	    .append( " (LoadTrackingUID, Year, Period, Shift," )
	    .append( " AccountCode, LenLevel1, LenLevel2, LenLevel3," )
	    .append( " LenLevel4, RateTable, RateCode, StartDate," )
	    .append( " EndDate, BillFlag1, BillFlag2, BillFlag3," )
	    .append( " BillFlag4, BillFlag5, BillFlag6, BillFlag7," )
	    .append( " BillFlag8, BillFlag9, BillFlag10, BillFlag11," )
	    .append( " RateValue, ResourceUnits, BreakId, MoneyValue," )
	    .append( " UsageStartDate, UsageEndDate, RunDate)" )
	    .append( " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " )
	    .append( "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" )
	    .toString();

	summaryReader        = null;
	pinsert              = db.getConnection().prepareStatement(preparedInsertSQL);
	numberOfBulkStacked  = 0;
	numberOfResources    = 0;
	numberOfRecords      = 0;
	// The record type parseSummary returns for summary lines, checked in duplicateFile.
	recordType           = LoadType.SUMMARY;
	currentRecord        = null;

	loadTrack            = new LoadTrackingTable();
	loadTrack.getNextLoadTrackingUID( db );
	loadTrack.setFileType("Summary");
	loadTrack.setSourceFeed("CIMS");
	loadTrack.setSourceSystem("Server");
	this.Cmsg            = Cmsg;
	recalcMoney          = false;
	moneyDecimalPlaces   = 2;
	setRecalc(db, Cmsg);
    }
    public void openFile ( String folder, String filenm ) 
	throws IOException, LoadException {
	String filename = new StringBuffer().append( folder ).append( "/" ).append( filenm ).toString();
	loadTrack.setFileName(filename);
	File data = new File( filename );
	if ( data.exists() ) {
	    summaryReader = new BufferedReader( new FileReader( data ) );
	} else {
	    throw new LoadException(new StringBuffer( "Summary File Not Found: "+filename).toString());
	}
    }
    /**
     * Checks at most the first 50 lines. It returns false as soon as one line is missing from the
     * database. It returns true on end of file, on any line whose type is not 3, or when all 50
     * are found. The reader is closed in every case.
     */
    public boolean duplicateFile( CimsDB db ) throws IOException, FieldTokenizerException, 
						     java.sql.SQLException, LoadException {
	String line;
	try {
	    for (int i = 1; i < 51; i++) {
		line = summaryReader.readLine();
		if (line == null ) {
		    return( true );
		} else {
		    SummaryRecord summaryRec = new SummaryRecord( line );
		    // 3 is LoadType.SUMMARY; the first line of any other type ends the check at once with
		    // true, whatever later lines hold.
		    if (summaryRec.parseSummary() != 3) {
			return( true );
		    }
		    // Only these key fields are set before the lookup; load tracking UID, rate value and
		    // money are left unset on this object.
		    SummaryTable summaryTable = new SummaryTable();
		    summaryTable.setSummaryAccountCode( summaryRec.getSummaryAccountCode() );
		    summaryTable.setSummaryStartDate( summaryRec.getSummaryStartDate() );
		    summaryTable.setSummaryEndDate( summaryRec.getSummaryEndDate() );
		    summaryTable.setSummaryShift( summaryRec.getSummaryShift() );
		    summaryTable.setSummaryRateCode( summaryRec.getSummaryRateCode() );
		    summaryTable.setSummaryRateTable( summaryRec.getSummaryRateTable() );
		    summaryTable.setSummaryResourceUnits( summaryRec.getSummaryResourceUnits() );
		    summaryTable.setSummaryUsageEndDate( summaryRec.getSummaryUsageEndDate() );
		    summaryTable.setSummaryUsageStartDate( summaryRec.getSummaryUsageStartDate() );
		    if ( !summaryTable.isSummaryRecOnDb(db) ) {
			return( false );
		    }
		}
	    }
	    return( true );
	} finally {
	    // Runs on every return and on exceptions, so the file has to be reopened after this check.
	    summaryReader.close();
	}
    }
    public int getRecordType() {
	return( recordType );
    }
    public String getCurrentRecord() {
	return( currentRecord );
    }
    /**
     * Reads only the first line and closes the reader whatever the result; an empty file gives
     * false.
     */
    public boolean verifyFile() throws IOException {
	String line = summaryReader.readLine();
	summaryReader.close();
	if (line != null && line.startsWith( "SUMMARY" )){
	    return( true );
	} else {
	    return( false );
	}
    }
    /**
     * At end of file the reader is closed and set to null; readSummaryToDetailRecord checks for
     * null, so it returns null instead of failing after this pass ends.
     */
    public SummaryRecord readSummaryRecord() 
	throws IOException, LoadException, FieldTokenizerException {
	SummaryRecord Record;
	currentRecord = summaryReader.readLine();
	if (currentRecord == null ) {
	    summaryReader.close();
	    summaryReader = null;
	    Record = null;
	} else {
	    Record = new SummaryRecord( currentRecord );
	    recordType = Record.parseSummary();
	}
	return( Record );
    }
    /**
     * Parses currentRecord, the line last read by readSummaryRecord, and refreshes recordType.
     */
    public SummaryRecord processSummaryRecord( String line ) 
	throws IOException, LoadException, FieldTokenizerException {
	SummaryRecord Record  = new SummaryRecord( currentRecord );
	recordType = Record.parseSummary();
	return( Record );
    }
    public SummaryToDetailRecord readSummaryToDetailRecord()
	throws IOException, FieldTokenizerException, LoadException {
	SummaryToDetailRecord Record;
	if ( summaryReader == null )
	    return( null );
	String line = summaryReader.readLine();
	// At end of file the reader is closed but left non-null, so callers stop at the first null; a
	// further call would read a closed stream.
	if (line == null ) {
	    summaryReader.close();
	    Record = null;
	} else {
	    Record                = new SummaryToDetailRecord( line );
	    recordType            = Record.parseSummaryDetail();
	}
	return( Record );
    }
    public SummaryToDetailRecord processSummaryToDetailRecord(String line)
	throws IOException, FieldTokenizerException, LoadException {
	SummaryToDetailRecord Record  = new SummaryToDetailRecord( line );
	recordType = Record.parseSummaryDetail();
	return( Record );
    }
    /**
     * Builds exactly one CIMSSummary row per record, so the record and row counters always move
     * together.
     */
    public void insertSummaryRecord(SummaryRecord summaryRec, boolean bulkFlag, boolean trace) 
	throws LoadException, IOException, java.sql.SQLException {

	numberOfRecords++;
	numberOfBulkStacked++;

	SummaryTable summaryTable = new SummaryTable();

	summaryTable.setLoadTracking( loadTrack.getLoadTrackingUID() );
	summaryTable.setSummaryAccountCode( summaryRec.getSummaryAccountCode() );
	summaryTable.setSummaryStartDate( summaryRec.getSummaryStartDate() );
	summaryTable.setSummaryEndDate( summaryRec.getSummaryEndDate() );
	summaryTable.setSummaryShift( summaryRec.getSummaryShift() );
	summaryTable.setSummaryRateCode( summaryRec.getSummaryRateCode() );
	summaryTable.setSummaryRateTable( summaryRec.getSummaryRateTable() );
	summaryTable.setSummaryResourceUnits( summaryRec.getSummaryResourceUnits() );
	summaryTable.setSummaryRateValue( summaryRec.getSummaryRateValue() );
	// With 3 decimal places: 2500 units with flag position 1 set to M become 2.5; if position 6 is
	// $, money is 2.500, otherwise with rate 0.4 it is 1.000. The flags string needs at least 7
	// characters or substring throws.
	if (recalcMoney) {
	    // Going through Double.toString gives the short decimal form, where new BigDecimal(double)
	    // would carry the full binary expansion of the value.
	    BigDecimal resource   = new BigDecimal(new Double(summaryRec.getSummaryResourceUnits()).toString());
	    if (summaryRec.getSummaryBillFlags().substring(1,2).equalsIgnoreCase("M")) { // Kilo
		resource   = resource.divide(new BigDecimal("1000"), 5, BigDecimal.ROUND_HALF_UP);
	    }
	    if (summaryRec.getSummaryBillFlags().substring(6,7).equalsIgnoreCase("$")) { // Money
		summaryTable.setSummaryMoneyValue(resource.
					  setScale(moneyDecimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue());
	    } else {
		summaryTable.setSummaryMoneyValue(resource.
					  multiply(new BigDecimal(new Double(summaryRec.getSummaryRateValue()).toString()))
					  .setScale(moneyDecimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue());
	    }
	} else {
	    summaryTable.setSummaryMoneyValue(summaryRec.getSummaryMoneyValue());
	}
	summaryTable.setSummaryBillFlags( summaryRec.getSummaryBillFlags() );
	summaryTable.setSummaryLenLevel1( summaryRec.getSummaryLenLevel1() );
	summaryTable.setSummaryLenLevel2( summaryRec.getSummaryLenLevel2() );
	summaryTable.setSummaryLenLevel3( summaryRec.getSummaryLenLevel3() );
	summaryTable.setSummaryLenLevel4( summaryRec.getSummaryLenLevel4() );
	summaryTable.setSummaryBreakId( summaryRec.getSummaryBreakId() );
	summaryTable.setSummaryUsageEndDate( summaryRec.getSummaryUsageEndDate() );
	summaryTable.setSummaryUsageStartDate( summaryRec.getSummaryUsageStartDate() );
	summaryTable.setSummaryYear( summaryRec.getSummaryYear() );
	summaryTable.setSummaryPeriod( summaryRec.getSummaryPeriod() );
	summaryTable.setSummaryRunDate( summaryRec.getSummaryRunDate() );

	// Load tracking receives each summary's start and end dates as the records pass through.
	loadTrack.resetStartDate(summaryTable.getSummaryStartDate());
	loadTrack.resetEndDate(summaryTable.getSummaryEndDate());

	summaryTable.addSummary(pinsert, bulkFlag);
	numberOfResources++;

	// Same threshold as the resource loader: the batch runs on the 400th record and holds 400
	// rows.
	if (numberOfBulkStacked > BulkLimit) {
	    if (trace) {
		Cmsg.setMessage(1, new StringBuffer().append( "Loaded Records: "+
		    		    		    numberOfRecords ).toString());
		Cmsg.writeMessage();
	    }
	    if (bulkFlag)
		pinsert.executeBatch();
	    numberOfBulkStacked = 0;
	}
    }

    /**
     * Flushes by the database bulk option rather than the flag given to insertSummaryRecord; the
     * total stored is numberOfRecords, which equals the row count here.
     */
    public void insertLastBulk(cims.util.CimsDB db, boolean trace)
	throws LoadException, IOException, java.sql.SQLException {
	if ((numberOfBulkStacked > 0) && db.getLopts().getBulkFlag()) {
	    pinsert.executeBatch();
	}
	Cmsg.setMessage(2, new StringBuffer().append( "Loaded Records: "+
						      numberOfRecords).toString());
	Cmsg.writeMessage();
	loadTrack.setTotalRecsLoaded(numberOfRecords);
	loadTrack.update(db);
	pinsert.close();
    }
    /**
     * Writes one summary-to-detail row through insertSummaryDetail rather than the batched
     * statement, under this load's tracking UID.
     */
    public void InsertDetailToSummaryRecords (SummaryToDetailRecord summaryDetailRec,
					      CimsDB db) 
	throws java.sql.SQLException {

	SummaryToDetailTable summaryDetailTable = new SummaryToDetailTable();

	summaryDetailTable.setSummaryDetailLoadTracking(loadTrack.getLoadTrackingUID());
	summaryDetailTable.setSummaryDetailDetailConverted(summaryDetailRec.getSummaryDetailDetailConverted());
	summaryDetailTable.setSummaryDetailSummaryConverted(summaryDetailRec.getSummaryDetailSummaryConverted());
	summaryDetailTable.setSummaryDetailDetailUID(summaryDetailRec.getSummaryDetailDetailUID());
	summaryDetailTable.setSummaryDetailStartDate(summaryDetailRec.getSummaryDetailStartDate());
	summaryDetailTable.setSummaryDetailEndDate(summaryDetailRec.getSummaryDetailEndDate());
	summaryDetailTable.insertSummaryDetail( db );
    }
    public LoadTrackingTable getLoadTrack() {
	return(loadTrack);
    }

    /**
     * A missing option or the exact string 0 keeps two places without recalculation, and 2 itself
     * also leaves recalcMoney false; another number, such as 4, sets four places and turns
     * recalculation on. Text such as 00 passes the string test and gives 0 places with
     * recalculation, and non-numeric text throws NumberFormatException.
     */
    private void setRecalc(CimsDB db, CimsMessage Cmsg) throws java.sql.SQLException {
	ConfigOptionsTable config = new ConfigOptionsTable();
	if (config.findProperty(db,"MoneyDecimalPlaces")) {
	    if ( config.getPropertyValue().equalsIgnoreCase("0")) {
		Cmsg.setMessage(2, "MoneyDecimalPlaces System Option Is Not Set - Decimal Places set to 2");
		Cmsg.writeMessage();
		recalcMoney = false;
	    } else {
		moneyDecimalPlaces = new Integer(config.getPropertyValue()).intValue();
		if (moneyDecimalPlaces != 2) {
		    Cmsg.setMessage(2, new StringBuffer().append
				    ( "MoneyDecimalPlaces System Option Is Set to: ").append
				    ( moneyDecimalPlaces ).toString() );
		    Cmsg.writeMessage();
		    recalcMoney = true;
		}
	    }
	} else {
	    Cmsg.setMessage(2, "MoneyDecimalPlaces System Option Is Not Set - Decimal Places set to 2");
	    Cmsg.writeMessage();
	    recalcMoney = false;
	}
    }
}
