package com.solsatra.android.LATAM.GloftZOM2;

class Actor {
	static int baseOffset = 0;
	static int phase = 0;
	static int scanIndex = 0;
	static int lastDistance = 0;
	static int colorMask = 0xF00;
	static boolean activeFlag = true;
	static int mode = 0;
	static int clockTicks = 0;
	static int flagMask = 2304;
	static int inverseFlagMask = 0;
	static int frameCounter = 0;
	static boolean active3 = false;
	static int auxCounter = 0;

	int savedX, savedY;
	int hitX, hitCount2;
	int kind;
	int[] state;
	AnimatedSprite sprite;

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
					if (target == GameState.hero) {
						// Damage and the hit event are applied only when the target is the hero;
						// other targets just see the attacker switch to state 8.
						Actor.advanceMove(GameState.hero, GameState.getAttr(actor.state[0], 14));
						Actor.lastDistance = Actor.getInputDirection(actor);
						dispatchEvent(98, GameState.hero);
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
				if (Actor.clockTicks > 200)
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
					switch (setTargetPointWithFlags_dir(actor, target)) {
					// Positions are 16.16 fixed point here, so -5 << 16 is -327680, five whole
					// units.
					case 0: offsetX = -5 << 16; offsetY = 0; break;
					case 1: offsetX =  5 << 16; offsetY = 0; break;
					case 2: offsetX = 0; offsetY = -1146880; break;
					case 3: offsetX = 0; offsetY =  1310720; break;
					default: offsetX = 0; offsetY = 0; break;
					}
					GameState.spawnBeam(
							actor.sprite.map,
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
				if (target == GameState.hero) {
					Actor.advanceMove(GameState.hero, GameState.getAttr(actor.state[0], 14));
					Actor.lastDistance = Actor.getInputDirection(actor);
					dispatchEvent(98, GameState.hero);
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
				actor.hitCount2++;
				// The first blocked charge returns to state 4; the second one leads into state 40
				// and clears the counter, so the sequence repeats every two charges.
				if (actor.hitCount2 >= 2) {
					actor.setState(actor, 40);
					actor.hitCount2 = 0;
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
		return GameState.rectOverlap(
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
		if (!isAirborne(actor)) {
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
				if (Actor.phase == 0) {
					// In phase 0 the game time modulo 10 picks state 44 six times in ten and state
					// 48 otherwise.
					if ((int) GameState.gameTime % 10 < 6)
						actor.setState(actor, 44);
					else
						actor.setState(actor, 48);
				} else if (Actor.phase == 1) {
					actor.setState(actor, 49);
				} else if (Actor.phase == 2) {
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
			int frame = actor.sprite.map.getAnimFrame(actor.sprite.getCellX(), actor.sprite.getCellY());
			// rectBuffer is shared and overwritten here, so its four values are only valid until
			// the next caller reuses it.
			actor.sprite.map.getFrameRect(frame, 1, GameState.rectBuffer, 0);
			if (GameState.pointInRect(
					actor.getX() + GameState.rectBuffer[0],
					actor.getY() + GameState.rectBuffer[1],
					actor.getX() + GameState.rectBuffer[0] + GameState.rectBuffer[2],
					actor.getY() + GameState.rectBuffer[1] + GameState.rectBuffer[3],
					target.getX(),
					target.getY()) && target == GameState.hero) {
				Actor.advanceMove(GameState.hero, GameState.getAttr(actor.state[0], 14));
				Actor.colorMask = 0;
				dispatchEvent(99, GameState.hero);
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
				for (int index = Actor.scanIndex; index < GameState.roomActors[GameState.roomX][GameState.roomY].length; index++) {
					Actor other = GameState.roomActors[GameState.roomX][GameState.roomY][index];
					int type = GameState.getAttr(other.state[0], 10);
					int spotY;
					int spotX;
					switch (Actor.baseOffset) {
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
					// scanIndex advances past type 13 actors too, so those are skipped for good
					// rather than retried.
					Actor.scanIndex = index + 1;
					if (type != 13) {
						GameState.moveActorTo(other, px, py);
						other.state[10] = 0;
						break;
					}
				}
				actor.setState(actor, 50);
				// Phase 2 starts once the scan reaches the last room actor; note the check uses
				// length - 1, so the final actor may be scanned yet the phase already switched.
				if (Actor.scanIndex >= GameState.roomActors[GameState.roomX][GameState.roomY].length - 1) {
					Actor.phase = 2;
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
				GameState.spawnEffect(actor.sprite.map, 37, target.getX(), target.getY());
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
					if (target == GameState.hero) {
						Actor.advanceMove(GameState.hero, GameState.getAttr(actor.state[0], 14));
						Actor.lastDistance = Actor.getInputDirection(actor);
						dispatchEvent(98, GameState.hero);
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
				if (Actor.clockTicks > 200)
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
					switch (setTargetPointWithFlags_dir(actor, target)) {
					case 0: offsetX = -5 << 16; offsetY = 0; break;
					case 1: offsetX =  5 << 16; offsetY = 0; break;
					case 2: offsetX = 0; offsetY = -1146880; break;
					case 3: offsetX = 0; offsetY =  1310720; break;
					default: offsetX = 0; offsetY = 0; break;
					}
					GameState.spawnProjectile(
							actor.sprite.map,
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
			// state[36] holds an index into GameState.units; the actor is pinned to that leader's
			// position each frame.
			Actor leader = GameState.units[actor.state[36]];
			actor.sprite.posX = leader.sprite.posX;
			actor.sprite.posY = leader.sprite.posY;

			if (GameState.overlapsSprite(GameState.hero.sprite, actor.sprite)) {
				if (Actor.mode == 3 || Actor.mode == 2
						|| Actor.isRevivingHero()) {
					actor.updateView(actor);
					resolveHit(actor, 0, -1, true, 0, 0);
					actor.setState(actor, 100);
					// frameCounter is decremented when this actor leaves state 7 and clamped so it
					// never goes below zero.
					Actor.frameCounter--;
					if (Actor.frameCounter < 0)
						Actor.frameCounter = 0;
				} else {
					Actor.advanceMove(GameState.hero, GameState.getAttr(actor.state[0], 14));
					actor.setState(actor, 8);
					actor.dispatchEvent(0, GameState.hero);
				}
				break;
			}

			if (GameState.isTargetGone(actor.state[36])) {
				Actor.frameCounter--;
				if (Actor.frameCounter < 0)
					Actor.frameCounter = 0;
				actor.setState(actor, 4);
			}
			break;

		case 8:
			Actor.active3 = true;
			GameState.clearSelection();
			actor.sprite.posX = GameState.hero.sprite.posX;
			actor.sprite.posY = GameState.hero.sprite.posY + 2;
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
			if (target == null || target != GameState.hero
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
				if (target == GameState.hero) {
					if (Actor.mode != 16) {
						Actor.advanceMove(GameState.hero, GameState.getAttr(actor.state[0], 14));
						if (Actor.mode == 11 || Actor.mode == 10) {
							GameState.setHeroControl(false);
						}
						applyKnockback(actor.state[21], actor.state[22]);
						grabTarget(target, actor, true);
						actor.setState(actor, 8);
					} else {
						actor.setState(actor, 19);
					}
				} else {
					actor.decrementTimer(target, GameState.getAttr(actor.state[0], 14));
					actor.setPathTarget(target, actor.sprite.posX, actor.sprite.posY, 1);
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
						actor.sprite.map,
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
			setTargetPointWithFlags(actor, GameState.hero.sprite.posX,
					GameState.hero.sprite.posY, 0);
		if (type == 9 || type == 14 || type == 0 || type == 10
				|| type == 8 || type == 1 || type == 12) {
			int firstAnim = GameState.getAttr(actor.state[0], 7);
			int secondAnim = GameState.getAttr(actor.state[0], 8);
			if (actor.sprite.getCellX() >= firstAnim
					&& actor.sprite.getCellX() < firstAnim + 4
					|| actor.sprite.getCellX() >= secondAnim
					&& actor.sprite.getCellX() < secondAnim + 4) {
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
		GLLib.debugLog("triObjId = " + objId);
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
		// inverseFlagMask always mirrors flagMask, so both must change together through this
		// method.
		Actor.inverseFlagMask = (~Actor.flagMask);
		dispatchEvent(0, slot);
	}

	static boolean isTileOccupied(int px, int py) {
		// A tile is occupied if flag 64 is set at the centre or at any of the four corner samples,
		// offset -8 and +7 on each axis.
		return GameState.hasFlag(GameState.toTile(px), GameState.toTile(py), 64) ||
			GameState.hasFlag(GameState.toTile(px - 8), GameState.toTile(py + 7), 64) ||
			GameState.hasFlag(GameState.toTile(px + 7), GameState.toTile(py + 7), 64) ||
			GameState.hasFlag(GameState.toTile(px - 8), GameState.toTile(py - 8), 64) ||
			GameState.hasFlag(GameState.toTile(px + 7), GameState.toTile(py - 8), 64);
	}
}
