// Stand-in for the maker's common Swing library: button with a rounded gradient background.
package com.asprise.libs.common.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button painted as a rounded rectangle with a vertical gradient and an optional border line. Pressed and selected
 * buttons get a darker gradient, hovered ones the hover colours if set. While in progress it shows its in-progress
 * icon.
 */
public class JButtonPlus extends JButton {

    public static final float FONT_SIZE_STD = 12f;
    public static final float FONT_SIZE_BIG = 14f;

    Color[] background = {Color.white, new Color(0xe4e4e4)};
    Color[] backgroundHover;
    Color[] backgroundSelected;
    Color foregroundHover;
    Color foregroundSelected;
    Color borderColor = new Color(0xb0b0b0);
    int borderCornerRadius = 4;
    Icon iconInProgress;
    boolean inProgress;

    public JButtonPlus() {
        init();
    }

    public JButtonPlus(Action action) {
        super(action);
        init();
    }

    public JButtonPlus(int borderCornerRadius, Color borderColor, Color gradientTop, Color gradientBottom) {
        this.borderCornerRadius = borderCornerRadius;
        this.borderColor = borderColor;
        this.background = new Color[]{gradientTop, gradientBottom};
        init();
    }

    void init() {
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setRolloverEnabled(true);
    }

    /** Sets the background gradient; null colours paint no background. */
    public void setBackgroundGradient(Color top, Color bottom) {
        background = new Color[]{top, bottom};
        repaint();
    }

    /** Sets the colour of the border line; null for none. */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
        repaint();
    }

    public void setBorderCornerRadius(int radius) {
        this.borderCornerRadius = radius;
        repaint();
    }

    public JButtonPlus setFontSize(float size) {
        setFont(getFont().deriveFont(size));
        return this;
    }

    /** The icon shown instead of the normal one while in progress. */
    public void setIconInProgress(Icon icon) {
        this.iconInProgress = icon;
        repaint();
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
        revalidate();
        repaint();
    }

    /**
     * Reads the colours from the properties: keys prefix + bg, bg.hover, bg.selected (a colour, or top and bottom
     * colours separated by a comma) and prefix + fg, fg.hover, fg.selected. Missing keys leave the colours as they are.
     */
    public void configBgsAndFgs(Properties props, String prefix) {
        background = gradient(props.getProperty(prefix + "bg"), background);
        backgroundHover = gradient(props.getProperty(prefix + "bg.hover"), backgroundHover);
        backgroundSelected = gradient(props.getProperty(prefix + "bg.selected"), backgroundSelected);
        Color fg = ColorUtil.parseColor(props.getProperty(prefix + "fg"));
        if (fg != null) {
            setForeground(fg);
        }
        foregroundHover = color(props.getProperty(prefix + "fg.hover"), foregroundHover);
        foregroundSelected = color(props.getProperty(prefix + "fg.selected"), foregroundSelected);
        repaint();
    }

    static Color color(String value, Color current) {
        Color c = ColorUtil.parseColor(value);
        return c == null ? current : c;
    }

    static Color[] gradient(String value, Color[] current) {
        if (value == null) {
            return current;
        }
        String[] parts = value.split(",(?![^(]*\\))"); // commas inside rgb(...) do not split
        Color top = ColorUtil.parseColor(parts[0]);
        return top == null ? current : new Color[]{top, parts.length > 1 ? color(parts[1], top) : top};
    }

    static Color shade(Color c) {
        return c == null ? null : new Color(c.getRed() * 85 / 100, c.getGreen() * 85 / 100, c.getBlue() * 85 / 100, c.getAlpha());
    }

    @Override
    public Icon getIcon() {
        return inProgress && iconInProgress != null ? iconInProgress : super.getIcon();
    }

    @Override
    public Icon getDisabledIcon() {
        return inProgress && iconInProgress != null ? iconInProgress : super.getDisabledIcon();
    }

    @Override
    public Color getForeground() {
        ButtonModel m = getModel();
        if (m != null && m.isSelected() && foregroundSelected != null) {
            return foregroundSelected;
        }
        if (m != null && m.isRollover() && foregroundHover != null) {
            return foregroundHover;
        }
        return super.getForeground();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        ButtonModel m = getModel();
        Color[] colors = background;
        if (m.isPressed() && m.isArmed()) {
            colors = new Color[]{shade(background[1]), background[0]};
        } else if (m.isSelected()) {
            colors = backgroundSelected != null ? backgroundSelected : new Color[]{shade(background[0]), shade(background[1])};
        } else if (m.isRollover() && isEnabled() && backgroundHover != null) {
            colors = backgroundHover;
        }
        int w = getWidth(), h = getHeight();
        if (colors[0] != null && colors[1] != null) {
            g2.setPaint(new GradientPaint(0, 0, colors[0], 0, h, colors[1]));
            g2.fillRoundRect(0, 0, w, h, borderCornerRadius * 2, borderCornerRadius * 2);
        }
        if (borderColor != null) {
            g2.setColor(borderColor);
            g2.drawRoundRect(0, 0, w - 1, h - 1, borderCornerRadius * 2, borderCornerRadius * 2);
        }
        g2.dispose();
        super.paintComponent(g);
    }
}
