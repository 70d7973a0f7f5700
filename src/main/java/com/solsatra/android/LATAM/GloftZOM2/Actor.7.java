package com.solsatra.android.LATAM.GloftZOM2;

class Actor {

    static int baseOffset = 0;
    static int lastDistance = 0;

    static int colorMask = 0xF << 8;

    static int mode = 0;

    static int flagMask = 1 << 11 | 1 << 8;

    static int inverseFlagMask = 0;

    static int offsetX = 0;
    static int offsetY = 0;

    static int castTimer = 0;

    static int cameraShiftX = 1;
    static int cameraShiftY = 1;
    static int altSpeedX = 1;
    static int altSpeedY = 1;

    // Reused flags to keep track of some states
    static int flags = 0;

    static int countA = 0;
    static int countB = 0;

    static int frameCounter = 0;
    static int hitStep = 0;

    static byte[][] animTable = null;
    static int pathStep = 0;
    static boolean canAttack = false;

    static int[] clipBuffer = new int[4];
    static int waypointIndex = -1;
    static long elapsedTime = 0L;
    static int counter = 0;
    static int lastCounter = 0;

    AnimatedSprite sprite;
    int[] state;
    int kind;

    int sortKey; /* used by draw order */

    static void refreshState(Actor actor) {
        pickAnimation(actor, Actor.mode, GameState.heroWeaponType, Actor.flagMask, actor.state[28], actor.state[29]);
    }

    static boolean hasAdjacentOwner(Actor actor) {
        boolean x = false;
        int actorX = actor.getX();
        int actorY = actor.getY();
        // ---- //
        // direction tests without effect
        if (((flagMask & (1 << 12 | 1 << 4))) != 0
                || (flagMask & (1 << 13 | 1 << 6)) == 0) {
        }
        if ((flagMask & (1 << 10 | 1 << 2)) != 0
                || (flagMask & (1 << 11 | 1 << 8)) == 0) {
        }
        // ---- //
        Actor home;
        // ---- //
        if ((home = GameState.getActorAt(GameState.rGetTileValue(actorX), GameState.rGetTileValue(actorY)))
                != null
                && home.kind == 0 && Actor.getTargetUnit(home) == actor) {
            x = true;
        } else {
            // Probes the tile under the actor, then the four diagonal tiles 12 units away, in that
            // order; the first tile whose kind-0 actor targets this actor makes the result true.
            // Nothing set in the empty direction tests above changes the outcome.
            if ((home = GameState.getActorAt(GameState.rGetTileValue(actorX - 12), GameState.rGetTileValue(actorY + 12)))
                    != null && home.kind == 0 && Actor.getTargetUnit(home) == actor) {
                x = true;
            } else {
                if ((home = GameState.getActorAt(GameState.rGetTileValue(actorX + 12), GameState.rGetTileValue(actorY + 12)))
                        != null && home.kind == 0 && Actor.getTargetUnit(home) == actor) {
                    x = true;
                } else {
                    if ((home = GameState.getActorAt(GameState.rGetTileValue(actorX - 12), GameState.rGetTileValue(actorY - 12)))
                            != null && home.kind == 0 && Actor.getTargetUnit(home) == actor) {
                        x = true;
                    } else {
                        if ((home = GameState.getActorAt(GameState.rGetTileValue(actorX + 12), GameState.rGetTileValue(actorY - 12)))
                                != null && home.kind == 0 && Actor.getTargetUnit(home) == actor) {
                            x = true;
                        }
                    }
                }
            }
        }
        // ---- //
        return x;
    }

    /**
     * Unlike hasAdjacentOwner, every one of the five probes runs even after one succeeds, because
     * the calls are combined with |= rather than short-circuited; each tryRelocateBlocker call can
     * act on its tile, so reordering or short-circuiting would skip work.
     */
    static boolean applyToNeighbours(Actor actor) {
        boolean x = false;
        int actorX = actor.getX();
        int actorY = actor.getY();
        // ---- //
        x |= Actor.tryRelocateBlocker(actor, GameState.rGetTileValue(actorX), GameState.rGetTileValue(actorY));
        // ---- //
        x |= Actor.tryRelocateBlocker(actor, GameState.rGetTileValue(actorX - 12), GameState.rGetTileValue(actorY + 12));
        x |= Actor.tryRelocateBlocker(actor, GameState.rGetTileValue(actorX + 12), GameState.rGetTileValue(actorY + 12));
        // ---- //
        x |= Actor.tryRelocateBlocker(actor, GameState.rGetTileValue(actorX - 12), GameState.rGetTileValue(actorY - 12));
        x |= Actor.tryRelocateBlocker(actor, GameState.rGetTileValue(actorX + 12), GameState.rGetTileValue(actorY - 12));
        // ---- //
        return x;
    }

    static void useSkill(Actor actor) {
        // Runs only while state[7] is below 200 and the key bit 0x80000 is pressed; nothing
        // happens if the hero has no item of type 7 (findItemSlot returns -1).
        if (actor.state[7] < 200
                && (GameState.keysPressed & 0x80000) != 0) {
            int index = GameState.findItemSlot(GameState.heroIndex, 7);
            // ---- //
            if (index != -1) {
                GameState.useItem(GameState.inventory[GameState.heroIndex][index], 1, GameState.heroIndex, index);
                GameState.playSfx(55);
            }
        }
    }

    static int getAnimIdA(Actor actor) {
        int x = -1;
        // ---- //
        switch (actor.state[1]) {
            case 0: {
                x = 0x213;
                break;
            }
            case 1: {
                x = 0x164;
                break;
            }
            case 2: {
                x = 0xD2;
                break;
            }
        }
        // ---- //
        return x;
    }

    static int getAnimIdB(Actor actor) {
        int x = -1;
        // ---- //
        switch (actor.state[1]) {
            case 0: {
                x = 0x214;
                break;
            }
            case 4: {
                x = 0xD3;
                break;
            }
            case 9: {
                x = 0x166;
                break;
            }
        }
        // ---- //
        return x;
    }

    /**
     * While the hero is in mode 10 or 11 against a pushed actor that sits lower on screen, the
     * hero is drawn just before it (its key minus one). If that actor is not lower, the hero keeps
     * its previous sortKey unchanged.
     */
    static void updateDepth(Actor actor) {
        if (actor == GameState.hero
                && (mode == 10 || mode == 11) && GameState.pushedActor != null) {
            if (GameState.pushedActor.sprite.posY > actor.sprite.posY) {
                updateSortKeyFromTile(GameState.pushedActor);
                actor.sortKey = GameState.pushedActor.sortKey - 1;
            }
        } else {
            // Y dominates X: Y is shifted by 8, so for example Y=3, X=10 gives 3*256+10 = 778. Any
            // X of 256 or more would spill into the Y part of the key.
            actor.sortKey = (actor.getY() << 8) + actor.getX();
        }
        // ---- //
        if (GameState.hasTileFlag(GameState.rGetTileValue(actor.getX()), GameState.rGetTileValue(actor.getY()), 1 << 8)
                || isWeaponEquipped(GameState.equippedWeapon)
                || mode == 97) {
            // Adding a large fixed bias lifts the actor above every tile-based key in this room,
            // so it draws after them.
            actor.sortKey += 185600;
        }
    }

    static Actor getFocusedUnit(Actor actor) {
        // Index 0 is treated the same as "no waypoint", so waypoint slot 0 can never be focused.
        if (waypointIndex <= 0) {
            return null;
        }
        // ---- //
        return GameState.waypoints[GameState.currentLevel][GameState.currentRoom][waypointIndex];
    }

    static boolean isWeaponEquipped(Actor actor) {
        // The argument may be null; in that case the result is false.
        return actor != null && actor.state[1 + 12] == 1;
    }

    static void equipWeapon(Actor actor) {
        tryEquipWeapon(actor);
    }

    static void tryEquipWeapon(Actor actor) {
        // A negative weapon id in state[8] means there is nothing to equip, and the method does
        // nothing.
        if (actor.state[1 + 7] >= 0) {
            if (GameState.canEquip(GameState.hero, actor.state[1 + 7])) {
                if (actor.state[1 + 6] >= 0) {
                    // A held effect is released before the new weapon takes over, and -1 marks the
                    // effect slot as empty.
                    GameState.releaseEffect(actor.state[1 + 6]);
                    actor.state[1 + 6] = -1;
                }
                // ---- //
                Actor.setWeaponId(actor.state[1 + 7]);
                actor.state[1 + 13] = 1;
                // ---- //
                if (actor.state[1 + 12] == 0) {
                    GameState.setCollisionMode(GameState.hero, 1, true);
                    GameState.stopActor(GameState.hero);
                    // ---- //
                    GameState.hero.setPosition(actor.getX(), actor.getY());
                    GameState.refreshHeroSlot(GameState.hero, 1, GameState.heroIndex);
                }
                // ---- //
                GameState.equippedWeapon = actor;
                GameState.pendingWeapon = null;
                // ---- //
                GameState.heroWeaponType = actor.state[1 + 8];
                Actor.setFlagMask(GameState.getHeroFacing());
                // ---- //
                if (actor.state[1 + 12] == 1) {
                    Actor.dispatchEvent(0x15, GameState.hero);
                } else {
                    Actor.dispatchEvent(0x14, GameState.hero);
                }
            } else {
                GLLib.debugLog("Can not equip this WEAPON!");
            }
        }
    }

    static int findSlot(Actor actor, int extra, int mask) {
        int x = -1;
        // ---- //
        if (extra >= 0) {
            int numSlots = GameState.getSlotCount(actor.state[0], extra, 1 + 10);
            // ---- //
            for (int i = 0; i < numSlots; i++) {
                if ((GameState.getSlotValue(actor.state[0], extra, i, 1)
                        & mask) != 0) {
                    x = i;
                    // ---- //
                    break;
                }
            }
        }
        // ---- //
        return x;
    }

    static int checkLink(Actor a1, Actor a2, boolean verbose) {
        boolean x = false;
        // ---- //
        x = a2 == null || a2.kind < 0 || a2.kind >= 9;
        // ---- //
        return computeDirectionMask(a1, a2, verbose, x);
    }

    static int getTileX(AnimatedSprite sprite) {
        // Note that this reads posY, not posX. Positions are fixed point with 14 fractional bits,
        // so 5<<14 gives 5.
        return sprite.posY >> 14;
    }

    static Actor findNearestEnemy(Actor actor, int sx, int sy, int width, int height) {
        // The hero ends the scan at once when lastCounter is 7 or less; otherwise the hero is
        // skipped entirely and only non-hero actors compete on squared distance. Ties keep the
        // first actor found.
        int minDist = 0x7FFFFFFF;
        Actor x = null;
        // ---- //
        int cond = GameState.getActorParam(actor.state[0], 1 + 9);
        // ---- //
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                Actor b;
                // ---- //
                if ((b = GameState.getActorAt(sx + i, sy + j)) != null
                        && Actor.canAct(cond, b)) {
                    if (b == GameState.hero) {
                        if (lastCounter <= 7) {
                            return b;
                        }
                    } else {
                        // ---- //
                        int currentDist = GameState.distanceSq(actor, b);
                        // ---- //
                        if (minDist > currentDist) {
                            minDist = currentDist;
                            // ---- //
                            x = b;
                        }
                    }
                }
            }
        }
        // ---- //
        return x;
    }

    static void dispatchEvent(int act, Actor actor) {
        int v1 = 154828;
        // ---- //
        if (mode != act || inverseFlagMask != flagMask) {
            switch (act) {
                case 1:
                case 7:
                case 19:
                    if (act != mode) {
                        castTimer = 0;
                    }
                    // ---- //
                    break;
                case 8: {
                    if (GameState.getWeaponParam(GameState.heroWeapons[1], 12) != -1 && GameState.heroWeapons[1] != 8) {
                        flags |= (1 << 0);
                    }
                    // ---- //
                    int weaponId = GameState.heroWeapons[1];
                    // ---- //
                    GLLib.debugLog("weponId = " + weaponId);
                    // ---- //
                    if (weaponId == 5) {
                        flags |= (1 << 3);
                    }
                    // ---- //
                    if (weaponId == 8) {
                        GameState.weaponCharge = 120 / 24;
                    }
                    // ---- //
                    break;
                }
                case 13: {
                    GameState.startSpecialAction();
                    // ---- //
                    break;
                }
                case 14:
                case 17: {
                    hitStep = 0;
                    // ---- //
                    break;
                }
                case 100: {
                    Actor.selectUnit(GameState.equippedWeapon);
                    Actor.countA = 0;
                    Actor.countB = 0;
                    break;
                }
            }
            // ---- //
            mode = act;
            // ---- //
            refreshState(actor);
            // ---- //
            if (mode == 9 || mode == 23) {
                if (GameState.pendingDialog) {
                    GameState.openDialog(GameState.getDialogId(actor));
                    // ---- //
                    GameState.pendingDialog = false;
                }
                // ---- //
                GameState.onInteract(actor);
            }
            // ---- //
            if (mode != 4) {
                inverseFlagMask = flagMask;
            }
        }
        // ---- //
        int b = (int) GameState.frameTime;
        boolean loaded = (actor.state[1 + 8] == 1)
                && GameState.weightMode == 0;
        // ---- //
        int totalTime = Actor.applyDiscount((loaded ? 1589248 : 1474560) / 1000);
        int baseTime = Actor.applyDiscount((loaded ? 2703360 : 2211840) / 1000);
        int velocity;
        // ---- //
        switch (mode) {
            case 1:
            case 7:
            case 19: {
                // Along an axis the facing mask covers, the offset grows by a fixed step per call.
                // Otherwise the velocity is minus the current offset, which brings that axis back
                // to exactly 0 after the addition below.
                velocity = (flagMask & 0x32da) != 0 ? 103219 : -offsetX;
                v1 = (flagMask & 0xf8e) != 0 ? 103219 : -offsetY;
                // ---- //
                break;
            }
            case 2: {
                totalTime = 3686;
                // ---- //
                velocity = (flagMask & 0x32da) != 0 ? 206438 : -offsetX;
                v1 = (flagMask & 0xf8e) != 0 ? 206438 : -offsetY;
                // ---- //
                break;
            }
            case 3:
            case 14: {
                if ((flagMask & 0x32da) != 0) {
                    // Takes the larger of the step and the cap, so the offset reaches the cap in a
                    // single call.
                    velocity = 154828 < totalTime ? totalTime : 154828;
                } else {
                    velocity = 0 - offsetX;
                }
                // ---- //
                if ((flagMask & 0xf8e) != 0) {
                    v1 = 154828 < totalTime ? totalTime : 154828;
                } else {
                    v1 = 0 - offsetY;
                }
                // ---- //
                totalTime = baseTime;
                break;
            }
            case 4: {
                velocity = -1720;
                v1 = -1720;
                totalTime = baseTime;
                // ---- //
                break;
            }
            case 10: {
                GameState.setPushing(actor, true);
                // ---- //
                velocity = v1 = totalTime = 0;
                // ---- //
                break;
            }
            case 11: {
                GameState.setPushing(actor, false);
                // ---- //
                velocity = v1 = totalTime = 0;
                // ---- //
                break;
            }
            case 16: {
                int offset = Actor.getAttributeBase(actor);
                // ---- //
                offsetX = GameState.scaleSpeed(actor.state[offset + 11] * 120) / 1000;
                // ---- //
                if (actor.state[offset + 11] < 0) {
                    cameraShiftX = -1;
                } else {
                    cameraShiftX = +1;
                }
                // ---- //
                offsetY = GameState.scaleSpeed(actor.state[offset + 12] * 120) / 1000;
                // ---- //
                if (actor.state[offset + 12] < 0) {
                    cameraShiftY = -1;
                } else {
                    cameraShiftY = +1;
                }
                // ---- //
                totalTime = (offsetX > offsetY) ? offsetX : offsetY;
                pathStep = 0;
                // ---- //
                velocity = v1 = 0;
                // ---- //
                break;
            }
            case 18: {
                int keys = Actor.filterDirectionKeys((GameState.keysPressed | GameState.keysHeld) & 0x3fde);
                // ---- //
                if (GameState.isInputEnabled()) {
                    if (keys == 0) {
                        velocity = v1 = totalTime = 0;
                        break;
                    }
                    // ---- //
                    Actor.setFlagMask(keys);
                    velocity = (flagMask & 0x32da) != 0 ? 103219 : -offsetX;
                    v1 = (flagMask & 0xf8e) != 0 ? 103219 : -offsetY;
                    break;
                }
                // ---- //
                velocity = v1 = totalTime = 0;
                break;
            }
            case 20:
            case 21:
            case 22:
            case 23:
            case 103: {
                if (GameState.primaryAttachment != null) {
                    GameState.primaryAttachment.setPosition(actor.getX(), actor.getY());
                }
                // ---- //
                if (GameState.secondaryAttachment != null) {
                    GameState.secondaryAttachment.setPosition(actor.getX(), actor.getY());
                }
                // ---- //
                Actor wayPoint;
                int mask = 0;
                // ---- //
                if ((wayPoint = getFocusedUnit(actor)) != null) {
                    // The deltas are whole units (shifted right by 14). A zero delta leaves that
                    // axis out of the mask, and the matching altSpeed keeps its old value.
                    GameState.deltaBuffer[0] = (wayPoint.sprite.posX - actor.sprite.posX) >> 14;
                    GameState.deltaBuffer[1] = (wayPoint.sprite.posY - actor.sprite.posY) >> 14;
                    // ---- //
                    if (GameState.deltaBuffer[0] > 0) {
                        mask |= (1 << 13 | 1 << 6);
                        altSpeedX = +1;
                    } else {
                        if (GameState.deltaBuffer[0] < 0) {
                            mask |= (1 << 4 | 1 << 12);
                            altSpeedX = -1;
                        }
                    }
                    // ---- //
                    if (GameState.deltaBuffer[1] > 0) {
                        mask |= (1 << 11 | 1 << 8);
                        altSpeedY = +1;
                    } else {
                        if (GameState.deltaBuffer[1] < 0) {
                            mask |= (1 << 2 | 1 << 10);
                            altSpeedY = -1;
                        }
                    }
                    // ---- //
                    int radius = ((wayPoint.state[7] * 70) << 8) / 1000;
                    // ---- //
                    if (GameState.distanceSq(actor, wayPoint) < 49) {
                        Actor.setTriObjId(actor, wayPoint.state[1 + 5]);
                    }
                    // ---- //
                    if ((mask & 0x32da) != 0) {
                        velocity = 154828 < totalTime ? totalTime : 154828;
                    } else {
                        velocity = 0 - offsetX;
                    }
                    // ---- //
                    if ((mask & 0xf8e) != 0) {
                        v1 = 154828 < totalTime ? totalTime : 154828;
                    } else {
                        v1 = 0 - offsetY;
                    }
                    // ---- //
                    totalTime = radius;
                } else {
                    GLLib.debugLog("curWayPoint: " + wayPoint);
                    // ---- //
                    velocity = v1 = totalTime = 0;
                }
                break;
            }
            // Mode 99 pushes one axis by colorMask (3840) and is exempt from the clamping below,
            // so the offsets may exceed totalTime or go negative.
            case 99: {
                switch (lastDistance) {
                    case 0: {
                        Actor.setFlagMask(1 << 10 | 1 << 2);
                        // ---- //
                        offsetY = colorMask;
                        break;
                    }
                    case 1: {
                        Actor.setFlagMask(1 << 11 | 1 << 8);
                        // ---- //
                        offsetY = colorMask;
                        break;
                    }
                    case 2: {
                        Actor.setFlagMask(1 << 12 | 1 << 4);
                        // ---- //
                        offsetX = colorMask;
                        break;
                    }
                    case 3: {
                        Actor.setFlagMask(1 << 13 | 1 << 6);
                        // ---- //
                        offsetX = colorMask;
                        break;
                    }
                }
                // ---- //
                totalTime = baseTime;
                velocity = v1 = 0;
                break;
            }
            case 102: {
                pathStep = 0;
                // ---- //
                velocity = v1 = totalTime = 0;
                break;
            }
            default: {
                offsetX = offsetY = 0;
                velocity = v1 = totalTime = 0;
            }
        }
        // ---- //
        if (canAttack) {
            // Doubling happens after the per-mode cap is chosen, so it also doubles caps that were
            // set explicitly, such as the 3686 of mode 2.
            totalTime <<= 1;
        }
        // ---- //
        offsetX += velocity;
        // ---- //
        if (99 != mode) {
            if (offsetX < 0) {
                offsetX = 0;
            }
            // ---- //
            if (offsetX > totalTime) {
                offsetX = totalTime;
            }
        }
        // ---- //
        offsetY += v1;
        // ---- //
        if (99 != mode) {
            if (offsetY < 0) {
                offsetY = 0;
            }
            // ---- //
            if (offsetY > totalTime) {
                offsetY = totalTime;
            }
        }
    }

    static void drawUnit(Actor actor) {
        GameState.drawGroup(actor.getX(), actor.getY(), actor.state[0], actor.state[1], actor.state[8], actor.state[3]);
    }

    static void setAnimation(Actor actor, int animId) {
        actor.state[9] = animId;
        // ---- //
        for (int i = 0; i < actor.state[3]; i++) {
            Actor slave = GameState.units[GameState.currentLevel][GameState.currentRoom][actor.state[8] + i];
            // ---- //
            int newState = slave.state[20];
            // ---- //
            if (((slave.state[20] < 100)
                    && (slave.state[20] != -1
                    || (slave.state[24] & (1 << 6)) == 0)
                    && !isInHitWindow(slave))) {
                switch (animId) {
                    case 1: {
                        newState = 0;
                        break;
                    }
                    case 2: {
                        newState = 4;
                        break;
                    }
                    case 3: {
                        newState = -1;
                        break;
                    }
                    default: {
                        newState = -1;
                    }
                }
            }
            // ---- //
            setState(slave, newState);
        }
    }

    static void applyDamage(Actor actor, int array, int y, int value) {
        int dimension = actor.state[array + 40];
        animTable[dimension][y] = (byte) value;
    }

    static void setDirection(Actor actor, int newPhase, boolean flag) {
        int x = actor.sprite.posX;
        int y = actor.sprite.posY;
        // ---- //
        if (newPhase == 7 || newPhase == 0 || newPhase == 1) {
            // Phases 0..7 run counter-clockwise from the right (0 = +x, 2 = -y); the target point
            // lies 50 units away and is used only to derive a direction vector.
            x += 50 << 14;
        } else {
            if (newPhase == 5 || newPhase == 4 || newPhase == 3) {
                x -= 50 << 14;
            }
        }
        // ---- //
        if (newPhase == 3 || newPhase == 2 || newPhase == 1) {
            y -= 50 << 14;
        } else {
            if (newPhase == 5 || newPhase == 6 || newPhase == 7) {
                y += 50 << 14;
            }
        }
        // ---- //
        int dir[];
        dir = GameState.computeDirection(actor.sprite.posX, actor.sprite.posY, x, y, false);
        // ---- //
        int k = Actor.getAttributeBase(actor);
        // ---- //
        actor.state[k + 11] = dir[0];
        actor.state[k + 12] = dir[1];
        // ---- //
        if (flag) {
            // When flag is set, the phase is stored in the top 4 bits of state[k+14].
            actor.state[k + 14] = GameState.setBits(actor.state[k + 14], 0xF << 28, (newPhase));
        }
    }

    static void linkGroup(Actor actor, Actor slave) {
        for (int i = 0; i < actor.state[3]; i++) {
            Actor master = GameState.units[GameState.currentLevel][GameState.currentRoom][actor.state[8] + i];
            // ---- //
            if (master.state[20] < 100) {
                if (slave == null) {
                    // A null slave clears each eligible master's target before faceTarget is
                    // called with null.
                    Actor.clearTarget(master);
                }
                faceTarget(master, slave);
            }
        }
    }

    static void setFlag(Actor actor, boolean flag) {
        actor.state[24] |= 1 << 9;

        if (flag) {
            actor.state[24] |= 1 << 14;
        }
    }

    static void setTileX(AnimatedSprite sprite, int value) {
        // This writes posY, not posX, and is the inverse of getTileX.
        sprite.posY = (value) << 14;
    }

    static void collectUnitsInRect(int zoneRect[], int destX, int destY, Actor actor) {
        int _offset = 0;
        // ---- //
        zoneRect[_offset] = 0;
        // ---- //
        for (int i = 0; i < GameState.units[GameState.currentLevel][GameState.currentRoom].length; i++) {
            Actor target = GameState.units[GameState.currentLevel][GameState.currentRoom][i];
            // ---- //
            if (GameState.rectsIntersect(target.getX() - 12, target.getY() - 12,
                    12 << 1, 12 << 1, destX + zoneRect[_offset + 1], destY + zoneRect[_offset + 2],
                    zoneRect[_offset + 3], zoneRect[_offset + 4])
                    && Actor.isActiveActor(target)) {
                Actor.findTriggerIndex(target, actor);
                setState(target, 0x25);
            }
        }
    }

    static boolean moveTowardTarget(Actor actor, boolean follow, int positionValue) {
        int _offset = getAttributeBase(actor);
        // ---- //
        int x, y;
        // ---- //
        Actor target = getTargetUnit(actor);
        // ---- //
        if (follow) {
            x = target.sprite.posX;
            y = target.sprite.posY;
        } else {
            // The step is direction times frameTime times positionValue divided by 1000; the
            // products can overflow int with large inputs.
            x = actor.state[_offset + 11] * (int) GameState.frameTime * positionValue / 1000 + actor.sprite.posX;
            y = actor.sprite.posY + actor.state[_offset + 12] * (int) GameState.frameTime * positionValue / 1000;
        }
        // ---- //
        GameState.setCollisionMode(target, 1, true);
        GameState.setCollisionMode(actor, 1, false);
        // ---- //
        boolean x1 = GameState.isPathClear(actor.sprite.posX, actor.sprite.posY, x, y,
                null, false, 13);
        // ---- //
        GameState.setCollisionMode(target, 0, true);
        GameState.setCollisionMode(actor, 0, false);
        // ---- //
        return x1;
    }

    static void paintCounter(javax.microedition.b.r g, Actor actor) {
        int type = GameState.getActorParam(actor.state[0], 1 + 9);
        // ---- //
        if ((type == 5 || type == 7)
                && (actor.state[20] != -1) && (actor.state[20] != 101)
                && (actor.state[24] & (1 << 5)) != 0) {
            int x, y;
            // ---- //
            if (hasWeaponTarget(actor)) {
                int cursor[] = getAimPoint(actor, true, false);
                // ---- //
                x = cursor[0 + 0] >> 14;
                y = cursor[0 + 1] >> 14;
            } else {
                x = ((actor.sprite.posX - GameState.cameraX)) >> 14;
                y = ((actor.sprite.posY - GameState.cameraY)) >> 14;
            }
            // ---- //
            Sprite counter = (Sprite) actor.sprite.frames;
            // ---- //
            counter.setPalette(actor.state[1]);
            // ---- //
            counter.setTransform(0);
            // ---- //
            int offset = counter.getAnimFrame(actor.sprite.getAnim(), actor.sprite.getFrame());
            int elementType = counter.getModuleCount(offset);
            int subAnim = GameState.getFrameIndex((TileMap) counter, actor.sprite.getAnim(), actor.sprite.getFrame());
            int bias = counter.animOffsets[actor.sprite.getAnim()] + actor.sprite.getFrame();
            // ---- //
            boolean w = false;
            // ---- //
            for (int i = 0; i < elementType; i++) {
                // Bits 6..7 of the module flags become bits 8..9 of the module index, which
                // extends the id past 255.
                int tileIndex = (counter.getModuleFlags(offset, i)
                        & 0xC0) << 1 << 1 | counter.getModuleId(offset, i);
                // ---- //
                int id = counter.getModuleKind(tileIndex);
                // ---- //
                if (w) {
                    counter.getModuleRect(clipBuffer, offset, i, 0, 0, subAnim, 0, 0);
                    // ---- //
                    clipBuffer[0 + 0] = x + counter.getOffsetX(bias)
                            + clipBuffer[0 + 0];
                    // ---- //
                    clipBuffer[0 + 2] = x + counter.getOffsetX(bias)
                            + clipBuffer[0 + 2];
                    // ---- //
                    clipBuffer[0 + 1] = y + counter.getOffsetY(bias)
                            + clipBuffer[0 + 1];
                    // ---- //
                    clipBuffer[0 + 3] = y + counter.getOffsetY(bias)
                            + clipBuffer[0 + 3];
                    // ---- //
                    GameState.drawIcon(g, actor.getX(), actor.getY(),
                            clipBuffer[0 + 0] + ((clipBuffer[0 + 2] - clipBuffer[0 + 0]) >> 1),
                            clipBuffer[0 + 1] + ((clipBuffer[0 + 3] - clipBuffer[0 + 1]) >> 1),
                            counter, 656, 0);
                    // ---- //
                    break;
                }
                // ---- //
                if ((counter.moduleTypes[tileIndex] == 1
                        || counter.moduleTypes[tileIndex] == 5) && id == 1) {
                    w = true;
                }
            }
        }
    }

    static void paintFocus(javax.microedition.b.r g, Actor actor, boolean f) {
        int type = GameState.getActorParam(actor.state[0], 1 + 9);
        // ---- //
        if ((type == 5 || type == 7)
                && (actor.state[20] != -1)
                && ((actor.state[30]) >= 0)) {
            TileMap tileMap = actor.sprite.frames;
            // ---- //
            int offset = tileMap.getAnimFrame(actor.sprite.getAnim(), 0);
            tileMap.getModuleCount(offset);
            // ---- //
            int subAnim = GameState.getFrameIndex(tileMap, actor.sprite.getAnim(), 0);
            int bias = tileMap.animOffsets[actor.sprite.getAnim()] + 0;
            // ---- //
            GLLib.debugLog("PARTICLES_DrawFocusAt, in enemy painting");
            // ---- //
            GameState.drawFocus(g, actor.state[30],
                    actor.getX(), actor.getY(), GameState.focusRect);
            // ---- //
            Actor.clearRegion(GameState.focusRect[0], GameState.focusRect[1],
                    GameState.focusRect[2], GameState.focusRect[3]);
        }
    }

    static void paintSprite(javax.microedition.b.r g, int cell[], int x, int y) {
        // Off-screen cells are culled against a 640x360 view; bars are drawn only when both
        // dimensions are positive.
        if ((cell[0] == 1 || cell[10] == -1) && GameState.rectsIntersect(0, 0, 640, 360, x, y, cell[2], cell[3])) {
            if (cell[13] > 0 && cell[14] > 0) {
                int dim[] = GameState.getFrameRect((TileMap) GameState.sprites[15], 37);
                // ---- //
                int wSprite = (dim[2] - dim[0]);
                int hSprite = (dim[3] - dim[1]);
                // ---- //
                int x1 = 0;
                int y1 = 0;
                // ---- //
                int x2 = 0;
                int y2 = 0;
                // ---- //
                int scaleFactor = 0;
                // ---- //
                switch (cell[4]) {
                    case 0: {
                        x1 = x + cell[11];
                        y1 = y2 = y + cell[12];
                        // ---- //
                        x2 = x1 + cell[13];
                        // ---- //
                        scaleFactor = cell[13] / wSprite;
                        // ---- //
                        break;
                    }
                    case 1: {
                        x1 = x + cell[11];
                        y1 = y2 = y + cell[12] + cell[14];
                        // ---- //
                        x2 = x1 + cell[13];
                        // ---- //
                        scaleFactor = cell[13] / wSprite;
                        break;
                    }
                    case 2: {
                        x1 = x2 = x + cell[11];
                        y1 = y + cell[12];
                        // ---- //
                        y2 = y1 + cell[14];
                        // ---- //
                        scaleFactor = cell[14] / hSprite;
                        break;
                    }
                    case 3: {
                        x1 = x2 = (x + cell[11]) + cell[13];
                        y1 = y + cell[12];
                        // ---- //
                        y2 = y1 + cell[14];
                        // ---- //
                        scaleFactor = cell[14] / hSprite;
                    }
                }
                // ---- //
                GameState.beginLayer(8);
                GameState.drawStretched(g, GameState.sprites[15],
                        37, x1, y1, x2, y2, scaleFactor);
                GameState.endLayer(8);
            }
        }
    }

    static void setSpriteFrame(int cell[], int spriteid, int playerIndex, int index) {
        Actor slave = GameState.obstacles[playerIndex][index][cell[4]];
        // ---- //
        cell[5] = spriteid;
        // ---- //
        if (playerIndex == GameState.currentLevel && index == GameState.currentRoom) {
            if (cell[5] == 1) {
                // Pixel size is rounded up to whole 24-unit tiles, for example 50 gives 2+1 = 3.
                // Map add and remove happen only for the room that is currently loaded.
                slave.state[2] = GameState.rGetTileValue(cell[2])
                        + ((cell[2] % 24) == 0 ? 0 : 1);
                // ---- //
                slave.state[3] = GameState.rGetTileValue(cell[3])
                        + ((cell[3] % 24) != 0 ? 1 : 0);
                GameState.addToMap(slave, true);
            } else {
                GameState.removeFromMap(slave);
                // ---- //
                slave.state[2] = slave.state[3] = 0;
            }
        } else {
            if (cell[5] == 1) {
                slave.state[2] = GameState.rGetTileValue(cell[2])
                        + ((cell[2] % 24) == 0 ? 0 : 1);
                // ---- //
                slave.state[3] = GameState.rGetTileValue(cell[3])
                        + ((cell[3] % 24) != 0 ? 1 : 0);
            } else {
                slave.state[2] = slave.state[3] = 0;
            }
        }
    }
}
