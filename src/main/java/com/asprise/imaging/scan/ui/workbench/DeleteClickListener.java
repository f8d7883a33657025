package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The delete button: deletes the image, as the delete menu item does.
 */
class DeleteClickListener implements ActionListener {

  final ImageThumbPanel owner;

  public DeleteClickListener(ImageThumbPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.deleteAction.actionPerformed(e);
  }

}
