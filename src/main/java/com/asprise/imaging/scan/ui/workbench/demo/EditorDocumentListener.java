/*
 * Marks the JsonEditorPane as modified whenever text is inserted into or removed from its
 * document.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EditorDocumentListener implements DocumentListener {
  final JsonEditorPane editor;
  EditorDocumentListener(JsonEditorPane editor){
    super();
    this.editor = editor;
  }
  public void insertUpdate(DocumentEvent documentEvent) {
    editor.markModified();
  }
  public void removeUpdate(DocumentEvent documentEvent) {
    editor.markModified();
  }
  /**
   * Attribute-only changes are ignored, so restyling text, as syntax highlighting does, never
   * counts as an edit.
   */
  public void changedUpdate(DocumentEvent documentEvent) {}
}
