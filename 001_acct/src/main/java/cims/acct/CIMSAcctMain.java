package cims.acct;

import cims.dbconfig.CIMSConfFile;
import cims.dbconfig.CIMSParFile;

/**
 * Main class of CIMSAcct: takes the process folder and the control file name, reads the
 * installation settings as CIMSBillMain does, runs CIMSAcct and exits with its return code.
 */
public class CIMSAcctMain
{
	public static void main(String[] args)
	{
		CIMSAcct acct = new CIMSAcct();
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			acct.Version();
			return;
		}
		if (args.length != 2) {
			System.out.println("Error: CIMSAcct requires 2 Arguments: Process Folder and Control File Name");
			System.exit(CIMSAcct.ErrorRc);
		}
		acct.setFolderName(args[0]);
		acct.setControlFileName(args[1]);
		try {
			// With no CIMS_HOME the class defaults stay.
			CIMSConfFile conf = new CIMSConfFile();
			if (conf.read() && conf.getHomeDirectory() != null) {
				String homeDir = conf.getHomeDirectory();
				CIMSParFile par = new CIMSParFile();
				if (!par.read(homeDir)) {
					throw new AcctException("Configuration File Not Found: " + homeDir + "/config/" + par.getParFileName());
				}
				acct.setDBControlFileName(homeDir + "/config/" + par.getDbConfigurationFileName());
				acct.setDataSourceId(par.getDefaultDataSourceId());
				acct.setLicenseKey(par.getLicenseKey() == null ? " " : par.getLicenseKey());
			}
		}
		catch (Exception e) {
			System.out.println("CIMSAcct Completed Unsucessfully: " + e.getMessage());
			System.exit(CIMSAcct.ErrorRc);
		}
		System.exit(acct.Execute());
	}
}
