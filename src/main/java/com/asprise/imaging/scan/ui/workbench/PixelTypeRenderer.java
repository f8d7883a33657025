/*
 * Acts as both the cell renderer and the icon it sets on itself, so the pixel type read while
 * rendering is what paintIcon draws.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.scan.twain.CapOptions;
import com.asprise.imaging.core.scan.twain.TwainConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows each pixel type with a swatch of its colours: black and white, greys or colours.
 */
class PixelTypeRenderer extends DefaultListCellRenderer implements Icon {

    /**
     * -1 means the value is not a capability option item; no icon is shown then.
     */
    int pixelType = -1;

    public PixelTypeRenderer(PanelScan panel) {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        pixelType = value instanceof CapOptions.CapOptionItem ? ((CapOptions.CapOptionItem) value).getValueAsInt() : -1;
        // Swing paints a renderer right after this call, so one field is enough for one cell at a
        // time.
        setIcon(pixelType < 0 ? null : this);
        return this;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Any type other than BW or GRAY, unknown ones included, gets the red, green and blue
        // swatch.
        Color[] colors = pixelType == TwainConstants.TWPT_BW ? new Color[] { Color.black, Color.white }
                : pixelType == TwainConstants.TWPT_GRAY ? new Color[] { Color.darkGray, Color.gray, Color.lightGray }
                : new Color[] { Color.red, Color.green, Color.blue };
        // Integer division: 12/3 gives three 4-pixel stripes, 12/2 two of 6; the outline spans w
        // times the count, 12 in both cases.
        int w = getIconWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            g.setColor(colors[i]);
            g.fillRect(x + i * w, y, w, getIconHeight());
        }
        g.setColor(Color.gray);
        g.drawRect(x, y, w * colors.length - 1, getIconHeight() - 1);
    }

    @Override
    public int getIconWidth() {
        return 12;
    }

    @Override
    public int getIconHeight() {
        return 12;
    }

}
