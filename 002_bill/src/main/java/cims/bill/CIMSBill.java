/*
 * Runs one billing pass over a file of CSR usage records. It drops records that fail the date
 * selection, exclude or include rules. Each kept record becomes ident and detail lines, and
 * optionally a resource line, while its resource units are added into summary records grouped by
 * account. Settings come from setters, a control file and queued control cards, which setOptions
 * applies once the database connection is open. Execute drives the run: message stream, license,
 * connection, options, accounting periods, the record loop, closing sections, commit and a return
 * code. The record loop shares one CimsDB connection for rate, CPU and accounting-date lookups,
 * and currentAccountCode carries the grouping key from one record to the next.
 */
package cims.bill;

import cims.util.CIMSException;
import cims.util.CIMSLicense;
import cims.util.CSRException;
import cims.util.CSRIdentifier;
import cims.util.CSRRecord;
import cims.util.CSRResource;
import cims.util.CimsDB;
import cims.util.CimsDBException;
import cims.util.CimsMessage;
import cims.util.ConfigOptionsTable;
import cims.util.ConfigTable;
import cims.util.DBOptions;
import cims.util.DateSelection;
import cims.util.DetailRecord;
import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;
import cims.util.ResourceRecord;
import cims.util.Stopwatch;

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
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class CIMSBill implements Serializable {  

//** Constants **//    
    static final int ErrorRc = 16;
    static final int WarnRc  = 8;
    
//**   Variables **//
    private DBOptions dbOpts;
    /**
     * Every file name is joined to folderName with a "/" before it is opened, so these hold bare
     * names, not paths.
     */
    private String  inputFile = "AcctCSR.txt";
    private String  folderName = null;    
    private String  identFile;
    private String  detailFile;
    private String  summaryFile;
    /**
     * Stays null unless set; setOptions then looks for a file named "null" in the folder and skips
     * it when it does not exist.
     */
    private String  controlFile = null;
    private String  messageFile = null;
    private String  resourceFile;
    /**
     * Holds the client search flag, the dynamic add flag and the search levels from DEFINE J
     * cards; on each account change it supplies the rate table name.
     */
    private ClientSearch clientSearch;
    /**
     * Grouping key of the previous record, compared by accountCodeChange; Execute resets it to
     * null so the first record always opens a new summary group.
     */
    private String currentAccountCode;
    private boolean writeResourceFile;
    private boolean trace = false;
    /**
     * Queued control card text; setOptions applies these after the control file's lines, so a card
     * can override a setting from the file.
     */
    private Vector controlCards = new Vector();
    private boolean showStamp  = true;
    private String  dataSourceId;
    private String  dbConfigFile;
    private boolean dbConfigFileFound;    
    private DateSelection dateSelection;  
    private boolean backLoadData;
    private ReportDate reportDate;
    private String  priorityName;
    private String  className;
    /**
     * When true, units are rolled into the record's own shift code for defined rates, instead of
     * shift 1.
     */
    private boolean shiftCodes; 
    /**
     * Zero means no close day was given; setCloseDate then reads the CurrentCloseDate system
     * option or switches to backload mode.
     */
    private int     defaultCloseDay;
    /**
     * When true, a summary group is keyed by account code plus usage start and end dates; when
     * false, every record shares one key.
     */
    private boolean aggregateAll;
    private int accountingPeriod;
    /**
     * When true, resources flagged as CPU values are multiplied by the CPU table factor for the
     * record's system and work id.
     */
    private boolean normalizeCPU; 
    private boolean surchargeCPU;
    private boolean accountingDateFirstOpen;
    private Includes includes;
    private Excludes excludes;
    private boolean keepOriginalCPU;
    /**
     * The value "**BYPASS**" makes Execute skip license validation entirely.
     */
    private String licenseKey;
    private int returnCode;
    /**
     * Filled by setDBDataSource when a registry read fails; Execute turns a non-null value into a
     * BillException once messages can be written.
     */
    private String regError; 
      
    public  CIMSBill(){
	this.dbOpts = new DBOptions();     
	this.dataSourceId = "CIMSServer";
	this.dbConfigFile = "CIMSDBConfig.xml";
	this.dbConfigFileFound = false;
	this.dateSelection = new DateSelection();
	this.clientSearch  = new ClientSearch();	
        this.identFile     = "Ident.txt";
	this.summaryFile   = "BillSummary.txt";
	this.detailFile    = "BillDetail.txt";
	this.writeResourceFile = false;
	this.resourceFile  = null;        
	this.backLoadData  = false;
	this.reportDate    = new ReportDate();
	this.priorityName  = "Priority";
	this.className     = "Class";
	this.shiftCodes    = false; 
	this.aggregateAll  = true;
	this.defaultCloseDay = 0;
	this.accountingPeriod = 0;
	this.normalizeCPU  = false;
        this.surchargeCPU  = false;  
	this.keepOriginalCPU = false;
	this.includes      = new Includes();
	this.excludes      = new Excludes();
	// Default license key, so license checking runs only when a caller sets a different key.
	this.licenseKey    ="**BYPASS**";
	this.returnCode    = 0;
	this.regError      = null;
	this.accountingDateFirstOpen = false;
    }
    
    /**
     * Prints vendor and version from the manifests of two jars, looked up relative to the working
     * directory; any IOException ends the output quietly, possibly after the first jar was
     * printed.
     */
    public void Version() { 	
	//* Print the Version information to stdout *//	
	try {
	    JarFile  jarfile = new JarFile("CIMSBill.jar");	
	    Attributes at;
	    String version, vendor;	
	    at = jarfile.getManifest().getMainAttributes();
	    version = at.getValue("Implementation-Version");
	    vendor = at.getValue("Implementation-Vendor");	
	    System.out.println("CIMSBill.jar");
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
	} catch (IOException e) {
	}	
    }
    
    
    /**
     * Runs the whole billing pass and returns 0, WarnRc or ErrorRc; every checked failure is
     * caught here and reported through CimsMessage rather than thrown.
     */
    public int Execute() {		
	
	String version = " ";
	Stopwatch timer = new Stopwatch();
	CimsMessage Cmsg = new CimsMessage();
	Results results = new Results();
	CimsDB cimsDB = new CimsDB();
	// Cleared so the first processed record is always treated as an account change.
	currentAccountCode = null;
	
      	
	Rates rates = new Rates();
	CPUTable cpuTable = new CPUTable();
	// Rate table used for lookups; it stays "STANDARD" unless client search returns another table
	// on an account change.
	String rateTable = "STANDARD";
	ConfigTable config = new ConfigTable();
	// Kept null until opened, so the finally block closes only the writers that were actually
	// created.
	PrintWriter ident = null, detail = null, summary = null, resource = null;
		
		
	try {
	    //* Start processing *//	
	    
	     timer.start();
	     
	     
	     //* Parse the Database Configuration file for the selected data source.
	     //*
	     
	     dbOpts.parseXML(dbConfigFile, dataSourceId);
	     
	     
	    //* Initialize the Cims Message Class with the message file name specified 
	    //*  by the user.
	    
	    Cmsg.setShowStamp(this.isShowStamp());
	    
	    
	    // Messages go to standard output until a message file is given; after redirection
	    // everything, including the start message, lands in that file.
	    if (this.getMessageFileName() != null){
	      
	      File data   = new File(this.getFolderName()+'/'+this.getMessageFileName());
	      BufferedOutputStream msgStream = 
			 new BufferedOutputStream(new FileOutputStream(data));

	  
	      Cmsg.reDirectToMsgFile(msgStream);
					
	    }
	    
	    Cmsg.setMessage(2,"CIMSBill Started" + version);
	    Cmsg.writeMessage();
		
	    
	    // Registry errors from setDBDataSource are reported here, after the message stream is set
	    // up, rather than when they happened.
	    if (regError != null) {
		throw new BillException("Error Reading Registry:" + regError);
	    }
	    
	    if (!this.licenseKey.equalsIgnoreCase("**BYPASS**")){
	    
		CIMSLicense cimsLicense = new CIMSLicense();

		// An invalid key writes a message and then aborts the run with ErrorRc through the
		// BillException handler.
		if (!cimsLicense.isLicenseValid(this.licenseKey)){

		     Cmsg.setMessage(4,"Invalid license, CIMS can not be run, Contact Fabrikam Software.");
		     Cmsg.writeMessage();
		     throw new BillException("Invalid License: " + this.licenseKey);

		}
	    
		if (!cimsLicense.isLicenceKeyExpired()){

		     throw new BillException("License Expired On: "
					    + cimsLicense.getLicenseKeyExpirationDate()
					    + " Contact Fabrikam Software");
		}

		// A key with fewer than 30 days left still runs, with a warning message.
		if (cimsLicense.getDaysUntilLicenseExpires() < 30){
		  
		  Cmsg.setMessage(3,"License Expires in Less Than 30 Days, On: "
							  + cimsLicense.getLicenseKeyExpirationDate());
		  Cmsg.writeMessage();   
		}
	    }
	    
	    // Printed before setOptions runs, so these show setter and XML values, not changes made
	    // later by control cards.
	    this.showParms(Cmsg);   
	    
	    // Auto-commit is off, so every database change in the run waits for the commit near the
	    // end; any earlier exit is rolled back in the finally block.
	    cimsDB.initialize(dbOpts);
	    cimsDB.connect();
	    cimsDB.setAutoCommit(false);
	      	 
	    // Must run after connecting, because option handling reads system options and date
	    // settings from the database.
	    this.setOptions(this.controlFile,this.folderName,Cmsg,cimsDB);
		    
	    if (this.dateSelection.getActive()) {
	      this.dateSelection.showTrace(Cmsg);
	    }
		    
	    AccountingDates accountingDates = new 
				AccountingDates(this.backLoadData,
						this.defaultCloseDay,
						this.accountingDateFirstOpen);

	    // Periods are prebuilt only in normal mode; setOptions can have switched backLoadData on
	    // through setCloseDate, which is why this check follows it.
	    if (!this.backLoadData && !this.reportDate.getActive()){	    
		accountingDates.buildPeriods(cimsDB,this.trace,Cmsg);		    
	    }    
		
            // One process id per run ties together the ident, detail and resource lines and the
            // closing DETAILUID summary line.
            int processId = config.getNextProcessUID(cimsDB);	              
	    // Start values sit outside any real usage range, so the first processed record replaces
	    // both; if no record is processed they are written unchanged.
	    String lowDate = "20991231";
	    String highDate = "19000101";       
	    
	    
	    
	    File idata =new File(this.folderName+"/" + this.identFile);
	    ident = 
	      new PrintWriter(
		new BufferedWriter(
				    new FileWriter( idata )));

	    // Checked after FileWriter has already created or truncated the file.
	    if (!idata.canWrite()){
	      
	      throw new BillException("Unable to Open Ident File: "
			    + this.folderName + "/"
			    + this.identFile);
	    }
				  

	    File ddata =new File(this.folderName+"/"
			    + this.detailFile);

	    detail = 
			    new PrintWriter(
				    new BufferedWriter(
						      new FileWriter( ddata )));
	  
	    if (!ddata.canWrite()){
	      
	      throw new BillException("Unable to Open Detail File: "
			    + this.folderName + "/"
			    +  this.detailFile);
	    }

	    // Header line that starts the detail file.
	    detail.println("#CIMSServer Detail File# ");

	    File sdata =new File(this.folderName+"/"
			     + this.summaryFile);

	    summary = new PrintWriter(
					new BufferedWriter(
					      new FileWriter( sdata )));

	    if (!sdata.canWrite()){
	      
	      throw new BillException("Unable to Open Summary File: "
			    + this.folderName + "/"
			    +  this.summaryFile);

	    }
					    
	     
	    // Opened only when a resource file name was set or the flag was turned on.
	    if (this.writeResourceFile) {

		File rdata =new File(this.folderName+"/"
				 + this.resourceFile);
		resource = 
		  new PrintWriter(
				  new BufferedWriter(
					  new FileWriter( rdata )));
	 
		if (!rdata.canWrite()){
		  
		  throw new BillException("Unable to Open Resource File: "
				+ this.folderName + "/"
				+  this.resourceFile);   
		}
		 
			       
		resource.println("#CIMSServer Resource File#");
	    }
	     
	     
	CSRRecord CSRRec = null;
	CSRFile CSR = new CSRFile(this.folderName,this.inputFile);
	SummaryRecord summaryRec = new SummaryRecord();
	
      
	// Failing to open the input aborts before any record is read.
	if (!CSR.open()){
	  
          throw new BillException("Unable to Open Input File: "
		        + this.folderName + "/"
			+  this.inputFile);
         
	}

        while ((CSRRec = CSR.read())!= null){
	
	  results.incrementRead();

	    
	  // Records without resources count as read but not processed; the log shows their read number
	  // and raw text.
	  if (CSRRec.getNumberOfResources() == 0) {

	      results.incrementNoResources();

	      Cmsg.setMessage(2,"Record Contains No Resources, Record #: " 
					    + results.getRead());
	      Cmsg.writeMessage();
	      Cmsg.setMessage(2,CSRRec.getRecord());
	      Cmsg.writeMessage();
	      continue;
	  }
	    
	  // Rejected records are counted and skipped before any output or accumulation happens.
	  if (this.dateSelection.getActive()) {
	  
	      if (!this.dateSelection.inRange(CSRRec.getCompactedEndDate(),
					      CSRRec.getCompactedEndDate())){
	          results.incrementFailedDateSelection();
		  continue;
	      }
				    	    
	  }
	  
        
          // Excludes run before includes, so a record matched by both is counted only as excluded.
          if (this.excludes.size() > 0 ) {		                    
		    
	      if (this.excludes.Drop(CSRRec)){
		      	results.incrementExcluded();
			continue;
		}
	    	    
	  }
	  
	 
	  if (this.includes.size() > 0) {
		  
              if (!this.includes.Include(CSRRec)){
		   results.incrementFailedInclude();
		   continue;
	      }
              
		    	    
	  }
	  
	
	    
	  results.incrementProcessed();
	    
	    
	  // The compacted dates are yyyymmdd strings, as the Calendar parsing below reads them, so
	  // string comparison orders them by date.
	  if ( lowDate.compareTo(CSRRec.getCompactedStartDate()) > 0) 
		lowDate = CSRRec.getCompactedStartDate(); 
		
	    if ( highDate.compareTo(CSRRec.getCompactedEndDate()) < 0) {
		
		
		highDate = CSRRec.getCompactedEndDate();
		    
		    
	    }
	    
	     
	    
	    AccountingDateEntry accDates;
	    
	    // A null result means no accounting period could be derived, and the whole run stops.
	    if ((accDates = accountingDates.findEntry(CSRRec,cimsDB,Cmsg,this.trace,this.reportDate)) == null) {
	    
	      
		throw new BillException("Error Calculating Accounting Dates - Terminating");
	    }
	    
	    
	    
            if (this.trace) {

		Cmsg.setMessage(1,
					  "CSR End Date: "
					  + CSRRec.getEndDate());
		Cmsg.writeMessage();
		Cmsg.setMessage(1,
					  "Calculated Acc Start Date: "
					  + accDates.getStartDate());
		Cmsg.writeMessage();
		Cmsg.setMessage(1,
					  "Calculated Acc End Date: "
					  + accDates.getEndDate());
		Cmsg.writeMessage();
		Cmsg.setMessage(1,
					  "Calculated Acc Period: "
					  + accDates.getPeriod());
		Cmsg.writeMessage();
		Cmsg.setMessage(1,
					  "Calculated Acc Year: "
					  + accDates.getYear());
		Cmsg.writeMessage();
	    }
            
            	   
	      // On a new grouping key, totals gathered for the previous group are written out before a
	      // new summary record starts.
	      if (accountCodeChange(CSRRec,this.aggregateAll)) {

		 if (this.clientSearch.getSearch()){
		    
		     // Client search can switch the rate table per account; units for later records of
		     // this account are then looked up under that table.
		     rateTable = this.clientSearch.getRateTable(CSRRec.getAccountCode(),cimsDB);

		     if (this.clientSearch.getDynamiceClientAdd()){		      

			    this.clientSearch.addClients(CSRRec.getAccountCode(),cimsDB);
		     }   
		     
		 }
             
		 // The first processed record has nothing gathered yet (processed is 1), so writing starts
		 // from the second group on.
		 if (results.getProcessed() > 1) {
		  
                
		  int num = rates.writeSummaryRecs(summaryRec,summary,
						   this.shiftCodes); 
		  results.setSummaryWritten(num+results.getSummaryWritten());	
		    
		  summary.flush();
                  

		  // Units are cleared after each summary write so the next group starts from zero while
		  // rate entries stay cached.
		  rates.clearUnits();                   
		}

		// The summary record takes its accounting dates from the first record of the group, and
		// later records in the same group do not change them.
		summaryRec = new SummaryRecord();

		summaryRec.setAccountCode(CSRRec.getAccountCode());
		summaryRec.setFromDate(accDates.getStartDate());
		summaryRec.setToDate(accDates.getEndDate());
		summaryRec.setPeriod(accDates.getPeriod());
		summaryRec.setYear(accDates.getYear());
        	summaryRec.setUsageEndDate(CSRRec.getCompactedEndDate());		    		    
		summaryRec.setUsageStartDate(CSRRec.getCompactedStartDate());  
  
	   }  
	   

	    // Resource lines are built before CPU normalization below, so they carry the original
	    // resource values while detail lines carry the scaled ones.
	    if (this.writeResourceFile) {    
	      
	       ResourceRecord resourceRec = new ResourceRecord();
               resourceRec.setResourceId(CSRRec.getRecordId());
	       resourceRec.setResourceUID(processId);  
	       resourceRec.setResourceLine(results.getRead());
               resourceRec.setResourceAggregate(CSRRec.getAggregate());
	       resourceRec.setResourceSys(CSRRec.getSystemId());
	       resourceRec.setResourceWork(CSRRec.getWorkId());
	       resourceRec.setResourceStartDate(CSRRec.getCompactedStartDate());
	       resourceRec.setResourceEndDate(CSRRec.getCompactedEndDate());
	       resourceRec.setResourceStartTime(CSRRec.getStartTime());
               resourceRec.setResourceEndTime(CSRRec.getEndTime());
	       resourceRec.setResourceShift(new Integer(CSRRec.getShiftCode()).toString());
	       String tDate = CSRRec.getCompactedStartDate();
	       Calendar cal1  = Calendar.getInstance();
	       // Calendar months start at zero, so the month digits are reduced by one; a month field
	       // of "03" becomes 2.
	       cal1.set((new Integer(tDate.substring(0,4))).intValue(),
			(new Integer(tDate.substring(4,6))).intValue( ) -1 ,
			(new Integer(tDate.substring(6,8)) ).intValue());
	       // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and is written as that number
	       // in text.
	       String day = new Integer(cal1.get(Calendar.DAY_OF_WEEK)).toString();
	       resourceRec.setResourceDOW(day);
               resourceRec.setResourceAccount(CSRRec.getAccountCode());
	       resourceRec.setResourceAudit(CSRRec.getAuditCode());  

	       for (int i = 0; i < CSRRec.getNumberOfResources() ; i++) {
				    
			CSRResource resourceEntry = CSRRec.getResources().getEntry(i);

			resourceRec.setResourceRateCode(i,resourceEntry.getName());
			resourceRec.setResourceResource(i,new BigDecimal(new Double(resourceEntry.getValue()).toString()).toString());

		}
               
					
		String outputRec = resourceRec.buildResourceRecord();
		resource.println(outputRec);
		results.incrementResourceWritten();
	    
		resource.flush();
	  }
          
	  
	    // A zero factor means no scaling, which is also the result when no CPU table entry
	    // matches.
	    BigDecimal cpuFactor = new BigDecimal("0");
	    
	    if (this.normalizeCPU){
		CPUEntry cpuEntry;
	    
		// The factor is looked up once per record by system id and work id, and applies to all its
		// CPU-flagged resources.
		if ((cpuEntry = cpuTable.findEntry(CSRRec.getSystemId(),
						   CSRRec.getWorkId(),
						   cimsDB)) != null) {
		    cpuFactor = cpuEntry.getFactor();  
		}
	    }
	    
	    
	    DetailRecord detailRec = new DetailRecord();    
            
            for (int i = 0; i < CSRRec.getNumberOfResources() ; i++) {
		
		RateEntry rateEntry;
		CSRResource resourceEntry = CSRRec.getResources().getEntry(i);
		
		// Unknown rate codes are added to the cached rates through the database, so each table and
		// code pair is fetched once per run.
		if ((rateEntry = rates.findEntry(rateTable,resourceEntry.getName())) == null) {       
		  
                  rateEntry = rates.addEntry(rateTable,resourceEntry.getName(),cimsDB);   
		  
		}
		
		
		// Shift 1 is used unless shift codes are on and the rate is defined, in which case the
		// record's own shift code is used.
		int shift = 1;
		
                if (this.shiftCodes && rateEntry.getDefined()) {
		     shift = CSRRec.getShiftCode();
		}
		
                  
                // Scaling happens only for resources whose rate entry is flagged as a CPU value
                // and only when a non-zero factor was found.
                if (this.normalizeCPU && cpuFactor.compareTo(new BigDecimal("0")) != 0 && rateEntry.getCpuValue()) { 
		    
		    if (this.keepOriginalCPU) {
		    
			// Adds an "Orig_" identifier holding the unscaled value; ident lines are written after
			// this loop, so it appears in the ident file.
			CSRRec.getIdentifiers().addEntry("Orig_"+resourceEntry.getName(), (new Double(resourceEntry.getValue())).toString());			
			 
		    }  
		    
		    // The value is multiplied as a BigDecimal made from the double's text form; a factor
		    // of 1.5 turns 10.0 into 15.0.
		    resourceEntry.setValue(cpuFactor.
					   multiply(new BigDecimal(new Double(resourceEntry.getValue()).
								    toString())).doubleValue());		              
		}    
                
		
		// Units, possibly scaled, go into the shift bucket of the entry for the current rate
		// table, which feeds the next summary write.
		rateEntry.rollUnits(shift,resourceEntry.getValue());
		
		detailRec.setDetailRateCode(i,resourceEntry.getName());			    
	        detailRec.setDetailResource(i,(new Double(resourceEntry.getValue())).toString());
		

		// Identifier names are gathered on the STANDARD entry even when the units went to another
		// table, and they feed the rate identifier section of the ident file.
		if ((rateEntry = rates.findEntry("STANDARD",resourceEntry.getName())) != null) {
		  
		    for (int j = 0; j < CSRRec.getNumberOfIdents() ; j++){
		      
			rateEntry.addIdentifier(CSRRec.getIdentifiers().getEntry(j).getName());   
		    }
		}
		
		
        }
	
        // One ident line per identifier, as processId,readNumber,name,"value"; process 7, record
        // 3, name User and value abc give 7,3,User,"abc".
        for (int i = 0; i < CSRRec.getNumberOfIdents() ; i++) {
	    
	    
	    CSRIdentifier identEntry = CSRRec.getIdentifiers().getEntry(i);
	    
	    
	    StringBuffer record = new StringBuffer();
	    record.append(processId); 
	    record.append(",");
	    record.append(results.getRead());	    
	    record.append(",");
	    record.append(identEntry.getName());
	    record.append(",\"");
	    record.append(identEntry.getValue());
            record.append("\"");	    
	    ident.println(record);
	    results.incrementIdentWritten();
	    
	
	}            
		
	    // The line number is the read count, not the processed count, so it matches the record's
	    // position in the input.
	    detailRec.setDetailId(CSRRec.getRecordId());
	    detailRec.setDetailUID(processId);  
	    detailRec.setDetailLine(results.getRead());
            detailRec.setDetailAggregate(CSRRec.getAggregate());
	    detailRec.setDetailSys(CSRRec.getSystemId());
	    detailRec.setDetailWork(CSRRec.getWorkId());
	    detailRec.setDetailStartDate(CSRRec.getCompactedStartDate());
	    detailRec.setDetailEndDate(CSRRec.getCompactedEndDate());
	    detailRec.setDetailStartTime(CSRRec.getStartTime());
            detailRec.setDetailEndTime(CSRRec.getEndTime());
	    detailRec.setDetailAccStartDate(accDates.getStartDate());
            detailRec.setDetailAccEndDate(accDates.getEndDate());
	    detailRec.setDetailShift(new Integer(CSRRec.getShiftCode()).toString());
	    String tDate = CSRRec.getCompactedStartDate();
	    Calendar cal1  = Calendar.getInstance();
	    cal1.set((new Integer(tDate.substring(0,4))).intValue(),
			(new Integer(tDate.substring(4,6))).intValue( ) -1 ,
			(new Integer(tDate.substring(6,8)) ).intValue());
	    String day = new Integer(cal1.get(Calendar.DAY_OF_WEEK)).toString();
	    detailRec.setDetailDOW(day);
            detailRec.setDetailAccount(CSRRec.getAccountCode());
	    detailRec.setDetailAudit(CSRRec.getAuditCode());
    
					
            String outputRec = detailRec.buildDetailRecord();
            detail.println(outputRec); 
	    results.incrementWritten();
	    	    	    
	}
        
	    
      // The detail file is complete here; the ident writer is only flushed because the rate
      // identifier section is appended to it below.
      detail.close();
      ident.flush(); 
      
      //* Write the last summary record *//
      int num = rates.writeSummaryRecs(summaryRec,summary,this.shiftCodes);
      results.setSummaryWritten(num+results.getSummaryWritten());
      
      
      // Closing summary line with the process id and the earliest start and latest end dates among
      // processed records.
      String detailUID = "DETAILUID " + processId + " " + lowDate +
		" " + highDate;
      summary.println(detailUID); 
      summary.close();
      
      // The rate identifier section follows the per-record ident lines in the same file.
      ident.println( "# CIMSServer Rate Identifiers #");
      
      for (int loop = 0; loop < rates.size(); loop++) {   
		    
	      RateEntry rateEntry = (RateEntry) rates.get(loop);     
	    
	      String identLine = "";
  
	      // Entries from other rate tables still print a line, but it is empty.
	      if (rateEntry.getTable().equalsIgnoreCase("STANDARD")) {
	      
		    identLine = rateEntry.getRate();
		    
		    for (int j = 0; j < rateEntry.numOfIdentifiers() ; j++) {
			      
			        identLine = identLine + ","
					+ rateEntry.getIdentifier(j);		      
		    }              
	      }	      
	      
	      ident.println(identLine);    
      }      
      

      // Each undefined rate code is reported with its shift 1 units, and the run ends with WarnRc
      // unless an error follows.
      for (int loop = 0; loop < rates.size(); loop++) {
	    
		RateEntry rateEntry = (RateEntry) rates.get(loop);
	    
		if (!rateEntry.getDefined()) {
		    
		      Cmsg.setMessage(3,"Rate Code: " + rateEntry.getRate()
					    + " Value: " + rateEntry.getRateUnits(1).toString()
					    + " Not Defined Rate Table: " + rateEntry.getTable());
		      
                      Cmsg.writeMessage();
		      returnCode = WarnRc;
		}
	    }  
           

          
	if (this.shiftCodes) {
		
	    for (int loop = 0; loop < rates.size(); loop++) {
		    
		  RateEntry rateEntry = (RateEntry) rates.get(loop);    
		    
		   if (rateEntry.getDefined()) {	        
		    
			// Shifts 2 through 9 are checked; a shift that received units but has no defined value
			// is reported, and shift 1's value is used for it.
			for (int loop1 = 2; loop1 < 10; loop1++) {

			    if ((!rateEntry.getShiftDefined(loop1)) &&
                                 (rateEntry.getShiftUsed(loop1))){
				
				  Cmsg.setMessage(3,"Rate Value not defined for Table/Rate: "
							+ rateEntry.getTable() + "/" + rateEntry.getRate()
							+ " Shift: " + new Integer(loop1).toString()
							+ " ** Shift ** 1 Will be used as the Value");
				  Cmsg.writeMessage();
				  returnCode = WarnRc;		      
			    }
			}  
		    }  
	    }
	    
	    
	}
	    
	//** Commit all changes to the database **//
        cimsDB.commit();
        // Closed right after commit, so the finally block sees a closed connection and does not
        // roll back.
        cimsDB.getConnection().close();
	
	if (this.writeResourceFile) {
		  resource.close();
	    }
	  
	  ident.close();
	
	  //** Print the results **//
	  writeResults(Cmsg,results);
	  
	  timer.stop();
	  Cmsg.setMessage(2,"Elapsed CIMSBill Run Time = "
					+ timer.convertMiltoMin(timer.getElapsedTime()));
	  Cmsg.writeMessage();
	  
	  
	  
	  //** All done **//
	  
    } catch (BillException be)  {		
		// Each handler logs the exception, then writes the failure message for CIMSBill and sets
		// ErrorRc; the finally block then rolls back any open connection.
		Cmsg.setMessage(4,be.toString());
		Cmsg.writeMessage();
		Cmsg.setMessage(6,"CIMSBill" );
		Cmsg.writeMessage();
		returnCode = ErrorRc;	
    } catch (CIMSException ce) {
		Cmsg.setMessage(4,ce.toString());
		Cmsg.writeMessage();
		Cmsg.setMessage(6,"CIMSBill" );
		Cmsg.writeMessage();
		returnCode = ErrorRc;	
    } catch (FieldTokenizerException fte) {		
		Cmsg.setMessage(4,fte.toString());
		Cmsg.writeMessage();
		Cmsg.setMessage(6,"CIMSBill" );
		Cmsg.writeMessage();
		returnCode = ErrorRc;	
    } catch (CSRException csr) {
      
      		Cmsg.setMessage(4,csr.toString());
		Cmsg.writeMessage();
		Cmsg.setMessage(6,"CIMSBill" );
		Cmsg.writeMessage();
		returnCode = ErrorRc;
      
    } catch (SQLException sq) {
      
      		Cmsg.setMessage(4,sq.toString());
		Cmsg.writeMessage();
		Cmsg.setMessage(6,"CIMSBill" );
		Cmsg.writeMessage();
		returnCode = ErrorRc;
		
    } catch (CimsDBException db) {
	      
		Cmsg.setMessage(4,db.toString());
		Cmsg.writeMessage();
		Cmsg.setMessage(6,"CIMSBill" );
		Cmsg.writeMessage();
		returnCode = ErrorRc;
	      
	} 
	catch (IOException io) {
		Cmsg.setMessage(4,io.toString());
		Cmsg.writeMessage();
		Cmsg.setMessage(6,"CIMSBill" );
		Cmsg.writeMessage();
		returnCode = ErrorRc;
	}
	finally {
		// Every path closes the output files; a run that ends before its commit is rolled back
		// and its connection closed.
		if (ident != null) ident.close();
		if (detail != null) detail.close();
		if (summary != null) summary.close();
		if (resource != null) resource.close();
		try {
		    if (cimsDB.getConnection() != null && !cimsDB.getConnection().isClosed()) {
			cimsDB.rollback();
			cimsDB.getConnection().close();
		    }
		} catch (SQLException | CimsDBException ce) {
		    Cmsg.setMessage(4,ce.toString());
		    Cmsg.writeMessage();
		}
	}
	    
	// A final success or warning message is written; ErrorRc runs already logged their failure in
	// the catch blocks.
	if (returnCode == 0 ) {
	      
		Cmsg.setMessage(5,"CIMSBill");
		Cmsg.writeMessage();
	} else
	if (returnCode == WarnRc) {
	   	
            Cmsg.setMessage(7,"CIMSBill");
	    Cmsg.writeMessage();
	
	} 

	return returnCode;
    }
    
    /**
     * Counts for date selection, includes, excludes and the resource file are logged only when
     * that feature was active in the run.
     */
    public void writeResults(CimsMessage Cmsg, Results res) {
    
        Cmsg.setMessage(2,"******* Results *******");
	Cmsg.writeMessage();
    
    
        Cmsg.setMessage(2,"Number of Records Read: " 
			+ res.getRead());
	Cmsg.writeMessage();
	
        if (this.dateSelection.getActive()) {
		  Cmsg.setMessage(2,"Number of Records That Failed Date Selection: "
						+ res.getFailedDateSelection());
		  Cmsg.writeMessage();
	} 
        if (this.includes.size() > 0) {
		  Cmsg.setMessage(2,"Number of Records That Failed Include Selection: "
						+ res.getFailedInclude());
		  Cmsg.writeMessage();
                                                   
	}
	
	if (this.excludes.size() > 0) {
	      Cmsg.setMessage(2,"Number of Records That Matched Exclude Selection: "
					    + res.getExcluded());
              Cmsg.writeMessage();
	}
	       
	
	Cmsg.setMessage(2,"Number of Records With No Resources: "
				+ res.getNoResources());
	Cmsg.writeMessage();
        
	Cmsg.setMessage(2,"Number of Records Processed: "
				      + res.getProcessed());
	Cmsg.writeMessage();
    
	
	Cmsg.setMessage(2,"Number of Ident Records Written: "
				      + res.getIdentWritten());
	Cmsg.writeMessage();
	
	Cmsg.setMessage(2,"Number of Detail Records Written: "
				      + res.getWritten());
	Cmsg.writeMessage();
      
        if (this.writeResourceFile) {
	  
	    Cmsg.setMessage(2,"Number of Resource Records Written: "
					  + res.getResourceWritten());
	    Cmsg.writeMessage();
	
	}
        
	Cmsg.setMessage(2,"Number of Summary Records Written: "
				      + res.getSummaryWritten());
	Cmsg.writeMessage(); 
	        
    }
    
    /**
     * Returns true when the record's grouping key differs from the previous one, ignoring case,
     * and stores the new key; the first call after a reset always returns true.
     */
    private boolean accountCodeChange(CSRRecord csr,boolean aggregateAll) {
	
      
	String tempAcct = " ";
	
	// With aggregateAll, records for account A with the same start and end dates share a group,
	// and a change in either date starts a new one.
	if ( aggregateAll) {
	
	      tempAcct = csr.getAccountCode() + csr.getCompactedStartDate() + csr.getCompactedEndDate();
	      
        } 	
	
	// Without aggregateAll the key is always " ", so only the first record starts a group and all
	// records fall into one summary group.
	if (this.currentAccountCode == null){

	     this.currentAccountCode = tempAcct;
	     return true;

        } 
	
	if (!this.currentAccountCode.equalsIgnoreCase(tempAcct)){

	      this.currentAccountCode = tempAcct;
	      return true;

        } else {

	      return false;
        }

    }
    
    
    public boolean showTrace(){ return this.trace;}
    
    public String getLicenseKey(){ return this.licenseKey; }
    
    public boolean getTrace() { return this.trace; }
    
    public String getInputFileName(){ return this.inputFile;}
    
    public String getIdentFileName(){ return this.identFile; }
	
    public String getDetailFileName(){ return this.detailFile; }
		
    public String getSummaryFileName(){ return this.summaryFile;}
    
    public String getResourceFileName(){ return this.resourceFile; }
    
    public String getFolderName(){ return this.folderName; }
    
    public String getControlFileName(){ return this.controlFile;}      
		
    public String getMessageFileName(){ return this.messageFile; }
    
    public Vector getControlCards(){ return this.controlCards; }
    
    public boolean isShowStamp() { return this.showStamp; }
    
    public String getDataSourceId(){  return this.dataSourceId; }
    
    public String getDBControlFileName(){ return this.dbConfigFile; }    
    
    public boolean isAggregateAll(){ return this.aggregateAll;}
    
    public ReportDate getReportDate() { return this.reportDate;}
    
    public boolean isBackLoadData() { return backLoadData; }
    
    public boolean isShiftCodes() {return this.shiftCodes;}
    
    public boolean isAccountingDateFirstOpen() { return accountingDateFirstOpen; }
    
    public boolean  isNormalizeCPU() {return this.normalizeCPU;}
    
    public boolean isKeepOriginalCPU() { return this.keepOriginalCPU;}
    
    /**
     * Reads the flag held by clientSearch; this class keeps no copy of its own.
     */
    public boolean isClientSearch() {return this.clientSearch.getSearch();}
    
    public int getDefaultCloseDay() { return this.defaultCloseDay;} 
    
    public String getPriorityName(){ return this.priorityName; }
		
    public String getClassName(){ return this.className;}
    
    public boolean isSurchargeCPU() {return this.surchargeCPU;}
    
    public boolean isWriteResourceFile() { return this.writeResourceFile; }
    
    /**
     * Returns the code left by the last Execute, or the constructor's 0 before any run.
     */
    public int getRC(){ return this.returnCode; }
    
    /**
     * A null argument leaves the current value in place; the other file name setters follow the
     * same rule.
     */
    public void setInputFileName(String s){ 
      
	if (s == null){return;} 
	this.inputFile = s;
    }
    
    public void setControlFileName(String s){
      
	if (s == null){return;}
	this.controlFile = s;
    }    
    
    public void setMessageFileName(String s){ 
      	
	if (s == null){return;}
	this.messageFile = s;      
    }
    
    public void setFolderName(String s){ 
      
	if (s == null){return;}
	this.folderName = s;
    }
      
    public void setTrace(boolean trace){ this.trace = trace; }
    
    public void setDBControlFileName(String s)  {
      
	if (s == null){return;}
	this.dbConfigFile = s;
    }
    
    public void setDataSourceId(String s){
      
	if (s == null){return;}
	this.dataSourceId = s;
    
    }
    
    public void setIdentFileName(String s)  {
      
	if (s == null){return;}
	this.identFile = s;
    }
    
    public void setDetailFileName(String s)  {   
		  
	if (s == null){return;}
	this.detailFile = s;
    }
    
    public void setSummaryFileName(String s){ 
      
	if (s == null){return;}
	this.summaryFile = s;
    }
    
    /**
     * Naming a resource file also turns on resource output.
     */
    public void setResourceFileName(String s){ 
      
        if (s == null){return;}
	this.resourceFile = s;
	this.writeResourceFile = true;
	
    }
    
    /**
     * Appends to the end of the queue, so cards are applied in the order they were set.
     */
    public void setControlCard(String s){ 
	
	this.controlCards.add(this.controlCards.size(),s);
	
    }
    
    public void setDBType(String value) { 
        this.dbOpts.setDBType(value); 
    }
    
    public void setLicenseKey(String s){ this.licenseKey =s; }
    
    public void setDBName(String value) { 
        this.dbOpts.setDBName(value); 
    } 
    
    public void setDBDriver(String value) { 
	this.dbOpts.setDBDriver(value);         
    }  
    
    public void setDBUrl(String value) { 
        this.dbOpts.setDBUrl(value); 
    }
    
    public void setDBUser(String value) { 
        this.dbOpts.setDBUser(value); 
    } 
    
    public void setDBPassWord(String value) { 
                
        this.dbOpts.setDBPassWord(value);
    } 
    
    public void setDBPrefix(String value) { 
        this.dbOpts.setDBPrefix(value); 
    } 
    
    public void setTableName(String value) { 
        this.dbOpts.setTableName(value); 
    } 
    
    public void setDBOdbcDriver(boolean value) {        
        this.dbOpts.setDBOdbcDriver(value);        
    } 
    
    public void setDBServer(String value) { 
        this.dbOpts.setDBServer(value);   
    } 
    
    public void setDBPort(String value) { 
        this.dbOpts.setDBPort(value); 
    } 
    
    public void setPriorityName(String s){ this.priorityName = s; }
		
    public void setClassName(String s){ this.className = s; }
      
    public void setCloseDay(int i) { this.defaultCloseDay = i; }

    public void setShowStamp(boolean flag) {
      this.showStamp = flag;
    }
    
    public void setAggregateAll(boolean flag){ 
            this.aggregateAll = flag; 
    }
    
    public void setClientSearch(boolean flag){ 
            this.clientSearch.setSearch(flag); 
    }
    
    public void setDynamicClientAdd(boolean flag){
    
            this.clientSearch.setDynamicClientAdd(flag); 
    }
    
	public void setSurchargeCPU(boolean flag){ 
            this.surchargeCPU = flag; 
    }
        
	/**
	 * The "Include," prefix makes setOption route the card to the INCLUDE branch.
	 */
	public void setInclude(String value) {
	    this.controlCards.add("Include,"+value);
	}

	/**
	 * The "Exclude," prefix makes setOption route the card to the EXCLUDE branch.
	 */
	public void setExclude(String value) {
	    this.controlCards.add("Exclude,"+value);
	}

	/**
	 * Queued unchanged, so the text must itself start with REPORT DATE to be recognised.
	 */
	public void setReportDate(String value) {
	    this.controlCards.add(value);
	}

	/**
	 * The prefix makes setOption treat the card as a DATE SELECTION statement.
	 */
	public void setDateSelection(String value) {
	    this.controlCards.add("Date Selection " + value);
	}

	public void setBackLoadData(boolean flag){ 
                this.backLoadData = flag; 
        }
	 
	public void setShiftCodes(boolean flag) { 
                this.shiftCodes = flag; 
        }
	
	public void setAccountingDateFirstOpen(boolean flag) {
	
		this.accountingDateFirstOpen = flag;
	
	}
	
	public void setNormalizeCPU(boolean flag) { 
                this.normalizeCPU = flag; 
        }
	
	public void setKeepOriginalCPU(boolean flag) { 
                this.keepOriginalCPU = flag; 
        }

	public void setWriteResourceFile( boolean flag) {
		this.writeResourceFile = flag;
	}

	/**
	 * Queued unchanged; setOption acts on it only if the text starts with one of its known
	 * prefixes, such as DEFINE J.
	 */
	public void setSearchLevel(String value) {
	      controlCards.add(value);
	}


	public void setDefaultCloseDay(int day) {
	      defaultCloseDay = day;
	}

	/**
	 * Takes the text after the first "=", trimmed; "Priority Name = Urgent" gives "Urgent", and
	 * text after any second "=" is dropped.
	 */
	public void parsePriorityName(String card) {      

             String[] split = card.split("=");

             this.priorityName = split[1].trim();
                
	}

	public void parseClassName(String card) {

             String[] split = card.split("=");

             this.className = split[1].trim();            

	}

	/**
	 * Parses the trimmed text after "=" as an integer, so "Default Close Day = 25" sets 25.
	 */
	public void parseCloseDay(String card) {
               
             String[] split = card.split("=");

             this.defaultCloseDay = new Integer(split[1].trim()).intValue();            

	}   

	/**
	 * Sets the data source id, then reads its prefix, port, server and name from the Windows
	 * registry into dbOpts.
	 */
	public void setDBDataSource(String s) throws BillException { 
      
	if (s == null){return;}
	this.dataSourceId = s;
        
       
       RegistryKey aKey = null;
       RegStringValue regValue = null;
       
       try {
	    
	    // Each data source has its own subkey under the Web Data Sources key of
	    // HKEY_LOCAL_MACHINE.
	    aKey =  Registry.HKEY_LOCAL_MACHINE.openSubKey("SOFTWARE\\CIMS\\Admin\\Web Data Sources\\" + 
							   this.dataSourceId);  
            
	    // Each value is cast to a registry string value, and the values are read in order; the
	    // first failing read stops the rest.
	    regValue = (RegStringValue) aKey.getValue("DBObjectPrefix");  
	    this.dbOpts.setDBPrefix(regValue.getData());
	    
	    regValue = (RegStringValue) aKey.getValue("DBPort");  
	    this.dbOpts.setDBPort(regValue.getData());
	    
	    regValue = (RegStringValue) aKey.getValue("DBServer");  
	    this.dbOpts.setDBServer(regValue.getData());
	    
	    regValue = (RegStringValue) aKey.getValue("DBName");  
	    this.dbOpts.setDBName(regValue.getData());	    
	    // Reached only after all four values were read.
	    this.dbOpts.setPasswordEncrypted(false);
	    
   	  
       } catch (NoSuchValueException e) {
	     
	     // Errors are stored instead of thrown, so Execute can report them once the message stream
	     // is ready.
	     this.regError = e.toString();
	  
       } catch (RegistryException e) {
	
	    this.regError = e.toString();    
       }
  	
    }
    
    public void setDBPass(String value) {   
	     this.dbOpts.setDBPassWord(value); 
             
    }  
    
    /**
     * Another setter for the input file name, with the same null rule.
     */
    public void setDetailFileIn(String s){
      
        if (s == null){return;} 
        this.inputFile = s;
    }
    
    public void setDetailFileOut(String s) {
      
	if (s == null){return;} 
	this.detailFile = s;
    }
    
    public void setSummaryFile(String s) {
        
	if (s == null){return;}
	this.summaryFile = s;
    }
    
    public void setControlFile(String s) {
      
	if (s == null){return;}
	this.controlFile = s;
        
    }
    
    public void setMessageFile(String s) {
      
	if (s == null){return;}
	this.messageFile = s;
    }
    
    public void setPath(String s) {
     
	if (s == null){return;}
	this.folderName = s;
    }
    
    public void setResultsFile(String s) {
      
    }
    
    public void setMultTableFile(String s) {
      
    }
    
    public void setProcessPriorityClass(int i) {
      
    }
    
    public void setCREATEDBINF(String s) {
      
    }
     
    /**
     * Applies settings in a fixed order: the AccountingDateFirstOpen system option, then each
     * control file line, then the queued cards, and finally close-date resolution.
     */
    public void setOptions (String filenm, String folder,
			    CimsMessage Cmsg, CimsDB db  
			 ) throws IOException,
			      FieldTokenizerException,
			      BillException,
			      SQLException, CIMSException, CimsDBException
    {

	String line;      
	// Read before the cards so a card can turn the option on; no card turns a database "On" back
	// off.
	this.setAccountingDateFirstOpenOption(db,Cmsg);
	
	String filename = folder + "/" + filenm;
	File data = new File(filename);

        // A missing control file is skipped without a message.
        if (data.exists()) {
      
            // The reader is closed even when setOption throws partway through the file.
            try (BufferedReader optionsReader = new BufferedReader(new FileReader(data))) {

                while((line = optionsReader.readLine()) != null ){

                    this.setOption(line, Cmsg, db);
	    
                }
            }
	}
	
	if (this.controlCards.size() > 0 ) {
	  
	    Cmsg.setMessage(2,"***** Control Cards Specified: ***** ");
	    Cmsg.writeMessage();
	}
	
	// Cards run after the file, so a card wins when both set the same option.
	for (int i = 0; i < this.controlCards.size(); i++) {
            
	     this.setOption((String)this.controlCards.get(i),  Cmsg, db);
	}
	

	// Runs last so it sees the final backload, report date and close day values from file and
	// cards.
	setCloseDate(db,Cmsg);

    }


    
   /**
    * Logs the card, then matches its upper-cased text against known prefixes; the first match wins
    * and anything unmatched is only warned about.
    */
   public void setOption(String value, CimsMessage Cmsg, CimsDB db) 
		 throws FieldTokenizerException, SQLException, CIMSException, CimsDBException, BillException         
   {
	
        
	  Cmsg.setMessage(2,"Control Card: " + value);
	  Cmsg.writeMessage();
	  
	  // The spaces around "=" are part of the prefix, so "PRIORITY NAME=X" is not matched here.
	  if (value.toUpperCase().startsWith("PRIORITY NAME = ")) {
	    
	    this.parsePriorityName(value);
	  
	  } else if (value.toUpperCase().startsWith("CLASS NAME = ")) {
	    
	    this.parseClassName(value);
	  
	  }  else if (value.toUpperCase().startsWith("DEFAULT CLOSE DAY")) {
	    
	    this.parseCloseDay(value);
	  
	  }  else if (value.toUpperCase().startsWith("DYNAMIC CLIENT ADD")) {

		  // A card ending in OFF or FALSE turns the flag off; any other ending turns it on.
		  if (value.toUpperCase().endsWith("OFF")
                        ||
			value.toUpperCase().endsWith("FALSE")) {
		       
			  this.setDynamicClientAdd(false);                
                  
		  } else {                 
		     
			  this.setDynamicClientAdd(true); 

		  }
		  
	  }   else if (value.toUpperCase().startsWith("DEFINE J")) {

		// Cards starting "DEFINE J" set client search levels.
		this.parseDefines(value);
	      
        } else if (value.toUpperCase().startsWith("DATE SELECTION")) {

	    // Activates date selection; the card's dates are parsed by DateSelection with access to
	    // the database.
	    this.dateSelection.setActive(true);
	    this.dateSelection.setDates(value,db);
          
	} else if (value.toUpperCase().startsWith("REPORT DATE")) {
		  
                  // Depends on card order: a BACKLOAD DATA card that comes after REPORT DATE does
                  // not undo it.
                  if (this.backLoadData){
		    Cmsg.setMessage(3,"BackLoad Flag Was Specified, Ignoring  REPORT DATE Control Statement");  
		    Cmsg.writeMessage();
		    
		    
		  } else {
		      
		    Cmsg.setMessage(3,"REPORT DATE control statement is placing report dates instead of actual usage dates in the accounting date");
		    Cmsg.writeMessage();
		    Cmsg.setMessage(3,"fields in the CIMSBILL Summary File.  Please consult the CIMS documentation or Contact CIMS Support");
		    Cmsg.writeMessage();           
		    this.reportDate.setActive(true);
		    this.reportDate.setDates(value,db);
		  }

	} else if (value.toUpperCase().startsWith("USE SHIFT CODES")) {

		  this.shiftCodes = true;

	} else if (value.toUpperCase().startsWith("INCLUDE")) {
	      
		  // Checked after the prefixes above, so any other card starting with INCLUDE becomes an
		  // include rule.
		  this.includes.add(new IncludeEntry(value));
	} 
	else if (value.toUpperCase().startsWith("EXCLUDE")) {

		  this.excludes.add(new ExcludeEntry(value));

	} else if (value.toUpperCase().startsWith("CLIENT SEARCH")) {

		  if (value.toUpperCase().endsWith("OFF")
                        ||
			 value.toUpperCase().endsWith("FALSE")) {
		       
			  this.setClientSearch(false);                
                  
		  } else {                 
		      
			  this.setClientSearch(true); 

		  }

	} else if (value.toUpperCase().startsWith("NORMALIZE CPU VALUES")) {

		  if (value.toUpperCase().endsWith("OFF")
                        ||
			value.toUpperCase().endsWith("FALSE")) {
		       
			  this.normalizeCPU = false;                
                  
		  } else {                 
		      
			  this.normalizeCPU = true; 

		  }
         } else if (value.toUpperCase().startsWith("KEEP ORIGINAL CPU VALUES")) {

		  if (value.toUpperCase().endsWith("OFF")
                        ||
			value.toUpperCase().endsWith("FALSE")) {
		       
			  this.keepOriginalCPU = false;                
                  
		  } else {                 
		      
			  this.keepOriginalCPU = true; 

		  }

	} else if (value.toUpperCase().startsWith("BACKLOAD DATA")) {
	      
	      if (value.toUpperCase().endsWith("OFF")
                        ||
			value.toUpperCase().endsWith("FALSE")) {
			
			  this.backLoadData = false;
			  
			  
	      } else {
		
			  this.backLoadData = true; 

	      }
	      
	      
         } else if (value.toUpperCase().startsWith("ACCOUNTING DATE FIRST OPEN")) {
		
	      // This option can only be switched on here; OFF or FALSE endings leave it as it was.
	      if (value.toUpperCase().endsWith("ON") ||
		  value.toUpperCase().endsWith("TRUE")) {			  
		  
		  this.accountingDateFirstOpen = true;	  
	      }
		
	      
         } else {
	      
		  // Unrecognised cards are logged as warnings and ignored; they do not change the return
		  // code.
		  Cmsg.setMessage(3,"Invalid Control Statement: "+ value + " Igonored");
		  Cmsg.writeMessage();
		  
	 } 
	
    }
   
      /**
       * In normal mode with no report date and no close day, takes the close day from the
       * CurrentCloseDate system option, or switches to backload mode when it is missing or "0".
       */
      private void setCloseDate(CimsDB db, CimsMessage Cmsg) throws SQLException {
	
	ConfigOptionsTable config;
		
	if (this.backLoadData) {	  
		return;
	}
	
	  
	// A close day set by card or setter, or an active report date, skips the database lookup.
	if ( !this.reportDate.getActive()&&
	  	  defaultCloseDay == 0) {
		  
	      config = new ConfigOptionsTable();
	    
	      if (config.findProperty(db, "CurrentCloseDate")) {
		    // A stored value of "0" is treated as not set.
		    if (config.getPropertyValue().equalsIgnoreCase("0")) {
		      Cmsg.setMessage(2,"CurrentCloseDate System Option Is Not Set - BackLoad Flag Is Turned On");
		      Cmsg.writeMessage();			  
		      this.backLoadData  = true;			  
		    } else {			
		      this.defaultCloseDay = new Integer(config.getPropertyValue()).intValue();				  				
		    }
	      } else {		  
		    Cmsg.setMessage(2,"CurrentCloseDate System Option Is Not Set - BackLoad Flag Is Turned On");
		    Cmsg.writeMessage();		    
		    this.backLoadData  = true;			  
	      }	    
	      
	      return;
		    
	}	    
				    
     }      
      
     /**
      * Turns the flag on when the AccountingDateFirstOpen system option is "On" or "True",
      * ignoring case; otherwise it is left as is.
      */
     private void setAccountingDateFirstOpenOption(CimsDB db, CimsMessage Cmsg) throws SQLException {
	
	ConfigOptionsTable config;

	config = new ConfigOptionsTable();
	    
	if (config.findProperty(db, "AccountingDateFirstOpen")) {
	      if (config.getPropertyValue().equalsIgnoreCase("On") ||
	          config.getPropertyValue().equalsIgnoreCase("True")) {			  
		      this.accountingDateFirstOpen = true;			  
	      }
	}
		    
	
	
     }
     
     /**
      * Reads a DEFINE J card: a token that is skipped, a J identifier whose second character is
      * the level digit, then a start and a length.
      */
     public void parseDefines(String card) throws FieldTokenizerException, BillException {
        
       // Tab, newline, carriage return, form feed, comma, space and NUL all separate tokens.
       final String tokenDelimiter = "\t\n\r\f, \0";

       FieldTokenizer Tokens = null;

       String nextToken = null;

       try{

        Tokens = new FieldTokenizer(tokenDelimiter,card,",");  

        // The leading keyword token is read and discarded.
        nextToken = Tokens.getNextString();

        String jx = Tokens.getNextString();

        int start = Tokens.getNextInteger();

        int length = Tokens.getNextInteger();

        // Only the character after the J is read, so "J3" gives level 3; a non-digit there raises
        // NumberFormatException, reported below as an invalid define.
        int position = (new Integer(jx.substring(1,2))).intValue();
	
	if (position == 0) {
	    throw new BillException("Invalid Define Statement: " + card
				    + " --- Define Card Identifier must be between 1 and 9"
	    
	    );
	}
        
        // Level 1 also sets the search start, turned from 1-based to 0-based, so start 1 becomes
        // 0; levels 2 to 9 set only a length, at index position minus 1.
        if (position == 1) {
	  this.clientSearch.setSearchLevel(0,length);
	  this.clientSearch.setSearchStart(start -1);
        } else {
	  this.clientSearch.setSearchLevel(position -1,length);	  
        }

      } catch (NumberFormatException ne) {
       // Number errors from the level digit or the integer tokens become a BillException naming
       // the whole card.
       throw new  BillException("Invalid Define Statement: " + card
               
               );
      } 

     }
    
     /**
      * Logs file names, database settings and the trace flag; the resource file line appears only
      * when resource output is on.
      */
     public void showParms(CimsMessage Cmsg) {
	
	 Cmsg.setMessage(2,"***** Parameters Specified: ***** ");
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Process Folder = " + this.folderName);
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"CSR+ Input File = " + this.inputFile);
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Ident File = "  + this.identFile);
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Detail File = " + this.detailFile);
	 Cmsg.writeMessage();
	 
         if (this.writeResourceFile) {
	    Cmsg.setMessage(2,"Resource File = " + this.resourceFile);
	    Cmsg.writeMessage();
         }
	 Cmsg.setMessage(2,"Summary File = " + this.summaryFile);
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Control File  = " + this.getControlFileName());
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Message File  = " + this.getMessageFileName());
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Database Configuration File = " + this.getDBControlFileName());
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Data Source id = " + this.getDataSourceId());
	 Cmsg.writeMessage();
	 // Database values come from dbOpts as they stand at call time, after the XML configuration
	 // was parsed.
	 Cmsg.setMessage(2,"Database Type = " + this.dbOpts.getDBType());
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Database Name = " + this.dbOpts.getDBName());
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Database Port = " + this.dbOpts.getDBPort());
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Database Server = " + this.dbOpts.getDBServer());
	 Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Database Prefix = " + this.dbOpts.getDBPrefix());
	 Cmsg.writeMessage();   
	 Cmsg.setMessage(2,"Database Url = " + this.dbOpts.getDBUrl());
         Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Database Driver = " + this.dbOpts.getDBDriver());
         Cmsg.writeMessage();
	 Cmsg.setMessage(2,"Tracing = " + this.trace);           
	 Cmsg.writeMessage();
    }	
}
