/*
 * Keeps a shift table for Sunday through Saturday, seeded with default bands for each day, lets
 * SHIFT cards replace one day's bands, and maps a yyyyMMdd date plus an integer time to a shift
 * code by that date's weekday. Days are numbered 1 (Sunday) to 7 (Saturday), as
 * Calendar.DAY_OF_WEEK returns them, and ShiftEntries stores day n at list position n-1. The
 * active flag is only stored and reported.
 */
package cims.acct;

import cims.util.CimsMessage;
import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

import java.util.Arrays;
import java.util.Calendar;

/*
 * Build a shift table used by account matching facility
 */

public class Shifts {

	private boolean active = false;
	private Calendar calendar = Calendar.getInstance();
	private ShiftEntries shiftEntries;

	/**
	 * Days are added in ascending order because each insert goes to position day-1, which must not
	 * exceed the list's current size.
	 */
	public Shifts() {
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		shiftEntries = new ShiftEntries();
		shiftEntries.addDefault(1);
		shiftEntries.addDefault(2);
		shiftEntries.addDefault(3);
		shiftEntries.addDefault(4);
		shiftEntries.addDefault(5);
		shiftEntries.addDefault(6);
		shiftEntries.addDefault(7);
	}

	public boolean active() {
		return active;
	}

	public void showTrace(CimsMessage Cmsg) {
		ShiftEntry entry;
		String[] dayOfWeek = { "Sunday", "Monday", "Tuesday", "Wednesday",
				"Thursday", "Friday", "Saturday" };

		String shift = null;

		for (int loop = 0; loop < 7; loop++) {
			entry = shiftEntries.getEntry(loop + 1);
			shift = dayOfWeek[loop] + " Shifts = ";
			// Prints all nine slots, unused zero pairs included.
			for (int i = 0; i < 9; i++) {
				shift = shift + " " + entry.getEndTime(i) + " "
						+ entry.getShiftCode(i);
			}
			Cmsg.setMessage(1, shift);
			Cmsg.writeMessage();
		}
	}

	public void setActive(boolean flag) {
		active = flag;
	}

	public void updateShift(String shift) throws AcctException,
			FieldTokenizerException {
		// Names are sorted so Arrays.binarySearch works; dayOfWeek gives each name's Calendar
		// number at the same position, so "MON" at slot 1 maps to 2.
		String[] days = { "FRI", "MON", "SAT", "SUN", "THU", "TUE", "WED" };
		int[] dayOfWeek = { 6, 2, 7, 1, 5, 3, 4 };
		String tokenDelimiter = "\t\n\r\f \0";
		FieldTokenizer Tokens = null;
		// Uppercasing makes day matching case-insensitive; the whole card goes on to
		// ShiftEntry.add, which skips the keyword and day tokens itself.
		shift = shift.toUpperCase();

		Tokens = new FieldTokenizer(tokenDelimiter, shift, " ");
		Tokens.getNextString(); // ignore SHIFT token
		String day = Tokens.getNextString();

		int slot = Arrays.binarySearch(days, day);
		if (slot < 0) {
			throw new AcctException("Invalid SHIFT Control Card: " + shift);
		}
		shiftEntries.updateShift(dayOfWeek[slot], shift);
	}

	/**
	 * startDate is read as yyyyMMdd and the month reduced by one because Calendar months start at
	 * 0; startTime "0930" parses to 930.
	 */
	public int caluclateShift(String startDate, String startTime) {
		Calendar cal1 = Calendar.getInstance();
		cal1.set(new Integer(startDate.substring(0, 4)).intValue(), 
				new Integer(startDate.substring(4, 6)).intValue() - 1, 
				new Integer(startDate.substring(6, 8)).intValue());
			int day = cal1.get(Calendar.DAY_OF_WEEK);

		return shiftEntries.calculate(day, new Integer(startTime).intValue());
	}
}
