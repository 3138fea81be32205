/*
 * Exercises the system configuration panel through its Swing controls. Before each test the home
 * named by the itim.home property is copied into a temporary folder, and the property is pointed
 * at the copy. The test shows the panel in a frame and finds its tabs, named text fields and
 * buttons by walking the component tree. It edits and clicks on the event thread and reads the
 * stored values back through PropertiesManager. A second step empties a required field, then waits
 * for the message dialog that OK should raise. copyHome is also used by SystemConfigSilentTest.
 */
package com.ibm.itim.systemConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.common.properties.PropertiesManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JPanelSystemConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final String shippedHome = System.getProperty("itim.home");

	/** Copies the shipped home into a temporary folder, which the test then works on. */
	static File copyHome(File target) throws Exception {
		// Files.walk yields the root first and each directory before its contents, so every folder
		// exists before files are copied into it. The root relativizes to the empty path and so
		// resolves to target itself.
		Path from = new File(System.getProperty("itim.home")).toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			// Casting the method reference to Iterable allows a for-each over the stream while
			// try-with-resources still closes it.
			for (Path p : (Iterable<Path>) paths::iterator) {
				// REPLACE_EXISTING lets the first step copy the root directory onto the target
				// folder that already exists and is still empty.
				Files.copy(p, target.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return target;
	}

	@Before
	public void useCopiedHome() throws Exception {
		// The TemporaryFolder rule deletes this folder after the test.
		System.setProperty("itim.home", copyHome(tmp.newFolder("home")).getPath());
	}

	@After
	public void restoreHome() {
		System.setProperty("itim.home", shippedHome);
	}

	@Test
	public void applyWritesAnEditedFieldAndAnEmptiedRequiredFieldKeepsTheWindowOpen() throws Exception {
		JFrame frame = new JFrame();
		JPanelSystemConfig panel = new JPanelSystemConfig(frame, false);
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
		JTabbedPane tabs = (JTabbedPane) find(panel, c -> c instanceof JTabbedPane);
		assertEquals(7, tabs.getTabCount());
		// Fields are found by component name, which the test matches to the key that is read back
		// from enRoleDatabase.
		JTextField user = (JTextField) find(panel, c -> "database.db.user".equals(c.getName()));
		JTextField url = (JTextField) find(panel, c -> "database.db.url".equals(c.getName()));
		assertEquals("itim", user.getText());
		JButton apply = button(panel, "SystemConfigAppApply");
		SwingUtilities.invokeAndWait(() -> user.setText("dbadmin"));
		assertTrue(apply.isEnabled());
		// invokeAndWait returns only after the click handler has run, so the property is read
		// after Apply has done its work.
		SwingUtilities.invokeAndWait(apply::doClick);
		assertEquals("dbadmin", PropertiesManager.gInstance().getProperty("enRoleDatabase", "database.db.user"));

		SwingUtilities.invokeAndWait(() -> url.setText(""));
		// invokeLater is used here because a modal message dialog would keep the click from
		// returning until it closed, and waitForMessage must run meanwhile on this thread.
		SwingUtilities.invokeLater(button(panel, "SystemConfigAppOK")::doClick);
		JOptionPane message = waitForMessage();
		assertEquals("Database URL is required.", message.getMessage());
		assertEquals(2, tabs.getSelectedIndex());
		SwingUtilities.getWindowAncestor(message).dispose();
		// An empty task queued behind the dialog's disposal makes sure the rest of the OK handler
		// has finished before the checks.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(frame.isDisplayable());
		// The emptied URL is not written, so the stored value is still the shipped one while the
		// panel still counts as modified.
		assertTrue(SystemConfig.isAnyPropertyModified());
		assertEquals("jdbc:postgresql://localhost:5432/itim",
			PropertiesManager.gInstance().getProperty("enRoleDatabase", "database.db.url"));
		frame.dispose();
	}

	/**
	 * The match is on the action command against the localized label of the key, so it depends on
	 * the label resources.
	 */
	private static JButton button(Container panel, String label) {
		return (JButton) find(panel, c -> c instanceof JButton
			&& Config.getLabel(label).equals(((JButton) c).getActionCommand()));
	}

	/**
	 * Searches depth first in component order and returns the first match, or null. A matching
	 * container is returned without searching inside it. Callers cast without checking, so a
	 * missing component shows up as a NullPointerException where it is first used.
	 */
	private static Component find(Container container, Predicate<Component> test) {
		for (Component c : container.getComponents()) {
			Component found = test.test(c) ? c : c instanceof Container ? find((Container) c, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static JOptionPane waitForMessage() throws InterruptedException {
		// Polls 100 times at 100 ms intervals, about ten seconds in all, and returns the option
		// pane of the first showing dialog.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JOptionPane) find(w, c -> c instanceof JOptionPane);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown");
	}
}
