/*
 * Reads and rewrites the cims.par settings file found in homeDir/config, a list of name=value
 * lines. read fills the default data source id, license key, Java path and processes directory
 * from it, and write puts those same four values back, so a caller reads first, changes a field,
 * then writes to keep the others.
 */
package cims.dbconfig;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CIMSParFile
{
	private String	dbConfigurationFileName;

	private String	defaultDataSourceId	= null;

	private String	licenseKey;

	private String	parFileName;

	private String	javaPath;

	private String	processesDir;

	public CIMSParFile()
	{
		dbConfigurationFileName = "CIMSDBConfig.xml";
		licenseKey = null;
		parFileName = "cims.par";
		javaPath = null;
		processesDir = null;
	}

	public String getDefaultDataSourceId()
	{
		return defaultDataSourceId;
	}

	public String getDbConfigurationFileName()
	{
		return dbConfigurationFileName;
	}

	public String getLicenseKey()
	{
		return licenseKey;
	}

	public String getJavaPath()
	{
		return javaPath;
	}

	public String getProcessesDir()
	{
		return processesDir;
	}

	public String getParFileName()
	{
		return parFileName;
	}

	public void setDefaultDataSourceId(String id)
	{
		defaultDataSourceId = id;
	}

	public void setDbConfigurationFileName(String file)
	{
		dbConfigurationFileName = file;
	}

	public void setLicenseKey(String key)
	{
		licenseKey = key;
	}

	public void setParFilename(String name)
	{
		parFileName = name;
	}

	public void setJavaPath(String path)
	{
		javaPath = path;
	}

	public void setProcessesDir(String dir)
	{
		processesDir = dir;
	}

	/**
	 * Returns false without reading when the file is absent. Names are matched ignoring case,
	 * unknown names are skipped, and a later line with the same name wins.
	 */
	public boolean read(String homeDir) throws FileNotFoundException,
			IOException, FieldTokenizerException
	{
		File data = new File(homeDir + "/config/" + parFileName);
		if (data.exists())
		{
			BufferedReader configReader = new BufferedReader(new FileReader(
					data));

			String tokenDelimiter = "\t\n\r\f=\0"; // Token delimiters - stuff
													// to ignore.
			FieldTokenizer Tokens = null;
			String line;

			try
			{
				while ((line = configReader.readLine()) != null)
				{
					// A fresh tokenizer per line, splitting at '='; the first token is the name
					// and the second the value.
					Tokens = new FieldTokenizer(tokenDelimiter, line, "=");
					String name = Tokens.getNextString();
					String value = Tokens.getNextString();
					if (name.equalsIgnoreCase("defaultDataSourceId"))
					{
						defaultDataSourceId = value;
					}
					if (name.equalsIgnoreCase("LicenseKey"))
					{
						licenseKey = value;
					}
					if (name.equalsIgnoreCase("Javapath"))
					{
						javaPath = value;
					}
					if (name.equalsIgnoreCase("ProcessesDir"))
					{
						processesDir = value;
					}
				}
			}
			finally
			{
				configReader.close();
			}
			return true;
		}
		return false;
	}

	/**
	 * Rewrites the file with the four keys only, so any other line it held is lost. A null field
	 * is written as the text null. The lowercase javapath and processesdir keys still load,
	 * because read ignores case.
	 */
	public void write(String homeDir) throws IOException
	{
		if (parFileName != null)
		{
			File data = new File(homeDir + "/config/" + parFileName);
			PrintWriter parFile = new PrintWriter(
					new BufferedWriter(new FileWriter(data)));

			parFile.println("defaultDataSourceId=" + defaultDataSourceId);
			parFile.println("LicenseKey=" + licenseKey);
			parFile.println("javapath=" + javaPath);
			parFile.println("processesdir=" + processesDir);
			parFile.flush();
			parFile.close();
		}
	}

}
