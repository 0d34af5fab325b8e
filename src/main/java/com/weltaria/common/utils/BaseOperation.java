package com.weltaria.common.utils;

/**
 * Forwards results to the sink returned by TzT().
 */
abstract public class FgLD extends kM {

    /**
     * Every success and error is forwarded to this sink, so it must not return null.
     */
    abstract protected mVE_2 TzT();

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        TzT().error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void success(Object result) {
        TzT().success(result);
    }
}
