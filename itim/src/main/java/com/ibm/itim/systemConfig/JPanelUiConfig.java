/*
 * Builds a pane with text fields for two keys of ui.properties, added in the order shown.
 */
package com.ibm.itim.systemConfig;

import javax.swing.JFrame;

/** User interface pane: ui.properties. */
public class JPanelUiConfig extends JPanelPropertyFields {

	public JPanelUiConfig(JFrame frame) {
		super(frame);
		addText("ui.properties", "enrole.ui.pageSize", true);
		addText("ui.properties", "enrole.ui.maxSearchResults", true);
	}
}
