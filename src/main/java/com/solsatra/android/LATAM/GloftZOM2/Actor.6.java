package com.solsatra.android.LATAM.GloftZOM2;

class Actor {
	int objectId;
	int kind;
	int[] state;
	int sortKey;

	AnimatedSprite sprite;

	static int counter = 0;
	static boolean active = true;
	static int mode = 0;
	
	static int clockTicks = 0;
	static int flagMask = 2304;
	static int offsetX = 0;
	static int offsetY = 0;
	static int castTimer = 0;
	static int idleTimer = 0;
	static int flags = 0;
	static Actor focusUnit = null;

	static int frameCounter = 0;
	static boolean active3 = false;
	static int hitStep = 0;

	static int pathStep = 0;
	static boolean attackPending = false;

	static boolean runFrame(Actor unit)
	{
		if(GameWorld.frozen)
		{
			return false;
		}

		// With no focus unit the lock timer is cleared every frame. Any mode other than 100 also
		// drops the lock target.
		if(focusUnit == null)
		{
			GameWorld.lockTimer = 0;
			GameWorld.lockActive = false;
		}

		if(mode != 100)
		{
			GameWorld.lockTimer = 0;
			GameWorld.lockActive = false;

			GameWorld.lockTargetIndex = -1;
		}

		boolean doublePress = detectDoubleTap();

		// 0x3fde keeps the direction and action key bits
		int mapButtonState = GameWorld.keysPressed & 0x3fde;
		int pressed = mapKeyBits(mapButtonState);
		mapButtonState = GameWorld.keysHeld & 0x3fde;
		int held = updateBlink(mapKeyBits(mapButtonState), pressed);
		int heldTouch = unit.state[7];

		// A double tap is ignored while the unit is blocked, so blocked units never enter the
		// dash-like mode 2.
		if(isInCollision(unit))
		{
			doublePress = false;
		}

		useSkill(unit);
		GameWorld.updateTouch();
		GameWorld.updateTargets();
		GameWorld.updateActorView(unit);
		GameWorld.updateTimers();

		// clockTicks measures time spent standing still. Any nonzero offset restarts it.
		if(offsetX != 0 || offsetY != 0)
		{
			clockTicks = 0;
		}
		else
		{
			clockTicks += (int)GameWorld.frameTime;
		}

		if(	(flags & 4) != 0)
		{
			GameWorld.hudItems[ 17 ].setFrame(1);
		}

		boolean dpadDrop = tryActivate(unit, doublePress, pressed);

		boolean m;
		// states that break out of this block skip the shared input handling below
		stateSwitch:
		{
		switch(mode)
		{
		case 5:
			// Mode 5 counts idleTimer down. While time remains, m is true, and the shared handling
			// then moves to mode 3 rather than 1 if a direction is held. When the timer runs out,
			// the mode drops to 0 and continues as case 0.
			if(idleTimer > 0)
			{
				idleTimer -= (int)GameWorld.frameTime;
				if(idleTimer > 0)
				{
					m = true;
					break;
				}
				changeMode(0, unit);
			}
			// falls through
		case 0:
			m = false;
			break;
		case 1:
			GameWorld.enableTargeting(false);
			if(doublePress && pressed != 0)
			{
				setFlagMask(pressed);
				resetFrameCounter();
				changeMode(2, unit);
			}
			else
			if(held == 0)
			{
				changeMode(0, unit);
			}
			else
			{
				resetFrameCounter();

				setFlagMask(held);

				// castTimer keeps adding up while the unit stays in mode 1. Mode 1 is kept only
				// until it reaches 300 and while dangerLevel is below 1. After that the unit moves
				// to mode 3.
				if((castTimer += (int)GameWorld.frameTime)
					< 300
					&&
					GameWorld.dangerLevel < 1)
				{
					changeMode(1, unit);
				}
				else
				{
					changeMode(3, unit);
				}
			}
			break stateSwitch;
		case 2:
			GameWorld.enableTargeting(false);
			if(unit.sprite.getAnimFinished())
			{
				if(held != 0 &&
					(flagMask & held) != 0)
				{
					changeMode(3, unit);
				}
				else
				{
					if(held != 0)
					{
						setFlagMask(held);
					}

					changeMode(1, unit);
				}
			}
			else
			{
				changeMode(2, unit);
			}
			break stateSwitch;
		case 3:
			GameWorld.enableTargeting(false);
			if((GameWorld.keysPressed & 0x4020) != 0)
			{
				if(GameWorld.interactTarget != null)
				{
					changeMode(0, unit);
					interact(unit, GameWorld.interactTarget);
				}
				else
				{
					if(canUseSkill(unit))
					{
						changeMode(14, unit);
					}
				}
			}
			else
			{
				if(doublePress && pressed != 0)
				{
					setFlagMask(pressed);
					resetFrameCounter();
					changeMode(2, unit);
				}
				else
				if(held != 0 &&
					(((flagMask | held) & 0xd04) ^ 0xd04) != 0 &&
					(((flagMask | held) & 0x3050) ^ 0x3050) != 0)
				{
					resetFrameCounter();
					setFlagMask(held);
					changeMode(3, unit);
				}
				else
				{
					changeMode(4, unit);
				}
			}
			break stateSwitch;
		case 4:
			GameWorld.enableTargeting(false);
			if(held == 0)
			{
				if(pressed != 0)
				{
					setFlagMask(pressed);
				}
				if((GameWorld.keysPressed
					&
					0x4020)
					!= 0 && GameWorld.interactTarget != null)
				{
					changeMode(0, unit);
					interact(unit, GameWorld.interactTarget);
				}
				else
				if((GameWorld.keysPressed
					&
					0x4020)
					!= 0 && canUseSkill(unit))
				{
					changeMode(14, unit);
				}
				else
				if(!active3 &&
					(GameWorld.keysPressed
					&
					0x4020)
					!= 0 &&
					GameWorld.weaponState[1] != -1)
				{
					changeMode(6, unit);
				}
				else
				if(offsetX == 0 && offsetY == 0)
				{
					idleTimer = 500;
					changeMode(5, unit);
				}
				else
				{
					changeMode(4, unit);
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

				changeMode(3, unit);
			}
			break stateSwitch;
		case 6:
			GameWorld.updateAim(unit, flagMask,
				true, true);
			if(GameWorld.aimReleased())
			{
				if((held & 0x3fde) != 0)
				{
					setFlagMask(held);
					if(active)
					{
						GameWorld.aimDirection = GameWorld.directionFromKeys(held);
					}
					changeMode(7, unit);
				}
			}
			else
			{
				if(GameWorld.findTarget(true) != null)
				{
					if((held
						&
						0x3fde)
						== 0)
					{
						GameWorld.aimDirection = GameWorld.directionFromKeys(checkLink(unit, GameWorld.findTarget(true), true));
						refreshState(unit);
					}
					if((GameWorld.keysPressed & 0x4020)
						!= 0 && GameWorld.interactTarget != null)
					{
						interact(unit, GameWorld.interactTarget);
					}
					else
					if(GameWorld.reloadRequested)
					{
						changeMode(9, unit);
					}
					else
					if(GameWorld.fireRequested)
					{
						GameWorld.aimDirection = GameWorld.directionFromKeys(checkLink(unit, GameWorld.findTarget(true), true));
						changeMode(8, unit);
					}
					else
					if(GameWorld.strikeRequested)
					{
						changeMode(17, unit);
					}
					else
					if(GameWorld.switchRequested)
					{
						if(GameWorld.weaponState[1] != -1)
						{
							changeMode(12, unit);
						}
						else
						{
							changeMode(13, unit);
						}
					}
					else
					if((pressed
						&
						0x3fde)
						!= 0)
					{
						int directionID = GameWorld.directionFromKeys(pressed);

						if(doublePress && pressed != 0)
						{
							setFlagMask(pressed);
							resetFrameCounter();
							changeMode(2, unit);
						}
						else
						if(directionID != GameWorld.aimDirection)
						{
							if(GameWorld.directionWeight(directionID) != 0)
							{
								setFlagMask(pressed);
								GameWorld.aimDirection = directionID;
								GameWorld.faceTarget(unit);
								changeMode(6, unit);
							}
						}
					}
					else
					if((held
						&
						0x3fde)
						!= 0)
					{
						int directionID = GameWorld.directionFromKeys(held);

						if(directionID != GameWorld.aimDirection && GameWorld.directionWeight(directionID) != 0)
						{
							setFlagMask(held);
							GameWorld.aimDirection = directionID;
							GameWorld.faceTarget(unit);
							changeMode(6, unit);
						}
						else
						{
							setFlagMask(held);
							changeMode(7, unit);
						}
					}
				}
				else
				{
					if((GameWorld.keysPressed
						&
						0x4020)
						!= 0 && GameWorld.interactTarget != null)
					{
						interact(unit, GameWorld.interactTarget);
					}
					else
					if(GameWorld.reloadRequested)
					{
						changeMode(9, unit);
					}
					else
					if(GameWorld.fireRequested)
					{
						changeMode(8, unit);
					}
					else
					if(GameWorld.strikeRequested)
					{
						changeMode(17, unit);
					}
					else
					if(GameWorld.switchRequested)
					{
						if(GameWorld.weaponState[1] != -1)
						{
							changeMode(12, unit);
						}
						else
						{
							changeMode(13, unit);
						}
					}
					else
					if((pressed & 0x3fde)
						!= 0)
					{
						setFlagMask(pressed);
						changeMode(1, unit);
					}
				}
			}
			break stateSwitch;
		case 7:
		case 19:
			GameWorld.updateAim(unit, flagMask,
				true, false);
			if(GameWorld.aimReleased())
			{
				if((pressed | held) != 0)
				{
					setFlagMask(held);
					if(active)
					{
						GameWorld.aimDirection = GameWorld.directionFromKeys(held);
					}
					changeMode(7, unit);
				}
				else
				{
					changeMode(6, unit);
				}
			}
			else
			{
				if(GameWorld.findTarget(true) != null)
				{
					GameWorld.aimDirection = GameWorld.directionFromKeys(checkLink(unit, GameWorld.findTarget(true), true));
					refreshState(unit);
					if(held != 0)
					{
						setFlagMask(held);
						// castTimer counts up across frames in modes 7 and 19. Once it reaches
						// 1000, holding a direction moves the unit into mode 3.
						if((castTimer += (int)GameWorld.frameTime) >= 1000)
						{
							changeMode(3, unit);
						}
						else
						{
							// Passing the current mode re-applies it, so the state does not
							// change.
							changeMode(mode, unit);
						}
					}
					else
					if(doublePress)
					{
						setFlagMask(pressed);
						changeMode(3, unit);
					}
					else
					{
						changeMode(6,unit);
					}
				}
				else
				{
					if(held != 0)
					{
						setFlagMask(held);
					}
					changeMode(1,unit);
				}
			}
			break stateSwitch;
		case 8:
		{
			int directionID = GameWorld.lookupParam(GameWorld.weaponState[1], 21);
			GameWorld.enableTargeting(false);
			switch(directionID)
			{
			case 4:
			{
				Actor actor = GameWorld.findTarget(true);
				if((GameWorld.keysHeld & 0x4020) != 0 && !GameWorld.isFiringBlocked())
				{
					GameWorld.fireWeapon(unit, actor, GameWorld.weaponState[1]);
					break;
				}
				changeMode(0, unit);
				break;
			}
			case 6:
				if((GameWorld.keysHeld & 0x4020) != 0)
				{
					if(GameWorld.burstCounter <= 0)
					{
						changeMode(7, unit);
						GameWorld.weaponState[3] = 2;
						GameWorld.burstCounter = 0;
					}
					else
					{
						GameWorld.burstCounter--;
					}
				}
				else
				{
					changeMode(0, unit);
				}
				break;
			default:
				if(held != 0)
				{
					setFlagMask(held);
					changeMode(1, unit);
				}
				else
				if(unit.sprite.getAnimFinished())
				{
					if(GameWorld.lookupParam(GameWorld.weaponState[1], 12) == -1)
					{
						changeMode(3, unit);
						int elapsed = (int)GameWorld.frameTime;

						// The result of this move is ignored. The changeMode(6) that follows
						// overrides the mode 3 set just above, so the unit always ends in mode 6
						// here.
						moveWithCollision(unit, flagMask, offsetX * 70, 70 * offsetY, 86016);
					}

					changeMode(6, unit);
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
				if(!unit.sprite.getAnimFinished() && GameWorld.reloadRequested)
				{
					break stateSwitch;
				}
				changeMode(0, unit);
			}
			else if(doublePress && pressed != 0)
			{
				setFlagMask(pressed);
				changeMode(2, unit);
			}
			else
			{
				setFlagMask(held);
				changeMode(1, unit);
			}
			break stateSwitch;
		case 11:
			changeMode(11, unit);
			break stateSwitch;
		case 12:
			if(held != 0)
			{
				setFlagMask(held);
				changeMode(1, unit);
			}
			else
			if(unit.sprite.getAnimFinished())
			{
				changeMode(13, unit);
			}
			break stateSwitch;
		case 13:
			if(held != 0)
			{
				setFlagMask(held);
				changeMode(1, unit);
			}
			else
			if(unit.sprite.getAnimFinished())
			{
				changeMode(0, unit);
			}
			break stateSwitch;
		case 14:
			hitStep += (int)GameWorld.frameTime;
			// hitStep is not reset in this method. Once it passes 400, attackNearby runs on every
			// later frame of mode 14.
			if(hitStep >= 400) 
			{
				attackNearby(unit); 
			}
			
			if(unit.sprite.getAnimFinished())
			{
				changeMode(0, unit);
			}
			else changeMode(14, unit);
			break stateSwitch;
		case 15:
			if((GameWorld.isActionTriggered() || unit.sprite.getAnimFinished()) && GameWorld.gameMode != 2)
			{
				GameWorld.throwItem(unit);
			}
			if(unit.sprite.getAnimFinished())
			{
				changeMode(0, unit);
			}
			break stateSwitch;
		case 16:
			pathStep += (int)GameWorld.frameTime;
			if(pathStep >= 800)
			{
				pathStep = 0;
				changeMode(0, unit);
			}
			break stateSwitch;
		case 17:
			hitStep += (int)GameWorld.frameTime;
			// As in mode 14, launchStrike runs on every frame once hitStep reaches 100. It clears
			// strikeRequested, so only the first call can act.
			if(hitStep >= 100)
			{
				GameWorld.faceTarget(unit);
				launchStrike(unit);
			}
			if(unit.sprite.getAnimFinished())
			{ 
				changeMode(0, unit);
			}
			break stateSwitch;
		case 18:
			changeMode(18, unit);
			break stateSwitch;
		case 20:
			if(unit.sprite.getAnimFinished())
			{
				changeMode(21, unit);
			}
			// Turret modes re-apply themselves while the turret weapon stays equipped, and only if
			// the animation check above did not already change the mode.
			if(mode == 20 && isWeaponEquipped(GameWorld.turret))
			{
				changeMode(20, unit);
			}
			break stateSwitch;
		case 21:
			GameWorld.updateAim(unit, flagMask,
				true, true);
			if((GameWorld.keysPressed
				&
				0x40000)
				!= 0 && GameWorld.turret != null && GameWorld.turret.state[13] == 0)
			{
				selectUnit(GameWorld.turret);
			}
			else
			if(GameWorld.fireRequested)
			{
				changeMode(22, unit);
			}
			else if((pressed & 0x3fde) != 0)
			{
				int angle = GameWorld.turret.state[9];

				// only directions within two steps of the turret's facing (of eight) are allowed
				int max = (angle + 2) % 8;
				int min = ((angle - 2) + 8) % 8;
				if(max < min)
				{
					max += 8;
				}
				// With min = 5, key direction 0 becomes 8 and passes the window. Direction 3
				// becomes 11 and is rejected, which leaves the turret aim unchanged.
				angle = GameWorld.directionFromKeys(pressed);
				if(angle < min)
				{
					angle += 8;
				}
				if(angle >= min && angle <= max)
				{
					// The direction is read again because angle may have been shifted by 8 for the
					// range test, and aimDirection must hold the raw 0..7 value.
					angle = GameWorld.directionFromKeys(pressed);
					if(angle != GameWorld.aimDirection)
					{
						GameWorld.aimDirection = angle;
						setFlagMask(GameWorld.currentDirectionKeys());
						GameWorld.faceTarget(unit);
						changeMode(21, unit);
					}
				}
			}
			if(mode == 21 && isWeaponEquipped(GameWorld.turret))
			{
				changeMode(21, unit);
			}
			break stateSwitch;
		case 22:
		{
			int directionID = GameWorld.lookupParam(GameWorld.weaponState[1], 21);
			if(unit.sprite.getAnimFinished())
			{
				GameWorld.enableTargeting(true);
			}
			else
			{
				GameWorld.enableTargeting(false);
			}
			switch(directionID)
			{
			case 4:
			{
				Actor actor = GameWorld.findTarget(true);
				if((GameWorld.keysHeld & 0x4020) != 0 && !GameWorld.isFiringBlocked())
				{
					GameWorld.fireWeapon(unit, actor, GameWorld.weaponState[1]);
				}
				else
				{
					changeMode(21, unit);
				}
				break;
			}
			case 6:
				if((GameWorld.keysHeld & 0x4020) != 0)
				{
					if(GameWorld.burstCounter <= 0)
					{
						changeMode(21, unit);
						GameWorld.weaponState[3] = 2;
						GameWorld.burstCounter = 0;
					}
					else
					{
						GameWorld.burstCounter--;
					}
				}
				else
				{
					changeMode(21, unit);
				}
				break;
			default:
				if(unit.sprite.getAnimFinished())
				{
					if(GameWorld.fireRequested)
					{
						changeMode(22, unit);
					}
					else{
						changeMode(21, unit);
					}
				}
				break;
			}
			if(mode == 22 && isWeaponEquipped(GameWorld.turret))
			{
				changeMode(22, unit);
			}
			break stateSwitch;
		}
		case 23:
			if(unit.sprite.getAnimFinished() || !GameWorld.reloadRequested)
			{
				changeMode(21, unit);
			}
			if(mode == 23 && isWeaponEquipped(GameWorld.turret))
			{
				changeMode(23, unit);
			}
			break stateSwitch;
		case 97:
			// The lock is dropped only if it is still pending and the unit has left the 50 range.
			if(GameWorld.lockPending &&
				!isWithinRange(unit, 50))
			{
				GameWorld.lockReleased = true;
				GameWorld.lockEngaged = false;
				GameWorld.lockTargetIndex = -1;
				GameWorld.lockPending = false;
			}
		break stateSwitch;
		case 98:
			if(unit.sprite.getAnimFinished())
			{
				changeMode(0, unit);
			}
		break stateSwitch;
		case 99:
			if(unit.sprite.getAnimFinished())
			{
				changeMode(0, unit);
			}
			else changeMode(99, unit);
		break stateSwitch;
		case 100:
			if(GameWorld.lockReady()) {
				if(focusUnit != null) {
					for(int u = 0; u < GameWorld.squad.length; u++) {
						// The unit's own squad slot is skipped, so only other members standing on
						// the target cell are handled.
						if(u == GameWorld.squadIndex) {
							continue;
						}
						if(GameWorld.squad[u].state[26] == GameWorld.targetCellX &&
								GameWorld.squad[u].state[27] == GameWorld.targetCellY) {
				          	GameWorld.lockReleased = false;
				          	decayThreat(GameWorld.squad[u]);
				          	scanThreats(GameWorld.squad[u]);
				          	int action = chooseChaseAction(GameWorld.squad[u]);
							setStateValue(GameWorld.squad[u], action);
							attackPending = true;
							chaseEnemies(unit);
							
				          }
					}
				}
			} else if(!GameWorld.lockEngaged || (GameWorld.lockEngaged && !attackPending)) {
				refreshState(unit);
				GameWorld.faceTarget(unit);
				if (GameWorld.isValidTarget(GameWorld.findStrikeTarget(false, false), true)) {
					GameWorld.strikeRequested = true;
					changeMode(17, unit);
				} else if (isTriggered()) {
					changeMode(101, unit);
					chaseEnemies(unit);
				}
			}
			break stateSwitch;
		case 101:
			if(unit.sprite.getAnimFinished())
			{
				changeMode(0, unit);
			}
			break stateSwitch;
		case 102:
			pathStep += (int)GameWorld.frameTime;
			if(pathStep >= 500)
			{
				pathStep  = 0;
				if(GameWorld.turretMount != null && GameWorld.turretOperator != null)
							changeMode(21, unit);
				else changeMode(0, unit);
			}
		break stateSwitch;
		case 103:
			changeMode(103, unit);
			break stateSwitch;
		case 666:
			if (unit.sprite.getAnimFinished()) {
				GameWorld.setTimer(0);
				GameWorld.playSequence(20, true);
			}
			break stateSwitch;
		default:
			break stateSwitch;
		}
		// Shared handling: reload and switch requests take priority, then a fresh single press,
		// then the idle checks, and last held or double-tapped directions.
		if(!dpadDrop) {
			GameWorld.updateAim(unit, flagMask,
				false, false);
		}
		if (GameWorld.reloadRequested)
		{
			changeMode(9, unit);
		}
		else
		if (GameWorld.switchRequested)
		{
			if (GameWorld.weaponState[1] != -1)
			{
				changeMode(12, unit);
			}
			else
			{
				changeMode(13, unit);
			}
		}
		else
		if (pressed != 0 && !doublePress)
		{
			setFlagMask(pressed);
			// A fresh press re-applies the current mode with the new key mask.
			changeMode(mode, unit);
		}
		else
		if (held == 0 &&
			!(doublePress && pressed != 0))
		{
			if ((GameWorld.keysPressed & 0x4020)
				!= 0 && GameWorld.interactTarget != null)
			{
				interact(unit, GameWorld.interactTarget);
			}
			else
			if(GameWorld.turretMount != null && GameWorld.turretOperator != null)
			{
				changeMode(21, unit);
			}
			else
			if(!active3 && GameWorld.findTarget(true) != null && GameWorld.weaponState[1] != -1)
			{
				changeMode(6, unit);
			}
			else
			if(!active3 && (GameWorld.keysPressed
				&
				0x4020)
				!= 0 &&
				GameWorld.weaponState[1] != -1)
			{
				changeMode(6, unit);
			}
			else
			if(GameWorld.strikeRequested)
			{
				changeMode(17, unit);
			}
			else
			{
				changeMode(mode, unit);
			}
		}
		else
		{
			if(doublePress &&
				pressed != 0)
			{
				setFlagMask(pressed);
				resetFrameCounter();
				changeMode(2, unit);
			}
			else
			{
				setFlagMask(held);
				// m is true only when coming from an unfinished mode 5 idle. In that case held
				// keys go to mode 3 instead of mode 1.
				if(m)
				{
					changeMode(3, unit);
				}
				else
				{
					changeMode(1, unit);
				}
			}
		}
		}

		int newdirectionID = (int) GameWorld.frameTime;
		// moveWithCollision is negated, so runFrame returns true when it reports false.
		boolean f = !moveWithCollision(unit, flagMask, offsetX * 70, 70 * offsetY, 86016);

		if(mode == 7 || mode == 19 || mode == 6 || mode == 18)
		{
			setFlagMask(GameWorld.currentDirectionKeys());
		}
		if(GameWorld.flashTimer > -1) {
			GameWorld.flashTimer--;
			// Flashes on 8 of every 20 frames. The final decrement from 0 to -1 also flashes,
			// since -1 % 20 is -1 in Java.
			if(GameWorld.flashTimer % 20 < 8) {
				flashUnit(GameWorld.player, 4);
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
		frameCounter = 0;
		active3 = false;
		
		for (int i = 0; i < GameWorld.actorCount; i++) {
			if (GameWorld.actors[i].kind != 3 ||
					GameWorld.actors[i].state[20] >= 100 ||
					GameWorld.actors[i].state[10] == 5)
				continue;
			
			if (GameWorld.distanceSq(u, GameWorld.actors[i]) >= 1600)
				continue;
			
			if (!GameWorld.isLineBlocked(u.sprite.posX, u.sprite.posY, GameWorld.actors[i].sprite.posX, 
					GameWorld.actors[i].sprite.posY, null, false, 133))
			{
				clearTarget(GameWorld.actors[i]);
				setState(GameWorld.actors[i], 9);
			}
		}
	}
	/**
	 * Returns true only if weapon flag bit 2 is set, the unit is not blocked, state[18] is 1,
	 * there is ammo for the current aim direction, and a nearest enemy exists with sortKey at most
	 * 9216. Facing and aim are updated as a side effect, even when it returns false.
	 */
	static boolean canUseSkill(Actor player) {
		if((GameWorld.weaponFlags & 2) != 0 && !isInCollision(player)) {
			GameWorld.faceTarget(player);
			GameWorld.updateAim(player, flagMask, false, false);
			Actor enemy = GameWorld.nearestEnemy();
			if (player.state[18] == 1) {
				if (GameWorld.ammo[GameWorld.aimDirection] > 0) {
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
		for (int i = 0; i < GameWorld.actorCount; i++) {
			if (GameWorld.actors[i].kind != 3 ||
					(GameWorld.actors[i].state[20] >= 100 ||
					GameWorld.actors[i].state[20] == 14 ||
					GameWorld.actors[i].state[20] == 9))
				continue;
			
			final Actor unit = GameWorld.actors[i];
			
			int aiId = GameWorld.actorParam(unit.state[0], 10);
			
			if (isAirborne(unit))
				continue;
			
			if (GameWorld.distanceSq(u, unit) >= 1600)
				continue;
			
			if (GameWorld.isLineBlocked(u.sprite.posX, u.sprite.posY, GameWorld.actors[i].sprite.posX, 
					GameWorld.actors[i].sprite.posY, null, false, 133))
				continue;
			
			if ((aiId == 4 || aiId == 6) &&
					unit.state[20] != 7 && unit.state[20] != 8 && unit.state[20] != 19 && unit.state[20] != 18)
			{
				setTargetPointWithFlags(unit, GameWorld.player.sprite.posX, GameWorld.player.sprite.posY, 0);
				setState(unit, 18);
				updateAndGetState(unit);
				continue;
			}
			
			int targetID = checkLink(u, unit, false);
			
			// Only enemies whose link direction bits overlap the current key mask are hit.
			if ((targetID & flagMask) != 0)
			{
				final int[] bounds = GameWorld.getBounds(unit.sprite);
				
				int offset = bounds[3] - bounds[1];
	
				// The offset is three quarters of the sprite height, rounded down to a quarter
				// first. For example, a height of 42 gives 10 * 3 = 30.
				offset = (offset >> 2) * 3;
				
				int step = findSlotWithFlag(unit, 1);
	
				clearTarget(unit);
	
				think(unit, step, -1, GameWorld.weaponTable[u.state[4]][5], true, 0, -offset, -1, true);
				
				if (countSteps(unit, step, -1) > 0) {
					setState(unit, 9);
				}
				else
				{
					updateView(unit);
					isBlockedTile(unit);
				}
			}
		}
	}

	static void repelEnemies(Actor u) {
		// Worked example: state[16] = 2 gives 20, which squares to 400. It is compared against
		// squared distances, so no square root is needed.
		int minDist = u.state[16] * 5 + 10;
		minDist *= minDist;
		
		for (int i = 0; i < GameWorld.actorCount; i++) {
			// Kind-9 objects with state[4] of 0 are tested against five points: their origin, the
			// far-x point, the far-y point, the far corner and the centre. Whatever the result,
			// they skip the enemy handling below.
			if (GameWorld.actors[i].kind == 9 && GameWorld.actors[i].state[4] == 0)
			{
				final Actor unit = GameWorld.actors[i];
				
				final int sx = u.getX();
				final int sy = u.getY();
				final int sw = GameWorld.objectParam(unit.state[0], 6) * 16;
				final int sh = GameWorld.objectParam(unit.state[0], 7) * 16;
				
				final int x = unit.getX();
				final int y = unit.getY();
				
				final int top = GameWorld.distSq(sx, sy, x, y);
				final int right = GameWorld.distSq(sx, sy, x + sw, y);
				final int bottom = GameWorld.distSq(sx, sy, x, y + sh);
				final int left = GameWorld.distSq(sx, sy, x + sw, y + sh);
				final int centre = GameWorld.distSq(sx, sy, x + (sw / 2), y + (sh / 2));

				if (top < minDist || right < minDist || bottom < minDist || left < minDist || centre < minDist)
				{
					hasEffect(GameWorld.actors[i]);
				}
				
				continue;
			}
			
			if (GameWorld.actors[i].kind != 3 ||
					(GameWorld.actors[i].state[20] >= 100 ||
					GameWorld.actors[i].state[20] == 14 ||
					GameWorld.actors[i].state[20] == 9))
				continue;
			
			final Actor unit = GameWorld.actors[i];
			
			int aiId = GameWorld.actorParam(unit.state[0], 10);
			
			if (isAirborne(unit))
				continue;
			
			if (GameWorld.distanceSq(u, unit) >= minDist)
				continue;
			
			if (GameWorld.isLineBlocked(u.sprite.posX, u.sprite.posY, GameWorld.actors[i].sprite.posX, 
					GameWorld.actors[i].sprite.posY, null, false, 133))
				continue;
			
			// These flag bits are set before the AI-type check, so redirected actors are marked as
			// well.
			unit.state[24] |= 8;
			unit.state[38] |= 1;
			
			if ((aiId == 4 || aiId == 6) &&
					unit.state[20] != 7 && unit.state[20] != 8 && unit.state[20] != 19 && unit.state[20] != 18)
			{
				setTargetPointWithFlags(unit, GameWorld.player.sprite.posX, GameWorld.player.sprite.posY, 0);
				setState(unit, 18);
				updateAndGetState(unit);
				continue;
			}

			final int[] bounds = GameWorld.getBounds(unit.sprite);
			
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
				isBlockedTile(unit);
			}
		}
	}

	static void launchStrike(Actor u)
	{
		Actor unit = GameWorld.findStrikeTarget(false, false);

		if(GameWorld.strikeRequested && unit != null && GameWorld.isValidTarget(unit, false)) {
			clearTarget(unit);

			int step = findSlotWithFlag(unit, 1);

			setTargetPointWithFlags(unit, u.sprite.posX, u.sprite.posY, 0);

			think(unit, step, -1, 100, true, 0, 0, -1, true);

			updateView(unit);
			isBlockedTile(unit);

			GameWorld.triggerEvent(14);
		}

		// The request is always cleared, even when no valid target was found, so one request
		// yields at most one strike.
		GameWorld.strikeRequested = false;
	}

	static boolean isInCollision(Actor player) {
		int flags = player.state[28];
		// state[28] below 0 means no entry, and -1 is passed on as the step.
		int step = flags > -1 ? GameWorld.lookupParam(flags, 18) : -1;
		return isActionBlocked(player, step);
	}

	static int getDefault(Actor unit)
	{
		return 0;
	}
}
