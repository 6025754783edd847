package cims.util;

import java.util.Vector;

/**
 * The identifiers of a CSR record, in the order read.
 */
public class CSRIdentifiers
{
    private Vector entries = new Vector();

    public CSRIdentifier getEntry(int i)
    {
        return (CSRIdentifier) entries.get(i);
    }

    public void addEntry(String name, String value)
    {
        entries.add(new CSRIdentifier(name, value));
    }

    public int size()
    {
        return entries.size();
    }

    /**
     * The value of the first identifier of that name, ignoring case; null when there is none.
     */
    public String FindCSRIdentifierValue(String name)
    {
        for (int i = 0; i < entries.size(); i++)
            if (getEntry(i).getName().equalsIgnoreCase(name))
                return getEntry(i).getValue();
        return null;
    }
}
