/*
 * Produces both parts of the remote-config request, the encoded data and its signature, each
 * computed from the same JSON text.
 */
package com.weltaria.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request data of the remote-config server: {@link #encode} gives the ENCODE_DATA value (see
 * {@link EncodeUtil}), {@link #sign} the sign value, the lower-case hex MD5 of the original JSON,
 * which lets the server check that the data arrived whole.
 */
public class RequestEncoder {

    public static String encode(String json) {
        return EncodeUtil.encode(json);
    }

    public static String sign(String json) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A null json is signed as "", in line with EncodeUtil, which encodes null as "".
            byte[] digest = md5.digest((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns a negative byte such as -1 into 255, printed as "ff"; %02x pads
                // 10 to "0a", so 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 must exist on every Java platform, so this is not expected; if it happens, it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
