/*
 * Stand-in for the DSML v2 library's attribute: a name and its values as text (binary values as
 * base64 text).
 */
package com.ibm.dsml2.parser;

public class DsmlAttr {

	private String name;
	private String[] values = new String[0];

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValueCount() {
		return values.length;
	}

	public String getValue(int index) {
		return values[index];
	}

	public void setValue(String[] values) {
		this.values = values;
	}
}
