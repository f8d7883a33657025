package com.asprise.imaging.scan.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadFactory;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

public class LayoutAndModelTest {

    @Test
    public void baselineFlowLayoutWrapsRowsAtItsMaximumWidth() {
        BaselineFlowLayout layout = new BaselineFlowLayout(FlowLayout.LEFT, 5, 5);
        JPanel panel = new JPanel(layout);
        for (int i = 0; i < 3; i++) {
            JComponent c = new JPanel();
            c.setPreferredSize(new Dimension(40, 20));
            panel.add(c);
        }
        layout.setMaxWidth(110);
        assertEquals(new Dimension(95, 55), layout.preferredLayoutSize(panel));
        assertEquals(30, panel.getComponent(2).getY());
        layout.setMaxWidth(200);
        assertEquals(new Dimension(140, 30), layout.preferredLayoutSize(panel));

        // no maximum width: right to left in the container's own width
        layout.setMaxWidth(0);
        panel.setSize(200, 100);
        panel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        assertEquals(new Dimension(140, 30), layout.preferredLayoutSize(panel));
        assertEquals(95, panel.getComponent(0).getX());
    }

    @Test
    public void listComboBoxModelSelectsAmongItsItems() {
        ListComboBoxModel model = new ListComboBoxModel();
        assertThrows(RuntimeException.class, () -> model.setSelectedIndex(0));
        final List<ListDataEvent> events = new ArrayList<ListDataEvent>();
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { }
            public void intervalRemoved(ListDataEvent e) { }
            public void contentsChanged(ListDataEvent e) { events.add(e); }
        });
        String b = "b";
        model.setItems(Arrays.asList("a", b), new String("b"));
        assertSame(b, model.getSelectedItem());
        assertEquals(1, events.size());
        assertEquals(2, model.getSize());
        model.setSelectedIndex(0);
        assertEquals("a", model.getSelectedItem());
        assertThrows(IndexOutOfBoundsException.class, () -> model.setSelectedIndex(2));
    }

    @Test
    public void gridBagHelperPlacesWithWeightsFromTheFill() {
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel label = new JLabel();
        Insets insets = new Insets(1, 2, 3, 4);
        GridBagHelper.addComponent(null, panel, label, 2, 3, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, insets);
        GridBagConstraints c = ((GridBagLayout) panel.getLayout()).getConstraints(label);
        assertEquals(2, c.gridy);
        assertEquals(3, c.gridx);
        assertEquals(1.0, c.weightx, 0);
        assertEquals(0.0, c.weighty, 0);
        assertEquals(insets, c.insets);
    }

    @Test
    public void threadFactoriesNameThreadsInOrder() {
        ThreadFactory factory = ThreadFactories.createFactory("scan");
        assertEquals("scan", factory.newThread(() -> { }).getName());
        assertEquals("scan-2", factory.newThread(() -> { }).getName());
    }
}
