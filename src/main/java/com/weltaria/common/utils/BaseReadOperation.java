/*
 * Abstract Operation that derives the sqflite-style fields (sql, arguments, transaction flags,
 * noResult and continueOnError) from the subclass's getArgument and hasArgument. It builds a
 * SqlCommand from the sql text and the argument list.
 */
package com.weltaria.common.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortatia.sqflite.SqlCommand;

import java.util.List;

abstract public class BaseReadOperation implements Operation {


    /**
     * getArgument's generic result is cast to String here, so a sql value of another type throws
     * ClassCastException.
     */
    private String getSql() {
        return getArgument("sql");
    }

    /**
     * An absent or null arguments entry yields null, which is passed on to SqlCommand.
     */
    private List<Object> getSqlArguments() {
        return getArgument("arguments");
    }

    /**
     * Only a real Boolean counts; an absent key, null or another type gives null, not false.
     */
    private Boolean getBoolean(String key) {
        Object value = getArgument(key);
        if (value instanceof Boolean) {
            return (boolean) value;
        }
        return null;
    }

    @Override
    public Boolean getInTransaction() {
        return getBoolean("inTransaction");
    }

    @Override
    public boolean hasNullTransactionId() {
        // True when the transaction id argument is present but null
        return hasArgument("transactionId") && (getTransactionId() == null);
    }

    @Nullable
    @Override
    public Integer getTransactionId() {
        // The cast to Integer happens here, so a non-Integer value throws ClassCastException.
        return getArgument("transactionId");
    }

    @Override
    public boolean getNoResult() {
        // An absent key, null or a non-Boolean value all read as false.
        return Boolean.TRUE.equals(getArgument("noResult"));
    }

    /**
     * Reads an absent, null or non-Boolean value as false, the same way getNoResult does.
     */
    public boolean getContinueOnError() {
        return Boolean.TRUE.equals(getArgument("continueOnError"));
    }

    @Override
    public SqlCommand getSqlCommand() {
        // Both parts are null when their keys are absent, and SqlCommand receives them as they
        // are.
        return new SqlCommand(getSql(), getSqlArguments());
    }

    @NonNull
    @Override
    public String toString() {
        // Used for logging; sql and arguments may print as "null".
        return getMethod() + " " + getSql() + " " + getSqlArguments();
    }
}
