/*
 * A modal Swing dialog that edits one JDBC data source definition held in a DBOptions object. The
 * caller builds it with the Vector of existing definitions, then calls showOpenDialog. That method
 * copies the object's fields into the form and blocks while the dialog is shown. On OK it writes
 * the form back into the same object and returns a code telling whether OK or Cancel ended the
 * dialog. The Test button copies the current form into a separate DBOptions, opens and closes a
 * connection through CimsDB, and reports the result. OK rejects a changed data source ID that some
 * entry in the shared Vector already uses.
 */
package cims.gui;

import cims.util.CimsDB;
import cims.util.CimsDBException;
import cims.util.DBOptions;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class CIMSDBDefinitionDialog extends JDialog {

    /**
     * ID the dialog was opened with; it stays "" until showOpenDialog sets it.
     * OkButtonActionPerformed compares the typed ID against it, so keeping the original ID skips
     * the duplicate check.
     */
    private String dataSourceId="";
    /**
     * Existing definitions, read only by validateDataSourceId, which casts every element to
     * DBOptions. The constructor stores the caller's reference, so later changes to that Vector
     * are seen here.
     */
    private Vector connections;
    /**
     * Holds 0 until OK or Cancel sets it. Closing through the window's title bar disposes the
     * dialog without touching it, so showOpenDialog can return 0 as well as the two constants
     * below.
     */
    private int returnCode;
	
	
    /**
     * Codes placed in returnCode by the Cancel and OK handlers and passed back to the caller by
     * showOpenDialog.
     */
    public static final  int CANCEL_OPTION = 1;
	public static final  int OK_OPTION = 2;

	

    private JButton cancelButton;
    private JLabel dataBaseDriverLabel;
    private JTextField dataBaseDriverText;
    private JLabel dataBaseNameLabel;
    private JTextField dataBaseNameText;
    private JLabel dataBasePortLabel;
    private JTextField dataBasePortText;
    private JLabel dataBaseSchemaLabel;
    private JTextField dataBaseSchemaText;
    private JLabel dataBaseServerLabel;
    private JTextField dataBaseServerText;
    private JComboBox dataBaseTypeBox;
    private JLabel dataBaseTypeLabel;
    private JLabel dataBaseUrlLabel;
    private JTextField dataBaseUrlText;
    private JLabel dataSourceIdLabel;
    private JTextField dataSourceIdText;
    private JButton okButton;
    private JLabel overrideDefaultLabel;
    private JPasswordField passwordField;
    private JLabel passwordLabel;
    private JButton testButton;
    private JLabel userIdLabel;
    private JTextField userIdText;
	
	
	
	/**
	 * The modal argument reaches the JDialog constructor, but initComponents then calls
	 * setModal(true), so the dialog ends up modal whatever the caller passes. returnCode starts at
	 * 0.
	 */
	public CIMSDBDefinitionDialog(Frame parent, boolean modal,Vector connection) {
		super(parent,modal);
		connections=connection;
		returnCode=0;
		initComponents();
	}

	
	
     /**
      * Builds a two-column GridBagLayout: labels go in column 0 and inputs in column 1, on rows 0
      * to 10, with the buttons on row 12. Each component gets a fresh GridBagConstraints, so no
      * setting carries over from one component to the next. pack() runs last, so the window takes
      * its size from the preferred sizes set here.
      */
     private void initComponents() {
        dataSourceIdLabel = new JLabel();
        dataSourceIdText = new JTextField();
        dataBaseNameLabel = new JLabel();
        dataBaseSchemaLabel = new JLabel();
        dataBaseTypeBox = new JComboBox();
        dataBaseTypeLabel = new JLabel();
        dataBasePortLabel = new JLabel();
        dataBaseServerLabel = new JLabel();
        userIdLabel = new JLabel();
        passwordLabel = new JLabel();
        dataBaseNameText = new JTextField();
        dataBaseSchemaText = new JTextField();
        dataBasePortText = new JTextField();
        dataBaseServerText = new JTextField();
        userIdText = new JTextField();
        overrideDefaultLabel = new JLabel();
        dataBaseUrlLabel = new JLabel();
        dataBaseDriverLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        testButton = new JButton();
        dataBaseUrlText = new JTextField();
        dataBaseDriverText = new JTextField();
        passwordField = new JPasswordField();
        getContentPane().setLayout(new GridBagLayout());
        
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("CIMS Server JDBC Data Source Definition "); //NOI18N
        setFont(new Font("Agency FB", Font.PLAIN, 10));
        setLocationRelativeTo(this);
        // This forces modality after the super call, and it is what makes show() in showOpenDialog
        // block until dispose() runs.
        setModal(true);
       
        dataSourceIdLabel.setText("CIMS Data Source ID:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 5, 0);
        getContentPane().add(dataSourceIdLabel, gridBagConstraints);
        
        // dataSourceId is still "" at this point, so the field starts empty; showOpenDialog fills
        // it before the dialog appears.
        dataSourceIdText.setText(dataSourceId);
        dataSourceIdText.setMinimumSize(new Dimension(20, 21));
        dataSourceIdText.setPreferredSize(new Dimension(200, 21));
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 5, 20);
        getContentPane().add(dataSourceIdText, gridBagConstraints);
        dataBaseNameLabel.setText("Database Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(dataBaseNameLabel, gridBagConstraints);
        dataBaseSchemaLabel.setText("Database Schema/Owner:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(dataBaseSchemaLabel, gridBagConstraints);
        // These strings are the only choices. Because the box is not editable, showOpenDialog's
        // setSelectedItem only changes the selection when the stored type equals one of them
        // exactly; otherwise the previous selection, Oracle at first, stays and is written back on
        // OK.
        dataBaseTypeBox.setModel(new DefaultComboBoxModel(new String[] {
                                       "Oracle", "SQL Server", "DB2"
                                   }));
        dataBaseTypeBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					dataBaseTypeBoxActionPerformed(evt);
				}
			});
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(dataBaseTypeBox, gridBagConstraints);
        dataBaseTypeLabel.setText("Database Type:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(dataBaseTypeLabel, gridBagConstraints);
        dataBasePortLabel.setText("Database Port: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(dataBasePortLabel, gridBagConstraints);
        dataBaseServerLabel.setText("Database Server:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(dataBaseServerLabel, gridBagConstraints);
        userIdLabel.setText("User ID:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(userIdLabel, gridBagConstraints);
        passwordLabel.setText("Password:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(passwordLabel, gridBagConstraints);
        dataBaseNameText.setMinimumSize(new Dimension(200, 21));
        dataBaseNameText.setPreferredSize(new Dimension(200, 21));
        dataBaseNameText.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					dataBaseNameTextActionPerformed(evt);
				}
			});
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        getContentPane().add(dataBaseNameText, gridBagConstraints);
        dataBaseSchemaText.setMinimumSize(new Dimension(200, 21));
        dataBaseSchemaText.setPreferredSize(new Dimension(200, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        getContentPane().add(dataBaseSchemaText, gridBagConstraints);
        dataBasePortText.setMinimumSize(new Dimension(50, 21));
        dataBasePortText.setPreferredSize(new Dimension(50, 21));
        dataBasePortText.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					dataBasePortTextActionPerformed(evt);
				}
			});
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(dataBasePortText, gridBagConstraints);
        dataBaseServerText.setMinimumSize(new Dimension(100, 21));
        dataBaseServerText.setPreferredSize(new Dimension(200, 21));
        dataBaseServerText.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					dataBaseServerTextActionPerformed(evt);
				}
			});
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        // No anchor is set here or for userIdText, so both keep the default CENTER placement in
        // their cells, unlike the other fields, which are anchored WEST.
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        getContentPane().add(dataBaseServerText, gridBagConstraints);
        userIdText.setToolTipText("");
        userIdText.setMinimumSize(new Dimension(100, 21));
        userIdText.setPreferredSize(new Dimension(200, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        getContentPane().add(userIdText, gridBagConstraints);
        // The Overrides heading on row 8 gets a 30-pixel top inset, which sets the URL and driver
        // rows apart from the rows above.
        overrideDefaultLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
        overrideDefaultLabel.setText("Overrides:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(30, 0, 0, 0);
        getContentPane().add(overrideDefaultLabel, gridBagConstraints);
        dataBaseUrlLabel.setText("Database URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(dataBaseUrlLabel, gridBagConstraints);
        dataBaseDriverLabel.setText("Database Driver:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(dataBaseDriverLabel, gridBagConstraints);
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					OkButtonActionPerformed(evt);
				}
			});
        // OK, Cancel and Test all occupy cell (1,12). They are told apart only by anchor: OK keeps
        // the default CENTER, Cancel is EAST and Test is WEST with a 10-pixel left inset.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.insets = new Insets(5, 0, 0, 20);
        getContentPane().add(okButton, gridBagConstraints);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					cancelButtonActionPerformed(evt);
				}
			});
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 20);
        getContentPane().add(cancelButton, gridBagConstraints);
        testButton.setText("Test");
        testButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					TestButtonActionPerformed(evt);
				}
			});
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        getContentPane().add(testButton, gridBagConstraints);
        dataBaseUrlText.setMinimumSize(new Dimension(200, 21));
        dataBaseUrlText.setPreferredSize(new Dimension(200, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        getContentPane().add(dataBaseUrlText, gridBagConstraints);
        dataBaseDriverText.setMinimumSize(new Dimension(200, 21));
        dataBaseDriverText.setPreferredSize(new Dimension(200, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        getContentPane().add(dataBaseDriverText, gridBagConstraints);
        passwordField.setMinimumSize(new Dimension(200, 21));
        passwordField.setPreferredSize(new Dimension(200, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        getContentPane().add(passwordField, gridBagConstraints);
        pack();
	}
    private void dataBaseServerTextActionPerformed(ActionEvent evt) {
		

	}
	
    private void dataBasePortTextActionPerformed(ActionEvent evt) {
	}
	
    private void dataBaseNameTextActionPerformed(ActionEvent evt) {
	}
	
     private void dataBaseTypeBoxActionPerformed(ActionEvent evt) {
	}
    /**
     * Runs on the event thread, so the dialog does not respond until connect returns or fails. It
     * works on a new DBOptions and never touches the object passed to showOpenDialog, so a test
     * alone changes nothing the caller sees.
     */
    private void TestButtonActionPerformed(ActionEvent evt) {
	
         try {
			 
			DBOptions db=new DBOptions();
			db.setConnectionName(dataSourceIdText.getText());
			db.setDBType((String)dataBaseTypeBox.getSelectedItem());
            db.setDBName(dataBaseNameText.getText());
            db.setDBPrefix(dataBaseSchemaText.getText());
	        db.setDBPort(dataBasePortText.getText());
	        db.setDBServer(dataBaseServerText.getText());
	        db.setDBUser(userIdText.getText());
			// setPasswordEncrypted(false) is called only here; the write-back in showOpenDialog
			// sets the password without it.
			db.setPasswordEncrypted(false);
			db.setDBPassWord(new String(passwordField.getPassword()));
			db.setDBUrl(dataBaseUrlText.getText());
			db.setDBDriver(dataBaseDriverText.getText());
			CimsDB cimsdb=new CimsDB();
			cimsdb.initialize(db);
			cimsdb.connect();
			// The connection is closed at once, so the test only proves a connection can be opened
			// with these settings. If connect throws, control goes straight to a catch block and
			// nothing is closed.
			cimsdb.getConnection().close();
			JOptionPane.showMessageDialog(null, "Connection Successfull","Test Connection",JOptionPane.PLAIN_MESSAGE);
			
			
		}
        catch (CimsDBException ce){
			JOptionPane.showMessageDialog(null, "Connection UnSuccessfull "+ce.getMessage() ,"Test Connection",JOptionPane.PLAIN_MESSAGE);
		}
        catch (java.sql.SQLException se){
			JOptionPane.showMessageDialog(null, "Connection UnSuccessfull "+se.getMessage() ,"Test Connection",JOptionPane.PLAIN_MESSAGE);
		}

	}
	
    /**
     * The duplicate check runs only when the typed ID differs from the one the dialog opened with.
     * An entry being edited is usually in connections itself, and this keeps it from clashing with
     * its own name. Example: opened with "PROD" and left as "PROD", it is accepted at once.
     * Changed to "TEST" while connections holds a "TEST", it is rejected. The comparison is exact
     * and case-sensitive, so "prod" counts as a change and is checked. No other field is
     * validated.
     */
    private void OkButtonActionPerformed(ActionEvent evt) {
		
		if(!dataSourceId.equals(dataSourceIdText.getText())){
			
			if(!validateDataSourceId(dataSourceIdText.getText())){
               // On rejection the dialog stays open and returnCode is unchanged, so the user can
               // correct the ID or cancel.
               JOptionPane.showMessageDialog(null, "Invalid CIMS Data Source ID '"+dataSourceIdText.getText()+"' Already Defined","CIMS Error",JOptionPane.ERROR_MESSAGE);
			}
			else{
			    returnCode=CIMSDBDefinitionDialog.OK_OPTION;
                // dispose() ends the modal show() call, so control returns to showOpenDialog,
                // which then sees OK_OPTION and writes the form back.
                dispose();
			}
		}
		else{
		    returnCode=CIMSDBDefinitionDialog.OK_OPTION;
			dispose();
			
		}

	}
	
    /**
     * Setting CANCEL_OPTION before dispose() means showOpenDialog skips the write-back and the
     * caller's DBOptions keeps its old values.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
		returnCode=CIMSDBDefinitionDialog.CANCEL_OPTION;
        dispose();
	}
	
    /**
     * Linear scan returning false on the first entry whose connection name equals the given ID,
     * and true otherwise, including for an empty Vector. Example: with entries "A" and "B", "B"
     * gives false and "C" gives true. A null Vector from the constructor raises
     * NullPointerException here, and a non-DBOptions element raises ClassCastException.
     */
    private boolean validateDataSourceId(String dataSourceId){
		
		for(int i=0;i<connections.size();i++){
			DBOptions db=(DBOptions)connections.get(i);
			if(dataSourceId.equals(db.getConnectionName())){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Entry point for callers; db must not be null. Copies db into the form and records its name
	 * in dataSourceId for the OK check. It then blocks in show() until OK, Cancel or a window
	 * close disposes the dialog. Only on OK_OPTION are the form values written into the same db
	 * object, so the caller's object is changed in place. After Cancel or a window close, db is
	 * left as it was.
	 */
	public int showOpenDialog(DBOptions db){
		 
	    dataSourceId=db.getConnectionName();	
		dataSourceIdText.setText(db.getConnectionName());
	    dataBaseNameText.setText(db.getDBName());
	    dataBaseSchemaText.setText(db.getDBPrefix(false));
        dataBasePortText.setText(db.getDBPort());
	    dataBaseServerText.setText(db.getDBServer());
	    dataBaseTypeBox.setSelectedItem(db.getDBType());
	    userIdText.setText(db.getDBUser());
	    passwordField.setText(db.getDBPassWord());
	    dataBaseUrlText.setText(db.getDBUrl());
	    dataBaseDriverText.setText(db.getDBDriver());
		// For this modal dialog, show() returns only after dispose() has been called by one of the
		// handlers or by the close operation, so returnCode has its final value on the next line.
		show();
		if(returnCode==CIMSDBDefinitionDialog.OK_OPTION){
			db.setConnectionName(dataSourceIdText.getText());
			db.setDBType((String)dataBaseTypeBox.getSelectedItem());
            db.setDBName(dataBaseNameText.getText());
            db.setDBPrefix(dataBaseSchemaText.getText());
	        db.setDBPort(dataBasePortText.getText());
	        db.setDBServer(dataBaseServerText.getText());
	        db.setDBUser(userIdText.getText());
			// The password field's chars are turned into a String and stored as typed, after any
			// edits the user made to the value loaded from db.
			db.setDBPassWord(new String(passwordField.getPassword()));
			db.setDBUrl(dataBaseUrlText.getText());
			db.setDBDriver(dataBaseDriverText.getText());
			
			}
		 return returnCode;	
		}
	

}
