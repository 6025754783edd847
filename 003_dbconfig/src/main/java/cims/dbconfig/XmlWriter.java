/*
 * Returns indented XML fragments as strings: the start of an opening tag, attribute lines, and a
 * fixed Connection closing tag.
 */
package cims.dbconfig;

public class XmlWriter {
    
    public String writeEntity(String name) {
        return "   <" + name;
    }
    
    public String endEntity() {
        return "   </Connection>";
    }
    
    public String writeAttribute(String name, String value, boolean last) {
        String att = "       " + name + "=\"" + value + "\"";
        // Only the final attribute should pass last as true, because it appends the ">" that
        // closes the opening tag.
        if (last) {
            return att + ">";
        } else {
            return att;
        }
    }
}
