package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.model.DirectoryObject;

/**
 * A policy entity. Its scope is an LDAP search scope.
 */
public abstract class Policy extends DirectoryObject {
	public static final int ONELEVEL_SCOPE = 1;
	public static final int SUBTREE_SCOPE = 2;
}
