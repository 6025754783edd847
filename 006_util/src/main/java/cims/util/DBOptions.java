/*
 * Holds the connection settings of one data source, filled by setters, by parseXML from an XML
 * file of Connection elements, or by both. Every string field and flag starts as null, and setParm
 * fills only a field that is still null, so setters must be called before parseXML for their
 * values to win over the file. The Boolean getters report an unset flag as false, and getDBPrefix
 * turns the stored owner into a prefix ready to put before a table name.
 */
package cims.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Connection arguments of one data source, as kept in CIMSDBConfig.xml.
 */
public class DBOptions
{
    private String connectionName;
    private String dbType;
    private String dbName;
    private String dbPrefix;
    private String dbPort;
    private String dbServer;
    private String dbUser;
    private String dbPassWord;
    private String dbUrl;
    private String dbDriver;
    private String tableName;
    // The flags stay null until set, so parseXML can tell a value set by a caller.
    private Boolean dropTableFlag;
    private Boolean createTableFlag;
    private Boolean dbOdbcDriver;
    private Boolean bulkFlag;
    /**
     * Unlike the flags, this starts true and is not read from the file, so it stays true after
     * parsing unless setPasswordEncrypted changes it.
     */
    private boolean passwordEncrypted = true;

    public void setConnectionName(String s) { connectionName = s; }
    public void setDBType(String s) { dbType = s; }
    public void setDBName(String s) { dbName = s; }
    public void setDBPrefix(String s) { dbPrefix = s; }
    public void setDBPort(String s) { dbPort = s; }
    public void setDBServer(String s) { dbServer = s; }
    public void setDBUser(String s) { dbUser = s; }
    public void setDBPassWord(String s) { dbPassWord = s; }
    public void setDBUrl(String s) { dbUrl = s; }
    public void setDBDriver(String s) { dbDriver = s; }
    public void setTableName(String s) { tableName = s; }
    public void setDropTableFlag(boolean b) { dropTableFlag = b; }
    public void setCreateTableFlag(boolean b) { createTableFlag = b; }
    public void setDBOdbcDriver(boolean b) { dbOdbcDriver = b; }
    public void setBulkFlag(boolean b) { bulkFlag = b; }
    public void setPasswordEncrypted(boolean b) { passwordEncrypted = b; }

    public String getConnectionName() { return connectionName; }
    public String getDBType() { return dbType; }
    public String getDBName() { return dbName; }
    public String getDBPort() { return dbPort; }
    public String getDBServer() { return dbServer; }
    public String getDBUser() { return dbUser; }
    public String getDBPassWord() { return dbPassWord; }
    public String getDBUrl() { return dbUrl; }
    public String getDBDriver() { return dbDriver; }
    public String getTableName() { return tableName; }
    /**
     * A flag the file never set, or set to a word flag does not accept, reads as false.
     */
    public boolean getDropTableFlag() { return dropTableFlag != null && dropTableFlag; }
    public boolean getCreateTableFlag() { return createTableFlag != null && createTableFlag; }
    public boolean getDBOdbcDriver() { return dbOdbcDriver != null && dbOdbcDriver; }
    public boolean getBulkFlag() { return bulkFlag != null && bulkFlag; }
    public boolean isPasswordEncrypted() { return passwordEncrypted; }

    /**
     * The owner followed by a dot, ready to stand before a table name, or empty when there is none.
     */
    public String getDBPrefix()
    {
        return getDBPrefix(true);
    }

    /**
     * With false, the owner as stored.
     */
    public String getDBPrefix(boolean withDot)
    {
        if (!withDot)
            return dbPrefix;
        // A null, empty or all-blank owner gives ""; otherwise the trimmed owner plus a dot, so "
        // owner " gives "owner.". The false form above returns the raw value, which may be null.
        return dbPrefix == null || dbPrefix.trim().length() == 0 ? "" : dbPrefix.trim() + ".";
    }

    /**
     * Loads the Connection entry whose dataSourceId matches, ignoring case. Values already set
     * through a setter are kept. A missing file loads nothing.
     */
    public void parseXML(String fileName, String dataSourceId) throws CimsDBException
    {
        File file = new File(fileName);
        // A missing file is not an error and leaves every field as it was; a file that exists but
        // cannot be parsed raises CimsDBException below.
        if (!file.exists())
            return;
        NodeList connections;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With this feature, a file containing a DOCTYPE declaration fails to parse and is
            // reported as unreadable.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(file);
            connections = doc.getElementsByTagName("Connection");
        }
        catch (Exception e)
        {
            // Any parser failure, such as a truncated file, is wrapped with the file name and the
            // text of the original exception.
            throw new CimsDBException("Unable to Read Database Configuration File: " + fileName + " " + e);
        }
        for (int i = 0; i < connections.getLength(); i++)
        {
            NamedNodeMap attributes = connections.item(i).getAttributes();
            Node id = attributes.getNamedItem("dataSourceId");
            // Only the first Connection whose dataSourceId equals the requested id, ignoring case,
            // is used; "PROD" matches dataSourceId="Prod". Elements without that attribute are
            // skipped.
            if (id != null && id.getNodeValue().equalsIgnoreCase(dataSourceId))
            {
                // The name defaults to the id as spelled in the file, "Prod" rather than the
                // requested "PROD".
                if (connectionName == null)
                    connectionName = id.getNodeValue();
                // Every attribute goes to setParm, dataSourceId included; names that setParm does
                // not know are ignored.
                for (int j = 0; j < attributes.getLength(); j++)
                    setParm(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
                return;
            }
        }
        // Reached when no element matched, including a file with no Connection elements at all.
        throw new CimsDBException("Data Source: " + dataSourceId + " Not Found In " + fileName);
    }

    private void setParm(String name, String value)
    {
        // Names compare ignoring case, so dataBaseType and DATABASENAME both match. Each branch
        // applies only while its field is null, so a port set to 9999 beforehand survives a file
        // holding 1521.
        if (name.equalsIgnoreCase("DatabaseType") && dbType == null)
            dbType = value;
        else if (name.equalsIgnoreCase("DatabaseName") && dbName == null)
            dbName = value;
        else if (name.equalsIgnoreCase("DatabasePort") && dbPort == null)
            dbPort = value;
        else if (name.equalsIgnoreCase("DatabaseServer") && dbServer == null)
            dbServer = value;
        else if (name.equalsIgnoreCase("DatabaseDriver") && dbDriver == null)
            dbDriver = value;
        else if (name.equalsIgnoreCase("DatabaseUrl") && dbUrl == null)
            dbUrl = value;
        else if (name.equalsIgnoreCase("user") && dbUser == null)
            dbUser = value;
        else if (name.equalsIgnoreCase("password") && dbPassWord == null)
            dbPassWord = value;
        else if (name.equalsIgnoreCase("DatabasePrefix") && dbPrefix == null)
            dbPrefix = value;
        else if (name.equalsIgnoreCase("TableName") && tableName == null)
            tableName = value;
        else if (name.equalsIgnoreCase("DropTables") && dropTableFlag == null)
            dropTableFlag = flag(value);
        else if (name.equalsIgnoreCase("CreateTables") && createTableFlag == null)
            createTableFlag = flag(value);
        else if (name.equalsIgnoreCase("ODBCDriver") && dbOdbcDriver == null)
            dbOdbcDriver = flag(value);
        else if (name.equalsIgnoreCase("BulkLoad") && bulkFlag == null)
            bulkFlag = flag(value);
    }

    /**
     * True or On is set, False or Off is clear; any other value leaves the flag unset.
     */
    private static Boolean flag(String value)
    {
        // The words compare ignoring case; any other value, such as "yes", yields null, which
        // leaves the flag unset so its getter reports false.
        if (value.equalsIgnoreCase("True") || value.equalsIgnoreCase("On"))
            return Boolean.TRUE;
        if (value.equalsIgnoreCase("False") || value.equalsIgnoreCase("Off"))
            return Boolean.FALSE;
        return null;
    }
}
