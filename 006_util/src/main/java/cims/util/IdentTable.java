package cims.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * IdentTable - class that maintains the Audit Code Table Information
 * on a CIMS Database
 */
public class IdentTable {

    private int identNumber;
    private String identName;
    private String identDescription;
    private String identActiveFlag;
    private String identReportFlag;


    /**
     * Contructor sets up defaults
     * @param name Name of the Audit Code
     * @param nextNum The Current last number assigned
     */
    public IdentTable(String name, int nextNum) {

	// nextNum is stored unchanged as IdentNumber, so the caller chooses the number. The
	// description defaults to the name, and the flags stay null unless set.
	identNumber = nextNum;
	identName = name;
	identActiveFlag = null;
	identReportFlag = null;
	identDescription = name;

    }


    /**
     * setIdentName
     * @param name New Name to set as a String
     */
    public void setIdentName(String name) {
	identName = name;
    }

    /**
     * setIdentDescription
     * @param desc Audit code description as a String
     */
    public void setIdentDescription(String desc) {
	identDescription = desc;
    }

    /**
     * setIdentActiveFlag
     * @param flag Active flag of 'Y' or 'N'
     */
    public void setIdentActiveFlag(String flag) {
	identActiveFlag = flag;
    }

    /**
     * setIdentReportFlag
     * @param flag Report flag of 'Y' or 'N'
     */
    public void setIdentReportFlag(String flag) {
	identReportFlag = flag;
    }

    /**
     * insertIdent - This method inserts the Audit Code record into the
     * CIMSIdent Table,
     * @param db Database reference
     */
    public void insertIdent(CimsDB db) throws SQLException {

        // The table name takes the prefix from the database options. The column order must match
        // the bind positions below.
        String preparedInsertSQL =
	    "INSERT INTO " + db.getLopts().getDBPrefix() + "CIMSIdent "
                + " (IdentNumber, IdentName, IdentDescription,"
                + " IdentActiveFlag, IdentReportFlag)"
                + " VALUES (?, ?, ?, ?, ?)";

         // A statement is prepared for each insert and closed after its single update.
         PreparedStatement pstmt = (db.getConnection()).prepareStatement(preparedInsertSQL);

                           pstmt.setInt(1,    identNumber);
                           pstmt.setString(2, identName);
                           pstmt.setString(3, identDescription);
                           pstmt.setString(4, identActiveFlag);
                           pstmt.setString(5, identReportFlag);

      	                    try {
      	                        pstmt.executeUpdate();
      	                    } finally {
      	                        pstmt.close();
      	                    }

    }
}
