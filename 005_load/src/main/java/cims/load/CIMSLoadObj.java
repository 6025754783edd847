/*
 * Sets up and runs one batch load of delimited bill files into a database, then ends the JVM with
 * a return code. Callers first configure the object through its setters; database options go
 * straight into the held DBOptions. Execute then reads the database configuration file, connects
 * with autocommit off, and runs the detail, resource, ident and summary loads in that order, each
 * only if loadType selects it. Each load commits on its own. All of them share one load group id,
 * taken from the first load that runs. On any caught exception, Execute rolls back, deletes the
 * tracking entries of loads that had not yet committed, and exits with ErrorRc.
 */
package cims.load;

import cims.util.CimsDB;
import cims.util.CimsDBException;
import cims.util.CimsMessage;
import cims.util.DBOptions;
import cims.util.DetailRecord;
import cims.util.FieldTokenizerException;
import cims.util.LoadTrackingTable;
import cims.util.ResourceRecord;
import cims.util.Stopwatch;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/**
 *  Class CIMSLoadObj
 *                  Holds the load parameters and loads the detail, resource,
 *                  ident and summary files into the database
 *                                           
 */
public class CIMSLoadObj implements Serializable {
        
        // --- work --------------------------------------|
        private DBOptions      dbOpts;      // Connection arguments and method 
        
        
        /**
         * Parent directory for every input file and for the message file. While it stays null, new
         * File(null, name) resolves the name on its own, so the files are looked up relative to
         * the working directory.
         */
        private String     folderName   = null;    // Where to pick up the Bills
        private String     messageFile  = null;        // Message output file
        /**
         * Passed to every insert call during a load, and printed by showParms.
         */
        private boolean    trace        = false;   // Show main processing trace
        
        private CimsMessage Cmsg;                      // Message to write to log file
        /**
         * Copied into the message writer at the start of Execute, before the first message is
         * written.
         */
        private boolean       showStamp = true;

        
        
        
        // --- processing control file ---------------------|
        
        private String  dataSourceId;           // name Specified in ODBC or Oracle 
        /**
         * Parsed together with dataSourceId at the start of Execute to fill dbOpts. This happens
         * before showParms prints the database settings and before the connection is made.
         */
        private String  dbConfigFile;           // Control file which contains all the processing parms
        private boolean dbConfigFileFound;
        private String  detailFileName;         // detail File Name to Load to database
        private String  summaryFileName;        // summary file name to Load to database
        private String  identFileName;         // Ident file name to Load to database
        private String  resourceFileName;         // Resource file name to Load to database
        /**
         * Chooses which load blocks Execute runs. Detail, ident and summary each run when their
         * own type or ALL is set; the resource block runs only for RESOURCEUTIL, not for ALL.
         */
        private int     loadType;               // Detail = 1, Ident = 2 Summary = 3, All = 6, Resource = 7
        private boolean moreExecutions;
        private String  msgFile;
        /**
         * Exit status that Execute passes to System.exit when any of its caught exceptions ends
         * the run; a successful run exits with 0.
         */
        static final int ErrorRc = 16;
        static final int WarnRc  =  8;

    /**
     * Constructor
     */
        public CIMSLoadObj() {
          
          // Defaults used when the matching setter is never called or is called with null (or with
          // 0 for the load type). Folder name and message file stay null.
          dbOpts    = new DBOptions();        // DB connection options
          dataSourceId  = "CIMSServer";
          dbConfigFile  = "CIMSDBConfig.xml";
          dbConfigFileFound = false;
          detailFileName    = "BillDetail.txt";
          identFileName     = "Ident.txt";
          summaryFileName   = "BillSummary.txt";

          resourceFileName   = "BillResource.txt";
          loadType          = LoadType.ALL;
          moreExecutions  = true;
          trace = false;
          msgFile  = null;
          showStamp = true;
          
          
        }
        
  
   /**
    * Prints the vendor and version manifest attributes of CIMSLoad.jar and then CIMSUtil.jar. The
    * jars are opened by relative name, so they resolve against the working directory. An
    * IOException on either jar ends the method quietly at that point.
    */
   public void Version(){
        try {
            
            JarFile jarfile = new JarFile("CIMSLoad.jar");
            
            Attributes at = jarfile.getManifest().getMainAttributes();
            String version = at.getValue("Implementation-Version");
            String vendor = at.getValue("Implementation-Vendor");
            
            System.out.println("CIMSLoad.jar");
            version = "Version: " + version;
            vendor = "Vendor.: " + vendor;
            
            System.out.println(vendor);
            System.out.println(version);
            System.out.println(" ");
            jarfile.close();
            
            jarfile = new JarFile("CIMSUtil.jar");
            
            at = jarfile.getManifest().getMainAttributes();
            version = at.getValue("Implementation-Version");
            vendor = at.getValue("Implementation-Vendor");
            
            System.out.println("CIMSUtil.jar");
            version = "Version: " + version;
            vendor = "Vendor.: " + vendor;
           
            System.out.println(vendor);
            System.out.println(version);
            jarfile.close();
            
        } catch (IOException e) {}
    }
   
     /**
     * 
     * Method Execute
     *
     *                           mainline of the program
     *             Read the database configuration file
     *             Load the requested files, then exit with the return code
     *
     */
   
    public void Execute()  {
   
   
   
          // Appended to the start message, so the message reads "CIMSLoad Started" followed by a
          // space.
          String                version     = " ";
          Stopwatch             timer       = new Stopwatch();
          CimsMessage           Cmsg        = new CimsMessage();
          CimsDB                cimsDB      = new CimsDB();
          Timestamp             startDate   = null;
          Timestamp             endDate     = null;
          int                   returnCode  = 0;
          int                   detailLoadId  = 0;
          int                   identLoadId   = 0;
          int                   summaryLoadId = 0;
          
                
          try {

               
                   timer.start();
                   // Runs first so that dbOpts holds the configured connection values before
                   // showParms logs them and before cimsDB.initialize uses them. It also supplies
                   // the bulk flag read by the insert loops below.
                   dbOpts.parseXML(dbConfigFile, dataSourceId);
                   Cmsg.setShowStamp(getShowStamp());
              
                   
                   // When a message file name is set, every later message goes to that file inside
                   // folderName; otherwise the writer keeps its default output.
                   if(getMessageFileName() != null){
                       File data = new File(getFolderName(), getMessageFileName());
                       BufferedOutputStream msgStream = new BufferedOutputStream(new FileOutputStream(data));
                       Cmsg.reDirectToMsgFile(msgStream);
                   }
                   
                   Cmsg.setMessage(2, "CIMSLoad Started" + version);
                   Cmsg.writeMessage();
                   showParms(Cmsg);
                   
                   
                   cimsDB.initialize(dbOpts);
                   
                   cimsDB.connect();
                   
                   // With autocommit off, each file load becomes one transaction that ends at its
                   // own commit. A failure part way through lets the catch blocks roll back the
                   // rows of the load in progress, while loads that already committed stay in the
                   // database.
                   cimsDB.setAutoCommit(false);
                   
                   
               // --- Openning the Bill Detail datafile   
                   
                   
                   int loadGroupUID = 0; 
                   // The first load that runs obtains a new group id from the database, and every
                   // later load in the same run reuses it. For example, with ALL, if the detail
                   // load receives group 42, the ident and summary loads are both set to 42.
                   if (loadType == LoadType.DETAIL || loadType == LoadType.ALL)  {
                   
                   Cmsg.setMessage(2, "Detail Load: Load Started");
                   Cmsg.writeMessage();
                   LoadDetailFile detailLoad =  new LoadDetailFile(cimsDB, Cmsg);
                   
                   if(loadGroupUID == 0){
                       detailLoad.getLoadTrack().getNextLoadGroupUID(cimsDB);
                       loadGroupUID = detailLoad.getLoadTrack().getLoadGroupUID();
                   }
                   else
                       detailLoad.getLoadTrack().setLoadGroupUID(loadGroupUID);
                   
                   // Kept non-zero while the detail load is uncommitted, so that the catch blocks
                   // know to delete its tracking entry.
                   detailLoadId = detailLoad.getLoadTrack().getLoadTrackingUID();
                   
                   detailLoad.openFile(folderName, detailFileName);
                   

                   
                   
                   // Both checks run before any record is inserted. A file that fails either check
                   // raises LoadException and stops the whole run, including the later file types.
                   if(detailLoad.verifyFile() == false)
                       throw new LoadException("Invalid Detail File: " + folderName + "/" + detailFileName);
                    
                   
                   if(detailLoad.duplicateFile(cimsDB) == true)
                       throw new LoadException("Duplicate Detail File: " + folderName + "/" + detailFileName);

                   
                   DetailRecord detailRec;
                   
                   // The file is opened again after the checks, and one record is skipped, so the
                   // insert loop starts just past the file's first record.
                   detailLoad.openFile(folderName, detailFileName);
                   detailLoad.skipRecs(1);

                   while((detailRec = detailLoad.readRecord()) != null) {
                         // Records are handed over one at a time; the bulk flag from dbOpts
                         // decides how insertRecords sends them to the database.
                         detailLoad.insertRecords(detailRec, dbOpts.getBulkFlag(), trace);
                   }
                   // Sends whatever rows insertRecords has not yet written, before the commit.
                   detailLoad.insertLastBulk(cimsDB, trace);
                   Cmsg.setMessage(2, "Detail Load: Load Completed Successfully");
                   Cmsg.writeMessage();
                   // Saved from the detail load so that the ident load in the same run can record
                   // the same start and end dates.
                   startDate = detailLoad.getLoadTrack().getStartDate();
                   endDate =  detailLoad.getLoadTrack().getEndDate();
                   cimsDB.commit();
                   // Reset after the commit so that a failure in a later load does not delete the
                   // tracking entry of this committed detail load.
                   detailLoadId = 0;
             }
                       
                // --- Openning the resource Utilization datafile   
                       
                       if (loadType == LoadType.RESOURCEUTIL)  {
                           
                           // Follows the same group-id, verify, reopen, skip-one and insert steps
                           // as the detail load, but with no duplicate-file check and without
                           // saving a tracking id.
                           Cmsg.setMessage(2, "Resource Utilization Load: Load Started");
                           Cmsg.writeMessage();
                           LoadResourceFile resourceLoad =  new LoadResourceFile(cimsDB, Cmsg);
                           
                           
                           
                           if(loadGroupUID == 0){
                               resourceLoad.getLoadTrack().getNextLoadGroupUID(cimsDB);
                               loadGroupUID = resourceLoad.getLoadTrack().getLoadGroupUID();
                           }
                           else
                               resourceLoad.getLoadTrack().setLoadGroupUID(loadGroupUID);
                           
                           
                           resourceLoad.openFile(folderName, resourceFileName);
                           
                           if(resourceLoad.verifyFile() == false)
                               throw new LoadException("Invalid Resource Utilization File: " + folderName + "/" + resourceFileName);

                           

                           ResourceRecord resourceRec;
                           
                           resourceLoad.openFile(folderName, resourceFileName);
                           resourceLoad.skipRecs(1);

                           while((resourceRec = resourceLoad.readRecord()) != null) {
                               resourceLoad.insertRecords(resourceRec, dbOpts.getBulkFlag(), trace);
                           }
                           resourceLoad.insertLastBulk(cimsDB, trace);
                           Cmsg.setMessage(2, "Resource Utilization Load: Load Completed Successfully");
                           Cmsg.writeMessage();
                           
                           // Commits the resource rows as their own transaction.
                           cimsDB.commit();
                       }
                //--- open  the incdent/ratebreak file   
                       
                        if (loadType == LoadType.IDENT || loadType == LoadType.ALL)  {
                      // The ident file holds ident records first and may then hold a
                      // rate-identifier section. The ident records are inserted and flushed first;
                      // the rate identifiers are then inserted against the list built from the
                      // database.
                      Cmsg.setMessage(2, "Ident Load: Started");
                      Cmsg.writeMessage();
                      LoadIdentFile identLoad = new LoadIdentFile(cimsDB, Cmsg);
                      
                      if(loadGroupUID == 0){
                          identLoad.getLoadTrack().getNextLoadGroupUID(cimsDB);
                          loadGroupUID = identLoad.getLoadTrack().getLoadGroupUID();
                      }
                      else
                          identLoad.getLoadTrack().setLoadGroupUID(loadGroupUID);
                      
                      identLoadId = identLoad.getLoadTrack().getLoadTrackingUID();
                      // Runs only when the detail load ran earlier in this run, so an ident-only
                      // run keeps whatever dates its own tracking object holds.
                      if(startDate  != null){
                          identLoad.getLoadTrack().setStartDate(startDate);
                          identLoad.getLoadTrack().setEndDate(endDate);
                      }
                      
                   
                      IdentRecord identRec;
                      
                      identLoad.openFile(folderName, identFileName);  

                      // Stops either at end of file or at the first record whose parsed type is
                      // not IDENT, such as the rate-identifier banner that parseIdent reports as
                      // RATEIDENT.
                      while(((identRec = identLoad.readIdentRecord()) != null) && (identLoad.getrecordType() == LoadType.IDENT)) {

                          identLoad.insertIdentRecords(identRec, cimsDB, trace);
                      }
                      identLoad.insertLastBulk(cimsDB, trace);
                      

                      
                      // A non-null record here means the loop stopped on a non-IDENT record rather
                      // than at end of file, so a rate-identifier section follows. At end of file
                      // this part is skipped.
                      if (identRec  != null) {
                          
                          // Built after insertLastBulk has written the ident rows, so the list
                          // read from the database includes the idents loaded just before.
                          identLoad.buildIdentList(cimsDB);
                          
                          RateIdentRecord  rateIdentRec;
                          while((rateIdentRec = identLoad.readRateIdentRecord()) != null) {
                              
                              identLoad.InsertRateIdentRecords(rateIdentRec, cimsDB);
                          }
                      } 
                      Cmsg.setMessage(2, "Ident Load: Load Completed Successfully");
                      Cmsg.writeMessage();                                  
                      cimsDB.commit();
                      identLoadId = 0;
                        }
                        
                        //--- open  the summary file   
                      if (loadType == LoadType.SUMMARY || loadType == LoadType.ALL)  {
                      Cmsg.setMessage(2, "Summary Load: Load Started");
                      Cmsg.writeMessage();
                      // Opens the summary file three times: for verification, for the duplicate
                      // check, and for reading. The reading therefore starts fresh after each
                      // check has run. Unlike the detail load, no record is skipped before the
                      // loop.
                      LoadSummaryFile summaryLoad = new LoadSummaryFile(cimsDB, Cmsg);
                      
                      if(loadGroupUID == 0){
                          summaryLoad.getLoadTrack().getNextLoadGroupUID(cimsDB);
                          loadGroupUID = summaryLoad.getLoadTrack().getLoadGroupUID();
                      }
                      else
                          summaryLoad.getLoadTrack().setLoadGroupUID(loadGroupUID);
                      summaryLoadId  = summaryLoad.getLoadTrack().getLoadTrackingUID();    
                  
                     
                      
                   
                      summaryLoad.openFile(folderName, summaryFileName);  
                      
                      
                      if(summaryLoad.verifyFile() == false)
                          throw new LoadException("Invalide Summary File: " + folderName + "\\" + summaryFileName);
                      

                      
                      summaryLoad.openFile(folderName, summaryFileName);
                      
                      if (summaryLoad.duplicateFile(cimsDB) == true)
                          throw new LoadException("Duplicate Summary File: " + folderName + "/" + summaryFileName);
                        
                      summaryLoad.openFile(folderName, summaryFileName);
                      
                      SummaryRecord summaryRec;
                      
                      // Inserts summary records until end of file or until a record's type is no
                      // longer SUMMARY; the first detail-to-summary record ends this loop.
                      while(((summaryRec = summaryLoad.readSummaryRecord()) != null) && summaryLoad.getRecordType() == LoadType.SUMMARY ) {
                          
                          summaryLoad.insertSummaryRecord(summaryRec, dbOpts.getBulkFlag(), trace);
                          
                      }
                      summaryLoad.insertLastBulk(cimsDB, trace);


                      // The record that ended the summary loop has already been read but not
                      // inserted. It is converted here from the current record, so the first
                      // detail-to-summary line is not lost before the next loop reads the rest.
                      if (summaryLoad.getRecordType() == LoadType.DETAILSUMMARY) {
                                      SummaryToDetailRecord detailSummaryRec = summaryLoad.processSummaryToDetailRecord(summaryLoad.getCurrentRecord());
                                      summaryLoad.InsertDetailToSummaryRecords(detailSummaryRec, cimsDB);
                                  }
                      
                      SummaryToDetailRecord detailSummaryRec;
                     // Each remaining detail-to-summary record is inserted on its own, with no
                     // bulk flag, until end of file or a record of another type.
                     while(((detailSummaryRec = summaryLoad.readSummaryToDetailRecord()) != null) && (summaryLoad.getRecordType() == LoadType.DETAILSUMMARY)) {
                         summaryLoad.InsertDetailToSummaryRecords(detailSummaryRec, cimsDB) ;
                      } 
                      
   
                      Cmsg.setMessage(2, "Summary Load: Load Completed Successfully");
                      Cmsg.writeMessage(); 
                      cimsDB.commit();
                      // Reset after the commit, so a failure in the final timing or message steps
                      // does not delete this load's tracking entry.
                      summaryLoadId = 0;
                      }
          // Reached only when every selected load has committed; a failure path skips the
          // elapsed-time message.
          timer.stop();
          Cmsg.setMessage(2,"Elapsed Load Run Time = " + timer.convertMiltoMin(timer.getElapsedTime()));
          Cmsg.writeMessage();
         
                   
                   
        }
        
        catch(LoadException le) {
              // Each catch block writes the exception, rolls back the open transaction, and
              // deletes the tracking entry of each load whose id is still non-zero, committing
              // each delete. The blocks differ only in the exception type, and the SQLException
              // block also logs the next chained exception. Errors during this cleanup are logged
              // and do not stop the return code from being set.
              Cmsg.setMessage(4,le.toString());
              Cmsg.writeMessage();
              Cmsg.setMessage(6, "Load");
              Cmsg.writeMessage();
              try {
                  cimsDB.rollback();
                  LoadTrackingTable loadTrack = new LoadTrackingTable();
                  if(detailLoadId !=0){
                      loadTrack.deleteLoadTrackingUID(cimsDB, detailLoadId);
                      cimsDB.commit();
                  }
                  if(identLoadId !=0){
                      loadTrack.deleteLoadTrackingUID(cimsDB, identLoadId);
                      cimsDB.commit();
                  }
                  if(summaryLoadId!=0){
                      loadTrack.deleteLoadTrackingUID(cimsDB, summaryLoadId);
                      cimsDB.commit();
                  }
              }
              catch (CimsDBException ce){
                  Cmsg.setMessage(4, ce.toString());
                  Cmsg.writeMessage();
              }
              catch (SQLException se){
                  Cmsg.setMessage(4, se.toString());
                  Cmsg.writeMessage();
              }
              returnCode = ErrorRc;
        }
        catch(CimsDBException dbe) {
              Cmsg.setMessage(4, dbe.toString());
              Cmsg.writeMessage();
              Cmsg.setMessage(6, "Load");
              Cmsg.writeMessage();
              try {
                  cimsDB.rollback();
                  LoadTrackingTable loadTrack = new LoadTrackingTable();
                  if(detailLoadId !=0){
                      loadTrack.deleteLoadTrackingUID(cimsDB, detailLoadId);
                      cimsDB.commit();
                  }
                  if(identLoadId !=0){
                      loadTrack.deleteLoadTrackingUID(cimsDB, identLoadId);
                      cimsDB.commit();
                  }
                  if(summaryLoadId!=0){
                      loadTrack.deleteLoadTrackingUID(cimsDB, summaryLoadId);
                      cimsDB.commit();
                  }
              }
              catch (CimsDBException ce){
                  Cmsg.setMessage(4, ce.toString());
                  Cmsg.writeMessage();
              }
              catch  (SQLException se){
                  Cmsg.setMessage(4, se.toString());
                  Cmsg.writeMessage();
              }
              returnCode = ErrorRc;
        }
        catch(FieldTokenizerException fte) {
              Cmsg.setMessage(4, fte.toString());
              Cmsg.writeMessage();
              Cmsg.setMessage(6, "Load");
              Cmsg.writeMessage();
          try {
              cimsDB.rollback();
              LoadTrackingTable loadTrack = new LoadTrackingTable();
              if(detailLoadId !=0){
                  loadTrack.deleteLoadTrackingUID(cimsDB, detailLoadId);
                  cimsDB.commit();
              }
              if(identLoadId !=0){
                  loadTrack.deleteLoadTrackingUID(cimsDB, identLoadId);
                  cimsDB.commit();
              }
              if(summaryLoadId!=0){
                  loadTrack.deleteLoadTrackingUID(cimsDB, summaryLoadId);
                  cimsDB.commit();
              }
          }
          catch (CimsDBException ce){
              Cmsg.setMessage(4, ce.toString());
              Cmsg.writeMessage();
          }
          catch (SQLException se){
              Cmsg.setMessage(4, se.toString());
              Cmsg.writeMessage();
          }
          returnCode = ErrorRc;
        }
        catch(IOException io) {
              Cmsg.setMessage(4, io.toString());
              Cmsg.writeMessage();
              Cmsg.setMessage(6, "Load");
              Cmsg.writeMessage();
          try {
              cimsDB.rollback();
              LoadTrackingTable loadTrack = new LoadTrackingTable();
              if(detailLoadId !=0){
                  loadTrack.deleteLoadTrackingUID(cimsDB, detailLoadId);
                  cimsDB.commit();
              }
              if(identLoadId !=0){
                  loadTrack.deleteLoadTrackingUID(cimsDB, identLoadId);
                  cimsDB.commit();
              }
              if(summaryLoadId!=0){
                  loadTrack.deleteLoadTrackingUID(cimsDB, summaryLoadId);
                  cimsDB.commit();
              }
          }
          catch (CimsDBException ce){
              Cmsg.setMessage(4, ce.toString());
              Cmsg.writeMessage();
          }
          catch (SQLException se){
              Cmsg.setMessage(4, se.toString());
              Cmsg.writeMessage();
          }
          returnCode = ErrorRc;
        }
        catch(SQLException sql) {
              Cmsg.setMessage(4, sql.toString());
              Cmsg.writeMessage();
              Cmsg.setMessage(6, "Load");
              Cmsg.writeMessage();
              // Databases often attach the underlying cause as a chained exception; only the first
              // link after the top exception is logged.
              SQLException s = sql.getNextException();
              if(s != null){
                  Cmsg.setMessage(4, s.toString());
                  Cmsg.writeMessage();
              }
              try {
                  cimsDB.rollback();
                  LoadTrackingTable loadTrack = new LoadTrackingTable();
                  if(detailLoadId !=0){
                      loadTrack.deleteLoadTrackingUID(cimsDB, detailLoadId);
                      cimsDB.commit();
                  }
                  if(identLoadId !=0){
                      loadTrack.deleteLoadTrackingUID(cimsDB, identLoadId);
                      cimsDB.commit();
                  }
                  if(summaryLoadId!=0){
                      loadTrack.deleteLoadTrackingUID(cimsDB, summaryLoadId);
                      cimsDB.commit();
                  }
              }
              catch (CimsDBException ce){
                  Cmsg.setMessage(4, ce.toString());
                  Cmsg.writeMessage();
              }
              catch (SQLException se){
                  Cmsg.setMessage(4, se.toString());
                  Cmsg.writeMessage();
              }
              returnCode = ErrorRc;
              
        }
              // The completion message is written only when no catch block set the error code.
              if(returnCode == 0){
                  Cmsg.setMessage(5, "Load");
                  Cmsg.writeMessage();
              }
              // Ends the whole JVM with 0 or ErrorRc, so Execute never returns to its caller and
              // must be the last call made on this object.
              System.exit(returnCode);
   
      }                      


     /**
      * 
      * Method showTrace
      *        accessor for trace flag
      *
      */

      public boolean showTrace() {

          // Returns the same flag as getTrace; showParms uses this form.
          return trace;
      }                 

     /**
      * 
      * Method getTrace
      *        accessor for trace flag
      *
      */

      public boolean getTrace() {

             return trace;
      }           
        
     /**
      * 
      * Method getFolderName
      *       accessor method for the work  folder name
      *
      */
        
      public String getFolderName() {
        
             return folderName;
      }        
      
     /**
      * 
      * Method getMessageFileName
      *  
      *       accessor method for the work message file  name
      *
      */        
        
        
      public String getMessageFileName() {
        
             return messageFile;
      }   
      
          /**
      * 
      * Method getShowStamp
      *  
      *       accessor method for the show stamp flag
      *
      */        
        
        
      public boolean getShowStamp() {
        
             return showStamp;
      }   
      
      /**
      * Method getDataSourceId
      *       accessor method data source id (name)
      *
      */
        public String getDataSourceId() {
            
            return dataSourceId;
        } 
      /**
      * Method getDetailFileName
      *       accessor method for the detail file name
      *
      */
        public String getDetailFileName() {
            
            return detailFileName;
        } 
        
        /**
      * Method getIdentFileName
      *       accessor method for the ident file name
      *
      */
        public String getIdentFileName() {
            
            return identFileName;
        } 
     
    
      /**
      * Method getSummaryFileName
      *       accessor method for the summary file name
      *
      */
        public String getSummaryFileName() {
            
            return summaryFileName;
        } 
      
      
        /**
      * Method getLoadType
      *       accessor method for the load type
      *
      */
        public int getLoadType() {
            
            return loadType;
        } 

    /** 
     * Getter for the database control file 
     * @return core control file name
     */
     public String getDBControlFileName(){
         
         return dbConfigFile;
     }
     
    
    /**
     * Setter for the show stamp
     * @param flag show stamp value
     */
     public void setShowStamp(boolean flag) {
      
         showStamp = flag;
     }
         
     /**
     * Setter for the core message file
     * @param s message file name, ignored when null
     */ 
     public void setMessageFileName(String s){
         
         // A null argument leaves the current value in place, so callers can pass an unset option
         // straight through without clearing the field. The other String setters below follow the
         // same rule.
         if(s == null)
             return;
         
         messageFile = s;
     }
             
      /**
     * Setter for folder Name
     * @param s folder name, ignored when null
     */ 
     public void setFolderName(String s){
         
         if(s == null)
             return;
         
         folderName = s;
     }
             
     /**
     * Setter for trace mode
     * @param trace trace flag
     */ 
     public void setTrace(boolean trace) {
      
         this.trace = trace;
     }
     
     /**
     * Setter for the database control file
     * @param s control file name, ignored when null
     */ 
     public void setDBControlFileName(String s){
         
         if(s == null)
             return;
         
         dbConfigFile = s;
     }
     
     /**
      * Null is ignored, so the default data source name stays in effect; this name selects the
      * entry that parseXML reads from the configuration file.
      */
     public void setDataSourceId(String s){
         
         if(s == null)
             return;
         
         dataSourceId = s;
     } 
     
     /**
      * This and the following database setters write straight into dbOpts. Execute calls
      * dbOpts.parseXML on that same object later, and the configuration file may also supply these
      * values.
      */
     public void setDBType(String value) {  
         
         dbOpts.setDBType(value);
     }
     
     public void setDBName(String value) { 
         
         dbOpts.setDBName(value);
     }
     
     public void setDBDriver(String value) { 
         
         dbOpts.setDBDriver(value);
     }
     
     public void setDBUrl(String value) {
         
         dbOpts.setDBUrl(value);
     }
     
     public void setDBUser(String value) { 
        
         dbOpts.setDBUser(value);
     }
     
     public void setDBPassWord(String value) { 
         
      dbOpts.setDBPassWord(value);
     }
     
     public void setDBPrefix(String value) { 
         
        dbOpts.setDBPrefix(value);
     }
     
     public void setTableName(String value) { 
         
         dbOpts.setTableName(value);
     } 
     
     public void setDBOdbcDriver(boolean value) {
         
         dbOpts.setDBOdbcDriver(value);
     }
     
     public void setDBServer(String value) { 
         
         dbOpts.setDBServer(value);
     }
     
     public void setDBPort(String value) {
         
         dbOpts.setDBPort(value);
     } 
     
     public void setLoadType(int type){
       
       // A load type of 0 is treated as not given, so the current selection, ALL by default, stays
       // in place.
       if(type == 0)
          return;
        
       loadType = type;
     }
     
     public void setDetailFileName(String s){
         
         if(s == null)
             return;
         
         detailFileName = s;
     }
     
     public void setSummaryFileName(String s){
         
         if(s == null)
             return;
         
         summaryFileName = s;
     }
     
     public void setResourceFileName(String s){
        
        if(s == null)
             return;
         
         resourceFileName = s;
     }
     
    public void setIdentFileName(String s){
         
         if(s == null)
             return;
         
         identFileName = s;
     }
     
     public void setDropTables(boolean  value) {
       
       dbOpts.setDropTableFlag(value);
     }
     
     public void setCreateTables(boolean value) {
       
       dbOpts.setCreateTableFlag(value);
     }
     
     public void setBulkFlag(boolean value) {
       
       dbOpts.setBulkFlag(value);
     }
     
    /**
     * Logs the effective settings after the configuration file has been parsed. File paths are
     * shown as folder and name joined with "/", so an unset folder or message file prints as null.
     */
    public  void showParms(CimsMessage Cmsg) {
        
        Cmsg.setMessage(2, "***** Parameters Specified: ***** ");
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Process Folder = " + folderName );
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Message File  = " + getMessageFileName());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Tracing = " + showTrace());
        Cmsg.writeMessage(); 
        Cmsg.setMessage(2, "Database Configuration File = " +  getDBControlFileName());
        Cmsg.writeMessage();   
        Cmsg.setMessage(2, "Data Source id = " + getDataSourceId());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Type = " + dbOpts.getDBType());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Name = " + dbOpts.getDBName());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Prefix = " + dbOpts.getDBPrefix());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Port = " + dbOpts.getDBPort());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Server = " + dbOpts.getDBServer());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Url = " + dbOpts.getDBUrl());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Driver = " + dbOpts.getDBDriver());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Detail Load File = " + folderName +  "/" + detailFileName);
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Summary Load File = " + folderName  +  "/" + summaryFileName) ;
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Ident Load File = " +  folderName + "/" + identFileName) ;
        Cmsg.writeMessage();  
        Cmsg.setMessage(2, "Message File = " + folderName + "/" + getMessageFileName());
        Cmsg.writeMessage(); 
        Cmsg.setMessage(2, "Resource Load File = " + folderName + "/"  +resourceFileName) ;
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "BulkLoad Flag = " + dbOpts.getBulkFlag());
        Cmsg.writeMessage();
        
        
        
    }
}
