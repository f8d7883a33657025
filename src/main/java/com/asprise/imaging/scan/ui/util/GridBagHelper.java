/*
 * Fills a GridBagConstraints with position, span, anchor, fill and insets, then adds the component
 * to the container with it. A null constraints object is replaced by a fresh one. A passed one is
 * changed in place and keeps its earlier values for anything not set here.
 */
package com.asprise.imaging.scan.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBagHelper {
	
	// convenience constants:
	public static final int ZERO_PAD = 0;
	public static final int DEFAULT_PAD = 10;

	// add with weights
	public static void addComponent(GridBagConstraints c, Container container, Component component, 
			int gridy, int gridx, int gridwidth, int gridheight, 
			int anchor, int fill, Insets insets) {
		c = (c == null ? new GridBagConstraints() : c);
		
		// set frequently used params:
		c.gridx = gridx;
		c.gridy = gridy;
		c.gridwidth = gridwidth;
		c.gridheight = gridheight;
		
		// set weights:
		c.anchor = anchor;
		c.fill = fill;
		// Weights follow the fill: for example, HORIZONTAL gives weightx 1 and weighty 0. Any
		// other fill value leaves the weights unchanged.
		switch (fill) {
		case GridBagConstraints.HORIZONTAL:
			c.weightx = 1;
			c.weighty = 0;
			break;
		case GridBagConstraints.VERTICAL:
			c.weightx = 0;
			c.weighty = 1;
			break;
		case GridBagConstraints.BOTH:
			c.weightx = 1;
			c.weighty = 1;
			break;
		case GridBagConstraints.NONE:
			c.weightx = 0;
			c.weighty = 0;
			break;
		}

		c.fill = fill;
		// Null insets keep the insets the constraints already hold.
		if (insets != null) {
			c.insets = insets;
		}
		
		container.add(component, c);
	}

}
