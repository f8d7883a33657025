package com.asprise.imaging.scan.ui.workbench.demo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * A sample request: each property is one sample, its name the label shown and its value the JSON text.
 */
class ClassEntry {
    final String label;
    final String content;

    ClassEntry(String label, String content) {
        this.label = label;
        this.content = content;
    }

    String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return label;
    }

    /** Entries in the order of their names. */
    static List<ClassEntry> loadEntries(Properties props) {
        List<String> names = new ArrayList<String>(props.stringPropertyNames());
        Collections.sort(names);
        List<ClassEntry> entries = new ArrayList<ClassEntry>();
        for (String name : names) {
            entries.add(new ClassEntry(name, props.getProperty(name)));
        }
        return entries;
    }
}
