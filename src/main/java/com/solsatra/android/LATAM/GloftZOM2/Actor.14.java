package com.solsatra.android.LATAM.GloftZOM2;

class Actor {
    // Game object whose values live in an int array; these members run enemy AI states, following,
    // waypoints and triggers.
    static int mode = 0;
    static Actor focusUnit = null;
    static int frameCounter = 0;
    static boolean canAttack = false;
    static int waypointIndex = -1;
    static long elapsedTime = 0L;
    static int counter = 0;
    int objectId;
    int kind;
    int[] state;
    AnimatedSprite sprite;

    static boolean isOnTargetTiles(Actor actor, Actor target) {
        if (target == null || actor == null)
            return false;
        // Other kinds are checked against the single tile that holds the target's position.
        int width = 1;
        int height = 1;
        int tileX = GameWorld.toTile(target.getX());
        int tileY = GameWorld.toTile(target.getY());
        // For kind 10 the rectangle starts one tile up and left and grows by two in each
        // dimension. With state[2] = 3 and state[3] = 1 the check covers a 5 by 3 block of tiles
        // around the target's footprint.
        if (target.kind == 10) {
            tileX--;
            tileY--;
            width = target.state[2] + 2;
            height = target.state[3] + 2;
        }
        int x = actor.getX();
        int y = actor.getY();
        for (int dx = 0; dx < width; dx++) {
            for (int dy = 0; dy < height; dy++) {
                // The actor counts as on the target when its own tile, or the tile under any of
                // its four corners 12 units out, falls inside the checked rectangle. A small
                // overlap across a tile edge is therefore enough.
                if ((tileX + dx == GameWorld.toTile(x) && tileY + dy == GameWorld.toTile(y)) || (tileX + dx == GameWorld.toTile(x + 12) && tileY + dy == GameWorld.toTile(y + 12)) || (tileX + dx == GameWorld.toTile(x - 12) && tileY + dy == GameWorld.toTile(y + 12)) || (tileX + dx == GameWorld.toTile(x + 12) && tileY + dy == GameWorld.toTile(y - 12)) || (tileX + dx == GameWorld.toTile(x - 12) && tileY + dy == GameWorld.toTile(y - 12)))
                    return true;
            }
        }
        return false;
    }

    static int[] extendEnabled(int[] values) {
        // Copies the values into an array one slot longer and sets slot 12 to 1.
        int[] extended = new int[values.length + 1];
        System.arraycopy(values, 0, extended, 0, values.length);
        // Slot 12 lies inside the new array only when values holds at least 12 entries. A shorter
        // input throws an index exception.
        extended[12] = 1;
        return extended;
    }

    static void updatePatrol(Actor actor) {
        // Runs each configured behaviour slot, then turns towards the player.
        GameWorld.getParam(actor.state[0], 10);
        boolean airborne = isAirborne(actor);
        // Behaviour slots are skipped while state[10] is 3 or 4, while the state is 14 or 100 and
        // above, and while the actor is airborne.
        if (actor.state[10] != 3 &&
                actor.state[10] != 4 &&
                actor.state[20] < 100 &&
                actor.state[20] != 14 &&
                !airborne) {
            int slotCount = GameWorld.getParam(actor.state[0], 33);
            for (int slot = 0; slot < slotCount; slot++) {
                int subCount = GameWorld.getSlotParam(actor.state[0], slot, 11);
                // A slot with sub-entries runs think once for each sub-entry whose first value is
                // positive. A slot without sub-entries uses its own first value, and then sub is
                // passed as -1.
                if (subCount > 0) {
                    for (int sub = 0; sub < subCount; sub++) {
                        int value = GameWorld.getSubSlotParam(actor.state[0], slot, sub, 0);
                        if (value > 0) {
                            // While canAttack is false, every positive behaviour value is replaced
                            // by 65 before think runs.
                            if (!canAttack) {
                                value = 45 + 20;
                            }
                            think(actor, slot, sub, value, false, 0, 0, -1, true);
                        }
                    }
                } else {
                    int value = GameWorld.getSlotParam(actor.state[0], slot, 0);
                    if (value > 0) {
                        if (!canAttack) {
                            value = 45 + 20;
                        }
                        think(actor, slot, -1, value, false, 0, 0, -1, true);
                    }
                }
            }
            // clearTarget acts only in state 8, so any grab or hold this actor had on its target
            // is released before the actor re-aims at the player.
            clearTarget(actor);
            updateView(actor);
            setTargetPointWithFlags(actor, GameWorld.player.sprite.posX, GameWorld.player.sprite.posY, 0);
            // The actor always ends in state 103 after this branch, whatever state the slot
            // handlers left it in.
            setState(actor, 103);
        } else if (airborne) {
            // While airborne, only bit 0x20 of state[24] is cleared, and the behaviour slots do
            // not run.
            actor.state[24] &= ~0x20;
        }
    }

    static void updateStateMachine(Actor actor, int distance) {
        int moveSpeed = GameWorld.getParam(actor.state[0], 12);
        GameWorld.getParam(actor.state[0], 11);
        int attackRange = GameWorld.getParam(actor.state[0], 17);
        // Several cases below read target.sprite without a null check, so in those states
        // findTarget must return a target.
        Actor target = findTarget(actor);
        switch (actor.state[20]) {
            case 7:
                setState(actor, 30);
                // state[23] is the elapsed-time accumulator that state 30 compares against
                // state[37], so it is reset whenever state 30 is entered.
                actor.state[23] = 0;
                actor.state[37] = 1000;
                break;
            case 8:
                if (GameWorld.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197)) {
                    setState(actor, 4);
                    break;
                }
                if (actor.sprite.getAnimFinished()) {
                    // Both axis gaps must exceed the scaled range before the actor gives up. A
                    // target that is far away along only one axis keeps the attack going.
                    if (GameWorld.absValue(actor.sprite.posX - target.sprite.posX) > (attackRange << 14) && GameWorld.absValue(actor.sprite.posY - target.sprite.posY) > (attackRange << 14)) {
                        setState(actor, 4);
                        break;
                    }
                    if (target == GameWorld.player && mode != 102) {
                        if (mode == 11 || mode == 10) {
                            GameWorld.setControlsEnabled(false);
                        }
                        advanceMove(target, GameWorld.getParam(actor.state[0], 14));
                        setScrollDirection(actor.state[21], actor.state[22]);
                        notifyTarget(target, actor);
                    }
                    setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                    // state[36] counts completed attack animations. After the fifth one the actor
                    // backs off to state 30 with a wait of 2000 in state[37].
                    actor.state[36]++;
                    if (actor.state[36] > 4) {
                        actor.state[37] = 2000;
                        actor.state[23] = 0;
                        setState(actor, 30);
                    }
                }
                break;
            case 12:
                GLLib.debugLog("k_ENEMY_STATE_TRYSPECIALATTACK");
                break;
            case 13:
                GLLib.debugLog("k_ENEMY_STATE_SPECIALATTACK");
                break;
            case 24:
                if (actor.sprite.getAnimFinished()) {
                    actor.state[24] |= 256;
                    setState(actor, 4);
                }
                break;
            case 29:
                // This retreat lasts until 1500 of accumulated deltaTime. The actor keeps facing
                // the target while it moves by negative speed.
                actor.state[23] += (int) GameWorld.deltaTime;
                if (actor.state[23] >= 1500) {
                    actor.state[23] = 0;
                    setState(actor, 30);
                    break;
                }
                setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                moveWithCollision(actor, -moveSpeed);
                break;
            case 30:
                actor.state[23] += (int) GameWorld.deltaTime;
                setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                // Once the wait in state[37] has passed, the order of checks sets the priority: a
                // blocked line leads to state 32, close range to state 33, a diagonal gap over
                // 131072 on both axes to re-facing, and anything else to attacking in state 8.
                if (actor.state[23] > actor.state[37]) {
                    if (GameWorld.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197)) {
                        actor.state[23] = 0;
                        setState(actor, 32);
                        break;
                    }
                    if (distance <= 1600) {
                        actor.state[36] = 0;
                        setState(actor, 33);
                        break;
                    }
                    if (GameWorld.absValue(actor.sprite.posX - target.sprite.posX) > 131072 && GameWorld.absValue(actor.sprite.posY - target.sprite.posY) > 131072) {
                        faceTarget2(actor, target);
                        break;
                    }
                    actor.state[36] = 0;
                    setState(actor, 8);
                }
                break;
            case 31: {
                // These distances are read before the null check on target, so a null target fails
                // here rather than at the guard.
                int distX = GameWorld.absValue(actor.sprite.posX - target.sprite.posX);
                int distY = GameWorld.absValue(actor.sprite.posY - target.sprite.posY);
                // The guard accepts the player only outside modes 100, 14 and 17, and in mode 18
                // only while flag 1 of target.state[29] is not set. Any other target is accepted
                // while its state is below 555.
                if (target != null && distance <= attackRange && !GameWorld.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197) && ((target == GameWorld.player && mode != 100 && mode != 14 && mode != 17 && (mode != 18 || GameWorld.getFlagValue(target.state[29], 1) != 1)) || (target != GameWorld.player && getCurrentState(target) < 555))) {
                    if (distance <= 1600) {
                        actor.state[36] = 0;
                        setState(actor, 33);
                        break;
                    }
                    if (distX >= 131072 && distY >= 131072) {
                        actor.state[23] += (int) GameWorld.deltaTime;
                        // Strafing for more than 3000 of accumulated time forces a retreat into
                        // state 29.
                        if (actor.state[23] > 3000) {
                            actor.state[23] = 0;
                            setState(actor, 29);
                            break;
                        }
                        int[] direction = GameWorld.directionVector(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, false);
                        // The aim point is the direction vector turned ninety degrees and scaled
                        // by state[36] (plus or minus one), with flag 2. The movement therefore
                        // runs sideways around the target.
                        setTargetPointWithFlags(actor, actor.state[36] * direction[1], -actor.state[36] * direction[0], 2);
                        if (!moveWithCollision(actor, moveSpeed)) {
                            // If the very first strafe step of this stretch is blocked, the
                            // accumulator still equals one frame's delta. In that case the strafe
                            // side is flipped instead of giving up.
                            if (actor.state[23] == (int) GameWorld.deltaTime) {
                                actor.state[36] *= -1;
                                break;
                            }
                            setState(actor, 5);
                            break;
                        }
                        setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                        break;
                    }
                    actor.state[36] = 0;
                    setState(actor, 8);
                    break;
                }
                actor.state[23] = 0;
                setState(actor, 4);
                break;
            }
            case 33:
                moveWithCollision(actor, moveSpeed);
                if (actor.sprite.getAnimFinished()) {
                    // This is the same eligibility test as in state 31, checked only once the
                    // animation has finished.
                    if (target != null && distance <= attackRange && !GameWorld.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197) && ((target == GameWorld.player && mode != 100 && mode != 14 && mode != 17 && (mode != 18 || GameWorld.getFlagValue(target.state[29], 1) != 1)) || (target != GameWorld.player && getCurrentState(target) < 555))) {
                        actor.state[23] = 0;
                        setState(actor, 29);
                        if (target == GameWorld.player && mode != 102) {
                            if (mode == 11 || mode == 10) {
                                GameWorld.setControlsEnabled(false);
                            }
                            advanceMove(target, GameWorld.getParam(actor.state[0], 14));
                            setScrollDirection(actor.state[21], actor.state[22]);
                            notifyTarget(target, actor);
                        }
                        break;
                    }
                    // A target that exists but fails the test sends the actor back to state 4.
                    // With no target at all, the actor waits in state 30.
                    if (target != null) {
                        setState(actor, 4);
                        break;
                    }
                    actor.state[23] = 0;
                    setState(actor, 30);
                }
                break;
            case 109:
                if (actor.sprite.getAnimFinished()) {
                    setState(actor, 100);
                }
                break;
            default:
                break;
        }
    }

    public static void notifyTarget(Actor target, Actor attacker) {
        // The attacker argument is unused. Any notified target is switched to mode 102, and the
        // mode 102 checks above keep this from repeating.
        setPlayerMode(102, target);
    }

    static void initDefaults(int[] values) {
        // The placement runs before slots 5 and 12 are set, so these two values override whatever
        // placeEntity wrote there.
        placeEntity(values, 7, true, false, GameWorld.currentLevel, GameWorld.currentRoom, false);
        values[5] = 1;
        values[12] = 1;
    }

    static void onUpdateRecovery(Actor actor) {
        GameWorld.getParam(actor.state[0], 33);
        chooseNextState(actor, true);
        // When bit 4096 of state[24] is set, states 100, 101 and 107 are left unchanged. State 106
        // merges state[34] into state[33], clears state[34] and moves to 107. Any other state goes
        // to 4.
        if ((actor.state[24] & 4096) != 0) {
            if (actor.state[20] != 101 && actor.state[20] != 100 && actor.state[20] != 107) {
                if (actor.state[20] == 106) {
                    markVisibleTargets(actor);
                    actor.state[33] |= actor.state[34];
                    actor.state[34] = 0;
                    setState(actor, 107);
                } else {
                    setState(actor, 4);
                }
            }
        } else if (actor.state[20] != 101 && actor.state[20] != 100) {
            setState(actor, 11);
        } else {
            setState(actor, 101);
        }
    }

    static void updateAttackState(Actor actor, int distance) {
        int moveSpeed = GameWorld.getParam(actor.state[0], 12);
        GameWorld.getParam(actor.state[0], 11);
        int attackRange = GameWorld.getParam(actor.state[0], 17);
        Actor target = findTarget(actor);
        switch (actor.state[20]) {
            case 7:
                moveWithCollision(actor, moveSpeed);
                if (actor.sprite.getAnimFinished()) {
                    // Unlike the other handlers, this test does not exclude mode 17.
                    if (target != null && distance <= attackRange && !GameWorld.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197) && ((target == GameWorld.player && mode != 100 && mode != 14 && (mode != 18 || GameWorld.getFlagValue(target.state[29], 1) != 1)) || (target != GameWorld.player && getCurrentState(target) < 555))) {
                        setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                        actor.state[36] = 0;
                        setState(actor, 8);
                        // The sound plays only when the attack actually starts.
                        GameWorld.playSound(35);
                        if (target == GameWorld.player && mode != 102) {
                            if (mode == 11 || mode == 10) {
                                GameWorld.setControlsEnabled(false);
                            }
                            advanceMove(target, GameWorld.getParam(actor.state[0], 14));
                            setScrollDirection(actor.state[21], actor.state[22]);
                            notifyTarget(target, actor);
                        }
                        break;
                    }
                    if (target != null) {
                        setState(actor, 4);
                        break;
                    }
                    setState(actor, 0);
                }
                break;
            case 8:
                if (actor.sprite.getAnimFinished()) {
                    if (distance <= attackRange) {
                        // A target in range that is not the player keeps the actor in state 8 with
                        // no transition.
                        if (target == GameWorld.player) {
                            if (mode != 102) {
                                if (mode == 11 || mode == 10) {
                                    GameWorld.setControlsEnabled(false);
                                }
                                advanceMove(target, GameWorld.getParam(actor.state[0], 14));
                                setScrollDirection(actor.state[21], actor.state[22]);
                                notifyTarget(target, actor);
                            }
                            setState(actor, 7);
                            actor.state[23] = 0;
                        }
                        break;
                    }
                    setState(actor, 4);
                }
                break;
            case 12:
                GLLib.debugLog("k_ENEMY_STATE_TRYSPECIALATTACK");
                break;
            case 13:
                GLLib.debugLog("k_ENEMY_STATE_SPECIALATTACK");
                break;
            case 24:
                if (actor.sprite.getAnimFinished()) {
                    actor.state[24] |= 256;
                    setState(actor, 4);
                }
                break;
            case 29:
                actor.state[23] += (int) GameWorld.deltaTime;
                if (actor.state[23] >= 1500) {
                    actor.state[23] = 0;
                    setState(actor, 30);
                    break;
                }
                setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                moveWithCollision(actor, -moveSpeed);
                break;
            case 30:
                actor.state[23] += (int) GameWorld.deltaTime;
                if (actor.state[23] > 1000) {
                    actor.state[23] = 0;
                    // The strafe side for state 31 is picked at random as +1 or -1 on each entry.
                    if (GameWorld.nextRandom() % 2 == 0) {
                        actor.state[36] = 1;
                    } else {
                        actor.state[36] = -1;
                    }
                    setState(actor, 31);
                    break;
                }
                setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                break;
            case 31:
                actor.state[23] += (int) GameWorld.deltaTime;
                // The strafe stops after 1000 of accumulated time, or as soon as the line to the
                // target is blocked.
                if (!GameWorld.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197) && actor.state[23] <= 1000) {
                    // Strafe sideways around the target
                    int[] direction = GameWorld.directionVector(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, false);
                    setTargetPointWithFlags(actor, actor.state[36] * direction[1], -actor.state[36] * direction[0], 2);
                    moveWithCollision(actor, moveSpeed);
                    setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                    break;
                }
                setState(actor, 4);
                break;
            case 109:
                if (actor.sprite.getAnimFinished()) {
                    setState(actor, 100);
                }
                break;
            default:
                break;
        }
    }

    static void setWaypointTarget(Actor actor, Actor trigger) {
        // waypointIndex is the position of the trigger in the current room's list, found by
        // identity. It is -1 when the trigger is absent.
        for (int index = 0; index < GameWorld.roomTriggers[GameWorld.currentLevel][GameWorld.currentRoom].length; index++) {
            if (GameWorld.roomTriggers[GameWorld.currentLevel][GameWorld.currentRoom][index] == trigger) {
                GLLib.debugLog(new StringBuffer().append("set mc waypoint, trigger[").append(index).append("].m_objId = ").append(GameWorld.roomTriggers[GameWorld.currentLevel][GameWorld.currentRoom][index].objectId).toString());
                waypointIndex = index;
                return;
            }
        }
        waypointIndex = -1;
    }

    static void triggerAction(int[] values) {
        // The script runs only when values[0] is 1 and no script is active. When values[3] is 1,
        // the condition built from values[4] to values[6] must also hold.
        if (values[0] != 1 || GameWorld.scriptState != 0) {
            return;
        }
        if (values[3] == 1 && !GameWorld.checkCondition(1, -1, -1, -1, values[4], values[5], values[6], 0)) {
            return;
        }
        GameWorld.runScript(values[2]);
    }

    static void clearTarget(Actor actor) {
        if (actor.state[20] == 8) {
            Actor target = findTarget(actor);
            // A non-player target held in state 100 is released to state 0. A player target clears
            // focusUnit and returns the player to mode 0.
            if (target != null && target != GameWorld.player && getCurrentState(target) == 100) {
                setStateValue(target, 0);
            } else if (target == GameWorld.player) {
                focusUnit = null;
                setPlayerMode(0, GameWorld.player);
            }
        }
    }

    static void onUpdateChase(Actor actor, int distance) {
        int moveSpeed = GameWorld.getParam(actor.state[0], 12);
        GameWorld.getParam(actor.state[0], 11);
        int attackRange = GameWorld.getParam(actor.state[0], 17);
        Actor target = findTarget(actor);
        switch (actor.state[20]) {
            case 7:
                moveWithCollision(actor, moveSpeed);
                if (actor.sprite.getAnimFinished()) {
                    if (target != null && distance <= attackRange && !GameWorld.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197) && ((target == GameWorld.player && mode != 100 && mode != 14 && mode != 17 && (mode != 18 || GameWorld.getFlagValue(target.state[29], 1) != 1)) || (target != GameWorld.player && getCurrentState(target) < 555))) {
                        setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                        actor.state[23] = 0;
                        setState(actor, 8);
                        if (target == GameWorld.player) {
                            advanceMove(target, GameWorld.getParam(actor.state[0], 14));
                            // focusUnit must be set before beginGrab so that the grab and its HUD
                            // refer to this actor.
                            GameWorld.grabDirection = GameWorld.mapDirection(checkLink(GameWorld.player, actor, true));
                            focusUnit = actor;
                            GameWorld.beginGrab();
                            GameWorld.refreshGrabHud();
                            setPlayerMode(100, GameWorld.player);
                            // A rescue is offered only when parameter 10 is not 11 and
                            // target.state[4] is 0. It needs another player in the same level and
                            // room within distance 100 * 100, and nothing busy.
                            if (GameWorld.getParam(actor.state[0], 10) != 11 && target.state[4] == 0) {
                                // Let a nearby teammate in the same room come to help
                                for (int index = 0; index < GameWorld.players.length; index++) {
                                    // The loop does not stop at the first match, so with several
                                    // candidates the last qualifying player becomes the rescuer.
                                    if (index != GameWorld.playerIndex && GameWorld.players[index].state[26] == GameWorld.currentLevel && GameWorld.players[index].state[27] == GameWorld.currentRoom && GameWorld.distance(GameWorld.players[index], GameWorld.player) < 100 * 100 && !GameWorld.isBusy()) {
                                        GameWorld.startEvent(1, 10, 5, 0, 160);
                                        GameWorld.rescuePending = true;
                                        GameWorld.rescuer = GameWorld.players[index];
                                        GameWorld.rescueTarget = actor;
                                    }
                                }
                            }
                            break;
                        }
                        // A non-player target is pulled toward this actor and held in state 100.
                        // Kind 3 targets are also updated at once.
                        setPathTarget(target, actor.sprite.posX, actor.sprite.posY, 0);
                        setStateValue(target, 100);
                        if (getKind(target) == 3) {
                            updateAndGetState(target);
                        }
                        break;
                    }
                    if (target != null) {
                        setState(actor, 4);
                        break;
                    }
                    setState(actor, 0);
                }
                break;
            case 8:
                if (target != null && !GameWorld.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197)) {
                    actor.state[23] += (int) GameWorld.deltaTime;
                    // The held target takes damage once per 1000 of accumulated time, but only
                    // while the line to it stays clear.
                    if (actor.state[23] >= 1000) {
                        GameWorld.playSound(21);
                        actor.state[23] = 0;
                        int damage = GameWorld.getParam(actor.state[0], 14);
                        if (target != null) {
                            if (target == GameWorld.player) {
                                // The player takes damage only while still held in mode 100. Any
                                // other mode ends the hold with state 4.
                                if (mode == 100) {
                                    advanceMove(GameWorld.player, damage);
                                    break;
                                }
                                setState(actor, 4);
                                break;
                            }
                            // A kind 0 target takes no damage, and the actor stays in state 8.
                            if (getKind(target) != 0) {
                                updateRespawnTimer(target, damage);
                                // A damaged target whose state is below 555 is moved to 101, and
                                // the actor goes to 9. Otherwise the actor drops back to 0.
                                if (getCurrentState(target) < 555) {
                                    setState(actor, 9);
                                    setStateValue(target, 101);
                                    break;
                                }
                                setState(actor, 0);
                            }
                        }
                    }
                    break;
                }
                clearTarget(actor);
                setState(actor, 4);
                break;
            case 12:
                if (actor.sprite.getAnimFinished()) {
                    setState(actor, 13);
                    if (target != null && ((canAttackTarget(actor, distance) && target == GameWorld.player && mode != 100 && mode != 14 && mode != 17) || (target != GameWorld.player && getCurrentState(target) < 555))) {
                        // This attack deals double the normal damage value.
                        int damage = GameWorld.getParam(actor.state[0], 14) << 1;
                        if (target == GameWorld.player) {
                            setScrollDirection(actor.state[21], actor.state[22]);
                            advanceMove(target, damage);
                            break;
                        }
                        updateRespawnTimer(target, damage);
                    }
                }
                break;
            case 13:
                if (actor.sprite.getAnimFinished()) {
                    setState(actor, 4);
                }
                break;
            case 24:
                if (actor.sprite.getAnimFinished()) {
                    actor.state[24] |= 256;
                    setState(actor, 4);
                }
                break;
            case 26:
            case 27:
            case 28:
            case 108:
                stepAi(actor);
                break;
            case 109:
                if (actor.sprite.getAnimFinished()) {
                    setState(actor, 100);
                }
                break;
            default:
                break;
        }
    }

    static void setFollowTarget(Actor actor, Actor target) {
        int base = getAttributeBase(actor);
        // The field is cleared first, so a null target leaves it at 0 and skips the state and
        // animation change.
        actor.state[base + 15] = 0;
        if (target != null) {
            int tileX = GameWorld.toTile(target.getX());
            int tileY = GameWorld.toTile(target.getY());
            int lowBits = GameWorld.collisionLayer(tileX, tileY);
            int highBits = GameWorld.collisionObject(tileX, tileY);
            // The low 8 bits hold the collision layer and the bits covered by mask 16776960 hold
            // the collision object. A zero result means the target tile carries neither.
            actor.state[base + 15] = GameWorld.setBits(actor.state[base + 15], 255, lowBits);
            actor.state[base + 15] = GameWorld.setBits(actor.state[base + 15], 16776960, highBits);
            if (actor.state[base + 15] == 0) {
                GLLib.debugLog("WARNING: NPC_SetFollowTargetObject: Cannot get target from collision map");
            }
            setStateValue(actor, 0);
            setAnimIndex(actor, 2);
        }
    }

    static int[] extendCleared(int[] values) {
        // Copies the values into an array one slot longer and sets slot 14 to 0.
        int[] extended = new int[values.length + 1];
        System.arraycopy(values, 0, extended, 0, values.length);
        // Slot 14 is already 0 in a new array. Slot 14 must lie inside the new array, so the input
        // needs at least 14 entries.
        extended[14] = 0;
        return extended;
    }

    static void updateView(Actor actor) {
        setFlag(actor, false);
    }

}
