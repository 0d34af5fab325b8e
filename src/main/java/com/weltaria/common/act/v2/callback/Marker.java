package com.weltaria.common.act.v2.callback;

/**
 * 标记类(标记职责)
 */
public interface Marker {

}
