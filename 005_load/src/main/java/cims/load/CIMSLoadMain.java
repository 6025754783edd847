package cims.load;

import cims.dbconfig.CIMSConfFile;
import cims.dbconfig.CIMSParFile;

/**
 * Main class of CIMSLoad: takes the process folder and the load type (1 detail, 2 ident,
 * 3 summary, 6 all, 7 resource), reads the installation settings as CIMSBillMain does and runs
 * CIMSLoadObj, whose Execute exits with the return code.
 */
public class CIMSLoadMain
{
	public static void main(String[] args)
	{
		CIMSLoadObj load = new CIMSLoadObj();
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			load.Version();
			return;
		}
		if (args.length != 2) {
			System.out.println("Error: CIMSLoad requires 2 Arguments: Process Folder and Load Type");
			System.exit(CIMSLoadObj.ErrorRc);
		}
		try {
			load.setFolderName(args[0]);
			load.setLoadType(Integer.parseInt(args[1]));
			// With no CIMS_HOME the class defaults stay.
			CIMSConfFile conf = new CIMSConfFile();
			if (conf.read() && conf.getHomeDirectory() != null) {
				String homeDir = conf.getHomeDirectory();
				CIMSParFile par = new CIMSParFile();
				if (!par.read(homeDir)) {
					throw new LoadException("Configuration File Not Found: " + homeDir + "/config/" + par.getParFileName());
				}
				load.setDBControlFileName(homeDir + "/config/" + par.getDbConfigurationFileName());
				load.setDataSourceId(par.getDefaultDataSourceId());
			}
		}
		catch (Exception e) {
			System.out.println("CIMSLoad Completed Unsucessfully: " + e.toString());
			System.exit(CIMSLoadObj.ErrorRc);
		}
		load.Execute();
	}
}
