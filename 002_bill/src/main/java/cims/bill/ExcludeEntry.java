package cims.bill;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

/**
   Class represents and defines the properties for a <code>Exclude</code> entry in the
   CIMS Billing Exclude List

   @see Excludes
   @see ExcludeEntry
*/

public class ExcludeEntry
{
  private String recordId;
  private String identifierName;
  private int offset = 0;
  private int length = 0;
  private String lowQualifier = null;
  private String highQualifier = null;

  /**
   * Parsing happens in the constructor, so an entry either has every field set or construction
   * throws BillException.
   */
  public ExcludeEntry(String controlCard) throws BillException
  {
    parseEntry(controlCard);
  }

  /**
   * Expects Exclude,recordId,identifierName,offset,length,low,high. The keyword is matched
   * ignoring case. Tokenizer, index and number errors are rethrown as BillException carrying the
   * card text.
   */
  public void parseEntry(String card) throws BillException {
    String tokenDelimiter = "\t\n\r\f, \0";
    FieldTokenizer Tokens = null;
    String nextToken = null;
    try {
      Tokens = new FieldTokenizer(tokenDelimiter,card, ",");
      if (!Tokens.getNextString().equalsIgnoreCase("Exclude")) {
        throw new BillException("Invalid Exclude Statement - Format: "+card);
      }
      recordId = Tokens.getNextString();
      identifierName = Tokens.getNextString();
      offset = Tokens.getNextInteger();
      // Offset is 1-based (1 to 255). match subtracts one from it to index into the value.
      if (offset < 1 || offset > 255) {
        throw new BillException("Invalid Include Statement: "+card+" : The Offset Must Be Between 1-255");
      }
      length = Tokens.getNextInteger();
      if (length < 1 || length > 128) {
        throw new BillException("Invalid Include Statement: "+card+" : The Length Must Be Between 1-128");
      }
      lowQualifier = Tokens.getNextString();
      if (lowQualifier == null) {
        throw new BillException("Invalid Exclude Statement: "+card+" Low Qualifier Not Specified");
      }
      highQualifier = Tokens.getNextString();
      if (highQualifier == null) {
        throw new BillException("Invalid Include Statement: "+card+" : High Qualifier Not Specified");
      }
    }
    catch (FieldTokenizerException ft) {
      throw new BillException("Invalid Exclude Statement: "+card+" : "+ft.toString());
    }
    catch (IndexOutOfBoundsException ib) {
      throw new BillException("Invalid Exclude Statement: "+card+" : "+ib.toString());
    }
    catch (NumberFormatException ne) {
      throw new BillException("Invalid Exclude Statement: "+card+" : "+ne.toString());
    }

  }

  /**
     Returns the recordId for which the exclude applies.

     @return the recordID
  */
  public String getRecordId()
  {
    return recordId;
  }

  /**
     Returns the identifier name that the exclude will be performed against.

     @return the identifier name to exclude
  */
  public String getIdentifierName()
  {
    return identifierName;
  }

  /**
     Compares the passed value to see if it falls between the LowQualifier and
     HighQualifier exclude values.  This is specific to the identifier with which this
     exclude entry is built.

     @return boolean value of true or false indicated if there is a match.
  */
  public boolean match(String value)
  {
    // Both sides are uppercased, so the match ignores case, and both bounds are inclusive. The
    // field is the length characters from offset, fewer where the value ends, and each qualifier
    // is cut to its width. With offset 3, length 4 and value "abcde", the field is "CDE". A value
    // shorter than offset matches nothing.
    if (value.length() < offset)
      return false;
    String field = value.toUpperCase().substring(offset - 1, Math.min(value.length(), offset - 1 + length));
    String low = lowQualifier.toUpperCase();
    String high = highQualifier.toUpperCase();
    return field.compareTo(low.substring(0, Math.min(low.length(), field.length()))) >= 0
        && field.compareTo(high.substring(0, Math.min(high.length(), field.length()))) <= 0;
  }
}
