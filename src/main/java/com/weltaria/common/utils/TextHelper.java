/*
 * Reads the key and IV from config on every call, builds a fresh cipher and returns Base64 text.
 * Every failure collapses into "" with an error log, so a caller cannot tell a failure from empty
 * input.
 */
package com.weltaria.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.weltaria.common.ConfigReader;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of text for Dart (channel encodingSO). The key and IV are the app's settings, the
 * manifest meta-data SO_AES_KEY and SO_AES_IV; Dart decrypts with the same pair through
 * decodingSO (ParamUtil.decrypt).
 */
public class TextHelper {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String META_KEY = "SO_AES_KEY";
    private static final String META_IV = "SO_AES_IV";

    /**
     * AES/CBC/PKCS5Padding of the UTF-8 body with the UTF-8 bytes of the key (16, 24 or 32 bytes)
     * and IV (16 bytes), as Base64 without line breaks. An empty body, an unset key or IV, or a
     * failure gives "".
     */
    public static String encrypt(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        String key = ConfigReader.getString(META_KEY, "");
        String iv = ConfigReader.getString(META_IV, "");
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            // Logs and returns "", so a build without the two settings gives empty text instead of
            // throwing.
            LogUtil.e("TextHelper", "SO_AES_KEY or SO_AES_IV is not set");
            return "";
        }
        try {
            // A new Cipher is made for each call, because Cipher objects are not thread-safe.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A key whose UTF-8 bytes are not 16, 24 or 32 long, or an IV that is not 16 bytes,
            // makes init throw and ends in the catch; a character outside ASCII takes more than
            // one byte, so counting characters is not enough.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // PKCS5 padding fills to whole 16-byte blocks: "hello", 5 bytes, becomes one block of
            // 16 bytes and 24 Base64 characters, while a 16-byte body becomes 32 bytes.
            byte[] encrypted = cipher.doFinal(body.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("TextHelper", "encrypt failed: " + e);
            return "";
        }
    }
}
