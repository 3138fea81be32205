/* Stand-in for the DSML v2 library's modification operations; toString() is the DSML name. */
package com.ibm.dsml2.parser.types;

public enum DsmlModificationOperationType {
	ADD, DELETE, REPLACE;

	public String toString() {
		return name().toLowerCase();
	}
}
