/*
 * Wraps the default thread factory and renames each new thread from a fixed prefix and a shared
 * counter that starts at 1.
 */
package com.asprise.imaging.scan.ui.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

    final AtomicInteger threadCount;
    final String namePrefix;

    ThreadFactory delegate;

    NamedThreadFactory(final String namePattern) {
        namePrefix = namePattern;
        threadCount = new AtomicInteger(1);
        delegate = Executors.defaultThreadFactory();
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = delegate.newThread(runnable);
        final int count = threadCount.getAndIncrement();
        // The first thread gets the bare prefix. Later ones append a dash and the count, for
        // example prefix, prefix-2, prefix-3.
        thread.setName(namePrefix + (count == 1 ? "" : "-" + count));
        return thread;
    }

}
