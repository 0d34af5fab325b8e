/*
 * Empty response type accepted by the VolleyError and ParseError constructors.
 */
package com.common.net;

public class NetworkResponse {
}
