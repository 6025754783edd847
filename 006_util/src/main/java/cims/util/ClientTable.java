/*
 * Maps a single row of the CIMSClient table, keyed by account code, to fields and back. find
 * selects the row through the connection and table owner prefix that a CimsDB supplies, then
 * copies its columns into the fields. insertClient writes the current fields as a new row, so a
 * row can be loaded, changed through the setters and inserted again. The eight action code columns
 * share one array, whose index is the column number less one.
 */
package cims.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 ClientTable holds one row of the CIMSClient table: the rate table of an account code.
 **/
public class ClientTable
{
   private String accountCode;
   private String rateTable;
   private String altAccountCode;
   /**
    * Index i holds column ActionCode(i+1), so setActionCode1 to setActionCode8 write indexes 0 to
    * 7; entries never set stay null.
    */
   private String[] actionCodes = new String[8];

   public String getRateTable() { return rateTable; }
   public String getAltAccountCode() { return altAccountCode; }
   public String getActionCode1() { return actionCodes[0]; }
   public String getActionCode2() { return actionCodes[1]; }
   public String getActionCode3() { return actionCodes[2]; }
   public String getActionCode4() { return actionCodes[3]; }
   public String getActionCode5() { return actionCodes[4]; }
   public String getActionCode6() { return actionCodes[5]; }
   public String getActionCode7() { return actionCodes[6]; }
   public String getActionCode8() { return actionCodes[7]; }

   public void setAccountCode(String code) { accountCode = code; }
   public void setRateTable(String table) { rateTable = table; }
   public void setAltAccountCode(String code) { altAccountCode = code; }
   public void setActionCode1(String code) { actionCodes[0] = code; }
   public void setActionCode2(String code) { actionCodes[1] = code; }
   public void setActionCode3(String code) { actionCodes[2] = code; }
   public void setActionCode4(String code) { actionCodes[3] = code; }
   public void setActionCode5(String code) { actionCodes[4] = code; }
   public void setActionCode6(String code) { actionCodes[5] = code; }
   public void setActionCode7(String code) { actionCodes[6] = code; }
   public void setActionCode8(String code) { actionCodes[7] = code; }

   /**
    * Loads the row of this account code; false when there is none.
    */
   public boolean find(CimsDB db, String account)
      throws SQLException {

      // The prefix is the owner followed by a dot, or empty, so the table name becomes, for
      // example, owner.CIMSClient or plain CIMSClient.
      String preparedSelectSQL = new StringBuffer()
         .append("Select * From ")
         .append(db.getLopts().getDBPrefix())
         .append("CIMSClient Where AccountCode = ?")
         .toString();

      PreparedStatement pstmt = db.getConnection().prepareStatement(preparedSelectSQL);
      pstmt.setString(1, account);
      ResultSet rs = pstmt.executeQuery();
      // Only the first matching row is read; when none matches, the fields keep whatever values
      // they held before and false is returned.
      boolean found = rs.next();
      if (found) {
         accountCode = rs.getString("AccountCode");
         rateTable = rs.getString("RateTable");
         altAccountCode = rs.getString("AltAccountCode");
         // Columns ActionCode1 through ActionCode8 fill indexes 0 through 7.
         for (int i = 0; i < 8; i++)
            actionCodes[i] = rs.getString("ActionCode" + (i + 1));
      }
      rs.close();
      pstmt.close();
      return found;
   }

   public void insertClient(CimsDB db)
      throws SQLException {

      String preparedInsertSQL = new StringBuffer()
         .append("INSERT INTO ")
         .append(db.getLopts().getDBPrefix())
         .append("CIMSClient (AccountCode, RateTable, AltAccountCode,")
         .append(" ActionCode1, ActionCode2, ActionCode3, ActionCode4,")
         .append(" ActionCode5, ActionCode6, ActionCode7, ActionCode8)")
         .append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
         .toString();

      PreparedStatement pstmt = db.getConnection().prepareStatement(preparedInsertSQL);
      pstmt.setString(1, accountCode);
      pstmt.setString(2, rateTable);
      pstmt.setString(3, altAccountCode);
      // Parameters 1 to 3 take the account, rate table and alternate account, so action code i
      // goes to parameter i + 4, which gives 4 through 11 and matches the eleven placeholders.
      for (int i = 0; i < 8; i++)
         pstmt.setString(i + 4, actionCodes[i]);
      // No commit is issued here, so when the row becomes lasting depends on the commit mode of
      // the connection the caller manages.
      pstmt.executeUpdate();
      pstmt.close();
   }
}
