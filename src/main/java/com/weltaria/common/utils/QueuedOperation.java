package com.weltaria.common.utils;

public class CMG {
    final Runnable FgLD;

    /**
     * Only the runnable is kept; the call argument is not stored.
     */
    public CMG(NaBc_2 call, Runnable runnable) {
        this.FgLD = runnable;
    }

    /**
     * Runs the stored runnable on the calling thread.
     */
    public void FgLD() {
        FgLD.run();
    }
}
