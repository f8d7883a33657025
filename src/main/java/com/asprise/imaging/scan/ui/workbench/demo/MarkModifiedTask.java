package com.asprise.imaging.scan.ui.workbench.demo;

/**
 * After an edit: the line numbers follow the new line count.
 */
class MarkModifiedTask implements Runnable {
    final JsonEditorPane editor;

    MarkModifiedTask(JsonEditorPane editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.getRowHeader().revalidate();
        editor.getRowHeader().repaint();
    }
}
