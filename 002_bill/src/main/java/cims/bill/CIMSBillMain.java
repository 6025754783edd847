package cims.bill;

import cims.util.CimsDBException;
import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

import java.beans.Expression;
import java.beans.Statement;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Main class of CIMSBill application.
 * This class parses the arguments passed on the command line
 *  and creates and Invokes a CIMSBill object that does all of the processing
 *  and returns the returnCode.
 * <p>
 *   If any exception occurs during the execution of <b>CIMSBill</b>, CIMSBillMain
 *   will catch them, print the message, and exit immediately.
 *
 */
public class CIMSBillMain
{
	/** Runs CIMSBill and exits with the return code obtained from getRC()
	* of the Bill object, or with 16 if an exception occurs.
	* <p>
 	*
 	*/

	public CIMSBillMain(String	folder,
						String	filename) {
		int			returnCode = 0;

		try {
			// Create the CIMSBill object to do processing.
			Object		Bill   = new CIMSBill();
			Statement	stmt = null;

			// Set the filenames from the process folder and Control File
			//  Call the (Bill).set<parameter>() to set the <parameter>.
			//  Set up the Folder Name - Full Path in represents the Process Folder
			//   in Error messages.
			stmt = new Statement( Bill,						// The Object Being invoked
								 "setFolderName",			// The Method Name
								 new Object[] { folder } );	// List of Parameters

			// Use execute to invoke the method.
			stmt.execute();

			// Execute the readConfigFile() method in the CIMSBillMain class
			readConfigFile(/*input*/Bill);

			/* The processing methods are invoked on the CIMSBill object
				through reflection. Here CIMSBillMain acts as a driver.
				 */

			if (filename.endsWith(".xml")) {
				parseXML(/*input*/folder, /*input*/filename, /*input*/Bill);
			} else {
				// Set up the Control File Name from the process folder
				stmt = new Statement( Bill,						// The Object Being invoked
									 "setControlFileName",		// The Method Name
									 new Object[] { filename } );	// List of Parameters
				// Use execute to invoke the method.
				stmt.execute();
			}
			//Execute the CIMSBill method Execute
			stmt = new Statement( Bill, "Execute", null );
			stmt.execute();

			// Gets Return Code from BILL Before returning to the OS
			Expression	expr = new Expression( Bill, "getRC", null );
			returnCode = ((Integer) expr.getValue()).intValue();

		}
		catch (CimsDBException de) {
			System.out.println("CIMSBill Completed Unsucessfully: " + de.getMessage());
			System.exit(CIMSBill.ErrorRc);
		}
		catch (BillException be) {
			System.out.println("CIMSBill Completed Unsucessfully: " + be.getMessage());
			System.exit(CIMSBill.ErrorRc);
		}
		catch (IOException ie) {
			System.out.println("CIMSBill Completed Unsucessfully: " + ie.getMessage());
			System.exit(CIMSBill.ErrorRc);
		}
		catch (FieldTokenizerException fe) {
			System.out.println("CIMSBill Completed Unsucessfully: " + fe.getMessage());
			System.exit(CIMSBill.ErrorRc);
		}
		catch (Exception je) {
			System.out.println("CIMSBill Completed Unsucessfully: " );
			je.printStackTrace();
			System.exit(CIMSBill.ErrorRc);
		}
		System.exit(returnCode);

	}
	public static void main(String[] args) {

		/****************************************************************************
		 * The following code prints the version and vendor of the jar files.
		 */
		if (args.length == 1 &&
			args[0].equalsIgnoreCase("-version")) {
			try {
				JarFile jarfile = new JarFile("CIMSBill.jar");
				Attributes at = jarfile.getManifest().getMainAttributes();
				String version = at.getValue("Implementation-Version");
				String vendor = at.getValue("Implementation-Vendor");
				System.out.println("CIMSBill.jar");
				version = "Version: " + version;
				vendor = "Vendor.: " + vendor;
				System.out.println(vendor);
				System.out.println(version);
				System.out.println(" ");

				jarfile = new JarFile("CIMSUtil.jar");
				at = jarfile.getManifest().getMainAttributes();
				version = at.getValue("Implementation-Version");
				vendor = at.getValue("Implementation-Vendor");
				System.out.println("CIMSUtil.jar");
				version = "Version: " + version;
				vendor = "Vendor.: " + vendor;
				System.out.println(vendor);
				System.out.println(version);
			}
			catch (IOException jaje) {
				System.out.println("CIMSBill Version Unavailable: " + jaje.getMessage());
			}
		}
		else {
			/****************************************************************************
			* The Main function parses the Arguments passed on the Command Line
			*  and
			* Check for the Correct Number of Arguments - there must be exactly 2 arguments
			*  - First argument is the Process Folder from the CIMSLab
			*  - Second argument is the Bill Control from the CIMSLab
			****************************************************************************/
			if (args.length != 2) {
				System.out.println("Error: CIMSBill requires 2 Arguments: Process Folder and Control File Name");
				System.exit(CIMSBill.ErrorRc);
			}
			new CIMSBillMain(args[0],args[1]);
		}
	}
	/**
 	* readConfigFile method looks for the installation path in /etc/cims.conf
 	* (c:/cimslab/cims.conf on Windows)
 	* format is CIMS_HOME=/directory-name
 	* Once located the parameters are read from $CIMS_HOME/config/cims.par
 	*
 	*/

		public void readConfigFile(Object	Bill)
			throws BillException {
			String		fileName = null;
			Statement	stmt = null;
			String		line = null;
			String		homeDir = null;

			try {
				// Determine operating system
				if (System.getProperty("os.name").startsWith("Windows")) {
					fileName = "c:/cimslab/cims.conf";
				}
				else {
					fileName = "/etc/cims.conf";
				}

				// Read the file to get installation path
				File data = new File(fileName);
				if (data.exists())  {
					BufferedReader configReader = new BufferedReader(new FileReader(data));
					try {
						while ((line = configReader.readLine()) != null) {

								// Check for the CIMS_HOME entry
								if (line.startsWith("CIMS_HOME")) {
									String tokenDelimiter = "\t\n\r\f=" + '\u0000';
									FieldTokenizer Tokens = null;
									String nextToken = null;

									Tokens = new FieldTokenizer(tokenDelimiter, line, "=");
									nextToken = Tokens.getNextString();
									// Get the Value of CIMS_HOME
									homeDir = Tokens.getNextString();
								}

						}
					} finally {
						configReader.close();
					}
				}

				// Open configuration file located in CIMS_HOME/config/cims.par
				if (homeDir != null) {
					data = new File(homeDir+"/config/cims.par");
					if (!data.exists())  {
						throw new BillException("Configuration File Not Found: "+homeDir+"/config/cims.par");
					}
					BufferedReader configReader = new BufferedReader(new FileReader(data));

					String tokenDelimiter = "\t\n\r\f=" + '\u0000';
					FieldTokenizer Tokens = null;
					String name = null;
					String value = null;
					String nextToken = null;
					// Set Default dbConfigurationFile
					String dbFile = homeDir + "/config/" + "CIMSDBConfig.xml";
					stmt = new Statement( Bill,
											  "setDBControlFileName",
											  new Object[] {dbFile} );
						stmt.execute();
					// Default the Licence Key
					stmt = new Statement( Bill,
										  "setLicenseKey",
										  new Object[] { " " } );
					stmt.execute();

					try {
						while ((line = configReader.readLine()) != null) {

								Tokens = new FieldTokenizer(tokenDelimiter, line, "=");

								//extract the Name
								name = Tokens.getNextString();
								value = Tokens.getNextString();

								if (name.equalsIgnoreCase("LicenseKey")) {
										stmt = new Statement( Bill,
															  "setLicenseKey",
															  new Object[] { value } );
										stmt.execute();
								} else if (name.equalsIgnoreCase("dbConfigurationFile")) {
										dbFile = homeDir + "/config/" + value;
										stmt = new Statement( Bill,
															  "setDBControlFileName",
															  new Object[] {dbFile} );
										stmt.execute();
								} else if (name.equalsIgnoreCase("defaultDataSourceId")) {
										stmt = new Statement( Bill,
															  "setDataSourceId",
															  new Object[] {value} );
										stmt.execute();
								}
						}
					} finally {
						configReader.close();
					}
		  		}
		    }
		    catch (Exception ae) {
					throw new BillException(ae.toString());
			}
	 	}


		/**
	 	* parseINI_OLD method takes the Process Folder from the Lab, which Points to the
	 	* INI file and passes each line individually to the setParm function
	 	* for parsing.
	 	* <p>
	 	*
	 	*/
		public void parseINI_OLD(	String folder,
								String	filenm,
								Object	Bill	)
		    throws BillException, IOException, FieldTokenizerException
		{
			String	filename = null;
			if (!filenm.startsWith("/") && !filenm.startsWith("\\")) {
				filename = folder + "/"+ filenm;
			}
			else {
				filename = filenm;
			}
			// Open the Configuration File
			File data = new File(filename);

			if (data.exists())  {
				BufferedReader reader = new BufferedReader(new FileReader(data));
				String line = null;

				while ((line = reader.readLine()) != null) {

					String tokenDelimiter = "\t\n\r\f=" + '\u0000';
					FieldTokenizer Tokens = null;
					String name = null;
					String value = null;
					String nextToken = null;
					try {
						Tokens = new FieldTokenizer(tokenDelimiter, line, "=");

						//extract the Name
						name = Tokens.getNextString();

						value = Tokens.getNextString();

						setParm(name, value, Bill);
					}
					catch (NumberFormatException ne) {
						throw new BillException(" " + ne);
					}
					catch (Exception ex) {
						throw new BillException(" " + ex);
					}
				}
				reader.close();
			}
			else {
				throw new BillException
					("Configuration File Not Found: " + filename);
			}
		}

		/**
	 	* parseXML method takes the Control File from the Lab, which Points to the
	 	* XML file and processes it using the standard XML utilities
	 	* The XML is moved into the Bill Object using the setParm function
	 	* <p>
	 	* @return false if the file contains no CIMSBill step
	 	*
	 	*/
		public boolean parseXML(String folder, String filenm, Object  Bill)
			throws BillException, CimsDBException {
			String	filename = null;

			/**************************************************************************
			 * Build the full pathname of the XML Control File
			 ***************************************************************************/
			if (!filenm.startsWith("/") && !filenm.startsWith("\\")) {
				filename = folder + "/"+ filenm;
			}
			else {
				filename = filenm;
			}
			/**************************************************************************
			 * Check to make sure the XML Control File Exists
			 ***************************************************************************/

			// Open the Configuration File
			File cif = new File(filename);

			if (!cif.exists()) {
				throw new BillException
					("Configuration File Not Found: " + filename);
			}

			try {
				/**************************************************************************
				 * Read the XML Control File
				 ***************************************************************************/
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities or load external DTDs
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(new File(filename));

				// normalize text representation
				doc.getDocumentElement().normalize();

				/**************************************************************************
				 * Get a SuperNodeList Containing all of the Steps Tag Elements
				 ***************************************************************************/

				// get a superNodeList of all Step elements
				NodeList listOfSteps = doc.getElementsByTagName("Step");
				int numOfSteps = listOfSteps.getLength();

				/**************************************************************************
		 		 * Loop Thru the Steps Subelements to obtain the Bill Program name.
		 		 ***************************************************************************/

				int stepNumber=-1;

				for (int i=0; i<numOfSteps; i++) {
					Node stepList = listOfSteps.item(i);
					NamedNodeMap stepElement = stepList.getAttributes();
					Node parm = stepElement.getNamedItem("programName");
					if (parm.getNodeValue().equalsIgnoreCase("CIMSBill")) {
						stepNumber=i;
						break;
					}
				}

				if (stepNumber == -1) {
					return false;
				}

				/**************************************************************************
		 		 * Process the attributes and Parameter subelements of the CIMSBill Step.
		 		 ***************************************************************************/
				Node stepList = listOfSteps.item(stepNumber);
				NamedNodeMap stepElement = stepList.getAttributes();
				Node parm = stepElement.getNamedItem("programName");
				Statement stmt = null;
				/****************************************************************************
				* Load the DatabaseId into the DB Object
				***************************************************************************/
				Node dataSourceNode = stepElement.getNamedItem("dataSourceId");
				if  ( dataSourceNode != null ) {
					stmt = new Statement(Bill, "setDataSourceId", new Object[] {dataSourceNode.getNodeValue()});
					stmt.execute();
				}
				/****************************************************************************
				* Load the DBControlFile into the DB Object
				***************************************************************************/
				Node dbFileNode = stepElement.getNamedItem("dbConfigurationFile");
				if  ( dbFileNode != null ) {
					stmt = new Statement(Bill, "setDBControlFileName", new Object[] {dbFileNode.getNodeValue()});
					stmt.execute();
				}
				// convert to Element
				Element nextElement = (Element) stepList;

				// get a nodelist of Parameter elements
				NodeList parameterList = nextElement.getElementsByTagName("Parameter");
				for (int j=0; j<parameterList.getLength(); j++) {
					Node nextParm = parameterList.item(j);
					NamedNodeMap parmElement = nextParm.getAttributes();

					if (parmElement.getLength() > 0) {
						parm = parmElement.item(0);

						setParm(parm.getNodeName(), parm.getNodeValue(), Bill);

					}
				}
			}
			catch (Throwable t) {
				throw new BillException(t.toString());
			}
			return true;
		}


		/**
	 	* setParm method takes a name and a value and decodes it by putting
	 	* it into the Bill Program object through the use of the Statement
	 	* method.
	 	* <p>
	 	*
	 	*/
	 	private void	setParm(String name, String value, Object Bill)
			throws Exception {
	 		Statement stmt = null;
			if (name.equalsIgnoreCase("DatabaseType")) {
	 			stmt = new Statement( Bill,
	 								  "setDBType",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("Folder")) {
	 			stmt = new Statement( Bill,
	 								  "setFolderName",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("DatabaseName")) {
	 			stmt = new Statement( Bill,
	 								  "setDBName",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("inputFile")) {
	 			stmt = new Statement( Bill,
	 								  "setInputFileName",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("identFile")) {
	 			stmt = new Statement( Bill,
	 								  "setIdentFileName",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("resourceFile")) {
	 			stmt = new Statement( Bill,
	 								  "setResourceFileName",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("detailFile")) {
	 			stmt = new Statement( Bill,
	 								  "setDetailFileName",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("summaryFile")) {
	 			stmt = new Statement( Bill,
	 								  "setSummaryFileName",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("outputFile")) {
	 			stmt = new Statement( Bill,
	 								  "setOutputFileName",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("controlFile")) {
	 			stmt = new Statement( Bill,
	 								  "setControlFileName",
	 								  new Object[] { value } );
						stmt.execute();
			}
			else if (name.equalsIgnoreCase("ControlCard")) {
	 			stmt = new Statement( Bill,
	 								  "setControlCard",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("messageFile")) {
	 			stmt = new Statement( Bill,
	 								  "setMessageFileName",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("ProcessFolder")) {
	 			stmt = new Statement( Bill,
	 								  "setFolderName",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("DatabaseDriver")) {
	 			stmt = new Statement( Bill,
	 								  "setDBDriver",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("DatabaseUrl")) {
	 			stmt = new Statement( Bill,
	 								  "setDBUrl",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("user")) {
	 			stmt = new Statement( Bill,
	 								  "setDBUser",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("password")) {
	 			stmt = new Statement( Bill,
	 								  "setDBPassWord",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("DatabasePrefix")) {
	 			stmt = new Statement( Bill,
	 								  "setDBPrefix",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("TableName")) {
	 			stmt = new Statement( Bill,
	 								  "setTableName",
	 								  new Object[] { value } );
						stmt.execute();
			}
			else if (name.equalsIgnoreCase("FullMessageFormat")) {
				if (value.equalsIgnoreCase("True")) {
					stmt = new Statement( Bill,
										  "setShowStamp",
										  new Object[] { new Boolean(true) } );
							stmt.execute();
				} else if (value.equalsIgnoreCase("False")) {
					stmt = new Statement( Bill,
										  "setShowStamp",
										  new Object[] { new Boolean(false) } );
							stmt.execute();
				}
	 		}
	 		else if (name.equalsIgnoreCase("ODBCDriver")) {
				if (value.equalsIgnoreCase("True")) {
					stmt = new Statement( Bill,
										  "setDBOdbcDriver",
										  new Object[] { new Boolean(true) } );
							stmt.execute();
				} else if (value.equalsIgnoreCase("False")) {
					stmt = new Statement( Bill,
										  "setDBOdbcDriver",
										  new Object[] { new Boolean(false) } );
							stmt.execute();
	 			} else if (value.equalsIgnoreCase("On")) {
					stmt = new Statement( Bill,
										  "setDBOdbcDriver",
										  new Object[] { new Boolean(true) } );
							stmt.execute();
				} else if (value.equalsIgnoreCase("Off")) {
					stmt = new Statement( Bill,
										  "setDBOdbcDriver",
										  new Object[] { new Boolean(false) } );
							stmt.execute();
				}
	 		}
	 		else if (name.equalsIgnoreCase("DatabasePort")) {
	 			stmt = new Statement( Bill,
	 								  "setDBPort",
	 								  new Object[] { value } );
						stmt.execute();
			}
	 		else if (name.equalsIgnoreCase("DatabaseServer")) {
	 			stmt = new Statement( Bill,
	 								  "setDBServer",
	 								  new Object[] { value } );
						stmt.execute();
			}
			else if (name.equalsIgnoreCase("Trace")) {
				if (value.equalsIgnoreCase("True")) {
					stmt = new Statement( Bill,
										  "setTrace",
										  new Object[] { new Boolean(true) } );
							stmt.execute();
				} else if (value.equalsIgnoreCase("False")) {
					stmt = new Statement( Bill,
										  "setTrace",
										  new Object[] { new Boolean(false) } );
							stmt.execute();
				} else if (value.equalsIgnoreCase("On")) {
					stmt = new Statement( Bill,
										  "setTrace",
										  new Object[] { new Boolean(true) } );
							stmt.execute();
				} else if (value.equalsIgnoreCase("Off")) {
					stmt = new Statement( Bill,
										  "setTrace",
										  new Object[] { new Boolean(false) } );
							stmt.execute();
				}
	 		}
	 	}
}
