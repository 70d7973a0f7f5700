class Actor {
	static int lastPickup;

	Sprite sprite;
	int[] state;
	int kind;
	static int[] poolIndex = null;
	static Sprite[] effectSlots = null;
	static int baseOffset = 0;
	static int airTime = 0;
	static int mode = 0;
	static int clockTicks = 0;
	static int auxCount = 0;
	static boolean active = false;
	static long elapsedTime = 0L;
	static int auxIndex = -1;
	static int auxValue = 0;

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
					if(isSolidTile(left + 24 * col, top + 24 * row)) {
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
			GameState.setCollisionLayer(blocker, 1, true);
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
					blocker.setX(GameState.toPixel(GameState.toTile(blocker.getX())) + 12);
					blocker.setY(GameState.toPixel(GameState.toTile(blocker.getY())) + 12);
					setPathTarget(
							blocker,
							GameState.toPixel(GameState.toTile(actor.getX())) + 12 << 14,
							GameState.toPixel(GameState.toTile(actor.getY())) + 12 << 14, 1);
					blocker.sprite.posX = posX;
					blocker.sprite.posY = posY;
					moved = tryMoveStep(blocker, 90);
					if(!moved) {
						if(applyToNeighbours(blocker)) {
							setStateValue(blocker, 0);
						}
						else {
							blocker.setX(GameState.toPixel(GameState.toTile(blocker.getX())) + 12);
							blocker.setY(GameState.toPixel(GameState.toTile(blocker.getY())) + 12);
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
			GameState.setCollisionLayer(blocker, 0, true);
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
		if(canAim(actor)) {
			int[] aim = getAimPoint(actor, flag, true);
			actor.sprite.posX = aim[0];
			actor.sprite.posY = aim[1];
		}
	}

	static void drawEntity(javax.microedition.b.r graphics, Actor actor) {
		int anim = actor.sprite.getAnim();
		if(actor.kind == 3) {
			if(anim >= 183 && anim <= 186) {
				int frame = actor.sprite.getFrame();
				if(frame >= GameState.spriteBank[33].getFrameCount(anim - 183)) {
					frame = GameState.spriteBank[33].getFrameCount(anim - 183) - 1;
				}
				GameState.spriteBank[33].paintFrame(graphics, anim - 183, frame, actor.getX(), actor.getY(), 0);
			}
		}
	}

	static void drawHealthBars(javax.microedition.b.r graphics, Actor actor, boolean flag) {
		if(actor.state[4] == 3) {
			// positions are 14-bit fixed point
			int screenX = (actor.sprite.posX - GameState.cameraX >> 14);
			int screenY = (actor.sprite.posY - GameState.cameraY >> 14);
			screenY += 0;
			int barSize = GameState.getTypeValue(actor.state[0], 9);
			int[] bounds = null;
			if(barSize > 0) {
				GameState.spriteBank[18].paintAnim(graphics, 18, screenX, screenY, 0, 0, 0);
			}
			if(barSize > 0) {
				bounds = GameState.getFrameBounds(GameState.spriteBank[18], 18, actor.getX(), actor.getY(), 0);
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
			if(GameState.actorGroups[GameState.areaX][GameState.areaY][trigger[6]] == null) {
				collectNearby(GameState.areaX, GameState.areaY, trigger, x, y);
			}
			int inactive = 0;
			for(int index = 0; index < GameState.actorGroups[GameState.areaX][GameState.areaY][trigger[6]].length; index++) {
				Actor actor = GameState.actorGroups[GameState.areaX][GameState.areaY][trigger[6]][index];
				if(!isActiveActor(actor)) {
					inactive++;
				}
			}
			if(inactive >= trigger[3]) {
				GameState.runEvent(trigger[5]);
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
		if(poolIndex == null) {
			poolIndex = new int[GameState.getExtraSlotCount()];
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
		if(GameState.abs(other.sprite.posX - actor.sprite.posX) > GameState.abs(other.sprite.posY - actor.sprite.posY)) {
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
				Sprite sprite = effectSlots[effect];
				sprite.updateAnim(1);
				if(sprite.getAnimFinished()) {
					actor.state[29] = GameState.setBits(
							actor.state[29], 255 << slot * 8, -1);
					sprite.setSprite(null);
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
			actor.state[35] = clockTicks;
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
			GameState.setCollisionLayer(actor, 1, false);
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
			baseOffset = screenBucket(findTarget(actor).getX()
					- (GameState.cameraX >> 14));
			actor.sprite.setAnim(5 + baseOffset, -1);
			break;
		case 49:
			baseOffset = screenBucket(findTarget(actor).getX()
					- (GameState.cameraX >> 14));
			actor.sprite.setAnim(38 + baseOffset, -1);
			break;
		case 50:
			// Reuses baseOffset, the shared static last set by another state such as 49.
			actor.sprite.setAnim(42 + baseOffset, -1);
			break;
		case 51:
			baseOffset = (int) GameState.gameTime % 2;
			actor.sprite.setAnim(35 + baseOffset, -1);
			break;
		case 48: {
			int bucket = screenBucket(findTarget(actor).getX() - (GameState.cameraX >> 14));
			baseOffset = (bucket == 0 || bucket == 1 ? 0 : 1);
			actor.sprite.setAnim(17 + baseOffset, -1); }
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
			actor.state[35] = clockTicks;
			break;
		case 12:
			actor.state[35] = clockTicks;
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
				GameState.setCollisionLayer(actor, 1, false);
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
			resetPath(actor);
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
			direction = GameState.getDirectionVector(x, y, actor.sprite.posX, actor.sprite.posY, false);
		}
		else {
			direction = GameState.getDirectionVector(actor.sprite.posX, actor.sprite.posY, x, y, false);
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

	static void paintUnit(javax.microedition.b.r graphics, Actor actor) {
		if(mode == 10 || mode == 11) {
			actor.sprite.posX += GameState.shakeX;
			actor.sprite.posY += GameState.shakeY;
		}
		paintLayer(graphics, actor, actor.getX(), actor.getY(), true);
		paintOverlay(graphics, actor, true);
		actor.sprite.tileMap.setVariant(actor.state[2]);
		boolean showMarker = ((actor.state[1] == 0 && actor.state[2] == 1) || (actor.state[1] == 1
				&& actor.state[2] == 1)) && hasPendingAction(actor);
		actor.sprite.tileMap.setPalette(GameState.getPalette(actor));
		actor.sprite.tileMap.setPalette(0);
		actor.drawFrame();
		if(showMarker) {
			// The marker frame is picked only when frameCount % 7 is 0, so it changes at most once
			// every 7 frames.
			if(GameState.frameCount % 7 < 1) {
				airTime = GameState.frameCount
						% GameState.spriteBank[32].getFrameCount(0);
			}
			GameState.spriteBank[32].paintFrame(graphics, 0, airTime, actor.getX(), actor.getY(), 0);
		}
		paintLayer(graphics, actor, actor.getX(), actor.getY(), false);
		paintOverlay(graphics, actor, false);
		paintStatus(graphics, actor);
	}

	/**
	 * Fires only on the frame contact begins, because pickup[1] holds the previous frame's
	 * contact. A positive pickup[4] counts remaining uses, and reaching 0 disables the pickup. A
	 * count of 0 never limits it.
	 */
	static void updateHitState(int[] pickup, int x, int y) {
		boolean touching = GameState.intersects(GameState.player.getX() - 12, GameState.player.getY() - 12, 24, 24, x, y, pickup[2], pickup[3]);
		if(pickup[1] == 0 && touching) {
			lastPickup = pickup[13];
			GameState.runEvent(pickup[6]);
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
		TileMap tilemap = actor.sprite.tileMap;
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
		return tilemap.getFrameId(anim, frame);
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
}
