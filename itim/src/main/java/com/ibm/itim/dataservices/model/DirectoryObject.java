package com.ibm.itim.dataservices.model;

import com.ibm.itim.common.AttributeValues;

import java.io.Serializable;

/**
 * Base of the data model's entities, the entries of the directory: the entry's DN and its
 * attributes.
 */
public abstract class DirectoryObject implements Serializable {

	private String distinguishedName;
	private final AttributeValues attributes = new AttributeValues();

	public String getDistinguishedName() {
		return distinguishedName;
	}

	public void setDistinguishedName(String distinguishedName) {
		this.distinguishedName = distinguishedName;
	}

	public AttributeValues getAttributes() {
		return attributes;
	}
}
