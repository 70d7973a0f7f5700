package com.solsatra.android.LATAM.GloftZOM2;

import javax.microedition.b.r;

class Actor
{
    static int           scrollOffset   = 0;
    static int           baseOffset     = 0;
    static int           mode           = 0;
    static int           flagMask       = 2304;
    static int           cameraShiftX   = 1;
    static int           cameraShiftY   = 1;
    static int           altSpeedX      = 1;
    static int           altSpeedY      = 1;
    static int           flags          = 0;
    static int           lastPickup;
    static int           frameCounter   = 0;
    static boolean       active3        = false;
    static int           moveMask       = 0;
    static boolean       canGuard       = false;
    static long          elapsedTime    = 0L;
    static int           counter        = 0;
    int                  kind;
    AnimatedSprite       sprite;
    int[]                state;
    static int           airTime        = 0;
    static int[]         clipBuffer     = new int[4];
    static boolean       collided;
    static int[]         poolIndex      = null;
    static byte[][]      animTable      = null;
    static Actor         activeActor    = null;

    static void drawDebugTile(final r graphicsNonOverlap, Actor actor)
    {
        if (Game.debugMode == 2 && Game.debugFlags[3] == 2)
        {
            final TileMap tempMap = actor.sprite.tileMap;
            final int mf = tempMap.getAnimFrame(actor.sprite.getAnim(),
                    actor.sprite.getFrame());
            final int tt = tempMap.getModuleCount(mf);
            final int tc = Game.getFrameTransform(
                    tempMap, actor.sprite.getAnim(), actor.sprite.getFrame());
            final int tivs = tempMap.animOffsets[actor.sprite.getAnim()]
                    + actor.sprite.getFrame();

            graphicsNonOverlap.setColor(0xFF);
            graphicsNonOverlap.T(
                    actor.getX() - 10, actor.getY(), actor.getX() + 10,
                    actor.getY());
            graphicsNonOverlap.T(
                    actor.getX(), actor.getY() - 10, actor.getX(),
                    actor.getY() + 10);
            graphicsNonOverlap.setColor(0xFF0000);
            for (int t = 0; t < tt; t++)
            {
                tempMap.getModuleRect(
                        clipBuffer, mf, t, 0, 0, tc, 0, 0);
                clipBuffer[0] += actor.getX()
                        + tempMap.getFrameOffsetX(tivs);
                clipBuffer[2] += actor.getX()
                        + tempMap.getFrameOffsetX(tivs);
                clipBuffer[1] += actor.getY()
                        + tempMap.getFrameOffsetY(tivs);
                clipBuffer[3] += actor.getY()
                        + tempMap.getFrameOffsetY(tivs);
                GLLib.drawRect(
                        GLLib.graphics,
                        clipBuffer[0],
                        clipBuffer[1],
                        clipBuffer[2] - clipBuffer[0],
                        clipBuffer[3] - clipBuffer[1]);

            }
        }
    }

    static void render(final r g, Actor actor,
            final boolean canBeHittenByAliens)
    {
        // State 8 forces the animation stored in slot 19 before drawing.
        if (actor.state[10] == 8
                && actor.sprite.getAnim() != actor.state[19])
            actor.sprite.setAnim(actor.state[19], 1);

        int actorType = Game.getTypeParam(actor.state[0], 10);
        boolean flagSubparts = false;
        actor.sprite.tileMap.setVariant(actor.state[1]);
        // Type 3 in modes 101 or 110 uses palette 1; flag 16 picks the last palette.
        if (actorType == 3
                && (actor.state[20] == 101 || actor.state[20] == 110))
            actor.sprite.tileMap.setPalette(1);
        else if ((actor.state[24] & 16) != 0)
            actor.sprite.tileMap.setPalette(actor.sprite.tileMap.getPaletteCount() - 1);
        else
            actor.sprite.tileMap.setPalette(0);
        resetBounds();
        switch (actorType)
        {
            case 8:
                setBlocked(actor, canBeHittenByAliens);
                break;
            case 7:
            case 10:
            case 0:
            case 5:
            case 3:
                refreshPositionIfValid(actor,
                        canBeHittenByAliens);
                break;
            case 9:
            case 14:
                moveToTarget(actor, canBeHittenByAliens);
                break;
        }
        paintFocus(g, actor, true);
      
        if (isSpecialUnit(actor) && (actor.state[24] & 64) == 0)
            flagSubparts = true;
        
        switch (actorType)
        {
            case 2:
            case 11:
                applyKnockback(actor);
                break;
        }       
        
        drawLinked(g, actor, true);
       
        Game.beginSpriteDraw(32);
        Game.setVisibleLayers(actor.state[26], true);
        
        if ((actor.state[24] & 4096) != 0)
        {
            if (actor.state[20] == 106)
                Game.setOverlayFrames( actor.state[34],computeFrame(actor), actor.state[33],getFacingFrame(actor, 0));
           else        
             Game.setOverlayFrames(actor.state[33], computeFrame(actor), 
                     0, 0);        
        }
        else
             Game.setOverlayFrames(0, 0, 0, 0);

        if (actor.state[20] != 101)
        {
            if (Game.getTypeParam(actor.state[0], 34) != -1)
                Game.setTintIndex(Game.getTypeAttribute(actor.state[0], 14));
            else
                Game.setTintIndex(-1);
        
            if ((actor.state[24] & 16) != 0)
            {
                Game.setPaletteMap(-1, -1, 15, -1, 9);
            }
            else if ((actor.state[24] & 8) != 0)
            {
                Game.setPaletteMap(18, 1, 15, 18, -1);
            }
            else
            {
                Game.setPaletteMap(-1, -1, -1, -1, -1);
            }
        }
        else
        {
            Game.setPaletteMap(-1, -1, -1, -1, -1);
            Game.setTintIndex(-1);
        }
        actor.drawFrame();
        if (flagSubparts)
        {
            GLLib.trace("draw water wave");

            // The wave frame moves forward only on one tick in seven and is wrapped by the frame
            // count.
            if (Game.tick % 7 < 1)
                airTime = Game.tick % Game.sprites[32].getFrameCount(0);

            Game.sprites[32].paintAnimFrame(g, 0, airTime, actor.getX(),
                    actor.getY(), 0);
        }
        Game.endSpriteDraw(32);
        drawLinked(g, actor, false);
       
        paintFocus(g,  actor, false);
     
        drawDebugTile(g, actor);
        drawEntity(g, actor);
        
    }

    static void drawSelectionBox(final r g, final int[] currentFrame,
            final int x, final int y)
    {
        int alpha = 0;

        if (currentFrame[0] == 1)
        {
            // alpha goes back and forth between 0 and 127 over a period of 90 ticks and is then
            // raised by 127 into the top byte; for example a tick of 45 gives full opacity at 254.
            alpha = -127 * GLLib.abs((Game.tick % 90) - 45) / 45;
            alpha = 0x3699d7 | (alpha + 127) << 24;
            Game.setBlendColor(alpha);
            g.setColor(0x3699d7);
            GLLib.drawRect(g, currentFrame[4] + x,
                    currentFrame[5] + y, currentFrame[6],
                    currentFrame[7]);
            GLLib.drawRect(g, currentFrame[4] + x + 1,
                    currentFrame[5] + y + 1,
                    currentFrame[6] - 2, currentFrame[7] - 2);
        }
    }

    static boolean isAreaBlocked(final int unitInfo, final int x,
            final int y)
    {
        int _w = Game.getTypeParam(unitInfo, 19);
        int _h = Game.getTypeParam(unitInfo, 20);
        // The footprint is centred on x,y: for a width of 3 tiles the start is x - 36 + 12, so the
        // tile centres are at x - 24, x and x + 24.
        int startX = x - ((_w * 24) >> 1) + 24 / 2;
        final int startY = y - ((_h * 24) >> 1) + 24 / 2;
        for (int i = 0; i < _w; i++)
            for (int j = 0; j < _h; j++)
            {
                if (isTileOccupied(i * 24 + startX, j * 24 + startY))
                    return true;
            }
        return false;
    }

  

    static boolean tickDecay(final int dt, Actor actor)
    {
        if (actor.state[4] < 100)
        {
            if (actor.state[5] > 0)
            {
                // Decay happens only when dt reaches the per-type threshold in stat 12, so very
                // short frames never reduce slot 5.
                if (dt >= Game.getTypeStat(actor.state[0], 12))
                    actor.state[5] -= dt;
                if (actor.state[5] <= 0)
                {
                    actor.state[5] = 0;
                    // When the timer runs out, types with stat 9 above zero move to state 1 and
                    // all others to state 2; a state of 100 or more releases the unit at once.
                    if (Game.getTypeStat(actor.state[0], 9) > 0)
                    {
                        actor.state[4] = 1;
                        updateFrameByState(actor);
                    }
                    else
                    {
                        actor.state[4] = 2;
                        updateFrameByState(actor);
                    }
                }
            }
            else
                return false;
        }
        else
        {
            Game.releaseUnit(actor);
            return false;
        }
        return true;
    }

    static boolean moveWithCollision(Actor actor, final int dir,
            int dxWorld, int dyWorld, final int remainderCount)
    {
        collided = false;
        int newX, newY;

        final AnimatedSprite obj = actor.sprite;

        final int vx = cameraShiftX;
        final int vy = cameraShiftY;
        int sx = vx;
        int sy = vy;

        if (mode == 103 || mode == 20 || mode == 21
                || mode == 22 || mode == 23)
        {
            sx = altSpeedX;
            sy = altSpeedY;
        }

        // Positions are fixed point with 14 fractional bits, so shifting right by 14 gives whole
        // pixels; the start pixel is kept so the move can be undone at the end.
        final int startX = (obj.posX >> 14);
        final int startY = (obj.posY >> 14);
        boolean moved = true;

        // The remaining distance is consumed in slices of at most 196608 (twelve pixels in fixed
        // point), so a fast mover is tested every half tile and cannot skip over a blocking tile
        // in one frame.
        while (dxWorld > 0 || dyWorld > 0)
        {
            int _x = (obj.posX >> 14);
            int _y = (obj.posY >> 14);
            final int verSpeedStep = (dyWorld > 196608) ? 196608
                    : dyWorld;
            final int horSpeedStep = (dxWorld > 196608) ? 196608
                    : dxWorld;

            obj.posY += verSpeedStep * sy;
            obj.posX += horSpeedStep * sx;

            // Each pair of direction bits snaps the axis being crossed to the centre of its
            // current 24-pixel tile, which is the fallback position if the slice turns out to be
            // blocked.
            if ((dir & 1028) != 0)
            {
                newY = Game.tileToPixel(Game.pixelToTile(_y));
                newY += 12;
                _y = newY;
            }
            if ((dir & 2304) != 0)
            {
                newY = Game.tileToPixel(Game.pixelToTile(_y));
                newY += 12;
                _y = newY;
            }
            if ((dir & 4112) != 0)
            {
                newX = Game.tileToPixel(Game.pixelToTile(_x));
                newX += 12;
                _x = newX;

            }

            if ((dir & 8256) != 0)
            {
                newX = Game.tileToPixel(Game.pixelToTile(_x));
                newX += 12;
                _x = newX;
            }

            // A slice is accepted when guarding is on, when the new spot is free or when an
            // adjacent owner allows it; only then is its length taken off the remaining distance.
            if ((canGuard || !isBlockedAt(getPixelX(obj),
                    getTileX(obj)) || hasAdjacentOwner(actor)))
            {
                dxWorld -= horSpeedStep;
                dyWorld -= verSpeedStep;
            }
            else
            {
                applyToNeighbours(actor);
                // On a block, first try to keep the free axis and snap only the blocked one, so
                // the actor slides along a wall instead of stopping dead.
                if ((dir & 12368) != 0
                        && !isBlockedAt(getPixelX(obj), _y))
                {
                    obj.posY = _y << 14;
                }
                else if ((dir & 3332) != 0
                        && !isBlockedAt(_x, getTileX(obj)))
                {
                    obj.posX = _x << 14;
                }
                else
                {
                    // When both single-axis slides fail, look for the nearer open side of the tile
                    // edge and nudge the actor towards it by remainderCount, which helps it round
                    // corners.
                    if ((dir & 3332) != 0)
                    {

                        int xl = Game.pixelToTile(_x - 12);
                        xl = Game.tileToPixel(xl);
                        // xl is the distance from the left edge to the next tile boundary; a value
                        // of zero means it is already on a boundary, so half a tile (12) is used
                        // instead.
                        xl = 24 - (_x - 12 - xl);
                        xl = Game.abs(xl);
                        if (xl == 0)
                            xl = 12;
                        int offX = Game.pixelToTile(_x + 12);
                        offX = Game.tileToPixel(offX);
                        offX = _x + 12 - offX;
                        offX = Game.abs(offX);

                        if (!isBlockedAt(_x + xl,
                                getTileX(obj)))
                        {
                            obj.posX = ((_x) << 14) + remainderCount;
                            obj.posY = _y << 14;
                            collided = true;
                        }
                        else if (!isBlockedAt(_x - offX,
                                getTileX(obj)))
                        {
                            obj.posX = ((_x) << 14)
                                    - remainderCount;
                            obj.posY = _y << 14;
                            collided = true;
                        }
                    }

                    if ((dir & 12368) != 0)
                    {
                        int yu = Game.abs(_y + 12 - Game.tileToPixel(Game
                                .pixelToTile(_y + 12)));
                        int yl = Game
                                .abs(24 - (_y - 12 - Game.tileToPixel(Game
                                        .pixelToTile(_y - 12))));
                        int yd = Game.abs(_y - Game.tileToPixel(Game.pixelToTile(_y)));

                        if (!isBlockedAt(getPixelX(obj),
                                _y + yl))
                        {
                            obj.posX = _x << 14;
                            obj.posY = ((_y) << 14)
                                    + remainderCount;
                            collided = true;
                        }
                        else if (!isBlockedAt(getPixelX(obj),
                                _y - yu))
                        {
                            obj.posX = _x << 14;
                            obj.posY = ((_y) << 14)
                                    - remainderCount;
                            collided = true;
                        }

                    }

                    // If no nudge worked, the actor is put on the snapped tile centre on both
                    // axes.
                    if (!collided)
                    {
                        obj.posX = _x << 14;
                        obj.posY = _y << 14;
                    }
                }

                // After any block the loop stops and false is returned, even if part of the
                // distance was already travelled.
                moved = false;
                break;
            }
        }
        // Landing on a tile of type 5 undoes the whole move back to the starting pixel, unless
        // guarding is on.
        if (!canGuard)
        {
            int _ax = getPixelX(obj);
            int _ay = getTileX(obj);
            if (Game.isTileOfType(Game.pixelToTile(_ax), Game.pixelToTile(_ay), 5))
            {
                obj.posX = (startX) << 14;
                obj.posY = (startY) << 14;
            }
        }
        return moved;
    }

    static boolean wander(Actor actor, int dt,
            final boolean bRandomize)
    {
        Game.setUnitOccupancy(actor, 1, true);
        int speedOffset = getAttributeBase(actor);
        boolean limited = (actor.state[speedOffset + 14] & 4) != 0;
        boolean collideWithAll = (actor.state[speedOffset + 14]
                & 8) != 0;

        boolean changDir = false;

        // The snapped position is taken straight from the raw fixed-point values; shifting right
        // by 14 turns it into tile-aligned pixels for canMoveTo.
        final int _x = (actor.sprite.posX / 24) * 24;
        final int _y = (actor.sprite.posY / 24) * 24;

        int newdxWorld = actor.state[speedOffset + 11];
        int newdyWorld = actor.state[speedOffset + 12];
        if (bRandomize)
        {

            // The step is frameTime times velocity times dt, divided by 1000; for example
            // frameTime 1, velocity 16384 and dt 50 give 819.
            int avdX = ((int) Game.frameTime) * newdxWorld * dt
                    / 1000;
            int avdY = ((int) Game.frameTime) * newdyWorld * dt
                    / 1000;

            // When x is the main axis, the actor turns onto y. It picks whichever side is blocked
            // at plus or minus 131072 (eight pixels), otherwise keeps the sign of y, otherwise
            // chooses at random.
            if (Game.abs(newdxWorld) > Game
                    .abs(newdyWorld))
            {

                if (!canMoveTo((_x + avdX) >> 14,
                        (_y + avdY + 131072) >> 14, limited,
                        collideWithAll, (actor.kind == 0)))
                {
                    newdxWorld = 0;
                    newdyWorld = 16384;
                }
                else if (!canMoveTo((_x + avdX) >> 14,
                        (_y + avdY - 131072) >> 14,
                        limited,
                        collideWithAll, (actor.kind == 0)))
                {
                    newdxWorld = 0;
                    newdyWorld = -16384;
                }
                else if (newdyWorld > 0)
                {
                    newdxWorld = 0;
                    newdyWorld = 16384;
                }
                else if (newdyWorld < 0)
                {
                    newdxWorld = 0;
                    newdyWorld = -16384;
                }
                else
                {
                    newdxWorld = 0;
                    // The random choice gives plus or minus one, then shifts it to a unit speed of
                    // 16384.
                    newdyWorld = (Game.nextRandom() % 100 < 50) ? 1
                            : -1;
                    newdyWorld = newdyWorld << 14;
                }
            }
            else if (Game.abs(newdxWorld) < Game
                    .abs(newdyWorld))
            {

                if (!canMoveTo((_x + avdX + 131072) >> 14,
                        (_y + avdY) >> 14, limited, collideWithAll, (actor.kind == 0)))
                {
                    newdxWorld = 16384;
                    newdyWorld = 0;
                }

                else if (!canMoveTo((_x + avdX - 131072) >> 14,
                        (_y + avdY) >> 14, limited, collideWithAll, (actor.kind == 0)))
                {
                    newdxWorld = -16384;
                    newdyWorld = 0;
                }

                else if (newdxWorld > 0)
                {
                    newdxWorld = 16384;
                    newdyWorld = 0;
                }
                else if (newdxWorld < 0)
                {
                    newdxWorld = -16384;
                    newdyWorld = 0;
                }
                else
                {

                    newdxWorld = (Game.nextRandom() % 100 < 50) ? 1
                            : -1;
                    newdxWorld = newdxWorld << 14;
                    newdyWorld = 0;
                }
            }
            else
            {
                if (Game.nextRandom() % 100 < 50)
                {
                    newdxWorld = (Game.nextRandom() % 100 < 50) ? 1
                            : -1;
                    newdxWorld = newdxWorld << 14;
                    newdyWorld = 0;
                }
                else
                {
                    newdxWorld = 0;
                    newdyWorld = (Game.nextRandom() % 100 < 50) ? 1
                            : -1;
                    newdyWorld = newdyWorld << 14;
                }
            }
        }

        int avdX = ((int) Game.frameTime) * newdxWorld * dt / 1000;
        int avdY = ((int) Game.frameTime) * newdyWorld * dt / 1000;


           
        // Position and stored speed change only when canMoveTo returns false for the new spot. The
        // stored speed is written only when bRandomize is set.
        if ((avdX != 0)
                && !canMoveTo((_x + avdX) >> 14,
                        _y >> 14, limited, collideWithAll, (actor.kind == 0)))
        {
            if (bRandomize)
            {
                actor.state[speedOffset + 11] = newdxWorld;
                actor.state[speedOffset + 12] = 0;
            }
            actor.sprite.posX = _x + avdX;
            actor.sprite.posY = _y;
            changDir = true;
        }
        else if ((avdY != 0)
                && !canMoveTo(_x >> 14,
                        (_y + avdY) >> 14, limited, collideWithAll, (actor.kind == 0)))
        {
            if (bRandomize)
            {
                actor.state[speedOffset + 11] = 0;
                actor.state[speedOffset + 12] = newdyWorld;
            }
            actor.sprite.posX = _x;
            actor.sprite.posY = _y + avdY;
            changDir = true;
        }
        // Occupancy is marked with 1 while this unit is being tested and cleared with 0
        // afterwards, so the unit does not block itself.
        Game.setUnitOccupancy(actor, 0, true);
        return changDir;
    }

    static int[] getTargetPosition(Actor actor, final boolean bBloodAnimation,
            final boolean centralLinking)
    {
        int newAnimaton = 0;
        int direction = Game.playerDirection;
        int anim = 0;
        int frame = 0;
        // The result is the shared Game.tempPoint array, so a caller must copy it before calling
        // again.
        int[] temp = Game.tempPoint;
        temp[0] = 0;
        temp[1] = 0;
        final TileMap obj = actor.sprite.tileMap;
        if (bBloodAnimation)
        {
            anim = actor.sprite.getAnim();
            newAnimaton = obj.getAnimFrame(anim,
                    actor.sprite.getFrame());
            frame = actor.sprite.getFrame();
        }
        else
        {
            int mode = flagMask;
            if (actor != Game.player)
            {
                direction = getMoveDirection(actor, true);
                mode = Game.getDirectionMask(direction);
            }
            anim = pickAnimation(null, 8, direction, mode,
                    actor.state[28], actor.state[29]);
            newAnimaton = Game.getFirstFrame(actor.sprite, anim);
        }

        final int index = obj.animOffsets[anim] + frame;

        final int numFrame = obj.getModuleCount(newAnimaton);
        // Only module types 1 and 5 mark a link point; the first one found is returned as a
        // negated offset from the frame origin.
        int key = Game.getFrameTransform(obj, anim, 0);

        for (int i = 0; i < numFrame; i++)
        {
            final int _index = obj.getModuleFlags(newAnimaton, i);
            // The two high flag bits (mask 192) are shifted left by 2 and joined to the module id,
            // which builds the full index into moduleTypes.
            final int hitType = ((_index & 192) << 2)
                    | obj.getModuleId(newAnimaton, i);

            if (obj.moduleTypes[hitType] == 1
                    || obj.moduleTypes[hitType] == 5)
            {
                obj.getModuleRect(
                        Game.tempRect, newAnimaton, i, 0, 0, key, 0, 0);

                temp[0] = -(Game.tempRect[0] + obj.getFrameOffsetX(index));
                temp[1] = -(Game.tempRect[1] + obj.getFrameOffsetY(index));
                return temp;
            }
        }
        // With no link module, central linking gives a point three quarters of the sprite height
        // down from the top; otherwise null is returned.
        if (centralLinking)
        {
            int[] bound = Game.getSpriteBounds(actor.sprite);
            int tempY = bound[3] - bound[1];
            int tempX = bound[2] - bound[0];
            temp[0] = 0;
            temp[1] = tempY - (tempY >> 2);
        }
        else
            temp = null;
        return temp;
    }
    

    static int[] createState(final int[] state, final int rate,
            final int animateSpeed)
    {
        // The new array has 19 more slots than the source state, and the source is copied over the
        // front of it. Slots 26 to 29 set before the copy are therefore kept only when the source
        // is shorter than 27 elements.
        int[] n = new int[state.length + 4 + 15];
        n[26] = rate;
        n[27] = animateSpeed;
        n[28] = -2;
        n[29] = -2;

        System.arraycopy(state, 0, n, 0, state.length);
        n[30] = 0;
        n[31] = 0;
        n[32] = 0;
        n[33] = 0;
        n[34] = 0;
        n[35] = 0;
        n[36] = 0;
        n[37] = 0;
        n[38] = 0;
        n[39] = 0;
        n[40] = 0;
        n[41] = 0;

        // Bits 8 to 15 of slot 43 are set through setBits with the value -1.
        n[43] = Game.setBits(n[43],
                (0xFF << 8), -1);

        n[44] = 0;

        return n;
    }

    static void removeEntity(Actor actor)
    {
        if (actor.state[5] != 0)
        {
            if (actor.state[9] == 0)
            {
                drawUnit(actor);
                setAnimation(actor, 1);
            }
            if (actor.state[9] == 3)
            {
                setAnimation(actor, 1);
            }

            Actor actor2 = copyEntity(actor);
            if (actor2 != null)
            {
                if (actor.state[9] == 1)
                {
                    linkGroup(actor, actor2);
                    setAnimation(actor, 2);
                }
            }
            else if (actor2 == null)
            {
                if (actor.state[9] == 2)
                {
                    linkGroup(actor, null);
                    setAnimation(actor, 1);
                }
            }
        }
        else if (actor.state[9] != 3)
        {
            if (actor.state[9] != 0)
            {
                setAnimation(actor, 3);
            }
        }
    }

    static void addCount(Actor actor, final int pData)
    {
        Game.bindUnitPool(null);
        // The old part mask is recorded before the type changes, so parts whose id is not in the
        // new mask can have their tile rows released.
        int oldObjectList = checksum(actor.state);

        final int oldPData = actor.state[0];
        final int oldNumObjList = Game.getTypeParam(actor.state[0],
                33);
        actor.state[0] = pData;

        int objectList = checksum(actor.state);
        actor.state[26] = objectList;

        for (int i = 0; i < oldNumObjList; i++)
        {
            int _t = Game.getPartParam(oldPData, i,
                    11);
            if (_t == 0)
                continue;
            int _id = Game.getPartParam(oldPData, i, 7);
            if (((_id & objectList) == 0))
            {
                clearTileRow(actor.state[i + 40]);
            }
        }

        // Slot indices from 40 onwards are saved into poolIndex, so parts shared between the old
        // and new type can take over their old slot.
        System.arraycopy(actor.state, 40, poolIndex, 0,
                Game.getPartSlotCount());

        int numObjList = Game.getTypeParam(actor.state[0],
                33);
        for (int i = 0; i < numObjList; i++)
        {
            int numAnim = Game.getPartParam(actor.state[0], i,
                    11);
            int objList = Game.getPartParam(actor.state[0], i,
                    7);



            // A part that was already present copies the slot of the old part with the same id; a
            // new part either gets a fresh animation row or takes its default value.
            if ((oldObjectList & objList) != 0)
            {
                int oldNumobjList = Game.getTypeParam(oldPData,
                        33);
                for (int j = 0; j < oldNumobjList; j++)
                {
                    if (Game.getPartParam(oldPData, j,
                            7) == objList)
                    {
                        actor.state[i + 40] = poolIndex[j];
                        break;
                    }
                }
            }
            else
            {
                if (numAnim != 0)
                {
                    actor.state[i + 40] = allocTileRow();
                    for (int j = 0; j < numAnim; j++)
                    {
                        animTable[actor.state[i + 40]][j] = (byte) Game.getPartAnimParam(
                                actor.state[0], i, j, 0);
                    }
                }
                else
                {
                    actor.state[i + 40] = Game.getPartParam(
                            actor.state[0], i, 0);
                }
            }
            int objAt = Game.getPartParam(actor.state[0], i,
                    5);
            int objDef = Game.getPartParam(actor.state[0], i,
                    6);
            if (numAnim > 0)
            {
                for (int j = 0; j < numAnim; j++)
                {
                    // Parts that have run out of steps and have both an attack and a defence value
                    // at zero or above get their bits removed from the visible mask in slot 26.
                    if (countSteps(actor, i, j) == 0
                            && objAt >= 0 && objDef >= 0)
                        actor.state[26] = actor.state[26]
                                & ~(Game.getPartAnimParam(actor.state[0], i, j, 1));// disable
                    // all
                    // object
                    // that
                    // need
                    // by
                    // this
                    // animation
                }
            }
            else
            {
                if (countSteps(actor, i, -1) == 0 && objAt >= 0
                        && objDef >= 0)
                    actor.state[26] = actor.state[26]
                            & ~(objList); // disable all
                // object for tranform
            }
        }
        // Types without attribute 34 lose overlay flags 0x800 and 0x1000, and slot 32 is reset to
        // zero.
        if (Game.getTypeAttribute(actor.state[0], 34) == -1)
        {
            actor.state[24] &= ~(0x800);
            actor.state[24] &= ~(0x1000);
            actor.state[32] = 0;
        }
        Game.refreshUnitParts(actor);
        Game.bindUnitPool(actor);
    }

    static void reduceAttr(Actor actor, final int attr, final int subIndex,
            final int value)
    {
        int subParts = Game.getPartParam(actor.state[0], attr,
                11);
        // A part with no sub-parts stores its value directly in slot 40 plus attr; otherwise only
        // a sub-index of zero or more changes the table entry.
        if (subParts == 0)
            actor.state[40 + attr] -= value;
        else
        {
            if (subIndex >= 0)
                applyDamage(actor, attr, subIndex, getTableEntry(
                        actor, attr, subIndex)
                                - value);
        }

        Game.notifyEvent(49);
    }

    static void faceTarget(Actor actor, Actor objectList)
    {
        actor.state[28] = 0;
        if (objectList != null)
        {
            final int _tx = Game.pixelToTile(objectList.getX());
            final int _ty = Game.pixelToTile(objectList.getY());

            int px = Game.getAreaX(_tx, _ty);
            int py = Game.getAreaY(_tx, _ty);

            // The area x is packed into the low byte of slot 28 and the area y into the bits above
            // it.
            actor.state[28] = Game.setBits(actor.state[28],
                    255, px);
            actor.state[28] = Game.setBits(actor.state[28],
                    0xFFFF00, py);

        }
    }

    static void followTarget(Actor actor, Actor createdBy, boolean bStart)
    {
        setPathTarget(actor, createdBy.sprite.posX,
                createdBy.sprite.posY, 0);
        setStateValue(actor, 0);
        int ac = 0;
        if (actor.kind == 1)
        {
            ac = getMoveDirection(actor, bStart);
            ac += 0;
            actor.sprite.setAnim(ac, -1);
        }
        else
        {
            updateAnimation(actor);
        }
    }

    static void moveToTarget(Actor actor, boolean bTarget)
    {
        if (isLocked(actor))
        {
            int[] temp = getAimPoint(actor, bTarget, true);
            actor.sprite.posX = temp[0];
            actor.sprite.posY = temp[1];
        }
    }

    static boolean isNearTile(int x, int y, int radius)
    {
        // This checks the centre and four corners; the offsets of -8 and +7 cover a 16-pixel box.
        if (Game.tileHasFlag(Game.pixelToTile(x), Game.pixelToTile(y), radius)
                || Game.tileHasFlag(Game.pixelToTile(x - 8), Game
                        .pixelToTile(y + 7), radius)
                || Game.tileHasFlag(Game.pixelToTile(x + 7), Game
                        .pixelToTile(y + 7), radius)
                || Game.tileHasFlag(Game.pixelToTile(x - 8), Game
                        .pixelToTile(y - 8), radius)
                || Game.tileHasFlag(Game.pixelToTile(x + 7), Game
                        .pixelToTile(y - 8), radius))
            return true;
        return false;
    }

    static void drawStatusIcon(final r g,final Actor act)
    {
        hasSubparts(activeActor);
        int row, badHeart, heightDef, heightAt , gHeight, posY;
        row = 8;
        Game.sprites[12].getFrameRect( row, 2, Game.tempRect, 0);
        Game.sprites[12].paintFrame(g, row, 0, 0, 0, 0, 0);

        posY = 0;
        badHeart = 1;
        gHeight = 71;

        SpriteSet invImage = Game.sprites[20];

        heightAt = getEffectiveHealth(act);
        heightDef = getPartsDamageSum(act);
        Game.drawGauge(
            g,  // 0
            invImage, // 1
            gHeight, 0, gHeight-1, badHeart, 0, heightAt, 
            (scrollOffset >> 14) + heightDef, Game.tempRect[0], Game.tempRect[1], Game.tempRect[2] , Game.tempRect[3] , 0, posY, 64);
        return;
    }
    public static void updateHint(r g, Actor actor, boolean canBeHittenByAliens)
    {
        if (!Game.hintsHidden && (flags & 4) != 0)
        {
            if ((canBeHittenByAliens && (moveMask & 1028) != 0)
                    || (!canBeHittenByAliens && (moveMask & 1028) == 0))
            {
                final int[] bound = Game.getSpriteBounds(actor.sprite);
                final int tempY = bound[3] - bound[1];
                Game.effectSprites[17].posX = actor.sprite.posX;
                Game.effectSprites[17].posY = actor.sprite.posY
                        - ((tempY >> 1) << 14);
                renderSprite(Game.effectSprites[17]);
            }
        }
        // Hint flag 4 is cleared once the hint animation finishes, even if the hint was not drawn
        // this frame.
        if (Game.effectSprites[17].isAnimDone())
            flags &= ~4;
    }

    static void refreshSlots(final int[] p)
    {
        int numObjList = Game.getTypeParam(p[0], 33);
        for (int i = 0; i < numObjList; i++)
        {
            int numAnim = Game.getPartParam(p[0], i,
                    11);
            if (numAnim == 0)
                p[i + 40] = Game.getPartParam(p[0], i, 0);
            else
            {
                p[i + 40] = allocTileRow();
                for (int j = 0; j < numAnim; j++)
                {
                    animTable[p[i + 40]][j] = (byte) Game.getPartAnimParam(p[0], i,
                            j, 0);
                }

            }
        }
        p[26] = checksum(p);
    }

    static void updateCombat(int[] p, int x, int y)
    {
        int i = 0;
        boolean hit = false;
        // A pickup is refused while any active actor overlaps it in the current grid cell;
        // otherwise p[4] counts down the uses and the pickup is switched off once it reaches zero.
        for (i = 0; i < Game.unitGrid[Game.gridRow][Game.gridColumn].length; i++)
        {
            if (Game.rectsOverlap(
                    Game.unitGrid[Game.gridRow][Game.gridColumn][i].getX() - 12,
                    Game.unitGrid[Game.gridRow][Game.gridColumn][i].getY() - 12,
                    24, 24, x,
                    y, p[2], p[3]))
            {
                if (isActiveActor(Game.unitGrid[Game.gridRow][Game.gridColumn][i]))
                {
                    hit = true;
                    break;
                }
            }
        }

        if (p[1] == 0)
        {
        }

        if (!hit)
        {
            lastPickup = p[13];
            Game.triggerEffect(p[6]);
            if (p[4] > 0)
            {
                p[4]--;
                if (p[4] == 0)
                    p[0] = 0;
            }
            else
                p[0] = 0;
        }
    }
}
