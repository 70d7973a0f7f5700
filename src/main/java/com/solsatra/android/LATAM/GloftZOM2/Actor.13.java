package com.solsatra.android.LATAM.GloftZOM2;

/**
 * One game entity (player/NPC/trigger/projectile/etc.); its per-entity data lives in the flat state array.
 */
class Actor
{
    static boolean stageDone;
    static boolean levelLoaded;
    static boolean noClip = false;
    static int activeEventId = -1;
    static int eventCounter = 0;
    static int mode = 0;
    static int flagMask = 2304;
    static int frameCounter = 0;
    static long lastTime = 0L;
    static int lastIndex = -1;
    static int stepCounter = 0;
    static int[] pendingTriggers = null;
    static boolean pausedFlag = false;
    static int airTime = 0;
    static int elapsedTimer = -1;
    int objectId;
    int kind;
    int[] state;
    Sprite sprite;

    static void tickState2(Actor entity) {
        int sub = GameState.getObjectParam(entity.state[0], 10);
        if (sub == 5 || sub == 7) {
            if (entity.state[20] != -1) {
                // Clears bit 32 of state[24] only for states below 100 when obstructed;
                // clearNegativeTimer treats that same bit as a guard for states of 100 and above.
                if (entity.state[20] < 100 && isObstructed(entity) && (entity.state[24] & 32) != 0) entity.state[24] &= -33;
                updateAura(entity);
            }
        }
    }

    static void reactToTarget(Actor entity, Actor target) {
        int stateId = GameState.getObjectParam(entity.state[0], 10);
        if (stateId == 4 || stateId == 6) {
            // These states already commit the entity to an attack or special move, so a new target
            // does not interrupt them.
            if (entity.state[20] == 7 || entity.state[20] == 8 || entity.state[20] == 13 || entity.state[20] == 19 || entity.state[20] == 18) return;
            setTargetPointWithFlags(entity, target.sprite.posX, target.sprite.posY, 0);
            setState(entity, 18);
            boundsExceeded(entity);
        }
    }

    static void render(javax.microedition.b.r g, Actor entity) {
        entity.sprite.anim.setFlip(entity.state[2]);
        boolean highlight = (entity.state[1] == 0 && entity.state[2] == 1 || entity.state[1] == 1 && entity.state[2] == 1)
                && hasPendingAction(entity);
        int attributeBase = getAttributeBase(entity);
        if (entity.state[attributeBase + 1] == 556) entity.drawFrame();
        int frame = GameState.computeAnimation(entity);
        entity.sprite.anim.setAnimation(frame);
        entity.drawFrame();
        if (highlight) {
            // The highlight frame advances only on ticks divisible by 7 and is kept in the shared
            // static airTime, so all highlighted entities show the same frame.
            if (GameState.gameTick % 7 < 1) airTime = GameState.gameTick % GameState.spriteLibs[32].getFrameCount(0);
            GameState.spriteLibs[32].paintAnimFrame(g, 0, airTime, entity.getX(), entity.getY(), 0);
        }
        if (GameState.settings[0][0] != 0 && entity.kind == 1
                && (entity.state[17] == 2 || entity.state[17] == 4 || entity.state[17] == 7 || entity.state[17] == 9)) {
            int[] bounds = GameState.getFrameRect(entity.sprite);
            int maxY = bounds[3] - bounds[1];
            // Icon 12 is shown only when bit 2 of the attribute is clear and icons are enabled;
            // behaviour 9 always uses icon 16.
            int typeIdx = (entity.state[attributeBase + 14] & 2) == 0 && GameState.showIcons ? 12 : 11;
            if (entity.state[17] == 9) typeIdx = 16;
            GameState.spriteLibs[12].paintFrame(g, typeIdx, entity.getX(), entity.getY() - maxY, 0, 0, 0);
        }
        if (GameState.debugLevel <= 0 || GameState.debugOptions[3] != 2) return;
        g.setColor(16711680);
        GameState.drawDebugMarker(g, entity.getX(), entity.getY());
    }

    static void updateTrigger(int[] entity, int xOffset, int yOffset) {
        if (entity[12] != 1) return;
        if (isAreaBlocked(entity, xOffset, yOffset)) return;
        if (entity[8] == 1 && 0 < entity[9] && (flagMask & 3332) != 0) {}
        // Both branches run the same sequence and differ only in hasEntity; with hasEntity false
        // the second branch always takes the state-7 path and resets entity[1] to 0.
        if (createEntity(xOffset, yOffset, entity[2], entity[3]) != null) {
            boolean ready = entity[1] == 0;
            boolean hasEntity = true;
            boolean timerReady = entity[8] == 0 || 0 >= entity[9];
            if (!ready || !hasEntity || !timerReady) {
                applyTriggerState(entity, 7, false, false, GameState.levelIndex, GameState.roomIndex, true);
                // The script runs only once per arming: entity[1] is set to 1 afterwards, so ready
                // is false on later calls until it is reset.
                if (ready && hasEntity && entity[8] == 1 && 0 < entity[9]) {
                    setMode(0, GameState.player);
                    GameState.runScript(entity[10]);
                    entity[1] = 1;
                } else if (!hasEntity) {
                    entity[1] = 0;
                }
            } else {
                applyTriggerState(entity, 6, false, true, GameState.levelIndex, GameState.roomIndex, true);
            }
            if (entity[8] == 1 && 0 < entity[9]) {
                markTrigger(entity, 1, GameState.levelIndex, GameState.roomIndex);
            } else if (entity[5] == 1) {
                markTrigger(entity, 0, GameState.levelIndex, GameState.roomIndex);
            }
        } else {
            boolean ready = entity[1] == 0;
            boolean hasEntity = false;
            boolean timerReady = entity[8] == 0 || 0 >= entity[9];
            if (!ready || !hasEntity || !timerReady) {
                applyTriggerState(entity, 7, false, false, GameState.levelIndex, GameState.roomIndex, true);
                if (ready && hasEntity && entity[8] == 1 && 0 < entity[9]) {
                    setMode(0, GameState.player);
                    GameState.runScript(entity[10]);
                    entity[1] = 1;
                } else if (!hasEntity) {
                    entity[1] = 0;
                }
            } else {
                applyTriggerState(entity, 6, false, true, GameState.levelIndex, GameState.roomIndex, true);
            }
            if (entity[8] == 1 && 0 < entity[9]) {
                markTrigger(entity, 1, GameState.levelIndex, GameState.roomIndex);
            } else if (entity[5] == 1) {
                markTrigger(entity, 0, GameState.levelIndex, GameState.roomIndex);
            }
        }
    }

    static boolean tryMove(Actor entity, int dt) {
        // Positions are fixed-point with 14 fractional bits; the step is velocity times frame time
        // times dt over 1000, and only the resulting tile (>> 14) is tested, so the sprite itself
        // is never moved here.
        int nextX = entity.sprite.posX + (entity.state[21] * (int) GameState.deltaTime * dt / 1000);
        int nextY = entity.sprite.posY + (entity.state[22] * (int) GameState.deltaTime * dt / 1000);
        return isBlockedTile(nextX >> 14, nextY >> 14);
    }

    static int[] copyWithSlot(int[] source) {
        int[] newData = new int[source.length + 1];
        System.arraycopy(source, 0, newData, 0, source.length);
        // Slot 6 of the copy is forced to -1 whatever the source held there, so the source needs
        // at least 7 entries or this throws.
        newData[6] = -1;
        return newData;
    }

    static void clearNegativeTimer(Actor entity) {
        if ((entity.state[20] >= 100 && (entity.state[24] & 32) != 0)
                || entity.state[30] >= 0 || entity.state[31] <= 0) return;
        entity.state[31] = 0;
    }

    static void findTriggerIndex(Actor actor, Actor target) {
        for (int i = 0; i < GameState.triggers[GameState.levelIndex][GameState.roomIndex].length; i++) {
            GLLib.debugPrint("trigger[" + i + "].m_objId = " + GameState.triggers[GameState.levelIndex][GameState.roomIndex][i].objectId);
            if (GameState.triggers[GameState.levelIndex][GameState.roomIndex][i] == target) {
                actor.state[39] = i;
                return;
            }
        }
        // -1 marks that the target is not among the current room's triggers.
        actor.state[39] = -1;
    }

    static void renderDebug(javax.microedition.b.r g, Actor actor) {
        int sx = actor.sprite.posX - GameState.cameraX >> 14;
        int sy = actor.sprite.posY - GameState.cameraY >> 14;
        if (actor.kind != 3) {
            int attributeBase = getAttributeBase(actor);
            int w = (int) (actor.state[attributeBase + 11] * GameState.deltaTime) * 20 / 1000;
            int h = (int) (actor.state[attributeBase + 12] * GameState.deltaTime) * 20 / 1000;
            g.setColor(16711680);
            g.T(sx, sy, sx + w, sy + h);
            if (actor.kind == 1) {
                g.b("NPC_ " + actor.objectId, sx, sy, 0);
                g.b("state " + getCurrentState(actor) + ", beh = " + actor.state[17], sx, sy + 10, 0);
            } else {
                g.b("MC_ " + actor.objectId, sx, sy, 0);
                g.b("state " + getCurrentState(actor) + ", beh = " + actor.state[17], sx, sy + 10, 0);
            }
        } else {
            g.b("NPC_ " + actor.objectId, sx, sy, 0);
        }
    }

    static void advanceTimer(int[] entity) {
        stageDone = true;
        if (GameState.subState == 0) {
            // Time accumulates only while subState is 0, so pausing freezes the timer;
            // elapsedTimer mirrors it so startTimer can resume from the same value.
            entity[7] += (int) GameState.deltaTime;
            elapsedTimer = entity[7];
            if (entity[7] >= entity[8]) {
                elapsedTimer = -1;
                entity[0] = 0;
                // entity[0] is cleared before startTimer, so it takes the stop branch, resets
                // elapsedTimer and may stop the loop before the script runs.
                startTimer(entity);
                if (entity[4] >= 0) GameState.runScript(entity[4]);
            }
        }
    }

    static void checkTriggerArea(int[] entity, int col, int row) {
        boolean playerInArea = GameState.rectsOverlap(GameState.player.getX() - 12, GameState.player.getY() - 12, 24, 24,
                col, row, entity[2], entity[3]);
        if (entity[1] == 0 && playerInArea) {
            int startCol = GameState.toTile(entity[4] + col);
            int startRow = GameState.toTile(entity[5] + row);
            int colCount = GameState.toTile(entity[6]);
            int rowCount = GameState.toTile(entity[7]);
            // Tile counts come from the trigger's size in pixels; each guard found increments
            // entity[14] once per call, so a guard still inside on later frames is not counted
            // again only because its behaviour changes to 1.
            for (int c = 0; c < colCount; c++) {
                for (int r = 0; r < rowCount; r++) {
                    Actor x = GameState.getActorAt(startCol + c, startRow + r);
                    if (x != null && x.kind == 1 && isPlayerGuard(x)) {
                        entity[14]++;
                        x.state[17] = 1;
                        addStateFlags(x, 8);
                        GameState.playSound(8);
                    }
                }
            }
        }
        if (entity[11] == 1) GameState.setCounter(1, entity[14]);
        else GameState.setCounter(0, entity[14]);
        // Fires once the count reaches the goal in entity[10]; entity[0] = 0 disables the trigger
        // so the script does not rerun.
        if (entity[14] < entity[10]) return;
        if (entity[11] == 1) GameState.player.state[11] = entity[14];
        entity[1] = 1;
        GameState.runScript(entity[9]);
        entity[0] = 0;
        GameState.clearCounter(0);
        GameState.clearCounter(1);
        pendingTriggers = null;
    }

    // Moves by the current velocity; when the target spot is blocked, tries to snap onto a free tile center nearby.
    static boolean moveWithCollision(Actor entity, int dt) {
        boolean moved = true;
        GameState.markTiles(entity, 1, false);
        int startCol;
        int startRow;
        // With flag 0x80 the entity is tethered to its starting tile: a step is applied only if it
        // stays inside that same tile.
        if ((entity.state[24] & 0x80) != 0) {
            startCol = GameState.toTile(entity.getX());
            startRow = GameState.toTile(entity.getY());
        } else {
            startRow = 0;
            startCol = 0;
        }
        int curX = entity.sprite.posX;
        int curY = entity.sprite.posY;
        int stepX = entity.state[21] * (int) GameState.deltaTime * dt / 1000;
        int stepY = entity.state[22] * (int) GameState.deltaTime * dt / 1000;
        int nextX = curX + stepX;
        int nextY = curY + stepY;
        // The probe uses pixel coordinates (fixed-point shifted by 14), while setPosition and the
        // getX/getY checks below also work in pixels.
        if (collides(entity.state[0], nextX >> 14, nextY >> 14) && !noClip) {
            // Already standing inside a blocked spot: snap to the 24-pixel tile centre, e.g. x =
            // 53 gives 53 / 24 * 24 + 12 = 60.
            if (collides(entity.state[0], entity.getX(), entity.getY())) {
                int centerX = entity.getX() / 24 * 24 + 12;
                int centerY = entity.getY() / 24 * 24 + 12;
                if (!collides(entity.state[0], centerX, centerY)) {
                    entity.setPosition(centerX, centerY);
                } else {
                    int endX = centerX + 24;
                    int startY = centerY - 24;
                    int endY = centerY + 24;
                    moved = false;
                    for (int tileX = centerX - 24; tileX < endX; tileX += 24) {
                        for (int tileY = startY; tileY < endY; tileY += 24) {
                            if (!collides(entity.state[0], tileX, tileY)) {
                                entity.setPosition(tileX, tileY);
                                moved = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                // Blocked ahead but free where it stands: it stays put and reports no movement,
                // which callers such as the orbit logic in updateAI use to turn back or change
                // state.
                moved = false;
            }
        } else if ((entity.state[24] & 0x80) != 0) {
            int nextCol = GameState.toTile(nextX >> 14);
            int nextRow = GameState.toTile(nextY >> 14);
            if (nextCol == startCol && nextRow == startRow) {
                entity.sprite.posX = nextX;
                entity.sprite.posY = nextY;
            }
        } else {
            entity.sprite.posX = nextX;
            entity.sprite.posY = nextY;
        }
        GameState.markTiles(entity, 0, false);
        return moved;
    }

    static int getRange(Actor actor, int rangeType) {
        int range = 128;
        int sub = GameState.getObjectParam(actor.state[0], 10);
        // Range is 128 only for sub-types other than 2 and 11 while in the hit window with
        // rangeType 0; otherwise it is 136 for type 1 and 8 for others, and 0 for sub-types 2/11
        // in states 7 and 8.
        int altRange = rangeType == 1 ? 136 : 8;
        if (sub != 2 && sub != 11) {
            if (!isInHitWindow(actor) || rangeType != 0) {
                range = altRange;
            }
        } else if (rangeType == 0 && (actor.state[20] == 7 || actor.state[20] == 8)) {
            range = 0;
        }
        return range;
    }

    static void updateEntity(Actor entity) {
        GameState.markTiles(entity, 1, false);
        int sub = GameState.getObjectParam(entity.state[0], 10);
        int idx;
        // Bit 2048 of state[24] skips the one-time death handling; bit 1024 below makes the item
        // drop happen only once.
        if ((entity.state[24] & 2048) == 0) {
            int flags = GameState.getObjectParam(entity.state[0], 33);
            for (idx = 0; idx < flags; idx++) {
                int param = GameState.getPartParam(entity.state[0], idx, 11);
                if (param != 0) clearTileRow(entity.state[idx + 40]);
            }
            if (entity.state[9] >= 0) {
                GameState.resetScript();
                GameState.runScript(entity.state[9]);
            }
            if (sub == 9 || sub == 8 || sub == 0 || sub == 10 || sub == 3 || sub == 5 || sub == 7)
                entity.state[2] = 1;
        } else {
            entity.state[24] &= -65;
        }
        if ((entity.state[24] & 1024) == 0 && GameState.mainState == 6
                && GameState.subState != 4 && GameState.areaIndex != 0 && GameState.roomIndex != 4
                && GameState.areaIndex != 4 && GameState.roomIndex != 8) {
            idx = GameState.getObjectParam(entity.state[0], 26);
            boolean found = true;
            int px = entity.getX();
            int py = entity.getY();
            if (sub != 1) {
                int[] box = GameState.getHitRect(entity.sprite);
                // The drop point is the centre of the hit box, e.g. box x 48..96 gives 48 + (48 >>
                // 1) = 72; when that tile is type 5 it moves to the first free tile the search
                // finds inside the box, and no item is spawned if none is found.
                px = box[0] + (box[2] - box[0] >> 1);
                py = box[1] + (box[3] - box[1] >> 1);
                found = !GameState.isTileType(px / 24, py / 24, 5);
                if (!found && GameState.findTileInRect(GameState.foundTile,
                        box[0] / 24, box[1] / 24,
                        box[2] / 24, box[3] / 24, 5)) {
                    px = GameState.foundTile[0] * 24 + 12;
                    py = GameState.foundTile[1] * 24 + 12;
                    found = true;
                }
            }
            if (found) {
                GameState.spawnItem(idx, px << 14, py << 14);
                entity.state[24] |= 1024;
            }
        }
    }

    static void interact(Actor actor, Actor target) {
        if (target == null) return;
        switch (target.kind) {
            case 10:
                // For kind 10 the target's state[8] indexes the current room's trigger array; an
                // out-of-range value throws.
                Actor obj = GameState.triggers[GameState.levelIndex][GameState.roomIndex][target.state[8]];
                toggleDirection(obj);
                break;
            case 11:
                lastIndex = target.state[13];
                GameState.startInteraction(0);
                break;
            case 14:
                if (GameState.subState != 0 && GameState.subState != 3) break;
                GameState.openMenu(GameState.menuId);
                GameState.setMenuState(0);
                GameState.playSound(8);
                break;
            case 29:
                equipWeapon(target);
                break;
            case 16:
                GameState.pickUp(target);
                break;
            case 0:
            case 1:
            case 2:
                GameState.startInteraction(0);
                break;
        }
    }

    static void updateCooldown(javax.microedition.b.r g, Actor char_) {
        if (char_.state[4] == 3 && GameState.getObjectFlag(char_.state[0], 13) >= 0) {
            GameState.effectSprites[char_.state[0]].posX = char_.sprite.posX;
            GameState.effectSprites[char_.state[0]].posY = char_.sprite.posY;
            GameState.effectSprites[char_.state[0]].update(1);
            GameState.beginLayer(16);
            GameState.effectSprites[char_.state[0]].update(1);
            renderSprite(GameState.effectSprites[char_.state[0]]);
            GameState.endLayer(16);
        }
        if (char_.canUse(true) && (1 == GameState.getObjectFlag(char_.state[0], 11) || char_.state[5] > 0)
                && char_.state[4] == 0) {
            int mB = GameState.getFrameTime();
            if (char_.state[8] == 0) {
                int[] box = GameState.getDrawRect(char_.sprite);
                char_.state[8] = box[2] - box[0];
            }
            // Scroll offset grows 50 pixels per second in fixed-point (819200 = 50 << 14) and
            // wraps to -80 pixels (-1310720 >> 14) after passing the frame width.
            char_.state[7] += mB * 819200 / 1000;
            if (char_.state[7] > char_.state[8] << 14) char_.state[7] = -1310720;
            GameState.beginLayer(4);
            GLLib.setParam(8, 1, char_.state[7] >> 14);
            GLLib.setParam(8, 2, 20);
            GLLib.setParam(8, 3, -1);
        }
        char_.drawFrame();
        // endLayer(4) runs even when beginLayer(4) was skipped above.
        GameState.endLayer(4);
    }

    static void startTimer(int[] entity) {
        if (entity[0] == 1) {
            entity[7] = 0;
            if (elapsedTimer != -1) entity[7] = elapsedTimer;
            entity[8] = entity[1] * 1000;
            // Duration is entity[1] seconds plus a random 0..entity[2]-1 milliseconds; a negative
            // random value can shorten it.
            if (entity[2] > 0) entity[8] += GameState.random() % entity[2];
        } else {
            if (GameState.mainState == 6) elapsedTimer = -1;
            entity[7] = 0;
            if (entity[6] == 1 || entity[5] == 1) {
                GameState.stopLoop();
                levelLoaded = false;
            }
        }
    }

    static void transform(Actor entity) {
        if (entity.kind != 1) return;
        int oldLookupId = entity.state[14];
        int newLookupId = entity.state[2];
        boolean wasFacingRight = entity.state[21] == 1;
        // A -1 entry in transformTable keeps the old sprite index.
        int newSpriteIndex = GameState.transformTable[oldLookupId][newLookupId] != -1 ? (int) GameState.transformTable[oldLookupId][newLookupId] : oldLookupId;
        int skinType = entity.state[1];
        int attrBase = getAttributeBase(entity);
        int baseSpeed = entity.state[attrBase + 11];
        int runSpeed = entity.state[attrBase + 12];
        int savedField20 = entity.state[20];
        entity.kind = 3;
        entity.state[0] = GameState.indexOf(GameState.objectTypes, GameState.corpseTypes[skinType]);
        entity.state[1] = newLookupId;
        entity.state[2] = newSpriteIndex;
        entity.state[3] = -120;
        entity.state[4] = -120;
        entity.state[5] = 240;
        entity.state[6] = 240;
        entity.state[7] = 0;
        entity.state[8] = 0;
        entity.state[9] = -1;
        entity.state[10] = 0;
        entity.state[11] = 0;
        // state[9] is first cleared and then overwritten with the old state[20]; the loop below
        // then zeroes states 20–39, so savedField20 survives only in slot 9.
        entity.state[9] = savedField20;
        entity.state[14] = -1;
        entity.state[15] = -1;
        entity.state[16] = 0;
        entity.state[17] = 0;
        entity.state[18] = -1;
        for (int i = 0; i < 20; i++) entity.state[i + 20] = 0;
        for (int j = 0; j < 4; j++) {
            // Sets all four bytes of state[29] to 0xFF.
            entity.state[29] = GameState.setBits(entity.state[29], 255 << j * 8, -1);
        }
        entity.state[21] = baseSpeed;
        entity.state[22] = runSpeed;
        // A corpse with no speed values gets a default of one pixel (16384 = 1 << 14) in
        // state[22].
        if (entity.state[21] == 0 && entity.state[22] == 0) {
            entity.state[21] = 0;
            entity.state[22] = 16384;
        }
        entity.state[20] = 24;
        // The checksum is taken before initActor and refreshSlots, so later changes to the array
        // are not covered by it.
        entity.state[26] = checksum(entity.state);
        GameState.initActor(entity);
        refreshSlots(entity.state);
        boundsExceeded(entity);
        entity.state[23] = 0;
        if (wasFacingRight) entity.state[24] |= 32768;
    }

    static void updateAI(Actor me, int distanceToInteract) {
        int velocity = GameState.getObjectParam(me.state[0], 12);
        GameState.getObjectParam(me.state[0], 11);
        int range = GameState.getObjectParam(me.state[0], 17);
        Actor target = findTarget(me);
        switch (me.state[20]) {
            case 7:
                setState(me, 30);
                me.state[23] = 0;
                me.state[37] = 1000;
                break;
            case 8:
                if (!me.sprite.isAnimDone()) break;
                // target is dereferenced here with no null check; the null tests in cases 31 and
                // 33 come after the same access.
                int dx2 = GameState.abs(me.sprite.posX - target.sprite.posX);
                int dy2 = GameState.abs(me.sprite.posY - target.sprite.posY);
                // Retreats only when both axes exceed range; being far on just one axis still
                // keeps the attack going.
                if (dx2 > range << 14 && dy2 > range << 14) {
                    setState(me, 4);
                    break;
                }
                if (target == GameState.player && mode != 102) {
                    GameState.applyHit(me, target, 0, 0, 6, 1);
                    setScrollDirection(me.state[21], me.state[22]);
                    notifyTarget(target, me);
                    setState(me, 30);
                }
                setTargetPointWithFlags(me, target.sprite.posX, target.sprite.posY, 0);
                me.state[36]++;
                if (me.state[36] > 10) {
                    me.state[37] = 2000;
                    me.state[23] = 0;
                    setState(me, 30);
                }
                break;
            case 12:
                GLLib.debugPrint("k_ENEMY_STATE_TRYSPECIALATTACK");
                break;
            case 13:
                GLLib.debugPrint("k_ENEMY_STATE_SPECIALATTACK");
                break;
            case 24:
                if (me.sprite.isAnimDone()) {
                    me.state[24] |= 0x100;
                    setState(me, 4);
                }
                break;
            case 29:
                me.state[23] += (int) GameState.deltaTime;
                if (me.state[23] >= 1500) {
                    me.state[23] = 0;
                    setState(me, 30);
                    break;
                }
                setTargetPointWithFlags(me, target.sprite.posX, target.sprite.posY, 0);
                moveWithCollision(me, -velocity);
                break;
            case 30:
                // state[23] == -1 freezes this wait timer; case 8 sets it so the timer only
                // restarts via later state changes.
                if (me.state[23] != -1) me.state[23] += (int) GameState.deltaTime;
                setTargetPointWithFlags(me, target.sprite.posX, target.sprite.posY, 0);
                if (me.state[23] > 3000) {
                    if (distanceToInteract <= 1600) {
                        me.state[36] = 0;
                        setState(me, 33);
                        me.state[23] = 0;
                    } else {
                        me.state[36] = 0;
                        setState(me, 8);
                        me.state[23] = 0;
                        me.state[23] = -1;
                    }
                }
                break;
            case 31: {
                int dx1 = GameState.abs(me.sprite.posX - target.sprite.posX);
                int dy1 = GameState.abs(me.sprite.posY - target.sprite.posY);
                if (target != null && distanceToInteract <= range
                        && !GameState.isLineBlocked(me.sprite.posX, me.sprite.posY,
                        target.sprite.posX, target.sprite.posY, null, false, 197)
                        && (target == GameState.player && mode != 100 && mode != 14 && mode != 17
                        && (mode != 18 || GameState.getByte(target.state[29], 1) != 1)
                        || target != GameState.player && getCurrentState(target) < 555)) {
                    if (distanceToInteract <= 1600) {
                        me.state[36] = 0;
                        setState(me, 33);
                        break;
                    }
                    // Either axis below 150 fixed-point units counts as close enough to lunge.
                    if (dx1 < 150 || dy1 < 150) {
                        me.state[36] = 0;
                        setState(me, 8);
                        break;
                    }
                    me.state[23] += (int) GameState.deltaTime;
                    if (me.state[23] > 3000) {
                        me.state[23] = 0;
                        setState(me, 29);
                        break;
                    }
                    int[] perpDir = GameState.getUnitVector(me.sprite.posX, me.sprite.posY, target.sprite.posX, target.sprite.posY, false);
                    // Rotating the unit vector (x, y) to (y, -x) gives a perpendicular, scaled by
                    // state[36], so the entity circles the target; the sign flips when the first
                    // move of the cycle is blocked.
                    int orbitX = me.state[36] * perpDir[1];
                    int orbitY = -me.state[36] * perpDir[0];
                    setTargetPointWithFlags(me, orbitX, orbitY, 2);
                    if (!moveWithCollision(me, velocity)) {
                        // Only the first frame of a cycle (state[23] equal to one frame) reverses
                        // direction; a blocked move later gives up with state 5.
                        if (me.state[23] == (int) GameState.deltaTime) {
                            me.state[36] *= -1;
                        } else {
                            setState(me, 5);
                        }
                    } else {
                        setTargetPointWithFlags(me, target.sprite.posX, target.sprite.posY, 0);
                    }
                    break;
                }
                me.state[23] = 0;
                setState(me, 4);
                break;
            }
            case 33:
                moveWithCollision(me, velocity);
                if (me.sprite.isAnimDone()) {
                    if (target != null && distanceToInteract <= range
                            && !GameState.isLineBlocked(me.sprite.posX, me.sprite.posY,
                            target.sprite.posX, target.sprite.posY, null, false, 197)
                            && (target == GameState.player && mode != 100 && mode != 14 && mode != 17
                            && (mode != 18 || GameState.getByte(target.state[29], 1) != 1)
                            || target != GameState.player && getCurrentState(target) < 555)) {
                        me.state[23] = 0;
                        setState(me, 29);
                        if (target == GameState.player && mode != 102) {
                            if (mode == 11 || mode == 10) GameState.setControlEnabled(false);
                            advanceMove(target, GameState.getObjectParam(me.state[0], 14));
                            setScrollDirection(me.state[21], me.state[22]);
                            notifyTarget(target, me);
                        }
                        break;
                    }
                    if (target != null) {
                        setState(me, 4);
                        break;
                    }
                    me.state[23] = 0;
                    setState(me, 30);
                }
                break;
            case 109:
                if (!me.sprite.isAnimDone()) break;
                setState(me, 100);
                break;
        }
    }

    static void draw(javax.microedition.b.r g, Actor entity) {
        entity.drawFrame();
    }
}
