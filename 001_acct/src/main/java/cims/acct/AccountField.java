/*
 * Parses one account field statement into a field number, identifier name, 1-based start offset
 * and length, which mark the part of an identifier's value copied into the conversion input
 * string. Parsing runs in the constructor, so an object exists only if its statement parsed, and
 * any malformed statement surfaces as an AcctException carrying the statement text.
 */
package cims.acct;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

public class AccountField {
	private String identifierName;
	private int offset;
	private int length;
	private int index;
	private String statement;
	
	public AccountField(String field) throws AcctException {
		statement = field;
		identifierName = null;
		offset = 0;
		length = 0;
		index = 0;
		parseAccountFields();
	}
	
	public int getIndex() {
		return index;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public int getLength() {
		return length;
	}
	
	public String getIdentifierName() {
		return identifierName;
	}
	
	/*
	 * Take the string and parse out the correct tokens for
	 * Account Fields. Check the length and offset fields are
	 * valid.
	 */
	private void parseAccountFields() throws AcctException {
		String tokenDelimiter = "\t\n\r\f, \0";
		FieldTokenizer Tokens = null;
		String nextToken = null;
		try {
			Tokens = new FieldTokenizer(tokenDelimiter, statement,",");
			// The statement must begin with the keyword ACCOUNT, in any letter case.
			if (!(Tokens.getNextString().equalsIgnoreCase("ACCOUNT"))) {
				throw new AcctException("Invalid Account Field Statement - Format: "
				        + statement);
			}
			nextToken = Tokens.getNextString();
			if (!nextToken.toLowerCase().startsWith("field")) {
				throw new AcctException("Invalid Account Field Statement - Format: "
				        + statement);
			}
			// Only the sixth character is read as the field number: FIELD2 gives 2, FIELDX throws
			// NumberFormatException and a bare FIELD throws IndexOutOfBoundsException, both turned
			// into AcctException below.
			int index = Integer.parseInt(nextToken.substring(5,6));
			if ((index < 0) || (index > 9)) {
				throw new AcctException("Invalid Accound Field Statement - Number: "
				        + statement);
			}
			this.index = index;
			identifierName = Tokens.getNextString();
			offset = Tokens.getNextInteger();
			if (offset < 0) {
				throw new AcctException("Invalid Account Field Statement: " + statement
				        + " Index Invalid");
			}
			length = Tokens.getNextInteger();
			// A single field may be 0 to 128 long; the combined length of all fields is checked
			// separately when they are loaded.
			if ((length < 0) || (length > 128)) {
				throw new AcctException("Invalid Account Field Statement: " + statement
				        + " Index Length");
			}
		}
		catch (FieldTokenizerException ft) {
			// Tokenizer, substring and number errors are all rethrown as AcctException with the
			// statement text, so callers handle one exception type.
			throw new AcctException("Invalid Account Field Statement: " + statement + " "
			        + ft.toString());
		}
		catch (IndexOutOfBoundsException ib) {
			throw new AcctException("Invalid Account Field Statement: " + statement + " "
			        + ib.toString());
		}
		catch (NumberFormatException ne) {
			throw new AcctException("Invalid Account Field Statement: " + statement + " "
			        + ne.toString());
		}
	}
}
