package cims.bill;

import cims.util.CPUNormalizationTable;
import cims.util.CimsDB;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Normalization Record
 *  <p>
 *
 */
public class CPUTable extends Vector {

//////////////////////////////////////////////////////////////////////////////
//	CPUTable
/**
*	A Vector of Objects that represents a list of
*	Normalization Table entries.  Entries are kept
*	so that a CPU Factor is read from the database
*	only once.
*/
////////////////////////////////////////////////////////////////////////////////



public	CPUEntry		getEntry( int index ) {
    return (CPUEntry) get( index );
}


/*************************************************************************
 *   pAddElement() puts objects into ascending sequence
 *
 *************************************************************************/
	public void pAddElement(Comparable n1)
	{
		int i;
		int j;

		j = size();
		for (i = 0; i < j; i++)
		{
   		Comparable n2 = (Comparable) elementAt(i);
   			// Inserts before the first element that compares equal or greater, so a new value goes
   			// ahead of equal ones. Adding 3 to [1,3,5] puts it at index 1; an empty list takes it
   			// at index 0.
   			if (n2.compareTo(n1) >= 0)
       		break;
		}
		insertElementAt(n1, i);
	}


/**********************************************************************
 *  addEntry
 *		This method looks up the CPU Factor and appends a new
 *		member to the end of the CPU list
 *
 ****************************************************************************/
    public CPUEntry	addEntry(String systemId,
						String workId, 
				        CimsDB db)
		 throws SQLException,
		 BillException
	{
	CPUNormalizationTable	cpuNorm;
	cpuNorm = new CPUNormalizationTable( );

    cpuNorm.setSystemId(systemId);
	cpuNorm.setWorkId(workId);

	CPUEntry		entry;
	entry = new CPUEntry( systemId, workId );


	if (cpuNorm.findCPUFactor(db)) {
	    // The factor goes through the Double's string form, so 0.1 is stored as 0.1 rather than as
	    // the exact binary value of the double.
	    entry.setFactor(new BigDecimal(new Double(cpuNorm.getFactor()).toString()));
	}
	else {
	   	// A pair with no factor row is still cached at zero, so it is not looked up again.
	   	entry.setFactor( new BigDecimal( "0" ) );
    }

    // Appends without sorting, so ascending order from pAddElement does not hold once addEntry is
    // used.
    add( size(), entry );
    
	return ( entry );

}



//////////////////////////////////////////////////////////////////////////////
// Returns the cached entry, or adds a new one when none matches
public	CPUEntry		findEntry( String	systemId,
								   String	workId,
								   CimsDB	db)
			throws	SQLException,
				 	BillException
{

	CPUEntry	cpuLevel;

	for ( int i = 0; i < size(); i++ ) {
		cpuLevel = (CPUEntry) get( i );
		if ((cpuLevel.getSystemId()).equalsIgnoreCase(systemId) &&
		    (cpuLevel.getWorkId().equalsIgnoreCase(workId))) {
		    return (cpuLevel);
		}
	}

	// On a miss the database is queried once and the result is cached, even when it is a zero
	// factor.
	cpuLevel = addEntry(systemId, workId, db);
	return cpuLevel;


}}
