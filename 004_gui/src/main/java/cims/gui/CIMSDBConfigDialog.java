/*
 * Edits the list of JDBC data sources kept in an XML file under the CIMS home directory. During
 * construction, readConfigFile finds the home directory and loads the parameter file, which names
 * the XML file and the default data source. buildDataSouceList then parses each Connection element
 * into a DBOptions in the connections vector and copies its name, type and default marker into
 * dData, the array behind the table model. Add, Edit, Remove, double-click and Set as Default
 * change connections or the default id, then call rebuildTable to refresh dData. OK and Apply
 * write connections back to the XML file and save the parameter file.
 */
package cims.gui;

import cims.util.CIMSEncryption;
import cims.util.CIMSException;
import cims.util.DBOptions;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Table rows mirror connections by index: row j shows connections.get(j). The edit, remove,
 * double-click and default handlers rely on this when they turn a selected row into a connection.
 */
public class CIMSDBConfigDialog extends javax.swing.JDialog {

    /**
     * Column headers. Their count sets the model's column count and matches the second dimension
     * of dData.
     */
    final String[] dNames = {"Data Source ID", "Type", "Default"};
    /**
     * Backing rows for the table model: 30 rows, grown when more connections are loaded or added,
     * one column per entry in dNames. Only the first numberOfConnections rows are shown. Rows
     * beyond that keep old values but stay hidden.
     */
    Object dData[][] = new Object[30][3];
    /**
     * Row count the table model reports. It is set from the parsed file or from connections.size()
     * in rebuildTable, and is kept no larger than dData.length so getValueAt stays in bounds.
     */
    int numberOfConnections;
    private JLabel configFileNameText;
    private JTable table;
    /**
     * DBOptions entries, one per data source, in the order they are shown and written.
     */
    private Vector connections;
    /**
     * Supplies the XML file name and the default data source id, and is saved again after each
     * successful write.
     */
    private CIMSParFile cimsParFile;
    /**
     * Stays null until readConfigFile reads the settings file. Every file path here is homeDir +
     * "/config/" + name.
     */
    private String homeDir;
    /**
     * Owner frame handed to each CIMSDBDefinitionDialog opened from this dialog.
     */
    private Frame parent;
    /**
     * Display CIMS server configuration edit dialog
     * 
     * @param parent  Parent frame
     * @param modal  Determines if dialog is modal
     */
    public CIMSDBConfigDialog(Frame parent, boolean modal) {
        super(parent,modal);
        this.parent = parent;
        numberOfConnections = 0;
        homeDir = null;
        connections = new Vector();
        // All state is set before initComponents because that method reads the files and fills the
        // table during construction.
        cimsParFile = new CIMSParFile();
        initComponents();
    }

    private void initComponents() {
        configLabel = new JLabel();
        /*
         * Define Table Model
         */
        TableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() {
                return dNames.length;
            }
            public int getRowCount() {
                return numberOfConnections;
            }
            public Object getValueAt(int row, int col) {
                return dData[row][col];
            }

            // isCellEditable keeps AbstractTableModel's false, so the table never calls this for
            // user edits. A direct call changes dData only, never connections, so the next
            // rebuildTable overwrites it.
            public void setValueAt(Object aValue, int row, int column) {
                dData[row][column] = aValue;
            }

            public String getColumnName(int column) {
                return dNames[column];
            }
            // Takes the class of row 0's value. Rows built here hold Strings in every column, so
            // each column renders as text.
            public Class getColumnClass(int col) {
                return getValueAt(0,col).getClass();
            }

        };
        table = new JTable(dataModel);
        // Order matters: readConfigFile sets homeDir and loads cimsParFile, whose file name and
        // default id buildDataSouceList needs to find and mark entries.
        readConfigFile();
        buildDataSouceList(cimsParFile.getDbConfigurationFileName());
        // A double click on a row opens that connection for editing, the same as the Edit button.
        table.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    SelectActionPerformed(evt);
                }
        });

        jScrollPane1 = new JScrollPane(table);

        TitledBorder titledInput = new TitledBorder(new BevelBorder(BevelBorder.LOWERED)
                ,"CIMS Data Sources", TitledBorder.DEFAULT_JUSTIFICATION
                ,TitledBorder.DEFAULT_POSITION);
        jScrollPane1.setBorder(titledInput);
        addButton = new JButton();
        applyButton = new JButton();
        cancelButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        okButton = new JButton();
        defaultButton = new JButton();
        configFileNameText = new JLabel();

        getContentPane().setLayout(new GridBagLayout());

        setTitle("CIMS Server JDBC Data Source Configuration");
        setFont(new Font("Agency FB", Font.PLAIN, 10));
        setLocationRelativeTo(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        configLabel.setText("Configuration File:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(configLabel, gridBagConstraints);

        jScrollPane1.setPreferredSize(new Dimension(350, 200));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // -1 is GridBagConstraints.RELATIVE: the scroll pane spans up to the next-to-last column.
        gridBagConstraints.gridwidth = -1;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(20, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(jScrollPane1, gridBagConstraints);

        addButton.setText("Add");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = -1;
        gridBagConstraints.insets = new Insets(0, 62, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(addButton, gridBagConstraints);

        applyButton.setText("Apply");
        // A mouse click fires both this listener and the mouse listener below, and each calls
        // writeConfigurationFile. Activation from the keyboard fires only this one and shows no
        // confirmation.
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UpdateButtonActionPerformed(evt);
            }
        });

        applyButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                applyButtonOkPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(20, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(applyButton, gridBagConstraints);


        cancelButton.setText("Cancel");
        // Any key pressed while Cancel has focus closes the dialog, not only the activation keys.
        cancelButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cancelButtonCancelPressed(evt);
            }
        });
        cancelButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cancelButtonCancelPerformed(evt);
            }
        });


        // Apply, Cancel and OK share cell (1,8). Their anchors and right insets (0, 52, 65) set
        // them side by side within it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(20, 0, 0, 52);
        getContentPane().add(cancelButton, gridBagConstraints);

        editButton.setText("Edit");
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                EditButtonActionPerformed(evt);
            }
        });

        // Add, Edit and Remove share cell (1,7) and are separated by left insets and anchors.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = -1;
        gridBagConstraints.insets = new Insets(0, 45, 0, 0);
        getContentPane().add(editButton, gridBagConstraints);

        deleteButton.setText("Remove");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = -1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(deleteButton, gridBagConstraints);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;

        gridBagConstraints.insets = new Insets(20, 0, 0, 65);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(okButton, gridBagConstraints);

        defaultButton.setText("Set as Default");
        defaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(defaultButton, gridBagConstraints);

        configFileNameText.setFont(new Font("MS Sans Serif", Font.BOLD, 11));

        // Shows the exact path that buildDataSouceList reads and writeConfigurationFile replaces.
        configFileNameText.setText(homeDir+"/config/"+cimsParFile.getDbConfigurationFileName());
        configFileNameText.setText(homeDir+"/config/"+cimsParFile.getDbConfigurationFileName());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(configFileNameText, gridBagConstraints);

        pack();
    }


    /**
     * Uses the name in column 0 of the selected row as the new default id. Nothing is saved until
     * OK or Apply; rebuildTable only moves the "Yes" marker.
     */
    private void defaultButtonActionPerformed(ActionEvent evt) {
        if (table.getSelectedRow() >= 0)  {
            cimsParFile.setDefaultDataSourceId((String) dData[table.getSelectedRow()][0]);
            rebuildTable();
        }
    }



    /**
     * Writes the file, then closes the dialog.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        writeConfigurationFile();
        dispose();
    }


    /**
     * Keyboard or click activation of Apply. It writes without the confirmation message.
     */
    private void UpdateButtonActionPerformed(ActionEvent evt) {
        writeConfigurationFile();
    }


    /**
     * The click count must be above one, so a single click only selects. The selected row indexes
     * connections directly, and the dialog edits that DBOptions object.
     */
    private void SelectActionPerformed(MouseEvent evt) {
        if (table.getSelectedRow() >= 0 && evt.getClickCount() > 1) {
            CIMSDBDefinitionDialog cimsdb = new CIMSDBDefinitionDialog(parent, true,connections);
            cimsdb.showOpenDialog((DBOptions)connections.get(table.getSelectedRow()));
            rebuildTable();
        }
    }


    /**
     * getSelectedRows lists indices in ascending order, so removal runs from the highest down. For
     * selected rows {1, 3}, removing 3 then 1 keeps index 1 valid; removing 1 first would shift
     * the old row 3 to index 2.
     */
    private void deleteButtonActionPerformed(ActionEvent evt) {
        if (table.getSelectedRowCount() > 0) {
            int[] rows = table.getSelectedRows();
            for (int j = table.getSelectedRowCount()-1;j >= 0;j--) {
                connections.remove(rows[j]);
            }
            rebuildTable();
        }
    }


    /**
     * The return code is ignored and the table is rebuilt in any case, so whatever the dialog left
     * in the DBOptions is shown.
     */
    private void EditButtonActionPerformed(ActionEvent evt) {
        if (table.getSelectedRow() >= 0)  {
            CIMSDBDefinitionDialog cimsdb = new CIMSDBDefinitionDialog(parent, true, connections);
            cimsdb.showOpenDialog((DBOptions)connections.get(table.getSelectedRow()));
            rebuildTable();
        }
    }


    /**
     * A new entry starts with port "1521" and an empty connection name. It joins connections only
     * on OK_OPTION, as the comment below states.
     */
    private void addButtonActionPerformed(ActionEvent evt) {
        CIMSDBDefinitionDialog cimsdb = new CIMSDBDefinitionDialog(parent, true, connections);
        DBOptions dbOpts = new DBOptions();
        dbOpts.setDBPort("1521");
        String connectionName = "";
        dbOpts.setConnectionName(connectionName);
        int rc = cimsdb.showOpenDialog(dbOpts);
        // Only OK_OPTION adds the connection. On any other code dbOpts is discarded.
        if (rc == CIMSDBDefinitionDialog.OK_OPTION) {
            connections.add(dbOpts);
            rebuildTable();
        }
    }


    /**
     * Shows the confirmation only after writeConfigurationFile returns true; on failure its own
     * error dialog has already been shown.
     */
    private void applyButtonOkPerformed(MouseEvent evt) {
        if (!writeConfigurationFile())
            return;
        String message = cimsParFile.getDbConfigurationFileName()
            +" was Updated";
        JOptionPane.showMessageDialog(null,message, "Update Successful", JOptionPane.INFORMATION_MESSAGE);
    }


 /**
  * Closes without writing, so every change since the last successful OK or Apply is lost from the
  * file.
  */
 private void cancelButtonCancelPerformed(MouseEvent evt) {
     dispose();
 }
 private void cancelButtonCancelPressed(KeyEvent evt) {
     dispose();
 }


 /**
  * Recomputes every visible row from connections. dData is replaced only when it has too few rows,
  * so its length never shrinks.
  */
 private void rebuildTable() {
        numberOfConnections = connections.size();
        if (numberOfConnections > dData.length)
            dData = new Object[numberOfConnections][3];
        for (int j = 0;j < connections.size();j++) {
            DBOptions db = (DBOptions) connections.get(j);
            dData[j][0] = db.getConnectionName();
            dData[j][1] = db.getDBType();
            // Default matching ignores case: with default id "prod", a connection named "PROD"
            // gets "Yes". The others get two spaces rather than null, so every cell holds a
            // String.
            if (db.getConnectionName().equalsIgnoreCase(cimsParFile.getDefaultDataSourceId()))
                dData [j][2]="Yes";
            else
                dData [j][2]="  ";
        }
        // Tells the table that the rows changed, which also drops a selection of a removed row.
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        table.revalidate();
        table.repaint();
 }
 /**
  * Fills connections and dData from homeDir/config/filenm. Column 0 takes the dataSourceId
  * attribute, column 1 the databaseType attribute and column 2 the default marker; setParm copies
  * every attribute into the DBOptions.
  */
 private void buildDataSouceList(String filenm) {
        Node parm;
        NamedNodeMap connectionElements;
        String filename = filenm;
        Node    connectionList;
        try {

            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // the configuration file never carries a DOCTYPE, so external entities are refused
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // If homeDir is null, the path starts with "null/", which normally does not exist and
            // ends in the FileNotFoundException branch.
            Document doc = docBuilder.parse(new File(homeDir+"/config/"+filename));
            // The list is cleared only after the file parses, so a missing or malformed file
            // leaves the earlier connections in place. A missing file returns silently; any other
            // failure is shown.
            connections.clear();
        // normalize text representation
            doc.getDocumentElement ().normalize ();

            // Connection elements are found at any depth, in document order, which becomes the row
            // and list order.
            NodeList listOfConnections = doc.getElementsByTagName("Connection");
            // Set before the loop so the rows written below fit in dData; the catch resets it if
            // the loop stops early.
            numberOfConnections = listOfConnections.getLength();
            if (numberOfConnections > dData.length)
                dData = new Object[numberOfConnections][3];
            if (listOfConnections.getLength() > 0) {
                for (int loop = 0; loop < listOfConnections.getLength() ;loop++) {

                    DBOptions dbOptions = new DBOptions();

                    connectionList = listOfConnections.item(loop);
                    connectionElements = connectionList.getAttributes();
                    // Each Connection needs a dataSourceId attribute. Without it, parm is null,
                    // the next line throws, and the Throwable handler stops the list at the
                    // entries already added.
                    parm = connectionElements.getNamedItem( "dataSourceId" );
                    dData [loop][0]=parm.getNodeValue();
                    dbOptions.setConnectionName(parm.getNodeValue());
                    if (parm.getNodeValue().equalsIgnoreCase(cimsParFile.getDefaultDataSourceId()))
                        dData [loop][2]="Yes";
                    else
                        dData [loop][2]="  ";

                    // Every attribute, dataSourceId included, goes to setParm, which ignores names
                    // it does not know. Names are compared ignoring case, so the written
                    // "dataBaseType" matches both "databaseType" here and "DatabaseType" in
                    // setParm.
                    for(int j=0; j < connectionElements.getLength(); j++){
                        Node nextParm = connectionElements.item(j);
                        if (nextParm.getNodeName().equalsIgnoreCase("databaseType"))
                            dData [loop][1]= nextParm.getNodeValue();
                        setParm(nextParm.getNodeName(),nextParm.getNodeValue(),dbOptions);
                    }
                    // The list was cleared above, so index loop always equals the current size and
                    // this appends.
                    connections.add(loop,dbOptions);
                }
            }
        } catch (FileNotFoundException f) {
            return;
        } catch (Throwable t) {
            // A connection that fails to load ends the list where it stopped, and the user is told.
            numberOfConnections = connections.size();
            JOptionPane.showMessageDialog(null,t.toString(), "CIMS Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

 }
  /**
   * Maps one XML attribute onto the matching DBOptions setter, ignoring the name's case. Unknown
   * names change nothing. A failure to decrypt the password is shown and the other attributes
   * still load.
   */
  private void setParm(String name, String value, DBOptions db) {
      try {
            if (name.equalsIgnoreCase("DatabaseType"))
                db.setDBType(value);
            else if (name.equalsIgnoreCase("DatabaseName"))
                db.setDBName(value);
            else if (name.equalsIgnoreCase("DatabasePort"))
                db.setDBPort(value);
            else if (name.equalsIgnoreCase("DatabaseServer"))
                db.setDBServer(value);
            else if (name.equalsIgnoreCase("DatabaseDriver"))
                db.setDBDriver(value);
            else if (name.equalsIgnoreCase("DatabaseUrl"))
                db.setDBUrl(value);
            else if (name.equalsIgnoreCase("user"))
                db.setDBUser(value);
            else if (name.equalsIgnoreCase("password")) {
                // The file stores the password encrypted, and writeConfigurationFile encrypts it
                // again with CIMSEncryption when saving.
                db.setDBPassWord(new CIMSEncryption().decryptString(value));
            }
            else if (name.equalsIgnoreCase("DatabasePrefix"))
                db.setDBPrefix(value);
            else if (name.equalsIgnoreCase("TableName"))
                db.setTableName(value);
            else if (name.equalsIgnoreCase("DropTables")) {
                // Each flag accepts True/On or False/Off in any case. Any other value, such as
                // "yes", leaves the flag as it was.
                if (value.equalsIgnoreCase("True"))
                    db.setDropTableFlag(true);
                else if (value.equalsIgnoreCase("False"))
                    db.setDropTableFlag(false);
                else  if (value.equalsIgnoreCase("On"))
                    db.setDropTableFlag(true);
                else if (value.equalsIgnoreCase("Off"))
                    db.setDropTableFlag(false);
            }
            else if (name.equalsIgnoreCase("CreateTables")) {
                if (value.equalsIgnoreCase("True"))
                    db.setCreateTableFlag(true);
                else if (value.equalsIgnoreCase("False"))
                    db.setCreateTableFlag(false);
                else  if (value.equalsIgnoreCase("On"))
                    db.setCreateTableFlag(true);
                else if (value.equalsIgnoreCase("Off"))
                    db.setCreateTableFlag(false);
            }
            else if (name.equalsIgnoreCase("ODBCDriver")) {
                if (value.equalsIgnoreCase("True"))
                    db.setDBOdbcDriver(true);
                else if (value.equalsIgnoreCase("False"))
                    db.setDBOdbcDriver(false);
                else if (value.equalsIgnoreCase("On"))
                    db.setDBOdbcDriver(true);
                else if (value.equalsIgnoreCase("Off"))
                    db.setDBOdbcDriver(false);
            }
            else if (name.equalsIgnoreCase("BulkLoad")) {
                if (value.equalsIgnoreCase("True"))
                    db.setBulkFlag(true);
                else if (value.equalsIgnoreCase("False"))
                    db.setBulkFlag(false);
                else if (value.equalsIgnoreCase("On"))
                    db.setBulkFlag(true);
                else if (value.equalsIgnoreCase("Off"))
                    db.setBulkFlag(false);
            }
      } catch (CIMSException ce) {
            // Only CIMSException is caught here, so other exceptions from the setters reach the
            // Throwable handler in buildDataSouceList.
            String message = ce.getMessage();
            JOptionPane.showMessageDialog(null,message, "Encryption Error", JOptionPane.ERROR_MESSAGE);
      }
  }
  /**
   * Returns false when the file could not be written; the error has then been shown.
   */
 private boolean writeConfigurationFile() {
    PrintWriter configFile;
    try {

        // The path uses the file name current in cimsParFile, the same one shown in the label and
        // used when reading.
        File data = new File(homeDir +"/config/"+ cimsParFile.getDbConfigurationFileName());
        // The file is built in memory and replaces the old one only once it is whole, so a
        // failure partway leaves the old file as it was.
        StringWriter text = new StringWriter();
        configFile = new PrintWriter(text);
        CIMSEncryption cimsEncrypt = new CIMSEncryption();
        XmlWriter xml = new XmlWriter();
        // The root element and its version attribute are written as fixed text. Each connection
        // then becomes one Connection entity built through XmlWriter.
        configFile.println("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        configFile.println("<CIMSDBConnections version= \"1.0\">");


        for (int j = 0; j < connections.size();j++) {
            DBOptions db = (DBOptions) connections.get(j);
            configFile.println(xml.writeEntity("Connection"));
            // dataSourceId, dataBaseName, dataBasePrefix, dataBaseType, user and password are
            // always written. The names differ in case from those in setParm, which matches
            // ignoring case, so they load back.
            configFile.println(xml.writeAttribute("dataSourceId", db.getConnectionName(),false));
            configFile.println(xml.writeAttribute("dataBaseName", db.getDBName(),false));
            configFile.println(xml.writeAttribute("dataBasePrefix", db.getDBPrefix(false),false));
            configFile.println(xml.writeAttribute("dataBaseType", db.getDBType(),false));
            // Port, server, URL, driver and table name are written only when not null, so a reload
            // leaves them as the new DBOptions holds them.
            if (db.getDBPort() != null)
                configFile.println(xml.writeAttribute("dataBasePort", db.getDBPort(),false));
            if (db.getDBServer() != null)
                configFile.println(xml.writeAttribute("dataBaseServer", db.getDBServer(),false));
            if (db.getDBUrl() != null)
                configFile.println(xml.writeAttribute("dataBaseUrl", db.getDBUrl(),false));
            if (db.getDBDriver() != null)
                configFile.println(xml.writeAttribute("dataBaseDriver", db.getDBDriver(),false));
            if (db.getTableName() != null)
                configFile.println(xml.writeAttribute("TableName", db.getTableName(),false));
            // Flags are written only when true. An absent flag is not passed to setParm on reload,
            // so it takes whatever a new DBOptions starts with.
            if (db.getDropTableFlag())
                configFile.println(xml.writeAttribute("DropTables", "True",false));
            if (db.getCreateTableFlag())
                configFile.println(xml.writeAttribute("CreateTables", "True",false));
            if (db.getDBOdbcDriver())
                configFile.println(xml.writeAttribute("ODBCDriver", "True",false));
            if (db.getBulkFlag())
                configFile.println(xml.writeAttribute("BulkLoad", "True",false));
            configFile.println(xml.writeAttribute("user", db.getDBUser(),false));
            // The password is encrypted before writing. A CIMSException here aborts the whole
            // write, and the old file stays as it was.
            configFile.println(xml.writeAttribute("password", cimsEncrypt.encryptString(db.getDBPassWord()),true));
            configFile.println(xml.endEntity());
        }
        configFile.println("</CIMSDBConnections>");
        configFile.flush();
        configFile.close();
        // Replaces the file in one call, creating it if absent, from the text built in memory.
        Files.write(data.toPath(), text.toString().getBytes());
        // Saved only after the XML file succeeds, so the default id set with "Set as Default"
        // persists with it.
        cimsParFile.write(homeDir);
        return true;
     } catch (CIMSException ce) {
            String message = ce.getMessage();
            JOptionPane.showMessageDialog(null,message, "CIMS Error", JOptionPane.ERROR_MESSAGE);
      } catch  (IOException ioe) {
            String message = ioe.getMessage();
            JOptionPane.showMessageDialog(null,message, "IO Error", JOptionPane.ERROR_MESSAGE);
      }
      return false;
 }



    /** Close the dialog */
    private void exitForm(WindowEvent evt) {
        // Closing from the window frame discards unsaved changes, the same as Cancel.
        this.dispose();
    }

    /**
     * For a modal dialog, show blocks until dispose is called by OK, Cancel or closing the window.
     */
    public void showConfigDialog() {
        show();
    }
    /**
     * Loads the settings file to find homeDir, then the parameter file from that directory. Each
     * failure is shown as an error dialog rather than thrown, so construction continues with
     * whatever was loaded.
     */
    public void readConfigFile() {

        String fileName = null;
        try {
            CIMSConfFile cimsConfFile = new CIMSConfFile(); 
            if (cimsConfFile.read()) {
                homeDir = cimsConfFile.getHomeDirectory();
            }
            else {
                   String message = "Settings File: " +cimsConfFile.getFileName()+
                       " Not Found";
                    JOptionPane.showMessageDialog(null,message, "CIMS Error", JOptionPane.ERROR_MESSAGE);
            }
            // The parameter file is read only when homeDir was found. Otherwise cimsParFile keeps
            // the state its constructor gave it, which buildDataSouceList then uses.
            if (homeDir != null)
                if (! cimsParFile.read(homeDir)) {
                   String message = "Configuration File: "+homeDir+"/config/cims.par"+
                       " Not Found";
                    JOptionPane.showMessageDialog(null,message, "CIMS Error", JOptionPane.ERROR_MESSAGE);
            }

        } catch (Exception ae) {
            JOptionPane.showMessageDialog(null,ae.toString(), "CIMS Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Controls created in initComponents. They are null until it runs, which the constructor does
     * first.
     */
    private javax.swing.JButton addButton;
    private javax.swing.JButton applyButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel configLabel;
    private javax.swing.JButton defaultButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton editButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton okButton;

}
