/*
 * A button that previews one result file. setFile shows the file name as its label and the full
 * path as its tooltip, and setThumbnailFile or setThumbnailImage adds a scaled icon above that
 * label. Clicks go to an EditorActionListener, and handleAction passes an event to the openAction
 * built for this button.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Preview of a result file: its thumbnail (if any) and name; a click opens the file.
 */
class ActionHandler extends JButton {
    File targetFile;
    final OpenFileAction openAction = new OpenFileAction(this, null);

    ActionHandler() {
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        addActionListener(new EditorActionListener(this));
    }

    void setFile(File file) {
        targetFile = file;
        setText(file.getName());
        setToolTipText(file.getAbsolutePath());
    }

    void setThumbnailFile(File file) {
        try {
            setThumbnailImage(ImageIO.read(file));
        } catch (IOException e) {
            // If the file cannot be read, the current icon stays as it is.
            e.printStackTrace();
        }
    }

    /** Shows the image scaled to fit the preview's preferred size, above the name. */
    void setThumbnailImage(BufferedImage image) {
        if (image == null) {
            return;
        }
        // The space for the icon is the preferred size less a 12-pixel margin each way, with one
        // text line for the name also taken from the height.
        int w = getPreferredSize().width - 12, h = getPreferredSize().height - 12 - getFontMetrics(getFont()).getHeight();
        // The scale is the smaller fit ratio, capped at 1 so that small images are not enlarged.
        // For example, 400x300 into 188x120 gives min(0.47, 0.4) = 0.4, which makes 160x120.
        double scale = Math.min(1.0, Math.min(w / (double) image.getWidth(), h / (double) image.getHeight()));
        // Math.max keeps each side at least one pixel, because a very thin image could otherwise
        // round to zero.
        setIcon(new ImageIcon(image.getScaledInstance(Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), Image.SCALE_SMOOTH)));
    }

    static void handleAction(ActionHandler handler, ActionEvent e) {
        handler.openAction.actionPerformed(e);
    }
}
