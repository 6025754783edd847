/*
 * Parses one comma-separated CSR or CSR+ line in the constructor, checking dates, times and the
 * identifier and resource counts against the field count, and keeps the values for the getters.
 * The account code, conversion input and shift code can be changed afterwards. buildCSRPlus writes
 * the record back as a CSR+ line from the current values. Any malformed field ends in a
 * CSRException carrying the whole line.
 */
package cims.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One CSR record, or one CSR+ record (a CSR record behind "CSR+" and its quoted account code):
 *
 * RecordId,StartDate,EndDate,StartTime,EndTime,ShiftCode,AuditCode,SystemId,WorkId,Aggregate,
 * N,Name1,"Value1",...,NameN,"ValueN",M,Rate1,Value1,...,RateM,ValueM
 *
 * Dates are yyyymmdd, times hh:mm:ss or hhmmss.
 */
public class CSRRecord
{
    private String record;
    private String recordId;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private int shiftCode;
    private String auditCode;
    private String systemId;
    private String workId;
    private int aggregate;
    /**
     * Stays empty for a plain CSR record, and buildCSRPlus then writes an empty quoted account
     * code.
     */
    private String accountCode = "";
    private String accountConversionInput = "";
    private CSRIdentifiers identifiers = new CSRIdentifiers();
    private CSRResources resources = new CSRResources();

    public CSRRecord(String line) throws CSRException
    {
        record = line;
        List<String> fields = split(line);
        int f = 0;
        // CSR+ is matched exactly, so csr+ is read as a record id. An empty line splits into one
        // empty field and fails the field count check below.
        if (fields.get(0).equals("CSR+"))
        {
            if (fields.size() < 2)
                throw new CSRException("Invalid CSR+ Record: " + line);
            accountCode = fields.get(1);
            accountConversionInput = accountCode;
            f = 2;
        }
        // Eleven fields are needed from the record id through the identifier count; for CSR+ the
        // two leading fields raise this to 13.
        if (fields.size() < f + 11)
            throw new CSRException("Invalid CSR Record, Too Few Fields: " + line);
        try
        {
            recordId = fields.get(f++);
            startDate = date(fields.get(f++));
            endDate = date(fields.get(f++));
            startTime = time(fields.get(f++));
            endTime = time(fields.get(f++));
            shiftCode = number(fields.get(f++));
            auditCode = fields.get(f++);
            systemId = fields.get(f++);
            workId = fields.get(f++);
            aggregate = number(fields.get(f++));
            // The identifier count is parsed without the empty-as-zero rule, so an empty count is
            // a number error.
            int idents = Integer.parseInt(fields.get(f++));
            // The identifier pairs plus the resource count must still fit: with 2 identifiers
            // starting at position 13, at least 18 fields are needed.
            if (idents < 0 || fields.size() < f + 2 * idents + 1)
                throw new CSRException("Invalid CSR Record, Identifier Count: " + line);
            for (int i = 0; i < idents; i++, f += 2)
                identifiers.addEntry(fields.get(f), fields.get(f + 1));
            int resourceCount = Integer.parseInt(fields.get(f++));
            // The resource pairs must end the line exactly, so a trailing comma, which adds an
            // empty field, is rejected. For example, 1,CPU,1 after the identifiers leaves f + 2
            // fields.
            if (resourceCount < 0 || fields.size() != f + 2 * resourceCount)
                throw new CSRException("Invalid CSR Record, Resource Count: " + line);
            for (int i = 0; i < resourceCount; i++, f += 2)
                resources.addEntry(fields.get(f), Double.parseDouble(fields.get(f + 1)));
        }
        catch (NumberFormatException e)
        {
            // Number, date and time errors all become a CSRException with the line appended.
            throw new CSRException("Invalid CSR Record, " + e.getMessage() + ": " + line);
        }
    }

    /**
     * Splits on commas outside double quotes; the quotes around a value are dropped, and a value
     * without quotes is trimmed.
     */
    private static List<String> split(String line)
    {
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean hadQuotes = false;
        // Runs one step past the end and reads a comma there, so the last field is flushed like
        // the others.
        for (int i = 0; i <= line.length(); i++)
        {
            char c = i < line.length() ? line.charAt(i) : ',';
            // Quote characters toggle the quoted state and are never kept, so "a,b" gives one
            // field a,b, and a doubled quote inside a value simply vanishes.
            if (c == '"')
            {
                quoted = !quoted;
                hadQuotes = true;
            }
            else if (c == ',' && !quoted)
            {
                // A field that had quotes is not trimmed, so spaces outside the quotes stay: a
                // space before "u1" gives a value with a leading space.
                fields.add(hadQuotes ? field.toString() : field.toString().trim());
                field.setLength(0);
                hadQuotes = false;
            }
            else
                field.append(c);
        }
        return fields;
    }

    private static String date(String value)
    {
        if (!value.matches("\\d{8}"))
            throw new NumberFormatException("Invalid Date " + value);
        return value;
    }

    private static String time(String value)
    {
        // hhmmss is rewritten with colons, so 070000 becomes 07:00:00; the digits are not
        // range-checked.
        if (value.matches("\\d{6}"))
            return value.substring(0, 2) + ":" + value.substring(2, 4) + ":" + value.substring(4, 6);
        if (!value.matches("\\d\\d:\\d\\d:\\d\\d"))
            throw new NumberFormatException("Invalid Time " + value);
        return value;
    }

    private static int number(String value)
    {
        // An empty shift code or aggregate reads as 0.
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    public String getRecord() { return record; }
    public String getRecordId() { return recordId; }
    public String getCompactedStartDate() { return startDate; }
    public String getCompactedEndDate() { return endDate; }
    /**
     * Gives the stored yyyymmdd date in dashed form: 20261201 becomes 2026-12-01.
     */
    public String getStartDate() { return dashed(startDate); }
    public String getEndDate() { return dashed(endDate); }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    /**
     * The start time as hhmm.
     */
    public String getCompatedStartTime() { return startTime.substring(0, 2) + startTime.substring(3, 5); }
    public int getShiftCode() { return shiftCode; }
    public void setShiftCode(int code) { shiftCode = code; }
    public String getAuditCode() { return auditCode; }
    public String getSystemId() { return systemId; }
    public String getWorkId() { return workId; }
    public int getAggregate() { return aggregate; }
    public String getAccountCode() { return accountCode; }
    public void setAccountCode(String code) { accountCode = code; }
    public String getAccountConversionInput() { return accountConversionInput; }
    public void setAccountConversionInput(String input) { accountConversionInput = input; }
    public CSRIdentifiers getIdentifiers() { return identifiers; }
    public int getNumberOfIdents() { return identifiers.size(); }
    public CSRResources getResources() { return resources; }
    public int getNumberOfResources() { return resources.size(); }

    private static String dashed(String date)
    {
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /**
     * The record as it stands now, behind CSR+ and its account code.
     */
    public String buildCSRPlus()
    {
        // Dates go out in the stored yyyymmdd form and times in hh:mm:ss, so an hhmmss input is
        // written with colons. Identifier names go out bare and their values inside quotes.
        StringBuilder out = new StringBuilder("CSR+,\"").append(accountCode).append("\",");
        out.append(recordId).append(',').append(startDate).append(',').append(endDate).append(',');
        out.append(startTime).append(',').append(endTime).append(',').append(shiftCode).append(',');
        out.append(auditCode).append(',').append(systemId).append(',').append(workId).append(',');
        out.append(aggregate).append(',').append(identifiers.size());
        for (int i = 0; i < identifiers.size(); i++)
            out.append(',').append(identifiers.getEntry(i).getName())
               .append(",\"").append(identifiers.getEntry(i).getValue()).append('"');
        out.append(',').append(resources.size());
        // Each value passes through Double.toString and a BigDecimal without trailing zeros, in
        // plain notation, so 12.5 stays 12.5, 1.0 becomes 1 and 1.0E-4 becomes 0.0001.
        for (int i = 0; i < resources.size(); i++)
            out.append(',').append(resources.getEntry(i).getName()).append(',')
               .append(new BigDecimal(Double.toString(resources.getEntry(i).getValue()))
                       .stripTrailingZeros().toPlainString());
        return out.toString();
    }
}
