/*
 * Holds one sprite's playback over its TileMap. setAnim starts an animation, and updateAnim
 * advances it by elapsed ticks, reading each step's length from the sprite data. draw paints the
 * animation's current step, or a single frame when no animation is set. Callers watch
 * getAnimFinished to learn when a play has ended.
 */
package com.solsatra.android.LATAM.GloftZOM2;

/**
 * Plays the animations of a TileMap: the current animation, its current frame and the ticks spent
 * on that frame, drawn at posX, posY with the mirror flags.
 */
class AnimatedSprite {

    TileMap spriteData;
    // The position; actors keep it in 14-bit fixed point and set pixels around draw().
    int posX;
    int posY;
    // Mirror flags passed to the sprite data when drawing (bit 1 horizontal, bit 2 vertical).
    int flags;
    // The frame drawn while no animation is set, or -1 for none.
    int frameIndex = -1;
    /**
     * -1 means no animation; getFrameId and draw then fall back to frameIndex.
     */
    private int anim = -1;
    private int frame;
    private int ticks;
    // Plays left after the current one; negative loops for ever.
    private int loops;
    // A play has ended (the actors wait for it, looping or not); the last play has ended.
    private boolean finished;
    private boolean held;

    void setSpriteSet(TileMap spriteData) {
        this.spriteData = spriteData;
    }

    /**
     * Starts the animation from its first frame. loops is the number of plays; a negative count
     * loops for ever, and 0 plays it once like 1.
     */
    void setAnim(int anim, int loops) {
        this.anim = anim;
        // Example: 3 plays keep loops at 2; 0 and 1 both give 0, a single play; -5 gives -1, for
        // ever.
        this.loops = loops < 0 ? -1 : Math.max(loops, 1) - 1;
        frame = 0;
        ticks = 0;
        finished = held = false;
    }

    // Sets the mirror flags (bit 1 horizontal, bit 2 vertical).
    void setFlip(int flip) {
        // Only the low two bits are replaced from flip; any higher bits of flags stay as they
        // were.
        flags = flags & ~3 | flip & 3;
    }

    int getAnim() {
        return anim;
    }

    // The step of the current animation.
    int getFrame() {
        return frame;
    }

    /**
     * Jumps to a step and restarts its time; finished and held keep their values.
     */
    void setFrame(int frame) {
        this.frame = frame;
        ticks = 0;
    }

    // The number of steps of the current animation.
    int getFrameCount() {
        return spriteData.getFrameCount(anim);
    }

    // The sprite data's frame shown now.
    int getFrameId() {
        return anim < 0 ? frameIndex : spriteData.getAnimFrame(anim, frame);
    }

    boolean getAnimFinished() {
        return finished;
    }

    /**
     * Advances the animation by the given number of ticks. A step of 0 ticks is held for ever. The
     * end of a play marks the animation finished, until the next setAnim; the last step of the
     * last play is held.
     */
    void updateAnim(int elapsed) {
        if (anim < 0 || spriteData == null || held) {
            return;
        }
        // Extra ticks carry over: with steps of 100 ticks, 250 elapsed advances two steps and
        // keeps 50.
        ticks += elapsed;
        int length;
        while ((length = spriteData.getAnimFrameTicks(anim, frame)) > 0 && ticks >= length) {
            if (frame + 1 < getFrameCount()) {
                frame++;
            } else if (loops != 0) {
                // A negative count never decreases, which is what makes it loop for ever.
                if (loops > 0) {
                    loops--;
                }
                frame = 0;
                finished = true;
            } else {
                finished = held = true;
                return;
            }
            // Only the step's length is subtracted, so time past it counts toward the next step.
            ticks -= length;
        }
    }

    void draw() {
        if (spriteData == null) {
            return;
        }
        if (anim >= 0) {
            spriteData.paintAnimFrame(GLLib.graphics, anim, frame, posX, posY, flags);
        } else if (frameIndex >= 0) {
            spriteData.paintFrame(GLLib.graphics, frameIndex, posX, posY, flags);
        }
    }
}
