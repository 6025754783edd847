package cims.util;

/**
 * Checked error raised when a CSR or CSR+ record cannot be read.
 */
public class CSRException extends Exception
{
    public CSRException(String msg)
    {
        super(msg);
    }
}
