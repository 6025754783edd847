package cims.util;

/**
 * Trims strings on one side.
 */
public class StringTrim
{
    /**
     * Removes trailing blanks and control characters; null stays null.
     */
    public static String right(String s)
    {
        if (s == null)
            return null;
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) <= ' ')
            end--;
        return s.substring(0, end);
    }
}
