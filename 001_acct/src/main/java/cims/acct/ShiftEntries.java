package cims.acct;

import java.util.Vector;

/*
* Contains the shift times and shift codes for each day of the week
*/

public class ShiftEntries {

private Vector shiftEntries = new Vector(7);

	/**
	 * Days run from 1 (Sunday) to 7 and are stored at index day-1. Vector.add inserts at that
	 * index, so the days must be added in order from 1 to 7.
	 */
	public void addDefault(int dayOfWeek) {
		ShiftEntry shiftEntry = new ShiftEntry();
		shiftEntry.buildDefault();
		shiftEntries.add(dayOfWeek-1,shiftEntry);
		
	}
	/**
	 * Removing the old entry before inserting the new one keeps every other day at its index.
	 */
	public void updateShift (int dayOfWeek, String shift) throws AcctException {
		// replace the shiftEntry for the dayOfWeek
		shiftEntries.remove(dayOfWeek-1);
		ShiftEntry shiftEntry = new ShiftEntry();
		shiftEntry.add(shift);
		shiftEntries.add(dayOfWeek-1,shiftEntry);
	}
	public ShiftEntry getEntry(int entry) {
		return (ShiftEntry) shiftEntries.get(entry-1);
	}

	public int calculate(int dayOfWeek, int startTime) {
		// get the shifts.
		ShiftEntry shiftEntry  = (ShiftEntry)shiftEntries.get(dayOfWeek - 1);	
		return shiftEntry.getShift(startTime);
	}
}
