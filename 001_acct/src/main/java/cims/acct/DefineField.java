package cims.acct;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

/**
 * One DEFINE FIELDn statement, which marks the part of the account input string, from the 1-based
 * offset for length characters, that is matched against the conversion table.
 */
public class DefineField {
	private int offset;
	private int length;
	private int index;
	private String statement;

	public DefineField(String field) throws AcctException {
		statement = field;
		parseDefineField();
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

	/*
	 * Expected form is "DEFINE FIELDn offset length", parsed and checked as AccountField does.
	 */
	private void parseDefineField() throws AcctException {
		try {
			FieldTokenizer Tokens = new FieldTokenizer("\t\n\r\f, \0", statement, ",");
			String nextToken = Tokens.getNextString();
			if (nextToken == null || !nextToken.equalsIgnoreCase("DEFINE")) {
				throw new AcctException("Invalid Define Field Statement - Format: " + statement);
			}
			nextToken = Tokens.getNextString();
			if (nextToken == null || !nextToken.toLowerCase().startsWith("field")) {
				throw new AcctException("Invalid Define Field Statement - Format: " + statement);
			}
			index = Integer.parseInt(nextToken.substring(5, 6));
			offset = Tokens.getNextInteger();
			if (offset < 1) {
				throw new AcctException("Invalid Define Field Statement: " + statement + " Index Invalid");
			}
			length = Tokens.getNextInteger();
			if ((length < 0) || (length > 128)) {
				throw new AcctException("Invalid Define Field Statement: " + statement + " Index Length");
			}
		}
		catch (FieldTokenizerException | IndexOutOfBoundsException | NumberFormatException e) {
			throw new AcctException("Invalid Define Field Statement: " + statement + " " + e.toString());
		}
	}
}
