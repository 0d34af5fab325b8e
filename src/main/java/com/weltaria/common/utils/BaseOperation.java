/*
 * Abstract Operation that routes error and success straight to the subclass's OperationResult sink
 * and adds no handling of its own; reading arguments is left to BaseReadOperation and the
 * subclass.
 */
package com.weltaria.common.utils;

/**
 * Forwards results to the sink returned by getOperationResult().
 */
abstract public class BaseOperation extends BaseReadOperation {

    /**
     * Every success and error is forwarded to this sink, so it must not return null.
     */
    abstract protected OperationResult getOperationResult();

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        getOperationResult().error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void success(Object result) {
        getOperationResult().success(result);
    }
}
