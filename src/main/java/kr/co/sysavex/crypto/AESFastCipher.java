/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, both ways going
 * through one helper that builds a new Cipher on each call. The key and IV are used exactly as
 * passed, so their lengths must already suit AES.
 */
package kr.co.sysavex.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 암복호화 (KEY, IV는 받은 그대로 사용)
 */
public class AESFastCipher {

    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, key, iv, data);
    }

    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, key, iv, data);
    }

    private static byte[] doFinal(int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures, such as a bad key length, a wrong IV size or bad padding on
            // decrypt, are rethrown unchecked, so callers only ever see IllegalArgumentException.
            throw new IllegalArgumentException(e.toString(), e);
        }
    }
}
