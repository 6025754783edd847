package cims.load;

import cims.util.CimsDB;
import cims.util.CimsMessage;
import cims.util.DetailRecord;
import cims.util.DetailTable;
import cims.util.FieldTokenizerException;
import cims.util.LoadTrackingTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * This class is used to access the system staging files that contain
 * resource data. 
 */
public class LoadDetailFile {
      private BufferedReader detailReader;
      private long         mil;
      private PreparedStatement pinsert;
      private int          numberOfBulkStacked;
      private int          numberOfResources;
      private int          numberOfRecords;
      /**
       * The counter is reset only when it exceeds this value, so batches run and progress is
       * reported every 400 detail lines, not every 400 rows.
       */
      private static final int BulkLimit = 399;
      private LoadTrackingTable loadTrack;
      private CimsMessage  Cmsg;
  
  /**
   * Constructor for the load detail object. 
   * @param db CimsDB object
   * @exception java.sql.SQLException
   */
  public LoadDetailFile(CimsDB db, CimsMessage Cmsg) throws SQLException {
      // Fourteen placeholders, prepared once and handed to DetailTable.addDetail for every
      // resource row this loader writes.
      String preparedInsertSQL = "INSERT INTO "+db.getLopts().getDBPrefix()+
                                 "CIMSDetail "+
                                 " (LoadTrackingUID, DetailUID, DetailLine, AccountCode,"+
                                 " StartDate, EndDate, ShiftCode, AuditCode,"+
                                 " SourceSystem, Aggregate, RateCode, ResourceUnits,"+
                                 " AccountingStartDate, AccountingEndDate)"+
                                 " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
      detailReader      = null;
      pinsert = db.getConnection().prepareStatement(preparedInsertSQL);
      numberOfBulkStacked = 0;
      numberOfResources  = 0;
      numberOfRecords    = 0;
      loadTrack          = new LoadTrackingTable();
      // The tracking UID is fetched up front because every inserted row carries it as
      // LoadTrackingUID.
      loadTrack.getNextLoadTrackingUID(db);
      loadTrack.setFileType("Detail");
      this.Cmsg          = Cmsg;
 } /* end constructor */
  
  /**
   *Method used to open the system detail file based on the file name.
   *
   */
  public void openFile(String folder, String filenm) throws IOException,LoadException {
     String filename    = folder+"/"+filenm;
     loadTrack.setFileName(filename);
     File data = new File(filename);
     // Checking first turns a missing file into a LoadException rather than the
     // FileNotFoundException that FileReader would throw.
     if(data.exists()) {
         detailReader  = new BufferedReader(new FileReader(data));
     } else {  
        throw new LoadException("Detail File Not Found: "+filename);
     }
 } // end openFile

  /**
   * Method used to verify that the file opened is a system detail file.
   * @return boolean Ind (true = valid file)
   */
  public boolean verifyFile() throws IOException {
       // This consumes the header line, so it must run before skipRecs or readRecord. An empty
       // file closes the reader and counts as not valid.
       String line = detailReader.readLine();
       if (line == null) {
         detailReader.close();
         return false;
       }
       if(line.startsWith("#CIMSServer Detail File#")){
          return true;
       } else { 
          detailReader.close();
          return false;
       }

  } /* end verifyFile */

  /**
   * Method used to skip file records that have previously been 
   * processed.
   * @param NumberToSkip - number of recs to skip
   * @return boolean Ind
   */
  public boolean skipRecs(int NumberToSkip) throws IOException {
     
     // Zero or a negative count skips nothing and returns true. Running out of lines first closes
     // the reader and returns false.
     for(int i = 1; i <= NumberToSkip; i++){
        String line = detailReader.readLine();
        if (line == null) {
          detailReader.close();
          return false;
        }
     }
     
     return true;
  } /* end skipRecs */

  /**
   * Method used to verify that the file opened has not been
   * previously loaded into the database.
   * @param dbPrefix String
   * @param dbCon Connection
   * @return boolean Ind
   */
  public boolean duplicateFileOld(String dbPrefix, Connection dbCon) 
              throws SQLException, IOException, LoadException, FieldTokenizerException {

       // Only the next line is examined, and the reader is closed afterwards, so the file must be
       // reopened before readRecord is used.
       String line = detailReader.readLine();
       if (line == null) {
         detailReader.close();
         return false;
       }  
       
       
       DetailRecord   record  = new DetailRecord();
       int i;
       
       record.parseDetail(line);
       detailReader.close();
	   // valueOf needs "yyyy-mm-dd hh:mm:ss", optionally with fractional seconds, and throws
	   // IllegalArgumentException otherwise. Both are bound as parameters 2 and 3.
	   Timestamp ts = Timestamp.valueOf(record.getDetailStartDate() + " " + record.getDetailStartTime());
	   Timestamp te = Timestamp.valueOf(record.getDetailEndDate() + " " + record.getDetailEndTime());
       String preparedSelectSQL = "SELECT COUNT(LoadTrackingUID) AS ResourceCount"+
                                  " FROM "+dbPrefix+"CIMSDetail WHERE "+
                                  "AccountCode = ?";
       preparedSelectSQL = preparedSelectSQL+" AND StartDate = ?";
       preparedSelectSQL = preparedSelectSQL+" AND EndDate = ? AND (";

       for(i = 0; i < record.getNumberofResources(); i++){
         if (i > 0){
          preparedSelectSQL=preparedSelectSQL+ " OR ";
         }
         preparedSelectSQL=preparedSelectSQL+"(RateCode = ?";
         // Rounded half up at five decimals, for example 2.000005 becomes 2.00001.
         BigDecimal resourceUnits = new BigDecimal(record.getDetailResource(i)).setScale(5,BigDecimal.ROUND_HALF_UP);
         preparedSelectSQL=preparedSelectSQL+ " AND ResourceUnits = "+resourceUnits+")";
       } 
       // Each group counts the matching resources of one previously loaded line. It is a duplicate
       // only when that count equals this record's resource count.
       preparedSelectSQL=preparedSelectSQL+ ") GROUP BY LoadTrackingUID, DetailLine ";
       System.out.println(preparedSelectSQL);
       PreparedStatement pstmt = dbCon.prepareStatement(preparedSelectSQL);
       try {
         // account code is parameter 1, as loadDetail stores it, start and end dates are 2 and 3
         pstmt.setString(1, record.getDetailAccount(false));
         pstmt.setTimestamp(2, ts);
         pstmt.setTimestamp(3, te);
         // Rate codes bind from parameter 4 in the same order their OR clauses were appended.
         for(i = 0; i < record.getNumberofResources(); i++){
           pstmt.setString(i + 4, record.getDetailRateCode(i));
         }
         ResultSet rs = pstmt.executeQuery();
         while (rs.next()) {
           if(record.getNumberofResources() == rs.getInt(1)){
             return true;
           }
         }
         return false;
       } finally {
         // closing the statement closes its result set
         pstmt.close();
       }

  } /* end duplicateFileOld */


  /**
   * Method used to verify that the file opened has not been
   * previously loaded into the database.
   * @param db CimsDB
   * @return boolean Ind
   */
  public boolean duplicateFile(CimsDB db) 
            throws SQLException, IOException, LoadException, FieldTokenizerException {
      
       // As in duplicateFileOld, only the next line is checked, the reader is closed, and an empty
       // file returns false.
       String line = detailReader.readLine();
       if (line == null) {
         detailReader.close();
         return false;
       }  
       
       
       DetailRecord   record  = new DetailRecord();
       int i;
       
       record.parseDetail(line);

       detailReader.close();
       // The outer select returns a row only if CIMSConfig holds at least one row. With an empty
       // CIMSConfig nothing is ever reported as a duplicate.
       String preparedSelectSQL = "SELECT 1 AS FoundIndicator FROM "+db.getLopts().getDBPrefix()+
                                  "CIMSConfig WHERE ";
       // valueOf throws IllegalArgumentException on a malformed date or time before any query is
       // built. The SQL itself binds the raw strings instead.
       Timestamp ts = Timestamp.valueOf(record.getDetailStartDate() + " " + record.getDetailStartTime());
       Timestamp te = Timestamp.valueOf(record.getDetailEndDate() + " " + record.getDetailEndTime());

          preparedSelectSQL += " "+record.getNumberofResources()+" IN"+
                           " (SELECT COUNT(LoadTrackingUID) AS "+
                           "ResourceCount FROM "+db.getLopts().getDBPrefix()+"CIMSDetail WHERE "+
                           "AccountCode = ?";

       // Oracle and DB2 convert the bound string with to_date. Other databases receive the
       // "yyyy-mm-dd hh:mm:ss" string as the parameter directly.
       if(db.getLopts().getDBType().equalsIgnoreCase("Oracle") ||
          db.getLopts().getDBType().equalsIgnoreCase("DB2")){
          preparedSelectSQL=preparedSelectSQL+" AND StartDate = "+
                            "to_date(?, "+
                            "'YYYY-MM-DD HH24:MI:SS') ";
          preparedSelectSQL=preparedSelectSQL+" AND EndDate = "+
                            "to_date(?, "+
                            "'YYYY-MM-DD HH24:MI:SS') AND (";
       } else { 
          preparedSelectSQL=preparedSelectSQL+" AND StartDate = ?";
          preparedSelectSQL=preparedSelectSQL+" AND EndDate = ? AND (";
       } 

       for(i = 0; i < record.getNumberofResources(); i++){
         if (i > 0){
           preparedSelectSQL=preparedSelectSQL+ " OR ";
         }    
         
         preparedSelectSQL=preparedSelectSQL+"(RateCode = ?";
         // Rounded half up at five decimals, as DetailTable stores the units:
         // 0.015625 becomes 0.01563.
         BigDecimal resourceUnits = new BigDecimal(record.getDetailResource(i)).setScale(5,BigDecimal.ROUND_HALF_UP);
         preparedSelectSQL=preparedSelectSQL+ " AND ResourceUnits = "+resourceUnits+")";
       } 
       
       // The count of the first matching group decides the IN test. Any earlier line whose
       // matching-resource count equals this record's count makes a row appear.
       preparedSelectSQL=preparedSelectSQL+ ") GROUP BY LoadTrackingUID, DetailLine) ";

       PreparedStatement pstmt = db.getConnection().prepareStatement(preparedSelectSQL);
       try {
         // account code is parameter 1, start and end dates are 2 and 3,
         // rate codes follow in order
         pstmt.setString(1, record.getDetailAccount(false));
         pstmt.setString(2, record.getDetailStartDate()+" "+record.getDetailStartTime());
         pstmt.setString(3, record.getDetailEndDate()+" "+record.getDetailEndTime());
         // Rate codes start at parameter 4, after account, start and end.
         for(i = 0; i < record.getNumberofResources(); i++){
           pstmt.setString(i + 4, record.getDetailRateCode(i));
         }
         ResultSet rs = pstmt.executeQuery();

         if(rs.next()){
            return true;
	     } else {
            return false;
         }
       } finally {
         // closing the statement closes its result set
         pstmt.close();
       }
  } /* end duplicateFile */


  /**
   * Method used to read a record from the system detail file.
   * @return DetailRecord Object
   */
   public DetailRecord readRecord() throws IOException,LoadException, 
                                      FieldTokenizerException {
    // Returns null at end of file and closes the reader there.
    String line = detailReader.readLine();    
    DetailRecord record  = null;
    if (line == null) {
      detailReader.close();
    } else { 
       record     = new DetailRecord();
       record.parseDetail(line);
    }
    
    return record;
  } // end readRecord


  /**
   * Method used to insert data into the serer database DetailTable.
   * @param detailRec DetailRecord Object
   * @param bulkLoadFlag Boolen (true = InsertBulk Records
   * @param trace - Boolean (true = output trace records to console)
   */
  public void insertRecords(DetailRecord detailRec, boolean bulkLoadFlag,
         boolean trace) throws              
         LoadException,IOException,SQLException {
	// numberOfRecords counts detail lines and numberOfResources counts rows written. A line with
	// three resources adds 1 and 3.
	numberOfRecords++;
    numberOfBulkStacked++;
    
    // One CIMSDetail row per resource. All rows from a line share its UID, line number, account,
    // dates, shift and audit values.
    for(int i = 0; i < detailRec.getNumberofResources(); i++) { 
    	
    	DetailTable detailTable  = new DetailTable();
    	detailTable.setLoadTracking(loadTrack.getLoadTrackingUID());
    	detailTable.setDetailUID(detailRec.getDetailUID());
    	detailTable.setDetailLine(detailRec.getDetailLine());
        detailTable.setDetailAccount(detailRec.getDetailAccount(false));
        detailTable.setDetailAggregate(detailRec.getDetailAggregate());
        detailTable.setDetailStartDate(detailRec.getDetailStartDate(),
                                         detailRec.getDetailStartTime());
        detailTable.setDetailEndDate(detailRec.getDetailEndDate(),
                                        detailRec.getDetailEndTime());
    	detailTable.setDetailShift(detailRec.getDetailShift());
    	detailTable.setDetailAudit(detailRec.getDetailAudit());
     	detailTable.setDetailId(detailRec.getDetailId());
    	detailTable.setDetailRateCode(detailRec.getDetailRateCode(i));
    	detailTable.setDetailResource(detailRec.getDetailResource(i));
        detailTable.setDetailAccStartDate(detailRec.getDetailAccStartDate());
        detailTable.setDetailAccEndDate(detailRec.getDetailAccEndDate());
        detailTable.addDetail(pinsert,bulkLoadFlag);
        numberOfResources++;
    } 
      
    if(numberOfBulkStacked > BulkLimit) {
      if(trace){
        Cmsg.setMessage(1,"Loaded Records: "+numberOfRecords+
                                 "   Resources: "+numberOfResources);
         Cmsg.writeMessage();
      }
      // With bulkLoadFlag false, executeBatch is never called here.
      if(bulkLoadFlag){ 
         pinsert.executeBatch();
      }  
      numberOfBulkStacked = 0;     
    } 
    // Every record is offered to the tracking table, so it reflects all lines loaded.
    loadTrack.resetStartDate(detailRec.getDetailStartDate());
    loadTrack.resetEndDate(detailRec.getDetailEndDate());
    loadTrack.setSourceFeed(detailRec.getDetailId());
    loadTrack.setSourceSystem(detailRec.getDetailSys());
  } // end insertRecords
 
  /**
   * Method needed to process last bulk insert records.
   */
    public void insertLastBulk(CimsDB db, boolean trace) 
                      throws LoadException, IOException,
                     SQLException {
        // The bulk flag is read from the options here, not passed in, so it must match what was
        // given to insertRecords or the final rows stay unexecuted.
        if(numberOfBulkStacked > 0) { 
           if(db.getLopts().getBulkFlag()) {
             pinsert.executeBatch();
           }
        } 
        
        Cmsg.setMessage(2,"Loaded Records: "+numberOfRecords+
                                 "   Resources: "+numberOfResources);
        Cmsg.writeMessage();
        // The total recorded is the number of resource rows, not lines.
        loadTrack.setTotalRecsLoaded(numberOfResources);
        loadTrack.update(db);
        pinsert.close();
    } // end insertLastBulk   

    /**
     * Method used to retrieve the loadTrack object
     * @return LoadTrackingTable object
     */
    public LoadTrackingTable getLoadTrack() { 
       return loadTrack;
    } /* end getLoadTrack */
}
