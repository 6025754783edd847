/*
 * Checked exception carrying a message about invalid account conversion setup or tables.
 */
package cims.acct;

public class AcctException extends Exception {
	public AcctException(String s) {
		super(s);
	}
}
