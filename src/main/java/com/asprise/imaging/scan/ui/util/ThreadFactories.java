package com.asprise.imaging.scan.ui.util;

import java.util.concurrent.ThreadFactory;

/**
 * Utility class to help creating named thread factory.
 */
public class ThreadFactories {

    /**
     * Creates a factory that generates threads with the given name.
     *
     * @param threadNamingPattern name of your thread
     */
    public static ThreadFactory createFactory(final String threadNamingPattern) {
        return new NamedThreadFactory(threadNamingPattern);
    }

}
