package com.ibm.itim.dataservices.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Who may do what on which entries: a name, a search scope, a target, the system roles and
 * principals it is granted to, and its permissions. AccessRightFactory builds one from XML.
 */
public class AccessRight {
	private String name;
	private int scope;
	private String target;
	private Collection roles = new LinkedHashSet();
	private Collection principals = new LinkedHashSet();
	private Collection permissions = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScope() {
		return scope;
	}

	/**
	 * @param scope the scope's number as text
	 * @throws NumberFormatException when the text is not a number
	 */
	public void setScope(String scope) {
		this.scope = Integer.parseInt(scope);
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/** System role names, changed in place. */
	public Collection getRoles() {
		return roles;
	}

	/** Principal names (self, supervisor, administrator or a relationship), changed in place. */
	public Collection getPrincipals() {
		return principals;
	}

	/** Permissions, changed in place. */
	public Collection getPermissions() {
		return permissions;
	}
}
