package cims.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 DetailIdentTable holds one row of the CIMSDetailIdent table: an identifier value of a detail line.
 **/
public class DetailIdentTable {

    private int detailIdentLoadId;
    private int detailIdentUID;
    private int detailIdentLine;
    private int detailIdentNumber;
    private String detailIdentValue;

    public void setLoadTracking(int ltid) {detailIdentLoadId = ltid;}
    public void setDetailIdentUID(int uid) {detailIdentUID = uid;}
    public void setDetailIdentLine(int line) {detailIdentLine = line;}
    public void setDetailIdentNumber(int number) {detailIdentNumber = number;}
    public void setDetailIdentValue(String value) {detailIdentValue = value;}

    /*
     * addDetailIdent adds a row with a PreparedStatement that the caller has prepared with the
     * columns LoadTrackingUID, DetailUID, DetailLine, IdentNumber, IdentValue, as
     * DetailTable.addDetail does.
     */
    public void addDetailIdent(PreparedStatement pstmt, boolean bulkLoad) throws SQLException {
        pstmt.setInt(1, detailIdentLoadId);
        pstmt.setInt(2, detailIdentUID);
        pstmt.setInt(3, detailIdentLine);
        pstmt.setInt(4, detailIdentNumber);
        pstmt.setString(5, detailIdentValue);
        if (bulkLoad) {
            pstmt.addBatch();
        } else {
            pstmt.executeUpdate();
        }
    }
}
