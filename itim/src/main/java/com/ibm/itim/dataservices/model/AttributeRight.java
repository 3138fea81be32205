package com.ibm.itim.dataservices.model;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * The operations allowed on some attributes, or on all of them.
 */
public class AttributeRight {
	private String operations;
	private Collection attributes = new LinkedHashSet();
	private boolean forAllAttributes;

	public String getOperations() {
		return operations;
	}

	public void setOperations(String operations) {
		this.operations = operations;
	}

	/** Attribute names, changed in place. */
	public Collection getAttributes() {
		return attributes;
	}

	public boolean isForAllAttributes() {
		return forAllAttributes;
	}

	public void setForAllAttributes(boolean forAllAttributes) {
		this.forAllAttributes = forAllAttributes;
	}
}
