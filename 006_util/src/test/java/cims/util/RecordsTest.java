/*
 * Tests record parsing and building: a CSR line read and written back in CSR plus form, malformed
 * CSR lines refused, date selection cards with bad dates, FieldTokenizer on delimited and fixed
 * position input, and a DetailRecord round trip. The shared CSR line is the base input, and the
 * malformed cases derive from it by small replacements.
 */
package cims.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class RecordsTest
{
    /**
     * Holds two identifiers, one a quoted value containing a comma, then two resources, CPU 12.5
     * and IO 3; the end time is written without colons.
     */
    static final String CSR = "UNIXPROC,20261201,20261201,08:15:00,093000,1,AUD,SYS1,WRK1,1,"
        + "2,User,\"smith, j\",Dept,\"D100\",2,CPU,12.5,IO,3";

    @Test
    public void csrLineIsReadAndWrittenBackAsCSRPlus() throws Exception
    {
        CSRRecord record = new CSRRecord(CSR);
        assertEquals("UNIXPROC", record.getRecordId());
        assertEquals("2026-12-01", record.getStartDate());
        assertEquals("20261201", record.getCompactedEndDate());
        // The end time 093000 comes back as 09:30:00, and the compacted start time of 08:15:00 is
        // 0815.
        assertEquals("09:30:00", record.getEndTime());
        assertEquals("0815", record.getCompatedStartTime());
        // The lookup with "USER" finds the identifier named User, and the value keeps its comma
        // with the quotes removed.
        assertEquals("smith, j", record.getIdentifiers().FindCSRIdentifierValue("USER"));
        assertNull(record.getIdentifiers().FindCSRIdentifierValue("Nope"));
        assertEquals(12.5, record.getResources().getEntry(0).getValue(), 0);
        assertEquals("", record.getAccountCode());

        record.setShiftCode(3);
        record.setAccountCode("D100SMITH");
        record.getIdentifiers().addEntry("Orig_CPU", "12.5");
        // Round trip: the CSR plus text is parsed again, and building it once more must give the
        // same text exactly.
        CSRRecord plus = new CSRRecord(record.buildCSRPlus());
        assertEquals("D100SMITH", plus.getAccountCode());
        assertEquals("D100SMITH", plus.getAccountConversionInput());
        assertEquals(3, plus.getShiftCode());
        // The two original identifiers plus the added Orig_CPU.
        assertEquals(3, plus.getNumberOfIdents());
        assertEquals("smith, j", plus.getIdentifiers().getEntry(0).getValue());
        assertEquals(2, plus.getNumberOfResources());
        assertEquals(record.buildCSRPlus(), plus.buildCSRPlus());
    }

    @Test
    public void malformedLinesAreRefused()
    {
        // In order: a truncated line, a resource count of 3 with only two pairs, a non-numeric
        // amount, and a dashed date where a compact one is expected.
        String[] bad = { "UNIXPROC,20261201",
                         CSR.replace(",2,CPU", ",3,CPU"),
                         CSR.replace("12.5", "twelve"),
                         CSR.replace("20261201,08", "2026-12-01,08") };
        for (String line : bad)
        {
            try
            {
                new CSRRecord(line);
                fail(line);
            }
            catch (CSRException e)
            {
            }
        }
    }

    @Test
    public void dateSelectionCardsWithBadDatesAreCardErrors() throws Exception
    {
        // The first card's end date is too short and the second has month 13; both must fail with
        // the same card message.
        for (String card : new String[] { "DATE SELECTION 20261201 2026", "DATE SELECTION 20261301 20261231" })
        {
            try
            {
                new DateSelection().setDates(card, null);
                fail(card);
            }
            catch (CIMSException e)
            {
                assertTrue(e.getMessage().contains("Invalid Dates on Date Selection Control Card"));
            }
        }
    }

    @Test
    public void tokenizerReadsEveryFieldAndBlankPaddedNumbers() throws Exception
    {
        // Three fields come back in order, the last one with no delimiter after it.
        FieldTokenizer tokens = new FieldTokenizer(",", "a,b,c", ",", false);
        assertEquals("a", tokens.getNextString());
        assertEquals("b", tokens.getNextString());
        assertEquals("c", tokens.getNextString());
        FieldTokenizer fixed = new FieldTokenizer(",", "SUMMARY  12     ", " ");
        // The blank padded field " 12 " is expected to give 12, and the all-blank field after it
        // 0.
        assertEquals(12, fixed.getNextInteger(8, 4));
        assertEquals(0, fixed.getNextInteger(12, 4));
    }

    @Test
    public void detailRecordParsesWhatItBuilds() throws Exception
    {
        DetailRecord detail = new DetailRecord();
        detail.setDetailId("UNIXPROC");
        detail.setDetailUID(42);
        detail.setDetailLine(7);
        detail.setDetailAggregate(1);
        detail.setDetailSys("SYS1");
        detail.setDetailWork("WRK1");
        // Start and end dates are set compact and the accounting dates dashed; all four read back
        // dashed.
        detail.setDetailStartDate("20261201");
        detail.setDetailEndDate("20261202");
        detail.setDetailStartTime("08:15:00");
        detail.setDetailEndTime("09:30:00");
        detail.setDetailShift("1");
        detail.setDetailDOW("3");
        detail.setDetailAccount("D100SMITH");
        detail.setDetailAudit("AUD");
        detail.setDetailAccStartDate("2026-12-01");
        detail.setDetailAccEndDate("2026-12-31");
        detail.setDetailRateCode(0, "CPU");
        // -0.015625 is exact in binary, so the later comparison can use a delta of 0.
        detail.setDetailResource(0, "-0.015625");

        DetailRecord read = new DetailRecord();
        read.parseDetail(detail.buildDetailRecord());
        assertEquals("UNIXPROC", read.getDetailId());
        assertEquals(42, read.getDetailUID());
        assertEquals(7, read.getDetailLine());
        assertEquals("SYS1", read.getDetailSys());
        assertEquals("2026-12-01", read.getDetailStartDate());
        assertEquals("2026-12-02", read.getDetailEndDate());
        assertEquals("09:30:00", read.getDetailEndTime());
        // The built record quotes the account, and passing false strips those quotes again.
        assertEquals("D100SMITH", read.getDetailAccount(false));
        assertEquals("AUD", read.getDetailAudit());
        assertEquals("2026-12-31", read.getDetailAccEndDate());
        assertEquals("CPU", read.getDetailRateCode(0));
        assertEquals(-0.015625, read.getDetailResource(0), 0);
        try
        {
            // A record of another type, 991, must be refused.
            new DetailRecord().parseDetail("991,UNIXPROC");
            fail();
        }
        catch (FieldTokenizerException e)
        {
        }
    }
}
