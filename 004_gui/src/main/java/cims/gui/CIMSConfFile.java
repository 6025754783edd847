package cims.gui;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/*
 * CIMSConfFile.java
 */
public class CIMSConfFile 
{
  private String homeDirectory = null;
  private String fileName = null;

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
   * Reads the cims configuration file.  The location of the file
   * depends on whether the client is installed on a Windows or Unix
   * machine.  A Windows client puts the file in 
   * c:/cimslab/cims.conf while a Unix client puts the file in 
   * /etc/cims.conf
   */
  public boolean read() throws java.io.FileNotFoundException, java.io.IOException, FieldTokenizerException
  {
		// the location of the cims configuration file for
    // the client machine depends on whether the client is installed
    // on a Windows or Unix machine
    if (System.getProperty("os.name").startsWith("Windows") == true)
    {
      fileName = "c:/cimslab/cims.conf";
    }
    else
    {
      fileName = "/etc/cims.conf";
    }

    File data = new File(fileName);
		// A missing file returns false and leaves homeDirectory as it was.
		if (data.exists() == true)
    {
      BufferedReader configReader = new BufferedReader(new FileReader(data));
      String line;

      /*
       * Entry format:
       * CIMS_HOME=<home directory>
       * 
       * Properties of interest: 
       *  CIMS_HOME
       */
      try
      {
        while ((line = configReader.readLine()) != null)
        {
				  // Every line beginning with CIMS_HOME replaces the previous value, so the last
				  // one wins. With no such line, homeDirectory keeps its earlier value, null at
				  // first.
				  if (line.startsWith ("CIMS_HOME") == true)
				  {
					  String tokenDelimiter = "\t\n\r\f=\0";
					  FieldTokenizer Tokens = null;
					  String nextToken = null;
					
					  Tokens = new FieldTokenizer(tokenDelimiter, line, "=");
					  nextToken = Tokens.getNextString();	// discard CIMS_HOME
					  nextToken = Tokens.getNextString(); // home directory
					  homeDirectory = nextToken;
				  }
			  }
      }
      finally
      {
        // The reader is closed even when tokenizing throws.
        configReader.close();
      }
			return true;
    }
    else
    {
      return false;
    }
  }
}
