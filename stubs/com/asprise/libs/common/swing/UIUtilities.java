// Stand-in for the maker's common Swing library: UI helpers.
package com.asprise.libs.common.swing;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/** Look and feel, text field and sizing helpers. */
public class UIUtilities {

    /**
     * Switches to the given look and feel, or, if null, from the plain cross-platform one (Metal) to Nimbus; then
     * updates the component tree of root, if given. Failures leave the look and feel as it was.
     */
    public static void autoAwesomeLookAndFeel(String lookAndFeelClassName, Component root) {
        try {
            if (lookAndFeelClassName != null) {
                UIManager.setLookAndFeel(lookAndFeelClassName);
            } else if (UIManager.getLookAndFeel() == null
                    || UIManager.getCrossPlatformLookAndFeelClassName().equals(UIManager.getLookAndFeel().getClass().getName())) {
                for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                    if ("Nimbus".equals(info.getName())) {
                        UIManager.setLookAndFeel(info.getClassName());
                    }
                }
            }
            if (root != null) {
                SwingUtilities.updateComponentTreeUI(root);
            }
        } catch (Exception e) {
            System.err.println("Look and feel not changed: " + e);
        }
    }

    /** True if the JavaFX application thread runs in this JVM. */
    public static boolean runningJavaFx() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("JavaFX Application Thread".equals(t.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The text typed into an editable combo box, else the selected item as text; null if none. */
    public static String getText(JComboBox<?> comboBox) {
        Object item = comboBox.isEditable() ? comboBox.getEditor().getItem() : comboBox.getSelectedItem();
        return item == null ? null : item.toString();
    }

    /**
     * Selects in the combo box the text last stored under the key (if any) and stores the text again whenever the
     * user picks or types another (not when the program selects one).
     */
    public static void loadPrefs(final Preferences prefs, final String key, final JComboBox<?> comboBox) {
        String saved = prefs.get(key, null);
        if (saved != null) {
            comboBox.setSelectedItem(saved);
        }
        comboBox.addActionListener(e -> {
            String text = getText(comboBox);
            if (text != null && byUser(comboBox)) {
                prefs.put(key, text);
            }
        });
    }

    /** True while the event being dispatched is the user's, on the combo box, its editor or its popup list. */
    private static boolean byUser(JComboBox<?> comboBox) {
        AWTEvent event = EventQueue.getCurrentEvent();
        Component c = event instanceof ComponentEvent ? ((ComponentEvent) event).getComponent() : null;
        JPopupMenu popup = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, c);
        return c != null
                && (SwingUtilities.isDescendingFrom(c, comboBox) || popup != null && popup.getInvoker() == comboBox);
    }

    /** The width available to the view of the scroll pane. */
    public static int getScrollAreaWidth(JScrollPane scrollPane) {
        int width = scrollPane.getViewport().getWidth();
        if (width <= 0) {
            Insets in = scrollPane.getInsets();
            width = scrollPane.getWidth() - in.left - in.right;
        }
        return width;
    }

    /** Gives the text component a popup menu with cut, copy, paste and select all; returns the menu to add more. */
    public static JPopupMenu enableMenu(JTextComponent text) {
        JPopupMenu menu = new JPopupMenu();
        String[][] items = {{DefaultEditorKit.cutAction, "Cut"}, {DefaultEditorKit.copyAction, "Copy"},
                {DefaultEditorKit.pasteAction, "Paste"}, {DefaultEditorKit.selectAllAction, "Select All"}};
        for (String[] item : items) {
            JMenuItem menuItem = new JMenuItem(text.getActionMap().get(item[0]));
            menuItem.setText(item[1]);
            menu.add(menuItem);
        }
        text.setComponentPopupMenu(menu);
        return menu;
    }

    /** Shrinks the window to fit the usable screen area (without task bars) and centres it there. */
    public static void showWindowBestSizeAndPosition(Window window) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int w = Math.min(window.getWidth(), screen.width), h = Math.min(window.getHeight(), screen.height);
        window.setBounds(screen.x + (screen.width - w) / 2, screen.y + (screen.height - h) / 2, w, h);
    }
}
