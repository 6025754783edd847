/*
 * Shows a modal Swing dialog for viewing and changing the license key kept in a parameter file
 * under the home directory. The constructor gets the home directory from the configuration file
 * through getHomeDir and loads the parameter file. Only then does it build the components, because
 * initComponents fills the key field and the expiration row from the loaded key. The Update button
 * checks the text in the field with CIMSLicense, refreshes the expiration row and writes the key
 * back to the parameter file, while OK just disposes the dialog. Failures are reported in error
 * message boxes rather than thrown.
 */
package cims.gui;

import cims.util.CIMSException;
import cims.util.CIMSLicense;
import cims.util.FieldTokenizerException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class CIMSLicenseDialog extends JDialog {
    /**
     * Parameter file model shared by the constructor, initComponents and the Update handler; it is
     * created before read is tried, so it is not null when the components are built, even if
     * reading failed.
     */
    CIMSParFile cimsParFile;

    private JLabel expirationDate;
    private JLabel expirationLabel;
    private JLabel licenseLabel;
    private JTextField licenseText;
    private JButton okButton;
    private JButton verifyButton;

    /** Creates new form CIMSLicenseDialog */
    public CIMSLicenseDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Read errors are shown and swallowed so the dialog still opens; a missing file makes read
        // return false without throwing, which leaves the key null and the key field empty.
        try {
            cimsParFile = new CIMSParFile();
            cimsParFile.read(this.getHomeDir());
        }
        catch (java.io.FileNotFoundException fe) {
            String message = new String("Settings File: "+cimsParFile.getParFileName()+" Not Found");
            JOptionPane.showMessageDialog(null,message,"CIMS Error",JOptionPane.ERROR_MESSAGE);
        }
        catch(IOException io) {
            JOptionPane.showMessageDialog(null,io.toString(),"CIMS Error",JOptionPane.ERROR_MESSAGE);
        }
        catch(FieldTokenizerException ft) {
            JOptionPane.showMessageDialog(null,ft.toString(),"CIMS Error",JOptionPane.ERROR_MESSAGE);
        }

        // Must run after the read above, since it takes the license key from cimsParFile.
        initComponents();
    }


    private void initComponents() {
        licenseLabel = new JLabel();
        licenseText = new JTextField();
        expirationLabel = new JLabel();
        expirationDate = new JLabel();
        verifyButton = new JButton();
        okButton = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("CIMS Server for Unix License");
        setLocationRelativeTo(this);
        setModal(true);
        licenseLabel.setText("License Key: ");
        licenseLabel.setMaximumSize(new Dimension(100, 21));
        licenseLabel.setPreferredSize(new Dimension(100, 21));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(20, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(licenseLabel, gridBagConstraints);

        licenseText.setText(cimsParFile.getLicenseKey());
        licenseText.setMinimumSize(new Dimension(150, 21));
        licenseText.setPreferredSize(new Dimension(200, 21));
        licenseText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                licenseTextActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.insets = new Insets(20, 0, 0, 0);
        getContentPane().add(licenseText, gridBagConstraints);

        expirationLabel.setText("Expiration Date: ");
        expirationLabel.setMaximumSize(new Dimension(100, 21));
        expirationLabel.setPreferredSize(new Dimension(100, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(15, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(expirationLabel, gridBagConstraints);
        // Runs the same check as the Update handler, but on the stored key rather than the field
        // text: an invalid key shows Invalid License in the date row, and a valid one shows its
        // expiration date and picks the row label from isLicenceKeyExpired. A CIMSException leaves
        // the row label at Expiration Date and the date blank.
        try {
            CIMSLicense cimsL = new CIMSLicense();
            if (!cimsL.isLicenseValid(cimsParFile.getLicenseKey())) {
                expirationDate.setText("Invalid License");
                expirationLabel.setText("Error: ");
            }
            else {
                expirationDate.setText(cimsL.getLicenseKeyExpirationDate().toString());
                if (!cimsL.isLicenceKeyExpired())
                    expirationLabel.setText("Expired On: ");
                else
                    expirationLabel.setText("Expiration Date: ");
            }
        }
        catch (CIMSException ce) {
            JOptionPane.showMessageDialog(null,ce.toString(),"CIMS Error",JOptionPane.ERROR_MESSAGE);
        }

        expirationDate.setPreferredSize(new Dimension(200, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.insets = new Insets(15, 0, 0, 0);
        getContentPane().add(expirationDate, gridBagConstraints);

        verifyButton.setText("Update");
        verifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                verifyActionPerformed(evt);
            }
        });

        // The button row is row 3 at column 5, to the right of the five-column key field and date
        // rows above.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(20, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(verifyButton, gridBagConstraints);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(20, 0, 0, 0);
        getContentPane().add(okButton, gridBagConstraints);

        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Checks the key as currently typed, updates the date row with the same steps initComponents
     * uses, then stores the key; an invalid key also gets a message box that quotes the typed
     * text.
     */
    private void verifyActionPerformed(ActionEvent evt) {
        try {
            CIMSLicense cimsL = new CIMSLicense();

            if (!cimsL.isLicenseValid(licenseText.getText()))
            {
                expirationDate.setText("Invalid License");
                expirationLabel.setText("Error: ");
                String mes = "The license key '" + licenseText.getText() + "' is invalid.";
                JOptionPane.showMessageDialog(null,mes,"CIMS Error",JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                expirationDate.setText(cimsL.getLicenseKeyExpirationDate().toString());
                if (!cimsL.isLicenceKeyExpired())
                    expirationLabel.setText("Expired On: ");
                else
                    expirationLabel.setText("Expiration Date: ");
            }
            // Reached for valid and invalid keys alike, so whatever was typed becomes the stored
            // key; a CIMSException from the license checks jumps past this save.
            cimsParFile.setLicenseKey(licenseText.getText());
            // The home directory is looked up again for each save rather than kept from the
            // constructor.
            cimsParFile.write(getHomeDir());
        }
        catch (CIMSException ce) {
            JOptionPane.showMessageDialog(null,ce.toString(),"CIMS Error",JOptionPane.ERROR_MESSAGE);
        }
        catch (IOException io) {
            JOptionPane.showMessageDialog(null,io.toString(),"CIMS Error",JOptionPane.ERROR_MESSAGE);
        }
    }

    private void licenseTextActionPerformed(ActionEvent evt) {
    }

    /**
     * Reads the home directory from CIMSConfFile. When that file cannot be read, or any exception
     * occurs, it shows an error box and returns null. Although it declares FileNotFoundException,
     * it catches every exception itself.
     */
    public String getHomeDir()throws java.io.FileNotFoundException {
        String homeDir = null;
        try {
            CIMSConfFile cimsConfFile  = new CIMSConfFile();
            if (cimsConfFile.read()) {
                homeDir = cimsConfFile.getHomeDirectory();
            }
            else {
                String message = new String("Settings File: "+cimsConfFile.getFileName()+" Not Found");
                JOptionPane.showMessageDialog(null,message,"CIMS Error",JOptionPane.ERROR_MESSAGE);
            }
        }
        catch (Exception ae) {
            JOptionPane.showMessageDialog(null,ae.toString(),"CIMS Error",JOptionPane.ERROR_MESSAGE);
        }
        return homeDir;
    }
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Standalone entry point; since the dialog is modal, show blocks until the dialog is
        // disposed.
        new CIMSLicenseDialog(new JFrame(), true).show();
    }

}
