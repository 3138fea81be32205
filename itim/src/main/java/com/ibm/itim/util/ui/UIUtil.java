package com.ibm.itim.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Grid bag layout helpers.
 */
public class UIUtil {

	public static void setInsets(Insets insets, int top, int left, int bottom, int right) {
		insets.set(top, left, bottom, right);
	}

	/** Adds the component to the container in the given cell and span. */
	public static void add(Component component, Container container, GridBagLayout gbl,
			GridBagConstraints gbc, int x, int y, int width, int height) {
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbl.setConstraints(component, gbc);
		container.add(component);
	}
}
