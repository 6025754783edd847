/*
 * Holds one load-tracking record in memory and writes it to the prefixed CIMSLoadTracking table. A
 * caller fills the fields through the setters and may call getNextLoadGroupUID to claim a group
 * number. It then calls getNextLoadTrackingUID, which claims an ID from CIMSConfigOptions, inserts
 * the row and commits. Later changes go through update, which matches on that ID. The reset
 * methods widen the start and end dates step by step so they span every period seen during a load.
 */
package cims.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 LoadTrackingTable provides load information about what was 
 loaded, when it was loaded, etc.  
 **/

public class LoadTrackingTable
{

   /**
    * Primary key of the row; it stays 0 until getNextLoadTrackingUID or setLoadTrackingUID sets
    * it, and update uses it in its WHERE clause.
    */
   private int loadTrackingUID;
   private String fileType;
   private String fileName;
   private java.sql.Timestamp dateLoaded;
   private java.sql.Timestamp dateDeleted;
   private int totalRecsLoaded;
   private java.sql.Timestamp startDate;
   private java.sql.Timestamp endDate;
   private String sourceSystem;
   private String sourceFeed;
   private java.sql.Timestamp dateArchived;
   private String archiveLocation;
   /**
    * The insert writes this as-is, so it stays 0 in the row unless getNextLoadGroupUID or
    * setLoadGroupUID runs before getNextLoadTrackingUID.
    */
   private int loadGroupUID = 0;

   //constructor
   public LoadTrackingTable(){
      loadTrackingUID = 0;
      totalRecsLoaded = 0;
      archiveLocation = null;
      fileName = null;
      fileType = null;
      sourceFeed = null;
      sourceSystem = null;
      dateArchived = null;
      dateDeleted = null;
      endDate = null;
      startDate = null;
      // No setter exists for dateLoaded, so every insert or update writes the time this object was
      // built, not the time of the write.
      dateLoaded = new java.sql.Timestamp(System.currentTimeMillis());
   }

   public java.sql.Timestamp getDateLoaded(){
      return dateLoaded;
   }

   public void setLoadTrackingUID(int id){
      loadTrackingUID = id;
   }   
  
   public void setTotalRecsLoaded(int num){
      totalRecsLoaded = num;
   } 

   public void setArchiveLocation(String loc){
      archiveLocation = loc;
   }

   public void setFileName(String file){
      fileName = file;
   }

   public void setFileType(String type){
      fileType  = type;
   }

   public void setLoadGroupUID(int id){
      loadGroupUID = id;
   }

   public void setSourceFeed(String feed){
      sourceFeed = feed;
   }

   public void setSourceSystem(String sys){
      sourceSystem = sys;
   }

   public void setDateArchived(java.sql.Timestamp date){
      dateArchived = date;
   }

   public void setDateDeleted(java.sql.Timestamp date){
      dateDeleted = date;
   }

   /**
    * The long is milliseconds since the epoch, as the Timestamp constructor takes it; unlike
    * resetEndDate, this overwrites any earlier value.
    */
   public void setEndDate(long time){
      java.sql.Timestamp eTime = new java.sql.Timestamp(time);
      endDate = eTime;
   }

   public void setStartDate(long time){
      java.sql.Timestamp sTime = new java.sql.Timestamp(time);
      startDate = sTime;
   }

   public void setStartDate(java.sql.Timestamp date){
      startDate = date;
   }

   public void setEndDate(java.sql.Timestamp date){
      endDate = date;
   }

   /**
    * The date must be in yyyy-mm-dd form. The appended time completes the format Timestamp.valueOf
    * expects, so the result is midnight of that day; any other shape throws
    * IllegalArgumentException.
    */
   public void setStartDate(String date){
      String dt = new StringBuffer().append(date)
         .append(" 00:00:00.000000").toString();
      startDate = java.sql.Timestamp.valueOf(dt);
   }

   public void setEndDate(String date){
      String dt = new StringBuffer().append(date)
         .append(" 00:00:00.000000").toString();
      endDate = java.sql.Timestamp.valueOf(dt);
   }

   /**
    * Moves the end only to a later time. Example: with the end at 5000 ms, a call with 3000 leaves
    * it and a call with 8000 sets it to 8000; when the end is null, the first call takes the
    * value.
    */
   public void resetEndDate(long time){
      java.sql.Timestamp eTime = new java.sql.Timestamp(time);
      if (endDate == null){
         endDate = eTime;
      }
      else{
         if (endDate.compareTo(eTime) < 0)
            endDate = eTime;
      }
   }

   /**
    * Keeps the earliest start, mirroring resetEndDate: with the start at 5000 ms, a call with 3000
    * moves it to 3000 and a call with 8000 leaves it.
    */
   public void resetStartDate(long time){
      java.sql.Timestamp sTime = new java.sql.Timestamp(time);
      if (startDate == null){
         startDate = sTime;
      }
      else{
         if (startDate.compareTo(sTime) > 0)
            startDate = sTime;
      }
   }

   public void resetStartDate(java.sql.Timestamp date){
      if (startDate == null){
         startDate = date;
      }
      else{
         if (startDate.compareTo(date) > 0)
            startDate = date;
      }
   }

   public void resetEndDate(java.sql.Timestamp date){
      if (endDate == null){
         endDate = date;
      }
      else{
         if (endDate.compareTo(date) < 0)
            endDate = date;
      }
   }

   /**
    * Parses yyyy-mm-dd as setStartDate does, then applies the earliest-wins rule; a badly formed
    * string throws before the field is touched.
    */
   public void resetStartDate(String date){
      String dt = new StringBuffer().append(date)
         .append(" 00:00:00.000000").toString();
      java.sql.Timestamp ts1 = java.sql.Timestamp.valueOf(dt);
      if (startDate == null){
         startDate = ts1;
      }
      else{
         if (startDate.compareTo(ts1) > 0)
            startDate = ts1;
      }
   }

   /**
    * Parses like setEndDate and keeps the later of the stored end and midnight of the given day.
    */
   public void resetEndDate(String date){
      String dt = new StringBuffer().append(date)
         .append(" 00:00:00.000000").toString();
      java.sql.Timestamp ts1 = java.sql.Timestamp.valueOf(dt);
      if (endDate == null){
         endDate = ts1;
      }
      else{
         if (endDate.compareTo(ts1) < 0)
            endDate = ts1;
      }
   }

   public java.sql.Timestamp getStartDate(){
      return startDate;
   }

   public java.sql.Timestamp getEndDate(){
      return endDate;
   }

   public int getLoadTrackingUID(){
      return loadTrackingUID;
   }

   public int getLoadGroupUID(){
      return loadGroupUID;
   }
   
   /**
    * Deletes by the loadId argument, not by this object's own ID, and does not commit, so the
    * delete takes effect with the connection's next commit or under auto-commit.
    */
   public void deleteLoadTrackingUID(CimsDB db, int loadId)
      throws SQLException {

      // Delete row.
      String preparedDeleteSQL = new StringBuffer()
         .append("DELETE From ")
         .append(db.getLopts().getDBPrefix())		
         .append("CIMSLoadTracking")
         .append(" Where LoadTrackingUID = ?")
         .toString();

      PreparedStatement pstmt = db.getConnection().prepareStatement(preparedDeleteSQL);
      pstmt.setInt(1, loadId);
      try {
          pstmt.executeUpdate();
      } finally {
          pstmt.close();
      }
   }   

   /**
    * The stored NextLoadTrackingUID is the ID to hand out now. A stored 5 gives this row 5 and
    * writes 6 back; a stored 0 is treated as 1 and writes 2. The config row must exist, because
    * without it the string stays null and parsing it throws NumberFormatException.
    */
   public void getNextLoadTrackingUID(CimsDB db)
      throws SQLException {

      int nextLoadId = 0;
      String nextLoadIdString = null;
      
      // Retrieve next available ID from CIMSConfigOptions table.
      String preparedSelectSQL = new StringBuffer()
         .append("Select * From ")
         .append(db.getLopts().getDBPrefix())		
         .append("CIMSConfigOptions Where PropertyName = 'NextLoadTrackingUID'")
         .toString();
      
      PreparedStatement pstmt = db.getConnection().prepareStatement(preparedSelectSQL);
      ResultSet rs = pstmt.executeQuery();
      if (rs.next()) {
         nextLoadIdString = rs.getString("PropertyValue");
      }
      pstmt.close();
		
      nextLoadId = new Integer(nextLoadIdString);
      if (nextLoadId == 0) {
         nextLoadId = 1;
      }
		
      rs.close();
      pstmt.close();
		
      // Update for next time.
      String preparedUpdateSQL = new StringBuffer()
         .append("UPDATE ")
         .append(db.getLopts().getDBPrefix())		
         .append("CIMSConfigOptions")
         .append(" SET PropertyValue = ?")
         .append(" Where PropertyName = ?")
         .toString();

      pstmt = db.getConnection().prepareStatement(preparedUpdateSQL);
      // The incremented counter is written before the insert, so the next call reads a fresh
      // number.
      int nextId = nextLoadId + 1;
      pstmt.setString(1, new Integer(nextId).toString());
      pstmt.setString(2, "NextLoadTrackingUID");
      try {
          pstmt.executeUpdate();
      } finally {
          pstmt.close();
      }
      
      // Insert row.
      String preparedInsertSQL = new StringBuffer()
         .append("INSERT INTO ")
         .append(db.getLopts().getDBPrefix())		
         .append("CIMSLoadTracking  ")
         .append(" (LoadTrackingUID, FileType, FileName,")
         .append(" DateLoaded, DateDeleted, TotalRecsLoaded,")
         .append(" StartDate, EndDate, SourceSystem, SourceFeed,")
         .append(" DateArchived, ArchiveLocation, LoadGroupUID)")
         .append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
         .toString();
      
      // Parameter positions must follow the column list order above.
      pstmt = db.getConnection().prepareStatement(preparedInsertSQL);
      pstmt.setInt(1, nextLoadId);
      pstmt.setString(2, fileType);
      pstmt.setString(3, fileName);
      pstmt.setTimestamp(4, dateLoaded);
      pstmt.setTimestamp(5, dateDeleted);
      pstmt.setInt(6, totalRecsLoaded);
      pstmt.setTimestamp(7, startDate);
      pstmt.setTimestamp(8, endDate);
      pstmt.setString(9, sourceSystem);
      pstmt.setString(10, sourceFeed);
      pstmt.setTimestamp(11, dateArchived);
      pstmt.setString(12, archiveLocation);
      pstmt.setInt(13, loadGroupUID);
      try {
          pstmt.executeUpdate();
      } finally {
          pstmt.close();
      }
      
      // Commits the counter update and the insert together, along with any other pending work on
      // the shared connection; the ID is then kept so update can find the row.
      db.getConnection().commit();
      
      setLoadTrackingUID(nextLoadId);
   }   

   /**
    * LastLoadGroupUID holds the last number used, so it is incremented before use: a stored 5
    * gives group 6 and writes 6, and a stored 0 gives 1. The config row must exist here too.
    * Nothing is committed, so the new counter value is saved with the caller's next commit.
    */
   public void getNextLoadGroupUID(CimsDB db)
      throws SQLException {

      int nextGroupId = 0;
      String nextGroupIdString = null;
      
      // Retrieve last used group ID from CIMSConfigOptions table.
      String preparedSelectSQL = new StringBuffer()
         .append("Select * From ")
         .append(db.getLopts().getDBPrefix())		
         .append("CIMSConfigOptions Where PropertyName = 'LastLoadGroupUID'")
         .toString();
      
      PreparedStatement pstmt = db.getConnection().prepareStatement(preparedSelectSQL);
      ResultSet rs = pstmt.executeQuery();
      if (rs.next()) {
         nextGroupIdString = rs.getString("PropertyValue");
      }
      pstmt.close();
		
      nextGroupId = new Integer(nextGroupIdString);
      if (nextGroupId == 0) {
         nextGroupId = 1;
      }
      else {
         nextGroupId++;
      }
		
      rs.close();
      pstmt.close();
		
      // Store the new group ID as the last used one.
      String preparedUpdateSQL = new StringBuffer()
         .append("UPDATE ")
         .append(db.getLopts().getDBPrefix())		
         .append("CIMSConfigOptions")
         .append(" SET PropertyValue = ?")
         .append(" Where PropertyName = ?")
         .toString();

      pstmt = db.getConnection().prepareStatement(preparedUpdateSQL);
      pstmt.setString(1, new Integer(nextGroupId).toString());
      pstmt.setString(2, "LastLoadGroupUID");
      try {
          pstmt.executeUpdate();
      } finally {
          pstmt.close();
      }
      
      setLoadGroupUID(nextGroupId);
   }   
	
   /**
    * Writes every field back to the row matching loadTrackingUID, so that ID must already be set;
    * with no match, nothing changes. A null fileType or sourceFeed is replaced with UNKNOWN in the
    * object itself before binding. Nothing is committed here.
    */
   public void update(CimsDB db) 
      throws SQLException {
		
      String preparedUpdateSQL = new StringBuffer()
         .append("UPDATE ")
         .append(db.getLopts().getDBPrefix())		
         .append("CIMSLoadTracking")
         .append(" SET FileType = ?, FileName = ?")
         .append(", DateLoaded = ?, DateDeleted = ?, TotalRecsLoaded = ?")
         .append(", StartDate = ? ,EndDate = ?, SourceSystem = ?, SourceFeed = ?")
         .append(", DateArchived = ?, ArchiveLocation = ?, LoadGroupUID = ?")
         .append(" WHERE LoadTrackingUID = ?")
         .toString();
		
      if (fileType == null)
         fileType = "UNKNOWN";

      if (sourceFeed == null)
         sourceFeed = "UNKNOWN";

      PreparedStatement pstmt = db.getConnection().prepareStatement(preparedUpdateSQL);
      pstmt.setString(1, fileType);
      pstmt.setString(2, fileName);
      pstmt.setTimestamp(3, dateLoaded);
      pstmt.setTimestamp(4, dateDeleted);
      pstmt.setInt(5, totalRecsLoaded);
      pstmt.setTimestamp(6, startDate);
      pstmt.setTimestamp(7, endDate);
      pstmt.setString(8, sourceSystem);
      pstmt.setString(9, sourceFeed);
      pstmt.setTimestamp(10, dateArchived);
      pstmt.setString(11, archiveLocation);
      pstmt.setInt(12, loadGroupUID);
      pstmt.setInt(13, loadTrackingUID);
      try {
          pstmt.executeUpdate();
      } finally {
          pstmt.close();
      }
   }
}
