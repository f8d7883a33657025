/*
 * Inserts a chosen suggestion into the pane's text component, then closes the suggestion popup,
 * puts the caret after the new text and returns focus to the editor.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import javax.swing.text.BadLocationException;

class InsertTextTask implements Runnable{
  final String text;
  final JsonEditorPane editor;
  InsertTextTask(JsonEditorPane editor, String text){
    super();
    this.editor = editor;
    this.text = text;
  }
  public void run(){
    try{
      String insertText = text;
      if(editor.currentPrefix!=null){
        // The part of the suggestion already typed is cut off, so with currentPrefix "tr" and text
        // "true" only "ue" is inserted.
        insertText = insertText.substring(editor.currentPrefix.length());
      }
      // A suggestionIndex of -1 means no stored insertion point, so the current caret position is
      // used instead.
      int pos = editor.suggestionIndex==-1?editor.editor.getCaretPosition():editor.suggestionIndex;
      editor.editor.getDocument().insertString(pos, insertText, null );
      JsonEditorPane.closePopup(editor);
      editor.editor.setCaretPosition(pos + insertText.length());
      editor.editor.grabFocus();
      // Reset to -1 so the next insertion falls back to the caret unless a new index is stored.
      editor.suggestionIndex = -1;
    }catch( BadLocationException ex ){
      ex.printStackTrace();
    }
  }
}
