/*
 * Packs bytes into little-endian ints and XXTEA-encrypts them, with a hex parser alongside.
 * encrypt chains toInts (data with its byte length appended as a final int, key without),
 * teaEncrypt on that array, and toBytes over every int, so the length travels inside the
 * ciphertext.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class CipherUtil {
    static final char hexDigits[] = {
			'0', '1', '2', '3', '4', '5', '6', '7', 
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public CipherUtil() {
    }

    public static byte[] encrypt(byte data[], byte key[]) {
        // Empty data is returned as is; otherwise the output has 4 bytes per int including the
        // length int, e.g. 5 data bytes give 2+1 ints and 12 output bytes.
        return ((data.length != 0) ? (toBytes(teaEncrypt(toInts(data, true, null), toInts(key, false, null)), false, null)):(data));
    }

    public static byte[] hexToBytes(String str) {
        byte bytes[];
        try {
            // Two hex characters make one byte, so an odd trailing character is dropped; any parse
            // failure, such as a non-hex digit, makes the method return null.
            bytes = new byte[str.length() >> 1];
            for(int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte)(Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16) & 0xff);
            }

        } catch(Exception e) {
            bytes = null;
        }
        return bytes;
    }

    public static byte[] toBytes(int ints[], boolean lengthInLastInt, byte bytes[]) {
        int intLen;
        // Capacity is four bytes per int; with lengthInLastInt the last int gives the real byte
        // count, and a count larger than the capacity yields null.
        intLen = ints.length << 2;
        if(lengthInLastInt) {
            int size = ints[ints.length - 1];
            if(size > intLen) {
                return null;
            }
            intLen = size;
        }
        if(bytes == null) {
            bytes = new byte[intLen];
        }
        for(int i = 0; i < intLen; i++) {
            // Byte i comes from int i/4 at bit offset (i%4)*8, the inverse of the packing in
            // toInts.
            bytes[i] = (byte)(ints[i >>> 2] >>> ((i & 3) << 3) & 0xff);
        }

        return bytes;
    }

    public static int[] toInts(byte bytes[], boolean cacheLengthInLastInt, int ints[]) {
        // Rounds the byte count up to whole ints, e.g. 5 bytes need 2 ints, plus one more for the
        // length when requested.
        int intLen = ((bytes.length & 3) != 0) ? ((bytes.length >>> 2) + 1) : ((bytes.length >>> 2));
        if(cacheLengthInLastInt) {
            if(ints == null) {
                ints = new int[intLen + 1];
            }
            ints[intLen] = bytes.length;
        } else if(ints == null) {
            ints = new int[intLen];
        }
        for(int i = 0, byteLen = bytes.length; i < byteLen; i++) {
            // Bytes are OR-ed in, so a caller-supplied ints array must start zeroed; for example
            // byte 4 lands in the low 8 bits of ints[1].
            ints[i >>> 2] |= (bytes[i] & 0xff) << ((i & 3) << 3);
        }
        return ints;
    }

    // XXTEA block encryption of v with key k, in place
    public static int[] teaEncrypt(int v[], int k[]) {
        int vLen = v.length - 1;
        // Arrays of fewer than two ints are returned unchanged. A key shorter than four ints is
        // zero-padded in a copy, and only key indexes 0 to 3 are ever read.
        if(vLen >= 1) {
            if(k.length < 4) {
                int kk[] = new int[4];
                System.arraycopy(k, 0, kk, 0, k.length);
                k = kk;
            }
            int z = v[vLen];
            int y = v[0];
            // The round count falls as blocks grow, e.g. 3 ints give 6 + 52/3 = 23 rounds.
            int q = 6 + 52 / (vLen + 1);
            int sum = 0;
            while(q-- > 0) { 
                sum += 0x9e3779b9;
                int e = sum >>> 2 & 3;
                int p;
                for(p = 0; p < vLen; p++) {
                    y = v[p + 1];
                    z = v[p] += ((z >>> 5 ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
                }
                y = v[0];
                z = v[vLen] += ((z >>> 5 ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
            }
        }
        return v;
    }
}
