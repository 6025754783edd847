/*
 * Reads the fields of one record as strings, dates, times or numbers. There are two ways to read:
 * in sequence through a StringTokenizer, or by fixed start and length within the stored record.
 * Every sequential reader goes through NextToken. NextToken rejoins quoted values, consumes the
 * delimiter after each field, and returns " " for an empty field. The typed readers turn that " ",
 * or the end of the record, into null, zero or a default. Positional reads do not move the
 * sequential position.
 */
package cims.util;

import java.math.BigDecimal;
import java.util.StringTokenizer;

public class FieldTokenizer
{
    StringTokenizer tok;
    String delim;
    String Record;
    /**
     * Defaults to true because the three-argument constructor always asks StringTokenizer to
     * return delimiters.
     */
    boolean retDelim = true;

    public FieldTokenizer(String tokenDelimeter, String record, String delim)
    {
        // Delimiters come back as tokens so that NextToken can spot two delimiters in a row. An
        // empty field is only recognised when a returned token equals the delim string.
        tok = new StringTokenizer(record, tokenDelimeter, true);
        this.delim = delim;
        Record = record;
    }

    public FieldTokenizer(String tokenDelimeter, String record, String delim, boolean retDelim)
    {
        // With retDelim false, StringTokenizer merges runs of delimiters, so empty fields are
        // skipped rather than reported as " ".
        tok = new StringTokenizer(record, tokenDelimeter, retDelim);
        this.retDelim = retDelim;
        this.delim = delim;
        Record = record;
    }

    public String getNextString() throws FieldTokenizerException
    {
        return NextToken();
    }
    public String getNextString(int start, int len) throws FieldTokenizerException
    {
        // Throws StringIndexOutOfBoundsException when start+len runs past the end of the record.
        return Record.substring(start,start+len);
    }

    public String getNextDate() throws FieldTokenizerException
    {
        String date = NextToken();
        // Expects eight digits yyyymmdd, which become yyyy-mm-dd. A blank or absent field gives
        // null, and a token shorter than eight characters throws StringIndexOutOfBoundsException.
        if(date == null || date.equalsIgnoreCase(" "))
        {
            return null;
        } else
	     return date.substring(0,4) + "-" + date.substring(4,6) + "-" + date.substring(6,8);
    }

    public String getNextDate(int start, int len) throws FieldTokenizerException
    {
        String date = Record.substring(start,start+len);
        if(date == null)
        {
            return null;
        } else
	    return date.substring(0,4) + "-" + date.substring(4,6) + "-" + date.substring(6,8);
    }

    public String getNextDateTime(int start, int len) throws FieldTokenizerException
    {
        // The date is taken from the first eight characters, and the time always from the six
        // characters at start+8, whatever len is.
        String date = Record.substring(start,start+len);
        if(date == null || date.equalsIgnoreCase(" "))
        {
            return null;
        } else
	     return date.substring(0,4) + "-" + date.substring(4,6) + "-" +
		date.substring(6,8) + " " + getNextTime(start+8, 6);
    }

    public String getNextTime(int start, int len) throws FieldTokenizerException
    {
        String time = Record.substring(start,start+len);
        if(time == null)
        {
            return null;
        } else
            if(time.indexOf(":") == -1) {
                // Six characters hhmmss become hh:mm:ss. A value that already contains a colon is
                // returned unchanged.
                return time.substring(0,2) + ":" + time.substring(2,4) + ":" + time.substring(4,6);
            } else {
                return time;
            }
    }

    public String getNextTime() throws FieldTokenizerException
    {
        String time = NextToken();
        if(time == null || time.equalsIgnoreCase(" "))
        {
            return null;
        } else
            if(time.indexOf(":") == -1) {
                return time.substring(0,2) + ":" + time.substring(2,4) + ":" + time.substring(4,6);
            } else {
                return time;
            }
    }

    public int getNextInteger() throws FieldTokenizerException
    {
        // Blank or absent gives 0. A non-numeric token throws the unchecked NumberFormatException.
        String intToken = NextToken();
        if(intToken == null || intToken.equalsIgnoreCase(" "))
        {
            return 0;
        }else
            return Integer.parseInt(intToken);
    }

    public int getNextInteger(int def) throws FieldTokenizerException
    {
        // def is returned only for a blank or absent field; "0" in the record still gives 0.
        String intToken = NextToken();
        if(intToken == null || intToken.equalsIgnoreCase(" "))
        {
            return def;
        }	else
            return Integer.parseInt(intToken);
    }

    public int getNextInteger(int start, int len) throws FieldTokenizerException
    {
	// A blank-padded field is read without its blanks, and an all-blank one as 0.
	String intToken = Record.substring(start,start+len).trim();
	if(intToken.length() == 0)
        {
            return 0;
        } else
            return Integer.parseInt(intToken);
    }
    public float getNextFloat() throws FieldTokenizerException
    {
        String floatToken = NextToken();
        if(floatToken == null || floatToken.equalsIgnoreCase(" "))
        {
            return 0;
        } else
            return Float.parseFloat(floatToken);
    }

    public float getNextFloat(int start, int len) throws FieldTokenizerException
    {

	String floatToken = Record.substring(start,start+len).trim();
        if(floatToken.length() == 0)
        {
            return 0;
        } else
            return Float.parseFloat(floatToken);
    }

    public double getNextDouble() throws FieldTokenizerException
    {
	String doubleToken = NextToken();
	if(doubleToken == null || doubleToken.equalsIgnoreCase(" "))
	{
	    return 0;
	} else {

	    // Accepts a trailing minus sign: "12.50-" is stripped and trimmed to "12.50", then
	    // multiplied by -1 to give -12.5.
	    if (doubleToken.endsWith("-")) {
		String tok = doubleToken.substring(0,doubleToken.length() -1).trim();
		BigDecimal bd = new BigDecimal(tok);
		bd = bd.multiply(new BigDecimal("-1"));
		return bd.doubleValue();
	    } else {
		return Double.parseDouble(doubleToken);
	    }
	}
    }
 
    public double getNextDouble(int start, int len) throws FieldTokenizerException
    {
        String doubleToken = Record.substring(start,start+len).trim();
        if(doubleToken.length() == 0)
        {
            return 0;
        } else
            return Double.parseDouble(doubleToken);
    }

   private String NextToken() throws FieldTokenizerException
    {
	String token;
	String tempToken;
 	String trimToken = null;

	if (tok.hasMoreTokens())
         {
	     token = tok.nextToken();
	     trimToken = token.trim();

	     // A token that opens a quote without closing it swallows the following tokens, trimming
	     // each, until one ends in a quote. With a space delimiter, "a b" in quotes arrives as
	     // three tokens: the quoted a, the space, and b with its closing quote. The space trims to
	     // nothing, giving a single quoted ab. The quotes stay in the result.
	     if (trimToken.startsWith("\"") && !trimToken.endsWith("\"")) {
		 while (tok.hasMoreTokens()) {
		     token = tok.nextToken();
		     tempToken = token.trim();
		     trimToken=trimToken.concat(tempToken);
		     if (trimToken.endsWith("\"")) {
			 break;
		     }
		 }

		 // If the tokens run out before the closing quote, this checked exception is thrown.
		 if (!trimToken.endsWith("\"")) {
		     throw (new FieldTokenizerException("No Ending Quote Found in Value"));
		 }
	     }

	     // After a real field, the delimiter that follows it, when delimiters come back as tokens,
	     // is consumed so the next call starts on the next field. A token that is itself the
	     // delimiter means the field was empty.
	     if(retDelim && !token.equalsIgnoreCase(delim) && tok.hasMoreTokens())
		 {
		     token = tok.nextToken();
		 }
	     else if(token.equalsIgnoreCase(delim))
		 {
		     trimToken = " ";
		 }
        }
        else
        {
            // Null signals that the record is exhausted, as distinct from " " for an empty field.
            trimToken = null;
        }
        return trimToken;
    }

    /**
     * Counts delimiter tokens too, so it can return true when only a trailing delimiter is left;
     * the next read then returns " ".
     */
    public boolean MoreTokens()
    {
        return tok.hasMoreTokens();
    }
}
