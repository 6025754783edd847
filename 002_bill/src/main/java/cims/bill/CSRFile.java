package cims.bill;

import cims.util.CSRException;
import cims.util.CSRRecord;
import cims.util.FieldTokenizerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * CSR File (input file)
 *
 * <p>
 *
 */
public class CSRFile {
	private		String			csrFilename;
	private		BufferedReader	csrReader;

	/**
	 * Builds the CSR file path from the folder and file name.
	 *
	 */
	public CSRFile( String folder, String csrFilenm ) {
		// Always joins with "/", even when the name is absolute. For example, folder "/data" and
		// name "/x.csr" give "/data//x.csr".
		csrFilename = folder + "/"+ csrFilenm;
	}

	/**
	 * Opens the CSR file.
	 *
	 * @return false if the file does not exist
	 */
	public boolean open() throws IOException  {
		// Open the CSR File
		File data = new File(csrFilename);
		if (data.exists())  {
			csrReader = new BufferedReader(new FileReader(data));
			return true;
		}
		// The reader stays null here, so read() must only follow an open() that returned true.
		return false;

	}


	/**
	 * Reads the next record; closes the file and returns null at end of file.
     *
	 */
	public CSRRecord	read()
		throws IOException,
			   CSRException,
			   FieldTokenizerException {

	    String		line;
	    CSRRecord	record;

	    if ((line = csrReader.readLine()) == null) {
	        // The reader is closed at end of file. Another read() after null then fails with an
	        // IOException.
	        csrReader.close();
			record = null;
	    } else {
	        record = new CSRRecord( line );
	    }

	    return ( record );
	}

}
