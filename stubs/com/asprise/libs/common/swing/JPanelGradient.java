// Stand-in for the maker's common Swing library: panel with a gradient background.
package com.asprise.libs.common.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A panel that, when opaque, fills itself with a vertical gradient in a rounded rectangle; a null gradient gives the
 * plain background. An optional {@link AdditionalPaint} draws on top of the background.
 */
public class JPanelGradient extends JPanel {

    /** Extra painting done after the background. */
    public interface AdditionalPaint {
        void additionalPaint(Graphics2D graphics2D, int w, int h);
    }

    Color gradientTop = Color.white;
    Color gradientBottom = new Color(0xe8eef5);
    int borderCornerRadius = 8;
    AdditionalPaint additionalPaint;

    public void setBackgroundGradient(Color top, Color bottom) {
        this.gradientTop = top;
        this.gradientBottom = bottom;
        repaint();
    }

    public void setBorderCornerRadius(int radius) {
        this.borderCornerRadius = radius;
        repaint();
    }

    public void setAdditionalPaint(AdditionalPaint additionalPaint) {
        this.additionalPaint = additionalPaint;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int w = getWidth(), h = getHeight();
        if (!isOpaque() || gradientTop == null || gradientBottom == null) {
            super.paintComponent(g2);
        } else {
            if (borderCornerRadius > 0 && getParent() != null) {
                g2.setColor(getParent().getBackground()); // the corners outside the rounded rectangle
                g2.fillRect(0, 0, w, h);
            }
            g2.setPaint(new GradientPaint(0, 0, gradientTop, 0, h, gradientBottom));
            g2.fillRoundRect(0, 0, w, h, borderCornerRadius * 2, borderCornerRadius * 2);
        }
        if (additionalPaint != null) {
            additionalPaint.additionalPaint(g2, w, h);
        }
        g2.dispose();
    }
}
