package cims.bill;

import cims.util.CSRRecord;

import java.util.Vector;

public class Includes extends Vector
{

    public Includes()
    {
        super();
    }

    public IncludeEntry getEntry(int index)
    {
        return (IncludeEntry)get(index);
    }

    /**
     * Inserts o before the first element that is not less than it, which keeps ascending order and
     * puts o ahead of elements equal to it. Existing elements must be Comparable.
     */
    public void pAddElement(Comparable o)
    {
        int j = this.size();
        int i;
        for (i=0; i < j && ((Comparable)this.elementAt(i)).compareTo(o) < 0; i++)
            ;
        this.insertElementAt(o, i);
    }

    /**
       Checks if the passed CSR record value should be included in the billing process
       based on the Include information set up in the Includes Entries.

       @return  a boolean value of true or false.  For values to be included it will
       have a value of true.
     */
    public boolean Include(CSRRecord csr)
    {
      // Returns true on the first entry whose record id matches (ignoring case) and whose
      // identifier is present and matches. Entries whose identifier is absent are ignored. An
      // empty list includes nothing.
      for(int i=0; i < this.size(); i++) {
        IncludeEntry entry = (IncludeEntry)get(i);
        String recordId = entry.getRecordId();
        if (recordId.equalsIgnoreCase(csr.getRecordId())) {
          String identName = entry.getIdentifierName();
          String identValue = csr.getIdentifiers().FindCSRIdentifierValue(identName);
          if (identValue != null) {
            if (entry.match(identValue))  return true;
          }
        }
      }
      return false;
    }
}
