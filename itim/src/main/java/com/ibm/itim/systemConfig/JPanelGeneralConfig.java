/*
 * Builds the general pane from enRole.properties: the application server URL and two
 * principal/password pairs. Both passwords are encrypted under the same flag.
 */
package com.ibm.itim.systemConfig;

import javax.swing.JFrame;

/** General pane: the application server and its users, from enRole.properties and weblogic.properties. */
public class JPanelGeneralConfig extends JPanelPropertyFields {

	private static final String APPSERVER_FLAG = "enrole.password.appServer.encrypted";

	public JPanelGeneralConfig(JFrame frame, SystemConfigProperty props) {
		super(frame);
		addText(ENROLE, "enrole.appServer.url", true);
		addText(ENROLE, "enrole.appServer.systemUser.principal", true);
		addPassword(ENROLE, "enrole.appServer.systemUser.credentials", false, APPSERVER_FLAG);
		addText(ENROLE, "enrole.appServer.ejbuser.principal", true);
		addPassword(ENROLE, "enrole.appServer.ejbuser.credentials", false, APPSERVER_FLAG);
		// The listen port field is added only when SystemConfig reports WebLogic, so the number of
		// fields varies.
		if (SystemConfig.isExistWeblogic()) {
			addText("weblogic.properties", "weblogic.system.listenPort", true);
		}
	}
}
