/*
 * Stateless decrypt helper. It Base64-decodes the trimmed body, builds an AES key through
 * keyBytes, picks ECB or CBC by whether an IV is given, and turns the plaintext bytes back into
 * UTF-8 text. Any exception from decoding, cipher setup or padding is swallowed and gives an empty
 * result.
 */
package com.weltaria.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a server answer: the body is Base64 of AES with PKCS5 padding, in CBC mode with the
 * given IV, or in ECB mode when the IV is null. The key and the IV are the UTF-8 bytes of the
 * given texts; a key of 16, 24 or 32 bytes is used as it is, any other key (and any IV) is cut or
 * padded with zero bytes to 16 bytes. An empty key means the body was sent unencrypted: it is
 * returned as it is. A body that cannot be decrypted gives "".
 */
public class AESUtil {

    public static String decrypt(String data, String key, String iv) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            return data;
        }
        try {
            byte[] encrypted = Base64.decode(data.trim(), Base64.DEFAULT);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes(key), "AES");
            Cipher cipher;
            // Only null selects ECB; any non-null IV text, even an empty one, goes through sized
            // and CBC.
            if (iv == null) {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(sized(iv.getBytes(StandardCharsets.UTF_8))));
            }
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] keyBytes(String key) {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        // Lengths that are valid AES key sizes pass through unchanged; a 20-byte key text becomes
        // its first 16 bytes, and a 10-byte one gets 6 zero bytes appended.
        if (bytes.length == 16 || bytes.length == 24 || bytes.length == 32) {
            return bytes;
        }
        return sized(bytes);
    }

    private static byte[] sized(byte[] bytes) {
        return Arrays.copyOf(bytes, 16);
    }
}
