package cims.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 ConfigOptionsTable reads one property of the CIMSConfigOptions table.
 **/
public class ConfigOptionsTable
{
   private String propertyValue;

   public String getPropertyValue() { return propertyValue; }

   /**
    * Loads the value of the named property; false when there is no such row.
    */
   public boolean findProperty(CimsDB db, String name)
      throws SQLException {

      String preparedSelectSQL = new StringBuffer()
         .append("Select PropertyValue From ")
         .append(db.getLopts().getDBPrefix())
         .append("CIMSConfigOptions Where PropertyName = ?")
         .toString();

      PreparedStatement pstmt = db.getConnection().prepareStatement(preparedSelectSQL);
      pstmt.setString(1, name);
      ResultSet rs = pstmt.executeQuery();
      boolean found = rs.next();
      if (found)
         propertyValue = rs.getString("PropertyValue");
      rs.close();
      pstmt.close();
      return found;
   }
}
