package com.weltaria.common.utils;

import androidx.annotation.Nullable;

import com.dortatia.sqflite.VgJF;

/**
 * Sql call to process
 */
public interface NaBc_2 extends mVE_2 {

    Boolean CMG();

    <T> T FgLD(String key);

    /**
     * True when transactionId is passed but its value is null.
     */
    boolean NaBc();

    /**
     * Null both when transactionId is absent and when it is passed as null.
     */
    @Nullable
    Integer PXI();

    boolean WgO();

    String getMethod();

    VgJF kM();

    /**
     * True if argument exists (also null argument)
     *
     * @param key
     * @return
     */
    boolean mVE(String key);

}
