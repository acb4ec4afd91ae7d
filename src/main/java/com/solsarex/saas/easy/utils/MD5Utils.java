package com.solsarex.saas.easy.utils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Salted MD5 of passwords as the backend checks them: {@code encrypt(text, salt)} is the lower-case
 * hex MD5 of text + salt. {@link #salt} and {@link #getSalt()} both give a random salt (a Java
 * class, so Kotlin callers may use either form).
 */
public final class MD5Utils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random salt, made when the class is loaded. */
    public static String salt = getSalt();

    private MD5Utils() {
    }

    /** A new random salt of 16 hex digits. */
    public static String getSalt() {
        return String.format("%016x", RANDOM.nextLong());
    }

    public static String encrypt(String text, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + salt).getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
