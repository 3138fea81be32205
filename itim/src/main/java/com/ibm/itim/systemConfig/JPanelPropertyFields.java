package com.ibm.itim.systemConfig;

import com.ibm.itim.util.EncryptionManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Base of the panes of the system configuration program: one labelled field per property, the
 * label being the property name's entry in ConfigLabels. Fields belong to numbered sections so
 * that a pane may fill, read or disable a part of itself; section 0 in a call means all.
 */
class JPanelPropertyFields extends JPanel {

	private static final String DATA_REQUIRED = "JPanelSystemConfig.DATA_REQUIRED";
	protected static final String ENROLE = "enRole.properties";
	private static final String ENCRYPTION_KEY = "enrole.encryption.password";

	private final JFrame frame;
	private final JPanel jPanelFields = new JPanel(new GridBagLayout());
	private final List<Field> fields = new ArrayList<Field>();
	/** The section of the fields added next. */
	protected int section = 1;

	private static class Field {
		int section;
		String file;
		String key;
		boolean required;
		/** The enRole.properties flag saying whether the value is stored encrypted, or null. */
		String encryptedFlag;
		JComponent component;

		String getText() {
			if (component instanceof JCheckBox) {
				return String.valueOf(((JCheckBox) component).isSelected());
			}
			return ((JTextComponent) component).getText().trim();
		}

		void setText(String text) {
			if (component instanceof JCheckBox) {
				((JCheckBox) component).setSelected(Boolean.valueOf(text).booleanValue());
			} else {
				((JTextComponent) component).setText(text);
			}
		}
	}

	JPanelPropertyFields(JFrame frame) {
		this.frame = frame;
		setLayout(new BorderLayout());
		add(jPanelFields, BorderLayout.NORTH);
	}

	protected void addText(String file, String key, boolean required) {
		add(file, key, required, null, new JTextField(30));
	}

	protected void addPassword(String file, String key, boolean required, String encryptedFlag) {
		add(file, key, required, encryptedFlag, new JPasswordField(30));
	}

	protected void addFlag(String file, String key) {
		JCheckBox checkBox = new JCheckBox();
		checkBox.addItemListener(e -> enableSave());
		add(file, key, false, null, checkBox);
	}

	private void add(String file, String key, boolean required, String encryptedFlag, JComponent component) {
		Field field = new Field();
		field.section = section;
		field.file = file;
		field.key = key;
		field.required = required;
		field.encryptedFlag = encryptedFlag;
		field.component = component;
		fields.add(field);
		component.setName(key);
		if (component instanceof JTextComponent) {
			((JTextComponent) component).getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) { enableSave(); }
				public void removeUpdate(DocumentEvent e) { enableSave(); }
				public void changedUpdate(DocumentEvent e) { enableSave(); }
			});
		}
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = fields.size();
		c.insets = new Insets(3, 5, 3, 5);
		c.anchor = GridBagConstraints.EAST;
		jPanelFields.add(new JLabel(Config.getLabel(key) + ":"), c);
		c.anchor = GridBagConstraints.WEST;
		jPanelFields.add(component, c);
	}

	/** An edit turns Apply on; while the program fills the panes they are not in it yet. */
	private void enableSave() {
		JPanelSystemConfig config =
			(JPanelSystemConfig) SwingUtilities.getAncestorOfClass(JPanelSystemConfig.class, this);
		if (config != null) {
			config.enableSaveButton(true);
		}
	}

	public void setUiDefaultData(SystemConfigProperty props) {
		setUiDefaultData(props, 0);
	}

	/** Shows the stored values, flagged passwords decrypted. */
	public void setUiDefaultData(SystemConfigProperty props, int section) {
		for (Field field : fields) {
			if (section == 0 || field.section == section) {
				String value = props.getProperty(field.file, field.key);
				if (value != null && isEncrypted(props, field)) {
					value = EncryptionManager.getInstance().decrypt(value, props.getProperty(ENROLE, ENCRYPTION_KEY));
				}
				field.setText(value);
			}
		}
	}

	public void getUiData(SystemConfigProperty props) {
		getUiData(props, 0);
	}

	/** Stores the values of the enabled fields, flagged passwords encrypted. */
	public void getUiData(SystemConfigProperty props, int section) {
		for (Field field : fields) {
			if ((section == 0 || field.section == section) && field.component.isEnabled()) {
				String value = field.getText();
				if (isEncrypted(props, field)) {
					value = EncryptionManager.getInstance().encrypt(value, props.getProperty(ENROLE, ENCRYPTION_KEY));
				}
				props.setProperty(field.file, field.key, value);
			}
		}
	}

	/**
	 * A required enabled field left empty selects this pane's tab, says so and fails.
	 * @param index this pane's tab
	 */
	public boolean validateEntries(SystemConfigProperty props, JTabbedPane tabs, int index) {
		for (Field field : fields) {
			if (field.required && field.component.isEnabled() && field.getText().length() == 0) {
				tabs.setSelectedIndex(index);
				field.component.requestFocusInWindow();
				JOptionPane.showMessageDialog(frame,
					Config.getErrorMessage(DATA_REQUIRED, new String[] { Config.getLabel(field.key) }),
					Config.getLabel("MESSAGE_TITLE"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}

	public void disableUi() {
		disableUi(0);
	}

	public void disableUi(int section) {
		for (Field field : fields) {
			if (section == 0 || field.section == section) {
				field.component.setEnabled(false);
			}
		}
	}

	private static boolean isEncrypted(SystemConfigProperty props, Field field) {
		return field.encryptedFlag != null
			&& Boolean.valueOf(props.getProperty(ENROLE, field.encryptedFlag)).booleanValue();
	}
}
