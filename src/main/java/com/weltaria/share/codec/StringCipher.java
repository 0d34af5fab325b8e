package com.weltaria.share.codec;

/**
 * Text cipher contract; the docs describe decrypt as returning the original text given to encrypt.
 */
public interface StringCipher {
    /**
     * 加密
     *
     * @return 经过加密的字符串
     */
    String encrypt(String text);

    /**
     * 解密
     *
     * @return 原始字符串
     */
    String decrypt(String text);

    String encode(String data);

    /**
     * 初始化加密器
     */
    void reset();

    String hash(String text);
}
