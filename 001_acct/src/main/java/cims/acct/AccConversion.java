/*
 * Holds the account code conversion options and routes each conversion request to a
 * mainframe-style backend. The options start false and are changed through the setters. initialize
 * then creates the backend and hands it the table name, folder and field statements. After that,
 * buildAccountCode converts one CSR record and writes the new account code into it when a match is
 * found, while buildAccountStr builds only the conversion input string. Every delegating call uses
 * accMainFrame, which stays null until initialize has run.
 */
package cims.acct;

import cims.util.CSRRecord;
import cims.util.CimsMessage;

import java.io.IOException;
import java.util.Vector;

public class AccConversion {
	private boolean accountCodeConversion;
	private boolean exceptionFileProcessing;
	private boolean printAccountNoMatch;
	private boolean upperCaseAccFields;			// TRUE to have all account fields uppercase
	private boolean inputSorted;				// TRUE -> Input CSRS are Sorted by Account Code Conversion Input String
	private boolean sortTable;					// TRUE -> Read User-Defined Table and Sort In Memory
	/**
	 * Set to MAINFRAME by the constructor and never changed, since there is no setter, so every
	 * type check below takes the mainframe path.
	 */
	private int accConversionType;
	public static int MAINFRAME = 1;
	private AccMainFrame accMainFrame;
	/**
	 * Indexed by the conversion type value, so MAINFRAME (1) reads "MainFrame" and slot 0 holds a
	 * single space.
	 */
	private String ConversionTypes[] = {" ","MainFrame"};

	public AccConversion () {
		accountCodeConversion = false;
		exceptionFileProcessing = false;
		printAccountNoMatch = false;
		upperCaseAccFields = false;
		accConversionType = MAINFRAME;
		sortTable = false;
		inputSorted = false;
		accMainFrame = null;
	}
	
	public boolean accountCodeConversion() {
		return accountCodeConversion;
	}
	
	public boolean getAccountCodeConversion() {
		return accountCodeConversion;
	}
	
	public boolean getInputSorted() {
		return inputSorted;
	}
	
	public boolean getSortTable() {
		return sortTable;
	}
	
	public int accountCodeType() {
		return accConversionType;
	}
	
	public boolean exceptionFileProcessing() {
		return exceptionFileProcessing;
	}
	
	public boolean printAccountNoMatch() {
		return printAccountNoMatch;
	}
	
	public boolean upperCaseAccFields() {
		return upperCaseAccFields;
	}
	
	public void setAccountCodeConversion(boolean flag) {
		accountCodeConversion = flag;
	}
	
	public void setExceptionFileProcessing(boolean flag) {
		exceptionFileProcessing = flag;
	}
	
	public void setUpperCaseAccFields(boolean flag) {
		upperCaseAccFields = flag;
	}
	
	public void setPrintAccountNoMatch(boolean flag) {
		printAccountNoMatch = flag;
	}

	public void setInputSorted(boolean flag) {
		inputSorted = flag;
	}
	
	public void setSortTable(boolean flag) {
		sortTable = flag;
	}
	
	public void trace(CimsMessage Cmsg, boolean sort) {
		if (accConversionType == MAINFRAME) {
			Cmsg.setMessage(1,"Account Code Conversion Type = " + ConversionTypes[accConversionType]);
			Cmsg.writeMessage();
			// Needs initialize to have run first, because the backend does not exist before then.
			accMainFrame.traceMainframe(Cmsg,sort);
		}
	}
	
	public void initialize(String accountTable, String folder, Vector accountFields,
	        Vector defineFields, Vector moveFields, CimsMessage Cmsg, boolean trace) throws AcctException,IOException {
		if (accountCodeType() == MAINFRAME) {
			// The sortTable and accountCodeConversion values are copied in at this point, so
			// setting them after initialize does not reach the backend.
			accMainFrame = new AccMainFrame(sortTable,accountCodeConversion);
			accMainFrame.initialize(accountTable,folder,accountFields,defineFields,moveFields,Cmsg,trace);
		}	
    }
	
	public boolean buildAccountCode(CSRRecord Csr, CimsMessage Cmsg, boolean showTrace, boolean sort) {
		String accountCode = null;
		if (accountCodeType() == MAINFRAME) {
			// upperCaseAccFields is read on each call, unlike the two flags fixed at initialize.
			accountCode = accMainFrame.buildAccount(Csr,Cmsg,showTrace,sort,upperCaseAccFields);
		}
		if (showTrace) {
			Cmsg.setMessage(1,"New Account Code: " + accountCode);
			Cmsg.writeMessage();
		}
		
		// A null code means no table entry and no catch-all matched; the record's account code is
		// then left as it was.
		if (accountCode == null) {
			return false;
		}
		else {
			Csr.setAccountCode(accountCode);
			return true;
		}
	}
	
	/**
	 * Builds only the input string, with no table lookup, so it can be used when conversion itself
	 * is switched off.
	 */
	public String buildAccountStr(CSRRecord csr) {
		String accountCode = null;
		
		if (accountCodeType() == MAINFRAME) {
			accountCode = accMainFrame.buildAccountString(csr,upperCaseAccFields);
		}
		
		return accountCode;
	}
}
