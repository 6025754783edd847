/*
 * Builds the administration window: a JTree whose root holds two menu entries, with an Exit button
 * below it in a GridBagLayout. When an entry is picked, by a selection change or a mouse click,
 * its label is compared case-insensitively and a configuration or license dialog is opened, with
 * this frame and true passed to it. The Exit button and closing the window both end the JVM with
 * status 0. main sets a platform look and feel before it creates and shows the frame.
 */
package cims.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/*
 * CIMSAdmin.java is an example of a menu-based interface used to administer CIMS.
 * The menu operations are implemented using a JTree.
 */
public class CIMSAdmin extends JFrame 
{
  private JButton exitButton;
  private JTree mainMenuJtree;

  public CIMSAdmin()
  {
    initComponents ();
  }

  private void initComponents() 
  {
    //Declare and create a default tree.
    DefaultMutableTreeNode top = new DefaultMutableTreeNode("CIMS Administration Options");
    // The children are added before the JTree is built, so the tree's model already contains them
    // and nothing has to be reloaded.
    createNodes(top);
    mainMenuJtree = new JTree(top); 
    exitButton = new JButton();

    //Initialize frame
    getContentPane().setLayout(new GridBagLayout());
    setTitle("CIMS Processing Engine Administrator");
    setIconImage(new ImageIcon(getClass().getResource("cims.gif")).getImage());
    setLocationRelativeTo(this);
    setMaximizedBounds(new java.awt.Rectangle(0, 0, 0, 0));
    setName("mainMenuFrame"); 
    addWindowListener(new java.awt.event.WindowAdapter() 
    {
      public void windowClosing(java.awt.event.WindowEvent evt)
      {
        exitForm(evt);
      }
    }
    );

    //Initialize mainMenuJtree.
    mainMenuJtree.setBorder(new EtchedBorder());
    mainMenuJtree.setMaximumSize(new java.awt.Dimension(300, 100));
    mainMenuJtree.setPreferredSize(new java.awt.Dimension(300, 100));
    mainMenuJtree.addMouseListener(new java.awt.event.MouseAdapter() 
    {
      public void mouseClicked(java.awt.event.MouseEvent evt)
      {
        MouseClicked(evt);
      }
    });
    mainMenuJtree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener()
    {      
      public void valueChanged(javax.swing.event.TreeSelectionEvent evt) 
      { 
        LeafSelected(evt);
      } 
    });
    getContentPane().add(mainMenuJtree, new GridBagConstraints());

    //Initialize exit button.
    exitButton.setText("Exit");
    exitButton.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        exitButtonActionPerformed(evt);
      }
    }
    );

    // Row 1, column 0 puts the button below the tree, which was added with default constraints.
    // EAST pushes it to the right edge, and the 20-pixel top inset leaves a gap under the tree.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(20, 0, 0, 0);
    getContentPane().add(exitButton, gridBagConstraints);

    // Sizes the frame from the preferred sizes of its parts, including the fixed 300x100 of the
    // tree.
    pack();
  }

  private void MouseClicked(java.awt.event.MouseEvent evt)
  {                                    
    // Uses the tree's current selection, not the click point. This path exists because clicking a
    // node that is already selected raises no selection event, so this is what opens its dialog
    // again.
    TreePath selectionPath = mainMenuJtree.getSelectionPath();
    if (selectionPath == null)
    {
      return;
    }
    // The node's toString gives the label set in createNodes. The root label matches neither
    // branch, so selecting the root does nothing.
    String item = selectionPath.getLastPathComponent().toString();
    if (item.equalsIgnoreCase("Data Source Configuration") == true)
    {
      CIMSDBConfigDialog dbConfig = new CIMSDBConfigDialog(this, true);
      dbConfig.show();
    }
    else if (item.equalsIgnoreCase("License") == true)
    {
      CIMSLicenseDialog license = new CIMSLicenseDialog(this, true);
      license.show();
    }
  }                                   

  private void exitButtonActionPerformed(java.awt.event.ActionEvent evt) 
  {                                           
    System.exit (0);
  }                                          

  private void LeafSelected(javax.swing.event.TreeSelectionEvent evt)
  {                                   
    // Selection events also fire when the selection is cleared, and the path is null then.
    TreePath selectionPath = mainMenuJtree.getSelectionPath();
    if (selectionPath == null)
    {
      return;
    }
    String item = selectionPath.getLastPathComponent().toString();
    if (item.equalsIgnoreCase("Data Source Configuration") == true)
    {
      CIMSDBConfigDialog dbConfig = new CIMSDBConfigDialog(this, true);
      dbConfig.show();
    }
    else if (item.equalsIgnoreCase("License") == true)
    {
      CIMSLicenseDialog license = new CIMSLicenseDialog(this, true);
      license.show();
    }
  }                                

  private void exitForm(java.awt.event.WindowEvent evt) 
  {
    System.exit (0);
  }

  /**
   * These labels must match the strings compared in both handlers, ignoring case, or the entry
   * will open nothing.
   */
  private void createNodes(DefaultMutableTreeNode top) 
  {
    DefaultMutableTreeNode category = null;

    category = new DefaultMutableTreeNode("Data Source Configuration");
    top.add(category);

    //Leaf
    category = new DefaultMutableTreeNode("License");
    top.add(category);
  }

  public static void main(String[] args) 
  {
    // Use the Windows look and feel on Windows and Motif elsewhere.
    try
    {
      // Chooses the look and feel by the os.name prefix. If setting it fails, the empty catch
      // leaves the default look and feel in place.
      if (System.getProperty("os.name").startsWith("Windows") == true)
      {
        javax.swing.UIManager.setLookAndFeel ("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      }
      else
      {
        javax.swing.UIManager.setLookAndFeel ("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
      }
    }
    catch (Exception ce)
    {
    }

    // Show main menu.
    new CIMSAdmin().show();
  }
}
