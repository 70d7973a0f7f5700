package com.solsatra.android.LATAM.GloftZOM2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.canvas.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GLLib extends Canvas implements Runnable {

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
                if (textPackStringCounts == null) {
                    assertTrue(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
                }
                // The first byte of a pack names the slot it is stored in, and that slot number is
                // what this method returns.
                result = readStreamByte(stream);
                if (result >= GameConfig.maxTextPacks) {
                    assertTrue(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
                }
                textPackStringCounts[result] = readStreamWord(stream);
                // Oversized packs are cut down to the limit: with maxTextPackStringsBits = 10,
                // only 1024 strings are kept.
                if (textPackStringCounts[result] > 1 << GameConfig.maxTextPackStringsBits) {
                    assertTrue(false, "WARNING! You are loading a text pack with more than "
                            + (1 << GameConfig.maxTextPackStringsBits) + " strings! All extras will be ignored");
                    textPackStringCounts[result] = 1 << GameConfig.maxTextPackStringsBits;
                }
                // One more entry than strings, because the last offset marks the end of the last
                // string.
                textPackOffsets[result] = new int[textPackStringCounts[result] + 1];
                for (; i < textPackStringCounts[result] + 1; i++) {
                    textPackOffsets[result][i] = readStreamWord(stream);
                }
                // The final offset is the total byte length of the string data.
                textPackData[result] = new byte[textPackOffsets[result][textPackStringCounts[result]]];
                readStreamBytes(stream, textPackData[result], 0, textPackData[result].length);
            } catch (Exception e) {
                log("exception during loading " + e);
            }
        } else {
            try {
                textStringCount = readStreamWord(stream);
                textOffsets = new int[textStringCount + 1];
                for (int j = 1; j < textStringCount + 1; j++) {
                    textOffsets[j] = readStreamWord(stream);
                }
                textData = new byte[textOffsets[textStringCount]];
                readStreamBytes(stream, textData, 0, textData.length);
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
            assertTrue(false, "GLLibConfig.text_useMultipleTextPacks is set to FALSE, you cannot use Text_LoadAdditionalTextPack_INI()");
        } else if (textPackIndices != null && textPackData != null) {
            openPack(packName);
            seekPackEntry(index);
            // When the pack is held in memory, the entry is parsed from a copy of its bytes.
            // Otherwise it is read straight from packStream, which seekPackEntry has positioned.
            if (GameConfig.usePackMemoryBuffer && packLoadedInMemory) {
                byte[] data = readPackEntry(index);
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                textPackIndices[index] = loadTextFromStream(stream);
            } else {
                textPackIndices[index] = loadTextFromStream(packStream);
            }
            closePack();
            if (GameConfig.useStringCache) {
                // The cache is built from the arrays already filled, so it does not matter that
                // the pack is closed first.
                buildPackStringCache(textPackIndices[index]);
            }
        } else {
            assertTrue(false, "WARNING!!! You must load the first TEXT PACK with Text_LoadTextFromPack! ");
        }
    }

    static void loadTextFromPackCore(String packName, int index) {
        if (GameConfig.useMultipleTextPacks) {
            // The slot is unloaded before loading, so a reload replaces it rather than adding to
            // it.
            unloadTextPack(index);
        } else {
            unloadText();
        }
        // The tables are created on the first load only. Every entry starts at -1 until a pack has
        // been loaded for it.
        if (GameConfig.useMultipleTextPacks && textPackIndices == null) {
            textPackIndices = new int[GameConfig.maxTextPacks];
            for (int i = 0; i < GameConfig.maxTextPacks; i++) {
                textPackIndices[i] = -1;
            }
            textPackData = new byte[GameConfig.maxTextPacks][];
            textPackOffsets = new int[GameConfig.maxTextPacks][];
            textPackStringCounts = new int[GameConfig.maxTextPacks];
            if (GameConfig.useStringCache) {
                textPackStringCache = new String[GameConfig.maxTextPacks][];
            }
        }
        openPack(packName);
        int result = loadTextFromStream(new ByteArrayInputStream(readPackEntry(index)));
        if (GameConfig.useMultipleTextPacks) {
            textPackIndices[index] = result;
            if (GameConfig.useStringCache) {
                buildPackStringCache(textPackIndices[index]);
            }
        } else if (GameConfig.useStringCache) {
            buildStringCache();
        } else if (GameConfig.prepareTextOnLoad) {
            prepareText();
        }
        closePack();
    }

    static void loadAdditionalTextPackCore(String packName, int index) {
        if (!GameConfig.useMultipleTextPacks) {
            assertTrue(false, "GLLibConfig.text_useMultipleTextPacks is set to FALSE, you cannot use Text_LoadAdditionalTextPack_CORE()");
        } else if (textPackIndices != null && textPackData != null) {
            openPack(packName);
            int result = loadTextFromStream(new ByteArrayInputStream(readPackEntry(index)));
            textPackIndices[index] = result;
            closePack();
            if (GameConfig.useStringCache) {
                buildPackStringCache(textPackIndices[index]);
            }
        } else {
            assertTrue(false, "WARNING!!! You must load the first TEXT PACK with Text_LoadTextFromPack! ");
        }
    }

    static void loadTextFromPack(String packName, int index) {
        if (GameConfig.useCoreTextLoader) {
            loadTextFromPackCore(packName, index);
        } else {
            loadTextFromPackIni(packName, index);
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
        range = 4294967295L;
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
                g.clipRect(x, y, w, h);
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
            Image ioImg = Image.createImage(w, h);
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
            // A small area is copied in one blit, which needs fillPixels to hold at least drawW *
            // drawH ints. Larger areas are tiled in fillTileSize steps.
            if (!GameConfig.fillWithImage && drawW * drawH < GameConfig.fillTileSize * GameConfig.fillTileSize) {
                if (GameConfig.rotateScreen) {
                    drawRgbEx(g, fillPixels, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, false);
                } else {
                    drawRgbSimple(g, fillPixels, 0, drawW, drawX, drawY, drawW, drawH, true);
                }
            } else {
                int endX = drawW + drawX;
                int endY = drawH + drawY;
                for (; drawX < endX; drawX += GameConfig.fillTileSize) {
                    for (int tileY = drawY; tileY < endY; tileY += GameConfig.fillTileSize) {
                        if (GameConfig.fillWithImage) {
                            if (GameConfig.rotateScreen) {
                                drawImageEx(g, fillImage, drawX, tileY, 20, false);
                            } else {
                                drawImageAt(g, fillImage, drawX, tileY, 20);
                            }
                        } else if (GameConfig.rotateScreen) {
                            drawRgbEx(g, fillPixels, 0, GameConfig.fillTileSize, drawX, tileY, GameConfig.fillTileSize, GameConfig.fillTileSize, true, true, 0, -1, false);
                        } else {
                            drawRgbSimple(g, fillPixels, 0, GameConfig.fillTileSize, drawX, tileY, GameConfig.fillTileSize, GameConfig.fillTileSize, true);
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
            if (value > searchValueAt(center)) {
                low = center;
                continue;
            }
            high = center;
        }
        return value < searchValueAt(high) ? low : high;
    }

    static final void setEffectParam(int effect, int param, int value) {
        if (effect < 0 || effect >= 13) {
            assertTrue(false, "PFX_SetParam: Invalid effect ID: " + effect);
        }
        if (effectParams == null) {
            assertTrue(false, "PFX_SetParam: Parameters are null, did you call PFX_Init?");
        }
        if (effectParams[effect] == null) {
            assertTrue(false, "PFX_SetParam: Parameters for this effect are null, did you call PFX_Init? Did you enable this effect in GLLibConfig?");
        }
        // param is not checked here and must fall within that effect's array.
        effectParams[effect][param] = value;
    }

    @Override
    public void sizeChanged(int width, int height) {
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
    protected void keyPressed(int keyCode) {
        if (GameConfig.singleKeyMode) {
            // Only one key is tracked at a time: pressing a new key first releases the one held.
            // -9999 means no key is held.
            if (currentKey != keyCode && currentKey != -9999) {
                keyReleased(currentKey);
            }
            currentKey = keyCode;
        }
        if (GameConfig.useKeyStateCounters) {
            lastKeyPressed = keyCode;
            byte index = keyToIndex(keyCode);
            // A press while the key is already held (count above 0) is ignored. A released
            // (negative) count is reset to 0 first, so a fresh press always gives 1.
            if (keyStates != null && keyStates[index] <= 0) {
                if (keyStates[index] < 0) {
                    keyStates[index] = 0;
                }
                if (keyStates[index] < 126) {
                    keyStates[index]++;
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
    protected void keyReleased(int keyCode) {
        if (GameConfig.singleKeyMode && keyCode == currentKey) {
            currentKey = -9999;
        }
        if (GameConfig.useKeyStateCounters) {
            byte index = keyToIndex(keyCode);
            if (keyStates != null && keyStates[index] > 0) {
                // A held count turns negative on release, keeping its size: 3 becomes -3.
                keyStates[index] *= -1;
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
                previousKeyStates = new byte[keyCount];
                keyStates = new byte[keyCount];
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
                    backBuffer2 = Image.createImage(width, width);
                } else if (GameConfig.fixedScreenSize) {
                    backBuffer2 = Image.createImage(screenWidth2, screenHeight2);
                } else {
                    backBuffer2 = Image.createImage(getWidth(), getHeight());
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
    public void paint(Graphics g) {
        paintCanvas(g);
    }

    abstract void update();

    public void onIdle() {
    }

    protected void deInit() {
        log("GLLib.deInit");
        if (GameConfig.useKeyStateCounters) {
            previousKeyStates = null;
            keyStates = null;
        }
        if (GameConfig.useBackBuffer || GameConfig.fixedScreenSize) {
            backBuffer2 = null;
            backGraphics = null;
        }
        byteTable = (byte[][]) null;
        releaseResources();
    }

    @Override
    protected void bm() {
        log("GLLib.Pause Call");
        // The guard keeps repeated pause calls from calling PauseManager.onPause more than once.
        if (!paused) {
            paused = true;
            log("GLLib.Pausing");
            PauseManager.onPause();
        }
    }

    @Override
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
            if (GameConfig.refreshOnResume && !noResumeRefresh) {
                Fy();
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
    public void bo() {
        bm();
    }

    @Override
    public void bp() {
        bn();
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

    static boolean active;
    static Display display;
    private static boolean noResumeRefresh;
    private static long lastFrameTime2;
    static GLLib instance2;
    static byte[] previousKeyStates;
    /**
     * Per-key counts: a positive value is held, a negative value is just released, and the value
     * is capped at 126.
     */
    static byte[] keyStates;
    static boolean paused;
    static int errorState;
    static long currentTime;
    private static InputStream packStream;
    private static boolean packLoadedInMemory;
    static byte[][] byteTable;
    static byte[] inputBuffer;
    static int bufferLength;
    static int activeKeys;
    static int pressedKeys;
    static int releasedKeys;
    static long range;
    static long codeValue;
    static int rangeCounter;
    static int inPos;
    static int textStringCount;
    private static byte[] textData;
    private static int[] textOffsets;
    private static int[] textPackIndices;
    private static byte[][] textPackData;
    static int[] textPackStringCounts;
    private static int[][] textPackOffsets;
    private static String[][] textPackStringCache;
    private static int fxX;
    private static int fxY;
    private static int fxWidth;
    private static int fxHeight;
    private static int[] fillPixels;
    private static Image fillImage;
    public static Graphics graphics;
    private static int screenWidth2;
    private static int screenHeight2;
    private static Image backBuffer2;
    private static Graphics backGraphics;
    static int lastKeyPressed;
    /**
     * -9999 means no key is held.
     */
    static int currentKey;
    private static int keyCount;
    private static int[][] effectParams;
    private static boolean assertFailed;
    private long lastFrameTime;
}
