// Stand-in for the maker's common Swing library: window helpers.
package com.asprise.libs.common.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Finding, creating and placing windows. */
public class WindowUtilities {

    /** The component itself if it is a window, else the window containing it; null if none. */
    public static Window getContainingWindow(Component c) {
        return c == null || c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
    }

    /** The nearest dialog that is or contains the component; null if none. */
    public static Dialog getContainingDialog(Component c) {
        return c instanceof Dialog ? (Dialog) c : (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, c);
    }

    /** The nearest frame that is or contains the component; null if none. */
    public static Frame getContainingFrame(Component c) {
        return c instanceof Frame ? (Frame) c : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, c);
    }

    /** Creates a dialog owned by the owner's window holding the content, sized (or packed if size is null), placed at location or centred. */
    public static JDialog createDialog(Component owner, Component content, String title, boolean modal, Dimension size,
            Point location) {
        JDialog dialog = new JDialog(getContainingWindow(owner), title,
                modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        dialog.getContentPane().add(content);
        if (size != null) {
            dialog.setSize(size);
        } else {
            dialog.pack();
        }
        if (location != null) {
            dialog.setLocation(location);
        } else {
            centerWindow(dialog, dialog.getOwner());
        }
        return dialog;
    }

    /** Creates an empty modal dialog owned by the window containing the component. */
    public static JDialog createModalDialog(Component c) {
        return new JDialog(getContainingWindow(c), Dialog.ModalityType.APPLICATION_MODAL);
    }

    /** Centres the window on the screen. */
    public static void centerWindow(Window window) {
        centerWindow(window, null);
    }

    /** Centres the window over the other window, or on the screen if that is null or not showing. */
    public static void centerWindow(Window window, Window over) {
        centerWindow(window, over, false);
    }

    /** Centres the window over the other window; keepOnScreen moves it inside the screen if it sticks out. */
    public static void centerWindow(Window window, Window over, boolean keepOnScreen) {
        place(window, over, 0.5, keepOnScreen);
    }

    /** Places the window centred horizontally, with the space above and below in golden proportion (0.382 : 0.618). */
    public static void goldenProportionWindow(Window window, Window over) {
        place(window, over, 0.382, true);
    }

    static void place(Window window, Window over, double verticalRatio, boolean keepOnScreen) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Rectangle area = over != null && over.isShowing() ? over.getBounds() : screen;
        int x = area.x + (area.width - window.getWidth()) / 2;
        int y = area.y + (int) ((area.height - window.getHeight()) * verticalRatio);
        if (keepOnScreen) {
            x = Math.max(screen.x, Math.min(x, screen.x + screen.width - window.getWidth()));
            y = Math.max(screen.y, Math.min(y, screen.y + screen.height - window.getHeight()));
        }
        window.setLocation(x, y);
    }
}
