/*
 * Parsing runs once, in the constructor, so every MoveField that exists holds either a literal or
 * an offset and length that passed the range check, and any bad statement surfaces as an
 * AcctException. Callers need isLiteral to choose between getLiteral and getOffset/getLength,
 * because offset and length stay 0 when a literal is stored, and literal stays null otherwise.
 */
package cims.acct;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

/**
 * One DEFINE MOVEFLDn statement: "DEFINE MOVEFLDn offset length" copies that part of the account
 * input string where a conversion table account code holds @n; "DEFINE MOVEFLDn literal" puts the
 * literal there instead (surrounding quotes dropped).
 */
public class MoveField {
	private int offset;
	private int length;
	private int index;
	/**
	 * Stays null unless the third token is not made only of digits; isLiteral depends on exactly
	 * that.
	 */
	private String literal;
	private String statement;

	public MoveField(String field) throws AcctException {
		statement = field;
		parseMoveField();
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

	public boolean isLiteral() {
		return literal != null;
	}

	public String getLiteral() {
		return literal;
	}

	private void parseMoveField() throws AcctException {
		try {
			FieldTokenizer Tokens = new FieldTokenizer("\t\n\r\f, \0", statement, ",");
			String nextToken = Tokens.getNextString();
			if (nextToken == null || !nextToken.equalsIgnoreCase("DEFINE")) {
				throw new AcctException("Invalid Move Field Statement - Format: " + statement);
			}
			nextToken = Tokens.getNextString();
			if (nextToken == null || !nextToken.toLowerCase().startsWith("movefld")) {
				throw new AcctException("Invalid Move Field Statement - Format: " + statement);
			}
			// The index is the single character after "movefld": "MOVEFLD1" gives 1, "MOVEFLD"
			// alone raises an index error and "MOVEFLDX" a number error, both caught below.
			index = Integer.parseInt(nextToken.substring(7, 8));
			nextToken = Tokens.getNextString();
			if (nextToken == null || nextToken.trim().length() == 0) {
				throw new AcctException("Invalid Move Field Statement - Format: " + statement);
			}
			// Only an all-digit token is taken as an offset; "X1" or "-3" become literals.
			if (!nextToken.matches("\\d+")) {
				// One leading and one trailing quote of either kind are removed independently, so
				// 'ABC' and "ABC' both give ABC.
				literal = nextToken.replaceAll("^[\"']|[\"']$", "");
				return;
			}
			offset = Integer.parseInt(nextToken);
			length = Tokens.getNextInteger();
			// The last copied position, offset + length - 1, may be at most 128: offset 120 with
			// length 9 ends at 128 and passes, with length 10 it ends at 129 and fails; length 0
			// is allowed.
			if ((offset < 1) || (length < 0) || (offset + length - 1 > 128)) {
				throw new AcctException("Invalid Move Field Statement: " + statement + " Index Length");
			}
		}
		catch (FieldTokenizerException | IndexOutOfBoundsException | NumberFormatException e) {
			// Tokenizer, substring and number failures are all reported as one AcctException that
			// carries the statement text.
			throw new AcctException("Invalid Move Field Statement: " + statement + " " + e.toString());
		}
	}
}
