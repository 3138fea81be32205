package com.ibm.itim.dataservices.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * One action of an AccessRight with the attribute rights and class rights it grants.
 */
public class Permission {
	private String action;
	private Collection attributeRights = new ArrayList();
	private Collection classRights = new LinkedHashSet();

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/** AttributeRights, changed in place. */
	public Collection getAttributeRights() {
		return attributeRights;
	}

	/** Class names, changed in place. */
	public Collection getClassRights() {
		return classRights;
	}
}
