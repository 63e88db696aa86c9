/*
 * Turns a password into Base64 text of its AES-encrypted UTF-8 bytes, and turns that text back
 * into the password. encode and decode each build a fresh cipher from the same key and IV, so
 * decode reverses exactly what encode produced. Both map an empty string straight to an empty
 * string without touching the cipher.
 */
package com.beldabex.oftps;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the saved password with AES-256 (CBC, PKCS5 padding) and Base64, and decodes it back.
 * The empty string stands for "nothing saved" both ways.
 */
public class AES256Util {

    /**
     * 32 bytes of UTF-8, which makes the SecretKeySpec an AES-256 key; its first 16 bytes also
     * serve as the IV in cipher.
     */
    private static final byte[] KEY = "oftps-preferences-password-key32".getBytes(StandardCharsets.UTF_8);

    public String encode(String str) throws GeneralSecurityException {
        if (str.isEmpty())
            return "";
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decode(String str) throws GeneralSecurityException {
        if (str.isEmpty())
            return "";
        // Input that is not Base64, or bytes that fail unpadding, ends in an exception rather than
        // an empty result.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(str, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY, 0, 16));
        return cipher;
    }
}
