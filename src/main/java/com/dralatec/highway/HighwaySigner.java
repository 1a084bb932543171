/*
 * Computes request signatures. Each call reads the current env key from GrowHighway and returns
 * the HMAC-SHA256 of the text as lowercase hex, so every call throws IllegalStateException until
 * initialize has stored a key.
 */
package com.dralatec.highway;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the requests to the Highway server with the env key of the native Highway.
 */
public class HighwaySigner {

    private static final String ALGORITHM = "HmacSHA256";

    /**
     * @param text the text to sign
     * @return the lowercase hex HMAC-SHA256 of the text's UTF-8 bytes under the env key
     * @throws IllegalStateException if the native Highway was not initialized
     */
    public static String sign(String text) {
        String envKey = GrowHighway.getInstance().getEnvKey();
        if (envKey == null) {
            throw new IllegalStateException("Highway is not initialized: no env key to sign with");
        }
        try {
            // A new Mac is made on every call, so concurrent callers share no Mac state.
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(envKey.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x on a byte gives two digits of its unsigned value; for example, -1 gives
                // "ff" and 5 gives "05", so the 32-byte MAC always yields 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Couldn't sign with " + ALGORITHM, e);
        }
    }
}
