/*
 * Menu action bound to one thumbnail; it writes a mark value fetched from ImageThumbPanel onto
 * that thumbnail.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

/**
 * Marks the image as a document separator.
 */
class MarkDocSepAction extends IconTextAction {

  final ImageThumbPanel owner;

  public MarkDocSepAction(ImageThumbPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Index 10 here and 9 in MarkNewDocAction select the two different marks.
    owner.setMark(ImageThumbPanel.getMarkValue(10));
  }

}
