package com.asprise.imaging.scan.ui.workbench;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drags a thumbnail as itself (ImageThumbPanel is the Transferable); the pages panel takes the drop and moves it.
 */
class ImageTransferHandler extends TransferHandler {

  @Override
  public int getSourceActions(JComponent c) {
    return MOVE;
  }

  @Override
  protected Transferable createTransferable(JComponent c) {
    return (ImageThumbPanel) c;
  }

}
