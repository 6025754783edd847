/*
 * Runs CIMSAcctMain on temporary folders holding CurrentCSR.txt, a control file and AcctTabl.txt,
 * then reads AcctCSR.txt, the exception file and the captured output and exit code. Other tests
 * skip main: the convert helpers sort control cards into vectors and call AccMainFrame.initialize
 * and buildAccount directly, checking the converted account string. The last test checks
 * TableEntry qualifiers and ordering and DefineField rejection on their own.
 */
package cims.acct;

import static org.junit.Assert.*;

import cims.util.CSRRecord;
import cims.util.CimsMessage;
import cims.util.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class CIMSAcctTest
{
    /**
     * Three records whose Dept values D100 and D150 fall inside the table range and X900 does not;
     * their start times 07:30, 10:00 and 18:00 drive the shift assertions.
     */
    static final String CSR =
        "UNIXPROC,20261207,20261207,07:30:00,07:45:00,1,,SYS1,WRK1,1,2,Dept,\"D100\",User,\"smith\",2,CPU,12.5,IO,3\n"
      + "UNIXPROC,20261207,20261207,10:00:00,10:30:00,1,,SYS1,WRK1,1,2,Dept,\"D150\",User,\"jones\",1,CPU,4\n"
      + "UNIXPROC,20261207,20261207,18:00:00,18:10:00,1,,SYS1,WRK1,1,2,Dept,\"X900\",User,\"brown\",1,CPU,1.25\n";

    static final String CONTROL = "ACCOUNT FIELD0 Dept 1 4\nACCOUNT FIELD1 User 1 8\nDEFINE FIELD0 1 4\n"
        + "DEFINE MOVEFLD1 5 8\nACCOUNT CODE CONVERSION\nEXCEPTION FILE PROCESSING ON\n"
        + "SHIFT MON 3 0800 1 1630 2 2400\n";

    private Path folder(String control) throws Exception
    {
        // Each call makes a fresh directory, so no test reads another test's output files.
        Path folder = Files.createTempDirectory("acct");
        Files.write(folder.resolve("CurrentCSR.txt"), CSR.getBytes());
        Files.write(folder.resolve("AcctCntl.txt"), control.getBytes());
        // One table row: low D100, high D199, account code FIN@1.
        Files.write(folder.resolve("AcctTabl.txt"), "D100,D199,FIN@1\n".getBytes());
        return folder;
    }

    private List<String> lines(Path file) throws Exception
    {
        return Files.readAllLines(file);
    }

    @Test
    public void convertsTheCSRFileThroughTheStart() throws Exception
    {
        Path folder = folder(CONTROL);
        // Passes the folder and control file name as main's two arguments; the result carries the
        // exit code main ends with and its printed output, used as the assertion message.
        TestSupport.Run run = TestSupport.run(folder.toFile(), CIMSAcctMain.class, folder.toString(), "AcctCntl.txt");
        assertEquals(run.output, 0, run.exitCode);
        List<String> out = lines(folder.resolve("AcctCSR.txt"));
        // Only the two records inside D100..D199 are written here.
        assertEquals(2, out.size());
        CSRRecord first = new CSRRecord(out.get(0));
        // @1 takes the 8-character User slot, so smith is padded to FINsmith plus spaces, hence
        // the trim.
        assertEquals("FINsmith", first.getAccountCode().trim());
        assertEquals(3, first.getShiftCode());
        assertEquals(1, new CSRRecord(out.get(1)).getShiftCode());
        // EXCEPTION FILE PROCESSING ON sends the unmatched record to Execption.txt, with its shift
        // still assigned.
        List<String> exceptions = lines(folder.resolve("Execption.txt"));
        assertEquals(1, exceptions.size());
        CSRRecord unmatched = new CSRRecord(exceptions.get(0));
        assertEquals("X900brown", unmatched.getAccountCode());
        assertEquals(2, unmatched.getShiftCode());
    }

    @Test
    public void aBadCardOrAMissingInputEndsWith16() throws Exception
    {
        // A non-numeric field index makes control card parsing fail before any record is read.
        Path folder = folder(CONTROL.replace("ACCOUNT FIELD1 User", "ACCOUNT FIELDX User"));
        TestSupport.Run run = TestSupport.run(folder.toFile(), CIMSAcctMain.class, folder.toString(), "AcctCntl.txt");
        assertEquals(run.output, 16, run.exitCode);
        assertTrue(run.output.contains("Invalid Account Field Statement"));

        folder = folder(CONTROL);
        // Same control cards but no input file; the expected exit code is again 16.
        Files.delete(folder.resolve("CurrentCSR.txt"));
        run = TestSupport.run(folder.toFile(), CIMSAcctMain.class, folder.toString(), "AcctCntl.txt");
        assertEquals(run.output, 16, run.exitCode);
        assertTrue(run.output.contains("Unable to Open Input File"));
    }

    @Test
    public void aConfiguredLicenceKeyIsRefused() throws Exception
    {
        Path folder = folder(CONTROL);
        try
        {
            // Puts a CIMS home in place so main reads cims.par and passes its LicenseKey on;
            // restoreConf in finally keeps that home from leaking into other tests.
            Path home = TestSupport.makeHome();
            Files.write(home.resolve("config/cims.par"), "LicenseKey=ABCD-1234\n".getBytes());
            TestSupport.Run run = TestSupport.run(folder.toFile(), CIMSAcctMain.class, folder.toString(), "AcctCntl.txt");
            assertEquals(run.output, 16, run.exitCode);
            assertTrue(run.output.contains("Invalid License: ABCD-1234"));
            // A refused licence must stop the run before AcctCSR.txt is created.
            assertFalse(Files.exists(folder.resolve("AcctCSR.txt")));
        }
        finally
        {
            TestSupport.restoreConf();
        }
    }

    private String convert(String table, boolean sort, List<String> cards, String dept) throws Exception
    {
        return convert(table, sort, cards, new CSRRecord("ID,20261207,20261207,10:00:00,10:30:00,1,,S,W,1,2,Dept,\""
                                                         + dept + "\",User,\"smith\",1,CPU,1"));
    }

    /**
     * Writes the table, files each card by prefix (ACCOUNT first, then any card containing
     * MOVEFLD, else DEFINE) and returns what buildAccount makes of the single record.
     */
    private String convert(String table, boolean sort, List<String> cards, CSRRecord csr) throws Exception
    {
        Path folder = Files.createTempDirectory("table");
        Files.write(folder.resolve("AcctTabl.txt"), table.getBytes());
        Vector accountFields = new Vector(), defineFields = new Vector(), moveFields = new Vector();
        for (String card : cards)
            (card.startsWith("ACCOUNT") ? accountFields : card.contains("MOVEFLD") ? moveFields : defineFields).add(card);
        AccMainFrame frame = new AccMainFrame(sort, true);
        CimsMessage message = new CimsMessage();
        frame.initialize("AcctTabl.txt", folder.toString(), accountFields, defineFields, moveFields, message, false);
        return frame.buildAccount(csr, message, false, sort, false);
    }

    @Test
    public void defineFieldLengthIsNotAddedToTheAccountFields() throws Exception
    {
        // A 70-character define field over a 4-character Dept still matches D150 inside
        // D100..D199.
        assertEquals("OK", convert("D100,D199,OK\n", false,
                     Arrays.asList("ACCOUNT FIELD0 Dept 1 70", "DEFINE FIELD0 1 70"), "D150"));
    }

    @Test
    public void withoutAccountFieldsTheCSRPlusInputIsMatchedAtFullWidth() throws Exception
    {
        // With no ACCOUNT cards the CSR+ account field "D150" is the input at 8 width: MOVEFLD1 1
        // 6 takes "D150" plus two spaces and the table appends X, giving "D150  X".
        CSRRecord csr = new CSRRecord("CSR+,\"D150\",ID,20261207,20261207,10:00:00,10:30:00,1,,S,W,1,1,User,\"smith\",1,CPU,1");
        assertEquals("D150  X", convert("D100,D199,@1X\n", false, Arrays.asList("DEFINE FIELD0 1 8", "DEFINE MOVEFLD1 1 6"), csr));
    }

    @Test
    public void moveFieldGoesIntoItsOwnSlot() throws Exception
    {
        // The input is "D150smith": MOVEFLD2 1 2 gives "D1" and MOVEFLD1 5 5 gives "smith", so
        // "@1-@2" becomes "smith-D1" although MOVEFLD2 is listed first.
        assertEquals("smith-D1", convert("D100,D199,@1-@2\n", false,
                     Arrays.asList("ACCOUNT FIELD0 Dept 1 4", "ACCOUNT FIELD1 User 1 5", "DEFINE FIELD0 1 4",
                                   "DEFINE MOVEFLD2 1 2", "DEFINE MOVEFLD1 5 5"), "D150"));
    }

    @Test
    public void sortKeepsTheCatchAllFirst() throws Exception
    {
        List<String> cards = Arrays.asList("ACCOUNT FIELD0 Dept 1 4", "DEFINE FIELD0 1 4");
        // The catch-all row has empty low and high qualifiers; with sorting on, Z999 falls to
        // GLOBAL while M150 still finds MID, and a "-000,-999" row does not hide A100..A199.
        String table = "M100,M199,MID\n,,GLOBAL\nA100,A199,LOW\n";
        assertEquals("GLOBAL", convert(table, true, cards, "Z999"));
        assertEquals("MID", convert(table, true, cards, "M150"));
        assertEquals("LOW", convert("-000,-999,MINUS\nA100,A199,LOW\n", true, cards, "A150"));
    }

    @Test
    public void wildcardInTheHighQualifierStaysAWildcard() throws Exception
    {
        Vector defines = new Vector();
        defines.add(new DefineField("DEFINE FIELD0 1 4"));
        TableEntry entry = new TableEntry("AA,AZ*,X", defines);
        // Both qualifiers are filled out to the 4-character define field length with dots, the
        // trailing * of the high one included.
        assertEquals("AA..", entry.getLowQualifier());
        assertEquals("AZ..", entry.getHighQualifier());
        // an entry without qualifiers sorts before one with them, whichever is asked
        TableEntry catchAll = new TableEntry(",,ALL", defines);
        assertTrue(catchAll.compareTo(entry) < 0);
        assertTrue(entry.compareTo(catchAll) > 0);
        try
        {
            // A non-numeric offset must raise AcctException; reaching the empty catch is the pass.
            new DefineField("DEFINE FIELD0 one 4");
            fail();
        }
        catch (AcctException e)
        {
        }
    }
}
