package com.solsatra.android.LATAM.GloftZOM2;

class Actor {
    static int[] clipBuffer = new int[4];
    static int mode = 0;
    static int currentTime = 0;
    static int flagMask = 2304;
    static int tickCount = 0;
    static long lastTime = 0L;
    static int targetX = 0;
    static int targetY = 0;
    static boolean reloadActive = false;
    static boolean lowAmmo = false;
    static int menuIndex = 0;
    static boolean fireRequest = false;
    static int counter = 0;
    static int lastAmmo = -1;
    static int hudX = 155;
    static int hudY = 240;
    static int barW = 74;
    static int barH = 18;
    int kind;
    int[] state;
    AnimatedSprite sprite;

    static void drawWeaponHud(javax.microedition.b.r graphics, Actor actor) {
        if (GameState.playState == 0 && !GameState.hudSuppressed) {
            int clipSize = GameState.getWeaponParam(GameState.equippedWeapons[1], 13);
            // The clip size above was already looked up with the raw slot value, even when the
            // slot is -1.
            if (GameState.equippedWeapons[1] == -1) {
                GLLib.log("currentwepaon = -1");
            } else {
                // Ammo counts as low when it falls below one seventh of the clip size, for example
                // under 4 for a clip of 30. It only counts in action states 0 or 3.
                lowAmmo = GameState.ammo[GameState.playerIndex][GameState.equippedWeapons[1]] < clipSize / 7 + 0
                        && (actor.state[4] == 3 || actor.state[4] == 0);
                if (mode == 9 || mode == 23) {
                    reloadActive = true;
                }
                if (reloadActive) {
                    if (menuIndex < 15) {
                        // Frames where frameCounter % 8 is 3 to 7 give a blink that is 5 frames on
                        // and 3 frames off. The reload indicator advances only on those frames and
                        // resets after 15.
                        if ((int) GameState.frameCounter % 8 > 2) {
                            menuIndex++;
                        }
                    } else {
                        menuIndex = 0;
                        reloadActive = false;
                    }
                } else if (lowAmmo && counter == 0 && lastAmmo > clipSize / 7 + 0) {
                    fireRequest = true;
                }
                if (lowAmmo && GameState.playState != 1) {
                    // blinking low-ammo warning
                    if ((int) GameState.frameCounter % 8 > 2) {
                        if (GameConfig.useAltAnchor) {
                            GameState.drawFrameRegion(graphics, GameState.hudSprite, null, 0, 106, 0, hudX + 0, hudY + 0, barW, barH, 0, 10);
                        } else {
                            GameState.drawFrameRegion(graphics, GameState.hudSprite, null, 0, 106, 0, hudX + 0, hudY + 0, barW, barH, 0, 6);
                        }
                    }
                    counter++;
                }
                if (GameState.companion != null && GameState.companion.state[15] <= 0 && (int) GameState.frameCounter % 8 > 2) {
                    GameState.drawFrameRegion(graphics, GameState.hudSprite, null, 0, 108, 0, actor.getX() - 27, actor.getY() - 50, 57, 12, 0, 3);
                }
                // This is stored after the checks, so on the next frame lastAmmo holds the
                // previous frame's count for edge detection.
                lastAmmo = GameState.ammo[GameState.playerIndex][GameState.equippedWeapons[1]];
            }
        }
    }

    static void resetState(int[] data) {
        data[22] = -1;
        data[25] = 0;
        data[26] = 0;
        data[27] = 0;
        data[28] = 0;
        data[29] = 0;
        data[30] = 0;
        data[31] = 0;
        data[32] = 0;
        data[33] = 0;
        data[34] = 0;
        data[35] = 0;
        data[36] = 0;
        data[39] = 0;
    }

    static void checkTriggerZone(int[] zone, int offsetX, int offsetY) {
        // The player's hit box is a 24x24 square centred on its position.
        boolean inside = GameState.rectsIntersect(GameState.player.getX() - 12, GameState.player.getY() - 12, 24, 24,
                offsetX + zone[11], offsetY + zone[12], zone[13], zone[14]);
        // fires only when the player enters the zone
        if (zone[1] == 0 && inside) {
            dispatchEvent(0, GameState.player);
            int layer = zone[8];
            int column = zone[10];
            int row = zone[9];
            // A kind-22 actor in the grid cell changes the room, so the room coordinates are taken
            // before activation and both actor and tile caches are rebuilt.
            if (GameState.actorGrid[layer][row][column].kind == 22) {
                int roomX = GameState.roomX;
                int roomY = GameState.roomY;
                GameState.activateGridActor(layer, row, column);
                GameState.refreshRoomActors(roomX, roomY, false);
                GameState.refreshRoomTiles(roomX, roomY, false);
            }
        }
        // The inside state is kept in zone[1] so that entering fires only once. Leaving the zone
        // re-arms it.
        zone[1] = inside ? 1 : 0;
        checkTouchHit(zone, offsetX, offsetY);
    }

    static boolean moveWithSlide(Actor actor, int destX, int destY, int speed) {
        // Collision with itself is switched off while probing and restored before the return.
        // Every exit path has to keep that pairing.
        GameState.setCollisionIgnored(actor, 1, false);
        int startTileX = 0;
        int startTileY = 0;
        if ((actor.state[24] & 0x80) != 0) {
            startTileX = GameState.toTile(actor.getX());
            startTileY = GameState.toTile(actor.getY());
        }
        // Truncates the fixed-point position to a multiple of 24. Every probe below is measured
        // from this snapped base, not from the sub-step position.
        int baseX = actor.sprite.posX / 24 * 24;
        int baseY = actor.sprite.posY / 24 * 24;
        setTargetPointWithFlags(actor, destX, destY, 0);
        int dirX = actor.state[21];
        int dirY = actor.state[22];
        // Positions are 14-bit fixed point: 16384 is one unit and 131072 is eight units. The step
        // is direction times frame time times speed per thousand, for example 16384 * 33 * 60 /
        // 1000 = 32440.
        int stepX = actor.state[21] * (int) GameState.timeStep * speed / 1000;
        int stepY = actor.state[22] * (int) GameState.timeStep * speed / 1000;
        int moveX;
        int moveY;
        if (GameState.abs(dirX) > GameState.abs(dirY)) {
            // Along the longer X axis, check the perpendicular Y side first: if the tile two units
            // ahead in the Y direction is free, either after this frame's step or from the base,
            // the actor slides along Y. The free test is written !canPlaceAt, so canPlaceAt
            // returns true where a tile is blocked.
            if (dirY != 0 && (!canPlaceAt(actor.state[0], baseX + stepX >> 14, (dirY > 0 ? 131072 : -131072) + (baseY + stepY) >> 14)
                    || !canPlaceAt(actor.state[0], baseX >> 14, (dirY > 0 ? 131072 : -131072) + baseY >> 14))) {
                moveX = 0;
                moveY = (dirY > 0 ? 1 : -1) << 14;
            } else if (dirX != 0 && (!canPlaceAt(actor.state[0], (dirX > 0 ? 131072 : -131072) + (stepX + baseX) >> 14, baseY + stepY >> 14)
                    || !canPlaceAt(actor.state[0], (dirX > 0 ? 131072 : -131072) + baseX >> 14, baseY >> 14))) {
                moveX = (dirX > 0 ? 1 : -1) << 14;
                moveY = 0;
            } else if (dirY > 0) {
                moveX = 0;
                moveY = 16384;
            } else if (dirY < 0) {
                moveX = 0;
                moveY = -16384;
            } else {
                moveX = 0;
                // No direction on the minor axis, so a coin flip picks up or down. This keeps an
                // actor that is pushed straight into a wall from stalling.
                moveY = (GameState.nextRandom() % 100 < 50 ? 1 : -1) << 14;
            }
        } else if (GameState.abs(dirX) < GameState.abs(dirY)) {
            if (dirX != 0 && (!canPlaceAt(actor.state[0], (dirX > 0 ? 131072 : -131072) + (baseX + stepX) >> 14, baseY + stepY >> 14)
                    || !canPlaceAt(actor.state[0], (dirX > 0 ? 131072 : -131072) + baseX >> 14, baseY >> 14))) {
                moveX = (dirX > 0 ? 1 : -1) << 14;
                moveY = 0;
            } else if (dirY != 0 && (!canPlaceAt(actor.state[0], baseX + stepX >> 14, (dirY > 0 ? 131072 : -131072) + (stepY + baseY) >> 14)
                    || !canPlaceAt(actor.state[0], baseX >> 14, (dirY > 0 ? 131072 : -131072) + baseY >> 14))) {
                moveX = 0;
                moveY = (dirY > 0 ? 1 : -1) << 14;
            } else if (dirX > 0) {
                moveX = 16384;
                moveY = 0;
            } else if (dirX < 0) {
                moveX = -16384;
                moveY = 0;
            } else {
                moveX = (GameState.nextRandom() % 100 < 50 ? 1 : -1) << 14;
                moveY = 0;
            }
        } else if (GameState.abs(destX - baseX) < GameState.abs(destY - baseY)) {
            moveX = (dirX >= 0 ? 1 : -1) << 14;
            moveY = 0;
        } else {
            moveX = 0;
            moveY = (dirY >= 0 ? 1 : -1) << 14;
        }
        int deltaX = (int) GameState.timeStep * moveX * speed / 1000;
        int deltaY = (int) GameState.timeStep * moveY * speed / 1000;
        boolean moved;
        // The actor moves only where canPlaceAt reports the spot free, tried on X first and then
        // on Y. If both are blocked it stays put and the method returns false.
        if (deltaX != 0 && !canPlaceAt(actor.state[0], baseX + deltaX >> 14, baseY >> 14)) {
            actor.state[21] = moveX;
            actor.state[22] = 0;
            // flag 0x80 keeps the actor inside its starting tile
            if ((actor.state[24] & 0x80) != 0) {
                int tileX = GameState.toTile(baseX + deltaX >> 14);
                int tileY = GameState.toTile(baseY + deltaY >> 14);
                if (tileX == startTileX && tileY == startTileY) {
                    actor.sprite.posX = baseX + deltaX;
                    actor.sprite.posY = baseY;
                }
            } else {
                actor.sprite.posX = baseX + deltaX;
                actor.sprite.posY = baseY;
            }
            moved = true;
        } else if (deltaY != 0 && !canPlaceAt(actor.state[0], baseX >> 14, baseY + deltaY >> 14)) {
            actor.state[21] = 0;
            actor.state[22] = moveY;
            if ((actor.state[24] & 0x80) != 0) {
                int tileX = GameState.toTile(baseX + deltaX >> 14);
                int tileY = GameState.toTile(baseY + deltaY >> 14);
                if (tileX == startTileX && tileY == startTileY) {
                    actor.sprite.posX = baseX;
                    actor.sprite.posY = baseY + deltaY;
                }
            } else {
                actor.sprite.posX = baseX;
                actor.sprite.posY = baseY + deltaY;
            }
            moved = true;
        } else {
            moved = false;
        }
        GameState.setCollisionIgnored(actor, 0, false);
        return moved;
    }

    static boolean moveAroundBlocker(Actor actor, Actor blocker) {
        int sideY = -1;
        boolean handled = false;
        int x = actor.getX();
        int y = actor.getY();
        int savedX = actor.sprite.posX;
        int savedY = actor.sprite.posY;
        boolean pathBlocked = GameState.raycastBlocked(actor.sprite.posX, actor.sprite.posY, blocker.sprite.posX, blocker.sprite.posY, null, false, 197);
        GameState.setCollisionIgnored(actor, 1, false);
        // This is 1 when the actor is within eight units of the blocker on at least one axis. With
        // a clear line of sight and this alignment, no detour is taken and the method returns
        // false.
        int nearOnAxis = GameState.abs(actor.sprite.posX - blocker.sprite.posX) > 131072
                && GameState.abs(actor.sprite.posY - blocker.sprite.posY) > 131072 ? 0 : 1;
        if (!pathBlocked && nearOnAxis != 0) {
            GameState.setCollisionIgnored(actor, 0, false);
        } else {
            int dirX = actor.state[21];
            int dirY = actor.state[22];
            int sideX;
            if (dirX > 0) {
                int probeX = x + 24;
                int probeY = y + 0;
                // Each probe moves the actor temporarily and then restores savedX/savedY right
                // away. A caller never sees a probe position.
                actor.setPosition(probeX, probeY);
                boolean blocked = canPlaceAt(actor.state[0], probeX, probeY);
                actor.sprite.posX = savedX;
                actor.sprite.posY = savedY;
                // The probe ahead along X is blocked, so the sidestep goes the opposite way.
                // Otherwise it steps toward the blocker's side only if the actor has not yet
                // passed it.
                if (blocked) {
                    sideX = -1;
                } else if (actor.sprite.posX < blocker.sprite.posX) {
                    sideX = 1;
                } else {
                    sideX = 0;
                }
            } else if (dirX < 0) {
                int probeX = x - 24;
                int probeY = y + 0;
                actor.setPosition(probeX, probeY);
                boolean blocked = canPlaceAt(actor.state[0], probeX, probeY);
                actor.sprite.posX = savedX;
                actor.sprite.posY = savedY;
                if (blocked) {
                    sideX = 1;
                } else if (actor.sprite.posX > blocker.sprite.posX) {
                    sideX = -1;
                } else {
                    sideX = 0;
                }
            } else {
                sideX = 0;
            }
            int candidateY;
            if (dirY > 0) {
                int probeX = x + 0;
                int probeY = y + 24;
                actor.setPosition(probeX, probeY);
                boolean blocked = canPlaceAt(actor.state[0], probeX, probeY);
                actor.sprite.posX = savedX;
                actor.sprite.posY = savedY;
                if (blocked) {
                    candidateY = -1;
                } else if (actor.sprite.posY < blocker.sprite.posY) {
                    candidateY = 1;
                } else {
                    candidateY = 0;
                }
            } else if (dirY < 0) {
                int probeX = x + 0;
                int probeY = y - 24;
                actor.setPosition(probeX, probeY);
                boolean blocked = canPlaceAt(actor.state[0], probeX, probeY);
                actor.sprite.posX = savedX;
                actor.sprite.posY = savedY;
                if (blocked) {
                    candidateY = 1;
                } else if (actor.sprite.posY > blocker.sprite.posY) {
                    candidateY = -1;
                } else {
                    candidateY = 0;
                }
            } else {
                candidateY = 0;
            }
            actor.sprite.posX = savedX;
            actor.sprite.posY = savedY;
            if (sideX == 0) {
                int probeX = (actor.sprite.posX - blocker.sprite.posX < 0 ? -1 : 1) * 24 + x;
                int probeY = candidateY * 24 + y;
                actor.setPosition(probeX, probeY);
                // If no X side was chosen, test a diagonal away from the blocker. When that is
                // blocked the X side becomes -1, even though the probe went in the sign of actor
                // minus blocker.
                sideX = !canPlaceAt(actor.state[0], probeX, probeY) ? -1 : sideX;
                actor.sprite.posX = savedX;
                actor.sprite.posY = savedY;
            }
            // sideY starts at -1 and is set only here. When candidateY is 0 and the diagonal probe
            // is blocked, sideY stays -1.
            if (candidateY == 0) {
                int dir = actor.sprite.posY - blocker.sprite.posY < 0 ? -1 : 1;
                int probeX = sideX * 24 + x;
                int probeY = dir * 24 + y;
                actor.setPosition(probeX, probeY);
                if (canPlaceAt(actor.state[0], probeX, probeY)) {
                    sideY = candidateY;
                }
                actor.sprite.posX = savedX;
                actor.sprite.posY = savedY;
            } else {
                sideY = candidateY;
            }
            GameState.setCollisionIgnored(actor, 0, false);
            if (sideX != 0 || sideY != 0) {
                // Flag 2 makes the setter store the unit offsets as a raw direction instead of
                // computing a vector toward a point.
                setTargetPointWithFlags(actor, sideX << 14, sideY << 14, 2);
            }
            handled = true;
        }
        return handled;
    }

    static void setTarget(Actor actor, int x, int y, int flags) {
        int[] vector;
        // Flag 2 passes x and y through as a vector. Flag 1 points from the given point toward the
        // actor, and no flag points from the actor toward the point. The shared tempPoint is
        // overwritten by other users.
        if ((flags & 2) != 0) {
            vector = GameState.tempPoint;
            vector[0] = x;
            vector[1] = y;
        } else if ((flags & 1) != 0) {
            vector = GameState.directionVector(x, y, actor.sprite.posX, actor.sprite.posY, false);
        } else {
            vector = GameState.directionVector(actor.sprite.posX, actor.sprite.posY, x, y, false);
        }
        targetX = vector[0];
        targetY = vector[1];
    }

    static void placeActor(Actor actor, boolean moveEntity) {
        actor.state[5] = 0;
        actor.state[4] = 3;
        GameState.resetMotion(actor);
        GameState.resetAction(actor);
        if (moveEntity) {
            // Template sizes are in tiles, so they are multiplied by 24 to get pixels.
            int width = GameState.getTemplateValue(actor.state[0], 6) * 24;
            int height = GameState.getTemplateValue(actor.state[0], 7) * 24;
            int centerX = actor.getX() + (width >> 1);
            int centerY = actor.getY() + (height >> 1);
            boolean found;
            // If the centre tile lacks flag 5, the centre is used. Otherwise the code searches the
            // footprint for a flag-5 tile and centres on it, and falls back to the top-left
            // position.
            if (!GameState.hasTileFlag(centerX / 24, centerY / 24, 5)) {
                found = true;
            } else {
                found = false;
            }
            if (!found && GameState.findTileWithFlag(GameState.tempPoint, actor.getX() / 24, actor.getY() / 24,
                    (width + actor.getX() - 1) / 24, (height + actor.getY() - 1) / 24, 5)) {
                centerX = GameState.tempPoint[0] * 24 + 12;
                centerY = GameState.tempPoint[1] * 24 + 12;
                found = true;
            }
            if (!found) {
                centerX = actor.getX();
                centerY = actor.getY();
            }
            // The entity position is given in 14-bit fixed point.
            GameState.setEntityPosition(actor.state[3], centerX << 14, centerY << 14);
        }
        GameState.commitState(actor);
    }

    static void drawAimMarker(javax.microedition.b.r graphics, Actor actor) {
        if (GameState.aimTimer > 0 && GameState.settings[3] == 2) {
            int weapon = GameState.equippedWeapons[1];
            int range = GameState.getWeaponParam(weapon, 11);
            int offsetY = GameState.getWeaponParam(weapon, 23);
            // The range is scaled in fixed point and then halved, so it is drawn as a radius.
            int radius = GameState.scaleValue(range << 14, false) >> 14 >> 1;
            GameState.drawCircle(graphics, actor.getX(), actor.getY() + offsetY, radius, 65280, false);
        }
    }

    static void checkTouchHit(int[] zone, int offsetX, int offsetY) {
        // The result of this intersection is discarded. Only the screen test below has an effect,
        // using a 640x360 view in pixel units taken from the fixed-point camera.
        GameState.rectsIntersect(GameState.player.getX() - 12, GameState.player.getY() - 12, 24, 24,
                offsetX + zone[11], offsetY + zone[12], zone[13], zone[14]);
        // zone on screen
        if ((zone[0] == 1 || zone[10] == -1)
                && GameState.rectsIntersect(GameState.cameraX >> 14, GameState.cameraY >> 14, 640, 360, offsetX, offsetY, zone[2], zone[3])) {
            GameState.setTriggered(true);
        }
    }

    static boolean hasChargeFlag(Actor actor) {
        int aiType = GameState.getTemplateAttr(actor.state[0], 10);
        return (aiType == 5 || aiType == 7) && (actor.state[24] & 0x20) != 0;
    }

    static boolean shouldAttack(Actor actor, int distance) {
        boolean attack = false;
        int aiType = GameState.getTemplateAttr(actor.state[0], 10);
        boolean cooledDown;
        // Attacks are rate-limited to one every 500 time units since state[35].
        if (currentTime - actor.state[35] >= 500) {
            cooledDown = true;
        } else {
            cooledDown = false;
        }
        switch (aiType) {
            case 0:
            case 5:
            case 7:
            case 8:
            case 9:
            case 14:
                if ((actor.state[24] & 0x1000) != 0) {
                    Actor target = findTarget(actor);
                    if (target != null && !GameState.raycastBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, null, false, 197)) {
                        int facing = getFacing(actor);
                        // 102400 is 6.25 in 14-bit fixed point.
                        boolean inRange = cooledDown && distance <= 102400;
                        // target must share the row or column of the facing direction
                        switch (facing) {
                            case 0:
                            case 1:
                                attack = inRange && GameState.toTile(actor.getX()) == GameState.toTile(target.getX());
                                break;
                            case 2:
                            case 3:
                                if (inRange && GameState.toTile(actor.getY()) == GameState.toTile(target.getY())) {
                                    attack = true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 1:
            case 12:
                if ((actor.state[24] & 0x100) == 0 && GameState.getTemplateAttr(actor.state[0], 24) != -1) {
                    attack = cooledDown;
                }
                break;
            case 4:
                {
                    Actor target = findTarget(actor);
                    if (target != null && !GameState.raycastBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, null, false, 197)) {
                        attack = true;
                    }
                    break;
                }
            case 6:
                // AI type 6 attacks once state[37] reaches 15000.
                if (actor.state[37] >= 15000) {
                    attack = true;
                }
                break;
            default:
                break;
        }
        return attack;
    }

    static boolean findAttackPosition(Actor actor, Actor target) {
        int x = actor.getX();
        int y = actor.getY();
        int savedX = actor.sprite.posX;
        int savedY = actor.sprite.posY;
        GameState.setCollisionIgnored(actor, 1, false);
        int aiType = GameState.getTemplateAttr(actor.state[0], 10);
        if (aiType != 2 && aiType != 11) {
            // try the four neighbouring tiles
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx == 0 && dy != 0 || dx != 0 && dy == 0) {
                        int probeX = dx * 24 + x;
                        int probeY = dy * 24 + y;
                        actor.setPosition(probeX, probeY);
                        if (!canPlaceAt(actor.state[0], probeX, probeY) && canAttackTarget(actor, target, false)) {
                            GameState.setCollisionIgnored(actor, 0, false);
                            return true;
                        }
                    }
                }
            }
        } else {
            // AI types 2 and 11 do not relocate and only test their current position.
            actor.setPosition(x, y);
            if (!canPlaceAt(actor.state[0], x, y) && canAttackTarget(actor, target, false)) {
                GameState.setCollisionIgnored(actor, 0, false);
                return true;
            }
        }
        // On failure the original fixed-point position is restored.
        actor.sprite.posX = savedX;
        actor.sprite.posY = savedY;
        GameState.setCollisionIgnored(actor, 0, false);
        return false;
    }

    static int[] createSlotData(int[] source) {
        int[] data;
        if (source != null) {
            // Five extra slots are appended to the source data. Indices 4 to 8 are zeroed, which
            // overwrites source entries 4 to 8 when the source is long enough.
            data = new int[source.length + 5];
            System.arraycopy(source, 0, data, 0, source.length);
            // The template id in slot 0 is replaced by its index into templateIds.
            data[0] = GameState.lookupIndex(GameState.templateIds, data[0]);
        } else {
            data = new int[9];
        }
        for (int i = 0; i < 5; i++) {
            data[i + 4] = 0;
        }
        if (source == null) {
            // A -1 in slot 4 marks an empty slot with no source.
            data[4] = -1;
        } else {
            data[4] = 0;
            data[5] = GameState.getTemplateValue(data[0], 8);
        }
        return data;
    }

    static void updateAi(Actor actor, int elapsed) {
        switch (GameState.getTemplateAttr(actor.state[0], 10)) {
            case 0:
            case 3:
            case 5:
            case 7:
            case 10:
            case 11:
                updateCommonAi(actor, elapsed);
                break;
            case 1:
                updateAiKind1(actor, elapsed);
                break;
            case 2:
                updateAiKind2(actor, elapsed);
                break;
            case 4:
            case 6:
                updateAiKind4(actor, elapsed);
                break;
            case 8:
                updateAiKind8(actor, elapsed);
                break;
            case 9:
                updateAiKind9(actor, elapsed);
                break;
            case 12:
                updateAiKind12(actor, elapsed);
                break;
            case 13:
                updateAiKind13(actor, elapsed);
                break;
            case 14:
                updateAiKind14(actor, elapsed);
                break;
            default:
                break;
        }
    }

    static void setAimVector(Actor actor, int x, int y, int flags) {
        int offset = getStateOffset(actor);
        int[] vector;
        if ((flags & 1) != 0) {
            vector = GameState.directionVector(x, y, actor.sprite.posX, actor.sprite.posY, false);
        } else {
            vector = GameState.directionVector(actor.sprite.posX, actor.sprite.posY, x, y, false);
        }
        actor.state[offset + 11] = vector[0];
        actor.state[offset + 12] = vector[1];
    }

    static void turnFromTarget(Actor actor, Actor other) {
        // The actor turns along the axis with the smaller separation, with state[36] as the side.
        // It then clears state[23] and enters state 31.
        if (GameState.abs(actor.sprite.posX - other.sprite.posX) < GameState.abs(actor.sprite.posY - other.sprite.posY)) {
            if (actor.sprite.posX - other.sprite.posX > 0) {
                actor.state[36] = 1;
            } else {
                actor.state[36] = -1;
            }
        } else if (actor.sprite.posY - other.sprite.posY > 0) {
            actor.state[36] = -1;
        } else {
            actor.state[36] = 1;
        }
        actor.state[23] = 0;
        changeState(actor, 31);
    }

    static void drawChargeBar(javax.microedition.b.r graphics, Actor actor) {
        if (actor.state[14] != 1) {
            if (actor.canUse(true) && actor.state[6] == 1) {
                int elapsed = GameState.frameTime();
                if (actor.state[17] == 0) {
                    int[] bounds = GameState.getBounds(actor.sprite);
                    actor.state[17] = bounds[2] - bounds[0];
                }
                // The scroll advances 50 units per second in fixed point (819200 = 50 << 14).
                actor.state[16] += elapsed * 819200 / 1000;
                // wrap the scrolling offset
                if (actor.state[16] > actor.state[17] << 14) {
                    // Once the offset passes the sprite width, it wraps to -80 units so the band
                    // re-enters from the left.
                    actor.state[16] = -1310720;
                }
                GameState.beginEffect(4);
                GLLib.setEffectParam(8, 1, actor.state[16] >> 14);
                GLLib.setEffectParam(8, 2, 20);
                GLLib.setEffectParam(8, 3, -1);
            }
            actor.drawFrame();
            // endEffect runs even when no effect was begun this frame.
            GameState.endEffect(4);
        }
    }

    static void clearFlag(int[] data) {
        if (data[7] == 1) {
            data[12] = 0;
        }
    }

    static boolean isObstructed(Actor actor) {
        int[] bounds = GameState.getBounds(actor.sprite);
        // Checks run from cheapest to costliest and stop once any one reports obstruction: covered
        // tile, overlay, kind-15 actors, then the vision area.
        boolean obstructed = false | GameState.isCoveredTile(actor.getX() / 24, actor.getY() / 24);
        if (GameState.overlayActive && !obstructed) {
            int[] overlay = GameState.getBounds(GameState.overlaySprite);
            overlay[0] += GameState.cameraX >> 14;
            overlay[1] += GameState.cameraY >> 14;
            overlay[2] += GameState.cameraX >> 14;
            overlay[3] += GameState.cameraY >> 14;
            obstructed = GameState.rectsOverlap(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1],
                    overlay[0], overlay[1], overlay[2] - overlay[0], overlay[3] - overlay[1], 55);
        }
        for (int i = 0; i < GameState.actorCount && !obstructed; i++) {
            Actor other = GameState.actors[i];
            if (other.kind == 15) {
                int[] otherBounds = GameState.getBounds(other.sprite);
                obstructed = GameState.rectsOverlap(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1],
                        otherBounds[0], otherBounds[1], otherBounds[2] - otherBounds[0], otherBounds[3] - otherBounds[1], 55);
            }
        }
        // The vision area is used only when the player has a clear line to this actor.
        if (GameState.isVisionActive() && !obstructed
                && !GameState.raycastBlocked(GameState.player.sprite.posX, GameState.player.sprite.posY, actor.sprite.posX, actor.sprite.posY, null, false, 129)) {
            GameState.computeArea(clipBuffer, GameState.player.getX(), GameState.player.getY(), flagMask);
            obstructed = GameState.rectsOverlap(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1],
                    clipBuffer[0], clipBuffer[1], clipBuffer[2] - clipBuffer[0], clipBuffer[3] - clipBuffer[1], 55);
        }
        return obstructed;
    }

    static boolean isAreaBlocked(int[] area, int x, int y) {
        int tileX = GameState.toTile(x);
        int tileY = GameState.toTile(y);
        // Rounds up to whole tiles, for example a width of 50 gives 2 + 1 = 3 columns.
        int tilesWide = GameState.toTile(area[2]) + (area[2] % 24 == 0 ? 0 : 1);
        int tilesHigh = GameState.toTile(area[3]) + (area[3] % 24 == 0 ? 0 : 1);
        for (int col = 0; col < tilesWide; col++) {
            for (int row = 0; row < tilesHigh; row++) {
                if (GameState.hasTileFlag(tileX + col, tileY + row, 4)) {
                    return true;
                }
            }
        }
        return false;
    }
}
