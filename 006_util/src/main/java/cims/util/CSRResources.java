package cims.util;

import java.util.Vector;

/**
 * The resources of a CSR record, in the order read.
 */
public class CSRResources
{
    private Vector entries = new Vector();

    public CSRResource getEntry(int i)
    {
        return (CSRResource) entries.get(i);
    }

    public void addEntry(String name, double value)
    {
        entries.add(new CSRResource(name, value));
    }

    public int size()
    {
        return entries.size();
    }
}
