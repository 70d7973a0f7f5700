/*
 * Holds one sprite as flat parallel arrays: loadSprite reads the tables once, frames and
 * animations are then index ranges into them given by frameOffsets and animOffsets, and the
 * getters and painters walk those ranges. Painting goes from animation step to frame to module,
 * each level adding its offset and XOR-ing its flags into the mirror bits, and ends in one
 * Graphics fillRect per module. The static fields are shared by every sprite: the look GameState
 * sets before a draw and resets after, the clip and buffers of the int-array helpers, and the
 * canvas size the scaling uses.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import javax.microedition.canvas.GameImage;
import javax.microedition.canvas.Graphics;

/**
 * Sprite data: modules (solid rectangles painted in one colour of the current palette), frames
 * (modules placed at offsets), animations (frames shown for a number of ticks at offsets) and
 * palettes, read by loadSprite from this little-endian layout:
 * <pre>
 * u16 modules     then per module:      u8 type, u8 colour, u16 width, u16 height
 * u8 palettes, u8 colours               then per palette and colour: u32 ARGB
 * u16 frames      then per frame:       u8 count, per module: u16 module, s16 x, s16 y, u8 flags
 * u16 animations  then per animation:   u8 count, per frame: u16 frame, u8 ticks, s16 x, s16 y, u8 flags
 * </pre>
 * Flags bit 1 mirrors horizontally and bit 2 vertically, around the drawing position. An
 * animation frame's index is global: animOffsets[anim] + frame.
 *
 * The static part holds the pixel-array helpers GLLib draws through when it renders into an int
 * array (cacheBuffer, pixelBuffer) instead of a Graphics, and the coordinate scaling it applies
 * when mirrored is set.
 */
public class TileMap {

    static int[] cacheBuffer;
    static int cacheWidth;
    static int cacheHeight;
    static int cacheStride;
    static int[] pixelBuffer;
    static int pixelBufferWidth;
    static int pixelBufferHeight;
    static int pixelBufferOffset;
    // The clip of the pixel-array paths, as x, y, width and height.
    static int clipX;
    static int clipY;
    static int clipWidth;
    static int clipHeight;
    // The canvas size that scaled coordinates map the game's screen onto.
    static int canvasWidth = GameConfig.SCREEN_WIDTH;
    static int canvasHeight = GameConfig.SCREEN_HEIGHT;
    static boolean mirrored;
    // Set by the skip-draw debug toggle: sprites are not painted.
    static boolean skipDraw;
    /**
     * Allocated once when the class loads and shared by all callers.
     */
    static int[] tempIntBuffer = new int[GameConfig.TMP_BUFFER_SIZE];
    /**
     * Created or replaced only in getPixelBuffer.
     */
    private static int[] sharedBuffer;

    /**
     * Indexed by module number: type, palette colour index, width and height, all read unsigned.
     */
    int[] moduleTypes;
    int[] moduleColours;
    int[] moduleWidths;
    int[] moduleHeights;
    /**
     * palettes[p][c] is colour c of palette p as ARGB; palette is the one drawColour uses, reset
     * to 0 on load.
     */
    int[][] palettes;
    int palette;
    /**
     * frameOffsets has one more entry than there are frames: frame f's modules are entries
     * frameOffsets[f] up to frameOffsets[f + 1] of the four frameModule arrays, e.g. frames of 2
     * and 3 modules give {0, 2, 5}.
     */
    int[] frameOffsets;
    int[] frameModules;
    int[] frameModuleX;
    int[] frameModuleY;
    int[] frameModuleFlags;
    /**
     * The same scheme for animations: animOffsets[a] up to animOffsets[a + 1] index the animFrame
     * arrays.
     */
    int[] animOffsets;
    int[] animFrames;
    int[] animFrameTicks;
    int[] animFrameX;
    int[] animFrameY;
    int[] animFrameFlags;
    int variant;
    int drawMode;

    void loadSprite(byte[] data, int offset) {
        // Counts and u16 fields are masked with 0xFFFF so values above 32767 stay positive; the
        // fields read unmasked are the layout's s16 offsets.
        int n = GLLib.readShort(data, offset) & 0xFFFF;
        offset += 2;
        moduleTypes = new int[n];
        moduleColours = new int[n];
        moduleWidths = new int[n];
        moduleHeights = new int[n];
        for (int i = 0; i < n; i++, offset += 6) {
            moduleTypes[i] = data[offset] & 0xFF;
            moduleColours[i] = data[offset + 1] & 0xFF;
            moduleWidths[i] = GLLib.readShort(data, offset + 2) & 0xFFFF;
            moduleHeights[i] = GLLib.readShort(data, offset + 4) & 0xFFFF;
        }
        // Two bytes give the palette count and the colours per palette, so every palette has the
        // same length.
        palettes = new int[data[offset] & 0xFF][data[offset + 1] & 0xFF];
        offset += 2;
        for (int p = 0; p < palettes.length; p++) {
            for (int c = 0; c < palettes[p].length; c++, offset += 4) {
                palettes[p][c] = GLLib.readInt(data, offset);
            }
        }
        palette = 0;
        // The frame table follows the palettes directly, and loadFrames returns where the
        // animation table starts.
        offset = loadFrames(data, offset);
        n = GLLib.readShort(data, offset) & 0xFFFF;
        offset += 2;
        animOffsets = new int[n + 1];
        int total = 0;
        // This first pass only sizes the arrays and leaves offset alone: each animation record
        // takes 1 + count * 8 bytes, e.g. counts 2 and 1 take 17 and 9 bytes and give total 3.
        for (int i = 0, o = offset; i < n; i++) {
            total += data[o] & 0xFF;
            o += 1 + (data[o] & 0xFF) * 8;
        }
        animFrames = new int[total];
        animFrameTicks = new int[total];
        animFrameX = new int[total];
        animFrameY = new int[total];
        animFrameFlags = new int[total];
        // The second pass reads the records into one run per animation, k carrying on across
        // animations.
        for (int i = 0, k = 0; i < n; i++) {
            int count = data[offset++] & 0xFF;
            animOffsets[i] = k;
            for (int j = 0; j < count; j++, k++, offset += 8) {
                animFrames[k] = GLLib.readShort(data, offset) & 0xFFFF;
                animFrameTicks[k] = data[offset + 2] & 0xFF;
                animFrameX[k] = GLLib.readShort(data, offset + 3);
                animFrameY[k] = GLLib.readShort(data, offset + 5);
                animFrameFlags[k] = data[offset + 7] & 0xFF;
            }
            // Closes the range, so animOffsets[n] equals total and getFrameCount works for the
            // last animation too.
            animOffsets[i + 1] = k;
        }
    }

    // Reads the frame table at offset and returns the offset past it.
    private int loadFrames(byte[] data, int offset) {
        int n = GLLib.readShort(data, offset) & 0xFFFF;
        offset += 2;
        frameOffsets = new int[n + 1];
        int total = 0;
        // The same two passes as for the animations, with 7-byte records that have no ticks byte.
        for (int i = 0, o = offset; i < n; i++) {
            total += data[o] & 0xFF;
            o += 1 + (data[o] & 0xFF) * 7;
        }
        frameModules = new int[total];
        frameModuleX = new int[total];
        frameModuleY = new int[total];
        frameModuleFlags = new int[total];
        for (int i = 0, k = 0; i < n; i++) {
            int count = data[offset++] & 0xFF;
            frameOffsets[i] = k;
            for (int j = 0; j < count; j++, k++, offset += 7) {
                frameModules[k] = GLLib.readShort(data, offset) & 0xFFFF;
                frameModuleX[k] = GLLib.readShort(data, offset + 2);
                frameModuleY[k] = GLLib.readShort(data, offset + 4);
                frameModuleFlags[k] = data[offset + 6] & 0xFF;
            }
            frameOffsets[i + 1] = k;
        }
        // offset has advanced past every record in the second pass.
        return offset;
    }

    /**
     * Replaces one frame's modules with those in data, laid out as one frame of the frame table
     * (u8 count, then the modules).
     */
    void setFrameData(int frame, byte[] data) {
        int count = data[0] & 0xFF;
        // delta is the change in module count, e.g. 3 modules replaced by 5 give 2, or by 1 give
        // -2.
        int delta = count - getModuleCount(frame);
        int start = frameOffsets[frame];
        int end = frameOffsets[frame + 1];
        // Resizing at this frame's end keeps the entries of earlier frames in place and moves
        // those of later frames by delta.
        frameModules = resize(frameModules, end, delta);
        frameModuleX = resize(frameModuleX, end, delta);
        frameModuleY = resize(frameModuleY, end, delta);
        frameModuleFlags = resize(frameModuleFlags, end, delta);
        // Shifts every later bound, including this frame's own end at frame + 1 and the closing
        // entry.
        for (int f = frame + 1; f < frameOffsets.length; f++) {
            frameOffsets[f] += delta;
        }
        // The new modules are written from the frame's unchanged start, filling exactly count
        // entries up to the shifted end; the records start at data[1], 7 bytes each.
        for (int j = 0, o = 1; j < count; j++, o += 7) {
            frameModules[start + j] = GLLib.readShort(data, o) & 0xFFFF;
            frameModuleX[start + j] = GLLib.readShort(data, o + 2);
            frameModuleY[start + j] = GLLib.readShort(data, o + 4);
            frameModuleFlags[start + j] = data[o + 6] & 0xFF;
        }
    }

    // Grows or shrinks the array by delta entries at index at, keeping the entries after it.
    private static int[] resize(int[] array, int at, int delta) {
        int[] result = new int[array.length + delta];
        // Growing 10 entries at 6 by 2 copies 6 entries, then entries 6 to 9 to 8 to 11, leaving 6
        // and 7 zero for the caller to fill; shrinking by 2 copies only the first 4, dropping
        // entries 4 and 5.
        System.arraycopy(array, 0, result, 0, Math.min(at, at + delta));
        System.arraycopy(array, at, result, at + delta, array.length - at);
        return result;
    }

    int getModuleCount() {
        return moduleTypes.length;
    }

    // The number of modules placed in the frame.
    int getModuleCount(int frame) {
        return frameOffsets[frame + 1] - frameOffsets[frame];
    }

    int getModuleType(int module) {
        return moduleTypes[module];
    }

    int getModuleHeight(int module) {
        return moduleHeights[module];
    }

    // The module placed as the frame's index-th one.
    int getModuleIndex(int frame, int index) {
        return frameModules[frameOffsets[frame] + index];
    }

    int getModuleX(int frame, int index) {
        return frameModuleX[frameOffsets[frame] + index];
    }

    int getModuleY(int frame, int index) {
        return frameModuleY[frameOffsets[frame] + index];
    }

    // The flags of the frame's index-th module, mirrored again by flags.
    int getModuleFlags(int frame, int index, int flags) {
        // XOR makes mirroring compose: a module stored mirrored (bit 1) drawn with flags 1 comes
        // out unmirrored.
        return frameModuleFlags[frameOffsets[frame] + index] ^ flags;
    }

    /**
     * Writes the module's rectangle as x0, y0, x1, y1 into rect, placed at x, y and mirrored around
     * that point by flags.
     */
    void getBounds(int[] rect, int module, int x, int y, int flags) {
        int w = moduleWidths[module];
        int h = moduleHeights[module];
        // A mirrored module extends back from x instead of forward: width 10 at x 50 covers 40 to
        // 50 rather than 50 to 60.
        rect[0] = (flags & 1) != 0 ? x - w : x;
        rect[1] = (flags & 2) != 0 ? y - h : y;
        rect[2] = rect[0] + w;
        rect[3] = rect[1] + h;
    }

    /**
     * Writes the rectangle of the frame's index-th module, with the frame at 0, 0, as x0, y0, x1,
     * y1 at rect[offset].
     */
    void getFrameModuleRect(int frame, int index, int[] rect, int offset) {
        int k = frameOffsets[frame] + index;
        // A scratch rectangle, so rect can be a larger array written at offset.
        int[] r = new int[4];
        getBounds(r, frameModules[k], frameModuleX[k], frameModuleY[k], frameModuleFlags[k]);
        System.arraycopy(r, 0, rect, offset, 4);
    }

    /**
     * Writes the rectangle that covers the frame's modules, mirrored by flags around 0, 0, as x0,
     * y0, x1, y1 at rect[offset]. An empty frame gives 0, 0, 0, 0.
     */
    void getFrameRect(int frame, int flags, int[] rect, int offset) {
        int[] r = new int[4];
        // Starts at the extremes so the first module sets every bound; with no modules they stay
        // crossed and the x0 > x1 test below turns them into zeros.
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
        for (int k = frameOffsets[frame]; k < frameOffsets[frame + 1]; k++) {
            // Positions are negated as well as the module flags flipped, so the whole frame
            // mirrors around 0, 0: a module at 5, 10 wide (5 to 15), becomes -15 to -5.
            int x = (flags & 1) != 0 ? -frameModuleX[k] : frameModuleX[k];
            int y = (flags & 2) != 0 ? -frameModuleY[k] : frameModuleY[k];
            getBounds(r, frameModules[k], x, y, frameModuleFlags[k] ^ flags);
            x0 = Math.min(x0, r[0]);
            y0 = Math.min(y0, r[1]);
            x1 = Math.max(x1, r[2]);
            y1 = Math.max(y1, r[3]);
        }
        if (x0 > x1) {
            x0 = y0 = x1 = y1 = 0;
        }
        rect[offset] = x0;
        rect[offset + 1] = y0;
        rect[offset + 2] = x1;
        rect[offset + 3] = y1;
    }

    // The frame's rectangle placed at x, y.
    void computeFrameRect(int[] rect, int frame, int x, int y, int flags) {
        getFrameRect(frame, flags, rect, 0);
        rect[0] += x;
        rect[1] += y;
        rect[2] += x;
        rect[3] += y;
    }

    // The rectangle of the animation's frame, with its offset, placed at x, y.
    void getAnimFrameRect(int[] rect, int anim, int frame, int x, int y, int flags) {
        int k = animOffsets[anim] + frame;
        // The step's offset is mirrored by flags before it is added and the step's own flags are
        // XOR-ed with them, as paintAnimFrame does.
        computeFrameRect(rect, animFrames[k], x + offsetX(animFrameX[k], flags), y + offsetY(animFrameY[k], flags), animFrameFlags[k] ^ flags);
    }

    // The number of frames of the animation.
    int getFrameCount(int anim) {
        return animOffsets[anim + 1] - animOffsets[anim];
    }

    // The frame shown by the animation's frame-th step.
    int getAnimFrame(int anim, int frame) {
        return animFrames[animOffsets[anim] + frame];
    }

    // How many ticks the animation's frame-th step lasts; 0 means for ever.
    int getAnimFrameTicks(int anim, int frame) {
        return animFrameTicks[animOffsets[anim] + frame];
    }

    // The offsets of an animation step, by its global index animOffsets[anim] + frame.
    int getFrameOffsetX(int index) {
        return animFrameX[index];
    }

    int getFrameOffsetY(int index) {
        return animFrameY[index];
    }

    void setPalette(int palette) {
        this.palette = palette;
    }

    // The variant (an actor's look) and the draw mode or transform the actors select before a
    // paint: the modules here are plain rectangles with no alternative looks, so both are kept
    // for the callers and do not change the painting.
    void setVariant(int variant) {
        this.variant = variant;
    }

    void setDrawMode(int mode) {
        drawMode = mode;
    }

    void setTransform(int transform) {
        drawMode = transform;
    }

    // A font's line height: its tallest module.
    int getLineHeight() {
        // Starts at 0, so a sprite with no modules gives height 0.
        int height = 0;
        for (int i = 0; i < moduleHeights.length; i++) {
            height = Math.max(height, moduleHeights[i]);
        }
        return height;
    }

    int getPalette() {
        return palette;
    }

    int getPaletteCount() {
        return palettes.length;
    }

    private static int offsetX(int x, int flags) {
        return (flags & 1) != 0 ? -x : x;
    }

    private static int offsetY(int y, int flags) {
        return (flags & 2) != 0 ? -y : y;
    }

    /*
     * The look the game sets for the next sprite draws (GameState.setTintIndex, setPaletteMap,
     * setVisibleLayers, setOverlayFrames; GameState.endSpriteDraw puts it back): a tint the
     * colours are blended halfway to (0 for none); the palette a hit maps to (its second palette,
     * -1 for none; a sprite with one palette is whitened instead); the part layers shown (a
     * module of type 2 or more belongs to layer type - 2 and shows only while that bit is set);
     * and a frame painted over another: overlayFrame over overlayBase, overlayFrame2 over
     * overlayBase2 (0 for none).
     */
    static int tintColour;
    static int mappedPalette = -1;
    static int visibleParts = -1;
    static int overlayFrame;
    static int overlayBase;
    static int overlayFrame2;
    static int overlayBase2;

    // The colour a module is painted in, with the tint and the hit's palette applied.
    int drawColour(int module) {
        // The base colour: the module's colour index looked up in the current palette.
        int colour = palettes[palette][moduleColours[module]];
        // A hit picks the mapped palette, clamped to the last one, e.g. mappedPalette 3 with 2
        // palettes uses palette 1; with one palette the colour is mixed 160/255 of the way to
        // white instead, its alpha kept.
        if (mappedPalette >= 0 && palettes.length > 1) {
            colour = palettes[Math.min(mappedPalette, palettes.length - 1)][moduleColours[module]];
        } else if (mappedPalette >= 0) {
            colour = colour & 0xFF000000 | mix(colour, 0xFFFFFF, 160);
        }
        if (tintColour != 0) {
            // The tint is mixed in at 128/255, just over half, after the hit, so a hit sprite is
            // tinted too; alpha again comes from the colour.
            colour = colour & 0xFF000000 | mix(colour, tintColour, 128);
        }
        return colour;
    }

    // The colour a of the way (of 255) from c to d, without alpha.
    private static int mix(int c, int d, int a) {
        // An integer blend per channel, e.g. red 200 towards 0 with a 128 gives 200 * 127 / 255 =
        // 99.
        int r = ((c >> 16 & 0xFF) * (255 - a) + (d >> 16 & 0xFF) * a) / 255;
        int g = ((c >> 8 & 0xFF) * (255 - a) + (d >> 8 & 0xFF) * a) / 255;
        int b = ((c & 0xFF) * (255 - a) + (d & 0xFF) * a) / 255;
        return r << 16 | g << 8 | b;
    }

    // Fills the module's rectangle in its colour; a colour with no alpha paints nothing.
    void paintModule(Graphics g, int module, int x, int y, int flags) {
        int colour = drawColour(module);
        // Checked once the colour is known: nothing is painted in skip-draw mode, for alpha 0, or
        // for a layer module whose bit is clear, e.g. type 3 needs bit 1 of visibleParts, and the
        // default -1 shows every layer.
        if (skipDraw || (colour >>> 24) == 0 || moduleTypes[module] >= 2 && (visibleParts & 1 << moduleTypes[module] - 2) == 0) {
            return;
        }
        int[] r = new int[4];
        getBounds(r, module, x, y, flags);
        g.setColor(colour);
        // Width and height are taken back from the bounds, so mirroring changes only the position.
        g.fillRect(r[0], r[1], r[2] - r[0], r[3] - r[1]);
    }

    void paintFrame(Graphics g, int frame, int x, int y, int flags) {
        paintModules(g, frame, x, y, flags);
        // overlayBase is tested first; with the defaults of 0, frame 0 finds overlayFrame 0 and
        // nothing extra is drawn.
        int over = frame == overlayBase ? overlayFrame : frame == overlayBase2 ? overlayFrame2 : 0;
        // Only frame numbers above 0 and inside the table are drawn over, at the same position and
        // flags as the base.
        if (over > 0 && over < frameOffsets.length - 1) {
            paintModules(g, over, x, y, flags);
        }
    }

    private void paintModules(Graphics g, int frame, int x, int y, int flags) {
        for (int k = frameOffsets[frame]; k < frameOffsets[frame + 1]; k++) {
            // Each module's offset is mirrored by the frame's flags and its own flags are XOR-ed
            // with them.
            paintModule(g, frameModules[k], x + offsetX(frameModuleX[k], flags), y + offsetY(frameModuleY[k], flags), frameModuleFlags[k] ^ flags);
        }
    }

    void paintAnimFrame(Graphics g, int anim, int frame, int x, int y, int flags) {
        int k = animOffsets[anim] + frame;
        paintFrame(g, animFrames[k], x + offsetX(animFrameX[k], flags), y + offsetY(animFrameY[k], flags), animFrameFlags[k] ^ flags);
    }

    // The frame or the animation's first step, drawn at x + hx, y + hy.
    void paintFrame(Graphics g, int frame, int x, int y, int flags, int hx, int hy) {
        // hx, hy are only added to the position; they are not mirrored by flags.
        paintFrame(g, frame, x + hx, y + hy, flags);
    }

    void paintAnim(Graphics g, int anim, int x, int y, int flags, int hx, int hy) {
        // Always paints step 0; the animation's timing is left to the caller.
        paintAnimFrame(g, anim, 0, x + hx, y + hy, flags);
    }

    /**
     * Writes the rectangle of the frame's index-th module as x0, y0, x1, y1, with the frame at
     * x + hx, y + hy and mirrored around that point by flags.
     */
    void getModuleRect(int[] rect, int frame, int index, int x, int y, int flags, int hx, int hy) {
        int k = frameOffsets[frame] + index;
        // The same placement as paintModules, so the rectangle is where the module is painted.
        getBounds(rect, frameModules[k], x + hx + offsetX(frameModuleX[k], flags), y + hy + offsetY(frameModuleY[k], flags), frameModuleFlags[k] ^ flags);
    }

    // The shared scratch buffer, one screen large, allocated on first use; a buffer passed in
    // takes its place.
    static int[] getPixelBuffer(int[] buffer) {
        if (buffer != null) {
            // A buffer passed in becomes the shared one for every later call, whatever its size.
            sharedBuffer = buffer;
        } else if (sharedBuffer == null) {
            sharedBuffer = new int[GameConfig.SCREEN_WIDTH * GameConfig.SCREEN_HEIGHT];
        }
        return sharedBuffer;
    }

    // A buffer of at least width * height pixels that is not source.
    static int[] getEffectBuffer(int[] source, int width, int height) {
        int[] buffer = getPixelBuffer(null);
        // A fresh array is made when the shared one is the source or too small, so an effect never
        // writes over the pixels it reads.
        return buffer != source && buffer.length >= width * height ? buffer : new int[width * height];
    }

    /**
     * Returns the pixels mirrored by bits 1 (horizontally) and 2 (vertically) and, with bit 4,
     * with rows and columns swapped. width and height are the result's, so with bit 4 the source
     * is height wide and width tall.
     */
    static int[] transformRgb(int[] rgb, int width, int height, int transform) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sx = (transform & 1) != 0 ? width - 1 - x : x;
                int sy = (transform & 2) != 0 ? height - 1 - y : y;
                // With bit 4 the source is read as height wide, so its row sx, column sy lands at
                // row y, column x; bits 1 and 2 take sx and sy from the far end.
                out[y * width + x] = (transform & 4) != 0 ? rgb[sx * height + sy] : rgb[sy * width + sx];
            }
        }
        return out;
    }

    /**
     * Blends the ARGB pixels, transformed as transformRgb does, into the array at x, y inside the
     * clip. With alphaMode 3 each pixel's alpha is first scaled by alphaPercentage.
     */
    static void blitArgb(int[] dst, int dstWidth, int dstHeight, int dstStride, int x, int y, int[] rgb, int width, int height, int alphaMode, int transform, int alphaPercentage) {
        if (transform != 0) {
            // Swapped first so width and height are the output's, as transformRgb expects: a 20 by
            // 10 source with bit 4 is blitted 10 wide and 20 tall.
            if ((transform & 4) != 0) {
                int t = width;
                width = height;
                height = t;
            }
            rgb = transformRgb(rgb, width, height, transform);
        }
        // The drawn area is the image clamped to the clip and to the array; when it is empty the
        // loops do not run.
        int x0 = Math.max(x, Math.max(0, clipX)), x1 = Math.min(x + width, Math.min(dstWidth, clipX + clipWidth));
        int y0 = Math.max(y, Math.max(0, clipY)), y1 = Math.min(y + height, Math.min(dstHeight, clipY + clipHeight));
        for (int py = y0; py < y1; py++) {
            for (int px = x0; px < x1; px++) {
                // rgb is indexed from the image's corner, so pixels cut by the clip are skipped,
                // not shifted.
                int s = rgb[(py - y) * width + px - x];
                int a = s >>> 24;
                // A negative alphaPercentage leaves alpha as it is; e.g. alpha 200 at 50 becomes
                // 100.
                if (alphaMode == 3 && alphaPercentage >= 0) {
                    a = a * alphaPercentage / 100;
                }
                int i = py * dstStride + px;
                // Rows are dstStride apart, while dstWidth only bounds the columns drawn.
                dst[i] = blend(dst[i], s, a);
            }
        }
    }

    private static int blend(int dst, int src, int a) {
        // Opaque pixels replace the destination outright; every result is opaque, as the
        // destination's alpha is not read.
        if (a >= 255) {
            return src | 0xFF000000;
        }
        int r = ((src >> 16 & 0xFF) * a + (dst >> 16 & 0xFF) * (255 - a)) / 255;
        int g = ((src >> 8 & 0xFF) * a + (dst >> 8 & 0xFF) * (255 - a)) / 255;
        int b = ((src & 0xFF) * a + (dst & 0xFF) * (255 - a)) / 255;
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    // Copies a width x height area at x, y of the array into dst at offset, scanLength apart.
    static void copyArea(int[] src, int srcWidth, int srcHeight, int[] dst, int offset, int scanLength, int x, int y, int width, int height) {
        for (int row = 0; row < height && y + row < srcHeight; row++) {
            // Rows stop at srcHeight and each row is cut to srcWidth - x; x and y are taken to be
            // non-negative.
            System.arraycopy(src, (y + row) * srcWidth + x, dst, offset + row * scanLength, Math.min(width, srcWidth - x));
        }
    }

    static void fillRectARGB(int[] buffer, int offset, int bufferWidth, int bufferHeight, int x, int y, int width, int height, int colour) {
        // Clamped to the buffer on each axis; offset is added to each index, with rows bufferWidth
        // apart.
        for (int py = Math.max(0, y); py < Math.min(bufferHeight, y + height); py++) {
            for (int px = Math.max(0, x); px < Math.min(bufferWidth, x + width); px++) {
                buffer[offset + py * bufferWidth + px] = colour;
            }
        }
    }

    // The outline of the rectangle x, y, width, height.
    static void drawRect(int[] buffer, int offset, int bufferWidth, int bufferHeight, int x, int y, int width, int height, int colour) {
        // Edges end on x + width and y + height, so the outline spans width + 1 by height + 1
        // pixels, corners drawn twice.
        drawLine(buffer, offset, bufferWidth, bufferHeight, x, y, x + width, y, colour);
        drawLine(buffer, offset, bufferWidth, bufferHeight, x, y + height, x + width, y + height, colour);
        drawLine(buffer, offset, bufferWidth, bufferHeight, x, y, x, y + height, colour);
        drawLine(buffer, offset, bufferWidth, bufferHeight, x + width, y, x + width, y + height, colour);
    }

    static void drawLine(int[] buffer, int offset, int bufferWidth, int bufferHeight, int x0, int y0, int x1, int y1, int colour) {
        // Steps along the longer axis with integer interpolation, one pixel per step, e.g. 0,0 to
        // 4,2 gives x 0 to 4 and y 0, 0, 1, 1, 2; equal ends give one pixel, and points off the
        // buffer are skipped one by one.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            int x = steps == 0 ? x0 : x0 + (x1 - x0) * i / steps;
            int y = steps == 0 ? y0 : y0 + (y1 - y0) * i / steps;
            if (x >= 0 && y >= 0 && x < bufferWidth && y < bufferHeight) {
                buffer[offset + y * bufferWidth + x] = colour;
            }
        }
    }

    // Draws the image stretched over the canvas.
    static void scaleAndBlit(Graphics g, GameImage image) {
        // A null source rectangle uses the whole bitmap, stretched to canvasWidth by canvasHeight
        // from the top-left.
        g.canvas.drawBitmap(image.bitmap, null, new android.graphics.Rect(0, 0, canvasWidth, canvasHeight), null);
    }

    // Maps a game-screen coordinate or length onto the canvas.
    static int transformX(int x) {
        // Multiplies before dividing to keep precision: with a 480-wide canvas over a 240-wide
        // screen, 101 maps to 202.
        return x * canvasWidth / GameConfig.SCREEN_WIDTH;
    }

    static int transformY(int y) {
        return y * canvasHeight / GameConfig.SCREEN_HEIGHT;
    }
}
