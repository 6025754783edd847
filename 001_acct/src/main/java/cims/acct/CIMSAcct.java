/*
 * Reads a CSR input file from a process folder and writes each record, with its account code and
 * shift code updated, to a detail file of CSRPlus records. Records whose account lookup fails can
 * go to an exception file instead. Callers first set file names, database options and control
 * cards through the setters, then call Execute. Execute loads the database configuration and
 * checks the stored registry error and the license. It then applies the control file and cards
 * through setOptions and setOption, prepares account conversion, date selection and shifts, and
 * streams the records. Counts kept in a Results object are logged by writeResults, and Execute
 * returns 0, 8 or 16, also readable through getRC.
 */
package cims.acct;

import cims.bill.CSRFile;
import cims.bill.Results;
import cims.util.CIMSException;
import cims.util.CIMSLicense;
import cims.util.CSRException;
import cims.util.CSRRecord;
import cims.util.CimsDB;
import cims.util.CimsDBException;
import cims.util.CimsMessage;
import cims.util.DBOptions;
import cims.util.DateSelection;
import cims.util.FieldTokenizerException;
import cims.util.Stopwatch;
import cims.util.StringTrim;

import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/**
 * Setters and setDBDataSource fill the fields that Execute later reads. The control card and field
 * vectors are only ever appended to, never cleared, so running Execute again on the same instance
 * applies the stored cards a second time.
 */
public class CIMSAcct implements Serializable {

    /**
     * Database settings. They are filled by the DB setters, by setDBDataSource and by parseXML at
     * the start of Execute, and passed to CimsDB when a DATE SELECTION card needs the database.
     */
    private DBOptions dbOpts;
    private String inputFile = "CurrentCSR.txt";          //  Input CSR
    private String folderName = null;                     //  Process Directory
    private String outputFile = "AcctCSR.txt";            //  Detail Output File
    private String controlFile = null;                    //  Control File
    private String messageFile;
    private boolean trace;
    private String accCodeConvTable;
    private String exceptionFile = "Execption.txt";       //  Exception File
    /**
     * Statements from setControlCard, setDateSelection and setShifts. setOption applies them after
     * the lines of the control file, so a card can override a switch set there.
     */
    private Vector controlCards;
    private CimsMessage Cmsg;
    private boolean showStamp;
    private String dataSourceId;
    private String dbConfigFile;
    private boolean dbConfigFileFound;
    private AccConversion accConversion;
    private DateSelection dateSelection;
    private Shifts shifts;
    /**
     * Whole ACCOUNT FIELD, DEFINE FIELD and DEFINE MOVEFLD statements, kept in the order given.
     * They are handed unparsed to accConversion.initialize.
     */
    private Vector accountFields;
    private Vector defineFields;
    private Vector moveFields;
    /**
     * While this holds the default marker, Execute skips every license check; any other value is
     * validated through CIMSLicense.
     */
    private String licenseKey;
    /**
     * Stays 0 until Execute sets ErrorRc after a caught exception, or WarnRc when no record was
     * written.
     */
    private int returnCode;
    /**
     * Text of a registry failure caught in setDBDataSource. It is held until Execute, which stops
     * with an AcctException when it is non-null.
     */
    private String regError;

    /**
     * Returned for a run cut short by any of the exceptions caught in Execute. WarnRc marks a run
     * that read or wrote no records.
     */
    static final int ErrorRc = 16;
    static final int WarnRc = 8;

    /**
     * Control file and message file start null. A null message file keeps messages at the
     * CimsMessage default destination.
     */
    public CIMSAcct() {
        messageFile = null;
        trace = false;
        accCodeConvTable = "AcctTabl.txt";   // Account Code Conversion Table File
        controlCards = new Vector();
        showStamp = true;
        dbOpts = new DBOptions();
        dataSourceId = "CIMSServer";
        dbConfigFile = "CIMSDBConfig.xml";
        dbConfigFileFound = false;
        accConversion = new AccConversion();
        dateSelection = new DateSelection();
        shifts = new Shifts();
        accountFields = new Vector();
        defineFields = new Vector();
        moveFields = new Vector();
        licenseKey = "**BYPASS**";
        returnCode = 0;
        regError = null;
    }
    /**
     * Prints the vendor and version from the manifests of CIMSAcct.jar and CIMSUtil.jar, both
     * opened by relative path from the working directory. An IOException ends the printing
     * silently, so a missing first jar prints nothing at all.
     */
    public void Version() {
        try {
            JarFile jarfile = new JarFile("CIMSAcct.jar");
            Attributes at = jarfile.getManifest().getMainAttributes();
            String version = at.getValue("Implementation-Version");
            String vendor = at.getValue("Implementation-Vendor");
            System.out.println("CIMSAcct.jar");
            version = "Version: " + version;
            vendor = "Vendor.: " + vendor;
            System.out.println(vendor);
            System.out.println(version);
            System.out.println(" ");
            jarfile = new JarFile("CIMSUtil.jar");
            at = jarfile.getManifest().getMainAttributes();
            version = at.getValue("Implementation-Version");
            vendor = at.getValue("Implementation-Vendor");
            System.out.println("CIMSUtil.jar");
            version = "Version: " + version;
            vendor = "Vendor.: " + vendor;
            System.out.println(vendor);
            System.out.println(version);
        }
        catch (IOException e) {
        }
    }

    /**
     * Runs one pass and returns the code it also stores in returnCode. Any of the caught exception
     * types ends the pass where it occurred, logs the exception text and the program name, and
     * sets ErrorRc. The warning check after the try block runs in every case.
     */
    public int Execute() {

        String version = " ";
        Stopwatch timer = new Stopwatch();
        // All messages in this run go through this local instance, which is passed as a parameter
        // to showParms, setOptions, setOption and writeResults.
        CimsMessage Cmsg = new CimsMessage();
        // Declared outside the try block because its counts are read after it to pick the warning
        // code, even when an exception stopped the loop early.
        Results results = new Results();

        try {

            timer.start();

            // Runs before the message file is opened, so a configuration failure is reported at
            // the default message destination.
            dbOpts.parseXML(dbConfigFile, dataSourceId);

            Cmsg.setShowStamp(getShowStamp());

            // Once redirected, every later message, including the results and the final return
            // code message, goes to this file in the process folder.
            if (getMessageFileName() != null) {
                File data = new File(getFolderName() + '/' + getMessageFileName());
                BufferedOutputStream msgStream = new BufferedOutputStream(new FileOutputStream(data));
                Cmsg.reDirectToMsgFile(msgStream);
            }

            Cmsg.setMessage(2, "CIMSAcct Started" + version);
            Cmsg.writeMessage();
            // check to see if any reg read errors occured
            if (regError != null) {
                throw new AcctException ("Error Reading Registry:" + regError);
            }

            // check license
            if (!licenseKey.equalsIgnoreCase("**BYPASS**")) {
                CIMSLicense cimsLicense = new CIMSLicense();
                if (!cimsLicense.isLicenseValid(licenseKey)) {
                 Cmsg.setMessage(4, "Invalid license, CIMS can not be run, Contact CIMS Lab.");
                 Cmsg.writeMessage();
                throw new AcctException ("Invalid License: " + licenseKey);
                }
                if (!cimsLicense.isLicenceKeyExpired()) {
                    throw new AcctException ("License Expired On: " + cimsLicense.getLicenseKeyExpirationDate()+
                                                  " Contact CIMS Lab");
                }
                // The run continues but warns when fewer than 30 days remain. For example, 12 days
                // left logs the warning, while exactly 30 does not.
                if (cimsLicense.getDaysUntilLicenseExpires() < 30) {
                    Cmsg.setMessage(3 ,
                           "License Expires in Less Than 30 Days, On: "+
                                    cimsLicense.getLicenseKeyExpirationDate());
                    Cmsg.writeMessage();
                 }
            }

            // Logs the file names and database settings as they stand after the setters and
            // parseXML.
            showParms(Cmsg);

            // Must run before the conversion set-up below, because control lines can switch
            // conversion on and add the field statements that initialize reads.
            setOptions(controlFile, folderName, Cmsg);

            // With conversion on, the table file is loaded together with the field statements. In
            // trace mode the loaded table is also dumped.
            if (accConversion.getAccountCodeConversion()) {
                accConversion.initialize(accCodeConvTable, folderName, accountFields, defineFields,
                                           moveFields, Cmsg, showTrace());
                if (showTrace()) {
                    accConversion.trace(Cmsg,accConversion.getSortTable());
                }
            }
            else {
                // With conversion off but account fields given, accConversion is still
                // initialized, without tracing, before the loop calls buildAccountStr on each
                // record.
                if (accountFields.size() > 0) {
                    accConversion.initialize(accCodeConvTable, folderName, accountFields, defineFields,
                                                 moveFields, Cmsg, false);
                }
            }
            // Date selection details are logged whenever selection is active; shift details are
            // logged only in trace mode.
            if (dateSelection.getActive()) {
                dateSelection.showTrace(Cmsg);
            }
            if (showTrace()) {
                if (shifts.active()) {
                    shifts.showTrace(Cmsg);
                }
            }

            // FileWriter creates or truncates the detail file in the process folder. The canWrite
            // test runs after the file has been opened.
            File odata = new File(getFolderName() + "/" + getOutputFileName());
            PrintWriter output;
            output = new PrintWriter(new BufferedWriter(new FileWriter(odata)));
            if (!odata.canWrite()) {
                throw new AcctException("Unable to Open Output File: " +
                               getFolderName() + "/" + getOutputFileName());
            }
            PrintWriter eoutput = null;
            // The exception writer exists only when exception processing is on; otherwise eoutput
            // stays null, and the loop tests it before writing.
            if (accConversion.exceptionFileProcessing()) {
                File edata = new File(getFolderName() + "/" + getExceptionFileName());
                eoutput = new PrintWriter(new BufferedWriter(new FileWriter(edata)));
                if (!edata.canWrite()) {
                    throw new AcctException("Unable to Open Exception Output File: " +
                                   getFolderName() + "/" + getExceptionFileName());
                }
            }
            CSRRecord CSRRec = null;
            // A false result from open ends the run with an AcctException before any record is
            // read.
            CSRFile CSR = new CSRFile(getFolderName(), getInputFileName());
            if (!CSR.open()) {
                  throw new AcctException("Unable to Open Input File: " +
                                 getFolderName() + "/" + getInputFileName());
            }
            // read returns null at end of input. Every record read is counted as processed, even
            // if it is dropped later.
            while ((CSRRec = CSR.read()) != null) {
                results.incrementProcessed();
                // A record without resources is logged with its position and raw text and written
                // to neither file. For example, the seventh record read logs "Record #: 7".
                if (CSRRec.getNumberOfResources() == 0) {
                    results.incrementNoResources();
                    Cmsg.setMessage(2, "Record Contains No Resources, Record #: " +
                                    results.getProcessed());
                    Cmsg.writeMessage();
                    Cmsg.setMessage(2 , CSRRec.getRecord());
                    Cmsg.writeMessage();
                }
                else {
                    // Records outside the selected dates are counted and skipped before any shift
                    // or account work is done.
                    if (dateSelection.getActive()) {
                        if (!dateSelection.inRange(CSRRec.getCompactedEndDate(), CSRRec.getCompactedEndDate())) {
                            results.incrementFailedDateSelection();
                            continue;
                        }
                    }
                    // The shift code is computed from the start date and time, except for records
                    // whose id begins with S390, which keep the shift code they were read with.
                    if (shifts.active()) {
                       if (!CSRRec.getRecordId().startsWith("S390")) {
                           CSRRec.setShiftCode(shifts.caluclateShift(CSRRec.getCompactedStartDate(),
                                                                     CSRRec.getCompatedStartTime()));
                       }
                    }
                    // With conversion on, a failed table lookup puts the raw conversion input into
                    // the account code, so the record still carries a value.
                    if (accConversion.accountCodeConversion()) {
                        if (!accConversion.buildAccountCode(CSRRec, Cmsg, showTrace(), accConversion.getSortTable())) {
                            results.incrementUnMatched();
                            CSRRec.setAccountCode(CSRRec.getAccountConversionInput());
                            // Each failure increments the counter before this test. The first 999
                            // unmatched records print a message and later ones stay silent, while
                            // the counter keeps growing.
                            if (accConversion.printAccountNoMatch() && results.getUnMatched() < 1000 ) {
                                Cmsg.setMessage(2,
                                          "No Match In CIMS Account Table For Account Field: " +
                                           CSRRec.getAccountConversionInput());
                                Cmsg.writeMessage();
                            }
                            // With an exception file, an unmatched record goes there instead.
                            // continue skips the detail write, so such a record is counted as an
                            // exception and never as written.
                            if (accConversion.exceptionFileProcessing() && eoutput != null) {
                                eoutput.println(CSRRec.buildCSRPlus());
                                results.incrementExceptionWritten();
                                continue;
                            }
                        }
                    }
                    else {
                        // With conversion off and account fields defined, the code is assembled
                        // from those fields and trailing blanks are trimmed. With no fields, the
                        // account code is left as read.
                        if (getAccountField().size() > 0) {
                              String accountCd = StringTrim.right(accConversion.buildAccountStr(CSRRec));
                              CSRRec.setAccountCode(accountCd);
                        }
                    }
                    // Matched records reach this line, and so do unmatched ones when no exception
                    // file is in use.
                    output.println(CSRRec.buildCSRPlus());
                    results.incrementWritten();
                }
            }
            // Results are logged before the writers are closed and before the elapsed time.
            writeResults(Cmsg, results);
            // The writers are buffered, so records reach the files only when closed.
            output.close();
            if (eoutput != null) {
                eoutput.close();
            }
            timer.stop();
            Cmsg.setMessage(2,
                      "Elapsed CIMSAcct Run Time = " +
                      timer.convertMiltoMin(timer.getElapsedTime()));
            Cmsg.writeMessage();
        }
        catch (AcctException ae) {
            // This handler and those below all do the same thing: log the exception text, then
            // message type 6 with the program name, and set ErrorRc. They differ only in the
            // exception type they catch.
            Cmsg.setMessage(4, ae.toString());
            Cmsg.writeMessage();
            Cmsg.setMessage(6, "CIMSAcct");
            Cmsg.writeMessage();
            returnCode = ErrorRc;
        }
        catch (CimsDBException db) {
            Cmsg.setMessage(4, db.toString());
            Cmsg.writeMessage();
            Cmsg.setMessage(6, "CIMSAcct");
            Cmsg.writeMessage();
            returnCode = ErrorRc;
        }
        catch (FieldTokenizerException fte) {
            Cmsg.setMessage(4, fte.toString());
            Cmsg.writeMessage();
            Cmsg.setMessage(6, "CIMSAcct");
            Cmsg.writeMessage();
            returnCode = ErrorRc;
        }
        catch (CSRException csr) {
            Cmsg.setMessage(4, csr.toString());
            Cmsg.writeMessage();
            Cmsg.setMessage(6, "CIMSAcct");
            Cmsg.writeMessage();
            returnCode = ErrorRc;
        }
        catch (SQLException sql) {
            Cmsg.setMessage(4, sql.toString());
            Cmsg.writeMessage();
            Cmsg.setMessage(6, "CIMSAcct");
            Cmsg.writeMessage();
            returnCode = ErrorRc;
        }
        catch (CIMSException ce) {
            Cmsg.setMessage(4, ce.toString());
            Cmsg.writeMessage();
            Cmsg.setMessage(6, "CIMSAcct");
            Cmsg.writeMessage();
            returnCode = ErrorRc;
        }
        catch (IOException io) {
            Cmsg.setMessage(4, io.toString());
            Cmsg.writeMessage();
            Cmsg.setMessage(6, "CIMSAcct");
            Cmsg.writeMessage();
            returnCode = ErrorRc;
        }
        // A run that wrote no record ends with 8 unless an error already set 16. An empty input
        // (0 read) and a run that filtered out every record (say 50 read, 0 written) both end
        // with 8.
        if (returnCode != ErrorRc && (results.getProcessed() == 0 || results.getWritten() == 0)) {
            returnCode = WarnRc;
            Cmsg.setMessage(3,
			    "CIMSAcct" );
	     Cmsg.writeMessage();
        }
        // Only a run with no error and at least one written record gets message type 5 and return
        // code 0.
        if (returnCode == 0) {
        Cmsg.setMessage(5, "CIMSAcct");
        Cmsg.writeMessage();
        }
        return returnCode;
    }

    /**
     * Always logs the read, no-resource and written counts. The date selection line appears only
     * when selection is active, the unmatched line only with conversion on, and the exception line
     * only when both exception processing and conversion are on.
     */
    public void writeResults(CimsMessage Cmsg, Results res) {

        Cmsg.setMessage(2, "******* results *******");
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Number of Records Read: " + res.getProcessed());
        Cmsg.writeMessage();
        if (dateSelection.getActive()) {
            Cmsg.setMessage(2, "Number of Records That Failed Date Selection: " + 
                               res.getFailedDateSelection());
            Cmsg.writeMessage();
        }

        Cmsg.setMessage(2, "Number of Records With No Resources: " + res.getNoResources());
        Cmsg.writeMessage();
        if (accConversion.accountCodeConversion()) {
            Cmsg.setMessage(2,
                       "Number of Unmatched Records In Account Code Conversion: " + res.getUnMatched());
            Cmsg.writeMessage();
        }
        if (accConversion.exceptionFileProcessing() && accConversion.accountCodeConversion()) {
            Cmsg.setMessage(2,
                     "Number of Execption Records Written: " + res.getExceptionWritten());
            Cmsg.writeMessage();
        }
        Cmsg.setMessage(2, "Number of CSRPlus Records Written: " + res.getWritten());
        Cmsg.writeMessage();
    }

    /**
     * Returns the same flag as getTrace.
     */
    public boolean showTrace() {
        return(trace);
    }

    public boolean getTrace() {
        return(trace);
    }

    public String getInputFileName() {
        return(inputFile);
    }

    public String getFolderName() {
        return(folderName);
    }

    public String getOutputFileName() {
        return(outputFile);
    }

    public String getControlFileName() {
        return(controlFile);
    }

    public String getExceptionFileName() {
        return(exceptionFile);
    }

    public String getMessageFileName() {
        return(messageFile);
    }

    public String getAccCodeConvTable() {
        return(accCodeConvTable);
    }

    /**
     * Returns the stored vector itself, so a caller's changes to it reach setOptions.
     */
    public Vector getControlCards() {
        return(controlCards);
    }

    public boolean getShowStamp() {
        return(showStamp);
    }

    /**
     * Returns the stored vector itself; setOption appends ACCOUNT FIELD lines to this same vector
     * during Execute.
     */
    public Vector getAccountField() {
        return(accountFields);
    }

    public Vector getDefineField() {
        return(defineFields);
    }

    public Vector getMoveField() {
        return(moveFields);
    }

    public String getDataSourceId() {
        return(dataSourceId);
    }

    public String getDBControlFileName() {
        return(dbConfigFile);
    }

    public  String getLicenseKey() {
        return licenseKey;
    }

    public  int getRC() {
        return returnCode;
    }

    public void setShowStamp(boolean flag) {
        showStamp = flag;
    }

    /**
     * A null argument is ignored, here and in each other string setter that tests for null, so the
     * current name or default stays in place.
     */
    public void setInputFileName(String s) {
        if (s == null) {
            return;
        }
        inputFile = s;
    }

    public void setOutputFileName(String s) {
        if (s == null) {
            return;
        }
        outputFile = s;
    }

    public void setExceptionFileName(String s) {
        if (s == null) {
            return;
        }
        exceptionFile = s;
    }

    public void setControlFileName(String s) {
        if (s == null) {
             return;
        }
        controlFile = s;
    }

    public void setMessageFileName(String s) {
        if (s == null) {
            return;
        }
        messageFile = s;
    }

    public void setFolderName(String s) {
        if (s == null) {
            return;
        }
        folderName = s;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    public void setAccCodeConvTable(String s) {
        if (s == null) {
           return;
        }
        accCodeConvTable = s;
    }

    public void setDBControlFileName(String s) {
        if (s == null) {
            return;
        }
        dbConfigFile = s;
    }

    public void setDataSourceId(String s) {
        if (s == null) {
            return;
        }
        dataSourceId = s;
    }

    /**
     * Any value other than the default marker turns on the license checks in Execute.
     */
    public void setLicenseKey(String s) {
        licenseKey = s;
    }

    /**
     * Appends to the end of the vector. Because setters run before Execute, entries added here
     * come before any ACCOUNT FIELD lines read from the control file.
     */
    public void setAccountField(String s) {
        accountFields.add(accountFields.size(),s);
    }

    public void setDefineField(String s) {
        defineFields.add(defineFields.size(),s);
    }

    public void setMoveField(String s) {
        moveFields.add(moveFields.size(),s);
    }

    /**
     * The card is only stored here; it is parsed when Execute calls setOptions.
     */
    public void setControlCard(String s) {
        controlCards.add(s);
    }

    /**
     * This and the other DB setters write straight into dbOpts, which parseXML also fills at the
     * start of Execute.
     */
    public void setDBType(String value) {
        dbOpts.setDBType(value);
    }

    public void setDBName(String value) {
        dbOpts.setDBName(value);
    }

    public void setDBDriver(String value) {
        dbOpts.setDBDriver(value);
    }

    public void setDBUrl(String value) {
        dbOpts.setDBUrl(value);
    }

    public void setDBUser(String value) {
        dbOpts.setDBUser(value);
    }

    public void setDBPassWord(String value) {
        dbOpts.setDBPassWord(value);
    }

    public void setDBPrefix(String value) {
        dbOpts.setDBPrefix(value);
    }

    public void setTableName(String value) {
        dbOpts.setTableName(value);
    }

    public void setDBOdbcDriver(boolean value) {
        dbOpts.setDBOdbcDriver(value);
    }

    public void setDBServer(String value) {
        dbOpts.setDBServer(value);
    }

    public void setDBPort(String value) {
        dbOpts.setDBPort(value);
    }

    /**
     * Passed straight to accConversion; a control line read later in Execute can override it.
     */
    public void setAccountCodeConversion(boolean flag) {
        accConversion.setAccountCodeConversion(flag);
    }

    public void setExceptionFileProcessing(boolean flag) {
        accConversion.setExceptionFileProcessing(flag);
    }

    /**
     * Stored as a control card, so setOption recognizes it only if the value is a full statement
     * starting with DATE SELECTION.
     */
    public void setDateSelection(String value) {
        controlCards.add(value);
    }

    /**
     * Stored as a control card, so setOption recognizes it only if the value starts with SHIFT.
     */
    public void setShifts(String value) {
        controlCards.add(value);
    }

    public void setUpperCaseAccountFields(boolean flag) {
        accConversion.setUpperCaseAccFields(flag);
    }

    public void setPrintNoMatch(boolean flag) {
        accConversion.setPrintAccountNoMatch(flag);
    }

    /**
     * Sets the data source id, then reads prefix, port, server and database name from the registry
     * key of that name under the local machine. A registry failure is stored in regError instead
     * of thrown, and any values read before the failing lookup stay in dbOpts.
     */
    public void setDBDataSource (String s) {
        if (s == null) {
           return;
        }
        dataSourceId = s;
        RegistryKey aKey = null;
        RegStringValue regValue = null;
        try {
            aKey = Registry.HKEY_LOCAL_MACHINE.openSubKey("SOFTWARE\\CIMS\\Admin\\Web Data Sources\\" +
                                                                              dataSourceId);
            regValue = (RegStringValue) aKey.getValue("DBObjectPrefix");
            dbOpts.setDBPrefix(regValue.getData());
            regValue = (RegStringValue) aKey.getValue("DBPort");
            dbOpts.setDBPort(regValue.getData());
            regValue = (RegStringValue) aKey.getValue("DBServer");
            dbOpts.setDBServer(regValue.getData());
            regValue = (RegStringValue) aKey.getValue("DBName");
            dbOpts.setDBName(regValue.getData());
            // always set DBOption password encrypted to false
            dbOpts.setPasswordEncrypted(false);
        }
        catch (NoSuchValueException e) {
            regError = e.toString();
        }
        catch (RegistryException e) {
            regError = e.toString();
        }
    }

    /**
     * Has the same effect as setDBPassWord.
     */
    public void setDBPass(String value) {
        dbOpts.setDBPassWord(value);
    }

    /**
     * This setter and setDetailFile, setExceptionFile, setControlFile, setMessageFile and setPath
     * set the same fields as the longer-named setters, with the same null check.
     */
    public void setInputFile(String s) {
        if (s == null) {
            return;
        }
        inputFile = s;
    }

    public void setDetailFile(String s) {
        if (s == null) {
            return;
        }
        outputFile = s;
    }

    public void setExceptionFile(String s) {
        if (s == null) {
            return;
        }
        exceptionFile = s;
    }

    public void setControlFile(String s) {
        if (s == null) {
            return;
        }
        controlFile = s;
    }

    public void setMessageFile(String s) {
        if (s == null) {
            return;
        }
        messageFile= s;
    }

    public void setPath(String s) {
        if (s == null) {
            return;
        }
        folderName = s;
    }

    public void setSummaryFile(String s) {
    }

    public void setProcessPriorityClass(int i) {
    }

    public void setResultsFile(String s) {
    }

    public void setIdentFile(String s) {
    }

    public void setCreateCSRPFile(String s) {
    }

    public void setCSRPFile(String s) {
    }

    public  void setCREATEDBINF(String s) {
    }

    /**
     * Feeds each line of the control file in the folder to setOption when that file exists, then
     * each stored control card. A missing control file is not an error.
     */
    private void setOptions(String filenm, String folder, CimsMessage Cmsg) 
	   throws  IOException, FieldTokenizerException, AcctException,
		    SQLException, CIMSException, CimsDBException {

        BufferedReader optionsReader;
        String line;

        String filename = folder + "/" + filenm;

        File data = new File(filename);
        if (data.exists()) {
            optionsReader = new BufferedReader( new FileReader(data));
            while ((line = optionsReader.readLine()) != null) {
                setOption(line, Cmsg);
            }
            optionsReader.close();
        }

        // The heading is logged only when cards exist; each card's text is then logged by
        // setOption itself.
        if (controlCards.size() > 0) {
            Cmsg.setMessage(2, "***** Control Cards Specified: ***** ");
            Cmsg.writeMessage();
        }
        for (int i = 0; i < controlCards.size(); i++) {
            setOption((String) controlCards.get(i), Cmsg);
        }
    }
    /**
     * Matches the upper-cased line by prefix, in the order below, and reads on/off switches by
     * suffix. A line ending in OFF or FALSE turns the feature off, and any other ending turns it
     * on; for example, "Print Account No Match off" clears the print flag. Unknown lines only
     * produce a warning.
     */
    private void setOption(String value, CimsMessage Cmsg) 
 	   throws AcctException, FieldTokenizerException,
                                           SQLException, CIMSException, CimsDBException {

        Cmsg.setMessage(2, "Control Card: " + value);
        Cmsg.writeMessage();
        // "ACCOUNT CODE CONVERSION SORT" turns conversion on and sets table sorting. A line ending
        // in SORT INPUT marks the input as sorted instead, and since it ends in neither OFF nor
        // FALSE, it also turns conversion on.
        if (value.toUpperCase().startsWith("ACCOUNT CODE CONVERSION")) {
            if (value.toUpperCase().endsWith("OFF") ||
                value.toUpperCase().endsWith("FALSE")) {
                accConversion.setAccountCodeConversion(false);
            }
            else {
                accConversion.setAccountCodeConversion(true);
            }
            if (value.toUpperCase().endsWith("SORT INPUT")) {
                accConversion.setInputSorted(true);
            }
            else if (value.toUpperCase().endsWith("SORT")) {
                accConversion.setSortTable(true);
            }
        }
        else if (value.toUpperCase().startsWith("ACCOUNT FIELD")) {
            // The whole line is stored; accConversion.initialize parses it later.
            accountFields.add(accountFields.size(),value);
        }
        else if (value.toUpperCase().startsWith("DEFINE FIELD")) {
             defineFields.add(defineFields.size(),value);
        }
        else if (value.toUpperCase().startsWith("DEFINE MOVEFLD")) {
             moveFields.add(moveFields.size(),value);
        }
       else if (value.toUpperCase().startsWith("SHIFT")) {
            // Any line starting with SHIFT activates shifts and passes the whole line to
            // updateShift.
            shifts.setActive(true);
            shifts.updateShift(value);
        }
        else if (value.toUpperCase().startsWith("DATE SELECTION")) {
            // Only CURRENT or PREVIOUS selections open a database connection, using dbOpts; any
            // other form passes null to setDates.
            CimsDB cimsDB = null;
            if (value.toUpperCase().endsWith("CURRENT") ||
                value.toUpperCase().endsWith("PREVIOUS")) {
                cimsDB = new CimsDB();
                cimsDB.initialize(dbOpts);
                cimsDB.connect();
            }
            dateSelection.setActive(true);
            dateSelection.setDates(value, cimsDB);
        }
        else if (value.toUpperCase().startsWith("PRINT ACCOUNT NO")) {
            if (value.toUpperCase().endsWith("OFF") ||
                value.toUpperCase().endsWith("FALSE")) {
                accConversion.setPrintAccountNoMatch(false);
            }
            else {
                accConversion.setPrintAccountNoMatch(true);
            }
        }
        else if (value.toUpperCase().startsWith("EXCEPTION FILE PROCE")) {
            // The prefix tested is 20 characters long, so any line beginning with EXCEPTION FILE
            // PROCE matches, whatever spelling follows.
            if (value.toUpperCase().endsWith("OFF") ||
                value.toUpperCase().endsWith("FALSE")) {
                accConversion.setExceptionFileProcessing(false);
            }
            else {
                accConversion.setExceptionFileProcessing(true);
            }
        }
        else if (value.toUpperCase().startsWith("UPPERCASE ACCOUNT FIELDS")) {
            if (value.toUpperCase().endsWith("OFF") ||
                value.toUpperCase().endsWith("FALSE")) {
                accConversion.setUpperCaseAccFields(false);
            }
            else {
                accConversion.setUpperCaseAccFields(true);
            }
        }
        else {
            Cmsg.setMessage(3, "Invalid Control Statement: " +
                       value + " Igonored");
            Cmsg.writeMessage();
        }
    }

    /**
     * Logs settings as they stand after parseXML and the setters. The database user and password
     * are not listed.
     */
    private void showParms(CimsMessage Cmsg) {

        Cmsg.setMessage(2, "***** Parameters Specified: ***** ");
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Process Folder = " + folderName);
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "CSR Input File = " + inputFile);
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "CSRPlus Output File = " + outputFile);
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Control File  = " + getControlFileName());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Account Code Conversion File  = " + getAccCodeConvTable());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Exception File  = " + getExceptionFileName());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Message File  = " + getMessageFileName());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Tracing = " + showTrace());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Configuration File = " + getDBControlFileName());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Data Source id = " + getDataSourceId());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Type = " + dbOpts.getDBType());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Name = " + dbOpts.getDBName());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Port = " + dbOpts.getDBPort());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Server = " + dbOpts.getDBServer());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Prefix = " + dbOpts.getDBPrefix());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Url = " + dbOpts.getDBUrl());
        Cmsg.writeMessage();
        Cmsg.setMessage(2, "Database Driver = " + dbOpts.getDBDriver());
        Cmsg.writeMessage();
    }
}
