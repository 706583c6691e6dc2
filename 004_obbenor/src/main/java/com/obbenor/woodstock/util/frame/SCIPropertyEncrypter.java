package com.obbenor.woodstock.util.frame;

/**
 * Two-way encryption for property values, so decrypt must reverse encrypt.
 */
public interface SCIPropertyEncrypter {
    /**
     * @param s
     *            source string to be encrypted.
     * @return encrypted result string
     */
    public String encrypt(String s) throws Exception;

    /**
     * @param s
     *            source string to be decrypted.
     * @return decrypted result string
     */
    public String decrypt(String s) throws Exception;
}
