// Stand-in for the maker's common Swing library: segmented control.
package com.asprise.libs.common.swing;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A row of buttons of which exactly one is selected (the first, after {@link #setButtons(int, String[])}). Clicking a
 * button selects it and notifies the action listeners with the label of the button as command.
 */
public class JSegmentedControl extends JPanel {

    final List<JButtonPlus> buttons = new ArrayList<JButtonPlus>();
    String[] labels = new String[0];
    int selectedIndex = -1;

    public JSegmentedControl() {
        super(new GridLayout(1, 0, 0, 0));
        setOpaque(false);
    }

    /** Replaces the buttons by one per label, with the given horizontal alignment (SwingConstants). */
    public void setButtons(int horizontalAlignment, String[] labels) {
        removeAll();
        buttons.clear();
        this.labels = labels.clone();
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            JButtonPlus b = new JButtonPlus();
            b.setText(labels[i]);
            b.setHorizontalAlignment(horizontalAlignment);
            b.setBorderCornerRadius(0);
            b.addActionListener(e -> select(index));
            buttons.add(b);
            add(b);
        }
        setSelectedIndex(labels.length > 0 ? 0 : -1);
        revalidate();
        repaint();
    }

    public List<JButtonPlus> getButtons() {
        return buttons;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** The label given for the selected button (the button text itself may have been replaced by an icon). */
    public String getSelectedLabelText() {
        return selectedIndex < 0 ? null : labels[selectedIndex];
    }

    void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == index);
        }
    }

    void select(int index) {
        setSelectedIndex(index);
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, labels[index]);
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(event);
        }
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }
}
