package com.solsatra.android.LATAM.GloftZOM2;

import java.io.InputStream;

public abstract class GLLib extends javax.microedition.b.c implements Runnable {
	private static String[] stringCache;			// string cache pool

	// Pack/Asset Stuff
	private static String currentPackName;					//pack file name
	private static byte[][] packChunks;
	private static int[] dataOffsets;
	private static int currentDataStart;
	private static byte[] packData;
	private static InputStream packStream;	//Pack stream
	private static InputStream cachedStream;
	private static int packMode;								//pack mode
	private static byte[] rmsData;
	private static javax.microedition.d.b recordStore;			// RMS record store

	// Multi subpack
	private static int currentSubPack;
	private static short dataCount;
	private static int[] dataOffsets2;
	private static short subPackCount;
	private static short[] subPackStarts;

	// Text Stuff
	private static String[] stringTable;
	private static byte[] byteBufferA;
	private static int[] intBufferA;
	static byte[] byteArrayA;
	static int[] intArrayA;
	static int intB;										// number of strings

	private static byte[] byteBufferB;
	private static int[] cacheIndexOwner;
	private static int cacheNext;

	private static int[] mathTableA;				// cosine table
	private static short[] shortTableB;
	// Profiler
	private static long[] profilerEndTimes;
	public static long[][] profilerStats;
	private static int profilerDepth;
	public static String[] profilerLabels;

	public static boolean profilerRunning;
	public static int profilerSlots;
	private static boolean profilerEnabled;

	private static int cachedOverlay;				// overlay color
	private static int[] tileBuffer;
	private static javax.microedition.b.s tileImage;

	public static javax.microedition.b.r graphics;
	private static boolean lzmaPacked;
	private static javax.microedition.b.r backGraphics2;
	private static int screenWidth2;
	private static int screenHeight2;

	static final boolean useOffscreen;
	private static javax.microedition.b.r offscreenGraphics;
	public static int overlayColor;

	// Math
	static final int angleScale;
	static final int angle90;
	static final int angle180;
	static final int angle270;
	static final int angle360;

	private static boolean namedEventsEnabled;

	// Effects
	private static int effectElapsedTime;
	private static int effectFlags;
	private static int[][] effectParams;					//Effect params
	private static int pendingLocks;
	private static boolean effectDirty;

	static void assertCondition(boolean cond, String message) {
		if (!cond) {
			log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			log("ERROR . " + message);
			log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			new Throwable();
			// A failed check only logs. It exits only when GameConfig.skipIntro is set, otherwise
			// the caller carries on with the bad value.
			if (GameConfig.skipIntro) {
				exitGame();
			}
		}
	}

	static final void applyAlphaGradient(int[] pix, int width, int height, int gradientDimension,
					int startAlpha, int endAlpha, int startBuffer, int endBuffer) {
		int xbuf;
		int ybuf;
		int n;

		if ((startAlpha < 0) || (startAlpha > 255)) {
			assertCondition(
							false,
							"PFX_ApplyAlphaGradient: startAlpha parameter is not [0,255], its " + startAlpha);
		}
		if ((endAlpha < 0) || (endAlpha > 255)) {
			assertCondition(
							false,
							"PFX_ApplyAlphaGradient: endAlpha parameter is not [0,255], its " + endAlpha);
		}
		if (startBuffer < -100) {
			assertCondition(
							false,
							"PFX_ApplyAlphaGradient: startBuffer parameter is invalid, its " + startBuffer);
		}
		if (endBuffer < -100) {
			assertCondition(
							false,
							"PFX_ApplyAlphaGradient: endBuffer parameter is invalid, its " + endBuffer);
		}
		if (pix.length < (width * height)) {
			assertCondition(
							false,
							"PFX_ApplyAlphaGradient: pix length is not large enough for the given W and H paramters!");
		}

		switch (gradientDimension) {
		case 32:
		case 16: // gradient along the rows
			if (startBuffer < 0) {
				// Negative buffers are percentages of the gradient dimension. For example, -25
				// with a height of 80 becomes 20 rows.
				startBuffer = (startBuffer < 0 ? (-startBuffer) : startBuffer)
								* height / 100;
			}
			if (endBuffer < 0) {
				endBuffer = (endBuffer < 0 ? (-endBuffer) : endBuffer)
								* height / 100;
			}
			if (height < (startBuffer + endBuffer)) {
				assertCondition(false,
								"PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
			}
			// In mode 32 the last row keeps endAlpha for ybuf rows and the ramp runs up toward
			// startAlpha. Mode 16 swaps both the buffers and the alphas, so the gradient runs the
			// other way.
			if (gradientDimension == 32) {
				xbuf = startBuffer;
				ybuf = endBuffer;
			} else {
				xbuf = endBuffer;
				ybuf = startBuffer;
				n = startAlpha;
				startAlpha = endAlpha;
				endAlpha = n;
			}
			// n counts the steps between the two buffer zones. With height 10 and both buffers 0,
			// n is 9, so alpha reaches the far end exactly on the last row.
			n = (height - 1) - ((ybuf - 1 < 0) ? 0 : ybuf - 1)
							- ((xbuf - 1 < 0) ? 0 : xbuf - 1);
			int limit = height - ybuf;
			int a = n == 0 ? 0
							: ((((startAlpha - endAlpha << 16)) / n) & 0xFFFFFFFF);
			int alpha = endAlpha << 16;
			// The integer part of the 16.16 alpha lands in the top byte. For example, 255 << 16 <<
			// 8 gives 0xFF000000.
			int aa = (alpha << 8) & 0xFF000000;
			int i = width * height;
			while (height > 0) {
				height--;
				n = width;
				while (n > 0) {
					--n;
					--i;
					// Fully transparent pixels are left alone, so cut-out shapes keep their
					// outline. Only nonzero alpha is replaced.
					if ((pix[i] & 0xFF000000) != 0) {
						pix[i] = (pix[i] & 0x00FFFFFF) | aa;
					}
				}

				// Alpha only steps while the just-written row lies between the two buffers. Rows
				// outside keep the end values.
				if (height >= xbuf && height <= limit) {
					alpha += a;
					aa = (alpha << 8) & 0xFF000000;
				}
			}
			break;
		case 4:
		case 8: // gradient along the columns
			if (startBuffer < 0) {
				startBuffer = (startBuffer < 0 ? (-startBuffer) : startBuffer)
								* width / 100;
			}
			if (endBuffer < 0) {
				endBuffer = (endBuffer < 0 ? (-endBuffer) : endBuffer) * width
								/ 100;
			}
			if (width < (startBuffer + endBuffer)) {
				assertCondition(false,
								"PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
			}

			if (gradientDimension == 8) {
				xbuf = startBuffer;
				ybuf = endBuffer;
			} else {
				xbuf = endBuffer;
				ybuf = startBuffer;
				n = startAlpha;
				startAlpha = endAlpha;
				endAlpha = n;
			}
			n = (width - 1) - ((ybuf - 1 < 0) ? 0 : ybuf - 1)
							- ((xbuf - 1 < 0) ? 0 : xbuf - 1);
			limit = width - ybuf;
			a = n == 0 ? 0
							: ((((startAlpha - endAlpha << 16)) / n) & 0xFFFFFFFF);
			alpha = endAlpha << 16;
			// i - 1 is the bottom-right cell, so each column starts at its last row and walks
			// upward one stride at a time.
			i = width * height;
			aa = (alpha << 8) & 0xFF000000;
			n = width;
			while (n > 0) {
				--n;
				--i;

				int p = i;
				while (p >= 0) {
					if ((pix[p] & 0xFF000000) != 0) {
						pix[p] = (pix[p] & 0x00FFFFFF) | aa;
					}
					p -= width;
				}

				if (n >= xbuf && n <= limit) {
					alpha += a;
					aa = (alpha << 8) & 0xFF000000;
				}
			}
		}
	}

	private static final void applyTintBlend(int[] pixels, int srcOffset, int srcColumn, int srcStride,
					int[] alpha, int row, int rowStep, int rowEnd, int lastColumn, int srcStep) {
		int alphaOffset = 0;
		for (; row != rowEnd; row += rowStep) {
			int i = lastColumn;
			int i2 = srcOffset + srcColumn;
			while (i >= 0) {
				int p = pixels[i2];
				int a = alpha[alphaOffset];
				int alphaR = (a & 0xFF0000) >> 16;
				int alphaG = (a & 0xFF00) >> 8;
				int alphaB = a & 0xFF;
				int pR = (p & 0xFF0000) >> 16;
				int pG = (p & 0xFF00) >> 8;
				int pB = p & 0xFF;
				// Each channel becomes src * tint / 64 + tint, clamped to 255. For example, 128
				// with tint 64 gives 128 + 64 = 192.
				int rr = pR * alphaR >> 6;
				int rg = pG * alphaG >> 6;
				int rb = pB * alphaB >> 6;
				int r = rr + alphaR;
				if (r > 255) {
					r = 255;
				}

				int g = rg + alphaG;
				if (g > 255) {
					g = 255;
				}

				int b = rb + alphaB;
				if (b > 255) {
					b = 255;
				}

				// The blended opaque result overwrites the tint array in place, so the caller
				// loses its tint values.
				alpha[alphaOffset] = -16777216 | r << 16 | g << 8 | b;
				i--;
				alphaOffset++;
				i2 += srcStep;
			}
			srcOffset += srcStride;
		}
	}

	private static final boolean resolveFlag(boolean cur, int s) {
		boolean ret = cur;
		// 1 forces false, 2 forces true, and any other value keeps cur.
		if (s == 1) {
			ret = false;
		} else if (s == 2) {
			ret = true;
		}
		return ret;
	}

	private static void buildSubPackIndex() {
		int dataInThisSubPack = 0;
		// The last subpack runs to dataCount. The others end where the next one starts. For
		// example, starts {0,5} with dataCount 12 gives 7 items in subpack 1.
		if (currentSubPack == subPackCount - 1) //this is the last one
		{
			dataInThisSubPack = dataCount - subPackStarts[currentSubPack];
		} else {
			dataInThisSubPack = subPackStarts[currentSubPack + 1] - subPackStarts[currentSubPack];
		}
		if (GameConfig.debugLog) {
			log("   nb of data in this subpack : " + dataInThisSubPack);
		}
		// One more offset than items is read, as little-endian ints from the current stream
		// position.
		dataOffsets2 = new int[dataInThisSubPack + 1];
		int i = 0;
		while (i < dataInThisSubPack + 1) {
			dataOffsets2[i] = readPackInt();
			if (GameConfig.debugLog) {
				log("   data " + i + " is @ offset : " + dataOffsets2[i]);
			}
			i++;
		}
	}

	public static void setOverlay(int c) {
		// Rebuilds only when the colour changes or the buffer for the current mode is missing.
		if (c != cachedOverlay
						|| (GameConfig.useBufferImage && tileImage == null)
						|| (!GameConfig.useBufferImage && GLLib.tileBuffer == null)) {
			cachedOverlay = c;
			if (GameConfig.useBufferImage
							&& GameConfig.bufferSize * GameConfig.bufferSize < GameConfig.bufferThreshold) {
				// For small buffers the int array is TileMap.tempIntBuffer itself, so the fill
				// below overwrites whatever TileMap holds there.
				GLLib.tileBuffer = TileMap.tempIntBuffer;
			}
			if (GLLib.tileBuffer == null) {
				GLLib.tileBuffer = new int[GameConfig.bufferSize
								* GameConfig.bufferSize];
			}
			int i = GameConfig.bufferSize * GameConfig.bufferSize;
			while (i > 0) {
				--i;
				GLLib.tileBuffer[i] = c;
			}
			if (GameConfig.useBufferImage) {
				tileImage = GLLib.createImage(GLLib.tileBuffer,
								GameConfig.bufferSize, GameConfig.bufferSize,
								true);
			}
		}
	}

	// keeps the alpha and red channels and copies red into green and blue
	static final int copyRedToGreenBlue(int argb) {
		int red = (argb & 0xFF0000) >> 16;
		red &= 255;
		// For example, 0x80123456 becomes 0x80121212.
		return red | (~0xFFFF & argb | (red << 8));
	}

	private static void closeCachedStream() {
		try {
			// Close failures are ignored and the reference is cleared regardless. closeRms below
			// does the same after logging.
			if (cachedStream != null) {
				try {
					cachedStream.close();
				} catch (Throwable t) {
				}
				cachedStream = null;
			}

		} catch (Throwable t) {
		}
	}

	public static void closePack() {
		if (GameConfig.debugLog) {
			log("[CORE].Pack_Close_CORE " + currentPackName);
		}
		closeCachedStream();
		currentPackName = null;
		dataOffsets = null;
		packChunks = null;
	}

	static final void initEffectParams(int iEffectId) {
		switch (iEffectId) {
		case 0: //effect 0
		{
			if (GameConfig.effect0Enabled) {
				// These speeds are multiplied by deltaMS in updateEffects. Every case is a no-op
				// when its effect is disabled, and effectParams must already be allocated.
				effectParams[0][4] = 250; // speed
			}
		}
		break;
		case 1: //effect 1
		{
			if (GameConfig.effect1Enabled) {
				effectParams[1][3] = 250; // speed
			}
		}
		break;
		case 12: //effect 12
		{
			if (GameConfig.effect12Enabled) {
				effectParams[12][0] = 0xff000000;
			}
		}
		break;
		case 11: //effect 11
		{
			if (GameConfig.effect11Enabled) {
				effectParams[11][1] = 100;
				effectParams[11][2] = 0xffffffff;
				effectParams[11][0] = 0xffffffff;

			}
		}
		break;
		case 10: //effect 10
		{
			if (GameConfig.effect10Enabled) {
				effectParams[10][1] = 255;
				effectParams[10][0] = 0xffffffff;
			}
		}
		break;
		case 7: //effect 7
		{
			if (GameConfig.effect7Enabled) {
				effectParams[7][1] = 0xffffffff;
				effectParams[7][0] = 0xffffffff;
				effectParams[7][2] = 0;
			}
		}
		break;
		case 9://effect 9
		{
			if (GameConfig.effect9Enabled) {
				effectParams[9][0] = 172;
				effectParams[9][1] = 104;
				effectParams[9][2] = 2;
				effectParams[9][3] = 0;
				effectParams[9][4] = 0;
				effectParams[9][5] = 0;
				effectParams[9][6] = toFixedPoint(1);
				effectParams[9][7] = toFixedPoint(2);
				effectParams[9][8] = 4;
				effectParams[9][9] = 4;
				effectParams[9][10] = 16;
				effectParams[9][11] = 112;
				effectParams[9][12] = 64;
				effectParams[9][13] = 72;
				effectParams[9][14] = 3;
			}
		}
		break;
		case 8://effect 8
		{
			if (GameConfig.effect8Enabled) {
				effectParams[8][1] = 0;
				effectParams[8][2] = 40;
				effectParams[8][3] = 0xffffff;
				effectParams[8][4] = 0;
				effectParams[8][5] = 8;
				effectParams[8][0] = 0xffffffff;
			}
		}
		break;
		default:
			break;
		}//Switch end
	}

	static final void releasePackData() {
		releaseSource();
		// Mode 3 keeps the pack in memory and mode 2 keeps it in RMS. Each drops only its own
		// copy.
		if (packMode == 3) {
			packData = null;
		} else if (packMode == 2 && GameConfig.rmsEnabled) {
			rmsData = null;
		}
		clearCaches();
	}

	static final void setPendingLock(int idx) {
		// Java masks the shift count to 5 bits, so idx 32 would alias bit 0. Valid ids are 0..31.
		// The same applies to isEffectActive.
		pendingLocks |= (1 << idx);
	}

	private static final void releaseSource() {
		if (GameConfig.closeOnRelease) {
			closePack();
		} else {
			closeStream();
		}
	}

	static final void clearPendingLock(int idx) {
		int i = idx;
		pendingLocks &= ~(1 << i);
	}

	static int readPackByte() {
		int b = 0;
		int i = 0;
		try {
			b = packStream.read();
			i = b;
		} catch (Exception ex) {
			assertCondition(false, "Pack_Read.IO exception occured");
		}

		// On an IO error or EOF this only asserts, then returns 0 or -1 and still advances
		// currentDataStart.
		if (i < 0) {
			assertCondition(false, "Pack_Read.EOF");
		}

		// currentDataStart follows the stream position byte by byte. Any direct stream read must
		// advance it too, as the LZMA path does.
		++GLLib.currentDataStart;
		return b;
	}

	static final void activateEffect(int iEffectId) {
		enableEffect(iEffectId, false);
	}

	static int readPackShort() {
		// Little-endian: Java evaluates operands left to right, so the first byte read is the low
		// one. For example, bytes 0x34 0x12 give 0x1234.
		return (readPackByte() & 255) | ((readPackByte() & 255) << 8);
	}

	static final void deactivateEffect(int iEffectId) {
		setEffectFlag(iEffectId, false);
	}

	static int readPackInt() {
		return (readPackByte() & 255) | ((readPackByte() & 255) << 8)
						| (((readPackByte() & 255) << 16) | ((readPackByte() & 255) << 24));
	}

	static final boolean isEffectActive(int iEffectId) {
		int hex = 1;
		hex <<= iEffectId;
		boolean active = false;
		if ((GLLib.effectFlags & hex) != 0) {
			active = true;
		}
		return active;
	}

	static final long nowMillis() {
		return System.currentTimeMillis();
	}

	static final void updateEffects(int deltaMS) {
		int value = 0;
		int uiTemp = 0;
		if (GameConfig.effect0Enabled) {
			if (isEffectActive(0)) {
				uiTemp = GLLib.effectParams[0][2];

				// State in [0][3]: 0 grows [0][2] toward [0][1], then switches to 1 and holds. 2
				// fades it to 0, then switches to 3 and turns the effect off.
				if (GLLib.effectParams[0][3] == 0) //Growing
				{
					if (uiTemp < GLLib.effectParams[0][1]) {
						// [0][4] is a rate per millisecond. Overshoot is clamped to the target.
						uiTemp += GLLib.effectParams[0][4] * deltaMS;
						if (uiTemp >= GLLib.effectParams[0][1]) {
							uiTemp = GLLib.effectParams[0][1];
							GLLib.effectParams[0][3] = 1;
						}
						GLLib.effectParams[0][2] = uiTemp;
					}
				} else if (GLLib.effectParams[0][3] == 2) //Fading
				{
					if (uiTemp > value) {
						uiTemp -= (GLLib.effectParams[0][4] * deltaMS);
						if (uiTemp <= value) {
							GLLib.effectParams[0][3] = 3;
							uiTemp = value;
							deactivateEffect(0);
						}
						GLLib.effectParams[0][2] = uiTemp;
					}
				}
			}
		}

		/** Effect 1 */
		if (GameConfig.effect1Enabled) {
			if (isEffectActive(1)) {
				// A nonzero [1][5] requests the buffer every frame. It counts down only when
				// positive, so a negative value keeps it requested indefinitely.
				if (GLLib.effectParams[1][5] != 0) {
					if (GLLib.effectParams[1][5] > 0) {
						GLLib.effectParams[1][5]--;
					}
					GLLib.effectDirty = false;
					GLLib.requestBuffer();
				} else {
					GLLib.effectDirty = true;
				}
				uiTemp = GLLib.effectParams[1][1];
				if (GLLib.effectParams[1][2] == 0) //Growing
				{
					if (uiTemp < GLLib.effectParams[1][0]) {
						uiTemp += (GLLib.effectParams[1][3] * deltaMS);
						// Effect 1 turns itself off as soon as it reaches either end.
						if (uiTemp >= GLLib.effectParams[1][0]) {
							uiTemp = GLLib.effectParams[1][0];
							GLLib.effectParams[1][2] = 1;
							deactivateEffect(1);
						}
						GLLib.effectParams[1][1] = uiTemp;
					}
				} else if (GLLib.effectParams[1][2] == 2) //Decreasing
				{
					if (uiTemp > 0) {
						uiTemp -= (GLLib.effectParams[1][3] * deltaMS);
						if (uiTemp <= 0) {
							GLLib.effectParams[1][2] = 3;
							deactivateEffect(1);
							uiTemp = 0;
						}
						GLLib.effectParams[1][1] = uiTemp;
					}
				}

			}
		}
		if (isBufferHeld() == true && useOffscreen) {
			graphics = offscreenGraphics;
			backGraphics2 = offscreenGraphics;
		}
		GLLib.effectElapsedTime += deltaMS;
	}

	static final int getScreenWidth2() {
		return screenWidth2;
	}

	static final int getScreenHeight2() {
		return screenHeight2;
	}

	static final int getScreenWidth() {
		return TileMap.canvasHeight;
	}

	static final void clearCaches() {
		if (GameConfig.fullScreen) {
			return;
		}

	}

	static final int currentClipX() {
		return getClipX(graphics);
	}

	static final int currentClipY() {
		return getClipY(graphics);
	}

	static final int currentClipWidth() {
		return getClipWidth(graphics);
	}

	static final int currentClipHeight() {
		return getClipHeight(graphics);
	}

	static final int degreesToAngle(int degrees) {
		// The multiplication comes first to keep precision, so degrees * angleScale must fit in an
		// int.
		return angleScale * degrees / 360;
	}

	static final int sinValue(int a) {
		if (mathTableA == null) {
			assertCondition(false, "!!ERROR!! Math_Sin.s_math_cosTable is null, call Math_Init first");
		}
		// sin(a) = cos(90 - a), so both use the same table.
		return cosValue(angle90 - a);
	}

	static int cosValue(int a) {
		if (mathTableA == null) {
			assertCondition(false, "!!ERROR!! Math_Cos.s_math_cosTable is null, call Math_Init first");
		}
		int aabs;
		if (a < 0) {
			aabs = (a * -1);
		} else {
			aabs = a;
		}
		// Subtraction binds tighter than &, so this masks with angle360 - 1. It wraps to one turn
		// only if angle360 is a power of two. Cosine is even, so the absolute value loses nothing.
		int i = angle360 - 1 & aabs;
		int v;
		// The table holds one quadrant, 0..angle90 inclusive. The other quadrants mirror it with
		// the matching sign.
		if (i <= angle90) {
			v = mathTableA[i];
		} else if (i < angle180) {
			i = angle180 - i;
			v = -mathTableA[i];
		} else if (i <= angle270) {
			i = i - angle180;
			v = -mathTableA[i];
		} else {
			i = angle360 - i;
			v = mathTableA[i];
		}
		return v;
	}

	static int tanValue(int a) {
		if (mathTableA == null) {
			assertCondition(false, "!!ERROR!! Math_Tan.s_math_cosTable is null, call Math_Init first");
		}
		int c = cosValue(a);
		int r;
		// Cosine is zero at 90 and 270, so tangent returns Integer.MAX_VALUE there.
		if (c == 0) {
			r = Integer.MAX_VALUE;
		} else {
			r = toFixedPoint(sinValue(a)) / c;
		}
		return r;
	}

	static final int absValue(int v) {
		return Math.abs(v);
	}

	private static byte[] readPackData(int idx) {
		byte[] r = null;
		if (idx < 0) {
			assertCondition(false, "Pack_ReadData.idx is invalid");
		}
		if (idx >= GLLib.dataCount) {
			assertCondition(false, "Pack_ReadData.idx is invalid");
		}
		if (GameConfig.debugLog) {
			log("Pack_ReadData(" + idx + ")");
		}
		int iDataSize = getDataSize(idx);
		if (GameConfig.lzmaEnabled && GLLib.lzmaPacked) {
			try {
				GLLib.loadCompressed(GLLib.packStream, iDataSize);
				// Decompression reads straight from packStream, so the position counter is
				// advanced by hand here.
				GLLib.currentDataStart += iDataSize;
				r = GLLib.byteArrayA;
				// Ownership of the decompressed buffer passes to the caller. Clearing the field
				// keeps a later load from handing out the same array.
				GLLib.byteArrayA = null;
			} catch (Exception e) {
				GLLib.assertCondition(false, "LZMA decompression failed : " + e.toString());
			}
		} else {
			r = new byte[iDataSize];
			GLLib.readFullyFromPack(r, 0, r.length);
		}
		if (GameConfig.debugLog) {
			log("     Pack_ReadData(" + idx + ")  DONE");
		}
		return r;
	}

	private static void initStringCache() {
		// The pool size must be at most 255. Both tables use -1 for "no entry".
		if (GameConfig.stringCachePoolSize > 255) {
			assertCondition(false,
							("text_stringCachePoolSize is " + GameConfig.stringCachePoolSize + " but should be <= 255"));
		}
		// The arrays are only allocated once, so a later change to the pool size is not applied.
		if (stringCache == null) {
			stringCache = new String[GameConfig.stringCachePoolSize];
			cacheIndexOwner = new int[GameConfig.stringCachePoolSize];
		}
		// There is one byte per string, which grows to fit intB strings.
		if (byteBufferB == null || byteBufferB.length < intB) {
			byteBufferB = new byte[intB];
		}
		int i = 0;
		while (i < cacheIndexOwner.length) {
			cacheIndexOwner[i] = -1;
			++i;
		}
		i = 0;
		while (i < byteBufferB.length) {
			byteBufferB[i] = -1;
			++i;
		}

		cacheNext = 0;
	}

	static final int getStringCount() {
		int res;
		if (GameConfig.textPacked) {
			if (intArrayA == null) {
				log("No strings loaded!");
				res = 0;
			} else {
				int count = 0;
				res = 0;
				// With packed text the total is the sum of the per-pack counts. With no packs
				// loaded it is 0.
				while (count < GameConfig.textPackCount) {
					res += intArrayA[count];
					++count;
				}
			}
		} else {
			res = intB;
		}
		return res;
	}

	static void loadTextIndexes() {
		int index = 0;
		if (GameConfig.textPacked) {
			while (index < GameConfig.textPackCount) {
				applyLoadedPack(index);
				++index;
			}
		} else {
			String[] res = new String[intB];
			int size = 0;
			while (index < intB) {
				// All strings are read before intBufferA and byteBufferA are dropped. getString
				// needs them while this loop runs.
				res[index] = getString(index);
				if (res[index] != null) {
					size += res[index].length();
				}
				++index;
			}
			stringTable = res;
			intBufferA = null;
			byteBufferA = null;
			clearCaches();
			// Java chars are two bytes each. The warning fires above 15 KB.
			size *= 2;
			if (size > 15 * 1024) {
				logWarning("you are caching "
								+ getStringCount()
								+ " string, this comsume "
								+ size
								+ " byte of memory, you may consider dividing your text in smaller text package");
			}
		}

	}

	static void resetTextPacks() {
		int idx = 0;
		if (GameConfig.textPacked) {
			while (idx < GameConfig.textPackCount) {
				freeTextIndex(idx);
				++idx;
			}
		} else {
			if (stringTable != null) {
				for (int i2 = 0; i2 < intB; ++i2) {
					stringTable[i2] = null;
				}
				stringTable = null;
			}
			intBufferA = null;
			byteBufferA = null;
			intB = 0;
		}
	}

	private static void closeRms() {
		if (recordStore != null) {
			try {
				recordStore.Gr();
			} catch (javax.microedition.d.c ex) {

				log("ERROR! Failed closing RMS: " + ex);
			}
			recordStore = null;
		}
	}

	static void endProfilerEvent() {
		if (namedEventsEnabled) {
			if (System.getProperty("EMU://EndNamedEvent") == null) {
				assertCondition(false, "Failed to call EndNamedEvent");
			}
		}
		if (profilerEnabled) {
			// The depth is decremented before use, so every end must match an earlier begin.
			// shortTableB maps depth to slot.
			--profilerDepth;
			if ((profilerDepth < 0) || (profilerDepth >= 200)) {
				assertCondition(false, "Profiler: Begin/End event match problem");
			}
			profilerEndTimes[shortTableB[profilerDepth]] = nowMillis();
		}
	}

	private static void updateProfiler() {
		int i;
		if ((GameConfig.profilerDrawEnabled) && (profilerRunning) && (profilerSlots > 0)) {
			i = profilerSlots - 1;
			while (i >= 0) {
				if (profilerLabels[i] != null) {
					// Slot 0 is frame rate. [6] gathers milliseconds until a full second passes,
					// [3] counts frames in that second, [7] and [8] hold the min and max, and [9]
					// is the overall frames * 1000 / ms. For example, 300 frames in 10000 ms gives
					// 30.
					if (i == 0) //FPS
					{
						long now = System.currentTimeMillis();
						if (profilerStats[i][5] == 0) {
							profilerStats[i][5] = now - 1; //avoid divide by zero
						}
						profilerStats[i][6] = profilerStats[i][6]
										+ (now - profilerStats[i][5]);
						profilerStats[i][5] = now; //lastUpdateTime
						profilerStats[i][2] = profilerStats[i][2] + 1;
						profilerStats[i][3] = profilerStats[i][3] + 1;
						if (profilerStats[i][6] > 1000) {
							if (profilerStats[i][3] < profilerStats[i][7]) {
								profilerStats[i][7] = profilerStats[i][3];
							}
							if (profilerStats[i][3] > profilerStats[i][8]) {
								profilerStats[i][8] = profilerStats[i][3];
							}
							profilerStats[i][10] = profilerStats[i][3]; //lastValue
							profilerStats[i][3] = 0; //ticks
							profilerStats[i][1] = profilerStats[i][1]
											+ profilerStats[i][6];
							profilerStats[i][6] = 0;
							profilerStats[i][9] = profilerStats[i][2]
											* 1000
											/ profilerStats[i][1];
						}
					} else {
						// Other slots: [6] is the time spent this frame, [11] counts frames with
						// at least one tick, [9] is the average over [2], and [14] is the average
						// over [11].
						if (profilerStats[i][3] > 0) {
							profilerStats[i][11] = profilerStats[i][11] + 1;
						}
						if (profilerStats[i][6] < profilerStats[i][7]) {
							profilerStats[i][7] = profilerStats[i][6];
						}
						if (profilerStats[i][6] > profilerStats[i][8]) {
							profilerStats[i][8] = profilerStats[i][6];
						}
						profilerStats[i][1] = profilerStats[i][1]
										+ profilerStats[i][6];
						profilerStats[i][10] = profilerStats[i][6]; //lastValue
						profilerStats[i][6] = 0;
						profilerStats[i][9] = profilerStats[i][1]
										/ profilerStats[i][2];
						profilerStats[i][4] = profilerStats[i][3];
						profilerStats[i][3] = 0; //ticks
						profilerStats[i][14] = profilerStats[i][1]
										/ profilerStats[i][11];
					}
				}
				i--;
			}
		}
	}

	private static void resetProfilerStats() {
		if (GameConfig.profilerDrawEnabled) {
			int i = profilerSlots - 1;
			while (i >= 0) {
				int j = 0;
				while (j < 15) {

					profilerStats[i][j] = 0;
					// The minimum trackers start high so the first sample replaces them.
					if ((j == 7) || (j == 12)) {
						profilerStats[i][j] = 99999999;
					}
					++j;
				}
				--i;
			}
		}
	}

	public static void drawProfilerBackground() {
		if (GameConfig.profilerDrawEnabled && profilerSlots > 0) {
			//Erase background
			setColor(0);
			drawScreenRect(0, 0, getScreenWidth2(), getScreenHeight2());
			// White is forced only while the profiler draws, then restored.
			int dwOv = overlayColor;
			overlayColor = 0xffffff;
			drawProfiler();
			overlayColor = dwOv;
		}
	}

	static final int log2(int value) {
		if (value < 0) {
			assertCondition(false, "Math_Log2.value is negative");
		}

		int shift = 0;
		// This gives the floor of log2. 0 and 1 give 0, and 40 gives 5.
		while (value >> shift > 1) {
			shift++;
		}
		return shift;
	}
}
