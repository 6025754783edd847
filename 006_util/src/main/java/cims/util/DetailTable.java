/*
 * Holds one detail record's values and writes them as a row of the table named by the database
 * prefix plus CIMSDetail. The setters store values as given, except that date setters build
 * Timestamps from text and setDetailResource rounds the amount. A row is written in one of two
 * ways. addDetail binds the values to a statement the caller prepared and owns, then queues or
 * runs it. insertDetail prepares its own statement, runs it once and closes it. Both bind the same
 * fourteen parameters in the same order.
 */
package cims.util;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The DetailTable class maintains the detail level information from the
 * billing log file and login any work files created
 */

public class DetailTable {

    private String detailId;
    private int detailUID;
    private int detailLoadId;
    private int detailLine;
    private String detailAccount;
    private int detailAggregate;
    private String detailShift;
    private int detailNumofResources;
    private String detailAudit;
    private String detailSystem;
    private String detailRateCode;
    private BigDecimal detailResource;

    private Timestamp detailAccStartDate;
    private Timestamp detailAccEndDate;
    private Timestamp detailStartDate;
    private Timestamp detailEndDate;


    /**
     * Constructor Setups Variables
     */
    public DetailTable() {

	detailUID = 0;
	detailLine = 0;
	detailAccount = null;
	detailAggregate = 0;
	detailShift = null;
	detailAudit = null;
	detailId = null;
	detailAccStartDate = null;
	detailAccEndDate = null;
	detailStartDate = null;
	detailEndDate = null;
	detailLoadId = 0;
	detailRateCode = null;
	// Starts at zero, so a record whose resource is never set binds 0 rather than a missing value.
	detailResource = new BigDecimal("0");
    }

    public Timestamp getDetailStartDate() {return detailStartDate;}
    public Timestamp getDetailEndDate() {return detailEndDate;}
    public int getDetailUID() {return detailUID;}
    public int getDetailLine() {return detailLine;}
    public String getDetailAccount() {return detailAccount;}
    public int getDetailAggregate() {return detailAggregate;}
    public String getDetailShift() {return detailShift;}
    public String getDetailAudit() {return detailAudit;}
    public String getDetailId() {return detailId;}
    public Timestamp getDetailAccStartDate() {return detailAccStartDate;};
    public Timestamp getDetailAccEndDate() {return detailAccEndDate;};
    public BigDecimal getDetailResource() {return detailResource;}
    public String getDetailRateCode() {return detailRateCode;};
    public void setDetailUID(int uid) {detailUID = uid;}
    public void setDetailResource(double res) {
      // new BigDecimal(double) keeps the full binary expansion of the double, so setScale(5,
      // HALF_UP) cuts it back to five decimals; for example 0.1 is stored as 0.10000.
      detailResource = (new BigDecimal(res)).setScale(5,BigDecimal.ROUND_HALF_UP);
    }
    public void setDetailRateCode(String rate) {detailRateCode = rate;};
    public void setDetailId(String id) {detailId = id;}
    public void setDetailAccount(String account) {detailAccount = account;}
    public void setDetailLine(int line) {detailLine = line;}
    public void setDetailAggregate(int aggregate) {detailAggregate = aggregate;}
    public void setDetailStartDate(String date, String time) {
	// Timestamp.valueOf needs "yyyy-mm-dd hh:mm:ss[.f...]", so date must be dash-separated and
	// time colon-separated; any other form throws IllegalArgumentException.
	String dt = date + " " + time;
	detailStartDate = Timestamp.valueOf(dt);
    }
    public void setDetailEndDate(String date, String time) {
	String dt = date + " " + time;
	detailEndDate = Timestamp.valueOf(dt);
    }
    public void setDetailAccStartDate(String date) {
	// Accounting dates carry no time of day, so midnight is appended to make text that
	// Timestamp.valueOf accepts.
	String dt = date + " 00:00:00";
	detailAccStartDate = Timestamp.valueOf(dt);
    }
    public void setDetailAccEndDate(String date) {
	String dt = date + " 00:00:00";
	detailAccEndDate = Timestamp.valueOf(dt);
    }

    public void setDetailShift(String shift) {detailShift = shift;}
    public void setLoadTracking(int ltid) {detailLoadId = ltid;}
    public void setDetailAudit(String audit) {detailAudit = audit;}


    /*
     * addDetail adds a records to the CIMSDetail table using a
     * PreparedStatement that has been previously created. This
     * allows records to be added via batches.
     */
    public void addDetail(PreparedStatement pstmt, boolean bulkLoad) throws SQLException {
                           // Parameter positions 1 to 14 follow the column order of insertDetail's
                           // INSERT, so a statement passed in must list its columns in that same
                           // order. The load id in position 1 comes from setLoadTracking.
                           pstmt.setInt(1,    detailLoadId);
                           pstmt.setInt(2,    detailUID);
                           pstmt.setInt(3,    detailLine);
                           pstmt.setString(4, detailAccount);
                           pstmt.setTimestamp(5,   detailStartDate);
                           pstmt.setTimestamp(6,   detailEndDate);
                           pstmt.setString(7, detailShift);
                           pstmt.setString(8, detailAudit);
                           pstmt.setString(9, detailId);
                           pstmt.setInt(10,   detailAggregate);
                           pstmt.setString(11,detailRateCode);
                           pstmt.setBigDecimal(12,detailResource);

                           pstmt.setTimestamp(13,detailAccStartDate);
                           pstmt.setTimestamp(14,detailAccEndDate);
			   // With bulkLoad the row is only queued, and it reaches the database when the caller
			   // runs executeBatch. Otherwise the row is written at once. The statement is left
			   // open in both cases for the caller to reuse and close.
			   if (bulkLoad) {
			       pstmt.addBatch();
			   } else {
			       pstmt.executeUpdate();
			   }

    }

    /*
     * insertDetail inserts an individual detail record into the
     * CIMSDetail table.
     */

    public void insertDetail(CimsDB db) throws SQLException {

        // The table name gets the configured prefix from the connection's options, and values are
        // bound as parameters rather than concatenated into the SQL.
        String preparedInsertSQL =
	    "INSERT INTO " + db.getLopts().getDBPrefix() + "CIMSDetail "
                + " (LoadTrackingUID, DetailUID, DetailLine, AccountCode,"
                + " StartDate, EndDate, ShiftCode, AuditCode,"
                + " SourceSystem, Aggregate, RateCode, ResourceUnits," 
	        + " AccountingStartDate, AccountingEndDate)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

         // A new statement is prepared for each call, which makes this path suited to single rows;
         // addDetail is the path for batches.
         PreparedStatement pstmt = (db.getConnection()).prepareStatement(preparedInsertSQL);

                           pstmt.setInt(1,    detailLoadId);
                           pstmt.setInt(2,    detailUID);
                           pstmt.setInt(3,    detailLine);
                           pstmt.setString(4, detailAccount);
                           pstmt.setTimestamp(5,   detailStartDate);
                           pstmt.setTimestamp(6,   detailEndDate);
                           pstmt.setString(7, detailShift);
                           pstmt.setString(8, detailAudit);
                           pstmt.setString(9, detailId);
                           pstmt.setInt(10,    detailAggregate);
                           pstmt.setString(11,detailRateCode);
                           pstmt.setBigDecimal(12,detailResource);


                           pstmt.setTimestamp(13,detailAccStartDate);
                           pstmt.setTimestamp(14,detailAccEndDate);
			   // The finally block closes the statement even when executeUpdate throws, and the
			   // SQLException still reaches the caller.
			   try {
			       pstmt.executeUpdate();
			   } finally {
			       pstmt.close();
			   }

    }

}
