package com.weltaria.common.utils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Adapts a Flutter MethodCall; every reply goes straight to the channel's Result.
 */
public class PXI extends com.weltaria.common.utils.FgLD {
    final MethodCall kM;
    public final FgLD FgLD;

    public PXI(MethodCall call, MethodChannel.Result result) {
        this.kM = call;
        this.FgLD = new FgLD(result);
    }

    /**
     * Unchecked: the cast to T happens at the caller, so a value of the wrong type fails there.
     */
    @Override
    public <T> T FgLD(String key) {
        return kM.argument(key);
    }

    @Override
    public mVE_2 TzT() {
        return FgLD;
    }

    @Override
    public String getMethod() {
        return kM.method;
    }

    @Override
    public boolean mVE(String key) {
        // True even when the argument was sent as null.
        return kM.hasArgument(key);
    }

    class FgLD implements mVE_2 {

        final MethodChannel.Result FgLD;

        FgLD(MethodChannel.Result result) {
            this.FgLD = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            FgLD.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void success(Object object) {
            FgLD.success(object);
        }

    }
}
