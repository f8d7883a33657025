package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The edit button: edits the image, as the edit menu item does.
 */
class EditClickListener implements ActionListener {

  final ImageThumbPanel owner;

  public EditClickListener(ImageThumbPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.editAction.actionPerformed(e);
  }

}
