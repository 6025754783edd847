package cims.bill;

import java.math.BigDecimal;

/**
 * CPU Normalization Record
 *  <p>
 *
 */
public class CPUEntry {

//////////////////////////////////////////////////////////////////////////////
//	CPUEntry
/**
*	An Object that represents a Normalization record from the CPU
*		Normalization Table.
*/
////////////////////////////////////////////////////////////////////////////////

	private String	systemId;
	private String	workId;
	private BigDecimal		factor;

	/**
	 * An entry is keyed by the system and work pair. CPUTable.findEntry matches both ignoring
	 * case.
	 */
	public CPUEntry( String	system, 
					String work ) 
		throws BillException
	{
		systemId = system;
		workId = work;
		// Starts at zero, so a new entry reads as a zero factor until setFactor is called.
		// CPUTable.addEntry also keeps zero when no factor row is found.
		factor =  new BigDecimal("0");
	}


    /**
    * Return the systemId portion of the CPU table indexhandle
    *
    */
        public String getSystemId() {
                return systemId;
        }

    /**
    * Return the workId portion of the CPU table indexhandle
    *
    */
        public String getWorkId() {
                return workId;
        }

    /**
    * Return the CPU Factor
    *
    */
        public BigDecimal getFactor() {
                return factor;
        }
    /**
    * Set the systemId portion of the CPU table indexhandle
    *
    */
        public void setSystemId( String sys ) {
	        systemId = sys;
        }

    /**
    * Set the workId portion of the CPU table indexhandle
    *
    */
        public void setWorkId( String work ) {
	        workId = work;
        }

    /**
    * Set the CPU Factor portion of the CPU table indexhandle
    *
    */
        public void setFactor( BigDecimal	factor ) {
	        this.factor = factor;
        }


}
