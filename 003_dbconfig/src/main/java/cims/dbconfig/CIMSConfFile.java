/*
 * Finds the platform settings file at a fixed path chosen from the os.name property and takes the
 * home directory from its CIMS_HOME line. Call read() before getHomeDirectory; read overwrites
 * fileName, so a name given through setFileName is never used for reading.
 */
package cims.dbconfig;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CIMSConfFile
{
	private String				homeDirectory	= null;
	private String				fileName		= null;

	public CIMSConfFile()
	{
	}

	public String getHomeDirectory()
	{
		return homeDirectory;
	}

	public void setHomeDirectory(String dir)
	{
		homeDirectory = dir;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String name)
	{
		fileName = name;
	}

	/**
	 * Returns false without reading when the file is absent. If several lines start with
	 * CIMS_HOME, the value from the last one is kept.
	 */
	public boolean read() throws FileNotFoundException, IOException, FieldTokenizerException
	{
		if (System.getProperty("os.name").startsWith("Windows"))
			fileName = "c:/cimslab/cims.conf";
		else
			fileName = "/etc/cims.conf";

		File data = new File(fileName);
		if (data.exists())
		{
			BufferedReader configReader = new BufferedReader(new FileReader(data));
			String line;

			try
			{
				while ((line = configReader.readLine()) != null)
				{
					if (line.startsWith("CIMS_HOME"))
					{
						String tokenDelimiter = "\t\n\r\f=\0"; // Token delimiters -
																// stuff to ignore.
						FieldTokenizer Tokens = new FieldTokenizer(tokenDelimiter, line, "=");
						Tokens.getNextString(); // Skip the first token
						homeDirectory = Tokens.getNextString();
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
}
