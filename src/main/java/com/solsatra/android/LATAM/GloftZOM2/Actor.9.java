package com.solsatra.android.LATAM.GloftZOM2;

class Actor {
    int objectId;
    int[] state;
    AnimatedSprite sprite;
    static Actor activeActor = null;
    static int lookupCount = 0;
    static int scrollOffset = 0;
    static boolean active2 = false;
    int idleTime;

    // min x, min y, max x, max y of the area grown by clearRegion
    static int[] bounds = null;

    static int hitCount = 0, lastIndex = -1;

    static boolean isFalling = false;
    static int lastStateA = -1, lastStateB = -1, lastStateC = -1, baseOffset = 0;
    static int mode = 0, clockTicks = 0, frameCounter = 0;
    static int camLeft = 0;
    static int counter = 0;

    /**
     * Folds every entry of the type in[0] into one bit mask with OR. An entry whose count (field
     * 11) is zero adds its field 7. Otherwise each of its sub-values adds field 1. Order and
     * duplicates do not change the result.
     */
    static int checksum(int[] in) {
        int max = Game.getTypeAttribute(in[0], 33);
        int sum = 0;

        for (int i = 0; i < max; i++) {
            int len = Game.getTypeEntry(in[0], i, 11);

            if (len == 0) {
                sum |= Game.getTypeEntry(in[0], i, 7);
            } else {
                for (int j = 0; j < len; ++j) {
                    sum |= (Game.getTypeEntryValue(in[0], i, j, 1));
                }
            }
        }

        return sum;
    }

    static Actor create(int attr, int extra, int[] velocityVector, int vectorLength) {
        int[] spriteAttr = new int[11];

        spriteAttr[0] = velocityVector[4];
        spriteAttr[1] = velocityVector[5];
        spriteAttr[8] = vectorLength;

        // A first element of 1 gives the sprite a zero tile size, so vector elements 2 and 3 are
        // ignored.
        if (velocityVector[0] == 1) {
            spriteAttr[2] = 0;
            spriteAttr[3] = 0;
        } else {
            // size in 24 pixel tiles, rounded up
            spriteAttr[2] = Game.pixelsToTiles(velocityVector[2]) + ((velocityVector[2] % 24 == 0) ? 0 : 1);
            spriteAttr[3] = Game.pixelsToTiles(velocityVector[3]) + ((velocityVector[3] % 24 == 0) ? 0 : 1);
        }

        spriteAttr[4] = -1;
        spriteAttr[5] = velocityVector[7];
        spriteAttr[6] = 0;

        Actor a = new Actor(-1, 10, attr, extra, spriteAttr);

        GLLib.debugLog("sprte " + a.sprite.spriteData);

        int[] bounds = Game.getSpriteBounds(a.sprite);
        // state[10] holds the sprite's width in pixels, taken from its bounds.
        a.state[10] = bounds[2] - bounds[0];
        // The random start offset runs from 20 pixels before the origin to just under the width
        // past it. With a width of 30, m is 50, so a non-negative random gives -20..29 pixels. The
        // value is then shifted into 14-bit fixed point.
        int m = a.state[10] + 20;
        a.state[9] = ((Game.nextRandom() % m) - 20) << 14;

        return a;
    }

    static Actor copyEntity(Actor a) {
        Actor ret = null;
        // Global entities are searched before the current room's, and the first linked kind-5
        // entity wins. Null is returned when neither list has one.
        for (int i = 0; i < Game.globalEntities.length && ret == null; ++i) {
            if (matchesKind(5, Game.globalEntities[i]) && isLinkedTo(a, Game.globalEntities[i])) {
                ret = Game.globalEntities[i];
            }
        }
        for (int i = 0; i < Game.roomEntities[Game.currentArea][Game.currentSection].length && ret == null; ++i) {
            if (matchesKind(5, Game.roomEntities[Game.currentArea][Game.currentSection][i])
                    && isLinkedTo(a, Game.roomEntities[Game.currentArea][Game.currentSection][i])) {
                ret = Game.roomEntities[Game.currentArea][Game.currentSection][i];
            }
        }
        return ret;
    }

    /**
     * Grows the shared bounds box to enclose the given rectangle, and never shrinks it. bounds
     * must be set to a four-element array before the first call.
     */
    static void clearRegion(int x1, int y1, int x2, int y2) {
        if (x1 < bounds[0]) {
            bounds[0] = x1;
        }
        if (y1 < bounds[1]) {
            bounds[1] = y1;
        }
        if (x2 > bounds[2]) {
            bounds[2] = x2;
        }
        if (y2 > bounds[3]) {
            bounds[3] = y2;
        }
    }

    /**
     * Flag 0x20 picks the value of state[31]: clear gives 10000, set gives 0. The flag is always
     * cleared afterwards, so a second call always yields 10000.
     */
    static void resetState(Actor a, int plrState) {
        a.state[30] = -1;
        if ((a.state[24] & 0x20) == 0) {
            a.state[31] = 10000;
        } else {
            a.state[31] = 0;
        }
        a.state[24] &= ~0x20;
    }

    static void initEntity(Actor a, int in, int dir, int pos) {
        // The type id goes in before refreshSlots and setupEntity, which are given the whole
        // state.
        a.state[0] = in;
        refreshSlots(a.state);
        a.state[2] = 0;
        a.state[1] = pos;
        a.state[27] = 0;
        a.state[24] = 0;
        // Default ranges: -120 on both axes for slots 3 and 4, and 240 for slots 5 and 6.
        a.state[3] = a.state[4] = -120;
        a.state[5] = a.state[6] = 240;
        a.state[9] = -1;
        a.state[18] = -1;
        a.state[20] = 4;
        Game.setupEntity(a);
        pickRandomDirection(a);
        updateAndGetState(a);
    }

    static void linkTarget(Actor a, Actor b) {
        updatePatrol(a);
        setState(a, 104);
        // head for the centre of the linked entity's area
        setTargetPointWithFlags(a, b.sprite.posX + (((b.state[2] * 24) / 2) << 14), b.sprite.posY + (((b.state[3] * 24) / 2) << 14), 0);

        // attach half of the sprite's height above its origin
        int[] spriteBounds = Game.getSpriteBounds(a.sprite);
        // Negative, so the attachment point sits above the origin.
        int chainLength = -(spriteBounds[3] - spriteBounds[1]) / 2;
        attachSprite(a, 0, chainLength, 9, true, 2);
        Game.playSound(14);
    }

    public static void aimAt(Actor a, Actor b, boolean pathTarget) {
        int i = getAttributeBase(a);

        if (pathTarget) {
            setPathTarget(a, b.sprite.posX, b.sprite.posY, 0);
            // reverse the direction
            a.state[i + 11] *= -1;
            a.state[i + 12] *= -1;
        } else {
            a.state[i + 11] = b.state[21];
            a.state[i + 12] = b.state[22];

            // fixed point direction, y axis inverted
            int targX = b.state[21] << 14;
            int targY = -(b.state[22] << 14);

            int angle = Game.atan2(targY, targX);

            // fixed point radians to degrees
            angle = (angle * 57) >> 14;
            int jitteredAngle = angle + (Game.nextRandom() % 2) * -1 * (Game.nextRandom() % 20);

            a.state[i + 11] = Game.cosDeg(angle) << 6;
            a.state[i + 12] = -(Game.sinDeg(angle) << 6);
        }
        applyAction(16, a);
    }

    static void updateAi(Actor a, boolean updateFlag) {
        // While overlay type 1 is shown, no AI work runs at all, including sprite ticking and
        // effects.
        if (Game.isOverlayActive() && Game.overlayType == 1) {
            return;
        }

        // The tracked falling sound stops once this actor's state[40] drops below the recorded
        // value. The three trackers are reset together and the frame is skipped.
        if (isFalling && a.objectId == lastStateC && a.state[40] < lastStateB) {
            Game.stopSound(lastStateA);
            lastStateA = lastStateB = lastStateC = -1;
            return;
        }

        // Mode 8 plays state[19]'s animation once, then returns the actor to mode 0.
        if (a.state[10] == 8) {
            if (a.sprite.getAnimation() != a.state[19]) {
                a.sprite.setAnimation(a.state[19], 1);
            }
            if (a.sprite.isAnimationDone()) {
                a.state[10] = 0;
            }
        }

        if (a.state[20] != -1) {

            // The first actor found in mode 2 with a state below 100 becomes activeActor. Its
            // scroll offset starts at minus its health in fixed point.
            if (activeActor == null && a.state[10] == 2 && a.state[20] < 100) {
                activeActor = a;
                lookupCount = getTotalHealth(a);
                scrollOffset = -(getEffectiveHealth(a) << 14);
            }

            if (activeActor != null && scrollOffset < 0 && activeActor.state[20] < 100) {
                // Each millisecond adds 1/1700 of the starting amount, so the offset reaches zero
                // after about 1700 ms of frame time. It is clamped to zero so it never overshoots.
                scrollOffset += ((getEffectiveHealth(activeActor) << 14) / 1700) * (int) Game.frameTime;
                if (scrollOffset >= 0) {
                    scrollOffset = 0;
                }
            }

            tryMeleeHit(a);
            tickState2(a);
            updateDeathTimer(a);

            if (updateFlag) {
                a.sprite.tick(1);
            }

            if (a.state[10] == 0 || a.state[10] == 2 || a.state[10] == 1 || a.state[10] == 5) {
                int type = Game.getTypeAttribute(a.state[0], 10);

                if (type == 13 && Game.specialEnemy == null) {
                    Game.specialEnemy = a;
                }

                if (a.state[20] != 101 && a.state[20] != -1) {
                    Actor target = findTarget(a);
                    int spd = Game.getTypeAttribute(a.state[0], 12),
                            mspd = Game.getTypeAttribute(a.state[0], 11),
                            range = Game.getTypeAttribute(a.state[0], 16),
                            ireCd = Game.getTypeAttribute(a.state[0], 17),
                            ireCdMax = Game.getTypeAttribute(a.state[0], 18);

                    int minDst = range;

                    if (target != null) {
                        // Distances here are squared pixels. With no target, minDst stays equal to
                        // range, so the range test in state 4 sends the actor to idle before
                        // target is used.
                        minDst = Game.distanceSquared(a, target);
                    }

                    boolean smartType = Game.getTypeAttribute(a.state[0], 15) == 1;
                    active2 = isAreaBlocked(a.state[0], a.sprite.posX >> 14, a.sprite.posY >> 14);

                    switch (type) {
                        case 0:
                        case 10:
                        case 8:
                            if ((a.state[24] & 0x100) != 0) {
                                // Flag 0x100 adds 120 percent, giving 2.2 times the speed: 10
                                // becomes 22.
                                spd += ((spd * 120) / 100);
                            }

                        break;

                        case 1:
                            minDst = minDistanceTo(a, target, minDst);
                            if (Game.getTypeAttribute(a.state[0], 29) != -1) {
                                if ((a.state[24] & 0x100) != 0) {
                                    // While flag 0x100 is set, state[37] counts milliseconds of
                                    // boost. At 5000 it is reset and the flag is cleared. Before
                                    // that, speed is doubled.
                                    a.state[37] += (int) Game.frameTime;
                                    if (a.state[37] >= 5000) {
                                        a.state[37] = 0;
                                        a.state[24] &= ~0x100;
                                    } else {
                                        spd += ((spd * 100) / 100);
                                    }
                                } else {
                                    // Without the boost, state[37] acts as a counter. Reaching 3
                                    // while in state 4 switches to state 25.
                                    if (a.state[37] >= 3) {
                                        if (a.state[20] == 4) {
                                            setState(a, 25);
                                        }
                                    }
                                }
                            } else {
                                a.state[24] &= ~0x100;
                            }
                        break;

                        case 12:
                            minDst = minDistanceTo(a, target, minDst);
                            // 10000..40000 squared is 100..200 pixels. idleTime builds only while
                            // the target stays in that band and restarts once it leaves.
                            if (minDst >= 10000 && minDst <= 40000) {
                                a.idleTime += (int) Game.frameTime;
                            } else {
                                a.idleTime = 0;
                            }

                            if (Game.getTypeAttribute(a.state[0], 29) != -1) {
                                if ((a.state[24] & 0x100) != 0) {
                                    a.state[37] += (int) Game.frameTime;
                                    if (a.state[37] >= 5000) {
                                        a.state[37] = 0;
                                        a.state[24] &= ~0x100;
                                    } else {
                                        spd += ((spd * 100) / 100);
                                    }
                                } else {
                                    if (a.state[37] >= 3) {
                                        if (a.state[20] == 4) {
                                            setState(a, 25);
                                        }
                                    }
                                }
                            } else {
                                a.state[24] &= ~0x100;
                            }
                        break;

                        case 6:
                            a.state[37] += (int) Game.frameTime;
                        break;
                    }

                    // the upper 16 bits of the flags hold a timer while flag 0x80 is set
                    if ((a.state[24] & 0x80) != 0) {
                        // -65536 is the mask 0xFFFF0000. The timer counts milliseconds and ends at
                        // 1000, when flag 0x80 is dropped.
                        int timer = Game.extractBits(a.state[24], -65536);
                        timer += (int) Game.frameTime;

                        if (timer >= 1000) {
                            timer = 0;
                            a.state[24] &= ~0x80;
                        }

                        a.state[24] = Game.insertBits(a.state[24], -65536, timer);
                    } else {
                        // With no timer running, the upper 16 bits are cleared so a stale timer
                        // cannot carry over.
                        a.state[24] &= 0xFFFF;
                    }

                    switch (a.state[20]) {
                        case 32:
                            a.state[23] += (int) Game.frameTime;

                            // A chase lasts at most 5000 ms, or until canKeepChasing fails, and
                            // then falls back to state 5.
                            if (canKeepChasing(a, target) && a.state[23] <= 5000) {
                                moveWithCollision(a, spd);
                            } else {
                                setState(a, 5);
                            }
                        break;

                        case 0:
                            if (shouldChase(a)) {
                                setState(a, 4);
                            } else {
                                if (a.state[10] == 0 || a.state[10] == 2) {
                                    // An idle actor in mode 0 or 2 starts wandering on about a
                                    // quarter of frames. It wanders for 3000..12999 ms when the
                                    // random number is non-negative.
                                    if (Game.nextRandom() % 100 < 25) {
                                        pickRandomDirection(a);
                                        setState(a, 1);
                                        a.state[35] = Game.nextRandom() % 10000 + 3000;
                                    }
                                }
                            }
                            break;

                            case 1:
                                if (Game.gameMode == 4) {
                                    mspd = 0;
                                }
                                if (shouldChase(a)) {
                                    setState(a, 4);
                                } else {
                                    a.state[23] += (int) Game.frameTime;

                                    if (a.state[23] >= a.state[35]) {
                                        // The old direction is kept so it can be restored if the
                                        // newly picked one is blocked at once.
                                        int tx = a.state[21], ty = a.state[22];
                                        pickRandomDirection(a);
                                        if (!moveWithCollision(a, mspd)) {
                                            a.state[21] = tx;
                                            a.state[22] = ty;
                                        }
                                        a.state[23] = 0;
                                        a.state[35] = Game.nextRandom() % 10000 + 3000;
                                    } else {
                                        if (!moveWithCollision(a, mspd)) {
                                            // When blocked, the chance of stopping (state 2) is
                                            // ireCdMax percent. It is 10 points lower when tryMove
                                            // still succeeds; otherwise a new direction is picked.
                                            int temp = (tryMove(a, mspd) ? ireCdMax - 10 : ireCdMax);
                                            if (Game.nextRandom() % 100 < (temp)) {
                                                setState(a, 2);
                                            } else {
                                                pickRandomDirection(a);
                                            }
                                        }
                                    }
                                }
                            break;

                        case 2:
                            if (a.sprite.isAnimationDone()) {
                                setState(a, 3);
                            }

                            break;

                        case 3:
                            if (a.sprite.isAnimationDone()) {
                                a.state[21] = a.state[22] = 0;
                                setState(a, 0);
                            }

                            break;

                        case 9:
                            if (type == 2) {
                                updateRetreat(a, minDst);
                            } else {
                                moveWithCollision(a, -spd);
                                a.state[23] += (int) Game.frameTime;
                                if (a.sprite.isAnimationDone()) {
                                    setState(a, 11);
                                }
                            }

                            break;

                        case 23:
                            a.state[23] += (int) Game.frameTime;
                            if (a.state[23] >= 1500) {
                                setState(a, 11);
                            }

                            break;

                        case 11:
                            if (a.sprite.isAnimationDone()) {
                                setState(a, 4);
                            }

                            break;

                        case 14:
                            if (a.sprite.isAnimationDone() || !smartType) {
                                chooseNextState(a, true);
                            }
                        break;

                        case 4:
                            if (target == Game.player) {
                                hitCount++;
                                if (type == 13) {
                                    setState(a, 43);
                                    break;
                                }
                            }

                            // Going out of range or losing a target of the matching kind returns
                            // the actor to idle. This check must stay first because target may be
                            // null.
                            if (minDst >= range || !matchesKind(type, target)) {
                                setState(a, 0);
                            } else {
                                if (minDst > ireCd) {
                                    // Type 1 between 100 and 200 pixels attacks at most once per
                                    // 500 clock ticks since state[35]. In between it keeps closing
                                    // in.
                                    if (type == 1 && minDst >= 10000 && minDst <= 40000) {
                                        if (clockTicks - a.state[35] >= 500) {
                                            setState(a, 12);
                                        } else {
                                            setTargetPointWithFlags(a, target.sprite.posX, target.sprite.posY, 0);

                                            if (!moveWithCollision(a, spd)) {
                                                // When sliding around the obstacle works, the actor
                                                // switches to following path nodes in state 5.
                                                // Otherwise types 9 and 14 go to state 7 and the
                                                // rest to state 6.
                                                if (moveWithSlide(a, target.sprite.posX, target.sprite.posY, spd)) {
                                                    setState(a, 5);
                                                } else {
                                                    if (type == 9 || type == 14) {
                                                        setState(a, 7);
                                                    } else {
                                                        setState(a, 6);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (type == 12 && minDst >= 10000 && minDst <= 67600) {
                                        if (a.state[37] == 1) {
                                            if (a.idleTime > 3000) {
                                                setState(a, 38);
                                                a.idleTime = 0;
                                            } else {
                                                setState(a, 12);
                                            }
                                        } else {
                                            setTargetPointWithFlags(a, target.sprite.posX, target.sprite.posY, 0);
                                            moveWithCollision(a, spd);
                                        }
                                    } else {
                                        if (canAttackTarget(a, minDst)) {
                                            if (type == 6) {
                                                setState(a, 21);
                                            } else {
                                                setState(a, 12);
                                            }
                                        } else {
                                            setTargetPointWithFlags(a, target.sprite.posX, target.sprite.posY, 0);
                                            if (!moveWithCollision(a, spd)) {
                                                // blocked on the direct line, try to go around
                                                if (moveWithSlide(a, target.sprite.posX, target.sprite.posY, spd)) {
                                                    setState(a, 5);
                                                } else {
                                                    if (type == 9 || type == 14) {
                                                        setState(a, 7);
                                                    } else {
                                                        setState(a, 6);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (type == 4 || type == 6) {
                                        setTargetPointWithFlags(a, target.sprite.posX, target.sprite.posY, 0);
                                        // 2500 is 50 squared. Types 4 and 6 closer than 50 pixels
                                        // always go to state 7.
                                        if (minDst > 2500) {
                                            if (type == 6) {
                                                if (canAttackTarget(a, minDst)) {
                                                    setState(a, 21);
                                                } else {
                                                    setState(a, 12);
                                                }
                                            } else {
                                                if (canAttackTarget(a, minDst)) {
                                                    setState(a, 12);
                                                } else {
                                                    setState(a, 20);
                                                }
                                            }
                                        } else {
                                            setState(a, 7);
                                        }
                                    } else if (type == 9 || type == 14) {
                                        setState(a, 7);
                                    } else if (Game.traceLine(a.sprite.posX, a.sprite.posY, target.sprite.posX, target.sprite.posY, null, false, 197)) {
                                        setState(a, 6);
                                    } else {
                                        setState(a, 7);
                                    }
                                }
                            }

                            break;

                        case 5:
                            a.state[36] += (int) Game.frameTime;
                            Actor minBox = nextPathNode(a);

                            if (minBox != null) {
                                // The direction is saved so a failed step toward the path node can
                                // retry along the previous heading.
                                int lX = a.state[21], lY = a.state[22];

                                setTargetPointWithFlags(a, minBox.sprite.posX, minBox.sprite.posY, 0);

                                if (moveWithCollision(a, spd) || hasClearPath(a, minBox, true)) {
                                    setState(a, 4);
                                } else {
                                    a.state[21] = lX;
                                    a.state[22] = lY;

                                    if (!moveWithCollision(a, spd)) {
                                        // state[35] counts blocked steps. After more than 3, or
                                        // after 5000 ms in state 5 or 240 pixels of distance
                                        // (57600 squared), the actor gives up.
                                        a.state[35]++;

                                        if (a.state[35] > 3) {
                                            if (type == 9 || type == 14) {
                                                setState(a, 7);
                                            } else {
                                                setState(a, 6);
                                            }
                                        } else {
                                            moveWithSlide(a, minBox.sprite.posX, minBox.sprite.posY, spd);
                                        }
                                    } else if (a.state[36] > 5000 || minDst > 57600) {
                                        if (type == 9 || type == 14) {
                                            setState(a, 7);
                                        } else {
                                            setState(a, 6);
                                        }
                                    }
                                }
                            } else {
                                setState(a, 0);
                            }
                            break;

                        case 6:
                            Actor trg = nextPathNode(a);
                            if (trg != null) {
                                setTargetPointWithFlags(a, trg.sprite.posX, trg.sprite.posY, 0);
                                if (stepTowardsTarget(a, trg)) {
                                    setState(a, 4);
                                } else {
                                    if (canAttackTarget(a, minDst)) {
                                        if (type == 6) {
                                            setState(a, 21);
                                        } else {
                                            setState(a, 12);
                                        }
                                    }
                                }
                            }
                            break;

                            case 37:
                                if (Game.gameMode != 4) {
                                    setState(a, 1);
                                }

                                Actor waypoint = getWaypoint(a);

                                if (waypoint != null) {
                                    int oldSpd = waypoint.state[7];

                                    setTargetPointWithFlags(a, waypoint.sprite.posX, waypoint.sprite.posY, 0);
                                    // Within 7 pixels the actor advances to the next waypoint,
                                    // held in the waypoint's state[6]. It moves at the waypoint's
                                    // state[7] speed.
                                    if (Game.distanceSquared(a, waypoint) < 7*7) {
                                        setWaypoint(a, waypoint.state[6]);
                                    } else {
                                        moveWithCollision(a, oldSpd);
                                    }

                                } else {
                                    GLLib.debugLog("curWayPoint: " + waypoint);
                                    setState(a, 1);
                                }
                            break;

                        case 34:
                            setTargetPointWithFlags(a, a.state[14], a.state[15], 0);
                            if (!moveWithCollision(a, spd)
                                    && Game.pointDistanceSquared(a.getX(), a.getY(), a.state[14] >> 14, a.state[15] >> 14) < 576) {
                                setState(a, 35);
                                if (a.state[18] >= 0) {
                                    Game.stopSound(a.state[18]);
                                }
                            }
                            break;

                        case 35:
                            if (minDst < range) {
                                setState(a, 4);
                            }
                            break;

                        case 0x0064:
                            if (a.sprite.isAnimationDone()) {
                                setState(a, 0x0065);
                            }

                            break;

                        case 0x0068: {
                            a.state[23] += (int) Game.frameTime;

                            if (a.sprite.isAnimationDone()) {
                                updateRecovery(a);
                            }

                            if (a.state[23] < 1000) {
                                // Knockback lasts the first 1000 ms, moving backwards. This state
                                // adds the global knockback bonus; state 0x67 does not.
                                moveWithCollision(a, -(100 + Game.knockbackBonus));
                            }
                        }
                        break;

                        case 0x0067:
                            a.state[23] += (int) Game.frameTime;

                            if (a.sprite.isAnimationDone()) {
                                updateRecovery(a);
                            }

                            if (a.state[23] < 1000) {
                                moveWithCollision(a, -100);
                            }

                            break;

                        case 0x0069:
                            if (a.sprite.isAnimationDone()) {
                                setState(a, 106);
                            }

                            break;

                        case 0x006A:
                            if (a.sprite.isAnimationDone()) {
                                // The pending bits in state[34] are merged into state[33] and then
                                // consumed.
                                a.state[33] |= a.state[34];
                                a.state[34] = 0;
                                setState(a, 4);
                            }
                        break;

                        case 15:
                            // From stage 9 on, flag 0x10 is set and time accumulates here. Below
                            // that state[23] is not advanced here, so the actor goes straight to
                            // state 4 unless it already holds time.
                            if (Game.stageIndex >= 9) {
                                a.state[24] |= 0x10;
                                a.state[23] += (int) Game.frameTime;
                            }

                            // While mode 8 targets this actor, it stays in this state. The hold is
                            // released after 400 ms once the animation finishes.
                            if ((mode == 8) && (Game.getTargetActor(true) == a)) {
                                if (a.state[23] >= 400 && a.sprite.isAnimationDone()) {
                                    endHold(a);
                                    a.sprite.setAnimation(a.sprite.getAnimation(), -1);
                                }

                                break;
                            }

                            if (a.state[23] > 0) {
                                // 400 ms or more leads to 0x11; a shorter hold leads to 0x10.
                                if (a.state[23] >= 400) {
                                    setState(a, 0x0011);
                                } else {
                                    setState(a, 0x0010);
                                }
                            } else {
                                setState(a, 4);
                            }

                            break;

                        case 0x0010:
                            a.state[23] += (int) Game.frameTime;
                            if (a.state[23] >= 1000 && a.sprite.isAnimationDone()) {
                                a.state[24] &= ~0x10;
                                setState(a, 4);
                            }

                            break;

                        case 0x0011:
                            moveWithCollision(a, -40);
                            if (a.sprite.isAnimationDone()) {
                                updateRecovery(a);
                                a.state[24] |= 0x10;
                            }

                            break;

                        case 0x006B:
                            if (a.sprite.isAnimationDone()) {
                                handleCollapse(a);
                                setState(a, 0x0064);
                            }
                            break;

                        case 0x006E:
                            if (a.sprite.isAnimationDone() && a.sprite.getAnimation() == 187)
                            {
                                setState(a, 0x0065);
                            }

                            break;

                        default:
                            updateByType(a, minDst);
                            break;
                    }
                } else {
                    // A finished actor gives up the activeActor slot. Types other than 1, 8, 10,
                    // 11, 12 and 13 play a further state 0x6E unless animation 187 already ran.
                    if (a.state[20] == 0x0065) {
                        if (activeActor != null && activeActor == a) {
                            activeActor = null;
                        }

                        if (a.sprite.isAnimationDone()) {
                            if (a.sprite.getAnimation() != 187 && type != 1 && type != 10 && type != 11 && type != 8 && type != 12 && type != 13) {
                                setState(a, 0x006E);
                            }
                        }
                    }
                }

                updateAndGetState(a);
            } else if (a.state[10] == 6) {
                updateSecondaryBehaviour(a);
            }

            updateEffects(a);
        }
    }

    static void renderSprite(AnimatedSprite s) {
        // draw at the screen position, then restore the world position
        int x = s.posX, y = s.posY;
        s.posX = getScreenX(s);
        s.posY = getScreenY(s);

        if (s.getAnimation() >= 0) {
            s.draw();
        } else {
            // Without an animation, a single frame is painted, and only when frameIndex is
            // non-negative.
            if (s.frameIndex >= 0) {
                s.spriteData.paintFrame(GLLib.graphics, s.frameIndex, s.posX, s.posY, 0);
            }
        }

        s.posX = x;
        s.posY = y;
    }
}
