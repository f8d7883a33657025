/*
 * Holds a line and column so that a later run() asks the given editor pane to highlight that
 * position through highlightPosition.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

class HighlightRangeTask implements Runnable{
  final int line;
  final int column;
  final JsonEditorPane editor;
  HighlightRangeTask(JsonEditorPane editor, int line, int column){
    super();
    this.editor = editor;
    this.line = line;
    this.column = column;
  }
  public void run(){
    editor.highlightPosition(line, column);
  }
}
