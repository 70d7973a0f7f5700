package com.solsatra.android.LATAM.GloftZOM2;

import com.solsatra.android.wrapper.WrapperUtils;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

public abstract class GLLib
extends javax.microedition.b.c
implements Runnable {
    static boolean active = false;
    static javax.microedition.b.n display = null;
    private static boolean fyDone = false;
    static javax.microedition.midlet.d midlet = null;
    static int deltaTime = 0;
    private static long lastFrameTime2 = 0L;
    static int stateO = 0;
    static int framesPerSecond = 0;
    static int frameCount = 0;
    static GLLib instance2 = null;
    static byte[] bufferA;
    static byte[] bufferB;
    static int indexV;
    static int firstPressedKey;
    static long pressTime;
    static int flagBits;
    static int indexZ;
    static boolean paused;
    static int errorState;
    static long currentTime;
    static long lastPaintTime;
    private static boolean canRewindStream;
    private static String currentPackName;
    private static int chunkIndex;
    private static int packSize;
    private static int[] dataOffsets;
    private static byte[][] packChunks;
    private static String packFileName;
    private static InputStream packStream;
    private static int packMode;
    private static byte[] packData;
    private static int packOffset;
    private static int currentDataStart;
    private static short packEntryCount;
    private static int[] dataOffsets2;
    private static short packSubCount;
    private static short[] packSubOffsets;
    private static int currentSubPack;
    static int dataMimeType;
    private static boolean extendedMimeFlag;
    private static byte[] skipBuffer;
    static byte[][] mimeCache;
    private static byte[][] packCache;
    private static Hashtable packNameIndex;
    private static Hashtable packSizeIndex;
    static byte[] inputBuffer;
    static int bufferLength;
    static int heldMask;
    static int activeKeys;
    static int pressedKeys;
    static int releasedKeys;
    private static int idleTimer;
    private static Hashtable keyCodeActionMap;
    private static Hashtable secondLookupTable;
    static Random random;
    private static int[] mathTableA;
    private static int[] mathTableB;
    private static int[] angleTable;
    private static InputStream cachedStream;
    private static javax.microedition.d.b recordStore;
    private static byte[] rmsData;
    private static String recordVendor;
    private static String recordSuite;
    private static String[] profilerNames;
    private static long[] profilerStartTimes;
    private static long[] profilerEndTimes;
    private static short[] shortTableA;
    private static short[] shortTableB;
    private static int profilerEventCount;
    private static int profilerDepth;
    private static boolean profilerEnabled;
    public static boolean profilerRunning;
    public static int profilerSlots;
    public static long[][] profilerStats;
    static long longA;
    static long codeValue;
    static int intC;
    static byte[] byteArrayA;
    static int inPos;
    private static short[] bitProbs;
    static int intB;
    private static byte[] byteBufferA;
    private static int[] intBufferA;
    private static String[] stringTable;
    private static String[] stringCache;
    private static int[] cacheIndexOwner;
    private static byte[] byteBufferB;
    private static int cacheNext;
    private static int[] intBufferC;
    private static byte[][] byteTable;
    static int[] intArrayA;
    private static int[][] intTable;
    private static String[][] stringTable2;
    private static int fxX;
    private static int fxY;
    private static int fxWidth;
    private static int fxHeight;
    private static int sourceFlags;
    public static String[] profilerLabels;
    public static int overlayLines;
    public static int overlayScrollY;
    public static int lineHeight;
    public static int overlayColor;
    public static boolean scrollingDown;
    public static boolean scrollTick;
    public static long lastScrollTime;
    public static long scrollElapsed;
    public static boolean profilerDetailed;
    public static boolean debugRender;
    public static long holdTime;
    public static long holdStart;
    public static boolean autoScroll;
    private static int overlayIndex;
    private static int[] tileBuffer;
    private static javax.microedition.b.s tileImage;
    static boolean effectApplied;
    static int imageWidth;
    static int imageHeight;
    public static javax.microedition.b.r graphics;
    private static javax.microedition.b.r backGraphics2;
    public static javax.microedition.b.r currentCanvas;
    private static int screenWidth2;
    private static int screenHeight2;
    private static int frameDelay;
    private static int lastKey;
    private static javax.microedition.b.s backBuffer2;
    private static javax.microedition.b.r backGraphics;
    private static boolean pendingFlag;
    static int clipX;
    static int clipY;
    private static int keyCount;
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
    static final boolean nokiaUIAvailable;
    static final boolean hasFullScreenBuffer;
    private static boolean initialized;
    private static int effectFlags;
    private static int[][] effectParams;
    private static javax.microedition.b.s offscreenBuffer;
    private static javax.microedition.b.r offscreenGraphics;
    private static int pendingLocks;
    private static int pendingRequests;
    private static boolean effectDirty;
    private static boolean assertFailed;
    private long lastFrameTime;

    public GLLib(Object midletObj, Object displayObj) {
        GLLib.log("GLLib.constructor");
        this.dumpConfig();
        GLLib.checkConfig();
        instance2 = this;
        errorState = -1;
        fyDone = true;
        midlet = (javax.microedition.midlet.d) midletObj;
        display = (javax.microedition.b.n) displayObj;
        this.setupDisplay();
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
        GLLib.openPackSource(string, null, 0);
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
            GLLib.openPackSource(string, null, 0);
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
                n = binarySearchIndex(0, angle90, angleScale * y / x);
            } else if (y != 0) {
                n = binarySearchIndex(angle270, angle360, angleScale * y / x);
            }
        } else if (x == 0) {
            if (y > 0) {
                n = angle90;
            } else if (y != 0) {
                n = angle270;
            }
        } else if (y > 0) {
            n = binarySearchIndex(angle90, angle180, angleScale * y / x);
        } else if (y == 0) {
            n = angle180;
        } else {
            n = binarySearchIndex(angle180, angle270, angleScale * y / x);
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
                        GLLib.closePackStream();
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
                        packStream.read(packCache[n]);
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
            result = midlet.fy(string);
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

    private static void openRecordStore(String string) throws javax.microedition.d.e {
        // The vendor/suite form is used only when both names have been set.
        if (GameConfig.rmsUseVendorSuite && recordVendor != null && recordSuite != null) {
            GLLib.log(new StringBuffer().append(" Open recordstore with name : ").append(string).append(", vendor : ").append(recordVendor).append(", suite : ").append(recordSuite).toString());
            recordStore = javax.microedition.d.b.l(string, recordVendor, recordSuite);
        } else {
            GLLib.log(new StringBuffer().append(" Open recordstore : ").append(string).toString());
            recordStore = javax.microedition.d.b.s(string, true);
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
                    if (recordStore.Gs() > 0) {
                        if (recordStore.hW(1) > GameConfig.rmsMaxRecordSize) {
                            GLLib.log("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
                        }
                        nums += recordStore.hW(1);
                        ++record;
                    } else {
                        noMoreRecords = true;
                    }
                    GLLib.closeRecordStore();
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
            if (recordStore.Gs() > 0) {
                abyte = recordStore.hX(1);
            }
        } catch (javax.microedition.d.c exception) {
            GLLib.log(new StringBuffer().append("ERROR! Failed reading from RMS: ").append(exception).toString());
        }
        // Runs after the catch as well, so the store is closed on both paths.
        GLLib.closeRecordStore();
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
            profilerStartTimes[profilerEventCount] = GLLib.getTimestamp();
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
                    // End of stream (-1) casts to 0xFF and stops the loop, as does any data byte
                    // of 0xFF. The count returned excludes that byte.
                    byteArray[bytesRead] = (byte)inputStream.read();
                    if ((byteArray[bytesRead] & 0xFF) == 255) {
                        return bytesRead - off;
                    }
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
        lastKey = -1;
        backBuffer2 = null;
        backGraphics = null;
        pendingFlag = true;
        clipX = -9999;
        clipY = -9999;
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
}
