/*
 * Makes random base32 secrets and turns a secret plus a time into a six-digit one-time code. The
 * secret is unpacked from base32 into raw key bytes and used as the HMAC key over the time-step
 * counter, and the current-time method just feeds the clock into that.
 */
package com.j256.twofactorauth;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.stream.Collectors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TimeBasedOneTimePasswordUtil {
    private static final String BASE32_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    public static String generateBase32Secret() {
        return new SecureRandom().ints(32, 0, 32).mapToObj(i -> BASE32_ALPHABET.substring(i, i + 1))
                .collect(Collectors.joining());
    }

    public static String generateCurrentNumberString(String base32Secret) throws GeneralSecurityException {
        return generateNumberString(base32Secret, System.currentTimeMillis());
    }

    // RFC 6238 with HMAC-SHA1, 30-second steps and six digits
    static String generateNumberString(String base32Secret, long timeMillis) throws GeneralSecurityException {
        // Each character carries 5 bits, so 32 characters give a 20-byte key; bits left over below
        // a full byte are dropped.
        byte[] key = new byte[base32Secret.length() * 5 / 8];
        int buffer = 0, bits = 0, index = 0;
        for (char c : base32Secret.toUpperCase().toCharArray()) {
            buffer = (buffer << 5) | BASE32_ALPHABET.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                key[index++] = (byte) (buffer >> bits);
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / 30000).array());
        // The low nibble of the last hash byte picks a start from 0 to 15; the four bytes there,
        // with the sign bit masked, are reduced modulo a million.
        int offset = hash[hash.length - 1] & 0xF;
        return String.format("%06d", (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7FFFFFFF) % 1000000);
    }
}
