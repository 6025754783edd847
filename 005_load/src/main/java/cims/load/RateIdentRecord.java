/*
 * Splits one comma-separated line into a rate code, taken from the first field, followed by any
 * number of identifier fields, kept in their order.
 */
package cims.load;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

import java.util.Vector;

public class RateIdentRecord
{
    private String rateIdentRecord;
    private Vector identifiers;
    private String rateCode;
    public RateIdentRecord ( String record ) {
	rateIdentRecord       = record;
	rateCode              = null;
	identifiers           = new Vector();
    }
    public String getIdent(int i) {
	return ((String) identifiers.get(i));
    }
    public String getRate() {
	return (rateCode );
    }
    public int getNumberOfIdentifiers() 
    {
	return identifiers.size();
    }
    /**
     * An empty or missing first field returns with no identifiers; each call appends to the list,
     * so parsing twice repeats every identifier.
     */
    public void parseRateIdent()
	throws LoadException, FieldTokenizerException {

	String tokenDelimiter = "\t\n\r\f,\0";
	FieldTokenizer Tokens = null;
	String nextToken = null;
	
	Tokens          = new FieldTokenizer( tokenDelimiter, rateIdentRecord, "," );
	rateCode        = Tokens.getNextString();
	if ((rateCode == null) || (rateCode.length() == 0) )
	    return;
	while ((nextToken = Tokens.getNextString()) != null)
	    {
		identifiers.add(new String(nextToken));
	    }
    }
}
