/*
 * Turns an Operation's SQL command into a two-entry map, where "sql" holds the statement text and
 * "arguments" holds its bound values.
 */
package com.weltaria.common.utils;

import com.dortatia.sqflite.SqlCommand;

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
        // getSqlCommand is called once and the result reused, so both entries come from the same
        // command.
        SqlCommand statement = sqlCall.getSqlCommand();
        Map<String, Object> map = null;
        if (statement != null) {
            map = new HashMap<>();
            map.put("sql", statement.getSql());
            map.put("arguments", statement.getSqlArguments());
        }
        return map;

    }


}
