package com.ibm.itim.systemConfig;

import javax.swing.JFrame;

/**
 * Starts the directory configuration program: a window holding the directory configuration
 * panel. Arguments: the application server home, the enRole home, the status file.
 */
public class LdapConfig {

	public static void main(String[] args) {
		JFrame frame = new JFrame(Config.getLabel("LdapConfigTitle"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new JPanelLdapConfig(frame, args[0], args[1], args[2]));
		frame.pack();
		frame.setVisible(true);
	}
}
