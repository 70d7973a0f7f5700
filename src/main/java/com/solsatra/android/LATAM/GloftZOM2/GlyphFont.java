/*
 * Draws text in a bitmap font unpacked from a byte array, where each pixel is transparent, text or
 * outline. drawChar picks one of three renderers for each glyph: a round-robin image cache shared
 * by every instance, an RGB blit of the unpacked pixels, or one drawLine per pixel. Each renderer
 * returns the advance that drawString adds to x. The static cache arrays are not allocated in this
 * class: cachedChars needs at least cacheSize characters. The cache is used only when cacheSize is
 * positive and a non-negative colour key is set.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import javax.microedition.canvas.GameImage;
import javax.microedition.canvas.Graphics;

// Bitmap font that renders glyphs from packed pixel data
public class GlyphFont {
    // Shared cache of rendered glyph images, keyed by character and color key
    public static int cacheIndex;
    public static GameImage[] cachedImages;
    public static String cachedChars;
    public static int[] cachedKeys;
    public static int cacheSize = 0;
    /**
     * Gives each instance its own fontId, which is folded into the cache key.
     */
    private static int fontCounter = 0;
    public int fontId;
    public int charHeight;
    public int textColor;
    public int outlineColor;
    public int spaceWidth;
    public boolean hasOutline;
    public byte spaceAdvance;
    /**
     * Set to the same array as charWidths, so advances equal glyph widths.
     */
    private byte[] charAdvances;
    private String charset;
    /**
     * Scratch buffer sized for the widest glyph and reused by every draw on this instance.
     */
    private int[] pixelBuffer;
    private byte[] charWidths;
    private byte[] glyphData;
    private int[] glyphOffsets;
    /**
     * With bitShift 1, each pixel takes 2 bits, pixelShift is 2 (4 pixels a byte), pixelIndexMask
     * is 3 and pixelValueMask is 3.
     */
    private int pixelShift;
    private int pixelIndexMask;
    private int pixelValueMask;
    private int bitShift;
    private boolean loaded;
    /**
     * Stays -1 until setColorKey is called, which keeps the image cache off for this font.
     */
    private int colorKey;

    /**
     * Reads a font laid out as: u8 character height, u8 space width, u8 bit shift (each pixel is
     * 1 << shift bits: 0 transparent, 1 text, 2 outline), u16 character count, the characters as
     * u16 each, their widths as u8 each, then each character's pixels row by row, from the lowest
     * bits of each byte up, starting each character on a new byte. Integers are little-endian.
     */
    public GlyphFont(byte[] data) {
        charHeight = data[0] & 0xFF;
        spaceWidth = data[1] & 0xFF;
        spaceAdvance = (byte) spaceWidth;
        bitShift = data[2];
        // bitShift must be 0 to 3 so that pixelShift is not negative; a bitShift of 3 gives one
        // byte per pixel.
        pixelShift = 3 - bitShift;
        pixelIndexMask = (1 << pixelShift) - 1;
        pixelValueMask = (1 << (1 << bitShift)) - 1;
        int count = GLLib.readShort(data, 3);
        int offset = 5;
        char[] chars = new char[count];
        for (int i = 0; i < count; i++, offset += 2) {
            chars[i] = (char) GLLib.readShort(data, offset);
        }
        charset = new String(chars);
        charWidths = new byte[count];
        System.arraycopy(data, offset, charWidths, 0, count);
        charAdvances = charWidths;
        offset += count;
        glyphOffsets = new int[count];
        int widest = 0;
        for (int i = 0; i < count; i++) {
            glyphOffsets[i] = offset;
            // Rounds up to whole bytes: a 5x8 glyph at 2 bits a pixel takes (40 + 3) >> 2 = 10
            // bytes.
            offset += (charWidths[i] * charHeight + pixelIndexMask) >> pixelShift;
            widest = Math.max(widest, charWidths[i]);
        }
        glyphData = data;
        pixelBuffer = new int[widest * charHeight];
        textColor = 0xff000000;
        colorKey = -1;
        fontId = fontCounter++;
        loaded = true;
    }

    // Unpacks the glyph of the given character index into ARGB pixels
    private void fillGlyphPixels(int charIndex, int[] pixels) {
        int pixel = charHeight * charWidths[charIndex];
        if (pixels == null) {
            pixels = new int[pixel];
        }
        // Walks from the last pixel down to 0; the raw value minus 1 is -1 for transparent, 0 for
        // text and positive for outline.
        while (--pixel >= 0) {
            int byteIndex = pixel >> pixelShift;
            // For pixel 6 at 2 bits a pixel, the byte is 6 >> 2 = 1 and the shift is (6 & 3) << 1
            // = 4.
            int bitOffset = (pixelIndexMask & pixel) << bitShift;
            int value = (glyphData[byteIndex + glyphOffsets[charIndex]] >> bitOffset & pixelValueMask) - 1;
            if (value == 0) {
                pixels[pixel] = textColor | 0xf000000;
                continue;
            }
            if (hasOutline && value > 0) {
                pixels[pixel] = outlineColor | 0xf000000;
                continue;
            }
            // Transparent pixels land here, and so do outline pixels when no outline colour is
            // set.
            pixels[pixel] = 0;
        }
    }

    private int indexOfChar(char ch) {
        return charset.indexOf(ch);
    }

    private int drawCachedChar(Graphics g, char ch, int x, int y) {
        int notFound = 1;
        int found = -1;
        byte advance = 0;
        if (!loaded) {
            if (GameConfig.debug) {}
        } else {
            int charIndex = indexOfChar(ch);
            if (charIndex != -1) {
                byte width = charWidths[charIndex];
                int cacheSlot = cachedChars.indexOf(ch);
                // Keys of different fonts stay distinct only while colorKey is below 256.
                // textColor is not part of the key, so a cached image keeps the colours it was
                // built with.
                int key = colorKey | fontId << 8;
                // The first match carries another key, so later slots holding the same character
                // are searched.
                if (cacheSlot >= 0 && cachedKeys[cacheSlot] != key) {
                    while (cacheSlot >= 0 && cacheSlot < cacheSize) {
                        cacheSlot = cachedChars.indexOf(ch, cacheSlot);
                        // indexOf returned -1, which fails the loop test, so this continue ends
                        // the search.
                        if (cacheSlot < 0) {
                            continue;
                        }
                        if (cachedKeys[cacheSlot] == key) {
                            notFound = 0;
                            break;
                        }
                        cacheSlot++;
                    }
                    if (notFound == 0) {
                        found = cacheSlot;
                    }
                } else {
                    // Also reached when the character is not cached at all; found stays -1 then.
                    found = cacheSlot;
                }
                if (found < 0) {
                    // Replaces slots in turn: with cacheSize 4 and cacheIndex 3, the next slot is
                    // 0, whether or not it was used recently.
                    cacheIndex = (cacheIndex + 1) % cacheSize;
                    // String is immutable, so the slot's character is changed through a copy.
                    StringBuffer buffer = new StringBuffer(cachedChars);
                    buffer.setCharAt(cacheIndex, ch);
                    cachedChars = buffer.toString();
                    cachedKeys[cacheIndex] = key;
                    fillGlyphPixels(charIndex, pixelBuffer);
                    try {
                        cachedImages[cacheIndex] = GLLib.createImage(pixelBuffer, width, charHeight, true);
                    } catch (Exception e) {}
                    g.drawImage(cachedImages[cacheIndex], x, y, 0);
                } else {
                    g.drawImage(cachedImages[found], x, y, 0);
                }
                advance = GameConfig.useAdvanceWidths ? charAdvances[charIndex] : width;
            }
        }
        return advance;
    }

    private int drawCharRgb(Graphics g, char ch, int x, int y) {
        byte advance = 0;
        if (!loaded) {
            if (GameConfig.debug) {}
        } else {
            int charIndex = indexOfChar(ch);
            if (charIndex != -1) {
                fillGlyphPixels(charIndex, pixelBuffer);
                byte width = charWidths[charIndex];
                GLLib.drawRgbSimple(g, pixelBuffer, 0, width, x, y, width, charHeight, true);
                advance = GameConfig.useAdvanceWidths ? charAdvances[charIndex] : width;
            }
        }
        return advance;
    }

    private int drawCharPixels(Graphics g, char ch, int x, int y) {
        byte advance = 0;
        if (!loaded) {
            if (GameConfig.debug) {}
        } else {
            int charIndex = indexOfChar(ch);
            if (charIndex != -1) {
                byte width = charWidths[charIndex];
                int pixelCount = charHeight * width;
                // The caller's colour is saved here and restored after the glyph is drawn.
                int color = g.getColor();
                g.setColor(textColor);
                int px = x;
                for (int pixel = 0; pixel < pixelCount; pixel++) {
                    int byteIndex = pixel >> pixelShift;
                    int bitOffset = (pixelIndexMask & pixel) << bitShift;
                    int value = (glyphData[byteIndex + glyphOffsets[charIndex]] >> bitOffset & pixelValueMask) - 1;
                    if (value == 0) {
                        g.drawLine(px, y, px, y);
                    } else if (hasOutline && value > 0) {
                        g.setColor(outlineColor);
                        g.drawLine(px, y, px, y);
                        g.setColor(textColor);
                    }
                    px++;
                    // After width pixels the row ends: x resets and y moves down, matching the
                    // row-major packing.
                    if (px - x >= width) {
                        y++;
                        px = x;
                    }
                }
                g.setColor(color);
                advance = GameConfig.useAdvanceWidths ? charAdvances[charIndex] : width;
            }
        }
        return advance;
    }

    public void setColorKey(int colorKey) {
        this.colorKey = colorKey;
    }

    public void setColor(int rgb) {
        // Alpha is forced to opaque whatever the argument holds.
        textColor = 0xff000000 | rgb;
    }

    public void setOutlineColor(int rgb) {
        hasOutline = true;
        outlineColor = 0xff000000 | rgb;
    }

    public int getCharWidth(char ch) {
        int width = 0;
        if (ch == ' ') {
            width = GameConfig.useAdvanceWidths ? (int) spaceAdvance : spaceWidth;
        } else if (ch != TextFormat.skipChar) {
            // Characters missing from the charset keep width 0, as skipChar does above.
            int charIndex = indexOfChar(ch);
            if (charIndex != -1) {
                width = GameConfig.useAdvanceWidths ? (int) charAdvances[charIndex] : (int) charWidths[charIndex];
            }
        }
        return width;
    }

    public int drawChar(Graphics g, char ch, int x, int y) {
        // Spaces advance without drawing and skipChar takes no room; unknown characters draw
        // nothing and return 0 from every renderer.
        return ch == ' ' ? GameConfig.useAdvanceWidths ? (int) spaceAdvance : spaceWidth
                : ch == TextFormat.skipChar ? 0
                : GameConfig.useCharCache && cacheSize > 0 && colorKey >= 0 ? drawCachedChar(g, ch, x, y) : GameConfig.drawPixelByPixel ? drawCharPixels(g, ch, x, y) : drawCharRgb(g, ch, x, y);
    }

    public int stringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += getCharWidth(text.charAt(i));
        }
        return width;
    }

    /**
     * Draws the text with its anchor (Graphics.LEFT, HCENTER or RIGHT with TOP, VCENTER or BOTTOM)
     * at x, y.
     */
    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            // HCENTER is tested before RIGHT; a 37-pixel string centred at 100 starts at 100 - 18
            // = 82.
            x -= stringWidth(text) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(text);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= charHeight >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= charHeight;
        }
        for (int i = 0; i < text.length(); i++) {
            // Each call returns its advance, so x moves by the same widths that stringWidth
            // counted.
            x += drawChar(g, text.charAt(i), x, y);
        }
    }
}
