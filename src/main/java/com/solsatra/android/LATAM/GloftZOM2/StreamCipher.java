/*
 * Bytes fed through update are packed four at a time into big-endian words in schedule, and every
 * sixteenth word triggers processBlock. processBlock runs the compression routine chosen by
 * algorithm and folds its result into the hashWord fields. digest pads the stream with 0x80, zero
 * bytes and the 64-bit bit count, then writes the chaining words to the caller's array through
 * GlotUtils.writeInt. It then calls reset, so one instance can hash successive messages, provided
 * each message's updates all come before its digest call.
 */
package com.solsatra.android.LATAM.GloftZOM2;

/**
 * Message digest computing SHA-1 (algorithm 0) or SHA-256 (algorithm 1).
 */
public class StreamCipher {
	/**
	 * The 64 per-round constants of the SHA-256 path, read in order by processBlockSha256; the
	 * SHA-1 path uses its four stage constants inline instead.
	 */
	private static final int ROUND_CONSTANTS[] = new int[] { 1116352408, 1899447441, -1245643825, -373957723, 961987163, 1508970993,
			-1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090,
			-1680079193, -1046744716, -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692,
			1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993,
			338241895, 666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259,
			-1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344, 430227734,
			506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815,
			-2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998 };

	private int algorithm;
	/**
	 * Chaining state carried from block to block; SHA-1 uses only hashWord0 to hashWord4.
	 */
	private int hashWord0;
	private int hashWord1;
	private int hashWord2;
	private int hashWord3;
	private int hashWord4;
	private int hashWord5;
	private int hashWord6;
	private int hashWord7;
	/**
	 * Entries 0 to 15 hold the current block's message words; the rest are expanded afresh for
	 * every block (80 entries for SHA-1, 64 for SHA-256).
	 */
	private int schedule[];
	/**
	 * Number of words loaded into the current block, from 0 to 16.
	 */
	private int wordIndex;
	/**
	 * Total bytes fed since reset; padMessage turns it into the bit length stored in the last
	 * block.
	 */
	private long byteCount;
	/**
	 * Holds up to three pending bytes until a full word can be loaded; bufferPos counts them.
	 */
	private byte buffer[];
	private int bufferPos;

	public StreamCipher(int digest) {
		algorithm = digest;
		if (algorithm == 0)
			schedule = new int[80];
		else if (algorithm == 1)
			schedule = new int[64];
		buffer = new byte[4];
		bufferPos = 0;
		reset();
	}

	/**
	 * Words 14 and 15 must be free for the length. If 15 words are already loaded (for example, a
	 * 56-byte message plus its 0x80 word), that block is compressed first and the length goes into
	 * a fresh block that clearSchedule has zeroed.
	 */
	private void writeBitLength(long l) {
		if (wordIndex > 14) {
			processBlock();
		}
		schedule[14] = (int) (l >>> 32);
		schedule[15] = (int) (l & 0xffffffff);
	}

	/**
	 * Only the 16 message words need zeroing, because the expanded entries are recomputed from
	 * them for each block. Padding relies on these zeros for every unfilled word of the final
	 * block.
	 */
	private void clearSchedule(int i) {
		wordIndex = 0;
		for (int j = 0; j < 16; j++) {
			schedule[j] = 0;
		}

	}

	/**
	 * Each term is a 32-bit rotate right written as a pair of shifts; this one rotates by 2, 13
	 * and 22.
	 */
	private int bigSigma0(int i) {
		return (i >>> 2 | i << 30) ^ (i >>> 13 | i << 19) ^ (i >>> 22 | i << 10);
	}

	private int bigSigma1(int i) {
		return (i >>> 6 | i << 26) ^ (i >>> 11 | i << 21) ^ (i >>> 25 | i << 7);
	}

	/**
	 * The small sigmas mix two rotations with a plain unsigned right shift (by 3 here, by 10 in
	 * smallSigma1).
	 */
	private int smallSigma0(int i) {
		return (i >>> 7 | i << 25) ^ (i >>> 18 | i << 14) ^ i >>> 3;
	}

	private int smallSigma1(int i) {
		return (i >>> 17 | i << 15) ^ (i >>> 19 | i << 13) ^ i >>> 10;
	}

	private void processBlock() {
		if (algorithm == 0)
			processBlockSha1();
		else if (algorithm == 1)
			processBlockSha256();
	}

	/**
	 * Builds one big-endian word; the top byte needs no mask because shifting it by 24 pushes out
	 * its sign bits. A full block is compressed as soon as its sixteenth word arrives.
	 */
	private void loadWord(byte abyte0[], int i) {
		schedule[wordIndex] = abyte0[i] << 24 | (abyte0[i + 1] & 0xff) << 16 | (abyte0[i + 2] & 0xff) << 8
				| abyte0[i + 3] & 0xff;
		if (++wordIndex == 16) {
			processBlock();
		}
	}

	private int choiceSha1(int i, int j, int k) {
		return i & j | ~i & k;
	}

	private int parity(int i, int j, int k) {
		return (i ^ j) ^ k;
	}

	private int majoritySha1(int i, int j, int k) {
		return i & j | i & k | j & k;
	}

	/**
	 * Using ^ instead of | gives the same bits as choiceSha1, because i & j and ~i & k never share
	 * a set bit; majoritySha2 likewise matches majoritySha1.
	 */
	private int choiceSha2(int i, int j, int k) {
		return i & j ^ ~i & k;
	}

	private int majoritySha2(int i, int j, int k) {
		return i & j ^ i & k ^ j & k;
	}

	/**
	 * Every fourth byte completes a word and empties the buffer; byteCount rises for each byte.
	 */
	public void update(byte byte0) {
		buffer[bufferPos++] = byte0;
		if (bufferPos == buffer.length) {
			loadWord(buffer, 0);
			bufferPos = 0;
		}
		byteCount++;
	}

	/**
	 * Works in three phases: bytes go one at a time until the buffer is word-aligned, then whole
	 * words are loaded straight from the array, then the remainder goes byte by byte. The middle
	 * phase must add to byteCount itself, because loadWord does not count. Because its test is
	 * strictly greater than 4, an aligned 8-byte input loads one word directly and feeds the other
	 * four bytes singly.
	 */
	public void update(byte abyte0[], int i, int j) {
		for (; bufferPos != 0 && j > 0; j--) {
			update(abyte0[i]);
			i++;
		}

		for (; j > buffer.length; j -= buffer.length) {
			loadWord(abyte0, i);
			i += buffer.length;
			byteCount += buffer.length;
		}

		for (; j > 0; j--) {
			update(abyte0[i]);
			i++;
		}

	}

	/**
	 * Returns 20 bytes for SHA-1, 32 for SHA-256 and -1 for any other algorithm value.
	 */
	public int getDigestLength() {
		return algorithm != 0 ? algorithm != 1 ? -1 : 32 : 20;
	}

	public void padMessage() {
		// The bit count is captured before padding because the padding updates below also raise
		// byteCount. For "abc", l is 24; the 0x80 completes word 0, so no zero bytes follow, and
		// words 1 to 13 stay zero from clearSchedule.
		long l = byteCount << 3;
		update((byte) -128);
		for (; bufferPos != 0; update((byte) 0))
			;
		writeBitLength(l);
		processBlock();
	}

	/**
	 * Restores the initial chaining values of the selected algorithm and empties the byte buffer
	 * and the block.
	 */
	public void reset() {
		byteCount = 0L;
		bufferPos = 0;
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 0;
		}

		if (algorithm == 0) {
			hashWord0 = 0x67452301;
			hashWord1 = 0xefcdab89;
			hashWord2 = 0x98badcfe;
			hashWord3 = 0x10325476;
			hashWord4 = 0xc3d2e1f0;
		} else if (algorithm == 1) {
			hashWord0 = 0x6a09e667;
			hashWord1 = 0xbb67ae85;
			hashWord2 = 0x3c6ef372;
			hashWord3 = 0xa54ff53a;
			hashWord4 = 0x510e527f;
			hashWord5 = 0x9b05688c;
			hashWord6 = 0x1f83d9ab;
			hashWord7 = 0x5be0cd19;
		}
		clearSchedule(schedule.length);
	}

	/**
	 * Expands the 16 words to 64, then runs 8 passes of 8 unrolled rounds. Instead of shifting the
	 * eight working variables after each round, each round writes into a different variable, so
	 * the roles rotate and come back into place after eight rounds. l indexes both the constants
	 * and the schedule from 0 to 63.
	 */
	protected void processBlockSha256() {
		int l = 0;
		for (int i1 = 16; i1 <= 63; i1++) {
			schedule[i1] = smallSigma1(schedule[i1 - 2]) + schedule[i1 - 7] + smallSigma0(schedule[i1 - 15])
					+ schedule[i1 - 16];
		}

		int i = hashWord0;
		int j = hashWord1;
		int k = hashWord2;
		int i2 = hashWord3;
		int j2 = hashWord4;
		int k2 = hashWord5;
		int l2 = hashWord6;
		int i3 = hashWord7;
		for (int k1 = 0; k1 < 8; k1++) {
			i3 += bigSigma1(j2) + choiceSha2(j2, k2, l2) + ROUND_CONSTANTS[l] + schedule[l];
			i2 += i3;
			i3 += bigSigma0(i) + majoritySha2(i, j, k);
			l++;
			l2 += bigSigma1(i2) + choiceSha2(i2, j2, k2) + ROUND_CONSTANTS[l] + schedule[l];
			k += l2;
			l2 += bigSigma0(i3) + majoritySha2(i3, i, j);
			l++;
			k2 += bigSigma1(k) + choiceSha2(k, i2, j2) + ROUND_CONSTANTS[l] + schedule[l];
			j += k2;
			k2 += bigSigma0(l2) + majoritySha2(l2, i3, i);
			l++;
			j2 += bigSigma1(j) + choiceSha2(j, k, i2) + ROUND_CONSTANTS[l] + schedule[l];
			i += j2;
			j2 += bigSigma0(k2) + majoritySha2(k2, l2, i3);
			l++;
			i2 += bigSigma1(i) + choiceSha2(i, j, k) + ROUND_CONSTANTS[l] + schedule[l];
			i3 += i2;
			i2 += bigSigma0(j2) + majoritySha2(j2, k2, l2);
			l++;
			k += bigSigma1(i3) + choiceSha2(i3, i, j) + ROUND_CONSTANTS[l] + schedule[l];
			l2 += k;
			k += bigSigma0(i2) + majoritySha2(i2, j2, k2);
			l++;
			j += bigSigma1(l2) + choiceSha2(l2, i3, i) + ROUND_CONSTANTS[l] + schedule[l];
			k2 += j;
			j += bigSigma0(k) + majoritySha2(k, i2, j2);
			l++;
			i += bigSigma1(k2) + choiceSha2(k2, l2, i3) + ROUND_CONSTANTS[l] + schedule[l];
			j2 += i;
			i += bigSigma0(j) + majoritySha2(j, k, i2);
			l++;
		}

		hashWord0 += i;
		hashWord1 += j;
		hashWord2 += k;
		hashWord3 += i2;
		hashWord4 += j2;
		hashWord5 += k2;
		hashWord6 += l2;
		hashWord7 += i3;
		clearSchedule(16);
	}

	/**
	 * Expands the block to 80 words with a rotate left by 1, then runs four stages of 20 rounds as
	 * 4 passes of 5 unrolled rounds. The rotate by 30 is applied to variables inline rather than
	 * by shuffling them. j2 runs from 0 to 79 across all four loops, so the stages must stay in
	 * this order.
	 */
	protected void processBlockSha1() {
		for (int j = 16; j < 80; j++) {
			int i = schedule[j - 3] ^ schedule[j - 8] ^ schedule[j - 14] ^ schedule[j - 16];
			schedule[j] = i >>> 31 | i << 1;
		}

		int k = hashWord0;
		int i1 = hashWord1;
		int j1 = hashWord2;
		int k1 = hashWord3;
		int l = hashWord4;
		int j2 = 0;
		for (int i2 = 0; i2 < 4; i2++) {
			l += (k << 5 | k >>> 27) + choiceSha1(i1, j1, k1);
			l += schedule[j2++] + 0x5a827999;
			k1 += (l << 5 | l >>> 27) + choiceSha1(k, i1 >>> 2 | i1 << 30, j1);
			k1 += schedule[j2++] + 0x5a827999;
			j1 += (k1 << 5 | k1 >>> 27) + choiceSha1(l, k >>> 2 | k << 30, i1 >>> 2 | i1 << 30);
			j1 += schedule[j2++] + 0x5a827999;
			i1 = i1 >>> 2 | i1 << 30;
			i1 += (j1 << 5 | j1 >>> 27) + choiceSha1(k1, l >>> 2 | l << 30, k >>> 2 | k << 30);
			i1 += schedule[j2++] + 0x5a827999;
			k = k >>> 2 | k << 30;
			k += (i1 << 5 | i1 >>> 27) + choiceSha1(j1, k1 >>> 2 | k1 << 30, l >>> 2 | l << 30);
			k += schedule[j2++] + 0x5a827999;
			l = l >>> 2 | l << 30;
			k1 = k1 >>> 2 | k1 << 30;
			j1 = j1 >>> 2 | j1 << 30;
		}

		for (int k2 = 0; k2 < 4; k2++) {
			l += (k << 5 | k >>> 27) + parity(i1, j1, k1);
			l += schedule[j2++] + 0x6ed9eba1;
			k1 += (l << 5 | l >>> 27) + parity(k, i1 >>> 2 | i1 << 30, j1);
			k1 += schedule[j2++] + 0x6ed9eba1;
			j1 += (k1 << 5 | k1 >>> 27) + parity(l, k >>> 2 | k << 30, i1 >>> 2 | i1 << 30);
			j1 += schedule[j2++] + 0x6ed9eba1;
			i1 = i1 >>> 2 | i1 << 30;
			i1 += (j1 << 5 | j1 >>> 27) + parity(k1, l >>> 2 | l << 30, k >>> 2 | k << 30);
			i1 += schedule[j2++] + 0x6ed9eba1;
			k = k >>> 2 | k << 30;
			k += (i1 << 5 | i1 >>> 27) + parity(j1, k1 >>> 2 | k1 << 30, l >>> 2 | l << 30);
			k += schedule[j2++] + 0x6ed9eba1;
			l = l >>> 2 | l << 30;
			k1 = k1 >>> 2 | k1 << 30;
			j1 = j1 >>> 2 | j1 << 30;
		}

		for (int l2 = 0; l2 < 4; l2++) {
			l += (k << 5 | k >>> 27) + majoritySha1(i1, j1, k1);
			l += schedule[j2++] + 0x8f1bbcdc;
			k1 += (l << 5 | l >>> 27) + majoritySha1(k, i1 >>> 2 | i1 << 30, j1);
			k1 += schedule[j2++] + 0x8f1bbcdc;
			j1 += (k1 << 5 | k1 >>> 27) + majoritySha1(l, k >>> 2 | k << 30, i1 >>> 2 | i1 << 30);
			j1 += schedule[j2++] + 0x8f1bbcdc;
			i1 = i1 >>> 2 | i1 << 30;
			i1 += (j1 << 5 | j1 >>> 27) + majoritySha1(k1, l >>> 2 | l << 30, k >>> 2 | k << 30);
			i1 += schedule[j2++] + 0x8f1bbcdc;
			k = k >>> 2 | k << 30;
			k += (i1 << 5 | i1 >>> 27) + majoritySha1(j1, k1 >>> 2 | k1 << 30, l >>> 2 | l << 30);
			k += schedule[j2++] + 0x8f1bbcdc;
			l = l >>> 2 | l << 30;
			k1 = k1 >>> 2 | k1 << 30;
			j1 = j1 >>> 2 | j1 << 30;
		}

		for (int i3 = 0; i3 <= 3; i3++) {
			l += (k << 5 | k >>> 27) + parity(i1, j1, k1);
			l += schedule[j2++] + 0xca62c1d6;
			k1 += (l << 5 | l >>> 27) + parity(k, i1 >>> 2 | i1 << 30, j1);
			k1 += schedule[j2++] + 0xca62c1d6;
			j1 += (k1 << 5 | k1 >>> 27) + parity(l, k >>> 2 | k << 30, i1 >>> 2 | i1 << 30);
			j1 += schedule[j2++] + 0xca62c1d6;
			i1 = i1 >>> 2 | i1 << 30;
			i1 += (j1 << 5 | j1 >>> 27) + parity(k1, l >>> 2 | l << 30, k >>> 2 | k << 30);
			i1 += schedule[j2++] + 0xca62c1d6;
			k = k >>> 2 | k << 30;
			k += (i1 << 5 | i1 >>> 27) + parity(j1, k1 >>> 2 | k1 << 30, l >>> 2 | l << 30);
			k += schedule[j2++] + 0xca62c1d6;
			l = l >>> 2 | l << 30;
			k1 = k1 >>> 2 | k1 << 30;
			j1 = j1 >>> 2 | j1 << 30;
		}

		hashWord0 += k;
		hashWord1 += i1;
		hashWord2 += j1;
		hashWord3 += k1;
		hashWord4 += l;
		clearSchedule(16);
	}

	/**
	 * An unknown algorithm writes nothing and returns -1.
	 */
	public int digest(byte abyte0[], int i) {
		if (algorithm == 0)
			return digestSha1(abyte0, i);
		if (algorithm == 1)
			return digestSha256(abyte0, i);
		else
			return -1;
	}

	public int digestSha256(byte abyte0[], int i) {
		// The array must have 32 bytes free from offset i. Reset after output leaves the instance
		// ready for a new message; the return value is the number of bytes written.
		padMessage();
		GlotUtils.writeInt(hashWord0, abyte0, i);
		GlotUtils.writeInt(hashWord1, abyte0, i + 4);
		GlotUtils.writeInt(hashWord2, abyte0, i + 8);
		GlotUtils.writeInt(hashWord3, abyte0, i + 12);
		GlotUtils.writeInt(hashWord4, abyte0, i + 16);
		GlotUtils.writeInt(hashWord5, abyte0, i + 20);
		GlotUtils.writeInt(hashWord6, abyte0, i + 24);
		GlotUtils.writeInt(hashWord7, abyte0, i + 28);
		reset();
		return 32;
	}

	public int digestSha1(byte abyte0[], int i) {
		// Writes 20 bytes from offset i, then resets like digestSha256.
		padMessage();
		GlotUtils.writeInt(hashWord0, abyte0, i);
		GlotUtils.writeInt(hashWord1, abyte0, i + 4);
		GlotUtils.writeInt(hashWord2, abyte0, i + 8);
		GlotUtils.writeInt(hashWord3, abyte0, i + 12);
		GlotUtils.writeInt(hashWord4, abyte0, i + 16);
		reset();
		return 20;
	}
}
