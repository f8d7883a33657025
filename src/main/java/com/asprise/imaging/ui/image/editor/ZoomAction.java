/*
 * A Swing action that carries one fixed zoom mode and, when triggered, sends it to the owning
 * panel's image panel. The mode selects actual size, fit to window, zoom in or zoom out. Zoom in
 * and zoom out share one step size, which is kept non-negative; zoom out applies the step with a
 * minus sign. The constructor adds the optional description, image URI and mnemonic to the
 * action's values only when they are given.
 */
package com.asprise.imaging.ui.image.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action to zoom out or in
 *
 */
class ZoomAction extends AbstractAction {

    public static final int MODE_ACTUAL = 0;
    public static final int MODE_FIT = 1;
    public static final int MODE_ZOOM_OUT = 2;
    public static final int MODE_ZOOM_IN = 3;

    /**
     * Only used to reach the image panel through ImageEditorPanel.getImagePanel when the action
     * runs.
     */
    final ImageEditorPanel owner;
    // step passed to the viewer when zooming in or out
    private double amount = 0.2;
    /**
     * Starts at -1, which matches no case, so an action whose mode is not one of the four
     * constants does nothing.
     */
    private int mode = -1;
    private static final String[] strings;

    static {
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // strings are stored XOR-ed with a five-value key
    private static String decode(String encoded) {
        // Each character is XOR-ed with the key chosen by its index modulo 5.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ZoomAction(ImageEditorPanel owner, String name, Icon icon,
                      String desc, String imageUri, Integer mnemonic, int mode) {
        super(name, icon);
        this.owner = owner;
        // A null argument is skipped, so the action's value for that key is left unset instead of
        // being set to null.
        if (desc != null) {
            putValue(strings[1], desc);
        }
        if (imageUri != null) {
            putValue(strings[0], imageUri);
        }
        if (mnemonic != null) {
            putValue(strings[2], mnemonic);
        }
        this.mode = mode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	int compactMode = EditorSettings.compactMode;
        // zoom
        switch(mode) {
            case MODE_ACTUAL: ImageEditorPanel.getImagePanel(owner).showActualSize(); if(compactMode == 0) break;
            case MODE_FIT: ImageEditorPanel.getImagePanel(owner).fitToWindow(); if(compactMode == 0) break;
            case MODE_ZOOM_IN: ImageEditorPanel.getImagePanel(owner).zoomBy(amount); if(compactMode == 0) break;
            // The step is negated here, which is why setAmount stores only its absolute value:
            // with the default 0.2, zoom out calls zoomBy(-0.2).
            case MODE_ZOOM_OUT: ImageEditorPanel.getImagePanel(owner).zoomBy(-1.0 * amount); if(compactMode == 0) break;
            default:
                break;
        }
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        // Stores the magnitude only: setAmount(-0.3) keeps 0.3, so zoom in still enlarges and zoom
        // out still shrinks.
        this.amount = Math.abs(amount);
    }

}
