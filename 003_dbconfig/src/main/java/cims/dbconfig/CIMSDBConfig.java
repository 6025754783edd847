/*
 * Command-line tool that adds, deletes, updates or tests a database connection entry, or sets the
 * default one. The constructor does all the work in a fixed order: readConfigFile finds the home
 * directory and loads cims.par, CIMSDBConfigFile loads the connection list, parseArgs fills
 * ConfigParms, and the chosen mode edits and rewrites a file or tests a connection. Every
 * CIMSException or IOException ends up as one printed line rather than being thrown out of main.
 */
package cims.dbconfig;

import cims.util.CIMSException;

import java.io.IOException;

public class CIMSDBConfig
{
	private CIMSParFile			cimsParFile;

	private ConfigParms			parms;

	private CIMSDBConfigFile	dbFile;

	public CIMSDBConfig(String[] args)
	{
		// No argument or "?" prints help and returns before any file is read.
		if (args.length == 0 || args[0].equalsIgnoreCase("?"))
		{
			showMan();
			return;
		}

		// Created here, after the help check, because readConfigFile fills cimsParFile.
		cimsParFile = new CIMSParFile();
		parms = new ConfigParms();
		dbFile = new CIMSDBConfigFile();

		try
		{
			String homeDir = readConfigFile();

			// Loaded before the mode runs so add, delete, update and test can find existing
			// entries. -default rewrites only cims.par and goes on when the file does not load.
			try
			{
				dbFile.buildDataSouceList(homeDir);
			}
			catch (CIMSException ce)
			{
				if (!args[0].equalsIgnoreCase("-default"))
					throw ce;
			}

			// Arguments are checked only after both files have loaded, so a load failure, outside
			// -default, is reported ahead of a bad mode or option.
			parseArgs(args);

			// dbAction cannot still be 0 here, since parseArgs throws unless the mode is one of
			// the five.
			switch (parms.getDBAction())
			{
			case ConfigParms.Add:
				dbFile.add(parms);
				dbFile.writeConfigurationFile(homeDir);
				System.out.println("CIMSDBConfig Ended Sucessfully: " + parms.getDataSource() + " Was Added");
				break;
			case ConfigParms.Delete:
				dbFile.delete(parms);
				dbFile.writeConfigurationFile(homeDir);
				System.out.println("CIMSDBConfig Ended Sucessfully: " + parms.getDataSource() + " Was Deleted");
				break;
			case ConfigParms.Update:
				dbFile.update(parms);
				dbFile.writeConfigurationFile(homeDir);
				System.out.println("CIMSDBConfig Ended Sucessfully: " + parms.getDataSource() + " Was Updated");
				break;
			case ConfigParms.Default:
				// Only cims.par changes; the name is not checked against the connection list, and
				// the other settings written back are those readConfigFile loaded.
				cimsParFile.setDefaultDataSourceId(parms.getDataSource());
				cimsParFile.write(homeDir);
				System.out.println("CIMSDBConfig Ended Sucessfully: " + parms.getDataSource() + " Was Set as the Default Connection");
				break;
			case ConfigParms.Test:
				// Nothing is written in test mode.
				dbFile.testConnection(parms);
				System.out.println("CIMSDBConfig Ended Sucessfully: Test Connection Successful");
				break;
			}
		}
		catch (CIMSException ce)
		{
			System.out.println("CIMSDBConfig Ended Unsucessfully: " + ce.getMessage());
		}
		catch (IOException ie)
		{
			System.out.println("CIMSDBConfig Ended Unsucessfully: " + ie.getMessage());
		}
	}

	public static void main(String[] args)
	{
		new CIMSDBConfig(args);
	}

	/**
	 * Any failure, including the two not-found errors raised inside, is wrapped into a new
	 * CIMSException whose message is the original's toString().
	 */
	private String readConfigFile() throws CIMSException
	{
		String homeDir = null;
		try
		{
			CIMSConfFile cimsConfFile = new CIMSConfFile();
			if (!cimsConfFile.read())
				throw new CIMSException("Settings File: " + cimsConfFile.getFileName() + " Not Found");

			homeDir = cimsConfFile.getHomeDirectory();

			// With no CIMS_HOME line homeDir is null, cims.par is not read and null is returned to
			// the caller.
			if (homeDir != null)
				if (!cimsParFile.read(homeDir))
					throw new CIMSException("Configuration File: " + homeDir + "/config/cims.par" + " Not Found");

			return homeDir;
		}
		catch (Exception ae)
		{
			throw new CIMSException(ae.toString());
		}
	}

	/**
	 * The mode is matched ignoring case, but option flags only exactly. After the mode, arguments
	 * come as flag and value pairs; a repeated flag keeps its last value.
	 */
	private void parseArgs(String[] args) throws CIMSException
	{
		if (args[0].equalsIgnoreCase("-add")
				|| args[0].equalsIgnoreCase("-update")
				|| args[0].equalsIgnoreCase("-delete")
				|| args[0].equalsIgnoreCase("-test")
				|| args[0].equalsIgnoreCase("-default"))
		{
			parms.setDBAction(args[0]);
		}
		else
		{
			throw new CIMSException("Invalid Mode: " + args[0] + " Either " + " add, udpate, delete, or default must be specified");
		}

		for (int i = 1; i < args.length; i++)
		{
			// A flag in the last position has no value; for {"-add", "-d"} i is 1 and the length
			// 2, so this throws.
			if (i + 1 == args.length)
				throw new CIMSException("Missing Value for Option: " + args[i]);
			if (args[i].compareTo("-d") == 0)
			{
				parms.setDataSource(args[i + 1]);
				i++;
			}
			else if (args[i].compareTo("-n") == 0)
			{
				parms.setDBName(args[i + 1]);
				i++;
			}
			else if (args[i].compareTo("-o") == 0)
			{
				parms.setDBOwner(args[i + 1]);
				i++;
			}
			else if (args[i].compareTo("-t") == 0)
			{
				parms.setDBType(args[i + 1]);
				i++;
			}
			else if (args[i].compareTo("-p") == 0)
			{
				parms.setDBPort(args[i + 1]);
				i++;
			}
			else if (args[i].compareTo("-s") == 0)
			{
				parms.setDBServer(args[i + 1]);
				i++;
			}
			else if (args[i].compareTo("-u") == 0)
			{
				parms.setUser(args[i + 1]);
				i++;
			}
			else if (args[i].compareTo("-w") == 0)
			{
				parms.setPassWord(args[i + 1]);
				i++;
			}
			else if (args[i].compareTo("-r") == 0)
			{
				parms.setDBUrl(args[i + 1]);
				i++;
			}
			else if (args[i].compareTo("-v") == 0)
			{
				parms.setDBDriver(args[i + 1]);
				i++;
			}
			else
				throw new CIMSException("Invalid Option: " + args[i]);
		}
	}

	/**
	 * Prints usage only; nothing is read or written.
	 */
	private void showMan()
	{
		System.out.println("Format");
		System.out.println("");
		System.out.println("java -jar CIMSDBConfig.jar [mode] [parameters]");
		System.out.println("");
		System.out.println("Mode");
		System.out.println("    ?           Display this help");
		System.out.println("    -add        Add a new connection");
		System.out.println("    -delete     Delete a connection");
		System.out.println("    -update     Update a connection");
		System.out.println("    -default    Set the connection as the default");
		System.out.println("    -test       Test the connection");
		System.out.println("");
		System.out.println("Parameters");
		System.out.println("    -d datasourcename   The data source name");
		System.out.println("    -n databasename     The database name (location DB2)");
		System.out.println("    -o owner            The owner (schema)");
		System.out.println("    -p port             The database port");
		System.out.println("    -s server           The server where the database resides");
		System.out.println("    -t type             DB2, Oracle or SQL Server");
		System.out.println("    -u user             user for signon");
		System.out.println("    -w password         password for signon");
		System.out.println("    -r url              Url override");
		System.out.println("    -v driver           database driver override");
	}
}
