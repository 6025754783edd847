package cims.util;

/**
 * Checked error raised when a database connection or transaction call fails.
 */
public class CimsDBException extends Exception
{
    public CimsDBException(String msg)
    {
        super(msg);
    }
}
