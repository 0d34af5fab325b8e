package com.weltaria.common.utils;

import com.dortatia.sqflite.VgJF;

import java.util.HashMap;
import java.util.Map;

/**
 * Map sql call to a map
 */
public class SqlInfo {

    /**
     * Returns null when the call yields no statement, so callers must handle a null map.
     */
    public static Map<String, Object> getMap(Operation sqlCall) {
        VgJF statement = sqlCall.getSqlCommand();
        Map<String, Object> map = null;
        if (statement != null) {
            map = new HashMap<>();
            map.put("sql", statement.WgO());
            map.put("arguments", statement.kM());
        }
        return map;

    }


}
