/*
 * Holds up to nine shift bands for one day as parallel arrays of end times and shift codes, filled
 * either with a three-band default or from a SHIFT card whose code/time pairs follow the keyword
 * and day tokens. getShift returns the code of the first band whose end time is after a start
 * time.
 */
package cims.acct;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

/*
* Contains the shift times and shift codes for a day.
*/

public class ShiftEntry {

/**
 * Parallel arrays: slot i pairs an end time with its code, and a zero end time marks the end of
 * the filled bands, which getShift relies on.
 */
private int[] endTimes = new int[9];
private int[] shiftCodes = new int[9];
 
	public int getEndTime(int index) {
		return endTimes[index];
	}

	public int getShiftCode(int index) {
		return shiftCodes[index];
	}

	public void buildDefault() {
		endTimes[0] = 800;
		endTimes[1] = 1630;
		endTimes[2] = 2400;
		shiftCodes[0] = 3;
		shiftCodes[1] = 1;
		shiftCodes[2] = 2;
	}

	public void add(String shift) throws AcctException {
		String tokenDelimiter = "\t\n\r\f \0";
		FieldTokenizer Tokens = null;
		String nextToken = null;
		int entry = 0;
		int previousTime = 0;

		try {
			Tokens = new FieldTokenizer(tokenDelimiter,shift," "); 
			Tokens.getNextString(); //ignore SHIFT token
			Tokens.getNextString(); //ignore day token
			
			while (Tokens.MoreTokens()) {
				int shiftc = Tokens.getNextInteger();
				int time = Tokens.getNextInteger(); 
				// Checked before storing, so a tenth pair is rejected instead of indexing past the
				// arrays.
				if (entry == endTimes.length) { // at most nine pairs
					throw new AcctException("Invalid Shift Control Card");
				}
				shiftCodes[entry] = shiftc;
				endTimes[entry] = time;
				// Equal consecutive times pass; only a decrease is rejected.
				if (previousTime > time) { // times must not be out of order
					throw new AcctException("Invalid Shift Control Card");
				}
				previousTime = time;
				entry++;
			}
		} catch (FieldTokenizerException ft) {
			throw new AcctException("Invalid SHIFT Control Card"+ft);
		}
	}

	/**
	 * With the default bands, start 1700 fails 800 and 1630 and returns code 2 at 2400; 2400 or
	 * later returns 0.
	 */
	public int getShift(int startTime) {
		for (int loop = 0; loop < endTimes.length && endTimes[loop] > 0 ; loop++) {
			if (startTime < endTimes[loop]) {
				return shiftCodes[loop];
			}

		}
		return 0;
	}
}
