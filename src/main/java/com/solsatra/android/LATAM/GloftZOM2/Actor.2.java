package com.solsatra.android.LATAM.GloftZOM2;

class Actor{
    int kind;
    static int keyHeld = 0;
    static int keyPressed = 0;
    static int[] lookupRows = null;
    static int[][] lookupGrid = null;
    static boolean attackLatched = false;
    static boolean isJumping = false;
    static int lastDistance = 0;
    static int mode = 0;
    static int offsetX = 0;
    static int offsetY = 0;
    static int flags = 0;
    static int countA = 0;
    static int countB = 0;
    static int frameCounter = 0;
    static int animStep = 0;
    static boolean altLayout = false;
    static long elapsedTime = 0L;
    static int lastAnim = -1;
    AnimatedSprite sprite;
    int[] state;
    static byte[][] animTable = null;

    /**
     * Returns true when both counters were just reset, either by five flagged key events or
     * because both features are available. Otherwise countA accumulates frame time and wraps to 0
     * at 2000, and the result is false.
     */
    static boolean tickCombatTimers(){
        boolean timersStopped;
        int hasPrim;
        timersStopped = true;
        hasPrim = ((FeatureToggle.isSecondaryAvailable() && FeatureToggle.isPrimaryAvailable())?1:0);
        countA += ((int)GameWorld.frameDelta);
        // Bit 32 of keyFlags counts one event per frame it is set, not one per distinct press.
        if((GameWorld.keyFlags&32)!=0){
            countB ++;
        }
        if(countB>=5){
            countA = 0;
            countB = 0;
        }else{
            if(hasPrim!=0){
                countA = 0;
                countB = 0;
            }else{
                if(countA>=2000){
                    countA = 0;
                    countB = 0;
                }
                timersStopped = false;
            }
        }
        return timersStopped;
    }

    /**
     * Maps a direction mask to 0..3, with priority 4112 over 8256 over 2304. A diagonal such as
     * 5140 (1028|4112) therefore yields 2. 2304 yields 1 only when no 1028 bit is present, and
     * anything else yields 0.
     */
    static int classifyFlags(int param){
        int result;
        result = 0;
        if((param&4112)!=0){
            result = 2;
        }else{
            if((param&8256)!=0){
                result = 3;
            }else{
                if(((param&1028)==0)&&((param&2304)!=0)){
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * True only outside the listed modes, with no linked actor and a hero whose state[7] is
     * positive. getKind receives the hero before the hero null test.
     */
    static boolean isHeroReady(){
        return (mode != 100&&
        mode != 16&&
        mode != 102&&
        mode != 10&&
        mode != 11&&
        mode != 15&&
        getKind(GameWorld.hero)!= -1&&
        GameWorld.linkedActor == null&&
        GameWorld.hero!=null&&
        GameWorld.hero.state[7] > 0);
    }
    
    /**
     * Clears status bit 2 once 2000 units of frame time have passed while it was set. animStep
     * doubles as that timer here.
     */
    static void tickStatusTimer(){
        if((flags&2)!=0){
            animStep += ((int)GameWorld.frameDelta);
            if(animStep>=2000){
                flags &= -3;
                animStep = 0;
            }
        }
    }
    
    /**
     * The previous weapon is remembered only on an actual change, so re-equipping the same id
     * keeps the older lastAnim for restoreLastWeapon.
     */
    static void setWeaponId(int weaponId){
        if(weaponId!=GameWorld.weaponInfo[1]){
            lastAnim = GameWorld.weaponInfo[1];
            GameWorld.equipWeapon(weaponId);
        }
        GLLib.debugLog(new StringBuffer().append("newWeaponID = ").append(weaponId).toString());
        GLLib.debugLog(new StringBuffer().append("m_mount_lastWeaponID = ").append(lastAnim).toString());
    }

    static boolean hasWeaponTarget(Actor actor){
        boolean result = false;
        if(actor.state[20] == 8 && findTarget(actor) != null){
            result = true;
        }
        return result;
    }

    /**
     * state[20] selects how the actor is carried. In case 8 it is snapped by the centre of one of
     * the hero's frame rects, converted to 14-bit fixed point. For example, the rect (4,6,10,8)
     * adds (9<<14, 10<<14).
     */
    static void applyKnockback(Actor actor){
        switch(actor.state[20])
        {
            case 7:
                actor.sprite.posY -= GameWorld.actors[actor.state[36]].state[10];
                break;
            case 8:
                ((Sprite)GameWorld.hero.sprite.animation).getRectAt(0, actor.state[35], GameWorld.tempRect, 0);
                actor.sprite.posX += (GameWorld.tempRect[0] + (GameWorld.tempRect[2] >> 1)) << 14;
                actor.sprite.posY += (GameWorld.tempRect[1] + (GameWorld.tempRect[3] >> 1)) << 14;
            break;
            case 9:
                actor.sprite.posY -= actor.state[36];
                break;
            default:
                break;
        }
    }

    static boolean isRevivingHero(){
        boolean result = false;
        if(mode == 18 && (GameWorld.getStateParam(GameWorld.stateSlots[0],1) == 1)){
            result = true;
        }
        return result;
    }

    static boolean isTouchActive(){
        boolean result = false;
        if(offsetX != 0 || offsetY != 0){
            result = true;
        }
        return result;
    }

    /**
     * Offsets are drawn from random()%196608 - 98304, that is, up to 6 pixels (98304 >> 14) either
     * side of the hero in fixed point.
     */
    static void spawnNearHero(Actor actor){
        int filter = 0;
        // retry a random spot around the hero until it is free, at most 10 times
        do{
            actor.sprite.posX = GameWorld.hero.sprite.posX + (GameWorld.random()%(98304<<1) - 98304);
            actor.sprite.posY = GameWorld.hero.sprite.posY + (GameWorld.random()%(98304<<1) - 98304);
            ++filter;
        }while(canPlaceAt(actor.state[0],actor.getX(),actor.getY()) && filter<10);
        int size = GameWorld.getRectCount(GameWorld.hero.sprite.animation, 0);
        // state[36] is only refreshed when state[35] indexes an existing rect of the hero's frame
        // 0. Otherwise the old value stays.
        if(actor.state[35] >= 0 && actor.state[35] < size){
            ( (Sprite) GameWorld.hero.sprite.animation ).getRectAt(0, actor.state[35], GameWorld.tempRect, 0);
            actor.state[36] = GameWorld.convertFixed(((GameWorld.tempRect[1] + (GameWorld.tempRect[3]>>1)) << 14));
        }

    }

    /**
     * Falls back to the default weapon unless the remembered weapon still has items in its slot,
     * is usable by the hero and reports ammo of at least 0.
     */
    static void restoreLastWeapon(){
        GLLib.debugLog(new StringBuffer().append("m_mount_lastWeaponID = ").append(lastAnim).toString());
        if(lastAnim < 0){
            GameWorld.selectDefaultWeapon();
        }else{
            int slot = GameWorld.getWeaponParam(lastAnim, 18);
            if(GameWorld.getItemCount(slot, GameWorld.currentPlayer) > 0 && (GameWorld.canUseWeapon(GameWorld.hero,lastAnim)) && (GameWorld.getWeaponAmmo(GameWorld.currentPlayer,slot) >= 0)){
                GameWorld.equipWeapon(lastAnim);
            }else{
                GameWorld.selectDefaultWeapon();
            }
        }
    }

    /**
     * frameCounter hands out hero rect indices in order and advances only when findPath succeeds.
     * When the rects run out or no path is found, the actor goes to state 4.
     */
    static void assignNextTarget(Actor actor){
        int size = GameWorld.getRectCount(GameWorld.hero.sprite.animation, 0);
        if(frameCounter < size){
            GameWorld.getTemplateParam(actor.state[0], 12);
            actor.state[35] = frameCounter;
            actor.state[36] = GameWorld.findPath(actor.sprite.posX, actor.sprite.posY, GameWorld.hero.sprite.posX, GameWorld.hero.sprite.posY, 50, 200);
            if(actor.state[36] >= 0){
                actor.state[23] = 0;
                ++frameCounter;
            }else{
                setState(actor,4);
            }
            return;
        }
        setState(actor,4);
    }

    /**
     * state[40 + playerIdx] selects the animTable row, so playerIdx must keep 40 + playerIdx
     * inside state and the stored row inside animTable.
     */
    static int getTableEntry(Actor actor,int playerIdx,int index){
        int entry = actor.state[playerIdx + 40];
        int value = animTable[entry][index];
        return value;
    }

    /**
     * Carried or dying states 8, 9, 100 and 101 are excluded, so an actor cannot trigger its hit
     * twice. After firing it moves to state 100.
     */
    static void tryMeleeHit(Actor actor){
        int mode = GameWorld.getTemplateParam(actor.state[0], 10);
        if((mode == 2 || mode == 11) && actor.state[20] != 8 && actor.state[20] != 9 && actor.state[20] != 100 && actor.state[20] != 101){
            int[] aabb = GameWorld.getSpriteBounds(actor.sprite);
            if(aabb != null && GameWorld.isPointInRect(aabb[0], aabb[1], aabb[2], aabb[3], GameWorld.hero.getX(), GameWorld.hero.getY()) && (isTouchActive() || isRevivingHero())){
                updateView(actor);
                fireAt(actor, 0, -1, true, 0, 0);
                setState(actor, 100);
            }
        }
    }

    /**
     * kind picks a base animation index. For most kinds, getDirectionOffset (when isBase) and
     * getDefault are then added. Kinds 97 to 99 return raw indices with no offsets.
     */
    static int pickAnimation(Actor actor, int kind, int subtype, int flags, int damageDir, int state){
        int result;
        result = 9;
        int dirFlags = classifyFlags(flags);
        // whether the direction offset is added to the base animation
        boolean isBase;
        switch(kind){
            case 0:
            case 5:
                if(damageDir > -1){
                    result = GameWorld.getDirectionIndex(flags) + 64;
                }else{
                    result = GameWorld.getDirectionIndex(flags) + 56;
                }
                isBase = true;
                break;
            case 1:
                if(damageDir > -1){
                    result = dirFlags + 72;
                }else{
                    result = dirFlags + 48;
                }
                isBase = true;
                break;
            case 2:
                result = GameWorld.getDirectionIndex(flags) + 24;
                isBase = false;
                break;
            case 3:
            case 4:
                if(damageDir > -1){
                    result = dirFlags + 76;
                }else{
                    result = dirFlags + 52;
                }
                isBase = true;
                break;
            case 6:
                result = subtype + 80;
                isBase = true;
                break;
            case 7:
            case 19:
                result = subtype + 96;
                isBase = true;
                break;
            case 8:
                if(altLayout){
                    result = subtype + 116;
                }else{
                    result = subtype + 88;
                }
                if(damageDir == 8){
                    result = subtype + 64;
                }
                isBase = true;
                break;
            case 9:
                result = dirFlags + 104;
                isBase = true;
                break;
            case 10:
                result = dirFlags + 36;
                isBase = false;
                break;
            case 11:
                result = dirFlags + 32;
                isBase = false;
                break;
            case 12:
                result = dirFlags + 108;
                isBase = true;
                break;
            case 13:
                result = dirFlags + 112;
                isBase = true;
                break;
            case 14:
                result = GameWorld.getDirectionIndex(flags) + 16;
                isBase = false;
                break;
            case 15:
                if(GameWorld.actorTemplates[actor.state[4]][6] == -1){
                    result = dirFlags + 40;
                }else{
                    result = GameWorld.getDirectionIndex(flags) + 16;
                }
                isBase = false;
                break;
            case 16:
                result = getCustomAnimBase(actor) + dirFlags;
                isBase = false;
                break;
            case 17:
                result = dirFlags + 40;
                isBase = false;
                break;
            case 18:
                result = GameWorld.getAnimBase(actor, state) + subtype;
                isBase = false;
                break;
            case 20:
                if(usesAltAnimSet(GameWorld.linkedActor)){
                    result = subtype + 604;
                }else{
                    result = subtype + 543;
                }
                isBase = false;
                break;
            case 21:
                if(usesAltAnimSet(GameWorld.linkedActor)){
                    result = subtype + 612;
                }else{
                    result = subtype + 551;
                }
                isBase = false;
                break;
            case 22:
                if(usesAltAnimSet(GameWorld.linkedActor)){
                    result = subtype + 620;
                }else{
                    result = subtype + 559;
                }
                isBase = false;
                break;
            case 23:
                if(usesAltAnimSet(GameWorld.linkedActor)){
                    result = subtype + 628;
                }else{
                    result = subtype + 567;
                }
                isBase = false;
                break;
            case 97:
                result = GameWorld.specialAnim;
                isBase = true;
                break;
            // lastDistance 0 keeps the initial result 9. Values above 3 fall back to the plain
            // direction class.
            case 98:
                switch(lastDistance){
                    case 0:
                        break;
                    case 1:
                        result = 8;
                        break;
                    case 2:
                        result = 11;
                        break;
                    case 3:
                        result = 10;
                        break;
                    default:
                        result = dirFlags;
                        break;
                }
                isBase = true;
                break;
            case 99:
                switch(lastDistance){
                    case 0:
                        break;
                    case 1:
                        result = 8;
                        break;
                    case 2:
                        result = 11;
                        break;
                    case 3:
                        result = 10;
                        break;
                    default:
                        result = dirFlags;
                        break;
                }
                isBase = true;
                break;
            case 100:
                if(countB == 0){
                    result = dirFlags + 8;
                }else{
                    result = dirFlags + 44;
                }
                isBase = false;
                break;
            case 101:
                result = dirFlags + 12;
                isBase = false;
                break;
            case 102:
                result = dirFlags + 8;
                isBase = false;
                break;
            case 103:
                result = dirFlags + 8;
                isBase = false;
                break;
            case 666:
                result = 7;
                isBase = false;
                break;
            default:
                isBase = true;
                result = dirFlags;
                break;
        }
        // Offsets must not apply to 97 to 99 because their values are absolute animation indices.
        if(kind != 97 && kind != 98 && kind != 99){
            if(isBase){
                result += GameWorld.getDirectionOffset(actor,damageDir);
            }
            result += getDefault(actor);
        }
        // The animation is only switched when it differs, so a running animation is not restarted
        // every frame. The length check skips indices beyond animOffsets rather than failing.
        if(actor != null && result != actor.sprite.getCurrentAnim() && (actor.sprite.animation == null || result < actor.sprite.animation.animOffsets.length)){
            actor.sprite.setAnim( result, -1 );
        }
        return result;
    }

    /**
     * Runs only for template types 0 and 10. state[10] == 6 drives the state machine, and any
     * other non-zero value leaves the actor untouched.
     */
    static void stepAi(Actor actor){
        int current = GameWorld.getTemplateParam(actor.state[0], 10);
        if(current != 0){
            if(current != 10){
                return;
            }
        }
        if(actor.state[10] == 0){
            if(actor.state[20] == 108){
                setState(actor, 100);
            }
        }else{
            if(actor.state[10] != 6){
                return;
            }
            switch(actor.state[20]){
                case -1:
                case 100:
                case 101:
                case 110:
                    actor.state[10] = 0;
                    break;
                case 14:
                    updateAndGetState(actor);
                    if(actor.sprite.getAnimFinished()){
                        int newState = chooseNextState(actor,false);
                        int current2 = GameWorld.getTemplateParam(actor.state[0], 10);
                        if(current2 == 0 && (newState != 100) && (newState != 101)){
                            setState(actor, 27);
                            updateAndGetState(actor);
                        }else{
                            if(current2 == 0){
                                setState(actor, 108);
                                updateAndGetState(actor);
                            }else{
                                setState(actor, newState);
                                actor.state[10] = 0;
                                updateAndGetState(actor);
                            }
                        }
                    }
                    break;
                case 26:
                    isJumping = true;
                    if(actor.sprite.getAnimFinished()){
                        setState(actor, 27);
                        updateAndGetState(actor);
                        attackLatched = true;
                    }
                    break;
                case 27:
                    break;
                case 28:
                    // attackLatched is set when state 26 finishes. Once set, every actor in state
                    // 28 moves to 27 immediately, because both flags are shared statics.
                    if(attackLatched != false || (!isJumping && actor.sprite.getAnimFinished())){
                        setState(actor, 27);
                        updateAndGetState(actor);
                    }
                    break;
                case 108:
                    {
                        int animLength = actor.sprite.animation.getAnimLength(actor.sprite.getCurrentAnim());
                        // Leaves 108 after a quarter of the animation. For example, with 12 frames
                        // the switch happens at frame 3.
                        if(actor.sprite.getCurrentFrame() >= animLength / 4){
                            setState(actor, 100);
                            actor.state[10] = 0;
                            updateAndGetState(actor);
                        }
                    }
                    break;
                default:
                    setState(actor, 26);
                    break;
            }
        }
    }

    /**
     * Movement per frame is direction * frameDelta * 150 / 1000 in fixed units. For example,
     * state[21] = 2 and a frameDelta of 50 gives 2*50*150/1000 = 15.
     */
    static void moveAndCollide(Actor actor){
        boolean isContinue;
        int startY;
        GameWorld.updateCollision(actor, 1, true);
        int[] temp = GameWorld.hitPoint;
        int delta = (int)GameWorld.frameDelta;
        int startX = actor.sprite.posX;
        startY = actor.sprite.posY;
        int offsetUT = (actor.state[21] * delta * 150) / 1000;
        int offsetUU = (delta * actor.state[22] * 150) / 1000;
        actor.sprite.posX += offsetUT;
        actor.sprite.posY += offsetUU;
        int returnCode = 0;
        Actor hitActor = null;
        int x = startX;
        int y = startY;
        // follow the movement segment, handling every object hit along the way
        do {
            // Each pass traces from the last hit point. The actor found on the previous pass has
            // its collision restored before the next one is looked up, so it does not block its
            // own trace.
            isContinue = GameWorld.traceLine(x, y, x + offsetUT, y + offsetUU, temp, false, 13, 2, 136);
            if (hitActor != null) {
                if (hitActor.kind < 9) {
                    GameWorld.updateCollision(hitActor, 0, true);
                } else {
                    GameWorld.refreshObject(hitActor, false);
                }
                hitActor = null;
            }
            if (isContinue) {
                int tileX = GameWorld.toTile(temp[0] >> 14);
                int tileY = GameWorld.toTile(temp[1] >> 14);
                if (GameWorld.checkTile(tileX, tileY, 140)) {
                    x = temp[0];
                    y = temp[1];
                    hitActor = GameWorld.getActorAt(tileX, tileY);
                    if (hitActor != null) {
                        if (hitActor.kind < 9) {
                            switch (hitActor.kind) {
                                case 0:
                                    if (hitActor == GameWorld.hero && mode != 16) {
                                        moveElevation(hitActor, GameWorld.getTemplateParam(actor.state[0], 14));
                                        if (mode == 11 || mode == 10) {
                                            GameWorld.setActiveFlag(false);
                                        }
                                        setScrollDirection(actor.state[21], actor.state[22]);
                                        aimAt(hitActor, actor, false);
                                    }
                                    break;
                                case 3:
                                    {
                                        int type = GameWorld.getTemplateParam(hitActor.state[0], 10);
                                        if (type != 0 && type != 3 && type != 7 && type != 2) {
                                            break;
                                        }
                                        interactByType(hitActor, type);
                                        break;
                                    }
                                default:
                                    break;
                            }
                            GameWorld.updateCollision(hitActor, 1, true);
                        } else {
                            switch (hitActor.kind) {
                                case 9:
                                    if (isMatchingType(hitActor, 0)) {
                                        // In this do-while, continue goes straight to the
                                        // isContinue test and skips hitObject for matching kind-9
                                        // objects.
                                        continue;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            GameWorld.hitObject(hitActor);
                        }
                    } else {
                        // Stops 24 units per direction step short of the blocking point and sets
                        // bit 256 of state[24] to mark the blocked move.
                        actor.sprite.posX = temp[0] - (actor.state[21] * 24);
                        actor.sprite.posY = temp[1] - (actor.state[22] * 24);
                        actor.state[24] |= 256;
                        isContinue = false;
                        returnCode = 1;
                    }
                } else {
                    actor.sprite.posX = temp[0] - (actor.state[21] * 24);
                    actor.sprite.posY = temp[1] - (actor.state[22] * 24);
                    actor.state[24] |= 256;
                    isContinue = false;
                    returnCode = 1;
                }
            }
        }while(isContinue);
        // If the pushed-back spot still satisfies canPlaceAt, the whole move is undone back to the
        // start position.
        if(returnCode != 0 && canPlaceAt(actor.state[0], actor.sprite.posX >> 14, actor.sprite.posY >> 14)){
            actor.state[24] |= 256;
            actor.sprite.posX = startX;
            actor.sprite.posY = startY;
        }
        // The actor's own collision was taken out at the start so the trace ignores it, and it is
        // put back here.
        GameWorld.updateCollision(actor, 0, true);
    }

    static boolean isHookReady(Actor actor){
        boolean result = false;
        if(GameWorld.getTemplateParam(actor.state[0], 10) == 6 && actor.state[20] == 18){
            result = true;
        }
        return result;
    }

    // Returns the flags of the last flagged rect of the current frame that contains the point, or 0.
    static int findHitTile(Actor actor,int posX,int posY,boolean forceRefresh){
        GameWorld.getTemplateParam(actor.state[0], 33);
        TileMap tileMap = actor.sprite.animation;
        int stateIdx = tileMap.getFrameId(actor.sprite.getCurrentAnim(), actor.sprite.getCurrentFrame());
        int entries = tileMap.getModuleCount(stateIdx);
        int filterMask = actor.state[26];
        if(forceRefresh){
            int rotZ = GameWorld.getFrameFlags(tileMap, actor.sprite.getCurrentAnim(), actor.sprite.getCurrentFrame());
            int rotX = GameWorld.getFrameOffsetX(tileMap, actor.sprite.getCurrentAnim(), actor.sprite.getCurrentFrame());
            int rotY = GameWorld.getFrameOffsetY(tileMap, actor.sprite.getCurrentAnim(), actor.sprite.getCurrentFrame());
            keyPressed = 0;
            keyHeld = 0;
            for(int entry = 0; entry < entries; ++entry){
                int room = GameWorld.getModuleType(tileMap, stateIdx, entry);
                if(room == 1){
                    // Type 5 modules contribute a single bit chosen by module id, and type 1
                    // modules contribute their own flags.
                    lookupRows[keyPressed++] = GameWorld.getModuleFlags(tileMap, stateIdx, entry);
                }else if(room == 5){
                    lookupRows[keyPressed++] = (1 << tileMap.getModuleId(stateIdx, entry));
                }else{
                    tileMap.getModuleRect(lookupGrid[keyHeld], stateIdx, entry, 0, 0, rotZ, 0, 0);
                    // Rects are shifted by the frame offset so they share the coordinate space of
                    // posX and posY.
                    lookupGrid[keyHeld][0] += rotX;
                    lookupGrid[keyHeld][2] += rotX;
                    lookupGrid[keyHeld][1] += rotY;
                    lookupGrid[keyHeld][3] += rotY;
                    keyHeld++;
                }
            }
        }
        int rectIdx = (keyHeld - 1);
        int flagIdx = (keyPressed - 1);
        if(keyHeld > 0 && keyPressed > 0){
            // Scanning backwards returns the topmost matching rect first.
            for(int entry = (entries - 1); entry >= 0; --entry){
                int room = GameWorld.getModuleType(tileMap, stateIdx, entry);
                if((room != 1) && (room != 5)){
                    if(flagIdx >= 0 && rectIdx >= 0){
                        if(((lookupRows[flagIdx] & filterMask) != 0) && (GameWorld.isPointInRect(lookupGrid[rectIdx][0], lookupGrid[rectIdx][1], lookupGrid[rectIdx][2], lookupGrid[rectIdx][3], posX, posY))){
                            return lookupRows[flagIdx];
                        }
                        --rectIdx;
                    }
                }else{
                    --flagIdx;
                }
            }
        }
        return 0;
    }

    /**
     * cmp is the starting bound and is lowered by each part offset along x. When a template has
     * exactly 3 parts, cmp is first replaced by the distance from a point 10 below the actor, even
     * if that is larger.
     */
    static int minDistanceTo(Actor actor, Actor actor2, int cmp){
        if(actor2 != null && actor != null){
            int type = GameWorld.getTemplateParam(actor.state[0], 10);
            if(type == 1 || type == 12){
                int nStates = GameWorld.getTemplateParam(actor.state[0], 33);
                if(nStates == 3){
                    int fallbackDist = GameWorld.distance(actor.getX(), (actor.getY()+10), actor2.getX(), actor2.getY());
                    cmp = fallbackDist;
                }
                int state = 0;
                while(state < nStates){
                    int partOffset = GameWorld.getGoalParam(actor.state[0], state, 9);
                    if(partOffset != 0){
                        int dist = GameWorld.distance((partOffset+actor.getX()), actor.getY(), actor2.getX(), actor2.getY());
                        if(dist < cmp){
                            cmp = dist;
                        }
                    }
                    ++state;
                }
            }
        }
        return cmp;
    }

    static int computeDirectionMask(Actor me,Actor opponent,boolean applyFlags,boolean useCenter){
        int mask = 0;
        if(opponent != null && me != null){
            int tX = opponent.sprite.posX;
            int tY = opponent.sprite.posY;
            if(useCenter){
                int[] aabb = GameWorld.getActorBounds(opponent);
                tX = (((aabb[0] + ((aabb[2] - aabb[0]) >> 1)) << 14));
                tY = (((aabb[1] + ((aabb[3] - aabb[1]) >> 1)) << 14));
            }
            if(opponent.kind == 3 && GameWorld.getTemplateParam(opponent.state[0], 10) == 13){
                int frameId = opponent.sprite.animation.getFrameId(opponent.sprite.getCurrentAnim(), opponent.sprite.getCurrentFrame());
                opponent.sprite.animation.getFrameModuleRect(frameId, 0, GameWorld.tempRect, 0);
                if(GameWorld.tempRect[0]!=0||GameWorld.tempRect[1]!=0||GameWorld.tempRect[2]!=0||GameWorld.tempRect[3]!=0){
                    tX += (GameWorld.tempRect[0] << 14);
                    tY += (GameWorld.tempRect[1] << 14);
                }
            }
            int targetDir = GameWorld.angleTo(me.sprite.posX, me.sprite.posY, tX, tY);
            // The eight sector masks are unions of four direction bits. For example, 9284 =
            // 8256|1028 and 10560 = 2304|8256, so classifyFlags can reduce them again.
            if(GameWorld.isInSector(0, targetDir)){
                mask = 8256;
            }else{
                if(GameWorld.isInSector(1, targetDir)){
                        mask = 9284;
                }else{
                    if(GameWorld.isInSector(2, targetDir)){
                        mask = 1028;
                    }else{
                        if(GameWorld.isInSector(3, targetDir)){
                                mask = 5140;
                        }else{
                            if(GameWorld.isInSector(4, targetDir)){
                                mask = 4112;
                            }else{
                                if(GameWorld.isInSector(5, targetDir)){
                                        mask = 6416;
                                }else{
                                    if(GameWorld.isInSector(6, targetDir)){
                                        mask = 2304;
                                    }else{
                                        if(GameWorld.isInSector(7, targetDir)){
                                            mask = 10560;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if(applyFlags){
                setFlagMask(mask);
            }
        }
        return mask;
    }

    /**
     * The low byte of state[28] becomes 1, and the bits above it are set to the current player.
     */
    static int chooseNextState(Actor actor,boolean set){
        int returnPS = 4;
        actor.state[28] = GameWorld.setBits(actor.state[28], 255, 1);
        actor.state[28] = GameWorld.setBits(actor.state[28], 16776960, GameWorld.currentPlayer);
        // A goal with a novelty count breaks only the inner loop, so the goal scan restarts from 0
        // after addCount. The outer loop ends when a terminal goal is chosen or the last goal is
        // passed.
        for(int end = 0; end == 0;){
            int goalCnt = GameWorld.getTemplateParam(actor.state[0], 33);
            int goal = 0;
            while(goal < goalCnt){
                int soluce = GameWorld.getGoalParam(actor.state[0], goal, 7);
                int novelty = GameWorld.getGoalParam(actor.state[0], goal, 1);
                int soluce3 = GameWorld.getGoalParam(actor.state[0], goal, 12);
                if((actor.state[27] & soluce) == 0){
                    int meter = countSteps(actor, goal, -1);
                    if(meter == 0){
                        actor.state[27] |= soluce;
                        if(novelty != -1){
                            addCount(actor,novelty);
                            break;
                        }else{
                            actor.state[25] = goal;
                            // 106 needs bit 4096 of state[24], a goal not yet in state[33] and a
                            // non-negative param 12.
                            if(((actor.state[24] & 4096) != 0)&&((actor.state[33] & soluce) == 0)&&(soluce3 != -1)){
                                returnPS = 106;
                            }else{
                                int type = GameWorld.getTemplateParam(actor.state[0], 10);
                                if((actor.state[38] & 1) != 0 && (type != 3)){
                                    returnPS = 109;
                                }else{
                                    returnPS = 100;
                                }
                            }
                            end = 1;
                            break;
                        }
                    }
                }else{
                    if(novelty == -1){
                        if((actor.state[24] & 4096) == 0){
                            returnPS = 100;
                        }else{
                            returnPS = 107;
                        }
                        end = 1;
                        break;
                    }
                }
                if(goal == (goalCnt - 1)){
                    end = 1;
                }
                ++goal;
            }
        }
        // Bit 64 of state[24] overrides every other outcome with 101.
        if((actor.state[24] & 64) != 0 || returnPS == 101){
            if(set){
                setState(actor, 101);
            }else{
                returnPS = 101;
            }
        }else{
            if(set){
                setState(actor, returnPS);
            }
            // Bits 512 and 16384 of state[24] survive only for outcomes 100 and 106.
            if(returnPS != 100 && returnPS != 106){
                actor.state[24] &= -513;
                actor.state[24] &= -16385;
            }
        }
        return returnPS;
    }
}
