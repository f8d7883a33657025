package com.asprise.imaging.scan.ui.workbench.demo;

class HighlightRangeTask implements Runnable{
  final int startOffset;
  final int endOffset;
  final JsonEditorPane editor;
  HighlightRangeTask(JsonEditorPane editor, int startOffset, int endOffset){
    super();
    this.editor = editor;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }
  public void run(){
    editor.highlightPosition(startOffset, endOffset);
  }
}
