/*
 * Keeps the list of database connections stored in config/CIMSDBConfig.xml under a home directory.
 * buildDataSouceList parses that file into DBOptions objects, add, delete and update edit the
 * in-memory list by data source name, and writeConfigurationFile rewrites the whole file from the
 * list; testConnection opens one stored connection instead. Entries are found through findEntry,
 * which scans only the first numberOfConnections elements, so that count and the Vector are shared
 * state the methods rely on. Names are compared ignoring case, and add and update encrypt
 * passwords before they enter the list.
 */
package cims.dbconfig;

import cims.util.CIMSEncryption;
import cims.util.CIMSException;
import cims.util.CimsDB;
import cims.util.CimsDBException;
import cims.util.DBOptions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CIMSDBConfigFile
{
	/**
	 * Number of entries findEntry searches; set by buildDataSouceList and raised by add.
	 */
	private int		numberOfConnections	= 0;

	/**
	 * DBOptions objects, in file order followed by any added in this run.
	 */
	private Vector	connections			= new Vector();

	public CIMSDBConfigFile()
	{}

	/**
	 * A name already present in any case is rejected. Options not given stay null in the new
	 * entry, and only the password is encrypted before it is stored.
	 */
	public void add(ConfigParms parms) throws CIMSException
	{
		CIMSEncryption cimsEncrypt = new CIMSEncryption();
		int i = findEntry(parms.getDataSource());
		if (i < 0)
		{
			DBOptions db = new DBOptions();
			db.setConnectionName(parms.getDataSource());
			db.setDBType(parms.getDBType());
			db.setDBName(parms.getDBName());
			db.setDBPrefix(parms.getDBOwner());
			db.setDBPort(parms.getDBPort());
			db.setDBServer(parms.getDBServer());
			db.setDBUser(parms.getUser());
			db.setDBPassWord(cimsEncrypt.encryptString(parms.getPassWord()));
			db.setDBUrl(parms.getDBUrl());
			db.setDBDriver(parms.getDBDriver());
			// With the count equal to the Vector's size this appends; e.g. with 3 loaded the new
			// entry goes to index 3 and the count becomes 4.
			connections.add(numberOfConnections, db);
			numberOfConnections++;
		}
		else
			throw new CIMSException("Add Unsuccessful: Data Source: " + parms.getDataSource() + "Already Exists");
	}

	/**
	 * Removes only the first entry whose name matches ignoring case; the file changes only when
	 * the caller then writes it.
	 */
	public void delete(ConfigParms parms) throws CIMSException
	{
		int i = findEntry(parms.getDataSource());
		if (i != -1)
			connections.remove(i);
		else
			throw new CIMSException("Delete UnSuccessfull Data Source: " + parms.getDataSource() + "Not Found");
	}

	/**
	 * Fields left null in parms keep their stored values, so "-update -d x -p 50000" changes only
	 * the port. The connection name, table name and flags are never touched here.
	 */
	public void update(ConfigParms parms) throws CIMSException
	{
		CIMSEncryption cimsEncrypt = new CIMSEncryption();
		int i = findEntry(parms.getDataSource());
		if (i != -1)
		{
			// db is the object held in the list, so the setters below change the stored entry
			// directly.
			DBOptions db = (DBOptions) connections.get(i);
			if (parms.getDBType() != null)
				db.setDBType(parms.getDBType());
			if (parms.getDBName() != null)
				db.setDBName(parms.getDBName());
			if (parms.getDBOwner() != null)
				db.setDBPrefix(parms.getDBOwner());
			if (parms.getDBPort() != null)
				db.setDBPort(parms.getDBPort());
			if (parms.getDBServer() != null)
				db.setDBServer(parms.getDBServer());
			if (parms.getUser() != null)
				db.setDBUser(parms.getUser());
			// A new password is encrypted the same way add does it.
			if (parms.getPassWord() != null)
				db.setDBPassWord(cimsEncrypt.encryptString(parms.getPassWord()));
			if (parms.getDBUrl() != null)
				db.setDBUrl(parms.getDBUrl());
			if (parms.getDBDriver() != null)
				db.setDBDriver(parms.getDBDriver());
			
			connections.set(i, db);
		}
		else
			throw new CIMSException("Update Unsuccessful: Data Source: " + parms.getDataSource() + "Does Not Exist");
	}

	public void setDefault(ConfigParms parms) throws CIMSException
	{
	}
	
	/**
	 * Builds a CimsDB from the stored DBOptions, connects, and closes the connection at once, so
	 * only the ability to connect is checked. Driver and SQL failures come back as CIMSException
	 * with the "Connection UnSuccessfull" prefix.
	 */
	public void testConnection(ConfigParms parms) throws CIMSException
	{
		try
		{
			int i = findEntry(parms.getDataSource())	;
			if (i == -1)
				throw new CIMSException("Connection UnSuccessfull Data Source: " + parms.getDataSource() + "Not Found");
			DBOptions db = (DBOptions) connections.get(i);
			CimsDB cimsdb = new CimsDB();
			cimsdb.initialize(db);
			cimsdb.connect();
			cimsdb.getConnection().close();
		}
		catch (CimsDBException ce)
		{
			throw new CIMSException("Connection UnSuccessfull " + ce.getMessage());
		}
		catch (java.sql.SQLException se)
		{
			throw new CIMSException("Connection UnSuccessfull " + se.getMessage());
		}
	}

	/**
	 * Returns the index of the first name equal to dataSource ignoring case, or -1; entries beyond
	 * numberOfConnections are not searched.
	 */
	private int findEntry(String dataSource)
	{
		for (int i = 0; i < numberOfConnections; i++)
		{
			DBOptions db = (DBOptions) connections.get(i);
			if (db.getConnectionName().equalsIgnoreCase(dataSource))
				return i;
		}
		return -1;
	}

	/**
	 * A missing file is no error: the list stays empty on a first run and add then starts a new
	 * file. A file that cannot be read or does not parse, or a Connection that does not load,
	 * raises CIMSException, so that no rewrite drops the connections it holds.
	 */
	public void buildDataSouceList(String homeDir) throws CIMSException
	{
		try
		{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// no DOCTYPE, so no external entities are resolved
			docBuilderFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new File(homeDir
					+ "/config/CIMSDBConfig.xml"));
			// Cleared only after the parse succeeds, so a parse failure leaves the earlier list as
			// it was.
			connections.clear();
			// normalize text representation
			doc.getDocumentElement().normalize();

			NodeList listOfConnections = doc
					.getElementsByTagName("Connection");
			numberOfConnections = listOfConnections.getLength();

			if (listOfConnections.getLength() > 0)
			{
				// Create a DBOptions Object for Every Connection
				for (int loop = 0; loop < listOfConnections.getLength();
						loop++)
				{
					DBOptions dbOptions = new DBOptions();

					Node connectionList = listOfConnections.item(loop);

					NamedNodeMap connectionElements = connectionList
							.getAttributes();
					// Each Connection needs a dataSourceId attribute; without it parm is null and
					// the load stops in the catch below with the count of those loaded.
					Node parm = connectionElements.getNamedItem("dataSourceId");

					dbOptions.setConnectionName(parm.getNodeValue());

					// Every attribute goes to setParm, dataSourceId included, which setParm
					// ignores since no branch matches it.
					for (int j = 0; j < connectionElements.getLength(); j++)
					{

						Node nextParm = connectionElements.item(j);
						setParm(nextParm.getNodeName(), nextParm
								.getNodeValue(), dbOptions);
					}

					// loop equals the Vector's size here, since the list was cleared, so this
					// appends.
					connections.add(loop, dbOptions);
				} // end for
			} // end if
		}
		catch (FileNotFoundException f)
		{
			// Only a missing file starts a new list; one that is there but cannot be read is kept.
			if (new File(homeDir + "/config/CIMSDBConfig.xml").exists())
				throw new CIMSException("Unable to Read: " + homeDir + "/config/CIMSDBConfig.xml " + f);
		}
		catch (Throwable t)
		{
			// For example, five Connection elements with the third lacking dataSourceId leave two
			// entries, and the count becomes 2.
			numberOfConnections = connections.size();
			throw new CIMSException("Unable to Read: " + homeDir + "/config/CIMSDBConfig.xml " + t);
		}

	} // end buildDataSourceList

	/**
	 * Attribute names are matched ignoring case, so the dataBase... names that
	 * writeConfigurationFile uses load back into the same fields, and unknown names are ignored.
	 * The four flags accept True, False, On or Off in any case; any other value leaves the flag as
	 * it was. The password is taken as written in the file, with no decryption here.
	 */
	private void setParm(String name, String value, DBOptions db)
			throws CIMSException
	{
		if (name.equalsIgnoreCase("DatabaseType"))
		{
			db.setDBType(value);
		}
		else if (name.equalsIgnoreCase("DatabaseName"))
		{
			db.setDBName(value);
		}
		else if (name.equalsIgnoreCase("DatabasePort"))
		{
			db.setDBPort(value);
		}
		else if (name.equalsIgnoreCase("DatabaseServer"))
		{
			db.setDBServer(value);
		}
		else if (name.equalsIgnoreCase("DatabaseDriver"))
		{
			db.setDBDriver(value);
		}
		else if (name.equalsIgnoreCase("DatabaseUrl"))
		{
			db.setDBUrl(value);
		}
		else if (name.equalsIgnoreCase("user"))
		{
			db.setDBUser(value);
		}
		else if (name.equalsIgnoreCase("password"))
		{
			db.setDBPassWord(value);
		}
		else if (name.equalsIgnoreCase("DatabasePrefix"))
		{
			db.setDBPrefix(value);
		}
		else if (name.equalsIgnoreCase("TableName"))
		{
			db.setTableName(value);
		}
		else if (name.equalsIgnoreCase("DropTables"))
		{
			if (value.equalsIgnoreCase("True"))
				db.setDropTableFlag(true);
			else if (value.equalsIgnoreCase("False"))
				db.setDropTableFlag(false);
			else if (value.equalsIgnoreCase("On"))
				db.setDropTableFlag(true);
			else if (value.equalsIgnoreCase("Off"))
				db.setDropTableFlag(false);
		}
		else if (name.equalsIgnoreCase("CreateTables"))
		{
			if (value.equalsIgnoreCase("True"))
				db.setCreateTableFlag(true);
			else if (value.equalsIgnoreCase("False"))
				db.setCreateTableFlag(false);
			else if (value.equalsIgnoreCase("On"))
				db.setCreateTableFlag(true);
			else if (value.equalsIgnoreCase("Off"))
				db.setCreateTableFlag(false);
		}
		else if (name.equalsIgnoreCase("ODBCDriver"))
		{
			if (value.equalsIgnoreCase("True"))
				db.setDBOdbcDriver(true);
			else if (value.equalsIgnoreCase("False"))
				db.setDBOdbcDriver(false);
			else if (value.equalsIgnoreCase("On"))
				db.setDBOdbcDriver(true);
			else if (value.equalsIgnoreCase("Off"))
				db.setDBOdbcDriver(false);
		}
		else if (name.equalsIgnoreCase("BulkLoad"))
		{
			if (value.equalsIgnoreCase("True"))
				db.setBulkFlag(true);
			else if (value.equalsIgnoreCase("False"))
				db.setBulkFlag(false);
			else if (value.equalsIgnoreCase("On"))
				db.setBulkFlag(true);
			else if (value.equalsIgnoreCase("Off"))
				db.setBulkFlag(false);
		}
	}
	
	/**
	 * FileWriter truncates, so the file is rebuilt from the list alone. Port, server, url, driver
	 * and TableName are left out when null, and DropTables, CreateTables, ODBCDriver and BulkLoad
	 * when off.
	 */
	public void writeConfigurationFile(String homeDir) throws CIMSException
	{
		try
		{
			File data = new File(homeDir + "/config/CIMSDBConfig.xml");
			PrintWriter configFile = new PrintWriter(
					new BufferedWriter(new FileWriter(data)));

			// XmlWriter builds each line of text; the third argument is true only for the
			// password.
			XmlWriter xml = new XmlWriter();
			configFile.println("<?xml version=\"1.0\" ?>");
			configFile.println("<CIMSDBConnections version= \"1.0\">");
			// Loops over the Vector's size, not numberOfConnections, so every entry still in the
			// list is written and a deleted one is gone.
			for (int j = 0; j < connections.size(); j++)
			{
				DBOptions db = (DBOptions) connections.get(j);

				configFile.println(xml.writeEntity("Connection"));
				configFile.println(xml.writeAttribute("dataSourceId", db
						.getConnectionName(), false));
				configFile.println(xml.writeAttribute("dataBaseName", db
						.getDBName(), false));
				configFile.println(xml.writeAttribute("dataBasePrefix", db
						.getDBPrefix(false), false));
				configFile.println(xml.writeAttribute("dataBaseType", db
						.getDBType(), false));

				if (db.getDBPort() != null)
					configFile.println(xml.writeAttribute("dataBasePort", db
							.getDBPort(), false));

				if (db.getDBServer() != null)
					configFile.println(xml.writeAttribute("dataBaseServer", db
							.getDBServer(), false));

				if (db.getDBUrl() != null)
					configFile.println(xml.writeAttribute("dataBaseUrl", db
							.getDBUrl(), false));

				if (db.getDBDriver() != null)
					configFile.println(xml.writeAttribute("dataBaseDriver", db
							.getDBDriver(), false));

				if (db.getTableName() != null)
					configFile.println(xml.writeAttribute("TableName", db
							.getTableName(), false));
				if (db.getDropTableFlag())
					configFile.println(xml.writeAttribute("DropTables", "True", false));
				if (db.getCreateTableFlag())
					configFile.println(xml.writeAttribute("CreateTables", "True", false));
				if (db.getDBOdbcDriver())
					configFile.println(xml.writeAttribute("ODBCDriver", "True", false));
				if (db.getBulkFlag())
					configFile.println(xml.writeAttribute("BulkLoad", "True", false));

				// User and password are written for every entry, null or not.
				configFile.println(xml.writeAttribute("user", db.getDBUser(),
						false));

				configFile.println(xml.writeAttribute("password", db
						.getDBPassWord(), true));

				configFile.println(xml.endEntity());
			}
			configFile.println("</CIMSDBConnections>");
			configFile.flush();
			configFile.close();
			// PrintWriter keeps write errors to itself until asked.
			if (configFile.checkError())
				throw new CIMSException("Unable to Write: " + data);
		}
		catch (IOException ioe)
		{
			// Opening the file fails here, for example when the config directory does not exist;
			// only the message is kept.
			throw new CIMSException(ioe.getMessage());
		}
	}

}
