package com.solsatra.android.LATAM.GloftZOM2;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

public abstract class GLLib
extends javax.microedition.b.c
implements Runnable {
    static byte[] bufferA;
    static int flagBits;
    private static InputStream packStream;
    private static int currentDataStart;
    private static Hashtable keyCodeActionMap;
    private static Hashtable secondLookupTable;
    static Random random;
    private static int fxX;
    private static int fxY;
    private static int fxWidth;
    private static int fxHeight;
    static boolean effectApplied;
    static int imageWidth;
    static int imageHeight;
    public static javax.microedition.b.r graphics;
    private static int bytesRead;
    private static int effectFlags;
    private static int[][] effectParams;
    private static boolean effectDirty;

    /**
     * Returns null on every path, because the scaled pixels are drawn straight to g. A negative
     * scaleDirection copies pixels unchanged and draws bottom-up; otherwise scaleDirection sets or
     * scales the alpha.
     */
    private static final int[] scaleSprite(javax.microedition.b.r g, int[] src, int[] dest, int x, int y, int moduleWidth, int moduleHeight, int scale, int scaleDirection, boolean applyColorKey, boolean useSourceAlpha) {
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
        int incX = GLLib.fixedDiv(moduleWidth << SpriteConfig.fixedShift, dstWidth << SpriteConfig.fixedShift);
        int incY = GLLib.fixedDiv(moduleHeight << SpriteConfig.fixedShift, dstHeight << SpriteConfig.fixedShift);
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
                int srcIdx = ((startY >> SpriteConfig.fixedShift) * moduleWidth << SpriteConfig.fixedShift) + xOffset;
                int col = dstWidth;
                while (--col >= 0) {
                    if ((srcIdx >> SpriteConfig.fixedShift) >= numSourcePixels) {
                        GLLib.assertCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                    }
                    --endIdx;
                    dest[endIdx] = src[srcIdx >> SpriteConfig.fixedShift];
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
                int rowOffset = (y1 >> SpriteConfig.fixedShift) * moduleWidth;
                int x3 = 0;
                int i2 = 0;
                while (x3 < dstWidth) {
                    int srcIdx = rowOffset + (i2 >> SpriteConfig.fixedShift);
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
                int rowOffset = (y1 >> SpriteConfig.fixedShift) * moduleWidth;
                int x4 = 0;
                int i2 = 0;
                while (x4 < dstWidth) {
                    int srcIdx = (i2 >> SpriteConfig.fixedShift) + rowOffset;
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
                int rowOffset = (y1 >> SpriteConfig.fixedShift) * moduleWidth;
                int x5 = 0;
                int i2 = 0;
                while (x5 < dstWidth) {
                    int srcIdx = rowOffset + (i2 >> SpriteConfig.fixedShift);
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
    private static final int[] applyShineEffect(javax.microedition.b.r g, int[] src, int[] dest, int x, int y, int width, int height, int posFromCentre, boolean bMirror) {
        if (SpriteConfig.useShineEffect) {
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
    static final int[] drawTransformedSprite(javax.microedition.b.r g, int[] src, int[] dest, int x, int y, int width, int outWidth, int transform, boolean useAdditive, boolean useMultiply, boolean applyColorKey) {
        // Clip edges in the sprite's frame: when the screen is not flipped the axes are swapped
        int clipTop = GLLib.getClipX(g);
        int clipY = GLLib.getClipY(g);
        int clipRows = GLLib.getClipWidth(g);
        int clipCols = GLLib.getClipHeight(g);
        int clipLeft;
        if (SpriteConfig.screenFlipped) {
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
                GLLib.clearRegion(dest, 0, alteredWidth, x, y, alteredWidth, alteredHeight);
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
                    GLLib.blendMultiply(src, startRow, colStart, rowStep, dest, startRow, rowStep, endRow, lastCol, colStep);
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
                    GLLib.blendMultiply(src, srcRowStart, colStart, incSrcY, dest, startRow, rowStep, endRow, lastCol, colStep);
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
    private static final int[] applyStencilEffect(javax.microedition.b.r g, int[] src, int[] dest, int pixelCount, int colour, boolean bFullAlpha, boolean useSourceAlpha) {
        if (SpriteConfig.useStencilEffect) {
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
                    if ((pixel & 0xFF00FF) != 0xFF00FF) {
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
        if (SpriteConfig.absoluteKeys && keyCode < 0) {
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
        if (SpriteConfig.useByteFlags) {
            if (bufferA[flag] == 1) {
                return true;
            }
            return false;
        }
        // Java masks the shift count to 5 bits, so flags must stay in 0..31; flag 32 would read
        // bit 0.
        if ((flagBits & 1 << flag) != 0) {
            return true;
        }
        return false;
    }

    /**
     * For example, with fixedShift 8, 3 becomes 768.
     */
    static final int toFixedPoint(int number) {
        return number << SpriteConfig.fixedShift;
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
        if (SpriteConfig.specialSlotZero && effect == 0 && GLLib.effectParams[0][3] != 3) {
            if (GLLib.effectParams[0][3] < 2) {
                GLLib.effectParams[0][3] = 2;
            }
        } else {
            effectFlags &= ~(1 << effect);
            if ((1 << effect & 0x1F) != 0) {
                GLLib.clearEffectSlot(effect);
            }
            if (SpriteConfig.resetDirtyOnOne && effect == 1) {
                effectDirty = false;
            }
        }
        if (update) {
            GLLib.markEffectChanged(effect);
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
        if (SpriteConfig.chunkSize > 0) {
            int numChunks = 0;
            int length = data.length;
            int offset = 0;
            while (length > 0) {
                GLLib.writeRecord(new StringBuffer().append(prefix).append(numChunks).toString(), data, offset, SpriteConfig.chunkSize < length ? SpriteConfig.chunkSize : length);
                offset += SpriteConfig.chunkSize;
                length -= SpriteConfig.chunkSize;
                ++numChunks;
            }
        } else {
            GLLib.writeRecord(prefix, data, 0, data.length);
        }
    }

    static final void applyFullScreenMultiplicative(javax.microedition.b.r g, int colour) {
        if (SpriteConfig.useFullScreenEffect) {
            // Acts only while bit 0x10 of effectFlags is set.
            if ((effectFlags & 0x10) != 0) {
                GLLib.applyFullScreenEffect(g, colour, TileMap.getPixelBuffer((int[]) null));
            }
        } else {
            GLLib.log("PFX_ApplyFullScreenMultiplicative: Effect is not enabled, you must set pfx_useFullScreenEffectMultiplicative to TRUE!");
        }
    }

    static final void drawFlippedRegion(javax.microedition.b.r g, int x, int y, int width, int height, int direction, int transform) {
        int drawX;
        // On a flipped screen the region is placed from the right edge and direction is reduced by
        // 90.
        if (SpriteConfig.screenFlipped) {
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
        if (SpriteConfig.mirrorSupported && TileMap.mirrored) {
            drawX = TileMap.mirrorX(drawX);
            x = TileMap.mirrorY(x);
            height = TileMap.mirrorX(height);
            width = TileMap.mirrorY(width);
        }
        g.o(drawX, x, height, width, direction, transform);
    }

    private static final void applyFullScreenEffect(javax.microedition.b.r g, int colour, int[] buffer) {
        if (SpriteConfig.useFullScreenEffect) {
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
                GLLib.clearRegion(buffer, 0, stride, begViz, begVisY + currentRow, stride, linesThisStrip);
                GLLib.fillScanline(stride * linesThisStrip, buffer, colour);
                GLLib.writePixelData(g, buffer, 0, stride, begViz, begVisY + currentRow, stride, linesThisStrip, false);
                currentRow += linesThisStrip;
            }
        } else {
            GLLib.log("PFX_ApplyFullScreenMultiplicative: Effect is not enabled, you must set pfx_useFullScreenEffectMultiplicative to TRUE!");
        }
    }

    private static final void writePixelData(javax.microedition.b.r g, int[] src, int offset, int stride, int x, int y, int width, int height, boolean bFullAlpha) {
        if (src == null) {
            GLLib.assertCondition(false, "Error in PFX_WritePixelData: source buffer is null!");
        }
        // A flipped screen goes through drawRgbInternal and a normal one through drawRgbSimple,
        // with the same region.
        if (SpriteConfig.screenFlipped) {
            GLLib.drawRgbInternal(g, src, offset, stride, x, y, width, height, bFullAlpha, true, 0, -1, false);
        } else {
            GLLib.drawRgbSimple(g, src, offset, stride, x, y, width, height, bFullAlpha);
        }
    }
}
