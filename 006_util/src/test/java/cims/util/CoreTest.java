/*
 * Tests DBOptions loading from XML, password encryption, connection failures and message
 * formatting. The XML tests each write their own temporary file, so no test depends on another's
 * state. The connection test starts from TestSupport.options() and reuses one CimsDB, initializing
 * it again for the second case.
 */
package cims.util;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class CoreTest
{
    private Path configFile() throws Exception
    {
        Path file = Files.createTempFile("dbconfig", ".xml");
        // The attribute names mix case, dataBaseType and DATABASENAME, to prove setParm ignores
        // case; the port here, 1521, should lose to the setter value.
        Files.write(file, ("<CIMSDBConnections><Connection dataSourceId=\"Prod\" dataBaseType=\"Oracle\""
            + " DATABASENAME=\"orcl\" dataBasePrefix=\"owner\" dataBasePort=\"1521\" user=\"u\" password=\"p\">"
            + "</Connection></CIMSDBConnections>").getBytes());
        return file;
    }

    @Test
    public void parseXMLTakesTheMatchingEntryAndKeepsSetterValues() throws Exception
    {
        DBOptions options = new DBOptions();
        // Set before parseXML, so the file's 1521 must not replace it.
        options.setDBPort("9999");
        // Asking for "PROD" against dataSourceId="Prod" checks that the id matches ignoring case.
        options.parseXML(configFile().toString(), "PROD");
        assertEquals("Oracle", options.getDBType());
        assertEquals("orcl", options.getDBName());
        assertEquals("9999", options.getDBPort());
        assertEquals("owner.", options.getDBPrefix());
        assertEquals("owner", options.getDBPrefix(false));
        assertTrue(options.isPasswordEncrypted());
    }

    @Test
    public void parseXMLOfAMissingFileLoadsNothing() throws Exception
    {
        DBOptions options = new DBOptions();
        options.parseXML("/nonexistent/CIMSDBConfig.xml", "Prod");
        assertNull(options.getDBType());
        // With no owner loaded, the dotted form is empty rather than a lone dot.
        assertEquals("", options.getDBPrefix());
    }

    @Test
    public void parseXMLRefusesAnUnknownDataSourceAndABrokenFile() throws Exception
    {
        try
        {
            new DBOptions().parseXML(configFile().toString(), "Other");
            fail();
        }
        catch (CimsDBException e)
        {
            // The message must name the id that was not found.
            assertTrue(e.getMessage().contains("Other"));
        }
        Path broken = Files.createTempFile("broken", ".xml");
        // An unclosed root element is a parse error, which must arrive as CimsDBException.
        Files.write(broken, "<CIMSDBConnections>".getBytes());
        try
        {
            new DBOptions().parseXML(broken.toString(), "Prod");
            fail();
        }
        catch (CimsDBException e)
        {
        }
    }

    @Test
    public void encryptionRoundTripsAndRefusesGarbage() throws Exception
    {
        CIMSEncryption encryption = new CIMSEncryption();
        String secret = encryption.encryptString("pa55 <word>&\"");
        // Besides the round trip, the plain text must not show in the result; the input holds a
        // blank, XML special characters and a quote.
        assertFalse(secret.contains("pa55"));
        assertEquals("pa55 <word>&\"", encryption.decryptString(secret));
        try
        {
            encryption.decryptString("xyz");
            fail();
        }
        catch (CIMSException e)
        {
        }
    }

    @Test
    public void connectFailuresAreCimsDBExceptions() throws Exception
    {
        DBOptions options = TestSupport.options();
        // A wrong password must surface as CimsDBException rather than a raw SQLException.
        options.setDBPassWord("wrong");
        CimsDB db = new CimsDB();
        db.initialize(options);
        try
        {
            db.connect();
            fail();
        }
        catch (CimsDBException e)
        {
        }
        options = new DBOptions();
        options.setDBType("DB2");
        options.setDBServer("localhost");
        options.setDBPort("50000");
        // The same CimsDB is initialized again with fresh DB2 options; the failure message is
        // expected to name the DB2 driver class.
        db.initialize(options);
        try
        {
            db.connect();
            fail();
        }
        catch (CimsDBException e)
        {
            assertTrue(e.getMessage().contains("com.ibm.db2.jcc.DB2Driver"));
        }
    }

    @Test
    public void messagesCarryTheirLevel() throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        CimsMessage message = new CimsMessage();
        message.reDirectToMsgFile(out);
        message.setMessage(4, "Broken");
        message.writeMessage();
        message.setMessage(6, "CIMSBill");
        message.writeMessage();
        // Level 4 prefixes the text and level 6 suffixes it, with no stamp; the expected "\n"
        // holds where the platform line separator is "\n", since println uses that separator.
        assertEquals("Error: Broken\nCIMSBill Completed Unsuccessfully\n", out.toString());
    }
}
