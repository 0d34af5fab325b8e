/*
 * Holds one name/value pair as a value object. Two params are equal when both names and both
 * values match under TextUtils.equals, and hashCode uses the same pair.
 */
package com.common.net;

import android.text.TextUtils;

import java.util.Objects;

/**
 * 公共参数
 */
public final class CommonParam {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        // The class is final, so instanceof can match only CommonParam itself.
        if (obj == null || !(obj instanceof CommonParam)) {
            return false;
        }

        CommonParam param = (CommonParam) obj;
        if (param == null) {
            return false;
        }

        // TextUtils.equals treats two nulls as equal, so two params that both have a null name
        // pass this check.
        if (!TextUtils.equals(param.getName(), getName())) {
            return false;
        }

        if (!TextUtils.equals(param.getValue(), getValue())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal params hash alike.
        return Objects.hash(getName(), getValue());
    }

}
