/*
 * Builds one fixed-width SUMMARY text line from account, rate, date, amount and period fields.
 * Setters pad or zero-fill each field to its width, and buildSummaryRecord joins all fields in a
 * fixed order. Numeric fields are written into zero strings with their sign kept in a separate
 * one-character field. clear resets the amount fields between lines while keeping account and
 * dates, and clearAll also drops rate table, rate code and flags.
 */
package cims.bill;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class SummaryRecord
{
	/**
	 * Defaults give zero amounts with blank signs; the null fields must be set before building, or
	 * StringBuffer writes the text null in their place.
	 */
	private String header     = "SUMMARY ";
	private String lengths    = "000000000000";
	private String accountCode = null;
	private String rateTable  = null;
	private String rateCode   = null;
	private String shiftCode  = "1";
	private String fromDate   = null;
	private String toDate     = null;	
	private String flags      = null;
	private String rateValue  = "00000000000000000";
	private String rateValueSign;
	private String units      = "00000000000000000";
	private String unitsSign;
	private String money      = "00000000000000000";
	private String moneySign;
	private String breakId;
	private String factor;
	private String releaseId;
	/**
	 * Creation time as yyyyMMddHHmmss, fixed once in the constructor and kept by both clear
	 * methods.
	 */
	private String dateTime;
	private String period;
	private String year;
	private String usageSDate;
	private String usageEDate;
	
	public SummaryRecord()
	{
		rateValueSign = " ";
		moneySign     = " ";
		unitsSign     = " ";
		breakId       = "1";
		factor        = "000000000000";
		releaseId     = "200306";
        String runDate = new Timestamp(System.currentTimeMillis())
        .toString().substring(0,19);
        dateTime       = new StringBuffer()
                          .append(runDate.substring(0,4))
                          .append(runDate.substring(5,7))
                          .append(runDate.substring(8,10))
                          .append(runDate.substring(11,13))
                          .append(runDate.substring(14,16))
                          .append(runDate.substring(17,19)).toString();
        period         = "00";
        year           = null;
        usageSDate     = null;
        usageEDate     = null;
		
	}

    /**
     * Left-justifies the account in 128 characters by taking blanks from a run of four blank
     * strings; a 10-character account gets 118 blanks, and one longer than 128 makes substring
     * throw.
     */
    public void setAccountCode(String account)
    {
        String blanks  = "                                ";
        String accCode = new StringBuffer()
                     .append(blanks)
                     .append(blanks)
                     .append(blanks)
                     .append(blanks).toString();		
    	this.accountCode= new StringBuffer()
    	                  .append(account)
    	                  .append(accCode.substring(0,128-account.length())).toString();
    											  	
    }
    
    /**
     * The width is one more than the blank count, so a 3-character table gets 6 blanks and fills 9
     * characters.
     */
    public void setRateTable(String table)
    {
    	String blanks = "        ";
    	this.rateTable  = new StringBuffer()
    	                  .append(table)
    	                  .append(blanks.substring(0,8-table.length()+1)).toString();
    }
    
    /**
     * Pads the rate code to 8 characters; a 5-character code gets 3 blanks.
     */
    public void setRateCode(String code)
    {
        String blanks = "        ";
    	this.rateCode = new StringBuffer()
    	                .append(code)
    	                .append(blanks.substring(0,8-code.length())).toString();
    }
    
    /**
     * Written as plain decimal with no padding, so only one-digit shifts keep the one-character
     * default width.
     */
    public void setShift(int shift)
    {
    	this.shiftCode = new Integer(shift).toString();
    }
    
    public void setToDate(String date)
    {
    	this.toDate = date;
    }
    
    public void setFromDate(String date)
    {
    	this.fromDate = date;
    }
    
    public void setUsageStartDate(String date)
    {
    	this.usageSDate = date;
    }
    
    public void setUsageEndDate(String date)
    {
        this.usageEDate = date;    	
    }
    
    /**
     * Zero-pads single digits so the period is two characters: 3 becomes 03.
     */
    public void setPeriod(int period)
    {
    	this.period  = new Integer(period).toString();
    	if(this.period.length() == 1)
    		this.period = new StringBuffer().append("0").append(this.period).toString();
    }
    
    public void setYear(int year)
    {
    	this.year = new Integer(year).toString();
    }
    
    public void setUnitsSign(String sign)
    {
    	this.unitsSign = sign;
    }
    
    public void setMoneySign(String sign)
    {
    	this.moneySign = sign;
    }
    
    public void setRateValueSign(String sign)
    {
        this.rateValueSign = sign;    	
    }
    
    public void setFlags(String flags)
    {
    	this.flags = flags;
    }

    /**
     * Needed between lines: the amount setters replace only the digits they need and set a sign
     * only when the value is negative, so without a reset an earlier longer value or minus sign
     * would carry over.
     */
    public void clear()
    {
    	rateValue  = "00000000000000000";
    	units      = "00000000000000000";
    	money      = "00000000000000000";
    	breakId       = "1";
    	factor        = "000000000000";
    	rateValueSign = " ";
    	moneySign     = " ";
    	unitsSign     = " ";
    	releaseId     = "200306";
 
    }
    
    public void clearAll()
    {
    	rateTable  = null;
    	rateCode   = null;
    	flags      = null;
    	rateValue  = "00000000000000000";
    	rateValueSign = " ";
    	moneySign     = " ";
    	unitsSign     = " ";
    	units      = "00000000000000000";
    	money      = "00000000000000000";
    	breakId       = "1";
    	factor        = "000000000000";
    	releaseId     = "200306";
    }
    
    /**
     * Scaled to 7 decimals and truncated by longValue: 1.25 becomes 12500000, right-aligned in the
     * 17 zeros.
     */
    public void setRateValue(BigDecimal rate)
    {
    	if(rate.doubleValue() < 0) this.rateValueSign = "-";
    	BigDecimal bd = rate.abs().movePointRight(7);
    	String bds = new Long(bd.longValue()).toString();
    	StringBuffer buff = new StringBuffer(this.rateValue);
    	this.rateValue = buff.replace(17-bds.length(),17, bds).toString(); 	
    }
    
    /**
     * Scaled to 7 decimals and truncated; the digits are written to end the field. No sign is
     * recorded.
     */
    public void setFactor(BigDecimal factor)
    {
        BigDecimal bd = factor.movePointRight(7);
    	String bds = new Long(bd.longValue()).toString();
    	StringBuffer buff = new StringBuffer(this.factor);
    	this.factor = buff.replace(13-bds.length(),12, bds).toString(); 	
    }
    
    public void setUnits(BigDecimal unit)
    {
    	// The sign is kept apart from the digits. Values are rounded half up to 5 decimals, so 2.5
    	// becomes 250000, right-aligned in 17 digits.
    	if(unit.doubleValue() < 0) this.unitsSign = "-";
        unit = unit.setScale(5,BigDecimal.ROUND_HALF_UP);
    	BigDecimal bd = unit.abs().movePointRight(5);
    	String bds = new Long(bd.longValue()).toString();
    	StringBuffer buff = new StringBuffer(units);
    	units = buff.replace(17-bds.length(),17, bds).toString(); 	
    }
    
    /**
     * Two decimals, truncated rather than rounded: 12.345 becomes 1234, written as
     * 0000000000001234 behind one leading zero.
     */
    public void setMoney(BigDecimal money)
    {
    	if(money.doubleValue() < 0)this.moneySign = "-";
    	BigDecimal bd = money.abs().movePointRight(2);
    	String bds = new Long(bd.longValue()).toString();
    	StringBuffer buff = new StringBuffer(this.money);
    	this.money = buff.replace(17-bds.length(),17, bds).toString(); 		
    }
    
	/**
	 * Joins all fields in the order the record layout expects, with no separators, so each field's
	 * width sets the positions of those after it.
	 */
	public String buildSummaryRecord()
	{
		
		return new StringBuffer().append(header).append(lengths)
		   			 .append(accountCode).append(rateTable)
		       		 .append(rateCode).append(shiftCode)
		   			 .append(fromDate).append(toDate)
		  		     .append(flags).append(rateValue)
		  		     .append(rateValueSign).append(units) 
		  		     .append(unitsSign).append(money)
		  		     .append(moneySign).append(breakId)
		  		     .append(factor).append(releaseId) 	
		  		     .append(dateTime).append(period)
			         .append(year).append(usageSDate).append(usageEDate).toString();
			
	}

}
