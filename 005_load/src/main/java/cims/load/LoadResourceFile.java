/*
 * Reads a resource file line by line and writes one CIMSResourceUtilization row for each resource
 * in each record, all tagged with a load tracking UID fetched at construction. Callers open the
 * file, check the header with verifyFile, may skip lines with skipRecs, then alternate readRecord
 * and insertRecords until readRecord returns null, and end with insertLastBulk. The counters and
 * the prepared insert are shared by those calls, and insertLastBulk closes the statement, so each
 * instance serves one load.
 */
package cims.load;

import cims.util.CimsDB;
import cims.util.CimsMessage;
import cims.util.FieldTokenizerException;
import cims.util.LoadTrackingTable;
import cims.util.ResourceRecord;
import cims.util.ResourceUtilizationTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;

public class LoadResourceFile {
    private BufferedReader detailReader;
    private long           mil;
    private PreparedStatement pinsert;
    /**
     * Counts records, not rows, added since the last flush; a record with three resources adds
     * three rows but only one here.
     */
    private int            numberOfBulkStacked;
    private int            numberOfResources;
    private int            numberOfRecords;
    /**
     * The flush test is count > 399, so the batch runs on the 400th record; with three resources
     * per record that batch holds 1200 rows.
     */
    private static final int BulkLimit = 399;
    private LoadTrackingTable loadTrack;
    private CimsMessage Cmsg;

    public LoadResourceFile ( CimsDB db, CimsMessage Cmsg ) throws java.sql.SQLException {

	String preparedInsertSQL  = new StringBuffer() 
	    .append( "INSERT INTO "  ).append( db.getLopts().getDBPrefix() ).append( "CIMSResourceUtilization " )
	    .append( " (LoadTrackingUID, DetailUID, DetailLine, AccountCode," )
	    .append( " StartDate, EndDate, ShiftCode, AuditCode," )
	    .append( " SourceSystem, Aggregate, RateCode, ResourceUnits)" )
	    .append( " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" )
	    .toString();

	detailReader        = null;
	pinsert             = db.getConnection().prepareStatement(preparedInsertSQL);
	numberOfBulkStacked = 0;
	numberOfResources   = 0;
	numberOfRecords     = 0;

	loadTrack           = new LoadTrackingTable();
	// Every row inserted later copies this UID from loadTrack, so it is fetched before any insert
	// can happen.
	loadTrack.getNextLoadTrackingUID( db );
	loadTrack.setFileType("ResUtil");
	this.Cmsg           = Cmsg;
    }
    public void openFile ( String folder, String fileName ) 
	throws IOException, LoadException {
	// The full path is stored in load tracking before the existence check, so it is set even when
	// LoadException is thrown.
	String filename = new StringBuffer().append( folder ).append( "/" ).append( fileName ).toString();
	loadTrack.setFileName(filename);
	File data = new File( filename );
	if ( data.exists() ) {
	    detailReader = new BufferedReader( new FileReader( data ) );
	} else {
	    throw new LoadException(new StringBuffer( "Resource File Not Found: "+filename).toString());
	}
    }
    /**
     * Consumes the header line. The reader is closed when the file is empty or the header does
     * not match.
     */
    public boolean verifyFile() throws IOException {
	String line = detailReader.readLine();
	if (line == null ) {
	    detailReader.close();
	    return( false );
	}
	if (line.startsWith( "#CIMSServer Resource File#" )){
	    return( true );
	} else {
	    detailReader.close();
	    return( false );
	}
    }
    /**
     * Discards NumberToSkip lines; a count of zero or less reads nothing and returns true, while
     * reaching end of file first closes the reader and returns false.
     */
    public boolean skipRecs (int NumberToSkip ) throws IOException {
	String line;
	for (int i = 1; i <= NumberToSkip; i++) {
	    line = detailReader.readLine();
	    if (line == null ) {
		detailReader.close();
		return( false );
	    }
	}
	return( true );
    }
    /**
     * Returns null at end of file after closing the reader, so callers stop at the first null;
     * another call would read from a closed reader.
     */
    public ResourceRecord readRecord()
	throws IOException, LoadException, FieldTokenizerException {
	ResourceRecord Record;
	String line = detailReader.readLine();
	if (line == null ) {
	    detailReader.close();
	    Record = null;
	} else {
	    Record = new ResourceRecord();
	    Record.parseResource( line );
	}
	return( Record );
    }
    public void insertRecords( ResourceRecord resourceRec, boolean bulkLoadFlag, boolean trace ) 
	throws LoadException, IOException, java.sql.SQLException {

	numberOfRecords++;
	numberOfBulkStacked++;

	// Fields shared by the record are copied into every row; only the rate code and units change
	// with the index i.
	for (int i = 0; i < resourceRec.getNumberofResources(); i++) {

	    ResourceUtilizationTable  resourceUtilTable = new ResourceUtilizationTable();

	    resourceUtilTable.setLoadTracking(loadTrack.getLoadTrackingUID());
	    resourceUtilTable.setResourceUID(resourceRec.getResourceUID());
	    resourceUtilTable.setResourceLine(resourceRec.getResourceLine());
	    resourceUtilTable.setResourceAccount(resourceRec.getResourceAccount(false));
	    resourceUtilTable.setResourceAggregate(resourceRec.getResourceAggregate());
	    resourceUtilTable.setResourceStartDate( resourceRec.getResourceStartDate(), 
						   resourceRec.getResourceStartTime());
	    resourceUtilTable.setResourceEndDate( resourceRec.getResourceEndDate(), 
						 resourceRec.getResourceEndTime());
	    resourceUtilTable.setResourceShift(resourceRec.getResourceShift());
	    resourceUtilTable.setResourceAudit(resourceRec.getResourceAudit());
	    resourceUtilTable.setResourceId(resourceRec.getResourceId());
	    resourceUtilTable.setResourceRateCode(resourceRec.getResourceRateCode(i));
	    resourceUtilTable.setResourceResource(resourceRec.getResourceResource(i));
	    resourceUtilTable.addResource(pinsert, bulkLoadFlag);
	    numberOfResources++;
	}

	if (numberOfBulkStacked > BulkLimit) {
	    if (trace) {
		Cmsg.setMessage(1, new StringBuffer().append( "Loaded Records: "+
		    		    numberOfRecords+"   Resources: "+numberOfResources).toString());
		Cmsg.writeMessage();
	    }
	    // With bulkLoadFlag false nothing is executed here, but the counter is still reset, so
	    // progress messages keep coming every 400 records.
	    if (bulkLoadFlag)
		pinsert.executeBatch();
	    numberOfBulkStacked = 0;
	}
	// Each record's dates, source id and system are handed to load tracking, which insertLastBulk
	// saves to the database.
	loadTrack.resetStartDate(resourceRec.getResourceStartDate());
	loadTrack.resetEndDate(resourceRec.getResourceEndDate());
	loadTrack.setSourceFeed(resourceRec.getResourceId());
	loadTrack.setSourceSystem(resourceRec.getResourceSys());
    }

    public void insertLastBulk(cims.util.CimsDB db, boolean trace) 
	throws LoadException, IOException, java.sql.SQLException {
	// Here the database bulk option decides whether to flush, not the flag that was passed to
	// insertRecords.
	if ((numberOfBulkStacked > 0) && db.getLopts().getBulkFlag()) {
	    pinsert.executeBatch();
	}
	Cmsg.setMessage(2, new StringBuffer().append( "Loaded Records: "+
		    		    numberOfRecords+"   Resources: "+numberOfResources).toString());
	Cmsg.writeMessage();
	// The total stored is the number of rows inserted (resources), not the number of records read.
	loadTrack.setTotalRecsLoaded(numberOfResources);
	loadTrack.update(db);
	pinsert.close();
    }
    public LoadTrackingTable getLoadTrack() {
	return(loadTrack);
    }

}
