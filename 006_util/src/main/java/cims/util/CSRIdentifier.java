package cims.util;

/**
 * One identifier of a CSR record: a name and its value, without quotes.
 */
public class CSRIdentifier
{
    private String name;
    private String value;

    public CSRIdentifier(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
}
