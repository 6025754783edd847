/*
 * Finds the accounting period that holds a timestamp and keeps its year, period number, and begin,
 * end and close dates for the getters.
 */
package cims.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 CalendarTable holds one accounting period of the CIMSCalendar table.
 **/
public class CalendarTable
{
   private int year;
   private int period;
   private Timestamp periodBeginDate;
   private Timestamp periodEndDate;
   private Timestamp closeDate;

   public int getYear() { return year; }
   public int getPeriod() { return period; }
   public Timestamp getPeriodBeginDate() { return periodBeginDate; }
   public Timestamp getPeriodEndDate() { return periodEndDate; }
   public Timestamp getCloseDate() { return closeDate; }

   /**
    * Finds the period whose begin and end dates hold the timestamp, both ends included.
    */
   public boolean findPeriod(CimsDB db, Timestamp date)
      throws SQLException {

      // The same timestamp is bound to both bounds, so a date equal to a begin or end date
      // matches. If periods overlap, only the first row returned is taken, in no set order.
      String preparedSelectSQL = new StringBuffer()
         .append("Select * From ")
         .append(db.getLopts().getDBPrefix())
         .append("CIMSCalendar Where PeriodBeginDate <= ?")
         .append(" and PeriodEndDate >= ?")
         .toString();

      PreparedStatement pstmt = db.getConnection().prepareStatement(preparedSelectSQL);
      pstmt.setTimestamp(1, date);
      pstmt.setTimestamp(2, date);
      ResultSet rs = pstmt.executeQuery();
      boolean found = rs.next();
      // When no period matches, the fields keep the values of an earlier find, or zero and null on
      // a new object.
      if (found) {
         year = rs.getInt("Year");
         period = rs.getInt("Period");
         periodBeginDate = rs.getTimestamp("PeriodBeginDate");
         periodEndDate = rs.getTimestamp("PeriodEndDate");
         closeDate = rs.getTimestamp("CloseDate");
      }
      rs.close();
      pstmt.close();
      return found;
   }
}
