package cims.bill;

import cims.util.CimsDB;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Vector;

/**
   The Rates object is used to keep track of the rates

   @see RateEntry
   @see Rates
   @see SummaryRecord
*/
public class Rates extends Vector
{

    public Rates()
    {
        super();
    }

    public RateEntry getEntry(int index)
    {
        return (RateEntry)get(index);
    }

    /**
     * This is a linear search that ignores case on both table and code. It returns the first
     * match, or null if there is none.
     */
    public RateEntry findEntry(String table, String code)
    {
      for(int i=0; i < this.size(); i++) {
        RateEntry entry = (RateEntry)get(i);
        if (entry.getRate().equalsIgnoreCase(code) &&
            entry.getTable().equalsIgnoreCase(table) ) {
          return entry;
        }
      }
      return null;
    }

    /**
     * The entry is appended even when the code is not in the table, in which case it stays
     * undefined. Duplicates are not checked. If lookUpRate throws, nothing is added.
     */
    public RateEntry addEntry(String table, String code, CimsDB db) throws SQLException
    {
      RateEntry rate = new RateEntry();
      rate.setTable(table);
      rate.setRateCode(code);
      rate.lookUpRate(db);
      this.add(this.size(),rate);

      return rate;
    }

    /**
       Builds the summary records based on the accumulated rate units.

       @param summaryRec Summary object used to build the records.
       @param summary  PrintWriter object to write he summary records.
       @param shifts boolean is set to true if the rate table will be using shifts.
       @return number of summary records written to the PrintWriter object.
    */
    public int writeSummaryRecs(SummaryRecord summaryRec, PrintWriter summary, boolean shifts)
    {
      int numWritten = 0;
      for(int i=0; i < this.size(); i++) {
        RateEntry entry = (RateEntry)get(i);
        int loop = 1;
        if (entry.getDefined()) {
          // Without shifts only slot 1 is written. With shifts, slots 1 to 9 are written. Slot 0
          // is never written.
          if (shifts) loop = 9;
          summaryRec.clearAll();
          summaryRec.setRateTable(entry.getTable());
          summaryRec.setRateCode(entry.getRate());
          summaryRec.setFlags(entry.getAllFlags());
          for (int j=1; j <= loop; j++) {
            BigDecimal rValue = new BigDecimal("0");
            // Slots with zero units produce no record.
            if (entry.getRateUnits(j).doubleValue() != 0){
              entry.setShiftUsed(j, true);
              if(entry.getShiftDefined(j)) {
                summaryRec.setRateValue(entry.getRateValue(j));
                rValue = entry.getRateValue(j);
              }
              else {
                summaryRec.setRateValue(entry.getRateValue(1));
                rValue = entry.getRateValue(1);
              }
              // Converted units are written back into the entry, so a second call without
              // clearUnits converts them again. For example, 120 units with code 1 become 2.00000,
              // per thousand makes that 0.00200, and at rate 5 the money is 0.01.
              if (entry.getConvertMult())
                entry.replaceRateUnits(j,entry.getRateUnits(j).multiply(entry.getConversionFactor()));
              else if (entry.getConvertDivide())
                entry.replaceRateUnits(j,entry.getRateUnits(j).divide(entry.getConversionFactor(),5,BigDecimal.ROUND_HALF_UP));

              // The record shows units after conversion but before the per-thousand division.
              summaryRec.setUnits(entry.getRateUnits(j));

              if (entry.getPerThousand())
                entry.replaceRateUnits(j,entry.getRateUnits(j).divide(new BigDecimal("1000"),5,BigDecimal.ROUND_HALF_UP));

              // A flat fee uses the units as the money and ignores the rate value.
              if (entry.getFlatFee())
                summaryRec.setMoney(entry.getRateUnits(j).setScale(2,BigDecimal.ROUND_HALF_UP));
              else
                summaryRec.setMoney(rValue.multiply(entry.getRateUnits(j)).setScale(2, BigDecimal.ROUND_HALF_UP));
              summaryRec.setShift(j);
              summaryRec.setFactor(entry.getFactor());
              String record = summaryRec.buildSummaryRecord();
              summary.println(record);
              summaryRec.clear();
              numWritten++;
            }
          }
        }
      }
      return numWritten;
    }

    /**
       Clears any units that were gathered for a rate.

    */
    public void clearUnits(){
      for(int i=0; i < this.size(); i++){
        RateEntry entry = (RateEntry)get(i);
        entry.clearUnits();
      }
    }

    /**
       Reloads every rate from the given rate table.

       @param String table
    */
    public void changeTable(String table, CimsDB db) throws SQLException
    {
      // resetFlags discards the accumulated units. Entries whose code is not in the new table end
      // up undefined and write nothing.
      for(int i = 0; i < this.size(); i++){
        RateEntry entry = (RateEntry)get(i);
        entry.resetFlags();
        entry.setTable(table);
        entry.lookUpRate(db);
      }
    }
}
