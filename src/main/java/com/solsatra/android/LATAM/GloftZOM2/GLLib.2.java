package com.solsatra.android.LATAM.GloftZOM2;

import java.io.InputStream;

public abstract class GLLib extends javax.microedition.b.c implements Runnable {
	private static String currentPackName;

	private static int chunkIndex;

	private static int packSize;

	private static int[] dataOffsets;	
	private static String packFileName;
	private static InputStream packStream;

	private static byte[] packData;

	private static int packOffset;

	private static int currentDataStart; // position in the file where the data begin
	
	private static short dataCount;

	private static short subPackCount;

	private static short[] subPackStarts;

	private static int currentSubPack;

	static byte[] inputBuffer;

	private static InputStream cachedStream;

	private static javax.microedition.d.b recordStore;
	
	private static boolean canRewindStream;

	private static short[] bitProbs;

	private static int fxX, fxY, fxWidth, fxHeight;

	static byte[] decompressedData;

	public static javax.microedition.b.r graphics;

	private static javax.microedition.b.r backGraphics2;

	static final boolean hasNokiaUI;

	static final boolean platformOption;

	private static int effectFlags;

	private static InputStream openStream(String fileName, int chunk, byte[] data, int offset) {
		packFileName = fileName;
		packData = data;
		packOffset = offset;

		// The open stream is reused for the same pack name and chunk; another chunk of the same
		// pack closes only the cached stream, while a different or null name closes everything.
		if (cachedStream != null) {
			if (fileName == null || fileName.compareTo(currentPackName) != 0) //this file is NOT already open
				closeStreams();
			else if (chunkIndex == chunk) //it's the right chunk, return existing stream
				return cachedStream;
			else 
				closeCachedStream();
		} 
				
		// Any exception while opening or reading the header is swallowed, so callers must handle a
		// null return.
		try {
			if (cachedStream == null) {
				// Chunks after the first are read from a file named with a "." and chunk-number
				// suffix and have no header.
				if (chunk > 0)
					fileName += ("." + chunk);

				InputStream is = getPackInputStream(fileName);
				chunkIndex = chunk;
				canRewindStream = is.markSupported();

				if (chunk == 0) {
					currentPackName = fileName;
					packSize = is.available();

					// Chunk 0 starts with a little-endian 16-bit count, then that many
					// little-endian 32-bit data offsets; the first offset marks where data begin.
					int count = (is.read() & 0xFF) + ((is.read() & 0xFF) << 8);
					dataCount = (short)count;

					// read the table of data offsets
					int offsetTableSize = count << 2;
					int posSubpackSizes = offsetTableSize + 2;
					int is2AvaibleNow   = is.available() - offsetTableSize;

					dataOffsets = new int[count];
					int i = 0;
					while (i < count) {
						dataOffsets[i] = ((is.read() & 0xFF) + ((is.read() & 0xFF) << 8) + ((is.read() & 0xFF) << 16) + ((is.read() & 0xFF) << 24));
						i++;
					}
					// With a count of 0 this throws, the catch swallows it, and null is returned.
					currentDataStart = dataOffsets[0];
				} else
					currentDataStart = 0;

				cachedStream = is;
			}
		} catch (Throwable t) {
		}

		return cachedStream;
	}

	public static Object readArray(InputStream stream) {
		byte[] buff1 = null;
		short[] buff2 = null;
		int[] buff3 = null;
		Object buff4[] = null;			

		if (stream == null)
			assertCondition(false, "Mem_ReadArray.is is null");

		try {
			int length;
			int value = readByteCounted(stream);
			// Header byte: the high nibble is the array kind, bit 3 selects a 16-bit length over
			// an 8-bit one, and the low three bits give the element type. 0x1A reads a 16-bit
			// length and an int array filled from 16-bit values cast to short.
			int arrayType = value >> 4;
			int elementType = value & 0x07;

			if ((value & 0x08) != 0)
				length = readUnsignedShort(stream);
			else
				length = readByteCounted(stream);

			switch (elementType) {
				case 0: {
					buff1 = new byte[length];
					int i = 0;
					while (i < length) {
						buff1[i] = (byte)readByteCounted(stream);
						i++;
					}

					return (Object)buff1;
				}
				case 1: {
					buff2 = new short[length];
					int i = 0;
					if (arrayType == 0) {
						while (i < length) {
							buff2[i] = (short)(byte)readByteCounted(stream);
							i++;
						}
					} else {
						while (i < length) {
							buff2[i] = (short)readUnsignedShort(stream);
							i++;
						}
					}

					return (Object)buff2;
				}
				case 2: {
					buff3 = new int[length];
					int i = 0;
					if (arrayType == 0) {
						while (i < length) {
							buff3[i] = (byte)readByteCounted(stream);
							i++;
						}
					} else if (arrayType == 1) {
						while (i < length) {
							buff3[i] = (short)readUnsignedShort(stream);
							i++;
						}
					} else {
						while (i < length) {
							buff3[i] = readInt(stream);
							i++;
						}
					}

					return (Object)buff3;
				}
			}

			// Element types 3 and up build nested arrays: the low two bits choose byte, short or
			// int, kind 2 makes a 2-D array and other kinds 3-D, and each entry is read
			// recursively with its own header.
			int i = 0;

			switch (elementType & 0x03) {
				case 0: {
					if (arrayType == 2)
						buff4 = new byte[length][];
					else
						buff4 = new byte[length][][];
				} break;
				case 1: {
					if (arrayType == 2)
						buff4 = new short[length][];
					else
						buff4 = new short[length][][];
				} break;
				default: {
					if (arrayType == 2)
						buff4 = new int[length][];
					else
						buff4 = new int[length][][];
				}
			}

			while (i < length) {
				buff4[i] = readArray(stream);
				i++;
			}

			return (Object)buff4;
		} catch (Exception e) {
			assertCondition(false, "Mem_ReadArray.IO error");
		}

		return null;
	}

	static String formatNumber(int number , int formatFlags , String thousandsSeparator) {
		String ret = "" + number;
		String separator = thousandsSeparator;

		// Only numbers from 1000 up are grouped; smaller and negative values come back plain.
		if (number >= 1000)
			do {
				// formatFlags picks the separator: ',' or '.' forced, none below 10000, '.' only
				// from 10000, or the caller's thousandsSeparator (always for 3, 12, 13; for 2, 4,
				// 6, 10 from 10000). Unknown flags return the plain number.
				switch (formatFlags) {
					case 0:
					case 7:
					case 8:
					case 9: {
						separator = ",";
					} break;
					case 1:
					case 5:
					separator = ".";
					break;
					case 2:
					case 4:
					case 6:
					case 10: {
						if (number < 10000)
							separator = "";
					} break;
					case 3:
					case 12:
					case 13: {
					} break;
					case 11:
					case 14: {
						if (number >= 10000)
							separator = ".";
						else
							separator = "";
					} break;
					default:
					return "" + number;
				}
				ret = "";
				int r = 0;

				if (number % 1000 < 0)
					r = -(number % 1000);
				else
					r = number % 1000;
				int n = number / 1000;
				// Builds zero-padded groups of three from the right, with the leading group
				// unpadded: 1234567 gives "567", ",567", "234,567", then "1,234,567"; 1000 gives
				// "1,000".
				while (r != 0 || n != 0) {
					if (r < 10)
						ret = "00" + ((r >= 0) ? r : -r) + ret;
					else if (r < 100)
						ret = "0" + ((r >= 0) ? r : -r) + ret;
					else
						ret = "" + ((r >= 0) ? r : -r) + ret;
					r = n % 1000;
					n /= 1000;
					if (n != 0)
						ret = separator + ret;
					else if (r != 0) {
						ret = "" + r + separator + ret;
						r = 0;
					}
				}
			} while (false); 
		else
			ret = "" + number;
		return ret;
	}

	public static final javax.microedition.b.s maskMagenta(javax.microedition.b.s source) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int sourceSize = sourceWidth * sourceHeight;
		javax.microedition.b.s image = javax.microedition.b.s.bR(sourceWidth, sourceHeight);
		javax.microedition.b.r g = image.FU();		
		g.setColor(0xFF00FF);
		g.V(0, 0, sourceWidth, sourceHeight);
		g.a(source, 0, 0, 0);
		// The shared buffer is reused when large enough; a new one is not stored back.
		int[] buff = TileMap.tempIntBuffer;
		if(buff == null || buff.length < sourceSize)
			buff = new int[sourceWidth * sourceHeight];
		
		getRegionPixels(image, buff, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		// Pixels left magenta after drawing the source over a magenta fill become fully
		// transparent; opaque magenta in the source is lost the same way.
		for(int i = sourceSize - 1; i >= 0; i--)
			if((buff[i] & 0xFFFFFF) == 0xFF00FF)
				buff[i] = 0x00FF00FF;
		
		return javax.microedition.b.s.b(buff, sourceWidth, sourceHeight, true);
	}
	static final javax.microedition.b.s createImage(int ai[], int i, int j, boolean flag){
		if(SpriteConfig.forceImageAlpha){
			return javax.microedition.b.s.b(ai, i, j, true);
		} else{
			return javax.microedition.b.s.b(ai, i, j, flag);
		}
	}
	static final void drawBox(int i, int j, int k, int l, int i1, int j1){
		drawFlippedRegion(graphics, i, j, k, l, i1, j1);
	}
	public static void fillGradient(int x, int y, int width, int height, int rgb1, int rgb2, int flags){
		int easeFix = 16;
		int r1 = rgb1 >> 16 & 0xff, g1 = rgb1 >> 8 & 0xff, b1 = rgb1 >> 0 & 0xff;
		int dr = (rgb2 >> 16 & 0xff) - r1, dg = (rgb2 >> 8 & 0xff) - g1, db = (rgb2 >> 0 & 0xff) - b1;
		int x1 = x + width - 1, y1 = y + height - 1;
		int r = r1 << easeFix, g = g1 << easeFix, b = b1 << easeFix;
		// flags 4 and 8 run columns from the right or left edge, 16 and 32 rows from the bottom or
		// top, with rgb1 at the starting edge; other values draw nothing.
		if (flags == 4) {
			int dh = x1 - x;
			// Steps are 16.16 fixed point, so channels can change by fractions per line; red 0 to
			// 255 over 256 columns steps by 65536, one level per column. The gradient's extent
			// along its direction must be at least 2, since dh is one less.
			int drh = (dr << easeFix) / dh, dgh = (dg << easeFix) / dh, dbh = (db << easeFix) / dh;
			for (int xr = x1; xr >= x; xr--) {
				setColorRGB(r >> easeFix, g >> easeFix, b >> easeFix);
				fillScreenRect(xr, y, xr, y1);
				r += drh;
				g += dgh;
				b += dbh;
			}
		} else if (flags == 8) {
			int dh = x1 - x;
			int drh = (dr << easeFix) / dh, dgh = (dg << easeFix) / dh, dbh = (db << easeFix) / dh;
			for (int xr = x; xr <= x1; xr++) {
				setColorRGB(r >> easeFix, g >> easeFix, b >> easeFix);
				fillScreenRect(xr, y, xr, y1);
				r += drh;
				g += dgh;
				b += dbh;
			}
		} else if (flags == 16) {
			int dh = y1 - y;
			int drh = (dr << easeFix) / dh, dgh = (dg << easeFix) / dh, dbh = (db << easeFix) / dh;
			for (int yr = y1; yr >= y; yr--) {
				setColorRGB(r >> easeFix, g >> easeFix, b >> easeFix);
				fillScreenRect(x, yr, x1, yr);
				r += drh;
				g += dgh;
				b += dbh;
			}
		} else if (flags == 32) {
			int dh = y1 - y;
			int drh = (dr << easeFix) / dh, dgh = (dg << easeFix) / dh, dbh = (db << easeFix) / dh;
			for (int yr = y; yr <= y1; yr++) {
				setColorRGB(r >> easeFix, g >> easeFix, b >> easeFix);
				fillScreenRect(x, yr, x1, yr);
				r += drh;
				g += dgh;
				b += dbh;
			}
		}
	}
	

	private static void decodeLzma(int in_size, int literalContextBits, int literalPosBits, int posBits, byte[] in, int dataLength) {
		// One probability table: 1846 fixed slots plus 768 per literal coder. The shift binds
		// after the addition, so lc 3 and lp 0 give 768<<3 + 1846 = 7990 entries.
		int num_bit_models = (768 << literalContextBits + literalPosBits) + 1846;
		short[] bitProbs = GLLib.bitProbs;
		int rep0 = 1, rep1 = 1, rep2 = 1, rep3 = 1;
		int outWindowPos = 0;
		int posStateMask = (1 << posBits) - 1;
		int literalPosMask = (1 << literalPosBits) - 1;
		// loadCompressed passes exactly num_bit_models*2, so this returns early only for a smaller
		// size, writing no output.
		if (in_size < (num_bit_models << 1)) return;
		for (int i = 0; i < num_bit_models; i++) bitProbs[i] = 1024;
		initRangeDecoder(in, in.length);
		int state = 0;
		int previousByte = 0;
		boolean _prevByte = false;
		while (outWindowPos < dataLength) {
			int posState = outWindowPos & posStateMask;
			// probability offsets: 0 is-match, 192 is-rep, 204/216/228 rep groups, 240 rep0-long,
			// 432 position slots, 688 special positions, 802 align, 818/1332 length coders, 1846 literals
			if (decodeBit((state << 4) + 0 + posState) != 0) {
				int len;
				if (decodeBit(state + 192) == 1) {
					if (decodeBit(state + 204) == 0) {
						if (decodeBit((state << 4) + 240 + posState) == 0) {
							// single byte copied from distance rep0
							state = state < 7 ? 9 : 11;
							previousByte = decompressedData[outWindowPos - rep0] & 0xff;
							decompressedData[outWindowPos] = (byte)previousByte;
							outWindowPos++;
							_prevByte = true;
							continue;
						}
					} else {
						int tmp = 0;
						if (decodeBit(state + 216) == 0) tmp = rep1;
						else {
							if (decodeBit(state + 228) == 0) tmp = rep2;
							else {
								tmp = rep3;
								rep3 = rep2;
							}
							rep2 = rep1;
						}
						rep1 = rep0;
						rep0 = tmp;
					}
					len = decodeDistance(1332, posState);
					state = state < 7 ? 8 : 11;
				} else {
					state = state < 7 ? 7 : 10;
					len = decodeDistance(818, posState);
					// Distance slot, chosen by length, with lengths above 3 sharing one table.
					// Slots 0-3 are the distance itself; 4-13 add reverse-coded bits from the 688
					// table; 14 and up add direct bits plus four align bits. Slot 10 has 4 extra
					// bits over base 32, covering 32-47.
					int tmp = decodeBits(((len < 4 ? len : 3) << 6) + 432, 6);
					if (tmp >= 4) {
						int numBitsDist = (tmp >> 1) - 1;
						int base = (tmp & 1 | 2) << numBitsDist;
						if (tmp < 14) tmp = decodeBitsReversed(base + 688 - tmp - 1, numBitsDist) + base;
						else tmp = (decodeDirect(numBitsDist - 4) << 4) + base + decodeBitsReversed(802, 4);
					}
					rep3 = rep2;
					rep2 = rep1;
					rep1 = rep0;
					// rep distances are kept one above the decoded value, so a decoded 0 copies
					// the previous byte.
					rep0 = tmp + 1;
				}
				// Lengths are stored minus 2, so the shortest match copies two bytes.
				len += 2;
				// Copies byte by byte because rep0 may be shorter than the length, so the source
				// overlaps bytes written in this same loop; with rep0 1 and len 5, one byte
				// repeats five times. Copying stops at dataLength even if len is not used up.
				do {
					previousByte = decompressedData[outWindowPos - rep0] & 0xff;
					decompressedData[outWindowPos] = (byte)previousByte;
					outWindowPos++;
				} while (--len > 0 && outWindowPos < dataLength);
				_prevByte = true;
			} else {
				// Literal coder index: the top literalContextBits of the previous byte plus the
				// low literalPosBits of the position, each coder taking 768 slots after the 1846
				// fixed ones. With lc 3, lp 0 and previous byte 0xE0 the index is 7*768+1846 =
				// 7222.
				int i = (((previousByte & 0xff) >> 8 - literalContextBits) + ((outWindowPos & literalPosMask) << literalContextBits)) * 768 + 1846;
				// States below 7 mean the last step was a literal; the match branches rely on that
				// split.
				state = state < 4 ? 0 : (state < 10 ? state - 3 : state - 6);
				// Right after a match the literal is decoded against the byte at distance rep0;
				// clearing the flag makes later literals use the plain coder.
				if (_prevByte) {
					previousByte = decodeSymbol(i, decompressedData[outWindowPos - rep0]) & 0xff;
					_prevByte = false;
				}
				else previousByte = decodeSymbol(i) & 0xff;
				decompressedData[outWindowPos++] = (byte)previousByte;
			}
		}
	}

	static final void enableEffect(int effect, boolean activate) {
		effectFlags |= 1 << effect;
		// Effects in 0x27f need NokiaUI or a full-screen buffer; without either, every such bit is
		// cleared, not only this one.
		if (!hasNokiaUI && !SpriteConfig.useFullScreenBuffer && (1 << effect & 0x27f) != 0) {
			log("PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!");
			effectFlags &= ~0x27f;
		}
		// Effects 0-4 get setup; the flag bit stays set even when the checks below only log.
		if ((1 << effect & 0x1f) != 0) setupEffect(effect);
		if (effect == 12 && !SpriteConfig.useSpriteEffectStencil)
			log("PFX_EnableEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
		else if (effect == 11 && !SpriteConfig.useSpriteEffectScale)
			log("PFX_EnableEffect: Scale Effect is not enabled, you must set pfx_useSpriteEffectScale to TRUE!");
		else if (effect == 10 && !SpriteConfig.useSpriteEffectBlend)
			log("PFX_EnableEffect: Blend Effect is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!");
		else if (effect == 7 && !SpriteConfig.useSpriteEffectGrayscale)
			log("PFX_EnableEffect: Grayscale Effect is not enabled, you must set pfx_useSpriteEffectGrayscale to TRUE!");
		else if (effect == 8 && !SpriteConfig.useSpriteEffectShine)
			log("PFX_EnableEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
		else if (effect == 5 && !SpriteConfig.useSpriteEffectAdditive)
			log("PFX_EnableEffect: Additive Effect is not enabled, you must set pfx_useSpriteEffectAdditive to TRUE!");
		else if (effect == 6 && !SpriteConfig.useSpriteEffectMultiplicative)
			log("PFX_EnableEffect: Multiplicative Effect is not enabled, you must set pfx_useSpriteEffectMultiplicative to TRUE!");
		if (activate) activateEffect(effect);
	}

	// adds the given color to each pixel, saturating each channel at 255
	private static final void brightenPixels(int count, int[] pixels, int rgb) {
		int addR = (rgb & 0xff0000) >> 16;
		int addG = (rgb & 0xff00) >> 8;
		int addB = rgb & 0xff;
		while (--count >= 0) {
			int pixel = pixels[count];
			int g = (pixel & 0xff00) >> 8;
			int b = pixel & 0xff;
			int r = ((pixel & 0xff0000) >> 16) + addR;
			if (r > 255) r = 255;
			int red = r << 16;
			int sumG = g + addG;
			if (sumG > 255) sumG = 255;
			int green = sumG << 8;
			int sumB = b + addB;
			if (sumB > 255) sumB = 255;
			// Alpha is always forced to opaque. 0x80F030 plus 0x202020 gives 0xFFA0FF50.
			pixels[count] = sumB | (red | 0xff000000 | green);
		}
	}

	private static void loadCompressed(InputStream is, int size) {
		if (SpriteConfig.useLzma) {
			int dicSize = 0;
			byte[] compressedData = new byte[size + 1];
			size = readFullyFromStream(is, compressedData, 0, size);
			// Bytes 5-8, little-endian, give the output length that sizes decompressedData.
			for (int i = 0; i < 4; i++) dicSize += (compressedData[i + 5] & 0x000000FF) << (i << 3);
			// Property byte p splits as pb = p/45, lp = (p%45)/9, lc = p%9; p = 93 gives pb 2, lp
			// 0, lc 3.
			int pb = (compressedData[0] & 0x000000FF) / (9 * 5);
			int lp = (compressedData[0] & 0x000000FF) % (9 * 5) / 9;
			int lc = (compressedData[0] & 0x000000FF) % (9 * 5) % 9;
			int num_bit_models = (768 << lc + lp) + 1846;
			decompressedData = new byte[dicSize];
			bitProbs = new short[num_bit_models];
			decodeLzma(num_bit_models << 1, lc, lp, pb, compressedData, dicSize);	
			// Only decompressedData is kept; the probability table and input buffer are dropped
			// before clearCaches.
			bitProbs = null;
			inputBuffer = null;
			clearCaches();
		}
	}

	static void copyArray(Object src, int srcStart, Object dst, int dstStart, int len) {
		System.arraycopy(src, srcStart, dst, dstStart, len);
	}
	
	static final void drawString(String s, int i, int j, int k){
		if (s == null) assertCondition(false, "DrawString.str is null");
		// The anchor needs a bit in 50 for vertical and in 13 for horizontal placement.
		if ((k & 50) == 0) assertCondition(false, "DrawString.anchor miss vertical positionning");
		if ((k & 13) == 0) assertCondition(false, "DrawString.anchor miss horizontal positionning");
		k = adjustFlags(k);
		if(SpriteConfig.useScaledDrawing && TileMap.scalingEnabled){
			int i1 = TileMap.scaleX(i);
			int j1 = TileMap.scaleY(j);
			try{
				graphics.b(s, i1, j1, k);
			}catch(Exception _ex) { }
			return;
		}
		try{
			graphics.b(s, i, j, k);
		}catch(Exception _ex) { }
	}

	static void openPack(String packFileName, byte[] packData, int packOffset) {
		// Reopens only when no pack is open or the name is null or differs. The header is two
		// shorts, data count then sub-pack count, followed by one starting data index per
		// sub-pack.
		if (GLLib.packFileName == null || (packFileName == null || packFileName.compareTo(GLLib.packFileName) != 0)) {
			resetTextState();
			GLLib.packFileName = packFileName;
			GLLib.packData = packData;
			GLLib.packOffset = packOffset;
			packStream = getPackInputStream(GLLib.packFileName);

			if (packStream == null) assertCondition(false, "Pack_Open.unable to find file");
			dataCount = (short)readPackShort();
			if (SpriteConfig.debugPack) log("   nb of data in pack : " + dataCount);
			subPackCount = (short)readPackShort();
			if (SpriteConfig.debugPack) log("   nb of subpack for this pack : " + subPackCount);
			subPackStarts = new short[subPackCount];
			for (int i = 0; i < subPackCount; i++) {
				subPackStarts[i] = (short)readPackShort();
				if (SpriteConfig.debugPack) log("   subpack " + i + " start with data : " + subPackStarts[i]);
			}
			currentSubPack = 0;
			resetPackState();
		}else if (SpriteConfig.debugPack) log("Pack_OpenEx(" + packFileName + ").file already open");
	}

	private static void writeRecord(String recordName, byte[] data, int offset, int size) {
		//open record store for writing, and write record
		int numRecords = 0;
		try {
			openRecordStore(recordName);
			numRecords = recordStore.Gs();
			// Branches on the record count: with records present, d is called with index 1,
			// otherwise n. flushRecordStore runs even after a logged failure.
			if (numRecords > 0) recordStore.d(1, data, offset, size);
			else recordStore.n(data, offset, size);
		} catch (javax.microedition.d.c e) {
			log("ERROR! Failed writing into RMS: " + e);
		}
		flushRecordStore();
	}
	

	static final void applyFullScreenAdditive(javax.microedition.b.r g, int i){
		if (!SpriteConfig.useFullScreenEffectAdditive){
			log("PFX_ApplyFullScreenAdditive: Effect is not enabled, you must set pfx_useFullScreenEffectAdditive to TRUE!");
			return;
		}
		if ((effectFlags & 0x4) != 0){
			applyAdditiveEffect(g, i, TileMap.getPixelBuffer((int[])null));
		}
	}
	public static final void drawSprite(javax.microedition.b.r g, int clipWidth, int clipHeight, int[] pixels, int pixelStride, int srcX, int srcY, int srcW, int srcH, int destX, int destY, boolean processAlpha) {
		int translateX, translateY;
		// The translation is folded into the destination so clipping works in untranslated
		// coordinates; it is put back after drawing.
		if(SpriteConfig.resetTranslateForDrawRGB){
			translateX = g.FN();
			translateY = g.FO();
			g.translate(-translateX, -translateY);
			destX += translateX;
			destY += translateY;
		}
		else translateX = translateY = 0;
		int srcOffset = srcY * pixelStride + srcX;
		if (g == backGraphics2 || SpriteConfig.clipDrawRGB){
			if(destX >= clipWidth || destX + srcW <= 0)return;
			if(destY >= clipHeight || destY + srcH <= 0)return;
			if(SpriteConfig.clipDrawRGB){
				int fibX = getWindowX();
				int fibY = getWindowY();
				int fibW = getWindowWidth();
				int fibH = getWindowHeight();
				if(fibX >= clipWidth || fibX + fibW <= 0)return;
				if(fibY >= clipHeight || fibY + fibH <= 0)return;
			} 
			// Clips to 0..clipWidth and 0..clipHeight by moving the source offset and shrinking
			// the source size.
			if(destX <= 0){
				srcOffset -= destX;
				srcW += destX;
				destX = 0;
			}
			if(destX + srcW >= clipWidth)srcW = clipWidth - destX;
			if(destY + srcH >= clipHeight)srcH = clipHeight - destY;
			if(destY <= 0){
				srcOffset -= destY * pixelStride;
				srcH += destY;
				destY = 0;
			}
		}
		// Shifts the caller's pixels down in place so drawing starts at index 0, overwriting the
		// array's earlier contents.
		if (SpriteConfig.moveRGBToZeroOffset && srcOffset > 0){
			int len = pixels.length;
			int j1 = 0;
			while(srcOffset < len) {
				pixels[j1] = pixels[srcOffset];
				srcOffset++;
				j1++;
			}
			srcOffset = 0;
		}
		g.a(pixels, srcOffset, pixelStride, destX, destY, srcW, srcH, processAlpha);
		if(SpriteConfig.resetTranslateForDrawRGB)g.translate(translateX, translateY);
	}
	private static final void applyAdditiveEffect(javax.microedition.b.r g, int i, int ai[]) {
		if (!SpriteConfig.useFullScreenEffectAdditive) {
			log("PFX_ApplyFullScreenAdditive: Effect is not enabled, you must set pfx_useFullScreenEffectAdditive to TRUE!");
			return;
		}
		int dx = fxX;
		int dy = fxY;
		int pw = fxWidth;
		int ph = fxHeight;
		// Works in horizontal bands that fit the buffer, and a band that does not finish the area
		// uses one row fewer than fits. A 4800-entry buffer at width 240 fits 20 rows, so 50 rows
		// go as 19, 19 and 12.
		int rowsPerBlock = ai.length / pw;
		int processedRows = 0;
		for (boolean finished = false; !finished; ) {
			int rows = ph - processedRows;
			if (rows > rowsPerBlock) rows = rowsPerBlock - 1;
			else finished = true;
			readPixelData(ai, 0, pw, dx, dy + processedRows, pw, rows);
			brightenPixels(pw * rows, ai, i);
			writePixelData(g, ai, 0, pw, dx, dy + processedRows, pw, rows, false);
			processedRows += rows;
		}
	}

}
