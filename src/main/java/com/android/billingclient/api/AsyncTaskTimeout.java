/*
 * Runnable to be scheduled after a delay; it stops a Future that has not finished. The Future and
 * the callback are fixed at construction.
 */
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zza;

import java.util.concurrent.Future;

// Cancels a still running task and then runs the optional timeout callback.
public final class AsyncTaskTimeout implements Runnable {


    /**
     * May be null, in which case run() only cancels.
     */
    public final Runnable onTimeout;


    /**
     * The task watched; it may already be done by the time run() is called.
     */
    public final Future future;

    public AsyncTaskTimeout(Future future, Runnable onTimeout) {
        this.future = future;
        this.onTimeout = onTimeout;
    }

    @Override
    public final void run() {
        // Finished or cancelled tasks return here, so the timeout callback fires only for tasks
        // still running at this point.
        if (future.isDone() || future.isCancelled()) {
            return;
        }

        // true also interrupts the task's thread if it has already started.
        future.cancel(true);

        zza.zzk("BillingClient", "Async task is taking too long, cancel it!");

        if (onTimeout != null) {
            onTimeout.run();
        }
    }
}
