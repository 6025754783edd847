package cims.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 ConfigTable reads and updates the one row of the CIMSConfig table.
 **/
public class ConfigTable
{
   /**
    * Hands out the process id kept in the row and stores the next one.
    */
   public int getNextProcessUID(CimsDB db)
      throws SQLException {

      String preparedSelectSQL = new StringBuffer()
         .append("Select NextProcessUID From ")
         .append(db.getLopts().getDBPrefix())
         .append("CIMSConfig")
         .toString();

      PreparedStatement pstmt = db.getConnection().prepareStatement(preparedSelectSQL);
      ResultSet rs = pstmt.executeQuery();
      if (!rs.next()) {
         rs.close();
         pstmt.close();
         throw new SQLException("No Row In CIMSConfig");
      }
      int processId = rs.getInt("NextProcessUID");
      rs.close();
      pstmt.close();

      String preparedUpdateSQL = new StringBuffer()
         .append("UPDATE ")
         .append(db.getLopts().getDBPrefix())
         .append("CIMSConfig SET NextProcessUID = ?")
         .toString();

      pstmt = db.getConnection().prepareStatement(preparedUpdateSQL);
      pstmt.setInt(1, processId + 1);
      pstmt.executeUpdate();
      pstmt.close();
      return processId;
   }
}
