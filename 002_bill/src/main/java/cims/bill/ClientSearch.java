package cims.bill;

import cims.util.CimsDB;
import cims.util.ClientTable;

import java.sql.SQLException;

/**
* ClientSearch stores  the current set of Rate Table Search Option parameters from the
* Bill Control configuration.

* <p>
*
*/
public class ClientSearch {

//////////////////////////////////////////////////////////////////////////////
//	Data Members
////////////////////////////////////////////////////////////////////////////////

	private	boolean		search;
	private	boolean		dynamicClientAdd;
	/**
	 * Ten slots. Slots 0 to 8 are the prefix end positions of J1 to J9 from searchStart, where 0
	 * means unused. setSearchLevel fails outside 0 to 9.
	 */
	private	int[]		searchLevel;
	private int			searchStart;

	/**
	 * This is the default constructor to create a ClientSearch object.
	 *
	 **/
	public ClientSearch() {
		search = false;
		dynamicClientAdd = false;
		searchLevel = new int[10];
		searchStart = 0;
	}


    /**
     * getSearch
     *
    *
	 *  @return  the search flag
	 *
	 */
	public		boolean			getSearch() {
		return		search;
	}

    /**
     * getDynamiceClientAdd
     *
    *
	 *  @return  true if Add Entry to Clients Table During Run Time
	 *
	 */
	public		boolean			getDynamiceClientAdd() {
		return		dynamicClientAdd;
	}

    /**
     * getSearchLevel
     *
    *
	 *  @return  Depth to Search the Client Table
	 *
	 */

	public		int			getSearchLevel( int i ) {
		return 		searchLevel[i];
	}

    /**
     *  Get All Search Levels
     *
    	 *     @return  Table of all Search Levels
    	 *
    	 */
	public		int[]			getAllSearchLevels() {
		// This is the live array, so changes through it affect later searches.
		return		searchLevel;
	}

	/**
    * set the start offset in the account code used when adding clients.
    *
    */
    public		void		setSearchStart(int start) {
        searchStart = start;
    }

    /**
     * set the search flag.
     *
     *
	 * @param   flag
	 *
	 */
	public		void			setSearch(boolean flag) {
		search = flag;
	}

	/**
     * set the dynamic flag.
     *
     *
	 * @param   flag
	 *
	 */
	public		void			setDynamicClientAdd(boolean flag) {
		dynamicClientAdd = flag;
	}

	/**
	 *   Set a Search Level
	 *
	 *
	 * @param   i ( 0 to 9 )     - Index of Level
	 * @param   j    - Depth to Search
	 *
	 */
	public		void		setSearchLevel( int i, int j) {
		// A negative depth for level 1 defaults to 0
		if ( i == 1 && j <0 ) {
			j =0;
		}
		searchLevel[i] = j;
	}



	/**
	 *  Find the rate table for an account code, searching the
	 *  Client table from the longest to the shortest search level.
	 *
	 */
	public String getRateTable(String accountCode, CimsDB	db) throws SQLException
	{
		String						rateTable = "STANDARD";
		ClientTable 				client;
		String						account=null;

		// Nothing to Do Search Levels are beyond the current account string
		if (searchStart > accountCode.length()) {
			return rateTable;
		}

		client = new ClientTable();
		// First search for the Entire Account Code
		if (client.find(db, accountCode)) {
			rateTable = client.getRateTable();
		} else {
			// search from the longest to the shortest account code length, the levels that
			// addClients adds
			for (int i = 8; i >= 0 ; i--) {
				// Nothing to Do for this level
				if (searchLevel[i] == 0) {
					continue;
				} else {
					// Search Level is longer than the current AccountCode Length
					if (searchLevel[i] >= accountCode.length()) {
						account = accountCode.substring(searchStart);
					} else {
						account = accountCode.substring(searchStart, searchLevel[i]);
					}
					if (client.find(db, account)) {
						rateTable = client.getRateTable();
						break;
					}
				}
			}
		}
		// "STANDARD" is returned when no prefix is found.
		return rateTable;
	}

	/**
	 *  Add a Client table entry for each search level of the account
	 *  code that is not found, copying the values of the last entry found.
	 *
	 */
	public void addClients(String accountCode, CimsDB	db) throws SQLException
	{
		String			rateTable = "STANDARD";
		ClientTable 	client;
		String			account=null;
		String			altAccount=null;
		String			code1 = null;
		String			code2 = null;
		String			code3 = null;
		String			code4 = null;
		String			code5 = null;
		String			code6 = null;
		String			code7 = null;
		String			code8 = null;

		// Slots 0 to 8 are used as end positions from searchStart, so slot 9 is never added.
		// Walking in slot order, values from the last entry found carry forward to later missing
		// ones.
		for (int i = 0; i <= 8 ; i++) {
			client = new ClientTable();
			// Nothing to Do for this level
			if (searchLevel[i] == 0) {
				continue;
			} else {
				// Search Level is longer than the current AccountCode Length
				if (searchLevel[i] >= accountCode.length()) {
					account = accountCode.substring(searchStart);
				} else {
					account = accountCode.substring(searchStart, searchLevel[i]);
				}
				if (client.find(db, account)) {
					rateTable	= client.getRateTable();
					altAccount	= client.getAltAccountCode();
					code1		= client.getActionCode1();
					code2		= client.getActionCode2();
					code3		= client.getActionCode3();
					code4		= client.getActionCode4();
					code5		= client.getActionCode5();
					code6		= client.getActionCode6();			
					code7		= client.getActionCode7();
					code8		= client.getActionCode8();
				} else {
					// Before any entry is found, "STANDARD" and null codes are inserted. For
					// example, with searchStart 0, levels 0=2 and 1=4, and "AB" found with table
					// R, "ABCD" is added with R.
					client.setRateTable(rateTable);
					client.setAccountCode(account);
					client.setAltAccountCode(altAccount);
					client.setActionCode1(code1);
					client.setActionCode2(code2);
					client.setActionCode3(code3);
					client.setActionCode4(code4);
					client.setActionCode5(code5);
					client.setActionCode6(code6);
					client.setActionCode7(code7);
					client.setActionCode8(code8);
					client.insertClient(db);
				}
			}
		}
	}
}
