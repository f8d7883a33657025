/*
 * A row header for a text component. It sizes itself to the widest line number needed, and paints
 * the number of each line that falls within the repaint area. Each number is right-aligned and
 * centred vertically on its line's row.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Row header that shows the line numbers of a text component.
 */
class LineNumberView extends JComponent {
    final JTextComponent editor;
    final int minDigits;

    LineNumberView(JTextComponent editor, int minDigits) {
        this.editor = editor;
        this.minDigits = minDigits;
        setForeground(Color.gray);
    }

    @Override
    public Dimension getPreferredSize() {
        int lines = editor.getDocument().getDefaultRootElement().getElementCount();
        // The width fits at least minDigits digits, and more once the line count needs them. For
        // example, minDigits 3 with 1200 lines gives 4 digits: four zero widths plus 12 pixels.
        int digits = Math.max(minDigits, String.valueOf(lines).length());
        // The height follows the editor's preferred height, so the numbers scroll together with
        // the text.
        return new Dimension(digits * getFontMetrics(editor.getFont()).charWidth('0') + 12, editor.getPreferredSize().height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        Element root = editor.getDocument().getDefaultRootElement();
        // Only lines whose rows cross the clip are drawn. The top and bottom of the clip map to
        // offsets, and those offsets map to line indexes.
        int first = root.getElementIndex(editor.viewToModel2D(new Point(0, clip.y)));
        int last = root.getElementIndex(editor.viewToModel2D(new Point(0, clip.y + clip.height)));
        g.setFont(editor.getFont());
        g.setColor(getForeground());
        FontMetrics fm = g.getFontMetrics();
        try {
            for (int i = first; i <= last; i++) {
                Rectangle2D r = editor.modelToView2D(root.getElement(i).getStartOffset());
                // A line is skipped when modelToView2D gives no rectangle for its start.
                if (r != null) {
                    String text = String.valueOf(i + 1);
                    // The number ends 6 pixels from the right edge. The baseline is the row top
                    // plus (row height + ascent - descent) / 2; for example, a row at 40 with
                    // height 16, ascent 12 and descent 4 gives 52.
                    g.drawString(text, getWidth() - 6 - fm.stringWidth(text), (int) (r.getY() + (r.getHeight() + fm.getAscent() - fm.getDescent()) / 2));
                }
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
}
