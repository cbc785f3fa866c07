// Stand-in for the host's security store: encrypts/decrypts strings (AES, Base64) with a key bound to the app's
// package; the host (a test) encrypts what it hands out, the module decrypts it.
package com.alipay.android.phone.mobilesdk.storage.encryption;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TaobaoSecurityEncryptor {
    private static final String TAG = "TaobaoSecurityEncryptor";

    private static byte[] run(Context context, int mode, byte[] input) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
        return cipher.doFinal(input);
    }

    /** Host side: encrypts a string for this app. */
    public static String encrypt(Context context, String plain) {
        try {
            return Base64.encodeToString(run(context, Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            android.util.Log.e(TAG, "encrypt failed", e);
            return null;
        }
    }

    /** Decrypts what {@link #encrypt} made for this app; null when it can't. */
    public static String decrypt(Context context, String encrypted) {
        try {
            return new String(run(context, Cipher.DECRYPT_MODE, Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            android.util.Log.e(TAG, "decrypt failed", e);
            return null;
        }
    }
}
