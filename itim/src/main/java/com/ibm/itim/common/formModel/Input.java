package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

/**
 * An input field of a page's form, written as an empty &lt;input type name value/&gt; element.
 */
public class Input {

    private final Tag tag = new Tag("input");

    public Input(String type, String name, String value) {
        tag.addAttribute("type", type);
        tag.addAttribute("name", name);
        tag.addAttribute("value", value);
    }

    public String toString() {
        return tag.close();
    }
}
