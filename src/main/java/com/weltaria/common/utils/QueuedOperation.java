/*
 * Wraps a Runnable so it can be queued and later run on whichever thread calls run.
 */
package com.weltaria.common.utils;

public class QueuedOperation {
    final Runnable runnable;

    /**
     * Only the runnable is kept; the call argument is not stored.
     */
    public QueuedOperation(Operation operation, Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Runs the stored runnable on the calling thread.
     */
    public void run() {
        runnable.run();
    }
}
