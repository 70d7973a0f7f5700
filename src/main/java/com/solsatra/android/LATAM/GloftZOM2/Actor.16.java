package com.solsatra.android.LATAM.GloftZOM2;

class Actor {

    static boolean canAttack = false;
    static int blinkTimer = 0;
    static int blinkMask = 0;
    int kind;
    AnimatedSprite sprite;
    int[] state;
    int objectId;

    /**
     * Only sets a direction when none is stored (both state[21] and state[22] are zero): +16384 if
     * the actor is right of the hit box centre, otherwise -16384.
     */
    static void faceHorizontal(final Actor actor) {
        if (actor.state[21] == 0 && actor.state[22] == 0) {
            final int[] array = Game.getHitBox(actor.sprite);
            final int x = actor.getX();
            final int y = actor.getY();
            final int bottomX = (array[0] + ((array[2] - array[0]) >> 1));
            final int bottomY = (array[1] + ((array[3] - array[1]) >> 1));
            if (x > bottomX) {
                actor.state[21] = 16384;
                actor.state[22] = 0;
            }
            else {
                actor.state[21] = -16384;
                actor.state[22] = 0;
            }
        }
    }

    static void advanceMove(final Actor actor, final int n) {
        startMove(actor, n, false);
    }

    /**
     * Tiles are 24 pixels; checks the tile holding the point, the tiles under the four corners of
     * a 16x16 box around it, and the four diagonal neighbour tiles.
     */
    static boolean isAreaBlocked(final int n, final int n2) {
        final int n3 = n / 24;
        final int n4 = n2 / 24;
        return Game.isTileBlocked(n / 24, n2 / 24) || Game.isTileBlocked((n - 8) / 24, (n2 + 7) / 24) || Game.isTileBlocked((n + 7) / 24, (n2 + 7) / 24) || Game.isTileBlocked((n - 8) / 24, (n2 - 8) / 24) || Game.isTileBlocked((n + 7) / 24, (n2 - 8) / 24) || Game.isTileBlocked(n3 - 1, n4 - 1) || Game.isTileBlocked(n3 - 1, n4 + 1) || Game.isTileBlocked(n3 + 1, n4 - 1) || Game.isTileBlocked(n3 + 1, n4 + 1);
    }

    /**
     * Accumulates frame time into blinkTimer; a non-zero n2 clears those bits from the mask. Once
     * the timer reaches zero or more, the mask resets to all bits and the timer restarts at 0.
     */
    static int updateBlink(final int n, final int n2) {
        Actor.blinkTimer += (int)Game.frameDelta;
        if (n2 != 0) {
            Actor.blinkMask = ~n2;
        }
        if (Actor.blinkTimer >= 0) {
            Actor.blinkMask = -1;
            Actor.blinkTimer = 0;
        }
        return n & Actor.blinkMask;
    }

    /**
     * state[28] packs the lookup keys: low 8 bits and bits 8 to 23. Returns null for no match, for
     * kind 3, and for the player while canAttack is set.
     */
    static Actor findTarget(final Actor actor) {
        final Actor aN = Game.findActor(Game.maskBits(actor.state[28], 255), Game.maskBits(actor.state[28], 16776960));
        return (!Actor.canAttack || aN != Game.player) && aN != null && aN.kind != 3 ? aN : null;
    }

    /**
     * A body is large when column 15 of its object table row is at least 3; index -1 means no
     * object and counts as not large.
     */
    static boolean isLargeBody(final Actor actor, final int n) {
        int n2;
        if (n != -1) {
            n2 = Game.objectTable[n][15];
        }
        else {
            n2 = 0;
        }
        return n2 >= 3;
    }

    /**
     * Takes whole pixels and stores them in fixed point with 14 fractional bits; e.g. 10 becomes
     * 163840.
     */
    void setPosition(final int n, final int n2) {
        this.sprite.fixedX = n << 14;
        this.sprite.fixedY = n2 << 14;
    }

    void setX(final int n) {
        this.sprite.fixedX = n << 14;
    }

    void setY(final int n) {
        this.sprite.fixedY = n << 14;
    }

    /**
     * Drops references to the sprite, its data and the state; the actor must not be updated or
     * painted afterwards.
     */
    void release() {
        if (this.sprite != null) {
            if (this.sprite.spriteData != null) {
                this.sprite.spriteData = null;
            }
            this.sprite = null;
        }
        this.state = null;
    }

    /**
     * Dispatches the per-frame update by kind; unlisted kinds just advance their sprite animation
     * by one step.
     */
    void updateByType() {
        switch (this.kind) {
            case 0: {
                applyFrame(this.sprite, this.state);
                break;
            }
            case 1: {
                tickState(this);
                break;
            }
            case 3: {
                updateAi(this, true);
                break;
            }
            case 9: {
                tickSpecial(this);
                break;
            }
            case 14: {
                Game.updateSpecialObject(this);
                break;
            }
            case 18: {
                removeEntity(this);
                break;
            }
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 30:
            case 31:
            case 32: {
                applyCommand(this.kind, this.state, this.getX(), this.getY(), this);
                break;
            }
            case 28: {
                tickByType(this);
                break;
            }
            case 29: {
                updateCharge(this);
                break;
            }
            default: {
                this.sprite.update(1);
                break;
            }
        }
    }

    // Positions are stored as fixed point with 14 fractional bits.
    int getX() {
        return this.sprite.fixedX >> 14;
    }

    void setAnimListener(final Sprite sprite) {
        if (this.kind == 10) {}
        if (sprite != null) {
            this.sprite.setSprite(sprite);
        }
        // A kind 10 actor with state[6] zero and at most one frame gets flag 0x4000000, so paint
        // skips it while hideMarked is set.
        if (this.kind == 10 && this.state[6] == 0 && this.sprite.getFrameCount() <= 1) {
            final AnimatedSprite sprite2 = this.sprite;
            sprite2.flags |= 0x4000000;
        }
    }

    /**
     * Returns true when the kind was fully drawn here; false tells paint to draw the frame and any
     * extras itself.
     */
    boolean render(final javax.microedition.b.r r, final boolean b) {
        boolean b2 = true;
        GLLib.setGraphics(r);
        switch (this.kind) {
            case -101: {
                Game.drawEffect(r, this);
                break;
            }
            case -100: {
                if (this.state[0] == 4) {
                    Game.drawDecal(r, this);
                    break;
                }
                // otherwise falls through to the default case
            }
            default: {
                b2 = false;
                break;
            }
            case 0:
            case 1: {
                if (this == Game.player) {
                    paintUnit(r, this);
                    break;
                }
                drawUnit(r, this);
                break;
            }
            case 3: {
                drawEnemy(r, this, b);
                break;
            }
            case 9: {
                updateCooldown(r, this);
                break;
            }
            case 10: {
                if (this.canUse(true) && this.state.length == 11 && this.objectId == -1) {
                    final int mB = Game.getFrameMillis();
                    // The frame width is measured once and cached in the state; zero means not yet
                    // measured.
                    if (this.state[10] == 0) {
                        final int[] j = Game.getFrameRect(this.sprite);
                        this.state[10] = j[2] - j[0];
                    }
                    final int[] array = this.state;
                    final int n2 = 9;
                    // Advances the sweep offset by 50 pixels per second in 14-bit fixed point
                    // (819200 = 50 << 14); at 20 ms per frame that is 16384, one pixel.
                    array[n2] += mB * 819200 / 1000;
                    // Once the offset passes the frame width it wraps to -80 pixels (-1310720 >>
                    // 14), so the sweep restarts left of the frame.
                    if (this.state[9] > this.state[10] << 14) {
                        this.state[9] = -1310720;
                    }
                    Game.beginEffect(4);
                    GLLib.setParam(8, 1, this.state[9] >> 14);
                    GLLib.setParam(8, 2, 20);
                    GLLib.setParam(8, 3, -1);
                }
                // Drawn even when the sweep is skipped; endEffect(4) is called on both paths.
                this.drawFrame();
                Game.endEffect(4);
                break;
            }
            case 11: {
                if (this.canUse(true) && this.state[9] == 1) {
                    final int mB2 = Game.getFrameMillis();
                    if (this.state[19] == 0) {
                        final int[] j2 = Game.getFrameRect(this.sprite);
                        this.state[19] = j2[2] - j2[0];
                    }
                    final int[] array2 = this.state;
                    final int n3 = 18;
                    array2[n3] += mB2 * 819200 / 1000;
                    if (this.state[18] > this.state[19] << 14) {
                        this.state[18] = -1310720;
                    }
                    Game.beginEffect(4);
                    GLLib.setParam(8, 1, this.state[18] >> 14);
                    GLLib.setParam(8, 2, 20);
                    GLLib.setParam(8, 3, -1);
                }
                this.drawFrame();
                Game.endEffect(4);
                break;
            }
            case 14: {
                Game.drawSpecialObject(r, this);
                break;
            }
            case 18: {
                renderNone(r, this);
                break;
            }
            case 22: {
                paintSprite(r, this.state, this.getX(), this.getY());
                b2 = false;
                break;
            }
            case 26: {
                Game.drawOverlay(r, this);
                break;
            }
            case 28: {
                draw(r, this);
                break;
            }
            case 29: {
                drawChargeBar(r, this);
                break;
            }
        }
        return b2;
    }

    int getY() {
        return this.sprite.fixedY >> 14;
    }

    boolean isSpecialAnim() {
        return this.kind == 3 && this.sprite.getAnim() >= 183 || this.kind == 3 && (Game.extractField(this.state[0], 10) == 10 || Game.extractField(this.state[0], 10) == 11 || Game.extractField(this.state[0], 10) == 8 || Game.extractField(this.state[0], 10) == 12 || Game.extractField(this.state[0], 10) == 13);
    }

    void drawFrame() {
        // drawFrame temporarily stores whole pixels in fixedX/fixedY because the paint calls take
        // pixel coordinates; the saved fixed-point values are put back at the end, even after an
        // exception.
        final int uT = this.sprite.fixedX;
        final int uU = this.sprite.fixedY;
        this.sprite.fixedX = this.getX();
        this.sprite.fixedY = this.getY();
        if (this.objectId == 9 || this.objectId != 1105) {}
        try {
            if (this.sprite.getAnim() >= 0) {
                if (this.isSpecialAnim()) {
                    this.sprite.spriteData.paintAnimFrame(GLLib.graphics, this.sprite.getAnim(), this.sprite.getAnimFrame(), this.sprite.fixedX, this.sprite.fixedY, this.sprite.flags);
                }
                else {
                    this.sprite.drawAnim();
                }
            }
            else if (this.sprite.frameIndex >= 0) {
                this.sprite.spriteData.paintFrame(GLLib.graphics, this.sprite.frameIndex, this.sprite.fixedX, this.sprite.fixedY, 0);
            }
        }
        catch (Exception ex) {
            final BaseSprite uw = this.sprite.spriteData;
            final int cp = this.sprite.getFrameId();
            GLLib.log("catch(Exception e): " + ex);
            GLLib.log("m_objId = " + this.objectId);
            GLLib.log("Anim = " + this.sprite.getAnim());
            GLLib.log("AFrame = " + this.sprite.getAnimFrame());
            GLLib.log("frameID = " + cp);
            GLLib.log("pal = " + this.sprite.spriteData.getPalette());
            GLLib.graphics.setColor(16711680);
            GLLib.drawRect(GLLib.graphics, this.sprite.fixedX - 10, this.sprite.fixedY - 20, 20, 40);
            for (int i = 0; i < uw.getModuleCount(cp); ++i) {
                final int f = uw.getFrameModule(cp, i);
                GLLib.log("" + i + ", moduleID = " + f + ", module type = " + uw.getModuleType(f));
                if (uw.getModuleType(f) != 1 && uw.getModuleType(f) != 5) {
                    uw.paintModule(GLLib.graphics, f, this.sprite.fixedX, this.sprite.fixedY, 0);
                }
            }
        }
        this.sprite.fixedX = uT;
        this.sprite.fixedY = uU;
    }

    void paint(final javax.microedition.b.r r, final boolean b) {
        // Paints only when a sprite exists and has sprite data, except for kinds 16 and 22;
        // flagged sprites (0x4000000) are skipped while Game.hideMarked is set.
        if (this.sprite != null && (this.sprite.spriteData != null || this.kind == 16 || this.kind == 22) && ((this.sprite.flags & 0x4000000) == 0 || !Game.hideMarked)) {
            final int uT = this.sprite.fixedX;
            final int uU = this.sprite.fixedY;
            // Subtracts only the whole-pixel part of the camera offset (low 14 bits cleared), so
            // the sub-pixel fraction stays on the actor and is added back exactly at line 400.
            this.sprite.fixedX -= Game.cameraX >> 14 << 14;
            this.sprite.fixedY -= Game.cameraY >> 14 << 14;
            if (!this.render(r, b)) {
                if (this.kind == -100) {
                    this.sprite.spriteData.setPalette(this.state[9]);
                    this.sprite.spriteData.setDrawMode(this.state[10]);
                    final AnimatedSprite sprite = this.sprite;
                    sprite.fixedY += this.state[6];
                }
                if (this.kind == 15) {
                    this.drawFrame();
                    if (Game.isHighlightEnabled() && Game.spriteIds[this.state[3]] == 29) {
                        int n;
                        if (this.sprite.getAnim() >= 0) {
                            n = this.sprite.getFrameId();
                        }
                        else {
                            n = this.sprite.frameIndex;
                        }
                        Game.sprites[29].computeFrameRect(Game.rectBuffer, n, this.getX(), this.getY(), 0);
                        Game.markDirtyRect(Game.rectBuffer[0], Game.rectBuffer[2], Game.rectBuffer[1], Game.rectBuffer[3]);
                    }
                }
                else if (this.kind == 16) {
                    if (this.canUse(true) && this.state[20] == 1) {
                        final int mB = Game.getFrameMillis();
                        if (this.state[30] == 0) {
                            final int[] j = Game.getFrameRect(this.sprite);
                            this.state[30] = j[2] - j[0];
                        }
                        final int[] array = this.state;
                        final int n2 = 29;
                        array[n2] += mB * 819200 / 1000;
                        if (this.state[29] > this.state[30] << 14) {
                            this.state[29] = -1310720;
                        }
                        Game.beginEffect(4);
                        GLLib.setParam(8, 1, this.state[29] >> 14);
                        GLLib.setParam(8, 2, 20);
                        GLLib.setParam(8, 3, -1);
                    }
                    this.drawFrame();
                    Game.endEffect(4);
                }
                else {
                    this.drawFrame();
                }
                switch (this.kind) {
                    case -100: {
                        Game.drawMarker(r, this.state[8]);
                        break;
                    }
                    case 16: {
                        // The effect overlay is drawn only when state[24] is 1, bit 3 of state[28]
                        // is clear and state[21] holds a valid object index.
                        if (this.state[24] != 1 || (this.state[28] & 0x8) != 0x0) {
                            break;
                        }
                        final int n3 = this.state[21];
                        if (n3 < 0) {
                            break;
                        }
                        final short n4 = Game.objectTable[n3][2];
                        // The animation is set only when it differs, so the running animation is
                        // not restarted on every frame.
                        if (n4 != Game.effectSprite.getAnim()) {
                            Game.effectSprite.setAnim(n4, -1);
                        }
                        Game.effectSprite.fixedX = this.sprite.fixedX;
                        Game.effectSprite.fixedY = this.sprite.fixedY;
                        copyEntity(Game.effectSprite);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            // Must mirror the subtraction at line 326 exactly; any drift here would permanently
            // shift the stored position, since line 421 restores only after the marks are drawn.
            this.sprite.fixedX += Game.cameraX >> 14 << 14;
            this.sprite.fixedY += Game.cameraY >> 14 << 14;
            if ((this.kind != 10 || this.state[7] == 0) && (this.kind != 3 || this.state[10] != 4)) {
                final int[] bounds = getBounds(this);
                int aq;
                if (this.kind == -101) {
                    aq = Game.getObjectProperty(Game.maskBits(this.state[15], 255), 21);
                }
                else {
                    aq = 0;
                }
                boolean b3;
                // Chooses which actors get the marks flag passed to drawActorMarks; for kind -101
                // it depends on object property 21 and the state pair in state[0] and state[1].
                if (this.kind == 0 || this.kind == 3 || this.kind == 1 || this.kind == 28 || this.kind == 29 || (this.kind == -100 && this.state[0] == 3) || this.kind == 9 || (this.kind == 14 && this.state[16] != -1) || (this.kind == -101 && aq != 0 && aq != 8 && (this.state[0] == 5 || (this.state[0] == 3 && this.state[1] == 3))) || this.kind == -200) {
                    b3 = true;
                }
                else {
                    b3 = false;
                }
                final boolean b4 = (this.kind == 0) ? true : false;
                Game.drawActorMarks(r, bounds, getBottomY(this), b3, b4);
            }
            // Restores the fixed-point position saved on entry, undoing the camera shift and any
            // per-kind offset such as the kind -100 vertical nudge.
            this.sprite.fixedX = uT;
            this.sprite.fixedY = uU;
        }
    }

    public boolean isInRange(final boolean b) {
        boolean b2 = false;
        if (this.state[0] == 2 && this.state[16] == 1) {
            final int x = this.getX();
            int n = this.getY();
            int sx = x;
            int sy = n;
            // With b set, the rect is computed in screen space by removing the whole-pixel camera
            // offset.
            if (b) {
                sx = x - (Game.cameraX >> 14);
                sy = n - (Game.cameraY >> 14);
            }
            ((Sprite) this.sprite.spriteData).computeFrameRect(Game.rectBuffer, this.sprite.getFrameId(), sx, sy, 0);
            // Visible when the frame rect overlaps the 640-pixel width horizontally and its bottom
            // is above zero but no higher than twice state[10] module heights.
            if (Game.rectBuffer[0] < 640 && Game.rectBuffer[2] > 0 && Game.rectBuffer[3] < 0 && Game.rectBuffer[3] > -this.state[10] * 2 * Game.sprites[11].getModuleHeight(27)) {
                b2 = true;
            }
        }
        return b2;
    }

    public boolean canUse(final boolean b) {
        return false;
    }
}
