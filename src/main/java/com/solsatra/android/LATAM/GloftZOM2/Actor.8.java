package com.solsatra.android.LATAM.GloftZOM2;

class Actor {

    static int[] bounds = null;
    static int countB = 0;
    static int frameCounter = 0;
    static long elapsedTime = 0L;
    static boolean inWater = false;
    static boolean flagged = false;
    int kind;
    AnimatedSprite sprite;
    int[] state; // per-entity data
    int sortKey;

    static int[] getAimPoint(final Actor actor, final boolean ignored, final boolean allowJitter) {
        // The result is the shared GameState.scratchPoint, so the caller must read it before the
        // next call overwrites it. When no target is found it keeps whatever values it held
        // before.
        final int[] array = GameState.scratchPoint;
        final Actor findTarget = findTarget(actor);
        if (findTarget != null) {
            // The camera position is first rounded down to a multiple of 1 << 14, so only
            // whole-pixel camera offsets are removed and the fixed-point fraction of the target's
            // own position is kept.
            final int n = findTarget.sprite.posX - (GameState.cameraX >> 14 << 14);
            final int n2 = findTarget.sprite.posY - ((GameState.cameraY >> 14) + 0 << 14);
            int n3;
            // The jitter is -1, 0 or +1 whole pixel (shifted into 14-bit fixed point), applied
            // only when countB is nonzero and the caller allows it; nextRandom() % 3 can give -2
            // to 2 if nextRandom can return negatives.
            if (Actor.countB != 0 && allowJitter) {
                n3 = (GameState.nextRandom() % 3 - 1 << 14);
            } else {
                n3 = 0;
            }
            // Offsets are 12 pixels (196608 = 12 << 14) or 24 pixels (393216 = 24 << 14).
            // Direction 0 aims 12 pixels below the target, 1 aims 24 above, 2 aims 24 right and 3
            // aims 24 left, and the jitter is always added across the direction of travel.
            switch (getInputDirection(actor)) {
                case 0: {
                    array[0] = n;
                    array[1] = n3 + (n2 + 196608);
                    break;
                }
                case 1: {
                    array[0] = n;
                    array[1] = n3 + (n2 - 393216);
                    break;
                }
                case 2: {
                    array[0] = n3 + (n + 393216);
                    array[1] =  n2;
                    break;
                }
                case 3: {
                    array[0] = n3 + (n - 393216);
                    array[1] = n2;
                    break;
                }
            }
        }
        return array;
    }

    /**
     * Grows the array by two slots and marks slot 8 with -1. This needs an input of at least 7
     * elements, or the write goes past the end. For a length-8 input, slot 8 is the first new slot
     * and slot 9 stays 0.
     */
    static int[] expandArray(final int[] array) {
        final int[] array2 = new int[array.length + 2];
        System.arraycopy(array, 0, array2, 0, array.length);
        array2[8] = -1;
        return array2;
    }

    static void updateFlagBit4(final Actor actor) {
        final int attributeBase = getAttributeBase(actor);
        int n;
        if (actor.kind == 0) {
            n = 32;
        } else {
            n = 16;
        }
        // Bit 0x4 is only ever set here, never cleared. It latches once the actor stands on a tile
        // with the kind's flag: 32 for kind 0, 16 for all other kinds.
        if ((actor.state[attributeBase + 14] & 0x4) == 0 && (n & GameState.getTileFlags(GameState.toTile(actor.getX()), GameState.toTile(actor.getY()))) != 0x0) {
            final int[] state = actor.state;
            final int n2 = attributeBase + 14;
            state[n2] |= 0x4;
        }
    }

    static boolean isFlagBit16Set(final Actor actor) {
        return (actor.state[getAttributeBase(actor) + 14] & 0x10) != 0x0;
    }

    static void tickState(final Actor actor) {
        // A kind-0 actor with value 7 at or below zero goes to the death handler and skips all
        // animation and AI for this tick.
        if (actor.kind == 0 && actor.state[7] <= 0) {
            GameState.handlePlayerDeath();
        } else {
            final int attributeBase = getAttributeBase(actor);
            final int[] state = actor.state;
            final int n = attributeBase + 14;
            // Bit 0x20 is cleared every tick before the AI runs, so it holds only what this frame
            // sets.
            state[n] &= 0xFFFFFFDF;
            actor.sprite.updateAnim(1);
            final int state2 = getKind(actor);
            if (state2 != 3 && state2 != 0) {
                // States 667 and above are passed to the state handler instead of the normal flag,
                // state and AI update. The animation is still refreshed afterwards.
                if (getCurrentState(actor) < 667) {
                    updateFlagBit4(actor);
                    updateState(actor);
                    updateAi(actor);
                } else {
                    GameState.handleActorState(actor, 1, true);
                }
                updateAnimation(actor);
            } else {
                GameState.handleActorState(actor, 0, true);
            }
            // inWater is a one-shot static flag. It is consumed by the first actor ticked after it
            // is set, and cleared before transform() runs so it fires only once.
            if (Actor.inWater) {
                Actor.inWater = false;
                transform(actor);
            }
        }
    }

    /**
     * Cases 1 and 5 set a chase range of 150 and fall through into the shared handling for 3, 6
     * and 7, where the default is 180. Case 102 only steps, with a range of 100.
     */
    static void updateAi(final Actor actor) {

        final int baseAddr = getAttributeBase(actor);

        final int mainState = actor.state[baseAddr + 1];
        int maxChaseDistance = 180;
        // The saved vector is restored when the step fails, so a failed move attempt does not
        // leave a half-updated direction in slots 11 and 12.
        final int savedTargetX = actor.state[baseAddr + 11];
        final int savedTargetY = actor.state[baseAddr + 12];

        // States 5 and 6 re-aim at the target unit every tick. This assumes getTargetUnit returns
        // non-null in those states, since target.sprite is dereferenced.
        boolean autoAttack = (mainState == 5) || (mainState == 6);
        final boolean attackNearest = mainState == 7;
        final Actor target = getTargetUnit(actor);

        switch (mainState) {
            case 1:
            case 5:
                // shorter range, then shares the handling below
                maxChaseDistance = 150;
            case 3:
            case 6:
            case 7:
                // Bit 0x1 means the actor is in the wandering detour phase. It is set when a
                // direct step fails but wander succeeds, and cleared when the path is clear again
                // or wander gives up. Giving up also drops the actor to state 0.
                if ((actor.state[baseAddr + 14] & 0x1) == 0) {
                    if (autoAttack) {
                        setPathTarget(actor, target.sprite.posX, target.sprite.posY, 0);
                    }

                    if (!tryMoveStep(actor, maxChaseDistance)) {
                        if (wander(actor, maxChaseDistance, true)) {
                            actor.state[baseAddr + 14] |= 0x1;
                        } else {
                            setStateValue(actor, 0);
                        }
                    }
                } else {

                    if (autoAttack) {
                        setPathTarget(actor, target.sprite.posX, target.sprite.posY, 0);
                    } else if (attackNearest) {
                        moveToTargetCell(actor);
                    } else {
                        // The top nibble of the flags word holds the direction stored for the
                        // detour.
                        setDirection(actor, GameState.getBits(actor.state[baseAddr + 14], 0xf0000000), true);
                    }

                    if (tryMoveStep(actor, maxChaseDistance) && !moveTowardTarget2(actor, autoAttack, maxChaseDistance)) {
                        actor.state[baseAddr + 14] &= 0xfffffffe;
                    } else {
                        actor.state[baseAddr + 11] = savedTargetX;
                        actor.state[baseAddr + 12] = savedTargetY;
                        if (!wander(actor, maxChaseDistance, false)) {
                            actor.state[baseAddr + 14] &= 0xfffffffe;
                            setStateValue(actor, 0);
                        }
                    }
                }
                break;
            case 102:
                tryMoveStep(actor, 100);
                break;
        }
    }

    static boolean isAlerted(final Actor actor) {
        // Slot 25 at 555 or above counts as alerted. The 555, 556, 666 and 667 values also appear
        // as state numbers in updateAnimation.
        return actor.state[25] >= 555;
    }

    static void updateFacing2(final Actor actor) {
        final int kind = getKind(actor);
        if (kind != 3 && kind != 0) {
            // Kind 1 uses raw directions. Other kinds add 64, or 369 when they are the focus
            // actor, plus the anim offset. A negative result leaves the animation unchanged.
            int moveDirection = getMoveDirection(actor, actor.kind != 1);
            if (actor.kind == 1) {
                moveDirection += 0;
            } else {
                if (GameState.focusActor != actor) {
                    moveDirection += 64;
                } else {
                    moveDirection += 369;
                }
                moveDirection += getAnimOffset(actor);
            }
            if (moveDirection >= 0 && actor.sprite.getAnim() != moveDirection) {
                actor.sprite.setAnim(moveDirection, -1);
            }
        }
    }

    static void updateDirectionVector(final Actor actor) {
        if (actor.kind != 0) {
            // Animations 22 to 25 map their direction through getAnimDirection. All others take
            // their direction from the anim id mod 4. Each direction becomes a one-pixel unit
            // vector (16384 = 1 << 14): 0 is up, 1 is down, 2 is left, 3 is right.
            final int direction = actor.sprite.getAnim() % 4;
            final int facing = actor.sprite.getAnim() >= 22 && actor.sprite.getAnim() <= 25
                    ? GameState.getAnimDirection(actor.sprite.getAnim() - 22) % 4 : direction;
            final int baseAddr = getAttributeBase(actor);
            switch (facing) {
                case 0: {
                    actor.state[baseAddr + 11] = 0;
                    actor.state[baseAddr + 12] = -16384;
                    break;
                }
                case 1: {
                    actor.state[baseAddr + 11] = 0;
                    actor.state[baseAddr + 12] = 16384;
                    break;
                }
                case 2: {
                    actor.state[baseAddr + 11] = -16384;
                    actor.state[baseAddr + 12] = 0;
                    break;
                }
                case 3: {
                    actor.state[baseAddr + 11] = 16384;
                    actor.state[baseAddr + 12] = 0;
                    break;
                }
            }
        }
    }

    static void updateAnimation(final Actor actor) {
        int animId = getMoveDirection(actor, false);
        int baseAddr = getAttributeBase(actor);
        refreshTargetState(actor);
        final int mainState = actor.state[baseAddr + 1];
        boolean autoUseStuff = false;
        int roll = 0;

        // For kind 1, time spent idle in state 0 with a threat score builds up in slot 13. At 5000
        // or more (in frameTime units), the idle animation 16 is picked, and it starts on a random
        // frame. Any other state resets the counter.
        if (actor.kind == 1) {
            switch (mainState) {
                case 0:
                    if (hasThreatScore(actor)) {
                        actor.state[baseAddr + 13] += (int) GameState.frameTime;
                    }
                    if (actor.state[baseAddr + 13] >= 5000) {
                        roll = 1;
                    }
                    break;
                default:
                    actor.state[baseAddr + 13] = 0;
                    break;
            }
            switch (mainState) {
                case 0:
                case 4:
                case 8: {
                    if (roll != 0) {
                        animId = 16;
                        break;
                    }
                    animId += 0;
                    break;

                }
                case 1:
                case 5:
                    animId += 8;
                    break;
                case 3:
                case 6:
                case 7:
                    animId += 4;
                    break;
                case 100:
                    animId = 19;
                    break;
                case 101:
                    animId = 20;
                    break;
                case 102:
                case 555:
                case 666:
                    animId += 12;
                    break;
                case 104:
                    animId += 29;
                    break;
                case 556:
                case 667:
                    animId += 22;
                    break;
            }
        } else {
            // The weapon type is taken from the second byte of slot 43. A value of 255 means no
            // weapon, which uses the base animation plus the offset path.
            final int type = GameState.getBits(actor.state[43], 65280);
            switch (actor.state[30]) {
                case 0:
                case 4:
                case 8:
                case 10:
                    if (type == 255) {
                        animId = getMoveDirection(actor, true) + 64;
                        autoUseStuff = true;
                    } else {
                        animId = GameState.getWeaponAnim(actor, type, 2) + getMoveDirection(actor, true);
                    }
                    break;
                case 1:
                case 5:
                    if (type == 255) {
                        animId += 72;
                        autoUseStuff = true;
                    } else {
                        animId = GameState.getWeaponAnim(actor, type, 3) + getMoveDirection(actor, true);
                    }
                    break;
                case 3:
                case 6:
                case 7:
                    animId += 76;
                    autoUseStuff = true;
                    break;
                case 9:
                    animId = pickAnimation(actor, 6, getMoveDirection(actor, true), 0, 
                            actor.state[28], actor.state[29]);
                    break;
                case 100:
                    animId += 8;
                    break;
                case 101:
                    animId += 12;
                    break;
                case 103:
                    animId = pickAnimation(actor, 8, getMoveDirection(actor, true), 0, 
                            actor.state[28], actor.state[29]);
                    break;
                case 102:
                case 555:
                case 666:
                    animId = 7;
                    break;
                case 104:
                    break;

            }
            if (autoUseStuff) {
                animId += getAnimOffset(actor);
                final int kind = getKind(actor);
                // Kinds 7 and 8 take the focus animation set (+305) and become the focus actor.
                // The focus timer restarts only when the focus changes to a different actor.
                if (kind == 7 || kind == 8) {
                    animId += 305;
                    if (GameState.focusActor != actor) {
                        GameState.focusTimer = 0;
                    }
                    GameState.focusActor = actor;
                } else {
                    animId += GameState.getWeaponAnimOffset(actor, actor.state[28]);
                }
            }
            // the checks below use the flags word at index 43
            baseAddr = 29;
        }

        if (animId >= 0 && actor.sprite.getAnim() != animId) {
            // With bit 0x1 set, an animation change is delayed. The counter in bits 24 to 27 is
            // incremented each tick, and the change happens on the 4th attempt (when the counter
            // reaches 3); the counter then resets.
            if ((actor.state[baseAddr + 14] & 0x1) != 0) {
                // the change waits until the delay counter has reached 3
                final int n8 = GameState.getBits(actor.state[baseAddr + 14], 0xf000000);
                if (n8 >= 3) {
                    actor.sprite.setAnim(animId, -1);
                    actor.state[baseAddr + 14] = GameState.setBits(actor.state[baseAddr + 14], 0xf000000, 0);
                } else {
                    actor.state[baseAddr + 14] = GameState.setBits(actor.state[baseAddr + 14], 0xf000000, n8 + 1);
                }
            } else {
                actor.sprite.setAnim(animId, -1);
                actor.state[baseAddr + 14] = GameState.setBits(actor.state[baseAddr + 14], 0xf000000, 0);
                if (roll != 0) {
                    // animId is reused here as the frame count, and the random frame is taken in
                    // the range 0 to count-1.
                    animId = actor.sprite.spriteData.getFrameCount(actor.sprite.getAnim());
                    actor.sprite.setFrame(GameState.nextRandom() % animId);
                }
            }
        }
    }

    static boolean hasPendingAction(final Actor actor) {
        int n;
        // Kind 0 checks slot 7. Other kinds check slot 10.
        if (actor.kind == 0) {
            n = 7;
        } else {
            n = 10;
        }
        return actor.state[n] != 0;
    }

    static void updateSortKey(final Actor actor) {
        // The sort key is y * 256 + x, so actors are drawn by row, then by column. This assumes x
        // is below 256. Tiles with flag 256 add 185600 (that is, 725 << 8) to push the actor later
        // in draw order.
        actor.sortKey = (actor.getY() << 8) + actor.getX();
        if (GameState.hasTileFlag(GameState.toTile(actor.getX()), GameState.toTile(actor.getY()), 256)) {
            actor.sortKey += 185600;
        }
    }

    static void tickSpecial(final Actor actor) {
        actor.sprite.updateAnim(1);
        if (actor.state[4] != -1) {
            switch (actor.state[4]) {
                case 0:
                case 3: {
                    break;
                }
                case 1: {
                    if (actor.sprite.getAnimFinished()) {
                        final int ax = GameState.getObjectParam(actor.state[0], 6);
                        final int ax2 = GameState.getObjectParam(actor.state[0], 7);
                        // The effect spawns half the object's tile size away: params 6 and 7 count
                        // in 24-pixel units. The actor deactivates only after its animation has
                        // finished.
                        GameState.spawnEffect((ax * 24 >> 1) + actor.getX(), (ax2 * 24 >> 1) + actor.getY(), 0, GameState.getObjectParam(actor.state[0], 9) << 14, GameState.getObjectParam(actor.state[0], 10), true);
                        deactivate(actor, true);
                        break;
                    }
                    break;
                }
                case 2: {
                    if (actor.sprite.getAnimFinished()) {
                        deactivate(actor, true);
                        break;
                    }
                    break;
                }
                default: {
                    GameState.resolveObjectState(actor);
                    break;
                }
            }
        }
        updateFrameByState(actor);
    }

    /**
     * Only states 0 to 3 pick an animation from the object params; other states keep the current
     * animation. States 1 and 2 share param 5.
     */
    static void updateFrameByState(final Actor actor) {
        int n = -1;
        switch (actor.state[4]) {
            case 0: {
                n = GameState.getObjectParam(actor.state[0], 3);
                break;
            }
            case 1:
            case 2: {
                n = GameState.getObjectParam(actor.state[0], 5);
                break;
            }
            case 3: {
                n = GameState.getObjectParam(actor.state[0], 4);
                break;
            }
        }
        if (n >= 0 && actor.sprite.getAnim() != n) {
            actor.sprite.setAnim(n, -1);
        }
    }

    static boolean hasEffect(final Actor actor) {
        return tickDecay(GameState.getObjectParam(actor.state[0], 8), actor);
    }

    static void markFlagged(final Actor actor) {
        if (actor.state[4] == 3) {
            Actor.flagged = true;
        }
    }

    static boolean isFlaggedWithCount(final Actor actor) {
        final int ax = GameState.getObjectParam(actor.state[0], 9);
        return actor.state[4] == 3 && ax > 0;
    }

    static int[] getTileRegion(final Actor actor) {
        return GameState.getFrameBounds(GameState.sprites[18], 18, actor.getX(), actor.getY(), 0);
    }

    static void updateSortKeyFromTile(final Actor actor) {
        final int n = GameState.getObjectParam(actor.state[0], 6) * 24;
        final int n2 = GameState.getObjectParam(actor.state[0], 7) * 24;
        if (actor.state[4] == 3) {
            // State 3 sorts at the object's top edge. Other states sort at the bottom edge (y plus
            // height minus 1). Both are shifted by half the width.
            actor.sortKey = (n >> 1) + ((actor.getY() << 8) + actor.getX());
        } else {
            actor.sortKey = (n >> 1) + ((n2 + actor.getY() - 1 << 8) + actor.getX());
        }
    }

    static void tickByType(final Actor actor) {
        actor.sprite.updateAnim(1);
        switch (actor.state[0]) {
            case 0: {
                tickTrigger(actor);
                break;
            }
            case 1: {
                tickDamage(actor);
                break;
            }
            case 2: {
                tickFalling(actor);
                break;
            }
        }
    }

    static void tickTrigger(final Actor actor) {
        switch (actor.state[16]) {
            case 0: {
                // The trigger arms once the player enters the rectangle given by offsets 3 and 4
                // and size 5 and 6. After that it moves every tick by slot 10 in the direction in
                // slot 12: 0 is +x, 4 is -x, 6 is +y, anything else is -y. It applies slot 13 to
                // the player while the player is within the moving 50 by 50 box.
                if (GameState.isPointInRect(actor.getX() + actor.state[3], actor.getY() + actor.state[4], actor.getX() + actor.state[3] + actor.state[5], actor.getY() + actor.state[4] + actor.state[6], GameState.player.getX(), GameState.player.getY())) {
                    actor.state[16] = 1;
                    break;
                }
                break;
            }
            case 1: {
                switch (actor.state[12]) {
                    case 0: {
                        actor.setX(actor.getX() + actor.state[10]);
                        break;
                    }
                    case 4: {
                        actor.setX(actor.getX() - actor.state[10]);
                        break;
                    }
                    case 6: {
                        actor.setY(actor.getY() + actor.state[10]);
                        break;
                    }
                    default: {
                        actor.setY(actor.getY() - actor.state[10]);
                        break;
                    }
                }
                if (GameState.isPointInRect(actor.getX() + 0, actor.getY() + 0, actor.getX() + 50, actor.getY() + 50, GameState.player.getX(), GameState.player.getY())) {
                    advanceMove(GameState.player, actor.state[13]);
                    break;
                }
                break;
            }
        }
    }

    static void tickFalling(final Actor actor) {
        switch (actor.state[16]) {
            case 0: {
                // On activation, slots 3 and 4 change from offsets to absolute coordinates. This
                // happens only once, because state 16 moves to 1 at the same time.
                if (actor.state[7] == 1) {
                    actor.state[16] = 1;
                    final int[] state = actor.state;
                    final int n = 3;
                    state[n] += actor.getX();
                    final int[] state2 = actor.state;
                    final int n2 = 4;
                    state2[n2] += actor.getY();
                    actor.sprite.setAnim(45, 0);
                    actor.setX(actor.state[3] + GameState.randomRange(0, actor.state[5]));
                    break;
                }
                break;
            }
            case 1: {
                actor.setY(actor.getY() + actor.state[10]);
                // After falling past the bottom of the area, the actor respawns at the top at a
                // random x within the width.
                if (actor.getY() > actor.state[4] + actor.state[6]) {
                    actor.setX(actor.state[3] + GameState.randomRange(0, actor.state[5]));
                    actor.setY(actor.state[4]);
                    actor.sprite.setAnim(45, 0);
                }
                ((Sprite) actor.sprite.spriteData).getFrameRect(GameState.scratchRect, actor.sprite.getFrame(), actor.getX(), actor.getY(), 0);
                final int n3 = GameState.scratchRect[2] - GameState.scratchRect[0];
                final int n4 = GameState.scratchRect[3] - GameState.scratchRect[1];
                if (actor.sprite.getAnim() != 46) {
                    // The hit box sits below the frame, running from half a frame height to one
                    // and a half frame heights under its bottom, and inset by a tenth of the width
                    // on each side. Animation 46 marks the object as already hit, so it damages
                    // the player at most once per fall.
                    if (GameState.isPointInRect(GameState.scratchRect[0] + n3 / 10, GameState.scratchRect[3] + n4 * 1 / 2, GameState.scratchRect[2] - n3 / 10, GameState.scratchRect[3] + n4 * 3 / 2, GameState.player.getX(), GameState.player.getY())) {
                        actor.sprite.setAnim(46, 1);
                        advanceMove(GameState.player, actor.state[13]);
                        break;
                    }
                    break;
                } else {
                    break;
                }
            }
        }
    }

    static void tickDamage(final Actor actor) {
        switch (actor.state[16]) {
            case 0: {
                if (GameState.isPointInRect(actor.getX() + actor.state[3], actor.getY() + actor.state[4], actor.getX() + actor.state[3] + actor.state[5], actor.getY() + actor.state[4] + actor.state[6], GameState.player.getX(), GameState.player.getY())) {
                    actor.state[16] = 1;
                    actor.sprite.setAnim(9, 1);
                    break;
                }
                break;
            }
            case 1: {
                if (actor.sprite.getAnimFinished()) {
                    // 625 = 25², so damage applies within a 25-pixel radius, and only once: state
                    // 2 is terminal.
                    if (GameState.distanceSquared(actor.getX(), actor.getY(), GameState.player.getX(), GameState.player.getY()) <= 625) {
                        GLLib.debugPrint(new StringBuffer().append("damage = ").append(actor.state[13]).toString());
                        advanceMove(GameState.player, actor.state[13]);
                    }
                    actor.state[16] = 2;
                    break;
                }
                break;
            }
        }
    }

    static void resetSortKey(final Actor actor) {
        actor.sortKey = (actor.getY() << 8) + actor.getX();
    }

    static boolean isSpecialState(final Actor actor) {
        return actor.kind == 20 && actor.state[0] == 1 && actor.state[1] == 1;
    }

    static void toggleDirection(final Actor actor) {
        final int[] state = actor.state;
        final int n = 12;
        // Flips slot 12 between 0 and 1 and applies setup 6 or 7 to match.
        if (state[n] == 1) {
            state[n] = 0;
            applyStateSetup(actor.state, 6, false, true, GameState.presetX, GameState.presetY, true);
        } else {
            state[n] = 1;
            applyStateSetup(actor.state, 7, false, false, GameState.presetX, GameState.presetY, true);
        }
    }

    static int getBottomY(final Actor actor) {
        int n2 = actor.sprite.posY;
        switch (actor.kind) {
            case 3: {
                switch (GameState.getEnemyParam(actor.state[0], 10)) {
                    case 1:
                    case 12: {
                        final int[] rect = GameState.getSpriteBounds(actor.sprite);
                        // look for a flagged tile below the actor, down to the bottom of its bounds
                        for (int n3 = GameState.toTile(rect[3] - (n2 >> 14)) + 1, x = GameState.toTile(actor.getX()), y = GameState.toTile(actor.getY()), j = 0; j < n3; ++j, ++y) {
                            if (GameState.hasTileFlag(x - 1, y, 2) || GameState.hasTileFlag(x, y, 2) || GameState.hasTileFlag(x + 1, y, 2)) {
                                n2 = rect[3] << 14;
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        switch (actor.state[20]) {
                            case 7: {
                                n2 += GameState.actors[actor.state[36]].state[10];
                                break;
                            }
                            case 8: {
                                ((Sprite) GameState.player.sprite.spriteData).getModuleRect(0, actor.state[35], GameState.scratchRect, 0);
                                n2 -= GameState.scratchRect[1] + (GameState.scratchRect[3] >> 1) << 14;
                                break;
                            }
                            case 9: {
                                n2 += actor.state[36];
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 14: {
                n2 += actor.state[12] << 14;
                break;
            }
            case -101: {
                if (actor.state[0] == 5) {
                    n2 = actor.state[5];
                    switch (actor.state[15]) {
                        case 1:
                        case 2:
                        case 3: {
                            if (GameState.traceCollision(actor.sprite.posX, actor.sprite.posY, actor.state[4] + actor.state[9], actor.state[5] + actor.state[10], GameState.scratchPoint, false, 1)) {
                                // When the trace hits, the bottom is the hit point plus 24 pixels.
                                // When it misses, the sprite's y is used instead.
                                n2 = GameState.scratchPoint[1] + 393216;
                                break;
                            }
                            n2 = actor.sprite.posY;
                            break;
                        }
                        case 4: {
                            n2 = actor.sprite.posY;
                            break;
                        }
                        case 6: {
                            n2 -= 196608;
                            break;
                        }
                        case 0: {
                            n2 = actor.sprite.posY;
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            case -200: {
                final int[] rect = GameState.getSpriteBounds(actor.sprite);
                if (GameState.traceCollision(actor.sprite.posX, actor.sprite.posY, actor.sprite.posX, rect[3] << 14, GameState.scratchPoint, false, 1)) {
                    n2 = GameState.scratchPoint[1] + 393216;
                }
                break;
            }
        }
        // n2 is kept in 14-bit fixed point throughout and converted to pixels only here.
        return n2 >> 14;
    }

    static int[] getBounds(final Actor actor) {
        int[] array = GameState.getSpriteBounds(actor.sprite);
        // For enemies with param 34, the bounds are either merged with the frame bounds or
        // extended upward by the height of the anim's frame.
        if (actor.kind == 3 && GameState.getEnemyParam(actor.state[0], 34) != -1) {
            final int n = array[0];
            final int n2 = array[1];
            final int n3 = array[2];
            final int n4 = array[3];
            if ((actor.state[24] & 0x1000) != 0x0) {
                array = GameState.getFrameBounds(actor.sprite.spriteData, computeFrame(actor), actor.getX(), actor.getY(), 0);
                if (array[0] > n) {
                    array[0] = n;
                }
                if (array[1] > n2) {
                    array[1] = n2;
                }
                if (array[2] < n3) {
                    array[2] = n3;
                }
                if (array[3] < n4) {
                    array[3] = n4;
                }
            } else {
                array = GameState.getFrameSize(actor.sprite.spriteData, GameState.getEnemyAnimParam(actor.state[0], 14));
                final int n5 = array[3] - array[1];
                array[0] = n;
                array[1] = n2 - n5;
                array[2] = n3;
                array[3] = n4;
            }
        }
        // The enemy bounds are then widened to include the static Actor.bounds. These are
        // screen-relative unless boundsExceeded(), in which case they are used as they are.
        // Actor.bounds must be non-null here.
        if (actor.kind == 3 && array != null) {
            int left = Actor.bounds[0];
            int top = Actor.bounds[1];
            int right = Actor.bounds[2];
            int bottom = Actor.bounds[3];
            if (!boundsExceeded()) {
                left += GameState.cameraX >> 14;
                top += GameState.cameraY >> 14;
                right += GameState.cameraX >> 14;
                bottom += GameState.cameraY >> 14;
            }
            if (left < array[0]) {
                array[0] = left;
            }
            if (right > array[2]) {
                array[2] = right;
            }
            if (top < array[1]) {
                array[1] = top;
            }
            if (bottom > array[3]) {
                array[3] = bottom;
            }
        }
        if (actor.kind == -101) {
            switch (actor.state[0]) {
                case 3: {
                    if (actor.state[1] == 3) {
                        final int aq = GameState.getEffectParam(GameState.getBits(actor.state[15], 255), 21);
                        if (aq != 0 && aq != 8) {
                            final int n13 = actor.getX() - (actor.state[9] >> 14);
                            final int n14 = actor.getY() - (actor.state[10] >> 14);
                            array[0] = n13 - 48;
                            array[1] = n14 - 48;
                            array[2] = n13 + 48;
                            array[3] = n14 + 48;
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 4: {
                    final int[] array2 = array;
                    final int n15 = 1;
                    array2[n15] -= actor.state[10] >> 14;
                    final int[] array3 = array;
                    final int n16 = 3;
                    array3[n16] -= actor.state[10] >> 14;
                    break;
                }
                case 5: {
                    // The box covers both endpoints in slots 2 and 3 and slots 4 and 5, with a
                    // 24-pixel margin on each side.
                    array[0] = (GLLib.min(actor.state[4], actor.state[2]) >> 14) - 24;
                    array[1] = (GLLib.min(actor.state[5], actor.state[3]) >> 14) - 24;
                    array[2] = (GLLib.max(actor.state[4], actor.state[2]) >> 14) + 24;
                    array[3] = (GLLib.max(actor.state[5], actor.state[3]) >> 14) + 24;
                    break;
                }
            }
        }
        return array;
    }

    static int countSteps(final Actor actor, final int attr, final int index) {
        int result = 0;
        final int count = GameState.getSubParam(actor.state[0], attr, 11);
        // With no table entries, slot attr+40 is used directly. An index of -1 sums every entry;
        // any other index reads one entry.
        if (count == 0) {
            result = actor.state[attr + 40];
        } else if (index == -1) {
            for (int j = 0; j < count; ++j) {
                result += getTableEntry(actor, attr, j);
            }
        } else {
            result = getTableEntry(actor, attr, index);
        }
        return result;
    }
}
