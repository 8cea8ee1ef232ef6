/*
 * Computes message digests of a stream, byte array or character sequence with any algorithm name
 * MessageDigest accepts. The text and array forms wrap their input in a ByteArrayInputStream and
 * end in the stream form, which reads it in 4096-byte chunks. An unknown algorithm is rethrown as
 * an unchecked RuntimeException.
 */
package com.xiaomi.xiaoaiupdate.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    public static final String MD5_ALGORITHM = "MD5";
    public static final String SHA1_ALGORITHM = "SHA-1";
    private static final int BUFFER_SIZE = 4096;

    /**
     * Every construction throws, even from a subclass, so no instance can exist.
     */
    protected DigestUtils() throws InstantiationException {
        throw new InstantiationException("Cannot instantiate utility class");
    }

    /**
     * Feeds chunks until read returns zero or -1 and then digests them, so an empty stream gives
     * the digest of no bytes. The stream is left open for the caller to close.
     */
    public static byte[] get(InputStream inputStream, String algorithm) throws IOException {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        int offset;
        do {
            offset = inputStream.read(buffer);
            if (offset > 0) {
                messageDigest.update(buffer, 0, offset);
            } else {
                return messageDigest.digest();
            }
        } while (offset > 0);
        return messageDigest.digest();
    }

    public static byte[] get(CharSequence input, String algorithm) {
        // Text is encoded with the platform default charset before hashing, so non-ASCII text
        // gives a charset-dependent digest.
        return get(input.toString().getBytes(), algorithm);
    }

    public static byte[] get(byte[] input, String algorithm) {
        byte[] result;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(input);
        try {
            result = get(inputStream, algorithm);
        } catch (IOException e) {
            throw new RuntimeException("IO exception happend in ByteArrayInputStream", e);
        }
        return result;
    }
}
