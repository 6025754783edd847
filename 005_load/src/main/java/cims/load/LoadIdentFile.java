/*
 * Loads an identifier staging file into the database. The constructor prepares an insert into
 * CIMSDetailIdent, caches the CIMSIdent name table and opens a load-tracking entry; openFile then
 * attaches the reader, and the read methods take one line at a time. Detail ident lines go through
 * insertIdentRecords, which maps each ident name to a number, creating CIMSIdent rows when needed,
 * and stacks the inserts. Rate ident lines go through InsertRateIdentRecords. insertLastBulk must
 * come last, because it flushes the final batch, writes the tracking totals and closes the insert
 * statement.
 */
package cims.load;

import cims.util.CimsDB;
import cims.util.CimsMessage;
import cims.util.DetailIdentTable;
import cims.util.FieldTokenizerException;
import cims.util.IdentTable;
import cims.util.LoadTrackingTable;
import cims.util.RateIdentifiersTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * This class is used to access the system staging files that contain
 * system identifiers. 
 */
public class LoadIdentFile {
      private BufferedReader identReader;
      private long         mil;
      private PreparedStatement pinsert;
      /**
       * Count of inserts added since the last flush; it is reset to zero once it passes BulkLimit.
       */
      private int          numberOfBulkStacked;
      /**
       * Because insertIdentRecords tests with >, the stack is flushed on every 400th record.
       */
      private static final int BulkLimit = 399;
      /**
       * Upper-cased, trimmed ident names, held at list positions that serve as ident numbers, with
       * null slots between them; buildIdentList fills it and getIdentNumber extends it.
       */
      private Vector IdentList;
      /**
       * Highest ident number seen so far; the next new ident name is given maxNum+1.
       */
      private int          maxNum;
      private int          numberOfRecords;
      /**
       * Value returned by the last parseIdent, starting as LoadType.IDENT; callers read it through
       * getrecordType.
       */
      private int          recordType;
      private LoadTrackingTable loadTrack;
      private CimsMessage  Cmsg;
  
  /**
   * Constructor for the load ident object. 
   * @param db CimsDB object
   * @exception java.sql.SQLException
   */
  public LoadIdentFile(CimsDB db, CimsMessage Cmsg) throws SQLException {
      String preparedInsertSQL = "INSERT INTO "+db.getLopts().getDBPrefix()+
                                 "CIMSDetailIdent ("+
                                 "LoadTrackingUID, DetailUID, DetailLine,"+
                                 "IdentNumber, IdentValue)"+
                                 " VALUES (?, ?, ?, ?, ?)";
      identReader      = null;
      pinsert = db.getConnection().prepareStatement(preparedInsertSQL);
      numberOfBulkStacked = 0;
      IdentList = new Vector(500);
      maxNum = 0;
      recordType = LoadType.IDENT;
      // Must run before any getIdentNumber call, so that names already in CIMSIdent are reused
      // rather than inserted again.
      buildIdentList(db);
      numberOfRecords = 0;
      loadTrack          = new LoadTrackingTable();
      loadTrack.getNextLoadTrackingUID(db);
      loadTrack.setFileType("Ident");
      loadTrack.setSourceFeed("CIMS");
      loadTrack.setSourceSystem("Server");
      // Start and end are both set to today's date, in the yyyy-mm-dd form that
      // java.sql.Date.toString gives.
      loadTrack.setStartDate(new Date(System.currentTimeMillis()).toString());
      loadTrack.setEndDate(new Date(System.currentTimeMillis()).toString());
      this.Cmsg          = Cmsg;
 } /* end constructor */
  
  /**
   *Method used to open the system Ident file based on the file name.
   *
   */
  public void openFile(String folder, String filenm) throws IOException,LoadException {
     String filename    = folder+"/"+filenm;
     loadTrack.setFileName(filename);
     File data = new File(filename);
     if(data.exists()) {
         identReader  = new BufferedReader(new FileReader(data));
     } else {  
        throw new LoadException("Ident File Not Found: "+filename);
     }
 } // end openFile

 public int getrecordType(){
   return recordType;
 }

  /**
   * Method used to read a record from the system Ident file.
   * @return IdentRecord Object
   */
   public IdentRecord readIdentRecord()
     throws IOException,LoadException,
            FieldTokenizerException {
    String line = identReader.readLine();    
    IdentRecord record  = null;
    if (line == null) {
      identReader.close();
      // Clearing the reader makes readRateIdentRecord return null once this method has reached the
      // end of the file.
      identReader = null;
    } else {
       record = new IdentRecord(line);
       recordType = record.parseIdent();
    } 
    return record;
  } // end readIdentRecord


  /**
   * Method used to read a record from the system Rate Code Ident file.
   * @return RateIdentRecord
   */
   public RateIdentRecord readRateIdentRecord()
     throws IOException,LoadException,
            FieldTokenizerException {
    if(identReader == null){
      return null;
    }
    String line = identReader.readLine();    
    RateIdentRecord record  = null;
    if (line == null) {
      identReader.close();
    } else {
       record  = new RateIdentRecord(line);
       record.parseRateIdent(); 
    }
    return record;
  } // end readRateIdentRecord

  /**
   * Method used to retrive system idents from the Ident Table.
   */
  public void buildIdentList(CimsDB db) throws SQLException {
     Statement stmt = db.getConnection().createStatement();
     ResultSet rs = stmt.executeQuery("Select IdentNumber, IdentName"+
                                      " from "+db.getLopts().getDBPrefix()+"CIMSIdent"+
                                      " Order By IdentNumber");
     IdentList.clear();
     while(rs.next()){
       int index   = rs.getInt("IdentNumber");
       String name = rs.getString("IdentName");
       if(index > maxNum){
         maxNum = index;
       }
       // Grows the vector with null slots so that add at index stays in range. For example, a
       // first row numbered 3 with size 0 gives size 103 before the add at position 3.
       if(maxNum > IdentList.size()){ 
           IdentList.setSize(maxNum+100);
       } 
       IdentList.add(index,name.toUpperCase().trim());
    }
    rs.close();
    stmt.close();
  } // end buildIdentList
 
  private int getIdentNumber(String identName, CimsDB db)
    throws SQLException {
    // The position found in the list is returned as the ident number. A miss creates a new
    // CIMSIdent row numbered maxNum+1 and records the name in the list.
    int num = IdentList.indexOf(identName.toUpperCase().trim());
    if(num < 0){
       maxNum = maxNum+1;
       IdentTable ident = 
          new IdentTable(identName.toUpperCase().trim(),maxNum);
       ident.insertIdent(db);
       if(maxNum > IdentList.size()){
         IdentList.setSize(maxNum+100);
       }    
       IdentList.add(maxNum,identName.toUpperCase().trim());
       return maxNum;
    } else {
      return num;
    }
  } // end getIdentNumber


  /**
   * Method used to insert data into the server database DetailIdentTable.
   * @param identRec Object
   * @param db CimsDB 
   * @param trace -Boolean (true = output trace records to console)
   */
  public void insertIdentRecords(IdentRecord identRec, CimsDB db,
         boolean trace) throws              
         LoadException,IOException,SQLException {
	numberOfRecords++;
    numberOfBulkStacked++;
    DetailIdentTable identTable  = new DetailIdentTable();
    identTable.setLoadTracking(loadTrack.getLoadTrackingUID());
    identTable.setDetailIdentUID(identRec.getIdentUID());
    identTable.setDetailIdentLine(identRec.getIdentLine());
    // This lookup may insert a new CIMSIdent row directly, outside the stacked inserts.
    identTable.setDetailIdentNumber(getIdentNumber(identRec.getIdentName(),db));
    identTable.setDetailIdentValue(identRec.getIdentValue());
    // The bulk flag is passed on; when it is set, the statement's batch is sent by executeBatch
    // below or in insertLastBulk.
    identTable.addDetailIdent(pinsert,db.getLopts().getBulkFlag());
    if(numberOfBulkStacked > BulkLimit) {
      if(trace){
        Cmsg.setMessage(1,"Loaded Records: "+numberOfRecords);
         Cmsg.writeMessage();
      }
      if(db.getLopts().getBulkFlag()){ 
         pinsert.executeBatch();
      }  
      numberOfBulkStacked = 0;     
    } 
  } // end insertIdentRecords
 
  /**
   * Method needed to process last bulk insert records.
   */
    public void insertLastBulk(CimsDB db, boolean trace) 
                      throws LoadException, IOException,
                     SQLException {
        // Sends whatever is left of the last partial group, for example 250 after 650 records.
        if(numberOfBulkStacked > 0) { 
           if(db.getLopts().getBulkFlag()){ 
              pinsert.executeBatch();
           }
        } 
        
        Cmsg.setMessage(2,"Loaded Records: "+numberOfRecords);
        Cmsg.writeMessage();
        // The total loaded is numberOfRecords, which counts one per ident line.
        loadTrack.setTotalRecsLoaded(numberOfRecords);
        loadTrack.update(db);
        // Closes the prepared insert, so no insert call may follow this one.
        pinsert.close();
    } // end insertLastBulk   
 
    public void InsertRateIdentRecords(RateIdentRecord rateIdentRec,
           CimsDB db) throws SQLException {

      int identNum;
      // Writes one RateIdentifiers row per identifier, each pairing the record's rate code with
      // the found or newly created ident number; these inserts are not stacked.
      for(int i = 0; i < rateIdentRec.getNumberOfIdentifiers(); i++){
         identNum = this.getIdentNumber(rateIdentRec.getIdent(i),db);
         String rateCode = rateIdentRec.getRate();
         RateIdentifiersTable rateIdentTable = new 
             RateIdentifiersTable(rateCode,identNum);
         rateIdentTable.insertRateIdentifiers(db);
       }
      
  } // end InsertRateIdentRecords

     /**
     * Method used to retrieve the loadTrack object
     * @return LoadTrackingTable object
     */
    public LoadTrackingTable getLoadTrack() { 
       return loadTrack;
    } /* end getLoadTrack */
}
