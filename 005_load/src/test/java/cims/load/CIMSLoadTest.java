/*
 * Integration tests for the load step. A class-level setup bills three CSR+ records with
 * CIMSBillMain into a temporary folder. Each test then runs CIMSLoadMain with a load type, either
 * on that folder or on another one, and checks the exit code, the output and the rows left in the
 * database through the query helper. All tests share the billed folder and the same database, so
 * rows written by one test can be seen by another. The tracking count leaves out the ResUtil rows,
 * which the resource test adds.
 */
package cims.load;

import static org.junit.Assert.*;

import cims.bill.CIMSBillMain;
import cims.util.CimsDB;
import cims.util.CimsMessage;
import cims.util.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.BeforeClass;
import org.junit.Test;

public class CIMSLoadTest
{
    private static Path folder;

    /** Bills three records of two accounts, with a credit and units of 0.015625, into a folder. */
    @BeforeClass
    public static void bill() throws Exception
    {
        // Prepares the tables the bill step reads; the folder then gets the data source file named
        // CIMSServer that both programs use.
        TestSupport.loadBillingData();
        folder = Files.createTempDirectory("load");
        TestSupport.writeDataSource(folder.resolve("CIMSDBConfig.xml"), "CIMSServer");
        String d = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        // Each record holds a quoted account code, today's date as start and end date, the given
        // start time, end 10:00:00, shift 1, an empty audit code, SYS1, WRK1 and aggregate 1. Two
        // identifiers follow, User with the given quoted value and Dept D1, and then the resource
        // count and its pairs.
        String head = "CSR+,\"%s\",UNIXPROC," + d + "," + d + ",%s,10:00:00,1,,SYS1,WRK1,1,2,User,\"%s\",Dept,\"D1\",";
        // ACCT1 gets two records, the first with two resources, and ACCT2 gets one CREDIT record,
        // so the detail has four resource rows on three lines.
        Files.write(folder.resolve("AcctCSR.txt"), (String.format(head, "ACCT1", "07:00:00", "u1") + "2,CPU,12.5,IO,0.015625\n"
            + String.format(head, "ACCT1", "08:00:00", "u2") + "1,CPU,1\n"
            + String.format(head, "ACCT2", "09:00:00", "u3") + "1,CREDIT,2\n").getBytes());
        // The job runs a single CIMSBill step with the resource file and a close day control card;
        // the files it leaves in the folder are what the load tests read.
        Files.write(folder.resolve("Job.xml"), ("<Job><Step programName=\"CIMSBill\"><Parameter resourceFile=\"BillResource.txt\"/>"
            + "<Parameter ControlCard=\"DEFAULT CLOSE DAY = 25\"/></Step></Job>").getBytes());
        TestSupport.Run run = TestSupport.run(folder.toFile(), CIMSBillMain.class, folder.toString(), "Job.xml");
        // The run's output is the assertion message, so a failed bill shows its log.
        assertEquals(run.output, 0, run.exitCode);
    }

    private static TestSupport.Run load(Path dir, String type) throws Exception
    {
        // The child always runs in the billed folder, where the data source file is, even when the
        // process folder passed as the argument is another one.
        return TestSupport.run(folder.toFile(), CIMSLoadMain.class, dir.toString(), type);
    }

    private static String query(String sql) throws Exception
    {
        ResultSet rs = TestSupport.connect().getConnection().createStatement().executeQuery(sql);
        StringBuilder out = new StringBuilder();
        // Rows end with ';' and columns are joined with ','; no rows give the empty string, and a
        // SQL null appends as the text null.
        while (rs.next())
        {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                out.append(i > 1 ? "," : "").append(rs.getString(i));
            out.append(";");
        }
        return out.toString();
    }

    @Test
    public void loadsTheBillingFilesInOneGroupAndRefusesTheDetailFileTwice() throws Exception
    {
        // Load type 6 loads all the billed files in one run.
        TestSupport.Run run = load(folder, "6");
        assertEquals(run.output, 0, run.exitCode);
        assertEquals("ACCT1,CPU,12.50000;ACCT1,IO,0.01563;ACCT1,CPU,1.00000;ACCT2,CREDIT,2.00000;",
                     query("SELECT AccountCode, RateCode, ResourceUnits FROM CIMSDetail ORDER BY DetailLine, RateCode = 'IO'"));
        // Each of the three detail lines carries both identifiers, and the values are expected
        // with their double quotes.
        assertEquals("1,USER,\"u1\";1,DEPT,\"D1\";2,USER,\"u2\";2,DEPT,\"D1\";3,USER,\"u3\";3,DEPT,\"D1\";",
                     query("SELECT d.DetailLine, i.IdentName, d.IdentValue FROM CIMSDetailIdent d JOIN CIMSIdent i"
                           + " ON i.IdentNumber = d.IdentNumber ORDER BY d.DetailLine, i.IdentName DESC"));
        assertEquals("CPU,DEPT;CPU,USER;", query("SELECT r.RateCode, i.IdentName FROM CIMSRateIdentifiers r JOIN CIMSIdent i"
                     + " ON i.IdentNumber = r.IdentNumber WHERE r.RateCode = 'CPU' ORDER BY 2"));
        // Money values are cast to two decimals; the credit is expected as a negative amount, and
        // IO rounds to 0.00.
        assertEquals("ACCT1,CPU,33.75;ACCT1,IO,0.00;ACCT2,CREDIT,-3.00;", query("SELECT trim(AccountCode), trim(RateCode),"
                     + " MoneyValue::numeric(10,2) FROM CIMSSummary ORDER BY AccountCode, RateCode"));
        assertEquals("1;", query("SELECT COUNT(*) FROM CIMSSummaryToDetail WHERE DetailUID = 1"));
        // Detail, ident and summary files each get exactly one load group.
        assertEquals("Detail,1;Ident,1;Summary,1;", query("SELECT FileType, COUNT(DISTINCT LoadGroupUID) FROM CIMSLoadTracking"
                     + " WHERE FileType <> 'ResUtil' GROUP BY FileType ORDER BY 1"));
        // The returned group string ends in ';', so the next query appends ';' to LoadGroupUID to
        // compare. Three rows share that group, one per file type.
        String group = query("SELECT LoadGroupUID FROM CIMSLoadTracking WHERE FileType = 'Detail'");
        assertEquals("3;", query("SELECT COUNT(*) FROM CIMSLoadTracking WHERE LoadGroupUID || ';' = '" + group + "'"));

        // the older duplicate check finds the loaded file too
        CimsDB db = TestSupport.connect();
        db.setAutoCommit(false);
        LoadDetailFile detail = new LoadDetailFile(db, new CimsMessage());
        // Opening and verifying the already loaded detail file, then running the older check with
        // an empty prefix, must report it as a duplicate.
        detail.openFile(folder.toString(), "BillDetail.txt");
        assertTrue(detail.verifyFile());
        assertTrue(detail.duplicateFileOld("", db.getConnection()));

        // A second detail load must fail with return code 16 and leave the tracking table at one
        // detail row.
        run = load(folder, "1");
        assertEquals(run.output, 16, run.exitCode);
        assertTrue(run.output.contains("Duplicate Detail File"));
        assertEquals("1;", query("SELECT COUNT(*) FROM CIMSLoadTracking WHERE FileType = 'Detail'"));
    }

    @Test
    public void loadsAResourceFile() throws Exception
    {
        TestSupport.Run run = load(folder, "7");
        assertEquals(run.output, 0, run.exitCode);
        assertEquals("ACCT1,CPU,12.50000;ACCT1,IO,0.01563;ACCT1,CPU,1.00000;ACCT2,CREDIT,2.00000;",
                     query("SELECT AccountCode, RateCode, ResourceUnits FROM CIMSResourceUtilization ORDER BY DetailLine, RateCode = 'IO'"));
    }

    @Test
    public void readsAnOlderLayoutSummaryLine() throws Exception
    {
        // Builds a fixed-width line: the account padded to 128, codes of 9 and 8 characters, a
        // flag, two yyyymmdd dates, a blank 9-character field, three zero-padded 17-digit numbers
        // each followed by a space, then 112.
        String line = String.format("SUMMARY 000000000000%-128s%-9s%-8s1%s%s%-9s%017d %017d %017d 112",
                                    "ACCT1", "STANDARD", "CPU", "20261201", "20261231", "", 25000000, 1250000, 3125);
        SummaryRecord record = new SummaryRecord(line);
        // For this layout the parse returns 3, the period comes out as 12, and the run date is the
        // 1900 value shown.
        assertEquals(3, record.parseSummary());
        assertEquals(12, record.getSummaryPeriod());
        assertEquals("1900-01-01 00:00:00.00000", record.getSummaryRunDate());
    }

    @Test
    public void refusesAFileThatIsNotADetailFile() throws Exception
    {
        Path other = Files.createTempDirectory("notdetail");
        // Copying the ident file under the detail file name passes the name but not the content
        // check, so the load stops with 16 and the invalid file message.
        Files.copy(folder.resolve("Ident.txt"), other.resolve("BillDetail.txt"));
        TestSupport.Run run = load(other, "1");
        assertEquals(run.output, 16, run.exitCode);
        assertTrue(run.output.contains("Invalid Detail File"));
    }
}
