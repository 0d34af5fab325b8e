package com.weltaria.common.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortatia.sqflite.VgJF;

import java.util.List;

abstract public class kM implements NaBc_2 {


    private String cJm() {
        return FgLD("sql");
    }

    private List<Object> jGbI() {
        return FgLD("arguments");
    }

    /**
     * Only a real Boolean counts; an absent key, null or another type gives null, not false.
     */
    private Boolean yA(String key) {
        Object value = FgLD(key);
        if (value instanceof Boolean) {
            return (boolean) value;
        }
        return null;
    }

    @Override
    public Boolean CMG() {
        return yA("inTransaction");
    }

    @Override
    public boolean NaBc() {
        // True when the transaction id argument is present but null
        return mVE("transactionId") && (PXI() == null);
    }

    @Nullable
    @Override
    public Integer PXI() {
        // The cast to Integer happens here, so a non-Integer value throws ClassCastException.
        return FgLD("transactionId");
    }

    @Override
    public boolean WgO() {
        // An absent key, null or a non-Boolean value all read as false.
        return Boolean.TRUE.equals(FgLD("noResult"));
    }

    public boolean hze() {
        return Boolean.TRUE.equals(FgLD("continueOnError"));
    }

    @Override
    public VgJF kM() {
        return new VgJF(cJm(), jGbI());
    }

    @NonNull
    @Override
    public String toString() {
        // Used for logging; sql and arguments may print as "null".
        return getMethod() + " " + cJm() + " " + jGbI();
    }
}
