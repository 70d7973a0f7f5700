package com.solsatra.android.LATAM.GloftZOM2;

import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.canvas.Graphics;

/**
 * One game entity (player/NPC/trigger/projectile/etc.); its per-entity data lives in the flat state array.
 * Actor's state array holds the per-actor fields, read here by index. state[0] is the property row
 * for GameState lookups, state[20] the current state, state[24] the flag bits and state[25] the
 * slot passed to getSlotProperty.
 */
class Actor {
	static boolean attackLatched;
	static boolean active;
	static boolean collided;
	static int timer;
	static AnimatedSprite[] effectSlots = null;
	static int[] cachedTile = null;
	static byte[][] animTable = (byte[][]) null;
	// min x, min y, max x, max y of the area grown by clearRegion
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
	// Reused flags to keep track of some states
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
	int[] state; // per-entity data
	AnimatedSprite sprite;
	int sortKey; /* used by draw order */
	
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
				sprite.setSpriteSet(GameState.sprites[GameState.spriteSetIndex[this.state[3]]]);
				if (this.state[0] >= 0)
					GameState.applyAnim(sprite, this.state[0]);
				else
					sprite.setAnim(this.state[1], -1);
				break;
			case 16:
				sprite.setAnim(this.state[2], -1);
				break;
			case 18:
				sprite.setSpriteSet(GameState.sprites[16]);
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
		// Scales val to 30% first, then takes percent of that; integer division truncates at each
		// step, e.g. val 10, percent 50 gives 10*30/100 = 3, then 1.
		return val * 30 / 100 * percent / 100;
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
					Actor.clearPendingTargets(actor);
					return;
				}
			}
		}
	}

	static void setTriObjId(Actor actor, int triObjId) { 
		GLLib.log((new StringBuilder()).append("triObjId = ").append(triObjId).toString()); 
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
			GameState.effectSprites[17].setAnim(i2, -1);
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
		switch (actor.state[attrBase + 1])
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
		int centerOff = actor.sprite.spriteData.getFrameCount(actor.sprite.getAnim()) >> 1;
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
			
			// Kind 0 keeps this timer in slot 7, all others in slot 10; it is lowered by dt and
			// clamped at zero.
			if (actor.state[stateKindIdx] > 0)
			{
				actor.state[stateKindIdx] -= dt;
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
		return actor.state[0] != 12 || objId == 11 ? Actor.checkAreaHit(GameState.resolveObject(objId), actor) : false;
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
			hiTotal = GLLib.maxOf(hiTotal, GameState.getObjectCount(lvl)); 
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
			loTotal = GLLib.maxOf(rowLen, loTotal); 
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
		GLLib.log("MCHAR_Init"); 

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
        countA += ((int)GameState.frameDelta);
        // Bit 32 of keyFlags counts one event per frame it is set, not one per distinct press.
        if((GameState.keyFlags&32)!=0){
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
        getKind(GameState.player)!= -1&&
        GameState.linkedActor == null&&
        GameState.player!=null&&
        GameState.player.state[7] > 0);
    }
    
    /**
     * Clears status bit 2 once 2000 units of frame time have passed while it was set. bonusC
     * doubles as that timer here.
     */
    static void tickStatusTimer(){
        if((flags&2)!=0){
            bonusC += ((int)GameState.frameDelta);
            if(bonusC>=2000){
                flags &= -3;
                bonusC = 0;
            }
        }
    }
    
    /**
     * The previous weapon is remembered only on an actual change, so re-equipping the same id
     * keeps the older selectedIndex for restoreLastWeapon.
     */
    static void setWeaponId(int weaponId){
        if(weaponId!=GameState.equippedWeapons[1]){
            selectedIndex = GameState.equippedWeapons[1];
            GameState.equipWeapon(weaponId);
        }
        GLLib.log(new StringBuffer().append("newWeaponID = ").append(weaponId).toString());
        GLLib.log(new StringBuffer().append("m_mount_lastWeaponID = ").append(selectedIndex).toString());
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
                actor.sprite.posY -= GameState.actors[actor.state[36]].state[10];
                break;
            case 8:
                ((TileMap)GameState.player.sprite.spriteData).getFrameModuleRect(0, actor.state[35], GameState.tempRect, 0);
                actor.sprite.posX += (GameState.tempRect[0] + (GameState.tempRect[2] >> 1)) << 14;
                actor.sprite.posY += (GameState.tempRect[1] + (GameState.tempRect[3] >> 1)) << 14;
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
        if(mode == 18 && (GameState.getStateParam(GameState.stateSlots[0],1) == 1)){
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
            actor.sprite.posX = GameState.player.sprite.posX + (GameState.nextRandom()%(98304<<1) - 98304);
            actor.sprite.posY = GameState.player.sprite.posY + (GameState.nextRandom()%(98304<<1) - 98304);
            ++filter;
        }while(canPlaceAt(actor.state[0],actor.getX(),actor.getY()) && filter<10);
        int size = GameState.getRectCount(GameState.player.sprite.spriteData, 0);
        // state[36] is only refreshed when state[35] indexes an existing rect of the hero's frame
        // 0. Otherwise the old value stays.
        if(actor.state[35] >= 0 && actor.state[35] < size){
            ( (TileMap) GameState.player.sprite.spriteData ).getFrameModuleRect(0, actor.state[35], GameState.tempRect, 0);
            actor.state[36] = GameState.convertFixed(((GameState.tempRect[1] + (GameState.tempRect[3]>>1)) << 14));
        }

    }

    /**
     * Falls back to the default weapon unless the remembered weapon still has items in its slot,
     * is usable by the hero and reports ammo of at least 0.
     */
    static void restoreLastWeapon(){
        GLLib.log(new StringBuffer().append("m_mount_lastWeaponID = ").append(selectedIndex).toString());
        if(selectedIndex < 0){
            GameState.selectDefaultWeapon();
        }else{
            int slot = GameState.getWeaponParam(selectedIndex, 18);
            if(GameState.getItemCount(slot, GameState.currentPlayer) > 0 && (GameState.canUseWeapon(GameState.player,selectedIndex)) && (GameState.getWeaponAmmo(GameState.currentPlayer,slot) >= 0)){
                GameState.equipWeapon(selectedIndex);
            }else{
                GameState.selectDefaultWeapon();
            }
        }
    }

    /**
     * lastAmmo hands out hero rect indices in order and advances only when findPath succeeds.
     * When the rects run out or no path is found, the actor goes to state 4.
     */
    static void assignNextTarget(Actor actor){
        int size = GameState.getRectCount(GameState.player.sprite.spriteData, 0);
        if(lastAmmo < size){
            GameState.getTemplateParam(actor.state[0], 12);
            actor.state[35] = lastAmmo;
            actor.state[36] = GameState.findPath(actor.sprite.posX, actor.sprite.posY, GameState.player.sprite.posX, GameState.player.sprite.posY, 50, 200);
            if(actor.state[36] >= 0){
                actor.state[23] = 0;
                ++lastAmmo;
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
        int mode = GameState.getTemplateParam(actor.state[0], 10);
        if((mode == 2 || mode == 11) && actor.state[20] != 8 && actor.state[20] != 9 && actor.state[20] != 100 && actor.state[20] != 101){
            int[] aabb = GameState.getSpriteBounds(actor.sprite);
            if(aabb != null && GameState.isPointInRect(aabb[0], aabb[1], aabb[2], aabb[3], GameState.player.getX(), GameState.player.getY()) && (isTouchActive() || isRevivingHero())){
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
                    result = GameState.directionFromKeys(flags) + 64;
                }else{
                    result = GameState.directionFromKeys(flags) + 56;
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
                result = GameState.directionFromKeys(flags) + 24;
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
                result = GameState.directionFromKeys(flags) + 16;
                isBase = false;
                break;
            case 15:
                if(GameState.actorTemplates[actor.state[4]][6] == -1){
                    result = dirFlags + 40;
                }else{
                    result = GameState.directionFromKeys(flags) + 16;
                }
                isBase = false;
                break;
            case 16:
                result = getAnimIdB(actor) + dirFlags;
                isBase = false;
                break;
            case 17:
                result = dirFlags + 40;
                isBase = false;
                break;
            case 18:
                result = GameState.getAnimBase(actor, state) + subtype;
                isBase = false;
                break;
            case 20:
                if(usesAltAnimSet(GameState.linkedActor)){
                    result = subtype + 604;
                }else{
                    result = subtype + 543;
                }
                isBase = false;
                break;
            case 21:
                if(usesAltAnimSet(GameState.linkedActor)){
                    result = subtype + 612;
                }else{
                    result = subtype + 551;
                }
                isBase = false;
                break;
            case 22:
                if(usesAltAnimSet(GameState.linkedActor)){
                    result = subtype + 620;
                }else{
                    result = subtype + 559;
                }
                isBase = false;
                break;
            case 23:
                if(usesAltAnimSet(GameState.linkedActor)){
                    result = subtype + 628;
                }else{
                    result = subtype + 567;
                }
                isBase = false;
                break;
            case 97:
                result = GameState.specialAnim;
                isBase = true;
                break;
            // lastCounter 0 keeps the initial result 9. Values above 3 fall back to the plain
            // direction class.
            case 98:
                switch(lastCounter){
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
                switch(lastCounter){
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
                result += GameState.getDirectionOffset(actor,damageDir);
            }
            result += getDefault(actor);
        }
        // The animation is only switched when it differs, so a running animation is not restarted
        // every frame. The length check skips indices beyond animOffsets rather than failing.
        if(actor != null && result != actor.sprite.getAnim() && (actor.sprite.spriteData == null || result < actor.sprite.spriteData.animOffsets.length)){
            actor.sprite.setAnim( result, -1 );
        }
        return result;
    }

    /**
     * Runs only for template types 0 and 10. state[10] == 6 drives the state machine, and any
     * other non-zero value leaves the actor untouched.
     */
    static void stepAi(Actor actor){
        int current = GameState.getTemplateParam(actor.state[0], 10);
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
                        int current2 = GameState.getTemplateParam(actor.state[0], 10);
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
                        forceFace = true;
                    }
                    break;
                case 27:
                    break;
                case 28:
                    // forceFace is set when state 26 finishes. Once set, every actor in state
                    // 28 moves to 27 immediately, because both flags are shared statics.
                    if(forceFace != false || (!isJumping && actor.sprite.getAnimFinished())){
                        setState(actor, 27);
                        updateAndGetState(actor);
                    }
                    break;
                case 108:
                    {
                        int animLength = actor.sprite.spriteData.getFrameCount(actor.sprite.getAnim());
                        // Leaves 108 after a quarter of the animation. For example, with 12 frames
                        // the switch happens at frame 3.
                        if(actor.sprite.getFrame() >= animLength / 4){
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
        GameState.updateActorGrid(actor, 1, true);
        int[] temp = GameState.hitPoint;
        int delta = (int)GameState.frameDelta;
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
            isContinue = GameState.traceLine(x, y, x + offsetUT, y + offsetUU, temp, false, 13, 2, 136);
            if (hitActor != null) {
                if (hitActor.kind < 9) {
                    GameState.updateActorGrid(hitActor, 0, true);
                } else {
                    GameState.refreshObject(hitActor, false);
                }
                hitActor = null;
            }
            if (isContinue) {
                int tileX = GameState.toTile(temp[0] >> 14);
                int tileY = GameState.toTile(temp[1] >> 14);
                if (GameState.hasTileFlag(tileX, tileY, 140)) {
                    x = temp[0];
                    y = temp[1];
                    hitActor = GameState.getActorAt(tileX, tileY);
                    if (hitActor != null) {
                        if (hitActor.kind < 9) {
                            switch (hitActor.kind) {
                                case 0:
                                    if (hitActor == GameState.player && mode != 16) {
                                        advanceMove(hitActor, GameState.getTemplateParam(actor.state[0], 14));
                                        if (mode == 11 || mode == 10) {
                                            GameState.setActiveFlag(false);
                                        }
                                        setScrollDirection(actor.state[21], actor.state[22]);
                                        aimAt(hitActor, actor, false);
                                    }
                                    break;
                                case 3:
                                    {
                                        int type = GameState.getTemplateParam(hitActor.state[0], 10);
                                        if (type != 0 && type != 3 && type != 7 && type != 2) {
                                            break;
                                        }
                                        engageTarget(hitActor, type);
                                        break;
                                    }
                                default:
                                    break;
                            }
                            GameState.updateActorGrid(hitActor, 1, true);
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
                            GameState.hitObject(hitActor);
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
        GameState.updateActorGrid(actor, 0, true);
    }

    static boolean isHookReady(Actor actor){
        boolean result = false;
        if(GameState.getTemplateParam(actor.state[0], 10) == 6 && actor.state[20] == 18){
            result = true;
        }
        return result;
    }

    // Returns the flags of the last flagged rect of the current frame that contains the point, or 0.
    static int findHitTile(Actor actor,int posX,int posY,boolean forceRefresh){
        GameState.getTemplateParam(actor.state[0], 33);
        TileMap tileMap = actor.sprite.spriteData;
        int stateIdx = tileMap.getAnimFrame(actor.sprite.getAnim(), actor.sprite.getFrame());
        int entries = tileMap.getModuleCount(stateIdx);
        int filterMask = actor.state[26];
        if(forceRefresh){
            int rotZ = GameState.getFrameFlags(tileMap, actor.sprite.getAnim(), actor.sprite.getFrame());
            int rotX = GameState.getFrameOffsetX(tileMap, actor.sprite.getAnim(), actor.sprite.getFrame());
            int rotY = GameState.getFrameOffsetY(tileMap, actor.sprite.getAnim(), actor.sprite.getFrame());
            hurtTimer = 0;
            idleTimer = 0;
            for(int entry = 0; entry < entries; ++entry){
                int room = GameState.getModuleType(tileMap, stateIdx, entry);
                if(room == 1){
                    // Type 5 modules contribute a single bit chosen by module id, and type 1
                    // modules contribute their own flags.
                    lookupRows[hurtTimer++] = GameState.getModuleFlags(tileMap, stateIdx, entry);
                }else if(room == 5){
                    lookupRows[hurtTimer++] = (1 << tileMap.getModuleIndex(stateIdx, entry));
                }else{
                    tileMap.getModuleRect(lookupGrid[idleTimer], stateIdx, entry, 0, 0, rotZ, 0, 0);
                    // Rects are shifted by the frame offset so they share the coordinate space of
                    // posX and posY.
                    lookupGrid[idleTimer][0] += rotX;
                    lookupGrid[idleTimer][2] += rotX;
                    lookupGrid[idleTimer][1] += rotY;
                    lookupGrid[idleTimer][3] += rotY;
                    idleTimer++;
                }
            }
        }
        int rectIdx = (idleTimer - 1);
        int flagIdx = (hurtTimer - 1);
        if(idleTimer > 0 && hurtTimer > 0){
            // Scanning backwards returns the topmost matching rect first.
            for(int entry = (entries - 1); entry >= 0; --entry){
                int room = GameState.getModuleType(tileMap, stateIdx, entry);
                if((room != 1) && (room != 5)){
                    if(flagIdx >= 0 && rectIdx >= 0){
                        if(((lookupRows[flagIdx] & filterMask) != 0) && (GameState.isPointInRect(lookupGrid[rectIdx][0], lookupGrid[rectIdx][1], lookupGrid[rectIdx][2], lookupGrid[rectIdx][3], posX, posY))){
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
            int type = GameState.getTemplateParam(actor.state[0], 10);
            if(type == 1 || type == 12){
                int nStates = GameState.getTemplateParam(actor.state[0], 33);
                if(nStates == 3){
                    int fallbackDist = GameState.distance(actor.getX(), (actor.getY()+10), actor2.getX(), actor2.getY());
                    cmp = fallbackDist;
                }
                int state = 0;
                while(state < nStates){
                    int partOffset = GameState.getGoalParam(actor.state[0], state, 9);
                    if(partOffset != 0){
                        int dist = GameState.distance((partOffset+actor.getX()), actor.getY(), actor2.getX(), actor2.getY());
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
                int[] aabb = GameState.getActorBounds(opponent);
                tX = (((aabb[0] + ((aabb[2] - aabb[0]) >> 1)) << 14));
                tY = (((aabb[1] + ((aabb[3] - aabb[1]) >> 1)) << 14));
            }
            if(opponent.kind == 3 && GameState.getTemplateParam(opponent.state[0], 10) == 13){
                int frameId = opponent.sprite.spriteData.getAnimFrame(opponent.sprite.getAnim(), opponent.sprite.getFrame());
                opponent.sprite.spriteData.getFrameModuleRect(frameId, 0, GameState.tempRect, 0);
                if(GameState.tempRect[0]!=0||GameState.tempRect[1]!=0||GameState.tempRect[2]!=0||GameState.tempRect[3]!=0){
                    tX += (GameState.tempRect[0] << 14);
                    tY += (GameState.tempRect[1] << 14);
                }
            }
            int targetDir = GameState.angleTo(me.sprite.posX, me.sprite.posY, tX, tY);
            // The eight sector masks are unions of four direction bits. For example, 9284 =
            // 8256|1028 and 10560 = 2304|8256, so classifyFlags can reduce them again.
            if(GameState.isInSector(0, targetDir)){
                mask = 8256;
            }else{
                if(GameState.isInSector(1, targetDir)){
                        mask = 9284;
                }else{
                    if(GameState.isInSector(2, targetDir)){
                        mask = 1028;
                    }else{
                        if(GameState.isInSector(3, targetDir)){
                                mask = 5140;
                        }else{
                            if(GameState.isInSector(4, targetDir)){
                                mask = 4112;
                            }else{
                                if(GameState.isInSector(5, targetDir)){
                                        mask = 6416;
                                }else{
                                    if(GameState.isInSector(6, targetDir)){
                                        mask = 2304;
                                    }else{
                                        if(GameState.isInSector(7, targetDir)){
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
        actor.state[28] = GameState.setBits(actor.state[28], 255, 1);
        actor.state[28] = GameState.setBits(actor.state[28], 16776960, GameState.currentPlayer);
        // A goal with a novelty count breaks only the inner loop, so the goal scan restarts from 0
        // after addCount. The outer loop ends when a terminal goal is chosen or the last goal is
        // passed.
        for(int end = 0; end == 0;){
            int goalCnt = GameState.getTemplateParam(actor.state[0], 33);
            int goal = 0;
            while(goal < goalCnt){
                int soluce = GameState.getGoalParam(actor.state[0], goal, 7);
                int novelty = GameState.getGoalParam(actor.state[0], goal, 1);
                int soluce3 = GameState.getGoalParam(actor.state[0], goal, 12);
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
                                int type = GameState.getTemplateParam(actor.state[0], 10);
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
                            anim = (1 != type && 12 != type ? dir : getDirectionTo(actor, findTarget(actor)))
                                    + GameState.getProperty(actor.state[0], 23);
                        }
                        break;
                    }
                    case 13: {
                        switch (type) {
                            case 1:
                            case 12:
                                anim = getDirectionTo(actor, findTarget(actor)) + GameState.getProperty(actor.state[0], 24);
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
                    // clockTicks is static and shared by every actor, so states 45 to 52 do not
                    // depend on direction.
                    case 45: {
                        anim = clockTicks + 13;
                        break;
                    }
                    case 46: {
                        anim = clockTicks + 25;
                        break;
                    }
                    case 47: {
                        anim = clockTicks + 29;
                        break;
                    }
                    case 48: {
                        anim = clockTicks + 17;
                        break;
                    }
                    case 49: {
                        anim = clockTicks + 38;
                        break;
                    }
                    case 50: {
                        anim = clockTicks + 42;
                        break;
                    }
                    case 51: {
                        anim = -1;
                        break;
                    }
                    case 52: {
                        anim = clockTicks + 50;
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
                        if (actor.sprite.getAnim() >= 183 && actor.sprite.getAnim() <= 186 && actor.sprite.getAnimFinished()) {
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
    static int getPixelX(AnimatedSprite sprite) {
        // positions are fixed point with 14 fractional bits
        return (sprite.posX >> 14);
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

        int distance = GameState.distance(x, y, (radius + actor.getX()), (radiusHead + actor.getY()));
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
                setTarget(actor, (x << 14), (y << 14), 1);
                setStateValue(actor, 102);
                break;
            }
            case 1: {
                decrementTimer(actor, amount);
                setTarget(actor, (x << 14), (y << 14), 1);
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
                if (GameState.rectsOverlap(GameState.zoneActors[row][col][index].getX() - 12, GameState.zoneActors[row][col][index].getY() - 12, 24, 24, x, y, params[1], params[2])) {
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
        if (hasChargeFlag(mainActor) || isHookReady(mainActor)) {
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
        AnimatedSprite pooledSprite = Actor.effectSlots[spriteIndex];
        pooledSprite.setSpriteSet(GameState.sprites[14]);
        pooledSprite.posX = actor.sprite.posX + (offsetX << 14);
        pooledSprite.posY = actor.sprite.posY + (offsetY << 14);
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

    static void think(Actor attacker, int partIndex, int subIndex, int damage, boolean showHit, int hitX, int hitY, int weapon, boolean allowBreak) {
        // A step count of -1 means the part has no value to deplete; such hits either redirect to
        // another part or only fire the part's effect.
        boolean noPart = countSteps(attacker, partIndex, -1) == -1;
        boolean armored = (attacker.state[24] & 0x1000) != 0;
        attacker.state[25] = partIndex;
        if (noPart) {
            if (showHit) {
                if (armored) {
                    int partCount = GameState.getTypeParam(attacker.state[0], 33);
                    boolean redirected = false;
                    for (int p = 0; p < partCount; p++) {
                        int partMask = GameState.getPartParam(attacker.state[0], p, 7);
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
            if (GameState.chainHits < 5) {
                GameState.chainHits++;
                if (GameState.getPartParam(attacker.state[0], partIndex, 8) >= 0) {
                    fireAt(attacker, partIndex, subIndex, false, hitX, hitY);
                }
            }
        } else {
            int before = countSteps(attacker, partIndex, subIndex);
            if (before > 0) {
                if (showHit) {
                    int effect = 0;
                    if (weapon != -1) {
                        effect = GameState.getWeaponParam(weapon, 24);
                        if (effect == -1) {
                            effect = 0;
                        }
                    }
                    playHitEffect(attacker, hitX, hitY, effect);
                }
                reduceAttr(attacker, partIndex, subIndex, damage);
                int after = countSteps(attacker, partIndex, subIndex);
                if (after <= 0) {
                    setStatValue(attacker, partIndex, subIndex, 0);
                    int breakEffect = GameState.getPartParam(attacker.state[0], partIndex, 12);
                    int partMask = GameState.getPartParam(attacker.state[0], partIndex, 7);
                    int type = GameState.getTypeParam(attacker.state[0], 10);
                    // The first depletion of a type 13 actor restores the part to 500 and returns
                    // before any break effect, giving a one-time second life; runTurn keeps the
                    // same rule.
                    if (type == 13 && frameCounter == 0) {
                        frameCounter = 1;
                        attacker.state[partIndex + 40] = 500;
                        return;
                    }
                    // Break effects for types 9, 14, 8, 0, 10, 3 and 7 run only when the part mask
                    // lacks bits 1 and 8.
                    if (breakEffect != -1 && (type != 9 && type != 14 && type != 8 && type != 0 && type != 10 && type != 3 && type != 7
                            || (partMask & 9) == 0)) {
                        int linked = GameState.getPartParam(attacker.state[0], partIndex, 1);
                        if ((attacker.state[24] & 0x40) == 0 && (linked != -1 || !armored) && allowBreak) {
                            // Parts with no link read 0 here and go into the 0x800 branch; only a
                            // linked type whose parameter 34 is -1 takes the else branch, which
                            // needs 0x2000 clear to do so.
                            if ((linked != -1 ? GameState.getTypeParam(linked, 34) : 0) != -1 && (attacker.state[24] & 0x2000) == 0) {
                                if ((attacker.state[24] & 0x800) == 0) {
                                    attacker.state[24] |= 0x800;
                                    // state[32] gets a random delay below 5000 only when 0x800 is
                                    // first set, so repeated breaks do not reroll it.
                                    attacker.state[32] = GameState.nextRandom() % 5000;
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
                    if (GameState.reducedEffects) {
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
                GameState.addBarEffect(before, after, 100, 10, -16711936);
            }
        }
    }

    static void fireAt(Actor self, int weaponSlot, int targetSlot, boolean consumeFlag, int xOff, int yOff) {
        int type = GameState.getTypeParam(self.state[0], 10);
        int sx = GameState.getPartParam(self.state[0], weaponSlot, 5);
        int sy = GameState.getPartParam(self.state[0], weaponSlot, 6);
        if (sx != -1 && sy != -1) {
            // positions are fixed point with 14 fractional bits
            int startX = (xOff << 14) + self.sprite.posX;
            int startY = self.sprite.posY + (yOff << 14);
            // The target lands within -30 to +69 pixels of the actor per axis, assuming nextRandom
            // is non-negative; a negative result widens the spread downward.
            int endX = self.sprite.posX + ((GameState.nextRandom() % 100 - 50 + 20) << 14);
            int endY = self.sprite.posY + ((GameState.nextRandom() % 100 - 50 + 20) << 14);
            if (GameState.currentAct == 6 && GameState.currentMission == 4 && GameState.currentStage == 0) {
                endX += 13975552;
            }
            // The extra range widens only the X divisor, so on that stage the projectile takes
            // fewer X steps than Y steps for the same distance.
            int rangeX = GameState.currentAct == 6 && GameState.currentMission == 4 && GameState.currentStage == 0 ? 819200 + GameState.extraRange : 819200;
            // Step count is distance scaled by 1000 over the range; e.g. a 400-pixel gap is
            // 400<<14, times 1000 over 819200 gives 8000 steps. The multiply is done in long, as
            // gaps beyond about 131 pixels overflow int.
            int stepsX = (int) ((long) GameState.absValue(startX - endX) * 1000 / rangeX);
            int stepsY = (int) ((long) GameState.absValue(startY - endY) * 1000 / 819200);
            // Adding one to the step count keeps the divisor nonzero when start and end coincide.
            int speedX = GameState.absValue(startX - endX) / (stepsX + 1);
            int speedY = GameState.absValue(startY - endY) / (stepsY + 1);
            int color = self.state[1];
            int tileFlag = self.state[2];
            int layer = type != 9 && type != 8 && type != 0 && type != 10 && type != 3 && type != 5 && type != 7 ? tileFlag : 1;
            if (consumeFlag) {
                int partMask = GameState.getPartParam(self.state[0], weaponSlot, 7);
                int mask = targetSlot >= 0 ? GameState.getSubPartParam(self.state[0], weaponSlot, targetSlot, 1) : partMask;
                // Clearing these bits in state[26] stops later shots in runTurn from hitting this
                // part, since a hit needs a nonzero overlap with state[26].
                self.state[26] = ~mask & self.state[26];
            }
            // Types 2 and 11 spawn their particle even when reduced effects are on.
            if (!GameState.reducedEffects || type == 2 || type == 11) {
                int effect = GameState.getPartParam(self.state[0], weaponSlot, 8);
                GameState.spawnParticle(self.sprite.spriteData, sx, sy, startX >> 14, startY >> 14, speedX, speedY, endX, endY, color, tileFlag, effect, layer, isFacingLeft(self) || GameState.isScreenFlipped());
            }
        }
    }

    static void startMove(Actor agent, int steps, boolean skipExplore) {
        int maxSteps = 80;
        int steps2;
        if (!isWeaponEquipped(GameState.activeUnit)) {
            selectUnit(GameState.activeUnit);
        }
        if (!canAttack) {
            // Flag bit 2 marks a hurt already applied; later calls report damage without sound or
            // health loss until the flag is cleared.
            if ((flags & 2) != 0 && !skipExplore) {
                steps2 = steps;
            } else {
                if (agent.state[4] == 3) {
                    GameState.playSound(23);
                } else {
                    GameState.playSound(22);
                }
                // Damage bonus is a percentage of 30% of the damage added on top, then capped at
                // 80; e.g. 60 with a 50 bonus gives 60 + 9 = 69.
                steps2 = percentOf(steps, GameState.damageBonus) + steps;
                if (steps2 <= maxSteps) {
                    maxSteps = steps2;
                }
                if (!GameState.invincible) {
                    // Invincibility skips the health loss but still sets the hurt flag and reports
                    // the damage.
                    agent.state[7] = agent.state[7] - maxSteps;
                }
                flags |= 2;
                bonusC = 0;
                steps2 = maxSteps;
                GameState.onPlayerHurt();
            }
            GameState.onDamageTaken(steps2);
        }
    }

    static void notifyNearby(Actor self, int radius, int[] rect) {
        int x0 = rect[0] + ((rect[2] - rect[0]) >> 1);
        int y0 = rect[1] + ((rect[3] - rect[1]) >> 1);
        int cx = GameState.toTile(x0);
        int cy = GameState.toTile(y0);
        int radCells = GameState.toTile(radius);
        for (int dx = -radCells; dx <= radCells; dx++) {
            for (int dy = -radCells; dy <= radCells; dy++) {
                Actor ch = GameState.actorAt(cx + dx, cy + dy);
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
        if (pathBuffer != null && busy && gx == pathBuffer[12] && gy == pathBuffer[13] && getTargetUnit(actor) == GameState.player) {
            pathBuffer[10] = pathBuffer[10] + 1;
            triggerHit = true;
        }
        if ((forced || triggerHit) && actor.kind == 1) {
            if (kind == 2 || kind == 4 || kind == 7) {
                if (busy) {
                    comboTimer++;
                    // A forced hit with ignoreFireFlag set counts only when bit 2 of the attribute
                    // flags is clear.
                    if ((!forced && triggerHit) || !ignoreFireFlag || (actor.state[base + 14] & 2) == 0) {
                        comboHold++;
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

    static void renderNone(Graphics g, Actor a) {
    }

    public static void drawOverlay(Graphics g, Actor act, int posX, int posY, boolean phase) {
        // The overlay draws in the phase chosen by flagMask bits 1028, so each overlay draws in
        // only one of the two passes.
        if ((flags & 1) != 0 && ((phase && (flagMask & 1028) != 0) || (!phase && (flagMask & 1028) == 0))) {
            int waitIcon = GameState.iconFrameBase + 5;
            GameState.beginLayer(16);
            int[] visRect = getTargetPosition(act, false, true);
            GameState.sprites[15].paintFrame(g, waitIcon, posX - visRect[0], posY - visRect[1], 0, 0, 0);
            GameState.endLayer(16);
            effectTimer += (int) GameState.frameTime;
            // The wait icon lasts about 100 ms of accumulated frame time, then flag bit 1 is
            // cleared.
            if (effectTimer >= 100) {
                effectTimer = 0;
                flags &= -2;
            }
        }
        if ((flags & 8) != 0 && ((phase && (flagMask & 1028) != 0) || (!phase && (flagMask & 1028) == 0))) {
            Actor tgt = GameState.lockedTarget;
            if (tgt != null) {
                GLLib.log("target = " + tgt.objectId);
                int[] xy = getTargetPosition(act, false, true);
                int x0 = posX - xy[0];
                int y0 = posY - xy[1];
                int tx0 = tgt.getX() - (GameState.cameraX >> 14);
                int ty0 = tgt.getY() - (GameState.cameraY >> 14);
                ((TileMap) tgt.sprite.spriteData).getAnimFrameRect(GameState.tmpRect, tgt.sprite.getAnim(), tgt.sprite.getFrame(), tx0, ty0, 0);
                int gx = (GameState.tmpRect[0] + GameState.tmpRect[2]) / 2;
                int gy = (GameState.tmpRect[1] + GameState.tmpRect[3]) / 2;
                GameState.lockAnimStep++;
                int offs = GameState.lockAnimStep;
                // The lock line grows over nine frames from origin to target centre; e.g. at step
                // 3 it covers a third of the way.
                if (offs > 9) {
                    offs = 9;
                }
                GLLib.setColor(16777215);
                GLLib.fillRectangle(g, x0, y0, ((gx - x0) * offs) / 9 + x0, ((gy - y0) * offs) / 9 + y0);
                if (GameState.lockAnimStep > 9) {
                    offs = GameState.equippedWeapons[2];
                    if (offs > 1400) {
                        offs = 1400;
                    }
                    // Zigzag count scales from 1 to 6 with the weapon value capped at 1400; e.g.
                    // 700 gives 3+1=4.
                    int movingt = ((offs * 5) / 1400) + 1;
                    GameState.buildZigzag(x0, y0, gx, gy, 15, movingt);
                    GameState.drawZigzag(g, GameState.randomInRange(0, 16777215));
                    GameState.buildZigzag(x0, y0, gx, gy, 15, movingt);
                    GameState.drawZigzag(g, GameState.randomInRange(0, 16777215));
                }
            } else {
                flags &= -9;
            }
        }
    }

    static void drawLinked(Graphics g, Actor act, boolean phase) {
        if ((act.state[24] & 1) != 0 && ((phase && (act.state[24] & 2) != 0) || (!phase && (act.state[24] & 2) == 0))) {
            // state[29] packs four effect slot indices, one per byte
            for (int i = 0; i < 4; i++) {
                // Casting to byte makes a 0xFF slot read as -1, marking it empty so it is skipped.
                byte idx = (byte) GameState.getBits(act.state[29], 255 << (i * 8));
                if (idx >= 0) {
                    AnimatedSprite as = effectSlots[idx];
                    // Sprites are drawn in screen space, so the camera offset is removed and then
                    // restored to keep world positions intact.
                    as.posX -= GameState.cameraX;
                    as.posY -= GameState.cameraY;
                    renderSprite(as);
                    as.posX += GameState.cameraX;
                    as.posY += GameState.cameraY;
                }
            }
        }
    }

    static void drawSprite(Graphics g, AnimatedSprite as) {
        drawSpriteAt(g, as, 0, 0);
    }

    static void drawSpriteAt(Graphics g, AnimatedSprite as, int ox, int oy) {
        // Position is swapped for draw coordinates only during the draw and restored after, so
        // callers keep their world position.
        int savedX = as.posX;
        int savedY = as.posY;
        as.posX = getPixelX(as) + ox;
        as.posY = getTileX(as) + oy;
        if (as.getAnim() >= 0) {
            as.spriteData.paintAnimFrame(g, as.getAnim(), as.getFrame(), as.posX, as.posY, as.flags);
        } else if (as.frameIndex >= 0) {
            as.spriteData.paintFrame(g, as.frameIndex, as.posX, as.posY, 0);
        }
        as.posX = savedX;
        as.posY = savedY;
    }

    static void drawTimer(Graphics g, int[] evt) {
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
                GameState.setTextParam(0, 0);
                GameState.setTextParam(1, 0);
                GameState.setTextParam(2, 0);
                GameState.setTextParam(3, 0);
                GameState.setTextParam(4, 0);
                GameState.setTextParam(5, 0);
                GameState.selectFont(GameState.fonts[0]);
                GameState.prepareText(GameState.fonts, null, 0, 12, 0, 0, 0, 640, 360, 0);
                GameState.setTextParam(0, minutes / 10);
                GameState.setTextParam(1, minutes - ((minutes / 10) * 10));
                GameState.setTextParam(2, seconds / 10);
                GameState.setTextParam(3, seconds - ((seconds / 10) * 10));
                GameState.setTextParam(4, miliSeconds / 10);
                GameState.setTextParam(5, miliSeconds - ((miliSeconds / 10) * 10));
                g.setColor(16711680);
                GameState.sprites[12].getFrameRect(15, 0, GameState.tmpRect, 0);
                int posX = GameState.tmpRect[0];
                int posY = GameState.tmpRect[1];
                GLLib.drawRect(g, posX, posY, GameState.tmpRect[2], GameState.tmpRect[3]);
                GameState.fonts[0].setPalette(0);
                GameState.drawText(g, GameState.fonts, null, 0, 12, 0, posX + 10, posY + 1, 4);
            }
        }
    }

    static void drawMarker(Graphics g, int[] evt, int x, int y) {
        if (evt[0] == 1 && evt[7] == 1 && evt[12] == 1) {
            g.setColorRGB(evt[8], evt[9], evt[10]);
            GLLib.drawRect(g, x, y, evt[2], evt[3]);
        }
        if (GameState.gameMode == 4 && GameState.modeParams[3] == 2 && evt[0] == 1) {
            GameState.setFillColor(1342242560);
            GameState.fillAlphaRect(g, x, y, evt[2], evt[3]);
        }
    }

    static void drawSelection(Graphics g, int[] evt, int x, int y, boolean editing) {
        boolean inRange = GameState.rectsOverlap(GameState.player.getX() - 12, GameState.player.getY() - 12, 24, 24, x, y, evt[2], evt[3]);
        if (editing && inRange && GameState.hudMode == 0) {
            GameState.fillAlphaRect(g, 0, 52, 640, GameState.fonts[0].getLineHeight() + 4);
            GameState.drawText(g, GameState.fonts, null, evt[15], evt[16], 0, 320, 54, 17);
            menuOpen = true;
        }
    }

    static void checkWaypoint(int[] evt, int x, int y, Actor ch) {
        int mx = GameState.player.getX();
        int my = GameState.player.getY();
        if (GameState.rectsOverlap(mx - 12, my - 12, 24, 24, x + evt[1], y + evt[2], evt[3], evt[4])) {
            GLLib.log("isMcInTheArea, m_MCHAR_wayPoint = " + waypointIndex);
            // A waypoint index of 0 or below means no waypoint is being followed, so only then is
            // the player sent to this one.
            if (waypointIndex <= 0) {
                GLLib.log("k_MC_STATE_FOLLOW_WAYPOINT");
                setWaypointTarget(GameState.player, ch);
                dispatchEvent(103, GameState.player);
            }
            // Clearing evt[0] disarms the area so it fires once.
            evt[0] = 0;
        }
    }

    static void updateCursor(int[] evt, int posX, int posY, boolean editing, boolean fieldA) {
        if (fieldA) {
            int x0 = GameState.toTile(evt[4] + posX);
            int y0 = GameState.toTile(evt[5] + posY);
            int w = GameState.toTile(evt[6]);
            int h = GameState.toTile(evt[7]);
            GameState.setTileFlags(x0, y0, w, h, 16);
            // Refresh covers one tile beyond each side of the flagged area.
            GameState.refreshTiles(x0 - 1, y0 - 1, w + 2, h + 2);
        }
        if (evt[0] == 1) {
            if (evt[11] == 1) {
                GameState.player.state[11] = 0;
                // The trigger goal is the length of the selected trigger list; the event becomes
                // pathBuffer so trackStats can count hits against it.
                evt[10] = GameState.triggerLists[evt[12]][evt[13]].length;
                GameState.showCounter(1, 0, evt[14], evt[10], 0, 34);
                pathBuffer = evt;
                return;
            }
            GameState.showCounter(0, 0, evt[14], evt[10], 0, 34);
            return;
        }
        GameState.hideCounter(0);
        GameState.hideCounter(1);
        pathBuffer = null;
        if (editing && evt[11] == 1) {
            GameState.player.state[11] = evt[14];
            GameState.checkpointId = evt[9];
        }
    }

    static void placeEntity(int[] evt, int idx, boolean snap, boolean animate, int caller, int slot, boolean changeAnim) {
        Actor npc = GameState.actorsByRoom[caller][slot][evt[4]];
        if (npc.sprite.getAnim() != evt[idx]) {
            npc.sprite.setAnim(evt[idx], 1);
            if (changeAnim && !GameState.cutscene && evt[11] != 1) {
                GameState.playSound(5);
            }
        }
        int x0 = npc.state[2];
        int y0 = npc.state[3];
        // Rounds up to the next tile unless already on a 24-pixel boundary; both values are then
        // overwritten with the saved tile, so the entity keeps its old tile.
        npc.state[2] = GameState.toTile(evt[2]) + ((evt[2] % 24 == 0) ? 0 : 1);
        npc.state[3] = GameState.toTile(evt[3]) + ((evt[3] % 24 == 0) ? 0 : 1);
        npc.state[2] = x0;
        npc.state[3] = y0;
        if (snap) {
            GameState.updateSprite(npc.sprite);
        }
    }

    static void remapAttributes(Actor[] actors, int[][][] attr) {
        if (actors != null) {
            int setIdx = GameState.getTableIndex(0, 0, 0);
            int i = 0;
            while (i < actors.length) {
                int t0 = actors[i].state[7];
                if (t0 >= 0) {
                    // Remapped values are cast to short, so results outside 16 bits wrap.
                    actors[i].state[7] = (short) GameState.remapValue(attr[setIdx], t0);
                }
                i++;
            }
        }
    }

    static boolean canAct(int systemId, Actor actor) {
        // The systemId test is always true, since no value equals both 2 and 11.
        return (actor == GameState.player && mode < 666 && !canAttack) || ((systemId != 2 || systemId != 11) && ((actor.kind == 0 && actor != GameState.player) || actor.kind == 1 || actor.kind == 2) && getKind(actor) != 0 && getCurrentState(actor) < 555);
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
        if (hasRestriction && (GameState.getTileFlags(GameState.toTile(x), GameState.toTile(y)) & restrict) == 0) {
            return true;
        }
        // Checks the centre and four corners of a box spanning 8 to the left/up and 7 to the
        // right/down, 16 pixels wide.
        return GameState.hasTileFlag(GameState.toTile(x), GameState.toTile(y), restrictFlag) || GameState.hasTileFlag(GameState.toTile(x - 8), GameState.toTile(y + 7), restrictFlag) || GameState.hasTileFlag(GameState.toTile(x + 7), GameState.toTile(y + 7), restrictFlag) || GameState.hasTileFlag(GameState.toTile(x - 8), GameState.toTile(y - 8), restrictFlag) || GameState.hasTileFlag(GameState.toTile(x + 7), GameState.toTile(y - 8), restrictFlag);
    }

    static boolean runTurn(Actor actor, int weapon, boolean finish, boolean withSound) {
        int hits = 0;
        boolean critical = false;
        boolean critSoundPlayed = false;
        // Actors in state 3 or 4, or with state[20] at 100 or above, take no shots and the call
        // returns false.
        if (actor.state[10] != 3 && actor.state[10] != 4 && actor.state[20] < 100) {
            actor.state[24] &= ~0x80;
            int shots = GameState.getWeaponParam(weapon, 4);
            int[] offset = GameState.offsetBetween(actor, GameState.player);
            int dx = offset[0];
            int dy = offset[1];
            int type = GameState.getTypeParam(actor.state[0], 10);
            if ((type == 1 || type == 12) && (actor.state[24] & 0x100) == 0) {
                actor.state[37]++;
            }
            if (!hasChargeFlag(actor)) {
                clearTarget(actor);
            }
            boolean partBroken = false;
            boolean unlinkedBroken = false;
            for (int shot = 0; shot < shots; shot++) {
                int[] aim = GameState.aimOffset(dx, dy, GameState.directionBetween(actor, GameState.player));
                int mask = findHitTile(actor, aim[0], aim[1], shot == 0);
                // A pending forced hit adds mask bit 1 to the first shot only and disarms the
                // headshot.
                if (fireRequest) {
                    mask |= 1;
                    fireRequest = false;
                    GameState.headshotArmed = false;
                    GameState.headshotTimer = 0;
                }
                int part = findSlotWithFlag(actor, mask);
                int subPart = findSlot(actor, part, mask);
                // Airborne actors cannot be hit on a part; every shot misses.
                if (hasChargeFlag(actor)) {
                    part = -1;
                    subPart = -1;
                }
                if (part >= 0 && (actor.state[26] & mask) != 0) {
                    hits++;
                    think(actor, part, subPart, GameState.getWeaponDamage(weapon), true, aim[0], aim[1], weapon, true);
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
                        GameState.playSound(14);
                        critSoundPlayed = true;
                    }
                    if (countSteps(actor, part, subPart) <= 0) {
                        if (type == 13) {
                            if (frameCounter != 0) {
                                setState(actor, 100);
                                return true;
                            }
                            frameCounter = 1;
                            actor.state[part + 40] = 500;
                        } else {
                            if (type == 1) {
                                setState(actor, 100);
                                return true;
                            }
                            if (GameState.getPartParam(actor.state[0], part, 1) == -1) {
                                unlinkedBroken = true;
                            }
                            partBroken = true;
                        }
                    }
                } else if (part < 0 && shot == shots - 1 && hits == 0) {
                    GameState.spawnEffect(GameState.sprites[4], 7, actor.getX() + aim[0], actor.getY() + aim[1]);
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
                        GameState.playSound(24);
                    }
                    break;
                default:
                    break;
            }
            // Types 4 and 6 react only when a part actually broke.
            if (hits != 0 && (type != 4 && type != 6 || partBroken)) {
                applyEffectOnce(actor);
                setTargetPointWithFlags(actor, GameState.player.sprite.posX, GameState.player.sprite.posY, 0);
                handleIdle(actor);
            }
            if (finish) {
                setFlag(actor, critical && withSound);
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
        return GameState.rectsIntersect(tileX, tileY, tileX, tileY, firstCol, top / 24, lastCol, (top + height - 1) / 24);
    }

	static boolean hasClearPath(Actor d1, Actor d2, boolean z)
	{
		boolean ret = false;
		if (d2 == null || !Actor.isValidTargetFor(d1, d2))
		{
			ret = true;
		}
		else
		{
			int bn = GameState.getStat(d1.state[0], 10);
			if (z)
			{
				// Marks the unit's own footprint (only when z is set) and the target's so the
				// traces skip the two units themselves; both marks are cleared again before
				// returning, so every exit of the else branch must keep that pairing.
				GameState.updateActorGrid(d1, 1, false);
			}
			
			GameState.updateActorGrid(d2, 1, true);
			int mask, extra;
			// Units whose stat 10 is 4 or 6 trace with mask 2 and extra 128; all others use 0 for
			// both.
			if ((bn != 4) && (bn != 6))
			{
				mask = 0;
				extra = 0;
			}
			else
			{
				mask = 2;
				extra = 128;
			}
			
			ret = GameState.traceLine(d1.sprite.posX, d1.sprite.posY, d2.sprite.posX, d2.sprite.posY, null, false, 197, mask, extra);
			
			// Half the footprint in pixels minus 8, from stats 19 and 20 taken as cell counts of
			// 24 pixels; e.g. 2 cells gives 2*24/2-8 = 16 pixels.
			int ofs_x = (GameState.getStat(d1.state[0], 19) * 24) / 2 - 8;
			int ofs_y =	(GameState.getStat(d1.state[0], 20) * 24) / 2 - 8;
			
			// Shifted by 14 to match the fixed-point scale of sprite positions, so 16 pixels
			// becomes 16<<14 = 262144.
			ofs_x <<= 14;
			ofs_y <<= 14;
			
			/* Also try the four corners of the unit's footprint. */
			if (!ret)
			{
				ret = GameState.traceLine(d1.sprite.posX - ofs_x, d1.sprite.posY - ofs_y, d2.sprite.posX - ofs_x, d2.sprite.posY - ofs_y, null, false, 197, mask, extra);
			}
			
			if (!ret)
			{
				ret = GameState.traceLine(d1.sprite.posX + ofs_x, d1.sprite.posY - ofs_y, d2.sprite.posX + ofs_x, d2.sprite.posY - ofs_y, null, false, 197, mask, extra);
			}
			
			if (!ret)
			{
				ret = GameState.traceLine(d1.sprite.posX + ofs_x, d1.sprite.posY + ofs_y, d2.sprite.posX + ofs_x, d2.sprite.posY + ofs_y, null, false, 197, mask, extra);
			}
			
			if (!ret)
			{
				ret = GameState.traceLine(d1.sprite.posX - ofs_x, d1.sprite.posY + ofs_y, d2.sprite.posX - ofs_x, d2.sprite.posY + ofs_y, null, false, 197, mask, extra);
			}
			
			if (z)
			{
				GameState.updateActorGrid(d1, 0, false);
			}
			GameState.updateActorGrid(d2, 0, true);
		}
		// Inverts the trace result: true only when the target is valid and the centre trace plus
		// all four corner traces returned false; an invalid or null target gives false.
		return !ret;
	}
	
	static boolean tryActivate(Actor d1, boolean z, int i)
	{
		boolean result = false;
		if(suspended)
		{
			GameState.setInputLocked(false);
			if (Actor.tickCombatTimers())
			{
				Actor.chaseEnemies(d1);
				Actor.dispatchEvent(101, d1);
			} 
			else
			{
				if (z && i != 0)
				{
					Actor.chaseEnemies(d1);
				}
			}
			result = true;
		}
		return result;
	}
	
	static void selectUnit(Actor d1)
	{
		if (d1 != null)
		{
			Actor.restoreLastWeapon();
			d1.state[14] = 0;
			GameState.updateActorGrid(GameState.player, 1, true);
			GameState.refreshUnit(GameState.player);
			int offx = ((flagMask & 0x32DA) != 0)? cameraShiftX * 12 : 0;
			int offy = ((flagMask & 0xF8E) != 0) ? cameraShiftY * 12 : 0;
			GameState.player.setPosition(GameState.player.getX() - offx, GameState.player.getY() - offy);
			GameState.setPosition(GameState.player, 1, GameState.lastHeroPos);

			GameState.selectedUnit = d1;
			GameState.hoverUnit = null;
			GameState.targetA = null;
			GameState.targetB = null;
			Actor.dispatchEvent(0, GameState.player);
		}
	}
	
	static void updateCharge(Actor d1)
	{
		boolean canExecute = false;
		if (d1.state[14] == 1 && Actor.mode == 22)
		{
			d1.state[15] = d1.state[15] - d1.state[11];
			if (d1.state[15] < 0)
			{
				d1.state[15] = 0;
			}
		} 
		else
		{
			canExecute = Actor.mode != 21 || ((GameState.flagsA | ((GameState.getBits(GameState.levelFlags[1], 2) == 1) ? GameState.flagsB : 0)) & 16416) == 0;
			if (canExecute)
			{
				d1.state[15] = d1.state[15] + d1.state[12];
				if (d1.state[15] > d1.state[10])
				{
					d1.state[15] = d1.state[10];
				}
			}
		}
		boolean state = d1.state[14] == 1;

		if (!state)
		{
			d1.sprite.updateAnim(1);
		}
	}
	
	
	static void updatePackedPosition(Actor d1)
	{
		// Packs Y above X for draw ordering; this keeps rows apart only while X stays below 256.
		d1.sortKey = (d1.getY() << 8) + d1.getX();
	}
	
	static int getDetectRange(Actor d1)
	{
		// Only kind 1 stores its own range in state[16]; every other kind uses 5, which
		// rollIdleAction maps to an 80 percent wander chance.
		return d1.kind == 1 ? d1.state[16] : 5;
	}

	static int getAttributeBase(Actor d1)
	{
		// Offset of the AI block inside state: kind 1 starts at 24, every other kind at 29; all ab
		// + n indices below rely on this.
		return (d1.kind != 1) ? 29 : 24;
	}

	/* Returns the unit's type value. */
	static int getKind(Actor d1)
	{
		int result = 0;
		if(d1.kind == 1)
		{
			result = d1.state[17];
		}
		else //...aparently both have the same result
		{
			result = d1.state[17];
		}
		return result;
	}

	static boolean tickTimer(Actor d1)
	{
		int i = (int)GameState.gameTime;
		int loc1 = getAttributeBase(d1);
		// Counts the per-unit think timer down by 70 each call; reaching zero or below triggers a
		// new decision and reloads it.
		d1.state[loc1 + 2] -= 70;
			
		boolean ret = false;
		if(d1.state[loc1 + 2] <= 0)
		{
			ret = true;
			// Reload falls in 1000..1499, since nextRandom() % 500 is taken to be non-negative
			// here; kind-0 units of type 2, 4, 5 or 7 halve it to 500..749 so they decide twice as
			// often.
			d1.state[loc1 + 2] = GameState.nextRandom() % 500 + 1000;
			int param2 = getKind(d1);
			if(d1.kind == 0 &&
			  (param2 == 2 || param2 == 4 || param2 == 5 || param2 == 7))
			{
				d1.state[loc1 + 2] >>= 1;
			}
		}
		return ret;
	}

	/* returns the unit's currently targeted object, or the hero when none is set. */
	static Actor getTargetUnit(Actor d1)
	{
		Actor result;
		int loc1 = Actor.getAttributeBase(d1);
		if(d1.state[loc1 + 15] != 0)
		{
			// The target reference holds a low byte and the bits of 0xFFFF00 as two lookup keys; a
			// zero reference means no target and falls back to the hero.
			int d3 = GameState.getBits(d1.state[loc1 + 15],255);
			int d4 = GameState.getBits(d1.state[loc1 + 15],0xFFFF00);
			result = GameState.lookupUnit(d3, d4);
		}
		else
		{
			result = GameState.player;
		}
		return result;
	}

	static int getCurrentState(Actor d1)
	{
		int ab = Actor.getAttributeBase(d1);
		return d1.state[ab + 1];
	}
	
	
	static void updateState(Actor d1)
	{
		int ab = Actor.getAttributeBase(d1);
		// States of 100 and above are scripted animation states, so the timer-driven rethink is
		// skipped and only the switch below moves them on.
		if(d1.state[ab + 1] < 100)
		{
			if(Actor.tickTimer(d1)) //performs a new check.
			{
				Actor.decayThreat(d1);
				Actor.scanThreats(d1);
				Actor.setStateValue(d1, Actor.hasAnyThreat(d1) ? Actor.chooseAttackAction(d1) : Actor.rollIdleAction(d1));
			}
		}
		
		if(d1.state[ab + 1] >= 4)
		{
			int dist = GameState.distanceSq(d1, Actor.getTargetUnit(d1));

			switch(d1.state[ab + 1])
			{
				case 4:
					// Hysteresis between states 4, 5 and 6: 4 goes to 5 above 5760, 5 returns to 4
					// at 4608 or below and goes to 6 at 14976 or above, 6 returns to 5 below
					// 13824. The gaps keep a unit at a boundary from flipping every frame.
					if(dist > 5760)
					{
						Actor.setStateValue(d1, 5);
					}
				break;
				
				case 5:
					if(dist <= 4608)
					{
						Actor.setStateValue(d1, 4);
					}
					else
					{
						if(dist >= 14976)
						{
							Actor.setStateValue(d1, 6);
						}
					}
				break;
				case 6:
					if(dist < 13824)
					{
						Actor.setStateValue(d1, 5);
					}
				break;
				case 7:
					if(Actor.isNearTarget(d1))
					{
						Actor.setStateValue(d1, 8);
					}
				break;
				case 8:
					if(!Actor.isNearTarget(d1))
					{
						Actor.setStateValue(d1, 7);
					}
				break;
				case 101:
					if(d1.sprite.getAnimFinished())
					{
						Actor.setStateValue(d1, 0);
					}
				break;
				case 102:
					if(!d1.sprite.getAnimFinished())
					{
						break;
					}
					if(Actor.hasPendingAction(d1))
					{
						Actor.setStateValue(d1, 104);
					}
					else
					{
						Actor.setStateValue(d1, 667);
					}
				break;
				case 103:
					if(d1.sprite.getAnimFinished())
					{
						d1.state[ab + 13] += 1;
						
						// While bit field 2 of state[28] is 1 and the shot count is under the
						// limit in field 13, the timer is zeroed so the next tick decides again at
						// once; otherwise the count resets and the timer waits 5000.
						if(GameState.getBits(d1.state[28],2) == 1 && d1.state[ab + 13] < GameState.getBits(d1.state[28],13))
						{
							d1.state[ab + 2] = 0;
						}
						else
						{
							d1.state[ab + 13] = 0;
							d1.state[ab + 2] = 5000;
						}
						Actor.setStateValue(d1, 9);
					}
				break;
				case 104:
					if(d1.sprite.getAnimFinished())
					{
						Actor.setStateValue(d1, 0);
					}
				break;
				case 555:
				{
					if(!d1.sprite.getAnimFinished())
					{
						break;
					}
					Actor.setStateValue(d1, 556);
					/* Spawn the launch object and keep its index in the masked bits of the state. */
					int i = GameState.spawnObject(d1.getX(), d1.getY() + 1, true, Actor.getMoveDirection(d1,false), false);
					// The spawned object's index goes into the 0xFF0000 bits of ab+14, so the
					// index has to fit in 8 bits; state 556 reads it back with the same mask.
					d1.state[ab + 14] = GameState.setBits(d1.state[ab + 14], 16711680, i);
				}
				break;
				case 556:
				{
					int idx = GameState.getBits(d1.state[ab + 14], 16711680);
					if(GameState.spawnedObjects[idx].sprite.getAnimFinished())
					{
						Actor.menuOpen = true;
						// Nothing moves the unit out of state 556 here, so this second spawn
						// repeats on every update while the first object's animation stays
						// finished.
						GameState.spawnObject(d1.getX(), d1.getY() + 1, false, Actor.getMoveDirection(d1,false), false);
					}
				}
				break;
				case 666:
					if(d1.sprite.getAnimFinished())
					{
						Actor.setStateValue(d1, 667);
					}
				break;
			} /* switch */
		} /* if */
	} /* updateState */

	/* chooses a new desired action for an idle AI unit from the available ones. */
	static int rollIdleAction(Actor d1)
	{
		int result = 0;
		int ab = Actor.getAttributeBase(d1);
		int sense = Actor.getDetectRange(d1);
		
		if(((d1.state[ab + 14] & 2) != 0) && Actor.getKind(d1) != 1)
		{
			if(d1.kind == 0 && (Actor.getKind(d1) == 6 || Actor.getKind(d1) == 8))
			{
				result = 10;
			}
			else
			{
				if(Actor.getKind(d1) == 9 && GameState.distanceSq(d1, GameState.player) < 5184)
				{
					Actor.setAnimIndex(d1, 2);
				}
				result = 4;
			}
		}
		else
		{
			int i = 0;
			// Wander chance grows with range: range 2 gives 20 percent, 3 gives 40, 4 gives 60, 5
			// gives 80; any other range gives 0 and the unit stays at action 0.
			switch(sense)
			{
				case 2:
					i = 20;
				break;
				case 3:
					i = 40;
				break;
				case 4:
					i = 60;
				break;
				case 5:
					i = 80;
				break;
			}
			
			if(GameState.nextRandom() % 100 < i)
			{
				Actor.setDirection(d1, GameState.nextRandom() % 8, true);
				result = 1;
			}
		}
		return result;
	}
	
	
	static void findReplacementTarget(Actor d1)
	{
		if(d1 == null) return;
		if(d1.kind == 0)
		{
			int curWeapon = d1.state[28];
			
			if(Actor.canRetarget(d1))
			{
				int roomIdx = GameState.getRegionIndex(d1.state[4]);
				int[] roomUnits = GameState.regionUnits[roomIdx];
				// Set to -2 before the search, so a unit whose room holds no usable entry ends
				// with state[28] = -2 and not its old value.
				d1.state[28] = -2;
	
				int cnid;
				
				for(int i = 0; i < roomUnits.length; i++)
				{
					if(roomUnits[i] == -1) continue;
					cnid = GameState.unitIdAt(roomUnits[i]);
					// Skips empty slots and the entry just held, so the search never hands back
					// the same value.
					if(cnid == -1 || cnid == curWeapon) continue;
					
					if(!Actor.isLargeBody(d1, GameState.getBits(cnid, 18)))
					{
						d1.state[28] = cnid;
						return;
					}
				}
			}
		}
	}

	static void findTargetInRange(Actor d1)
	{
		if(d1 == null) return;
		
		if(d1 == GameState.player ||d1.kind != 0)
		{
			return;
		}
		
		int cntWeapId = d1.state[28];
		
		GLLib.log("NPC_CheckElectronicGun_and_Change");
		
		if(GameState.getBits(cntWeapId, 21) == 4)
		{
			int roomIdx = GameState.getRegionIndex(d1.state[4]);
			int[] roomUnits = GameState.regionUnits[roomIdx];
			d1.state[28] = -2;
			int cnid;
			
			for(int i = 0; i < roomUnits.length; i++)
			{
				if(roomUnits[i] == -1) continue;
				cnid = GameState.unitIdAt(roomUnits[i]);
				if(cnid == -1 || cnid == cntWeapId) continue;
				
				if(GameState.canTargetUnit(d1, cnid))
				{
					d1.state[28] = cnid;
					return;
				}
			}
		}
	} /* NPC_CheckElectronicGun_and_Change */

	static int chooseChaseAction(Actor d1)
	{
	    int result = 0;
	    int kind = Actor.getKind(d1);
	    
	    Actor.findReplacementTarget(d1);
	    
	    int d2 = d1.state[28];
	    
		if(d2 >= 0 && (Actor.focusUnit != null || Actor.activeTarget != null))
	    {
			GameState.distanceSq(d1, getTargetUnit(d1));
			Actor d3 = Actor.activeTarget;
			int d5 = Actor.targetSlot;
			if(Actor.focusUnit != null)
			{
				d3 = Actor.focusUnit;
				d5 = GameState.distanceSq(d1, d3);
			}
			Actor.setTarget(d1, d3.sprite.posX, d3.sprite.posY, 0);
		    // Out of reach when the distance passes bit field 11 of the chosen entry; kind 4 then
		    // picks 9 or 6 and other kinds walk with action 3.
		    if(d5 > GameState.getBits(d2, 11))
		    {
	    		if(kind == 4)
			    {
		    		if(Actor.focusUnit == null)
	    			{
		    			result = 9;
	    			}
	    			else
	    				result = 6;
			    }
			    else
		    	{
			    	Actor.setTarget(d1, d3.sprite.posX, d3.sprite.posY, 0);
			    	Actor.hudVisible = true;
			    	result = 3;
		    	}
		    }
		    else
		    {
		    	GameState.issueOrder(d3, d1, d2);
		    	Actor.hudVisible = true;
		    	result = 103;
		    }
	    }
	    return result;
	}

	static int chooseAttackAction(Actor d1)
	{
		int result;
		
		int ab = Actor.getAttributeBase(d1);
		
		Actor.getDetectRange(d1);
		
		int kind = getKind(d1);
		
		if(kind != 1 && kind != 9 && (d1.state[ab + 14] & 2) != 0)
		{
			if(d1.kind == 0 && (kind == 4 || kind == 5))
			{
				Actor.findReplacementTarget(d1);
				int d2 = d1.state[28];
				
				if(d2 >= 0 && (Actor.focusUnit != null || Actor.activeTarget != null))
				{
					int range = GameState.distanceSq(d1, Actor.getTargetUnit(d1));
					
					Actor d3u = Actor.activeTarget;
					int d5u = Actor.targetSlot;
					
					if(Actor.focusUnit != null)
					{
						d3u = Actor.focusUnit;
						d5u = GameState.distanceSq(d1, Actor.focusUnit);
					}
					
					Actor.setTarget(d1, d3u.sprite.posX, d3u.sprite.posY, 0);
					
					int minDist = GameState.getBits(d2, 11);
					
					if(kind == 4 && range > 5760)
					{
						return 6;
					}

					/* Still out of reach of the target: keep approaching. */
					if ((d5u) > minDist / 5)
					{
						if (kind == 4)
						{
							return Actor.focusUnit == null ? 9 : 6;
						}
						Actor.setTarget(d1, d3u.sprite.posX, d3u.sprite.posY, 0);
						return 3;
					}
					
					GameState.issueOrder(d3u, d1, d2);
					GameState.playSound(GameState.getBits(d1.state[28],15));
					return 103;
				}
			}
			else
			{
				if(d1.kind == 0 && (kind == 6 || kind == 8))
				{
					return 10;
				}
			}
			result = 8;
		}
		else
		{
			if((kind == 1 || kind == 9) && (d1.state[ab + 14] & 2) != 0)
			{
				if((d1.state[ab + 14] & 8) == 0)
				{
					if(Actor.getKind(d1) == 9 && GameState.distanceSq(d1, GameState.player) < 5184)
					{
						Actor.setAnimIndex(d1, 2);
						return 8;
					}
					return 0;
				}
			}
			
			/* Find out what the best angle to attack from is based on the bits in the threat table. */
			int ds[] = Actor.findLowestThreatDirection(d1);
			int param2 = ds[0];
			int d3 = ds[1];
			Actor.setDirection(d1, param2, true);
			result = 3;
		}
		return result;
	} /* chooseAttackAction */

	static boolean hasAnyThreat(Actor d1)
	{
		int ab = Actor.getAttributeBase(d1);
		boolean ret = false;
		for(int i = 0; i < 8; i++)
		{
			if(d1.state[ab + 3 + i] > 0)
			{
				ret = true;
				break;
			}
		}
		return ret;
	}

	/* Halves every directional threat value, clearing the small ones. */
	static void decayThreat(Actor d1)
	{
		int ab = Actor.getAttributeBase(d1);
		for(int i = 0; i < 8; i++)
		{
			// Values of 1 or less, negatives included, drop to 0; e.g. 9 becomes 4, then 2, then
			// 1, then 0.
			if(d1.state[ab + 3 + i] <= 1)
			{
				d1.state[ab + 3 + i] = 0;
			}
			else
			{
				d1.state[ab + 3 + i] >>= 1;
			}
		}
	}

	/* Scans the surrounding cells for the target and threatening objects. */
	static void scanThreats(Actor d1)
	{
		Actor.targetSlot = -1;
		Actor.activeTarget = null;
		int ab = Actor.getAttributeBase(d1);

		Actor d2 = Actor.getTargetUnit(d1);
		
		if(d1.kind == 1)
		{
			// &= -3 clears bit 2, the has-target flag, which this scan sets again only when the
			// target is found in range.
			d1.state[ab + 14] &= -3;
		}
		
		// Positions are 14-bit fixed point and cells are 24 pixels; the scan covers 41x41 cells
		// around the unit, and negative cells are skipped.
		int cx = (d1.sprite.posX >> 14) / 24;
		int cy = (d1.sprite.posY >> 14) / 24;
		Actor d3;
		
		int unitX = -1;
		int unitY = -1;
		int otherX = -1;
		int otherY = -1;
		
		for(int m = cx - 20; m <= cx + 20; m++)
		{
			for(int n = cy - 20; n <= cy + 20; n++)
			{
				if(m >= 0 && n >= 0)
				{
					d3 = GameState.getUnitAt(m, n);
					if(d3 != null)
					{
							unitX = d1.sprite.posX;
							unitY = d1.sprite.posY;
							otherX = d3.sprite.posX;
							otherY = d3.sprite.posY;
							
							int gotThreat = 0;
							switch(d3.kind)
							{
								case 0:
								case 1:
									if(d3 == d2)
									{
										d1.state[ab + 14] |= 2;
									}
								break;
								
								case 3:
									// Kind-3 objects count only when state[10] is not 3, 4, 5 or 6
									// and state[20] is under 100.
									if(d3.state[10] != 3 && d3.state[10] != 6 && d3.state[10] != 4 && d3.state[10] != 5 && d3.state[20] < 100)
									{
										if(d1.kind == 0)
										{
											int bened = GameState.distanceSq(d1, d3);
											/* Find out what the closest item is. */
											if(Actor.targetSlot == -1 || targetSlot > bened)
											{
												// Only an object with a clear trace can become
												// activeTarget, though its threat is added either
												// way.
												if(!GameState.isLineBlocked(unitX, unitY, otherX, otherY, null, false, 1))
												{
													Actor.targetSlot = bened;
													Actor.activeTarget = d3;
												}
											}
											gotThreat = 10;
										}
										else
										{
											gotThreat = 10;
										}
									}
								break;
							}
							
							if(gotThreat != 0)
							{
								int param2 = GameState.squaredDist(unitX, unitY, otherX, otherY);
								for(int i = 0; i < 8; i++)
								{
									if(GameState.dirMatches(i, param2))
									{
										d1.state[ab + 3 + i] += gotThreat;
										if(gotThreat > 0)
										{
											Actor.moveEntity(d1, i, gotThreat);
										}
									}
								}
							}
							
						
					}
				}
			}
		}
		// Run after the threats are added so that open directions get lowered by how far the unit
		// can see in them.
		Actor.updateThreatMap(d1);
	}
	
	
	static boolean isNearTarget(Actor d1)
	{
		int[] pos = Actor.getCachedTile(d1);

		// Inside radius 13 the unit only needs to be within 2 tiles of the target tile; outside it
		// must stand on that exact tile.
		if(GameState.isInRadius(pos[0], pos[1], 13))
		{
			if(GameState.isPointInRect(pos[0] - 2, pos[1] - 2, pos[0] + 2, pos[1] + 2, GameState.toTile(d1.getX()), GameState.toTile(d1.getY())))
			{
				return true;
			}
		}
		else
		{
			if(pos[0] == GameState.toTile(d1.getX()) && pos[1] == GameState.toTile(d1.getY()))
			{
				return true;
			}
		}
		return false;
	}

	static void computeTargetAngle(Actor d1)
	{
		Actor.getAttributeBase(d1);
		Actor d2 = Actor.getTargetUnit(d1);
		int best = 5898240;
		int c1 = d2.sprite.posX;
		int c2 = d2.sprite.posY;
		
		int cx = (c1 >> 14) / 24;
		int cy = (c2 >> 14) / 24;
		int i = 0;
		int bonus = 0;
		
		for(int m = cx - 20; m <= cx + 20; m++)
		{
			for(int n = cy - 20; n <= cy + 20; n++)
			{
				Actor d3 = GameState.getUnitAt(m, n);
				if(d3 != null)
				{
					if(d3.kind == 3)
					{
						int dd = GameState.squaredDist(c1, c2, d3.sprite.posX, d3.sprite.posY);
						i = 1;						
						if(dd > bonus)
						{
							bonus = dd;
						}
						if(dd < best)
						{
							best = dd;
						}
					}
				}
			}
		}
		
		if(i != 0)
		{
			// Halves the sum of the largest and smallest squared distances and drops the 14
			// fraction bits before negating; when their spread is under 225 the angle is turned a
			// further 180.
			int d3 = -(bonus + best >> 1 >> 14);
			if(bonus - best >> 14 < 225)
			{
				d3 += 180;
			}
			Actor.comboDelay = d3;
		}
		else
		{
			Actor.comboDelay = Actor.counterA = 0;
			Actor.cursorPos[0] = GameState.toTile(d2.getX());
			Actor.cursorPos[1] = GameState.toTile(d2.getY());
		}
	}

	static void moveToTargetCell(Actor d1)
	{
		int[] i = Actor.getCachedTile(d1);
		// Aims at the centre of the cached tile: tile origin plus 12 pixels, shifted into fixed
		// point.
		Actor.setTarget(d1, GameState.tileToPixel(i[0]) + (24 / 2) << 14, GameState.tileToPixel(i[1]) + (24 / 2) << 14, 0);
	}

	/* Recomputes the cached target tile when the angle has changed. */
	static int[] getCachedTile(Actor d1)
	{
		int[] param2 = Actor.cursorPos;
		Actor d2 = Actor.getTargetUnit(d1);
		// The cached tile is recomputed only when comboDelay has changed since the last call;
		// computeTargetAngle resets both to 0 and stores the target's own tile.
		if(comboDelay != counterA)
		{
			counterA = comboDelay;
			Actor.getAttributeBase(d1);
			
			int px = d2.sprite.posX;
			int py = d2.sprite.posY;
			// Places the tile 72 pixels from the target at angle comboDelay.
			px = GameState.rotateX(px, 72 << 14, Actor.comboDelay);
			py = GameState.rotateY(py, 72 << 14, Actor.comboDelay);
			
			param2[0] = GameState.toTile(px >> 14);
			param2[1] = GameState.toTile(py >> 14);
		}
		return param2;
	}

	/* Lowers each direction's threat by how far the unit can see in it. */
	static void updateThreatMap(Actor d1)
	{
		GameState.updateActorGrid(d1, 1, true);
		int ab = Actor.getAttributeBase(d1);
		int ox = d1.sprite.posX;
		int oy = d1.sprite.posY;
		int d2 = 11;
		int d3 = 12;
		int bn = ab + d2;
		// The direction fields at ab+11 and ab+12 are used by setDirection while probing all 8
		// directions, so they are saved here and restored at the end.
		int saveX = d1.state[bn++];
		bn = ab + d3;
		int saveY = d1.state[bn];
		int sh = 16;
		
		if(d1.kind == 0)
		{
			sh = 32;
		}
		
		for(int i = 0; i < 8; i++)
		{
			Actor.setDirection(d1, i, false);
			bn = ab + d2;
			// Probes 480 fixed-point units per direction step in each direction.
			int tx = ox + d1.state[bn++] * 480;
			bn = ab + d3;
			int ty = oy + d1.state[bn] * 480;

			int[] t = GameState.scratchBuffer;
			
			if((d1.state[ab + 14] & 4) != 0)
			{
				GameState.traceLine(ox, oy, tx, ty, t, false, 13, sh, 0);
			}
			else
			{
				GameState.isLineBlocked(ox, oy, tx, ty, t, false, 13);
			}

			int d = GameState.distanceSq(ox >> 14, oy >> 14, t[0] >> 14, t[1] >> 14);
			int ms = 24;
			// Scales the value down by 10/(24*24*400) = 1/23040, so values under 23040 remove no
			// threat.
			d = d * 10 / (ms * ms * 400);
			d1.state[ab + 3 + i] -= d;
		}
		
		GameState.updateActorGrid(d1, 0, true);
		bn = ab + d2;
		d1.state[bn++] = saveX;
		bn = ab + d3;
		d1.state[bn] = saveY;
	}
	
	/* Returns the direction with the lowest threat and that threat value. */
	static int[] findLowestThreatDirection(Actor d1)
	{
		// Ties go to the lowest index, since only a strictly smaller value replaces the best;
		// result is the shared scratchBuffer.
		int bestThreat = 1000000;
		int[] result = GameState.scratchBuffer;
		int ab = Actor.getAttributeBase(d1);

		int ct;
		for(int i = 0; i < 8; i++)
		{
			ct = d1.state[ab + 3 + i];
			if(ct < bestThreat)
			{
				bestThreat = ct;
				result[0] = i;
				result[1] = bestThreat;
			}
		}
		return result;
	}

	static boolean isPlayerGuard(Actor d1)
	{
		boolean result = (d1.kind == 1 && Actor.getTargetUnit(d1) == GameState.player 
			 && ((d1.state[17] == 2) || d1.state[17] == 4 || d1.state[17] == 7));
		return result;
	}

	static boolean hasThreatScore(Actor d1)
	{
		boolean result = false;
		int ab = getAttributeBase(d1);
		for(int i = 0; i < 8; i++)
		{
			if(d1.state[ab + 3 + i] > 0)
			{
				result = true;
				break;
			}
		}
		return result;
	}

	static boolean hasSubparts(Actor d1)
	{
		int total = GameState.getStat(d1.state[0], 33);
		boolean result = false;
		for(int i = 0; i < total && !result; i++)
		{
			if(GameState.getSubpartField(d1.state[0], i, 11) > 0)
			{
				result = true;
			}
		}
		return result;
	}

	static int getTotalHealth(Actor d1)
	{
		int p = GameState.getStat(d1.state[0], 33);
		int health = 0;
		for(int i = 0; i < p; i++)
		{
			int count = GameState.getSubpartField(d1.state[0], i, 11);
			if(count > 0)
			{
				for(int j = 0; j < count; j++)
				{
					health += GameState.getSubpartHealth(d1.state[0], i, j, 0);
				}
			}
		}
		return health;
	}

	static int getEffectiveHealth(Actor d1)
	{
		int total = GameState.getStat(d1.state[0], 33);
		int available = 0;
		int c;
		for(int i = 0; i < total; i++)
		{
			c = GameState.getSubpartField(d1.state[0], i, 1);
			// Only root parts, those whose field 1 is -1, are counted.
			if(c != -1)
			{
				continue;
			}
			
			int count = GameState.getSubpartField(d1.state[0], i, 11);
			if(count == 0)
			{
				// Bit 4096 of state[24] switches whole parts to scaled field 12; for parts with
				// subparts that bit adds nothing and only logs.
				if((d1.state[24] & 4096) == 0)
				{
					available += GameState.getSubpartField(d1.state[0], i, 0);
				}
				else
				{
					available += GameState.scaleValue(GameState.getSubpartField(d1.state[0], i, 12), false);
				}
			}
			else
			{
				for(int j = 0; j < count; j++)
				{
					if((d1.state[24] & 4096) == 0)
					{
						available += GameState.getSubpartHealth(d1.state[0], i, j, 0);
					}
					else
					{
						GLLib.log("#WARNING: CObject_Enemy.ENEMY_GetTotalHealth: Mutated enemies with subparts not supported yet.");
					}
				}
			}
		}
		return available;
	} /* ENEMY_GetTotalHealth */

	/* Sums countSteps over the root parts; 0 while state[20] is 100 or 101. */
	static int getPartsDamageSum(Actor d1)
	{
		int p;
		if(d1.state[20] != 100 && d1.state[20] != 101)
		{
			int count = GameState.getStat(d1.state[0], 33);
			int damage = 0;
			
			for(int i = 0; i < count; i++)
			{
				int aux = GameState.getSubpartField(d1.state[0], i, 1);
				if(aux == -1)
				{
					damage += Actor.countSteps(d1, i, -1);
				}
			}
			p = damage;
		}
		else
		{
			p = 0;
		}
		return p;
	}

	static Actor getLinkedObject(Actor d1)
	{
		// Index 0 or less means no linked object.
		return (d1.state[39] <= 0) ? null : GameState.unitGrid[GameState.gridX][GameState.gridY][d1.state[39]];
	}

	static boolean isSpecialUnit(Actor d1)
	{
		int param2 = GameState.getUnitType(4, GameState.getStat(d1.state[0], 1));
		return (param2 == 12 && (d1.state[1] == 1 || d1.state[1] == 5));
	}

	static void handleDeath(Actor d1)
	{
		// Hero-down handling runs once state[7] reaches zero or below.
		if(d1.state[7] <= 0)
		{
			GameState.onHeroDown();
		}
	}

	



	static boolean runFrame(Actor unit)
	{
		if(GameState.frozen)
		{
			return false;
		}

		// With no focus unit the lock timer is cleared every frame. Any mode other than 100 also
		// drops the lock target.
		if(focusUnit == null)
		{
			GameState.lockTimer = 0;
			GameState.lockActive = false;
		}

		if(mode != 100)
		{
			GameState.lockTimer = 0;
			GameState.lockActive = false;

			GameState.lockTargetIndex = -1;
		}

		boolean doublePress = detectDoubleTap();

		// 0x3fde keeps the direction and action key bits
		int mapButtonState = GameState.keysPressed & 0x3fde;
		int pressed = mapKeyBits(mapButtonState);
		mapButtonState = GameState.keysHeld & 0x3fde;
		int held = updateBlink(mapKeyBits(mapButtonState), pressed);
		int heldTouch = unit.state[7];

		// A double tap is ignored while the unit is blocked, so blocked units never enter the
		// dash-like mode 2.
		if(isInCollision(unit))
		{
			doublePress = false;
		}

		useSkill(unit);
		GameState.updateTouch();
		GameState.updateTargets();
		GameState.updateActorView(unit);
		GameState.updateTimers();

		// lastIndex measures time spent standing still. Any nonzero offset restarts it.
		if(offsetX != 0 || offsetY != 0)
		{
			lastIndex = 0;
		}
		else
		{
			lastIndex += (int)GameState.frameTime;
		}

		if(	(flags & 4) != 0)
		{
			GameState.effectSprites[ 17 ].setFrame(1);
		}

		boolean dpadDrop = tryActivate(unit, doublePress, pressed);

		boolean m;
		// states that break out of this block skip the shared input handling below
		stateSwitch:
		{
		switch(mode)
		{
		case 5:
			// Mode 5 counts lastAnim down. While time remains, m is true, and the shared handling
			// then moves to mode 3 rather than 1 if a direction is held. When the timer runs out,
			// the mode drops to 0 and continues as case 0.
			if(lastAnim > 0)
			{
				lastAnim -= (int)GameState.frameTime;
				if(lastAnim > 0)
				{
					m = true;
					break;
				}
				dispatchEvent(0, unit);
			}
			// falls through
		case 0:
			m = false;
			break;
		case 1:
			GameState.enableTargeting(false);
			if(doublePress && pressed != 0)
			{
				setFlagMask(pressed);
				resetFrameCounter();
				dispatchEvent(2, unit);
			}
			else
			if(held == 0)
			{
				dispatchEvent(0, unit);
			}
			else
			{
				resetFrameCounter();

				setFlagMask(held);

				// phase keeps adding up while the unit stays in mode 1. Mode 1 is kept only
				// until it reaches 300 and while dangerLevel is below 1. After that the unit moves
				// to mode 3.
				if((phase += (int)GameState.frameTime)
					< 300
					&&
					GameState.dangerLevel < 1)
				{
					dispatchEvent(1, unit);
				}
				else
				{
					dispatchEvent(3, unit);
				}
			}
			break stateSwitch;
		case 2:
			GameState.enableTargeting(false);
			if(unit.sprite.getAnimFinished())
			{
				if(held != 0 &&
					(flagMask & held) != 0)
				{
					dispatchEvent(3, unit);
				}
				else
				{
					if(held != 0)
					{
						setFlagMask(held);
					}

					dispatchEvent(1, unit);
				}
			}
			else
			{
				dispatchEvent(2, unit);
			}
			break stateSwitch;
		case 3:
			GameState.enableTargeting(false);
			if((GameState.keysPressed & 0x4020) != 0)
			{
				if(GameState.interactTarget != null)
				{
					dispatchEvent(0, unit);
					interact(unit, GameState.interactTarget);
				}
				else
				{
					if(canUseSkill(unit))
					{
						dispatchEvent(14, unit);
					}
				}
			}
			else
			{
				if(doublePress && pressed != 0)
				{
					setFlagMask(pressed);
					resetFrameCounter();
					dispatchEvent(2, unit);
				}
				else
				if(held != 0 &&
					(((flagMask | held) & 0xd04) ^ 0xd04) != 0 &&
					(((flagMask | held) & 0x3050) ^ 0x3050) != 0)
				{
					resetFrameCounter();
					setFlagMask(held);
					dispatchEvent(3, unit);
				}
				else
				{
					dispatchEvent(4, unit);
				}
			}
			break stateSwitch;
		case 4:
			GameState.enableTargeting(false);
			if(held == 0)
			{
				if(pressed != 0)
				{
					setFlagMask(pressed);
				}
				if((GameState.keysPressed
					&
					0x4020)
					!= 0 && GameState.interactTarget != null)
				{
					dispatchEvent(0, unit);
					interact(unit, GameState.interactTarget);
				}
				else
				if((GameState.keysPressed
					&
					0x4020)
					!= 0 && canUseSkill(unit))
				{
					dispatchEvent(14, unit);
				}
				else
				if(!suspended &&
					(GameState.keysPressed
					&
					0x4020)
					!= 0 &&
					GameState.equippedWeapons[1] != -1)
				{
					dispatchEvent(6, unit);
				}
				else
				if(offsetX == 0 && offsetY == 0)
				{
					lastAnim = 500;
					dispatchEvent(5, unit);
				}
				else
				{
					dispatchEvent(4, unit);
				}
			}
			else
			{
				setFlagMask(held);

				// flagMask was just set from held, so these tests look at the keys held on this
				// frame.
				if((flagMask & 0x32da) != 0)
				{
					offsetX = 2211840;
				}
				if((flagMask & 0xf8e) != 0)
				{
					offsetY = 2211840;
				}

				dispatchEvent(3, unit);
			}
			break stateSwitch;
		case 6:
			GameState.updateAim(unit, flagMask,
				true, true);
			if(GameState.aimReleased())
			{
				if((held & 0x3fde) != 0)
				{
					setFlagMask(held);
					if(enabled)
					{
						GameState.aimDirection = GameState.directionFromKeys(held);
					}
					dispatchEvent(7, unit);
				}
			}
			else
			{
				if(GameState.findTarget(true) != null)
				{
					if((held
						&
						0x3fde)
						== 0)
					{
						GameState.aimDirection = GameState.directionFromKeys(checkLink(unit, GameState.findTarget(true), true));
						refreshState(unit);
					}
					if((GameState.keysPressed & 0x4020)
						!= 0 && GameState.interactTarget != null)
					{
						interact(unit, GameState.interactTarget);
					}
					else
					if(GameState.reloadRequested)
					{
						dispatchEvent(9, unit);
					}
					else
					if(GameState.fireRequested)
					{
						GameState.aimDirection = GameState.directionFromKeys(checkLink(unit, GameState.findTarget(true), true));
						dispatchEvent(8, unit);
					}
					else
					if(GameState.strikeRequested)
					{
						dispatchEvent(17, unit);
					}
					else
					if(GameState.switchRequested)
					{
						if(GameState.equippedWeapons[1] != -1)
						{
							dispatchEvent(12, unit);
						}
						else
						{
							dispatchEvent(13, unit);
						}
					}
					else
					if((pressed
						&
						0x3fde)
						!= 0)
					{
						int directionID = GameState.directionFromKeys(pressed);

						if(doublePress && pressed != 0)
						{
							setFlagMask(pressed);
							resetFrameCounter();
							dispatchEvent(2, unit);
						}
						else
						if(directionID != GameState.aimDirection)
						{
							if(GameState.directionWeight(directionID) != 0)
							{
								setFlagMask(pressed);
								GameState.aimDirection = directionID;
								GameState.faceTarget(unit);
								dispatchEvent(6, unit);
							}
						}
					}
					else
					if((held
						&
						0x3fde)
						!= 0)
					{
						int directionID = GameState.directionFromKeys(held);

						if(directionID != GameState.aimDirection && GameState.directionWeight(directionID) != 0)
						{
							setFlagMask(held);
							GameState.aimDirection = directionID;
							GameState.faceTarget(unit);
							dispatchEvent(6, unit);
						}
						else
						{
							setFlagMask(held);
							dispatchEvent(7, unit);
						}
					}
				}
				else
				{
					if((GameState.keysPressed
						&
						0x4020)
						!= 0 && GameState.interactTarget != null)
					{
						interact(unit, GameState.interactTarget);
					}
					else
					if(GameState.reloadRequested)
					{
						dispatchEvent(9, unit);
					}
					else
					if(GameState.fireRequested)
					{
						dispatchEvent(8, unit);
					}
					else
					if(GameState.strikeRequested)
					{
						dispatchEvent(17, unit);
					}
					else
					if(GameState.switchRequested)
					{
						if(GameState.equippedWeapons[1] != -1)
						{
							dispatchEvent(12, unit);
						}
						else
						{
							dispatchEvent(13, unit);
						}
					}
					else
					if((pressed & 0x3fde)
						!= 0)
					{
						setFlagMask(pressed);
						dispatchEvent(1, unit);
					}
				}
			}
			break stateSwitch;
		case 7:
		case 19:
			GameState.updateAim(unit, flagMask,
				true, false);
			if(GameState.aimReleased())
			{
				if((pressed | held) != 0)
				{
					setFlagMask(held);
					if(enabled)
					{
						GameState.aimDirection = GameState.directionFromKeys(held);
					}
					dispatchEvent(7, unit);
				}
				else
				{
					dispatchEvent(6, unit);
				}
			}
			else
			{
				if(GameState.findTarget(true) != null)
				{
					GameState.aimDirection = GameState.directionFromKeys(checkLink(unit, GameState.findTarget(true), true));
					refreshState(unit);
					if(held != 0)
					{
						setFlagMask(held);
						// phase counts up across frames in modes 7 and 19. Once it reaches
						// 1000, holding a direction moves the unit into mode 3.
						if((phase += (int)GameState.frameTime) >= 1000)
						{
							dispatchEvent(3, unit);
						}
						else
						{
							// Passing the current mode re-applies it, so the state does not
							// change.
							dispatchEvent(mode, unit);
						}
					}
					else
					if(doublePress)
					{
						setFlagMask(pressed);
						dispatchEvent(3, unit);
					}
					else
					{
						dispatchEvent(6,unit);
					}
				}
				else
				{
					if(held != 0)
					{
						setFlagMask(held);
					}
					dispatchEvent(1,unit);
				}
			}
			break stateSwitch;
		case 8:
		{
			int directionID = GameState.getWeaponParam(GameState.equippedWeapons[1], 21);
			GameState.enableTargeting(false);
			switch(directionID)
			{
			case 4:
			{
				Actor actor = GameState.findTarget(true);
				if((GameState.keysHeld & 0x4020) != 0 && !GameState.isFiringBlocked())
				{
					GameState.fireWeapon(unit, actor, GameState.equippedWeapons[1]);
					break;
				}
				dispatchEvent(0, unit);
				break;
			}
			case 6:
				if((GameState.keysHeld & 0x4020) != 0)
				{
					if(GameState.burstCounter <= 0)
					{
						dispatchEvent(7, unit);
						GameState.equippedWeapons[3] = 2;
						GameState.burstCounter = 0;
					}
					else
					{
						GameState.burstCounter--;
					}
				}
				else
				{
					dispatchEvent(0, unit);
				}
				break;
			default:
				if(held != 0)
				{
					setFlagMask(held);
					dispatchEvent(1, unit);
				}
				else
				if(unit.sprite.getAnimFinished())
				{
					if(GameState.getWeaponParam(GameState.equippedWeapons[1], 12) == -1)
					{
						dispatchEvent(3, unit);
						int elapsed = (int)GameState.frameTime;

						// The result of this move is ignored. The changeMode(6) that follows
						// overrides the mode 3 set just above, so the unit always ends in mode 6
						// here.
						moveWithCollision(unit, flagMask, offsetX * 70, 70 * offsetY, 86016);
					}

					dispatchEvent(6, unit);
				}
				break;
			}

			break stateSwitch;
		}
		case 9:
			if(held == 0 && (!doublePress || pressed == 0))
			{
				// While the reload animation runs and the request is still set, the unit stays in
				// mode 9 without applying any input.
				if(!unit.sprite.getAnimFinished() && GameState.reloadRequested)
				{
					break stateSwitch;
				}
				dispatchEvent(0, unit);
			}
			else if(doublePress && pressed != 0)
			{
				setFlagMask(pressed);
				dispatchEvent(2, unit);
			}
			else
			{
				setFlagMask(held);
				dispatchEvent(1, unit);
			}
			break stateSwitch;
		case 11:
			dispatchEvent(11, unit);
			break stateSwitch;
		case 12:
			if(held != 0)
			{
				setFlagMask(held);
				dispatchEvent(1, unit);
			}
			else
			if(unit.sprite.getAnimFinished())
			{
				dispatchEvent(13, unit);
			}
			break stateSwitch;
		case 13:
			if(held != 0)
			{
				setFlagMask(held);
				dispatchEvent(1, unit);
			}
			else
			if(unit.sprite.getAnimFinished())
			{
				dispatchEvent(0, unit);
			}
			break stateSwitch;
		case 14:
			bonusA += (int)GameState.frameTime;
			// bonusA is not reset in this method. Once it passes 400, attackNearby runs on every
			// later frame of mode 14.
			if(bonusA >= 400) 
			{
				attackNearby(unit); 
			}
			
			if(unit.sprite.getAnimFinished())
			{
				dispatchEvent(0, unit);
			}
			else dispatchEvent(14, unit);
			break stateSwitch;
		case 15:
			if((GameState.isActionTriggered() || unit.sprite.getAnimFinished()) && GameState.gameMode != 2)
			{
				GameState.throwItem(unit);
			}
			if(unit.sprite.getAnimFinished())
			{
				dispatchEvent(0, unit);
			}
			break stateSwitch;
		case 16:
			bonusB += (int)GameState.frameTime;
			if(bonusB >= 800)
			{
				bonusB = 0;
				dispatchEvent(0, unit);
			}
			break stateSwitch;
		case 17:
			bonusA += (int)GameState.frameTime;
			// As in mode 14, launchStrike runs on every frame once bonusA reaches 100. It clears
			// strikeRequested, so only the first call can act.
			if(bonusA >= 100)
			{
				GameState.faceTarget(unit);
				launchStrike(unit);
			}
			if(unit.sprite.getAnimFinished())
			{ 
				dispatchEvent(0, unit);
			}
			break stateSwitch;
		case 18:
			dispatchEvent(18, unit);
			break stateSwitch;
		case 20:
			if(unit.sprite.getAnimFinished())
			{
				dispatchEvent(21, unit);
			}
			// Turret modes re-apply themselves while the turret weapon stays equipped, and only if
			// the animation check above did not already change the mode.
			if(mode == 20 && isWeaponEquipped(GameState.turret))
			{
				dispatchEvent(20, unit);
			}
			break stateSwitch;
		case 21:
			GameState.updateAim(unit, flagMask,
				true, true);
			if((GameState.keysPressed
				&
				0x40000)
				!= 0 && GameState.turret != null && GameState.turret.state[13] == 0)
			{
				selectUnit(GameState.turret);
			}
			else
			if(GameState.fireRequested)
			{
				dispatchEvent(22, unit);
			}
			else if((pressed & 0x3fde) != 0)
			{
				int angle = GameState.turret.state[9];

				// only directions within two steps of the turret's facing (of eight) are allowed
				int max = (angle + 2) % 8;
				int min = ((angle - 2) + 8) % 8;
				if(max < min)
				{
					max += 8;
				}
				// With min = 5, key direction 0 becomes 8 and passes the window. Direction 3
				// becomes 11 and is rejected, which leaves the turret aim unchanged.
				angle = GameState.directionFromKeys(pressed);
				if(angle < min)
				{
					angle += 8;
				}
				if(angle >= min && angle <= max)
				{
					// The direction is read again because angle may have been shifted by 8 for the
					// range test, and aimDirection must hold the raw 0..7 value.
					angle = GameState.directionFromKeys(pressed);
					if(angle != GameState.aimDirection)
					{
						GameState.aimDirection = angle;
						setFlagMask(GameState.currentDirectionKeys());
						GameState.faceTarget(unit);
						dispatchEvent(21, unit);
					}
				}
			}
			if(mode == 21 && isWeaponEquipped(GameState.turret))
			{
				dispatchEvent(21, unit);
			}
			break stateSwitch;
		case 22:
		{
			int directionID = GameState.getWeaponParam(GameState.equippedWeapons[1], 21);
			if(unit.sprite.getAnimFinished())
			{
				GameState.enableTargeting(true);
			}
			else
			{
				GameState.enableTargeting(false);
			}
			switch(directionID)
			{
			case 4:
			{
				Actor actor = GameState.findTarget(true);
				if((GameState.keysHeld & 0x4020) != 0 && !GameState.isFiringBlocked())
				{
					GameState.fireWeapon(unit, actor, GameState.equippedWeapons[1]);
				}
				else
				{
					dispatchEvent(21, unit);
				}
				break;
			}
			case 6:
				if((GameState.keysHeld & 0x4020) != 0)
				{
					if(GameState.burstCounter <= 0)
					{
						dispatchEvent(21, unit);
						GameState.equippedWeapons[3] = 2;
						GameState.burstCounter = 0;
					}
					else
					{
						GameState.burstCounter--;
					}
				}
				else
				{
					dispatchEvent(21, unit);
				}
				break;
			default:
				if(unit.sprite.getAnimFinished())
				{
					if(GameState.fireRequested)
					{
						dispatchEvent(22, unit);
					}
					else{
						dispatchEvent(21, unit);
					}
				}
				break;
			}
			if(mode == 22 && isWeaponEquipped(GameState.turret))
			{
				dispatchEvent(22, unit);
			}
			break stateSwitch;
		}
		case 23:
			if(unit.sprite.getAnimFinished() || !GameState.reloadRequested)
			{
				dispatchEvent(21, unit);
			}
			if(mode == 23 && isWeaponEquipped(GameState.turret))
			{
				dispatchEvent(23, unit);
			}
			break stateSwitch;
		case 97:
			// The lock is dropped only if it is still pending and the unit has left the 50 range.
			if(GameState.lockPending &&
				!isWithinRange(unit, 50))
			{
				GameState.lockReleased = true;
				GameState.lockEngaged = false;
				GameState.lockTargetIndex = -1;
				GameState.lockPending = false;
			}
		break stateSwitch;
		case 98:
			if(unit.sprite.getAnimFinished())
			{
				dispatchEvent(0, unit);
			}
		break stateSwitch;
		case 99:
			if(unit.sprite.getAnimFinished())
			{
				dispatchEvent(0, unit);
			}
			else dispatchEvent(99, unit);
		break stateSwitch;
		case 100:
			if(GameState.lockReady()) {
				if(focusUnit != null) {
					for(int u = 0; u < GameState.squad.length; u++) {
						// The unit's own squad slot is skipped, so only other members standing on
						// the target cell are handled.
						if(u == GameState.squadIndex) {
							continue;
						}
						if(GameState.squad[u].state[26] == GameState.targetCellX &&
								GameState.squad[u].state[27] == GameState.targetCellY) {
				          	GameState.lockReleased = false;
				          	decayThreat(GameState.squad[u]);
				          	scanThreats(GameState.squad[u]);
				          	int action = chooseChaseAction(GameState.squad[u]);
							setStateValue(GameState.squad[u], action);
							hudVisible = true;
							chaseEnemies(unit);
							
				          }
					}
				}
			} else if(!GameState.lockEngaged || (GameState.lockEngaged && !hudVisible)) {
				refreshState(unit);
				GameState.faceTarget(unit);
				if (GameState.isValidTarget(GameState.findStrikeTarget(false, false), true)) {
					GameState.strikeRequested = true;
					dispatchEvent(17, unit);
				} else if (tickCombatTimers()) {
					dispatchEvent(101, unit);
					chaseEnemies(unit);
				}
			}
			break stateSwitch;
		case 101:
			if(unit.sprite.getAnimFinished())
			{
				dispatchEvent(0, unit);
			}
			break stateSwitch;
		case 102:
			bonusB += (int)GameState.frameTime;
			if(bonusB >= 500)
			{
				bonusB  = 0;
				if(GameState.turretMount != null && GameState.turretOperator != null)
							dispatchEvent(21, unit);
				else dispatchEvent(0, unit);
			}
		break stateSwitch;
		case 103:
			dispatchEvent(103, unit);
			break stateSwitch;
		case 666:
			if (unit.sprite.getAnimFinished()) {
				GameState.setTimer(0);
				GameState.playSequence(20, true);
			}
			break stateSwitch;
		default:
			break stateSwitch;
		}
		// Shared handling: reload and switch requests take priority, then a fresh single press,
		// then the idle checks, and last held or double-tapped directions.
		if(!dpadDrop) {
			GameState.updateAim(unit, flagMask,
				false, false);
		}
		if (GameState.reloadRequested)
		{
			dispatchEvent(9, unit);
		}
		else
		if (GameState.switchRequested)
		{
			if (GameState.equippedWeapons[1] != -1)
			{
				dispatchEvent(12, unit);
			}
			else
			{
				dispatchEvent(13, unit);
			}
		}
		else
		if (pressed != 0 && !doublePress)
		{
			setFlagMask(pressed);
			// A fresh press re-applies the current mode with the new key mask.
			dispatchEvent(mode, unit);
		}
		else
		if (held == 0 &&
			!(doublePress && pressed != 0))
		{
			if ((GameState.keysPressed & 0x4020)
				!= 0 && GameState.interactTarget != null)
			{
				interact(unit, GameState.interactTarget);
			}
			else
			if(GameState.turretMount != null && GameState.turretOperator != null)
			{
				dispatchEvent(21, unit);
			}
			else
			if(!suspended && GameState.findTarget(true) != null && GameState.equippedWeapons[1] != -1)
			{
				dispatchEvent(6, unit);
			}
			else
			if(!suspended && (GameState.keysPressed
				&
				0x4020)
				!= 0 &&
				GameState.equippedWeapons[1] != -1)
			{
				dispatchEvent(6, unit);
			}
			else
			if(GameState.strikeRequested)
			{
				dispatchEvent(17, unit);
			}
			else
			{
				dispatchEvent(mode, unit);
			}
		}
		else
		{
			if(doublePress &&
				pressed != 0)
			{
				setFlagMask(pressed);
				resetFrameCounter();
				dispatchEvent(2, unit);
			}
			else
			{
				setFlagMask(held);
				// m is true only when coming from an unfinished mode 5 idle. In that case held
				// keys go to mode 3 instead of mode 1.
				if(m)
				{
					dispatchEvent(3, unit);
				}
				else
				{
					dispatchEvent(1, unit);
				}
			}
		}
		}

		int newdirectionID = (int) GameState.frameTime;
		// moveWithCollision is negated, so runFrame returns true when it reports false.
		boolean f = !moveWithCollision(unit, flagMask, offsetX * 70, 70 * offsetY, 86016);

		if(mode == 7 || mode == 19 || mode == 6 || mode == 18)
		{
			setFlagMask(GameState.currentDirectionKeys());
		}
		if(GameState.flashTimer > -1) {
			GameState.flashTimer--;
			// Flashes on 8 of every 20 frames. The final decrement from 0 to -1 also flashes,
			// since -1 % 20 is -1 in Java.
			if(GameState.flashTimer % 20 < 8) {
				addStateFlags(GameState.player, 4);
			}
		}
		return f;
	}

	/**
	 * Sets state 9 on every kind-3 actor below state 100 whose state[10] is not 5. The actor must
	 * be within squared distance 1600 (40 units) and have an unblocked line to the player. The
	 * player's focus and frame counter are cleared first.
	 */
	static void chaseEnemies(Actor player) {
		final Actor u = player;
		
		focusUnit = null;
		lastAmmo = 0;
		suspended = false;
		
		for (int i = 0; i < GameState.actorCount; i++) {
			if (GameState.actors[i].kind != 3 ||
					GameState.actors[i].state[20] >= 100 ||
					GameState.actors[i].state[10] == 5)
				continue;
			
			if (GameState.distanceSq(u, GameState.actors[i]) >= 1600)
				continue;
			
			if (!GameState.isLineBlocked(u.sprite.posX, u.sprite.posY, GameState.actors[i].sprite.posX, 
					GameState.actors[i].sprite.posY, null, false, 133))
			{
				clearTarget(GameState.actors[i]);
				setState(GameState.actors[i], 9);
			}
		}
	}
	/**
	 * Returns true only if weapon flag bit 2 is set, the unit is not blocked, state[18] is 1,
	 * there is ammo for the current aim direction, and a nearest enemy exists with sortKey at most
	 * 9216. Facing and aim are updated as a side effect, even when it returns false.
	 */
	static boolean canUseSkill(Actor player) {
		if((GameState.weaponFlags & 2) != 0 && !isInCollision(player)) {
			GameState.faceTarget(player);
			GameState.updateAim(player, flagMask, false, false);
			Actor enemy = GameState.nearestEnemy();
			if (player.state[18] == 1) {
				if (GameState.directionAmmo[GameState.aimDirection] > 0) {
					if (enemy != null) {
						if (enemy.sortKey <= 9216) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks kind-3 actors that are not airborne, within squared distance 1600 and not blocked
	 * from view. Actors below state 100 and in states other than 14 and 9 qualify. AI types 4 and
	 * 6 are redirected to the player instead of being hit.
	 */
	static void attackNearby(Actor u) {
		for (int i = 0; i < GameState.actorCount; i++) {
			if (GameState.actors[i].kind != 3 ||
					(GameState.actors[i].state[20] >= 100 ||
					GameState.actors[i].state[20] == 14 ||
					GameState.actors[i].state[20] == 9))
				continue;
			
			final Actor unit = GameState.actors[i];
			
			int aiId = GameState.actorParam(unit.state[0], 10);
			
			if (hasChargeFlag(unit))
				continue;
			
			if (GameState.distanceSq(u, unit) >= 1600)
				continue;
			
			if (GameState.isLineBlocked(u.sprite.posX, u.sprite.posY, GameState.actors[i].sprite.posX, 
					GameState.actors[i].sprite.posY, null, false, 133))
				continue;
			
			if ((aiId == 4 || aiId == 6) &&
					unit.state[20] != 7 && unit.state[20] != 8 && unit.state[20] != 19 && unit.state[20] != 18)
			{
				setTargetPointWithFlags(unit, GameState.player.sprite.posX, GameState.player.sprite.posY, 0);
				setState(unit, 18);
				updateAndGetState(unit);
				continue;
			}
			
			int targetID = checkLink(u, unit, false);
			
			// Only enemies whose link direction bits overlap the current key mask are hit.
			if ((targetID & flagMask) != 0)
			{
				final int[] bounds = GameState.getSpriteBounds(unit.sprite);
				
				int offset = bounds[3] - bounds[1];
	
				// The offset is three quarters of the sprite height, rounded down to a quarter
				// first. For example, a height of 42 gives 10 * 3 = 30.
				offset = (offset >> 2) * 3;
				
				int step = findSlotWithFlag(unit, 1);
	
				clearTarget(unit);
	
				think(unit, step, -1, GameState.weaponTable[u.state[4]][5], true, 0, -offset, -1, true);
				
				if (countSteps(unit, step, -1) > 0) {
					setState(unit, 9);
				}
				else
				{
					updateView(unit);
					onUpdateRecovery(unit);
				}
			}
		}
	}

	static void repelEnemies(Actor u) {
		// Worked example: state[16] = 2 gives 20, which squares to 400. It is compared against
		// squared distances, so no square root is needed.
		int minDist = u.state[16] * 5 + 10;
		minDist *= minDist;
		
		for (int i = 0; i < GameState.actorCount; i++) {
			// Kind-9 objects with state[4] of 0 are tested against five points: their origin, the
			// far-x point, the far-y point, the far corner and the centre. Whatever the result,
			// they skip the enemy handling below.
			if (GameState.actors[i].kind == 9 && GameState.actors[i].state[4] == 0)
			{
				final Actor unit = GameState.actors[i];
				
				final int sx = u.getX();
				final int sy = u.getY();
				final int sw = GameState.objectParam(unit.state[0], 6) * 16;
				final int sh = GameState.objectParam(unit.state[0], 7) * 16;
				
				final int x = unit.getX();
				final int y = unit.getY();
				
				final int top = GameState.distanceSq(sx, sy, x, y);
				final int right = GameState.distanceSq(sx, sy, x + sw, y);
				final int bottom = GameState.distanceSq(sx, sy, x, y + sh);
				final int left = GameState.distanceSq(sx, sy, x + sw, y + sh);
				final int centre = GameState.distanceSq(sx, sy, x + (sw / 2), y + (sh / 2));

				if (top < minDist || right < minDist || bottom < minDist || left < minDist || centre < minDist)
				{
					hasEffect(GameState.actors[i]);
				}
				
				continue;
			}
			
			if (GameState.actors[i].kind != 3 ||
					(GameState.actors[i].state[20] >= 100 ||
					GameState.actors[i].state[20] == 14 ||
					GameState.actors[i].state[20] == 9))
				continue;
			
			final Actor unit = GameState.actors[i];
			
			int aiId = GameState.actorParam(unit.state[0], 10);
			
			if (hasChargeFlag(unit))
				continue;
			
			if (GameState.distanceSq(u, unit) >= minDist)
				continue;
			
			if (GameState.isLineBlocked(u.sprite.posX, u.sprite.posY, GameState.actors[i].sprite.posX, 
					GameState.actors[i].sprite.posY, null, false, 133))
				continue;
			
			// These flag bits are set before the AI-type check, so redirected actors are marked as
			// well.
			unit.state[24] |= 8;
			unit.state[38] |= 1;
			
			if ((aiId == 4 || aiId == 6) &&
					unit.state[20] != 7 && unit.state[20] != 8 && unit.state[20] != 19 && unit.state[20] != 18)
			{
				setTargetPointWithFlags(unit, GameState.player.sprite.posX, GameState.player.sprite.posY, 0);
				setState(unit, 18);
				updateAndGetState(unit);
				continue;
			}

			final int[] bounds = GameState.getSpriteBounds(unit.sprite);
			
			int offset = bounds[3] - bounds[1];

			offset = (offset >> 2) * 3;
			
			int step = findSlotWithFlag(unit, 1);

			clearTarget(unit);

			think(unit, step, -1, 20, false, 0, -offset, -1, false);
			
			if (countSteps(unit, step, -1) > 0)
				setState(unit, 9);
			else
			{
				updateView(unit);
				onUpdateRecovery(unit);
			}
		}
	}

	static void launchStrike(Actor u)
	{
		Actor unit = GameState.findStrikeTarget(false, false);

		if(GameState.strikeRequested && unit != null && GameState.isValidTarget(unit, false)) {
			clearTarget(unit);

			int step = findSlotWithFlag(unit, 1);

			setTargetPointWithFlags(unit, u.sprite.posX, u.sprite.posY, 0);

			think(unit, step, -1, 100, true, 0, 0, -1, true);

			updateView(unit);
			onUpdateRecovery(unit);

			GameState.triggerEvent(14);
		}

		// The request is always cleared, even when no valid target was found, so one request
		// yields at most one strike.
		GameState.strikeRequested = false;
	}

	static boolean isInCollision(Actor player) {
		int flags = player.state[28];
		// state[28] below 0 means no entry, and -1 is passed on as the step.
		int step = flags > -1 ? GameState.getWeaponParam(flags, 18) : -1;
		return isLargeBody(player, step);
	}

	static int getDefault(Actor unit)
	{
		return 0;
	}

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
        if ((home = GameState.getActorAt(GameState.toTile(actorX), GameState.toTile(actorY)))
                != null
                && home.kind == 0 && Actor.getTargetUnit(home) == actor) {
            x = true;
        } else {
            // Probes the tile under the actor, then the four diagonal tiles 12 units away, in that
            // order; the first tile whose kind-0 actor targets this actor makes the result true.
            // Nothing set in the empty direction tests above changes the outcome.
            if ((home = GameState.getActorAt(GameState.toTile(actorX - 12), GameState.toTile(actorY + 12)))
                    != null && home.kind == 0 && Actor.getTargetUnit(home) == actor) {
                x = true;
            } else {
                if ((home = GameState.getActorAt(GameState.toTile(actorX + 12), GameState.toTile(actorY + 12)))
                        != null && home.kind == 0 && Actor.getTargetUnit(home) == actor) {
                    x = true;
                } else {
                    if ((home = GameState.getActorAt(GameState.toTile(actorX - 12), GameState.toTile(actorY - 12)))
                            != null && home.kind == 0 && Actor.getTargetUnit(home) == actor) {
                        x = true;
                    } else {
                        if ((home = GameState.getActorAt(GameState.toTile(actorX + 12), GameState.toTile(actorY - 12)))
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
        x |= Actor.tryRelocateBlocker(actor, GameState.toTile(actorX), GameState.toTile(actorY));
        // ---- //
        x |= Actor.tryRelocateBlocker(actor, GameState.toTile(actorX - 12), GameState.toTile(actorY + 12));
        x |= Actor.tryRelocateBlocker(actor, GameState.toTile(actorX + 12), GameState.toTile(actorY + 12));
        // ---- //
        x |= Actor.tryRelocateBlocker(actor, GameState.toTile(actorX - 12), GameState.toTile(actorY - 12));
        x |= Actor.tryRelocateBlocker(actor, GameState.toTile(actorX + 12), GameState.toTile(actorY - 12));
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
                GameState.playSound(55);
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
        if (actor == GameState.player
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
        if (GameState.hasTileFlag(GameState.toTile(actor.getX()), GameState.toTile(actor.getY()), 1 << 8)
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
            if (GameState.canEquip(GameState.player, actor.state[1 + 7])) {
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
                    GameState.updateActorGrid(GameState.player, 1, true);
                    GameState.stopActor(GameState.player);
                    // ---- //
                    GameState.player.setPosition(actor.getX(), actor.getY());
                    GameState.refreshHeroSlot(GameState.player, 1, GameState.heroIndex);
                }
                // ---- //
                GameState.equippedWeapon = actor;
                GameState.pendingWeapon = null;
                // ---- //
                GameState.heroWeaponType = actor.state[1 + 8];
                Actor.setFlagMask(GameState.getHeroFacing());
                // ---- //
                if (actor.state[1 + 12] == 1) {
                    Actor.dispatchEvent(0x15, GameState.player);
                } else {
                    Actor.dispatchEvent(0x14, GameState.player);
                }
            } else {
                GLLib.log("Can not equip this WEAPON!");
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
        // The hero ends the scan at once when comboTimer is 7 or less; otherwise the hero is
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
                    if (b == GameState.player) {
                        if (comboTimer <= 7) {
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
        if (mode != act || switchMask != flagMask) {
            switch (act) {
                case 1:
                case 7:
                case 19:
                    if (act != mode) {
                        phase = 0;
                    }
                    // ---- //
                    break;
                case 8: {
                    if (GameState.getWeaponParam(GameState.equippedWeapons[1], 12) != -1 && GameState.equippedWeapons[1] != 8) {
                        flags |= (1 << 0);
                    }
                    // ---- //
                    int weaponId = GameState.equippedWeapons[1];
                    // ---- //
                    GLLib.log("weponId = " + weaponId);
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
                    bonusA = 0;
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
                switchMask = flagMask;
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
                bonusB = 0;
                // ---- //
                velocity = v1 = 0;
                // ---- //
                break;
            }
            case 18: {
                int keys = Actor.mapKeyBits((GameState.keysPressed | GameState.keysHeld) & 0x3fde);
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
                    GLLib.log("curWayPoint: " + wayPoint);
                    // ---- //
                    velocity = v1 = totalTime = 0;
                }
                break;
            }
            // Mode 99 pushes one axis by lastDistance (3840) and is exempt from the clamping below,
            // so the offsets may exceed totalTime or go negative.
            case 99: {
                switch (lastCounter) {
                    case 0: {
                        Actor.setFlagMask(1 << 10 | 1 << 2);
                        // ---- //
                        offsetY = lastDistance;
                        break;
                    }
                    case 1: {
                        Actor.setFlagMask(1 << 11 | 1 << 8);
                        // ---- //
                        offsetY = lastDistance;
                        break;
                    }
                    case 2: {
                        Actor.setFlagMask(1 << 12 | 1 << 4);
                        // ---- //
                        offsetX = lastDistance;
                        break;
                    }
                    case 3: {
                        Actor.setFlagMask(1 << 13 | 1 << 6);
                        // ---- //
                        offsetX = lastDistance;
                        break;
                    }
                }
                // ---- //
                totalTime = baseTime;
                velocity = v1 = 0;
                break;
            }
            case 102: {
                bonusB = 0;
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
        dir = GameState.directionVector(actor.sprite.posX, actor.sprite.posY, x, y, false);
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
            if (GameState.rectsOverlap(target.getX() - 12, target.getY() - 12,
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
        GameState.updateActorGrid(target, 1, true);
        GameState.updateActorGrid(actor, 1, false);
        // ---- //
        boolean x1 = GameState.isPathClear(actor.sprite.posX, actor.sprite.posY, x, y,
                null, false, 13);
        // ---- //
        GameState.updateActorGrid(target, 0, true);
        GameState.updateActorGrid(actor, 0, false);
        // ---- //
        return x1;
    }

    static void paintCounter(Graphics g, Actor actor) {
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
            TileMap counter = (TileMap) actor.sprite.spriteData;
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
                int tileIndex = (counter.getModuleFlags(offset, i, 0)
                        & 0xC0) << 1 << 1 | counter.getModuleIndex(offset, i);
                // ---- //
                int id = counter.getModuleType(tileIndex);
                // ---- //
                if (w) {
                    counter.getModuleRect(tempRect, offset, i, 0, 0, subAnim, 0, 0);
                    // ---- //
                    tempRect[0 + 0] = x + counter.getFrameOffsetX(bias)
                            + tempRect[0 + 0];
                    // ---- //
                    tempRect[0 + 2] = x + counter.getFrameOffsetX(bias)
                            + tempRect[0 + 2];
                    // ---- //
                    tempRect[0 + 1] = y + counter.getFrameOffsetY(bias)
                            + tempRect[0 + 1];
                    // ---- //
                    tempRect[0 + 3] = y + counter.getFrameOffsetY(bias)
                            + tempRect[0 + 3];
                    // ---- //
                    GameState.drawIcon(g, actor.getX(), actor.getY(),
                            tempRect[0 + 0] + ((tempRect[0 + 2] - tempRect[0 + 0]) >> 1),
                            tempRect[0 + 1] + ((tempRect[0 + 3] - tempRect[0 + 1]) >> 1),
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

    static void paintFocus(Graphics g, Actor actor, boolean f) {
        int type = GameState.getActorParam(actor.state[0], 1 + 9);
        // ---- //
        if ((type == 5 || type == 7)
                && (actor.state[20] != -1)
                && ((actor.state[30]) >= 0)) {
            TileMap tileMap = actor.sprite.spriteData;
            // ---- //
            int offset = tileMap.getAnimFrame(actor.sprite.getAnim(), 0);
            tileMap.getModuleCount(offset);
            // ---- //
            int subAnim = GameState.getFrameIndex(tileMap, actor.sprite.getAnim(), 0);
            int bias = tileMap.animOffsets[actor.sprite.getAnim()] + 0;
            // ---- //
            GLLib.log("PARTICLES_DrawFocusAt, in enemy painting");
            // ---- //
            GameState.drawFocus(g, actor.state[30],
                    actor.getX(), actor.getY(), GameState.focusRect);
            // ---- //
            Actor.clearRegion(GameState.focusRect[0], GameState.focusRect[1],
                    GameState.focusRect[2], GameState.focusRect[3]);
        }
    }

    static void paintSprite(Graphics g, int cell[], int x, int y) {
        // Off-screen cells are culled against a 640x360 view; bars are drawn only when both
        // dimensions are positive.
        if ((cell[0] == 1 || cell[10] == -1) && GameState.rectsOverlap(0, 0, 640, 360, x, y, cell[2], cell[3])) {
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
                slave.state[2] = GameState.toTile(cell[2])
                        + ((cell[2] % 24) == 0 ? 0 : 1);
                // ---- //
                slave.state[3] = GameState.toTile(cell[3])
                        + ((cell[3] % 24) != 0 ? 1 : 0);
                GameState.addToMap(slave, true);
            } else {
                GameState.removeFromTiles(slave);
                // ---- //
                slave.state[2] = slave.state[3] = 0;
            }
        } else {
            if (cell[5] == 1) {
                slave.state[2] = GameState.toTile(cell[2])
                        + ((cell[2] % 24) == 0 ? 0 : 1);
                // ---- //
                slave.state[3] = GameState.toTile(cell[3])
                        + ((cell[3] % 24) != 0 ? 1 : 0);
            } else {
                slave.state[2] = slave.state[3] = 0;
            }
        }
    }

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
            // flagged is a one-shot static flag. It is consumed by the first actor ticked after it
            // is set, and cleared before transform() runs so it fires only once.
            if (Actor.flagged) {
                Actor.flagged = false;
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
                        setTarget(actor, target.sprite.posX, target.sprite.posY, 0);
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
                        setTarget(actor, target.sprite.posX, target.sprite.posY, 0);
                    } else if (attackNearest) {
                        moveToTargetCell(actor);
                    } else {
                        // The top nibble of the flags word holds the direction stored for the
                        // detour.
                        setDirection(actor, GameState.getBits(actor.state[baseAddr + 14], 0xf0000000), true);
                    }

                    if (tryMoveStep(actor, maxChaseDistance) && !moveTowardTarget(actor, autoAttack, maxChaseDistance)) {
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
                moveDirection += getAnimIdA(actor);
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
        updateFlagBit4(actor);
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
                animId += getAnimIdA(actor);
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
                    animId += GameState.getDirectionOffset(actor, actor.state[28]);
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
                        placeActor(actor, true);
                        break;
                    }
                    break;
                }
                case 2: {
                    if (actor.sprite.getAnimFinished()) {
                        placeActor(actor, true);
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
            Actor.menuOpen = true;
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
                    actor.setX(actor.state[3] + GameState.randomInRange(0, actor.state[5]));
                    break;
                }
                break;
            }
            case 1: {
                actor.setY(actor.getY() + actor.state[10]);
                // After falling past the bottom of the area, the actor respawns at the top at a
                // random x within the width.
                if (actor.getY() > actor.state[4] + actor.state[6]) {
                    actor.setX(actor.state[3] + GameState.randomInRange(0, actor.state[5]));
                    actor.setY(actor.state[4]);
                    actor.sprite.setAnim(45, 0);
                }
                ((TileMap) actor.sprite.spriteData).computeFrameRect(GameState.scratchRect, actor.sprite.getFrame(), actor.getX(), actor.getY(), 0);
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
                    if (GameState.distanceSq(actor.getX(), actor.getY(), GameState.player.getX(), GameState.player.getY()) <= 625) {
                        GLLib.log(new StringBuffer().append("damage = ").append(actor.state[13]).toString());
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
            placeEntity(actor.state, 6, false, true, GameState.presetX, GameState.presetY, true);
        } else {
            state[n] = 1;
            placeEntity(actor.state, 7, false, false, GameState.presetX, GameState.presetY, true);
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
                                ((TileMap) GameState.player.sprite.spriteData).getFrameModuleRect(0, actor.state[35], GameState.scratchRect, 0);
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
                            if (GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, actor.state[4] + actor.state[9], actor.state[5] + actor.state[10], GameState.scratchPoint, false, 1)) {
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
                if (GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, actor.sprite.posX, rect[3] << 14, GameState.scratchPoint, false, 1)) {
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
                    array[0] = (GLLib.minOf(actor.state[4], actor.state[2]) >> 14) - 24;
                    array[1] = (GLLib.minOf(actor.state[5], actor.state[3]) >> 14) - 24;
                    array[2] = (GLLib.maxOf(actor.state[4], actor.state[2]) >> 14) + 24;
                    array[3] = (GLLib.maxOf(actor.state[5], actor.state[3]) >> 14) + 24;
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

    /**
     * Folds every entry of the type in[0] into one bit mask with OR. An entry whose count (field
     * 11) is zero adds its field 7. Otherwise each of its sub-values adds field 1. Order and
     * duplicates do not change the result.
     */
    static int checksum(int[] in) {
        int max = GameState.getTypeAttribute(in[0], 33);
        int sum = 0;

        for (int i = 0; i < max; i++) {
            int len = GameState.getTypeEntry(in[0], i, 11);

            if (len == 0) {
                sum |= GameState.getTypeEntry(in[0], i, 7);
            } else {
                for (int j = 0; j < len; ++j) {
                    sum |= (GameState.getTypeEntryValue(in[0], i, j, 1));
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
            spriteAttr[2] = GameState.toTile(velocityVector[2]) + ((velocityVector[2] % 24 == 0) ? 0 : 1);
            spriteAttr[3] = GameState.toTile(velocityVector[3]) + ((velocityVector[3] % 24 == 0) ? 0 : 1);
        }

        spriteAttr[4] = -1;
        spriteAttr[5] = velocityVector[7];
        spriteAttr[6] = 0;

        Actor a = new Actor(-1, 10, attr, extra, spriteAttr);

        GLLib.log("sprte " + a.sprite.spriteData);

        int[] bounds = GameState.getSpriteBounds(a.sprite);
        // state[10] holds the sprite's width in pixels, taken from its bounds.
        a.state[10] = bounds[2] - bounds[0];
        // The random start offset runs from 20 pixels before the origin to just under the width
        // past it. With a width of 30, m is 50, so a non-negative random gives -20..29 pixels. The
        // value is then shifted into 14-bit fixed point.
        int m = a.state[10] + 20;
        a.state[9] = ((GameState.nextRandom() % m) - 20) << 14;

        return a;
    }

    static Actor copyEntity(Actor a) {
        Actor ret = null;
        // Global entities are searched before the current room's, and the first linked kind-5
        // entity wins. Null is returned when neither list has one.
        for (int i = 0; i < GameState.globalEntities.length && ret == null; ++i) {
            if (canAct(5, GameState.globalEntities[i]) && checkAreaHit(a, GameState.globalEntities[i])) {
                ret = GameState.globalEntities[i];
            }
        }
        for (int i = 0; i < GameState.roomEntities[GameState.currentArea][GameState.currentSection].length && ret == null; ++i) {
            if (canAct(5, GameState.roomEntities[GameState.currentArea][GameState.currentSection][i])
                    && checkAreaHit(a, GameState.roomEntities[GameState.currentArea][GameState.currentSection][i])) {
                ret = GameState.roomEntities[GameState.currentArea][GameState.currentSection][i];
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
        GameState.setupEntity(a);
        pickRandomTarget(a);
        updateAndGetState(a);
    }

    static void linkTarget(Actor a, Actor b) {
        updatePatrol(a);
        setState(a, 104);
        // head for the centre of the linked entity's area
        setTargetPointWithFlags(a, b.sprite.posX + (((b.state[2] * 24) / 2) << 14), b.sprite.posY + (((b.state[3] * 24) / 2) << 14), 0);

        // attach half of the sprite's height above its origin
        int[] spriteBounds = GameState.getSpriteBounds(a.sprite);
        // Negative, so the attachment point sits above the origin.
        int chainLength = -(spriteBounds[3] - spriteBounds[1]) / 2;
        attachSprite(a, 0, chainLength, 9, true, 2);
        GameState.playSound(14);
    }

    public static void aimAt(Actor a, Actor b, boolean pathTarget) {
        int i = getAttributeBase(a);

        if (pathTarget) {
            setTarget(a, b.sprite.posX, b.sprite.posY, 0);
            // reverse the direction
            a.state[i + 11] *= -1;
            a.state[i + 12] *= -1;
        } else {
            a.state[i + 11] = b.state[21];
            a.state[i + 12] = b.state[22];

            // fixed point direction, y axis inverted
            int targX = b.state[21] << 14;
            int targY = -(b.state[22] << 14);

            int angle = GameState.atan2(targY, targX);

            // fixed point radians to degrees
            angle = (angle * 57) >> 14;
            int jitteredAngle = angle + (GameState.nextRandom() % 2) * -1 * (GameState.nextRandom() % 20);

            a.state[i + 11] = GameState.cosDeg(angle) << 6;
            a.state[i + 12] = -(GameState.sinDeg(angle) << 6);
        }
        dispatchEvent(16, a);
    }

    static void updateAi(Actor a, boolean updateFlag) {
        // While overlay type 1 is shown, no AI work runs at all, including sprite ticking and
        // effects.
        if (GameState.isOverlayActive() && GameState.overlayType == 1) {
            return;
        }

        // The tracked falling sound stops once this actor's state[40] drops below the recorded
        // value. The three trackers are reset together and the frame is skipped.
        if (isFalling && a.objectId == lastStateC && a.state[40] < lastStateB) {
            GameState.stopSound(lastStateA);
            lastStateA = lastStateB = lastStateC = -1;
            return;
        }

        // Mode 8 plays state[19]'s animation once, then returns the actor to mode 0.
        if (a.state[10] == 8) {
            if (a.sprite.getAnim() != a.state[19]) {
                a.sprite.setAnim(a.state[19], 1);
            }
            if (a.sprite.getAnimFinished()) {
                a.state[10] = 0;
            }
        }

        if (a.state[20] != -1) {

            // The first actor found in mode 2 with a state below 100 becomes activeActor. Its
            // scroll offset starts at minus its health in fixed point.
            if (activeActor == null && a.state[10] == 2 && a.state[20] < 100) {
                activeActor = a;
                castTimer = getTotalHealth(a);
                guardTimer = -(getEffectiveHealth(a) << 14);
            }

            if (activeActor != null && guardTimer < 0 && activeActor.state[20] < 100) {
                // Each millisecond adds 1/1700 of the starting amount, so the offset reaches zero
                // after about 1700 ms of frame time. It is clamped to zero so it never overshoots.
                guardTimer += ((getEffectiveHealth(activeActor) << 14) / 1700) * (int) GameState.frameTime;
                if (guardTimer >= 0) {
                    guardTimer = 0;
                }
            }

            tryMeleeHit(a);
            tickState2(a);
            updateDeathTimer(a);

            if (updateFlag) {
                a.sprite.updateAnim(1);
            }

            if (a.state[10] == 0 || a.state[10] == 2 || a.state[10] == 1 || a.state[10] == 5) {
                int type = GameState.getTypeAttribute(a.state[0], 10);

                if (type == 13 && GameState.specialEnemy == null) {
                    GameState.specialEnemy = a;
                }

                if (a.state[20] != 101 && a.state[20] != -1) {
                    Actor target = findTarget(a);
                    int spd = GameState.getTypeAttribute(a.state[0], 12),
                            mspd = GameState.getTypeAttribute(a.state[0], 11),
                            range = GameState.getTypeAttribute(a.state[0], 16),
                            ireCd = GameState.getTypeAttribute(a.state[0], 17),
                            ireCdMax = GameState.getTypeAttribute(a.state[0], 18);

                    int minDst = range;

                    if (target != null) {
                        // Distances here are squared pixels. With no target, minDst stays equal to
                        // range, so the range test in state 4 sends the actor to idle before
                        // target is used.
                        minDst = GameState.distanceSq(a, target);
                    }

                    boolean smartType = GameState.getTypeAttribute(a.state[0], 15) == 1;
                    forceFace = isAreaBlocked(a.state[0], a.sprite.posX >> 14, a.sprite.posY >> 14);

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
                            if (GameState.getTypeAttribute(a.state[0], 29) != -1) {
                                if ((a.state[24] & 0x100) != 0) {
                                    // While flag 0x100 is set, state[37] counts milliseconds of
                                    // boost. At 5000 it is reset and the flag is cleared. Before
                                    // that, speed is doubled.
                                    a.state[37] += (int) GameState.frameTime;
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
                                a.idleTime += (int) GameState.frameTime;
                            } else {
                                a.idleTime = 0;
                            }

                            if (GameState.getTypeAttribute(a.state[0], 29) != -1) {
                                if ((a.state[24] & 0x100) != 0) {
                                    a.state[37] += (int) GameState.frameTime;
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
                            a.state[37] += (int) GameState.frameTime;
                        break;
                    }

                    // the upper 16 bits of the flags hold a timer while flag 0x80 is set
                    if ((a.state[24] & 0x80) != 0) {
                        // -65536 is the mask 0xFFFF0000. The timer counts milliseconds and ends at
                        // 1000, when flag 0x80 is dropped.
                        int timer = GameState.getBits(a.state[24], -65536);
                        timer += (int) GameState.frameTime;

                        if (timer >= 1000) {
                            timer = 0;
                            a.state[24] &= ~0x80;
                        }

                        a.state[24] = GameState.setBits(a.state[24], -65536, timer);
                    } else {
                        // With no timer running, the upper 16 bits are cleared so a stale timer
                        // cannot carry over.
                        a.state[24] &= 0xFFFF;
                    }

                    switch (a.state[20]) {
                        case 32:
                            a.state[23] += (int) GameState.frameTime;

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
                                    if (GameState.nextRandom() % 100 < 25) {
                                        pickRandomTarget(a);
                                        setState(a, 1);
                                        a.state[35] = GameState.nextRandom() % 10000 + 3000;
                                    }
                                }
                            }
                            break;

                            case 1:
                                if (GameState.gameMode == 4) {
                                    mspd = 0;
                                }
                                if (shouldChase(a)) {
                                    setState(a, 4);
                                } else {
                                    a.state[23] += (int) GameState.frameTime;

                                    if (a.state[23] >= a.state[35]) {
                                        // The old direction is kept so it can be restored if the
                                        // newly picked one is blocked at once.
                                        int tx = a.state[21], ty = a.state[22];
                                        pickRandomTarget(a);
                                        if (!moveWithCollision(a, mspd)) {
                                            a.state[21] = tx;
                                            a.state[22] = ty;
                                        }
                                        a.state[23] = 0;
                                        a.state[35] = GameState.nextRandom() % 10000 + 3000;
                                    } else {
                                        if (!moveWithCollision(a, mspd)) {
                                            // When blocked, the chance of stopping (state 2) is
                                            // ireCdMax percent. It is 10 points lower when tryMove
                                            // still succeeds; otherwise a new direction is picked.
                                            int temp = (tryMove(a, mspd) ? ireCdMax - 10 : ireCdMax);
                                            if (GameState.nextRandom() % 100 < (temp)) {
                                                setState(a, 2);
                                            } else {
                                                pickRandomTarget(a);
                                            }
                                        }
                                    }
                                }
                            break;

                        case 2:
                            if (a.sprite.getAnimFinished()) {
                                setState(a, 3);
                            }

                            break;

                        case 3:
                            if (a.sprite.getAnimFinished()) {
                                a.state[21] = a.state[22] = 0;
                                setState(a, 0);
                            }

                            break;

                        case 9:
                            if (type == 2) {
                                tickMovement(a, minDst);
                            } else {
                                moveWithCollision(a, -spd);
                                a.state[23] += (int) GameState.frameTime;
                                if (a.sprite.getAnimFinished()) {
                                    setState(a, 11);
                                }
                            }

                            break;

                        case 23:
                            a.state[23] += (int) GameState.frameTime;
                            if (a.state[23] >= 1500) {
                                setState(a, 11);
                            }

                            break;

                        case 11:
                            if (a.sprite.getAnimFinished()) {
                                setState(a, 4);
                            }

                            break;

                        case 14:
                            if (a.sprite.getAnimFinished() || !smartType) {
                                chooseNextState(a, true);
                            }
                        break;

                        case 4:
                            if (target == GameState.player) {
                                hitCount++;
                                if (type == 13) {
                                    setState(a, 43);
                                    break;
                                }
                            }

                            // Going out of range or losing a target of the matching kind returns
                            // the actor to idle. This check must stay first because target may be
                            // null.
                            if (minDst >= range || !canAct(type, target)) {
                                setState(a, 0);
                            } else {
                                if (minDst > ireCd) {
                                    // Type 1 between 100 and 200 pixels attacks at most once per
                                    // 500 clock ticks since state[35]. In between it keeps closing
                                    // in.
                                    if (type == 1 && minDst >= 10000 && minDst <= 40000) {
                                        if (lastIndex - a.state[35] >= 500) {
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
                                        if (shouldAttack(a, minDst)) {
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
                                                if (shouldAttack(a, minDst)) {
                                                    setState(a, 21);
                                                } else {
                                                    setState(a, 12);
                                                }
                                            } else {
                                                if (shouldAttack(a, minDst)) {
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
                                    } else if (GameState.isLineBlocked(a.sprite.posX, a.sprite.posY, target.sprite.posX, target.sprite.posY, null, false, 197)) {
                                        setState(a, 6);
                                    } else {
                                        setState(a, 7);
                                    }
                                }
                            }

                            break;

                        case 5:
                            a.state[36] += (int) GameState.frameTime;
                            Actor minBox = getLinkedObject(a);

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
                            Actor trg = getLinkedObject(a);
                            if (trg != null) {
                                setTargetPointWithFlags(a, trg.sprite.posX, trg.sprite.posY, 0);
                                if (isOnTargetTiles(a, trg)) {
                                    setState(a, 4);
                                } else {
                                    if (shouldAttack(a, minDst)) {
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
                                if (GameState.gameMode != 4) {
                                    setState(a, 1);
                                }

                                Actor waypoint = getFocusedUnit(a);

                                if (waypoint != null) {
                                    int oldSpd = waypoint.state[7];

                                    setTargetPointWithFlags(a, waypoint.sprite.posX, waypoint.sprite.posY, 0);
                                    // Within 7 pixels the actor advances to the next waypoint,
                                    // held in the waypoint's state[6]. It moves at the waypoint's
                                    // state[7] speed.
                                    if (GameState.distanceSq(a, waypoint) < 7*7) {
                                        setTriObjId(a, waypoint.state[6]);
                                    } else {
                                        moveWithCollision(a, oldSpd);
                                    }

                                } else {
                                    GLLib.log("curWayPoint: " + waypoint);
                                    setState(a, 1);
                                }
                            break;

                        case 34:
                            setTargetPointWithFlags(a, a.state[14], a.state[15], 0);
                            if (!moveWithCollision(a, spd)
                                    && GameState.distanceSq(a.getX(), a.getY(), a.state[14] >> 14, a.state[15] >> 14) < 576) {
                                setState(a, 35);
                                if (a.state[18] >= 0) {
                                    GameState.stopSound(a.state[18]);
                                }
                            }
                            break;

                        case 35:
                            if (minDst < range) {
                                setState(a, 4);
                            }
                            break;

                        case 0x0064:
                            if (a.sprite.getAnimFinished()) {
                                setState(a, 0x0065);
                            }

                            break;

                        case 0x0068: {
                            a.state[23] += (int) GameState.frameTime;

                            if (a.sprite.getAnimFinished()) {
                                onUpdateRecovery(a);
                            }

                            if (a.state[23] < 1000) {
                                // Knockback lasts the first 1000 ms, moving backwards. This state
                                // adds the global knockback bonus; state 0x67 does not.
                                moveWithCollision(a, -(100 + GameState.knockbackBonus));
                            }
                        }
                        break;

                        case 0x0067:
                            a.state[23] += (int) GameState.frameTime;

                            if (a.sprite.getAnimFinished()) {
                                onUpdateRecovery(a);
                            }

                            if (a.state[23] < 1000) {
                                moveWithCollision(a, -100);
                            }

                            break;

                        case 0x0069:
                            if (a.sprite.getAnimFinished()) {
                                setState(a, 106);
                            }

                            break;

                        case 0x006A:
                            if (a.sprite.getAnimFinished()) {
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
                            if (GameState.stageIndex >= 9) {
                                a.state[24] |= 0x10;
                                a.state[23] += (int) GameState.frameTime;
                            }

                            // While mode 8 targets this actor, it stays in this state. The hold is
                            // released after 400 ms once the animation finishes.
                            if ((mode == 8) && (GameState.findTarget(true) == a)) {
                                if (a.state[23] >= 400 && a.sprite.getAnimFinished()) {
                                    clearTarget(a);
                                    a.sprite.setAnim(a.sprite.getAnim(), -1);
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
                            a.state[23] += (int) GameState.frameTime;
                            if (a.state[23] >= 1000 && a.sprite.getAnimFinished()) {
                                a.state[24] &= ~0x10;
                                setState(a, 4);
                            }

                            break;

                        case 0x0011:
                            moveWithCollision(a, -40);
                            if (a.sprite.getAnimFinished()) {
                                onUpdateRecovery(a);
                                a.state[24] |= 0x10;
                            }

                            break;

                        case 0x006B:
                            if (a.sprite.getAnimFinished()) {
                                initAttackSlot(a);
                                setState(a, 0x0064);
                            }
                            break;

                        case 0x006E:
                            if (a.sprite.getAnimFinished() && a.sprite.getAnim() == 187)
                            {
                                setState(a, 0x0065);
                            }

                            break;

                        default:
                            updateAi(a, minDst);
                            break;
                    }
                } else {
                    // A finished actor gives up the activeActor slot. Types other than 1, 8, 10,
                    // 11, 12 and 13 play a further state 0x6E unless animation 187 already ran.
                    if (a.state[20] == 0x0065) {
                        if (activeActor != null && activeActor == a) {
                            activeActor = null;
                        }

                        if (a.sprite.getAnimFinished()) {
                            if (a.sprite.getAnim() != 187 && type != 1 && type != 10 && type != 11 && type != 8 && type != 12 && type != 13) {
                                setState(a, 0x006E);
                            }
                        }
                    }
                }

                updateAndGetState(a);
            } else if (a.state[10] == 6) {
                stepAi(a);
            }

            updateEffects(a);
        }
    }

    static void renderSprite(AnimatedSprite s) {
        // draw at the screen position, then restore the world position
        int x = s.posX, y = s.posY;
        s.posX = getScreenX(s);
        s.posY = getScreenY(s);

        if (s.getAnim() >= 0) {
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

    static void drawDebugTile(final Graphics graphicsNonOverlap, Actor actor)
    {
        if (GameState.debugMode == 2 && GameState.debugFlags[3] == 2)
        {
            final TileMap tempMap = actor.sprite.spriteData;
            final int mf = tempMap.getAnimFrame(actor.sprite.getAnim(),
                    actor.sprite.getFrame());
            final int tt = tempMap.getModuleCount(mf);
            final int tc = GameState.getFrameFlags(
                    tempMap, actor.sprite.getAnim(), actor.sprite.getFrame());
            final int tivs = tempMap.animOffsets[actor.sprite.getAnim()]
                    + actor.sprite.getFrame();

            graphicsNonOverlap.setColor(0xFF);
            graphicsNonOverlap.drawLine(
                    actor.getX() - 10, actor.getY(), actor.getX() + 10,
                    actor.getY());
            graphicsNonOverlap.drawLine(
                    actor.getX(), actor.getY() - 10, actor.getX(),
                    actor.getY() + 10);
            graphicsNonOverlap.setColor(0xFF0000);
            for (int t = 0; t < tt; t++)
            {
                tempMap.getModuleRect(
                        tempRect, mf, t, 0, 0, tc, 0, 0);
                tempRect[0] += actor.getX()
                        + tempMap.getFrameOffsetX(tivs);
                tempRect[2] += actor.getX()
                        + tempMap.getFrameOffsetX(tivs);
                tempRect[1] += actor.getY()
                        + tempMap.getFrameOffsetY(tivs);
                tempRect[3] += actor.getY()
                        + tempMap.getFrameOffsetY(tivs);
                GLLib.drawRect(
                        GLLib.graphics,
                        tempRect[0],
                        tempRect[1],
                        tempRect[2] - tempRect[0],
                        tempRect[3] - tempRect[1]);

            }
        }
    }

    static void render(final Graphics g, Actor actor,
            final boolean canBeHittenByAliens)
    {
        // State 8 forces the animation stored in slot 19 before drawing.
        if (actor.state[10] == 8
                && actor.sprite.getAnim() != actor.state[19])
            actor.sprite.setAnim(actor.state[19], 1);

        int actorType = GameState.getTypeParam(actor.state[0], 10);
        boolean flagSubparts = false;
        actor.sprite.spriteData.setVariant(actor.state[1]);
        // Type 3 in modes 101 or 110 uses palette 1; flag 16 picks the last palette.
        if (actorType == 3
                && (actor.state[20] == 101 || actor.state[20] == 110))
            actor.sprite.spriteData.setPalette(1);
        else if ((actor.state[24] & 16) != 0)
            actor.sprite.spriteData.setPalette(actor.sprite.spriteData.getPaletteCount() - 1);
        else
            actor.sprite.spriteData.setPalette(0);
        resetBounds();
        switch (actorType)
        {
            case 8:
                setBlocked(actor, canBeHittenByAliens);
                break;
            case 7:
            case 10:
            case 0:
            case 5:
            case 3:
                refreshPositionIfValid(actor,
                        canBeHittenByAliens);
                break;
            case 9:
            case 14:
                moveToTarget(actor, canBeHittenByAliens);
                break;
        }
        paintFocus(g, actor, true);
      
        if (isSpecialUnit(actor) && (actor.state[24] & 64) == 0)
            flagSubparts = true;
        
        switch (actorType)
        {
            case 2:
            case 11:
                applyKnockback(actor);
                break;
        }       
        
        drawLinked(g, actor, true);
       
        GameState.beginSpriteDraw(32);
        GameState.setVisibleLayers(actor.state[26], true);
        
        if ((actor.state[24] & 4096) != 0)
        {
            if (actor.state[20] == 106)
                GameState.setOverlayFrames( actor.state[34],computeFrame(actor), actor.state[33],getFacingFrame(actor, 0));
           else        
             GameState.setOverlayFrames(actor.state[33], computeFrame(actor), 
                     0, 0);        
        }
        else
             GameState.setOverlayFrames(0, 0, 0, 0);

        if (actor.state[20] != 101)
        {
            if (GameState.getTypeParam(actor.state[0], 34) != -1)
                GameState.setTintIndex(GameState.getTypeAttribute(actor.state[0], 14));
            else
                GameState.setTintIndex(-1);
        
            if ((actor.state[24] & 16) != 0)
            {
                GameState.setPaletteMap(-1, -1, 15, -1, 9);
            }
            else if ((actor.state[24] & 8) != 0)
            {
                GameState.setPaletteMap(18, 1, 15, 18, -1);
            }
            else
            {
                GameState.setPaletteMap(-1, -1, -1, -1, -1);
            }
        }
        else
        {
            GameState.setPaletteMap(-1, -1, -1, -1, -1);
            GameState.setTintIndex(-1);
        }
        actor.drawFrame();
        if (flagSubparts)
        {
            GLLib.log("draw water wave");

            // The wave frame moves forward only on one tick in seven and is wrapped by the frame
            // count.
            if (GameState.frameCount % 7 < 1)
                metric = GameState.frameCount % GameState.sprites[32].getFrameCount(0);

            GameState.sprites[32].paintAnimFrame(g, 0, metric, actor.getX(),
                    actor.getY(), 0);
        }
        GameState.endSpriteDraw(32);
        drawLinked(g, actor, false);
       
        paintFocus(g,  actor, false);
     
        drawDebugTile(g, actor);
        drawEntity(g, actor);
        
    }

    static void drawSelectionBox(final Graphics g, final int[] currentFrame,
            final int x, final int y)
    {
        int alpha = 0;

        if (currentFrame[0] == 1)
        {
            // alpha goes back and forth between 0 and 127 over a period of 90 ticks and is then
            // raised by 127 into the top byte; for example a tick of 45 gives full opacity at 254.
            alpha = -127 * GLLib.absValue((GameState.frameCount % 90) - 45) / 45;
            alpha = 0x3699d7 | (alpha + 127) << 24;
            GameState.setBlendColor(alpha);
            g.setColor(0x3699d7);
            GLLib.drawRect(g, currentFrame[4] + x,
                    currentFrame[5] + y, currentFrame[6],
                    currentFrame[7]);
            GLLib.drawRect(g, currentFrame[4] + x + 1,
                    currentFrame[5] + y + 1,
                    currentFrame[6] - 2, currentFrame[7] - 2);
        }
    }

    static boolean isAreaBlocked(final int unitInfo, final int x,
            final int y)
    {
        int _w = GameState.getTypeParam(unitInfo, 19);
        int _h = GameState.getTypeParam(unitInfo, 20);
        // The footprint is centred on x,y: for a width of 3 tiles the start is x - 36 + 12, so the
        // tile centres are at x - 24, x and x + 24.
        int startX = x - ((_w * 24) >> 1) + 24 / 2;
        final int startY = y - ((_h * 24) >> 1) + 24 / 2;
        for (int i = 0; i < _w; i++)
            for (int j = 0; j < _h; j++)
            {
                if (isTileOccupied(i * 24 + startX, j * 24 + startY))
                    return true;
            }
        return false;
    }

  

    static boolean tickDecay(final int dt, Actor actor)
    {
        if (actor.state[4] < 100)
        {
            if (actor.state[5] > 0)
            {
                // Decay happens only when dt reaches the per-type threshold in stat 12, so very
                // short frames never reduce slot 5.
                if (dt >= GameState.getTypeStat(actor.state[0], 12))
                    actor.state[5] -= dt;
                if (actor.state[5] <= 0)
                {
                    actor.state[5] = 0;
                    // When the timer runs out, types with stat 9 above zero move to state 1 and
                    // all others to state 2; a state of 100 or more releases the unit at once.
                    if (GameState.getTypeStat(actor.state[0], 9) > 0)
                    {
                        actor.state[4] = 1;
                        updateFrameByState(actor);
                    }
                    else
                    {
                        actor.state[4] = 2;
                        updateFrameByState(actor);
                    }
                }
            }
            else
                return false;
        }
        else
        {
            GameState.releaseUnit(actor);
            return false;
        }
        return true;
    }

    static boolean moveWithCollision(Actor actor, final int dir,
            int dxWorld, int dyWorld, final int remainderCount)
    {
        collided = false;
        int newX, newY;

        final AnimatedSprite obj = actor.sprite;

        final int vx = cameraShiftX;
        final int vy = cameraShiftY;
        int sx = vx;
        int sy = vy;

        if (mode == 103 || mode == 20 || mode == 21
                || mode == 22 || mode == 23)
        {
            sx = altSpeedX;
            sy = altSpeedY;
        }

        // Positions are fixed point with 14 fractional bits, so shifting right by 14 gives whole
        // pixels; the start pixel is kept so the move can be undone at the end.
        final int startX = (obj.posX >> 14);
        final int startY = (obj.posY >> 14);
        boolean moved = true;

        // The remaining distance is consumed in slices of at most 196608 (twelve pixels in fixed
        // point), so a fast mover is tested every half tile and cannot skip over a blocking tile
        // in one frame.
        while (dxWorld > 0 || dyWorld > 0)
        {
            int _x = (obj.posX >> 14);
            int _y = (obj.posY >> 14);
            final int verSpeedStep = (dyWorld > 196608) ? 196608
                    : dyWorld;
            final int horSpeedStep = (dxWorld > 196608) ? 196608
                    : dxWorld;

            obj.posY += verSpeedStep * sy;
            obj.posX += horSpeedStep * sx;

            // Each pair of direction bits snaps the axis being crossed to the centre of its
            // current 24-pixel tile, which is the fallback position if the slice turns out to be
            // blocked.
            if ((dir & 1028) != 0)
            {
                newY = GameState.tileToPixel(GameState.toTile(_y));
                newY += 12;
                _y = newY;
            }
            if ((dir & 2304) != 0)
            {
                newY = GameState.tileToPixel(GameState.toTile(_y));
                newY += 12;
                _y = newY;
            }
            if ((dir & 4112) != 0)
            {
                newX = GameState.tileToPixel(GameState.toTile(_x));
                newX += 12;
                _x = newX;

            }

            if ((dir & 8256) != 0)
            {
                newX = GameState.tileToPixel(GameState.toTile(_x));
                newX += 12;
                _x = newX;
            }

            // A slice is accepted when guarding is on, when the new spot is free or when an
            // adjacent owner allows it; only then is its length taken off the remaining distance.
            if ((canGuard || !isBlockedAt(getPixelX(obj),
                    getTileX(obj)) || hasAdjacentOwner(actor)))
            {
                dxWorld -= horSpeedStep;
                dyWorld -= verSpeedStep;
            }
            else
            {
                applyToNeighbours(actor);
                // On a block, first try to keep the free axis and snap only the blocked one, so
                // the actor slides along a wall instead of stopping dead.
                if ((dir & 12368) != 0
                        && !isBlockedAt(getPixelX(obj), _y))
                {
                    obj.posY = _y << 14;
                }
                else if ((dir & 3332) != 0
                        && !isBlockedAt(_x, getTileX(obj)))
                {
                    obj.posX = _x << 14;
                }
                else
                {
                    // When both single-axis slides fail, look for the nearer open side of the tile
                    // edge and nudge the actor towards it by remainderCount, which helps it round
                    // corners.
                    if ((dir & 3332) != 0)
                    {

                        int xl = GameState.toTile(_x - 12);
                        xl = GameState.tileToPixel(xl);
                        // xl is the distance from the left edge to the next tile boundary; a value
                        // of zero means it is already on a boundary, so half a tile (12) is used
                        // instead.
                        xl = 24 - (_x - 12 - xl);
                        xl = GameState.absValue(xl);
                        if (xl == 0)
                            xl = 12;
                        int offX = GameState.toTile(_x + 12);
                        offX = GameState.tileToPixel(offX);
                        offX = _x + 12 - offX;
                        offX = GameState.absValue(offX);

                        if (!isBlockedAt(_x + xl,
                                getTileX(obj)))
                        {
                            obj.posX = ((_x) << 14) + remainderCount;
                            obj.posY = _y << 14;
                            collided = true;
                        }
                        else if (!isBlockedAt(_x - offX,
                                getTileX(obj)))
                        {
                            obj.posX = ((_x) << 14)
                                    - remainderCount;
                            obj.posY = _y << 14;
                            collided = true;
                        }
                    }

                    if ((dir & 12368) != 0)
                    {
                        int yu = GameState.absValue(_y + 12 - GameState.tileToPixel(GameState
                                .toTile(_y + 12)));
                        int yl = GameState
                                .absValue(24 - (_y - 12 - GameState.tileToPixel(GameState
                                        .toTile(_y - 12))));
                        int yd = GameState.absValue(_y - GameState.tileToPixel(GameState.toTile(_y)));

                        if (!isBlockedAt(getPixelX(obj),
                                _y + yl))
                        {
                            obj.posX = _x << 14;
                            obj.posY = ((_y) << 14)
                                    + remainderCount;
                            collided = true;
                        }
                        else if (!isBlockedAt(getPixelX(obj),
                                _y - yu))
                        {
                            obj.posX = _x << 14;
                            obj.posY = ((_y) << 14)
                                    - remainderCount;
                            collided = true;
                        }

                    }

                    // If no nudge worked, the actor is put on the snapped tile centre on both
                    // axes.
                    if (!collided)
                    {
                        obj.posX = _x << 14;
                        obj.posY = _y << 14;
                    }
                }

                // After any block the loop stops and false is returned, even if part of the
                // distance was already travelled.
                moved = false;
                break;
            }
        }
        // Landing on a tile of type 5 undoes the whole move back to the starting pixel, unless
        // guarding is on.
        if (!canGuard)
        {
            int _ax = getPixelX(obj);
            int _ay = getTileX(obj);
            if (GameState.isTileOfType(GameState.toTile(_ax), GameState.toTile(_ay), 5))
            {
                obj.posX = (startX) << 14;
                obj.posY = (startY) << 14;
            }
        }
        return moved;
    }

    static boolean wander(Actor actor, int dt,
            final boolean bRandomize)
    {
        GameState.updateActorGrid(actor, 1, true);
        int speedOffset = getAttributeBase(actor);
        boolean limited = (actor.state[speedOffset + 14] & 4) != 0;
        boolean collideWithAll = (actor.state[speedOffset + 14]
                & 8) != 0;

        boolean changDir = false;

        // The snapped position is taken straight from the raw fixed-point values; shifting right
        // by 14 turns it into tile-aligned pixels for canMoveTo.
        final int _x = (actor.sprite.posX / 24) * 24;
        final int _y = (actor.sprite.posY / 24) * 24;

        int newdxWorld = actor.state[speedOffset + 11];
        int newdyWorld = actor.state[speedOffset + 12];
        if (bRandomize)
        {

            // The step is frameTime times velocity times dt, divided by 1000; for example
            // frameTime 1, velocity 16384 and dt 50 give 819.
            int avdX = ((int) GameState.frameTime) * newdxWorld * dt
                    / 1000;
            int avdY = ((int) GameState.frameTime) * newdyWorld * dt
                    / 1000;

            // When x is the main axis, the actor turns onto y. It picks whichever side is blocked
            // at plus or minus 131072 (eight pixels), otherwise keeps the sign of y, otherwise
            // chooses at random.
            if (GameState.absValue(newdxWorld) > GameState
                    .absValue(newdyWorld))
            {

                if (!canMoveTo((_x + avdX) >> 14,
                        (_y + avdY + 131072) >> 14, limited,
                        collideWithAll, (actor.kind == 0)))
                {
                    newdxWorld = 0;
                    newdyWorld = 16384;
                }
                else if (!canMoveTo((_x + avdX) >> 14,
                        (_y + avdY - 131072) >> 14,
                        limited,
                        collideWithAll, (actor.kind == 0)))
                {
                    newdxWorld = 0;
                    newdyWorld = -16384;
                }
                else if (newdyWorld > 0)
                {
                    newdxWorld = 0;
                    newdyWorld = 16384;
                }
                else if (newdyWorld < 0)
                {
                    newdxWorld = 0;
                    newdyWorld = -16384;
                }
                else
                {
                    newdxWorld = 0;
                    // The random choice gives plus or minus one, then shifts it to a unit speed of
                    // 16384.
                    newdyWorld = (GameState.nextRandom() % 100 < 50) ? 1
                            : -1;
                    newdyWorld = newdyWorld << 14;
                }
            }
            else if (GameState.absValue(newdxWorld) < GameState
                    .absValue(newdyWorld))
            {

                if (!canMoveTo((_x + avdX + 131072) >> 14,
                        (_y + avdY) >> 14, limited, collideWithAll, (actor.kind == 0)))
                {
                    newdxWorld = 16384;
                    newdyWorld = 0;
                }

                else if (!canMoveTo((_x + avdX - 131072) >> 14,
                        (_y + avdY) >> 14, limited, collideWithAll, (actor.kind == 0)))
                {
                    newdxWorld = -16384;
                    newdyWorld = 0;
                }

                else if (newdxWorld > 0)
                {
                    newdxWorld = 16384;
                    newdyWorld = 0;
                }
                else if (newdxWorld < 0)
                {
                    newdxWorld = -16384;
                    newdyWorld = 0;
                }
                else
                {

                    newdxWorld = (GameState.nextRandom() % 100 < 50) ? 1
                            : -1;
                    newdxWorld = newdxWorld << 14;
                    newdyWorld = 0;
                }
            }
            else
            {
                if (GameState.nextRandom() % 100 < 50)
                {
                    newdxWorld = (GameState.nextRandom() % 100 < 50) ? 1
                            : -1;
                    newdxWorld = newdxWorld << 14;
                    newdyWorld = 0;
                }
                else
                {
                    newdxWorld = 0;
                    newdyWorld = (GameState.nextRandom() % 100 < 50) ? 1
                            : -1;
                    newdyWorld = newdyWorld << 14;
                }
            }
        }

        int avdX = ((int) GameState.frameTime) * newdxWorld * dt / 1000;
        int avdY = ((int) GameState.frameTime) * newdyWorld * dt / 1000;


           
        // Position and stored speed change only when canMoveTo returns false for the new spot. The
        // stored speed is written only when bRandomize is set.
        if ((avdX != 0)
                && !canMoveTo((_x + avdX) >> 14,
                        _y >> 14, limited, collideWithAll, (actor.kind == 0)))
        {
            if (bRandomize)
            {
                actor.state[speedOffset + 11] = newdxWorld;
                actor.state[speedOffset + 12] = 0;
            }
            actor.sprite.posX = _x + avdX;
            actor.sprite.posY = _y;
            changDir = true;
        }
        else if ((avdY != 0)
                && !canMoveTo(_x >> 14,
                        (_y + avdY) >> 14, limited, collideWithAll, (actor.kind == 0)))
        {
            if (bRandomize)
            {
                actor.state[speedOffset + 11] = 0;
                actor.state[speedOffset + 12] = newdyWorld;
            }
            actor.sprite.posX = _x;
            actor.sprite.posY = _y + avdY;
            changDir = true;
        }
        // Occupancy is marked with 1 while this unit is being tested and cleared with 0
        // afterwards, so the unit does not block itself.
        GameState.updateActorGrid(actor, 0, true);
        return changDir;
    }

    static int[] getTargetPosition(Actor actor, final boolean bBloodAnimation,
            final boolean centralLinking)
    {
        int newAnimaton = 0;
        int direction = GameState.playerDirection;
        int anim = 0;
        int frame = 0;
        // The result is the shared Game.tempPoint array, so a caller must copy it before calling
        // again.
        int[] temp = GameState.tempPoint;
        temp[0] = 0;
        temp[1] = 0;
        final TileMap obj = actor.sprite.spriteData;
        if (bBloodAnimation)
        {
            anim = actor.sprite.getAnim();
            newAnimaton = obj.getAnimFrame(anim,
                    actor.sprite.getFrame());
            frame = actor.sprite.getFrame();
        }
        else
        {
            int mode = flagMask;
            if (actor != GameState.player)
            {
                direction = getMoveDirection(actor, true);
                mode = GameState.getDirectionMask(direction);
            }
            anim = pickAnimation(null, 8, direction, mode,
                    actor.state[28], actor.state[29]);
            newAnimaton = GameState.getFirstFrame(actor.sprite, anim);
        }

        final int index = obj.animOffsets[anim] + frame;

        final int numFrame = obj.getModuleCount(newAnimaton);
        // Only module types 1 and 5 mark a link point; the first one found is returned as a
        // negated offset from the frame origin.
        int key = GameState.getFrameFlags(obj, anim, 0);

        for (int i = 0; i < numFrame; i++)
        {
            final int _index = obj.getModuleFlags(newAnimaton, i, 0);
            // The two high flag bits (mask 192) are shifted left by 2 and joined to the module id,
            // which builds the full index into moduleTypes.
            final int hitType = ((_index & 192) << 2)
                    | obj.getModuleIndex(newAnimaton, i);

            if (obj.moduleTypes[hitType] == 1
                    || obj.moduleTypes[hitType] == 5)
            {
                obj.getModuleRect(
                        GameState.tempRect, newAnimaton, i, 0, 0, key, 0, 0);

                temp[0] = -(GameState.tempRect[0] + obj.getFrameOffsetX(index));
                temp[1] = -(GameState.tempRect[1] + obj.getFrameOffsetY(index));
                return temp;
            }
        }
        // With no link module, central linking gives a point three quarters of the sprite height
        // down from the top; otherwise null is returned.
        if (centralLinking)
        {
            int[] bound = GameState.getSpriteBounds(actor.sprite);
            int tempY = bound[3] - bound[1];
            int tempX = bound[2] - bound[0];
            temp[0] = 0;
            temp[1] = tempY - (tempY >> 2);
        }
        else
            temp = null;
        return temp;
    }
    

    static int[] createState(final int[] state, final int rate,
            final int animateSpeed)
    {
        // The new array has 19 more slots than the source state, and the source is copied over the
        // front of it. Slots 26 to 29 set before the copy are therefore kept only when the source
        // is shorter than 27 elements.
        int[] n = new int[state.length + 4 + 15];
        n[26] = rate;
        n[27] = animateSpeed;
        n[28] = -2;
        n[29] = -2;

        System.arraycopy(state, 0, n, 0, state.length);
        n[30] = 0;
        n[31] = 0;
        n[32] = 0;
        n[33] = 0;
        n[34] = 0;
        n[35] = 0;
        n[36] = 0;
        n[37] = 0;
        n[38] = 0;
        n[39] = 0;
        n[40] = 0;
        n[41] = 0;

        // Bits 8 to 15 of slot 43 are set through setBits with the value -1.
        n[43] = GameState.setBits(n[43],
                (0xFF << 8), -1);

        n[44] = 0;

        return n;
    }

    static void removeEntity(Actor actor)
    {
        if (actor.state[5] != 0)
        {
            if (actor.state[9] == 0)
            {
                drawUnit(actor);
                setAnimation(actor, 1);
            }
            if (actor.state[9] == 3)
            {
                setAnimation(actor, 1);
            }

            Actor actor2 = copyEntity(actor);
            if (actor2 != null)
            {
                if (actor.state[9] == 1)
                {
                    linkGroup(actor, actor2);
                    setAnimation(actor, 2);
                }
            }
            else if (actor2 == null)
            {
                if (actor.state[9] == 2)
                {
                    linkGroup(actor, null);
                    setAnimation(actor, 1);
                }
            }
        }
        else if (actor.state[9] != 3)
        {
            if (actor.state[9] != 0)
            {
                setAnimation(actor, 3);
            }
        }
    }

    static void addCount(Actor actor, final int pData)
    {
        GameState.bindUnitPool(null);
        // The old part mask is recorded before the type changes, so parts whose id is not in the
        // new mask can have their tile rows released.
        int oldObjectList = checksum(actor.state);

        final int oldPData = actor.state[0];
        final int oldNumObjList = GameState.getTypeParam(actor.state[0],
                33);
        actor.state[0] = pData;

        int objectList = checksum(actor.state);
        actor.state[26] = objectList;

        for (int i = 0; i < oldNumObjList; i++)
        {
            int _t = GameState.getPartParam(oldPData, i,
                    11);
            if (_t == 0)
                continue;
            int _id = GameState.getPartParam(oldPData, i, 7);
            if (((_id & objectList) == 0))
            {
                clearTileRow(actor.state[i + 40]);
            }
        }

        // Slot indices from 40 onwards are saved into cachedTile, so parts shared between the old
        // and new type can take over their old slot.
        System.arraycopy(actor.state, 40, cachedTile, 0,
                GameState.getPartSlotCount());

        int numObjList = GameState.getTypeParam(actor.state[0],
                33);
        for (int i = 0; i < numObjList; i++)
        {
            int numAnim = GameState.getPartParam(actor.state[0], i,
                    11);
            int objList = GameState.getPartParam(actor.state[0], i,
                    7);



            // A part that was already present copies the slot of the old part with the same id; a
            // new part either gets a fresh animation row or takes its default value.
            if ((oldObjectList & objList) != 0)
            {
                int oldNumobjList = GameState.getTypeParam(oldPData,
                        33);
                for (int j = 0; j < oldNumobjList; j++)
                {
                    if (GameState.getPartParam(oldPData, j,
                            7) == objList)
                    {
                        actor.state[i + 40] = cachedTile[j];
                        break;
                    }
                }
            }
            else
            {
                if (numAnim != 0)
                {
                    actor.state[i + 40] = allocTileRow();
                    for (int j = 0; j < numAnim; j++)
                    {
                        animTable[actor.state[i + 40]][j] = (byte) GameState.getPartAnimParam(
                                actor.state[0], i, j, 0);
                    }
                }
                else
                {
                    actor.state[i + 40] = GameState.getPartParam(
                            actor.state[0], i, 0);
                }
            }
            int objAt = GameState.getPartParam(actor.state[0], i,
                    5);
            int objDef = GameState.getPartParam(actor.state[0], i,
                    6);
            if (numAnim > 0)
            {
                for (int j = 0; j < numAnim; j++)
                {
                    // Parts that have run out of steps and have both an attack and a defence value
                    // at zero or above get their bits removed from the visible mask in slot 26.
                    if (countSteps(actor, i, j) == 0
                            && objAt >= 0 && objDef >= 0)
                        actor.state[26] = actor.state[26]
                                & ~(GameState.getPartAnimParam(actor.state[0], i, j, 1));// disable
                    // all
                    // object
                    // that
                    // need
                    // by
                    // this
                    // animation
                }
            }
            else
            {
                if (countSteps(actor, i, -1) == 0 && objAt >= 0
                        && objDef >= 0)
                    actor.state[26] = actor.state[26]
                            & ~(objList); // disable all
                // object for tranform
            }
        }
        // Types without attribute 34 lose overlay flags 0x800 and 0x1000, and slot 32 is reset to
        // zero.
        if (GameState.getTypeAttribute(actor.state[0], 34) == -1)
        {
            actor.state[24] &= ~(0x800);
            actor.state[24] &= ~(0x1000);
            actor.state[32] = 0;
        }
        GameState.refreshUnitParts(actor);
        GameState.bindUnitPool(actor);
    }

    static void reduceAttr(Actor actor, final int attr, final int subIndex,
            final int value)
    {
        int subParts = GameState.getPartParam(actor.state[0], attr,
                11);
        // A part with no sub-parts stores its value directly in slot 40 plus attr; otherwise only
        // a sub-index of zero or more changes the table entry.
        if (subParts == 0)
            actor.state[40 + attr] -= value;
        else
        {
            if (subIndex >= 0)
                applyDamage(actor, attr, subIndex, getTableEntry(
                        actor, attr, subIndex)
                                - value);
        }

        GameState.triggerEvent(49);
    }

    static void faceTarget(Actor actor, Actor objectList)
    {
        actor.state[28] = 0;
        if (objectList != null)
        {
            final int _tx = GameState.toTile(objectList.getX());
            final int _ty = GameState.toTile(objectList.getY());

            int px = GameState.collisionLayer(_tx, _ty);
            int py = GameState.collisionObject(_tx, _ty);

            // The area x is packed into the low byte of slot 28 and the area y into the bits above
            // it.
            actor.state[28] = GameState.setBits(actor.state[28],
                    255, px);
            actor.state[28] = GameState.setBits(actor.state[28],
                    0xFFFF00, py);

        }
    }

    static void followTarget(Actor actor, Actor createdBy, boolean bStart)
    {
        setTarget(actor, createdBy.sprite.posX,
                createdBy.sprite.posY, 0);
        setStateValue(actor, 0);
        int ac = 0;
        if (actor.kind == 1)
        {
            ac = getMoveDirection(actor, bStart);
            ac += 0;
            actor.sprite.setAnim(ac, -1);
        }
        else
        {
            updateAnimation(actor);
        }
    }

    static void moveToTarget(Actor actor, boolean bTarget)
    {
        if (isLocked(actor))
        {
            int[] temp = getAimPoint(actor, bTarget, true);
            actor.sprite.posX = temp[0];
            actor.sprite.posY = temp[1];
        }
    }

    static boolean isNearTile(int x, int y, int radius)
    {
        // This checks the centre and four corners; the offsets of -8 and +7 cover a 16-pixel box.
        if (GameState.hasTileFlag(GameState.toTile(x), GameState.toTile(y), radius)
                || GameState.hasTileFlag(GameState.toTile(x - 8), GameState
                        .toTile(y + 7), radius)
                || GameState.hasTileFlag(GameState.toTile(x + 7), GameState
                        .toTile(y + 7), radius)
                || GameState.hasTileFlag(GameState.toTile(x - 8), GameState
                        .toTile(y - 8), radius)
                || GameState.hasTileFlag(GameState.toTile(x + 7), GameState
                        .toTile(y - 8), radius))
            return true;
        return false;
    }

    static void drawStatusIcon(final Graphics g,final Actor act)
    {
        hasSubparts(act);
        int row, badHeart, heightDef, heightAt , gHeight, posY;
        row = 8;
        GameState.sprites[12].getFrameModuleRect( row, 2, GameState.tempRect, 0);
        GameState.sprites[12].paintFrame(g, row, 0, 0, 0, 0, 0);

        posY = 0;
        badHeart = 1;
        gHeight = 71;

        TileMap invImage = GameState.sprites[20];

        heightAt = getEffectiveHealth(act);
        heightDef = getPartsDamageSum(act);
        GameState.drawGauge(
            g,  // 0
            invImage, // 1
            gHeight, 0, gHeight-1, badHeart, 0, heightAt, 
            (guardTimer >> 14) + heightDef, GameState.tempRect[0], GameState.tempRect[1], GameState.tempRect[2] , GameState.tempRect[3] , 0, posY, 64);
        return;
    }
    public static void updateHint(Graphics g, Actor actor, boolean canBeHittenByAliens)
    {
        if (!GameState.hintsHidden && (flags & 4) != 0)
        {
            if ((canBeHittenByAliens && (moveMask & 1028) != 0)
                    || (!canBeHittenByAliens && (moveMask & 1028) == 0))
            {
                final int[] bound = GameState.getSpriteBounds(actor.sprite);
                final int tempY = bound[3] - bound[1];
                GameState.effectSprites[17].posX = actor.sprite.posX;
                GameState.effectSprites[17].posY = actor.sprite.posY
                        - ((tempY >> 1) << 14);
                renderSprite(GameState.effectSprites[17]);
            }
        }
        // Hint flag 4 is cleared once the hint animation finishes, even if the hint was not drawn
        // this frame.
        if (GameState.effectSprites[17].getAnimFinished())
            flags &= ~4;
    }

    static void refreshSlots(final int[] p)
    {
        int numObjList = GameState.getTypeParam(p[0], 33);
        for (int i = 0; i < numObjList; i++)
        {
            int numAnim = GameState.getPartParam(p[0], i,
                    11);
            if (numAnim == 0)
                p[i + 40] = GameState.getPartParam(p[0], i, 0);
            else
            {
                p[i + 40] = allocTileRow();
                for (int j = 0; j < numAnim; j++)
                {
                    animTable[p[i + 40]][j] = (byte) GameState.getPartAnimParam(p[0], i,
                            j, 0);
                }

            }
        }
        p[26] = checksum(p);
    }

    static void updateCombat(int[] p, int x, int y)
    {
        int i = 0;
        boolean hit = false;
        // A pickup is refused while any active actor overlaps it in the current grid cell;
        // otherwise p[4] counts down the uses and the pickup is switched off once it reaches zero.
        for (i = 0; i < GameState.unitGrid[GameState.gridRow][GameState.gridColumn].length; i++)
        {
            if (GameState.rectsOverlap(
                    GameState.unitGrid[GameState.gridRow][GameState.gridColumn][i].getX() - 12,
                    GameState.unitGrid[GameState.gridRow][GameState.gridColumn][i].getY() - 12,
                    24, 24, x,
                    y, p[2], p[3]))
            {
                if (isActiveActor(GameState.unitGrid[GameState.gridRow][GameState.gridColumn][i]))
                {
                    hit = true;
                    break;
                }
            }
        }

        if (p[1] == 0)
        {
        }

        if (!hit)
        {
            timer = p[13];
            GameState.triggerEffect(p[6]);
            if (p[4] > 0)
            {
                p[4]--;
                if (p[4] == 0)
                    p[0] = 0;
            }
            else
                p[0] = 0;
        }
    }

	/**
	 * Tests a footprint of getTypeAttr(type,19) by getTypeAttr(type,20) tiles of 24 px, centred on
	 * (x,y), against tiles near flags; categories 5 and 7 are also rejected on solid tiles.
	 */
	static boolean isAreaBlocked(int type, int x, int y, int flags) {
		int cols = GameState.getTypeAttr(type, 19);
		int rows = GameState.getTypeAttr(type, 20);
		// Gives the centre of the first tile. With 3 columns and x = 100, left = 100 - 36 + 12 =
		// 76, so the tested centres are 76, 100 and 124.
		int left = x - cols * 24 / 2 + 12;
		int top = y - rows * 24 / 2 + 12;

		for(int col = 0; col < cols; col++) {
			for(int row = 0; row < rows; row++) {
				if(isNearTile(left + 24 * col, top + 24 * row, flags)) {
					return true;
				}
			}
		}
		int category = GameState.getTypeAttr(type, 10);
		if(category == 5 || category == 7) {
			for(int col = 0; col < cols; col++) {
				for(int row = 0; row < rows; row++) {
					if(isAreaBlocked(left + 24 * col, top + 24 * row)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Tries to push the actor standing on (tileX,tileY) out of the way of actor. Returns true only
	 * if that blocker actually took a step.
	 */
	static boolean tryRelocateBlocker(Actor actor, int tileX, int tileY) {
		boolean moved = false;
		Actor blocker = GameState.getActorAt(tileX, tileY);
		if(blocker != null && blocker != actor) {
			int savedX = GameState.getOccupancyX(tileX, tileY);
			int savedY = GameState.getOccupancyY(tileX, tileY);
			// The blocker leaves the tile grid and its collision layer changes while it moves, so
			// it cannot block itself. Both are put back at the end with its saved occupancy.
			GameState.removeFromTiles(blocker);
			GameState.updateActorGrid(blocker, 1, true);
			switch (blocker.kind) {
			case 0:
			case 1: {
				int base = getAttributeBase(blocker);
				if((getKind(blocker) == 2
								|| getKind(blocker) == 4
								|| getKind(blocker) == 7)
						&& (blocker.state[base + 14] & 0x20) == 0
						&& hasPendingAction(blocker)) {
					blocker.state[base + 14] |= 0x20;
					int velX = blocker.state[base + 11];
					int velY = blocker.state[base + 12];
					// setX/setY below snap the blocker to its tile centre only to work out the
					// path. The sprite position is put back right after.
					int posX = blocker.sprite.posX;
					int posY = blocker.sprite.posY;
					// snap to the centre of the current tile
					blocker.setX(GameState.tileToPixel(GameState.toTile(blocker.getX())) + 12);
					blocker.setY(GameState.tileToPixel(GameState.toTile(blocker.getY())) + 12);
					setTarget(
							blocker,
							GameState.tileToPixel(GameState.toTile(actor.getX())) + 12 << 14,
							GameState.tileToPixel(GameState.toTile(actor.getY())) + 12 << 14, 1);
					blocker.sprite.posX = posX;
					blocker.sprite.posY = posY;
					moved = tryMoveStep(blocker, 90);
					if(!moved) {
						if(applyToNeighbours(blocker)) {
							setStateValue(blocker, 0);
						}
						else {
							blocker.setX(GameState.tileToPixel(GameState.toTile(blocker.getX())) + 12);
							blocker.setY(GameState.tileToPixel(GameState.toTile(blocker.getY())) + 12);
							velX = blocker.state[base + 11];
							velY = blocker.state[base + 12];
							setStateValue(blocker, 1);
						}
					}
					// Velocity is restored because the path and move calls may overwrite it. On
					// the snap branch, the values read after snapping are kept instead.
					blocker.state[base + 11] = velX;
					blocker.state[base + 12] = velY;
				}
				break;
			}
			default:
				break;
			}
			GameState.updateActorGrid(blocker, 0, true);
			GameState.restoreOccupancy(blocker, savedX, savedY);
		}
		return moved;
	}

	static int findSlotWithFlag(Actor actor, int flag) {
		int slotCount = GameState.getTypeAttr(actor.state[0], 33);
		for(int slot = 0; slot < slotCount; slot++) {
			if((GameState.getSlotAttr(actor.state[0], slot, 7) & flag) != 0) {
				return slot;
			}
		}
		return -1;
	}

	/**
	 * Returns the first actor of kind below 9 found in the rectangle, scanning column by column,
	 * or null.
	 */
	static Actor createEntity(int x, int y, int width, int height) {
		int tileX = GameState.toTile(x);
		int tileY = GameState.toTile(y);
		int tilesWide = GameState.toTile(width);
		int tilesHigh = GameState.toTile(height);
		for(int col = 0; col < tilesWide; col++) {
			for(int row = 0; row < tilesHigh; row++) {
				Actor actor = GameState.getActorAt(tileX + col, tileY + row);
				if(actor != null && actor.kind < 9) {
					return actor;
				}
			}
		}
		return null;
	}

	/**
	 * The eight slots base+3..base+10 wrap around. Half of amount goes to each neighbour of
	 * direction: direction 0 also feeds base+10, and direction 7 also feeds base+3.
	 */
	static void moveEntity(Actor actor, int direction, int amount) {
		int base = getAttributeBase(actor);
		int before = base + 3 + direction - 1;
		if(direction == 0) {
			before = base + 10;
		}
		// Integer halving drops an odd remainder: amount 5 adds 2 to each side.
		actor.state[before] += amount >> 1;
		int after = base + 3 + direction + 1;
		if(direction == 7) {
			after = base + 3;
		}
		actor.state[after] += amount >> 1;
	}

	/**
	 * Stats with no slots are stored directly in state[stat+40]. Slot -1 spreads the value evenly
	 * over all slots.
	 */
	static void setStatValue(Actor actor, int stat, int slot, int value) {
		int slotCount = GameState.getSlotAttr(actor.state[0], stat, 11);
		if(slotCount == 0) {
			actor.state[stat + 40] = value;
		}
		else if(slot == -1) {
			for(int index = 0; index < slotCount; index++) {
				// The remainder is dropped: 10 over 3 slots applies 3 to each.
				applyDamage(actor, stat, index, value / slotCount);
			}
		}
		else {
			applyDamage(actor, stat, slot, value);
		}
	}

	static void setBlocked(Actor actor, boolean flag) {
		if(hasWeaponTarget(actor)) {
			int[] aim = getAimPoint(actor, flag, true);
			actor.sprite.posX = aim[0];
			actor.sprite.posY = aim[1];
		}
	}

	static void drawEntity(Graphics graphics, Actor actor) {
		int anim = actor.sprite.getAnim();
		if(actor.kind == 3) {
			if(anim >= 183 && anim <= 186) {
				int frame = actor.sprite.getFrame();
				if(frame >= GameState.sprites[33].getFrameCount(anim - 183)) {
					frame = GameState.sprites[33].getFrameCount(anim - 183) - 1;
				}
				GameState.sprites[33].paintAnimFrame(graphics, anim - 183, frame, actor.getX(), actor.getY(), 0);
			}
		}
	}

	static void drawHealthBars(Graphics graphics, Actor actor, boolean flag) {
		if(actor.state[4] == 3) {
			// positions are 14-bit fixed point
			int screenX = (actor.sprite.posX - GameState.cameraX >> 14);
			int screenY = (actor.sprite.posY - GameState.cameraY >> 14);
			screenY += 0;
			int barSize = GameState.getTypeValue(actor.state[0], 9);
			int[] bounds = null;
			if(barSize > 0) {
				GameState.sprites[18].paintAnim(graphics, 18, screenX, screenY, 0, 0, 0);
			}
			if(barSize > 0) {
				bounds = GameState.getFrameBounds(GameState.sprites[18], 18, actor.getX(), actor.getY(), 0);
				GameState.paintBounds(graphics, bounds, bounds[3], true);
			}
		}
	}

	/**
	 * Once at least trigger[3] actors in the group are inactive, runs event trigger[5] and clears
	 * trigger[0], so it fires only once.
	 */
	static void clampTo(int[] trigger, int x, int y) {
		if(trigger[0] == 1) {
			if(GameState.zoneSelections[GameState.areaX][GameState.areaY][trigger[6]] == null) {
				collectNearby(GameState.areaX, GameState.areaY, trigger, x, y);
			}
			int inactive = 0;
			for(int index = 0; index < GameState.zoneSelections[GameState.areaX][GameState.areaY][trigger[6]].length; index++) {
				Actor actor = GameState.zoneSelections[GameState.areaX][GameState.areaY][trigger[6]][index];
				if(!isActiveActor(actor)) {
					inactive++;
				}
			}
			if(inactive >= trigger[3]) {
				GameState.triggerEvent(trigger[5]);
				trigger[0] = 0;
				collectNearby(GameState.areaX, GameState.areaY, trigger, x, y);
			}
		}
	}

	static boolean canPlaceAt(int type, int x, int y) {
		return isAreaBlocked(type, x, y, 77);
	}

	static boolean isValidTargetFor(Actor actor, Actor other) {
		int category = GameState.getTypeAttr(actor.state[0], 10);
		return canAct(category, other);
	}

	/**
	 * A copied source grows by 20 slots plus the extra slots. A new unit gets 40 plus the extra
	 * slots. Slots 20..39 always start at zero.
	 */
	static int[] createUnitState(int[] source) {
		if(cachedTile == null) {
			cachedTile = new int[GameState.getExtraSlotCount()];
		}
		int size = 40;
		int[] result = null;
		if(source != null) {
			size = source.length + 20;
			size += GameState.getExtraSlotCount();
			result = new int[size];
			System.arraycopy(source, 0, result, 0, source.length);
			result[0] = GameState.lookupType(GameState.typeTable, result[0]);
		}
		else {
			result = new int[size + GameState.getExtraSlotCount()];
		}
		for(int index = 0; index < 20; index++) {
			result[20 + index] = 0;
		}
		// All four bytes of state[29] become 0xff, marking every effect slot free. updateEffects
		// reads a byte as signed, so 0xff is -1.
		for(int slot = 0; slot < 4; slot++) {
			result[29] = GameState.setBits(result[29],
					255 << slot * 8, -1);
		}
		int category = GameState.getTypeAttr(result[0], 10);
		if(category == 5 || category == 7) {
			result[31] = -1;
		}
		// state[30] is the aura effect handle, and -1 means none. Categories 5 and 7 also start
		// with state[31] at -1.
		result[30] = -1;
		if(source == null) {
			// state[20] is -1 for a fresh unit and 0 for one built from a source.
			result[20] = -1;
		}
		else {
			result[20] = 0;
		}
		refreshSlots(result);
		return result;
	}

	static Actor[] getAreaUnits(Actor actor) {
		return GameState.getActorsInRange(actor.getX(), actor.getY(),
				actor.state[3], actor.state[6], actor.state[7], 0, 24);
	}

	/**
	 * Returns 3 or 2 for a mostly horizontal offset, and 0 (up) or 1 for a vertical one. Equal
	 * offsets count as vertical.
	 */
	static int getDirectionTo(Actor actor, Actor other) {
		if(GameState.absValue(other.sprite.posX - actor.sprite.posX) > GameState.absValue(other.sprite.posY - actor.sprite.posY)) {
			return (other.sprite.posX - actor.sprite.posX > 0 ? 3 : 2);
		}
		return (other.sprite.posY - actor.sprite.posY < 0 ? 0 : 1);
	}

	static void alertNearbyUnits(int x, int y, int radius) {
		int left = GameState.toTile(x) - radius;
		int top = GameState.toTile(y) - radius;
		// The scan covers 2*radius tiles starting radius before the centre, so it reaches one tile
		// less past it: radius 6 covers t-6..t+5.
		int span = radius << 1;
		for(int col = 0; col < span; col++) {
			for(int row = 0; row < span; row++) {
				Actor actor = GameState.getActorAt(left + col, top + row);
				if(actor != null && actor.kind == 3
						&& actor.state[20] < 4
						&& actor.state[20] != -1
						&& actor.state[10] != 3
						&& actor.state[10] != 6
						&& actor.state[10] != 4 && actor.state[10] != 5) {
					faceTarget(actor, GameState.player);
					setState(actor, 4);
				}
			}
		}
	}

	/**
	 * Advances every busy effect slot and frees those whose animation ended. Bit 0 of state[24] is
	 * cleared once none is still running.
	 */
	static void updateEffects(Actor actor) {
		int running = 0;
		for(int slot = 0; slot < 4; slot++) {
			// each byte of state[29] holds an effect index, 0xff when free
			byte effect = (byte) GameState.getBits(actor.state[29], 255 << slot * 8);
			if(effect >= 0) {
				AnimatedSprite sprite = effectSlots[effect];
				sprite.updateAnim(1);
				if(sprite.getAnimFinished()) {
					actor.state[29] = GameState.setBits(
							actor.state[29], 255 << slot * 8, -1);
					sprite.setSpriteSet(null);
				}
				else {
					running++;
				}
			}
		}
		if(running == 0) {
			actor.state[24] &= 0xfffffffe;
		}
	}

	/**
	 * Runs the entry work for newState and then stores it in state[20]. Some cases swap in a
	 * different state first. The swapped-in state does not run its own entry work.
	 */
	static void setState(Actor actor, int newState) {
		int category = GameState.getTypeAttr(actor.state[0], 10);
		Actor target = findTarget(actor);
		switch (newState) {
		case 4:
			actor.state[24] &= 0xffffffef;
			actor.state[35] = lastIndex;
			if(actor.state[10] == 1 || actor.state[10] == 5) {
				if(actor.state[10] == 5) {
					faceHorizontal(actor);
					newState = 11;
				}
				actor.state[10] = 0;
			}
			else if(actor.state[20] != 24 && rollChance(actor)) {
				if(target != null) {
					setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
				}
				markVisibleTargets(actor);
				newState = 24;
			}
			break;
		case -1:
			GameState.removeFromTiles(actor);
			GameState.updateActorGrid(actor, 1, false);
			break;
		case 0:
			actor.state[24] &= 0xffffffef;
			actor.state[24] &= 0xfffffffb;
			break;
		case 5:
			actor.state[35] = 0;
			actor.state[36] = 0;
			break;
		case 20:
			if(target != null) {
				int speed = GameState.getTypeAttr(actor.state[0], 12);
				moveWithSlide(actor, target.sprite.posX,
						target.sprite.posY, speed);
			}
			break;
		// These branches return early, so they store state[20] themselves.
		case 7:
			switch (category) {
			case 0:
			case 10:
				actor.state[24] &= 0xfffffeff;
				actor.state[20] = newState;
				return;
			case 2:
			case 11:
				assignNextTarget(actor);
				actor.state[20] = newState;
				return;
			default:
				actor.state[20] = newState;
				return;
			}
		case 9:
			switch (category) {
			case 2:
				spawnNearHero(actor);
				break;
			default:
				break;
			}
			if (target != null) {
				setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
			}
			actor.state[23] = 0;
			break;
		case 14:
			if((GameState.getTypeAttr(actor.state[0], 15) == 1) && (actor.state[20] != 14)) {
				GameState.removeFromTiles(actor);
				moveWithCollision(actor, -GameState.scale(GameState.params[1], 25));
			}
			alertNearbyUnits(actor.getX(), actor.getY(), 6);
			break;
		case 15:
			clearTarget(actor);
			actor.state[23] = 0;
			actor.state[25] = 0;
			break;
		case 16:
			actor.state[23] = 0;
			break;
		case 17:
			setTargetPointWithFlags(actor, GameState.player.sprite.posX, GameState.player.sprite.posY, 0);
			break;
		case 44:
			clockTicks = screenBucket(findTarget(actor).getX()
					- (GameState.cameraX >> 14));
			actor.sprite.setAnim(5 + clockTicks, -1);
			break;
		case 49:
			clockTicks = screenBucket(findTarget(actor).getX()
					- (GameState.cameraX >> 14));
			actor.sprite.setAnim(38 + clockTicks, -1);
			break;
		case 50:
			// Reuses clockTicks, the shared static last set by another state such as 49.
			actor.sprite.setAnim(42 + clockTicks, -1);
			break;
		case 51:
			clockTicks = (int) GameState.gameTime % 2;
			actor.sprite.setAnim(35 + clockTicks, -1);
			break;
		case 48: {
			int bucket = screenBucket(findTarget(actor).getX() - (GameState.cameraX >> 14));
			clockTicks = (bucket == 0 || bucket == 1 ? 0 : 1);
			actor.sprite.setAnim(17 + clockTicks, -1); }
			break;
		case 22:
			actor.state[36] = 0;
			actor.state[37] = 0;
			break;
		case 25:
			actor.state[24] |= 256;
			break;
		case 34:
			actor.state[24] &= 0xffffffef;
			actor.state[35] = lastIndex;
			break;
		case 12:
			actor.state[35] = lastIndex;
			break;
		// With bit 0x1000 set, the unit goes to 107 or, if 0x800 is also set, back to 4. Otherwise
		// the defeat timer and callback run once, guarded and cleared by bit 0x200.
		case 100:
			if((actor.state[24] & 0x1000) != 0) {
				if((actor.state[24] & 0x800) == 0) {
					newState = 107;
				}
				else {
					newState = 4;
				}
			}
			else {
				GameState.updateActorGrid(actor, 1, false);
				if((actor.state[24] & 0x200) != 0) {
					if(category == 1) {
						GameState.timers[5] = 10000;
					}
					else if(category == 12) {
						GameState.timers[5] = 6000;
					}
					else if(category == 13) {
						GameState.timers[5] = 18000;
					}
					GameState.onTargetDefeated((actor.state[24] & 0x4000) != 0);
					actor.state[24] &= 0xfffffdff;
					actor.state[24] &= 0xffffbfff;
				}
			}
			break;
		case 106:
			resetTargetsIfFound(actor);
			break;
		case 104:
		case 103:
			actor.state[23] = 0;
			break;
		case 109:
			markVisibleTargets(actor);
			break;
		case 101:
			if((actor.state[24] & 0x40) == 0) {
				actor.state[24] |= 0x40;
				updateEntity(actor);
			}
			break;
		default:
			break;
		}
		actor.state[20] = newState;
	}

	/**
	 * state[12] latches, so only the first call places the target.
	 */
	static void setTargetPoint(Actor actor, int x, int y) {
		int[] state = actor.state;
		if(state[12] == 0) {
			state[12] = 1;
			placeEntity(state, 7, false, false, x, y, false);
		}
	}

	/**
	 * Flag 2 uses x and y as the direction itself, in a shared scratch array. Flag 1 points away
	 * from (x,y). Otherwise the direction points toward it.
	 */
	static void setTargetPointWithFlags(Actor actor, int x, int y, int flags) {
		int[] direction = null;
		if((flags & 0x2) != 0) {
			direction = GameState.scratchVector;
			direction[0] = x;
			direction[1] = y;
		}
		else if((flags & 0x1) != 0) {
			direction = GameState.directionVector(x, y, actor.sprite.posX, actor.sprite.posY, false);
		}
		else {
			direction = GameState.directionVector(actor.sprite.posX, actor.sprite.posY, x, y, false);
		}
		actor.state[21] = direction[0];
		actor.state[22] = direction[1];
	}

	static void refreshPositionIfValid(Actor actor, boolean flag) {
		if(hasWeaponTarget(actor)) {
			int[] aim = getAimPoint(actor, flag, true);
			actor.sprite.posX = aim[0];
			actor.sprite.posY = aim[1];
		}
	}

	static void paintUnit(Graphics graphics, Actor actor) {
		if(mode == 10 || mode == 11) {
			actor.sprite.posX += GameState.shakeX;
			actor.sprite.posY += GameState.shakeY;
		}
		drawOverlay(graphics, actor, actor.getX(), actor.getY(), true);
		drawLinked(graphics, actor, true);
		actor.sprite.spriteData.setVariant(actor.state[2]);
		boolean showMarker = ((actor.state[1] == 0 && actor.state[2] == 1) || (actor.state[1] == 1
				&& actor.state[2] == 1)) && hasPendingAction(actor);
		actor.sprite.spriteData.setPalette(GameState.getPalette(actor));
		actor.sprite.spriteData.setPalette(0);
		actor.drawFrame();
		if(showMarker) {
			// The marker frame is picked only when frameCount % 7 is 0, so it changes at most once
			// every 7 frames.
			if(GameState.frameCount % 7 < 1) {
				metric = GameState.frameCount
						% GameState.sprites[32].getFrameCount(0);
			}
			GameState.sprites[32].paintAnimFrame(graphics, 0, metric, actor.getX(), actor.getY(), 0);
		}
		drawOverlay(graphics, actor, actor.getX(), actor.getY(), false);
		drawLinked(graphics, actor, false);
		drawStatusIcon(graphics, actor);
	}

	/**
	 * Fires only on the frame contact begins, because pickup[1] holds the previous frame's
	 * contact. A positive pickup[4] counts remaining uses, and reaching 0 disables the pickup. A
	 * count of 0 never limits it.
	 */
	static void updateHitState(int[] pickup, int x, int y) {
		boolean touching = GameState.rectsOverlap(GameState.player.getX() - 12, GameState.player.getY() - 12, 24, 24, x, y, pickup[2], pickup[3]);
		if(pickup[1] == 0 && touching) {
			timer = pickup[13];
			GameState.triggerEvent(pickup[6]);
			if(pickup[4] > 0) {
				pickup[4]--;
				if(pickup[4] == 0) {
					pickup[0] = 0;
				}
			}
		}
		pickup[1] = (touching ? 1 : 0);
		if(pickup[0] == 1 && pickup[7] == 1) {
			// Blink phase: 3 frames on, 3 frames off.
			pickup[12] = ((GameState.frameCount % 6 >= 3) ? 0 : 1);
		}
	}

	/**
	 * Appends four slots 14..17. A new array of 18 marks slot 14 with -1. A copied one seeds slot
	 * 15 from slot 10.
	 */
	static int[] extendState(int[] source) {
		int[] result;
		if(source != null) {
			result = new int[source.length + 4];
			System.arraycopy(source, 0, result, 0, source.length);
		}
		else {
			result = new int[18];
		}
		for(int index = 0; index < 4; index++) {
			result[14 + index] = 0;
		}
		if(source == null) {
			result[14] = -1;
		}
		else {
			result[14] = 0;
			result[15] = result[10];
		}
		return result;
	}

	static int getFacingFrame(Actor actor, int stateOverride) {
		TileMap tilemap = actor.sprite.spriteData;
		int savedState = actor.state[20];
		// state[20] is overridden only to choose the animation and is restored before returning.
		if(stateOverride != -1) {
			actor.state[20] = stateOverride;
		}
		int anim = getFrameOffset(actor, false, true);
		int frameCount = tilemap.getFrameCount(anim);
		int currentCount = tilemap.getFrameCount(actor.sprite.getAnim());
		int frame = actor.sprite.getFrame();
		actor.state[20] = savedState;
		if(frameCount < currentCount && frame >= frameCount) {
			// Wraps the frame when the target animation is shorter: frame 7 with 3 frames gives 1.
			frame -= frame / frameCount * frameCount;
		}
		return tilemap.getAnimFrame(anim, frame);
	}

	static int getMoveDirection(Actor actor, boolean eightWay) {
		int direction = 0;
		int base = getAttributeBase(actor);
		int velXIndex = base + 11;
		int velYIndex = base + 12;
		if(!eightWay) {
			if((actor.state[velXIndex] != 0) || (actor.state[velYIndex] != 0)) {
				// 8192 is half of 1 << 14, so small velocities leave the direction at 0.
				if(actor.state[velXIndex] > 8192) {
					direction = 3;
				}
				else if(actor.state[velXIndex] < -8192) {
					direction = 2;
				}
				else if(actor.state[velYIndex] > 8192) {
					direction = 1;
				}
				else if(actor.state[velYIndex] < -8192) {
					// moving up keeps direction 0
				}
			}
		}
		else {
			// Bounds for the eight-way sectors. Sector 4 and the vertical-only case leave
			// direction 0.
			int inner = GameState.sin(20) << 6;
			int outer = GameState.cos(20) << 6;
			int negInner = -inner;
			int negOuter = -outer;
			int sector;
			if(actor.state[velXIndex] < negOuter) {
				sector = 0;
			}
			else if(actor.state[velXIndex] < negInner) {
				sector = 1;
			}
			else if(actor.state[velXIndex] < inner) {
				sector = 2;
			}
			else if(actor.state[velXIndex] < outer) {
				sector = 3;
			}
			else {
				sector = 4;
			}
			if(sector == 0) {
				direction = 4;
			}
			else if(sector == 1) {
				direction = actor.state[velYIndex] < 0 ? 3 : 5;
			}
			else if(sector == 2) {
				direction = (actor.state[velYIndex] < 0 ? 2 : 6);
			}
			else if(sector == 3) {
				direction = (actor.state[velYIndex] < 0 ? 1 : 7);
			}
		}
		return direction;
	}

	static void updateAura(Actor actor) {
		if(!(actor.state[20] >= 100
				&& (actor.state[24] & 0x20) != 0)) {
			// Spawns the aura only after the state[31] countdown, which is reduced by frameDelta
			// each call, reaches zero and nothing obstructs the unit.
			if(actor.state[30] < 0) {
				if(actor.state[31] <= 0) {
					if(!isObstructed(actor)) {
						actor.state[30] = GameState.spawnEffect(
								actor, actor.getX() << 14, actor.getY() << 14, 1, 1, 70, -1);
						actor.state[24] |= 0x20;
					}
				}
				else {
					actor.state[31] -= (int) GameState.frameDelta;
				}
			}
		}
		// States of 100 and up, or bit 0x20 cleared, stop and release the aura.
		if(actor.state[20] >= 100
				|| (actor.state[24] & 0x20) == 0) {
			if(actor.state[30] >= 0) {
				GameState.stopEffect(actor.state[30], true, 0, true, -128);
				GameState.releaseEffect(actor.state[30]);
				actor.state[30] = -1;
			}
		}
		if(actor.state[30] >= 0 && actor.state[20] < 100) {
			GameState.moveEffect(actor.state[30], actor.getX() << 14, actor.getY() << 14);
		}
	}

	static void syncWithHiddenUnit(Actor actor, int areaX, int areaY) {
		Actor linked = GameState.linkedActors[areaX][areaY][actor.state[4]];
		if(GameState.areaX == areaX && GameState.areaY == areaY) {
			int savedWidth = linked.state[2];
			int savedHeight = linked.state[3];
			// size in tiles, rounded up
			linked.state[2] = GameState.toTile(actor.state[2]) + ((actor.state[2] % 24 != 0) ? 1 : 0);
			linked.state[3] = GameState.toTile(actor.state[3]) + ((actor.state[3] % 24 != 0) ? 1 : 0);
			GameState.addToTiles(linked);
			GameState.clearFlags(linked, 192);
			linked.sprite.posX = actor.sprite.posX;
			linked.sprite.posY = actor.sprite.posY;
			GameState.setFlags(linked, 192, false);
			linked.state[2] = savedWidth;
			linked.state[3] = savedHeight;
			setSpriteFrame(actor.state, actor.state[5], areaX, areaY);
		}
		else {
			linked.sprite.posX = actor.sprite.posX;
			linked.sprite.posY = actor.sprite.posY;
		}
	}

    static void drawWeaponHud(Graphics graphics, Actor actor) {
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
                    if (hudX < 15) {
                        // Frames where frameCounter % 8 is 3 to 7 give a blink that is 5 frames on
                        // and 3 frames off. The reload indicator advances only on those frames and
                        // resets after 15.
                        if ((int) GameState.frameCount % 8 > 2) {
                            hudX++;
                        }
                    } else {
                        hudX = 0;
                        reloadActive = false;
                    }
                } else if (lowAmmo && hudY == 0 && barIndex > clipSize / 7 + 0) {
                    hintShown = true;
                }
                if (lowAmmo && GameState.playState != 1) {
                    // blinking low-ammo warning
                    if ((int) GameState.frameCount % 8 > 2) {
                        if (GameConfig.useAltAnchor) {
                            GameState.drawFrameRegion(graphics, GameState.hudSprite, null, 0, 106, 0, barX + 0, barW + 0, barH, barStep, 0, 10);
                        } else {
                            GameState.drawFrameRegion(graphics, GameState.hudSprite, null, 0, 106, 0, barX + 0, barW + 0, barH, barStep, 0, 6);
                        }
                    }
                    hudY++;
                }
                if (GameState.companion != null && GameState.companion.state[15] <= 0 && (int) GameState.frameCount % 8 > 2) {
                    GameState.drawFrameRegion(graphics, GameState.hudSprite, null, 0, 108, 0, actor.getX() - 27, actor.getY() - 50, 57, 12, 0, 3);
                }
                // This is stored after the checks, so on the next frame barIndex holds the
                // previous frame's count for edge detection.
                barIndex = GameState.ammo[GameState.playerIndex][GameState.equippedWeapons[1]];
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
        boolean inside = GameState.rectsOverlap(GameState.player.getX() - 12, GameState.player.getY() - 12, 24, 24,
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
        GameState.updateActorGrid(actor, 1, false);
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
        int stepX = actor.state[21] * (int) GameState.frameTime * speed / 1000;
        int stepY = actor.state[22] * (int) GameState.frameTime * speed / 1000;
        int moveX;
        int moveY;
        if (GameState.absValue(dirX) > GameState.absValue(dirY)) {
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
        } else if (GameState.absValue(dirX) < GameState.absValue(dirY)) {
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
        } else if (GameState.absValue(destX - baseX) < GameState.absValue(destY - baseY)) {
            moveX = (dirX >= 0 ? 1 : -1) << 14;
            moveY = 0;
        } else {
            moveX = 0;
            moveY = (dirY >= 0 ? 1 : -1) << 14;
        }
        int deltaX = (int) GameState.frameTime * moveX * speed / 1000;
        int deltaY = (int) GameState.frameTime * moveY * speed / 1000;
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
        GameState.updateActorGrid(actor, 0, false);
        return moved;
    }

    static boolean moveAroundBlocker(Actor actor, Actor blocker) {
        int sideY = -1;
        boolean handled = false;
        int x = actor.getX();
        int y = actor.getY();
        int savedX = actor.sprite.posX;
        int savedY = actor.sprite.posY;
        boolean pathBlocked = GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, blocker.sprite.posX, blocker.sprite.posY, null, false, 197);
        GameState.updateActorGrid(actor, 1, false);
        // This is 1 when the actor is within eight units of the blocker on at least one axis. With
        // a clear line of sight and this alignment, no detour is taken and the method returns
        // false.
        int nearOnAxis = GameState.absValue(actor.sprite.posX - blocker.sprite.posX) > 131072
                && GameState.absValue(actor.sprite.posY - blocker.sprite.posY) > 131072 ? 0 : 1;
        if (!pathBlocked && nearOnAxis != 0) {
            GameState.updateActorGrid(actor, 0, false);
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
            GameState.updateActorGrid(actor, 0, false);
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
        // The unit's move direction, which its steps (tryMoveStep) and looks read.
        actor.state[getAttributeBase(actor) + 11] = vector[0];
        actor.state[getAttributeBase(actor) + 12] = vector[1];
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

    static void drawAimMarker(Graphics graphics, Actor actor) {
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
        GameState.rectsOverlap(GameState.player.getX() - 12, GameState.player.getY() - 12, 24, 24,
                offsetX + zone[11], offsetY + zone[12], zone[13], zone[14]);
        // zone on screen
        if ((zone[0] == 1 || zone[10] == -1)
                && GameState.rectsOverlap(GameState.cameraX >> 14, GameState.cameraY >> 14, 640, 360, offsetX, offsetY, zone[2], zone[3])) {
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
        if (lastIndex - actor.state[35] >= 500) {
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
                    if (target != null && !GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, null, false, 197)) {
                        int facing = getInputDirection(actor);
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
                    if (target != null && !GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, null, false, 197)) {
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
        GameState.updateActorGrid(actor, 1, false);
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
                            GameState.updateActorGrid(actor, 0, false);
                            return true;
                        }
                    }
                }
            }
        } else {
            // AI types 2 and 11 do not relocate and only test their current position.
            actor.setPosition(x, y);
            if (!canPlaceAt(actor.state[0], x, y) && canAttackTarget(actor, target, false)) {
                GameState.updateActorGrid(actor, 0, false);
                return true;
            }
        }
        // On failure the original fixed-point position is restored.
        actor.sprite.posX = savedX;
        actor.sprite.posY = savedY;
        GameState.updateActorGrid(actor, 0, false);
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
            data[0] = GameState.lookupType(GameState.templateIds, data[0]);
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
                onUpdateChase(actor, elapsed);
                break;
            case 1:
                updateRangedState(actor, elapsed);
                break;
            case 2:
                tickMovement(actor, elapsed);
                break;
            case 4:
            case 6:
                updateBehaviour(actor, elapsed);
                break;
            case 8:
                updateAttackState(actor, elapsed);
                break;
            case 9:
                updateAI(actor, elapsed);
                break;
            case 12:
                updateCombatState(actor, elapsed);
                break;
            case 13:
                updateHeroTargeting(actor, elapsed);
                break;
            case 14:
                updateStateMachine(actor, elapsed);
                break;
            default:
                break;
        }
    }

    static void setAimVector(Actor actor, int x, int y, int flags) {
        int offset = getAttributeBase(actor);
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
        if (GameState.absValue(actor.sprite.posX - other.sprite.posX) < GameState.absValue(actor.sprite.posY - other.sprite.posY)) {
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
        setState(actor, 31);
    }

    static void drawChargeBar(Graphics graphics, Actor actor) {
        if (actor.state[14] != 1) {
            if (actor.canUse(true) && actor.state[6] == 1) {
                int elapsed = GameState.frameTime;
                if (actor.state[17] == 0) {
                    int[] bounds = GameState.getSpriteBounds(actor.sprite);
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
        int[] bounds = GameState.getSpriteBounds(actor.sprite);
        // Checks run from cheapest to costliest and stop once any one reports obstruction: covered
        // tile, overlay, kind-15 actors, then the vision area.
        boolean obstructed = false | GameState.isCoveredTile(actor.getX() / 24, actor.getY() / 24);
        if (GameState.overlayActive && !obstructed) {
            int[] overlay = GameState.getSpriteBounds(GameState.overlaySprite);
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
                int[] otherBounds = GameState.getSpriteBounds(other.sprite);
                obstructed = GameState.rectsOverlap(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1],
                        otherBounds[0], otherBounds[1], otherBounds[2] - otherBounds[0], otherBounds[3] - otherBounds[1], 55);
            }
        }
        // The vision area is used only when the player has a clear line to this actor.
        if (GameState.isVisionActive() && !obstructed
                && !GameState.isLineBlocked(GameState.player.sprite.posX, GameState.player.sprite.posY, actor.sprite.posX, actor.sprite.posY, null, false, 129)) {
            GameState.computeArea(tempRect, GameState.player.getX(), GameState.player.getY(), flagMask);
            obstructed = GameState.rectsOverlap(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1],
                    tempRect[0], tempRect[1], tempRect[2] - tempRect[0], tempRect[3] - tempRect[1], 55);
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
            updateAndGetState(entity);
        }
    }

    static void render(Graphics g, Actor entity) {
        entity.sprite.setFlip(entity.state[2]);
        boolean highlight = (entity.state[1] == 0 && entity.state[2] == 1 || entity.state[1] == 1 && entity.state[2] == 1)
                && hasPendingAction(entity);
        int attributeBase = getAttributeBase(entity);
        if (entity.state[attributeBase + 1] == 556) entity.drawFrame();
        int frame = GameState.computeAnimation(entity);
        entity.sprite.setAnim(frame, -1);
        entity.drawFrame();
        if (highlight) {
            // The highlight frame advances only on ticks divisible by 7 and is kept in the shared
            // static metric, so all highlighted entities show the same frame.
            if (GameState.frameCount % 7 < 1) metric = GameState.frameCount % GameState.sprites[32].getFrameCount(0);
            GameState.sprites[32].paintAnimFrame(g, 0, metric, entity.getX(), entity.getY(), 0);
        }
        if (GameState.iconSettings[0][0] != 0 && entity.kind == 1
                && (entity.state[17] == 2 || entity.state[17] == 4 || entity.state[17] == 7 || entity.state[17] == 9)) {
            int[] bounds = GameState.getSpriteBounds(entity.sprite);
            int maxY = bounds[3] - bounds[1];
            // Icon 12 is shown only when bit 2 of the attribute is clear and icons are enabled;
            // behaviour 9 always uses icon 16.
            int typeIdx = (entity.state[attributeBase + 14] & 2) == 0 && GameState.showIcons ? 12 : 11;
            if (entity.state[17] == 9) typeIdx = 16;
            GameState.sprites[12].paintFrame(g, typeIdx, entity.getX(), entity.getY() - maxY, 0, 0, 0);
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
                placeEntity(entity, 7, false, false, GameState.levelIndex, GameState.roomIndex, true);
                // The script runs only once per arming: entity[1] is set to 1 afterwards, so ready
                // is false on later calls until it is reset.
                if (ready && hasEntity && entity[8] == 1 && 0 < entity[9]) {
                    dispatchEvent(0, GameState.player);
                    GameState.runScript(entity[10]);
                    entity[1] = 1;
                } else if (!hasEntity) {
                    entity[1] = 0;
                }
            } else {
                placeEntity(entity, 6, false, true, GameState.levelIndex, GameState.roomIndex, true);
            }
            if (entity[8] == 1 && 0 < entity[9]) {
                setSpriteFrame(entity, 1, GameState.levelIndex, GameState.roomIndex);
            } else if (entity[5] == 1) {
                setSpriteFrame(entity, 0, GameState.levelIndex, GameState.roomIndex);
            }
        } else {
            boolean ready = entity[1] == 0;
            boolean hasEntity = false;
            boolean timerReady = entity[8] == 0 || 0 >= entity[9];
            if (!ready || !hasEntity || !timerReady) {
                placeEntity(entity, 7, false, false, GameState.levelIndex, GameState.roomIndex, true);
                if (ready && hasEntity && entity[8] == 1 && 0 < entity[9]) {
                    dispatchEvent(0, GameState.player);
                    GameState.runScript(entity[10]);
                    entity[1] = 1;
                } else if (!hasEntity) {
                    entity[1] = 0;
                }
            } else {
                placeEntity(entity, 6, false, true, GameState.levelIndex, GameState.roomIndex, true);
            }
            if (entity[8] == 1 && 0 < entity[9]) {
                setSpriteFrame(entity, 1, GameState.levelIndex, GameState.roomIndex);
            } else if (entity[5] == 1) {
                setSpriteFrame(entity, 0, GameState.levelIndex, GameState.roomIndex);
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
            GLLib.log("trigger[" + i + "].m_objId = " + GameState.triggers[GameState.levelIndex][GameState.roomIndex][i].objectId);
            if (GameState.triggers[GameState.levelIndex][GameState.roomIndex][i] == target) {
                actor.state[39] = i;
                return;
            }
        }
        // -1 marks that the target is not among the current room's triggers.
        actor.state[39] = -1;
    }

    static void renderDebug(Graphics g, Actor actor) {
        int sx = actor.sprite.posX - GameState.cameraX >> 14;
        int sy = actor.sprite.posY - GameState.cameraY >> 14;
        if (actor.kind != 3) {
            int attributeBase = getAttributeBase(actor);
            int w = (int) (actor.state[attributeBase + 11] * GameState.deltaTime) * 20 / 1000;
            int h = (int) (actor.state[attributeBase + 12] * GameState.deltaTime) * 20 / 1000;
            g.setColor(16711680);
            g.drawLine(sx, sy, sx + w, sy + h);
            if (actor.kind == 1) {
                g.drawString("NPC_ " + actor.objectId, sx, sy, 0);
                g.drawString("state " + getCurrentState(actor) + ", beh = " + actor.state[17], sx, sy + 10, 0);
            } else {
                g.drawString("MC_ " + actor.objectId, sx, sy, 0);
                g.drawString("state " + getCurrentState(actor) + ", beh = " + actor.state[17], sx, sy + 10, 0);
            }
        } else {
            g.drawString("NPC_ " + actor.objectId, sx, sy, 0);
        }
    }

    static void advanceTimer(int[] entity) {
        attackLatched = true;
        if (GameState.subState == 0) {
            // Time accumulates only while subState is 0, so pausing freezes the timer;
            // offsetB mirrors it so startTimer can resume from the same value.
            entity[7] += (int) GameState.deltaTime;
            offsetB = entity[7];
            if (entity[7] >= entity[8]) {
                offsetB = -1;
                entity[0] = 0;
                // entity[0] is cleared before startTimer, so it takes the stop branch, resets
                // offsetB and may stop the loop before the script runs.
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
        pathBuffer = null;
    }

    // Moves by the current velocity; when the target spot is blocked, tries to snap onto a free tile center nearby.
    static boolean moveWithCollision(Actor entity, int dt) {
        boolean moved = true;
        GameState.updateActorGrid(entity, 1, false);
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
        if (canPlaceAt(entity.state[0], nextX >> 14, nextY >> 14) && !colorMask) {
            // Already standing inside a blocked spot: snap to the 24-pixel tile centre, e.g. x =
            // 53 gives 53 / 24 * 24 + 12 = 60.
            if (canPlaceAt(entity.state[0], entity.getX(), entity.getY())) {
                int centerX = entity.getX() / 24 * 24 + 12;
                int centerY = entity.getY() / 24 * 24 + 12;
                if (!canPlaceAt(entity.state[0], centerX, centerY)) {
                    entity.setPosition(centerX, centerY);
                } else {
                    int endX = centerX + 24;
                    int startY = centerY - 24;
                    int endY = centerY + 24;
                    moved = false;
                    for (int tileX = centerX - 24; tileX < endX; tileX += 24) {
                        for (int tileY = startY; tileY < endY; tileY += 24) {
                            if (!canPlaceAt(entity.state[0], tileX, tileY)) {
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
        GameState.updateActorGrid(entity, 0, false);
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
        GameState.updateActorGrid(entity, 1, false);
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
                int[] box = GameState.getSpriteBounds(entity.sprite);
                // The drop point is the centre of the hit box, e.g. box x 48..96 gives 48 + (48 >>
                // 1) = 72; when that tile is type 5 it moves to the first free tile the search
                // finds inside the box, and no item is spawned if none is found.
                px = box[0] + (box[2] - box[0] >> 1);
                py = box[1] + (box[3] - box[1] >> 1);
                found = !GameState.isTileOfType(px / 24, py / 24, 5);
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
                attackPending = target.state[13];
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

    static void updateCooldown(Graphics g, Actor char_) {
        if (char_.state[4] == 3 && GameState.getObjectFlag(char_.state[0], 13) >= 0) {
            GameState.effectSprites[char_.state[0]].posX = char_.sprite.posX;
            GameState.effectSprites[char_.state[0]].posY = char_.sprite.posY;
            GameState.effectSprites[char_.state[0]].updateAnim(1);
            GameState.beginLayer(16);
            GameState.effectSprites[char_.state[0]].updateAnim(1);
            renderSprite(GameState.effectSprites[char_.state[0]]);
            GameState.endLayer(16);
        }
        if (char_.canUse(true) && (1 == GameState.getObjectFlag(char_.state[0], 11) || char_.state[5] > 0)
                && char_.state[4] == 0) {
            if (char_.state[8] == 0) {
                int[] box = GameState.getSpriteBounds(char_.sprite);
                char_.state[8] = box[2] - box[0];
            }
            // Scroll offset grows 50 pixels per second in fixed-point (819200 = 50 << 14) and
            // wraps to -80 pixels (-1310720 >> 14) after passing the frame width.
            char_.state[7] += GameState.frameTime * 819200 / 1000;
            if (char_.state[7] > char_.state[8] << 14) char_.state[7] = -1310720;
            GameState.beginLayer(4);
            GLLib.setEffectParam(8, 1, char_.state[7] >> 14);
            GLLib.setEffectParam(8, 2, 20);
            GLLib.setEffectParam(8, 3, -1);
        }
        char_.drawFrame();
        // endLayer(4) runs even when beginLayer(4) was skipped above.
        GameState.endLayer(4);
    }

    static void startTimer(int[] entity) {
        if (entity[0] == 1) {
            entity[7] = 0;
            if (offsetB != -1) entity[7] = offsetB;
            entity[8] = entity[1] * 1000;
            // Duration is entity[1] seconds plus a random 0..entity[2]-1 milliseconds; a negative
            // random value can shorten it.
            if (entity[2] > 0) entity[8] += GameState.nextRandom() % entity[2];
        } else {
            if (GameState.mainState == 6) offsetB = -1;
            entity[7] = 0;
            if (entity[6] == 1 || entity[5] == 1) {
                GameState.stopLoop();
                active = false;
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
        entity.state[0] = GameState.lookupType(GameState.objectTypes, GameState.corpseTypes[skinType]);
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
        updateAndGetState(entity);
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
                if (!me.sprite.getAnimFinished()) break;
                // target is dereferenced here with no null check; the null tests in cases 31 and
                // 33 come after the same access.
                int dx2 = GameState.absValue(me.sprite.posX - target.sprite.posX);
                int dy2 = GameState.absValue(me.sprite.posY - target.sprite.posY);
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
                GLLib.log("k_ENEMY_STATE_TRYSPECIALATTACK");
                break;
            case 13:
                GLLib.log("k_ENEMY_STATE_SPECIALATTACK");
                break;
            case 24:
                if (me.sprite.getAnimFinished()) {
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
                int dx1 = GameState.absValue(me.sprite.posX - target.sprite.posX);
                int dy1 = GameState.absValue(me.sprite.posY - target.sprite.posY);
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
                if (me.sprite.getAnimFinished()) {
                    if (target != null && distanceToInteract <= range
                            && !GameState.isLineBlocked(me.sprite.posX, me.sprite.posY,
                            target.sprite.posX, target.sprite.posY, null, false, 197)
                            && (target == GameState.player && mode != 100 && mode != 14 && mode != 17
                            && (mode != 18 || GameState.getByte(target.state[29], 1) != 1)
                            || target != GameState.player && getCurrentState(target) < 555)) {
                        me.state[23] = 0;
                        setState(me, 29);
                        if (target == GameState.player && mode != 102) {
                            if (mode == 11 || mode == 10) GameState.setControlsEnabled(false);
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
                if (!me.sprite.getAnimFinished()) break;
                setState(me, 100);
                break;
        }
    }

    static void draw(Graphics g, Actor entity) {
        entity.drawFrame();
    }

    // Game object whose values live in an int array; these members run enemy AI states, following,
    // waypoints and triggers.

    static boolean isOnTargetTiles(Actor actor, Actor target) {
        if (target == null || actor == null)
            return false;
        // Other kinds are checked against the single tile that holds the target's position.
        int width = 1;
        int height = 1;
        int tileX = GameState.toTile(target.getX());
        int tileY = GameState.toTile(target.getY());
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
                if ((tileX + dx == GameState.toTile(x) && tileY + dy == GameState.toTile(y)) || (tileX + dx == GameState.toTile(x + 12) && tileY + dy == GameState.toTile(y + 12)) || (tileX + dx == GameState.toTile(x - 12) && tileY + dy == GameState.toTile(y + 12)) || (tileX + dx == GameState.toTile(x + 12) && tileY + dy == GameState.toTile(y - 12)) || (tileX + dx == GameState.toTile(x - 12) && tileY + dy == GameState.toTile(y - 12)))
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
        GameState.getParam(actor.state[0], 10);
        boolean airborne = hasChargeFlag(actor);
        // Behaviour slots are skipped while state[10] is 3 or 4, while the state is 14 or 100 and
        // above, and while the actor is airborne.
        if (actor.state[10] != 3 &&
                actor.state[10] != 4 &&
                actor.state[20] < 100 &&
                actor.state[20] != 14 &&
                !airborne) {
            int slotCount = GameState.getParam(actor.state[0], 33);
            for (int slot = 0; slot < slotCount; slot++) {
                int subCount = GameState.getSlotParam(actor.state[0], slot, 11);
                // A slot with sub-entries runs think once for each sub-entry whose first value is
                // positive. A slot without sub-entries uses its own first value, and then sub is
                // passed as -1.
                if (subCount > 0) {
                    for (int sub = 0; sub < subCount; sub++) {
                        int value = GameState.getSubSlotParam(actor.state[0], slot, sub, 0);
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
                    int value = GameState.getSlotParam(actor.state[0], slot, 0);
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
            setTargetPointWithFlags(actor, GameState.player.sprite.posX, GameState.player.sprite.posY, 0);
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
        int moveSpeed = GameState.getParam(actor.state[0], 12);
        GameState.getParam(actor.state[0], 11);
        int attackRange = GameState.getParam(actor.state[0], 17);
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
                if (GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197)) {
                    setState(actor, 4);
                    break;
                }
                if (actor.sprite.getAnimFinished()) {
                    // Both axis gaps must exceed the scaled range before the actor gives up. A
                    // target that is far away along only one axis keeps the attack going.
                    if (GameState.absValue(actor.sprite.posX - target.sprite.posX) > (attackRange << 14) && GameState.absValue(actor.sprite.posY - target.sprite.posY) > (attackRange << 14)) {
                        setState(actor, 4);
                        break;
                    }
                    if (target == GameState.player && mode != 102) {
                        if (mode == 11 || mode == 10) {
                            GameState.setControlsEnabled(false);
                        }
                        advanceMove(target, GameState.getParam(actor.state[0], 14));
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
                GLLib.log("k_ENEMY_STATE_TRYSPECIALATTACK");
                break;
            case 13:
                GLLib.log("k_ENEMY_STATE_SPECIALATTACK");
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
                actor.state[23] += (int) GameState.deltaTime;
                if (actor.state[23] >= 1500) {
                    actor.state[23] = 0;
                    setState(actor, 30);
                    break;
                }
                setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                moveWithCollision(actor, -moveSpeed);
                break;
            case 30:
                actor.state[23] += (int) GameState.deltaTime;
                setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                // Once the wait in state[37] has passed, the order of checks sets the priority: a
                // blocked line leads to state 32, close range to state 33, a diagonal gap over
                // 131072 on both axes to re-facing, and anything else to attacking in state 8.
                if (actor.state[23] > actor.state[37]) {
                    if (GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197)) {
                        actor.state[23] = 0;
                        setState(actor, 32);
                        break;
                    }
                    if (distance <= 1600) {
                        actor.state[36] = 0;
                        setState(actor, 33);
                        break;
                    }
                    if (GameState.absValue(actor.sprite.posX - target.sprite.posX) > 131072 && GameState.absValue(actor.sprite.posY - target.sprite.posY) > 131072) {
                        faceTarget(actor, target);
                        break;
                    }
                    actor.state[36] = 0;
                    setState(actor, 8);
                }
                break;
            case 31: {
                // These distances are read before the null check on target, so they are 0 without
                // one; the guard below then sends the actor back to state 4.
                int distX = target == null ? 0 : GameState.absValue(actor.sprite.posX - target.sprite.posX);
                int distY = target == null ? 0 : GameState.absValue(actor.sprite.posY - target.sprite.posY);
                // The guard accepts the player only outside modes 100, 14 and 17, and in mode 18
                // only while flag 1 of target.state[29] is not set. Any other target is accepted
                // while its state is below 555.
                if (target != null && distance <= attackRange && !GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197) && ((target == GameState.player && mode != 100 && mode != 14 && mode != 17 && (mode != 18 || GameState.getByte(target.state[29], 1) != 1)) || (target != GameState.player && getCurrentState(target) < 555))) {
                    if (distance <= 1600) {
                        actor.state[36] = 0;
                        setState(actor, 33);
                        break;
                    }
                    if (distX >= 131072 && distY >= 131072) {
                        actor.state[23] += (int) GameState.deltaTime;
                        // Strafing for more than 3000 of accumulated time forces a retreat into
                        // state 29.
                        if (actor.state[23] > 3000) {
                            actor.state[23] = 0;
                            setState(actor, 29);
                            break;
                        }
                        int[] direction = GameState.directionVector(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, false);
                        // The aim point is the direction vector turned ninety degrees and scaled
                        // by state[36] (plus or minus one), with flag 2. The movement therefore
                        // runs sideways around the target.
                        setTargetPointWithFlags(actor, actor.state[36] * direction[1], -actor.state[36] * direction[0], 2);
                        if (!moveWithCollision(actor, moveSpeed)) {
                            // If the very first strafe step of this stretch is blocked, the
                            // accumulator still equals one frame's delta. In that case the strafe
                            // side is flipped instead of giving up.
                            if (actor.state[23] == (int) GameState.deltaTime) {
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
                    if (target != null && distance <= attackRange && !GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197) && ((target == GameState.player && mode != 100 && mode != 14 && mode != 17 && (mode != 18 || GameState.getByte(target.state[29], 1) != 1)) || (target != GameState.player && getCurrentState(target) < 555))) {
                        actor.state[23] = 0;
                        setState(actor, 29);
                        if (target == GameState.player && mode != 102) {
                            if (mode == 11 || mode == 10) {
                                GameState.setControlsEnabled(false);
                            }
                            advanceMove(target, GameState.getParam(actor.state[0], 14));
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
        dispatchEvent(102, target);
    }

    static void initDefaults(int[] values) {
        // The placement runs before slots 5 and 12 are set, so these two values override whatever
        // placeEntity wrote there.
        placeEntity(values, 7, true, false, GameState.currentLevel, GameState.currentRoom, false);
        values[5] = 1;
        values[12] = 1;
    }

    static void onUpdateRecovery(Actor actor) {
        GameState.getParam(actor.state[0], 33);
        chooseNextState(actor, true);
        // A spent body that a shove marked falls (109): its entry sets bit 4096, which below
        // would stand it up again with no health.
        if (actor.state[20] == 109) {
            return;
        }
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
        int moveSpeed = GameState.getParam(actor.state[0], 12);
        GameState.getParam(actor.state[0], 11);
        int attackRange = GameState.getParam(actor.state[0], 17);
        Actor target = findTarget(actor);
        switch (actor.state[20]) {
            case 7:
                moveWithCollision(actor, moveSpeed);
                if (actor.sprite.getAnimFinished()) {
                    // Unlike the other handlers, this test does not exclude mode 17.
                    if (target != null && distance <= attackRange && !GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197) && ((target == GameState.player && mode != 100 && mode != 14 && (mode != 18 || GameState.getByte(target.state[29], 1) != 1)) || (target != GameState.player && getCurrentState(target) < 555))) {
                        setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                        actor.state[36] = 0;
                        setState(actor, 8);
                        // The sound plays only when the attack actually starts.
                        GameState.playSound(35);
                        if (target == GameState.player && mode != 102) {
                            if (mode == 11 || mode == 10) {
                                GameState.setControlsEnabled(false);
                            }
                            advanceMove(target, GameState.getParam(actor.state[0], 14));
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
                        if (target == GameState.player) {
                            if (mode != 102) {
                                if (mode == 11 || mode == 10) {
                                    GameState.setControlsEnabled(false);
                                }
                                advanceMove(target, GameState.getParam(actor.state[0], 14));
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
                GLLib.log("k_ENEMY_STATE_TRYSPECIALATTACK");
                break;
            case 13:
                GLLib.log("k_ENEMY_STATE_SPECIALATTACK");
                break;
            case 24:
                if (actor.sprite.getAnimFinished()) {
                    actor.state[24] |= 256;
                    setState(actor, 4);
                }
                break;
            case 29:
                actor.state[23] += (int) GameState.deltaTime;
                if (actor.state[23] >= 1500) {
                    actor.state[23] = 0;
                    setState(actor, 30);
                    break;
                }
                setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                moveWithCollision(actor, -moveSpeed);
                break;
            case 30:
                actor.state[23] += (int) GameState.deltaTime;
                if (actor.state[23] > 1000) {
                    actor.state[23] = 0;
                    // The strafe side for state 31 is picked at random as +1 or -1 on each entry.
                    if (GameState.nextRandom() % 2 == 0) {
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
                actor.state[23] += (int) GameState.deltaTime;
                // The strafe stops after 1000 of accumulated time, or as soon as the line to the
                // target is blocked.
                if (!GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197) && actor.state[23] <= 1000) {
                    // Strafe sideways around the target
                    int[] direction = GameState.directionVector(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, false);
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
        for (int index = 0; index < GameState.roomTriggers[GameState.currentLevel][GameState.currentRoom].length; index++) {
            if (GameState.roomTriggers[GameState.currentLevel][GameState.currentRoom][index] == trigger) {
                GLLib.log(new StringBuffer().append("set mc waypoint, trigger[").append(index).append("].m_objId = ").append(GameState.roomTriggers[GameState.currentLevel][GameState.currentRoom][index].objectId).toString());
                waypointIndex = index;
                return;
            }
        }
        waypointIndex = -1;
    }

    static void triggerAction(int[] values) {
        // The script runs only when values[0] is 1 and no script is active. When values[3] is 1,
        // the condition built from values[4] to values[6] must also hold.
        if (values[0] != 1 || GameState.scriptState != 0) {
            return;
        }
        if (values[3] == 1 && !GameState.checkCondition(1, -1, -1, -1, values[4], values[5], values[6], 0)) {
            return;
        }
        GameState.runScript(values[2]);
    }

    static void clearTarget(Actor actor) {
        if (actor.state[20] == 8) {
            Actor target = findTarget(actor);
            // A non-player target held in state 100 is released to state 0. A player target clears
            // focusUnit and returns the player to mode 0.
            if (target != null && target != GameState.player && getCurrentState(target) == 100) {
                setStateValue(target, 0);
            } else if (target == GameState.player) {
                focusUnit = null;
                dispatchEvent(0, GameState.player);
            }
        }
    }

    static void onUpdateChase(Actor actor, int distance) {
        int moveSpeed = GameState.getParam(actor.state[0], 12);
        GameState.getParam(actor.state[0], 11);
        int attackRange = GameState.getParam(actor.state[0], 17);
        Actor target = findTarget(actor);
        switch (actor.state[20]) {
            case 7:
                moveWithCollision(actor, moveSpeed);
                if (actor.sprite.getAnimFinished()) {
                    if (target != null && distance <= attackRange && !GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197) && ((target == GameState.player && mode != 100 && mode != 14 && mode != 17 && (mode != 18 || GameState.getByte(target.state[29], 1) != 1)) || (target != GameState.player && getCurrentState(target) < 555))) {
                        setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
                        actor.state[23] = 0;
                        setState(actor, 8);
                        if (target == GameState.player) {
                            advanceMove(target, GameState.getParam(actor.state[0], 14));
                            // focusUnit must be set before beginGrab so that the grab and its HUD
                            // refer to this actor.
                            GameState.grabDirection = GameState.directionFromKeys(checkLink(GameState.player, actor, true));
                            focusUnit = actor;
                            GameState.beginGrab();
                            GameState.refreshGrabHud();
                            dispatchEvent(100, GameState.player);
                            // A rescue is offered only when parameter 10 is not 11 and
                            // target.state[4] is 0. It needs another player in the same level and
                            // room within distance 100 * 100, and nothing busy.
                            if (GameState.getParam(actor.state[0], 10) != 11 && target.state[4] == 0) {
                                // Let a nearby teammate in the same room come to help
                                for (int index = 0; index < GameState.players.length; index++) {
                                    // The loop does not stop at the first match, so with several
                                    // candidates the last qualifying player becomes the rescuer.
                                    if (index != GameState.playerIndex && GameState.players[index].state[26] == GameState.currentLevel && GameState.players[index].state[27] == GameState.currentRoom && GameState.distance(GameState.players[index], GameState.player) < 100 * 100 && !GameState.isBusy()) {
                                        GameState.startEvent(1, 10, 5, 0, 160);
                                        GameState.rescuePending = true;
                                        GameState.rescuer = GameState.players[index];
                                        GameState.rescueTarget = actor;
                                    }
                                }
                            }
                            break;
                        }
                        // A non-player target is pulled toward this actor and held in state 100.
                        // Kind 3 targets are also updated at once.
                        setTarget(target, actor.sprite.posX, actor.sprite.posY, 0);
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
                if (target != null && !GameState.isLineBlocked(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY, (int[]) null, false, 197)) {
                    actor.state[23] += (int) GameState.deltaTime;
                    // The held target takes damage once per 1000 of accumulated time, but only
                    // while the line to it stays clear.
                    if (actor.state[23] >= 1000) {
                        GameState.playSound(21);
                        actor.state[23] = 0;
                        int damage = GameState.getParam(actor.state[0], 14);
                        if (target != null) {
                            if (target == GameState.player) {
                                // The player takes damage only while still held in mode 100. Any
                                // other mode ends the hold with state 4.
                                if (mode == 100) {
                                    advanceMove(GameState.player, damage);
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
                    if (target != null && ((shouldAttack(actor, distance) && target == GameState.player && mode != 100 && mode != 14 && mode != 17) || (target != GameState.player && getCurrentState(target) < 555))) {
                        // This attack deals double the normal damage value.
                        int damage = GameState.getParam(actor.state[0], 14) << 1;
                        if (target == GameState.player) {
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
            int tileX = GameState.toTile(target.getX());
            int tileY = GameState.toTile(target.getY());
            int lowBits = GameState.collisionLayer(tileX, tileY);
            int highBits = GameState.collisionObject(tileX, tileY);
            // The low 8 bits hold the collision layer and the bits covered by mask 16776960 hold
            // the collision object. A zero result means the target tile carries neither.
            actor.state[base + 15] = GameState.setBits(actor.state[base + 15], 255, lowBits);
            actor.state[base + 15] = GameState.setBits(actor.state[base + 15], 16776960, highBits);
            if (actor.state[base + 15] == 0) {
                GLLib.log("WARNING: NPC_SetFollowTargetObject: Cannot get target from collision map");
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

	static void updateCombatState(Actor actor, int deltaMs) {
		GameState.getAttr(actor.state[0], 12);
		GameState.getAttr(actor.state[0], 11);
		int attackRange = GameState.getAttr(actor.state[0], 17);
		Actor target = findTarget(actor);

		switch (actor.state[20]) {

		case 7:
			if (actor.sprite.getAnimFinished()) {
				actor.state[37] = 1;
				// deltaMs is compared against the attack range attribute, so a target farther than
				// that range, or global mode 100, abandons the attack and returns to state 4.
				if ((deltaMs > attackRange) || Actor.mode == 100) {
					actor.setState(actor, 4);
				} else {
					// The chosen target is dereferenced here without a null check, so state 7 must
					// only be entered while findTarget returns an actor.
					setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
					actor.state[23] = 0;
					if (target == GameState.player) {
						// Damage and the hit event are applied only when the target is the hero;
						// other targets just see the attacker switch to state 8.
						Actor.advanceMove(GameState.player, GameState.getAttr(actor.state[0], 14));
						Actor.lastCounter = Actor.getInputDirection(actor);
						dispatchEvent(98, GameState.player);
					}
					actor.setState(actor, 8);
				}
			}
			break;

		case 8:
			if (actor.sprite.getAnimFinished())
				actor.setState(actor, 4);
			break;

		case 12:
			// Outside the 10000 to 40000 window the actor drops back to state 4 at once, without
			// waiting for the animation to end.
			if (deltaMs < 10000 || deltaMs > 40000) {
				actor.setState(actor, 4);
			} else if (actor.sprite.getAnimFinished()) {
				if (Actor.lastIndex > 200)
					actor.setState(actor, 13);
				else
					actor.setState(actor, 4);
			}
			break;

		case 13:
			if (actor.sprite.getAnimFinished()) {
				if (target != null) {
					int offsetX;
					int offsetY;
					// The offsets are swapped when passed on: offsetY is added to posX and offsetX
					// to posY, so directions 0 and 1 shift the spawn point vertically and 2 and 3
					// horizontally.
					switch (getDirectionTo(actor, target)) {
					// Positions are 16.16 fixed point here, so -5 << 16 is -327680, five whole
					// units.
					case 0: offsetX = -5 << 16; offsetY = 0; break;
					case 1: offsetX =  5 << 16; offsetY = 0; break;
					case 2: offsetX = 0; offsetY = -1146880; break;
					case 3: offsetX = 0; offsetY =  1310720; break;
					default: offsetX = 0; offsetY = 0; break;
					}
					GameState.spawnProjectile(
							actor.sprite.spriteData,
							GameState.getAttr(actor.state[0], 25),
							actor.sprite.posX + offsetY,
							actor.sprite.posY + offsetX,
							target.sprite.posX,
							target.sprite.posY,
							100, 100);
					actor.setState(actor, 4);
					GameState.playSound(34);
				}
			}
			break;

		case 25:
			if (actor.sprite.getAnimFinished()) {
				actor.state[37] = 0;
				actor.setState(actor, 4);
			}
			break;

		case 36:
			if (actor.sprite.getAnimFinished())
				actor.setState(actor, 0);
			break;

		case 38:
			if (actor.sprite.getAnimFinished()) {
				actor.setState(actor, 39);
				// savedX and savedY snapshot the direction just computed into state[21] and
				// state[22], so state 39 can restore it every frame.
				setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
				actor.savedX = actor.state[21];
				actor.savedY = actor.state[22];
				actor.hitX = 0;
			}
			break;

		case 39:
			// hitX counts frames spent in state 39; past 150 the case does nothing further and the
			// actor stays in state 39.
			if (actor.hitX > 150)
				break;

			// Restoring the saved direction each frame keeps the charge on a straight line even if
			// something else rewrote state[21] and state[22].
			actor.state[21] = actor.savedX;
			actor.state[22] = actor.savedY;
			actor.hitX++;

			if (deltaMs <= 3500) {
				if (target == GameState.player) {
					Actor.advanceMove(GameState.player, GameState.getAttr(actor.state[0], 14));
					Actor.lastCounter = Actor.getInputDirection(actor);
					dispatchEvent(98, GameState.player);
				}
				actor.setState(actor, 41);
				break;
			}

			// A blocked move before the 150-frame limit ends the charge in state 42; a blocked
			// move after the limit leaves the actor in state 39.
			if (!Actor.moveWithCollision(actor, 300) && actor.hitX < 150) {
				actor.setState(actor, 42);
			}
			break;

		case 40:
			if (actor.sprite.getAnimFinished())
				actor.hitX++;
			// hitX is reused as a counter of finished animations here; three completed loops
			// return the actor to state 4 and reset the counter.
			if (actor.hitX >= 3) {
				actor.hitX = 0;
				actor.setState(actor, 4);
			}
			break;

		case 41:
			if (actor.sprite.getAnimFinished())
				actor.setState(actor, 4);
			break;

		case 42:
			if (actor.sprite.getAnimFinished()) {
				actor.hitY++;
				// The first blocked charge returns to state 4; the second one leads into state 40
				// and clears the counter, so the sequence repeats every two charges.
				if (actor.hitY >= 2) {
					actor.setState(actor, 40);
					actor.hitY = 0;
					actor.hitX = 0;
					actor.state[37] = -1;
				} else {
					actor.setState(actor, 4);
					actor.hitX = 0;
				}
			}
			break;

		default:
			break;
		}
	}

	static boolean checkAreaHit(Actor actor, Actor other) {
		// Only a kind 32 actor whose state[0] equals 1 can register an area hit; null arguments
		// give false rather than an exception.
		if (actor == null || other == null
				|| actor.kind != 32
				|| actor.state[0] != 1) {
			return false;
		}
		// The other actor is tested as a 24 by 24 box centred on its position against the actor's
		// rectangle sized by state[1] and state[2].
		return GameState.rectsOverlap(
				other.getX() - 12,
				other.getY() - 12,
				24,
				24,
				actor.getX(),
				actor.getY(),
				actor.state[1],
				actor.state[2]);
	}

	static void handleIdle(Actor actor) {
		if (!hasChargeFlag(actor)) {
			updateView(actor);
			actor.setState(actor, 15);
		}
	}

	static void updateHeroTargeting(Actor actor, int deltaMs) {
		// The first actor to run this becomes the shared special actor, and that one actor is the
		// focus for every later caller.
		if (GameState.specialActor == null) {
			GameState.specialActor = actor;
		}
		GameState.focusedActor = GameState.specialActor;
		GameState.getAttr(actor.state[0], 12);
		GameState.getAttr(actor.state[0], 11);
		GameState.getAttr(actor.state[0], 17);
		Actor target = findTarget(actor);

		switch (actor.state[20]) {

		case 36:
			if (actor.sprite.getAnimFinished())
				actor.setState(actor, 0);
			break;

		case 43:
			if (actor.sprite.getAnimFinished()) {
				if (Actor.frameCounter == 0) {
					// In phase 0 the game time modulo 10 picks state 44 six times in ten and state
					// 48 otherwise.
					if ((int) GameState.gameTime % 10 < 6)
						actor.setState(actor, 44);
					else
						actor.setState(actor, 48);
				} else if (Actor.frameCounter == 1) {
					actor.setState(actor, 49);
				} else if (Actor.frameCounter == 2) {
					actor.setState(actor, 51);
				}
			}
			break;

		case 44:
			if (actor.sprite.getAnimFinished()) {
				actor.setState(actor, 47);
				actor.state[23] = 0;
			}
			break;

		case 45: {
			int frame = actor.sprite.spriteData.getAnimFrame(actor.sprite.getAnim(), actor.sprite.getFrame());
			// rectBuffer is shared and overwritten here, so its four values are only valid until
			// the next caller reuses it.
			actor.sprite.spriteData.getFrameRect(frame, 1, GameState.rectBuffer, 0);
			if (GameState.isPointInRect(
					actor.getX() + GameState.rectBuffer[0],
					actor.getY() + GameState.rectBuffer[1],
					actor.getX() + GameState.rectBuffer[0] + GameState.rectBuffer[2],
					actor.getY() + GameState.rectBuffer[1] + GameState.rectBuffer[3],
					target.getX(),
					target.getY()) && target == GameState.player) {
				Actor.advanceMove(GameState.player, GameState.getAttr(actor.state[0], 14));
				Actor.lastDistance = 0;
				dispatchEvent(99, GameState.player);
				// A hit goes to state 46 at once; the animation-finished check below may set state
				// 46 again and reset the state[23] timer.
				actor.setState(actor, 46);
			}
			if (actor.sprite.getAnimFinished()) {
				actor.setState(actor, 46);
				actor.state[23] = 0;
			}
			break;
		}

		case 46:
			// States 46, 47 and 52 are timed by accumulating frame time in state[23]; each resets
			// it to 0 on leaving so the next timed state starts from zero.
			actor.state[23] += (int) GameState.frameDelta;
			if (actor.state[23] > 1000) {
				actor.setState(actor, 4);
				actor.state[23] = 0;
			}
			break;

		case 47:
			actor.state[23] += (int) GameState.frameDelta;
			if (actor.state[23] > 500) {
				actor.setState(actor, 45);
				actor.state[23] = 0;
			}
			break;

		case 48:
			if (actor.sprite.getAnimFinished())
				actor.setState(actor, 4);
			break;

		case 49:
			if (actor.sprite.getAnimFinished()) {
				// Place the next room actor that is not of type 13 at a fixed spot
				for (int index = Actor.airTime; index < GameState.roomActors[GameState.roomX][GameState.roomY].length; index++) {
					Actor other = GameState.roomActors[GameState.roomX][GameState.roomY][index];
					int type = GameState.getAttr(other.state[0], 10);
					int spotY;
					int spotX;
					switch (Actor.clockTicks) {
					case 0: spotX = 44; spotY = 219; break;
					case 1: spotX = 88; spotY = 219; break;
					case 2: spotX = 165; spotY = 236; break;
					case 3: spotX = 200; spotY = 213; break;
					default: spotY = 0; spotX = 0; break;
					}
					// Camera coordinates are shifted by 14 to bring them to the same units as the
					// fixed spot values before adding.
					int px = spotX + (GameState.cameraX >> 14);
					int py = spotY + (GameState.cameraY >> 14);
					// airTime advances past type 13 actors too, so those are skipped for good
					// rather than retried.
					Actor.airTime = index + 1;
					if (type != 13) {
						GameState.moveActorTo(other, px, py);
						other.state[10] = 0;
						break;
					}
				}
				actor.setState(actor, 50);
				// Phase 2 starts once the scan reaches the last room actor; note the check uses
				// length - 1, so the final actor may be scanned yet the phase already switched.
				if (Actor.airTime >= GameState.roomActors[GameState.roomX][GameState.roomY].length - 1) {
					Actor.frameCounter = 2;
				}
			}
			break;

		case 50:
			if (actor.sprite.getAnimFinished())
				actor.setState(actor, 4);
			break;

		case 51:
			if (actor.sprite.getAnimFinished()) {
				actor.setState(actor, 52);
				actor.state[23] = 0;
				GameState.spawnEffect(actor.sprite.spriteData, 37, target.getX(), target.getY());
			}
			break;

		case 52:
			actor.state[23] += (int) GameState.frameDelta;
			if (actor.state[23] > 1000) {
				actor.setState(actor, 4);
				actor.state[23] = 0;
			}
			break;

		default:
			break;
		}
	}

	static void initAttackSlot(Actor actor) {
		int type = GameState.getAttr(actor.state[0], 10);
		int lvl = GameState.levelInfo[1];
		int attackType;
		switch (type) {
		case 0:
		case 3:
		case 5:
		case 7:
		case 8:
		case 9:
		case 10:
		case 14:
			attackType = 8;
			break;
		case 1:
		case 12:
			attackType = 0;
			break;
		case 2:
		case 11:
			attackType = 0;
			break;
		default:
			attackType = 0;
			break;
		}
		int slotNo = findSlotWithFlag(actor, attackType);
		if (slotNo >= 0) {
			think(actor, slotNo, -1, GameState.getDrawId(lvl), false, 0, 0, -1, false);
		}
	}

	static void updateRangedState(Actor actor, int deltaMs) {
		GameState.getAttr(actor.state[0], 12);
		GameState.getAttr(actor.state[0], 11);
		int attackRange = GameState.getAttr(actor.state[0], 17);
		Actor target = findTarget(actor);

		switch (actor.state[20]) {

		case 7:
			if (actor.sprite.getAnimFinished()) {
				if ((deltaMs > attackRange) || Actor.mode == 100) {
					actor.setState(actor, 4);
				} else {
					setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
					actor.state[23] = 0;
					if (target == GameState.player) {
						Actor.advanceMove(GameState.player, GameState.getAttr(actor.state[0], 14));
						Actor.lastCounter = Actor.getInputDirection(actor);
						dispatchEvent(98, GameState.player);
					}
					actor.setState(actor, 8);
				}
			}
			break;

		case 8:
			if (actor.sprite.getAnimFinished())
				actor.setState(actor, 4);
			break;

		case 12:
			if (deltaMs < 10000 || deltaMs > 40000) {
				actor.setState(actor, 4);
			} else if (actor.sprite.getAnimFinished()) {
				if (Actor.lastIndex > 200)
					actor.setState(actor, 13);
				else
					actor.setState(actor, 4);
			}
			break;

		case 13:
			if (deltaMs < 10000 || deltaMs > 40000) {
				actor.setState(actor, 4);
			} else if (actor.sprite.getAnimFinished()) {
				if (target != null) {
					int offsetX;
					int offsetY;
					switch (getDirectionTo(actor, target)) {
					case 0: offsetX = -5 << 16; offsetY = 0; break;
					case 1: offsetX =  5 << 16; offsetY = 0; break;
					case 2: offsetX = 0; offsetY = -1146880; break;
					case 3: offsetX = 0; offsetY =  1310720; break;
					default: offsetX = 0; offsetY = 0; break;
					}
					GameState.spawnProjectile(
							actor.sprite.spriteData,
							GameState.getAttr(actor.state[0], 25),
							actor.sprite.posX + offsetY,
							actor.sprite.posY + offsetX,
							target.sprite.posX,
							target.sprite.posY,
							100, 100);
					actor.setState(actor, 4);
					GameState.playSound(34);
				}
			}
			break;

		case 25:
			if (actor.sprite.getAnimFinished()) {
				actor.state[37] = 0;
				actor.setState(actor, 4);
			}
			break;

		case 36:
			if (actor.sprite.getAnimFinished())
				actor.setState(actor, 0);
			break;

		default:
			break;
		}
	}

	static void tickMovement(Actor actor, int deltaMs) {
		int stepX = GameState.getAttr(actor.state[0], 12);
		GameState.getAttr(actor.state[0], 11);
		GameState.getAttr(actor.state[0], 17);
		switch (actor.state[20]) {

		case 7:
			GameState.applyMoveStep(actor, 1, false);
			actor.state[23] += (int) GameState.frameDelta;
			// state[36] holds an index into GameState.actors; the actor is pinned to that leader's
			// position each frame.
			Actor leader = GameState.actors[actor.state[36]];
			actor.sprite.posX = leader.sprite.posX;
			actor.sprite.posY = leader.sprite.posY;

			if (GameState.overlapsSprite(GameState.player.sprite, actor.sprite)) {
				if (Actor.mode == 3 || Actor.mode == 2
						|| Actor.isRevivingHero()) {
					actor.updateView(actor);
					fireAt(actor, 0, -1, true, 0, 0);
					actor.setState(actor, 100);
					// lastAmmo is decremented when this actor leaves state 7 and clamped so it
					// never goes below zero.
					Actor.lastAmmo--;
					if (Actor.lastAmmo < 0)
						Actor.lastAmmo = 0;
				} else {
					Actor.advanceMove(GameState.player, GameState.getAttr(actor.state[0], 14));
					actor.setState(actor, 8);
					actor.dispatchEvent(0, GameState.player);
				}
				break;
			}

			if (GameState.isTargetGone(actor.state[36])) {
				Actor.lastAmmo--;
				if (Actor.lastAmmo < 0)
					Actor.lastAmmo = 0;
				actor.setState(actor, 4);
			}
			break;

		case 8:
			Actor.suspended = true;
			GameState.clearSelection();
			actor.sprite.posX = GameState.player.sprite.posX;
			actor.sprite.posY = GameState.player.sprite.posY + 2;
			break;

		case 9:
			actor.state[23] += (int) GameState.frameDelta;
			int newY = actor.state[36];

			if (newY > 0) {
				// state[36] is reused here as a remaining distance, reduced by 3276800 per second
				// of frame time; at 50 ms per frame that is 163840 per frame.
				actor.state[36] -= 3276800 * (int) GameState.frameDelta / 1000;
				moveWithCollision(actor, -(stepX << 1));
			} else {
				actor.setState(actor, 10);
			}
			break;

		case 10:
			actor.state[23] += (int) GameState.frameDelta;
			if (actor.state[23] >= 3000)
				actor.setState(actor, 11);
			break;

		default:
			break;
		}
	}

	static boolean tryAttackNearest(Actor actor) {
		int x0 = GameState.toTile(actor.getX() + actor.state[3]);
		int y0 = GameState.toTile(actor.getY() + actor.state[4]);
		int x1 = GameState.toTile(actor.state[5]);
		int y1 = GameState.toTile(actor.state[6]);

		Actor nearest = findNearestEnemy(actor, x0, y0, x1, y1);
		if (nearest != null) {
			faceTarget(actor, nearest);
			return true;
		}
		return false;
	}

	/*
	 * Every 500 ms rescans for a target and falls back to state 0 once it is
	 * lost; returns the current target.
	 */
	static Actor updateTargetTimer(Actor actor) {
		Actor target = findTarget(actor);
		actor.state[23] += (int) GameState.frameDelta;

		if (actor.state[23] >= 500) {
			actor.state[23] = 0;
			tryAttackNearest(actor);
			target = findTarget(actor);
			// Because && binds tighter than ||, this resets to state 0 when the target is gone, or
			// when it is not the hero and its state is 555 or higher.
			if (target == null || target != GameState.player
					&& getCurrentState(target) >= 555) {
				actor.setState(actor, 0);
			}
		}
		return target;
	}

	static void updateBehaviour(Actor actor, int deltaMs) {
		int type = GameState.getAttr(actor.state[0], 10);
		GameState.getAttr(actor.state[0], 17);
		Actor target = findTarget(actor);

		switch (actor.state[20]) {

		case 7:
			Actor.moveWithCollision(actor, GameState.getAttr(actor.state[0], 12));
			if (deltaMs > 2500) {
				actor.setState(actor, 4);
			} else {
				setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
				actor.state[23] = 0;
				if (target == GameState.player) {
					if (Actor.mode != 16) {
						Actor.advanceMove(GameState.player, GameState.getAttr(actor.state[0], 14));
						if (Actor.mode == 11 || Actor.mode == 10) {
							GameState.setControlsEnabled(false);
						}
						setScrollDirection(actor.state[21], actor.state[22]);
						aimAt(target, actor, true);
						actor.setState(actor, 8);
					} else {
						actor.setState(actor, 19);
					}
				} else {
					actor.decrementTimer(target, GameState.getAttr(actor.state[0], 14));
					actor.setTarget(target, actor.sprite.posX, actor.sprite.posY, 1);
					target.setStateValue(target, 102);
					actor.setState(actor, 8);
				}
			}
			break;

		case 8:
			if (actor.sprite.getAnimFinished())
				actor.setState(actor, 4);
			break;

		case 12:
			if (actor.sprite.getAnimFinished()) {
				if (target != null) {
					setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
					actor.state[23] = 0;
					actor.setState(actor, 13);
					// Clearing bit 0x100 of state[24] lets state 13 move the actor; while the bit
					// is set, moveAndCollide is skipped.
					actor.state[24] &= ~0x100;
				} else {
					actor.setState(actor, 0);
				}
			}
			break;

		case 13:
			if ((actor.state[24] & 0x100) == 0)
				Actor.moveAndCollide(actor);
			if (actor.sprite.getAnimFinished()) {
				if (type == 6) {
					// Type 6 actors reposition only 40 out of 100 rolls; the rest go to state 19.
					if (GameState.nextRandom() % 100 < 40) {
						if (Actor.hasClearPath(actor, target, true))
							actor.setState(actor, 4);
						else
							actor.setState(actor, 20);
					} else {
						actor.setState(actor, 19);
					}
				} else {
					actor.setState(actor, 19);
				}
			}
			break;

		case 18:
			if (actor.sprite.getAnimFinished())
				actor.setState(actor, 1);
			break;

		case 19:
			if (actor.sprite.getAnimFinished() && target != null) {
				setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
				if (Actor.hasClearPath(actor, target, true))
					actor.setState(actor, 4);
				else
					actor.setState(actor, 20);
			}
			break;

		case 20:
			if (target != null) {
				if (!Actor.moveWithCollision(actor, GameState.getAttr(actor.state[0], 12))) {
					actor.setState(actor, 4);
				} else {
					if (Actor.hasClearPath(actor, target, true)) {
						setTargetPointWithFlags(actor, target.sprite.posX, target.sprite.posY, 0);
						actor.setState(actor, 12);
					}
				}
			}
			break;

		case 21:
			if (actor.sprite.getAnimFinished())
				actor.setState(actor, 22);
			break;

		case 22:
			// At most six projectiles per volley, counted in state[36], and none while five or
			// more are already active.
			if (target != null && actor.state[36] < 6
					&& GameState.activeCount < 5) {
				actor.state[36]++;
				// Each coordinate gets a random offset from -30 to 29 and then a 60-unit push past
				// the target on the side away from the shooter, before the shift by 14.
				int offsetX = GameState.nextRandom() % 60 - 30;
				int offsetY = GameState.nextRandom() % 60 - 30;
				if (actor.sprite.posX > target.sprite.posX)
					offsetX -= 60;
				else
					offsetX += 60;
				if (actor.sprite.posY > target.sprite.posY)
					offsetY -= 60;
				else
					offsetY += 60;
				int[] aim = getTargetPosition(actor, true, false);
				GameState.spawnProjectileAt(
						actor.sprite.spriteData,
						12,
						actor.sprite.posX,
						actor.sprite.posY,
						(offsetX << 14) + target.sprite.posX,
						(offsetY << 14) + target.sprite.posY,
						aim[0], aim[1],
						100, 200,
						actor.state[0] + 1,
						actor.state[2],
						actor.state[1]);
			}
			if (actor.sprite.getAnimFinished()) {
				actor.state[36] = 0;
				actor.state[37] = 0;
				actor.setState(actor, 4);
			}
			break;

		default:
			break;
		}
	}

	static void pickRandomTarget(Actor actor) {
		int fallbackSign = -1;
		int targetX;
		int targetY;
		if (actor.state[21] == 0 && actor.state[22] == 0) {
			// Away from any direction, the actor picks a random point up to 99 units away on each
			// axis, shifted by 14 into position units.
			int signX = GameState.nextRandom() % 2 == 1 ? -1 : 1;
			int signY = GameState.nextRandom() % 2 != 1 ? 1 : fallbackSign;
			targetX = actor.sprite.posX + (signX * (GameState.nextRandom() % 100) << 14);
			targetY = actor.sprite.posY + (signY * (GameState.nextRandom() % 100) << 14);
		} else {
			int dirX = actor.state[21] * 10000;
			int dirY = actor.state[22] * 10000;
			int aheadX = dirX + actor.sprite.posX;
			int aheadY = dirY + actor.sprite.posY;
			// Heading towards the current direction, jittered by up to 45 either way
			int angle = (GameState.distance(actor.sprite.posX, actor.sprite.posY, aheadX, aheadY) >> 14)
					+ (GameState.nextRandom() % 2 != 1 ? 1 : fallbackSign) * (GameState.nextRandom() % 45);
			targetX = GameState.offsetX(actor.getX(), 100, -angle) << 14;
			targetY = GameState.offsetY(actor.getY(), 100, -angle) << 14;
			int check = GameState.distance(actor.sprite.posX, actor.sprite.posY, targetX, targetY) >> 14;
		}
		setTargetPointWithFlags(actor, targetX, targetY, 0);
	}

	static void engageTarget(Actor actor, int state) {
		actor.clearTarget(actor);
		think(actor, state != 2 && state != 11
				? findSlotWithFlag(actor, 1)
				: findSlotWithFlag(actor, 1), -1, 100, true, 0, 0, -1, true);
		updateAttackRange(actor);
	}

	static void updateAttackRange(Actor actor) {
		boolean inAttackAnim = false;
		int type = GameState.getAttr(actor.state[0], 10);
		if (actor.state[21] == 0 && actor.state[22] == 0)
			setTargetPointWithFlags(actor, GameState.player.sprite.posX,
					GameState.player.sprite.posY, 0);
		if (type == 9 || type == 14 || type == 0 || type == 10
				|| type == 8 || type == 1 || type == 12) {
			int firstAnim = GameState.getAttr(actor.state[0], 7);
			int secondAnim = GameState.getAttr(actor.state[0], 8);
			if (actor.sprite.getAnim() >= firstAnim
					&& actor.sprite.getAnim() < firstAnim + 4
					|| actor.sprite.getAnim() >= secondAnim
					&& actor.sprite.getAnim() < secondAnim + 4) {
				inAttackAnim = true;
			}
			if (inAttackAnim) {
				int next = chooseNextState(actor, false);
				if (next >= 100) {
					actor.setState(actor, 100);
					if (type != 8)
						actor.setState(actor, 101);
				}
				return;
			}
		}
		if (type != 13) {
			if (type != 1)
				actor.setState(actor, 14);
		}
	}

	static void assignTriObj(Actor actor, int objId) {
		GLLib.log("triObjId = " + objId);
		int triObjId = objId;
		// An object index past the current room's list is stored as -1 rather than as an
		// out-of-range index.
		if (objId >= GameState.triObjects[GameState.roomX][GameState.roomY].length)
			triObjId = -1;
		actor.state[39] = triObjId;
	}

	static boolean isBlockedTile(int px, int py) {
		int flags = 0;
		// Only the first valid tile among the centre and four corner samples is read; if none is
		// valid the flags stay 0 and the spot counts as not blocked.
		if (GameState.isValidTile(GameState.toTile(px), GameState.toTile(py))) {
			flags = GameState.tileFlags[GameState.toTile(px)][GameState.toTile(py)];
		} else if (GameState.isValidTile(GameState.toTile(px - 8), GameState.toTile(py + 7))) {
			flags = GameState.tileFlags[GameState.toTile(px - 8)][GameState.toTile(py + 7)];
		} else if (GameState.isValidTile(GameState.toTile(px + 7), GameState.toTile(py + 7))) {
			flags = GameState.tileFlags[GameState.toTile(px + 7)][GameState.toTile(py + 7)];
		} else if (GameState.isValidTile(GameState.toTile(px - 8), GameState.toTile(py - 8))) {
			flags = GameState.tileFlags[GameState.toTile(px - 8)][GameState.toTile(py - 8)];
		} else if (GameState.isValidTile(GameState.toTile(px + 7), GameState.toTile(py - 8))) {
			flags = GameState.tileFlags[GameState.toTile(px + 7)][GameState.toTile(py - 8)];
		}
		return (flags & 8) != 0;
	}

	static void applyEffectOnce(Actor actor) {
		int t1 = GameState.getAttr(actor.state[0], 10);
		// Bit 4 of state[24] marks that the effect already ran, so the sound plays at most once
		// per actor until the bit is cleared.
		if ((actor.state[24] & 4) == 0) {
			switch (t1) {
			case 0:
			case 3:
			case 5:
			case 7:
			case 8:
			case 9:
			case 14:
				GameState.playSound(11);
				break;
			default:
				break;
			}
			actor.state[24] |= 4;
		}
	}

	static void setFlagMask(Actor slot, int mask) {
		Actor.flagMask = mask;
		// switchMask always mirrors flagMask, so both must change together through this
		// method.
		Actor.switchMask = (~Actor.flagMask);
		dispatchEvent(0, slot);
	}

	static boolean isTileOccupied(int px, int py) {
		// A tile is occupied if flag 64 is set at the centre or at any of the four corner samples,
		// offset -8 and +7 on each axis.
		return GameState.hasTileFlag(GameState.toTile(px), GameState.toTile(py), 64) ||
			GameState.hasTileFlag(GameState.toTile(px - 8), GameState.toTile(py + 7), 64) ||
			GameState.hasTileFlag(GameState.toTile(px + 7), GameState.toTile(py + 7), 64) ||
			GameState.hasTileFlag(GameState.toTile(px - 8), GameState.toTile(py - 8), 64) ||
			GameState.hasTileFlag(GameState.toTile(px + 7), GameState.toTile(py - 8), 64);
	}

    /**
     * Only sets a direction when none is stored (both state[21] and state[22] are zero): +16384 if
     * the actor is right of the hit box centre, otherwise -16384.
     */
    static void faceHorizontal(final Actor actor) {
        if (actor.state[21] == 0 && actor.state[22] == 0) {
            final int[] array = GameState.getSpriteBounds(actor.sprite);
            final int x = actor.getX();
            final int y = actor.getY();
            final int bottomX = (array[0] + ((array[2] - array[0]) >> 1));
            final int bottomY = (array[1] + ((array[3] - array[1]) >> 1));
            if (x > bottomX) {
                actor.state[21] = 16384;
                actor.state[22] = 0;
            }
            else {
                actor.state[21] = -16384;
                actor.state[22] = 0;
            }
        }
    }

    static void advanceMove(final Actor actor, final int n) {
        startMove(actor, n, false);
    }

    /**
     * Tiles are 24 pixels; checks the tile holding the point, the tiles under the four corners of
     * a 16x16 box around it, and the four diagonal neighbour tiles.
     */
    static boolean isAreaBlocked(final int n, final int n2) {
        final int n3 = n / 24;
        final int n4 = n2 / 24;
        return GameState.isTileBlocked(n / 24, n2 / 24) || GameState.isTileBlocked((n - 8) / 24, (n2 + 7) / 24) || GameState.isTileBlocked((n + 7) / 24, (n2 + 7) / 24) || GameState.isTileBlocked((n - 8) / 24, (n2 - 8) / 24) || GameState.isTileBlocked((n + 7) / 24, (n2 - 8) / 24) || GameState.isTileBlocked(n3 - 1, n4 - 1) || GameState.isTileBlocked(n3 - 1, n4 + 1) || GameState.isTileBlocked(n3 + 1, n4 - 1) || GameState.isTileBlocked(n3 + 1, n4 + 1);
    }

    /**
     * Accumulates frame time into blinkTimer; a non-zero n2 clears those bits from the mask. Once
     * the timer reaches zero or more, the mask resets to all bits and the timer restarts at 0.
     */
    static int updateBlink(final int n, final int n2) {
        Actor.blinkTimer += (int)GameState.frameDelta;
        if (n2 != 0) {
            Actor.blinkMask = ~n2;
        }
        if (Actor.blinkTimer >= 0) {
            Actor.blinkMask = -1;
            Actor.blinkTimer = 0;
        }
        return n & Actor.blinkMask;
    }

    /**
     * state[28] packs the lookup keys: low 8 bits and bits 8 to 23. Returns null for no match, for
     * kind 3, and for the player while canAttack is set.
     */
    static Actor findTarget(final Actor actor) {
        final Actor aN = GameState.findActor(GameState.getBits(actor.state[28], 255), GameState.getBits(actor.state[28], 16776960));
        return (!Actor.canAttack || aN != GameState.player) && aN != null && aN.kind != 3 ? aN : null;
    }

    /**
     * A body is large when column 15 of its object table row is at least 3; index -1 means no
     * object and counts as not large.
     */
    static boolean isLargeBody(final Actor actor, final int n) {
        int n2;
        if (n != -1) {
            n2 = GameState.objectTable[n][15];
        }
        else {
            n2 = 0;
        }
        return n2 >= 3;
    }

    /**
     * Takes whole pixels and stores them in fixed point with 14 fractional bits; e.g. 10 becomes
     * 163840.
     */
    void setPosition(final int n, final int n2) {
        this.sprite.posX = n << 14;
        this.sprite.posY = n2 << 14;
    }

    void setX(final int n) {
        this.sprite.posX = n << 14;
    }

    void setY(final int n) {
        this.sprite.posY = n << 14;
    }

    /**
     * Drops references to the sprite, its data and the state; the actor must not be updated or
     * painted afterwards.
     */
    void release() {
        if (this.sprite != null) {
            if (this.sprite.spriteData != null) {
                this.sprite.spriteData = null;
            }
            this.sprite = null;
        }
        this.state = null;
    }

    /**
     * Dispatches the per-frame update by kind; unlisted kinds just advance their sprite animation
     * by one step.
     */
    void updateByType() {
        switch (this.kind) {
            case 0: {
                applyFrame(this.sprite, this.state);
                break;
            }
            case 1: {
                tickState(this);
                break;
            }
            case 3: {
                updateAi(this, true);
                break;
            }
            case 9: {
                tickSpecial(this);
                break;
            }
            case 14: {
                GameState.updateSpecialObject(this);
                break;
            }
            case 18: {
                removeEntity(this);
                break;
            }
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 30:
            case 31:
            case 32: {
                applyCommand(this.kind, this.state, this.getX(), this.getY(), this);
                break;
            }
            case 28: {
                tickByType(this);
                break;
            }
            case 29: {
                updateCharge(this);
                break;
            }
            default: {
                this.sprite.updateAnim(1);
                break;
            }
        }
    }

    // Positions are stored as fixed point with 14 fractional bits.
    int getX() {
        return this.sprite.posX >> 14;
    }

    void setAnimListener(final TileMap sprite) {
        if (this.kind == 10) {}
        if (sprite != null) {
            this.sprite.setSpriteSet(sprite);
        }
        // A kind 10 actor with state[6] zero and at most one frame gets flag 0x4000000, so paint
        // skips it while hideMarked is set.
        if (this.kind == 10 && this.state[6] == 0 && this.sprite.getFrameCount() <= 1) {
            final AnimatedSprite sprite2 = this.sprite;
            sprite2.flags |= 0x4000000;
        }
    }

    /**
     * Returns true when the kind was fully drawn here; false tells paint to draw the frame and any
     * extras itself.
     */
    boolean render(final Graphics r, final boolean b) {
        boolean b2 = true;
        GLLib.setTarget(r);
        switch (this.kind) {
            case -101: {
                GameState.drawEffect(r, this);
                break;
            }
            case -100: {
                if (this.state[0] == 4) {
                    GameState.drawDecal(r, this);
                    break;
                }
                // otherwise falls through to the default case
            }
            default: {
                b2 = false;
                break;
            }
            case 0:
            case 1: {
                if (this == GameState.player) {
                    paintUnit(r, this);
                    break;
                }
                render(r, this);
                break;
            }
            case 3: {
                render(r, this, b);
                break;
            }
            case 9: {
                updateCooldown(r, this);
                break;
            }
            case 10: {
                if (this.canUse(true) && this.state.length == 11 && this.objectId == -1) {
                    // The frame width is measured once and cached in the state; zero means not yet
                    // measured.
                    if (this.state[10] == 0) {
                        final int[] j = GameState.getSpriteBounds(this.sprite);
                        this.state[10] = j[2] - j[0];
                    }
                    final int[] array = this.state;
                    final int n2 = 9;
                    // Advances the sweep offset by 50 pixels per second in 14-bit fixed point
                    // (819200 = 50 << 14); at 20 ms per frame that is 16384, one pixel.
                    array[n2] += GameState.frameTime * 819200 / 1000;
                    // Once the offset passes the frame width it wraps to -80 pixels (-1310720 >>
                    // 14), so the sweep restarts left of the frame.
                    if (this.state[9] > this.state[10] << 14) {
                        this.state[9] = -1310720;
                    }
                    GameState.beginEffect(4);
                    GLLib.setEffectParam(8, 1, this.state[9] >> 14);
                    GLLib.setEffectParam(8, 2, 20);
                    GLLib.setEffectParam(8, 3, -1);
                }
                // Drawn even when the sweep is skipped; endEffect(4) is called on both paths.
                this.drawFrame();
                GameState.endEffect(4);
                break;
            }
            case 11: {
                if (this.canUse(true) && this.state[9] == 1) {
                    final int mB2 = GameState.frameTime;
                    if (this.state[19] == 0) {
                        final int[] j2 = GameState.getSpriteBounds(this.sprite);
                        this.state[19] = j2[2] - j2[0];
                    }
                    final int[] array2 = this.state;
                    final int n3 = 18;
                    array2[n3] += mB2 * 819200 / 1000;
                    if (this.state[18] > this.state[19] << 14) {
                        this.state[18] = -1310720;
                    }
                    GameState.beginEffect(4);
                    GLLib.setEffectParam(8, 1, this.state[18] >> 14);
                    GLLib.setEffectParam(8, 2, 20);
                    GLLib.setEffectParam(8, 3, -1);
                }
                this.drawFrame();
                GameState.endEffect(4);
                break;
            }
            case 14: {
                GameState.drawSpecialObject(r, this);
                break;
            }
            case 18: {
                renderNone(r, this);
                break;
            }
            case 22: {
                paintSprite(r, this.state, this.getX(), this.getY());
                b2 = false;
                break;
            }
            case 26: {
                GameState.drawOverlay(r, this);
                break;
            }
            case 28: {
                draw(r, this);
                break;
            }
            case 29: {
                drawChargeBar(r, this);
                break;
            }
        }
        return b2;
    }

    int getY() {
        return this.sprite.posY >> 14;
    }

    boolean isSpecialAnim() {
        return this.kind == 3 && this.sprite.getAnim() >= 183 || this.kind == 3 && (GameState.extractField(this.state[0], 10) == 10 || GameState.extractField(this.state[0], 10) == 11 || GameState.extractField(this.state[0], 10) == 8 || GameState.extractField(this.state[0], 10) == 12 || GameState.extractField(this.state[0], 10) == 13);
    }

    void drawFrame() {
        // drawFrame temporarily stores whole pixels in fixedX/fixedY because the paint calls take
        // pixel coordinates; the saved fixed-point values are put back at the end, even after an
        // exception.
        final int savedX = this.sprite.posX;
        final int savedY = this.sprite.posY;
        this.sprite.posX = this.getX();
        this.sprite.posY = this.getY();
        if (this.objectId == 9 || this.objectId != 1105) {}
        try {
            if (this.sprite.getAnim() >= 0) {
                if (this.isSpecialAnim()) {
                    this.sprite.spriteData.paintAnimFrame(GLLib.graphics, this.sprite.getAnim(), this.sprite.getFrame(), this.sprite.posX, this.sprite.posY, this.sprite.flags);
                }
                else {
                    this.sprite.draw();
                }
            }
            else if (this.sprite.frameIndex >= 0) {
                this.sprite.spriteData.paintFrame(GLLib.graphics, this.sprite.frameIndex, this.sprite.posX, this.sprite.posY, 0);
            }
        }
        catch (Exception ex) {
            final TileMap uw = this.sprite.spriteData;
            final int cp = this.sprite.getFrameId();
            GLLib.log("catch(Exception e): " + ex);
            GLLib.log("m_objId = " + this.objectId);
            GLLib.log("Anim = " + this.sprite.getAnim());
            GLLib.log("AFrame = " + this.sprite.getFrame());
            GLLib.log("frameID = " + cp);
            GLLib.log("pal = " + this.sprite.spriteData.getPalette());
            GLLib.graphics.setColor(16711680);
            GLLib.drawRect(GLLib.graphics, this.sprite.posX - 10, this.sprite.posY - 20, 20, 40);
            for (int i = 0; i < uw.getModuleCount(cp); ++i) {
                final int f = uw.getModuleIndex(cp, i);
                GLLib.log("" + i + ", moduleID = " + f + ", module type = " + uw.getModuleType(f));
                if (uw.getModuleType(f) != 1 && uw.getModuleType(f) != 5) {
                    uw.paintModule(GLLib.graphics, f, this.sprite.posX, this.sprite.posY, 0);
                }
            }
        }
        this.sprite.posX = savedX;
        this.sprite.posY = savedY;
    }

    void paint(final Graphics r, final boolean b) {
        // Paints only when a sprite exists and has sprite data, except for kinds 16 and 22;
        // flagged sprites (0x4000000) are skipped while Game.hideMarked is set.
        if (this.sprite != null && (this.sprite.spriteData != null || this.kind == 16 || this.kind == 22) && ((this.sprite.flags & 0x4000000) == 0 || !GameState.hideMarked)) {
            final int savedX = this.sprite.posX;
            final int savedY = this.sprite.posY;
            // Subtracts only the whole-pixel part of the camera offset (low 14 bits cleared), so
            // the sub-pixel fraction stays on the actor and is added back exactly at line 400.
            this.sprite.posX -= GameState.cameraX >> 14 << 14;
            this.sprite.posY -= GameState.cameraY >> 14 << 14;
            if (!this.render(r, b)) {
                if (this.kind == -100) {
                    this.sprite.spriteData.setPalette(this.state[9]);
                    this.sprite.spriteData.setDrawMode(this.state[10]);
                    final AnimatedSprite sprite = this.sprite;
                    sprite.posY += this.state[6];
                }
                if (this.kind == 15) {
                    this.drawFrame();
                    if (GameState.isHighlightEnabled() && GameState.spriteIds[this.state[3]] == 29) {
                        int n;
                        if (this.sprite.getAnim() >= 0) {
                            n = this.sprite.getFrameId();
                        }
                        else {
                            n = this.sprite.frameIndex;
                        }
                        GameState.sprites[29].computeFrameRect(GameState.rectBuffer, n, this.getX(), this.getY(), 0);
                        GameState.markDirtyRect(GameState.rectBuffer[0], GameState.rectBuffer[2], GameState.rectBuffer[1], GameState.rectBuffer[3]);
                    }
                }
                else if (this.kind == 16) {
                    if (this.canUse(true) && this.state[20] == 1) {
                        if (this.state[30] == 0) {
                            final int[] j = GameState.getSpriteBounds(this.sprite);
                            this.state[30] = j[2] - j[0];
                        }
                        final int[] array = this.state;
                        final int n2 = 29;
                        array[n2] += GameState.frameTime * 819200 / 1000;
                        if (this.state[29] > this.state[30] << 14) {
                            this.state[29] = -1310720;
                        }
                        GameState.beginEffect(4);
                        GLLib.setEffectParam(8, 1, this.state[29] >> 14);
                        GLLib.setEffectParam(8, 2, 20);
                        GLLib.setEffectParam(8, 3, -1);
                    }
                    this.drawFrame();
                    GameState.endEffect(4);
                }
                else {
                    this.drawFrame();
                }
                switch (this.kind) {
                    case -100: {
                        GameState.drawMarker(r, this.state[8]);
                        break;
                    }
                    case 16: {
                        // The effect overlay is drawn only when state[24] is 1, bit 3 of state[28]
                        // is clear and state[21] holds a valid object index.
                        if (this.state[24] != 1 || (this.state[28] & 0x8) != 0x0) {
                            break;
                        }
                        final int n3 = this.state[21];
                        if (n3 < 0) {
                            break;
                        }
                        final short n4 = GameState.objectTable[n3][2];
                        // The animation is set only when it differs, so the running animation is
                        // not restarted on every frame.
                        if (n4 != GameState.effectSprite.getAnim()) {
                            GameState.effectSprite.setAnim(n4, -1);
                        }
                        GameState.effectSprite.posX = this.sprite.posX;
                        GameState.effectSprite.posY = this.sprite.posY;
                        renderSprite(GameState.effectSprite);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            // Must mirror the subtraction at line 326 exactly; any drift here would permanently
            // shift the stored position, since line 421 restores only after the marks are drawn.
            this.sprite.posX += GameState.cameraX >> 14 << 14;
            this.sprite.posY += GameState.cameraY >> 14 << 14;
            if ((this.kind != 10 || this.state[7] == 0) && (this.kind != 3 || this.state[10] != 4)) {
                final int[] bounds = getBounds(this);
                int aq;
                if (this.kind == -101) {
                    aq = GameState.getObjectProperty(GameState.getBits(this.state[15], 255), 21);
                }
                else {
                    aq = 0;
                }
                boolean b3;
                // Chooses which actors get the marks flag passed to drawActorMarks; for kind -101
                // it depends on object property 21 and the state pair in state[0] and state[1].
                if (this.kind == 0 || this.kind == 3 || this.kind == 1 || this.kind == 28 || this.kind == 29 || (this.kind == -100 && this.state[0] == 3) || this.kind == 9 || (this.kind == 14 && this.state[16] != -1) || (this.kind == -101 && aq != 0 && aq != 8 && (this.state[0] == 5 || (this.state[0] == 3 && this.state[1] == 3))) || this.kind == -200) {
                    b3 = true;
                }
                else {
                    b3 = false;
                }
                final boolean b4 = (this.kind == 0) ? true : false;
                GameState.drawActorMarks(r, bounds, getBottomY(this), b3, b4);
            }
            // Restores the fixed-point position saved on entry, undoing the camera shift and any
            // per-kind offset such as the kind -100 vertical nudge.
            this.sprite.posX = savedX;
            this.sprite.posY = savedY;
        }
    }

    public boolean isInRange(final boolean b) {
        boolean b2 = false;
        if (this.state[0] == 2 && this.state[16] == 1) {
            final int x = this.getX();
            int n = this.getY();
            int sx = x;
            int sy = n;
            // With b set, the rect is computed in screen space by removing the whole-pixel camera
            // offset.
            if (b) {
                sx = x - (GameState.cameraX >> 14);
                sy = n - (GameState.cameraY >> 14);
            }
            ((TileMap) this.sprite.spriteData).computeFrameRect(GameState.rectBuffer, this.sprite.getFrameId(), sx, sy, 0);
            // Visible when the frame rect overlaps the 640-pixel width horizontally and its bottom
            // is above zero but no higher than twice state[10] module heights.
            if (GameState.rectBuffer[0] < 640 && GameState.rectBuffer[2] > 0 && GameState.rectBuffer[3] < 0 && GameState.rectBuffer[3] > -this.state[10] * 2 * GameState.sprites[11].getModuleHeight(27)) {
                b2 = true;
            }
        }
        return b2;
    }

    public boolean canUse(final boolean b) {
        return false;
    }

    // Helpers that the pieces call and that no piece holds, written from their callers.

    static boolean canAttackTarget(Actor actor, Actor target, boolean markSelf) {
        // hasClearPath reports a blocked trace, so a free line to the target is its negation.
        return !hasClearPath(actor, target, markSelf);
    }

    static boolean canKeepChasing(Actor actor, Actor target) {
        return target != null && !hasClearPath(actor, target, true);
    }

    static boolean canRetarget(Actor actor) {
        // The weapon test of findTargetInRange: field 21 of state[28] set to 4.
        return GameState.getBits(actor.state[28], 21) == 4;
    }

    // renderSprite's callers hand it sprites already placed on the screen (paint has taken the
    // camera off, drawLinked takes it off itself), in fixed point; the sprite draws in pixels.
    static int getScreenX(AnimatedSprite s) {
        return s.posX >> 14;
    }

    static int getScreenY(AnimatedSprite s) {
        return s.posY >> 14;
    }

    static boolean isFacingLeft(Actor actor) {
        // state[21] is the horizontal facing set by faceHorizontal: -16384 left, +16384 right.
        return actor.state[21] < 0;
    }

    static boolean isWithinRange(Actor actor, int range) {
        // Pixel distance to the locked target.
        Actor target = GameState.lockedTarget;
        return target != null && (GameState.distance(actor.sprite.posX, actor.sprite.posY, target.sprite.posX, target.sprite.posY) >> 14) <= range;
    }

    static void playHitEffect(Actor actor, int xOff, int yOff, int effect) {
        // The offsets are pixels from the actor, as in fireAt.
        GameState.spawnEffect(actor.sprite.spriteData, effect, actor.getX() + xOff, actor.getY() + yOff);
    }

    static boolean shouldChase(Actor actor) {
        // The reverse of the state 4 exit test: a target of the matching kind inside range.
        Actor target = findTarget(actor);
        return target != null && GameState.distanceSq(actor, target) < GameState.getTypeAttribute(actor.state[0], 16)
                && canAct(GameState.getTypeAttribute(actor.state[0], 10), target);
    }

    static boolean usesAltAnimSet(Actor linked) {
        // A large linked body (object table column 15 of 3 or more) takes the alternative set.
        return linked != null && isLargeBody(linked, linked.state[0]);
    }
}
