package cims.util;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One message line at a time: setMessage(level, text), then writeMessage. Levels: 1 trace,
 * 2 information, 3 warning, 4 error, 5 completed successfully, 6 completed unsuccessfully,
 * 7 completed with warnings.
 */
public class CimsMessage
{
    private PrintStream out = System.out;
    private boolean showStamp = false;
    private int level = 2;
    private String text = "";

    public void setShowStamp(boolean flag)
    {
        showStamp = flag;
    }

    /**
     * Later messages go to this stream; it is flushed after every line and never closed here.
     */
    public void reDirectToMsgFile(OutputStream stream)
    {
        out = new PrintStream(stream, true);
    }

    public void setMessage(int level, String text)
    {
        this.level = level;
        this.text = text;
    }

    public void writeMessage()
    {
        String line;
        switch (level)
        {
        case 1: line = "Trace: " + text; break;
        case 3: line = "Warning: " + text; break;
        case 4: line = "Error: " + text; break;
        case 5: line = text + " Completed Successfully"; break;
        case 6: line = text + " Completed Unsuccessfully"; break;
        case 7: line = text + " Completed With Warnings"; break;
        default: line = text;
        }
        if (showStamp)
            line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line;
        out.println(line);
        out.flush();
    }
}
