/*
 * Swing action that, when fired, sets up the shared ScanWorkbench for a PDF upload, shows its
 * dialog modally over the given frame, and writes the dialog's result into the output text area.
 * The workbench, source combo box, text area and frame are passed in at construction and kept
 * final. The static title is unmasked once when the class loads.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;

final class PdfUploadAction extends IconTextAction {
    private static final String title;

    final ScanWorkbench owner;
    final JComboBox sourceBox;
    final JTextArea outputArea;
    final JFrame parentFrame;

    PdfUploadAction(String name, ScanWorkbench owner, JComboBox sourceBox, JTextArea outputArea, JFrame parentFrame) {
        super(name);
        this.owner = owner;
        this.sourceBox = sourceBox;
        this.outputArea = outputArea;
        this.parentFrame = parentFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Combo index 0 maps to source type 2, and any other index, including -1 for no selection,
        // maps to 1. The type and the action are set before the dialog opens.
        owner.setSourceType(sourceBox.getSelectedIndex() == 0 ? 2 : 1);
        owner.selectAction(ActionType.ACTION_UPLOAD_PDF);
        Object r = owner.showDialog(parentFrame, title, true, null);
        // String.valueOf turns a null dialog result into the text "null" rather than throwing.
        outputArea.setText(String.valueOf(r));
    }

    // The title is stored XOR-masked with a repeating five-value key.
    static {
        final char[] s = "".toCharArray();
        for(int i = 0; i < s.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 103;
                    break;
            }
            s[i] = (char) (s[i] ^ key);
        }
        title = (new String(s)).intern();
    }}
