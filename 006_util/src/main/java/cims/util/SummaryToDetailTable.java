/*
 * Holds one CIMSSummaryToDetail row linking a summary load tracking id to a detail id, with a date
 * range and two conversion values, and writes it to that table under the database prefix. Callers
 * set the fields first. The row is then written either through a statement the caller prepared,
 * with addSummaryDetail, or through a statement of its own, with insertSummaryDetail. Both paths
 * bind the same six values in the same order.
 */
package cims.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class SummaryToDetailTable {
    
    private int summaryDetailLoadId=0;
    private Timestamp summaryDetailStartDate;
    private Timestamp summaryDetailEndDate;
    private int summaryDetailDetailUID=0;
    private String summaryDetailDetailConverted;
    private String summaryDetailSummaryConverted;
    
   public SummaryToDetailTable() {
        summaryDetailStartDate=null;
        summaryDetailEndDate=null;
        summaryDetailDetailConverted=null;
        summaryDetailSummaryConverted=null;
   }
   
   /**
    * Appends midnight to the text, so the input must be a yyyy-mm-dd date for Timestamp.valueOf.
    * Anything else, including null, throws IllegalArgumentException.
    */
   public void setSummaryDetailStartDate(String date) {
        String dt;
        dt=new StringBuffer().append(date).append(" 00:00:00.000000").toString();
        summaryDetailStartDate=Timestamp.valueOf(dt);
   }
   
   /**
    * Same midnight conversion and input rules as setSummaryDetailStartDate.
    */
   public void setSummaryDetailEndDate(String date) {
        String dt;
        dt=new StringBuffer().append(date).append(" 00:00:00.000000").toString();
        summaryDetailEndDate=Timestamp.valueOf(dt);
   }
   
   public void  setSummaryDetailDetailConverted(String con) {
      summaryDetailDetailConverted=con;
   }
   public void  setSummaryDetailSummaryConverted(String con) {
      summaryDetailSummaryConverted=con;
   }
    public void  setSummaryDetailLoadTracking(int ltid) {
      summaryDetailLoadId=ltid;
    }
    public void  setSummaryDetailDetailUID(int ltid) {
      summaryDetailDetailUID=ltid;
    }
    
     /**
      * pstmt must use the six-column order of insertSummaryDetail and stays open for the caller to
      * reuse or close. Each call executes its row immediately, with no batching.
      */
     public void addSummaryDetail(PreparedStatement pstmt, boolean bulkLoad) throws SQLException {
        pstmt.setInt(1,summaryDetailLoadId);
        pstmt.setInt(2,summaryDetailDetailUID);
        pstmt.setTimestamp(3,summaryDetailStartDate);
        pstmt.setTimestamp(4,summaryDetailEndDate);
        pstmt.setString(5,summaryDetailDetailConverted);
        pstmt.setString(6,summaryDetailSummaryConverted);
        pstmt.executeUpdate();

    }
    
    /**
     * Prepares its own insert on db's connection, writes this one row, and closes the statement in
     * finally, even if the update throws.
     */
    public void insertSummaryDetail(CimsDB db) throws SQLException {

        /*
        *   This method is to add the row to the database.
         */
        
String preparedInsertSQL =
                   new StringBuffer().append("INSERT INTO ").append(db.getLopts().getDBPrefix()).append("CIMSSummaryToDetail  ")
                   .append(" (SummaryLoadTrackingUID, DetailUID, StartDate, EndDate,")
                   .append(" DetailConverted, SummaryConverted)")
                   .append(" VALUES (?, ?, ?, ?, ?, ?)")
                   .toString();
        PreparedStatement pstmt;
        pstmt = db.getConnection().prepareStatement(preparedInsertSQL);
        pstmt.setInt(1,summaryDetailLoadId);
        pstmt.setInt(2,summaryDetailDetailUID);
        pstmt.setTimestamp(3,summaryDetailStartDate);
        pstmt.setTimestamp(4,summaryDetailEndDate);
        pstmt.setString(5,summaryDetailDetailConverted);
        pstmt.setString(6,summaryDetailSummaryConverted);
        try {
            pstmt.executeUpdate();
        } finally {
            pstmt.close();
        }
        
    }
 
   
    
}
