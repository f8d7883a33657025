package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * A click on the image tells the listeners that the user selects it; a drag moves the thumbnail (drag and drop).
 */
class ThumbMouseListener extends MouseAdapter {

  final ImageThumbPanel owner;
  boolean dragging;

  public ThumbMouseListener(ImageThumbPanel owner) {
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (owner.isSelectable() && SwingUtilities.isLeftMouseButton(e)) {
      owner.fireRequest(ImageThumbPanel.selectProperty, this);
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    dragging = false;
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (owner.dndEnabled && !dragging && SwingUtilities.isLeftMouseButton(e)) {
      dragging = true;
      owner.getTransferHandler().exportAsDrag(owner, e, TransferHandler.MOVE);
    }
  }

}
