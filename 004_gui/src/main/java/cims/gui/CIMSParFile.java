/*
 * Holds the settings kept in a name=value parameter file at homeDir/config/ under the current file
 * name, with a getter and setter for each. read fills the default data source id, license key,
 * Java path and processes directory from the file. write replaces the file with those same four
 * entries, so a read followed by a write keeps them. The database configuration file name exists
 * only in memory, since neither method uses it.
 */
package cims.gui;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

public class CIMSParFile {
    private String dbConfigurationFileName;
    private String defaultDataSourceId = null;
    private String licenseKey;
    private String parFileName;
    private String javaPath;
    private String processesDir;

    /**
     * Every setting starts null except the two file names.
     */
    public CIMSParFile() {
        dbConfigurationFileName = "CIMSDBConfig.xml";
        licenseKey = null;
        parFileName = "cims.par";
        javaPath = null;
        processesDir = null;
    }

    public String getDefaultDataSourceId() {
       return defaultDataSourceId;
    }
        
    public String getDbConfigurationFileName() {
        return dbConfigurationFileName;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getJavaPath() {
        return javaPath;
    }

    public String getProcessesDir() {
        return processesDir;
    }

    public String getParFileName() {
        return parFileName;
    }

    public void setDefaultDataSourceId(String id) {
       defaultDataSourceId = id;
    }
    public void setDbConfigurationFileName(String file) {
        dbConfigurationFileName = file;
    }

    public void setLicenseKey(String key) {
        licenseKey = key;
    }
    public void setParFilename (String name) {
        parFileName = name;
    }

    public void setJavaPath(String path) {
        javaPath = path;
    }

    public void setProcessesDir(String dir) {
        processesDir = dir;
    }

    /**
     * Returns false without reading when the file is absent, and true after parsing it. Each
     * line's first token is taken as the name and the next as the value. Names match
     * case-insensitively, unknown names are ignored, and a repeated name keeps its last value.
     */
    public boolean read (String homeDir) throws java.io.FileNotFoundException, java.io.IOException, FieldTokenizerException
    {
        java.io.File data = new java.io.File (homeDir+"/config/" +parFileName);
        if (data.exists()){
            java.io.BufferedReader configReader = new java.io.BufferedReader( new java.io.FileReader(data));

            String tokenDelimiter = "\t\n\r\f=\0";
            FieldTokenizer Tokens = null;
            String line;
            try
            {
                while((line = configReader.readLine()) != null)
                {
                    Tokens = new FieldTokenizer(tokenDelimiter, line, "=");
                    String name = Tokens.getNextString();

                    String value = Tokens.getNextString();
                    if (name.equalsIgnoreCase("defaultDataSourceId"))
                       defaultDataSourceId = value;
                    if (name.equalsIgnoreCase("LicenseKey"))
                        licenseKey = value;
                    if (name.equalsIgnoreCase("Javapath"))
                        javaPath = value;
                    if (name.equalsIgnoreCase("ProcessesDir"))
                        processesDir = value;
                }
            }
            finally
            {
                // Closes the reader even when a tokenizer or IO error ends the loop early.
                configReader.close();
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Overwrites the whole file; a null field is written as the text null. The lowercase javapath
     * and processesdir keys still match read's case-insensitive comparison.
     */
    public void write (String homeDir) throws java.io.IOException {
        if (parFileName != null)
        {
            java.io.File data = new java.io.File (homeDir+"/config/" +parFileName);

            java.io.PrintWriter parFile = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(data)));
            parFile.println("defaultDataSourceId="+defaultDataSourceId);
            parFile.println("LicenseKey="+licenseKey);
            parFile.println("javapath="+javaPath);
            parFile.println("processesdir="+processesDir);
            parFile.flush();
            parFile.close();
        }
    }
}
