package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

/**
 * Asks the listeners of the thumbnail to remove its image (they confirm with the user first).
 */
class DeleteAction extends IconTextAction {

  final ImageThumbPanel owner;

  public DeleteAction(ImageThumbPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (owner.deleteEnabled) {
      owner.fireRequest(ImageThumbPanel.deleteProperty, this);
    }
  }

}
