package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Marks whole lines of a text component in colour; the marks follow edits and survive a change of look and feel.
 */
class Highlighter {
    JTextComponent component;
    /** Each mark: start position, end position, painter, tag in the component's highlighter */
    final List<Object[]> marks = new ArrayList<Object[]>();

    void install(JTextComponent component) {
        attachTo(component);
    }

    /** Moves the marks to the given component's (possibly new) highlighter; null detaches them. */
    void attachTo(JTextComponent component) {
        if (this.component != null) {
            for (Object[] mark : marks) {
                this.component.getHighlighter().removeHighlight(mark[3]);
            }
        }
        this.component = component;
        if (component != null) {
            for (Object[] mark : marks) {
                addTag(mark);
            }
        }
    }

    /**
     * Marks the line (1-based) and returns the offset of the column (1-based) on it, or -1 if there is no component.
     */
    int highlight(int line, int column, Color color) {
        if (component == null) {
            return -1;
        }
        Element root = component.getDocument().getDefaultRootElement();
        Element el = root.getElement(Math.max(0, Math.min(line - 1, root.getElementCount() - 1)));
        int start = el.getStartOffset(), end = el.getEndOffset() - 1;
        try {
            Object[] mark = { component.getDocument().createPosition(start), component.getDocument().createPosition(end),
                    new DefaultHighlighter.DefaultHighlightPainter(color), null };
            marks.add(mark);
            addTag(mark);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        return Math.max(start, Math.min(start + column - 1, end));
    }

    void clear() {
        JTextComponent c = component;
        attachTo(null);
        marks.clear();
        attachTo(c);
    }

    private void addTag(Object[] mark) {
        try {
            mark[3] = component.getHighlighter().addHighlight(((Position) mark[0]).getOffset(), ((Position) mark[1]).getOffset(),
                    (DefaultHighlighter.DefaultHighlightPainter) mark[2]);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
}
