package com.solsatra.android.LATAM.GloftZOM2;

import com.solsatra.android.wrapper.WrapperUtils;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.canvas.Display;
import javax.microedition.canvas.GameCanvas;
import javax.microedition.canvas.GameImage;
import javax.microedition.canvas.Graphics;
import javax.microedition.midlet.MidletActivity;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public abstract class GLLib
extends GameCanvas
implements Runnable {
    /**
     * This is cleared after every update, so a value set during onIdle never carries into the next
     * frame.
     */
    static boolean active = false;
    static Display display = null;
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // VARIABLES
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Guards against painting a frame while the previous one is still being painted
    private static boolean isPainting = false;
    /**
     * Only used on the quit path, after releaseResources, and then only when debugMode is off.
     */
    static MidletActivity midlet = null;
    /*
     *	Frame time, used to count down the key block timer
     */
    static int deltaTime = 0;
    private static long lastFrameTime2 = 0L; // Last time used in FPS control
    static int stateO = 0;
    static int framesPerSecond = 0;
    static int frameCount = 0;
    /**
     * Its monitor is held while the loop thread waits during a pause.
     */
    static GLLib instance2 = null;
    /*
     *	Key states (state array mode)
     */
    static byte[] keyStates;
    /**
     * Per-key counts: a positive value is held, a negative value is just released, and the value
     * is capped at 126.
     */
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
    // FLAGS ///////////////////////////////////////////
    static boolean paused;
    // ERROR MANAGEMENT ////////////////////////////////
    static int errorState;
    static long currentTime;
    static long lastPaintTime;
    private static boolean canRewindStream;
    private static String currentPackName; //pack file name
    private static int chunkIndex; // index of the current sub-file
    private static int packSize;
    private static int[] dataOffsets;
    private static byte[][] packChunks;
    private static String packFileName;
    private static InputStream packStream; //Pack stream
    private static int packMode; //pack mode
    private static byte[] packData;
    private static int packOffset;
    private static int currentDataStart; // position in the file where the data begin
    private static short dataCount;
    private static int[] dataOffsets2;
    private static short subPackCount;
    private static short[] subPackStarts;
    // Multi subpack
    private static int currentSubPack;
    static int dataMimeType;
    private static boolean extendedMimeFlag;
    private static byte[] skipBuffer;
    static byte[][] mimeCache;
    private static byte[][] packCache;
    private static Hashtable packNameIndex;
    private static Hashtable packSizeIndex;
    /* Decompression */
    static byte[] inputBuffer;
    static int bufferLength;
    /* Key masks (bit mask mode) */
    static int heldMask;
    static int activeKeys;
    static int pressedKeys;
    static int releasedKeys;
    private static int idleTimer;
    private static Hashtable keyCodeActionMap;
    private static Hashtable secondLookupTable;
    static Random random;
    private static int[] mathTableA; // cosine table
    private static int[] mathTableB;
    private static int[] angleTable;
    private static InputStream cachedStream;
    private static RecordStore recordStore; // RMS record store
    private static byte[] rmsData;
    private static String recordVendor;
    private static String recordSuite;
    private static String[] profilerNames;
    private static long[] profilerStartTimes;
    // Profiler
    private static long[] profilerEndTimes;
    private static short[] shortTableA;
    private static short[] shortTableB;
    private static int profilerEventCount;
    private static int profilerDepth;
    private static boolean profilerEnabled;
    //Support for profiler/////////////////////////////////////////
    public static boolean profilerRunning;
    //Number of slots in the profiler
    public static int profilerSlots;
    //The slots data
    public static long[][] profilerStats;
    /* Range decoder state */
    static long rangeValue;
    static long codeValue;
    static int rangeCounter;
    static byte[] decompressedData;
    static int inPos;
    private static short[] bitProbs;
    static int textStringCount; // number of strings
    /* Text */
    private static byte[] textData;
    private static int[] textOffsets;
    // Text Stuff
    private static String[] stringTable;
    private static String[] stringCache; // string cache pool
    private static int[] cacheIndexOwner;
    private static byte[] stringCacheSlot;
    private static int cacheNext;
    // Loaded text packs
    private static int[] textPackSlots;
    private static byte[][] packTextData;
    static int[] packStringCounts;
    private static int[][] packTextOffsets;
    private static String[][] packStringCache;
    private static int fxX;
    private static int fxY;
    private static int fxWidth;
    private static int fxHeight;
    private static int sourceFlags;
    //The slot labels
    public static String[] profilerLabels;
    //Position in the Profile table and which display layout is shown
    public static int overlayLines;
    public static int overlayScrollY;
    public static int lineHeight;
    public static int overlayColor;
    public static boolean scrollingDown;
    public static boolean scrollTick;
    public static long lastScrollTime;
    public static long scrollElapsed;
    public static boolean profilerDetailed;
    //Toggle this to turn on render profiling as well
    public static boolean debugRender;
    //how long the key has currently been held
    public static long holdTime;
    public static long holdStart;
    public static boolean autoScroll;
    private static int cachedOverlay; // overlay color
    private static int[] tileBuffer;
    private static GameImage tileImage;
    static boolean effectApplied;
    // IMAGE AND SPRITE COMMON STUFF
    static int imageWidth;
    static int imageHeight;
    // global canvas context
    public static Graphics graphics;
    private static Graphics backGraphics2;
    public static Graphics currentCanvas;
    private static int screenWidth2;
    private static int screenHeight2;
    /**
     * Target length of one frame in ms for both pacing modes. For example, 40 gives at most 25
     * frames per second. A value of 0 or less means the yield loop never runs and the sleep mode
     * sleeps 1 ms.
     */
    private static int frameDelay;
    /**
     * This is only read when allowCustomSleepTime is set. A negative value falls back to the normal
     * pacing, 0 yields once per frame, and a positive value sleeps that many ms per frame.
     */
    private static int customSleepTime;
    private static GameImage backBuffer2;
    private static Graphics backGraphics;
    private static boolean backBufferReady;
    static int lastKeyPressed;
    /**
     * -9999 means no key is held.
     */
    static int currentKey;
    private static int keyCount;
    // Math
    static final int angleScale;
    static final int angleHalfScale;
    static final int angleBase;
    static final int angle90;
    static final int angle180;
    static final int angle270;
    static final int angle360;
    static final int fixedPi;
    static final int fixedE;
    private static final int degreesPerRadian;
    private static final int angleUnitsPerDegree;
    static int[][] matrixBuffer;
    private static int languageIndex;
    static String encodingName;
    private static String langEN;
    private static String langDE;
    private static String langFR;
    private static String langIT;
    private static String langES;
    private static String langBR;
    private static String langPT;
    private static String langJP;
    private static String langCN;
    private static String langKR;
    private static String langRU;
    private static String langTR;
    private static String langPL;
    private static String langCZ;
    private static String langNL;
    private static boolean namedEventsEnabled;
    //Offscreen buffers for PXF_ functions
    static final boolean nokiaUIAvailable;
    static final boolean hasFullScreenBuffer;
    private static boolean initialized;
    private static int effectFlags;
    private static int[][] effectParams; //Effect params
    private static GameImage offscreenBuffer;
    private static Graphics offscreenGraphics;
    private static int pendingLocks;
    private static int pendingRequests;
    private static boolean effectDirty;
    private static boolean assertFailed;
    /**
     * Time in ms at the end of the previous frame's pause. Each read is clamped down to the current
     * time, so a clock that steps backward never gives a negative elapsed time.
     */
    private long lastFrameTime;
    private static int bytesRead;
    private static int effectElapsedTime;
    private static final int kNumTopBits = 24;
    private static final int kTopValue = (1 << kNumTopBits);
    private static final int kNumBitModelTotalBits = 11;
    private static final int kBitModelTotal = (1 << kNumBitModelTotalBits);
    private static final int kNumMoveBits = 5;

    public GLLib(Object midletObj, Object displayObj) {
        GLLib.log("GLLib.constructor");
        this.dumpConfig();
        GLLib.checkConfig();
        instance2 = this;
        errorState = -1;
        isPainting = true;
        midlet = (MidletActivity) midletObj;
        display = (Display) displayObj;
        this.showOnDisplay();
        GLLib.initKeyMaps();
        // Both frame timers start at construction time, so the first frame's delta is measured
        // from here.
        lastFrameTime2 = System.currentTimeMillis();
        this.lastFrameTime = lastFrameTime2;
    }

    static void log(String string) {
    }

    static void logWarning(String string) {
        GLLib.log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        GLLib.log(new StringBuffer().append("WARNING . ").append(string).toString());
        GLLib.log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }

    private static void openPackFromFile(String string) {
        if (string == null) {
            GLLib.assertCondition(false, "Pack_Open.filename is null");
        }
        // When RMS pack reading is enabled, names without a leading slash are routed to RMS
        // instead of resources.
        if (GameConfig.rmsUsePackRead && !string.startsWith("/")) {
            GLLib.log("Filename does not start with /. Please use Pack_OpenFromRms for rms files!");
            GLLib.openPackForRead(string);
            return;
        }
        if (GameConfig.packDebugLog) {
            GLLib.log(new StringBuffer().append("Pack_Open(").append(string).append(")").toString());
        }
        packMode = 1;
        GLLib.openPack(string, null, 0);
    }

    static void openPackFromRms(String string) {
        if (GameConfig.rmsUsePackRead) {
            if (string == null) {
                GLLib.assertCondition(false, "Pack_Open.filename is null");
            }
            if (GameConfig.packDebugLog) {
                GLLib.log(new StringBuffer().append("Pack_OpenFromRms(").append(string).append(")").toString());
            }
            packMode = 2;
            GLLib.openPack(string, null, 0);
        } else {
            GLLib.log("Pack_OpenFromRms: rms_usePackRead is FALSE!");
        }
    }

    static int randomInRange(int minimum, int maximum) {
        if (random == null) {
            GLLib.assertCondition(false, "Math_Rand.GLLib mut be initialised prior to using this function");
        }
        if (minimum > maximum) {
            GLLib.assertCondition(false, "Math_Rand.a must be <= b");
        }
        if (maximum != minimum) {
            int n = random.nextInt();
            if (n < 0) {
                n *= -1;
            }
            // The result lies in [minimum, maximum): for (2, 5) only 2, 3 or 4 come back. maximum
            // itself is returned only when both bounds are equal.
            maximum = minimum + n % (maximum - minimum);
        }
        return maximum;
    }

    public static void openPackCore(String string) {
        // Reopening is skipped only when a cached stream exists and the name equals the current
        // pack.
        if (cachedStream == null || string == null || string.compareTo(currentPackName) != 0) {
            packMode = 1;
            if (GameConfig.packDebugLog) {
                GLLib.log(new StringBuffer().append("[CORE].Pack_Open_CORE ").append(string).toString());
            }
            GLLib.openSubStream(string, 0);
        }
    }

    static int computeAngle(int x, int y) {
        // Both the origin and the positive x axis (y == 0) return 0.
        int n = 0;
        if (x > 0) {
            if (y > 0) {
                // The third argument is the tangent y/x in fixed point. Each quadrant passes its
                // own angle bounds, so the search never leaves that quadrant.
                n = binarySearch(0, angle90, angleScale * y / x);
            } else if (y != 0) {
                n = binarySearch(angle270, angle360, angleScale * y / x);
            }
        } else if (x == 0) {
            if (y > 0) {
                n = angle90;
            } else if (y != 0) {
                n = angle270;
            }
        } else if (y > 0) {
            n = binarySearch(angle90, angle180, angleScale * y / x);
        } else if (y == 0) {
            n = angle180;
        } else {
            n = binarySearch(angle180, angle270, angleScale * y / x);
        }
        return n;
    }

    static void openPackFromRmsCore(String string) {
        if (GameConfig.rmsUsePackRead) {
            if (string == null) {
                GLLib.assertCondition(false, "Pack_Open.packId is null");
            }
            if (GameConfig.packDebugLog) {
                GLLib.log(new StringBuffer().append("Pack_OpenFromRms_CORE(").append(string).append(")").toString());
            }
            packMode = 2;
            GLLib.openSubStream(string, 0);
        } else {
            GLLib.log("Pack_OpenFromRms_CORE: rms_usePackRead is FALSE!");
        }
    }

    static int computeAngleTable(int x, int y) {
        int n = 0;
        if (GameConfig.mathAtan2UseTable) {
            int n2;
            int n3;
            // the table covers the first octant; other octants are mirrored from it
            if (angleTable == null) {
                // Built lazily on first use, with angleScale + 1 entries so that a ratio of
                // exactly 1.0 (x == y) has a slot. Entry k holds the angle whose tangent is
                // k/angleScale.
                angleTable = new int[angleScale + 1];
                for (n3 = 0; n3 < angleScale + 1; ++n3) {
                    angleTable[n3] = GLLib.computeAngle(angleScale, n3);
                }
            }
            // The origin (0, 0) falls through every branch and returns 0.
            if (x == 0) {
                if (y > 0) {
                    n = angle90;
                } else if (y != 0) {
                    n = angle270;
                }
            } else if (x > 0) {
                if (y >= 0) {
                    if (x >= y) {
                        // The smaller coordinate is always the numerator, so the index stays
                        // within 0..angleScale and the table is never overrun.
                        n3 = angleScale * y / x;
                        n = angleTable[n3];
                    } else {
                        n3 = angleScale * x / y;
                        // Steep case: the angle is 90 minus the first-octant angle of x/y. For
                        // example, x=1, y=2 gives angle90 - angleTable[angleScale/2].
                        n = angle90 - angleTable[n3];
                    }
                } else {
                    n3 = y * -1;
                    if (x >= n3) {
                        n2 = n3 * angleScale / x;
                        n = angle360 - angleTable[n2];
                    } else {
                        n2 = angleScale * x / n3;
                        n = angle270 + angleTable[n2];
                    }
                }
            } else {
                n3 = x * -1;
                if (y >= 0) {
                    if (n3 >= y) {
                        n2 = angleScale * y / n3;
                        n = angle180 - angleTable[n2];
                    } else {
                        n2 = n3 * angleScale / y;
                        n = angle90 + angleTable[n2];
                    }
                } else {
                    n2 = y * -1;
                    if (n3 >= n2) {
                        int n4 = n2 * angleScale / n3;
                        n = angle180 + angleTable[n4];
                    } else {
                        int n4 = n3 * angleScale / n2;
                        n = angle270 - angleTable[n4];
                    }
                }
            }
        } else {
            n = GLLib.computeAngle(x, y);
        }
        return n;
    }

    static int fixedDivide(int a, int b) {
        if (b == 0) {
            GLLib.assertCondition(false, "Math_FixedPoint_Divide(): Division by Zero");
        }
        // Rounds to nearest instead of truncating: a gets one extra left shift, 1 is added and the
        // result is halved. With 8 fractional bits, 2/3 gives (1024/3 + 1) >> 1 = 171, where plain
        // truncation gives 170. The long keeps the shifted dividend from overflowing, but the
        // final cast to int still truncates large quotients. b must be nonzero.
        return (int) ((((long) a << GameConfig.mathFixedPointBits) << 1) / (long) b + 1L) >> 1;
    }

    static final void setColor(int color) {
        graphics.setColor(color);
    }

    static final void openPack(String string) {
        if (GameConfig.packUseCoreOpen) {
            GLLib.openPackCore(string);
        } else {
            GLLib.openPackFromFile(string);
        }
    }

    static final int maxOf(int a, int b) {
        return Math.max(a, b);
    }

    static void openPackForRead(String string) {
        if (GameConfig.packUseCoreOpen) {
            GLLib.openPackFromRmsCore(string);
        } else {
            GLLib.openPackFromRms(string);
        }
    }

    static final int minOf(int a, int b) {
        return Math.min(a, b);
    }

    private static InputStream getPackInputStream(String string) {
        InputStream inputStream = null;
        if (packMode == 3) {
            // Streams the in-memory pack from packOffset to the end of packData.
            inputStream = new ByteArrayInputStream(packData, packOffset, packData.length - packOffset);
        } else if (packMode == 2) {
            if (GameConfig.rmsUsePackRead) {
                inputStream = GLLib.rmsInputStream(string);
            } else {
                GLLib.log("Pack_GetInputStream: rms_usePackRead is FALSE!");
            }
        } else if (packMode == 1) {
            if (GameConfig.packUseBinaryCache) {
                // build the name -> index and name -> size tables from the index file once
                if (packNameIndex == null) {
                    packNameIndex = new Hashtable();
                    packSizeIndex = new Hashtable();
                    try {
                        // Index layout read in order: an entry count, then for each entry a name
                        // length, the name bytes and the file size. An entry's position becomes
                        // its cache slot.
                        packStream = instance2.openResourceStream("/999");
                        int n = GLLib.readPackInt();
                        packCache = new byte[n][];
                        for (int i = 0; i < n; ++i) {
                            int n2 = GLLib.readPackInt();
                            byte [] byArray = new byte[n2];
                            packStream.read(byArray);
                            String string2 = new String(byArray);
                            int n3 = GLLib.readPackInt();
                            packNameIndex.put(new StringBuffer().append("/").append(string2).toString(), new Integer(i));
                            packSizeIndex.put(new StringBuffer().append("/").append(string2).toString(), new Integer(n3));
                        }
                        GLLib.closeStream();
                    } catch (Exception exception) {
                        GLLib.log("   Exception while reading file INDEX");
                    }
                }
                // Keys in both tables carry a leading slash, so the name must be given as "/name"
                // exactly as built above.
                int n = (Integer) packNameIndex.get(string);
                // Each file is read into memory at most once. Later opens get a fresh stream over
                // the same cached bytes.
                if (packCache[n] == null) {
                    int n4 = (Integer) packSizeIndex.get(string);
                    packCache[n] = new byte[n4];
                    try {
                        packStream = instance2.openResourceStream(string);
                        int got = 0;
                        while (got < n4) {
                            int count = packStream.read(packCache[n], got, n4 - got);
                            if (count < 0) {
                                break;
                            }
                            got += count;
                        }
                        packStream.close();
                        packStream = null;
                    } catch (Exception exception) {
                        GLLib.log(new StringBuffer().append("   Exception while reading file to cache : ").append(string).toString());
                    }
                }
                if (packCache[n] == null) {
                    GLLib.assertCondition(false, "   s_pack_BinaryCache[nDataIndex]==null error");
                }
                inputStream = new ByteArrayInputStream(packCache[n]);
            } else {
                inputStream = instance2.openResourceStream(string);
            }
        }
        return inputStream;
    }

    /**
     * Bit-tree decode of j bits, most significant first. k starts at 1 and ends in [2^j, 2^(j+1)),
     * so subtracting 1 << j leaves 0..2^j-1. For j = 3 the result is 0..7.
     */
    private static int decodeBits(int i, int j) {
        int k = 1;
        for (int l = j; l > 0; --l) {
            k = GLLib.decodeBit(k + i) + (k << 1);
        }
        return k - (1 << j);
    }

    static void loadMimeTypes(String string) {
        if (string == null) {
            GLLib.assertCondition(false, "Pack_LoadMIME.filename is null");
        }
        // Loaded only once: after the first call, later calls do nothing, whatever name they pass.
        if (mimeCache == null) {
            // The current pack stream is saved and restored around the read, so loading MIME types
            // does not disturb an open pack.
            InputStream inputStream = packStream;
            packStream = getPackInputStream(string);
            // Layout: a count, then for each type a length followed by that many bytes.
            int n = GLLib.readPackShort();
            if (GameConfig.packDebugLog) {
                GLLib.log(new StringBuffer().append("nb Of MIME type : ").append(n).toString());
            }
            mimeCache = new byte[n][];
            for (int i = 0; i < n; ++i) {
                int n2 = GLLib.readPackShort();
                mimeCache[i] = new byte[n2];
                GLLib.readFullyFromPack(mimeCache[i], 0, n2);
            }
            try {
                packStream.close();
            } catch (Exception exception) {
                GLLib.assertCondition(false, "Pack_LoadMIME.IO Error");
            }
            packStream = inputStream;
        }
    }

    /**
     * Two choice bits select among three trees. Results 0..7 come from the per-state low tree at
     * base+2+8*lenState, 8..15 from the per-state mid tree at base+130+8*lenState, and 16..271
     * from the shared 8-bit tree at base+258.
     */
    private static int decodeDistance(int base, int lenState) {
        if (GLLib.decodeBit(base + 0) == 0) {
            return GLLib.decodeBits(base + 2 + (lenState << 3), 3);
        }
        if (GLLib.decodeBit(base + 1) == 0) {
            return 8 + GLLib.decodeBits(base + 130 + (lenState << 3), 3);
        }
        return 16 + GLLib.decodeBits(base + 258, 8);
    }

    static final boolean platformRequest(String string) {
        boolean result;
        // Any exception is logged and reported as false.
        try {
            result = midlet.platformRequest(string);
        } catch (Exception exception) {
            GLLib.log(new StringBuffer().append("PlatformRequest.Failed with url ").append(string).append(" with exception ").append(exception.getMessage()).toString());
            result = false;
        }
        return result;
    }

    /**
     * Same tree walk as decodeBits, but each decoded bit lands at position i, so the value is
     * built least significant bit first. For length 2, bits 1 then 0 give 1.
     */
    private static int decodeBitsReversed(int base, int length) {
        int sym = 1;
        int answer = 0;
        for (int i = 0; i < length; ++i) {
            int bit = decodeBit(base + sym);
            sym = (sym << 1) + bit;
            answer |= bit << i;
        }
        return answer;
    }

    private static void openRecordStore(String string) throws RecordStoreNotFoundException {
        // The vendor/suite form is used only when both names have been set.
        if (GameConfig.rmsUseVendorSuite && recordVendor != null && recordSuite != null) {
            GLLib.log(new StringBuffer().append(" Open recordstore with name : ").append(string).append(", vendor : ").append(recordVendor).append(", suite : ").append(recordSuite).toString());
            recordStore = RecordStore.openRecordStore(string, recordVendor, recordSuite);
        } else {
            GLLib.log(new StringBuffer().append(" Open recordstore : ").append(string).toString());
            recordStore = RecordStore.openRecordStore(string, true);
        }
    }

    static String formatNumberSpaced(int i, int j) {
        return GLLib.formatNumber(i, j, " ");
    }

    static byte[] rmsRead(String string) {
        if (GameConfig.rmsMaxRecordSize > 0) {
            // the data is split over stores named string + 0, string + 1, ...
            int nums = 0;
            int record = 0;
            boolean noMoreRecords = false;
            while (!noMoreRecords) {
                try {
                    GLLib.openRecordStore(new StringBuffer().append(string).append(record).toString());
                    if (recordStore.getNumRecords() > 0) {
                        if (recordStore.getRecordSize(1) > GameConfig.rmsMaxRecordSize) {
                            GLLib.log("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
                        }
                        nums += recordStore.getRecordSize(1);
                        ++record;
                    } else {
                        noMoreRecords = true;
                    }
                    GLLib.closeRms();
                } catch (Exception exception) {
                    GLLib.log(new StringBuffer().append("ERROR! Failed reading from RMS: ").append(exception).toString());
                    break;
                }
            }
            // Null when nothing was found, so callers must handle a missing save.
            if (nums > 0) {
                byte[] abyte = new byte[nums];
                int pos = 0;
                for (int i = 0; i < record; ++i) {
                    byte[] record2 = GLLib.readRmsRecord(new StringBuffer().append(string).append(i).toString());
                    System.arraycopy(record2, 0, abyte, pos, record2.length);
                    pos += record2.length;
                    if (i == record - 1 && record2.length != GameConfig.rmsMaxRecordSize) {
                        GLLib.log("Rms_Read: Using rms_maxRecordSize and while reading a none-last records had size other than this!");
                    }
                }
                return abyte;
            } else {
                GLLib.log("ERROR! Failed reading from RMS!");
                return null;
            }
        }
        return GLLib.readRmsRecord(string);
    }

    static final int tableLookup(int i, int j) {
        return effectParams[i][j];
    }

    /**
     * Only record id 1 of the store is read. Returns null when the store is empty or reading
     * throws.
     */
    private static byte[] readRmsRecord(String string) {
        byte[] abyte = null;
        try {
            GLLib.openRecordStore(string);
            if (recordStore.getNumRecords() > 0) {
                abyte = recordStore.getRecord(1);
            }
        } catch (RecordStoreException exception) {
            GLLib.log(new StringBuffer().append("ERROR! Failed reading from RMS: ").append(exception).toString());
        }
        // Runs after the catch as well, so the store is closed on both paths.
        GLLib.closeRms();
        return abyte;
    }

    private static InputStream rmsInputStream(String string) {
        ByteArrayInputStream stream = null;
        rmsData = null;
        try {
            rmsData = rmsRead(string);
        } catch (Exception exception) {
            GLLib.log(new StringBuffer().append("   Exception while reading from rms : ").append(string).toString());
        }
        // Null is returned when nothing was read from RMS. rmsData keeps the bytes backing the
        // stream.
        if (rmsData != null) {
            stream = new ByteArrayInputStream(rmsData);
        }
        return stream;
    }

    static void beginNamedEvent(String name) {
        if (namedEventsEnabled && System.getProperty(new StringBuffer().append("EMU://BeginNamedEvent:").append(name).toString()) == null) {
            GLLib.assertCondition(false, "Failed to call BeginNamedEvent");
        }
        if (profilerEnabled) {
            // Holds at most 200 events. shortTableA records the nesting depth of each event, and
            // shortTableB records the latest event index opened at each depth.
            if (profilerEventCount >= 200) {
                GLLib.assertCondition(false, new StringBuffer().append("Profiler: Too many events ").append(profilerEventCount).toString());
            }
            profilerNames[profilerEventCount] = name;
            profilerStartTimes[profilerEventCount] = GLLib.nowMillis();
            shortTableA[profilerEventCount] = (short) profilerDepth;
            shortTableB[profilerDepth] = (short) profilerEventCount;
            ++profilerEventCount;
            ++profilerDepth;
        }
    }

    public static void profilerBegin(String str) {
        if (!GameConfig.useProfiler) {
            return;
        }
        if (profilerRunning && profilerSlots > 0) {
            int i2 = profilerSlots - 1;
            int empty = -1;
            // Slot 0 is never used. Scanning downward leaves empty at the lowest free slot.
            while (i2 > 0) {
                // Labels are compared by reference, so begin and end must pass the same String
                // instance.
                if (profilerLabels[i2] == str) {
                    profilerStats[i2][5] = System.currentTimeMillis();
                    return;
                }
                if (profilerLabels[i2] == null) {
                    empty = i2;
                }
                i2--;
            }
            if (empty == -1) {
                GLLib.log("NO MORE EMPTY SLOTS FOR PROFILER!");
                return;
            }
            // Column 5 holds the start time. overlayLines counts the occupied slots.
            profilerLabels[empty] = str;
            profilerStats[empty][5] = System.currentTimeMillis();
            overlayLines++;
        }
    }

    public static void profilerEnd(String str) {
        if (!GameConfig.useProfiler) {
            return;
        }
        if (profilerRunning && profilerSlots > 0) {
            int i2 = profilerSlots - 1;
            while (i2 > 0) {
                if (profilerLabels[i2] == str) {
                    long elapsed = System.currentTimeMillis() - profilerStats[i2][5];
                    // Column 12 keeps the minimum elapsed time, 13 the maximum and 6 the running
                    // total. Columns 2 and 3 each count one more call.
                    if (elapsed < profilerStats[i2][12]) {
                        profilerStats[i2][12] = elapsed;
                    }
                    if (elapsed > profilerStats[i2][13]) {
                        profilerStats[i2][13] = elapsed;
                    }
                    long[] arr = profilerStats[i2];
                    arr[6] = arr[6] + elapsed;
                    profilerStats[i2][2] = profilerStats[i2][2] + 1L;
                    profilerStats[i2][3] = profilerStats[i2][3] + 1L;
                    return;
                }
                i2--;
            }
        }
    }

    // decodes a literal byte guided by the bits of the given match byte
    private static int decodeSymbol(int base, byte b) {
        int sym = 1;
        do {
            int matchBit = (b >> 7) & 1;
            b = (byte)(b << 1);
            // While decoded bits agree with the match byte, probabilities come from the block at
            // 0x100 or 0x200 chosen by the match bit. After the first mismatch the rest uses the
            // plain tree at base+sym.
            int offs = (matchBit + 1 << 8);
            int bit = GLLib.decodeBit(offs + base + sym);
            sym = (sym << 1) | bit;
            if (matchBit != bit) {
                while (sym < 0x100) {
                    sym = ((sym << 1) | decodeBit(base + sym));
                }
                break;
            }
        } while (sym < 0x100);
        // The value keeps its leading 1 bit, so it lies in 256..511.
        return sym;
    }

    private static int readInto(InputStream inputStream, byte[] byteArray, int off, int len) {
        try {
            if (GameConfig.packReadBytePerByte) {
                int i = off + len;
                int bytesRead = off;
                while (bytesRead < i) {
                    // End of stream (-1) stops the loop. The count returned excludes it.
                    int value = inputStream.read();
                    if (value < 0) {
                        return bytesRead - off;
                    }
                    byteArray[bytesRead] = (byte)value;
                    bytesRead++;
                }
            } else {
                len = inputStream.read(byteArray, off, len);
            }
        } catch (Exception e) {
            // Any exception, in either mode, is reported as -1.
            len = -1;
        }
        return len;
    }

    /**
     * Little-endian: 0x1234 is written as 0x34, 0x12. Returns the offset just past the two bytes.
     */
    static int writeShort(byte[] byArray, int n, short s) {
        byArray[n++] = (byte)(s & 0xFF);
        byArray[n++] = (byte)(s >>> 8 & 0xFF);
        return n;
    }

    /**
     * Returns the offset just past the copied bytes.
     */
    static int writeBytes(byte[] byArray, int n, byte[] byArray2) {
        GLLib.copyArray(byArray2, 0, byArray, n, byArray2.length);
        return n + byArray2.length;
    }

    public static final InputStream getResourceStream(Class<?> clazz, String name) {
        return WrapperUtils.getResourceAsStream(name);
    }

    static {
        graphics = null;
        backGraphics2 = null;
        currentCanvas = null;
        screenWidth2 = GameConfig.screenWidth;
        screenHeight2 = GameConfig.screenHeight;
        // Frame period in ms, using integer division: 20 fps gives 50 ms.
        frameDelay = 1000 / GameConfig.targetFps;
        customSleepTime = -1;
        backBuffer2 = null;
        backGraphics = null;
        backBufferReady = true;
        lastKeyPressed = -9999;
        currentKey = -9999;
        keyCount = 24;
        // 1.0 in fixed point. With 8 fractional bits it is 256 and angleHalfScale is 128.
        angleScale = 1 << GameConfig.mathFixedPointBits;
        angleHalfScale = angleScale >> 1;
        angleBase = 1 << GameConfig.mathAngleBits;
        angle90 = GLLib.degreesToAngle(90);
        angle180 = GLLib.degreesToAngle(180);
        angle270 = GLLib.degreesToAngle(270);
        angle360 = GLLib.degreesToAngle(360);
        // pi and e, stored with 29 fractional bits and shifted down to the fixed-point base
        fixedPi = 1686629713 >> 29 - GameConfig.mathFixedPointBits;
        fixedE = 1459366444 >> 29 - GameConfig.mathFixedPointBits;
        // 180/pi in fixed point, about 57.3.
        degreesPerRadian = GLLib.fixedDivide(180 << GameConfig.mathFixedPointBits, fixedPi);
        // Angle units per degree in fixed point: 2^angleBits / 360. With 10 angle bits that is
        // about 2.84.
        angleUnitsPerDegree = GLLib.fixedDivide(1 << GameConfig.mathAngleBits, 360);
        matrixBuffer = new int[2][2];
        languageIndex = 0;
        encodingName = "UTF-8";
        langEN = "EN";
        langDE = "DE";
        langFR = "FR";
        langIT = "IT";
        langES = "ES";
        langBR = "BR";
        langPT = "PT";
        langJP = "JP";
        langCN = "CN";
        langKR = "KR";
        langRU = "RU";
        langTR = "TR";
        langPL = "PL";
        langCZ = "CZ";
        langNL = "NL";
        // True only when the emulator exposes this property. Otherwise beginNamedEvent skips its
        // emulator check.
        namedEventsEnabled = System.getProperty("EMU://EndNamedEvent") != null;
        nokiaUIAvailable = GameConfig.useNokiaUi && (GameConfig.nokiaUiDevice1 || GameConfig.nokiaUiDevice2 || GameConfig.nokiaUiDevice3 || GameConfig.nokiaUiDevice4 || GameConfig.nokiaUiDevice5 || GameConfig.nokiaUiDevice6 || GameConfig.nokiaFullScreenDevice1 || GameConfig.nokiaFullScreenDevice2);
        hasFullScreenBuffer = GameConfig.nokiaFullScreenDevice1 || GameConfig.nokiaFullScreenDevice2 || GameConfig.fullScreenDevice1 || GameConfig.fullScreenDevice2 || GameConfig.fullScreenDevice3 || GameConfig.fullScreenDevice4;
        initialized = false;
        effectFlags = 0;
        effectParams = null;
        offscreenBuffer = null;
        offscreenGraphics = null;
        pendingLocks = 0;
        pendingRequests = 0;
        effectDirty = false;
        assertFailed = false;
    }

	private static InputStream openStream(String fileName, int chunk, byte[] data, int offset) {
		packFileName = fileName;
		packData = data;
		packOffset = offset;

		// The open stream is reused for the same pack name and chunk; another chunk of the same
		// pack closes only the cached stream, while a different or null name closes everything.
		if (cachedStream != null) {
			if (fileName == null || fileName.compareTo(currentPackName) != 0) //this file is NOT already open
				closePack();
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

	public static final GameImage maskMagenta(GameImage source) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int sourceSize = sourceWidth * sourceHeight;
		GameImage image = GameImage.createEmptyBitmap(sourceWidth, sourceHeight);
		Graphics g = image.getGraphics();		
		g.setColor(0xFF00FF);
		g.fillRect(0, 0, sourceWidth, sourceHeight);
		g.drawImage(source, 0, 0, 0);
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
		
		return GameImage.createBitmap(buff, sourceWidth, sourceHeight, true);
	}
	static final GameImage createImage(int ai[], int i, int j, boolean flag){
		if(GameConfig.forceImageAlpha){
			return GameImage.createBitmap(ai, i, j, true);
		} else{
			return GameImage.createBitmap(ai, i, j, flag);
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
		if (!nokiaUIAvailable && !GameConfig.useFullScreenBuffer && (1 << effect & 0x27f) != 0) {
			log("PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!");
			effectFlags &= ~0x27f;
		}
		// Effects 0-4 get setup; the flag bit stays set even when the checks below only log.
		if ((1 << effect & 0x1f) != 0) setPendingLock(effect);
		if (effect == 12 && !GameConfig.useSpriteEffectStencil)
			log("PFX_EnableEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
		else if (effect == 11 && !GameConfig.useSpriteEffectScale)
			log("PFX_EnableEffect: Scale Effect is not enabled, you must set pfx_useSpriteEffectScale to TRUE!");
		else if (effect == 10 && !GameConfig.useSpriteEffectBlend)
			log("PFX_EnableEffect: Blend Effect is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!");
		else if (effect == 7 && !GameConfig.useSpriteEffectGrayscale)
			log("PFX_EnableEffect: Grayscale Effect is not enabled, you must set pfx_useSpriteEffectGrayscale to TRUE!");
		else if (effect == 8 && !GameConfig.useSpriteEffectShine)
			log("PFX_EnableEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
		else if (effect == 5 && !GameConfig.useSpriteEffectAdditive)
			log("PFX_EnableEffect: Additive Effect is not enabled, you must set pfx_useSpriteEffectAdditive to TRUE!");
		else if (effect == 6 && !GameConfig.useSpriteEffectMultiplicative)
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
		if (GameConfig.useLzma) {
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
		if(GameConfig.useScaledDrawing && TileMap.mirrored){
			int i1 = TileMap.transformX(i);
			int j1 = TileMap.transformY(j);
			try{
				graphics.drawString(s, i1, j1, k);
			}catch(Exception _ex) { }
			return;
		}
		try{
			graphics.drawString(s, i, j, k);
		}catch(Exception _ex) { }
	}

	static void openPack(String packFileName, byte[] packData, int packOffset) {
		// Reopens only when no pack is open or the name is null or differs. The header is two
		// shorts, data count then sub-pack count, followed by one starting data index per
		// sub-pack.
		if (GLLib.packFileName == null || (packFileName == null || packFileName.compareTo(GLLib.packFileName) != 0)) {
			releasePackData();
			GLLib.packFileName = packFileName;
			GLLib.packData = packData;
			GLLib.packOffset = packOffset;
			packStream = getPackInputStream(GLLib.packFileName);

			if (packStream == null) assertCondition(false, "Pack_Open.unable to find file");
			dataCount = (short)readPackShort();
			if (GameConfig.debugPack) log("   nb of data in pack : " + dataCount);
			subPackCount = (short)readPackShort();
			if (GameConfig.debugPack) log("   nb of subpack for this pack : " + subPackCount);
			subPackStarts = new short[subPackCount];
			for (int i = 0; i < subPackCount; i++) {
				subPackStarts[i] = (short)readPackShort();
				if (GameConfig.debugPack) log("   subpack " + i + " start with data : " + subPackStarts[i]);
			}
			currentSubPack = 0;
			buildSubPackIndex();
		}else if (GameConfig.debugPack) log("Pack_OpenEx(" + packFileName + ").file already open");
	}

	private static void writeRecord(String recordName, byte[] data, int offset, int size) {
		//open record store for writing, and write record
		int numRecords = 0;
		try {
			openRecordStore(recordName);
			numRecords = recordStore.getNumRecords();
			// Branches on the record count: with records present, d is called with index 1,
			// otherwise n. flushRecordStore runs even after a logged failure.
			if (numRecords > 0) recordStore.setRecord(1, data, offset, size);
			else recordStore.addRecord(data, offset, size);
		} catch (RecordStoreException e) {
			log("ERROR! Failed writing into RMS: " + e);
		}
		closeRms();
	}
	

	static final void applyFullScreenAdditive(Graphics g, int i){
		if (!GameConfig.useFullScreenEffectAdditive){
			log("PFX_ApplyFullScreenAdditive: Effect is not enabled, you must set pfx_useFullScreenEffectAdditive to TRUE!");
			return;
		}
		if ((effectFlags & 0x4) != 0){
			applyAdditiveEffect(g, i, TileMap.getPixelBuffer((int[])null));
		}
	}
	public static final void drawSprite(Graphics g, int clipWidth, int clipHeight, int[] pixels, int pixelStride, int srcX, int srcY, int srcW, int srcH, int destX, int destY, boolean processAlpha) {
		int translateX, translateY;
		// The translation is folded into the destination so clipping works in untranslated
		// coordinates; it is put back after drawing.
		if(GameConfig.resetTranslateForDrawRGB){
			translateX = g.getTranslateX();
			translateY = g.getTranslateY();
			g.translate(-translateX, -translateY);
			destX += translateX;
			destY += translateY;
		}
		else translateX = translateY = 0;
		int srcOffset = srcY * pixelStride + srcX;
		if (g == backGraphics2 || GameConfig.clipDrawRGB){
			if(destX >= clipWidth || destX + srcW <= 0)return;
			if(destY >= clipHeight || destY + srcH <= 0)return;
			if(GameConfig.clipDrawRGB){
				int fibX = currentClipX();
				int fibY = currentClipY();
				int fibW = currentClipWidth();
				int fibH = currentClipHeight();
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
		if (GameConfig.moveRGBToZeroOffset && srcOffset > 0){
			int len = pixels.length;
			int j1 = 0;
			while(srcOffset < len) {
				pixels[j1] = pixels[srcOffset];
				srcOffset++;
				j1++;
			}
			srcOffset = 0;
		}
		g.drawRGB(pixels, srcOffset, pixelStride, destX, destY, srcW, srcH, processAlpha);
		if(GameConfig.resetTranslateForDrawRGB)g.translate(translateX, translateY);
	}
	private static final void applyAdditiveEffect(Graphics g, int i, int ai[]) {
		if (!GameConfig.useFullScreenEffectAdditive) {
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

	// #############################################################################
	/**
	 * Draw an image.
	 */
	
	static final void drawImage(Graphics g, GameImage spriteImage, int x, int y, int anchor)
	{
		// Plain image draws always allow the rotated-screen path.
		drawImageAligned(g, spriteImage, x, y, anchor, true);
	}

	// #############################################################################	

	static final void drawImageAligned(Graphics g, GameImage spriteImage, int x, int y, int anchor, boolean withCanJump)
	{
		if(spriteImage == null)			{ assertCondition(false, "DrawImage.data is null"); }
		if((anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM))	== 0)	{ assertCondition(false, "DrawImage.anchor miss vertical positioning"); }
		if((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) 	== 0)	{ assertCondition(false, "DrawImage.anchor miss horizontal positioning"); }

		int imgWidth  = 0;
		int imgHeight = 0;

		// Without splitting, both dimensions stay 0, so the split branch below never runs.
		if(GameConfig.splitLargeImages)
		{
			// store image dimensions
			imgWidth  = spriteImage.getWidth();
			imgHeight = spriteImage.getHeight();
		}

		// Cut the image into row blocks that fit the pixel buffer
		if (GameConfig.allowPixelArrayGraphics && TileMap.cacheBuffer != null)
		{
			int imgW = spriteImage.getWidth();
			int imgH = spriteImage.getHeight();

			// compute position depending on anchor
			if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
				x -= imgW;
			else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
				x -= (imgW >> 1);

			if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
				y -= imgH;
			else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
				y -= (imgH >> 1);

			int[] pixData = TileMap.getPixelBuffer(null);	// Let us allocate cache buffer

			// read image data as blocks of the cache buffer
			for (int rowsLeft = pixData.length / imgW, j = 0; rowsLeft != 0; )
			{
				// The last pass is clamped to the rows that remain. Once j reaches imgH this sets
				// rowsLeft to 0, which ends the loop.
				if (rowsLeft >= imgH - j)
					rowsLeft = imgH - j;

				getRegionPixels(spriteImage, pixData, 0, imgW, 0, j, imgW, rowsLeft);
				drawRgbSimple(g, pixData, 0, imgW, x, y + j, imgW, rowsLeft, false);
				j += rowsLeft;
			}
		}
		else if(GameConfig.splitLargeImages && (imgWidth > GameConfig.maxImageBlockWidth || imgHeight > GameConfig.maxImageBlockHeight))
		{
			int perBlockWidth  = GameConfig.maxImageBlockWidth;
			int perBlockHeight = GameConfig.maxImageBlockHeight;
			int srcX = 0;
			int width = imgWidth;
			int srcY = 0;
			int height = imgHeight;

			int clipX, clipY, clipWidth, clipHeight;
			
			// The clip rectangle is rotated along with the screen
			if(GameConfig.rotateScreen && !withCanJump)
			{
				clipWidth  = getClipHeight(g);
				clipX      = getScreenWidth() - getClipY(g) - clipWidth;
				clipY      = getClipX(g);
				clipHeight = getClipWidth(g);
			}
			else
			{
				clipX = getClipX(g);
				clipY = getClipY(g);
				clipWidth = getClipWidth(g);
				clipHeight = getClipHeight(g);
			}

			// The image rectangle is intersected with the clip. Example: clipX 10, x 4 and width
			// 50 give srcX 6, width 44 and x 10. With a clip right edge of 40, the width is then
			// trimmed to 30.
			if(clipX > x)
			{
				srcX = clipX - x;
				width -= srcX;
				x = clipX;
			}
			if(clipX + clipWidth < x + width)
			{
				width  -= x + width - clipX - clipWidth;
			}

			if(clipY > y)
			{
				srcY = clipY - y;
				height -= srcY;
				y = clipY;
			}
			if(clipY + clipHeight < y + height)
			{
				height -= y + height - clipY - clipHeight;
			}

			if(width < perBlockWidth)
			{
				perBlockWidth = width;
			}

			int destX = x;
			int destY = y;
			int blockSrcX = srcX;
			int numX  = width;
			int numY  = height;
			int nextX = perBlockWidth;
			int nextY = numY < perBlockHeight ? numY : perBlockHeight;

			// The visible area is tiled into blocks, and the last block in each row and column
			// shrinks to the remainder. Example: a width of 300 with 128-wide blocks gives 128,
			// 128 and 44.
			while(numY > 0)
			{
				while(numX > 0)
				{
					drawRegionInternal(spriteImage, blockSrcX, srcY, nextX, nextY, 0, destX, destY, anchor, withCanJump);

					numX -= nextX;
					blockSrcX += nextX;
					destX+= nextX;

					nextX = numX < nextX ? numX : nextX;
				}

				numY -= nextY;
				srcY += nextY;
				destY+= nextY;

				nextY = numY < nextY ? numY : nextY;

				// Reset the horizontal state before the next row of blocks.
				nextX = perBlockWidth;
				destX = x;
				blockSrcX = srcX;
				numX  = width;
			}
		}
		else
		{
			try
			{
				if (GameConfig.rotateScreen && withCanJump)
					drawRegion(spriteImage, 0, 0, spriteImage.getWidth(), spriteImage.getHeight(), 0, x, y, anchor);
				else
					g.drawImage(spriteImage, x, y, anchor);
			}
			catch(Exception e)
			{
			}
		}
	}

	// #############################################################################
	/**
	 * Draw RGB data.
	 */
	public static final void drawRgb(Graphics g, int[] pixels, int pixelStride, int srcX, int srcY, int srcW, int srcH, int destX, int destY, boolean processAlpha)
	{
		// On a rotated screen the display width and height are passed swapped.
		if (GameConfig.rotateScreen)
			drawSprite(g, getScreenHeight2(), getScreenWidth2(), pixels, pixelStride, srcX, srcY, srcW, srcH, destX, destY, processAlpha);
		else
			drawSprite(g, getScreenWidth2(), getScreenHeight2(), pixels, pixelStride, srcX, srcY, srcW, srcH, destX, destY, processAlpha);
	}
	
	static final void drawRgbSimple(Graphics g, int[] data, int offset, int scanLen, int x, int y, int w, int h,boolean withCanJump)
	{
		drawRgbFlags(g, data, offset, scanLen, x, y, w, h,withCanJump,true,0);
	}
	static final void drawRgbFlags(Graphics g, int[] rgb, int offset, int scanLen, int x, int y, int w, int h, boolean withAlpha, boolean withCanJump, int transform)
	{
		drawRgbFlagsOffset(g, rgb, offset, scanLen, x, y, w, h, withAlpha, withCanJump, transform, -1);
	}
	static final void drawRgbFlagsOffset(Graphics g, int[] rgb, int offset, int scanLen, int x, int y, int w, int h, boolean withAlpha, boolean withCanJump, int transform, int alphaPercentage)
	{
		drawRgbInternal(g, rgb, offset, scanLen, x, y, w, h,withAlpha,withCanJump,transform,alphaPercentage,true);
	}
	
	static final void drawRgbInternal(Graphics g, int[] rgb, int offset, int scanLen, int x, int y, int w, int h, boolean withAlpha, boolean withCanJump, int transform, int alphaPercentage,boolean useBB)
	{
		if(rgb == null)			{ assertCondition(false, "DrawRGB. invalid parameter: rgbData is null"); }
		if(offset < 0)			{ assertCondition(false, "DrawRGB. invalid parameter: offset < 0"); }
		if(w < 0)				{ assertCondition(false, "DrawRGB. invalid parameter: width < 0"); }
		if(h < 0)				{ assertCondition(false, "DrawRGB. invalid parameter: height < 0"); }
		if(scanLen <= 0)		{ assertCondition(false, "DrawRGB. invalid parameter: scanlength <= 0"); }
		// The last pixel read is at offset + (h-1)*scanLen + w - 1, so that index must stay inside
		// the array.
		if(offset + w + (h-1) * scanLen > rgb.length) 
								{ assertCondition(false, "DrawRGB. invalid parameter(s) out of array bounds"); }
		// Transforms work on packed rows, so each row must be exactly w entries long.
		if(transform != 0 && scanLen != w) {assertCondition(false, "DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!"); }

		// Rotate the transform and the position for the rotated screen
		if (GameConfig.rotateScreen && useBB)
		{
			int rotatedW;
			// Bit 4 swaps the axes. Rotating the screen toggles it. If it was already set,
			// clearing it also inverts both flip bits. The on-screen width after rotation is w if
			// the swap is removed and h if it is added.
			if ((transform & 4) != 0)
			{
				transform &= ~4;

				if ((transform & 2) != 0)
					transform &= ~2;
				else
					transform |= 2;

				if ((transform & 1) != 0)
					transform &= ~1;
				else
					transform |= 1;

				rotatedW = w;
			}
			else
			{
				transform |= 4;
				rotatedW = h;
			}

			// Example: with a screen width of 320, y of 50 and a rotated width of 20, x becomes
			// 250 and the old x becomes the new y.
			int rotatedX = getScreenWidth() - y - rotatedW;
			y = x;
			x = rotatedX;
		}

		if (GameConfig.allowPixelArrayGraphics && TileMap.cacheBuffer != null)
		{
			// blitArgb only receives rgb, w and h, so the data must start at index 0 and its rows
			// must be packed.
			if (offset != 0)
				assertCondition(false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though...");

			if (scanLen != w)
				assertCondition(false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!");
			
			if(GameConfig.allowAlphaPercentage && alphaPercentage >= 0)
			{
				TileMap.blitArgb(TileMap.cacheBuffer, TileMap.cacheWidth, TileMap.cacheHeight, TileMap.cacheStride,
									x, y,
				                    rgb, w, h,
				                    3,						// alpha multiplication within blitArgb.
				                    transform, alphaPercentage);
			}
			else
			{
				TileMap.blitArgb(TileMap.cacheBuffer, TileMap.cacheWidth, TileMap.cacheHeight, TileMap.cacheStride,
									x, y,
				                    rgb, w, h,
				                    withAlpha ? (withCanJump ? 2 : 1) : 0,
				                    transform, -1);
			}
		}
		else
		{
			int[] rgba = rgb;
			int width  = w;
			int height = h;

			if(transform != 0)
			{
				// An axis-swapping transform produces an image h wide and w tall, so the row
				// length follows the new width.
				if((transform & 4) != 0)
				{
					scanLen = h;
					width  = h;
					height = w;
				}

				rgba = TileMap.transformRgb(rgb, width, height, transform);
			}
			
			if(GameConfig.drawRgbAsImage)
			{
				g.drawImage(createImage(rgba, width, height, withAlpha), x, y, 0);
			}
			else if (GameConfig.manualRgbClip || GameConfig.manualRgbClipExtra)
			{
				if(g == backGraphics2)
				{
					drawRgb(g, rgba, scanLen,offset % scanLen, offset/scanLen, width, height, x, y, withAlpha);
				}
				else
				{
					drawSprite(g, g.getClipX()+g.getClipWidth(), g.getClipY()+g.getClipHeight(), rgba, scanLen,offset % scanLen, offset/scanLen, width, height, x, y, withAlpha);
				}
			}
			else
			{
				// Clear the translation, draw at the absolute position, then restore it. The
				// pixels end up in the same place as a translated draw.
				if(GameConfig.resetTranslateForRgb)
				{
					// draw without translation, then restore it
					int clipTX = g.getTranslateX();
					int clipTY = g.getTranslateY();
					
					g.translate(-clipTX, -clipTY);

					g.drawRGB(rgba, offset, scanLen, x + clipTX, y + clipTY, width, height, withAlpha);

					// restore translation
					g.translate(clipTX, clipTY);
				}
				else
					g.drawRGB(rgba, offset, scanLen, x, y, width, height, withAlpha);
			}
		}
	}

	// #############################################################################
	/**
	 * Draw region.
	 */
	
	static final void drawRegion(GameImage spriteImage, int x, int y, int w, int h, int transform, int dstX, int dstY, int anchor)
	{
		drawRegionInternal(spriteImage,  x,  y,  w,  h, transform, dstX, dstY, anchor, true);
	}

	private static final void drawRegionInternal(GameImage spriteImage, int x, int y, int w, int h, int transform, int dstX, int dstY, int anchor, boolean useBB)
	{
		if(spriteImage == null) 		{ assertCondition(false, "DrawRegion.src is null"); }
		if((anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM)) 	== 0)	{ assertCondition(false, "DrawRegion.anchor miss vertical positionning"); }
		if((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) 	== 0)	{ assertCondition(false, "DrawRegion.anchor miss horizontal positionning"); }
		if(transform < 0) 				{ assertCondition(false, "DrawRegion.transform is invalid"); }
		if(transform > 7) 				{ assertCondition(false, "DrawRegion.transform is invalid"); }
		if(x < 0) 						{ assertCondition(false, "DrawRegion.x_src is negative"); }
		if(y < 0) 						{ assertCondition(false, "DrawRegion.y_src is negative"); }

		if(GameConfig.rotateScreen && useBB)
		{
			int flip = 0;

			// Rotate the anchor with the screen
			if((anchor & Graphics.LEFT)    != 0)	{ flip |= Graphics.TOP;    }
			if((anchor & Graphics.RIGHT)   != 0)	{ flip |= Graphics.BOTTOM; }
			if((anchor & Graphics.TOP)     != 0)	{ flip |= Graphics.RIGHT;  }
			if((anchor & Graphics.BOTTOM)  != 0)	{ flip |= Graphics.LEFT;   }
			if((anchor & Graphics.HCENTER) != 0)	{ flip |= Graphics.VCENTER;}
			if((anchor & Graphics.VCENTER) != 0)	{ flip |= Graphics.HCENTER;}

			// Transform mapping for the rotation
			transform = (transform == 0)
							?	5
							:	(transform == 5)
								?	3
								:	(transform == 3)
									?	6
									:	(transform == 6)
										?	0
										:	(transform == 2)
											? 7
											: transform;

			anchor = flip;

			// Rotate the destination position
			int rotatedX = getScreenWidth() - dstY;
			dstY = dstX;
			dstX = rotatedX;
		}

		if(x + w > spriteImage.getWidth()) 	{ assertCondition(false, "DrawRegion.x_src+width is bigger than source image"); }
		if(y + h > spriteImage.getHeight()) { assertCondition(false, "DrawRegion.x_src+height is bigger than source image"); }

		// Clamp the region to the image
		if(GameConfig.clampRegionToImage)
		{
			if(x < 0)									{ w += x; x = 0; }
			if(x + w >= spriteImage.getWidth())				{ w += spriteImage.getWidth() - (x+w); }

			if(y < 0)									{ h += y; y = 0; }
			if(y + h >= spriteImage.getHeight())			{ h += spriteImage.getHeight() - (y+h); }

			if(h <= 0 || w <= 0)
				return;
		}

		// After transforms 5 and 6 the region is h wide and w tall, so the anchor offsets use h
		// horizontally and w vertically. Example: w 30, h 10 with RIGHT moves dstX by 10. The
		// anchor is then reset to LEFT|TOP so it is not applied a second time.
		if(GameConfig.fixRotatedRegionAnchor)
		{
			// Rotated regions are positioned by hand from their top-left corner
			if(transform == 5 || transform == 6)
			{
				if((anchor & Graphics.RIGHT) != 0)
					dstX -= h;
				else if((anchor & Graphics.HCENTER) != 0)
					dstX -= (h>>1);

				if((anchor & Graphics.BOTTOM) != 0)
					dstY -= w;
				if((anchor & Graphics.VCENTER) != 0)
					dstY -= (w>>1);

				anchor = Graphics.LEFT | Graphics.TOP;
			}
		}

		try
		{
			if(GameConfig.drawRegionViaCrop)
			{
				GameImage croppedSprImg = GameImage.crop(spriteImage, x, y, w, h, transform);

				GLLib.graphics.drawImage(croppedSprImg, dstX, dstY, anchor);
			}
			else
			{
				GLLib.graphics.drawRegion(spriteImage, x, y, w, h, transform, dstX, dstY, anchor);
			}
		}
		catch (IllegalArgumentException e)
		{
			assertCondition(false, "DrawRegion.src cannot be the current graphic context");
		}
		catch (Exception e)
		{
		}
	}

	// #############################################################################
	/**
	 * Reads the pixels of a region of the image into the array in ARGB format.
	 */
	
	public static final void getRegionPixels(GameImage spriteImage, int[] destData, int offset, int scanLen, int x, int y, int w, int h)
	{	
		spriteImage.getPixels(destData,offset,scanLen,x,y,w,h);
		if(GameConfig.fixMagentaPixels)
		{
			// magenta pixels lose their alpha
			int pos = offset + (w * h);
			while(pos-- > offset)
			{
				if((destData[pos] & 0xFFFFFF) == 0xFF00FF)
					destData[pos] = 0xFF00FF;
			}
		}
	}

	// #############################################################################
	/**
	 * Read region pixels into ARGB format pixel buffer.
	 */
	private static 	final void readPixelData(int[] rect, int offset, int scanlength, int x, int y, int rect_width, int rect_height)
	{
		if(rect == null) 		{ assertCondition(false, "Error in PFX_ReadPixelData: destination buffer is null!"); }
		
		if(GameConfig.allowPixelArrayGraphics && TileMap.cacheBuffer != null)
		{
			TileMap.copyArea(TileMap.cacheBuffer, TileMap.cacheWidth, TileMap.cacheHeight,
										 rect, offset, scanlength,
						                 x, y, rect_width, rect_height);
		}
		else
		{
			// Without nokiaUIAvailable, rect is left untouched and only a message is logged.
			if(nokiaUIAvailable)
			{
				getRegionPixels(offscreenBuffer, rect, offset, scanlength,
					                 x, y, rect_width, rect_height);
			}
			else
			{
				log("PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)");
			}
		}
	}

	private static final void blendAdditive(int[] rect, int offsetA, int scanlenA, int heightA, int[] pDstArgbData, int j, int rowStep, int heightB, int dstWidth, int widthA)
	{
		int pos = 0;
		for (; j != heightB; j += rowStep)
		{
			int count = dstWidth;
			int offsetIm = offsetA + scanlenA;
			
			while (count >= 0)
			{
				int src = rect[offsetIm];
				int dst = pDstArgbData[pos];
				
				// Additive blend, clamped per channel
				int dstTmp = (dst & 0xFF0000) + (src & 0xFF0000);
				int resultR  = (dstTmp > 0x00FF0000)  ?  0x00FF0000 : dstTmp;
				
				dstTmp = (src & 0x00FF00) + (dst & 0x00FF00);
				int resultG  = (dstTmp > 0x0000FF00)  ?  0x0000FF00 : dstTmp;
				
				dstTmp = (src & 0x0000FF) + (dst & 0x0000FF);
				int resultB  = (dstTmp > 0x000000FF)  ?  0x000000FF : dstTmp;
				
				pDstArgbData[pos] = 0xFF000000 | resultR | resultG | resultB;

				count--;
				pos++;
				offsetIm += widthA;
			}
			
			offsetA += heightA;
		}
	}
	
	// #############################################################################
	/**
	 * Rectangle Intersection Test
	 * @return true if both are intersected.
	 */
	static final boolean rectsIntersect(int ax0, int ay0, int ax1, int ay1, int bx0, int by0, int bx1, int by1)
	{
		if(ax0 > ax1) 	assertCondition(false, "Math_RectIntersect. Ax0 is bigger than Ax1");
		if(ay0 > ay1) 	assertCondition(false, "Math_RectIntersect. Ay0 is bigger than Ay1");
		if(bx0 > bx1) 	assertCondition(false, "Math_RectIntersect. Bx0 is bigger than Bx1");
		if(by0 > by1) 	assertCondition(false, "Math_RectIntersect. By0 is bigger than By1");

		// Edges are inclusive, so rectangles that only touch count as intersecting. Example: ax1
		// of 10 and bx0 of 10 returns true.
		return 	 ax1 >= bx0 &&
				 ax0 <= bx1 &&
				 ay1 >= by0 &&
				 ay0 <= by1;
	}

	/**
	 * Reads a resource of the pack, going on into the next sub-files when it spans them.
	 */

	public static byte[] readResource(String packName, int resourceID, boolean okToDumpResource)
	{
		byte[] data = null;

		// The pack must be open before seeking. seekCoreEntry returns the resource size and leaves
		// cachedStream on the sub-file that holds its start.
		openPackCore(packName);

		try
		{
			// sub-file size
			int left  = seekCoreEntry(resourceID);
			// stream to read from loaded sub-file
			InputStream subFile =cachedStream;

			if(GameConfig.debugPack)
				GLLib.log("[CORE].get mime="+GLLib.dataMimeType);

			// Each read is capped at what the current sub-file still holds. The rest of the
			// resource comes from the following sub-files.
			int readableHere = subFile.available();

			data = new byte[left];
			int readed = 0;

			while(left > 0)
			{
				// read file sub-file
				readed = readInto(subFile, data, data.length - left, Math.min(left, readableHere));

				currentDataStart += readed;
				left -= readed;

				if(left == 0)
				{
					break;
				}
				else if(readed != -1)
				{
					// advance in core to next data sub-file
					subFile = openSubStream(packName, chunkIndex + 1);

					readableHere = subFile.available();
				}
				else
				{
					if(GameConfig.debugPack)
						GLLib.log("[CORE].get read ERROR !!!");
					break;
				}
			}

			if(GameConfig.debugPack)
				GLLib.log("[CORE].get sizeLeft="+left+" dataLen="+data.length);
		}
		catch (Throwable e)
		{
		}

		// Unless okToDumpResource is set, the pack stays open after the read.
		if(okToDumpResource)
			closePack();

		return data;
	}

	// #############################################################################
	// SPRITE EFFECT PROCESSING STUFF
	// #############################################################################
	/**
	 * Process sprite effects.
	 *
	 * Reads the pixels of the image and applies the effects that are set on them.
	 */
	
	static final int[] processSpriteEffects(Graphics g, GameImage srcImg, int posX, int posY, int width, int height, int flipTransform, boolean additiveBlending, boolean useGlobalStencilAlpha)
	{
		if(srcImg == null)
		{
			assertCondition(false, "PFX_ProcessSpriteEffects: img parameter is null!");
		}
		
		// The source pixels go into the shared pixel buffer with rows packed at width.
		int[] imgPixelData = TileMap.getPixelBuffer(null);
		getRegionPixels(srcImg, imgPixelData, 0, width, 0, 0, width, height);
		return applyEffects(g, imgPixelData, posX,posY, width, height, flipTransform, additiveBlending, useGlobalStencilAlpha);
	}
	
	static final int[] applyEffects(Graphics g, int[] rgbData, int posX, int posY, int width, int height, int flipTransform, boolean additiveBlending, boolean useGlobalStencilAlpha)
	{
		effectApplied = additiveBlending;

		imageWidth = width;
		imageHeight = height;

		// Effects 7, 8, 10, 11 and 12 work on the transformed pixels
		int[] transRgb;
		if ((effectFlags & 0x1D80) != 0)
		{
			// An axis-swapping transform swaps the dimensions, so the effects below use the output
			// size.
			if ((flipTransform & 4) != 0)
			{
				imageWidth = height;
				imageHeight = width;
				width = imageWidth;
				height = imageHeight;
			}
			transRgb = TileMap.transformRgb(rgbData, width, height, flipTransform);
		}
		else
		{
			transRgb = rgbData;
		}

		int memorySize = width * height;
		int[] tempDestRGB = TileMap.getEffectBuffer(transRgb, width, height);

		// *** do the actual effect routines ***

		if( (effectFlags & 0x800) != 0 )
		{
			if(GameConfig.allowScaleEffect)
			{
				boolean frame2 = resolveFlag(useGlobalStencilAlpha, effectParams[11][0]);
				// A scale of 100 with -1 returns the transformed pixels without scaling.
				if(effectParams[11][1] == 100 && effectParams[11][2] == -1) // nothing to scale
					return transRgb;
				return scaleSprite(g, transRgb, tempDestRGB, posX, posY, width, height, effectParams[11][1], effectParams[11][2], additiveBlending, frame2);
			}
		}
		else if( (effectFlags & 0x400) != 0)
		{
			if(GameConfig.allowAlphaEffect)
			{
				boolean frame = resolveFlag(useGlobalStencilAlpha, effectParams[10][0]);
				return applyAlphaEffect(transRgb,tempDestRGB, memorySize, effectParams[10][1], additiveBlending, frame);
			}
		}
		else if( (effectFlags & 0x80) != 0 )
		{
			if(GameConfig.allowGrayscaleEffect)
			{
				boolean frame = resolveFlag(useGlobalStencilAlpha, effectParams[7][0]);
				return applyGrayscaleEffect(transRgb,tempDestRGB, memorySize, effectParams[7][2], effectParams[7][1], additiveBlending, frame);
			}
		}
		else if( (effectFlags & 0x100) != 0 )
		{
			if(GameConfig.allowShineEffect)
			{
				return applyShineEffect(g, transRgb,tempDestRGB, posX, posY, width, height, flipTransform, resolveFlag(useGlobalStencilAlpha, effectParams[8][0]));
			}
		}
		else if( (effectFlags & 0x20) != 0 )
		{
			if(GameConfig.allowDrawTransformed)
			{
				return drawTransformedSprite(g, transRgb,tempDestRGB,posX,posY,width,height,flipTransform,(effectFlags & 0x20) != 0, (effectFlags & 0x40) != 0, true);
			}
		}
		else if( (effectFlags & 0x40) != 0 )
		{
			if(GameConfig.allowDrawTransformedAlt)
			{
				return drawTransformedSprite(g, transRgb,tempDestRGB,posX,posY,width,height,flipTransform,(effectFlags & 0x20) != 0, (effectFlags & 0x40) != 0, true);
			}
		}
		else if( (effectFlags & 0x1000) != 0 )
		{
			if(GameConfig.allowStencilEffect)
				return applyStencilEffect(g, transRgb,tempDestRGB, memorySize, effectParams[12][0], additiveBlending, useGlobalStencilAlpha);
		}

		// null means no effect flag matched or the matching effect is disabled.
		return null;
	}

    /**
     * Returns null on every path, because the scaled pixels are drawn straight to g. A negative
     * scaleDirection copies pixels unchanged and draws bottom-up; otherwise scaleDirection sets or
     * scales the alpha.
     */
    private static final int[] scaleSprite(Graphics g, int[] src, int[] dest, int x, int y, int moduleWidth, int moduleHeight, int scale, int scaleDirection, boolean applyColorKey, boolean useSourceAlpha) {
        int numSourcePixels = src.length;
        int dstIdx = 0;
        if (moduleWidth < 0) {
            GLLib.assertCondition(false, "PFX_ProcessScaling: The module source width is negative!");
        }
        if (moduleHeight < 0) {
            GLLib.assertCondition(false, "PFX_ProcessScaling: The module source height is negative!");
        }
        if (scale < 0) {
            GLLib.assertCondition(false, "PFX_ProcessScaling: The scale is negative!");
        }
        // Scale is a percentage and one pixel is added. For example, a 40-pixel module at scale 50
        // gives 21 output columns.
        int dstWidth = moduleWidth * scale / 100 + 1;
        int dstHeight = moduleHeight * scale / 100 + 1;
        if (dstWidth <= 0) {
            return null;
        }
        // dest is only a strip buffer: rows are drawn through writePixelData whenever
        // maxRowsPerBlock of them are filled. So dest must hold at least one output row of
        // dstWidth ints.
        int maxRowsPerBlock = dest.length / dstWidth;
        int incX = GLLib.fixedDivide(moduleWidth << GameConfig.fixedShift, dstWidth << GameConfig.fixedShift);
        int incY = GLLib.fixedDivide(moduleHeight << GameConfig.fixedShift, dstHeight << GameConfig.fixedShift);
        if (scaleDirection < 0) {
            // Rows are filled from the bottom up, one block of rows at a time
            int blockSize = maxRowsPerBlock * dstWidth;
            int xOffset = (dstWidth - 1) * incX;
            // The first block drawn is the remainder, placed at the bottom. For example, dstHeight
            // 21 with 8 rows per block gives blocks of 5, 8 and 8, so the topmost block is always
            // full and is flushed on the last row before the loop returns.
            int blockRows = dstHeight - dstHeight / maxRowsPerBlock * maxRowsPerBlock;
            if (blockRows == 0) {
                blockRows = maxRowsPerBlock;
            }
            int blockY = y + dstHeight - blockRows;
            int rowsLeft = blockRows;
            int startY = dstHeight * incY;
            // endIdx counts down from the end of the block, so each block is filled from its last
            // pixel back to dest[0].
            int endIdx = blockRows * dstWidth;
            while (true) {
                --dstHeight;
                if (dstHeight < 0) {
                    return null;
                }
                startY -= incY;
                // Here srcIdx also keeps the row offset in fixed point. It starts at the rightmost
                // sampled column and steps left by incX.
                int srcIdx = ((startY >> GameConfig.fixedShift) * moduleWidth << GameConfig.fixedShift) + xOffset;
                int col = dstWidth;
                while (--col >= 0) {
                    if ((srcIdx >> GameConfig.fixedShift) >= numSourcePixels) {
                        GLLib.assertCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                    }
                    --endIdx;
                    dest[endIdx] = src[srcIdx >> GameConfig.fixedShift];
                    srcIdx -= incX;
                }
                --rowsLeft;
                if (rowsLeft == 0) {
                    GLLib.writePixelData(g, dest, 0, dstWidth, x, blockY, dstWidth, blockRows, applyColorKey);
                    blockY -= maxRowsPerBlock;
                    blockRows = maxRowsPerBlock;
                    rowsLeft = maxRowsPerBlock;
                    endIdx = blockSize;
                }
            }
        }
        int startRowIdx;
        if (!useSourceAlpha && !applyColorKey) {
            // For a non-negative scaleDirection this value is the alpha byte of every output
            // pixel, and only its low 8 bits survive the shift.
            int rgbValue = scaleDirection << 24;
            int y1 = 0;
            startRowIdx = maxRowsPerBlock;
            for (int y2 = 0; y2 < dstHeight; ++y2) {
                int rowOffset = (y1 >> GameConfig.fixedShift) * moduleWidth;
                int x3 = 0;
                int i2 = 0;
                while (x3 < dstWidth) {
                    int srcIdx = rowOffset + (i2 >> GameConfig.fixedShift);
                    // Samples past the end of src come out fully transparent.
                    if (srcIdx < numSourcePixels) {
                        dest[dstIdx++] = src[srcIdx] & 0xFFFFFF | rgbValue;
                    } else {
                        dest[dstIdx++] = 0;
                    }
                    ++x3;
                    i2 += incX;
                }
                --startRowIdx;
                if (startRowIdx == 0) {
                    GLLib.writePixelData(g, dest, 0, dstWidth, x, y, dstWidth, maxRowsPerBlock, true);
                    y += maxRowsPerBlock;
                    dstIdx = 0;
                    startRowIdx = maxRowsPerBlock;
                }
                y1 += incY;
            }
        } else if (!useSourceAlpha && applyColorKey) {
            int rgbValue = scaleDirection << 24;
            int y1 = 0;
            startRowIdx = maxRowsPerBlock;
            for (int y3 = 0; y3 < dstHeight; ++y3) {
                int rowOffset = (y1 >> GameConfig.fixedShift) * moduleWidth;
                int x4 = 0;
                int i2 = 0;
                while (x4 < dstWidth) {
                    int srcIdx = (i2 >> GameConfig.fixedShift) + rowOffset;
                    if (srcIdx < numSourcePixels) {
                        int pixel = 0xFFFFFF & src[srcIdx];
                        // 0xFF00FF is the colour key and becomes a transparent pixel.
                        if (pixel != 0xFF00FF) {
                            dest[dstIdx++] = pixel | rgbValue;
                        } else {
                            dest[dstIdx++] = 0;
                        }
                    } else {
                        dest[dstIdx++] = 0;
                    }
                    ++x4;
                    i2 += incX;
                }
                --startRowIdx;
                if (startRowIdx == 0) {
                    GLLib.writePixelData(g, dest, 0, dstWidth, x, y, dstWidth, maxRowsPerBlock, true);
                    y += maxRowsPerBlock;
                    dstIdx = 0;
                    startRowIdx = maxRowsPerBlock;
                }
                y1 += incY;
            }
        } else {
            int y1 = 0;
            startRowIdx = maxRowsPerBlock;
            for (int y4 = 0; y4 < dstHeight; ++y4) {
                int rowOffset = (y1 >> GameConfig.fixedShift) * moduleWidth;
                int x5 = 0;
                int i2 = 0;
                while (x5 < dstWidth) {
                    int srcIdx = rowOffset + (i2 >> GameConfig.fixedShift);
                    if (srcIdx < numSourcePixels) {
                        // Source alpha is scaled by scaleDirection/256; for example, 255 with 128
                        // gives 127.
                        int alpha = ((src[srcIdx] >> 24 & 0xFF) * scaleDirection >> 8 & 0xFF) << 24;
                        dest[dstIdx++] = src[srcIdx] & 0xFFFFFF | alpha;
                    } else {
                        dest[dstIdx++] = 0;
                    }
                    ++x5;
                    i2 += incX;
                }
                --startRowIdx;
                if (startRowIdx == 0) {
                    GLLib.writePixelData(g, dest, 0, dstWidth, x, y, dstWidth, maxRowsPerBlock, true);
                    y += maxRowsPerBlock;
                    dstIdx = 0;
                    startRowIdx = maxRowsPerBlock;
                }
                y1 += incY;
            }
        }
        // startRowIdx counts the rows still free in the current block, so this flushes the rows
        // filled after the last full block.
        if (startRowIdx != maxRowsPerBlock) {
            GLLib.writePixelData(g, dest, 0, dstWidth, x, y, dstWidth, maxRowsPerBlock - startRowIdx, true);
        }
        return null;
    }

    /**
     * Draws src as it is, then fills dest with effectColour. Its alpha peaks in the middle of a
     * band effectWidth wide and falls off linearly toward the edges, only where the source pixel
     * has nonzero alpha. Returns null when the effect is disabled.
     */
    private static final int[] applyShineEffect(Graphics g, int[] src, int[] dest, int x, int y, int width, int height, int posFromCentre, boolean bMirror) {
        if (GameConfig.useShineEffect) {
            int centre = GLLib.effectParams[8][1];
            int effectWidth = GLLib.effectParams[8][2];
            int effectColour = GLLib.effectParams[8][3] & 0xFFFFFF;
            int multFactor = GLLib.effectParams[8][5];
            // With multFactor 8 the peak alpha is 255.
            int maxResult = (1 << multFactor) - 1;
            // With effectParams[8][4] set, centre is taken as the band's middle in screen
            // coordinates and turned into the band's left edge in module coordinates.
            if (GLLib.effectParams[8][4] != 0) {
                centre -= x + (effectWidth >> 1);
            }
            GLLib.writePixelData(g, src, 0, width, x, y, width, height, true);
            int dstIdx = 0;
            if (!bMirror) {
                for (int y2 = 0; y2 < height; ++y2) {
                    for (int x2 = 0; x2 < width; ++x2) {
                        int alpha = 0;
                        // The band is open at both ends, so an effectWidth below 2 leaves it empty
                        // and the division by effectWidth >> 1 never sees zero.
                        if (x2 > centre && x2 < centre + effectWidth && (src[dstIdx] & 0xFF000000) != 0) {
                            int distFromCentre = x2 - ((effectWidth >> 1) + centre);
                            distFromCentre = distFromCentre < 0 ? -distFromCentre : distFromCentre;
                            // For example, with multFactor 8, effectWidth 20 and 5 pixels from the
                            // middle: 255 - 1279 / 10 = 128. At the middle the -1 rounds to 0 and
                            // gives 255.
                            alpha = maxResult - ((distFromCentre << multFactor) - 1) / (effectWidth >> 1);
                        }
                        dest[dstIdx] = (alpha & 0xFF) << 24 | effectColour;
                        ++dstIdx;
                    }
                }
            } else {
                for (int y3 = 0; y3 < height; ++y3) {
                    for (int x3 = 0; x3 < width; ++x3) {
                        int alpha = 0;
                        if (x3 > centre && x3 < centre + effectWidth && (src[dstIdx] & 0xFF000000) != 0) {
                            int distFromCentre = x3 - ((effectWidth >> 1) + centre);
                            distFromCentre = distFromCentre < 0 ? -distFromCentre : distFromCentre;
                            // The same ramp without the -1 (5 pixels from the middle gives 127),
                            // then scaled below by the source alpha.
                            alpha = maxResult - (distFromCentre << multFactor) / (effectWidth >> 1);
                        }
                        int sourceAlpha = alpha * (src[dstIdx] >> 24 & 0xFF) >> 8 & 0xFF;
                        dest[dstIdx] = sourceAlpha << 24 | effectColour;
                        ++dstIdx;
                    }
                }
            }
            effectApplied = true;
        } else {
            GLLib.log("PFX_ProcessShineEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
            dest = null;
        }
        return dest;
    }

    /**
     * Clips the transformed sprite to the clip rectangle, fills dest through clearRegion and
     * blends src into it with the selected operations, then returns dest. When nothing is visible,
     * src comes back unchanged and the image size is kept.
     */
    static final int[] drawTransformedSprite(Graphics g, int[] src, int[] dest, int x, int y, int width, int outWidth, int transform, boolean useAdditive, boolean useMultiply, boolean applyColorKey) {
        // Clip edges in the sprite's frame: when the screen is not flipped the axes are swapped
        int clipTop = GLLib.getClipX(g);
        int clipY = GLLib.getClipY(g);
        int clipRows = GLLib.getClipWidth(g);
        int clipCols = GLLib.getClipHeight(g);
        int clipLeft;
        if (GameConfig.screenFlipped) {
            clipLeft = GLLib.getScreenWidth() - clipY - clipCols;
        } else {
            int temp = clipCols;
            clipCols = clipRows;
            clipRows = temp;
            clipLeft = clipTop;
            clipTop = clipY;
        }
        // outWidth comes in as the source height and leaves as the output width
        int outHeight;
        // Bit 4 swaps the axes; bits 1 and 2 then select which output direction runs backwards.
        if ((transform & 4) != 0) {
            outHeight = width;
        } else {
            outHeight = outWidth;
            outWidth = width;
        }
        int alteredHeight;
        if (y + outHeight > clipRows + clipTop) {
            alteredHeight = clipRows + clipTop - y;
        } else {
            alteredHeight = outHeight;
        }
        int alteredWidth;
        if (x + outWidth > clipCols + clipLeft) {
            alteredWidth = clipCols + clipLeft - x;
        } else {
            alteredWidth = outWidth;
        }
        int skipCols;
        if (x < clipLeft) {
            skipCols = clipLeft - x;
            alteredWidth = outWidth - skipCols;
            x = 0;
        } else {
            skipCols = 0;
        }
        int skipRows;
        if (y < clipTop) {
            skipRows = clipTop - y;
            alteredHeight = outHeight - skipRows;
            y = 0;
        } else {
            skipRows = 0;
        }
        if (outWidth > 0 && alteredWidth > 0 && outHeight > 0 && alteredHeight > 0) {
            int bufferSize = (outWidth + 1) * outHeight;
            if (applyColorKey) {
                GLLib.readPixelData(dest, 0, alteredWidth, x, y, alteredWidth, alteredHeight);
            }
            // clearRegion packed the visible part at a stride of alteredWidth. This spreads it to
            // a stride of outWidth, offset by the skipped rows and columns.
            if (alteredWidth != outWidth || alteredHeight != outHeight) {
                for (int i = alteredHeight - 1; i >= 0; --i) {
                    // Rows are spread from the last one upward because each row moves to an index
                    // at or after its packed position. Copying top-down would overwrite rows that
                    // have not been moved yet.
                    System.arraycopy(dest, i * alteredWidth, dest, (i + skipRows) * outWidth + skipCols, alteredWidth);
                }
            }
            if ((transform & 4) != 0) {
                int startRow = 0;
                int rowStep = 1;
                int endRow;
                if ((transform & 1) != 0) {
                    startRow = outHeight - 1;
                    endRow = -1;
                    rowStep = -1;
                } else {
                    endRow = outHeight;
                }
                int lastCol = outWidth - 1;
                // Stepping the source by outHeight per output column reads src transposed.
                int colStep = -outHeight;
                int colStart = (outWidth - 1) * outHeight;
                if ((transform & 2) != 0) {
                    colStart = 0;
                    colStep = outHeight;
                }
                if (useAdditive) {
                    GLLib.blendAdditive(src, startRow, colStart, rowStep, dest, startRow, rowStep, endRow, lastCol, colStep);
                }
                if (useMultiply) {
                    GLLib.applyTintBlend(src, startRow, colStart, rowStep, dest, startRow, rowStep, endRow, lastCol, colStep);
                }
            } else {
                int startRow = 0;
                int rowStep = 1;
                int endRow;
                if ((transform & 2) != 0) {
                    startRow = outHeight - 1;
                    endRow = -1;
                    rowStep = -1;
                } else {
                    endRow = outHeight;
                }
                int lastCol = outWidth - 1;
                int colStep = 1;
                int colStart = 0;
                if ((transform & 1) != 0) {
                    colStep = -1;
                    colStart = outWidth - 1;
                }
                // Without the swap, the source row stride is the sprite width.
                int incSrcY = rowStep * width;
                int srcRowStart = startRow * width;
                if (useAdditive) {
                    GLLib.blendAdditive(src, srcRowStart, colStart, incSrcY, dest, startRow, rowStep, endRow, lastCol, colStep);
                }
                if (useMultiply) {
                    GLLib.applyTintBlend(src, srcRowStart, colStart, incSrcY, dest, startRow, rowStep, endRow, lastCol, colStep);
                }
            }
            // Records the size of the returned buffer.
            GLLib.imageWidth = outWidth;
            GLLib.imageHeight = outHeight;
            GLLib.effectApplied = false;
            src = dest;
        }
        return src;
    }

    /**
     * Every pixel with any alpha becomes colour, and fully transparent pixels are copied
     * unchanged. Works backward over the first pixelCount entries, which both arrays must hold.
     */
    private static final int[] applyStencilEffect(Graphics g, int[] src, int[] dest, int pixelCount, int colour, boolean bFullAlpha, boolean useSourceAlpha) {
        if (GameConfig.useStencilEffect) {
            while (pixelCount > 0) {
                --pixelCount;
                dest[pixelCount] = (src[pixelCount] & 0xFF000000) != 0 ? colour : src[pixelCount];
            }
            // effectApplied is raised only when colour itself is not fully opaque.
            if ((colour & 0xFF000000) != 0xFF000000) {
                effectApplied = true;
            }
        } else {
            GLLib.log("PFX_ProcessStencilEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
            dest = null;
        }
        return dest;
    }

    /**
     * The gray value is the red channel. With a negative saturationAlpha, alpha blends green and
     * blue toward it; otherwise all three channels take it and saturationAlpha sets the output
     * alpha.
     */
    private static final int[] applyGrayscaleEffect(int[] src, int[] dest, int pixelCount, int alpha, int saturationAlpha, boolean bFullAlpha, boolean useSourceAlpha) {
        // If both are set, the saturation branch runs and alpha is ignored.
        if (saturationAlpha != -1 && alpha != 0) {
            GLLib.log("PFX_ProcessGrayscaleEffect: Saturation and Alpha Blend are both none-default! This is currently not supported! Please request it.");
        }
        if (saturationAlpha < 0) {
            // An alpha of 0 or less copies red into green and blue, keeping red and the source
            // alpha.
            if (alpha <= 0) {
                while (pixelCount != 0) {
                    --pixelCount;
                    int pixel = src[pixelCount];
                    int grayByte = (pixel & 0xFF0000) >> 16 & 0xFF;
                    dest[pixelCount] = pixel & 0xFFFF0000 | grayByte << 8 | grayByte;
                }
            } else if (alpha < 255) {
                while (pixelCount != 0) {
                    --pixelCount;
                    int pixel = src[pixelCount];
                    int grayByte = (pixel & 0xFF0000) >> 16 & 0xFF;
                    dest[pixelCount] = pixel & 0xFFFF0000;
                    // Green and blue each become red + (channel - red) * alpha / 256; for example,
                    // red 200, green 100 and alpha 128 give 150. The arithmetic shift keeps a
                    // negative difference correct.
                    dest[pixelCount] = (((((0xFF00 & pixel) >> 8 & 0xFF) - grayByte) * alpha >> 8) + grayByte & 0xFF) << 8 | dest[pixelCount];
                    dest[pixelCount] = (((pixel & 0xFF) - grayByte) * alpha >> 8) + grayByte & 0xFF | dest[pixelCount];
                }
            } else {
                // An alpha of 255 or more returns src itself and leaves dest untouched, so callers
                // must use the returned array.
                dest = src;
            }
        } else {
            effectApplied = true;
            if (useSourceAlpha) {
                while (pixelCount != 0) {
                    --pixelCount;
                    int grayByte = (src[pixelCount] & 0xFF0000) >> 16 & 0xFF;
                    dest[pixelCount] = ((src[pixelCount] >> 24 & 0xFF) * saturationAlpha >> 8 & 0xFF) << 24 | grayByte << 16 | grayByte << 8 | grayByte;
                }
            } else if (bFullAlpha) {
                int colour = saturationAlpha << 24;
                while (pixelCount != 0) {
                    --pixelCount;
                    int pixel = src[pixelCount];
                    if ((pixel & 0xFFFFFF) != 0xFF00FF) {
                        int grayByte = (pixel & 0xFF0000) >> 16 & 0xFF;
                        dest[pixelCount] = colour | grayByte << 16 | grayByte << 8 | grayByte;
                        continue;
                    }
                    dest[pixelCount] = 0;
                }
            } else {
                int colour = saturationAlpha << 24;
                while (pixelCount != 0) {
                    --pixelCount;
                    int grayByte = (src[pixelCount] & 0xFF0000) >> 16 & 0xFF;
                    dest[pixelCount] = colour | grayByte << 16 | grayByte << 8 | grayByte;
                }
            }
        }
        return dest;
    }

    /**
     * Clamps alpha to 0..255 and always sets effectApplied.
     */
    private static final int[] applyAlphaEffect(int[] src, int[] dest, int pixelCount, int alpha, boolean bFullAlpha, boolean useSourceAlpha) {
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        alpha &= 255;
        // With source alpha, the existing alpha is scaled by alpha/256 (255 at 128 gives 127);
        // otherwise alpha replaces it.
        if (useSourceAlpha) {
            while (pixelCount > 0) {
                --pixelCount;
                dest[pixelCount] = ((src[pixelCount] >> 24 & 0xFF) * alpha >> 8 & 0xFF) << 24 | src[pixelCount] & 0xFFFFFF;
            }
        } else if (bFullAlpha) {
            alpha <<= 24;
            while (pixelCount > 0) {
                --pixelCount;
                // Colour-key pixels become fully transparent.
                if ((src[pixelCount] & 0xFFFFFF) != 0xFF00FF) {
                    dest[pixelCount] = src[pixelCount] & 0xFFFFFF | alpha;
                    continue;
                }
                dest[pixelCount] = 0;
            }
        } else {
            alpha <<= 24;
            while (pixelCount > 0) {
                --pixelCount;
                dest[pixelCount] = src[pixelCount] & 0xFFFFFF | alpha;
            }
        }
        effectApplied = true;
        return dest;
    }

    /**
     * Maps a key code to its action byte through keyCodeActionMap, then secondLookupTable. 0 means
     * no action, including when the map has not been set up. Only the low 8 bits of the stored
     * Integer are returned.
     */
    private byte keyToIndex(int keyCode) {
        // With absoluteKeys, negative codes map to the same entries as their positive values.
        if (GameConfig.absoluteKeys && keyCode < 0) {
            keyCode *= -1;
        }
        Integer keyID = new Integer(keyCode);
        if (keyCodeActionMap == null) {
            return 0;
        }
        Integer action = (Integer)keyCodeActionMap.get(keyID);
        if (action != null) {
            return action.byteValue();
        }
        // secondLookupTable is consulted only on a miss and must exist whenever keyCodeActionMap
        // does.
        action = (Integer)secondLookupTable.get(keyID);
        if (action != null) {
            return action.byteValue();
        }
        return 0;
    }

    public static boolean isFlagSet(int flag) {
        // In byte mode only the value 1 counts as set.
        if (GameConfig.useByteFlags) {
            if (keyStates[flag] == 1) {
                return true;
            }
            return false;
        }
        // Java masks the shift count to 5 bits, so flags must stay in 0..31; flag 32 would read
        // bit 0.
        if ((framePressedKeys & 1 << flag) != 0) {
            return true;
        }
        return false;
    }

    /**
     * For example, with fixedShift 8, 3 becomes 768.
     */
    static final int toFixedPoint(int number) {
        return number << GameConfig.fixedShift;
    }

    static int readByteCounted(InputStream stream) throws IOException {
        // Only real bytes are counted; the -1 at end of stream is not.
        int value = stream.read();
        if (value >= 0) {
            ++bytesRead;
        }
        return value;
    }

    /**
     * Reads exactly length bytes into array at start, looping because read may deliver fewer bytes
     * than asked. The requested length is added to bytesRead and returned.
     */
    static int readFullyFromStream(InputStream stream, byte[] array, int start, int length) {
        if (array == null) {
            GLLib.assertCondition(false, "Stream_ReadFully.array is null");
        }
        if (start < 0) {
            GLLib.assertCondition(false, "Stream_ReadFully.offset is negative");
        }
        if (length < 0) {
            GLLib.assertCondition(false, "Stream_ReadFully.length is negative");
        }
        if (start + length > array.length) {
            GLLib.assertCondition(false, "Stream_ReadFully.offset+length is bigger than array size");
        }
        int remaining = length;
        while (remaining > 0) {
            try {
                int count = stream.read(array, start, remaining);
                if (count < 0) {
                    GLLib.assertCondition(false, "Pack_ReadFully.EOF");
                }
                remaining -= count;
                start += count;
                continue;
            }
            catch (Exception ex) {
                GLLib.assertCondition(false, "Stream_ReadFully.IO exception occured");
            }
            break;
        }
        bytesRead += length;
        return length;
    }

    /**
     * Same as readFullyFromStream but on packStream, advancing currentDataStart by length.
     */
    static int readFullyFromPack(byte[] array, int start, int length) {
        if (array == null) {
            GLLib.assertCondition(false, "Pack_ReadFully.array is null");
        }
        if (start < 0) {
            GLLib.assertCondition(false, "Pack_ReadFully.offset is negative");
        }
        if (length < 0) {
            GLLib.assertCondition(false, "Pack_ReadFully.length is negative");
        }
        if (start + length > array.length) {
            GLLib.assertCondition(false, "Pack_ReadFully.offset+length is bigger than array size");
        }
        int remaining = length;
        while (remaining > 0) {
            try {
                int count = packStream.read(array, start, remaining);
                if (count < 0) {
                    GLLib.assertCondition(false, "Pack_ReadFully.EOF");
                }
                remaining -= count;
                start += count;
                continue;
            }
            catch (Exception ex) {
                GLLib.assertCondition(false, "Pack_Read.IO exception occured");
            }
            break;
        }
        currentDataStart += length;
        return length;
    }

    /**
     * Fills all of destArray from srcArray at srcOffset and returns the offset just past the
     * copied bytes. For example, offset 10 plus 4 bytes gives 14, so reads can be chained.
     */
    static int copyBytesInto(byte[] srcArray, int srcOffset, byte[] destArray) {
        GLLib.copyArray(srcArray, srcOffset, destArray, 0, destArray.length);
        return destArray.length + srcOffset;
    }

    static final void drawGouraudTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        GLLib.drawRotatedRect(graphics, x1, y1, x2, y2, x3, y3);
    }

    /**
     * Clears the effect's bit in effectFlags and resets the slot of effects 0 to 4. When update is
     * set, it signals the change on both branches.
     */
    static final void setEffectFlag(int effect, boolean update) {
        // With specialSlotZero, effect 0 whose stage in effectParams[0][3] is not 3 keeps its bit;
        // its stage is only raised to at least 2.
        if (GameConfig.specialSlotZero && effect == 0 && GLLib.effectParams[0][3] != 3) {
            if (GLLib.effectParams[0][3] < 2) {
                GLLib.effectParams[0][3] = 2;
            }
        } else {
            effectFlags &= ~(1 << effect);
            if ((1 << effect & 0x1F) != 0) {
                GLLib.clearPendingLock(effect);
            }
            if (GameConfig.resetDirtyOnOne && effect == 1) {
                effectDirty = false;
            }
        }
        if (update) {
            GLLib.initEffectParams(effect);
        }
    }

    /**
     * Brightens each pixel channel by channel as c + colour_c * c / 64, clamped to 255, with the
     * output forced opaque. For example, channel 100 with colour 32 gives 150, colour 64 doubles
     * it and 0 leaves it. Runs backward over the first numPixels entries.
     */
    private static final void fillScanline(int numPixels, int[] pixels, int colour) {
        int dstB;
        int dstG;
        int dstR;
        int srcR = (colour & 0xFF0000) >> 16;
        int srcG = (colour & 0xFF00) >> 8;
        int srcB = colour & 0xFF;
        while (--numPixels >= 0) {
            dstR = (pixels[numPixels] & 0xFF0000) >> 16;
            dstG = (pixels[numPixels] & 0xFF00) >> 8;
            dstB = pixels[numPixels] & 0xFF;
            dstR += srcR * dstR >> 6;
            if (dstR > 255) {
                dstR = 255;
            }
            dstR <<= 16;
            if ((dstG += srcG * dstG >> 6) > 255) {
                dstG = 255;
            }
            dstG <<= 8;
            if ((dstB += srcB * dstB >> 6) > 255) {
                dstB = 255;
            }
            pixels[numPixels] = 0xFF << 24 | dstR | dstG | dstB;
        }
    }

    static final void setRandomSeed(long seed) {
        if (random == null) {
            random = new Random(seed);
        } else {
            // Reseeding keeps the same Random object, so anything holding the reference sees the
            // new sequence.
            random.setSeed(seed);
        }
    }

    /**
     * Writes data in records named prefix plus chunk index. For example, 2500 bytes at chunkSize
     * 1000 give prefix0 and prefix1 of 1000 bytes and prefix2 of 500.
     */
    static void saveChunkedData(String prefix, byte[] data) {
        // With chunking, empty data writes no record; without it, one empty record is written
        // under prefix itself.
        if (GameConfig.chunkSize > 0) {
            int numChunks = 0;
            int length = data.length;
            int offset = 0;
            while (length > 0) {
                GLLib.writeRecord(new StringBuffer().append(prefix).append(numChunks).toString(), data, offset, GameConfig.chunkSize < length ? GameConfig.chunkSize : length);
                offset += GameConfig.chunkSize;
                length -= GameConfig.chunkSize;
                ++numChunks;
            }
        } else {
            GLLib.writeRecord(prefix, data, 0, data.length);
        }
    }

    static final void applyFullScreenMultiplicative(Graphics g, int colour) {
        if (GameConfig.useFullScreenEffect) {
            // Acts only while bit 0x10 of effectFlags is set.
            if ((effectFlags & 0x10) != 0) {
                GLLib.applyFullScreenEffect(g, colour, TileMap.getPixelBuffer((int[]) null));
            }
        } else {
            GLLib.log("PFX_ApplyFullScreenMultiplicative: Effect is not enabled, you must set pfx_useFullScreenEffectMultiplicative to TRUE!");
        }
    }

    static final void drawFlippedRegion(Graphics g, int x, int y, int width, int height, int direction, int transform) {
        int drawX;
        // On a flipped screen the region is placed from the right edge and direction is reduced by
        // 90.
        if (GameConfig.screenFlipped) {
            drawX = GLLib.getScreenWidth() - y - height;
            direction -= 90;
        } else {
            drawX = x;
            x = y;
            int tmp = width;
            width = height;
            height = tmp;
        }
        // From here on x holds the drawn y, height the drawn width and width the drawn height
        if (GameConfig.mirrorSupported && TileMap.mirrored) {
            drawX = TileMap.transformX(drawX);
            x = TileMap.transformY(x);
            height = TileMap.transformX(height);
            width = TileMap.transformY(width);
        }
        g.fillArc(drawX, x, height, width, direction, transform);
    }

    private static final void applyFullScreenEffect(Graphics g, int colour, int[] buffer) {
        if (GameConfig.useFullScreenEffect) {
            int begViz = fxX;
            int begVisY = fxY;
            int stride = fxWidth;
            int totalRows = fxHeight;
            // The buffer is processed in strips of its own height, and every strip but the last
            // uses one row fewer. For example, a 2400-int buffer with stride 240 and 25 rows gives
            // strips of 9, 9 and 7. The buffer must hold at least two rows of fxWidth, or the
            // strips never advance.
            int stripHeight = buffer.length / stride;
            int currentRow = 0;
            boolean isLastStrip = false;
            while (!isLastStrip) {
                int linesThisStrip = totalRows - currentRow;
                if (linesThisStrip > stripHeight) {
                    linesThisStrip = stripHeight - 1;
                } else {
                    isLastStrip = true;
                }
                GLLib.readPixelData(buffer, 0, stride, begViz, begVisY + currentRow, stride, linesThisStrip);
                GLLib.fillScanline(stride * linesThisStrip, buffer, colour);
                GLLib.writePixelData(g, buffer, 0, stride, begViz, begVisY + currentRow, stride, linesThisStrip, false);
                currentRow += linesThisStrip;
            }
        } else {
            GLLib.log("PFX_ApplyFullScreenMultiplicative: Effect is not enabled, you must set pfx_useFullScreenEffectMultiplicative to TRUE!");
        }
    }

    private static final void writePixelData(Graphics g, int[] src, int offset, int stride, int x, int y, int width, int height, boolean bFullAlpha) {
        if (src == null) {
            GLLib.assertCondition(false, "Error in PFX_WritePixelData: source buffer is null!");
        }
        // A flipped screen goes through drawRgbInternal and a normal one through drawRgbSimple,
        // with the same region.
        if (GameConfig.screenFlipped) {
            GLLib.drawRgbInternal(g, src, offset, stride, x, y, width, height, bFullAlpha, true, 0, -1, false);
        } else {
            GLLib.drawRgbSimple(g, src, offset, stride, x, y, width, height, bFullAlpha);
        }
    }

	static void assertCondition(boolean cond, String message) {
		if (!cond) {
			log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			log("ERROR . " + message);
			log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			new Throwable();
			assertFailed = true;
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
							&& GameConfig.alphaRectBufferSize * GameConfig.alphaRectBufferSize < GameConfig.bufferThreshold) {
				// For small buffers the int array is TileMap.tempIntBuffer itself, so the fill
				// below overwrites whatever TileMap holds there.
				GLLib.tileBuffer = TileMap.tempIntBuffer;
			}
			if (GLLib.tileBuffer == null) {
				GLLib.tileBuffer = new int[GameConfig.alphaRectBufferSize
								* GameConfig.alphaRectBufferSize];
			}
			int i = GameConfig.alphaRectBufferSize * GameConfig.alphaRectBufferSize;
			while (i > 0) {
				--i;
				GLLib.tileBuffer[i] = c;
			}
			if (GameConfig.useBufferImage) {
				tileImage = GLLib.createImage(GLLib.tileBuffer,
								GameConfig.alphaRectBufferSize, GameConfig.alphaRectBufferSize,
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
		if (isBufferHeld() == true && hasFullScreenBuffer) {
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
		int iDataSize = positionAtData(idx);
		if (GameConfig.lzmaEnabled && GLLib.extendedMimeFlag) {
			try {
				GLLib.loadCompressed(GLLib.packStream, iDataSize);
				// Decompression reads straight from packStream, so the position counter is
				// advanced by hand here.
				GLLib.currentDataStart += iDataSize;
				r = GLLib.decompressedData;
				// Ownership of the decompressed buffer passes to the caller. Clearing the field
				// keeps a later load from handing out the same array.
				GLLib.decompressedData = null;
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
		if (stringCacheSlot == null || stringCacheSlot.length < textStringCount) {
			stringCacheSlot = new byte[textStringCount];
		}
		int i = 0;
		while (i < cacheIndexOwner.length) {
			cacheIndexOwner[i] = -1;
			++i;
		}
		i = 0;
		while (i < stringCacheSlot.length) {
			stringCacheSlot[i] = -1;
			++i;
		}

		cacheNext = 0;
	}

	static final int getStringCount() {
		int res;
		if (GameConfig.textPacked) {
			if (packStringCounts == null) {
				log("No strings loaded!");
				res = 0;
			} else {
				int count = 0;
				res = 0;
				// With packed text the total is the sum of the per-pack counts. With no packs
				// loaded it is 0.
				while (count < GameConfig.textPackCount) {
					res += packStringCounts[count];
					++count;
				}
			}
		} else {
			res = textStringCount;
		}
		return res;
	}

	static void loadTextIndexes() {
		int index = 0;
		if (GameConfig.textPacked) {
			while (index < GameConfig.textPackCount) {
				buildStringCache(index);
				++index;
			}
		} else {
			String[] res = new String[textStringCount];
			int size = 0;
			while (index < textStringCount) {
				// All strings are read before textOffsets and textData are dropped. getString
				// needs them while this loop runs.
				res[index] = getString(index);
				if (res[index] != null) {
					size += res[index].length();
				}
				++index;
			}
			stringTable = res;
			textOffsets = null;
			textData = null;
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
				for (int i2 = 0; i2 < textStringCount; ++i2) {
					stringTable[i2] = null;
				}
				stringTable = null;
			}
			textOffsets = null;
			textData = null;
			textStringCount = 0;
		}
	}

	private static void closeRms() {
		if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException ex) {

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
                    closeCachedStream();
                    inputStream = openSubStream(currentPackName, sub);
                }
            }
            inputStream.skip(offset - currentDataStart);
            extendedMimeFlag = false;
            setDataMime(inputStream.read() & 0xFF);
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
        byte[] result = readResource(currentPackName, id, false);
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
                    buildSubPackIndex();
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
                setDataMime(readPackByte() & 0xFF);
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
        return GameConfig.packUseCoreResourceManager ? readCoreData(i) : readPackData(i);
    }

    static void seekToOffset(int offset) {

        // Moving forward skips only the difference, e.g. from 100 to 160 skips 60. Moving backward
        // reopens the file and skips the full offset from byte 0, e.g. to 40 skips 40.
        if (currentDataStart != offset) {
            if (currentDataStart > offset) {
                if (GameConfig.packDebugLog) {
                    log("Pack Close BAD READING ORDER");
                }
                closeStream();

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
        errorState = -1;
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

    /**
     * Selects the language by its code, such as "EN", "ES" or "pt" (case ignored). Its index in
     * the list of codes is the text pack entry of that language. An unknown code keeps the current
     * language.
     */
    static void setLanguage(String code) {
        String[] codes = {langEN, langDE, langFR, langIT, langES, langBR, langPT, langJP, langCN, langKR, langRU, langTR, langPL, langCZ, langNL};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equalsIgnoreCase(code)) {
                languageIndex = i;
            }
        }
    }

    static int getLanguage() {
        return languageIndex;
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
                logWarning("you are caching " + getStringCount() + " string, this comsume " + strbyte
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


    public final static GameImage createImageFromBytes(byte[] buffer, int imageOffset, int imageLength) {
        if (GameConfig.imageUseMagentaMask) {
            return maskMagenta(GameImage.decodeBytes(buffer, imageOffset, imageLength));
        } else {
            return GameImage.decodeBytes(buffer, imageOffset, imageLength);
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

	private void renderFrame(Graphics g)
	{


		if (GameConfig.profiler_enabled && debugRender) { profilerBegin("RENDER");};

		currentCanvas = g;

		// CHECK IF GAME IS REALLY PAUSED
		if (GameConfig.paint_useSlowFrameCheck)
		{
			long timeDiff = System.currentTimeMillis() - GLLib.lastPaintTime;
			GLLib.lastPaintTime = System.currentTimeMillis();
			if (timeDiff > GameConfig.paint_slowFrameThreshold && GLLib.lastPaintTime != 0)
			{

				bm();

				bn();

			}
		}

		if (!paused && !isPainting)
		{
			// This flag is set before updateFrame and cleared only after the drawing try/catch
			// below. While it is set, a second paint call that arrives during this one draws
			// nothing.
			isPainting = true;

			updateFrame();

			if (GameConfig.debug_useSkipDrawToggle && isFlagSet(6))
			{
				TileMap.skipDraw = !TileMap.skipDraw;
			}

			// Get the current execution time
			currentTime = System.currentTimeMillis();

			// Compute the time interval between this and the last update in
			// milliseconds.
			if (GameConfig.paint_useFrameDeltaTime)
			{

				// The time step is clamped to 0..1000 ms. A clock that steps backwards gives 0,
				// and a 5000 ms stall is cut to 1000 so one late frame cannot push the game too
				// far ahead.
				deltaTime = (int) (currentTime - lastFrameTime2);
				if (deltaTime < 0) deltaTime = 0;
				if (deltaTime > 1000) deltaTime = 1000;

				lastFrameTime2 = currentTime;

				stateO += deltaTime;
				// stateO sums the clamped frame times, so this value is frames per second times
				// 100, and the +1 keeps the first frame from dividing by zero. For example, 300
				// frames over 10000 ms gives 30000000 / 10001 = 2999, about 30 FPS.
				GLLib.framesPerSecond = 100000 * GLLib.frameCount / (stateO + 1);
			}

			// The frame counter advances on every painted frame, even when delta time is off.
			GLLib.frameCount++;

			try {

				//FOR OFFSCREEN BUFFERING //// SPECIAL FOR PXF_... blend modes
				if ((!GameConfig.paint_useBackBuffer && !GameConfig.landscape_useRotateBuffer) || !backBufferReady)
				{
					// paint offscreen and copy on canvas for pixel format transformations
					if (nokiaUIAvailable && isBufferHeld())
					{
						backGraphics2 = offscreenGraphics;
						graphics = backGraphics2;
					}
					else //otherwise just paint directly
					{
						backGraphics2 = g;
						graphics = g;
					}

					update();

					if (nokiaUIAvailable && initialized)
					{
						boolean effectUsed = false;

						if (GameConfig.pfx_useFullScreenEffectBlend)
						{
							// A nonzero value in slot 4 of effect 1 means the blend effect already
							// put this frame on screen, so the plain offscreen copy below is
							// skipped. The slot is zeroed every frame, so it only affects the
							// frame it was set for.
							if (GLLib.effectParams[1][4] != 0)
							{
								effectUsed = true;
							}
							GLLib.effectParams[1][4] = 0;
						}

						if (isBufferHeld())
						{
							//output the buffer to the screen
							if (!effectUsed)
							{
								backGraphics2 = g;
								graphics = g;

								if (GameConfig.screen_rotated)
								{
									drawImageAligned(g, offscreenBuffer, 0, 0, 20, false);
								}
								else
								{
									drawImage(g, offscreenBuffer, 0, 0, 20);
								}
							}

							// The request from requestBuffer lasts one frame. pendingLocks is left
							// alone, so isBufferHeld stays true while it is nonzero.
							pendingRequests = 0;
						}

					}

				}
				else
				{
					// paint into the back buffer, then copy it to the screen
					backGraphics2 = backGraphics;
					graphics = backGraphics2;
					update();

					if (GameConfig.paint_useScaledBackBuffer)
					{
						TileMap.scaleAndBlit(g, backBuffer2);
					}
					else if (GameConfig.landscape_useRotateBuffer)
					{
						graphics = getCurrentCanvas();
						int screenHeight = getScreenHeight2();
						int screenWidth = getScreenWidth2();
						if (GameConfig.landscape_useRotateBufferDivisions)
						{
							int numDivCols = GameConfig.landscape_useRotateBuffer_divisionCols;
							int numDivRows = GameConfig.landscape_useRotateBuffer_divisionRows;


							//Verify that a real amount of divisions is to be made
							if (numDivCols <= 0 || (screenWidth % numDivCols) != 0)
							{
								GLLib.assertCondition(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionCols is zero or negative or doesn't divide the screen width evenly.");
							}
							if (numDivRows <= 0 || (screenHeight % numDivRows) != 0)
							{
								GLLib.assertCondition(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionRows is zero or negative or doesn't divide the screen height evenly.");
							}
							// Tile size in pixels. For example, a width of 240 with 4 columns
							// gives 60-pixel-wide tiles.
							int xDivPixels = screenWidth / numDivCols;
							int yDivPixels = screenHeight / numDivRows;
							int xdiv = 0;
							int ydiv = 0;

							// The tiles are walked column by column. ydiv goes back to 0 at the
							// start of each column, and xdiv moves one tile width to the right
							// after each column.
							for (int i = 0; i < numDivCols; i++)
							{
								for (int j = 0; j < numDivRows; j++)
								{

										if (GameConfig.landscape_rotateBufferReversed)
										{
											// The source tile at (xdiv, ydiv) is drawn with its x
											// taken from ydiv and its y mirrored from the width.
											// For example, with width 240 and 60-pixel tiles, the
											// tile at xdiv 0 lands at y 180.
											drawRegion(backBuffer2, xdiv, ydiv, xDivPixels, yDivPixels,
														6, ydiv,
														screenWidth - (xDivPixels + xdiv),
														20);
										}
										else
										{
											// In this direction, x is mirrored from the height and
											// y comes from xdiv. For example, with height 320 and
											// 80-pixel rows, the tile at ydiv 0 lands at x 240.
											drawRegion(backBuffer2, xdiv, ydiv, xDivPixels, yDivPixels,
														5, screenHeight
																							- (ydiv + yDivPixels),
														xdiv, 20);
										}

									ydiv += yDivPixels;

								}
								xdiv += xDivPixels;
								ydiv = 0;
							}

						}
						else
						{
							if (GameConfig.landscape_rotateBufferReversed)
							{
								drawRegion(backBuffer2, 0, 0, screenWidth, screenHeight, 6,
											0, 0, 20);
							}
							else
							{
								drawRegion(backBuffer2, 0, 0, screenWidth, screenHeight, 5,
											0, 0, 20);
							}
						}

					}


					else
					{
						g.drawImage(backBuffer2, 0, 0, 20);
					}


				}
			}

			catch (Exception e)
			{
				GLLib.log("!!FATAL ERROR!! in Game_paint()." + e);
				GLLib.errorState = -1;
			}

			// Memory thresholds are checked, no action is taken
			if (GameConfig.gc_minFreeMemory > 0 && GameConfig.gc_maxTotalMemory > 0)
			{
				if (Runtime.getRuntime().totalMemory() > GameConfig.gc_maxTotalMemory &&
					Runtime.getRuntime().freeMemory() < GameConfig.gc_minFreeMemory)
				{
				}
			}
			else if (GameConfig.gc_maxTotalMemory > 0 && Runtime.getRuntime().totalMemory() > GameConfig.gc_maxTotalMemory ||
						GameConfig.gc_minFreeMemory <= 0 ||
						Runtime.getRuntime().freeMemory() >= GameConfig.gc_minFreeMemory)
			{
			}

			isPainting = false;

			// Release the current graphics to prevent usage outside of paint()
			GLLib.currentCanvas = null;

			//Update the profiler
			if (GameConfig.profiler_enabled)
			{
				if (debugRender) { profilerEnd("RENDER"); };
				paintProfiler();
			}

		}

	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GRAPHICS FUNCTIONS
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	static void drawBorder(Graphics g, int x, int y, int x2, int y2, int color)
	{

		// the top byte of color holds the alpha value

		int alpha = (color >> 24) & 0xFF;
		color &= 0xFFFFFF;

		drawGouraudLine(g, x + 1, y, x + x2, y, color, alpha, alpha);
		drawGouraudLine(g, x, y, x, y + y2, color, alpha, alpha);
		drawGouraudLine(g, x + x2, y + y2, x + x2, y, color, alpha, alpha);
		drawGouraudLine(g, x + x2 + 1, y + y2, x, y + y2, color, alpha, alpha);

	}

	static final void drawRotatedRect(Graphics g, int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		int left;
		int top;
		int boxWidth;
		int boxHeight;

		if (GameConfig.screen_rotated)
		{
			// This uses the same rotation mapping as clipRect. The start angle is turned back by
			// 90 degrees so the arc keeps its on-screen direction.
			left = getScreenWidth() - y - height;
			top = x;
			boxWidth = height;
			boxHeight = width;

			startAngle -= 90;
		}
		else
		{
			left = x;
			top = y;
			boxWidth = width;
			boxHeight = height;
		}

		if (GameConfig.useScaledCoordinates)
		{
			if (TileMap.mirrored)
			{
				// The width and height go through the same transform as the position.
				left = TileMap.transformX(left);
				top = TileMap.transformY(top);
				boxWidth = TileMap.transformX(boxWidth);
				boxHeight = TileMap.transformY(boxHeight);
			}
		}

		g.drawArc(left, top, boxWidth, boxHeight, startAngle, arcAngle);

	}


	//Draws the recorded profiler statistics on screen
	public static void drawProfiler()
	{

		if (GameConfig.profiler_enabled && profilerSlots > 0)
		{
			int xPos = 10;
			int yPos = overlayScrollY;

			setColor(overlayColor);
			for (int i = 0; i < profilerSlots; i++)
			{

				//Only output stored labels
				if (profilerLabels[i] != null)
				{

					drawString(profilerLabels[i], xPos, yPos, 20);
					yPos += lineHeight;

					//Special FPS stats
					if (i == 0)
					{
						//output the stats with this label to the display
						String cur = "Cur FPS " + profilerStats[i][10];
						drawString(cur, xPos + 10, yPos, 20);
						yPos += lineHeight;
						//average
						String avg = "AVG FPS " + profilerStats[i][9];
						drawString(avg, xPos + 10, yPos, 20);
						yPos += lineHeight;

						//min
						String fps7 = "Min FPS " + profilerStats[i][7];
						drawString(fps7, xPos + 10, yPos, 20);
						yPos += lineHeight;
						//max
						String fps8 = "Max FPS " + profilerStats[i][8];
						drawString(fps8, xPos + 10, yPos, 20);
						yPos += lineHeight;
					}
					else
					{
						//output the stats with this label to the display
						String cur = "Cur Frame MS " + profilerStats[i][10];
						drawString(cur, xPos + 10, yPos, 20);
						yPos += lineHeight;

						String frameMs = "AVG Frame MS " + profilerStats[i][14];
						drawString(frameMs, xPos + 10, yPos, 20);
						yPos += lineHeight;

						//min frame MS
						String avgms7 = "Min Frame MS " + profilerStats[i][7];
						drawString(avgms7, xPos + 10, yPos, 20);
						yPos += lineHeight;
						//max frame MS
						String avgms8 = "Max Frame MS " + profilerStats[i][8];
						drawString(avgms8, xPos + 10, yPos, 20);
						yPos += lineHeight;

						//total execution count
						String execCount = "Exec Count " + profilerStats[i][4];
						drawString(execCount, xPos + 10, yPos, 20);
						yPos += lineHeight;

						//If this section executed more than once
						//output some additional data:
						if (profilerStats[i][4] > 1)
						{
							String avgMsFrame = "AVG Exec MS " + profilerStats[i][9];
							drawString(avgMsFrame, xPos + 10, yPos, 20);
							yPos += lineHeight;

							String avgMin = "Min Exec MS " + profilerStats[i][12];
							drawString(avgMin, xPos + 10, yPos, 20);
							yPos += lineHeight;

							String avgMax = "Max Exec MS " + profilerStats[i][13];
							drawString(avgMax, xPos + 10, yPos, 20);
							yPos += lineHeight;
						}
					}

				}
			}

			//Output scroll data
			if (!autoScroll)
			{
				updateScroll();
			}
		}
	}

	private static void updateScroll()
	{
		// The overlay scrolls only when its height, counted as six lines per overlay line, is
		// taller than the buffer.
		if (GameConfig.profiler_enabled && overlayLines * (lineHeight * 6) > getScreenHeight2())
		{

			long newTime = System.currentTimeMillis();

			//Update the scroll if needed
			if (lastScrollTime == 0)
			{
				// The first call seeds the clock 1 ms back, so the first elapsed step is 1 and not
				// the whole clock value.
				lastScrollTime = newTime - 1;
			}

			//add to elapsed
			scrollElapsed += newTime - lastScrollTime;
			lastScrollTime = newTime;

			//Reset overflow
			if (scrollElapsed > 1000)
			{
				scrollTick = true;
				scrollElapsed = 0;
			}

			//Figure out when to change direction
			if (!scrollingDown && overlayScrollY < getScreenHeight2() - overlayLines *
						(lineHeight * 6))
			{
				scrollingDown = true;
			}
			else if (scrollingDown && overlayScrollY > 0)
			{
				scrollingDown = false;
			}

			//Scroll the data
			if (scrollTick)
			{
				if (scrollingDown)
				{
					overlayScrollY += lineHeight;
				}
				else
				{
					overlayScrollY -= lineHeight;
				}
				scrollTick = false;
			}
		}

	}

	public static void drawFpsCounter()
	{

		if (GameConfig.profiler_enabled && profilerDetailed && profilerRunning && profilerSlots > 0)
		{
			setColor(0);
			//Use half the screen width for the box area
			drawScreenRect(0, 0, (getScreenWidth2() >> 1), lineHeight + 5);
			setColor(0xffffff);
			String fps = "Cur FPS " + profilerStats[0][10];
			drawString(fps, 10, 5, 20);
		}

	}

	//Handle using keys to control things...
	private static void updateScrollInput()
	{
		if (GameConfig.profiler_enabled && profilerSlots > 0)
		{

			//Start looking immediately upon initial down event
			if (isFlagSet(16))
			{
				holdStart = System.currentTimeMillis();

				//Press to disable auto scroll
				if (!profilerRunning && autoScroll)
				{
					autoScroll = false;
					profilerRunning = false;
					holdTime = 0;
					return;
				}
			}

			int key = GLLib.getHeldKey();

			//Tick only while key 16 is held
			if (key == 16)
			{
				long newTime = System.currentTimeMillis();
				// Hold time adds up only while the value stays 16. Any other value resets it, so
				// short taps never reach the 2000 ms toggle.
				holdTime += newTime - holdStart;
				holdStart = newTime;
			}
			else
			{
				holdTime = 0;
			}

			//Holding for more than 2 seconds toggles the display
			if (holdTime > 2000)
			{
				if (!profilerRunning && !autoScroll)
				{
					profilerRunning = true;
					resetProfilerStats();
				}
				else if (profilerRunning && !autoScroll)
				{
					autoScroll = true;
					profilerRunning = false;
				}

				//Reset timer
				holdTime = 0;
			}

			//Scroll the display by hand
			if (autoScroll)
			{

				// Manual scrolling moves 3 pixels per frame and stays within the same 0 .. limit
				// range that the auto scroll uses.
				if (key == 1 || key == 8)
				{
					if (overlayScrollY < 0)
					{
						overlayScrollY += 3;
					}
				}
				else if (key == 2 || key == 14)
				{
					if (overlayScrollY > getScreenHeight2() - overlayLines * (lineHeight * 6))
					{
						overlayScrollY -= 3;
					}
				}
			}

		}
	}

	private static void paintProfiler()
	{

		if (GameConfig.profiler_enabled && profilerSlots > 0)
		{

			// When the profiler stops, any running auto scroll is ended. While it runs, the
			// overlay is drawn after the frame: the full table, or only the FPS line in detailed
			// mode.
			if (!profilerRunning)
			{
				if (autoScroll)
				{
					drawProfilerBackground();
				}
			}
			else
			{

				//Show the data
				if (!profilerDetailed)
				{
					drawProfiler();
				}
				else
				{
					drawFpsCounter();
				}

			}

		}

	}

	static final void initRenderState()
	{
		GLLib.effectFlags = 0;
		GLLib.sourceFlags = 0;
		GLLib.fxX = 0;
		GLLib.fxY = 0;

		GLLib.fxWidth = getScreenWidth2();
		GLLib.fxHeight = getScreenHeight2();

		// initialize PX_ effect params
		GLLib.effectParams = new int[13][];

		if (GameConfig.pfx_useFullScreenEffectBlur)
		{
			GLLib.effectParams[0] = new int[5];
			initEffectParams(0);
		}
		if (GameConfig.pfx_useFullScreenEffectBlend)
		{
			GLLib.effectParams[1] = new int[6];
			initEffectParams(1);
		}

		if (GameConfig.pfx_useEffect7)
		{
			GLLib.effectParams[7] = new int[3];
			initEffectParams(7);
		}

		if (GameConfig.pfx_useEffect8)
		{
			GLLib.effectParams[8] = new int[6];
			initEffectParams(8);
		}

		if (GameConfig.pfx_useEffectGlow)
		{
			GLLib.effectParams[9] = new int[20];
			initEffectParams(9);
		}

		if (GameConfig.pfx_useEffect10)
		{
			GLLib.effectParams[10] = new int[2];
			initEffectParams(10);
		}

		if (GameConfig.pfx_useEffect11)
		{
			GLLib.effectParams[11] = new int[3];
			initEffectParams(11);
		}

		if (GameConfig.pfx_useEffect12)
		{
			GLLib.effectParams[12] = new int[1];
			initEffectParams(12);
		}

		//Buffer for offscreen painting
		if (nokiaUIAvailable)
		{
			if (!GameConfig.paint_useBackBuffer && !GameConfig.landscape_useRotateBuffer)
			{
				// On a rotated screen the offscreen image is allocated with width and height
				// swapped.
				if (GameConfig.screen_rotated)
				{
					// swap width and height
					int tmp = GLLib.fxWidth;
					GLLib.fxWidth = GLLib.fxHeight;
					GLLib.fxHeight = tmp;
				}

				offscreenBuffer = GameImage.createEmptyBitmap(GLLib.fxWidth, GLLib.fxHeight);
				offscreenGraphics = offscreenBuffer.getGraphics();

			}
			else
			{
				//Reuse older backbuffer and graphics
				if (backBuffer2 == null || backGraphics == null)
				{
					GLLib.assertCondition(false, "PXF_Init failed to use existing Buffer!");
				}

				offscreenBuffer = backBuffer2;
				offscreenGraphics = backGraphics;

			}

		}


		pendingLocks = 0;
		// This is set last, so renderFrame copies the offscreen image only after it has been
		// allocated.
		initialized = true;
	}

	static final GameImage getOffscreenBuffer()
	{
		return offscreenBuffer;
	}

	static final void requestBuffer()
	{
		pendingRequests = 1;
	}

	static final boolean isBufferHeld()
	{
		return (pendingRequests != 0) || (pendingLocks != 0);
	}

	static final int getRenderFlags()
	{
		return GLLib.effectFlags & 0x1de0;
	}

	static final void clearRenderFlags()
	{
		// This clears exactly the bits that getRenderFlags reports and keeps every other flag bit.
		GLLib.effectFlags &= ~0x1de0;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GAME FUNCTIONS
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private final static void checkConfig()
	{
		// The flag is reset so the separator bar prints once per check run, and the closing banner
		// appears only if something failed during this run.
		assertFailed = false;

		assertCondition(GameConfig.sprite_usePixelFormat1 || GameConfig.sprite_usePixelFormat2 || GameConfig.sprite_usePixelFormat3 ||
		GameConfig.sprite_usePixelFormat4 || GameConfig.sprite_usePixelFormat5 || GameConfig.sprite_usePixelFormat6,
		"GLLibConfig Assert: Must have at least one PixelFormat enabled, see sprite_usePixelFormat*");

		assertCondition(GameConfig.sprite_useEncodeFormat1 || GameConfig.sprite_useEncodeFormat2 || GameConfig.sprite_useEncodeFormat3 ||
		GameConfig.sprite_useEncodeFormat4 || GameConfig.sprite_useEncodeFormat5 || GameConfig.sprite_useEncodeFormat6 ||
		GameConfig.sprite_useEncodeFormat7 || GameConfig.sprite_useEncodeFormat8 || GameConfig.sprite_useEncodeFormat9 ||
		GameConfig.sprite_useEncodeFormat10 || GameConfig.sprite_useEncodeFormat11 || GameConfig.sprite_useEncodeFormat12,
		"GLLibConfig Assert: Must have at least one EncodeFormat enabled, see sprite_useEncodeFormat*");

		assertCondition( (!GameConfig.sprite_useCacheFramesWithCustomBlit || GameConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: sprite_useCacheFramesWithCustomBlit is TRUE but sprite_allowPixelArrayGraphics is FALSE!");

		assertCondition(GameConfig.sprite_useCreateRGB || GameConfig.sprite_useNokiaUI || GameConfig.sprite_useDynamicPng,
		"GLLibConfig Assert: No way to create module, must have one of the following be true: sprite_useCreateRGB or sprite_useNokiaUI or sprite_useDynamicPng");

		assertCondition( (!GameConfig.sprite_newTextRendering || (GameConfig.sprite_useMultipleModuleTypes || GameConfig.sprite_convertMarkersToImageTypes)),
		"GLLibConfig Assert: sprite_newTextRendering is TRUE but both sprite_useMultipleModuleTypes and sprite_convertMarkersToImageTypes are FALSE! Strings will not work correctly!!");

		assertCondition( (!GameConfig.sprite_useSingleArrayForFMAF || !GameConfig.sprite_useFMPalette),
		"GLLibConfig Assert: sprite_useFMPalette is not supported when sprite_useSingleArrayForFMAF is true!");

		assertCondition( (!GameConfig.sprite_useSingleArrayForFMAF || !GameConfig.sprite_useFMOffShort),
		"GLLibConfig Assert: sprite_useFMOffShort is not supported when sprite_useSingleArrayForFMAF is true!");

		assertCondition( GameConfig.sprite_usePrecomputedFrameRect && GameConfig.sprite_alwaysBsSkipFrameRc ? GameConfig.sprite_useOperationRect : true,
		"GLLibConfig Assert: Using sprite_usePrecomputedFrameRect, must either disable sprite_alwaysBsSkipFrameRc and not export any spirtes like this, or enable sprite_useOperationRect");

		assertCondition( (!GameConfig.sprite_useLoadImageWithoutTransf || !GameConfig.sprite_useTransfRot),
		"GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfRot, can't be used together!");

		assertCondition( (!GameConfig.sprite_useLoadImageWithoutTransf || !GameConfig.sprite_useTransfFlip),
		"GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfFlip, can't be used together!");

		assertCondition( (!GameConfig.sprite_useLoadImageWithoutTransf || !GameConfig.sprite_useTransMappings),
		"GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransMappings, can't be used together!");

		if (GameConfig.sound_enabled)
		{
			assertCondition( (!GameConfig.sound_useRealizedPlayers || GameConfig.sound_useCachedPlayers),
			"GLLibConfig Assert: sound_useRealizedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");

			assertCondition( (!GameConfig.sound_usePrefetchedPlayers || GameConfig.sound_useCachedPlayers),
			"GLLibConfig Assert: sound_usePrefetchedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
		}

		assertCondition( (!GameConfig.pfx_useFullScreenEffectBlur || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useFullScreenEffectBlur is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GameConfig.pfx_useFullScreenEffectBlend || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useFullScreenEffectBlend is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GameConfig.pfx_useFullScreenEffectAdditive || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useFullScreenEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GameConfig.pfx_useFullScreenEffectSubtractive || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useFullScreenEffectSubtractive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GameConfig.pfx_useFullScreenEffectMultiplicative || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useFullScreenEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GameConfig.pfx_useEffectGlow || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useEffectGlow is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GameConfig.pfx_useSpriteEffectAdditive || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useSpriteEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GameConfig.pfx_useSpriteEffectMultiplicative || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useSpriteEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		if (assertFailed)
		{
			log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			log("!!!!!            GLLibConfiguration Assertions Failed                     !!!!!");
			log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}

	}

	// Reads a little-endian int
	static int readInt(InputStream is) throws IOException
	{
		int value = 0;

		// Each byte is masked so its sign bit cannot spread into the higher bytes. For example,
		// the bytes 78 56 34 12 (hex) read as 0x12345678.
		value |= (0xFF & readByteCounted(is));
		value |= (0xFF & readByteCounted(is)) << 8;
		value |= (0xFF & readByteCounted(is)) << 16;
		value |= (0xFF & readByteCounted(is)) << 24;

		return value;
	}

	// Writes a little-endian int and returns the index after it
	static int writeInt(byte[] buffer, int index, int value)
	{

		// The buffer needs four free bytes from index onward. The return value is index + 4.
		buffer[index++] = (byte) (value & 0xFF);
		buffer[index++] = (byte) ((value >>> 8) & 0xFF);
		buffer[index++] = (byte) ((value >>> 16) & 0xFF);
		buffer[index++] = (byte) ((value >>> 24) & 0xFF);

		return index;
	}


	//Loads the text pack stored at a certain index
	static void loadResource(String name, int index)
	{

		//Unload pack if remapping required
		if (GameConfig.text_useMultiplePacks)
		{
			// With multiple packs only this slot is freed; otherwise every loaded pack is dropped.
			GLLib.freeTextIndex(index);
		}
		else
		{
			GLLib.resetTextPacks();
		}
		openPack(name);

		//Set as current pack
		GLLib.positionAtData(index);

		if (GameConfig.text_useMultiplePacks)
		{


			//prepare the pack map
			if (GLLib.textPackSlots == null)
			{
				// The tables are allocated on first use with text_maxPacks slots, so index must be
				// below text_maxPacks. A value of -1 marks a slot with no pack.
				GLLib.textPackSlots = new int[GameConfig.text_maxPacks];

				//all initially point to -1
				for (int i = 0; i < GameConfig.text_maxPacks; i++)
				{
					GLLib.textPackSlots[i] = -1;
				}

				GLLib.packTextData = new byte[GameConfig.text_maxPacks][];
				GLLib.packTextOffsets = new int[GameConfig.text_maxPacks][];
				GLLib.packStringCounts = new int[GameConfig.text_maxPacks];

				//make the string table
				if (GameConfig.text_useIndexedStrings)
				{
					GLLib.packStringCache = new String[GameConfig.text_maxPacks][];
				}

			}

			if (GameConfig.pack_loadFromBytes && GLLib.extendedMimeFlag)
			{
				byte[] packData = GLLib.readDataBytes(index);
				ByteArrayInputStream stream = new ByteArrayInputStream(packData);
				GLLib.textPackSlots[index] = loadTextFromStream(stream);
			}
			else
			{
				GLLib.textPackSlots[index] = loadTextFromStream(GLLib.packStream);
			}
			GLLib.releasePackData();
			if (GameConfig.text_useIndexedStrings)
			{
				GLLib.buildStringCache(GLLib.textPackSlots[index]);
			}

		}
		else //only need one, load normal way
		{
			if (GameConfig.pack_loadFromBytes && GLLib.extendedMimeFlag)
			{
				byte[] packData = GLLib.readDataBytes(index);
				loadTextFromStream(new ByteArrayInputStream(packData));
			}
			else
			{
				loadTextFromStream(GLLib.packStream);
			}
			GLLib.releasePackData();
			if (GameConfig.text_useIndexedStrings)
			{
				loadTextIndexes();
			}
			else if (GameConfig.text_useDefaultStrings)
			{
				initStringCache();
			}
		}
	}

	static final void setTarget(Graphics g)
	{
		// Passing null restores the target chosen for the current frame.
		if (g == null)
		{
			graphics = backGraphics2;
		}
		else
		{
			graphics = g;
		}
	}

	static final void clipRect(Graphics g, int x, int y, int width, int height)
	{
		int left;
		int top;
		int clipWidth;
		int clipHeight;

		if (GameConfig.screen_rotated)
		{
			// On a rotated screen, x and y are swapped and y is mirrored across the screen width.
			// For example, with width 320, y 10 and height 50, left becomes 260.
			left = getScreenWidth() - y - height;
			top = x;
			clipWidth = height;
			clipHeight = width;
		}
		else
		{
			left = x;
			top = y;
			clipWidth = width;
			clipHeight = height;
		}

		if (GameConfig.sprite_allowPixelArrayGraphics && TileMap.cacheBuffer != null)
		{
			//reverse the last clipRect's transform for x/y
			TileMap.clipWidth = TileMap.clipWidth + TileMap.clipX;
			TileMap.clipHeight = TileMap.clipHeight + TileMap.clipY;

			int right = clipWidth + left;
			int bottom = clipHeight + top;

			//Get the highest x/y of the two rects
			TileMap.clipX = TileMap.clipX > left ? TileMap.clipX : left;
			TileMap.clipY = TileMap.clipY > top ? TileMap.clipY : top;

			//Get the lowest right/bottom of the two rects
			TileMap.clipWidth = TileMap.clipWidth < right ? TileMap.clipWidth : right;
			TileMap.clipHeight = TileMap.clipHeight < bottom ? TileMap.clipHeight : bottom;

			//Reset the WxH back to proper rect form
			TileMap.clipWidth = TileMap.clipWidth - TileMap.clipX;
			TileMap.clipHeight = TileMap.clipHeight - TileMap.clipY;
		}
		else
		{
			g.intersectClip(left, top, clipWidth, clipHeight);
		}

	}

    /**
     * Reads two bytes little-endian, low byte first: bytes 0x34, 0x12 give 0x1234. The cast
     * sign-extends, so values of 0x8000 and above come back negative.
     */
    static short readShort(byte[] src, int offset) {
        return (short) ((src[offset++] & 0xFF) | ((src[offset] & 0xFF) << 8));
    }

    /**
     * Reads four bytes little-endian, so bytes 01 00 00 00 give 1. The increments only touch the
     * local copy of offset.
     */
    static int readInt(byte[] src, int offset) {
        return (src[offset++] & 0xFF) | ((src[offset++] & 0xFF) << 8) | ((src[offset++] & 0xFF) << 16) | ((src[offset] & 0xFF) << 24);
    }

    static byte readByte(byte[] src, int offset) {
        return src[offset];
    }

    // Reads one text pack (multi-pack mode) or the single text table from the stream.
    private static int loadTextFromStream(InputStream stream) {
        // Offsets are filled from index 1. Index 0 stays 0 from array creation, so string k spans
        // offsets[k] up to offsets[k + 1].
        int i = 1;
        int result;
        if (GameConfig.useMultipleTextPacks) {
            result = 0;
            try {
                if (packStringCounts == null) {
                    assertCondition(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
                }
                // The first byte of a pack names the slot it is stored in, and that slot number is
                // what this method returns.
                result = readByteCounted(stream);
                if (result >= GameConfig.maxTextPacks) {
                    assertCondition(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
                }
                packStringCounts[result] = readUnsignedShort(stream);
                // Oversized packs are cut down to the limit: with maxTextPackStringsBits = 10,
                // only 1024 strings are kept.
                if (packStringCounts[result] > 1 << GameConfig.maxTextPackStringsBits) {
                    assertCondition(false, "WARNING! You are loading a text pack with more than "
                            + (1 << GameConfig.maxTextPackStringsBits) + " strings! All extras will be ignored");
                    packStringCounts[result] = 1 << GameConfig.maxTextPackStringsBits;
                }
                // One more entry than strings, because the last offset marks the end of the last
                // string.
                packTextOffsets[result] = new int[packStringCounts[result] + 1];
                for (; i < packStringCounts[result] + 1; i++) {
                    packTextOffsets[result][i] = readUnsignedShort(stream);
                }
                // The final offset is the total byte length of the string data.
                packTextData[result] = new byte[packTextOffsets[result][packStringCounts[result]]];
                readFullyFromStream(stream, packTextData[result], 0, packTextData[result].length);
            } catch (Exception e) {
                log("exception during loading " + e);
            }
        } else {
            try {
                textStringCount = readUnsignedShort(stream);
                textOffsets = new int[textStringCount + 1];
                for (int j = 1; j < textStringCount + 1; j++) {
                    textOffsets[j] = readUnsignedShort(stream);
                }
                textData = new byte[textOffsets[textStringCount]];
                readFullyFromStream(stream, textData, 0, textData.length);
            } catch (Exception e) {
            }
            // Approximate memory used: data bytes plus four bytes per offset entry. "+" binds
            // tighter than "<<", so 100 strings and 2000 bytes give 2000 + (101 << 2) = 2404.
            result = textData.length + (textStringCount + 1 << 2);
        }
        return result;
    }

    /**
     * Decodes one-, two- and three-byte UTF-8 sequences. Any other byte pattern, or a sequence cut
     * short by len, makes the whole result "". The char array can be sized by len because each
     * char uses at least one byte.
     */
    static String decodeUtf8(byte[] b, int offset, int len) {
        char[] ch = new char[len];
        int charCount = 0;
        int i = offset;
        int max = offset + len;
        for (/**/; i < max; charCount++) {
            if ((b[i] & 0x80) == 0) {
                ch[charCount] = (char) b[i];
                i++;
            } else if (((b[i] & 0xE0) == 0xE0) && (i + 2 < max) && ((b[i + 1] & 0xC0) == 0x80) && ((b[i + 2] & 0xC0) == 0x80)) {
                ch[charCount] = (char) (((b[i] & 0x0F) << 12) | ((b[i + 1] & 0x3F) << 6) | (b[i + 2] & 0x3F));
                i += 3;
            } else if (((b[i] & 0xC0) == 0xC0) && (i + 1 < max) && ((b[i + 1] & 0xC0) == 0x80)) {
                // Example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                ch[charCount] = (char) (((b[i] & 0x1F) << 6) | (b[i + 1] & 0x3F));
                i += 2;
            } else {
                return "";
            }
        }

        return new String(ch, 0, charCount);
    }

    static void loadAdditionalTextPackIni(String packName, int index) {
        if (!GameConfig.useMultipleTextPacks) {
            assertCondition(false, "GLLibConfig.text_useMultipleTextPacks is set to FALSE, you cannot use Text_LoadAdditionalTextPack_INI()");
        } else if (textPackSlots != null && packTextData != null) {
            openPack(packName);
            positionAtData(index);
            // When the pack is held in memory, the entry is parsed from a copy of its bytes.
            // Otherwise it is read straight from packStream, which seekPackEntry has positioned.
            if (GameConfig.usePackMemoryBuffer && extendedMimeFlag) {
                byte[] data = readDataBytes(index);
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                textPackSlots[index] = loadTextFromStream(stream);
            } else {
                textPackSlots[index] = loadTextFromStream(packStream);
            }
            closePack();
            if (GameConfig.useStringCache) {
                // The cache is built from the arrays already filled, so it does not matter that
                // the pack is closed first.
                buildStringCache(textPackSlots[index]);
            }
        } else {
            assertCondition(false, "WARNING!!! You must load the first TEXT PACK with Text_LoadTextFromPack! ");
        }
    }

    static void loadTextFromPackCore(String packName, int index) {
        if (GameConfig.useMultipleTextPacks) {
            // The slot is unloaded before loading, so a reload replaces it rather than adding to
            // it.
            freeTextIndex(index);
        } else {
            resetTextPacks();
        }
        // The tables are created on the first load only. Every entry starts at -1 until a pack has
        // been loaded for it.
        if (GameConfig.useMultipleTextPacks && textPackSlots == null) {
            textPackSlots = new int[GameConfig.maxTextPacks];
            for (int i = 0; i < GameConfig.maxTextPacks; i++) {
                textPackSlots[i] = -1;
            }
            packTextData = new byte[GameConfig.maxTextPacks][];
            packTextOffsets = new int[GameConfig.maxTextPacks][];
            packStringCounts = new int[GameConfig.maxTextPacks];
            if (GameConfig.useStringCache) {
                packStringCache = new String[GameConfig.maxTextPacks][];
            }
        }
        openPack(packName);
        int result = loadTextFromStream(new ByteArrayInputStream(readDataBytes(index)));
        if (GameConfig.useMultipleTextPacks) {
            textPackSlots[index] = result;
            if (GameConfig.useStringCache) {
                buildStringCache(textPackSlots[index]);
            }
        } else if (GameConfig.useStringCache) {
            loadTextIndexes();
        } else if (GameConfig.prepareTextOnLoad) {
            initStringCache();
        }
        closePack();
    }

    static void loadAdditionalTextPackCore(String packName, int index) {
        if (!GameConfig.useMultipleTextPacks) {
            assertCondition(false, "GLLibConfig.text_useMultipleTextPacks is set to FALSE, you cannot use Text_LoadAdditionalTextPack_CORE()");
        } else if (textPackSlots != null && packTextData != null) {
            openPack(packName);
            int result = loadTextFromStream(new ByteArrayInputStream(readDataBytes(index)));
            textPackSlots[index] = result;
            closePack();
            if (GameConfig.useStringCache) {
                buildStringCache(textPackSlots[index]);
            }
        } else {
            assertCondition(false, "WARNING!!! You must load the first TEXT PACK with Text_LoadTextFromPack! ");
        }
    }

    static void loadTextFromPack(String packName, int index) {
        if (GameConfig.useCoreTextLoader) {
            loadTextFromPackCore(packName, index);
        } else {
            loadResource(packName, index);
        }
    }

    static void loadAdditionalTextPack(String packName, int index) {
        if (GameConfig.useCoreTextLoader) {
            loadAdditionalTextPackCore(packName, index);
        } else {
            loadAdditionalTextPackIni(packName, index);
        }
    }

    /**
     * Priming reads input bytes 13 to 17, so the buffer must hold at least 18 bytes. The range
     * starts at 2^32 - 1.
     */
    private static void initRangeDecoder(byte[] a, int count) {
        int i = 0;
        inputBuffer = a;
        bufferLength = count;
        inPos = 13;
        rangeCounter = 0;
        codeValue = 0L;
        rangeValue = 4294967295L;
        // The caller's array is changed here: its last used byte becomes 0xFF.
        a[bufferLength - 1] = -1;
        for (; i < 5; i++)
            codeValue = codeValue << 8 | inputBuffer[inPos++] & 0xFF;
    }

    /**
     * With rotation, a logical rectangle maps to the physical screen as x' = screenWidth - y - h,
     * y' = x, with w and h swapped. On a screen 240 wide, (10, 20, 30, 40) becomes (180, 10, 40,
     * 30). Rotation is applied before mirroring.
     */
    static final void setClip(Graphics g, int x, int y, int w, int h) {
        int tmp;

        if (GameConfig.rotateScreen) {
            tmp = x;
            x = GLLib.getScreenWidth() - y - h;
            y = tmp;

            tmp = w;
            w = h;
            h = tmp;
        }
        if (GameConfig.transformCoordinates && TileMap.mirrored) {
            x = TileMap.transformX(x);
            y = TileMap.transformY(y);
            w = TileMap.transformX(w);
            h = TileMap.transformY(h);
        }
        // While drawing into the pixel buffer, the clip is only recorded for TileMap's routines
        // and the Graphics clip is left as it was.
        if (GameConfig.renderToPixelBuffer && TileMap.pixelBuffer != null) {
            TileMap.clipX = x;
            TileMap.clipY = y;
            TileMap.clipWidth = w;
            TileMap.clipHeight = h;
        } else {
            g.setClip(x, y, w, h);
            if (GameConfig.useClipRect)
                g.intersectClip(x, y, w, h);
        }
    }

    /**
     * The getClip* methods undo setClip's rotation, so they return logical coordinates that can be
     * passed back to setClip.
     */
    static final int getClipX(Graphics g) {
        if (GameConfig.renderToPixelBuffer && TileMap.pixelBuffer != null) {
            if (GameConfig.rotateScreen)
                return TileMap.clipY;
            else
                return TileMap.clipX;
        } else {
            if (GameConfig.rotateScreen) {
                return g.getClipY();
            } else
                return g.getClipX();
        }
    }

    static final int getClipY(Graphics g) {
        if (GameConfig.renderToPixelBuffer && TileMap.pixelBuffer != null) {
            // Undoes x' = screenWidth - y - h: with a stored x of 180 and width of 40 on a 240
            // screen, this gives 240 - 180 - 40 = 20.
            if (GameConfig.rotateScreen)
                return getScreenWidth() - TileMap.clipX - TileMap.clipWidth;
            else
                return TileMap.clipY;
        } else {
            if (GameConfig.rotateScreen) {
                return getScreenWidth() - g.getClipX() - g.getClipWidth();
            } else
                return g.getClipY();
        }
    }

    static final int getClipWidth(Graphics g) {
        if (GameConfig.renderToPixelBuffer && TileMap.pixelBuffer != null) {
            if (GameConfig.rotateScreen)
                return TileMap.clipHeight;
            else
                return TileMap.clipWidth;
        } else {
            if (GameConfig.rotateScreen) {
                return g.getClipHeight();
            } else
                return g.getClipWidth();
        }
    }

    static final int getClipHeight(Graphics g) {
        if (GameConfig.renderToPixelBuffer && TileMap.pixelBuffer != null) {
            if (GameConfig.rotateScreen)
                return TileMap.clipWidth;
            else
                return TileMap.clipHeight;
        } else {
            if (GameConfig.rotateScreen) {
                return g.getClipWidth();
            } else
                return g.getClipHeight();
        }
    }

    static final boolean isDrawable(Graphics g) {
        // Drawing can go ahead with a null Graphics when the pixel buffer is the target.
        return (GameConfig.renderToPixelBuffer && TileMap.pixelBuffer != null) || g != null;
    }

    static final void setClipRect(int x, int y, int w, int h) {
        setClip(graphics, x, y, w, h);
    }

    /**
     * This fills the rectangle. g is read for its colour even on the pixel-buffer path, so it must
     * not be null. The alpha is forced to opaque.
     */
    static final void drawRect(Graphics g, int x, int y, int w, int h) {
        int tmp;

        if (GameConfig.rotateScreen) {
            tmp = x;
            x = GLLib.getScreenWidth() - y - h;
            y = tmp;

            tmp = w;
            w = h;
            h = tmp;
        }
        if (GameConfig.transformCoordinates && TileMap.mirrored) {
            x = TileMap.transformX(x);
            y = TileMap.transformY(y);
            w = TileMap.transformX(w);
            h = TileMap.transformY(h);
        }
        if (GameConfig.renderToPixelBuffer && TileMap.pixelBuffer != null)
            TileMap.fillRectARGB(TileMap.pixelBuffer, TileMap.pixelBufferOffset, TileMap.pixelBufferWidth, TileMap.pixelBufferHeight, x, y, w, h,
                    g.getColor() | 0xFF000000);
        else if (GameConfig.fillRectViaImage) {
            // A new w×h image is created on every call. Image.createImage throws
            // IllegalArgumentException if w or h is not positive.
            GameImage ioImg = GameImage.createEmptyBitmap(w, h);
            Graphics ioG = ioImg.getGraphics();
            ioG.setColor(g.getColor());
            ioG.fillRect(0, 0, w, h);
            g.drawImage(ioImg, x, y, 0);
        } else
            g.fillRect(x, y, w, h);
    }

    /**
     * ex and ey are passed on as width and height to an outlined rectangle.
     */
    static final void drawLineRaw(Graphics g, int sx, int sy, int ex, int ey) {
        int tmp;

        if (GameConfig.rotateScreen) {
            tmp = sx;
            sx = screenHeight2 - sy - ey;
            sy = tmp;

            tmp = ex;
            ex = ey;
            ey = tmp;
        }
        if (GameConfig.transformCoordinates && TileMap.mirrored) {
            sx = TileMap.transformX(sx);
            sy = TileMap.transformY(sy);
            ex = TileMap.transformX(ex);
            ey = TileMap.transformY(ey);
        }
        if (GameConfig.renderToPixelBuffer && TileMap.pixelBuffer != null)
            TileMap.drawRect(TileMap.pixelBuffer, TileMap.pixelBufferOffset, TileMap.pixelBufferWidth, TileMap.pixelBufferHeight, sx, sy, ex, ey,
                    g.getColor() | 0xFF000000);
        else
            g.drawRect(sx, sy, ex, ey);
    }

    /**
     * This draws a line between two points. With rotation, each point maps as x' = screenWidth - y
     * - 1, y' = x, so on a 240 screen (10, 20) becomes (219, 10).
     */
    static final void fillRectangle(Graphics g, int sx, int sy, int ex, int ey) {
        int tmp;

        if (GameConfig.rotateScreen) {
            tmp = sx;
            sx = GLLib.getScreenWidth() - sy - 1;
            sy = tmp;

            tmp = ex;
            ex = GLLib.getScreenWidth() - ey - 1;
            ey = tmp;
        }
        // The pixel-buffer path skips both mirroring and endpoint ordering.
        if (GameConfig.renderToPixelBuffer && TileMap.pixelBuffer != null)
            TileMap.drawLine(TileMap.pixelBuffer, TileMap.pixelBufferOffset, TileMap.pixelBufferWidth, TileMap.pixelBufferHeight, sx, sy, ex, ey,
                    g.getColor() | 0xFF000000);
        else {
            if (GameConfig.transformCoordinates && TileMap.mirrored) {
                sx = TileMap.transformX(sx);
                sy = TileMap.transformY(sy);
                ex = TileMap.transformX(ex);
                ey = TileMap.transformY(ey);
            }
            if (GameConfig.orderLineEndpoints) {
                // Both coordinates of each endpoint are swapped together, so the line is always
                // drawn from top to bottom.
                if (sy > ey) {
                    tmp = ey;
                    ey = sy;
                    sy = tmp;
                    tmp = ex;
                    ex = sx;
                    sx = tmp;
                }
            }
            g.drawLine(sx, sy, ex, ey);
        }
    }

    static final void setColorRGB(int r, int g, int b) {
        // Each component must be 0 to 255, or it spills into the next channel. Graphics.setColor
        // ignores the top byte.
        graphics.setColor(0xFF000000 | r << 16 | g << 8 | b);
    }

    static final void fillScreenRect(int ax, int ay, int aw, int ah) {
        // The arguments are passed on as line endpoints.
        fillRectangle(graphics, ax, ay, aw, ah);
    }

    static final void drawScreenRect(int ax, int ay, int aw, int ah) {
        drawRect(graphics, ax, ay, aw, ah);
    }

    static final void drawScreenLine(int ax, int ay, int aw, int ah) {
        drawLineRaw(graphics, ax, ay, aw, ah);
    }

    // Draws an antialiased line as two-pixel spans whose alpha is shaded from
    // bottomIntensity to topIntensity along the line (16.16 fixed point).
    static void drawGouraudLine(Graphics g, int x0, int y0, int x1,
                                int y1, int rgb, int topIntensity, int bottomIntensity) {
        // Works in 16.16 fixed point and steps along the major axis. Each step writes two adjacent
        // pixels, and the fractional part of the minor coordinate splits the alpha between them.
        // The far endpoint is not drawn.
        int nDeltaX = x1 - x0;
        int nDeltaY = y1 - y0;

        if ((nDeltaX < 0 ? -nDeltaX : nDeltaX) > (nDeltaY < 0 ? -nDeltaY : nDeltaY)) {
            int nAX;
            int tmp;

            // The walk always runs from the smaller x, so the y values and intensities are swapped
            // along with the endpoints.
            if (x1 < x0) {
                nAX = x1;
            } else {
                nAX = x0;
                x0 = x1;
                tmp = y1;
                y1 = y0;
                y0 = tmp;
                tmp = topIntensity;
                topIntensity = bottomIntensity;
                bottomIntensity = tmp;
            }

            int nXC = x0 - nAX;
            int nYC = y0 - y1;
            int nUm = 0;

            if (nXC != 0) nUm = (nYC << 16) / nXC;

            // The start is one slope step ahead of y1.
            int nXE = (y1 << 16) + ((nAX - nAX) * nUm) + nUm;
            int nUE = (y0 << 16) + ((x0 - x0) * nUm);

            int nFLQ2 = 0;

            if (nXC != 0)
                nFLQ2 = ((topIntensity - bottomIntensity) << 16) / nXC;

            // The buffer must hold at least two ints.
            int[] drawBuf = TileMap.getPixelBuffer((int[]) null);
            int bIn = bottomIntensity << 16;

            while (nAX < x0) {
                int nX = nXE & 0xffff;
                // Alpha is the top byte of (fraction >> 8) * (intensity << 16). With fraction 0
                // and intensity 255, 255 * 255 = 0xFE01, giving alpha 0xFE. rgb must have no alpha
                // bits of its own, because it is OR-ed in.
                drawBuf[0] = (((0xffff - nX) >> 8) * bIn & 0xff000000) | rgb;
                drawBuf[1] = ((nX >> 8) * bIn & 0xff000000) | rgb;
                drawRgbSimple(g, drawBuf, 0, 1, nAX, nXE >> 16, 1, 2, true);
                nAX++;
                nXE += nUm;
                bIn += nFLQ2;
            }
        } else {
            int nAY;
            int tmp;

            if (y1 < y0) {
                nAY = y1;
            } else {
                nAY = y0;
                y0 = y1;
                tmp = topIntensity;
                topIntensity = bottomIntensity;
                bottomIntensity = tmp;
                tmp = x1;
                x1 = x0;
                x0 = tmp;
            }

            int nXS = x0 - x1;
            int nYS = y0 - nAY;
            int nXA = 0;

            if (nYS != 0) nXA = (nXS << 16) / nYS;

            int nUA = (x1 << 16) + ((nAY - nAY) * nXA) + nXA;
            int nUE = (x0 << 16) + ((y0 - y0) * nXA);

            int nB = 0;

            if (nYS != 0)
                nB = ((topIntensity - bottomIntensity) << 16) / nYS;

            int bIn = bottomIntensity << 16;

            // This branch writes into TileMap.tempIntBuffer, which must also hold at least two
            // ints.
            int[] drawBuf = TileMap.tempIntBuffer;
            while (nAY < y0) {
                int nX = nUA & 0xffff;
                drawBuf[0] = (((0xffff - nX) >> 8) * bIn & 0xff000000) | rgb;
                drawBuf[1] = ((nX >> 8) * bIn & 0xff000000) | rgb;
                drawRgbSimple(g, drawBuf, 0, 2, nUA >> 16, nAY, 2, 1, true);
                nAY++;
                nUA += nXA;
                bIn += nB;
            }
        }
    }

    // Fills the part of the rectangle inside the current clip with the fill pixels,
    // either in one RGB blit or tiled by GameConfig.fillTileSize.
    public static void fillRectBlended(Graphics g, int x, int y, int w, int h) {
        if (GameConfig.transformCoordinates && TileMap.mirrored) {
            x = TileMap.transformX(x);
            y = TileMap.transformY(y);
            w = TileMap.transformX(w);
            h = TileMap.transformY(h);
        }
        // The rectangle is intersected with the current clip. With a clip of (0, 0, 240, 320), the
        // rectangle (-10, 300, 50, 40) becomes (0, 300, 40, 20). Nothing is drawn if the result is
        // empty.
        int oldClipX = getClipX(g);
        int oldClipY = getClipY(g);
        int oldClipWidth = getClipWidth(g);
        int oldClipHeight = getClipHeight(g);
        int left;
        if (x > oldClipX) {
            left = x;
        } else {
            left = oldClipX;
        }
        int top;
        if (y > oldClipY) {
            top = y;
        } else {
            top = oldClipY;
        }
        int width = (x + w < oldClipX + oldClipWidth ? x + w : oldClipX + oldClipWidth) - left;
        int height = (y + h < oldClipY + oldClipHeight ? y + h : oldClipY + oldClipHeight) - top;
        if (width > 0 && height > 0) {
            // Narrowing the clip trims the last row and column of tiles, which may run past the
            // area.
            setClip(g, left, top, width, height);
            int drawX;
            int drawY;
            int drawW;
            int drawH;
            if (GameConfig.rotateScreen) {
                // The same rotation mapping as setClip, because drawing calls take physical
                // coordinates.
                drawX = getScreenWidth() - top - height;
                drawY = left;
                drawW = height;
                drawH = width;
            } else {
                drawX = left;
                drawY = top;
                drawW = width;
                drawH = height;
            }
            // A small area is copied in one blit, which needs tileBuffer to hold at least drawW *
            // drawH ints. Larger areas are tiled in fillTileSize steps.
            if (!GameConfig.fillWithImage && drawW * drawH < GameConfig.fillTileSize * GameConfig.fillTileSize) {
                if (GameConfig.rotateScreen) {
                    drawRgbInternal(g, tileBuffer, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, false);
                } else {
                    drawRgbSimple(g, tileBuffer, 0, drawW, drawX, drawY, drawW, drawH, true);
                }
            } else {
                int endX = drawW + drawX;
                int endY = drawH + drawY;
                for (; drawX < endX; drawX += GameConfig.fillTileSize) {
                    for (int tileY = drawY; tileY < endY; tileY += GameConfig.fillTileSize) {
                        if (GameConfig.fillWithImage) {
                            if (GameConfig.rotateScreen) {
                                drawImageAligned(g, tileImage, drawX, tileY, 20, false);
                            } else {
                                drawImage(g, tileImage, drawX, tileY, 20);
                            }
                        } else if (GameConfig.rotateScreen) {
                            drawRgbInternal(g, tileBuffer, 0, GameConfig.fillTileSize, drawX, tileY, GameConfig.fillTileSize, GameConfig.fillTileSize, true, true, 0, -1, false);
                        } else {
                            drawRgbSimple(g, tileBuffer, 0, GameConfig.fillTileSize, drawX, tileY, GameConfig.fillTileSize, GameConfig.fillTileSize, true);
                        }
                    }
                }
            }
            // Restores the caller's clip. The getters return logical coordinates, so this
            // round-trips correctly under rotation.
            setClip(g, oldClipX, oldClipY, oldClipWidth, oldClipHeight);
        }
    }

    static final void setFullScreenEffectWindow(int x, int y, int width, int height) {
        if (!GameConfig.fullScreenEffectPrimary && !GameConfig.fullScreenEffectSecondary) {
            log("PFX_SetFullScreenEffectWindow: No full-screen pixel effects are enabled!");
        } else {
            fxX = x;
            fxY = y;
            fxWidth = width;
            fxHeight = height;
            // The window is stored in physical coordinates, rotated the same way as setClip.
            if (GameConfig.rotateScreen) {
                int oldX = fxX;
                fxX = getScreenWidth() - fxY - fxHeight;
                fxY = oldX;
                int oldWidth = fxWidth;
                fxWidth = fxHeight;
                fxHeight = oldWidth;
            }
        }
    }

    // Returns the index in [low, high] of the last entry not greater than value.
    private static int binarySearch(int low, int high, int value) {
        int mid = low + high >> 1;
        while (low + 1 < high) {
            int center = low + high >> 1;
            if (value > tanValue(center)) {
                low = center;
                continue;
            }
            high = center;
        }
        return value < tanValue(high) ? low : high;
    }

    static final void setEffectParam(int effect, int param, int value) {
        if (effect < 0 || effect >= 13) {
            assertCondition(false, "PFX_SetParam: Invalid effect ID: " + effect);
        }
        if (effectParams == null) {
            assertCondition(false, "PFX_SetParam: Parameters are null, did you call PFX_Init?");
        }
        if (effectParams[effect] == null) {
            assertCondition(false, "PFX_SetParam: Parameters for this effect are null, did you call PFX_Init? Did you enable this effect in GLLibConfig?");
        }
        // param is not checked here and must fall within that effect's array.
        effectParams[effect][param] = value;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // With a fixed or rotated screen, the configured logical size is kept whatever the device
        // reports.
        if (!GameConfig.fixedScreenSize && !GameConfig.rotateScreen) {
            screenWidth2 = width;
            screenHeight2 = height;
        }
    }

    public InputStream openResourceStream(String name) {
        return getResourceStream("".getClass(), name);
    }

    @Override
    protected void onKeyPressed(int keyCode) {
        if (GameConfig.singleKeyMode) {
            // Only one key is tracked at a time: pressing a new key first releases the one held.
            // -9999 means no key is held.
            if (currentKey != keyCode && currentKey != -9999) {
                onKeyReleased(currentKey);
            }
            currentKey = keyCode;
        }
        if (GameConfig.useKeyStateCounters) {
            lastKeyPressed = keyCode;
            byte index = keyToIndex(keyCode);
            // A press while the key is already held (count above 0) is ignored. A released
            // (negative) count is reset to 0 first, so a fresh press always gives 1.
            if (pendingKeyStates != null && pendingKeyStates[index] <= 0) {
                if (pendingKeyStates[index] < 0) {
                    pendingKeyStates[index] = 0;
                }
                if (pendingKeyStates[index] < 126) {
                    pendingKeyStates[index]++;
                }
            }
        } else {
            lastKeyPressed = keyCode;
            // In bitmask mode, keyToIndex must return less than 32.
            int bit = 1 << keyToIndex(keyCode);
            pressedKeys |= bit;
            activeKeys = bit | activeKeys;
        }
    }

    @Override
    protected void onKeyReleased(int keyCode) {
        if (GameConfig.singleKeyMode && keyCode == currentKey) {
            currentKey = -9999;
        }
        if (GameConfig.useKeyStateCounters) {
            byte index = keyToIndex(keyCode);
            if (pendingKeyStates != null && pendingKeyStates[index] > 0) {
                // A held count turns negative on release, keeping its size: 3 becomes -3.
                pendingKeyStates[index] *= -1;
            }
        } else {
            int bit = 1 << keyToIndex(keyCode);
            releasedKeys |= bit;
            activeKeys = ~bit & activeKeys;
        }
    }

    protected void init() {
        log("GLLib.init");
        // A negative errorState means init has not run yet. Setting it to 0 below makes later
        // calls do nothing.
        if (errorState < 0) {
            screenWidth2 = GameConfig.defaultScreenWidth;
            screenHeight2 = GameConfig.defaultScreenHeight;
            if (GameConfig.extendedKeyTable) {
                keyCount = 62;
            }
            if (GameConfig.useKeyStateCounters) {
                keyStates = new byte[keyCount];
                pendingKeyStates = new byte[keyCount];
            }
            if (GameConfig.useBackBuffer || GameConfig.fixedScreenSize) {
                if (GameConfig.squareBackBuffer) {
                    int width;
                    // The square buffer takes the larger side, so 240×320 gives 320×320, which
                    // fits either orientation.
                    if (getWidth() > getHeight()) {
                        width = getWidth();
                    } else {
                        width = getHeight();
                    }
                    backBuffer2 = GameImage.createEmptyBitmap(width, width);
                } else if (GameConfig.fixedScreenSize) {
                    backBuffer2 = GameImage.createEmptyBitmap(screenWidth2, screenHeight2);
                } else {
                    backBuffer2 = GameImage.createEmptyBitmap(getWidth(), getHeight());
                }
                backGraphics = backBuffer2.getGraphics();
            }
            setRandomSeed(System.currentTimeMillis());
            errorState = 0;
            if (GameConfig.exitOnAssertFailure && assertFailed) {
                log("!!!!!        GLLibConfig Assert Failed: Exiting!");
                exitGame();
            }
            // The game loop is driven either by callSerially on the Display or by its own thread,
            // never both.
            if (GameConfig.useCallSerially) {
                if (display != null) {
                    display.callSerially(this);
                } else {
                    log("Init: useCallSerially is TRUE but the Display is NULL during Init()! Please start the callback manually!");
                }
            } else {
                new Thread(this).start();
            }
        }
    }

    @Override
    public void onGameDraw(Graphics g) {
        renderFrame(g);
    }

    abstract void update();

    abstract void releaseResources();

    abstract void afterResume();

    public void onIdle() {
    }

    protected void deInit() {
        log("GLLib.deInit");
        if (GameConfig.useKeyStateCounters) {
            keyStates = null;
            pendingKeyStates = null;
        }
        if (GameConfig.useBackBuffer || GameConfig.fixedScreenSize) {
            backBuffer2 = null;
            backGraphics = null;
        }
        mimeCache = (byte[][]) null;
        releaseResources();
    }

    protected void bm() {
        log("GLLib.Pause Call");
        // The guard keeps repeated pause calls from calling PauseManager.onPause more than once.
        if (!paused) {
            paused = true;
            log("GLLib.Pausing");
            PauseManager.onPause();
        }
    }

    protected void bn() {
        log("GLLib.Resume Call");
        if (paused) {
            log("GLLib.Resuming");
            // Every frame timestamp is reset to now, so the first frame after resume does not
            // count the pause as elapsed time.
            long now = System.currentTimeMillis();
            currentTime = now;
            lastFrameTime2 = now;
            lastFrameTime = now;
            paused = false;
            showOnDisplay();
            active = true;
            if (GameConfig.refreshOnResume && !isPainting) {
                requestRepaint();
            }
            afterResume();
        }
        // Wakes a loop thread waiting on this monitor. A callSerially loop has no such thread.
        if (GameConfig.notifyOnResume && !GameConfig.useCallSerially && errorState >= 0) {
            synchronized (instance2) {
                try {
                    notifyAll();
                } catch (IllegalMonitorStateException e) {
                    log("!!FATAL ERROR!! in cGame.Resume()." + e);
                }
            }
        }
    }

    @Override
    public void onGamePaused() {
        bm();
    }

    @Override
    public void onGameResumed() {
        bn();
    }

    /**
     * MIDP Canvas's full-screen switch. The game's window on Android is always the whole screen,
     * so there is nothing to switch.
     */
    public void setFullScreenMode(boolean mode) {
    }

    protected void showOnDisplay() {
        if (!GameConfig.keepWindowedMode) {
            setFullScreenMode(true);
        }
        // setCurrent is only called when this canvas is not already shown.
        if (display != null && display.getCurrent() != this) {
            display.setCurrent(this);
        }
    }

  // Builds one line per configuration setting; the lines are not kept.
  void dumpConfig()
  {
    // Labels that begin with extra spaces are indented under the entry built just before them.
    if (GameConfig.screenWidth != 0);
    new StringBuffer().append("screenWidth                                            = ").append(GameConfig.screenWidth).toString();
    if (GameConfig.screenHeight != 0);
    new StringBuffer().append("screenHeight                                           = ").append(GameConfig.screenHeight).toString();
    if (!GameConfig.fullScreen);
    new StringBuffer().append("useSystemGc                                            = ").append(GameConfig.fullScreen).toString();
    if (GameConfig.soundVolume != 0);
    new StringBuffer().append("lowMemoryLimit                                         = ").append(GameConfig.soundVolume).toString();
    if (GameConfig.musicVolume != 0);
    new StringBuffer().append("highMemoryLimit                                        = ").append(GameConfig.musicVolume).toString();
    if (!GameConfig.vibrationEnabled);
    new StringBuffer().append("useFrameDT                                             = ").append(GameConfig.vibrationEnabled).toString();
    if (!GameConfig.touchEnabled);
    new StringBuffer().append("platformRequestOnExit                                  = ").append(GameConfig.touchEnabled).toString();
    if (GameConfig.debugMode);
    new StringBuffer().append("disableNotifyDestroyed                                 = ").append(GameConfig.debugMode).toString();
    if (GameConfig.skipIntro);
    new StringBuffer().append("exitOnFailedAssert                                     = ").append(GameConfig.skipIntro).toString();
    if (!GameConfig.autoAim);
    new StringBuffer().append("useRepaintAtResume                                     = ").append(GameConfig.autoAim).toString();
    if (GameConfig.cheatEnabledSession);
    new StringBuffer().append("useSafeFillRect                                        = ").append(GameConfig.cheatEnabledSession).toString();
    if (GameConfig.showFps);
    new StringBuffer().append("useDrawLineClippingBug                                 = ").append(GameConfig.showFps).toString();
    if (!GameConfig.netLogging);
    new StringBuffer().append("useSafeDrawRegion                                      = ").append(GameConfig.netLogging).toString();
    if (GameConfig.cheatMode);
    new StringBuffer().append("useSoftwareDoubleBuffer                                = ").append(GameConfig.cheatMode).toString();
    if (GameConfig.demoMode);
    new StringBuffer().append("useSoftwareDoubleBufferScaling                         = ").append(GameConfig.demoMode).toString();
    if (GameConfig.trialMode);
    new StringBuffer().append("useSoftwareDoubleBufferLarge                           = ").append(GameConfig.trialMode).toString();
    if (GameConfig.frameRateLimit != 25);
    new StringBuffer().append("FPSLimiter                                             = ").append(GameConfig.frameRateLimit).toString();
    if (!GameConfig.useSleepInsteadOfYield);
    new StringBuffer().append("useSleepInsteadOfYield                                 = ").append(GameConfig.useSleepInsteadOfYield).toString();
    if (GameConfig.sleepDurationWhenSuspended != 1);
    new StringBuffer().append("    sleepDurationWhenSuspended                         = ").append(GameConfig.sleepDurationWhenSuspended).toString();
    if (GameConfig.allowCustomSleepTime);
    new StringBuffer().append("allowCustomSleepTime                                   = ").append(GameConfig.allowCustomSleepTime).toString();
    if (GameConfig.useCallSerially);
    new StringBuffer().append("useCallSerially                                        = ").append(GameConfig.useCallSerially).toString();
    if (GameConfig.threadWaitOnInterrupt);
    new StringBuffer().append("    threadWaitOnInterrupt                              = ").append(GameConfig.threadWaitOnInterrupt).toString();
    if (!GameConfig.useServiceRepaints);
    new StringBuffer().append("useServiceRepaints                                     = ").append(GameConfig.useServiceRepaints).toString();
    if (GameConfig.useFakeInterruptHandling);
    new StringBuffer().append("useFakeInterruptHandling                               = ").append(GameConfig.useFakeInterruptHandling).toString();
    if (GameConfig.connectTimeoutMs != 3000);
    new StringBuffer().append("    FakeInterruptThreshold                             = ").append(GameConfig.connectTimeoutMs).toString();
    if (GameConfig.useDrawPartialRGB);
    new StringBuffer().append("useDrawPartialRGB                                      = ").append(GameConfig.useDrawPartialRGB).toString();
    if (GameConfig.useDrawRGBTranslationFix);
    new StringBuffer().append("useDrawRGBTranslationFix                               = ").append(GameConfig.useDrawRGBTranslationFix).toString();
    if (GameConfig.MIDP2forceNonFullScreen);
    new StringBuffer().append("MIDP2forceNonFullScreen                                = ").append(GameConfig.MIDP2forceNonFullScreen).toString();
    if (GameConfig.useNokiaS60SetClipBugfix);
    new StringBuffer().append("useNokiaS60SetClipBugfix                               = ").append(GameConfig.useNokiaS60SetClipBugfix).toString();
    if (GameConfig.useDrawRGBOffsetFix);
    new StringBuffer().append("useDrawRGBOffsetFix                                    = ").append(GameConfig.useDrawRGBOffsetFix).toString();
    if (GameConfig.alphaRectBufferSize != 16);
    new StringBuffer().append("alphaRectBufferSize                                    = ").append(GameConfig.alphaRectBufferSize).toString();
    if (GameConfig.alphaRectUseImage);
    new StringBuffer().append("alphaRectUseImage                                      = ").append(GameConfig.alphaRectUseImage).toString();
    if (GameConfig.useFillTriangleSoft);
    new StringBuffer().append("useFillTriangleSoft                                    = ").append(GameConfig.useFillTriangleSoft).toString();
    if (GameConfig.useGetDisplayColorMagentaFix != -1);
    new StringBuffer().append("useGetDisplayColorMagentaFix                           = ").append(GameConfig.useGetDisplayColorMagentaFix).toString();
    if (GameConfig.divideLargeImageDrawing);
    new StringBuffer().append("divideLargeImageDrawing                                = ").append(GameConfig.divideLargeImageDrawing).toString();
    if (GameConfig.divideLargeImageDrawing_maxWidth != 1000);
    new StringBuffer().append("divideLargeImageDrawing_maxWidth                       = ").append(GameConfig.divideLargeImageDrawing_maxWidth).toString();
    if (GameConfig.divideLargeImageDrawing_maxHeight != 1000);
    new StringBuffer().append("divideLargeImageDrawing_maxHeight                      = ").append(GameConfig.divideLargeImageDrawing_maxHeight).toString();
    if (!GameConfig.softkeyOKOnLeft);
    new StringBuffer().append("softkeyOKOnLeft                                        = ").append(GameConfig.softkeyOKOnLeft).toString();
    if (GameConfig.keycodeLeftSoftkey != -6);
    new StringBuffer().append("keycodeLeftSoftkey                                     = ").append(GameConfig.keycodeLeftSoftkey).toString();
    if (GameConfig.keycodeRightSoftkey != -7);
    new StringBuffer().append("keycodeRightSoftkey                                    = ").append(GameConfig.keycodeRightSoftkey).toString();
    if (GameConfig.keycodeFire != -5);
    new StringBuffer().append("keycodeFire                                            = ").append(GameConfig.keycodeFire).toString();
    if (GameConfig.keycodeUp != -1);
    new StringBuffer().append("keycodeUp                                              = ").append(GameConfig.keycodeUp).toString();
    if (GameConfig.keycodeDown != -2);
    new StringBuffer().append("keycodeDown                                            = ").append(GameConfig.keycodeDown).toString();
    if (GameConfig.keycodeLeft != -3);
    new StringBuffer().append("keycodeLeft                                            = ").append(GameConfig.keycodeLeft).toString();
    if (GameConfig.keycodeRight != -4);
    new StringBuffer().append("keycodeRight                                           = ").append(GameConfig.keycodeRight).toString();
    if (!GameConfig.useKeyStateing);
    new StringBuffer().append("useKeyAccumulation                                     = ").append(GameConfig.useKeyStateing).toString();
    if (GameConfig.useQwertyKeyboard);
    new StringBuffer().append("    useQwertyKeyboard                                  = ").append(GameConfig.useQwertyKeyboard).toString();
    if (GameConfig.useAbsoluteValueOfKeyCode);
    new StringBuffer().append("useAbsoluteValueOfKeyCode                              = ").append(GameConfig.useAbsoluteValueOfKeyCode).toString();
    if (GameConfig.blackberryTrackballSensitivity != 0);
    new StringBuffer().append("blackberryTrackballSensitivity                         = ").append(GameConfig.blackberryTrackballSensitivity).toString();
    if (GameConfig.useBBFirmware420);
    new StringBuffer().append("useBBFirmware420                                       = ").append(GameConfig.useBBFirmware420).toString();
    if (GameConfig.useBugFixMultipleKeyPressed);
    new StringBuffer().append("useBugFixMultipleKeyPressed                            = ").append(GameConfig.useBugFixMultipleKeyPressed).toString();
    if (GameConfig.useNativeKeyBehavior);
    new StringBuffer().append("useNativeKeyBehavior                                   = ").append(GameConfig.useNativeKeyBehavior).toString();
    if (GameConfig.useVolumeKeys);
    new StringBuffer().append("useVolumeKeys                                          = ").append(GameConfig.useVolumeKeys).toString();
    if (GameConfig.keycodeVolumeUp != 0);
    new StringBuffer().append("    keycodeVolumeUp                                    = ").append(GameConfig.keycodeVolumeUp).toString();
    if (GameConfig.keycodeVolumeDown != 0);
    new StringBuffer().append("    keycodeVolumeDown                                  = ").append(GameConfig.keycodeVolumeDown).toString();
    if (GameConfig.simulateNavigation);
    new StringBuffer().append("simulateNavigation                                     = ").append(GameConfig.simulateNavigation).toString();
    if (GameConfig.simulatedHoldDuration != 2);
    new StringBuffer().append("simulatedHoldDuration                                  = ").append(GameConfig.simulatedHoldDuration).toString();
    if (GameConfig.useFlashLightInsteadOfVibration);
    new StringBuffer().append("useFlashLightInsteadOfVibration                        = ").append(GameConfig.useFlashLightInsteadOfVibration).toString();
    if (GameConfig.math_fixedPointBase != 8);
    new StringBuffer().append("math_fixedPointBase                                    = ").append(GameConfig.math_fixedPointBase).toString();
    if (GameConfig.math_angleFixedPointBase != 8);
    new StringBuffer().append("math_angleFixedPointBase                               = ").append(GameConfig.math_angleFixedPointBase).toString();
    if (!GameConfig.math_AtanUseCacheTable);
    new StringBuffer().append("math_AtanUseCacheTable                                 = ").append(GameConfig.math_AtanUseCacheTable).toString();
    if (!GameConfig.text_useStringCache);
    new StringBuffer().append("text_useStringCache                                    = ").append(GameConfig.text_useStringCache).toString();
    if (GameConfig.text_useStringCachePool);
    new StringBuffer().append("text_useStringCachePool                                = ").append(GameConfig.text_useStringCachePool).toString();
    if (GameConfig.text_stringCachePoolSize != 50);
    new StringBuffer().append("    text_stringCachePoolSize                           = ").append(GameConfig.text_stringCachePoolSize).toString();
    if (GameConfig.text_useInternalUTF8Converter);
    new StringBuffer().append("text_useInternalUTF8Converter                          = ").append(GameConfig.text_useInternalUTF8Converter).toString();
    if (GameConfig.text_useMultipleTextPacks);
    new StringBuffer().append("text_useMultipleTextPacks                              = ").append(GameConfig.text_useMultipleTextPacks).toString();
    if (GameConfig.text_maxPacks != 32);
    new StringBuffer().append("    text_maxPacks                                      = ").append(GameConfig.text_maxPacks).toString();
    if (GameConfig.text_maxStringsLog2 != 10);
    new StringBuffer().append("    text_maxStringsLog2                                = ").append(GameConfig.text_maxStringsLog2).toString();
    if (GameConfig.text_useTextFormatByLanguageRules);
    new StringBuffer().append("text_useTextFormatByLanguageRules                      = ").append(GameConfig.text_useTextFormatByLanguageRules).toString();
    if (!GameConfig.sound_enable);
    new StringBuffer().append("sound_enable                                           = ").append(GameConfig.sound_enable).toString();
    if (GameConfig.sound_numberOfChannels != 2);
    new StringBuffer().append("    sound_numberOfChannels                             = ").append(GameConfig.sound_numberOfChannels).toString();
    if (!GameConfig.sound_enableThread);
    new StringBuffer().append("    sound_enableThread                                 = ").append(GameConfig.sound_enableThread).toString();
    if (GameConfig.sound_useSynchronization);
    new StringBuffer().append("        sound_useSynchronization                       = ").append(GameConfig.sound_useSynchronization).toString();
    if (!GameConfig.sound_useJSR135);
    new StringBuffer().append("    sound_useJSR135                                    = ").append(GameConfig.sound_useJSR135).toString();
    if (GameConfig.sound_useCachedPlayers);
    new StringBuffer().append("    sound_useCachedPlayers                             = ").append(GameConfig.sound_useCachedPlayers).toString();
    if (GameConfig.sound_useRealizedPlayers);
    new StringBuffer().append("        sound_useRealizedPlayers                       = ").append(GameConfig.sound_useRealizedPlayers).toString();
    if (GameConfig.sound_usePrefetchedPlayers);
    new StringBuffer().append("        sound_usePrefetchedPlayers                     = ").append(GameConfig.sound_usePrefetchedPlayers).toString();
    if (!GameConfig.sound_useSetMediaTimeBeforePlay);
    new StringBuffer().append("    sound_useSetMediaTimeBeforePlay                    = ").append(GameConfig.sound_useSetMediaTimeBeforePlay).toString();
    if (GameConfig.sound_useFakeMediaDuration);
    new StringBuffer().append("    sound_useFakeMediaDuration                         = ").append(GameConfig.sound_useFakeMediaDuration).toString();
    if (GameConfig.sound_useFreeChannelOnStop);
    new StringBuffer().append("    sound_useFreeChannelOnStop                         = ").append(GameConfig.sound_useFreeChannelOnStop).toString();
    if (!GameConfig.sound_useStopSoundsOnInterrupt);
    new StringBuffer().append("    sound_useStopSoundsOnInterrupt                     = ").append(GameConfig.sound_useStopSoundsOnInterrupt).toString();
    if (!GameConfig.sound_useSetLevel);
    new StringBuffer().append("    sound_useSetLevel                                  = ").append(GameConfig.sound_useSetLevel).toString();
    if (GameConfig.sound_allowURLCreation);
    new StringBuffer().append("sound_allowURLCreation                                 = ").append(GameConfig.sound_allowURLCreation).toString();
    if (GameConfig.sound_forcePromptOnURLLoad);
    new StringBuffer().append("    sound_forcePromptOnURLLoad                         = ").append(GameConfig.sound_forcePromptOnURLLoad).toString();
    if (GameConfig.sound_debugVerbose);
    new StringBuffer().append("sound_debugVerbose                                     = ").append(GameConfig.sound_debugVerbose).toString();
    if (GameConfig.sound_usePlayerListener);
    new StringBuffer().append("sound_usePlayerListener                                = ").append(GameConfig.sound_usePlayerListener).toString();
    if (GameConfig.sound_useADPCMtoPCMConversion);
    new StringBuffer().append("sound_useADPCMtoPCMConversion                          = ").append(GameConfig.sound_useADPCMtoPCMConversion).toString();
    if (GameConfig.sound_maxQueueLength != 7);
    new StringBuffer().append("sound_maxQueueLength                                   = ").append(GameConfig.sound_maxQueueLength).toString();
    if (GameConfig.pack_skipbufferSize != 256);
    new StringBuffer().append("pack_skipbufferSize                                    = ").append(GameConfig.pack_skipbufferSize).toString();
    if (GameConfig.pack_keepLoaded);
    new StringBuffer().append("pack_keepLoaded                                        = ").append(GameConfig.pack_keepLoaded).toString();
    if (GameConfig.pack_dbgDataAccess);
    new StringBuffer().append("pack_dbgDataAccess                                     = ").append(GameConfig.pack_dbgDataAccess).toString();
    if (GameConfig.pack_useBlackBerryGZipDecompression);
    new StringBuffer().append("pack_useBlackBerryGZipDecompression                    = ").append(GameConfig.pack_useBlackBerryGZipDecompression).toString();
    if (GameConfig.pack_supportLZMADecompression);
    new StringBuffer().append("pack_supportLZMADecompression                          = ").append(GameConfig.pack_supportLZMADecompression).toString();
    if (GameConfig.pack_useSDCard);
    new StringBuffer().append("pack_useSDCard                                         = ").append(GameConfig.pack_useSDCard).toString();
    if (GameConfig.pack_use_CORE_ResourceManager);
    new StringBuffer().append("pack_use_CORE_ResourceManager                          = ").append(GameConfig.pack_use_CORE_ResourceManager).toString();
    if (GameConfig.pack_CORE_ReadFromStreamBug);
    new StringBuffer().append("    pack_CORE_ReadFromStreamBug                        = ").append(GameConfig.pack_CORE_ReadFromStreamBug).toString();
    if (GameConfig.pack_CORE_UseStreamReset);
    new StringBuffer().append("    pack_CORE_UseStreamReset                           = ").append(GameConfig.pack_CORE_UseStreamReset).toString();
    if (GameConfig.rms_usePackRead);
    new StringBuffer().append("rms_usePackRead                                        = ").append(GameConfig.rms_usePackRead).toString();
    if (GameConfig.rms_useSharing);
    new StringBuffer().append("rms_useSharing                                         = ").append(GameConfig.rms_useSharing).toString();
    if (GameConfig.rms_maxRecordSize != -1);
    new StringBuffer().append("rms_maxRecordSize                                      = ").append(GameConfig.rms_maxRecordSize).toString();
    if (GameConfig.rms_disableScratchPad);
    new StringBuffer().append("rms_disableScratchPad                                  = ").append(GameConfig.rms_disableScratchPad).toString();
    if (!GameConfig.tileset_useTileShift);
    new StringBuffer().append("tileset_useTileShift                                   = ").append(GameConfig.tileset_useTileShift).toString();
    if (GameConfig.tileset_maxLayerCount != 4);
    new StringBuffer().append("tileset_maxLayerCount                                  = ").append(GameConfig.tileset_maxLayerCount).toString();
    if (GameConfig.tileset_useIndexAsShort);
    new StringBuffer().append("tileset_useIndexAsShort                                = ").append(GameConfig.tileset_useIndexAsShort).toString();
    if (GameConfig.tileset_usePixelEffects);
    new StringBuffer().append("tileset_usePixelEffects                                = ").append(GameConfig.tileset_usePixelEffects).toString();
    if (GameConfig.tileset_useClip);
    new StringBuffer().append("tileset_useClip                                        = ").append(GameConfig.tileset_useClip).toString();
    if (GameConfig.tileset_useBugFixImageOddSize);
    new StringBuffer().append("tileset_useBugFixImageOddSize                          = ").append(GameConfig.tileset_useBugFixImageOddSize).toString();
    if (GameConfig.tileset_useLayerLastUpdatedArea);
    new StringBuffer().append("tileset_useLayerLastUpdatedArea                        = ").append(GameConfig.tileset_useLayerLastUpdatedArea).toString();
    if (GameConfig.tileset_maxUpdatedAreas != 6);
    new StringBuffer().append("    tileset_maxUpdatedAreas                            = ").append(GameConfig.tileset_maxUpdatedAreas).toString();
    if (GameConfig.tileset_useMultiSprites);
    new StringBuffer().append("tileset_useMultiSprites                                = ").append(GameConfig.tileset_useMultiSprites).toString();
    if (GameConfig.tileset_useMultiBlockTileset);
    new StringBuffer().append("tileset_useMultiBlockTileset                           = ").append(GameConfig.tileset_useMultiBlockTileset).toString();
    if (GameConfig.tileset_useDrawRegionForBackBufferBlit);
    new StringBuffer().append("tileset_useDrawRegionForBackBufferBlit                 = ").append(GameConfig.tileset_useDrawRegionForBackBufferBlit).toString();
    if (GameConfig.tileset_useEmptyTilemapLayer);
    new StringBuffer().append("tileset_useEmptyTilemapLayer                           = ").append(GameConfig.tileset_useEmptyTilemapLayer).toString();
    if (GameConfig.sprite_animFPS != 25);
    new StringBuffer().append("sprite_animFPS                                         = ").append(GameConfig.sprite_animFPS).toString();
    if (GameConfig.sprite_noFrameSkip);
    new StringBuffer().append("sprite_noFrameSkip                                     = ").append(GameConfig.sprite_noFrameSkip).toString();
    if (GameConfig.MAX_SPRITE_PALETTES != 16);
    new StringBuffer().append("MAX_SPRITE_PALETTES                                    = ").append(GameConfig.MAX_SPRITE_PALETTES).toString();
    if (GameConfig.MAX_FLIP_COUNT != 3);
    new StringBuffer().append("MAX_FLIP_COUNT                                         = ").append(GameConfig.MAX_FLIP_COUNT).toString();
    if (GameConfig.TMP_BUFFER_SIZE != 256);
    new StringBuffer().append("TMP_BUFFER_SIZE                                        = ").append(GameConfig.TMP_BUFFER_SIZE).toString();
    if (GameConfig.TMP_ALT_BUFFER_SIZE != -1);
    new StringBuffer().append("TMP_ALT_BUFFER_SIZE                                    = ").append(GameConfig.TMP_ALT_BUFFER_SIZE).toString();
    if (GameConfig.PNG_BUFFER_SIZE != 256);
    new StringBuffer().append("PNG_BUFFER_SIZE                                        = ").append(GameConfig.PNG_BUFFER_SIZE).toString();
    if (GameConfig.FIXED_PRECISION != 8);
    new StringBuffer().append("FIXED_PRECISION                                        = ").append(GameConfig.FIXED_PRECISION).toString();
    if (GameConfig.sprite_useNokiaUI);
    new StringBuffer().append("sprite_useNokiaUI                                      = ").append(GameConfig.sprite_useNokiaUI).toString();
    if (GameConfig.sprite_useDynamicPng);
    new StringBuffer().append("sprite_useDynamicPng                                   = ").append(GameConfig.sprite_useDynamicPng).toString();
    if (GameConfig.sprite_usePrecomputedCRC);
    new StringBuffer().append("    sprite_usePrecomputedCRC                           = ").append(GameConfig.sprite_usePrecomputedCRC).toString();
    if (GameConfig.sprite_useBSpriteFlags);
    new StringBuffer().append("        sprite_useBSpriteFlags                         = ").append(GameConfig.sprite_useBSpriteFlags).toString();
    if (!GameConfig.sprite_useCreateRGB);
    new StringBuffer().append("sprite_useCreateRGB                                    = ").append(GameConfig.sprite_useCreateRGB).toString();
    if (GameConfig.sprite_useGifHeader);
    new StringBuffer().append("sprite_useGifHeader                                    = ").append(GameConfig.sprite_useGifHeader).toString();
    if (GameConfig.sprite_useLoadImageWithoutTransf);
    new StringBuffer().append("sprite_useLoadImageWithoutTransf                       = ").append(GameConfig.sprite_useLoadImageWithoutTransf).toString();
    if (GameConfig.sprite_useTransfRot);
    new StringBuffer().append("sprite_useTransfRot                                    = ").append(GameConfig.sprite_useTransfRot).toString();
    if (GameConfig.sprite_useTransfFlip);
    new StringBuffer().append("sprite_useTransfFlip                                   = ").append(GameConfig.sprite_useTransfFlip).toString();
    if (GameConfig.sprite_useTransMappings);
    new StringBuffer().append("sprite_useTransMappings                                = ").append(GameConfig.sprite_useTransMappings).toString();
    if (GameConfig.sprite_usePrecomputedFrameRect);
    new StringBuffer().append("sprite_usePrecomputedFrameRect                         = ").append(GameConfig.sprite_usePrecomputedFrameRect).toString();
    if (GameConfig.sprite_useDynamicTransformBuffer);
    new StringBuffer().append("sprite_useDynamicTransformBuffer                       = ").append(GameConfig.sprite_useDynamicTransformBuffer).toString();
    if (GameConfig.sprite_useBugFixImageOddSize);
    new StringBuffer().append("sprite_useBugFixImageOddSize                           = ").append(GameConfig.sprite_useBugFixImageOddSize).toString();
    if (GameConfig.sprite_useDrawRegionClipping);
    new StringBuffer().append("sprite_useDrawRegionClipping                           = ").append(GameConfig.sprite_useDrawRegionClipping).toString();
    if (GameConfig.sprite_useNokia7650DrawPixelBug);
    new StringBuffer().append("sprite_useNokia7650DrawPixelBug                        = ").append(GameConfig.sprite_useNokia7650DrawPixelBug).toString();
    if (GameConfig.sprite_drawPixelClippingBug);
    new StringBuffer().append("sprite_drawPixelClippingBug                            = ").append(GameConfig.sprite_drawPixelClippingBug).toString();
    if (GameConfig.sprite_fillRoundRectBug);
    new StringBuffer().append("sprite_fillRoundRectBug                                = ").append(GameConfig.sprite_fillRoundRectBug).toString();
    if (GameConfig.sprite_drawRegionFlippedBug);
    new StringBuffer().append("sprite_drawRegionFlippedBug                            = ").append(GameConfig.sprite_drawRegionFlippedBug).toString();
    if (GameConfig.sprite_drawRegionRotationBug);
    new StringBuffer().append("sprite_drawRegionRotationBug                           = ").append(GameConfig.sprite_drawRegionRotationBug).toString();
    if (GameConfig.sprite_useDrawStringSleep);
    new StringBuffer().append("sprite_useDrawStringSleep                              = ").append(GameConfig.sprite_useDrawStringSleep).toString();
    if (GameConfig.SLEEP_DRAWSTRINGB != 1);
    new StringBuffer().append("    SLEEP_DRAWSTRINGB                                  = ").append(GameConfig.SLEEP_DRAWSTRINGB).toString();
    if (GameConfig.sprite_useCreateRGBTransparencyBug);
    new StringBuffer().append("sprite_useCreateRGBTransparencyBug                     = ").append(GameConfig.sprite_useCreateRGBTransparencyBug).toString();
    if (GameConfig.sprite_drawRGBTransparencyBug);
    new StringBuffer().append("sprite_drawRGBTransparencyBug                          = ").append(GameConfig.sprite_drawRGBTransparencyBug).toString();
    if (GameConfig.sprite_getRGBTransparencyBug);
    new StringBuffer().append("sprite_getRGBTransparencyBug                           = ").append(GameConfig.sprite_getRGBTransparencyBug).toString();
    if (GameConfig.sprite_useA870CreateRGBTransparencyFix);
    new StringBuffer().append("sprite_useA870CreateRGBTransparencyFix                 = ").append(GameConfig.sprite_useA870CreateRGBTransparencyFix).toString();
    if (GameConfig.sprite_useSingleDirectGraphics);
    new StringBuffer().append("sprite_useSingleDirectGraphics                         = ").append(GameConfig.sprite_useSingleDirectGraphics).toString();
    if (GameConfig.sprite_useSingleImageForAllModules);
    new StringBuffer().append("sprite_useSingleImageForAllModules                     = ").append(GameConfig.sprite_useSingleImageForAllModules).toString();
    if (GameConfig.sprite_fpsRegion);
    new StringBuffer().append("    sprite_fpsRegion                                   = ").append(GameConfig.sprite_fpsRegion).toString();
    if (GameConfig.sprite_useCacheFlipXY);
    new StringBuffer().append("    sprite_useCacheFlipXY                              = ").append(GameConfig.sprite_useCacheFlipXY).toString();
    if (GameConfig.sprite_allowRAWSprites);
    new StringBuffer().append("sprite_allowRAWSprites                                 = ").append(GameConfig.sprite_allowRAWSprites).toString();
    if (!GameConfig.sprite_ModuleMapping_useModuleImages);
    new StringBuffer().append("sprite_ModuleMapping_useModuleImages                   = ").append(GameConfig.sprite_ModuleMapping_useModuleImages).toString();
    if (GameConfig.sprite_useCacheRGBArrays);
    new StringBuffer().append("sprite_useCacheRGBArrays                               = ").append(GameConfig.sprite_useCacheRGBArrays).toString();
    if (GameConfig.sprite_useManualCacheRGBArrays);
    new StringBuffer().append("sprite_useManualCacheRGBArrays                         = ").append(GameConfig.sprite_useManualCacheRGBArrays).toString();
    if (GameConfig.sprite_RGBArraysUseDrawRGB);
    new StringBuffer().append("sprite_RGBArraysUseDrawRGB                             = ").append(GameConfig.sprite_RGBArraysUseDrawRGB).toString();
    if (GameConfig.useDrawRGBClipNotOnScreenBugFix);
    new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix                    = ").append(GameConfig.useDrawRGBClipNotOnScreenBugFix).toString();
    if (GameConfig.sprite_useTruncatedRGBBuffer);
    new StringBuffer().append("    sprite_useTruncatedRGBBuffer                       = ").append(GameConfig.sprite_useTruncatedRGBBuffer).toString();
    if (GameConfig.sprite_useSkipFastVisibilityTest);
    new StringBuffer().append("sprite_useSkipFastVisibilityTest                       = ").append(GameConfig.sprite_useSkipFastVisibilityTest).toString();
    if (GameConfig.sprite_usePaintFrameVisibilityTest);
    new StringBuffer().append("sprite_usePaintFrameVisibilityTest                     = ").append(GameConfig.sprite_usePaintFrameVisibilityTest).toString();
    if (!GameConfig.sprite_useModuleMapping);
    new StringBuffer().append("sprite_useModuleMapping                                = ").append(GameConfig.sprite_useModuleMapping).toString();
    if (GameConfig.MAX_MODULE_MAPPINGS != 16);
    new StringBuffer().append("    MAX_MODULE_MAPPINGS                                = ").append(GameConfig.MAX_MODULE_MAPPINGS).toString();
    if (GameConfig.sprite_useSingleArrayForFMAF);
    new StringBuffer().append("sprite_useSingleArrayForFMAF                           = ").append(GameConfig.sprite_useSingleArrayForFMAF).toString();
    if (GameConfig.sprite_useExternImage);
    new StringBuffer().append("sprite_useExternImage                                  = ").append(GameConfig.sprite_useExternImage).toString();
    if (!GameConfig.sprite_useModuleDataOffAsShort);
    new StringBuffer().append("sprite_useModuleDataOffAsShort                         = ").append(GameConfig.sprite_useModuleDataOffAsShort).toString();
    if (GameConfig.sprite_useCachePool);
    new StringBuffer().append("sprite_useCachePool                                    = ").append(GameConfig.sprite_useCachePool).toString();
    if (GameConfig.sprite_useARGBCachePool);
    new StringBuffer().append("sprite_useARGBCachePool                                = ").append(GameConfig.sprite_useARGBCachePool).toString();
    if (GameConfig.sprite_useSingleFModuleCache);
    new StringBuffer().append("sprite_useSingleFModuleCache                           = ").append(GameConfig.sprite_useSingleFModuleCache).toString();
    if (!GameConfig.sprite_usePixelFormat8888);
    new StringBuffer().append("sprite_usePixelFormat8888                              = ").append(GameConfig.sprite_usePixelFormat8888).toString();
    if (GameConfig.sprite_usePixelFormat0888);
    new StringBuffer().append("sprite_usePixelFormat0888                              = ").append(GameConfig.sprite_usePixelFormat0888).toString();
    if (!GameConfig.sprite_usePixelFormat4444);
    new StringBuffer().append("sprite_usePixelFormat4444                              = ").append(GameConfig.sprite_usePixelFormat4444).toString();
    if (!GameConfig.sprite_usePixelFormat1555);
    new StringBuffer().append("sprite_usePixelFormat1555                              = ").append(GameConfig.sprite_usePixelFormat1555).toString();
    if (!GameConfig.sprite_usePixelFormat0565);
    new StringBuffer().append("sprite_usePixelFormat0565                              = ").append(GameConfig.sprite_usePixelFormat0565).toString();
    if (GameConfig.sprite_usePixelFormat0332);
    new StringBuffer().append("sprite_usePixelFormat0332                              = ").append(GameConfig.sprite_usePixelFormat0332).toString();
    if (!GameConfig.sprite_useEncodeFormatI2);
    new StringBuffer().append("sprite_useEncodeFormatI2                               = ").append(GameConfig.sprite_useEncodeFormatI2).toString();
    if (!GameConfig.sprite_useEncodeFormatI4);
    new StringBuffer().append("sprite_useEncodeFormatI4                               = ").append(GameConfig.sprite_useEncodeFormatI4).toString();
    if (!GameConfig.sprite_useEncodeFormatI16);
    new StringBuffer().append("sprite_useEncodeFormatI16                              = ").append(GameConfig.sprite_useEncodeFormatI16).toString();
    if (!GameConfig.sprite_useEncodeFormatI64RLE);
    new StringBuffer().append("sprite_useEncodeFormatI64RLE                           = ").append(GameConfig.sprite_useEncodeFormatI64RLE).toString();
    if (!GameConfig.sprite_useEncodeFormatI127RLE);
    new StringBuffer().append("sprite_useEncodeFormatI127RLE                          = ").append(GameConfig.sprite_useEncodeFormatI127RLE).toString();
    if (!GameConfig.sprite_useEncodeFormatI256RLE);
    new StringBuffer().append("sprite_useEncodeFormatI256RLE                          = ").append(GameConfig.sprite_useEncodeFormatI256RLE).toString();
    if (GameConfig.sprite_useEncodeFormatI256);
    new StringBuffer().append("sprite_useEncodeFormatI256                             = ").append(GameConfig.sprite_useEncodeFormatI256).toString();
    if (GameConfig.sprite_useEncodeFormatA8_I32);
    new StringBuffer().append("sprite_useEncodeFormatA8_I32                           = ").append(GameConfig.sprite_useEncodeFormatA8_I32).toString();
    if (GameConfig.sprite_useEncodeFormatA32_I8);
    new StringBuffer().append("sprite_useEncodeFormatA32_I8                           = ").append(GameConfig.sprite_useEncodeFormatA32_I8).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I64);
    new StringBuffer().append("sprite_useEncodeFormatA256_I64                         = ").append(GameConfig.sprite_useEncodeFormatA256_I64).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I128);
    new StringBuffer().append("sprite_useEncodeFormatA256_I128                        = ").append(GameConfig.sprite_useEncodeFormatA256_I128).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I256);
    new StringBuffer().append("sprite_useEncodeFormatA256_I256                        = ").append(GameConfig.sprite_useEncodeFormatA256_I256).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I64RLE);
    new StringBuffer().append("sprite_useEncodeFormatA256_I64RLE                      = ").append(GameConfig.sprite_useEncodeFormatA256_I64RLE).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I127RLE);
    new StringBuffer().append("sprite_useEncodeFormatA256_I127RLE                     = ").append(GameConfig.sprite_useEncodeFormatA256_I127RLE).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I256RLE);
    new StringBuffer().append("sprite_useEncodeFormatA256_I256RLE                     = ").append(GameConfig.sprite_useEncodeFormatA256_I256RLE).toString();
    if (GameConfig.sprite_useNonInterlaced);
    new StringBuffer().append("sprite_useNonInterlaced                                = ").append(GameConfig.sprite_useNonInterlaced).toString();
    if (GameConfig.sprite_useModuleXY);
    new StringBuffer().append("sprite_useModuleXY                                     = ").append(GameConfig.sprite_useModuleXY).toString();
    if (GameConfig.sprite_useModuleXYShort);
    new StringBuffer().append("sprite_useModuleXYShort                                = ").append(GameConfig.sprite_useModuleXYShort).toString();
    if (GameConfig.sprite_useModuleWHShort);
    new StringBuffer().append("sprite_useModuleWHShort                                = ").append(GameConfig.sprite_useModuleWHShort).toString();
    if (GameConfig.sprite_useIndexExFmodules);
    new StringBuffer().append("sprite_useIndexExFmodules                              = ").append(GameConfig.sprite_useIndexExFmodules).toString();
    if (GameConfig.sprite_allowShortIndexForFModules);
    new StringBuffer().append("sprite_allowShortIndexForFModules                      = ").append(GameConfig.sprite_allowShortIndexForFModules).toString();
    if (GameConfig.sprite_forceShortIndexForFModules);
    new StringBuffer().append("sprite_forceShortIndexForFModules                      = ").append(GameConfig.sprite_forceShortIndexForFModules).toString();
    if (GameConfig.sprite_allowShortNumOfFModules);
    new StringBuffer().append("sprite_allowShortNumOfFModules                         = ").append(GameConfig.sprite_allowShortNumOfFModules).toString();
    if (GameConfig.sprite_forceShortNumOfFModules);
    new StringBuffer().append("sprite_forceShortNumOfFModules                         = ").append(GameConfig.sprite_forceShortNumOfFModules).toString();
    if (GameConfig.sprite_useFMOffShort);
    new StringBuffer().append("sprite_useFMOffShort                                   = ").append(GameConfig.sprite_useFMOffShort).toString();
    if (GameConfig.sprite_alwaysBsNfm1Byte);
    new StringBuffer().append("sprite_alwaysBsNfm1Byte                                = ").append(GameConfig.sprite_alwaysBsNfm1Byte).toString();
    if (GameConfig.sprite_useFMPalette);
    new StringBuffer().append("sprite_useFMPalette                                    = ").append(GameConfig.sprite_useFMPalette).toString();
    if (GameConfig.sprite_useHyperFM);
    new StringBuffer().append("sprite_useHyperFM                                      = ").append(GameConfig.sprite_useHyperFM).toString();
    if (GameConfig.sprite_alwaysBsNoFmStart);
    new StringBuffer().append("sprite_alwaysBsNoFmStart                               = ").append(GameConfig.sprite_alwaysBsNoFmStart).toString();
    if (GameConfig.sprite_useAfOffShort);
    new StringBuffer().append("sprite_useAfOffShort                                   = ").append(GameConfig.sprite_useAfOffShort).toString();
    if (GameConfig.sprite_alwaysBsNoAfStart);
    new StringBuffer().append("sprite_alwaysBsNoAfStart                               = ").append(GameConfig.sprite_alwaysBsNoAfStart).toString();
    if (GameConfig.sprite_useIndexExAframes);
    new StringBuffer().append("sprite_useIndexExAframes                               = ").append(GameConfig.sprite_useIndexExAframes).toString();
    if (GameConfig.sprite_allowShortIndexForAFrames);
    new StringBuffer().append("sprite_allowShortIndexForAFrames                       = ").append(GameConfig.sprite_allowShortIndexForAFrames).toString();
    if (GameConfig.sprite_forceShortIndexForAFrames);
    new StringBuffer().append("sprite_forceShortIndexForAFrames                       = ").append(GameConfig.sprite_forceShortIndexForAFrames).toString();
    if (GameConfig.sprite_allowShortNumOfAFrames);
    new StringBuffer().append("sprite_allowShortNumOfAFrames                          = ").append(GameConfig.sprite_allowShortNumOfAFrames).toString();
    if (GameConfig.sprite_forceShortNumOfAFrames);
    new StringBuffer().append("sprite_forceShortNumOfAFrames                          = ").append(GameConfig.sprite_forceShortNumOfAFrames).toString();
    if (GameConfig.sprite_useOperationRecord);
    new StringBuffer().append("sprite_useOperationRecord                              = ").append(GameConfig.sprite_useOperationRecord).toString();
    if (GameConfig.sprite_useOperationRect);
    new StringBuffer().append("sprite_useOperationRect                                = ").append(GameConfig.sprite_useOperationRect).toString();
    if (GameConfig.sprite_useOperationMark);
    new StringBuffer().append("sprite_useOperationMark                                = ").append(GameConfig.sprite_useOperationMark).toString();
    if (GameConfig.sprite_useModuleUsageFromSprite);
    new StringBuffer().append("sprite_useModuleUsageFromSprite                        = ").append(GameConfig.sprite_useModuleUsageFromSprite).toString();
    if (GameConfig.sprite_fontUseOneFramePerLetter);
    new StringBuffer().append("sprite_fontUseOneFramePerLetter                        = ").append(GameConfig.sprite_fontUseOneFramePerLetter).toString();
    if (GameConfig.sprite_fontBackslashChangePalette);
    new StringBuffer().append("sprite_fontBackslashChangePalette                      = ").append(GameConfig.sprite_fontBackslashChangePalette).toString();
    if (GameConfig.sprite_fontDisableUnderlineBoldEffect);
    new StringBuffer().append("sprite_fontDisableUnderlineBoldEffect                  = ").append(GameConfig.sprite_fontDisableUnderlineBoldEffect).toString();
    if (GameConfig.sprite_fontDisableBackslashChangePaletteEffect);
    new StringBuffer().append("sprite_fontDisableBackslashChangePaletteEffect         = ").append(GameConfig.sprite_fontDisableBackslashChangePaletteEffect).toString();
    if (GameConfig.sprite_useResize);
    new StringBuffer().append("sprite_useResize                                       = ").append(GameConfig.sprite_useResize).toString();
    if (GameConfig.sprite_useGenPalette != 16);
    new StringBuffer().append("sprite_useGenPalette                                   = ").append(GameConfig.sprite_useGenPalette).toString();
    if (GameConfig.sprite_useMultipleModuleTypes);
    new StringBuffer().append("sprite_useMultipleModuleTypes                          = ").append(GameConfig.sprite_useMultipleModuleTypes).toString();
    if (GameConfig.sprite_useModuleColorAsByte);
    new StringBuffer().append("    sprite_useModuleColorAsByte                        = ").append(GameConfig.sprite_useModuleColorAsByte).toString();
    if (GameConfig.sprite_useOriginalDrawRect);
    new StringBuffer().append("    sprite_useOriginalDrawRect                         = ").append(GameConfig.sprite_useOriginalDrawRect).toString();
    if (GameConfig.sprite_convertMarkersToImageTypes);
    new StringBuffer().append("sprite_convertMarkersToImageTypes                      = ").append(GameConfig.sprite_convertMarkersToImageTypes).toString();
    if (GameConfig.sprite_useFrameRects);
    new StringBuffer().append("sprite_useFrameRects                                   = ").append(GameConfig.sprite_useFrameRects).toString();
    if (GameConfig.sprite_alwaysBsSkipFrameRc);
    new StringBuffer().append("    sprite_alwaysBsSkipFrameRc                         = ").append(GameConfig.sprite_alwaysBsSkipFrameRc).toString();
    if (GameConfig.sprite_useFrameCollRC);
    new StringBuffer().append("sprite_useFrameCollRC                                  = ").append(GameConfig.sprite_useFrameCollRC).toString();
    if (GameConfig.sprite_useDeactivateSystemGc);
    new StringBuffer().append("sprite_useDeactivateSystemGc                           = ").append(GameConfig.sprite_useDeactivateSystemGc).toString();
    if (GameConfig.sprite_useCreateImageOnDrawPFX);
    new StringBuffer().append("sprite_useCreateImageOnDrawPFX                         = ").append(GameConfig.sprite_useCreateImageOnDrawPFX).toString();
    if (GameConfig.sprite_debugLoading);
    new StringBuffer().append("sprite_debugLoading                                    = ").append(GameConfig.sprite_debugLoading).toString();
    if (GameConfig.sprite_debugErrors);
    new StringBuffer().append("sprite_debugErrors                                     = ").append(GameConfig.sprite_debugErrors).toString();
    if (GameConfig.sprite_debugUsedMemory);
    new StringBuffer().append("sprite_debugUsedMemory                                 = ").append(GameConfig.sprite_debugUsedMemory).toString();
    if (GameConfig.sprite_debugModuleUsage);
    new StringBuffer().append("sprite_debugModuleUsage                                = ").append(GameConfig.sprite_debugModuleUsage).toString();
    if (GameConfig.sprite_debugColision);
    new StringBuffer().append("sprite_debugColision                                   = ").append(GameConfig.sprite_debugColision).toString();
    if (GameConfig.sprite_debugTogglePaintModule);
    new StringBuffer().append("sprite_debugTogglePaintModule                          = ").append(GameConfig.sprite_debugTogglePaintModule).toString();
    if (!GameConfig.sprite_newTextRendering);
    new StringBuffer().append("sprite_newTextRendering                                = ").append(GameConfig.sprite_newTextRendering).toString();
    if (GameConfig.sprite_allowRotatedFont);
    new StringBuffer().append("sprite_allowRotatedFont                                = ").append(GameConfig.sprite_allowRotatedFont).toString();
    if (GameConfig.sprite_allowCharYOffset);
    new StringBuffer().append("sprite_allowCharYOffset                                = ").append(GameConfig.sprite_allowCharYOffset).toString();
    if (GameConfig.sprite_useIntCharMap);
    new StringBuffer().append("sprite_useIntCharMap                                   = ").append(GameConfig.sprite_useIntCharMap).toString();
    if (GameConfig.sprite_bufferTextPageFormatting);
    new StringBuffer().append("sprite_bufferTextPageFormatting                        = ").append(GameConfig.sprite_bufferTextPageFormatting).toString();
    if (GameConfig.bufferSize != 100);
    new StringBuffer().append("MAX_WRAP_TEXT_INFO                                     = ").append(GameConfig.bufferSize).toString();
    if (GameConfig.sprite_useCanBreakLine);
    new StringBuffer().append("sprite_useCanBreakLine                                 = ").append(GameConfig.sprite_useCanBreakLine).toString();
    if (GameConfig.sprite_useDynamicPaletteBlendingCache);
    new StringBuffer().append("sprite_useDynamicPaletteBlendingCache                  = ").append(GameConfig.sprite_useDynamicPaletteBlendingCache).toString();
    if (GameConfig.sprite_useBitmapFont);
    new StringBuffer().append("sprite_useBitmapFont                                   = ").append(GameConfig.sprite_useBitmapFont).toString();
    if (GameConfig.sprite_useBitmapFontCachePool);
    new StringBuffer().append("sprite_useBitmapFontCachePool                          = ").append(GameConfig.sprite_useBitmapFontCachePool).toString();
    if (GameConfig.sprite_useBitmapFontFreeWrap);
    new StringBuffer().append("sprite_useBitmapFontFreeWrap                           = ").append(GameConfig.sprite_useBitmapFontFreeWrap).toString();
    if (GameConfig.sprite_useBitmapFontFixedWidth);
    new StringBuffer().append("sprite_useBitmapFontFixedWidth                         = ").append(GameConfig.sprite_useBitmapFontFixedWidth).toString();
    if (GameConfig.sprite_useSystemFont);
    new StringBuffer().append("sprite_useSystemFont                                   = ").append(GameConfig.sprite_useSystemFont).toString();
    if (GameConfig.sprite_useCacheEffectReflection);
    new StringBuffer().append("sprite_useCacheEffectReflection                        = ").append(GameConfig.sprite_useCacheEffectReflection).toString();
    if (GameConfig.sprite_useCachedFrames);
    new StringBuffer().append("sprite_useCachedFrames                                 = ").append(GameConfig.sprite_useCachedFrames).toString();
    if (GameConfig.sprite_useCacheFramesWithCustomBlit);
    new StringBuffer().append("sprite_useCacheFramesWithCustomBlit                    = ").append(GameConfig.sprite_useCacheFramesWithCustomBlit).toString();
    if (GameConfig.sprite_allowPixelArrayGraphics);
    new StringBuffer().append("sprite_allowPixelArrayGraphics                         = ").append(GameConfig.sprite_allowPixelArrayGraphics).toString();
    if (GameConfig.sprite_allowModuleMarkerMasking);
    new StringBuffer().append("sprite_allowModuleMarkerMasking                        = ").append(GameConfig.sprite_allowModuleMarkerMasking).toString();
    if (GameConfig.sprite_animStillDrawWhenOver);
    new StringBuffer().append("sprite_animStillDrawWhenOver                           = ").append(GameConfig.sprite_animStillDrawWhenOver).toString();
    if (!GameConfig.sprite_animDurationZeroAsInfinite);
    new StringBuffer().append("sprite_animDurationZeroAsInfinite                      = ").append(GameConfig.sprite_animDurationZeroAsInfinite).toString();
    if (GameConfig.sprite_removeOnePixelModule);
    new StringBuffer().append("sprite_removeOnePixelModule                            = ").append(GameConfig.sprite_removeOnePixelModule).toString();
    if (GameConfig.sprite_useDoubleArrayForModuleData);
    new StringBuffer().append("sprite_useDoubleArrayForModuleData                     = ").append(GameConfig.sprite_useDoubleArrayForModuleData).toString();
    if (GameConfig.sprite_drawImageOffscreenBug);
    new StringBuffer().append("sprite_drawImageOffscreenBug                           = ").append(GameConfig.sprite_drawImageOffscreenBug).toString();
    if (GameConfig.sprite_supportTransparentIndexData);
    new StringBuffer().append("sprite_supportTransparentIndexData                     = ").append(GameConfig.sprite_supportTransparentIndexData).toString();
    if (GameConfig.sprite_useAsphaltFunctionality);
    new StringBuffer().append("sprite_useAsphaltFunctionality                         = ").append(GameConfig.sprite_useAsphaltFunctionality).toString();
    if (GameConfig.xplayer_XPLAYER_VERSION != 1);
    new StringBuffer().append("xplayer_XPLAYER_VERSION                                = ").append(GameConfig.xplayer_XPLAYER_VERSION).toString();
    if (!GameConfig.xplayer_ENABLE_DEBUG);
    new StringBuffer().append("xplayer_ENABLE_DEBUG                                   = ").append(GameConfig.xplayer_ENABLE_DEBUG).toString();
    if (GameConfig.xplayer_ENABLE_TIMEOUT);
    new StringBuffer().append("xplayer_ENABLE_TIMEOUT                                 = ").append(GameConfig.xplayer_ENABLE_TIMEOUT).toString();
    if (GameConfig.idleTimeoutMs != 30000);
    new StringBuffer().append("xplayer_CONN_TIMEOUT                                   = ").append(GameConfig.idleTimeoutMs).toString();
    if (GameConfig.xplayer_HTTP_NO_CANCEL);
    new StringBuffer().append("xplayer_HTTP_NO_CANCEL                                 = ").append(GameConfig.xplayer_HTTP_NO_CANCEL).toString();
    if (GameConfig.xplayer_USE_HTTP_POST);
    new StringBuffer().append("xplayer_USE_HTTP_POST                                  = ").append(GameConfig.xplayer_USE_HTTP_POST).toString();
    if (GameConfig.xplayer_CARRIER_USSPRINT);
    new StringBuffer().append("xplayer_CARRIER_USSPRINT                               = ").append(GameConfig.xplayer_CARRIER_USSPRINT).toString();
    if (GameConfig.xplayer_CARRIER_USNEXTEL);
    new StringBuffer().append("xplayer_CARRIER_USNEXTEL                               = ").append(GameConfig.xplayer_CARRIER_USNEXTEL).toString();
    if (GameConfig.xplayer_CARRIER_USCINGULAR_ORANGE);
    new StringBuffer().append("xplayer_CARRIER_USCINGULAR_ORANGE                      = ").append(GameConfig.xplayer_CARRIER_USCINGULAR_ORANGE).toString();
    if (GameConfig.xplayer_CARRIER_USCINGULAR_BLUE);
    new StringBuffer().append("xplayer_CARRIER_USCINGULAR_BLUE                        = ").append(GameConfig.xplayer_CARRIER_USCINGULAR_BLUE).toString();
    if (GameConfig.xplayer_CARRIER_USVIRGIN);
    new StringBuffer().append("xplayer_CARRIER_USVIRGIN                               = ").append(GameConfig.xplayer_CARRIER_USVIRGIN).toString();
    if (GameConfig.xplayer_ENABLE_M7_SUPPORT);
    new StringBuffer().append("xplayer_ENABLE_M7_SUPPORT                              = ").append(GameConfig.xplayer_ENABLE_M7_SUPPORT).toString();
    if (GameConfig.xplayer_CARRIER_MXTELCEL);
    new StringBuffer().append("xplayer_CARRIER_MXTELCEL                               = ").append(GameConfig.xplayer_CARRIER_MXTELCEL).toString();
    if (GameConfig.xplayer_USE_BUG_FIX_MESSAGE_SIZE);
    new StringBuffer().append("xplayer_USE_BUG_FIX_MESSAGE_SIZE                       = ").append(GameConfig.xplayer_USE_BUG_FIX_MESSAGE_SIZE).toString();
    if (GameConfig.xplayer_ENABLE_MULTIPLAYER);
    new StringBuffer().append("xplayer_ENABLE_MULTIPLAYER                             = ").append(GameConfig.xplayer_ENABLE_MULTIPLAYER).toString();
    if (GameConfig.xplayer_ENABLE_DUAL_TCP);
    new StringBuffer().append("xplayer_ENABLE_DUAL_TCP                                = ").append(GameConfig.xplayer_ENABLE_DUAL_TCP).toString();
    if (GameConfig.xplayer_ENABLE_PLAYER_SPECIFIC_DATA);
    new StringBuffer().append("xplayer_ENABLE_PLAYER_SPECIFIC_DATA                    = ").append(GameConfig.xplayer_ENABLE_PLAYER_SPECIFIC_DATA).toString();
    if (GameConfig.xplayer_ENABLE_FIND_PLAYER);
    new StringBuffer().append("xplayer_ENABLE_FIND_PLAYER                             = ").append(GameConfig.xplayer_ENABLE_FIND_PLAYER).toString();
    if (GameConfig.serverTimeoutMs != 7000);
    new StringBuffer().append("xplayer_KEEP_ALIVE_TIME                                = ").append(GameConfig.serverTimeoutMs).toString();
    if (GameConfig.textEncoding != "UTF-8");
    new StringBuffer().append("xplayer_DEFAULT_ENCODING                               = ").append(GameConfig.textEncoding).toString();
    if (GameConfig.xplayer_ENABLE_DOWNLOAD);
    new StringBuffer().append("xplayer_ENABLE_DOWNLOAD                                = ").append(GameConfig.xplayer_ENABLE_DOWNLOAD).toString();
    if (GameConfig.maxRetries != 15);
    new StringBuffer().append("xplayer_MAX_USERNAME_PASSWORD_LEN                      = ").append(GameConfig.maxRetries).toString();
    if (GameConfig.xplayer_FULLSCREEN_CHANGE);
    new StringBuffer().append("xplayer_FULLSCREEN_CHANGE                              = ").append(GameConfig.xplayer_FULLSCREEN_CHANGE).toString();
    if (!GameConfig.xplayer_ENABLE_KEEP_ALIVE);
    new StringBuffer().append("xplayer_ENABLE_KEEP_ALIVE                              = ").append(GameConfig.xplayer_ENABLE_KEEP_ALIVE).toString();
    if (GameConfig.sessionTimeoutMs != 90000);
    new StringBuffer().append("xplayer_KEEP_ALIVE_INTERVAL                            = ").append(GameConfig.sessionTimeoutMs).toString();
    if (GameConfig.xplayer_ENABLE_READ_COMMUNICATION_SUPPORT);
    new StringBuffer().append("xplayer_ENABLE_READ_COMMUNICATION_SUPPORT              = ").append(GameConfig.xplayer_ENABLE_READ_COMMUNICATION_SUPPORT).toString();
    if (GameConfig.requestTimeoutMs != 7000);
    new StringBuffer().append("xplayer_LOBBY_KEEP_ALIVE_INTERVAL                      = ").append(GameConfig.requestTimeoutMs).toString();
    if (GameConfig.retryCount != 10);
    new StringBuffer().append("xplayer_CONFIG_OUT_OF_DATE                             = ").append(GameConfig.retryCount).toString();
    if (GameConfig.configFileName != "server.cfg");
    new StringBuffer().append("xplayer_SERVER_CONFIG_SAVE_FILE                        = ").append(GameConfig.configFileName).toString();
    if (!GameConfig.xplayer_USE_NEW_VERSION);
    new StringBuffer().append("xplayer_USE_NEW_VERSION                                = ").append(GameConfig.xplayer_USE_NEW_VERSION).toString();
    if (GameConfig.doja_ScratchPad_EOF != -1);
    new StringBuffer().append("doja_ScratchPad_EOF                                    = ").append(GameConfig.doja_ScratchPad_EOF).toString();
    if (GameConfig.doja_ScratchPad_SaveGameFile != -1);
    new StringBuffer().append("doja_ScratchPad_SaveGameFile                           = ").append(GameConfig.doja_ScratchPad_SaveGameFile).toString();
    if (GameConfig.doja_ScratchPad_CreditsFile != -1);
    new StringBuffer().append("doja_ScratchPad_CreditsFile                            = ").append(GameConfig.doja_ScratchPad_CreditsFile).toString();
    if (GameConfig.doja_Network_NoError != -1);
    new StringBuffer().append("doja_Network_NoError                                   = ").append(GameConfig.doja_Network_NoError).toString();
    if (GameConfig.doja_Network_ErrorNoNetwork != 0);
    new StringBuffer().append("doja_Network_ErrorNoNetwork                            = ").append(GameConfig.doja_Network_ErrorNoNetwork).toString();
    if (GameConfig.doja_Network_ErrorNoNetworkAccess != 1);
    new StringBuffer().append("doja_Network_ErrorNoNetworkAccess                      = ").append(GameConfig.doja_Network_ErrorNoNetworkAccess).toString();
    if (GameConfig.doja_Network_ErrorNoCredits != 4);
    new StringBuffer().append("doja_Network_ErrorNoCredits                            = ").append(GameConfig.doja_Network_ErrorNoCredits).toString();
    if (GameConfig.pathfinding_MaxNode != 400);
    new StringBuffer().append("pathfinding_MaxNode                                    = ").append(GameConfig.pathfinding_MaxNode).toString();
    if (GameConfig.pathfinding_Debug);
    new StringBuffer().append("pathfinding_Debug                                      = ").append(GameConfig.pathfinding_Debug).toString();
    if (GameConfig.pathfinding_UseTunnelingMoveCostFunc);
    new StringBuffer().append("pathfinding_UseTunnelingMoveCostFunc                   = ").append(GameConfig.pathfinding_UseTunnelingMoveCostFunc).toString();
    if (!GameConfig.pfx_useScreenBuffer);
    new StringBuffer().append("pfx_useScreenBuffer                                    = ").append(GameConfig.pfx_useScreenBuffer).toString();
    if (GameConfig.pfx_useFullScreenEffectBlur);
    new StringBuffer().append("pfx_useFullScreenEffectBlur                            = ").append(GameConfig.pfx_useFullScreenEffectBlur).toString();
    if (GameConfig.pfx_useFullScreenEffectBlend);
    new StringBuffer().append("pfx_useFullScreenEffectBlend                           = ").append(GameConfig.pfx_useFullScreenEffectBlend).toString();
    if (GameConfig.pfx_useFullScreenEffectAdditive);
    new StringBuffer().append("pfx_useFullScreenEffectAdditive                        = ").append(GameConfig.pfx_useFullScreenEffectAdditive).toString();
    if (GameConfig.pfx_useFullScreenEffectSubtractive);
    new StringBuffer().append("pfx_useFullScreenEffectSubtractive                     = ").append(GameConfig.pfx_useFullScreenEffectSubtractive).toString();
    if (GameConfig.pfx_useFullScreenEffectMultiplicative);
    new StringBuffer().append("pfx_useFullScreenEffectMultiplicative                  = ").append(GameConfig.pfx_useFullScreenEffectMultiplicative).toString();
    if (GameConfig.pfx_useEffectGlow);
    new StringBuffer().append("pfx_useEffectGlow                                      = ").append(GameConfig.pfx_useEffectGlow).toString();
    if (GameConfig.pfx_glowUseOneBuffer);
    new StringBuffer().append("    pfx_glowUseOneBuffer                               = ").append(GameConfig.pfx_glowUseOneBuffer).toString();
    if (GameConfig.pfx_useSpriteEffectAdditive);
    new StringBuffer().append("pfx_useSpriteEffectAdditive                            = ").append(GameConfig.pfx_useSpriteEffectAdditive).toString();
    if (GameConfig.pfx_useSpriteEffectMultiplicative);
    new StringBuffer().append("pfx_useSpriteEffectMultiplicative                      = ").append(GameConfig.pfx_useSpriteEffectMultiplicative).toString();
    if (GameConfig.pfx_useSpriteEffectGrayscale);
    new StringBuffer().append("pfx_useSpriteEffectGrayscale                           = ").append(GameConfig.pfx_useSpriteEffectGrayscale).toString();
    if (GameConfig.pfx_useSpriteEffectShine);
    new StringBuffer().append("pfx_useSpriteEffectShine                               = ").append(GameConfig.pfx_useSpriteEffectShine).toString();
    if (GameConfig.pfx_useSpriteEffectBlend);
    new StringBuffer().append("pfx_useSpriteEffectBlend                               = ").append(GameConfig.pfx_useSpriteEffectBlend).toString();
    if (GameConfig.pfx_useSpriteEffectScale);
    new StringBuffer().append("pfx_useSpriteEffectScale                               = ").append(GameConfig.pfx_useSpriteEffectScale).toString();
    if (GameConfig.pfx_useSpriteEffectStencil);
    new StringBuffer().append("pfx_useSpriteEffectStencil                             = ").append(GameConfig.pfx_useSpriteEffectStencil).toString();
    if (GameConfig.pfx_useSpriteEffectReflection);
    new StringBuffer().append("pfx_useSpriteEffectReflection                          = ").append(GameConfig.pfx_useSpriteEffectReflection).toString();
    if (GameConfig.time_prof_enabled);
    new StringBuffer().append("time_prof_enabled                                      = ").append(GameConfig.time_prof_enabled).toString();
    if (GameConfig.landscape_useRotateBuffer);
    new StringBuffer().append("landscape_useRotateBuffer                              = ").append(GameConfig.landscape_useRotateBuffer).toString();
    if (GameConfig.landscape_useRotateBuffer_divisionRows != 4);
    new StringBuffer().append("landscape_useRotateBuffer_divisionRows                 = ").append(GameConfig.landscape_useRotateBuffer_divisionRows).toString();
    if (GameConfig.landscape_useRotateBuffer_divisionCols != 2);
    new StringBuffer().append("landscape_useRotateBuffer_divisionCols                 = ").append(GameConfig.landscape_useRotateBuffer_divisionCols).toString();
    if (GameConfig.landscape_useRotateBuffer_rotate270);
    new StringBuffer().append("landscape_useRotateBuffer_rotate270                    = ").append(GameConfig.landscape_useRotateBuffer_rotate270).toString();
    if (GameConfig.landscape_useRotatedModules);
    new StringBuffer().append("landscape_useRotatedModules                            = ").append(GameConfig.landscape_useRotatedModules).toString();
  }

  /**
   * Main loop. Each pass checks for shutdown, runs one update unless paused, then paces the frame.
   * Leaving through break or an exception releases resources. The serial-mode return does not.
   */
  @Override
  public void run()
  {
    // This is skipped in serial mode because run is entered again for every frame there, and it
    // would log each time.
    if (!GameConfig.useCallSerially)
      log("GLLib.run");
    mainLoop:
    {
      try
      {
        // Display setup belongs to the single entry of the threaded mode. In serial mode run is
        // entered again for every frame, so setup here would repeat each frame.
        if (!GameConfig.useCallSerially)
          showOnDisplay();
        // This is reset on every entry to run, which in serial mode means every frame.
        isPainting = false;
        // With callSerially a single frame runs per call, then the next call is queued.
        do
        {
          // The check comes first, so a negative value set during an update stops the loop before
          // the next update starts. In serial mode the value is seen on the next call, which then
          // exits at once.
          if (errorState < 0)
            break mainLoop;
          // This runs on every pass, including paused ones.
          if (GameConfig.time_prof_enabled)
            updateScrollInput();
          if (!paused)
          {
            requestRepaint();
            if (GameConfig.useServiceRepaints)
              onReady();
            if (GameConfig.time_prof_enabled)
            {
              // With profiling on, onIdle is skipped entirely while autoScroll is set. Without
              // profiling, autoScroll has no effect on this loop.
              if (!autoScroll)
              {
                // Begin and end share the label "UPDATE" and must stay paired. If onIdle throws,
                // the end call is skipped, but the loop ends through the catch block anyway.
                if (debugRender)
                  profilerBegin("UPDATE");
                onIdle();
                if (debugRender)
                  profilerEnd("UPDATE");
              }
            }
            else
              onIdle();
            active = false;
            // Elapsed time is measured from the end of the previous pause, so this frame's update
            // time counts against the frame budget.
            long l1 = System.currentTimeMillis();
            // Clamping handles a clock that moved backward. For example, with lastFrameTime 10000
            // and now 9990, it becomes 9990, elapsed is 0 and the frame waits a full 40 ms.
            // Without the clamp, sleep mode would wait 50 ms and the yield loop would wait until
            // the clock passed 10040.
            this.lastFrameTime = Math.min(this.lastFrameTime, l1);
            // A custom sleep is a fixed pause that ignores how long the update took. For example,
            // with customSleepTime 30 and a 20 ms update, a frame lasts about 50 ms.
            if ((GameConfig.allowCustomSleepTime) && (customSleepTime >= 0))
            {
              if (customSleepTime == 0)
                Thread.yield();
              else
                Thread.sleep(customSleepTime);
            }
            else if (GameConfig.useSleepInsteadOfYield)
            {
              // The sleep is the remaining budget, at least 1 ms. For example, with a 40 ms
              // target, 15 ms elapsed sleeps 25 ms and 60 ms elapsed sleeps 1 ms. A slow frame
              // never borrows time from the next one.
              Thread.sleep(Math.max(1L, frameDelay - (l1 - this.lastFrameTime)));
            }
            else
            {
              // Busy yields until the budget has passed. The clock is read again after each yield
              // because the yield itself takes no fixed time.
              while (l1 - this.lastFrameTime < frameDelay)
              {
                Thread.yield();
                l1 = System.currentTimeMillis();
                // The clamp is repeated inside the loop. Otherwise a backward step during the wait
                // would keep the loop spinning until the clock caught up.
                this.lastFrameTime = Math.min(this.lastFrameTime, l1);
              }
            }
            // The new stamp marks the end of this frame's pause. The next frame's elapsed time
            // covers its own update only.
            this.lastFrameTime = System.currentTimeMillis();
          }
          else if ((GameConfig.threadWaitOnInterrupt) && (!GameConfig.useCallSerially))
          {
            // paused is read again while the monitor is held, so a resume that cleared the flag
            // before this point does not leave the thread waiting. Only a notify ends the wait. An
            // interruption throws into the catch block and ends the loop.
            synchronized (instance2)
            {
              if (paused)
                wait();
            }
          }
          else
          {
            // While paused, the stamp is clamped but not advanced. The first frame after a resume
            // therefore sees a large elapsed time and pauses only the minimum: 1 ms when sleeping,
            // and no wait at all in the yield loop.
            this.lastFrameTime = Math.min(this.lastFrameTime, System.currentTimeMillis());
            // Sleeping or yielding here keeps a paused loop from taking the CPU while nothing is
            // updated.
            if (GameConfig.useSleepInsteadOfYield)
              Thread.sleep(GameConfig.sleepDurationWhenSuspended);
            else
              Thread.yield();
          }
          // Frame profiling is closed on paused passes too, so every pass produces one profiler
          // frame.
          if (GameConfig.time_prof_enabled)
            endProfilerEvent();
        } while (!GameConfig.useCallSerially);
        // Only serial mode reaches this line, because in the threaded mode the loop is left only
        // through the break or an exception. The return skips the quit block, so resources stay in
        // place between serial calls.
        display.callSerially(this);
        return;
      }
      catch (Exception localException)
      {
        // This catches any Exception, including InterruptedException from sleep or wait and
        // runtime exceptions from the update. Errors are not caught and bypass the quit block.
        log("!!FATAL ERROR!! in cGame.run()." + localException);
        // Setting -1 also makes any later serial call stop at the shutdown check instead of
        // running another frame.
        errorState = -1;
      }
    }
    // Both the break on a negative errorState and a caught exception end up here.
    log("GLLib.Quitting main loop");
    // Resources are released before the final call below, whatever debugMode holds.
    releaseResources();
    // In debug mode this call is the only step of the quit path that is left out.
    if (!GameConfig.debugMode)
      midlet.notifyDestroyed();
  }
}
