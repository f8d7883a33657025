// Stand-in for the maker's common Swing library: action that keeps the buttons it creates in step.
package com.asprise.libs.common.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * An action with a default and a disabled icon and a visibility. It remembers the buttons and menu items it
 * creates and keeps them in step: name, description, default icon and enabled state through the action itself,
 * disabled icon and visibility through this class. Subclasses implement actionPerformed.
 */
public abstract class AbstractActionPlus extends AbstractAction {

    Icon iconDisabled;
    boolean visible = true;
    final List<JComponent> buttonsCreated = new ArrayList<JComponent>();

    public AbstractActionPlus() {
    }

    /** Nothing reads the id back: it is not kept. */
    public void setId(String id) {
    }

    public AbstractActionPlus setIconDefault(Icon icon) {
        putValue(SMALL_ICON, icon);
        return this;
    }

    public AbstractActionPlus setIconDisabled(Icon icon) {
        this.iconDisabled = icon;
        for (JComponent c : buttonsCreated) {
            ((AbstractButton) c).setDisabledIcon(icon);
        }
        return this;
    }

    /** Sets the short description, shown as tool tip. */
    public AbstractActionPlus setDescShort(String description) {
        putValue(SHORT_DESCRIPTION, description);
        return this;
    }

    /** Shows or hides all the buttons and menu items created from this action. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        for (JComponent c : buttonsCreated) {
            c.setVisible(visible);
        }
    }

    /** The buttons and menu items created so far, in order of creation. */
    public List<JComponent> getButtonsCreated() {
        return buttonsCreated;
    }

    <T extends AbstractButton> T created(T button) {
        if (iconDisabled != null) {
            button.setDisabledIcon(iconDisabled);
        }
        button.setVisible(visible);
        buttonsCreated.add(button);
        return button;
    }

    public JButton newJButton() {
        JButton button = created(new JButton(this));
        button.setFocusable(false);
        return button;
    }

    public JButtonPlus newJButtonPlus() {
        return created(new JButtonPlus(this));
    }

    /** Creates a menu item for this action and adds it to the menu. */
    public JMenuItem addNewJMenuItem(JMenu menu) {
        return menu.add(created(new JMenuItem(this)));
    }
}
