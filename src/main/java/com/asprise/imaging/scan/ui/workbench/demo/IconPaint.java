/*
 * Adds an icon layer to a gradient panel's painting.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.libs.common.swing.JPanelGradient;

import java.awt.Graphics2D;

import javax.swing.Icon;

class IconPaint implements JPanelGradient.AdditionalPaint {
    final Icon icon;
    final JPanelGradient gradient;
    final FrameScanDemo frame;

    IconPaint(FrameScanDemo frame, Icon icon, JPanelGradient gradient) {
        this.frame = frame;
        this.icon = icon;
        this.gradient = gradient;
    }

    @Override
    public void additionalPaint(Graphics2D graphics2D, int w, int h) {
        if (icon != null) {
            // The icon is drawn at its own size at the panel's top-left corner, with the panel as
            // the component argument, and the w and h values are not used; a null icon draws
            // nothing.
            icon.paintIcon(gradient, graphics2D, 0, 0);
        }
    }
}
