// Stand-in for the maker's common Swing library: rounded border with a title bar.
package com.asprise.libs.common.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A {@link RoundedBorder} with a title bar at the top: a gradient from the highlight colour to the title colour, the
 * title text, and optionally a component at the top right. The bar shows when there is a title or a component.
 * Without a text colour or font those of the bordered component are used.
 */
public class RoundedTitleBorder extends RoundedBorder {

    String title;
    final Color titleColor;
    final Color highlightColor;
    final Color textColor;
    final Font font;
    JComponent componentOnTopRight;

    public RoundedTitleBorder(int radius, Color lineColor, String title, Color titleColor, Color highlightColor) {
        this(radius, lineColor, title, titleColor, highlightColor, null, null);
    }

    public RoundedTitleBorder(int radius, Color lineColor, String title, Color titleColor, Color highlightColor,
            Color textColor, Font font) {
        super(radius, lineColor);
        this.title = title;
        this.titleColor = titleColor;
        this.highlightColor = highlightColor;
        this.textColor = textColor;
        this.font = font;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Shows the component at the right of the title bar (it is placed in the window's layered pane). */
    public void setComponentOnTopRight(JComponent component) {
        if (componentOnTopRight != null && componentOnTopRight.getParent() != null) {
            componentOnTopRight.getParent().remove(componentOnTopRight);
        }
        this.componentOnTopRight = component;
    }

    Font font(Component c) {
        return font != null ? font : c.getFont();
    }

    int titleHeight(Component c) {
        boolean hasTitle = title != null && !title.isEmpty();
        if (!hasTitle && componentOnTopRight == null) {
            return 0;
        }
        int h = hasTitle ? c.getFontMetrics(font(c)).getHeight() : 0;
        return Math.max(h, componentOnTopRight == null ? 0 : componentOnTopRight.getPreferredSize().height) + 8;
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        super.getBorderInsets(c, insets);
        insets.top += titleHeight(c);
        return insets;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int th = titleHeight(c);
        if (th > 0) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            Area bar = new Area(new RoundRectangle2D.Float(x, y, width - 1, height - 1, radius * 2, radius * 2));
            bar.intersect(new Area(new Rectangle2D.Float(x, y, width, th)));
            if (titleColor != null && highlightColor != null) {
                g2.setPaint(new GradientPaint(0, y, highlightColor, 0, y + th, titleColor));
                g2.fill(bar);
            }
            if (lineColor != null) {
                g2.setColor(lineColor);
                g2.drawLine(x, y + th, x + width - 1, y + th);
            }
            if (title != null && !title.isEmpty()) {
                g2.setFont(font(c));
                FontMetrics fm = g2.getFontMetrics();
                g2.setColor(textColor != null ? textColor : c.getForeground());
                g2.drawString(title, x + 8 + radius / 2, y + (th - fm.getHeight()) / 2 + fm.getAscent());
            }
            g2.dispose();
            placeComponent(c, x + width - 8 - radius / 2, y, th);
        }
        super.paintBorder(c, g, x, y, width, height);
    }

    void placeComponent(Component c, int right, int y, int th) {
        JRootPane root = componentOnTopRight == null ? null : SwingUtilities.getRootPane(c);
        if (root == null) {
            return;
        }
        JLayeredPane layers = root.getLayeredPane();
        if (componentOnTopRight.getParent() != layers) {
            layers.add(componentOnTopRight, JLayeredPane.PALETTE_LAYER);
        }
        Dimension d = componentOnTopRight.getPreferredSize();
        Point p = SwingUtilities.convertPoint(c, right - d.width, y + (th - d.height) / 2, layers);
        Rectangle bounds = new Rectangle(p, d);
        if (!bounds.equals(componentOnTopRight.getBounds())) {
            componentOnTopRight.setBounds(bounds);
        }
    }
}
