/*
 * Drives the administration dialogs on a live display: components are built on the event thread
 * through onEdt, found by walking the container tree by type, label or button text, and clicked.
 * Clicks that open a modal dialog or message box are queued with invokeLater, and waitFor polls
 * the open windows until that dialog shows, so the test thread can read and close it. Results are
 * checked in the table model and in the config files the dialogs write; tearDown disposes every
 * window and restores the configuration.
 */
package cims.gui;

import static org.junit.Assert.*;

import cims.dbconfig.CIMSDBConfig;
import cims.util.TestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the real dialogs on the display that xvfb-run gives. */
public class CIMSAdminTest
{
    private Path home;

    @Before
    public void setUp() throws Exception
    {
        home = TestSupport.makeHome();
    }

    @After
    public void tearDown() throws Exception
    {
        // Disposing every window keeps a dialog left open by a failed test from being found by the
        // next one.
        for (Window window : Window.getWindows())
            SwingUtilities.invokeAndWait(window::dispose);
        TestSupport.restoreConf();
    }

    /**
     * Runs the call on the event thread and hands its result back; a checked exception is rethrown
     * wrapped, so invokeAndWait reports it as an InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> call) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<T>();
        SwingUtilities.invokeAndWait(() -> {
            try { result.set(call.call()); } catch (Exception e) { throw new RuntimeException(e); }
        });
        return result.get();
    }

    /**
     * Depth first with the root before its children, so get(0) is the first match in tree order.
     */
    static <T> List<T> find(Component root, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof Container)
            for (Component child : ((Container) root).getComponents())
                found.addAll(find(child, type));
        return found;
    }

    static AbstractButton button(Component root, String text)
    {
        for (AbstractButton button : find(root, AbstractButton.class))
            if (text.equals(button.getText()))
                return button;
        throw new AssertionError("No button " + text);
    }

    /** The field in the grid row of the label. */
    static JTextField field(Container root, String label)
    {
        for (JLabel l : find(root, JLabel.class))
            if (label.equals(l.getText()))
            {
                // Expects the label's parent to use GridBagLayout and picks the text field whose
                // gridy equals the label's.
                GridBagLayout grid = (GridBagLayout) l.getParent().getLayout();
                for (JTextField field : find(l.getParent(), JTextField.class))
                    if (grid.getConstraints(field).gridy == grid.getConstraints(l).gridy)
                        return field;
            }
        throw new AssertionError("No field " + label);
    }

    static <T extends Window> T waitFor(Class<T> type) throws Exception
    {
        // Up to 200 polls 50 ms apart, about 10 seconds; asking for JDialog only accepts a window
        // that contains a JOptionPane, so other dialogs are passed over.
        for (int i = 0; i < 200; i++)
        {
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing()
                    && (type != JDialog.class || !find(window, JOptionPane.class).isEmpty()))
                    return type.cast(window);
            Thread.sleep(50);
        }
        throw new AssertionError("No window " + type.getSimpleName());
    }

    /** Waits for a message box, closes it and returns its message. */
    static String message() throws Exception
    {
        JDialog box = waitFor(JDialog.class);
        String text = String.valueOf(find(box, JOptionPane.class).get(0).getMessage());
        // Disposing the box lets the queued click that opened it return.
        SwingUtilities.invokeAndWait(box::dispose);
        return text;
    }

    private String file(String name) throws Exception
    {
        return new String(Files.readAllBytes(home.resolve("config/" + name)));
    }

    @Test
    public void dataSourceDialogListsAddsAndWrites() throws Exception
    {
        Files.write(home.resolve("config/cims.par"), "defaultDataSourceId=Local\n".getBytes());
        TestSupport.writeDataSource(home.resolve("config/CIMSDBConfig.xml"), "Local");
        CIMSDBConfigDialog dialog = onEdt(() -> new CIMSDBConfigDialog(null, true));
        JTable table = find(dialog, JTable.class).get(0);
        assertEquals(1, table.getRowCount());
        assertEquals("Local", table.getValueAt(0, 0));
        assertEquals("SQL Server", table.getValueAt(0, 1));
        assertEquals("Yes", table.getValueAt(0, 2));

        // Queued, not waited on, because the click does not return while the definition dialog it
        // opens is showing.
        SwingUtilities.invokeLater(button(dialog, "Add")::doClick);
        CIMSDBDefinitionDialog definition = waitFor(CIMSDBDefinitionDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            field(definition.getContentPane(), "CIMS Data Source ID:").setText("Added");
            find(definition, JComboBox.class).get(0).setSelectedItem("SQL Server");
            field(definition.getContentPane(), "User ID:").setText("cims");
            field(definition.getContentPane(), "Password:").setText("cims");
            field(definition.getContentPane(), "Database URL:").setText(TestSupport.URL);
            field(definition.getContentPane(), "Database Driver:").setText(TestSupport.DRIVER);
        });
        SwingUtilities.invokeLater(button(definition, "Test")::doClick);
        // Test connects with the entered URL and driver and reports in a message box.
        assertEquals("Connection Successfull", message());
        SwingUtilities.invokeAndWait(button(definition, "OK")::doClick);
        // OK closes the definition dialog and adds its row to the table.
        assertEquals(2, (int) onEdt(table::getRowCount));
        assertEquals("Added", table.getValueAt(1, 0));

        SwingUtilities.invokeAndWait(button(dialog, "OK")::doClick);
        String xml = file("CIMSDBConfig.xml");
        assertTrue(xml.contains("dataSourceId=\"Added\""));
        assertFalse(xml.contains("password=\"cims\""));
        assertTrue(file("cims.par").contains("defaultDataSourceId=Local"));
        // The command-line tool must connect with what the dialog wrote, decrypted password
        // included.
        String out = TestSupport.capture(() -> CIMSDBConfig.main(new String[] { "-test", "-d", "Added" }));
        assertTrue(out, out.contains("Test Connection Successful"));
    }

    /** The click that selects the item and a click on the item already selected each open it once. */
    @Test
    public void eachClickOnAMenuItemOpensItsDialogOnce() throws Exception
    {
        CIMSAdmin admin = onEdt(() -> { CIMSAdmin frame = new CIMSAdmin(); frame.setVisible(true); return frame; });
        JTree tree = find(admin, JTree.class).get(0);
        Robot robot = new Robot();
        robot.setAutoDelay(50);
        robot.waitForIdle();
        for (int click = 0; click < 2; click++)
        {
            Point at = onEdt(tree::getLocationOnScreen);
            // Row 1 is the first row under the root; the press lands on its centre in screen
            // coordinates.
            Rectangle row = onEdt(() -> tree.getRowBounds(1));
            robot.mouseMove(at.x + row.x + row.width / 2, at.y + row.y + row.height / 2);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            // Each click must open the dialog; it is closed at once.
            SwingUtilities.invokeAndWait(waitFor(CIMSDBConfigDialog.class)::dispose);
            // After a second's wait no second dialog may be showing from the same click.
            Thread.sleep(1000);
            for (Window window : Window.getWindows())
                assertFalse(window instanceof CIMSDBConfigDialog && window.isShowing());
        }
    }

    @Test
    public void dataSourceDialogHoldsManyConnectionsAndKeepsTheirFlags() throws Exception
    {
        StringBuilder xml = new StringBuilder("<CIMSDBConnections>");
        // Connections S0 to S30; only S0 carries TableName, DropTables and BulkLoad.
        for (int i = 0; i <= 30; i++)
            xml.append("<Connection dataSourceId=\"S").append(i).append("\" dataBaseType=\"DB2\"")
               .append(i == 0 ? " TableName=\"T1\" DropTables=\"On\" BulkLoad=\"True\"" : "").append("/>");
        Files.write(home.resolve("config/CIMSDBConfig.xml"), xml.append("</CIMSDBConnections>").toString().getBytes());
        CIMSDBConfigDialog dialog = onEdt(() -> new CIMSDBConfigDialog(null, true));
        JTable table = find(dialog, JTable.class).get(0);
        assertEquals(31, table.getRowCount());
        assertEquals("S30", table.getValueAt(30, 0));

        // the removed last row is no longer selected, so Edit has nothing to open
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(30, 30));
        SwingUtilities.invokeAndWait(button(dialog, "Remove")::doClick);
        SwingUtilities.invokeAndWait(button(dialog, "Edit")::doClick);
        assertEquals(30, table.getRowCount());

        SwingUtilities.invokeAndWait(button(dialog, "OK")::doClick);
        String written = file("CIMSDBConfig.xml");
        assertFalse(written.contains("\"S30\""));
        // DropTables "On" is written back as "True", and the other flags of S0 survive the
        // rewrite.
        assertTrue(written, written.contains("TableName=\"T1\"") && written.contains("DropTables=\"True\"")
                   && written.contains("BulkLoad=\"True\""));
    }

    @Test
    public void licenceDialogRefusesTheStoredKeyAndUpdatesIt() throws Exception
    {
        Files.write(home.resolve("config/cims.par"), "LicenseKey=ABCD-1234\n".getBytes());
        CIMSLicenseDialog dialog = onEdt(() -> new CIMSLicenseDialog(null, true));
        JTextField key = find(dialog, JTextField.class).get(0);
        assertEquals("ABCD-1234", key.getText());
        // The stored key is shown in the field and marked invalid when the dialog opens.
        assertTrue(find(dialog, JLabel.class).stream().anyMatch(l -> "Invalid License".equals(l.getText())));

        SwingUtilities.invokeAndWait(() -> key.setText("NEW-KEY"));
        // Queued because Update shows a message box that blocks the click until it is closed.
        SwingUtilities.invokeLater(button(dialog, "Update")::doClick);
        assertEquals("The license key 'NEW-KEY' is invalid.", message());
        // The new key is waited for, up to 100 polls of 50 ms, since the file is written after the
        // message box closes.
        for (int i = 0; i < 100 && !file("cims.par").contains("LicenseKey=NEW-KEY"); i++)
            Thread.sleep(50);
        assertTrue(file("cims.par").contains("LicenseKey=NEW-KEY"));

        assertNotNull(onEdt(() -> new CIMSAdmin().getIconImage()));
    }
}
