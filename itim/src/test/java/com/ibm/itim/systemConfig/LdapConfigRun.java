package com.ibm.itim.systemConfig;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * Runs the directory configuration program in this JVM as a user would: prints and answers
 * (first button) every dialog, then takes the steps given after the program's three arguments:
 * "field=text" types into the panel's field, "continue" presses its Continue (or OK) button.
 * Everything runs on the event thread, as a user's clicks do, so a dialog is never answered
 * while it is still opening. Exits with 3 when the program has not exited by itself.
 */
public class LdapConfigRun {

	public static void main(String[] args) throws Exception {
		new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					if (pane.getValue() == JOptionPane.UNINITIALIZED_VALUE)
						System.out.println("DIALOG: " + pane.getMessage());
					pane.setValue(0);
				}
		}).start();
		SwingUtilities.invokeAndWait(() -> LdapConfig.main(args));
		JPanelLdapConfig shown = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing())
				shown = (JPanelLdapConfig) ((javax.swing.JFrame) f).getContentPane().getComponent(0);
		final JPanelLdapConfig panel = shown;
		for (int i = 3; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq < 0) {
				SwingUtilities.invokeAndWait(() -> panel.jButtonContinue_actionPerformed(null));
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
