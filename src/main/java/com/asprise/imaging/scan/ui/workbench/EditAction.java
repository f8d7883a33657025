package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

/**
 * Asks the listeners of the thumbnail to open its image in the image editor.
 */
class EditAction extends IconTextAction {

  final ImageThumbPanel owner;

  public EditAction(ImageThumbPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (owner.editEnabled) {
      owner.fireRequest(ImageThumbPanel.editProperty, this);
    }
  }

}
