/*
 * Holds the options and the single JDBC connection of a run. initialize must be called before
 * connect, which builds the URL and driver from the options and opens the connection; the
 * transaction methods then act on that connection. Any SQL, driver or password error comes out as
 * a CimsDBException carrying its message.
 */
package cims.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The database connection of a run, opened from its DBOptions.
 */
public class CimsDB
{
    private DBOptions lopts;
    private Connection connection;

    public void initialize(DBOptions options)
    {
        lopts = options;
    }

    public DBOptions getLopts()
    {
        return lopts;
    }

    /**
     * Null until connect has succeeded.
     */
    public Connection getConnection()
    {
        return connection;
    }

    /**
     * The URL and driver overrides win when set; otherwise both follow the database type.
     */
    public void connect() throws CimsDBException
    {
        try
        {
            // A missing type matches none of the known types, so an explicit URL is then required.
            String type = lopts.getDBType() == null ? "" : lopts.getDBType();
            String url = lopts.getDBUrl();
            String driver = lopts.getDBDriver();
            String address = lopts.getDBServer() + ":" + lopts.getDBPort();
            if (type.equalsIgnoreCase("DB2"))
            {
                url = isSet(url) ? url : "jdbc:db2://" + address + "/" + lopts.getDBName();
                driver = isSet(driver) ? driver : "com.ibm.db2.jcc.DB2Driver";
            }
            else if (type.equalsIgnoreCase("Oracle"))
            {
                url = isSet(url) ? url : "jdbc:oracle:thin:@" + address + ":" + lopts.getDBName();
                driver = isSet(driver) ? driver : "oracle.jdbc.driver.OracleDriver";
            }
            else if (type.equalsIgnoreCase("SQL Server"))
            {
                url = isSet(url) ? url : "jdbc:sqlserver://" + address + ";databaseName=" + lopts.getDBName();
                driver = isSet(driver) ? driver : "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            }
            else if (!isSet(url))
                throw new CimsDBException("Invalid Database Type: " + lopts.getDBType());
            // Other types load no driver unless one is named, leaving DriverManager to find one
            // for the URL.
            if (isSet(driver))
                Class.forName(driver);
            String password = lopts.getDBPassWord();
            // The password is decrypted only when it is marked encrypted; a malformed encrypted
            // value becomes a CimsDBException.
            if (lopts.isPasswordEncrypted() && password != null)
                password = new CIMSEncryption().decryptString(password);
            connection = DriverManager.getConnection(url, lopts.getDBUser(), password);
        }
        catch (ClassNotFoundException e)
        {
            throw new CimsDBException("Database Driver Not Found: " + e.getMessage());
        }
        catch (SQLException | CIMSException e)
        {
            throw new CimsDBException(e.getMessage());
        }
    }

    public void setAutoCommit(boolean flag) throws CimsDBException
    {
        try
        {
            connection.setAutoCommit(flag);
        }
        catch (SQLException e)
        {
            throw new CimsDBException(e.getMessage());
        }
    }

    public void commit() throws CimsDBException
    {
        try
        {
            connection.commit();
        }
        catch (SQLException e)
        {
            throw new CimsDBException(e.getMessage());
        }
    }

    public void rollback() throws CimsDBException
    {
        try
        {
            connection.rollback();
        }
        catch (SQLException e)
        {
            throw new CimsDBException(e.getMessage());
        }
    }

    /**
     * A blank string counts as unset, as does null.
     */
    private static boolean isSet(String value)
    {
        return value != null && value.trim().length() > 0;
    }
}
