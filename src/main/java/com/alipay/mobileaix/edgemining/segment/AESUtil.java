/*
 * Encrypts and decrypts with AES in ECB mode with PKCS7 padding. The String wrappers Base64-encode
 * or decode the ciphertext, and the byte-array methods do the cipher work. Each direction keeps
 * one static Cipher, created lazily from the key of the first call and reused afterwards under the
 * class lock. Failures are logged and returned as null instead of being thrown.
 */
package com.alipay.mobileaix.edgemining.segment;

import android.util.Base64;

import com.alipay.dexaop.DexAOPEntry;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class AESUtil {
    private static final String ALGORITHM = "AES";
    private static final String AES_TYPE = "AES/ECB/PKCS7Padding";

    private static final String TAG = "AESUtil";

    /**
     * Built from the key of the first call; later calls reuse it and ignore their own key until a
     * failure resets it to null.
     */
    private static Cipher encryptCipher;
    private static Cipher decryptCipher;

    /**
     * AES 加密
     *
     * @param content 待加密的内容
     * @param n_key 加密密码
     * @return 返回Base64转码后的加密数据
     */
    public static String encrypt(String content, String n_key) {
        try {

            // Key and content use the platform default charset. A null content or key throws here
            // and ends in the null return.
            byte[] result = encrypt(n_key.getBytes(), content.getBytes());
            // DEFAULT wraps longer output with line breaks, so the returned string can span lines.
            byte[] encode = Base64.encode(result, Base64.DEFAULT);
            return new String(encode);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "", e);
        }
        return null;
    }

    /**
     * AES 解密
     *
     * @param content 待解密内容
     * @param n_key 解密密钥
     */
    public static String decrypt(String content, String n_key) {
        try {
            // Malformed Base64 throws before any cipher work and yields null.
            byte[] result = decrypt(n_key.getBytes(), Base64.decode(content, Base64.DEFAULT));
            return new String(result);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "", e);
        }
        return null;
    }

    /**
     * AES 加密
     *
     * @param raw 加密的key
     * @param clear 待加密的内容
     */
    public static byte[] encrypt(byte[] raw, byte[] clear) {
        // The class lock serialises use of the shared cipher objects, which keep state and must
        // not be used by two threads at once.
        synchronized (AESUtil.class) {
            try {
                if (encryptCipher == null) {
                    SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);
                    encryptCipher = Cipher.getInstance(AES_TYPE);
                    encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                }
                return DexAOPEntry.javax_crypto_Cipher_doFinal_proxy(encryptCipher, clear);
            } catch (Throwable e) {
                // The cipher is stored before init. A key of the wrong length, say 10 bytes, fails
                // at init and would otherwise leave an uninitialised cipher cached, so clearing it
                // makes the next call build a fresh one.
                encryptCipher = null;
                LoggerFactory.getTraceLogger().error(TAG, "", e);
            }

            return null;
        }

    }

    /**
     * AES 解密
     *
     * @param raw 解密的密钥
     * @param encrypted 待解密的内容
     */
    public static byte[] decrypt(byte[] raw, byte[] encrypted) {
        synchronized (AESUtil.class) {
            try {
                // Same caching as encrypt: the key passed now is used only when no cipher is
                // cached.
                if (decryptCipher == null) {
                    SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);
                    decryptCipher = Cipher.getInstance(AES_TYPE);
                    decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec);
                }
                return DexAOPEntry.javax_crypto_Cipher_doFinal_proxy(decryptCipher, encrypted);
            } catch (Throwable e) {
                // Also reached on bad padding from a wrong key or damaged data, so one failed
                // decrypt discards the cached cipher.
                decryptCipher = null;
                LoggerFactory.getTraceLogger().error(TAG, "", e);
            }
            return null;
        }

    }

}
