/*
 * Checks the table classes against a freshly loaded schema: a calendar period lookup, process-ID
 * allocation, a summary insert and lookup, and a configuration property lookup. The schema is
 * dropped and reloaded before each test, so no state carries over.
 */
package cims.util;

import static org.junit.Assert.*;

import java.sql.Timestamp;

import org.junit.Before;
import org.junit.Test;

public class TablesTest
{
    private CimsDB db;

    @Before
    public void schema() throws Exception
    {
        TestSupport.loadSchema();
        // A single period, 12 of 2026, spanning 2026-12-01 to 2026-12-31 and closing 2027-01-05.
        TestSupport.sql("INSERT INTO CIMSCalendar VALUES (2026, 12, '2026-12-01', '2026-12-31', '2027-01-05')");
        db = TestSupport.connect();
    }

    @Test
    public void calendarPeriodHoldsBothEnds() throws Exception
    {
        CalendarTable calendar = new CalendarTable();
        assertTrue(calendar.findPeriod(db, Timestamp.valueOf("2026-12-01 00:00:00")));
        assertEquals(12, calendar.getPeriod());
        assertEquals(2026, calendar.getYear());
        assertEquals("2027-01-05", calendar.getCloseDate().toString().substring(0, 10));
        assertTrue(new CalendarTable().findPeriod(db, Timestamp.valueOf("2026-12-31 00:00:00")));
        // The day after the period end matches nothing, since only this one period exists.
        assertFalse(new CalendarTable().findPeriod(db, Timestamp.valueOf("2027-01-01 00:00:00")));
    }

    @Test
    public void processIdsFollowEachOther() throws Exception
    {
        ConfigTable config = new ConfigTable();
        // Numbering starts at 1 only because the schema was just reloaded.
        assertEquals(1, config.getNextProcessUID(db));
        assertEquals(2, config.getNextProcessUID(db));
    }

    @Test
    public void summaryRowWithUnsetFieldsIsFound() throws Exception
    {
        SummaryTable summary = new SummaryTable();
        summary.setSummaryAccountCode("ACCT1");
        summary.setSummaryRateCode("CPU");
        summary.setSummaryStartDate("2026-12-01");
        // Only three fields are set; the lookup must still match the row.
        summary.insertsummary(db);
        assertTrue(summary.isSummaryRecOnDb(db));
    }

    @Test
    public void missingPropertyIsNotFound() throws Exception
    {
        ConfigOptionsTable options = new ConfigOptionsTable();
        assertFalse(options.findProperty(db, "MoneyDecimalPlaces"));
        // The shipped schema is expected to seed LastLoadGroupUID with 0.
        assertTrue(options.findProperty(db, "LastLoadGroupUID"));
        assertEquals("0", options.getPropertyValue());
    }
}
