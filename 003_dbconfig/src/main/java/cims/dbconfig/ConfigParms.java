/*
 * Holds the mode and option values of one command line, filled by CIMSDBConfig.parseArgs. Each
 * option stays null until given, and update relies on that null to keep a stored value.
 */
package cims.dbconfig;

public class ConfigParms
{
	/**
	 * Names the entry every mode works on; matched ignoring case.
	 */
	private String	dataSource	= null;

	private String	dbName		= null;

	private String	dbOwner		= null;

	private String	dbType		= null;

	private String	dbPort		= null;

	private String	dbServer	= null;

	private String	user		= null;

	/**
	 * Plain text as typed; add and update encrypt it before storing.
	 */
	private String	passWord	= null;

	private String	dbUrl		= null;

	private String	dbDriver	= null;

	/**
	 * 0 means no mode has been set; the constants below are the only other values.
	 */
	private int		dbAction	= 0;

	/**
	 * CIMSDBConfig switches on these values.
	 */
	public static final int	Add			= 1;

	public static final int	Delete		= 2;

	public static final int	Update		= 3;

	public static final int	Default		= 4;

	public static final int	Test		= 5;

	public void setDBName(String name)
	{
		dbName = name;
	}

	public void setDBOwner(String owner)
	{
		dbOwner = owner;
	}

	public void setDBType(String type)
	{
		dbType = type;
	}

	public void setDBPort(String port)
	{
		dbPort = port;
	}

	public void setDBServer(String server)
	{
		dbServer = server;
	}

	public void setDataSource(String name)
	{
		dataSource = name;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public void setPassWord(String pass)
	{
		passWord = pass;
	}

	public void setDBUrl(String url)
	{
		dbUrl = url;
	}

	public void setDBDriver(String driver)
	{
		dbDriver = driver;
	}

	/**
	 * Takes the mode flag itself with its leading dash and matches it ignoring case, so -ADD sets
	 * Add. Any other string leaves dbAction unchanged.
	 */
	public void setDBAction(String action)
	{
		if (action.equalsIgnoreCase("-Add"))
			dbAction = Add;
		else if (action.equalsIgnoreCase("-Delete"))
			dbAction = Delete;
		else if (action.equalsIgnoreCase("-Update"))
			dbAction = Update;
		else if (action.equalsIgnoreCase("-Default"))
			dbAction = Default;
		else if (action.equalsIgnoreCase("-test"))
			dbAction = Test;
	}

	public String getDBName()
	{
		return dbName;
	}

	public String getDBOwner()
	{
		return dbOwner;
	}

	public String getDBType()
	{
		return dbType;
	}

	public String getDBPort()
	{
		return dbPort;
	}

	public String getDBServer()
	{
		return dbServer;
	}

	public String getDataSource()
	{
		return dataSource;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassWord()
	{
		return passWord;
	}

	public String getDBUrl()
	{
		return dbUrl;
	}

	public String getDBDriver()
	{
		return dbDriver;
	}

	public int getDBAction()
	{
		return dbAction;
	}

}
