// Stand-in for the maker's common Swing library: rounded line border.
package com.asprise.libs.common.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/** A one-pixel line border with rounded corners, plus optional additional insets inside it. */
public class RoundedBorder extends AbstractBorder {

    final int radius;
    final Color lineColor;
    Insets additionalInsets = new Insets(0, 0, 0, 0);

    public RoundedBorder(int radius, Color lineColor) {
        this.radius = radius;
        this.lineColor = lineColor;
    }

    /** Extra space between the line and the content. */
    public void setAdditionalInsets(Insets insets) {
        this.additionalInsets = insets;
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        int pad = 1 + radius / 3;
        insets.set(pad + additionalInsets.top, pad + additionalInsets.left, pad + additionalInsets.bottom, pad + additionalInsets.right);
        return insets;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (lineColor == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(lineColor);
        g2.drawRoundRect(x, y, width - 1, height - 1, radius * 2, radius * 2);
        g2.dispose();
    }
}
