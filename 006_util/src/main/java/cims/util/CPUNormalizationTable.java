/*
 * Looks up one CPU normalization factor: the caller sets the system id and work id, then
 * findCPUFactor queries the table under the database prefix and keeps the factor for getFactor.
 */
package cims.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 CPUNormalizationTable reads the CPU factor of a system id and work id from the
 CIMSCPUNormalization table.
 **/
public class CPUNormalizationTable
{
   private String systemId;
   private String workId;
   private double factor;

   public void setSystemId(String id) { systemId = id; }
   public void setWorkId(String id) { workId = id; }
   public double getFactor() { return factor; }

   /**
    * Returns false when no row matches, and the factor then keeps its previous value, 0 on a new
    * object; with several matches only the first row read is used.
    */
   public boolean findCPUFactor(CimsDB db)
      throws SQLException {

      String preparedSelectSQL = new StringBuffer()
         .append("Select Factor From ")
         .append(db.getLopts().getDBPrefix())
         .append("CIMSCPUNormalization Where SystemId = ? and WorkId = ?")
         .toString();

      PreparedStatement pstmt = db.getConnection().prepareStatement(preparedSelectSQL);
      pstmt.setString(1, systemId);
      pstmt.setString(2, workId);
      ResultSet rs = pstmt.executeQuery();
      boolean found = rs.next();
      if (found)
         factor = rs.getDouble("Factor");
      rs.close();
      pstmt.close();
      return found;
   }
}
