package com.ibm.itim.util.xml;

/**
 * One XML element written as text: open() and close() around content written in between, or
 * toString() with the content given when it was made. Attribute values are escaped; the content
 * is written as given, so text that may hold markup comes wrapped in CDATA.
 */
public class Tag {

    private final String name;

    private final String value;

    private final StringBuffer attributes = new StringBuffer();

    private boolean opened;

    public Tag(String name) {
        this(name, "");
    }

    public Tag(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void addAttribute(String attribute, String attributeValue) {
        attributes.append(' ').append(attribute).append("=\"").append(escape(attributeValue))
                .append('"');
    }

    /** @return the start tag, &lt;name attributes&gt; */
    public String open() {
        opened = true;
        return "<" + name + attributes + ">";
    }

    /** @return the end tag once open() was called, else the whole element as an empty one */
    public String close() {
        return opened ? "</" + name + ">" : "<" + name + attributes + "/>";
    }

    /** @return the element with its attributes and content */
    public String toString() {
        return "<" + name + attributes + ">" + value + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
