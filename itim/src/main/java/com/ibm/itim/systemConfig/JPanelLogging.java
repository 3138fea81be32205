/*
 * Builds the logging pane from two required fields of enRoleLogging.properties, the log level and
 * the log file.
 */
package com.ibm.itim.systemConfig;

import javax.swing.JFrame;

/** Logging pane: enRoleLogging.properties. */
public class JPanelLogging extends JPanelPropertyFields {

	public JPanelLogging(JFrame frame) {
		super(frame);
		addText("enRoleLogging.properties", "enrole.logging.level", true);
		addText("enRoleLogging.properties", "enrole.logging.file", true);
	}
}
