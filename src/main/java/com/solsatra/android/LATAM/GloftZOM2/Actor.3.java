package com.solsatra.android.LATAM.GloftZOM2;
import java.util.Vector;

/**
 * Actor's state array holds the per-actor fields, read here by index. state[0] is the property row
 * for GameState lookups, state[20] the current state, state[24] the flag bits and state[25] the
 * slot passed to getSlotProperty.
 */
class Actor {
    int kind; 
    int[] state;
    Sprite sprite;
    int sortKey; 

    static Sprite[] effectSlots = null;
    static int baseOffset = 0;
    /**
     * Picks the animation index for the actor's current state and returns it. A negative result
     * means there is no animation, or it is the negative direction that was returned. The sprite
     * is switched only when applyAnim is set, the result is non-negative and it differs from the
     * playing animation, or when state 23 forces a restart. Null actor, sprite or sprite data
     * returns 0 and touches nothing.
     */
    static int getFrameOffset(Actor actor, boolean applyAnim, boolean useAlt) {
        boolean flag = true;
        int anim = 0;
        if ((actor != null) && (actor.sprite != null) && (actor.sprite.spriteData != null)) {
            int type = GameState.getProperty(actor.state[0], 10);
            int dir;
            if (type == 13) {
                dir = 0;
            } else {
                dir = getInputDirection(actor);
            }
            // Only types 0, 1 and 12 with flag 0x100 use the move-action animation (property 30)
            // in states 4, 5, 20 and 32.
            boolean moveaction = (type == 0 || type == 1 || type == 12) && ((actor.state[24] & 0x100) != 0);
            // A property 34 of -1 means this row has no alternate animation set, so the plain
            // properties are used even when useAlt was asked for.
            if (useAlt && GameState.getProperty(actor.state[0], 34) == -1) {
                useAlt = false;
            } 
            // A negative direction is passed through as the result. Because anim is then below
            // zero and flag is false, setAnim is never called.
            if (dir < 0) {
                flag = false;
                anim = dir;
            } else {
                boolean throwBarrel = (GameState.getProperty(actor.state[0], 15) == 1);
                // states without an animation of their own use the halt animation below
                boolean useFallback = false;
                flag = false;
                switch (actor.state[20]) {
                    case 0:
                    case 6:
                    case 28: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 0);
                        } else {
                            anim = dir + GameState.getProperty(actor.state[0], 2);
                        }
                        break;
                    }
                    case 1:
                    case 37: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 1);
                        } else {
                            anim = dir + GameState.getProperty(actor.state[0], 3);
                        }
                        break;
                    }
                    case 2:
                    case 9:
                    case 17:
                    case 103:
                    case 104: {
                        if (((actor.state[24] & 0x1000) != 0)) {
                            if (useAlt) {
                                anim = dir + GameState.getAltProperty(actor.state[0], 9);
                            } else {
                                anim = dir + GameState.getSlotProperty(actor.state[0], actor.state[25], 2);
                            }
                        } else if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 5);
                        } else {
                            anim = dir + GameState.getProperty(actor.state[0], 7);
                        }
                        break;
                    }
                    case 3:
                    case 11:
                    case 105: {
                        useFallback = true;
                        break;
                    }
                    // State 5 shares the animation of states 4, 20 and 32. While state[36] is
                    // below 100 the result is computed but not applied to the sprite.
                    case 5: {
                        if (actor.state[36] < 100) {
                            applyAnim = false;
                        } // fall through
                    }
                    case 4:
                    case 20:
                    case 32: {
                        if (moveaction) {
                            anim = dir + GameState.getProperty(actor.state[0], 30);
                        } else if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 2);
                        } else {
                            anim = dir + GameState.getProperty(actor.state[0], 4);
                        }
                        break;
                    }
                    case 7: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 3);
                        } else {
                            anim = dir + GameState.getProperty(actor.state[0], 5);
                        }
                        break;
                    }
                    case 8: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 4);
                        } else {
                            anim = dir + GameState.getProperty(actor.state[0], 6);
                        }
                        break;
                    }
                    case 12: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 7);
                        } else {
                            // Types 1 and 12 face their target instead of the input direction in
                            // this state. Any other type keeps dir.
                            anim = (1 != type && 12 != type ? dir : getDirectionTo(actor, getTarget(actor)))
                                    + GameState.getProperty(actor.state[0], 23);
                        }
                        break;
                    }
                    case 13: {
                        switch (type) {
                            case 1:
                            case 12:
                                anim = getDirectionTo(actor, getTarget(actor)) + GameState.getProperty(actor.state[0], 24);
                                break;
                            default:
                                anim = useAlt ? GameState.getAltProperty(actor.state[0], 8) + dir
                                        : GameState.getProperty(actor.state[0], 24) + dir;
                                break;
                        }
                        break;
                    }
                    case 14:
                    case 18: {
                        // State 14 has an animation only when property 15 is 1. State 18 always
                        // has one.
                        if (!throwBarrel && actor.state[20] != 18) {
                            anim = -1;
                        } else if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 9);
                        } else {
                            anim = dir + GameState.getSlotProperty(actor.state[0], actor.state[25], 2);
                        }
                        break;
                    }
                    case 15:
                    case 16: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 9);
                        } else {
                            anim = dir + GameState.getSlotProperty(actor.state[0], actor.state[25], 2);
                        }
                        break;
                    }
                    case 19: {
                        anim = dir;
                        break;
                    }
                    case 21: {
                        anim = dir + 12;
                        break;
                    }
                    case 22: {
                        anim = dir + 12;
                        break;
                    }
                    case 23: {
                        // Setting flag makes setAnim run even when the sprite already plays this
                        // animation, so the halt animation restarts from its first frame.
                        flag = true;
                        useFallback = true;
                        break;
                    }
                    case 24:
                    case 25: {
                        anim = dir + GameState.getProperty(actor.state[0], 29);
                        break;
                    }
                    case 26: {
                        anim = 77;
                        break;
                    }
                    case 27:
                    case 108: {
                        anim = 87;
                        break;
                    }
                    case 29:
                    case 31: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 1);
                        } else {
                            anim = dir + GameState.getProperty(actor.state[0], 3);
                        }
                        break;
                    }
                    case 30: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 0);
                        } else {
                            anim = dir + GameState.getProperty(actor.state[0], 2);
                        }
                        break;
                    }
                    case 33: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 4);
                        } else {
                            // The non-alternate animation for state 33 sits 4 entries past
                            // property 6's base. For example, with base 40 and dir 2 the result is
                            // 46.
                            anim = dir + (GameState.getProperty(actor.state[0], 6) + 4);
                        }
                        break;
                    }
                    case 35: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 3);
                        } else {
                            anim = dir + GameState.getProperty(actor.state[0], 5);
                        }
                        break;
                    }
                    case 36: {
                        anim = dir + 20;
                        break;
                    }
                    case 38: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 7);
                        } else {
                            anim = dir + 24;
                        }
                        break;
                    }
                    case 39: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 7);
                        } else {
                            anim = dir + 28;
                        }
                        break;
                    }
                    case 40: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 7);
                        } else {
                            anim = dir + 42;
                        }
                        break;
                    }
                    case 41: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 7);
                        } else {
                            anim = dir + 32;
                        }
                        break;
                    }
                    case 42: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 7);
                        } else {
                            anim = dir + 36;
                        }
                        break;
                    }
                    case 43: {
                        break;
                    }
                    case 44: {
                        anim = dir;
                        break;
                    }
                    // baseOffset is static and shared by every actor, so states 45 to 52 do not
                    // depend on direction.
                    case 45: {
                        anim = baseOffset + 13;
                        break;
                    }
                    case 46: {
                        anim = baseOffset + 25;
                        break;
                    }
                    case 47: {
                        anim = baseOffset + 29;
                        break;
                    }
                    case 48: {
                        anim = baseOffset + 17;
                        break;
                    }
                    case 49: {
                        anim = baseOffset + 38;
                        break;
                    }
                    case 50: {
                        anim = baseOffset + 42;
                        break;
                    }
                    case 51: {
                        anim = -1;
                        break;
                    }
                    case 52: {
                        anim = baseOffset + 50;
                        break;
                    }
                    case 100: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 10);
                        } else if (type == 13) {
                            anim = 23;
                        } else if ((actor.state[24] & 0x18) != 0) {
                            anim = dir + GameState.getProperty(actor.state[0], 27);
                        } else {
                            anim = dir + GameState.getSlotProperty(actor.state[0], actor.state[25], 3);
                        }
                        break;
                    }
                    case 101: {
                        if (type == 13) {
                            anim = 24;
                        } else if (actor.sprite.getAnim() == 187) {
                            anim = 187;
                        } else if (type == 1) {
                            anim = dir + 28;
                        } else if (type != 10 && type != 11 && type != 8) {
                            if (type == 12) {
                                anim = GameState.getSlotProperty(actor.state[0], actor.state[25], 4);
                            } else if (useAlt) {
                                anim = dir + GameState.getAltProperty(actor.state[0], 11);
                            } else if ((actor.state[24] & 0x18) != 0) {
                                anim = dir + GameState.getProperty(actor.state[0], 28);
                            } else {
                                anim = dir + GameState.getSlotProperty(actor.state[0], actor.state[25], 4);
                            }
                        } else {
                            anim = dir + GameState.getSlotProperty(actor.state[0], actor.state[25], 4);
                        }
                        break;
                    }
                    case 106:
                    case 107: {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 12);
                        } else if (actor.state[20] == 106 && actor.state[33] != 0) {
                            anim = dir + GameState.getProperty(actor.state[0], 2);
                        } else {
                            anim = dir + GameState.getAltProperty(actor.state[0], 13);
                        }
                        break;
                    }
                    case 109: {
                        if (type != 8 && type != 10 && type != 11) {
                            anim = dir + 153;
                        } else {
                            anim = dir + GameState.getProperty(actor.state[0], 2);
                        }
                        break;
                    }
                    case 110: {
                        // Animations 183 to 186 play once, one per direction. When one ends the
                        // actor moves to 187 and stays there. Any other animation restarts at dir
                        // + 183.
                        if (actor.sprite.getAnim() >= 183 && actor.sprite.getAnim() <= 186 && actor.sprite.isAnimDone()) {
                            anim = 187;
                        } else if (actor.sprite.getAnim() != 187) {
                            anim = dir + 183;
                        } else {
                            anim = 187;
                        }
                        break;
                    }
                    default: {
                        anim = -1;
                        break;
                    }
                }

                // When flag 0x1000 is set, the fallback uses the slot animation (slot property 2).
                // Without it, the fallback uses the halt property 8 or alternate 6.
                if (useFallback) {
                    if (((actor.state[24] & 0x1000) != 0)) {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 9);
                        } else {
                            anim = dir + GameState.getSlotProperty(actor.state[0], actor.state[25], 2);
                        }
                    } else {
                        if (useAlt) {
                            anim = dir + GameState.getAltProperty(actor.state[0], 6);
                        } else {
                            anim = dir + GameState.getProperty(actor.state[0], 8);
                        }
                    }
                }
            }
            // anim >= 0 keeps the "no animation" results (-1 or a negative dir) from reaching
            // setAnim, unless flag forces the call.
            if (flag || ((applyAnim && anim >= 0) && actor.sprite.getAnim() != anim)) {
                actor.sprite.setAnim(anim, -1);
            }
        }
        return anim;
    }

    /**
     * Positions are fixed point with 14 fractional bits. For example, fixedX 163840 gives pixel
     * 10.
     */
    static int getPixelX(Sprite sprite) {
        // positions are fixed point with 14 fractional bits
        return (sprite.fixedX >> 14);
    }

    /**
     * Applies a falloff effect of the given power to one actor when it is within range of (x, y).
     * power is fixed point with 14 fractional bits. range must not be 0, or the division throws.
     */
    static void tickInRange(int x, int y, int power, int range, Actor actor) {
        int radius, radiusHead;
        int step1;
        // Kind 9 actors measure from the centre of their footprint. Size properties are in
        // 24-pixel tiles, halved, so size 2 moves the point by 24 pixels.
        if (actor.kind == 9) {
            radius = (GameState.getSizeProperty(actor.state[0], 6) * 24) >> 1;
            radiusHead = (GameState.getSizeProperty(actor.state[0], 7) * 24) >> 1;
        } else {
            radius = radiusHead = 0;
        }

        int distance = GameState.getDistance(x, y, (radius + actor.getX()), (radiusHead + actor.getY()));
        // A negative distance or one beyond range does nothing.
        if (!(distance < 0 || distance > range)) {
            // power / range is divided first, so the falloff per unit is truncated. For example,
            // power 163840 (10.0) and range 100 give 1638 per unit. At distance 50 that is 81900,
            // and (163840 - 81900) >> 14 leaves 5.
            step1 = (distance * (power / range));
            dispatchAction((power >> 14), (power - step1) >> 14, actor, x, y);
        }
    }

    /**
     * Every element is dereferenced, so the array must not hold nulls.
     */
    static void tickAllInRange(int x, int y, int power, int range, Actor actors[]) {
        for (int index = 0; index < actors.length; index++) {
            tickInRange(x, y, power, range, actors[index]);
        }

    }

    /**
     * power and amount arrive as whole units. x and y are shifted back to fixed point before they
     * are stored as path targets.
     */
    static void dispatchAction(int power, int amount, Actor actor, int x, int y) {
        switch (actor.kind) {
            case 0: {
                // The player is moved instead of damaged, and no path or state 102 is set for it.
                if (actor == GameState.player) {
                    startMove(actor, amount, true);
                    break;
                }
                decrementTimer(actor, amount);
                setPathTarget(actor, (x << 14), (y << 14), 1);
                setStateValue(actor, 102);
                break;
            }
            case 1: {
                decrementTimer(actor, amount);
                setPathTarget(actor, (x << 14), (y << 14), 1);
                setStateValue(actor, 102);
                break;
            }
            case 3: {
                // A kind 3 actor in state -1 ignores the effect.
                if (actor.state[20] != -1) {
                    updateView(actor);
                    scatterUnits(actor, power, amount, (x << 14), (y << 14));
                }
                break;
            }
            case 9: {
                // Kind 9 takes decay only while state[4] is 0.
                if (actor.state[4] == 0)
                    tickDecay(amount, actor);
                break;
            }
        }
    }

    /**
     * Fills zoneSelections[row][col][params[6]] with the active actors whose 24x24 box, centred on
     * their position, meets the rectangle (x, y, params[1], params[2]). The selection is cleared
     * first, so any mode other than params[0] == 1 leaves it null.
     */
    static void collectNearby(int row, int col, int params[], int x, int y) {
        GameState.zoneSelections[row][col][params[6]] = null;
        if (params[0] == 1) {
            Vector vector = new Vector();
            for (int index = 0; index < GameState.zoneActors[row][col].length; index++) {
                if (GameState.rectsIntersect(GameState.zoneActors[row][col][index].getX() - 12, GameState.zoneActors[row][col][index].getY() - 12, 24, 24, x, y, params[1], params[2])) {
                    Actor actor = GameState.zoneActors[row][col][index];
                    if (isActiveActor(actor)) {
                        vector.addElement(actor);
                    }
                }
            }

            // params[3] is the requested count. -1, or a number above the matches, becomes the
            // number found, and the caller reads it back.
            if (params[3] == -1 || params[3] > vector.size())
                params[3] = vector.size();
            GameState.zoneSelections[row][col][params[6]] = new Actor[vector.size()];
            for (int index = 0; index < vector.size(); index++) {
                GameState.zoneSelections[row][col][params[6]][index] = (Actor) vector.elementAt(index);
            }

            vector.removeAllElements();
        }
    }

    static void applyCommand(int type, int command[], int x, int y, Actor actor) {
        // Only command[0] == 1 dispatches by type. Any other value only handles the touch check
        // for type 22.
        if (command[0] == 1) {
            switch (type) {
                case 20:
                    updateHitState(command, x, y);
                    break;

                case 21:
                    advanceTimer(command);
                    break;

                case 22:
                    checkTriggerZone(command, x, y);
                    break;

                case 23:
                    updateTrigger(command, x, y);
                    break;

                case 24:
                    triggerAction(command);
                    break;

                case 25:
                    checkTriggerArea(command, x, y);
                    break;

                case 27:
                    updateCombat(command, x, y);
                    break;

                case 30:
                    // Type 30 collects units in mode 4 and checks a waypoint in every other mode.
                    if (GameState.gameMode == 4) {
                        collectUnitsInRect(command, x, y, actor);
                    } else {
                        checkWaypoint(command, x, y, actor);
                    }
                    break;

                case 31:
                    clampTo(command, x, y);
                    break;
            }
        } else if (type == 22) {
            checkTouchHit(command, x, y);
        }
    }

    /**
     * The key is built from the bottom-right corner, with the y term shifted left 8 bits. For
     * example, x + w = 30 and y + h = 2 give 30 + 512 = 542. Y decides the order while x + w stays
     * below 256.
     */
    static void updateCacheKey(Actor actor) {
        actor.sortKey = actor.getX() + actor.state[0] + ((actor.getY() + actor.state[1]) << 8);
    }

    /**
     * Stores the new state. It then alerts every kind 3 actor of type 5 or 7 whose tile falls
     * inside this actor's tile rectangle, in 24-pixel tiles with edges inclusive.
     */
    static void alertNeighbours(Actor actor, int newState) {
        actor.state[4] = newState;

        int left = actor.getX() / 24;
        int right = (actor.getX() + actor.state[0]) / 24;
        int top = actor.getY() / 24;
        int bottom = (actor.getY() + actor.state[1]) / 24;
        for (int index = 0; index < GameState.actorCount; index++) {
            Actor other = GameState.actors[index];
            if (other.kind != 3)
                continue;
            int otherType = GameState.getProperty(other.state[0], 10);
            if (otherType == 5 || otherType == 7) {
                int tileX = other.getX() / 24;
                int tileY = other.getY() / 24;
                if (GameState.rectsOverlap(left, top, right, bottom, tileX, tileY, tileX, tileY)) {
                    // Negative timers are cleared only for a non-zero state. tickState2 runs in
                    // every mode except 0.
                    if (newState != 0) {
                        clearNegativeTimer(other);
                    }
                    if (GameState.gameMode != 0) {
                        tickState2(other);
                    }
                }
            }
        }
    }

    static void placeEntity(Actor actor, int xOffset, int yOffset, int animBase) {
        attachSprite(actor, xOffset, yOffset, animBase, false, 0);
    }

    /**
     * Releases up to pixelBase units from this actor's slots, picking slots at random until the
     * units run out or scatterCount slots are used up. It then enters state 103, unless property
     * 10 is 8, and aims the actor at (posX, posY).
     */
    static void scatterUnits(Actor mainActor, int targetSide, int pixelBase, int posX, int posY) {
        int direction = GameState.getProperty(mainActor.state[0], 10);

        // Airborne or hook-ready actors do not scatter, and their target is kept.
        if (isAirborne(mainActor) || isHookReady(mainActor)) {
            return;
        }

        clearTarget(mainActor);

        int scatterCount = GameState.getProperty(mainActor.state[0], 33);
        // The slot mask is an int, so scatterCount must stay at 32 or below.
        int usedSlots = 0; // A bitmask to track which slots we've already used
        int scatteredGroups = 0;

        // Flag 0x8 is set when the hit takes at least three quarters of targetSide. For example,
        // targetSide 100 needs pixelBase of 75 or more.
        if ((direction == 9 ||
                direction == 14 ||
                direction == 8 ||
                direction == 0 ||
                direction == 10 ||
                direction == 3 ||
                direction == 3) &&
                pixelBase >= (targetSide - (targetSide >> 2))) {

            mainActor.state[24] |= 0x8;
        }

        while (pixelBase > 0 && scatteredGroups < scatterCount) {
            // A slot already in the mask is drawn again without counting. The loop stops only once
            // scatterCount distinct slots are counted or pixelBase reaches 0.
            int chosenSlot = GameState.nextRandom() % scatterCount;
            if ((usedSlots & (1 << chosenSlot)) != 0) {
                continue; // slot already used, pick another
            }
            // Get the number of actors in that specific parking spot
            int actorsInSlot = countSteps(mainActor, chosenSlot, -1);

            if (actorsInSlot <= 0) {
                // Nobody is parked here, so just mark the slot as used
                usedSlots |= (1 << chosenSlot);
                scatteredGroups++;
                continue;
            }

            // Slot has actors, so dispatch one of them
            int queuePos = GameState.getSlotProperty(mainActor.state[0], chosenSlot, 11);
            // Queued slots stay unmarked and may be chosen again, so each pick sends out one queue
            // entry at a time.
            if (queuePos > 0) {
                int dispatchIndex; // The actor in the line to dispatch
                int actualCount;   // The number of actors to dispatch

                // The draw repeats until it lands on a non-empty queue position. The slot was
                // counted as non-empty above.
                do {
                    dispatchIndex = GameState.nextRandom() % queuePos;
                    // Make sure the chosen index is a valid actor in the line
                    actualCount = countSteps(mainActor, chosenSlot, dispatchIndex);

                } while (actualCount == 0);

                if (actualCount > pixelBase) {
                    actualCount = pixelBase;
                }

                // Dispatch the chosen number of actors from that one slot
                think(mainActor, chosenSlot, dispatchIndex, actualCount, false, 0, 0, -1, true);
                pixelBase -= actualCount;

            } else {
                if (actorsInSlot > pixelBase) {
                    actorsInSlot = pixelBase;
                }
                // Dispatch the single person or group from the slot
                think(mainActor, chosenSlot, -1, actorsInSlot, false, 0, 0, -1, true);
                pixelBase -= actorsInSlot;

                // Mark this slot as used so we don't pick it again
                usedSlots |= (1 << chosenSlot);
                scatteredGroups++;
            }
        }

        if (direction != 8) {
            setState(mainActor, 103);
        }

        setTargetPointWithFlags(mainActor, posX, posY, 0);
    }

    /**
     * Attaches a pooled effect sprite at the actor's position plus offsets in pixels. state[29]
     * holds four byte-sized slots, where 0xFF means free and any other value is an index into
     * effectSlots. Nothing happens when every slot or every pooled sprite is taken.
     */
    static void attachSprite(Actor actor, int offsetX, int offsetY, int animBase, boolean overrideFacing, int facing) {
        int slotIndex = -1;
        for (int slot = 0; slot < 4; slot++) {
            // The byte cast makes a free 0xFF slot read as -1.
            if ((byte) (GameState.getBits(actor.state[29], 0xff << slot * 8)) == -1) {
                slotIndex = slot;
                break;
            }
        }

        if (slotIndex < 0)
            return;
        int spriteIndex = -1;
        for (int index = 0; index < Actor.effectSlots.length; index++) {
            // A pooled sprite with no sprite data is treated as free.
            if (Actor.effectSlots[index].spriteData == null) {
                spriteIndex = index;
                break;
            }
        }

        if (spriteIndex < 0)
            return;
        // The slot is claimed before the sprite is set up, and it holds the pool index.
        actor.state[29] = GameState.setBits(actor.state[29], 0xff << slotIndex * 8, spriteIndex);
        Sprite pooledSprite = Actor.effectSlots[spriteIndex];
        pooledSprite.setSprite(GameState.spriteSets[14]);
        pooledSprite.fixedX = actor.sprite.fixedX + (offsetX << 14);
        pooledSprite.fixedY = actor.sprite.fixedY + (offsetY << 14);
        // Clears flag 0x2. Only facings 5 to 7 set it again below, so the flag always matches the
        // current attachment.
        actor.state[24] &= -3;
        // Facing is GameState.facing unless overrideFacing is set. The four animations follow
        // animBase: +3 for facing 0, +0 for 1 to 3, +2 for 4 and +1 for 5 to 7.
        switch (!overrideFacing ? GameState.facing : facing) {
            case 0:
                pooledSprite.setAnim(animBase + 3, -1);
                break;

            case 1:
            case 2:
            case 3:
                pooledSprite.setAnim(animBase + 0, -1);
                break;

            case 4:
                pooledSprite.setAnim(animBase + 2, -1);
                break;

            case 5:
            case 6:
            case 7:
                pooledSprite.setAnim(animBase + 1, -1);
                actor.state[24] |= 2;
                break;
        }
        // Flag 0x1 marks that an effect is attached, and it is set for any facing.
        actor.state[24] |= 1;
    }

}
