package com.ibm.itim.systemConfig;

import com.ibm.itim.common.properties.PropertiesManager;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

/**
 * The system configuration program: a window holding JPanelSystemConfig, which edits the
 * property files of the data folder. -DINSTALL=true runs it as part of an install (see
 * SystemConfigProperty); -DIS_SILENT=true -DRESPONSE_FILE=file applies a response file without
 * a window.
 */
public class SystemConfig {

	private static boolean isPropertyModified = false;

	public static void main(String[] args) throws IOException {
		// a silent run needs no display, and the panel exits before it uses the frame
		JFrame frame = GraphicsEnvironment.isHeadless() ? null
			: new JFrame(Config.getLabel("SystemConfigTitle"));
		JPanelSystemConfig panel = new JPanelSystemConfig(frame, Boolean.getBoolean("INSTALL"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
	}

	public static boolean isExistWeblogic() {
		return isExist("weblogic.properties");
	}

	public static boolean isExistEnrole() {
		return isExist("enRole.properties");
	}

	public static boolean isExistEnroleDatabase() {
		return isExist("enRoleDatabase.properties");
	}

	public static boolean isExistEnroleLdap() {
		return isExist("enRoleLDAPConnection.properties");
	}

	public static boolean isExistEnroleLogging() {
		return isExist("enRoleLogging.properties");
	}

	public static boolean isExistEnroleMail() {
		return isExist("enRoleMail.properties");
	}

	public static boolean isExistUi() {
		return isExist("ui.properties");
	}

	public static boolean isAnyPropertyModified() {
		return isPropertyModified;
	}

	public static void setPropertyModified(boolean modified) {
		isPropertyModified = modified;
	}

	private static boolean isExist(String fileName) {
		return new File(PropertiesManager.gInstance().getDataDirectory(), fileName).isFile();
	}
}
