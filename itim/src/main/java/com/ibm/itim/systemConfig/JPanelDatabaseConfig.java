/*
 * Builds the database pane from four fields of enRoleDatabase.properties. Only the password is
 * optional, and it is encrypted when enrole.password.database.encrypted is true.
 */
package com.ibm.itim.systemConfig;

import javax.swing.JFrame;

/** Database pane: the JDBC connection of enRoleDatabase.properties. */
public class JPanelDatabaseConfig extends JPanelPropertyFields {

	private static final String DATABASE = "enRoleDatabase.properties";

	public JPanelDatabaseConfig(JFrame frame) {
		super(frame);
		addText(DATABASE, "database.db.url", true);
		addText(DATABASE, "database.db.driver", true);
		addText(DATABASE, "database.db.user", true);
		addPassword(DATABASE, "database.db.password", false, "enrole.password.database.encrypted");
	}
}
