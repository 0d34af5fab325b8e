// Stand-in for the maker's servers, their side of the request/answer encoding (the app's side is
// com.weltaria.common.utils.{EncodeUtil, RequestEncoder, AESUtil}): ENCODE_DATA is URL-safe Base64
// of the UTF-8 JSON, sign its hex MD5; answers are Base64 of AES/PKCS5 (CBC with the IV, ECB
// without), key and IV the UTF-8 bytes of the texts (a 16/24/32-byte key as it is, otherwise cut
// or zero-padded to 16 bytes, as the IV always is).
package com.weltaria.stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ServerCodec {

    private ServerCodec() {
    }

    /** The JSON text of an ENCODE_DATA value. */
    public static String decodeData(String encoded) {
        return new String(Base64.getUrlDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
    }

    /** Lower-case hex MD5 of the UTF-8 text (the sign of a request). */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An answer body: Base64 of the AES-encrypted UTF-8 text (ECB when iv is null). */
    public static String encrypt(String plain, String key, String iv) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
                keyBytes = Arrays.copyOf(keyBytes, 16);
            }
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher;
            if (iv == null) {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec,
                        new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
            }
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
