/*
 * Describes one database call as a method name, arguments and transaction details, and lets the
 * same object answer the call, since it extends OperationResult.
 */
package com.weltaria.common.utils;

import androidx.annotation.Nullable;

import com.dortatia.sqflite.SqlCommand;

/**
 * Sql call to process
 */
public interface Operation extends OperationResult {

    Boolean getInTransaction();

    <T> T getArgument(String key);

    /**
     * True when transactionId is passed but its value is null.
     */
    boolean hasNullTransactionId();

    /**
     * Null both when transactionId is absent and when it is passed as null.
     */
    @Nullable
    Integer getTransactionId();

    boolean getNoResult();

    String getMethod();

    /**
     * SqlInfo.getMap treats a null command as no statement and returns a null map.
     */
    SqlCommand getSqlCommand();

    /**
     * True if argument exists (also null argument)
     *
     * @param key
     * @return
     */
    boolean hasArgument(String key);

}
