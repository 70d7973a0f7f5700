package com.solsatra.android.LATAM.GloftZOM2;

import java.lang.reflect.Array;

class Actor {
	static boolean attackLatched;
	static boolean active;
	static boolean collided;
	static int timer;
	static AnimatedSprite[] effectSlots = null;
	static int[] cachedTile = null;
	static byte[][] animTable = (byte[][]) null;
	static int[] bounds = null;
	static int[] tempRect = new int[4];
	static int idleTimer = 0;
	static int hurtTimer = 0;
	static int[] lookupRows = null;
	static int[][] lookupGrid = (int[][]) null;
	static Actor activeActor = null;
	static int castTimer = 0;
	static int guardTimer = 0;
	static boolean forceFace = false;
	static boolean isJumping = false;
	static int blinkMask = 0;
	static int hitCount = 0;
	static boolean isFalling = false;
	static boolean colorMask = false;
	static boolean inWater = false;
	static int lastStateA = -1;
	static int lastStateB = -1;
	static int lastStateC = -1;
	static int clockTicks = 0;
	static int frameCounter = 0;
	static int airTime = 0;
	static int lastCounter = 0;
	static int lastDistance = 3840;
	static boolean enabled = true;
	static int mode = 0;
	static int lastIndex = 0;
	static int blinkTimer = 0;
	static int comboKeys = 0;
	static int lastTriA = -1;
	static int lastTriB = -1;
	static int animStep = 0;
	static int flagMask = 2304;
	static int switchMask = 0;
	static int offsetX = 0;
	static int offsetY = 0;
	static int phase = 0;
	static int lastAnim = 0;
	static int scanIndex = 0;
	static int counter = 0;
	static int cameraShiftX = 1;
	static int cameraShiftY = 1;
	static int altSpeedX = 1;
	static int altSpeedY = 1;
	static int flags = 0;
	static int effectTimer = 0;
	static int countA = 0;
	static int countB = 0;
	static Actor focusUnit = null;
	static int lastAmmo = 0;
	static boolean suspended = false;
	static int bonusA = 0;
	static int bonusB = 0;
	static int bonusC = 0;
	static int moveMask = 0;
	static boolean altLayout = false;
	static boolean canAttack = false;
	static boolean canGuard = false;
	static int waypointIndex = -1;
	static long elapsedTime = 0L;
	static int selectedIndex = -1;
	static int driftOriginX = 0;
	static int driftOriginY = 0;
	static int driftSpeedX = 0;
	static int driftSpeedY = 0;
	static boolean reloadActive = false;
	static boolean lowAmmo = false;
	static int hudX = 0;
	static boolean hintShown = false;
	static int hudY = 0;
	static int barIndex = -1;
	static int barX = 155;
	static int barW = 240;
	static int barH = 74;
	static int barStep = 18;
	static int attackPending = -1;
	static int comboTimer = 0;
	static int comboHold = 0;
	static int comboDelay = 0;
	static int counterA = 0;
	static int[] cursorPos = new int[2];
	static Actor activeTarget = null;
	static int targetSlot = -1;
	static int[] pathBuffer = null;
	static boolean flagged = false;
	static boolean fireRequest = false;
	static int metric = 0;
	static boolean menuOpen = false;
	static int offsetB = -1;
	static boolean hudVisible = false;
	int savedX;
	int savedY;
	int hitX;
	int hitY;
	int idleTime;
	int objectId;
	int kind;
	int[] state;
	AnimatedSprite sprite;
	int sortKey;
	
	public Actor(int objId, int kind, int x, int y, int[] state) {
		idleTime = 0;
		objectId = objId;
		this.kind = kind;
		this.state = state;
		sprite = new AnimatedSprite();
		sprite.posX = x << 14;
		sprite.posY = y << 14;

		if (kind < 9) {
			switch (kind) {
			case 0:
				sprite.setAnim(66, -1);
				break;
			case 3:
				sprite.setAnim(GameState.getTypeAttr(this.state[0], 2), -1);
				break;
			default:
				sprite.setAnim(this.state[5], -1);
				break;
			}
		} else if (kind < 20) {
			switch (kind) {
			case 9:
				sprite.setAnim(GameState.getTypeSpriteAttr(this.state[0], 3), -1);
				break;
			case 12:
				break;
			case 15:
				sprite.setSpriteSet(GameState.spriteSets[GameState.spriteSetIndex[this.state[3]]]);
				if (this.state[0] >= 0)
					GameState.applyAnim(sprite, this.state[0]);
				else
					sprite.setAnim(this.state[1], -1);
				break;
			case 16:
				sprite.setAnim(this.state[2], -1);
				break;
			case 18:
				sprite.setSpriteSet(GameState.spriteSets[16]);
				break;
			case 26:
				sprite.setAnim(this.state[2], -1);
				break;
			default:
				if (this.state[4] >= 0)
					GameState.applyAnim(sprite, this.state[4]);
				else
					sprite.setAnim(this.state[5], -1);
				break;
			}
		} else if (this.kind == 28)
			sprite.setAnim(this.state[2], -1);
		else if (this.kind == 29) {
			if (this.state[4] >= 0)
				GameState.applyAnim(sprite, this.state[4]);
			else
				sprite.setAnim(this.state[5], -1);
		} else if (kind == 21)
			Actor.startTimer(this.state);
	}

	public Actor(int kind, int[] state) {
		sprite = new AnimatedSprite();
		this.kind = kind;
		this.state = state;
		idleTime = 0;
	}
	
	public Actor(AnimatedSprite sprite, int objectId, int kind, int[] state)
	{
		this.sprite = sprite;
		this.objectId = objectId;
		this.kind = kind;
		this.state = state;
		this.sortKey = (this.getY() << 8) + this.getX();
		this.idleTime = 0;
	}

	static int percentOf(int val, int percent) {
		// Scales val to 30% first, then multiplies by percent without dividing again; integer
		// division truncates before the multiply, e.g. val 10, percent 50 gives 10*30/100 = 3,
		// then 150.
		return val * 30 / 100 * percent;
	}
	
	static void clearPendingTargets(Actor actor) {
		// loop over targets
		int k = GameState.getTypeAttr(actor.state[0], 33);
		for (int i = 0; i < k; i++) {
			int bit = GameState.getTargetAttr(actor.state[0], i, 7);
			int aiType = GameState.getTargetAttr(actor.state[0], i, 12);
			boolean disarmed = false;
			if (aiType == -1) {
				int triObjId = GameState.getTargetAttr(actor.state[0], i, 5);
				int entryId = GameState.getTargetAttr(actor.state[0], i, 6);
				disarmed = triObjId == -1 || entryId == -1;
			} else
				disarmed = (GameState.getAiAttr(aiType, 1) == 1);
			if (disarmed) {
				actor.state[34] &= ~bit;
				actor.state[33] &= ~bit;
			}
		}
		// Every bit still set in 33 or 34 after the disarm pass is cleared from 26, then both
		// masks are emptied, so the loop above only decides which bits survive in 26.
		actor.state[26] &= ~(actor.state[33] | actor.state[34]);
		actor.state[33] = 0;
		actor.state[34] = 0;
		// Drops bits 11 and 12 of state[24], the same bits markVisibleTargets and updateDeathTimer
		// test and set.
		actor.state[24] &= ~((1 << 12) | (1 << 11));
	}
	
	static boolean moveAndCheckRange(Actor actor, int dt)
	{
		// The grid entry is updated before the position changes; the same call is not repeated
		// afterwards here.
		GameState.updateActorGrid(actor, 1, false);
		int posX = actor.sprite.posX;
		int posY = actor.sprite.posY;
		// Positions are fixed point with 14 fraction bits; speed times frame delta times dt is
		// divided by 1000, so dt acts as a per-mille scale on the step.
		int dx = driftSpeedX * (int)GameState.frameDelta * dt / 1000;
		int dy = driftSpeedY * (int)GameState.frameDelta * dt / 1000;
		actor.sprite.posX = posX + dx;
		actor.sprite.posY = posY + dy;

		// The drift origin is kept in fixed point and shifted down to pixels to match getX/getY.
		int dst = GameState.distanceSq(actor.getX(), actor.getY(), driftOriginX >> 14, driftOriginY >> 14);

		// Returns true once the squared distance reaches 576, that is 24 pixels from the drift
		// origin.
		return dst >= 576;
	}
	

	static void resetTargetsIfFound(Actor actor)
	{
		if (GameState.getTypeAttr(actor.state[0], 34) != -1)
		{
			int numTargets = GameState.getTypeAttr(actor.state[0], 33);
			for (int i = 0; i < numTargets; i++)
			{
				if (Actor.countSteps(actor, i, -1) == 0)
				{
					Actor.markVisibleTargets(actor);
					// Visible targets are marked first, then the newly found bits in 34 are merged
					// into 33 and committed; the method stops at the first target with zero steps.
					actor.state[33] |= actor.state[34];
					actor.state[34] = 0;
					Actor.commitTargets(actor);
					return;
				}
			}
		}
	}

	static void setTriObjId(Actor actor, int triObjId) { 
		GLLib.debugPrint((new StringBuilder()).append("triObjId = ").append(triObjId).toString()); 
		// An index past the end of the current level and area trigger list is stored as -1
		// instead.
		if (triObjId >= GameState.triggerObjects[GameState.currentLevel][GameState.currentArea].length) 
			triObjId = -1; 
		waypointIndex = triObjId; 
	} 
	
	static boolean isBlockedAt(int x, int y) {
		// checks the centre and four diagonal offsets around (x,y)
		int threshold = 13;
		if (GameState.layoutMode != 0) 
			threshold = 5; 
		// Probes the centre plus four corners, offset -12 or +11 on each axis, so any corner
		// inside a flagged tile blocks.
		return GameState.hasTileFlag(GameState.toTile(x), GameState.toTile(y), threshold) || 
		GameState.hasTileFlag(GameState.toTile(x - 12), GameState.toTile(y + 11), threshold) || 
		GameState.hasTileFlag(GameState.toTile(x + 11), GameState.toTile(y + 11), threshold) || 
		GameState.hasTileFlag(GameState.toTile(x - 12), GameState.toTile(y - 12), threshold) || 
		GameState.hasTileFlag(GameState.toTile(x + 11), GameState.toTile(y - 12), threshold); 		
	}
	
	public static void setScrollDirection(int dx, int dy) {
		// Bit 4 of flags latches the first call; later calls do nothing until flags is cleared, as
		// resetCharState does.
		if ((flags & 4) == 0) {
			flags = flags | 4;

			// 8192 is half a pixel in 14-bit fixed point; horizontal movement wins over vertical,
			// and if no axis exceeds it moveMask keeps its old value.
			if (dx > 8192)
				moveMask = 0x2040;
			else if (dx < -8192)
				moveMask = 0x1010;
			else if (dy > 8192)
				moveMask = 0x900;
			else if (dy < -8192)
				moveMask = 0x404;

			int i2 = Actor.classifyFlags(moveMask);
			GameState.hudSprites[17].setAnim(i2, -1);
		}
	}
	
	static void markVisibleTargets(Actor actor)
	{
		int numTargets = GameState.getTypeAttr(actor.state[0], 33);
		for (int i = 0; i < numTargets; i++)
		{
			// A target counts when countSteps returns zero; disarmed targets are marked even
			// without that.
			boolean hasLOS = Actor.countSteps(actor, i, -1) == 0;
			int aiType = GameState.getTargetAttr(actor.state[0], i, 12);
			if (aiType != -1)
			{
				boolean disarmed = GameState.getAiAttr(aiType, 1) == 1;
				if (hasLOS || disarmed)
				{
					int bit = GameState.getTargetAttr(actor.state[0], i, 7);
					// Bits already in 33 are skipped so a target is not re-marked or its stat
					// reset twice.
					if ((actor.state[33] & bit) == 0)
					{
						actor.state[26] |= bit;
						actor.state[27] &= ~bit;
						actor.state[34] |= bit;
						Actor.setStatValue(actor, i, -1, GameState.getAiAttr(aiType, 0));
					}
				}
			}
		}
		
		// Sets bit 12 and clears bits 11 and 8 of state[24] regardless of whether any target was
		// marked.
		actor.state[24] |= 1 << 12;
		actor.state[24] &= ~(1 << 11);
		actor.state[24] &= ~(1 << 8);
	}
	
	static void setAnimIndex(Actor actor, int index)
	{
		if (actor.kind == 1) {
			actor.state[17] = index;
		}
		else
		{
			actor.state[17] = index;
		}
	}
	
	static int computeFrame(Actor actor)
	{
		return getFacingFrame(actor, -1);
	}
	
	static void setStateValue(Actor actor, int v) 
	{
		int attrBase = Actor.getAttributeBase(actor);
		// Bit 0 of the flags word is cleared only when the value actually changes, so setting the
		// same value keeps it.
		if (actor.state[attrBase + 1] != v)
			actor.state[attrBase + 14] &= ~(1 << 0);
		
		actor.state[attrBase + 1] = v;
		// Modes 8 and 7 of the attribute block recompute their target whenever the value is set.
		switch (actor.state[attrBase + 2])
		{
		case 8:
			Actor.moveToTargetCell(actor);
			break;
		case 7:
			Actor.computeTargetAngle(actor);
			break;
		}
	}

	static void addStateFlags(Actor actor, int flg) 
	{
		int aBase = Actor.getAttributeBase(actor);
		actor.state[aBase + 14] |= flg;		
	}
	
	static boolean isInAttackRange(Actor actor)
	{
		int kind = GameState.getTypeAttr(actor.state[0], 10);
		int minHitFrame = GameState.getTypeAttr(actor.state[0], 7);
		// Half the frame count of the current animation; the hit counts only in the second half.
		int centerOff = actor.sprite.spriteSet.getFrameCount(actor.sprite.getAnim()) >> 1;
		// Kind 0 is listed twice and kind 10 is absent here, unlike isInHitWindow.
		return (kind == 9 || kind == 14
				|| kind == 8 || kind == 0
				|| kind == 0 || kind == 5
				|| kind == 3 || kind == 7)
			&& actor.sprite.getAnim() >= minHitFrame
			&& actor.sprite.getAnim() < minHitFrame + 4
			&& actor.sprite.getFrame() > centerOff;
	}
	
	static void updateDeathTimer(Actor actor) 
	{ 
		// The countdown runs only while bit 11 of state[24] is set and state[32] is positive.
		if ((actor.state[24] & 1 << 11) != 0 && actor.state[32] > 0) 
		{ 
			actor.state[32] -= (int)GameState.frameDelta; 
			if (actor.state[32] <= 0) 
			{ 
				// Clamped to zero so an overshooting frame delta never leaves a negative timer.
				actor.state[32] = 0; 
				int numTargets = GameState.getTypeAttr(actor.state[0], 34); 
				if (numTargets != -1) 
				{  
					// States 100 and 101, or an actor inside its attack frames, go to 105; others
					// go to 106.
					if (actor.state[20] != 101 && actor.state[20] != 100 && 
						!Actor.isInAttackRange(actor))  
						Actor.setState(actor, 106); 
					else 
						Actor.setState(actor, 105); 
					updateAndGetState(actor); 
				}  
				else 
				{ 
					actor.state[24] &= ~(1 << 11); 
				} 
			} 
		} 
	}
	
	static boolean tryMoveStep(Actor actor, int dt)
	{
		int attrBase = Actor.getAttributeBase(actor);
		boolean boundedX = (actor.state[attrBase + 14] & (1 << 2)) != 0;
		boolean boundedY = (actor.state[attrBase + 14] & (1 << 3)) != 0;
		// The grid entry is removed before moving and re-added afterwards, even when the move is
		// refused.
		GameState.updateActorGrid(actor, 1, true);
		
		int posX = actor.sprite.posX;
		int posY = actor.sprite.posY;
		// Step per axis comes from attribute slots 11 and 12, scaled like moveAndCheckRange.
		int dx = actor.state[attrBase + 11] * (int)GameState.frameDelta * dt / 1000;
		int dy = actor.state[attrBase + 12] * (int)GameState.frameDelta * dt / 1000;
		
		posX += dx;
		posY += dy;
		
		
		// Bits 2 and 3 of the flags word tell canMoveTo whether each axis is bounded; kind 0 is
		// passed as a separate flag.
		boolean blocked = canMoveTo(posX >> 14, posY >> 14, boundedX, boundedY, actor.kind == 0);
		boolean movesX = true;
		
		
		if (!blocked)
		{
			actor.sprite.posX = posX;
			actor.sprite.posY = posY;

			movesX = true;
		}
		else
			movesX = false;
		
		GameState.updateActorGrid(actor, 0, true);

		// Returns false when the target spot was blocked and the position was left unchanged.
		return movesX;
	}
	
	static int getInputDirection(Actor actor)
	{
		int dir = -1;
		if (actor.state[21] != 0 || actor.state[22] != 0)
		{
			// Horizontal input beats vertical; directions are 3 right, 2 left, 1 down, 0 up, and
			// -1 when both components are within half a pixel.
			if (actor.state[21] > 8192)
				dir = 3;
			else if (actor.state[21] < -8192)
				dir = 2;
			else if (actor.state[22] > 8192)
				dir = 1;
			else
				if (actor.state[22] < -8192)
					dir = 0;
		}
		
		return dir;
	}
	
	static void decrementTimer(Actor actor, int dt)
	{
		int state = Actor.getCurrentState(actor);
		if (state < 555)
		{
			int kind = actor.kind;
			int stateKindIdx = 10;
			if (kind == 0)
				stateKindIdx = 7;
			
			// Kind 0 keeps this timer in slot 7, all others in slot 10; the value is not lowered
			// here, only clamped.
			if (actor.state[stateKindIdx] > 0)
			{
				if (actor.state[stateKindIdx] <= 0)
					actor.state[stateKindIdx] = 0;
				
				kind = Actor.getKind(actor);
				switch(kind)
				{
				case 3:
					Actor.setAnimIndex(actor, 1);
					break;
				}	
			}
		}
	}
	
	static void initObjectPool() { 
		Actor.effectSlots = new AnimatedSprite[20]; 
		for (int i = 0; i < 20; i++) 
			Actor.effectSlots[i] = new AnimatedSprite(); 
	}
	
	static void updateRespawnTimer(Actor actor, int dt)
	{
		int state = Actor.getCurrentState(actor);
		if (state < 555)
		{
			Actor.decrementTimer(actor, dt);
			
			int stateKindIdx = 10;
			if (actor.kind == 0)
				stateKindIdx = 7;
			
			// When the timer slot reads exactly zero the state value is set to 555, which also
			// stops further updates since both methods skip states at or above 555.
			if ((actor.state[stateKindIdx]) == 0)
			{
				Actor.setStateValue(actor, 555);
			}
		}
	}

	static boolean isInHitWindow(Actor actor)
	{
		int kind = GameState.getTypeAttr(actor.state[0], 10);
		int minHitFrame = GameState.getTypeAttr(actor.state[0], 7);
		int maxHitFrame = GameState.getTypeAttr(actor.state[0], 8);
		return kind == 9 || kind == 14
				|| kind == 8 || kind == 0
				|| kind == 10 || kind == 5
				|| kind == 3 || kind == 7 ?
				((actor.sprite.getAnim() >= minHitFrame && actor.sprite.getAnim() < minHitFrame + 4)
						|| (actor.sprite.getAnim() >= maxHitFrame && actor.sprite.getAnim() < maxHitFrame + 4)) : false;
	}
	
	static void initBounds() {
		Actor.bounds = new int[4]; 
	}
	
	static boolean isAggressive(Actor actor)
	{
		int kind = GameState.getTypeAttr(actor.state[0], 10);
		return actor.state[20] >= 100
			   || Actor.isInHitWindow(actor) || ((kind == 2 || kind == 11) && (actor.state[20] == 7 || actor.state[20] == 8));
	}

	static boolean isMatchingType(Actor actor, int objId)
	{
		return actor.state[0] != 12 || objId == 11 ? Actor.isLinkedTo(GameState.resolveObject(objId), actor) : false;
	}

	static void resetBounds()
	{
		// Starts as an empty box, min above max, so the first point sets all four edges;
		// boundsExceeded stays true until a point is added.
		Actor.bounds[0] = Integer.MAX_VALUE;
		Actor.bounds[1] = Integer.MAX_VALUE;
		Actor.bounds[2] = -2147483647;
		Actor.bounds[3] = -2147483647;
	}

	static boolean boundsExceeded() 
	{
		return Actor.bounds[0] > Actor.bounds[2] || Actor.bounds[1] > Actor.bounds[3];
	}
	
	static void snapToDirection(Actor actor)
	{
		// animate
		if (actor.state[20] != 101) 
			if (actor.state[10] == 0 || actor.state[10] == 2) 
			{ 
				int dir = Actor.getInputDirection(actor); 
				// Walk animation ids are the type's base animation plus the direction; nothing
				// changes with no input or when already playing it.
				if (dir >= 0) 
					dir += GameState.getTypeAttr(actor.state[0], 2);
				if (dir < 0 || actor.sprite.getAnim() == dir) 
					return; 
				actor.sprite.setAnim(dir, -1); 
			} 
	}
	
	static int updateAndGetState(Actor actor)
	{
		return Actor.getFrameOffset(actor, true, false);
	}
	
	static void initTileFlags() 
	{
		int[] dims = new int[2];
		dims[0] = 10;
		dims[1] = 3;
		// Ten rows of three bytes, all -1; a row is free while its first byte is -1.
		Actor.animTable = (byte[][])Array.newInstance(byte.class, dims);

		for (int i = 0; i<Actor.animTable.length;++i) 
			for (int j = 0; j < Actor.animTable[i].length; j++)
				Actor.animTable[i][j] = (byte) -1;
	} 
	
	static boolean isActiveActor(Actor actor)
	{
		return actor != null 
			   && (actor.state[20] < 100 || actor.state[20] == 104 || actor.state[20] == 103) 
			   && actor.state[20] != -1
			   && actor.state[10] != 5;
	}
	
	static int allocTileRow() 
	{
		for (int i = 0; i < Actor.animTable.length; i++)
			if (Actor.animTable[i][0] == -1)
				return i;	

		// With no free row the table grows by exactly one row, copying the old row references, and
		// the new last index is returned.
		int[] dims = new int[2];
		dims[0] = Actor.animTable.length + 1;
		dims[1] = 3;

		byte[][] newTable = (byte[][])Array.newInstance(byte.class, dims);
		System.arraycopy(Actor.animTable, 0, newTable, 0, Actor.animTable.length);

		int res = Actor.animTable.length;
		Actor.animTable = newTable;
		 for (int i = 0; i < Actor.animTable[res].length; i++)
			 Actor.animTable[res][i] = (byte) -1;
		 return res;
	}
	
	static boolean isMobileType(Actor actor)
	{
		return actor.state[10] != 5 
				&& actor.state[10] != 3
				&& actor.state[10] != 4
				&& actor.state[20] < 100
				&& actor.state[20] > - 1
				;
	}
	
	static void rebuildLookupTables() {
		if (Actor.lookupGrid != null) {
			for (int i = 0; i < Actor.lookupGrid.length; i++)
				Actor.lookupGrid[i] = null; 
		} 
		Actor.lookupGrid = null;
		Actor.lookupRows = null; 

		int loTotal = 0; 
		int hiTotal = 0; 

		// Grid rows cover the largest object count of any type; the row buffer covers the longest
		// step total, counting a zero-step target as one.
		for (int lvl = 0; lvl < GameState.objectTypes.length; lvl++) 
		{ 
			hiTotal = GLLib.max(hiTotal, GameState.getObjectCount(lvl)); 
			int numTargets = GameState.getTypeAttr(lvl, 33); 

			int rowLen = 0; 
			for (int t = 0; t < numTargets; t++) 
			{ 
				int numSteps = GameState.getTargetAttr(lvl, t, 11); 
				if (numSteps == 0) 
					rowLen++; 
				else 
					rowLen += numSteps; 
			}  
			loTotal = GLLib.max(rowLen, loTotal); 
		} 

		int[] dims = new int[2];
		dims[0] = hiTotal;
		dims[1] = 4;
		Actor.lookupGrid = (int[][])Array.newInstance(int.class, dims);
		Actor.lookupRows = new int[loTotal]; 
	} 
	
	static int applyDiscount(int price) 
	{ 
		int level = GameState.getItemAttr(GameState.equipped[1], 18); 
		int value = GameState.upgradeTable[level][15];
		// Upgrade levels below 3 give no discount; level 3 gives 10%, each level above adds 10%,
		// e.g. level 5 on price 200 takes off 60, giving 140.
		if (value >= 3) 
		{ 
			value -= 3;
			
			value++;
			price -= (value * 10 * price) / 100;
		} 
		return price;
	} 
	
	static void clearTileRow(int row) 
	{
		for (int i = 0; i < Actor.animTable[row].length; i++)
			Actor.animTable[row][i] = (byte) -1;	 
	}
	
	static void updateFacing(Actor actor) 
	{ 
		int kind = GameState.getTypeAttr(actor.state[0], 10);
		if (actor.state[20] == 101)
		{
			if(kind == 1 || kind == 12)
				actor.sortKey = (((((actor.getY()-12) << 8) + actor.getX())));
			else
				actor.sortKey = (((((actor.getY()) << 8) + actor.getX()>>1)));
		}
		else
		{
			if(kind == 5 || kind == 7)
			{
				if(actor.state[20] != -1 && (actor.state[24] & (1 << 5)) != 0)
					Actor.forceFace = true;
			}
			if (actor.state[10] == 4)
				actor.sortKey = (((((actor.getY() + 360) << 8) + actor.getX() + 640))); 
			else 
				if ((kind != 9 && kind != 14 && kind != 8 && kind != 0
								&& kind != 10 && kind != 3 && kind != 5
								&& kind != 7) || actor.state[20] != 8)
					actor.sortKey = ((actor.getY()) << 8) + actor.getX();
			else
			{ 
				Actor t = Actor.findTarget(actor);
				
				if (t != null)
					switch (Actor.getInputDirection(actor))
					{
					case 0:
					case 3:
						 actor.sortKey = (((((t.getY() + 1) << 8) + t.getX()))); 
						 break;
					case 1:
					case 2:
						actor.sortKey = (((((t.getY() - 1) << 8) + t.getX()))); 
						break;
					}
			}	
		}
		// Tiles with flag 256 push the key up by 725 rows so the actor draws over everything else.
		if (GameState.hasTileFlag(GameState.toTile(actor.getX()), GameState.toTile(actor.getY()), 256)) 
			actor.sortKey += 725<<8; 
	} 
	
	
	static void resetFrameCounter()
	{
		Actor.blinkTimer = 0;
	}
	
	static int screenBucket(int x) 
	{ 
		// Splits x into 160-pixel columns: 0 to 159 gives 0, 480 and above gives 3.
		return x < 160 ? 0 : x < 320 ? 1 : x < 480 ? 2 : 3; 
	}
	
	static void resetCharState() 
	{
		GLLib.debugPrint("MCHAR_Init"); 

		mode = 0;

		comboKeys = 0;
		flagMask = 2304;
		switchMask = 0; 
		offsetX = offsetY = 0;

		scanIndex = 0; 
		cameraShiftX = cameraShiftY = 1; 
		altSpeedX = altSpeedY = 1; 
		flags = effectTimer = 0;

		lastTriA = lastTriB = -1; 
		countA = countB = 0;
		focusUnit = null; 
	} 
	
	static boolean isLocked(Actor actor)
	{
		return false;
	}
	
	static int mapKeyBits(int keys)
	{
		// Diagonal keys 2, 8, 128 and 512 override the axis bits with a combined pair.
		int masked = keys & 16350;
		int bits = 0;
		if((masked & 4 + 1024) != 0)
		{
			bits = 4 + 1024;
		}
		else if((masked & 256 + 2048) != 0)
		{
			bits = 256 + 2048;
		}
		if((masked & 16 + 4096) != 0)
		{
			bits |= 16 + 4096;
		}
		else if((masked & 64 + 8192) != 0)
		{
			bits |= 64 + 8192;
		}
		if((masked & 2) != 0)
		{
			bits = 5140;
		}
		else if((masked & 8) != 0)
		{
			bits = 9284;
		}
		else if((masked & 128) != 0)
		{
			bits = 6416;
		}
		else if((masked & 512) != 0)
		{
			bits = 10560;
		}
		return bits;
	}

	static boolean detectDoubleTap() {
		boolean doubleTap = false;
		if (GameState.keysPressed != 0) { 
			int bits = mapKeyBits(GameState.keysPressed); 
			if (Actor.comboKeys == 0) { 
				Actor.comboKeys = bits; 
				Actor.elapsedTime = System.currentTimeMillis(); 
			} else if (System.currentTimeMillis() - Actor.elapsedTime < 500L) { 
				// A repeat within 500 ms must match the first press exactly and be purely on one
				// of the two key groups.
				if ((Actor.comboKeys & bits) == Actor.comboKeys && (~(Actor.comboKeys & bits) & bits) == 0 && ((bits & 0x32da) != 0 && (bits & 0xf8e) == 0 || (bits & 0x32da) == 0 && (bits & 0xf8e) != 0)) { 
					Actor.comboKeys = 0; 
					doubleTap = true; 
				} else { 
					Actor.comboKeys = bits; 
					Actor.elapsedTime = System.currentTimeMillis(); 
				} 
			} else 
				Actor.comboKeys = 0; 
		} 
		return doubleTap; 
	}
	
	static boolean isDisabled(Actor actor){
		return false;
	}
	
	static boolean rollChance(Actor actor) 
	{
		boolean available = false; 
		int percent = 20;		
		int kind = GameState.getTypeAttr(actor.state[0], 10);
		int sfx = GameState.getTypeAttr(actor.state[0], 29); 

		// Kind 8 with a sound always succeeds; kind 0 rolls a difficulty-based percentage only
		// with no attribute 34 and none of bits 0x1104 in state[24].
		if (kind == 8 && sfx != -1) {
			available = true; 
		} else {
			if (sfx != -1 && kind == 0 && GameState.getTypeAttr(actor.state[0], 34) == -1 && (actor.state[24] & 0x1104) == 0)
			{
				switch (GameState.difficulty) 
				{ 
				case 0: 
					percent = 20; 
					break; 
				case 1: 
					percent = 35; 
					break; 
				case 2: 
					percent = 50; 
					break; 
				case 3: 
					percent = 65;
				} 
				// If nextRandom can be negative, the remainder is negative and still counts as
				// below the percent.
				int rand = GameState.nextRandom() % 100;  
				available = rand < percent;	
			}
		}	
		return available;
	} 
	
	static void setFlagMask(int arg) 
	{
		flagMask = arg; 
		// Left masks set a camera shift of -1 and right masks +1, checked first; if neither axis
		// matches, the previous shift is kept.
		if ((flagMask & 4112) != 0) 
			cameraShiftX = -1; 
		else if ((flagMask & 8256) != 0) 
			cameraShiftX = 1; 
		if ((flagMask & 1028) != 0) 
			cameraShiftY = -1; 
		else if ((flagMask & 2304) != 0) 
			cameraShiftY = 1; 
	} 
	
	static void resetActor(Actor actor)
	{
		if (GameState.getTypeAttr(actor.state[0], 10) == 0) 
		{ 
			Actor.clearTarget(actor); 
			if (actor.state[20] == 0) 
			{ 
				actor.state[21] = 0; 
				// Idle actors face up, with -16384 being one pixel in fixed point, before moving
				// to state 26.
				actor.state[22] = -16384; 
				Actor.setState(actor, 26); 
			} 
			else if (actor.state[20] == 14) 
				Actor.setState(actor, 100); 
			else if (actor.state[20] < 100) 
				Actor.setState(actor, 28); 
			updateAndGetState(actor); 
			GameState.updateActorGrid(actor, 0, false);
		}
		else
			actor.state[10] = 0; 
	}

}
