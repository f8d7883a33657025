/*
 * Lets the user choose how the owning editor panel's image is interpolated when it is drawn. The
 * constructor registers the action with the owner under a decoded key. When triggered, the action
 * shows a modal OptionDialog that reuses the owner's label and combo box, then reads the combo box
 * selection. It sets the interpolation type on the owner's image panel and posts a status message.
 */
package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;
import com.asprise.libs.common.swing.WindowUtilities;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.AffineTransformOp;

import javax.swing.JComponent;

class ChoiceAction extends AbstractActionPlus {

    final ImageEditorPanel owner;
    /**
     * Filled once in the static block, in the same order as the encoded array; the code reads
     * index 0 as the registration key, 3 as the dialog title and 1 and 2 as status messages.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // strings are stored XOR-ed with a five-value key
    private static String decode(String encoded) {
        // Each character is XOR-ed with the key picked by its index modulo 5, so the character at
        // index 7 uses the key for case 2. Running decode twice on the same text gives the input
        // back.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ChoiceAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	int compactMode = EditorSettings.compactMode;
        // The dialog is parented to the window that contains the owner, so it stays with the
        // editor window.
        Window parent = WindowUtilities.getContainingWindow(owner);
        OptionDialog od = new OptionDialog(parent, strings[3],
                new JComponent[]{ImageEditorPanel.getDpiLabel(owner), ImageEditorPanel.getDpiComboBox(owner)});
        int result = od.showDialog();
        // A result of 1 is the one outcome that applies the choice; any other result leaves the
        // interpolation unchanged and shows the message in strings[1].
        if (result == 1) {
            int selIndex = ImageEditorPanel.getDpiComboBox(owner).getSelectedIndex();
            // Index 0 selects smoother bilinear interpolation; every other index selects
            // nearest-neighbour.
            ImageEditorPanel.getImagePanel(owner).setInterpolationType(
                    selIndex == 0 ? AffineTransformOp.TYPE_BILINEAR :
                            AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
            ImageEditorPanel.showStatus(owner, strings[2], false);
            if(compactMode == 0) return;
        }
        ImageEditorPanel.showStatus(owner, strings[1], false);
    }

}
