/*
 * Stand-in for the licence key check, whose key scheme is the maker's and is not rebuilt here.
 * It refuses every key, so the licence check of the programs stays in force.
 */
package cims.util;

import java.util.Date;

public class CIMSLicense
{
    public boolean isLicenseValid(String key) throws CIMSException
    {
        return false;
    }

    /**
     * True while the key has not expired; a refused key never is.
     */
    public boolean isLicenceKeyExpired()
    {
        return false;
    }

    public Date getLicenseKeyExpirationDate()
    {
        return null;
    }

    public int getDaysUntilLicenseExpires()
    {
        return 0;
    }
}
