/*
 * Operation backed by a plain argument map and used as one entry of a batch. Success and error
 * from BaseOperation are captured in the inner BatchOperationResult instead of being sent on a
 * channel. After the operation runs, handleSuccess or handleError appends a map holding 'result'
 * or 'error' to the batch's list. Alternatively, handleError(MethodChannel.Result) sends the
 * captured error to the caller.
 */
package com.weltaria.common.utils;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operation built from an argument map; replies are captured in operationResult instead of being
 * sent, so a batch can collect them.
 */
public class BatchOperation extends BaseOperation {
    final Map<String, Object> arguments;
    /**
     * Set by the caller and returned by getNoResult, in place of BaseReadOperation's lookup of the
     * 'noResult' argument.
     */
    final boolean noResult;
    /**
     * Holds the latest success or error; a later call overwrites the earlier values.
     */
    final BatchOperationResult operationResult = new BatchOperationResult();

    public BatchOperation(Map<String, Object> arguments, boolean noResult) {
        // The map is stored, not copied, so later changes made by the caller are seen by
        // getArgument.
        this.arguments = arguments;
        this.noResult = noResult;
    }

    @Override
    public <T> T getArgument(String key) {
        // Unchecked cast; a value of another type fails where the caller uses it.
        return (T) arguments.get(key);
    }

    @Override
    public OperationResult getOperationResult() {
        return operationResult;
    }

    @Override
    public boolean getNoResult() {
        return noResult;
    }

    /**
     * <code>
     *
     * Successful result map
     * {
     *   'result': # result if any
     * }
     *
     * </code>
     *
     * @return
     */
    public Map<String, Object> getOperationSuccessResult() {
        // The key is always present, even when the captured result is null.
        Map<String, Object> map = new HashMap<>();
        map.put("result", operationResult.result);
        return map;
    }

    /**
     * Error map under 'error' with code, message and data
     *
     * @return
     */
    public Map<String, Object> getOperationError() {
        // All three fields are null if error() was never called.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> error = new HashMap<>();

        // After error("E1", "msg", null), the map is {error: {code: E1, message: msg, data:
        // null}}.
        error.put("code", operationResult.errorCode);
        error.put("message", operationResult.errorMessage);
        error.put("data", operationResult.errorData);
        map.put("error", error);

        return map;
    }

    /**
     * With noResult set, nothing is appended for this operation.
     */
    public void handleSuccess(List<Map<String, Object>> mapList) {
        if (getNoResult()) {
            return;
        }
        mapList.add(getOperationSuccessResult());
    }

    public void handleError(List<Map<String, Object>> mapList) {
        // As in handleSuccess, a noResult operation leaves no entry even when it fails, so the
        // list can be shorter than the batch.
        if (getNoResult()) {
            return;
        }
        mapList.add(getOperationError());
    }

    @Override
    public String getMethod() {
        // Read directly from the map, so a method value that is not a String throws
        // ClassCastException.
        return (String) arguments.get("method");
    }

    @Override
    public boolean hasArgument(String key) {
        // True even for a key mapped to null, which hasNullTransactionId relies on.
        return arguments.containsKey(key);
    }

    // Reply any error to the issuer
    public void handleError(MethodChannel.Result result) {
        // Sends whatever was captured; if no error was recorded, code, message and details are all
        // null.
        result.error(operationResult.errorCode, operationResult.errorMessage, operationResult.errorData);
    }

    /**
     * Non-static inner class whose package-private fields are read directly by the outer map
     * builders.
     */
    public class BatchOperationResult implements OperationResult {
        String errorCode, errorMessage;
        Object errorData;
        Object result;

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // Success and error are stored separately, so recording one does not clear the other.
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorData = errorDetails;
        }

        @Override
        public void success(Object result) {
            this.result = result;
        }
    }
}
