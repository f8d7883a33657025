/*
 * Panel that pairs a progress area with a swappable gradient area. A progress bar, a message label
 * and an action button are laid out with GroupLayout inside contentPanel, and a JPanelGradient
 * sits beside it; both go into a BorderLayout under the constraints strings[3] and strings[0]. The
 * constructor builds the components first and only then strips the gradient panel's border and
 * corner radius, because that field is null until initComponents runs. setProgress can be called
 * from any thread and switches between indeterminate display and determinate 0–100 display.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.libs.common.swing.JPanelGradient;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ProgressPanel extends JPanel {
    public ProgressPanel() {
        initComponents();
        configureBorder();
    }

    private void configureBorder() {
        gradientPanel.setBorderCornerRadius(0);
        gradientPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    public JButton getActionButton() {
        return actionButton;
    }

    public JLabel getMessageLabel() {
        return messageLabel;
    }

    /**
     * Replaces whatever the gradient panel held with the single component c.
     */
    public void setContent(Component c) {
        gradientPanel.removeAll();
        gradientPanel.add(c);
    }

    public void setProgress(int progress) {
        // Off the event dispatch thread, the call is re-posted as a SetProgressTask and returns
        // immediately.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new SetProgressTask(this, progress));
            return;
        }
        // Any negative value, such as -1, switches to indeterminate mode and leaves the previous
        // value untouched.
        if (progress < 0) {
            progressBar.setIndeterminate(true);
            return;
        }
        // The range is reset to 0..100 on every call. For example, 45 shows as 45 of 100, and the
        // bar's default model holds values above 100 at the maximum.
        progressBar.setIndeterminate(false);
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setValue(progress);
    }

    private void initComponents() {
        contentPanel = new JPanel();
        progressBar = new JProgressBar();
        actionButton = new JButton();
        messageLabel = new JLabel();
        gradientPanel = new JPanelGradient();

        setLayout(new BorderLayout());

        // The button text, the label text and both BorderLayout constraints come from the strings
        // array filled by the static block.
        actionButton.setText(strings[2]);
        messageLabel.setText(strings[1]);

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // Horizontally the bar stretches the full width, with the label at the left and the button
        // pushed right by a gap that starts at 311 and can grow.
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                                                .addComponent(messageLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 311, Short.MAX_VALUE)
                                                .addComponent(actionButton)))
                                .addContainerGap())
        );
        // Vertically the bar keeps its preferred height, followed by an unrelated gap, then the
        // label and button aligned on their text baseline; any extra height collects at the
        // bottom.
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(actionButton)
                                        .addComponent(messageLabel))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(contentPanel, strings[3]);
        add(gradientPanel,strings[0]);
    }

    private JPanel contentPanel;
    private JButton actionButton;
    private JLabel messageLabel;
    private JPanelGradient gradientPanel;
    private JProgressBar progressBar;

    private static final String[] strings = new String[4];

    static {
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String text) {
        // toCharArray gives a fresh array, so masking it in place leaves the literal unchanged;
        // each index i uses the key chosen by i % 5.
        final char[] s = text.toCharArray();
        for (int i = 0; i < s.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 54;
                    break;
            }
            s[i] = (char) (s[i] ^ key);
        }
        return (new String(s)).intern();
    }
}
