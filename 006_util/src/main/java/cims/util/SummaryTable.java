/*
 * Holds one row of the CIMSSummary table, whose name is prefixed with the database prefix from the
 * connection options, and moves it between memory and the database. Callers fill the fields
 * through the setters first; the date setters turn text into Timestamps as they go. The object can
 * then check for a matching stored row with isSummaryRecOnDb, or write itself out. insertsummary
 * uses a statement of its own per call, while addSummary binds into a statement the caller
 * prepared. Both write paths bind the same 31 values in the same column order, so a change to one
 * must be mirrored in the other.
 */
package cims.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Each field keeps its zero or null initial value until its setter runs, and the setters copy
 * values in without checking them.
 */
public class SummaryTable  {
    
    /**
     * Load tracking id, set through setLoadTracking and bound first as LoadTrackingUID.
     */
    private int            summaryLoadId=0;
    private int            summaryYear=0;
    private int            summaryPeriod=0;
    private String         summaryShift=null;
    private String         summaryAccountCode=null;
    
    /**
     * The four LenLevel values have no getters and are only written out by the two insert paths.
     */
    private int            summaryLenLevel1=0;
    private int            summaryLenLevel2=0;
    private int            summaryLenLevel3=0;
    private int            summaryLenLevel4=0;
    
    private String         summaryRateTable=null;
    /**
     * Has no initializer but still starts as null, the default for object fields, so an unset rate
     * code takes the IS NULL branch in isSummaryRecOnDb.
     */
    private String         summaryRateCode;
    private Timestamp      summaryStartDate=null;
    private Timestamp      summaryEndDate=null;
    
    /**
     * Each flag holds a single character once setSummaryBillFlags has run; the single-flag setters
     * accept any string.
     */
    private String         summaryBillFlag1=null;
    private String         summaryBillFlag2=null;
    private String         summaryBillFlag3=null;
    private String         summaryBillFlag4=null;
    private String         summaryBillFlag5=null;
    private String         summaryBillFlag6=null;
    private String         summaryBillFlag7=null;
    private String         summaryBillFlag8=null;
    private String         summaryBillFlag9=null;
    private String         summaryBillFlag10=null;
    private String         summaryBillFlag11=null;
    
        /**
         * Rate value, break id and run date are written by the inserts but are not compared when
         * looking for an existing row.
         */
        private double         summaryRateValue=0;
        private double         summaryResourceUnits=0;
        private int            summaryBreakId=0;
        private double         summaryMoneyValue=0;
        private Timestamp      summaryUsageStartDate=null;
        private Timestamp      summaryUsageEndDate=null;
        private Timestamp      summaryRunDate=null;
       
    
    public SummaryTable() {
    }
    public Timestamp getSummaryStartDate() {
        return summaryStartDate;
    }
    public Timestamp getSummaryEndDate() {
            return summaryEndDate;
    }
    
    public Timestamp getSummaryRunDate() {
            return summaryRunDate;
    }
    
    public Timestamp getSummaryUsageStartDate() {
            return summaryUsageStartDate;
    }
    
       
    public Timestamp getSummaryUsageEndDate() {
            return summaryUsageEndDate;
    }
    public String getSummaryAccountCode() {
            return summaryAccountCode;
    }
    public String getSummarRateCode() {
            return summaryRateCode;
    }
    public String getSummaryRateTable() {
            return summaryRateTable;
    }
    public String getSummaryShift() {
            return summaryShift;
    }
    public int getSummaryYear() {
            return summaryYear;
    }
    public int getSummaryPeriod() {
            return summaryPeriod;
    }
    public int getSummaryLoadId() {
            return summaryLoadId;
    }
    public double getSummaryRateValue() {
            return summaryRateValue;
    }

    public double getSummaryResourceUnits() {
            return summaryResourceUnits;
    }
    public double getSummaryMoneyValue() {
            return summaryMoneyValue;
    }
    
    /**
     * Looks for a CIMSSummary row with the same account code, shift, rate table, rate code, start
     * and end dates, resource units and usage dates. Year, period, load id, length levels, bill
     * flags, rate value, break id, money value and run date are not compared. The method prepares
     * and closes its own statement on db's connection, and returns true as soon as any row
     * matches.
     */
    public boolean isSummaryRecOnDb(CimsDB db) throws SQLException {
        
        /*
         *  The purpose of this routine is to determine if the summary record
         *  is in the database or not.
         */
        boolean recFound=false;
        // The number of placeholders varies: each nullable field adds one only when set. With
        // every field set there are eight; with shift and rate code null there are six.
        // AccountCode always uses "= ?", so a null account code matches nothing under SQL
        // comparison rules.
        String preparedSelectSQL=new StringBuffer().append("SELECT AccountCode FROM ")
            .append(db.getLopts().getDBPrefix()).append("CIMSSummary WHERE AccountCode = ?")
            .append(" AND ")
            // A value left unset was stored as NULL, which only IS NULL matches.
            .append(" Shift ").append(summaryShift == null ? "IS NULL" : "= ?")
            .append(" AND RateTable ").append(summaryRateTable == null ? "IS NULL" : "= ?")
            .append(" AND RateCode ").append(summaryRateCode == null ? "IS NULL" : "= ?")
            .append(" AND")
            .append(" StartDate ").append(summaryStartDate == null ? "IS NULL" : "= ?")
            .append(" AND EndDate ").append(summaryEndDate == null ? "IS NULL" : "= ?")
            .append(" AND ResourceUnits = ? AND ")
            .append(" UsageStartDate ").append(summaryUsageStartDate == null ? "IS NULL" : "= ?")
            .append(" AND UsageEndDate ").append(summaryUsageEndDate == null ? "IS NULL" : "= ?")
            .toString();

        PreparedStatement pstmt;
        pstmt = db.getConnection().prepareStatement(preparedSelectSQL);
        
        try {
          // Each value bound takes the next parameter.
          int p = 1;
          // Binds in the same order as the SQL text above and skips exactly the fields rendered as
          // IS NULL. For example, with shift and rate code null, account code is 1, rate table 2,
          // start 3, end 4, resource units 5, usage start 6 and usage end 7.
          pstmt.setString(p++,summaryAccountCode);
          if (summaryShift != null) pstmt.setString(p++,summaryShift);
          if (summaryRateTable != null) pstmt.setString(p++,summaryRateTable);
          if (summaryRateCode != null) pstmt.setString(p++,summaryRateCode);
          if (summaryStartDate != null) pstmt.setTimestamp(p++,summaryStartDate);
          if (summaryEndDate != null) pstmt.setTimestamp(p++,summaryEndDate);
          // Resource units are compared by exact equality, so a value that differs from the stored
          // one only in its last binary digit is not found.
          pstmt.setDouble(p++,summaryResourceUnits);
          if (summaryUsageStartDate != null) pstmt.setTimestamp(p++,summaryUsageStartDate);
          if (summaryUsageEndDate != null) pstmt.setTimestamp(p++,summaryUsageEndDate);

          ResultSet rs = pstmt.executeQuery();
          // Only whether a row exists matters, so the first row settles the answer and the
          // remaining rows are not read.
          if ( rs.next()) recFound = true;
          rs.close();
        } finally {
          // Closing in finally releases the statement even when binding or the query throws.
          pstmt.close();
        }
        return recFound;
    
    }
    
    
      
    public void setSummaryResourceUnits(double res) {
        summaryResourceUnits=res;
    }
    public void setSummaryMoneyValue(double val) {
                summaryMoneyValue=val;
    }
    public void setSummaryRateValue(double val) {
            summaryRateValue=val;
    }
    public void setSummaryBreakId(int id) {
            summaryBreakId=id;
    }
    public void setSummaryRateCode(String rate) {
            summaryRateCode=rate;
    }
    
    public void setSummaryRateTable(String table) {
            summaryRateTable=table;
    }
    
    public void setSummaryAccountCode(String account) {
            summaryAccountCode=account;
    }
    
    /**
     * Splits the string by position: character 0 goes to flag 1, and so on up to character 10 into
     * flag 11. Characters past the eleventh are ignored. A shorter string throws
     * StringIndexOutOfBoundsException, but the flags before the failing position have already been
     * assigned by then. A null string throws NullPointerException.
     */
    public void setSummaryBillFlags(String flags) {
            summaryBillFlag1=flags.substring(0,1);
            summaryBillFlag2=flags.substring(1,2);
            summaryBillFlag3=flags.substring(2,3);
            summaryBillFlag4=flags.substring(3,4);
            summaryBillFlag5=flags.substring(4,5);
            summaryBillFlag6=flags.substring(5,6);
            summaryBillFlag7=flags.substring(6,7);
            summaryBillFlag8=flags.substring(7,8);
            summaryBillFlag9=flags.substring(8,9);
            summaryBillFlag10=flags.substring(9,10);
            summaryBillFlag11=flags.substring(10,11);
    }
    
    public void setSummaryBillFlag1(String flg) {
            summaryBillFlag1=flg;
    }
    public void setSummaryBillFlag2(String flg) {
            summaryBillFlag2=flg;
    }
    public void setSummaryBillFlag3(String flg) {
            summaryBillFlag3=flg;
    }
    public void setSummaryBillFlag4(String flg) {
            summaryBillFlag4=flg;
    }
    public void setSummaryBillFlag5(String flg) {
            summaryBillFlag5=flg;
    }
    public void setSummaryBillFlag6(String flg) {
            summaryBillFlag6=flg;
    }
    public void setSummaryBillFlag7(String flg) {
            summaryBillFlag7=flg;
    }
    public void setSummaryBillFlag8(String flg) {
            summaryBillFlag8=flg;
    }
    public void setSummaryBillFlag9(String flg) {
            summaryBillFlag9=flg;
    }
    public void setSummaryBillFlag10(String flg) {
            summaryBillFlag10=flg;
    }
    public void setSummaryBillFlag11(String flg) {
            summaryBillFlag11=flg;
    }
    
    /**
     * Appends midnight to the text, so the input must be a date only, in yyyy-mm-dd form, for
     * Timestamp.valueOf to accept it. Any other form throws IllegalArgumentException. A null input
     * becomes the text "null 00:00:00.000000" and fails the same way.
     */
    public void setSummaryStartDate(String date) {
            String dt;
            dt=new StringBuffer().append(date).append(" 00:00:00.000000").toString();
            summaryStartDate=Timestamp.valueOf(dt);
    }
    
    /**
     * Same midnight conversion and input rules as setSummaryStartDate.
     */
    public void setSummaryEndDate(String date) {
            String dt;
            dt=new StringBuffer().append(date).append(" 00:00:00.000000").toString();
            summaryEndDate=Timestamp.valueOf(dt);
    }
    
     /**
      * Unlike the other date setters, this one adds no time part, so the text must already be a
      * full timestamp with hours, minutes and seconds.
      */
     public void setSummaryRunDate(String date) {
            String dt;
            dt=date;
            summaryRunDate=Timestamp.valueOf(dt);
    }
     
     
     /**
      * Same midnight conversion and input rules as setSummaryStartDate.
      */
     public void setSummaryUsageStartDate(String date) {
            String dt;
            dt=new StringBuffer().append(date).append(" 00:00:00.000000").toString();
            summaryUsageStartDate=Timestamp.valueOf(dt);
    }
     
     public void setSummaryUsageEndDate(String date) {
            String dt;
            dt=new StringBuffer().append(date).append(" 00:00:00.000000").toString();
            summaryUsageEndDate=Timestamp.valueOf(dt);
    }
    
    public void setSummaryShift(String shift) {
            summaryShift=shift;
    }
    
    /**
     * Fills the load id that the inserts write to LoadTrackingUID.
     */
    public void setLoadTracking(int ltid) {
            summaryLoadId=ltid;
    
    }
    
    public void setSummaryPeriod(int per) {  
            summaryPeriod=per;
    
    }
    
    public void setSummaryYear(int year) {
            summaryYear=year;
    
    }
    
    public void setSummaryLenLevel1(int lvl) {
        summaryLenLevel1=lvl;
    }
    public void setSummaryLenLevel2(int lvl) {
        summaryLenLevel2=lvl;
    }
        public void setSummaryLenLevel3(int lvl) {
        summaryLenLevel3=lvl;
    }
            public void setSummaryLenLevel4(int lvl) {
        summaryLenLevel4=lvl;
    }
    /**
     * The caller prepares pstmt with the insert text and column order used in insertsummary, owns
     * it, and closes it; this method never closes it. With bulkLoad set, the row is only queued,
     * and nothing reaches the table until the caller runs executeBatch. Otherwise each call writes
     * its row at once. Reusing one statement this way avoids preparing a new statement for every
     * row.
     */
    public void addSummary(PreparedStatement pstmt, boolean bulkLoad) throws SQLException {

        // bind the row, then either batch it or execute it straight away
            pstmt.setInt(1,summaryLoadId);
            pstmt.setInt(2,summaryYear);
            pstmt.setInt(3,summaryPeriod);
            pstmt.setString(4,summaryShift);
            pstmt.setString(5,summaryAccountCode);
            pstmt.setInt(6,summaryLenLevel1);
            pstmt.setInt(7,summaryLenLevel2);
            pstmt.setInt(8,summaryLenLevel3);
            pstmt.setInt(9,summaryLenLevel4);
            pstmt.setString(10,summaryRateTable);
            pstmt.setString(11,summaryRateCode);
            pstmt.setTimestamp(12,summaryStartDate);
            pstmt.setTimestamp(13,summaryEndDate);
            pstmt.setString(14,summaryBillFlag1);
            pstmt.setString(15,summaryBillFlag2);
            pstmt.setString(16,summaryBillFlag3);
            pstmt.setString(17,summaryBillFlag4);
            pstmt.setString(18,summaryBillFlag5);
            pstmt.setString(19,summaryBillFlag6);
            pstmt.setString(20,summaryBillFlag7);
            pstmt.setString(21,summaryBillFlag8);
            pstmt.setString(22,summaryBillFlag9);
            pstmt.setString(23,summaryBillFlag10);
            pstmt.setString(24,summaryBillFlag11);
            pstmt.setDouble(25,summaryRateValue);
            pstmt.setDouble(26,summaryResourceUnits);
            pstmt.setInt(27,summaryBreakId);
            pstmt.setDouble(28,summaryMoneyValue);
            pstmt.setTimestamp(29,summaryUsageStartDate);
            pstmt.setTimestamp(30,summaryUsageEndDate);
            pstmt.setTimestamp(31,summaryRunDate);
            if (bulkLoad){
                pstmt.addBatch();
            } else {
                pstmt.executeUpdate();
            }
    }
    
    /**
     * Builds the 31-column INSERT, prepares it on db's connection, writes this one row, and closes
     * the statement. Each call prepares afresh, so for many rows addSummary with a shared
     * statement does less work.
     */
    public void insertsummary(CimsDB db) throws SQLException {

        /*
        *   This method is to add the row to the database for a summary row.
         */
        
        String preparedInsertSQL =
                   new StringBuffer().append("INSERT INTO ").append(db.getLopts().getDBPrefix()).append("CIMSSummary ")
                   .append(" (LoadTrackingUID, Year, Period, Shift,")
                   .append(" AccountCode, LenLevel1, LenLevel2, LenLevel3,")
                   .append(" LenLevel4, RateTable, RateCode, StartDate,")
                   .append(" EndDate, BillFlag1, BillFlag2, BillFlag3,")
                   .append(" BillFlag4, BillFlag5, BillFlag6, BillFlag7,")
                   .append(" BillFlag8, BillFlag9, BillFlag10, BillFlag11,")
                   .append(" RateValue, ResourceUnits, BreakId, MoneyValue,")
                   .append(" UsageStartDate, UsageEndDate, RunDate)")
                   .append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ")
                   .append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ")
                   .append("?, ?, ?, ?, ?, ?, ?, ?, ?)")
                   .toString();

        PreparedStatement pstmt;
        pstmt = db.getConnection().prepareStatement(preparedInsertSQL);
        // Positions follow the column list one for one: 1 is LoadTrackingUID, 5 AccountCode, 14 to
        // 24 the eleven bill flags, and 31 RunDate.
        pstmt.setInt(1,summaryLoadId);
        pstmt.setInt(2,summaryYear);
        pstmt.setInt(3,summaryPeriod);
        pstmt.setString(4,summaryShift);
        pstmt.setString(5,summaryAccountCode);
        pstmt.setInt(6,summaryLenLevel1);
        pstmt.setInt(7,summaryLenLevel2);
        pstmt.setInt(8,summaryLenLevel3);
        pstmt.setInt(9,summaryLenLevel4);
        pstmt.setString(10,summaryRateTable);
        pstmt.setString(11,summaryRateCode);
        pstmt.setTimestamp(12,summaryStartDate);
        pstmt.setTimestamp(13,summaryEndDate);
        pstmt.setString(14,summaryBillFlag1);
        pstmt.setString(15,summaryBillFlag2);
        pstmt.setString(16,summaryBillFlag3);
        pstmt.setString(17,summaryBillFlag4);
        pstmt.setString(18,summaryBillFlag5);
        pstmt.setString(19,summaryBillFlag6);
        pstmt.setString(20,summaryBillFlag7);
        pstmt.setString(21,summaryBillFlag8);
        pstmt.setString(22,summaryBillFlag9);
        pstmt.setString(23,summaryBillFlag10);
        pstmt.setString(24,summaryBillFlag11);
        pstmt.setDouble(25,summaryRateValue);
        pstmt.setDouble(26,summaryResourceUnits);
        pstmt.setInt(27,summaryBreakId);
        pstmt.setDouble(28,summaryMoneyValue);
        pstmt.setTimestamp(29,summaryUsageStartDate);
        pstmt.setTimestamp(30,summaryUsageEndDate);
        pstmt.setTimestamp(31,summaryRunDate);
        // The finally block closes the statement whether the update succeeds or throws.
        try {
            pstmt.executeUpdate();
        } finally {
            pstmt.close();
        }
        
    }
    
}
