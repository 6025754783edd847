package cims.bill;

/**
 * This class is thrown by methods used by the
 * bill method when the period for some date cannot
 * be found in the Calendar table.
 */

public class BillException
extends Exception
{
 	/**
 	 * The message names the date that has no Calendar period.
 	 */
 	public BillException(String message)
    {
	    super(message);
    }
}
