/*
 * Encrypts and decrypts contact text with AES under a key bound to a speaker string and a
 * real-caller string, and checks whether text looks like Base64. encrypt and decrypt both call
 * genKey, which picks one entry of the salt list from a hash of the two strings and hashes that
 * salt with the strings into the key. Text encrypted for one speaker and realCaller therefore
 * decrypts only with the same two values. Ciphertext travels as Base64 text, encoded and decoded
 * with the same flags value.
 */
package com.xiaomi.ai.domain.phonecall.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class used for contact encrypting
 */
public class ContactEncryptor {

    /**
     * Built once at class load. genKey uses the list size as its modulus and the list order as its
     * index, so adding, removing or reordering entries changes the key for most speaker pairs, and
     * text encrypted earlier then no longer decrypts.
     */
    private static final List<String> salts = new ArrayList<>();

    static {
        salts.addAll(Arrays.asList("SALT_PLACEHOLDER_001",
                "SALT_PLACEHOLDER_002",
                "SALT_PLACEHOLDER_003",
                "SALT_PLACEHOLDER_004",
                "SALT_PLACEHOLDER_005",
                "SALT_PLACEHOLDER_006",
                "SALT_PLACEHOLDER_007",
                "SALT_PLACEHOLDER_008",
                "SALT_PLACEHOLDER_009",
                "SALT_PLACEHOLDER_010",
                "SALT_PLACEHOLDER_011",
                "SALT_PLACEHOLDER_012",
                "SALT_PLACEHOLDER_013",
                "SALT_PLACEHOLDER_014",
                "SALT_PLACEHOLDER_015",
                "SALT_PLACEHOLDER_016",
                "SALT_PLACEHOLDER_017",
                "SALT_PLACEHOLDER_018",
                "SALT_PLACEHOLDER_019",
                "SALT_PLACEHOLDER_020",
                "SALT_PLACEHOLDER_021",
                "SALT_PLACEHOLDER_022",
                "SALT_PLACEHOLDER_023",
                "SALT_PLACEHOLDER_024",
                "SALT_PLACEHOLDER_025",
                "SALT_PLACEHOLDER_026",
                "SALT_PLACEHOLDER_027",
                "SALT_PLACEHOLDER_028",
                "SALT_PLACEHOLDER_029",
                "SALT_PLACEHOLDER_030",
                "SALT_PLACEHOLDER_031",
                "SALT_PLACEHOLDER_032",
                "SALT_PLACEHOLDER_033",
                "SALT_PLACEHOLDER_034",
                "SALT_PLACEHOLDER_035",
                "SALT_PLACEHOLDER_036",
                "SALT_PLACEHOLDER_037",
                "SALT_PLACEHOLDER_038",
                "SALT_PLACEHOLDER_039",
                "SALT_PLACEHOLDER_040",
                "SALT_PLACEHOLDER_041",
                "SALT_PLACEHOLDER_042",
                "SALT_PLACEHOLDER_043",
                "SALT_PLACEHOLDER_044",
                "SALT_PLACEHOLDER_045",
                "SALT_PLACEHOLDER_046",
                "SALT_PLACEHOLDER_047",
                "SALT_PLACEHOLDER_048",
                "SALT_PLACEHOLDER_049",
                "SALT_PLACEHOLDER_050",
                "SALT_PLACEHOLDER_051",
                "SALT_PLACEHOLDER_052",
                "SALT_PLACEHOLDER_053",
                "SALT_PLACEHOLDER_054",
                "SALT_PLACEHOLDER_055",
                "SALT_PLACEHOLDER_056",
                "SALT_PLACEHOLDER_057",
                "SALT_PLACEHOLDER_058",
                "SALT_PLACEHOLDER_059",
                "SALT_PLACEHOLDER_060",
                "SALT_PLACEHOLDER_061",
                "SALT_PLACEHOLDER_062",
                "SALT_PLACEHOLDER_063",
                "SALT_PLACEHOLDER_064",
                "SALT_PLACEHOLDER_065",
                "SALT_PLACEHOLDER_066",
                "SALT_PLACEHOLDER_067",
                "SALT_PLACEHOLDER_068",
                "SALT_PLACEHOLDER_069",
                "SALT_PLACEHOLDER_070",
                "SALT_PLACEHOLDER_071",
                "SALT_PLACEHOLDER_072",
                "SALT_PLACEHOLDER_073",
                "SALT_PLACEHOLDER_074",
                "SALT_PLACEHOLDER_075",
                "SALT_PLACEHOLDER_076",
                "SALT_PLACEHOLDER_077",
                "SALT_PLACEHOLDER_078",
                "SALT_PLACEHOLDER_079",
                "SALT_PLACEHOLDER_080",
                "SALT_PLACEHOLDER_081",
                "SALT_PLACEHOLDER_082",
                "SALT_PLACEHOLDER_083",
                "SALT_PLACEHOLDER_084",
                "SALT_PLACEHOLDER_085",
                "SALT_PLACEHOLDER_086",
                "SALT_PLACEHOLDER_087",
                "SALT_PLACEHOLDER_088",
                "SALT_PLACEHOLDER_089",
                "SALT_PLACEHOLDER_090",
                "SALT_PLACEHOLDER_091",
                "SALT_PLACEHOLDER_092",
                "SALT_PLACEHOLDER_093",
                "SALT_PLACEHOLDER_094",
                "SALT_PLACEHOLDER_095",
                "SALT_PLACEHOLDER_096",
                "SALT_PLACEHOLDER_097",
                "SALT_PLACEHOLDER_098",
                "SALT_PLACEHOLDER_099",
                "SALT_PLACEHOLDER_100"));
    }

    /**
     * Accepts the standard Base64 alphabet plus "-", "_" and "=" in any position; the "+"
     * quantifier makes the empty string fail. Only characters are checked, not length or where
     * padding sits.
     */
    private static final Pattern BASE64_PAT = Pattern.compile("^[A-Za-z0-9+/=_-]+$");

    /**
     * Mirrors encrypt: decodes with the same flags value, decrypts with the key for the same
     * speaker and realCaller, and builds the String with the platform default charset, which must
     * be the charset encrypt used.
     */
    public static String decrypt(String text, String speaker, String realCaller) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = genKey(speaker, realCaller);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(text, 10)));
    }

    /**
     * The plaintext bytes come from the platform default charset, and the result leaves as one
     * Base64 string with flags value 10, which decrypt mirrors.
     */
    public static String encrypt(String text, String speaker, String realCaller) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = genKey(speaker, realCaller);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes()), 10);
    }

    /**
     * A null speaker or realCaller counts as "", so null and empty give the same key. For speaker
     * null and realCaller "a", s is "-a", whose hashCode is 45*31+97 = 1492, and 1492 % 100 = 92
     * selects salts.get(92). The MD5 digest of "salt-speaker-realCaller" is 16 bytes, which makes
     * an AES-128 key.
     */
    private static SecretKeySpec genKey(String speaker, String realCaller) throws NoSuchAlgorithmException {
        speaker = (speaker != null) ? speaker : "";
        realCaller = (realCaller != null) ? realCaller : "";
        String s = speaker + "-" + realCaller;
        // The remainder of a negative hash is negative, so Math.abs maps it into 0..size-1; for
        // example, -1537 % 100 = -37 becomes 37. The remainder is always smaller than size in
        // magnitude, so abs cannot overflow.
        int idx = Math.abs(s.hashCode() % salts.size());
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.reset();
        // getBytes uses the platform default charset, so names with non-ASCII characters give a
        // different key under a different default charset.
        md5.update((salts.get(idx) + "-" + speaker + "-" + realCaller).getBytes());
        byte[] keyBytes = md5.digest();
        return new SecretKeySpec(keyBytes, "AES");
    }

    public static boolean isBase64(String text) {
        Matcher matcher = BASE64_PAT.matcher(text);
        return matcher.matches();
    }

}
