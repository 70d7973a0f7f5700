package com.solsatra.android.LATAM.GloftZOM2;

class Actor {
    static AnimatedSprite[] effectSlots = null;
    static boolean stateFlag = false;
    static int stateCounter = 0;
    static int shieldTriggered = 0;
    static int mode = 0;
    static int flagMask = 2304;
    static int flags = 0;
    static int effectTimer = 0;
    static int spareCounter = 0;
    static int animStep = 0;
    static boolean canAttack = false;
    static int waypointIndex = -1;
    static long lastTime = 0L;
    static int spareIndex = 0;
    static int hitCount = 0;
    static int frameCounter = 0;
    static int[] pendingTriggers = null;
    static boolean forcedHitPending = false;
    static boolean hintShown = false;
    int objectId;
    int kind;
    int[] state;
    AnimatedSprite sprite;

    static void think(Actor attacker, int partIndex, int subIndex, int damage, boolean showHit, int hitX, int hitY, int weapon, boolean allowBreak) {
        // A step count of -1 means the part has no value to deplete; such hits either redirect to
        // another part or only fire the part's effect.
        boolean noPart = countSteps(attacker, partIndex, -1) == -1;
        boolean armored = (attacker.state[24] & 0x1000) != 0;
        attacker.state[25] = partIndex;
        if (noPart) {
            if (showHit) {
                if (armored) {
                    int partCount = GameWorld.getTypeParam(attacker.state[0], 33);
                    boolean redirected = false;
                    for (int p = 0; p < partCount; p++) {
                        int partMask = GameWorld.getPartParam(attacker.state[0], p, 7);
                        if (countSteps(attacker, p, -1) != -1 && (partMask & attacker.state[33]) != 0) {
                            // Redirects the whole hit to the first live part whose mask overlaps
                            // state[33]; recursion ends because that part has steps, so it takes
                            // the else branch.
                            think(attacker, p, -1, damage, showHit, hitX, hitY, weapon, allowBreak);
                            redirected = true;
                            break;
                        }
                    }
                    if (!redirected) {
                        playHitEffect(attacker, hitX, hitY, 22);
                    }
                } else {
                    playHitEffect(attacker, hitX, hitY, 4);
                }
            }
            // chainHits caps unbreakable-part effects at five; the counter only rises here, so
            // once it reaches five no more fire until it is reset elsewhere.
            if (GameWorld.chainHits < 5) {
                GameWorld.chainHits++;
                if (GameWorld.getPartParam(attacker.state[0], partIndex, 8) >= 0) {
                    fireAt(attacker, partIndex, subIndex, false, hitX, hitY);
                }
            }
        } else {
            int before = countSteps(attacker, partIndex, subIndex);
            if (before > 0) {
                if (showHit) {
                    int effect = 0;
                    if (weapon != -1) {
                        effect = GameWorld.getWeaponParam(weapon, 24);
                        if (effect == -1) {
                            effect = 0;
                        }
                    }
                    playHitEffect(attacker, hitX, hitY, effect);
                }
                applyDamage(attacker, partIndex, subIndex, damage);
                int after = countSteps(attacker, partIndex, subIndex);
                if (after <= 0) {
                    setPartValue(attacker, partIndex, subIndex, 0);
                    int breakEffect = GameWorld.getPartParam(attacker.state[0], partIndex, 12);
                    int partMask = GameWorld.getPartParam(attacker.state[0], partIndex, 7);
                    int type = GameWorld.getTypeParam(attacker.state[0], 10);
                    // The first depletion of a type 13 actor restores the part to 500 and returns
                    // before any break effect, giving a one-time second life; runTurn keeps the
                    // same rule.
                    if (type == 13 && shieldTriggered == 0) {
                        shieldTriggered = 1;
                        attacker.state[partIndex + 40] = 500;
                        return;
                    }
                    // Break effects for types 9, 14, 8, 0, 10, 3 and 7 run only when the part mask
                    // lacks bits 1 and 8.
                    if (breakEffect != -1 && (type != 9 && type != 14 && type != 8 && type != 0 && type != 10 && type != 3 && type != 7
                            || (partMask & 9) == 0)) {
                        int linked = GameWorld.getPartParam(attacker.state[0], partIndex, 1);
                        if ((attacker.state[24] & 0x40) == 0 && (linked != -1 || !armored) && allowBreak) {
                            // Parts with no link read 0 here and go into the 0x800 branch; only a
                            // linked type whose parameter 34 is -1 takes the else branch, which
                            // needs 0x2000 clear to do so.
                            if ((linked != -1 ? GameWorld.getTypeParam(linked, 34) : 0) != -1 && (attacker.state[24] & 0x2000) == 0) {
                                if ((attacker.state[24] & 0x800) == 0) {
                                    attacker.state[24] |= 0x800;
                                    // state[32] gets a random delay below 5000 only when 0x800 is
                                    // first set, so repeated breaks do not reroll it.
                                    attacker.state[32] = GameWorld.nextRandom() % 5000;
                                }
                            } else {
                                // Swapping 0x800 and 0x1000 for 0x2000 also makes the 0x2000 test
                                // above fail on later breaks, so this branch then keeps repeating.
                                attacker.state[24] &= ~0x800;
                                attacker.state[24] &= ~0x1000;
                                attacker.state[24] |= 0x2000;
                                attacker.state[32] = 0;
                            }
                        }
                    }
                    if (GameWorld.reducedEffects) {
                        switch (type) {
                            case 0:
                            case 3:
                            case 5:
                            case 7:
                            case 8:
                            case 9:
                            case 14:
                                if ((partMask & 1) != 0) {
                                    allowBreak = false;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if (allowBreak) {
                        fireAt(attacker, partIndex, subIndex, true, hitX, hitY);
                    }
                    // after is forced to 0 so the bar effect never shows a negative value.
                    after = 0;
                }
                GameWorld.addBarEffect(before, after, 100, 10, -16711936);
            }
        }
    }

    static void fireAt(Actor self, int weaponSlot, int targetSlot, boolean consumeFlag, int xOff, int yOff) {
        int type = GameWorld.getTypeParam(self.state[0], 10);
        int sx = GameWorld.getPartParam(self.state[0], weaponSlot, 5);
        int sy = GameWorld.getPartParam(self.state[0], weaponSlot, 6);
        if (sx != -1 && sy != -1) {
            // positions are fixed point with 14 fractional bits
            int startX = (xOff << 14) + self.sprite.posX;
            int startY = self.sprite.posY + (yOff << 14);
            // The target lands within -30 to +69 pixels of the actor per axis, assuming nextRandom
            // is non-negative; a negative result widens the spread downward.
            int endX = self.sprite.posX + ((GameWorld.nextRandom() % 100 - 50 + 20) << 14);
            int endY = self.sprite.posY + ((GameWorld.nextRandom() % 100 - 50 + 20) << 14);
            if (GameWorld.currentAct == 6 && GameWorld.currentMission == 4 && GameWorld.currentStage == 0) {
                endX += 13975552;
            }
            // The extra range widens only the X divisor, so on that stage the projectile takes
            // fewer X steps than Y steps for the same distance.
            int rangeX = GameWorld.currentAct == 6 && GameWorld.currentMission == 4 && GameWorld.currentStage == 0 ? 819200 + GameWorld.extraRange : 819200;
            // Step count is distance scaled by 1000 over the range; e.g. a 400-pixel gap is
            // 400<<14, times 1000 over 819200 gives 8000 steps. The multiply can overflow int for
            // gaps beyond about 131 pixels.
            int stepsX = GameWorld.abs(startX - endX) * 1000 / rangeX;
            int stepsY = GameWorld.abs(startY - endY) * 1000 / 819200;
            // Adding one to the step count keeps the divisor nonzero when start and end coincide.
            int speedX = GameWorld.abs(startX - endX) / (stepsX + 1);
            int speedY = GameWorld.abs(startY - endY) / (stepsY + 1);
            int color = self.state[1];
            int tileFlag = self.state[2];
            int layer = type != 9 && type != 8 && type != 0 && type != 10 && type != 3 && type != 5 && type != 7 ? tileFlag : 1;
            if (consumeFlag) {
                int partMask = GameWorld.getPartParam(self.state[0], weaponSlot, 7);
                int mask = targetSlot >= 0 ? GameWorld.getSubPartParam(self.state[0], weaponSlot, targetSlot, 1) : partMask;
                // Clearing these bits in state[26] stops later shots in runTurn from hitting this
                // part, since a hit needs a nonzero overlap with state[26].
                self.state[26] = ~mask & self.state[26];
            }
            // Types 2 and 11 spawn their particle even when reduced effects are on.
            if (!GameWorld.reducedEffects || type == 2 || type == 11) {
                int effect = GameWorld.getPartParam(self.state[0], weaponSlot, 8);
                GameWorld.spawnParticle(self.sprite.atlas, sx, sy, startX >> 14, startY >> 14, speedX, speedY, endX, endY, color, tileFlag, effect, layer, isFacingLeft(self) || GameWorld.isScreenFlipped());
            }
        }
    }

    static void startMove(Actor agent, int steps, boolean skipExplore) {
        int maxSteps = 80;
        int steps2;
        if (!isWeaponEquipped(GameWorld.activeUnit)) {
            selectUnit(GameWorld.activeUnit);
        }
        if (!canAttack) {
            // Flag bit 2 marks a hurt already applied; later calls report damage without sound or
            // health loss until the flag is cleared.
            if ((flags & 2) != 0 && !skipExplore) {
                steps2 = steps;
            } else {
                if (agent.state[4] == 3) {
                    GameWorld.playSound(23);
                } else {
                    GameWorld.playSound(22);
                }
                // Damage bonus is a percentage added on top, then capped at 80; e.g. 60 with a 50
                // bonus gives 90, clamped to 80.
                steps2 = percentOf(steps, GameWorld.damageBonus) + steps;
                if (steps2 <= maxSteps) {
                    maxSteps = steps2;
                }
                if (!GameWorld.invincible) {
                    // Invincibility skips the health loss but still sets the hurt flag and reports
                    // the damage.
                    agent.state[7] = agent.state[7] - maxSteps;
                }
                flags |= 2;
                animStep = 0;
                steps2 = maxSteps;
                GameWorld.onPlayerHurt();
            }
            GameWorld.onDamageTaken(steps2);
        }
    }

    static void notifyNearby(Actor self, int radius, int[] rect) {
        int x0 = rect[0] + ((rect[2] - rect[0]) >> 1);
        int y0 = rect[1] + ((rect[3] - rect[1]) >> 1);
        int cx = GameWorld.toTile(x0);
        int cy = GameWorld.toTile(y0);
        int radCells = GameWorld.toTile(radius);
        for (int dx = -radCells; dx <= radCells; dx++) {
            for (int dy = -radCells; dy <= radCells; dy++) {
                Actor ch = GameWorld.actorAt(cx + dx, cy + dy);
                if (ch != null) {
                    switch (ch.kind) {
                        case 3:
                            updatePatrol(ch);
                            break;
                        case 9:
                            hasEffect(ch);
                            break;
                    }
                }
            }
        }
    }

    static void trackStats(Actor actor, boolean ignoreFireFlag, int gx, int gy, boolean forced) {
        boolean triggerHit = false;
        int kind = getKind(actor);
        int base = getAttributeBase(actor);
        // -17 clears bit 16 so the counted-hit mark is rebuilt on every call.
        actor.state[base + 14] = actor.state[base + 14] & -17;
        boolean busy = getCurrentState(actor) < 555;
        // A pending trigger counts only when the grid cell matches the one stored at indexes 12
        // and 13 and the actor targets the player.
        if (pendingTriggers != null && busy && gx == pendingTriggers[12] && gy == pendingTriggers[13] && getTargetUnit(actor) == GameWorld.player) {
            pendingTriggers[10] = pendingTriggers[10] + 1;
            triggerHit = true;
        }
        if ((forced || triggerHit) && actor.kind == 1) {
            if (kind == 2 || kind == 4 || kind == 7) {
                if (busy) {
                    hitCount++;
                    // A forced hit with ignoreFireFlag set counts only when bit 2 of the attribute
                    // flags is clear.
                    if ((!forced && triggerHit) || !ignoreFireFlag || (actor.state[base + 14] & 2) == 0) {
                        frameCounter++;
                        actor.state[base + 14] = actor.state[base + 14] | 16;
                    }
                }
            }
        }
    }

    static void setPosX(AnimatedSprite as, int px) {
        as.posX = px << 14;
    }

    static void setPos(AnimatedSprite as, int px, int py) {
        as.posX = px << 14;
        as.posY = py << 14;
    }

    static void applyFrame(AnimatedSprite as, int[] state) {
        as.updateAnim(1);
    }

    static void renderNone(javax.microedition.b.r g, Actor a) {
    }

    public static void drawOverlay(javax.microedition.b.r g, Actor act, int posX, int posY, boolean phase) {
        // The overlay draws in the phase chosen by flagMask bits 1028, so each overlay draws in
        // only one of the two passes.
        if ((flags & 1) != 0 && ((phase && (flagMask & 1028) != 0) || (!phase && (flagMask & 1028) == 0))) {
            int waitIcon = GameWorld.iconFrameBase + 5;
            GameWorld.beginLayer(16);
            int[] visRect = getTargetPosition(act, false, true);
            GameWorld.sprites[15].drawFrame(g, waitIcon, posX - visRect[0], posY - visRect[1], 0, 0, 0);
            GameWorld.endLayer(16);
            effectTimer += (int) GameWorld.frameTime;
            // The wait icon lasts about 100 ms of accumulated frame time, then flag bit 1 is
            // cleared.
            if (effectTimer >= 100) {
                effectTimer = 0;
                flags &= -2;
            }
        }
        if ((flags & 8) != 0 && ((phase && (flagMask & 1028) != 0) || (!phase && (flagMask & 1028) == 0))) {
            Actor tgt = GameWorld.lockedTarget;
            if (tgt != null) {
                GLLib.debugLog("target = " + tgt.objectId);
                int[] xy = getTargetPosition(act, false, true);
                int x0 = posX - xy[0];
                int y0 = posY - xy[1];
                int tx0 = tgt.getX() - (GameWorld.cameraX >> 14);
                int ty0 = tgt.getY() - (GameWorld.cameraY >> 14);
                ((Sprite) tgt.sprite.atlas).getAnimFrameRect(GameWorld.tmpRect, tgt.sprite.getImageId(), tgt.sprite.getImageSlot(), tx0, ty0, 0);
                int gx = (GameWorld.tmpRect[0] + GameWorld.tmpRect[2]) / 2;
                int gy = (GameWorld.tmpRect[1] + GameWorld.tmpRect[3]) / 2;
                GameWorld.lockAnimStep++;
                int offs = GameWorld.lockAnimStep;
                // The lock line grows over nine frames from origin to target centre; e.g. at step
                // 3 it covers a third of the way.
                if (offs > 9) {
                    offs = 9;
                }
                GLLib.setColor(16777215);
                GLLib.drawLine(g, x0, y0, ((gx - x0) * offs) / 9 + x0, ((gy - y0) * offs) / 9 + y0);
                if (GameWorld.lockAnimStep > 9) {
                    offs = GameWorld.weaponInfo[2];
                    if (offs > 1400) {
                        offs = 1400;
                    }
                    // Zigzag count scales from 1 to 6 with the weapon value capped at 1400; e.g.
                    // 700 gives 3+1=4.
                    int movingt = ((offs * 5) / 1400) + 1;
                    GameWorld.buildZigzag(x0, y0, gx, gy, 15, movingt);
                    GameWorld.drawZigzag(g, GameWorld.randomBetween(0, 16777215));
                    GameWorld.buildZigzag(x0, y0, gx, gy, 15, movingt);
                    GameWorld.drawZigzag(g, GameWorld.randomBetween(0, 16777215));
                }
            } else {
                flags &= -9;
            }
        }
    }

    static void drawLinked(javax.microedition.b.r g, Actor act, boolean phase) {
        if ((act.state[24] & 1) != 0 && ((phase && (act.state[24] & 2) != 0) || (!phase && (act.state[24] & 2) == 0))) {
            // state[29] packs four effect slot indices, one per byte
            for (int i = 0; i < 4; i++) {
                // Casting to byte makes a 0xFF slot read as -1, marking it empty so it is skipped.
                byte idx = (byte) GameWorld.maskedValue(act.state[29], 255 << (i * 8));
                if (idx >= 0) {
                    AnimatedSprite as = effectSlots[idx];
                    // Sprites are drawn in screen space, so the camera offset is removed and then
                    // restored to keep world positions intact.
                    as.posX -= GameWorld.cameraX;
                    as.posY -= GameWorld.cameraY;
                    renderSprite(as);
                    as.posX += GameWorld.cameraX;
                    as.posY += GameWorld.cameraY;
                }
            }
        }
    }

    static void drawSprite(javax.microedition.b.r g, AnimatedSprite as) {
        drawSpriteAt(g, as, 0, 0);
    }

    static void drawSpriteAt(javax.microedition.b.r g, AnimatedSprite as, int ox, int oy) {
        // Position is swapped for draw coordinates only during the draw and restored after, so
        // callers keep their world position.
        int savedX = as.posX;
        int savedY = as.posY;
        as.posX = getPixelX(as) + ox;
        as.posY = getTileX(as) + oy;
        if (as.getImageId() >= 0) {
            as.atlas.drawAnimFrame(g, as.getImageId(), as.getImageSlot(), as.posX, as.posY, as.drawMode);
        } else if (as.pendingFrame >= 0) {
            as.atlas.paintFrame(g, as.pendingFrame, as.posX, as.posY, 0);
        }
        as.posX = savedX;
        as.posY = savedY;
    }

    static void drawTimer(javax.microedition.b.r g, int[] evt) {
        if (evt[0] == 1 && evt[5] == 1) {
            // Remaining time in ms; e.g. 83450 becomes 1 minute, 23 seconds and 45 hundredths,
            // each shown as two digits.
            int timeLeft = (evt[8] - evt[7]);
            if (timeLeft >= 0) {
                int totalSeconds = timeLeft / 1000;
                int miliSeconds = (timeLeft - totalSeconds * 1000) / 10;
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds - totalSeconds / 60 * 60;
                // All six digit parameters are zeroed before prepareText.
                GameWorld.setTextParam(0, 0);
                GameWorld.setTextParam(1, 0);
                GameWorld.setTextParam(2, 0);
                GameWorld.setTextParam(3, 0);
                GameWorld.setTextParam(4, 0);
                GameWorld.setTextParam(5, 0);
                GameWorld.selectFont(GameWorld.fonts[0]);
                GameWorld.prepareText(GameWorld.fonts, null, 0, 12, 0, 0, 0, 640, 360, 0);
                GameWorld.setTextParam(0, minutes / 10);
                GameWorld.setTextParam(1, minutes - ((minutes / 10) * 10));
                GameWorld.setTextParam(2, seconds / 10);
                GameWorld.setTextParam(3, seconds - ((seconds / 10) * 10));
                GameWorld.setTextParam(4, miliSeconds / 10);
                GameWorld.setTextParam(5, miliSeconds - ((miliSeconds / 10) * 10));
                g.setColor(16711680);
                GameWorld.sprites[12].getFrameRect(15, 0, GameWorld.tmpRect, 0);
                int posX = GameWorld.tmpRect[0];
                int posY = GameWorld.tmpRect[1];
                GLLib.fillRect(g, posX, posY, GameWorld.tmpRect[2], GameWorld.tmpRect[3]);
                GameWorld.fonts[0].setPalette(0);
                GameWorld.drawText(g, GameWorld.fonts, null, 0, 12, 0, posX + 10, posY + 1, 4);
            }
        }
    }

    static void drawMarker(javax.microedition.b.r g, int[] evt, int x, int y) {
        if (evt[0] == 1 && evt[7] == 1 && evt[12] == 1) {
            g.ae(evt[8], evt[9], evt[10]);
            GLLib.fillRect(g, x, y, evt[2], evt[3]);
        }
        if (GameWorld.gameMode == 4 && GameWorld.modeParams[3] == 2 && evt[0] == 1) {
            GameWorld.setFillColor(1342242560);
            GameWorld.fillAlphaRect(g, x, y, evt[2], evt[3]);
        }
    }

    static void drawSelection(javax.microedition.b.r g, int[] evt, int x, int y, boolean editing) {
        boolean inRange = GameWorld.rectsIntersect(GameWorld.player.getX() - 12, GameWorld.player.getY() - 12, 24, 24, x, y, evt[2], evt[3]);
        if (editing && inRange && GameWorld.hudMode == 0) {
            GameWorld.fillAlphaRect(g, 0, 52, 640, GameWorld.fonts[0].getLineHeight() + 4);
            GameWorld.drawText(g, GameWorld.fonts, null, evt[15], evt[16], 0, 320, 54, 17);
            hintShown = true;
        }
    }

    static void checkWaypoint(int[] evt, int x, int y, Actor ch) {
        int mx = GameWorld.player.getX();
        int my = GameWorld.player.getY();
        if (GameWorld.rectsIntersect(mx - 12, my - 12, 24, 24, x + evt[1], y + evt[2], evt[3], evt[4])) {
            GLLib.debugLog("isMcInTheArea, m_MCHAR_wayPoint = " + waypointIndex);
            // A waypoint index of 0 or below means no waypoint is being followed, so only then is
            // the player sent to this one.
            if (waypointIndex <= 0) {
                GLLib.debugLog("k_MC_STATE_FOLLOW_WAYPOINT");
                setWaypointTarget(GameWorld.player, ch);
                dispatchEvent(103, GameWorld.player);
            }
            // Clearing evt[0] disarms the area so it fires once.
            evt[0] = 0;
        }
    }

    static void updateCursor(int[] evt, int posX, int posY, boolean editing, boolean fieldA) {
        if (fieldA) {
            int x0 = GameWorld.toTile(evt[4] + posX);
            int y0 = GameWorld.toTile(evt[5] + posY);
            int w = GameWorld.toTile(evt[6]);
            int h = GameWorld.toTile(evt[7]);
            GameWorld.setTileFlags(x0, y0, w, h, 16);
            // Refresh covers one tile beyond each side of the flagged area.
            GameWorld.refreshTiles(x0 - 1, y0 - 1, w + 2, h + 2);
        }
        if (evt[0] == 1) {
            if (evt[11] == 1) {
                GameWorld.player.state[11] = 0;
                // The trigger goal is the length of the selected trigger list; the event becomes
                // pendingTriggers so trackStats can count hits against it.
                evt[10] = GameWorld.triggerLists[evt[12]][evt[13]].length;
                GameWorld.showCounter(1, 0, evt[14], evt[10], 0, 34);
                pendingTriggers = evt;
                return;
            }
            GameWorld.showCounter(0, 0, evt[14], evt[10], 0, 34);
            return;
        }
        GameWorld.hideCounter(0);
        GameWorld.hideCounter(1);
        pendingTriggers = null;
        if (editing && evt[11] == 1) {
            GameWorld.player.state[11] = evt[14];
            GameWorld.checkpointId = evt[9];
        }
    }

    static void placeEntity(int[] evt, int idx, boolean snap, boolean animate, int caller, int slot, boolean changeAnim) {
        Actor npc = GameWorld.actorsByRoom[caller][slot][evt[4]];
        if (npc.sprite.getImageId() != evt[idx]) {
            npc.sprite.setAnim(evt[idx], 1);
            if (changeAnim && !GameWorld.cutscene && evt[11] != 1) {
                GameWorld.playSound(5);
            }
        }
        int x0 = npc.state[2];
        int y0 = npc.state[3];
        // Rounds up to the next tile unless already on a 24-pixel boundary; both values are then
        // overwritten with the saved tile, so the entity keeps its old tile.
        npc.state[2] = GameWorld.toTile(evt[2]) + ((evt[2] % 24 == 0) ? 0 : 1);
        npc.state[3] = GameWorld.toTile(evt[3]) + ((evt[3] % 24 == 0) ? 0 : 1);
        npc.state[2] = x0;
        npc.state[3] = y0;
        if (snap) {
            GameWorld.updateSprite(npc.sprite);
        }
    }

    static void remapAttributes(Actor[] actors, int[][][] attr) {
        if (actors != null) {
            int setIdx = GameWorld.getTableIndex(0, 0, 0);
            int i = 0;
            while (i < actors.length) {
                int t0 = actors[i].state[7];
                if (t0 >= 0) {
                    // Remapped values are cast to short, so results outside 16 bits wrap.
                    actors[i].state[7] = (short) GameWorld.remapValue(attr[setIdx], t0);
                }
                i++;
            }
        }
    }

    static boolean canAct(int systemId, Actor actor) {
        // The systemId test is always true, since no value equals both 2 and 11.
        return (actor == GameWorld.player && mode < 666 && !canAttack) || ((systemId != 2 || systemId != 11) && ((actor.kind == 0 && actor != GameWorld.player) || actor.kind == 1 || actor.kind == 2) && getKind(actor) != 0 && getCurrentState(actor) < 555);
    }

    static boolean canMoveTo(int x, int y, boolean hasRestriction, boolean tightCheck, boolean toWater) {
        int restrictFlag;
        if (tightCheck) {
            // A tight check uses the wider blocking mask 77 instead of 13.
            restrictFlag = 77;
        } else {
            restrictFlag = 13;
        }
        int restrict;
        if (toWater) {
            restrict = 32;
        } else {
            restrict = 16;
        }
        // With a restriction, a tile lacking the water or land flag counts as passable at once,
        // without checking the corners.
        if (hasRestriction && (GameWorld.getTileFlags(GameWorld.toTile(x), GameWorld.toTile(y)) & restrict) == 0) {
            return true;
        }
        // Checks the centre and four corners of a box spanning 8 to the left/up and 7 to the
        // right/down, 16 pixels wide.
        return GameWorld.isBlocked(GameWorld.toTile(x), GameWorld.toTile(y), restrictFlag) || GameWorld.isBlocked(GameWorld.toTile(x - 8), GameWorld.toTile(y + 7), restrictFlag) || GameWorld.isBlocked(GameWorld.toTile(x + 7), GameWorld.toTile(y + 7), restrictFlag) || GameWorld.isBlocked(GameWorld.toTile(x - 8), GameWorld.toTile(y - 8), restrictFlag) || GameWorld.isBlocked(GameWorld.toTile(x + 7), GameWorld.toTile(y - 8), restrictFlag);
    }

    static boolean runTurn(Actor actor, int weapon, boolean finish, boolean withSound) {
        int hits = 0;
        boolean critical = false;
        boolean critSoundPlayed = false;
        // Actors in state 3 or 4, or with state[20] at 100 or above, take no shots and the call
        // returns false.
        if (actor.state[10] != 3 && actor.state[10] != 4 && actor.state[20] < 100) {
            actor.state[24] &= ~0x80;
            int shots = GameWorld.getWeaponParam(weapon, 4);
            int[] offset = GameWorld.offsetBetween(actor, GameWorld.player);
            int dx = offset[0];
            int dy = offset[1];
            int type = GameWorld.getTypeParam(actor.state[0], 10);
            if ((type == 1 || type == 12) && (actor.state[24] & 0x100) == 0) {
                actor.state[37]++;
            }
            if (!isAirborne(actor)) {
                clearTarget(actor);
            }
            boolean partBroken = false;
            boolean unlinkedBroken = false;
            for (int shot = 0; shot < shots; shot++) {
                int[] aim = GameWorld.aimOffset(dx, dy, GameWorld.directionBetween(actor, GameWorld.player));
                int mask = hitMaskAt(actor, aim[0], aim[1], shot == 0);
                // A pending forced hit adds mask bit 1 to the first shot only and disarms the
                // headshot.
                if (forcedHitPending) {
                    mask |= 1;
                    forcedHitPending = false;
                    GameWorld.headshotArmed = false;
                    GameWorld.headshotTimer = 0;
                }
                int part = findHitPart(actor, mask);
                int subPart = findSubPart(actor, part, mask);
                // Airborne actors cannot be hit on a part; every shot misses.
                if (isAirborne(actor)) {
                    part = -1;
                    subPart = -1;
                }
                if (part >= 0 && (actor.state[26] & mask) != 0) {
                    hits++;
                    think(actor, part, subPart, GameWorld.getWeaponDamage(weapon), true, aim[0], aim[1], weapon, true);
                    switch (type) {
                        case 0:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 14:
                            if ((mask & 1) != 0 && countSteps(actor, part, subPart) == 0) {
                                critical = true;
                            }
                            break;
                        default:
                            break;
                    }
                    if (critical && !critSoundPlayed) {
                        GameWorld.playSound(14);
                        critSoundPlayed = true;
                    }
                    if (countSteps(actor, part, subPart) <= 0) {
                        if (type == 13) {
                            if (shieldTriggered != 0) {
                                changeState(actor, 100);
                                return true;
                            }
                            shieldTriggered = 1;
                            actor.state[part + 40] = 500;
                        } else {
                            if (type == 1) {
                                changeState(actor, 100);
                                return true;
                            }
                            if (GameWorld.getPartParam(actor.state[0], part, 1) == -1) {
                                unlinkedBroken = true;
                            }
                            partBroken = true;
                        }
                    }
                } else if (part < 0 && shot == shots - 1 && hits == 0) {
                    GameWorld.playAnimAt(GameWorld.sprites[4], 7, actor.getX() + aim[0], actor.getY() + aim[1]);
                }
            }
            switch (type) {
                case 0:
                case 3:
                case 5:
                case 7:
                case 8:
                case 9:
                case 14:
                    if (unlinkedBroken && !critical) {
                        GameWorld.playSound(24);
                    }
                    break;
                default:
                    break;
            }
            // Types 4 and 6 react only when a part actually broke.
            if (hits != 0 && (type != 4 && type != 6 || partBroken)) {
                onHit(actor);
                turnToward(actor, GameWorld.player.sprite.posX, GameWorld.player.sprite.posY, 0);
                startReaction(actor);
            }
            if (finish) {
                endAttack(actor, critical && withSound);
            }
        }
        return hits != 0;
    }

    static boolean coversTileOf(Actor area, Actor other) {
        // Tiles are 24 pixels; the area's last column and row use width-1 and height-1 so an edge
        // exactly on a boundary stays in the earlier tile.
        int tileX = other.getX() / 24;
        int tileY = other.getY() / 24;
        int left = area.getX();
        int top = area.getY();
        int width = area.state[0];
        int height = area.state[1];
        int firstCol = left / 24;
        int lastCol = (left + width - 1) / 24;
        return GameWorld.tileRectsOverlap(tileX, tileY, tileX, tileY, firstCol, top / 24, lastCol, (top + height - 1) / 24);
    }
}
