/*
 * Wraps one Flutter MethodCall and its reply, so code written against the operation interfaces can
 * read arguments and answer Dart. The Result wrapper is made once in the constructor, and the same
 * object is returned on every getOperationResult call.
 */
package com.weltaria.common.utils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Adapts a Flutter MethodCall; every reply goes straight to the channel's Result.
 */
public class MethodCallOperation extends BaseOperation {
    final MethodCall methodCall;
    /**
     * Public so callers can reply directly; Flutter expects exactly one success or error for each
     * call.
     */
    public final Result operationResult;

    public MethodCallOperation(MethodCall call, MethodChannel.Result result) {
        this.methodCall = call;
        this.operationResult = new Result(result);
    }

    /**
     * Unchecked: the cast to T happens at the caller, so a value of the wrong type fails there.
     */
    @Override
    public <T> T getArgument(String key) {
        return methodCall.argument(key);
    }

    @Override
    public OperationResult getOperationResult() {
        return operationResult;
    }

    @Override
    public String getMethod() {
        return methodCall.method;
    }

    @Override
    public boolean hasArgument(String key) {
        // True even when the argument was sent as null.
        return methodCall.hasArgument(key);
    }

    /**
     * An inner class, so each Result also holds a reference to its enclosing operation.
     */
    class Result implements OperationResult {

        final MethodChannel.Result result;

        Result(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // The code, message and details reach Dart unchanged as a platform error.
            result.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void success(Object object) {
            result.success(object);
        }

    }
}
