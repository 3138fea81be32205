package com.ibm.itim.systemConfig;

import javax.swing.JFrame;

/** Security pane: which stored passwords are encrypted, and the encryption key. */
public class JPanelSecurity extends JPanelPropertyFields {

	public JPanelSecurity(JFrame frame, SystemConfigProperty props) {
		super(frame);
		addFlag(ENROLE, "enrole.password.database.encrypted");
		addFlag(ENROLE, "enrole.password.ldap.encrypted");
		addFlag(ENROLE, "enrole.password.appServer.encrypted");
		addPassword(ENROLE, "enrole.encryption.password", true, null);
	}
}
