/*
 * Exercises billing end to end and piece by piece: before each test the billing data is reloaded
 * and a CimsDB connection opened. End-to-end tests write a CSR+ file and control cards or a job
 * XML, run CIMSBillMain and check BillSummary.txt, BillDetail.txt, Ident.txt and the
 * NextProcessUID counter. Unit tests drive AccountingDates, ReportDate, IncludeEntry and
 * ExcludeEntry, ClientSearch, CPUTable, Rates, control card parsing and the data source lookup
 * through Preferences. Dates are built from the run day, so expected periods hold whatever day the
 * tests run.
 */
package cims.bill;

import static org.junit.Assert.*;

import cims.util.CSRRecord;
import cims.util.CimsDB;
import cims.util.CimsMessage;
import cims.util.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;

public class CIMSBillTest
{
    /**
     * BASIC_ISO_DATE gives yyyymmdd, the form used in CSR records and in AccountingDateEntry start
     * and end dates.
     */
    static final DateTimeFormatter COMPACT = DateTimeFormatter.BASIC_ISO_DATE;
    static final LocalDate TODAY = LocalDate.now();

    private CimsDB db;
    private CimsMessage message = new CimsMessage();

    /**
     * Reloading before every test makes NextProcessUID start at 1, which the run and licence tests
     * count on.
     */
    @Before
    public void database() throws Exception
    {
        TestSupport.loadBillingData();
        db = TestSupport.connect();
    }

    /**
     * The account code is quoted after CSR+, the start and end date are both the given day, and
     * resources ends the record as "count,name,value,...".
     */
    static String csrPlus(String account, LocalDate date, String resources)
    {
        String d = date.format(COMPACT);
        return "CSR+,\"" + account + "\",UNIXPROC," + d + "," + d + ",07:30:00,07:45:00,3,,SYS1,WRK1,1,1,User,\"u1\"," + resources;
    }

    private Path folder(String csr, String control) throws Exception
    {
        Path folder = Files.createTempDirectory("bill");
        TestSupport.writeDataSource(folder.resolve("CIMSDBConfig.xml"), "CIMSServer");
        Files.write(folder.resolve("AcctCSR.txt"), csr.getBytes());
        Files.write(folder.resolve("BillCntl.txt"), control.getBytes());
        return folder;
    }

    /**
     * Read before and after runs to tell whether a run took a process id.
     */
    private int nextProcessId() throws Exception
    {
        ResultSet rs = db.getConnection().createStatement().executeQuery("SELECT NextProcessUID FROM CIMSConfig");
        rs.next();
        return rs.getInt(1);
    }

    /**
     * ACCT1 uses CPU 12.5 and IO 3, ACCT2 uses CPU 4.
     */
    static final String TWO_ACCOUNTS = csrPlus("ACCT1", TODAY, "2,CPU,12.5,IO,3") + "\n" + csrPlus("ACCT2", TODAY, "1,CPU,4") + "\n";

    private void assertBilled(Path folder) throws Exception
    {
        List<String> summary = Files.readAllLines(folder.resolve("BillSummary.txt"));
        // Three resource lines, one per resource value, followed by the DETAILUID line.
        assertEquals(4, summary.size());
        // 12.5 CPU at 2.5, 3 IO at 0.1, 4 CPU at 2.5, money with 2 decimals in 17 digits
        assertTrue(summary.get(0), summary.get(0).contains("ACCT1") && summary.get(0).contains("00000000000003125"));
        // 3 × 0.1 = 0.30, written as 30 in 17 digits.
        assertTrue(summary.get(1), summary.get(1).contains("00000000000000030"));
        // 4 × 2.5 = 10.00, written as 1000.
        assertTrue(summary.get(2), summary.get(2).contains("ACCT2") && summary.get(2).contains("00000000000001000"));
        assertTrue(summary.get(3).startsWith("DETAILUID 1 "));
        List<String> detail = Files.readAllLines(folder.resolve("BillDetail.txt"));
        assertEquals(3, detail.size());
        assertTrue(detail.get(1).startsWith("990,UNIXPROC,1,1,"));
        assertTrue(Files.readAllLines(folder.resolve("Ident.txt")).contains("1,2,User,\"u1\""));
        // One successful run moves the counter from 1 to 2.
        assertEquals(2, nextProcessId());
    }

    @Test
    public void billsACSRPlusFileThroughTheStart() throws Exception
    {
        Path folder = folder(TWO_ACCOUNTS, "DEFAULT CLOSE DAY = 25\n");
        TestSupport.Run run = TestSupport.run(folder.toFile(), CIMSBillMain.class, folder.toString(), "BillCntl.txt");
        assertEquals(run.output, 0, run.exitCode);
        assertBilled(folder);
    }

    @Test
    public void billsFromAJobXML() throws Exception
    {
        Path folder = folder(TWO_ACCOUNTS, "");
        // Main gets "/nonexistent" as its folder, so the folder, the summary file name and the
        // close day card must all come from the CIMSBill step of this job XML.
        Files.write(folder.resolve("Job.xml"), ("<Job><Step programName=\"CIMSAcct\"/><Step programName=\"CIMSBill\">"
            + "<Parameter Folder=\"" + folder + "\"/><Parameter summaryFile=\"Summary.txt\"/>"
            + "<Parameter ControlCard=\"DEFAULT CLOSE DAY=25\"/></Step></Job>").getBytes());
        TestSupport.Run run = TestSupport.run(folder.toFile(), CIMSBillMain.class, "/nonexistent", folder.resolve("Job.xml").toString());
        assertEquals(run.output, 0, run.exitCode);
        // The summary was written under the name from the XML; renaming lets the same checks run.
        Files.move(folder.resolve("Summary.txt"), folder.resolve("BillSummary.txt"));
        assertBilled(folder);
    }

    @Test
    public void anUndefinedRateEndsWith8() throws Exception
    {
        // No rate exists for DISK, so the run ends with 8 and names the rate code and value.
        Path folder = folder(csrPlus("ACCT1", TODAY, "1,DISK,7"), "DEFAULT CLOSE DAY = 25\n");
        TestSupport.Run run = TestSupport.run(folder.toFile(), CIMSBillMain.class, folder.toString(), "BillCntl.txt");
        assertEquals(run.output, 8, run.exitCode);
        assertTrue(run.output, run.output.contains("Rate Code: DISK Value: 7"));
    }

    @Test
    public void aConfiguredLicenceKeyIsRefused() throws Exception
    {
        Path folder = folder(TWO_ACCOUNTS, "");
        try
        {
            Path home = TestSupport.makeHome();
            Files.write(home.resolve("config/cims.par"), "LicenseKey=ABCD-1234\n".getBytes());
            TestSupport.Run run = TestSupport.run(folder.toFile(), CIMSBillMain.class, folder.toString(), "BillCntl.txt");
            assertEquals(run.output, 16, run.exitCode);
            assertTrue(run.output.contains("Invalid License: ABCD-1234"));
        }
        finally
        {
            TestSupport.restoreConf();
        }
        // The refused run must not have taken a process id.
        assertEquals(1, nextProcessId());
    }

    /**
     * AccountingDates gets the close as a yyyymmdd number, builds its periods from the database,
     * then finds the entry for one record dated recordDate.
     */
    private AccountingDateEntry entry(int close, LocalDate recordDate) throws Exception
    {
        AccountingDates dates = new AccountingDates(false, close, false);
        dates.buildPeriods(db, false, message);
        return dates.findEntry(new CSRRecord(csrPlus("A", recordDate, "1,CPU,1")), db, message, false, new ReportDate());
    }

    private static int day(LocalDate date)
    {
        // yyyymmdd read as an int, so a later day always gives a larger number.
        return Integer.parseInt(date.format(COMPACT));
    }

    @Test
    public void accountingDatesFollowTheClose() throws Exception
    {
        LocalDate previous = TODAY.minusMonths(1);
        // Close tomorrow, usage today: the current month's period, with today as its start date.
        AccountingDateEntry current = entry(day(TODAY.plusDays(1)), TODAY);
        assertEquals(TODAY.getMonthValue(), current.getPeriod());
        assertEquals(TODAY.format(COMPACT), current.getStartDate());

        // before the close, the previous period is open
        AccountingDateEntry open = entry(day(TODAY.plusDays(1)), previous);
        assertEquals(previous.getMonthValue(), open.getPeriod());
        assertEquals(previous.format(COMPACT), open.getEndDate());
        // Usage two months back with the previous period still open ends at the last day of the
        // previous month.
        AccountingDateEntry older = entry(day(TODAY.plusDays(1)), TODAY.minusMonths(2));
        assertEquals(YearMonth.from(previous).atEndOfMonth().format(COMPACT), older.getEndDate());

        // on the close date it still is
        AccountingDateEntry onClose = entry(day(TODAY), previous);
        assertNotNull(onClose);
        assertEquals(previous.getMonthValue(), onClose.getPeriod());

        // after the close, earlier usage goes to the period of the day before the run
        AccountingDateEntry closed = entry(day(TODAY.minusDays(1)), previous);
        assertEquals(TODAY.minusDays(1).getMonthValue(), closed.getPeriod());
        assertEquals(TODAY.minusDays(1).format(COMPACT), closed.getEndDate());

        // usage after the close date keeps its own period
        AccountingDateEntry later = entry(day(TODAY.minusDays(1)), TODAY.plusMonths(1));
        assertEquals(TODAY.plusMonths(1).getMonthValue(), later.getPeriod());
    }

    @Test
    public void backloadAndReportDates() throws Exception
    {
        LocalDate old = TODAY.minusMonths(2);
        CSRRecord record = new CSRRecord(csrPlus("A", old, "1,CPU,1"));
        // With the first constructor flag set and no periods built, the period follows the
        // record's own month.
        AccountingDateEntry backload = new AccountingDates(true, 0, false).findEntry(record, db, message, false, new ReportDate());
        assertEquals(old.getMonthValue(), backload.getPeriod());

        YearMonth month = YearMonth.from(TODAY).minusMonths(1);
        ReportDate report = new ReportDate();
        report.setActive(true);
        // An explicit REPORT DATE range for last month puts the record in that month, starting on
        // its first day.
        report.setDates("REPORT DATE " + month.atDay(1).format(COMPACT) + " " + month.atEndOfMonth().format(COMPACT), db);
        AccountingDateEntry reported = new AccountingDates(false, 0, false).findEntry(record, db, message, false, report);
        assertEquals(month.getMonthValue(), reported.getPeriod());
        assertEquals(month.atDay(1).format(COMPACT), reported.getStartDate());

        ReportDate detail = new ReportDate();
        detail.setActive(true);
        // USE DETAIL keeps the record's own date as the end date.
        detail.setDates("REPORT DATE USE DETAIL", db);
        AccountingDateEntry used = new AccountingDates(false, 0, false).findEntry(record, db, message, false, detail);
        assertEquals(1988, used.getYear());
        assertEquals(old.format(COMPACT), used.getEndDate());
    }

    @Test
    public void reportDateKeywordsCrossTheYear() throws Exception
    {
        ReportDate report = new ReportDate();
        // **CURMON gives the first and last day of this month and **PREMON those of the previous
        // month; in January that month lies in the previous year.
        report.processDateKeyWord("**CURMON", db);
        YearMonth month = YearMonth.from(TODAY);
        assertEquals(month.atDay(1).format(COMPACT), report.getLowDate());
        assertEquals(month.atEndOfMonth().format(COMPACT), report.getHighDate());
        report.processDateKeyWord("**PREMON", db);
        assertEquals(month.minusMonths(1).atDay(1).format(COMPACT), report.getLowDate());
        assertEquals(month.minusMonths(1).atEndOfMonth().format(COMPACT), report.getHighDate());
    }

    @Test
    public void includeAndExcludeCompareTheWholeField() throws Exception
    {
        // Position 1, length 1, range B..C: "Alice" starts below B, while "bob" is expected to
        // match, so letter case does not decide it.
        IncludeEntry include = new IncludeEntry("Include,UNIXPROC,User,1,1,B,C");
        assertFalse(include.match("Alice"));
        assertTrue(include.match("bob"));
        // Position 2, length 4 takes "AB" from "xAB", inside A..MZZZZ; "x" has nothing at position
        // 2 and fails.
        IncludeEntry longer = new IncludeEntry("Include,UNIXPROC,User,2,4,A,MZZZZ");
        assertTrue(longer.match("xAB"));
        assertFalse(longer.match("x"));
        // Position 3, length 2: "abcdef" gives "cd" and is excluded, "abce" gives "ce" and "ab" is
        // too short.
        ExcludeEntry exclude = new ExcludeEntry("Exclude,UNIXPROC,User,3,2,CD,CD");
        assertTrue(exclude.match("abcdef"));
        assertFalse(exclude.match("abce"));
        assertFalse(exclude.match("ab"));
    }

    @Test
    public void dynamicClientAddIsFoundOnTheNextRun() throws Exception
    {
        // Levels 2 and 4 from position 0 look up "AB" and "ABCD"; the AB row is deleted after
        // addClients, yet R1 is still returned, so the lookup uses what addClients loaded, and an
        // account with no client gets STANDARD.
        TestSupport.sql("INSERT INTO CIMSClient (AccountCode, RateTable) VALUES ('AB', 'R1')");
        ClientSearch search = new ClientSearch();
        search.setSearchStart(0);
        search.setSearchLevel(0, 2);
        search.setSearchLevel(1, 4);
        search.addClients("ABCDEF", db);
        TestSupport.sql("DELETE FROM CIMSClient WHERE AccountCode = 'AB'");
        assertEquals("R1", search.getRateTable("ABCDEF", db));
        assertEquals("STANDARD", search.getRateTable("XYCDEF", db));
    }

    @Test
    public void cpuFactorAndRatesByShift() throws Exception
    {
        // A normalization factor of 1.5 for SYS1/WRK1; a workload with no row gives 0.
        TestSupport.sql("INSERT INTO CIMSCPUNormalization VALUES ('SYS1', 'WRK1', 1.5)");
        CPUTable factors = new CPUTable();
        factors.findEntry("SYS1", "WRK1", db);
        assertEquals("1.5", factors.getEntry(0).getFactor().toString());
        assertEquals("0", new CPUTable().findEntry("SYS1", "OTHER", db).getFactor().toString());

        Rates rates = new Rates();
        // The STANDARD CPU rate is expected to be a CPU value, defined for shift 3 at 5.0 and not
        // for shift 2.
        RateEntry cpu = rates.addEntry("STANDARD", "CPU", db);
        assertTrue(cpu.getCpuValue());
        assertTrue(cpu.getShiftDefined(3));
        assertFalse(cpu.getShiftDefined(2));
        assertEquals(5.0, cpu.getRateValue(3).doubleValue(), 0);
        // a row without RateValue11
        RateEntry io = rates.addEntry("STANDARD", "IO", db);
        assertTrue(io.getDefined());
        assertFalse(io.getCpuValue());
    }

    @Test
    public void controlCardValuesAreTrimmed()
    {
        CIMSBill bill = new CIMSBill();
        // Spaces around the equals sign are dropped from both values.
        bill.parseCloseDay("DEFAULT CLOSE DAY = 25");
        bill.parsePriorityName("PRIORITY NAME = X");
        assertEquals(25, bill.getDefaultCloseDay());
        assertEquals("X", bill.getPriorityName());
    }

    @Test
    public void dataSourceFromTheRegistry() throws Exception
    {
        // The data source lookup reads this system Preferences node; removeNode in finally takes
        // it away even when an assertion fails.
        Preferences key = Preferences.systemRoot().node("SOFTWARE/CIMS/Admin/Web Data Sources/RegTest");
        key.put("DBObjectPrefix", "regowner");
        key.put("DBPort", "5999");
        key.put("DBServer", "regserver");
        key.put("DBName", "regdb");
        key.flush();
        try
        {
            CIMSBill bill = new CIMSBill();
            bill.setDBDataSource("RegTest");
            bill.setDBControlFileName("/nonexistent/CIMSDBConfig.xml");
            bill.setFolderName(Files.createTempDirectory("reg").toString());
            String out = TestSupport.capture(() -> bill.Execute());
            assertTrue(out, out.contains("Data Source id = RegTest"));
            assertTrue(out, out.contains("Database Server = regserver"));
            // The prefix is reported with a dot appended to the stored owner.
            assertTrue(out, out.contains("Database Prefix = regowner."));

            CIMSBill missing = new CIMSBill();
            missing.setDBDataSource("NoSuchSource");
            out = TestSupport.capture(() -> missing.Execute());
            assertTrue(out, out.contains("Error Reading Registry"));
            // An unknown source is reported and leaves return code 16.
            assertEquals(16, missing.getRC());
        }
        finally
        {
            key.removeNode();
        }
    }
}
