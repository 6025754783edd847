/*
 * Holds the fields of one comma separated 991 record. The fields are filled either by
 * parseResource from a text line or through the setters, and buildResourceRecord turns them back
 * into text. The variable tail of the record sits in two parallel vectors, rate codes as Strings
 * and resource values as Doubles. Both must stay the same length and in the same order, because
 * buildResourceRecord and the indexed getters read them by the same index. parseResource appends
 * to these vectors and never clears them, so parsing twice into one object piles up the pairs.
 */
package cims.util;

import java.math.BigDecimal;
import java.util.Vector;

/*
    Holds one 991 resource record, parsed from or built into its comma separated form.
    The record ends with a count of rate code / resource value pairs followed by the pairs.
*/
public class ResourceRecord
{
    private String resourceId;
    private int    resourceLoadId;

    private int resourceUID             = 0;
    private int resourceLine           = 0;
    private String resourceAccount      = null;
    private int resourceAggregate       = 0;
    private String resourceShift        = "";
    private String resourceDOW;
    private int resourceNumofResources;
    private String resourceAudit        = "";
    private String resourceSystem;
    private String resourceStartDate;
    private String resourceEndDate;
    private String resourceStartTime;
    private String resourceEndTime;
    /**
     * Parallel to resourceResources: entry i here is the rate code for value i there.
     */
    private Vector resourceRates;
    private Vector resourceResources;
    private String resourceSys;
    private String resourceWork;

    /**
     * DOW, system and work code start as empty strings, so a built record shows empty fields for
     * them. The id, dates and times start null, and buildResourceRecord appends them as the text
     * null unless they are set.
     */
    public ResourceRecord()
    {
        resourceId                  = null;
        resourceDOW                 = "";
        resourceStartDate           = null;
        resourceEndDate             = null;
        resourceLoadId              = 0;
        resourceStartTime           = null;
        resourceEndTime             = null;
        resourceResources           = new Vector();
        resourceRates               = new Vector();
        resourceSys                 = "";
        resourceWork                = "";
    }

    // get the record values minus the 991 data type
    public int getResourceUID()        { return resourceUID    ; }

    public String getResourceAccount() { return resourceAccount; }

    // strips the surrounding quotes from the account code unless quotes is true
    public String getResourceAccount(boolean quotes)
    {
        // Strips only when both ends carry a quote. A stored value of "ABC", quotes included, with
        // quotes false gives ABC, while an unquoted ABC comes back as is.
        if(!quotes && resourceAccount.startsWith("\"") && resourceAccount.endsWith("\""))
        {
            return resourceAccount.substring(1,(resourceAccount.length()-1));
        }
        return resourceAccount;
    }

    public String getResourceRateCode(int i) { return (String)resourceRates.get(i); }
    public double getResourceResource(int i) { return ((Double)resourceResources.get(i)).doubleValue(); }

    public int getResourceLine()       { return resourceLine;    }
    public int getResourceAggregate()  { return resourceAggregate;    }

    public String getResourceStartDate() { return resourceStartDate; }

    public String getResourceEndDate() { return resourceEndDate; }

    public String getResourceStartTime() { return resourceStartTime; }

    public String getResourceEndTime() { return resourceEndTime; }

    public String getResourceShift()   { return resourceShift; }

    public String getResourceDOW()   { return resourceDOW; }

    public String getResourceAudit()   { return resourceAudit; }

    public String getResourceId()       { return resourceId; }

    public String getResourceSys()       { return resourceSys; }

    public String getResourceWork()       { return resourceWork; }

    /**
     * Counts the values vector only; buildResourceRecord uses this count to index both vectors, so
     * every value needs a rate code at the same index.
     */
    public int getNumberofResources()
    {
        return resourceResources.size();
    }

    // set the record values minus the 991 data type
    public void setResourceUID(int uid)          { resourceUID = uid;     }
    public void setResourceAccount(String account)
    {
        resourceAccount = account;
    }
    /**
     * Vector.add(int, Object) inserts rather than replaces and shifts later entries up; i must lie
     * between 0 and the current size.
     */
    public void setResourceRateCode(int i, String rate)  { resourceRates.add(i,rate); }
    /**
     * The text is parsed into a Double, so non-numeric text throws NumberFormatException here.
     */
    public void setResourceResource(int i, String res)  { resourceResources.add(i, new Double(res)); }
    public void setResourceLine(int line)        { resourceLine = line; }
    public void setResourceAggregate(int aggregate)
    {
        resourceAggregate = aggregate;
    }

    public void setResourceStartDate(String dt)
    {
        resourceStartDate = dt;
    }
    public void setResourceEndDate(String dt)
    {
        resourceEndDate = dt;
    }

    public void setResourceStartTime(String dt)
    {
        resourceStartTime = dt;
    }

    public void setResourceEndTime(String dt)
    {
        resourceEndTime = dt;
    }

    public void setResourceShift(String shift)   { resourceShift = shift; }
    public void setResourceDOW(String day)       { resourceDOW = day; }
    public void setResourceAudit(String audit)   { resourceAudit = audit; }
    public void setResourceId(String id)         { resourceId = id; }
    public void setResourceSys(String sys)       { resourceSys = sys; }
    public void setResourceWork(String work)     { resourceWork = work; }

    // parse a comma separated 991 record into this object
    public void parseResource(String resourceRec) throws FieldTokenizerException
    {
        String tokenDelimiter       = "\t\n\r\f,\0";
        FieldTokenizer Tokens       = null;
        String nextToken            = null;

        try
        {
        Tokens = new FieldTokenizer(tokenDelimiter,resourceRec,",");

        // Grab next token one by one
        nextToken = Tokens.getNextString();

        // A blank line or one with no first field is not an error: the method returns and the
        // object keeps its earlier values.
        if ( nextToken == null || nextToken.length() == 0 ) return;

        // The first field must be the record type 991, compared without regard to case.
        if( ! nextToken.equalsIgnoreCase("991") )
        {
            throw new FieldTokenizerException("Invalid Record");
        }
        resourceId = Tokens.getNextString();

        // This third field decides below how the account field is read; buildResourceRecord always
        // writes 200411 in this position.
        String eyeCatch = Tokens.getNextString();
        resourceUID     = Tokens.getNextInteger();
        resourceLine    = Tokens.getNextInteger();

        resourceAggregate = Tokens.getNextInteger();
        // The field after the aggregate is read and dropped; buildResourceRecord writes an empty
        // field in this position.
        nextToken       = Tokens.getNextString();
        resourceSys     = Tokens.getNextString();
        resourceWork    = Tokens.getNextString();
        resourceStartDate   = Tokens.getNextDate();
        // When the tokenizer yields no start date, 1900-01-01 is used, and a missing end date
        // falls back to the start date. With the default time below, these give the layout
        // 1900-01-01 00:00:00.00000 that Timestamp.valueOf accepts.
        if (resourceStartDate == null )
        {
            resourceStartDate = "1900-01-01";
        }

        resourceEndDate     = Tokens.getNextDate();
        if (resourceEndDate == null )
        {
            resourceEndDate = resourceStartDate;
        }

        resourceStartTime   = Tokens.getNextString();
        if (resourceStartTime == null ) resourceStartTime = "00:00:00.00000";

        resourceEndTime     = Tokens.getNextString();
        if (resourceEndTime == null ) resourceEndTime = resourceStartTime;

        resourceShift       = Tokens.getNextString();
        // The field after the shift is read and dropped; buildResourceRecord writes the day of
        // week in this position.
        nextToken   = Tokens.getNextString();

        if(eyeCatch.equalsIgnoreCase("200411") )
        {
            resourceAccount     = Tokens.getNextString();
        }
        else
        {
            // Records whose third field is not 200411 read the account through the tokenizer's
            // two-argument overload instead.
            resourceAccount     = Tokens.getNextString(181,128);
        }

        resourceAudit     = Tokens.getNextString();
        // The field after the audit code is read and dropped, matching the empty field that
        // buildResourceRecord writes before the count.
        nextToken         = Tokens.getNextString();
        int numResources    = Tokens.getNextInteger();

        // Each pair is a rate code followed by a value. A tail of 2,RC1,1.5,RC2,3 gives rates
        // [RC1, RC2] and values [1.5, 3.0]. The value is read before the null check, and a null
        // rate code ends parsing while keeping the earlier pairs.
        for(int i = 0; i < numResources; i++)
        {
            String rateCode  = Tokens.getNextString();
            double resource  = Tokens.getNextDouble();
            if ( rateCode == null ) return;
            resourceRates.add(new String(rateCode));
            resourceResources.add(new Double(resource));
        }
        }
        catch (NumberFormatException ne)
        {
            // Number parsing failures are rethrown as FieldTokenizerException, whose message is a
            // space followed by the original exception text.
            throw new FieldTokenizerException(" "+ne);
        }

    }

    /**
     * Writes the fields in the positions parseResource reads them. The third field is 200411, so a
     * built record parses through the one-argument account read.
     */
    public String buildResourceRecord()
    {
        StringBuffer record = new StringBuffer();

        record.append("991,");

        record.append(getResourceId());
        record.append(",");
        record.append("200411");
        record.append(",");
        record.append(getResourceUID());
        record.append(",");
        record.append(getResourceLine());
        record.append(",");
        record.append(getResourceAggregate());
        record.append(",");
        record.append(",");
        record.append(getResourceSys());
        record.append(",");
        record.append(getResourceWork());
        record.append(",");
        record.append(getResourceStartDate());
        record.append(",");
        record.append(getResourceEndDate());
        record.append(",");
        record.append(getResourceStartTime());
        record.append(",");
        record.append(getResourceEndTime());
        record.append(",");
        record.append(getResourceShift());
        record.append(",");
        record.append(getResourceDOW());
        record.append(",");

        // The account is wrapped in quotes here. getResourceAccount() returns the stored value
        // unchanged, so an account that already carries quotes gets a second pair.
        record.append("\"");
        record.append(getResourceAccount());
        record.append("\",");
        record.append(getResourceAudit());
        record.append(",,");
        record.append(getNumberofResources());

        for ( int i = 0 ; i < getNumberofResources(); i++)
        {
            record.append(",");
            record.append(getResourceRateCode(i));
            record.append(",");
            // The double goes through Double.toString into a BigDecimal so that small values print
            // without an exponent. For example, 0.00001 is 1.0E-5 from Double but 0.000010 here,
            // while 1.0E-7 still prints with an exponent.
            record.append(new BigDecimal((new Double(getResourceResource(i)).toString())).toString());
        }

        return record.toString();
    }

}
