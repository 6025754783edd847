/*
 * Converts a record's identifier values into a new account code by looking them up in a conversion
 * table read from a file. initialize parses the account, define and move field statements. When
 * conversion is on, it also loads the table, keeps slot 0 for the catch-all and optionally sorts
 * the rest. buildAccount lays the account fields end to end into an input string and cuts the
 * define-field slices out of it into a match string. It then finds the entry whose qualifiers
 * match or bracket that string, by a linear scan or from a binary search point. newAcct expands
 * the chosen entry's account text with move fields.
 */
package cims.acct;

import cims.util.CSRRecord;
import cims.util.CimsMessage;
import cims.util.StringTrim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

public class AccMainFrame {
	private Vector defineFields;
	private Vector accountFields;
	private Vector moveFields;
	/**
	 * Slot 0 holds the catch-all or a blank placeholder, and real entries follow in file order, or
	 * in sorted order when sortTable is set.
	 */
	private Vector accountTable;
	private boolean sortTable;
	private boolean accConversion;
	/**
	 * Set only when the table file has an entry without qualifiers; without it, an unmatched
	 * record yields null.
	 */
	private boolean accountTableCatchAll;
	
	public AccMainFrame(boolean sort, boolean conversion) {
		defineFields = new Vector();
		accountFields = new Vector();
		moveFields = new Vector();
		accountTable = new Vector(100);
		// Ten null slots, so move field n can be stored at index n in any order and newAcct can
		// look up @0 to @9 directly; slots never given a field stay null.
		moveFields.setSize(10);
		sortTable = sort;
		accConversion = conversion;
		accountTableCatchAll = false;
	}
	
	public void initialize(String accountTable, String folder, Vector accFld, Vector defFld,
	        Vector movFld, CimsMessage Cmsg, boolean trace) throws AcctException,IOException {
		String value;
		int size = 0;
		
		// Each pass adds the length of the field now at position loop, so the running total checks
		// the combined width; for example, lengths 60, 50 and 20 reach 130 on the third field and
		// fail.
		for (int loop = 0; loop < accFld.size(); loop++) {
			value = (String) accFld.get(loop);
			addAccountField(value);
			size += ((AccountField) accountFields.get(loop)).getLength();
			if (size > 128) {
				throw new AcctException("Total Length of Account Fields Can Not Exceed 128");
			}
		}
		
		// With conversion off, only the account fields are needed, for building the input string;
		// define fields, move fields and the table stay empty.
		if (!accConversion) {
			return;
		}
		
		// Define field lengths are limited to 128 on their own.
		size = 0;
		for (int loop = 0; loop < defFld.size(); loop++) {
			value = (String) defFld.get(loop);
			addDefineField(value);
			size += ((DefineField) defineFields.get(loop)).getLength();
			if (size > 128) {
				throw new AcctException("Total Length of Define Fields Can Not Exceed 128");
			}
			
		}
		
		for (int loop = 0; loop < movFld.size(); loop++) {
			value = (String) movFld.get(loop);
			addMoveField(value);
		}
		
		// The table must be sorted here for the binary search used when buildAccount is called
		// with sort set. Slot 0 holds the catch-all (or a blank placeholder) and stays first.
		buildTable(accountTable,folder,Cmsg,trace);
		if (sortTable) {
			Collections.sort(this.accountTable.subList(1, this.accountTable.size()));
			if (trace) {
				Cmsg.setMessage(1,"Sorted Table");
				Cmsg.writeMessage();
				for (int i = 0; i < this.accountTable.size(); i++) {
					TableEntry tableEntry = (TableEntry) this.accountTable.get(i);
					Cmsg.setMessage(1,"Low Qualifier...: " + tableEntry.getLowQualifier());
					Cmsg.writeMessage();
					Cmsg.setMessage(1,"High Qualifier..: " + tableEntry.getHighQualifier());
					Cmsg.writeMessage();
				}
			}
		}
	}
	
	/**
	 * Returns the new account code for the record, or null when no entry matches and there is no
	 * catch-all. With account fields configured, it also stores the right-trimmed input string on
	 * the record, which the else branch reads back when no account fields exist.
	 */
	public String buildAccount(CSRRecord csr, CimsMessage Cmsg, boolean showTrace, boolean sort, boolean upperCase) {
		String accountStr = null;
		String accountReg = null;
		String newAcct = null;
		// build the input string from the account fields
		if (accountFields.size() > 0) {
			accountStr = buildAccountString(csr,upperCase);
			csr.setAccountConversionInput(StringTrim.right(accountStr));
		}
		// Use the Account Input String that is already built, padded back to the width of a built
		// one, since only its right-trimmed copy is stored
		else {
			accountStr = String.format("%-125s", csr.getAccountConversionInput());
		}
		
		// Table qualifiers are compared against this define-field string, not the full input
		// string; the full input string is still passed on for move fields.
		accountReg = buildAccountMatchString(accountStr);

		if (showTrace) {
			Cmsg.setMessage(1,"Account Input String: " + accountStr);
			Cmsg.writeMessage();
			Cmsg.setMessage(1,"Account Matching String: " + accountReg);
			Cmsg.writeMessage();
		}
		if (sort) {
			newAcct = buildAccountFromSort(accountReg,accountStr);
		}
		else {
			newAcct = buildAccountFromRandom(accountReg,accountStr);
		}
		
		return newAcct;
	}
	/*
	 * Use binarySearch to start as close as possible to the search
	 * item. Work Backwards through table to find correct Account
	 * Code.
	 */
	private String buildAccountFromSort(String accountReg, String accountStr) {
		try {
			// binary search
			TableEntry key = new TableEntry(accountReg, null);
			// The key is built from the match string alone and compared by TableEntry's own
			// ordering; the search covers the whole table, slot 0 included.
			int index = Collections.binarySearch(this.accountTable, key);
			if (index < 0) {
				// start at the entry just before where the key would be inserted
				index = index * -1 - 2;
				if (index <= 0) {
					// Search at least second element in table (first is global)
					index = 1;
				}
			}
			
			// Work backwards through table from starting point of binarySearch technique; a table
			// holding only the global entry has nothing to search
			String low = null;
			String high = null;
			// Stops at index 1, so slot 0 is reached only through the catch-all check below; a
			// search that lands exactly on index 0 skips the loop entirely.
			for (; index >= 1 && index < this.accountTable.size(); index--) {
				TableEntry accEntry = (TableEntry) this.accountTable.get(index);
				// Either qualifier matching the whole match string as a regular expression selects
				// the entry, so a dot in a qualifier acts as a one-character wildcard.
				if (accountReg.matches(accEntry.getLowQualifier()) || 
				        accountReg.matches(accEntry.getHighQualifier())) {
					return newAcct(accEntry.getNewAccount(),accountStr);
				}
				low = null;
				high = null;
				// For the range test, each wildcard dot becomes a filler: a space in the low bound
				// and a high-sorting character in the high bound. A backslash and the character
				// after it, as in an escaped \., are first swapped for '|' so they escape that
				// replacement, then restored as a literal '.'.
				if (accEntry.getSpecialChars()) {
					low = accEntry.getLowQualifier().replaceAll("\\\\.","|");
					high = accEntry.getHighQualifier().replaceAll("\\\\.","|");
					low = low.replace('.',' ');
					if (System.getProperty("os.name").equalsIgnoreCase("z/OS")) {
						high = high.replace('.','9');
					}
					else {
						high = high.replace('.','}');
					}
					low = low.replace('|','.');
					high = high.replace('|','.');
				}
				else {
					low = accEntry.getLowQualifier().replace('.',' ');
					if (System.getProperty("os.name").equalsIgnoreCase("z/OS")) {
						high = accEntry.getHighQualifier().replace('.','9');
					}
					else {
						high = accEntry.getHighQualifier().replace('.','}');
					}
				}
				
				// Both comparisons are strict. Example off z/OS: qualifiers A.. and C.. become "A
				// " and "C}}", so match string B12 falls between them and selects the entry.
				if (accountReg.compareTo(low) > 0 && accountReg.compareTo(high) < 0) {
					return newAcct(accEntry.getNewAccount(),accountStr);
				}
			}
			// zero element in table is global
			if (accountTableCatchAll) {
				return newAcct(((TableEntry) this.accountTable.get(0)).getNewAccount(),accountStr);
			}
			else {
				return null;
			}
		}
		catch (AcctException ae) {
			// An AcctException raised during the search is reported the same way as no match.
			return null;
		}
	}
	/*
	 * Start one element into table since if there are table entries, the global
	 * is the zero element.
	 */
	private String buildAccountFromRandom(String accountReg, String accountStr) {
		String high = null;
		String low = null;
		// Returns the first entry in table order that matches, so in an unsorted table an earlier
		// file line wins over a later one; the per-entry tests are the same as in
		// buildAccountFromSort.
		for (int i = 1; i < this.accountTable.size(); i++) {
			TableEntry accEntry = (TableEntry) this.accountTable.get(i);
			if (accountReg.matches(accEntry.getLowQualifier()) || 
			        accountReg.matches(accEntry.getHighQualifier())) {
				return newAcct(accEntry.getNewAccount(),accountStr);
			}
			
			low = null;
			high = null;
			if (accEntry.getSpecialChars()) {
				low = accEntry.getLowQualifier().replaceAll("\\\\.","|");
				high = accEntry.getHighQualifier().replaceAll("\\\\.","|");
				low = low.replace('.',' ');
				if (System.getProperty("os.name").equalsIgnoreCase("z/OS")) {
					high = high.replace('.','9');
				}
				else {
					high = high.replace('.','}');
				}
				low = low.replace('|','.');
				high = high.replace('|','.');
			}
			else {
				low = accEntry.getLowQualifier().replace('.',' ');
				if (System.getProperty("os.name").equalsIgnoreCase("z/OS")) {
					high = accEntry.getHighQualifier().replace('.','9');
				}
				else {
					high = accEntry.getHighQualifier().replace('.','}');
				}
			}
			
			if (accountReg.compareTo(low) > 0 && accountReg.compareTo(high) < 0) {
				return newAcct(accEntry.getNewAccount(),accountStr);
			}
		}
		if (accountTableCatchAll) {
			return newAcct(((TableEntry) this.accountTable.get(0)).getNewAccount(),accountStr);
		}
		else {
			return null;
		}
	}
	/*
	 * Found a match with the Account Code Conversion Table.
	 * Build Desired Account Code
	 */
	private String newAcct(String account, String accountInput) {
		// Repeats until no '@' is left, replacing each @n token, where n is a digit naming a move
		// field slot.
		int i,sub,len;
		MoveField moveFld;
		String newAcct = account;
		while (newAcct.indexOf('@') != -1) {
			sub = 0;
			i = newAcct.indexOf('@');
			len = newAcct.length();
			// Example: account text AB@1, with move field 1 at offset 3 and length 2, and input
			// XYZW gives "AB" + input.substring(2, 4) = ABZW.
			if (newAcct.substring(i+1,i+2).matches("\\d")) {
				sub = Integer.parseInt(newAcct.substring(i+1,i+2));
				moveFld = (MoveField) moveFields.get(sub);
				// An unset move field slot removes the two-character @n token and adds nothing in
				// its place.
				if (moveFld == null) {
					newAcct = newAcct.substring(0,i) + newAcct.substring(i + 2, len);
					continue;
				}
				else if (moveFld.isLiteral()) {
					newAcct = newAcct.substring(0,i) + moveFld.getLiteral() + newAcct.substring(i+2,len);
				}
				else {
					// Move field offsets are 1-based, so the slice starts at offset - 1 and runs
					// for the field's length within the padded input string.
					newAcct = newAcct.substring(0,i) 
					+ accountInput.substring(moveFld.getOffset() - 1,
					   (moveFld.getOffset() + moveFld.getLength()) - 1) 
					+ newAcct.substring(i + 2, len);
				}
			}
			else {
				// An '@' not followed by a digit is dropped on its own, so each pass removes at
				// least one '@' and the loop ends.
				newAcct = newAcct.substring(0,i) + newAcct.substring(i + 1, len);
			}
		}
		return newAcct;
	}
	
	/*
	 * Read Account Code Conversion Table from file.
	 * Add entries in the order they are read from the file.
	 * Store a global case in position 0 if it exists.
	 */
	private void buildTable(String fileName, String folder, CimsMessage Cmsg, boolean showTrace) throws AcctException,IOException {
		// Must run after the define fields are added, since each table line is parsed against them
		// and an empty list stops the load.
		String line;
		String accFileName = null;
		
		
		if (fileName.trim().length() == 0) {
			throw new AcctException("No Account Code Conversion Table was Specified - Terminating");
		}
		
		// A name containing either path separator is used as given; a bare name is looked up
		// inside the folder.
		if ((fileName.indexOf("/") >= 0) || (fileName.indexOf("\\") >= 0)) {
			accFileName = fileName;
		}
		else {
			accFileName = folder + "/" + fileName;
		}
		
		int numOfDefines = defineFields.size();
		
		if (numOfDefines == 0) {
			throw new AcctException("No Define Fields Were Specified - Account Code Conversion Can Not Be Completed");
		}
		
		File data = new File(accFileName);
		// The blank placeholder in slot 0 keeps real entries starting at index 1 even when the
		// file has no catch-all line.
		TableEntry tb = new TableEntry(" ",null);
		accountTable.add(0,tb);
		int i = 1;
		if (data.exists()) {
			try (BufferedReader accReader = new BufferedReader(new FileReader(data))) {
				while ((line = accReader.readLine()) != null) {
					TableEntry tableEntry = new TableEntry(line,defineFields);
					// Lines that yield neither qualifiers nor an account code are skipped.
					if (tableEntry.getLowQualifier() == null
					        && tableEntry.getHighQualifier() == null
					        && tableEntry.getNewAccount() == null) {
						continue;
					}
					// An entry with an account code but no qualifiers becomes the catch-all in
					// slot 0; if several such lines appear, the last one read is kept.
					if (tableEntry.getLowQualifier() == null
					        && tableEntry.getHighQualifier() == null) {
						accountTable.remove(0);
						accountTable.add(0,tableEntry);
						accountTableCatchAll = true;
					}
					else {
						// i is the next free position after slot 0, so entries keep their file
						// order.
						accountTable.add(i,tableEntry);
						i++;
					}
					if (showTrace) {
						Cmsg.setMessage(1,"Low Qualifier...: " + tableEntry.getLowQualifier());
						Cmsg.writeMessage();
						Cmsg.setMessage(1,"High Qualifier..: " + tableEntry.getHighQualifier());
						Cmsg.writeMessage();
						Cmsg.setMessage(1,"New Account Code: " + tableEntry.getNewAccount());
						Cmsg.writeMessage();
						Cmsg.setMessage(1,"Special Chars: " + tableEntry.getSpecialChars());
						Cmsg.writeMessage();
					}
				}
			}
		}
		else {
			throw new AcctException("Account Code Conversion File Not Found: " + accFileName);
		}
	}
	
	/*
	 * Build the account code conversion input string.
	 * Move the necessary  fields from the csr to the
	 * input string.
	 */
	public String buildAccountString(CSRRecord csr, boolean upperCase) {
		// Each account field takes its declared width in turn, right after the previous one, so
		// positions stay fixed when values are missing. An absent identifier, or one too short to
		// reach the field's start, leaves that width blank.
		String accountStr = "                                                                                                                             ";
		StringBuffer buffer = new StringBuffer(accountStr);
		int offset = 0;
		int i;
		int len;
		String identifierValue;
		for (i = 0; i < accountFields.size(); i++) {
			AccountField accField = (AccountField) accountFields.get(i);
			String identifier = accField.getIdentifierName();
			identifierValue = csr.getIdentifiers().FindCSRIdentifierValue(identifier);
			if (identifierValue == null) {
				offset += accField.getLength();
				continue;
			}
			len = identifierValue.length();
			if (len < accField.getOffset()) {
				offset += accField.getLength();
				continue;
			}
			// When the value ends before the field does, it is copied from the 1-based offset to
			// its end and the rest stays blank. Example: offset 2 and length 5 with value ABC copy
			// BC and leave three blanks, while value ABCDEFGH takes the else branch and copies
			// BCDEF.
			if (identifierValue.length() < (accField.getLength() + accField.getOffset())) {
				String part = identifierValue.substring((accField.getOffset() - 1));
				buffer.replace(offset, (offset + part.length()), part);
			}
			else {
				len = accField.getLength();
				buffer.replace(offset,offset + len,
				        identifierValue.substring(accField.getOffset() - 1,
				                (accField.getOffset() - 1) + len));
			}
			offset += accField.getLength();
		}
		if (upperCase) {
			return buffer.toString().toUpperCase();
		}
		else {
			return buffer.toString();
		}
	}
	/*
	 * Build the matching string from the Define Field portions
	 * of the account input string.
	 */
	private String buildAccountMatchString(String accStr) {
		// Define fields are copied in order from 1-based offsets of the input string and packed
		// together, and the result is cut to their summed length. Example: fields at offset 1
		// length 3 and offset 10 length 2 give input[0..3) followed by input[9..11), five
		// characters.
		String accountStr = "..............................................................................................................................";
		StringBuffer buffer = new StringBuffer(accountStr);
		int offset = 0;
		int i;
		int defOff,
		defLen;
		int maxLen = 0;
		for (i = 0; i < defineFields.size(); i++) {
			DefineField define = (DefineField) defineFields.get(i);
			defOff = define.getOffset() - 1;
			defLen = define.getLength();
			maxLen += defLen;
			buffer.replace(offset, offset + defLen, accStr.substring(defOff, defOff
			        + defLen));
			offset += defLen;
		}
		return buffer.toString().substring(0, maxLen);
	}
	
	/*
	 * If the match string is between the Low and High Qualifiers, return
	 * true. Else return false.
	 */
	private boolean isInRange(String low, String high, String match) {
		int off,
		len;
		for (int i = 0; i < defineFields.size(); i++) {
			DefineField define = (DefineField) defineFields.get(i);
			off = define.getOffset() - 1;
			len = define.getLength();
			if((match.substring(off,off+len).compareTo(low.substring(off,off+len)) < 0)
			    || (match.substring(off,off+len).compareTo(high.substring(off,off+len)) > 0)) {
				return false;
			}
		}
		return true;
	}
	
	/*
	 * Add an Account Field to the account code input string buffer. 
	 * Check the length, offset and index are correct.
	 */
	public void addAccountField(String field) throws AcctException {
		AccountField account = new AccountField(field);
		int i = account.getIndex();
		// An index past the end, such as FIELD3 when two fields exist, is rejected; a lower index
		// is inserted at that position and shifts later fields right.
		if (i > accountFields.size()) {
			throw new AcctException("Invalid Account Field Statement - Fields Not in Order: "
			        + field);
		}
		
		accountFields.add(i, account);
	}
	
	/*
	 * Add a Define Field to the account code input string buffer. 
	 * Check the length, offset and index are correct.
	 */
	public void addDefineField(String field) throws AcctException {
		DefineField define = new DefineField(field);
		int i = define.getIndex();
		// Same ordering rule as for account fields.
		if (i > defineFields.size()) {
			throw new AcctException("Invalid Define Field Statement - Fields Not in Order: "
			        + field);
		}
		
		defineFields.add(i, define);
	}
	
	/**
	 * MOVEFLDn goes into slot n, whatever order the fields are given in.
	 */
	public void addMoveField(String field) throws AcctException {
		MoveField move = new MoveField(field);
		int i = move.getIndex();
		// set replaces any earlier field with the same index instead of shifting; an index outside
		// 0 to 9 makes Vector.set throw ArrayIndexOutOfBoundsException.
		moveFields.set(i, move);
	}
	
	/**
	 * Writes the configured account, define and move field layouts to the message log, skipping
	 * empty move slots; the table is listed only when sort is true.
	 */
	public void traceMainframe(CimsMessage Cmsg, boolean sort) {
		String message;
		AccountField acct;
		DefineField def;
		MoveField move;
		if (accountFields.size() > 0) {
			for (int loop = 0; loop < accountFields.size(); loop++) {
				acct = (AccountField) accountFields.get(loop);
				Cmsg.setMessage(1,"Account Field " + loop + " Identifier: " + acct.getIdentifierName()
				        + " Start " + acct.getOffset() + " Length " + acct.getLength());
				Cmsg.writeMessage();
			}
		}
		if (defineFields.size() > 0) {
			for (int loop = 0; loop < defineFields.size(); loop++) {
				def = (DefineField) defineFields.get(loop);
				if (def != null) {
					Cmsg.setMessage(1,"Define Field " + loop + " Start " + def.getOffset() + " Length "
					        + def.getLength());
					Cmsg.writeMessage();
				}
			}
		}
		if (moveFields.size() > 0) {
			for (int loop = 0; loop < moveFields.size(); loop++) {
				move = (MoveField) moveFields.get(loop);
				if (move != null) {
					message = "Move Field " + loop + " Start " + move.getOffset() + " Length "
					        + move.getLength();
					if (move.isLiteral()) {
						message += " Literal: " + move.getLiteral();
					}
					Cmsg.setMessage(1,message);
					Cmsg.writeMessage();
				}
			}
		}
		if (sort) {
			Cmsg.setMessage(1,"Sorted Table");
			Cmsg.writeMessage();
			for (int i = 0; i < accountTable.size(); i++) {
				TableEntry tableEntry = (TableEntry) accountTable.get(i);
				Cmsg.setMessage(1,"Low Qualifier...: " + tableEntry.getLowQualifier());
				Cmsg.writeMessage();
				Cmsg.setMessage(1,"High Qualifier..: " + tableEntry.getHighQualifier());
				Cmsg.writeMessage();
				Cmsg.setMessage(1,"New Account Code: " + tableEntry.getNewAccount());
				Cmsg.writeMessage();
			}
		}
	}
}
