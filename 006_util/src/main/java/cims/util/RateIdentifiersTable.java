package cims.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 RateIdentifiersTable provides helper functions to store
 rate identifiers in the database
 **/

public class RateIdentifiersTable
{
   private String rateCode;
   private int identNumber;

   /**
    * Holds one (RateCode, IdentNumber) pair to insert.
    */
   public RateIdentifiersTable(String rate, int num){
      rateCode = rate;
      identNumber = num;
   }

   /**
    * Inserting a pair that already exists is not treated as an error. The duplicate-key failure is
    * swallowed for the three listed database types, and every other failure is rethrown.
    */
   public void insertRateIdentifiers(CimsDB db) 
      throws SQLException {
      PreparedStatement pstmt = null;
      // Insert row.  
      String preparedInsertSQL = new StringBuffer()
         .append("INSERT INTO ")
         .append(db.getLopts().getDBPrefix())		
         .append("CIMSRateIdentifiers ")
         .append(" (RateCode, IdentNumber)")
         .append(" VALUES (?, ?)")
         .toString();

      try {

         pstmt = db.getConnection().prepareStatement(preparedInsertSQL);

         pstmt.setString(1, rateCode);
         pstmt.setInt(2, identNumber);
         pstmt.executeUpdate();
         pstmt.close();
      } catch (SQLException sql){

         // Duplicate entries will result in error and duplicate row will not 
         // be inserted into the database.  Insert fails if row already exists.

         // Duplicate rows are not permitted.  


         int dbErrorCode = sql.getErrorCode();

         // The statement is closed before deciding whether to rethrow, so it is released on both
         // paths.
         if (pstmt != null) {
            pstmt.close();
         }

         //Compatible for DB2, SQL SERVER, ORACLE

         if (db.getLopts().getDBType().equalsIgnoreCase("DB2")) {
            if (dbErrorCode != -803){
               throw sql;
            }

         } else if (db.getLopts().getDBType().equalsIgnoreCase("SQL Server")) {
            if (dbErrorCode != 2627){
               throw sql;
            }

         } else if (db.getLopts().getDBType().equalsIgnoreCase("Oracle")) {
            if (dbErrorCode != 1){
               throw sql;
            }
         } else { 
            throw sql; 
         }
      }

   }

}
