package cims.bill;

/**
 * The accounting period, year, start and end date (yyyymmdd) found for one CSR end date
 * (yyyy-mm-dd), which AccountingDates caches it under.
 */
public class AccountingDateEntry
{
	private int		period;
	private int		year;
	private String	startDate;
	private String	endDate;
	private String	date;

	public int getPeriod() { return period; }
	public int getYear() { return year; }
	public String getStartDate() { return startDate; }
	public String getEndDate() { return endDate; }
	public String getDate() { return date; }

	public void setPeriod(int period) { this.period = period; }
	public void setYear(int year) { this.year = year; }
	public void setStartDate(String date) { startDate = date; }
	public void setEndDate(String date) { endDate = date; }
	public void setDate(String date) { this.date = date; }
}
