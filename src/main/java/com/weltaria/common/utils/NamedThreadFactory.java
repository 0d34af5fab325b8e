/*
 * Supplies threads to an executor; one counter numbers all the threads a factory makes.
 */
package com.weltaria.common.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes named daemon threads ("name-1", "name-2", ...) for background work such as the online
 * parameter syncs, so that they never keep the process alive on their own.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * incrementAndGet makes numbering start at 1 and stay unique when threads are created
     * concurrently, e.g. "sync-1" then "sync-2".
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
        // Daemon threads are dropped when the JVM exits, so work still running on them may not
        // finish.
        thread.setDaemon(true);
        return thread;
    }
}
