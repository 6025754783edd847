package cims.util;

import java.util.Calendar;

/**<p>This class is intended as a very basic stop watch timer utility so that we can track how long different
 * elements of a script task take to process.
 * <p>Usage example:
    <pre>
	Stopwatch sw = new Stopwatch();
	sw.start();
	...
	long x = sw.getElapsedTime();
	</pre>
 */
public class Stopwatch
{
	/**
	 * -1 marks a stopwatch that has not been started since creation or reset.
	 */
	private long    startTime	= -1;
	private long    stopTime	= -1;
	private boolean running		= false;

	/** Start the timer.
     * @return this stopwatch
     */
	public Stopwatch start()
	{
        Calendar cl = Calendar.getInstance();
		// Calling start again restarts timing from now and discards the earlier start.
		startTime	= cl.getTimeInMillis();
		running		= true;
		return this;
	}

	/** Stop the timer
     * @return this stopwatch
     */
	public Stopwatch stop()
	{
        Calendar cl = Calendar.getInstance();
		stopTime	= cl.getTimeInMillis();
		running		= false;
		return this;
	}

    /** Get the elapsed time between the start time and last current time
     *  if the timer is running, otherwise return the difference of the
     *  stop time and start time.
     * @return a long between the start and stop time, milliseconds
     */
	public long getElapsedTime()
	{
        Calendar cl = Calendar.getInstance();
		// A stopwatch that was never started reports 0.
		if ( startTime == -1 ) return 0;
		// While running, the result is measured against the current time, so it grows on each
		// call.
		if ( running ) return ( cl.getTimeInMillis() - startTime );
		return ( stopTime - startTime );
	}

    /** Reset the start and stop time and running flag
     * @return the object being modified
     */
	public Stopwatch reset()
	{
		startTime	= -1;
		stopTime	= -1;
		running		= false;
		return this;
	}

    /** Just converting the elapsed time to a readable format
     * @param timeInMiliSeconds long
     * @return a converted timeInMiliSeconds to seperate values (Hours, mintutes, seconds & MilliSeconds)
     * with the ":" as a deliminator as a String
     */
    public String convertMiltoMin(long timeInMiliSeconds)
    {
        // Fields are not zero-padded: 3723004 ms gives 1 hour, 2 minutes, 3 seconds and 4 ms,
        // printed as "1:2:3.4".
        long hours      = timeInMiliSeconds / (60 * 60 * 1000);
        timeInMiliSeconds         = timeInMiliSeconds - (hours * 60 * 60 * 1000);
        long minutes    = timeInMiliSeconds / (60 * 1000);
        timeInMiliSeconds         = timeInMiliSeconds - (minutes * 60 * 1000);
        long seconds    = timeInMiliSeconds / 1000;
        long mili       = timeInMiliSeconds - (seconds * 1000);
        return hours + ":" + minutes + ":" + seconds + "." + mili;
    }

}
