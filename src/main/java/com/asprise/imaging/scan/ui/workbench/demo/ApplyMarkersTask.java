package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.Color;
import java.util.List;

/**
 * Marks the lines that carried the continuation marker (0-based indexes), clearing earlier marks.
 */
class ApplyMarkersTask implements Runnable {
    final JsonEditorPane editor;
    final List<Integer> lines;

    ApplyMarkersTask(JsonEditorPane editor, List<Integer> lines) {
        this.editor = editor;
        this.lines = lines;
    }

    @Override
    public void run() {
        editor.highlighter.clear();
        for (Integer line : lines) {
            editor.highlighter.highlight(line + 1, 1, new Color(255, 240, 0, 60));
        }
    }
}
