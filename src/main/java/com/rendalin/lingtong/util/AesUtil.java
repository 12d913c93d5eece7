/*
 * Encrypts and decrypts byte arrays with AES in ECB mode without padding, using either a
 * caller-given password or the built-in defaultKey. Without padding the content length must be a
 * whole multiple of 16 bytes, and the output has the same length as the input. Failures are
 * printed and reported as a null return rather than thrown. selfTest round-trips one packet and
 * logs the hex dumps and whether the decrypted bytes match the source.
 */
package com.rendalin.lingtong.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final String defaultKey = "KEY_PLACEHOLDER_";

    public static byte[] encrypt(byte[] content, String password) {
        try {
            // The password's bytes in the platform default charset become the raw key, so they
            // must number 16, 24 or 32; any other length fails in init and the method returns
            // null.
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] encrypt(byte[] content) {
        return encrypt(content, defaultKey);
    }

    /**
     * Catches every exception, so a wrong key length or a content length not divisible by 16 also
     * yields null.
     */
    public static byte[] decrypt(byte[] content, String password) {
        byte[] result = null;
        try {
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            result = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] decrypt(byte[] content) {
        return decrypt(content, defaultKey);
    }

    public static byte[] randomBytes(int size) {
        byte[] buf = new byte[size];
        // A new SecureRandom per call; a negative size throws NegativeArraySizeException.
        Random rand = new SecureRandom();
        rand.nextBytes(buf);
        return buf;
    }

    public static void selfTest() {
        // Exactly one 16-byte block, so it meets the no-padding length rule.
        byte[] pack = new byte[]{0x04, 0x00, 0x00, 0x00, 0x00, 0x06, 0x3C, (byte) 0xA8, 0x33, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        byte[] encryptPack = encrypt(pack);
        byte[] srcPack = decrypt(encryptPack);

        Logger.info("begin test AESUtil");
        Logger.dumpHex("src:", pack);
        Logger.dumpHex("encrypt", encryptPack);
        Logger.dumpHex("decrypt:", srcPack);

        String equalDescibe = Arrays.equals(pack, srcPack) ? "equals to" : "doesn't equal to";


        Logger.info("src %s decrypt", equalDescibe);
        Logger.info("end test AESUtil");

    }

}
