/*
 * Stand-in for the DSML v2 library's modification: an attribute's name and values with the
 * operation that applies them.
 */
package com.ibm.dsml2.parser;

import com.ibm.dsml2.parser.types.DsmlModificationOperationType;

public class DsmlModification extends DsmlAttr {

	private DsmlModificationOperationType operation;

	public DsmlModificationOperationType getOperation() {
		return operation;
	}

	public void setOperation(DsmlModificationOperationType operation) {
		this.operation = operation;
	}
}
