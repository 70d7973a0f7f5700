package com.solsatra.android.LATAM.GloftZOM2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.canvas.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GLLib extends Canvas implements Runnable
{
    /*
     *	Frame time, used to count down the key block timer
     */
    static int deltaTime;

    /*
     *	Key states (state array mode)
     */
    static byte[] keyStates;
    static byte[] pendingKeyStates;

    /*
     *	Highest key index with a state this frame
     */
    static int lastKeyIndex;

    /*
     *	Index of the key pressed this frame
     */
    static int firstPressedKey;

    static long pressTime;

    /*
     *	Key masks of the current frame (bit mask mode)
     */
    static int framePressedKeys;
    static int frameReleasedKeys;

    static int runState;
    static long currentTime;

    private static boolean canRewindStream;
    private static String currentPackName;
    private static int packSize;
    private static int[] dataOffsets;
    private static String packFileName;
    private static InputStream packStream;
    private static int packMode;
    private static int currentDataStart;
    private static short dataCount;
    private static int[] dataOffsets2;
    private static short subPackCount;
    private static short[] subPackStarts;
    private static int currentSubPack;

    static int dataMimeType;
    private static boolean extendedMimeFlag;
    private static byte[] skipBuffer;
    static byte[][] mimeCache;

    /* Decompression */
    static byte[] inputBuffer;

    /* Key masks (bit mask mode) */
    static int heldMask;
    static int activeKeys;
    static int pressedKeys;
    static int releasedKeys;
    private static int idleTimer;

    private static Hashtable keyCodeActionMap;
    private static Hashtable secondLookupTable;

    /* Math caching */
    private static int[] mathTableA;
    private static int[] mathTableB;

    private static InputStream cachedStream;

    /* Range decoder state */
    static long rangeValue;
    static long codeValue;

    static int inPos;
    private static final int kNumTopBits = 24;
    private static final int kTopValue = (1 << kNumTopBits);
    private static final int kNumBitModelTotalBits = 11;
    private static final int kBitModelTotal = (1 << kNumBitModelTotalBits);
    private static final int kNumMoveBits = 5;
    private static short bitProbs[];

    /* Text */
    private static byte[] textData;
    private static int[] textOffsets;
    private static String[] stringTable;
    private static String[] stringCache;
    private static int[] cacheIndexOwner;
    private static byte[] stringCacheSlot;
    private static int cacheNext;

    private static int[] textPackSlots;
    private static byte[][] packTextData;
    static int[] packStringCounts;
    private static int[][] packTextOffsets;
    private static String[][] packStringCache;

    /*
     *	Keep graphic information
     */
    public static Graphics graphics;

    public static Graphics currentCanvas;

    private static int screenHeight2;
    private static int keyCount;
    private static int bytesRead;
    static String encodingName;


    private static Object readArrayItem(int index) {
        Object result;

        if (index < 0) {
            assertCondition(false, "Pack_ReadArray.idx is invalid");
        }
        if (index >= dataCount) {
            assertCondition(false, "Pack_ReadArray.idx is invalid");
        }

        if (GameConfig.packDebugLog) {
            log("Pack_ReadArray(" + index + ")");
        }

        int size = positionAtData(index);

        if (GameConfig.packDebugLog) {
            log("size of data is " + size);
        }

        // readArray counts its bytes in bytesRead, and that count advances currentDataStart on the
        // stream path. Extended entries are read as a whole block and parsed from memory, so the
        // stream position is not advanced here.
        bytesRead = 0;

        if (GameConfig.packUseExtendedMime && extendedMimeFlag) {
            byte[] s = readDataBytes(index);
            result = readArray(new ByteArrayInputStream(s));
        } else {
            result = readArray(packStream);
            currentDataStart += bytesRead;
        }

        return result;
    }

    public static int seekCoreEntry(int index) {
        if (currentPackName == null) {
            assertCondition(false, "Pack_PositionAtData_CORE: m_streamId is null!");
        }
        // The entry size excludes the first byte, which holds the MIME type. dataOffsets needs an
        // entry at index + 1.
        int offset = dataOffsets[index];
        int size = dataOffsets[index + 1] - offset;
        size--;
        try {
            int sub = 0;
            // Offsets count across all sub-streams, each packSize long. With packSize 1000, offset
            // 2500 gives sub-stream 2 at offset 500. An offset equal to packSize stays in the
            // earlier sub-stream.
            while (offset > packSize) {
                offset -= packSize;
                sub++;
            }
            if (GameConfig.packDebugLog) {
                log("[CORE].get " + currentPackName + "." + sub + "," + index);
            }
            InputStream inputStream = openSubStream(currentPackName, sub);
            int available = inputStream.available();

            if (GameConfig.packDebugLog) {
                log("[CORE].get streamPos=" + currentDataStart + ", available=" + available
                        + ", offset=" + offset + ", size " + size);
            }
            // The stream only moves forward. A target behind the current position needs a reset,
            // or else a full reopen.
            if (currentDataStart > offset) {
                if (GameConfig.packAllowStreamReset && canRewindStream) {
                    inputStream.reset();
                    currentDataStart = 0;
                } else {
                    resetPackState();
                    inputStream = openSubStream(currentPackName, sub);
                }
            }
            inputStream.skip(offset - currentDataStart);
            setDataMime((byte) inputStream.read());
            extendedMimeFlag = false;
            // One past the entry start, because the MIME byte was just consumed.
            currentDataStart = offset + 1;
        } catch (Throwable throwable) {
        }
        return size;
    }

    public static byte[] readCoreData(int id) {
        if (currentPackName == null) {
            assertCondition(false, "Pack_ReadData_CORE: m_streamId is null!");
        }
        byte[] result = readStreamData(currentPackName, id, false);
        return result;
    }

    static int positionAtData(int i) {

        if (GameConfig.packUseCoreResourceManager) {
            int result = seekCoreEntry(i);
            packStream = cachedStream;
            int available = 0;
            try {
                available = cachedStream.available();
            } catch (Throwable throwable) {
            }
            // Returns the smaller of the entry size and the bytes the cached stream reports as
            // available.
            if (result > available) {
                log("Pack_PositionAtData: partially available (" + available + '/'
                        + result + ") when pack_use_CORE_ResourceManager is TRUE!");
            } else {
                available = result;
            }
            return available;
        } else {
            int dataStart, dataLength;

            if (i < 0) {
                assertCondition(false, "Pack_PositionAtData.idx is invalid");
            }
            if (i >= dataCount) {
                assertCondition(false, "Pack_PositionAtData.idx is invalid");
            }


            if (GameConfig.packDebugLog) {
                log("Pack_PositionAtData(" + i + ")" + "  current sub : " + currentSubPack);
            }


            // Finds the last sub-pack whose first entry is <= i, so subPackStarts must be
            // ascending. With starts {0, 50, 120}, i = 75 lands in sub-pack 1 at local index 25.
            int dataSub = 0;
            for (dataSub = subPackCount - 1; dataSub >= 0; --dataSub) {
                if (subPackStarts[dataSub] <= i) {
                    break;
                }
            }

            if (GameConfig.packDebugLog) {
                log("   data " + i + " is in subpack : " + dataSub);
            }

            if (currentSubPack != dataSub) {
                String key;

                if (GameConfig.packDebugLog) {
                    log("   opening subpack : " + dataSub);
                }
                currentSubPack = dataSub;
                closePack();

                // Sub-pack 0 is the file itself and goes through openPack. The other sub-packs are
                // named "<packFileName>.<n>", e.g. "data.2".
                if (currentSubPack == 0) {
                    key = packFileName;
                    packFileName = null;
                    openPack(key);
                } else {
                    packStream = getPackInputStream(packFileName + "." + currentSubPack);
                    prepareSubPack();
                }
            } else {
                if (packStream == null) {

                    if (GameConfig.packDebugLog) {
                        log("   reopening subpack : " + dataSub);
                    }
                    if (currentSubPack == 0) {
                        String s = packFileName;
                        packFileName = null;
                        openPack(s);
                    } else {
                        packStream = getPackInputStream(packFileName + "." + currentSubPack);
                    }
                }
            }


            // dataOffsets2 is indexed relative to the open sub-pack and needs one entry past idx
            // for the length.
            int idx = i - subPackStarts[currentSubPack];
            dataStart = dataOffsets2[idx];
            dataLength = dataOffsets2[idx + 1] - dataOffsets2[idx];
            if (GameConfig.packDebugLog) {
                log("   data is at index " + idx + " in this subpack @ offset " + dataStart + " (" + dataLength + " byte)");
            }
            seekToOffset(dataStart);
            extendedMimeFlag = false;
            // A non-empty entry starts with its MIME byte, which is not part of the returned
            // length. An empty entry leaves dataMimeType unchanged.
            if (dataLength > 0) {
                setDataMime(readNextByte() & 0xFF);
                dataLength--;
            }

            if (GameConfig.packDebugLog && mimeCache != null) {
                log("   data mime type is " + dataMimeType + " (" + getMimeName(dataMimeType) + ")");
            }
            return dataLength;
        }
    }

    final static void setDataMime(int i) {
        dataMimeType = i;

        if (GameConfig.packUseExtendedMime) {
            // Values of 127 and up mark an extended entry, e.g. 130 becomes type 3 with
            // extendedMimeFlag set. This applies only when packUseExtendedMime is on.
            if (dataMimeType >= 127) {
                dataMimeType -= 127;
                extendedMimeFlag = true;
            }
        }
    }

    final static byte[] readDataBytes(int i) {
        return GameConfig.packUseCoreResourceManager ? readCoreData(i) : readPackBytes(i);
    }

    static void seekToOffset(int offset) {

        // Moving forward skips only the difference, e.g. from 100 to 160 skips 60. Moving backward
        // reopens the file and skips the full offset from byte 0, e.g. to 40 skips 40.
        if (currentDataStart != offset) {
            if (currentDataStart > offset) {
                if (GameConfig.packDebugLog) {
                    log("Pack Close BAD READING ORDER");
                }
                closeCurrentStream();

                if (currentSubPack == 0) {
                    packStream = getPackInputStream(packFileName);
                } else {
                    packStream = getPackInputStream(packFileName + "." + currentSubPack);
                }
                if (packStream == null) {
                    assertCondition(false, "Pack_Seek.internal error");
                }
            } else {
                offset -= currentDataStart;
            }
            skipBytes(offset);
        }
    }

    static void skipBytes(int innerSkip) {


        if (innerSkip != 0) {
            // Skips by reading into a scratch buffer in chunks, but not in packMode 3. With a 1024
            // byte buffer, 2500 bytes are read as 1024, 1024 and 452.
            if (GameConfig.packSkipBufferSize != 0 && packMode != 3) {
                if (skipBuffer == null) {
                    skipBuffer = new byte[GameConfig.packSkipBufferSize];
                }
                for (; innerSkip > GameConfig.packSkipBufferSize; innerSkip -= GameConfig.packSkipBufferSize) {
                    readFullyFromPack(skipBuffer, 0, GameConfig.packSkipBufferSize);
                }
                if (innerSkip > 0) {
                    readFullyFromPack(skipBuffer, 0, innerSkip);
                }
            } else {
                // The position is advanced by the full amount up front. skip() may return less
                // than asked, so the loop repeats until the rest is consumed.
                currentDataStart += innerSkip;
                try {
                    do {
                        long s = packStream.skip(innerSkip);
                        if (innerSkip > s) {
                            innerSkip -= (int) s;
                        } else {
                            return;
                        }
                    } while (true);
                }//end of try block
                catch (Exception e) {
                    assertCondition(false, "Pack_Skip.IO exception occured");
                    return;
                }
            }
        }
    }

    final static Object readObject(int id) {
        Object t;
        if (GameConfig.packUseCoreResourceManager) {
            // On this path only a negative id is rejected here.
            if (id < 0) {
                assertCondition(false, "Pack_ReadArray.idx is invalid");
            }
            byte[] s = readDataBytes(id);
            t = readArray(new ByteArrayInputStream(s));
        } else {
            t = readArrayItem(id);
        }
        return t;
    }

    static String getMimeName(int i) {
        String s = "";
        if (mimeCache == null) {
            assertCondition(false, "GetMIME. MIME type not loaded yet, use Pack_LoadMIME first");
        }
        // An index beyond the loaded MIME table gives "".
        if (i < mimeCache.length) {
            try {
                s = new String(mimeCache[i], "UTF-8");
            } catch (Exception exception) {
            }
        }
        return s;
    }

    /*
     *	Range decoder: decodes one bit with an adaptive probability
     */
    private static int decodeBit(int probMod) {
        // Range decoder bit step. bitProbs holds 11 bit probabilities of a 0 bit (total 2048), and
        // the split point is range/2048 * prob. With rangeValue 0xFFFFFFFF and prob 1024 the bound
        // is 0x1FFFFF * 1024 = 0x7FFFFC00.
        int bit;
        long newBound = (rangeValue >> kNumBitModelTotalBits) * bitProbs[probMod];
        if (codeValue < newBound) {
            rangeValue = newBound;
            // A 0 bit moves the probability 1/32 of the way toward 2048, e.g. 1024 becomes 1024 +
            // (1024 >> 5) = 1056. A 1 bit below moves it toward 0, so 1024 becomes 992.
            bitProbs[probMod] += (kBitModelTotal - bitProbs[probMod]) >> kNumMoveBits;
            // Once the range drops below 2^24 another input byte is shifted in, keeping 24 to 32
            // bits of precision. inputBuffer is read at inPos with no bound check, so reading past
            // the end throws.
            if (rangeValue < kTopValue) {
                codeValue = (codeValue << 8) | (inputBuffer[inPos++] & 0xFF);
                rangeValue <<= 8;
            }
            bit = 0;
        } else {
            rangeValue -= newBound;
            codeValue -= newBound;
            bitProbs[probMod] -= bitProbs[probMod] >> kNumMoveBits;
            if (rangeValue < kTopValue) {
                codeValue = (codeValue << 8) | (inputBuffer[inPos++] & 0xFF);
                rangeValue <<= 8;
            }
            bit = 1;
        }
        return bit;
    }

    protected static void initKeyMaps() {

        // The tables are recreated first, so any earlier mappings are discarded.
        initHashtables();

        // Keypad 2, 4, 6, 8 and 5 map to the same action numbers that the game keys get below (1
        // up, 3 left, 4 right, 2 down, 5 fire). 35 is '#' and 42 is '*'.
        keyCodeActionMap.put(new Integer('0'), new Integer(6));
        keyCodeActionMap.put(new Integer('1'), new Integer(7));
        keyCodeActionMap.put(new Integer('2'), new Integer(1));
        keyCodeActionMap.put(new Integer('3'), new Integer(9));
        keyCodeActionMap.put(new Integer('4'), new Integer(3));
        keyCodeActionMap.put(new Integer('5'), new Integer(5));
        keyCodeActionMap.put(new Integer('6'), new Integer(4));
        keyCodeActionMap.put(new Integer('7'), new Integer(13));
        keyCodeActionMap.put(new Integer('8'), new Integer(2));
        keyCodeActionMap.put(new Integer('9'), new Integer(15));
        keyCodeActionMap.put(new Integer(35), new Integer(17));
        keyCodeActionMap.put(new Integer(42), new Integer(16));

        // The softKeysDefaultOrder setting decides which soft key code gets action 18 and which
        // gets 19.
        if (GameConfig.softKeysDefaultOrder) {
            keyCodeActionMap.put(new Integer(GameConfig.softKeyCode1), new Integer(18));
            keyCodeActionMap.put(new Integer(GameConfig.softKeyCode2), new Integer(19));
        } else {
            keyCodeActionMap.put(new Integer(GameConfig.softKeyCode1), new Integer(19));
            keyCodeActionMap.put(new Integer(GameConfig.softKeyCode2), new Integer(18));
        }
        if (GameConfig.mapExtraKeys) {
            keyCodeActionMap.put(new Integer(GameConfig.extraKeyCode1), new Integer(22));
            keyCodeActionMap.put(new Integer(GameConfig.extraKeyCode2), new Integer(23));
        }
        secondLookupTable.put(new Integer(GameConfig.fireKeyCode), new Integer(5));
        secondLookupTable.put(new Integer(GameConfig.upKeyCode), new Integer(1));
        secondLookupTable.put(new Integer(GameConfig.downKeyCode), new Integer(2));
        secondLookupTable.put(new Integer(GameConfig.leftKeyCode), new Integer(3));
        secondLookupTable.put(new Integer(GameConfig.rightKeyCode), new Integer(4));

    }

    /*
     *	Decodes an 8 bit symbol bit by bit, starting at the given probability offset
     */
    private static int decodeSymbol(int start) {
        // The leading 1 acts as a marker and as a tree position: probabilities start+1 to
        // start+255 form a binary tree walked from the top bit down. The loop ends after exactly 8
        // bits, so the result is 256 to 511 and still carries the 0x100 bit, e.g. 256 + symbol.
        int result = 1;

        do {
            int shifted = result << 1;
            result = decodeBit(start + result) | shifted;
        } while (result < 256);

        return result;
    }

    protected final static void exitGame() {
        log("GLLib.quit");
        runState = -1;
    }

    /*
     *	Decodes the given number of bits without probabilities
     */
    private static int decodeDirect(int bits) {
        // Each bit halves the range, which works like a fixed probability of 1/2, so no model is
        // updated. Bits are built most significant first. Locals are used and written back once at
        // the end.
        long newRangeValue = rangeValue;
        long newCodeValue = codeValue;
        int i = 0;
        while (bits > 0) {
            bits--;
            newRangeValue >>= 1;
            i <<= 1;
            if (newCodeValue >= newRangeValue) {
                newCodeValue -= newRangeValue;
                i |= 1;
            }
            if (newRangeValue < kTopValue) {
                newRangeValue <<= 8;
                newCodeValue = (newCodeValue << 8) | (inputBuffer[inPos++] & 0xFF);
            }
        }
        rangeValue = newRangeValue;
        codeValue = newCodeValue;
        return i;
    }

    public final static Graphics getCurrentCanvas() {
        return currentCanvas;
    }


    /*
     *	Replaces the VCENTER anchor (2) with BASELINE (0x40)
     */
    private static final int adjustFlags(int settings) {
        // MIDP drawString does not accept VCENTER, so it is swapped for BASELINE.
        if ((settings & 2) != 0) {
            Graphics g = graphics;
            settings &= ~2;
            settings |= 0x40;
        }
        return settings;
    }

    static String getString(int i) {
        int length;
        String s = null;

        if (encodingName == null) {
            assertCondition(false, "Text_GetString.current text encoding is not set, use Text_SetEncoding()");
        }

        if (GameConfig.textUseMultipleTextPacks) {
            // With several text packs the high bits of the id pick the pack and the low bits pick
            // the string. With a shift of 10, id 2053 is pack 2, string 5.
            int index1 = i >> GameConfig.textPackIndexShift;
            int index2 = i & ((1 << GameConfig.textPackIndexShift) - 1);

            if (GameConfig.textUseStringCache && packStringCache != null && packStringCache[index1] != null) {
                s = packStringCache[index1][index2];
            } else {
                try {
                    length = packTextOffsets[index1][index2 + 1] - packTextOffsets[index1][index2];
                    // A zero-length string yields null, not "". Offsets need one more entry than
                    // there are strings.
                    if (length != 0) {
                        if (GameConfig.textUseInternalUtf8) {
                            if (!encodingName.equals("UTF-8")) {
                                s = new String(packTextData[index1], packTextOffsets[index1][index2],
                                        length, encodingName);
                            } else {
                                s = decodeUtf8(packTextData[index1], packTextOffsets[index1][index2], length);
                            }
                        } else {
                            s = new String(packTextData[index1], packTextOffsets[index1][index2],
                                    length, encodingName);
                        }
                    }
                } catch (Exception exception) {
                    assertCondition(false, "Text_GetString.unable to create string, might try another encoding."
                            + exception);
                }
            }
        } else {
            if (GameConfig.textUseStringCache && stringTable != null) {
                s = stringTable[i];
            } else {
                // Recent cache: stringCacheSlot holds a slot per string id (-1 means not cached)
                // and is read with & 0xFF because it is stored as a byte.
                if (GameConfig.textUseRecentCache && stringCacheSlot[i] != -1) {
                    s = stringCache[stringCacheSlot[i] & 0xFF];
                } else {
                    try {
                        length = textOffsets[i + 1] - textOffsets[i];
                        if (length != 0) {
                            if (GameConfig.textUseInternalUtf8) {
                                if (!encodingName.equals("UTF-8")) {
                                    s = new String(textData, textOffsets[i], length,
                                            encodingName);
                                } else {
                                    s = decodeUtf8(textData, textOffsets[i], length);
                                }
                            } else {
                                s = new String(textData, textOffsets[i], length,
                                        encodingName);
                            }
                            if (GameConfig.textUseRecentCache) {
                                // Slots are reused in a ring. cacheIndexOwner points back to the
                                // string that last held a slot, so its entry is cleared before the
                                // slot is reused. With size 4, the fifth new string takes slot 0.
                                stringCache[cacheNext] = s;
                                if (cacheIndexOwner[cacheNext] != -1) {
                                    stringCacheSlot[cacheIndexOwner[cacheNext]] = -1;
                                }
                                stringCacheSlot[i] = (byte) cacheNext;
                                cacheIndexOwner[cacheNext] = i;
                                cacheNext++;
                                if (cacheNext >= GameConfig.textRecentCacheSize) {
                                    cacheNext = 0;
                                }
                            }
                        }
                    } catch (Exception exception) {
                        assertCondition(false, "Text_GetString.unable to create string, might try another encoding."
                                + exception);
                    }
                }
            }
        }
        return s;
    }

    private void updateFrame() {
        int i;
        if (GameConfig.keyUseStateArray) {
            lastKeyIndex = -1;
            firstPressedKey = -1;
            for (i = 0; i < keyCount; i++) {
                // Pending values: 0 is idle, 1 is just pressed, and the value counts up while
                // held, stopping at 126. Negative values are shown for one frame and then cleared.
                keyStates[i] = pendingKeyStates[i];
                if (pendingKeyStates[i] != 0) {
                    lastKeyIndex = i;
                    if (pendingKeyStates[i] < 0) {
                        pendingKeyStates[i] = 0;
                    } else if (pendingKeyStates[i] < 126) {
                        if (pendingKeyStates[i] == 1) {
                            firstPressedKey = i;
                            pressTime = currentTime;
                        }
                        pendingKeyStates[i]++;

                        // Keys from index 18 up, which include the soft keys, turn negative right
                        // after their first frame. They report a press once, then a negative value
                        // once, then 0 even while held.
                        if (i >= 18) {
                            pendingKeyStates[i] *= -1;
                        }
                    }
                }
            }
        } else {
            // In bit mask mode the press and release edges are snapshotted for this frame and then
            // cleared for the next. pressTime is refreshed every frame here, but only on a new
            // press in array mode.
            framePressedKeys = pressedKeys;
            frameReleasedKeys = releasedKeys;
            heldMask = activeKeys;
            pressedKeys = 0;
            releasedKeys = 0;
            pressTime = currentTime;
        }

        // While the block timer is positive, all key input is wiped every frame. Integer.MAX_VALUE
        // blocks until cleared elsewhere, since it is never counted down.
        if (idleTimer > 0) {
            if (GameConfig.keyBlockCountsDown && idleTimer != Integer.MAX_VALUE) {
                idleTimer -= deltaTime;
            }
            clearKeyStates();
        }

    }

    static final int getStringCount(int i) {
        int cnt = 0;
        if (GameConfig.textUseMultipleTextPacks == false) {
            assertCondition(false,
                    "WARNING! Trying to call Text_GetNbString(int index) while GLLibConfig.text_useMultipleTextPacks is false! Did you mean to call Text_GetNbString()?");
        } else {
            if (packStringCounts == null || textPackSlots == null) {
                log("No strings loaded!");
            } else {
                // The count is looked up through the slot map, and 0 is returned when no text is
                // loaded.
                cnt = packStringCounts[textPackSlots[i]];
            }
        }
        return cnt;
    }

    /**
     * Initiate the two lookup tables
     */
    public static void initHashtables() {
        secondLookupTable = new Hashtable();
        keyCodeActionMap = new Hashtable();
    }

    /**
     * Clears all key states
     */
    public static void clearKeyStates() {
        if (GameConfig.keyUseStateArray) {
            // In array mode nothing is cleared until both arrays exist.
            if (keyStates != null && pendingKeyStates != null) {
                for (int i = 0; i < keyCount; i++) {
                    keyStates[i] = 0;
                    pendingKeyStates[i] = 0;
                }
            }
        } else {
            framePressedKeys = 0;
            frameReleasedKeys = 0;
            heldMask = 0;
            activeKeys = 0;
            pressedKeys = 0;
            releasedKeys = 0;
        }
    }

    static void buildStringCache(int packIndex) {
        if (GameConfig.textUseMultipleTextPacks == false) {
            assertCondition(false,
                    "WARNING! Trying to call buildStringCache with an index! You can only do that when text_useMultipleTextPacks is true");
        } else if (packStringCounts[packIndex] != 0) {
            String[] stringc = new String[packStringCounts[packIndex]];
            int strbyte = 0;
            for (int i = 0; i < packStringCounts[packIndex]; i++) {
                // Strings are fetched while packStringCache[packIndex] is still null, so getString
                // reads the raw data. The cache is stored afterwards, and only then is the raw
                // data dropped.
                stringc[i] = getString((packIndex << GameConfig.textPackIndexShift) + i);
                if (stringc[i] != null) {
                    strbyte += stringc[i].length();
                }
            }
            packStringCache[packIndex] = stringc;
            packTextOffsets[packIndex] = null;
            packTextData[packIndex] = null;
            clearCaches();
            // Estimates two bytes per char and warns above 15360 bytes, which is 7680 chars.
            strbyte *= 2;

            if (strbyte > 15360) {
                logWarning("you are caching " + getCachedSize() + " string, this comsume " + strbyte
                        + " byte of memory, you may consider dividing your text in smaller text package");
            }
        }
    }

    public static int getHeldKey() {
        int i, result = -1;
        if (GameConfig.keyUseStateArray) {
            // Returns the highest held key index, or -1 if none. In array mode released keys
            // (negative) are not counted, and in mask mode bit i is key i, so keyCount must not
            // exceed 32.
            for (i = keyCount; --i >= 0;) {
                if (keyStates[i] > 0) {
                    result = i;
                    break;
                }
            }
        } else {
            for (i = keyCount; --i >= 0;) {
                if ((heldMask & (1 << i)) != 0) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    static void freeTextIndex(int packIndex) {
        if (GameConfig.textUseMultipleTextPacks == false) {
            assertCondition(false,
                    "Warning! Trying to call Text_FreeIndex(int) when GLLibConfig.text_useMultipleTextPacks is false!");
        } else {
            if (textPackSlots != null) {
                // textPackSlots maps a pack index to its storage slot, and -1 means the pack is
                // not loaded.
                int index = textPackSlots[packIndex];
                if (index != -1) {
                    if (GameConfig.textUseStringCache && packStringCache[index] != null) {
                        for (int i = 0; i < packStringCounts[index]; i++) {
                            packStringCache[index][i] = null;
                        }
                        packStringCache[index] = null;
                    }
                    packTextOffsets[index] = null;
                    packTextData[index] = null;
                    packStringCounts[index] = 0;
                    textPackSlots[packIndex] = -1;
                }
            }
        }
    }

    private static void closeStream() {
        if (packStream != null) {
            try {
                packStream.close();
            } catch (Exception exception) {
            }
            packStream = null;
        }
        // A fresh stream starts at byte 0, so the tracked position is reset even when no stream
        // was open.
        currentDataStart = 0;
    }

    public static boolean isPackLoaded(int packIndex) {
        boolean result = false;
        if (GameConfig.textUseMultipleTextPacks == false) {
            assertCondition(false,
                    "Warning! Trying to call isPackLoaded(int) when GLLibConfig.text_useMultipleTextPacks is false!");
        } else {
            if (textPackSlots != null) {
                // packIndex must be below textMaxPacks, the size of textPackSlots.
                if (packIndex >= GameConfig.textMaxPacks) {
                    assertCondition(false,
                            "Calling isPackLoaded with a paramerter greater than GLLibConfig.text_maxPacks");
                } else {
                    if (textPackSlots[packIndex] >= 0) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Java evaluates operands left to right, so the first byte read is the low one: bytes 0x34,
     * 0x12 give 0x1234.
     */
    static int readUnsignedShort(InputStream in) throws IOException {
        // little-endian: low byte first
        return readByteCounted(in) & 0xff
                | (readByteCounted(in) & 0xff) << 8;
    }

    private static InputStream openSubStream(String packFileName, int subPack) {
        return openStream(packFileName, subPack, null, 0);
    }


    public final static Image createImageFromBytes(byte[] buffer, int imageOffset, int imageLength) {
        if (GameConfig.imageUseMagentaMask) {
            return maskMagenta(Image.createImage(buffer, imageOffset, imageLength));
        } else {
            return Image.createImage(buffer, imageOffset, imageLength);
        }
    }

    final static void drawTransformed(int x0, int y0, int x1, int y1, int x2, int y2) {
        int rotatedX0;
        int rotatedX1;
        int rotatedX2;
        if (GameConfig.screenRotated) {
            // rotate: x becomes (height - y), y becomes x
            rotatedX0 = screenHeight2 - y0;
            rotatedX1 = screenHeight2 - y1;
            rotatedX2 = screenHeight2 - y2;
            y2 = x2;
            y1 = x1;
            y0 = x0;
        } else {
            rotatedX2 = x2;
            rotatedX1 = x1;
            rotatedX0 = x0;
        }

        graphics.fillTriangle(rotatedX0, y0, rotatedX1, y1, rotatedX2, y2);
    }

    /*
     *	Load MathTables from the specified pack and index
     */
    static void loadMathTables(String dataPack, int mathIndex1, int mathIndex2) {
        // Open pack
        if (dataPack == null) {
            assertCondition(false, "Math_Init.packName is null");
        }
        // The pack stays open only while the tables are read. A negative index leaves that table
        // null, and each entry must hold an int array or the cast fails.
        openPack(dataPack);
        // Load data

        if (mathIndex1 >= 0) {
            mathTableA = (int[]) readObject(mathIndex1);
        } else {
            mathTableA = null;
        }
        if (mathIndex2 >= 0) {
            mathTableB = (int[]) readObject(mathIndex2);
        } else {
            mathTableB = null;
        }
        // Close pack
        closePack();
    }
}
