/*
 * Converts one 990 detail record between its comma separated text and its fields. parseDetail
 * reads the fields in a fixed order through a FieldTokenizer, then a count and that many pairs of
 * a rate code and a resource amount, which go into two parallel vectors. buildDetailRecord writes
 * the same order back, so a built record parses again, as the round trip test shows. Dates are
 * written compact, and the account code is written inside quotes, which getDetailAccount(false)
 * removes.
 */
package cims.util;

import java.math.BigDecimal;
import java.util.Vector;

/*
    Holds one 990 detail record, parsed from or built into its comma separated form. It mirrors
    the 991 resource record of ResourceRecord, with the accounting start and end dates added
    before the count of rate code / resource value pairs.
*/
public class DetailRecord
{
    private String detailId;
    private int detailUID = 0;
    private int detailLine = 0;
    private String detailAccount = null;
    private int detailAggregate = 0;
    private String detailShift = "";
    private String detailDOW = "";
    private String detailAudit = "";
    private String detailStartDate;
    private String detailEndDate;
    private String detailStartTime;
    private String detailEndTime;
    private String detailAccStartDate;
    private String detailAccEndDate;
    private String detailSys = "";
    private String detailWork = "";
    /**
     * The two vectors are parallel: index i of each forms one rate code and amount pair, so both
     * must grow together at the same index. getNumberofResources counts only detailResources.
     */
    private Vector detailRates = new Vector();
    private Vector detailResources = new Vector();

    public String getDetailId() { return detailId; }
    public int getDetailUID() { return detailUID; }
    public int getDetailLine() { return detailLine; }
    public int getDetailAggregate() { return detailAggregate; }
    public String getDetailAccount() { return detailAccount; }
    public String getDetailShift() { return detailShift; }
    public String getDetailDOW() { return detailDOW; }
    public String getDetailAudit() { return detailAudit; }
    public String getDetailSys() { return detailSys; }
    public String getDetailWork() { return detailWork; }
    public String getDetailStartDate() { return detailStartDate; }
    public String getDetailEndDate() { return detailEndDate; }
    public String getDetailStartTime() { return detailStartTime; }
    public String getDetailEndTime() { return detailEndTime; }
    public String getDetailAccStartDate() { return detailAccStartDate; }
    public String getDetailAccEndDate() { return detailAccEndDate; }
    public String getDetailRateCode(int i) { return (String) detailRates.get(i); }
    /**
     * The stored Double is unboxed; an index outside 0 to count - 1 makes Vector.get throw
     * ArrayIndexOutOfBoundsException.
     */
    public double getDetailResource(int i) { return ((Double) detailResources.get(i)).doubleValue(); }
    public int getNumberofResources() { return detailResources.size(); }

    // strips the surrounding quotes from the account code unless quotes is true
    public String getDetailAccount(boolean quotes)
    {
        // Quotes are stripped only when both ends carry one; a lone leading quote is kept. The
        // account must not be null when quotes is false.
        if (!quotes && detailAccount.startsWith("\"") && detailAccount.endsWith("\""))
            return detailAccount.substring(1, detailAccount.length() - 1);
        return detailAccount;
    }

    public void setDetailId(String id) { detailId = id; }
    public void setDetailUID(int uid) { detailUID = uid; }
    public void setDetailLine(int line) { detailLine = line; }
    public void setDetailAggregate(int aggregate) { detailAggregate = aggregate; }
    public void setDetailAccount(String account) { detailAccount = account; }
    public void setDetailShift(String shift) { detailShift = shift; }
    public void setDetailDOW(String day) { detailDOW = day; }
    public void setDetailAudit(String audit) { detailAudit = audit; }
    public void setDetailSys(String sys) { detailSys = sys; }
    public void setDetailWork(String work) { detailWork = work; }
    public void setDetailStartDate(String dt) { detailStartDate = dt; }
    public void setDetailEndDate(String dt) { detailEndDate = dt; }
    public void setDetailStartTime(String tm) { detailStartTime = tm; }
    public void setDetailEndTime(String tm) { detailEndTime = tm; }
    public void setDetailAccStartDate(String dt) { detailAccStartDate = dt; }
    public void setDetailAccEndDate(String dt) { detailAccEndDate = dt; }
    /**
     * Inserts at index i, as ResourceRecord does.
     */
    public void setDetailRateCode(int i, String rate) { detailRates.add(i, rate); }
    /**
     * The text is converted with new Double, so a non-numeric string throws NumberFormatException.
     * Inserting at i shifts later entries, so i must lie between 0 and the current count.
     */
    public void setDetailResource(int i, String res) { detailResources.add(i, new Double(res)); }

    // parse a comma separated 990 record into this object; dates come back as yyyy-mm-dd
    public void parseDetail(String detailRec) throws FieldTokenizerException
    {
        FieldTokenizer Tokens = new FieldTokenizer("\t\n\r\f,\0", detailRec, ",");
        try
        {
            String nextToken = Tokens.getNextString();
            // The first field must be 990, ignoring case; "991,UNIXPROC" is refused here, as the
            // test checks.
            if (nextToken == null || !nextToken.equalsIgnoreCase("990"))
                throw new FieldTokenizerException("Invalid Detail Record");
            detailId = Tokens.getNextString();
            detailUID = Tokens.getNextInteger();
            detailLine = Tokens.getNextInteger();
            detailAggregate = Tokens.getNextInteger();
            detailSys = Tokens.getNextString();
            detailWork = Tokens.getNextString();
            // The test shows a compact 20261201 read back as 2026-12-01.
            detailStartDate = Tokens.getNextDate();
            detailEndDate = Tokens.getNextDate();
            detailStartTime = Tokens.getNextString();
            detailEndTime = Tokens.getNextString();
            detailShift = Tokens.getNextString();
            detailDOW = Tokens.getNextString();
            detailAccount = Tokens.getNextString();
            detailAudit = Tokens.getNextString();
            detailAccStartDate = Tokens.getNextDate();
            detailAccEndDate = Tokens.getNextDate();
            // The count bounds the loop; a count of 0 adds no pairs.
            int numResources = Tokens.getNextInteger();
            for (int i = 0; i < numResources; i++)
            {
                // Pairs are appended, so parsing into an object that already holds pairs adds to
                // them rather than replacing them.
                detailRates.add(Tokens.getNextString());
                detailResources.add(new Double(Tokens.getNextDouble()));
            }
        }
        catch (NumberFormatException | StringIndexOutOfBoundsException ne)
        {
            // Number and substring errors are turned into the one checked type callers handle,
            // with the original exception text after a space.
            throw new FieldTokenizerException(" " + ne);
        }
    }

    /**
     * Field order must match what parseDetail reads. Dates are written as yyyymmdd.
     */
    public String buildDetailRecord()
    {
        StringBuffer record = new StringBuffer("990,");
        record.append(detailId).append(",");
        record.append(detailUID).append(",");
        record.append(detailLine).append(",");
        record.append(detailAggregate).append(",");
        record.append(detailSys).append(",");
        record.append(detailWork).append(",");
        record.append(compact(detailStartDate)).append(",");
        record.append(compact(detailEndDate)).append(",");
        record.append(detailStartTime).append(",");
        record.append(detailEndTime).append(",");
        record.append(detailShift).append(",");
        record.append(detailDOW).append(",");
        // The account is written inside quotes; getDetailAccount(false) strips them again.
        record.append("\"").append(detailAccount).append("\",");
        record.append(detailAudit).append(",");
        record.append(compact(detailAccStartDate)).append(",");
        record.append(compact(detailAccEndDate)).append(",");
        // The count comes before the pairs because parseDetail reads it as its loop bound.
        record.append(getNumberofResources());
        for (int i = 0; i < getNumberofResources(); i++)
        {
            record.append(",").append(getDetailRateCode(i)).append(",");
            // Passing through BigDecimal writes plain digits where Double.toString would use an
            // exponent, so 1.0E-4 is written as 0.00010; -0.015625 stays unchanged.
            record.append(new BigDecimal(new Double(getDetailResource(i)).toString()).toString());
        }
        return record.toString();
    }

    private static String compact(String date)
    {
        // A null date becomes an empty field; 2026-12-01 becomes 20261201, and an already compact
        // 20261201 passes unchanged.
        return date == null ? "" : date.replace("-", "");
    }
}
