/*
 * Static delegate that passes parseInt unchanged to the common utils NumberUtil, so both packages
 * parse identically.
 */
package com.weltaria.common.newstatistic.utils;

/**
 * The same parsing as com.weltaria.common.utils.NumberUtil, under the package the statistics
 * module uses.
 */
public class NumberUtil {

    public static int parseInt(String value, int defaultValue) {
        return com.weltaria.common.utils.NumberUtil.parseInt(value, defaultValue);
    }
}
