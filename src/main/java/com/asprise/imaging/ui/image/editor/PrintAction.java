package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints the image on one page, shrunk to the printable area if it is larger.
 */
class PrintAction extends AbstractActionPlus implements Printable {

    final ImageEditorPanel owner;

    public PrintAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_PRINT);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!ImageEditorPanel.getImagePanel(owner).hasImage()) {
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException ex) {
                ImageEditorPanel.showStatus(owner, ex.toString(), true);
            }
        }
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        BufferedImage image = ImageEditorPanel.getImagePanel(owner).getImage();
        if (pageIndex > 0 || image == null) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pf.getImageableX(), pf.getImageableY());
        double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / image.getWidth(), pf.getImageableHeight() / image.getHeight()));
        g2.scale(scale, scale);
        g2.drawImage(image, 0, 0, null);
        return PAGE_EXISTS;
    }

}
