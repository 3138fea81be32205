package com.ibm.itim.systemConfig;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Runs the directory configuration program in this JVM as a user would: prints and answers
 * (first button) every dialog, then takes the steps given after the program's three arguments:
 * "field=text" types into the panel's field, "continue" presses its Continue (or OK) button.
 * Exits with 3 when the program has not exited by itself.
 */
public class LdapConfigRun {

	public static void main(String[] args) throws Exception {
		Set<JOptionPane> seen = Collections.newSetFromMap(new IdentityHashMap<>());
		Thread answer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						if (seen.add(pane))
							System.out.println("DIALOG: " + pane.getMessage());
						// set again on each pass: a value set while the dialog was still opening closes nothing
						pane.setValue(null);
						pane.setValue(0);
					}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answer.setDaemon(true);
		answer.start();
		LdapConfig.main(args);
		JPanelLdapConfig panel = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing())
				panel = (JPanelLdapConfig) ((javax.swing.JFrame) f).getContentPane().getComponent(0);
		for (int i = 3; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq < 0) {
				panel.jButtonContinue_actionPerformed(null);
				continue;
			}
			Field field = JPanelLdapConfig.class.getDeclaredField(args[i].substring(0, eq));
			field.setAccessible(true);
			((JTextComponent) field.get(panel)).setText(args[i].substring(eq + 1));
		}
		Thread.sleep(500);
		System.exit(3);
	}
}
