package cims.util;

/**
 * One resource of a CSR record: a rate code and its value.
 */
public class CSRResource
{
    private String name;
    private double value;

    public CSRResource(String name, double value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public double getValue() { return value; }
    public void setValue(double value) { this.value = value; }
}
