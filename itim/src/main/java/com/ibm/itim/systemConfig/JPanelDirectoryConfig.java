/*
 * Builds the directory pane with the root DN in section 1, then the URL, principal and credentials
 * in section 2. The connection fields can therefore be filled, read or disabled apart from the
 * root DN.
 */
package com.ibm.itim.systemConfig;

import javax.swing.JFrame;

/** Directory pane: section 1 the root DN in enRole.properties, section 2 the connection. */
public class JPanelDirectoryConfig extends JPanelPropertyFields {

	private static final String LDAP = "enRoleLDAPConnection.properties";

	public JPanelDirectoryConfig(JFrame frame) {
		super(frame);
		addText(ENROLE, "enrole.ldapserver.root", true);
		section = 2;
		addText(LDAP, "java.naming.provider.url", true);
		addText(LDAP, "java.naming.security.principal", true);
		addPassword(LDAP, "java.naming.security.credentials", false, "enrole.password.ldap.encrypted");
	}
}
