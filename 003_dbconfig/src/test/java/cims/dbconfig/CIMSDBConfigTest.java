/*
 * Runs CIMSDBConfig.main with command-line options against a fresh CIMS home made before each test
 * and restored after it, then checks the captured output and the CIMSDBConfig.xml and cims.par
 * files it writes. One test walks a data source through add, update, default, test and delete; one
 * checks the messages for a bad mode, source or option; one checks that an unreadable connection
 * file is left untouched.
 */
package cims.dbconfig;

import static org.junit.Assert.*;

import cims.util.CIMSEncryption;
import cims.util.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CIMSDBConfigTest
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
        TestSupport.restoreConf();
    }

    private String run(String... args)
    {
        // Returns what main prints, so results are checked through its messages.
        return TestSupport.capture(() -> CIMSDBConfig.main(args));
    }

    private String file(String name) throws Exception
    {
        return new String(Files.readAllBytes(home.resolve("config/" + name)));
    }

    @Test
    public void addUpdateDefaultTestAndDeleteADataSource() throws Exception
    {
        // The URL and driver point at the test database, so the later -test can connect.
        String out = run("-add", "-d", "Local", "-t", "SQL Server", "-n", "cims", "-o", "public", "-s", "localhost",
                         "-p", "5432", "-u", "cims", "-w", "cims", "-r", TestSupport.URL, "-v", TestSupport.DRIVER);
        assertTrue(out, out.contains("Local Was Added"));
        String xml = file("CIMSDBConfig.xml");
        assertTrue(xml.contains("dataSourceId=\"Local\""));
        // The password is stored as CIMSEncryption.encryptString of the entered text, never as
        // given.
        assertFalse(xml.contains("password=\"cims\""));
        assertTrue(xml.contains("password=\"" + new CIMSEncryption().encryptString("cims") + "\""));

        // "local" finds "Local", so the id lookup ignores case; only the port changes and the
        // server is kept.
        out = run("-update", "-d", "local", "-p", "5433");
        assertTrue(out, out.contains("Was Updated"));
        xml = file("CIMSDBConfig.xml");
        assertTrue(xml.contains("dataBasePort=\"5433\""));
        assertTrue(xml.contains("dataBaseServer=\"localhost\""));

        out = run("-default", "-d", "Local");
        assertTrue(out, out.contains("Set as the Default Connection"));
        assertTrue(file("cims.par").contains("defaultDataSourceId=Local"));

        out = run("-test", "-d", "Local");
        assertTrue(out, out.contains("Test Connection Successful"));

        out = run("-delete", "-d", "Local");
        assertTrue(out, out.contains("Local Was Deleted"));
        assertFalse(file("CIMSDBConfig.xml").contains("Local"));
    }

    @Test
    public void mistakesEndUnsuccessfully() throws Exception
    {
        // An unknown mode, an unknown data source and an unknown option each end with their own
        // message.
        String out = run("-remove", "-d", "Local");
        assertTrue(out, out.contains("Ended Unsucessfully: Invalid Mode: -remove"));
        out = run("-test", "-d", "Nowhere");
        assertTrue(out, out.contains("Ended Unsucessfully: Connection UnSuccessfull Data Source: Nowhere"));
        out = run("-add", "-d", "Local", "-x", "1");
        assertTrue(out, out.contains("Invalid Option: -x"));
    }

    @Test
    public void aConnectionFileThatDoesNotLoadIsLeftAsItIs() throws Exception
    {
        // A truncated file: -add must fail and leave it byte for byte as it was.
        String broken = "<CIMSDBConnections><Connection dataSourceId=\"Keep\"";
        Files.write(home.resolve("config/CIMSDBConfig.xml"), broken.getBytes());
        String out = run("-add", "-d", "New", "-t", "DB2");
        assertTrue(out, out.contains("Ended Unsucessfully: Unable to Read"));
        assertEquals(broken, file("CIMSDBConfig.xml"));
        // -default rewrites only cims.par, so it still runs
        out = run("-default", "-d", "Keep");
        assertTrue(out, out.contains("Keep Was Set as the Default Connection"));
        assertTrue(file("cims.par").contains("defaultDataSourceId=Keep"));

        // One Connection without dataSourceId is enough to make reading fail, even for the named
        // "Other".
        String unnamed = "<CIMSDBConnections><Connection dataBaseType=\"DB2\"/><Connection dataSourceId=\"Other\"/></CIMSDBConnections>";
        Files.write(home.resolve("config/CIMSDBConfig.xml"), unnamed.getBytes());
        out = run("-test", "-d", "Other");
        assertTrue(out, out.contains("Ended Unsucessfully: Unable to Read"));
    }
}
