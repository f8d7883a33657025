/*
 * Menu action bound to one thumbnail; it writes a mark value fetched from ImageThumbPanel onto
 * that thumbnail.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

/**
 * Marks that a new document starts with the image.
 */
class MarkNewDocAction extends IconTextAction {

  final ImageThumbPanel owner;

  public MarkNewDocAction(ImageThumbPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Index 9 here and 10 in MarkDocSepAction select the two different marks.
    owner.setMark(ImageThumbPanel.getMarkValue(9));
  }

}
