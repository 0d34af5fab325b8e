package com.weltaria.common.utils;

import androidx.annotation.Nullable;

/**
 * Simple result interface (either result object or error).
 */
public interface OperationResult {
    /**
     * Handles a successful result.
     *
     * @param result The value returned.
     */
    void success(@Nullable Object result);

    /**
     * Handles an error result.
     *
     * @param errorCode    An error code String.
     * @param errorMessage A human-readable error message String, possibly null.
     * @param errorDetails Error details, possibly null.
     */
    void error(String errorCode, String errorMessage, Object errorDetails);
}
