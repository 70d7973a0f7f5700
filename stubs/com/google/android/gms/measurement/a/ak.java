/* Stand-in for com.google.android.gms.measurement.a.ak, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): measurement helpers
 * (comparison, digests, gzip). Only the members the files call. */
package com.google.android.gms.measurement.a;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

class ak extends co {
    ak(cb services) {
        super(services);
    }

    /** True when the two strings differ (null-safe). */
    static boolean K(String first, String second) {
        return !TextUtils.equals(first, second);
    }

    /** The digest of that name, or null when the platform has none. */
    static MessageDigest dm(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Gzips the data. */
    byte[] w(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(data);
        gzip.close();
        return bytes.toByteArray();
    }
}
