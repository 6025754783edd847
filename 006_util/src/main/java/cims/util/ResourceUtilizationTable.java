/*
 * Holds one row for the CIMSResourceUtilization table and writes it through JDBC. The setters
 * convert text forms: date and time strings become Timestamps, and a double resource becomes a
 * BigDecimal of scale 5. addResource binds the row into a statement the caller prepared and either
 * queues it in a batch or executes it. insertResource builds, runs and closes its own single
 * insert. Both methods bind the same twelve values in the same order, so a caller's statement for
 * addResource must list its columns as insertResource's SQL does.
 */
package cims.util;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/*
    One row of the CIMSResourceUtilization table.
*/
public class ResourceUtilizationTable
{
    private String detailId;
    private int    detailLoadId;

    private int detailUID             = 0;
    private int detailLine           = 0;
    private String detailAccount      = null;
    private int detailAggregate       = 0;
    private String detailShift        = null;
    private int detailNumofResources;
    private String detailAudit        = null;
    private String detailSystem;
    private String detailRateCode;
    private BigDecimal detailResource;
    private Timestamp detailStartDate;
    private Timestamp detailEndDate;

    public ResourceUtilizationTable()
    {
        detailId                  = null;
        detailStartDate           = null;
        detailEndDate            = null;
        detailLoadId              = 0;
        detailRateCode            = null;
        // Starts at zero rather than null, so a row whose resource was never set binds 0 for
        // ResourceUnits.
        detailResource            = new BigDecimal("0");
    }

    // get the record values minus the 991 data type
    public Timestamp getResourceStartDate() { return detailStartDate; }

    public Timestamp getResourceEndDate()  { return detailEndDate; }

    public int getResourceUID()        { return detailUID;    }

    public int getResourceLine()       { return detailLine;    }

    public String getResourceAccount() { return detailAccount; }

    public int getResourceAggregate()  { return detailAggregate;    }

    public String getResourceShift()   { return detailShift; }

    public String getResourceAudit()   { return detailAudit; }

    public String getResourceId()       { return detailId; }

    public BigDecimal getResourceResource() { return detailResource; }

    public String getResourceRateCode() { return detailRateCode; }

    // set the record values minus the 991 data type
    public void setResourceUID(int uid)          { detailUID = uid;     }

    /**
     * new BigDecimal(double) takes the exact binary value, which setScale then rounds half up to
     * five decimals; for example, 0.1 gives 0.10000 and 2.123456 gives 2.12346.
     */
    public void setResourceResource(double res)   { detailResource = new BigDecimal(res).setScale(5,BigDecimal.ROUND_HALF_UP); }

    public void setResourceRateCode(String rate)  { detailRateCode = rate; }

    public void setResourceId(String id)         { detailId = id; }

    public void setResourceAccount(String account)
    {
        detailAccount = account;
    }

    public void setResourceLine(int line)        { detailLine = line; }

    public void setResourceAggregate(int aggregate)  { detailAggregate = aggregate; }

    /**
     * Joins the two strings with a space, so 1900-01-01 and 08:30:00.00000 become 1900-01-01
     * 08:30:00.00000. Timestamp.valueOf throws IllegalArgumentException for text not in yyyy-mm-dd
     * hh:mm:ss[.f] form, and a null part becomes the text null and fails the same way.
     */
    public void setResourceStartDate( String date, String time )
    {
        String dt = date +" "+time;
        detailStartDate = java.sql.Timestamp.valueOf( dt );
    }

    /**
     * Same joining and parsing as setResourceStartDate, including the IllegalArgumentException on
     * text in any other form.
     */
    public void setResourceEndDate( String date, String time )
    {
        String dt = date +" "+time;
        detailEndDate = java.sql.Timestamp.valueOf( dt );
    }

    public void setResourceShift(String shift)   { detailShift = shift; }

    /**
     * Defaults to 0 from the constructor and is bound as LoadTrackingUID.
     */
    public void setLoadTracking(int ltid)   { detailLoadId = ltid; }

    public void setResourceAudit(String audit)   { detailAudit = audit; }

    // insert the record
    // optional addBatch for bulk-loading multiple rows using a single query execution
    public void addResource(PreparedStatement pstmt, boolean bulkLoad) throws SQLException
    {
        // The parameter indexes follow the column order of insertResource's SQL, with detailId
        // bound to SourceSystem.
        pstmt.setInt( 1, detailLoadId );
        pstmt.setInt( 2, detailUID );
        pstmt.setInt( 3, detailLine );
        pstmt.setString( 4, detailAccount );
        pstmt.setTimestamp( 5, detailStartDate );
        pstmt.setTimestamp( 6, detailEndDate );
        pstmt.setString( 7, detailShift );
        pstmt.setString( 8, detailAudit );
        pstmt.setString( 9, detailId );
        pstmt.setInt( 10,detailAggregate );
        pstmt.setString( 11, detailRateCode );
        pstmt.setBigDecimal( 12, detailResource );

        // With bulkLoad the row is only queued, and the caller must run executeBatch on the
        // statement. In both cases closing the statement is left to the caller.
        if (bulkLoad)
        {
            pstmt.addBatch();
        }
        else
        {
            pstmt.executeUpdate();
        }

    }   //End addResource()

    // insert the record
    public void insertResource( CimsDB db ) throws SQLException
    {
        // The table name is prefixed with the database prefix from db's options and built into the
        // SQL text, while the row values go in as bound parameters.
        String preparedInsertSQL = "INSERT INTO "+db.getLopts().getDBPrefix()+"CIMSResourceUtilization " +
            " (LoadTrackingUID, DetailUID, DetailLine, AccountCode," +
            " StartDate, EndDate, ShiftCode, AuditCode," +
            " SourceSystem, Aggregate, RateCode, ResourceUnits)" +
            " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Prepared before the try, so a failure here propagates with nothing to close. From then
        // on, finally closes the statement even when executeUpdate throws.
        PreparedStatement pstmt = db.getConnection().prepareStatement( preparedInsertSQL );

        try {
            pstmt.setInt( 1, detailLoadId );
            pstmt.setInt( 2, detailUID );
            pstmt.setInt( 3, detailLine );
            pstmt.setString( 4, detailAccount );
            pstmt.setTimestamp( 5, detailStartDate );
            pstmt.setTimestamp( 6, detailEndDate );
            pstmt.setString( 7, detailShift );
            pstmt.setString( 8, detailAudit );
            pstmt.setString( 9, detailId );
            pstmt.setInt( 10,detailAggregate );
            pstmt.setString( 11, detailRateCode );
            pstmt.setBigDecimal( 12, detailResource );

            pstmt.executeUpdate();
        } finally {
            pstmt.close();
        }
    }

}   //End class ResourceUtilizationTable
