package cims.bill;

import cims.util.CimsDB;
import cims.util.RateShiftTable;
import cims.util.RateTable;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Vector;

/**
   Represents and defines the class that will contain a entry of a table rate code.  This
   will be used to create the Rates object.
*/

public class RateEntry
{
  /**
   * Units and rate values hold ten slots each. lookUpRate puts the base rate in slot 1, shift
   * rates in slots 2 to 9, and zero in slot 0.
   */
  private String rateCode = null;
  private String table = null;
  private String flags ;
  private boolean perThousand = false;
  private boolean defined;
  private boolean flatFee = false;
  private boolean cpuValue = false;
  private boolean convertMult = false;
  private boolean convertDivide = false;
  private BigDecimal conversionFactor = new BigDecimal("0");
  private java.util.Vector units = new java.util.Vector();
  private java.util.Vector rateValue = new java.util.Vector();
  /**
   * These start empty and only lookUpRate fills them. The getters and setShiftUsed fail on an
   * entry whose rate was never found.
   */
  private java.util.Vector shiftDefined;
  private java.util.Vector shiftUsed;
  private Vector identifiers;
  private BigDecimal factor = new BigDecimal("0");

  /**
     Initializes a new instance of the RateEntry class.
  */
  public RateEntry()
  {
    identifiers = new Vector();
    shiftDefined = new java.util.Vector();
    shiftUsed = new java.util.Vector();
    defined = false;
    flags = null;
    // Slots start at zero so that rollUnits and the replace methods can overwrite any index from 0
    // to 9.
    for (int j=0; j < 10; j++) {
      units.add(j,new BigDecimal("0"));
      rateValue.add(j,new BigDecimal("0"));
    }
  }

  /**
     Stores and accumulates the number of rate units for the shift specified.

     @param int shift
     @param double units
  */
  public void rollUnits(int i, double unit)
  {
    BigDecimal units = (BigDecimal)this.units.get(i);
    // Going through Double.toString keeps the shortest decimal form, so 0.1 adds exactly 0.1
    // rather than the binary expansion of the double.
    units = units.add(new BigDecimal(new Double(unit).toString()));
    this.units.set(i,units);
  }

  /**
     Replaces the number of rate units for the shift specified.

     @param int shift
     @param BigDecimal units
  */
  public void replaceRateUnits(int i, BigDecimal units)
  {
    this.units.set(i,units);
  }

  /**
     Sets the number of rate units for the shift specified.

     @param int shift
     @param BigDecialm units
  */
  public void setRateUnits(int i, BigDecimal units)
  {
    // add inserts at i and shifts the later slots up, unlike replaceRateUnits, which overwrites.
    this.units.add(i,units);
  }

  /**
     Sets the rate value for the shift specified.

     @param int shift
     @param BigDecimal value
  */
  public void setRateValue(int i, BigDecimal value)
  {
    // This inserts and shifts the later slots up. replaceRateValue overwrites instead.
    rateValue.add(i,value);
  }

  /**
     Replaces the rate value for the shift specified.

     @param int shift
     @param BigDecimal value
  */
  public void replaceRateValue(int i, BigDecimal value)
  {
    rateValue.set(i,value);
  }

  /**
     Specifies if a rate value was defined for the shift

     @param int shift
     @param boolean flag
  */
  public void setShiftDefined(int i, boolean flag)
  {
    // This inserts rather than overwrites. lookUpRate relies on that to fill the vector in order
    // from 0 to 9.
    shiftDefined.add(i,new Boolean(flag));
  }

  /**
     Specifies if a rate value was used for the shift

     @param int shift
     @param boolean flag
  */
  public void setShiftUsed(int i, boolean flag)
  {
    // This overwrites, so the slot must already exist from lookUpRate.
    shiftUsed.set(i, new Boolean(flag));
  }

  /**
     Returns if shift is defined for the rate.

     @param int shift
     @return true if defined otherwise false.
  */
  public boolean getShiftDefined(int i)
  {
    return ((Boolean)shiftDefined.get(i)).booleanValue();
  }

  /**
     Returns if shift is used for the rate.

     @param int shift
     @return true if used otherwise false.
  */
  public boolean getShiftUsed(int i)
  {
    return ((Boolean)shiftUsed.get(i)).booleanValue();
  }

  /**
     Returns the rate value for the shift specified.

     @param int shift
     @return BigDecimal value
  */
  public BigDecimal getRateValue(int i)
  {
    return (BigDecimal)rateValue.get(i);
  }

  /**
     Returns the rate units for the shift specified.

     @param int shift
     @return BigDecimal units
  */
  public BigDecimal getRateUnits(int i)
  {
    return (BigDecimal)units.get(i);
  }

  /**
     Returns the table of the rate.

     @return the table that the rate is for.
  */
  public String getTable()
  {
    return table;
  }

  /**
     Returns the rate code.

     @return the rate code that identifies the rate.
  */
  public String getRate()
  {
    return rateCode;
  }

  /**
     Returns all the rate flags for the rate value

     @return string of rate flags.
  */
  public String getAllFlags()
  {
    return flags;
  }

  /**
     Returns a boolean flag indicating whether or not the rate code was defined
     in the table.

     @return boolean flag indicating if the rate code was defined.
  */
  public boolean getDefined()
  {
    return defined;
  }

  /**
     Returns the flag value for flat fee.

     @return flag indicating if the rate units should be put in the money field of the
     summary record.
  */
  public boolean getFlatFee()
  {
    return flatFee;
  }

  /**
     Returns the cpuFlag for the rate

     @return flag indicating if the rate value is to be used as cpu value.
  */
  public boolean getCpuValue()
  {
    return cpuValue;
  }

  /**
     Indicates whether the rate is to be converted by multiplying the conversion factor.

     @return flag indicating to multiply for conversion.
  */
  public boolean getConvertMult()
  {
    return convertMult;
  }

  /**
     Indicates whether the rate is to be converted by dividing by the conversion factor.

     @return flag indicating to divide for conversion.
  */
  public boolean getConvertDivide()
  {
    return convertDivide;
  }

  /**
     Indicates whether the rate is charged per thousand units.

     @return flag indicating a per thousand rate
  */
  public boolean getPerThousand()
  {
    return perThousand;
  }

  /**
     Returns the conversionFactor for the rate.  This is required based on the data that
     was collected.

     @return BigDecimal conversion factor for the rate
  */
  public BigDecimal getConversionFactor()
  {
    return conversionFactor;
  }

  /**
     Returns the factor value for the rate table

     @return BigDecimal factor value for the rate
  */

  public BigDecimal getFactor()
  {
    return factor;
  }

  /**
     Sets the rate value

     @param int (rate value location)
     @param double value
  */
  public void setRateValue(int i, double value)
  {
    // This inserts, and new BigDecimal(double) keeps the exact binary value of the double, unlike
    // the Double.toString route used elsewhere.
    this.rateValue.add(i,new BigDecimal(value));
  }

  /**
     Sets the rate table name

     @param String value
  */
  public void setTable(String table)
  {
    this.table = table;
  }

  /**
     Sets the rate code

     @param String value
  */
  public void setRateCode(String code)
  {
    this.rateCode = code;
  }

  /**
     Adds a identifier name to the rate, unless it is already present.

     @param String ident
  */
  public void addIdentifier(String ident)
  {
    // Duplicate names are skipped ignoring case, so the first spelling added is kept.
    for (int i = 0; i < this.identifiers.size(); i++){
      if (((String)identifiers.get(i)).equalsIgnoreCase(ident))
        return;
    }
    identifiers.add(ident);
  }

  /**
     Returns count of identifiers vector

     @return int number of identifiers set.
  */
  public int numOfIdentifiers()
  {
    return identifiers.size();
  }

  /**
     Returns the identifier value at the position

     @return String value of the identifier at the position
  */
  public String getIdentifier(int j)
  {
    return (String)identifiers.get(j);
  }

  /**
     Sets the flag for a flat fee

     @param boolean flag
  */
  public void setFlatFee(boolean flag)
  {
    this.flatFee = flag;
  }

  /**
     Sets the flag for perThousand rate

     @param boolean flag
  */
  public void setPerThousand(boolean flag)
  {
    this.perThousand = flag;
  }

  /**
     Sets whether the rate is to be used to calculate cpu value.

     @param boolean flag
  */
  public void setCpuValue(boolean flag)
  {
    this.cpuValue = flag;
  }

  /**
     Sets the conversionFactor for the rate.  This is required based on the data that
     was collected.

     @param String value
  */
  public void setConversionFactor(String value)
  {
    // Codes 1, 2, 3 and 5 divide by 60, 3600, 1000 and 60000. Code 4 multiplies by 60, and #
    // multiplies by factor. Any other value leaves the factor and both flags unchanged.
    if (value.trim() != null) {
      if (value.equalsIgnoreCase("1")) {
        conversionFactor = new BigDecimal("60");
        this.convertDivide = true;
      }
      else if (value.equalsIgnoreCase("2")) {
        conversionFactor = new BigDecimal("3600");
        this.convertDivide = true;
      }
      else if (value.equalsIgnoreCase("3")) {
        conversionFactor = new BigDecimal("1000");
        this.convertDivide = true;
      }
      else if (value.equalsIgnoreCase("4")) {
        conversionFactor = new BigDecimal("60");
        this.convertMult = true;
      }
      else if (value.equalsIgnoreCase("5")){
        conversionFactor = new BigDecimal("60000");
        this.convertDivide = true;
      }
      else if (value.equalsIgnoreCase("#")) {
        this.convertMult = true;
        // This copies the current factor, so factor must be set before this call.
        conversionFactor = factor;
      }
    }
  }

  /**
     Clear the units for a define rate
  */

  public void clearUnits()
  {
    // Only defined rates are cleared. An undefined rate keeps its units, but writeSummaryRecs
    // never writes it.
    if (getDefined()) {
      units = new Vector();
      for (int j = 0; j < 10; j++) {
        units.add(j,new BigDecimal("0"));
      }
    }
  }

  /**
     Resets the data collected for a rate table for new rate table to be used

  */
  public void resetFlags(){
    // Units and rate values are cleared, but the shift vectors, flags string, factor and
    // identifiers are not. They keep their old values unless lookUpRate finds the rate.
    this.perThousand = false;
    this.flatFee = false;
    this.cpuValue = false;
    this.convertMult = false;
    this.convertDivide = false;
    this.conversionFactor = new BigDecimal("0");
    this.defined = false;
    units = new Vector();
    rateValue = new Vector();
    for (int j = 0; j < 10; j++) {
      units.add(j,new BigDecimal("0"));
      rateValue.add(j,new BigDecimal("0"));
    }
  }

  /**
     Looks up the rate data for the rate table and rate code

  */
  public void lookUpRate(CimsDB db) throws SQLException
  {
    RateTable rtable = new RateTable();
    rtable.setRateTable(table);
    rtable.setRateCode(rateCode);
    // If the code is not found, nothing is set, and defined stays false after construction or
    // resetFlags.
    if (rtable.findRateCode(db)) {
      defined = true;
      this.replaceRateValue(0, new BigDecimal("0"));
      // In Rates.writeSummaryRecs, shifts 2 to 9 fall back to this slot 1 rate when they are not
      // defined.
      this.replaceRateValue(1, new BigDecimal(new Double(rtable.getRateValue()).toString()));
      this.flags = rtable.getAllFlags();
      this.cpuValue = rtable.getCPUFlag();
      // Factor must be set before setConversionFactor, which copies it for the # code.
      this.factor = new BigDecimal(new Double(rtable.getFactor()).toString());
      this.setConversionFactor(rtable.getRateFlag3());
      if (rtable.getRateFlag2().equalsIgnoreCase("M"))
        this.perThousand = true;
      else
        this.perThousand = false;
      if (rtable.getRateFlag11().equalsIgnoreCase("Y")){
        this.cpuValue = true;
      }
      else
        this.cpuValue = false;
      if (rtable.getRateFlag7().equalsIgnoreCase("$"))
        this.flatFee = true;
      else
        this.flatFee = false;

      // Each lookup inserts ten flags at slots 0 to 9. Flags from an earlier lookup move past slot
      // 9 and are no longer read.
      this.setShiftDefined(0, true);
      this.setShiftDefined(1, true);
      this.shiftUsed.add(0, new Boolean(false));
      this.shiftUsed.add(1, new Boolean(false));
      for (int i = 2; i < 10; i++) {
        RateShiftTable shift = new RateShiftTable(table,rateCode);
        shift.setShiftCode(new Integer(i).toString());
        this.shiftUsed.add(i, new Boolean(false));
        // An undefined shift keeps a zero rate value.
        if (shift.findRateCode(db)) {
          this.setShiftDefined(i,true);
          this.replaceRateValue(i,new BigDecimal(new Double(shift.getRateValue()).toString()));
        }
        else
          this.setShiftDefined(i, false);
      }
    }
  }
}
