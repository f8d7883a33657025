/*
 * Passes each Swing action event, together with the ActionHandler given at construction, to the
 * static ActionHandler.handleAction method.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListener implements ActionListener {
  final ActionHandler handler;
  EditorActionListener(ActionHandler handler){
    super();
    this.handler = handler;
  }
  public void actionPerformed( ActionEvent e ) {
    ActionHandler.handleAction(handler, e);
  }
}
