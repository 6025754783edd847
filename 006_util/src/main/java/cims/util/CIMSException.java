package cims.util;

/**
 * General checked error of the CIMS programs; the message carries the detail.
 */
public class CIMSException extends Exception
{
    public CIMSException(String msg)
    {
        super(msg);
    }
}
