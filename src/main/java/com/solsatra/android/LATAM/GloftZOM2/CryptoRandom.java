/*
 * Random subclass whose output comes from StreamCipher digests instead of the inherited linear
 * generator. It keeps two digest-sized states. For each block of output, stateB is rehashed
 * together with its counter and stateA. stateA is rehashed every reseedInterval blocks and
 * whenever a seed is mixed in. Random's public methods all lead through next or nextBytes to
 * fillBytes, which holds the object lock while it works.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.Random;

// Pseudo-random generator built on a hash of a seed state and a counter.
public class CryptoRandom extends Random {
    private static long reseedInterval = 10;
    StreamCipher cipher;
    private long counterA;

    private byte[] stateA;

    private long counterB;

    private byte[] stateB;

    public CryptoRandom() {
        // Random's constructor calls setSeed(0) before the fields below exist; the zero check in
        // setSeed skips mixing, so the still-null cipher is never touched.
        super(0);
        cipher = new StreamCipher(0);
        stateA = new byte[cipher.getDigestLength()];
        counterA = 1;
        stateB = new byte[cipher.getDigestLength()];
        counterB = 1;
        setSeed(HttpUtil.getSeed());
    }

    /**
     * Feeds the 8 bytes of n low byte first. The loop count is fixed, so negative values also take
     * exactly 8 rounds.
     */
    private void absorbLong(long n) {
        for (int j = 0; j != 8; j++) {
            cipher.update((byte) n);
            n >>>= 8;
        }
    }

    private void rekeyA() {
        cipher.update(stateA, 0, stateA.length);
        absorbLong(counterA++);
        cipher.digest(stateA, 0);
    }

    /**
     * counterB changes on every block, so two blocks never hash the same input. Because of the
     * post-increment, the check sees the new counter value: after the block that absorbed 9,
     * counterB is 10 and stateA is rehashed.
     */
    private void generateBlock() {
        absorbLong(counterB++);
        cipher.update(stateB, 0, stateB.length);
        cipher.update(stateA, 0, stateA.length);
        cipher.digest(stateB, 0);
        if (counterB % reseedInterval == 0)
            rekeyA();
    }

    /**
     * Always makes a fresh block on entry, so bytes left over from a previous call are never
     * reused. A new block starts each time a full digest's worth has been copied; a length of
     * twice the digest length uses exactly two blocks.
     */
    public void fillBytes(byte[] data, int offset, int length) {
        synchronized (this) {
            generateBlock();
            int i = 0;
            for (int pos = offset; pos != offset + length; pos++) {
                if (i == stateB.length) {
                    generateBlock();
                    i = 0;
                }
                data[pos] = stateB[i++];
            }
        }
    }

    /**
     * Only stateA changes here; the mixed seed reaches the output at the next generateBlock.
     */
    public void mixSeed(long seed) {
        synchronized (this) {
            absorbLong(seed);
            cipher.update(stateA, 0, stateA.length);
            cipher.digest(stateA, 0);
        }
    }

    public void fillArray(byte[] buf) {
        fillBytes(buf, 0, buf.length);
    }

    @Override
    public void nextBytes(byte[] arr) {
        fillArray(arr);
    }

    /**
     * Bytes are joined big-endian: 0x12, 0x34, 0x56, 0x78 give 0x12345678.
     */
    @Override
    public int nextInt() {
        byte[] buf = new byte[4];
        nextBytes(buf);
        int val = 0;
        for (int i = 0; i < 4; ++i) {
            val = (val << 8) + (buf[i] & 0xff);
        }
        return val;
    }

    /**
     * Keeps the top bits of a full int: next(8) shifts right by 24 and returns 0 to 255, while
     * next(32) returns the int unchanged.
     */
    @Override
    protected int next(int bits) {
        return nextInt() >>> (32 - bits);
    }

    /**
     * Zero is ignored, which is what keeps the constructor call from Random harmless.
     */
    @Override
    public void setSeed(long value) {
        if (value != 0)
            mixSeed(value);
    }
}
