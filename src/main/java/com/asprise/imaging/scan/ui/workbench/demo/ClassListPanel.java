/*
 * A right-aligned footer with labels for the imaging library's version and build. It also has a
 * combo that lists the installed look-and-feel class names, plus FrameScanDemo.customLafClass when
 * that is set. Picking an entry applies that look and feel, and if the panel is inside a
 * FrameScanDemo window, that window is refreshed.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.imaging.core.Imaging;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Footer: the library's version and build, and the look and feel to use, listed by class name.
 */
class ClassListPanel extends JPanel implements ActionListener {
    final JLabel versionLabel = new JLabel(Imaging.getLibraryVersion());
    final JLabel buildLabel = new JLabel(Imaging.getLibraryBuildInfo());
    final JComboBox<String> lafCombo = new JComboBox<String>();

    ClassListPanel() {
        super(new FlowLayout(FlowLayout.RIGHT, 8, 4));
        setOpaque(false);
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            lafCombo.addItem(info.getClassName());
        }
        if (FrameScanDemo.customLafClass != null) {
            lafCombo.addItem(FrameScanDemo.customLafClass.getName());
        }
        // The current look and feel is preselected before the listener is added, so this setup
        // selection does not apply it again.
        lafCombo.setSelectedItem(UIManager.getLookAndFeel().getClass().getName());
        lafCombo.setRenderer(new SimpleNameCellRenderer(this));
        lafCombo.addActionListener(this);
        add(versionLabel);
        add(buildLabel);
        add(lafCombo);
    }

    JLabel getVersionLabel() {
        return versionLabel;
    }

    JLabel getBuildLabel() {
        return buildLabel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any failure, such as a class that cannot be loaded, is printed, and the window is still
        // refreshed.
        try {
            FrameScanDemo.setLookAndFeel((String) lafCombo.getSelectedItem());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The window is looked up on each event. A panel outside a FrameScanDemo only switches the
        // look and feel.
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window instanceof FrameScanDemo) {
            ((FrameScanDemo) window).refreshLookAndFeel();
        }
    }
}
