/*
 * Builds indented XML text pieces: an opening tag start, name="value" attributes where the last
 * one also closes the tag, and a fixed Connection closing tag.
 */
package cims.gui;

public class XmlWriter
{
    public String writeEntity(String entity)
    {
        return "   <"+entity;
    }

    public String endEntity()
    {
        return "   </Connection>";
    }
    public String writeAttribute(String parmName, String parmValue,boolean last)
    {
        String text = "       "+parmName+"=\"" +parmValue+"\"";
        if(last)
             return text+">";

        return text;
    }
}
