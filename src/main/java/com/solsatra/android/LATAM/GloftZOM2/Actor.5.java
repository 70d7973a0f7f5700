package com.solsatra.android.LATAM.GloftZOM2;

class Actor
{
	int kind;
	int[] state;
	int sortKey;
	AnimatedSprite sprite;

	static boolean active3 = false;
	static int counter = 0;
	static int bonusC = 0;
	static int bonusD = 0;
	static int[] cachedTile = new int[2];
	static Actor activeTarget = null;
	static Actor focusUnit = null;
	static int nearestDistance = -1;
	static int mode = 0;
	static int flagMask = 2304;
	static int cameraShiftX = 1;
	static int cameraShiftY = 1;
	static boolean launchFinished = false;
	static int frameCounter = 0;
	static boolean attackPending = false;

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
				GameState.setOccupied(d1, 1, false);
			}
			
			GameState.setOccupied(d2, 1, true);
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
			
			ret = GameState.traceSight(d1.sprite.posX, d1.sprite.posY, d2.sprite.posX, d2.sprite.posY, null, false, 197, mask, extra);
			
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
				ret = GameState.traceSight(d1.sprite.posX - ofs_x, d1.sprite.posY - ofs_y, d2.sprite.posX - ofs_x, d2.sprite.posY - ofs_y, null, false, 197, mask, extra);
			}
			
			if (!ret)
			{
				ret = GameState.traceSight(d1.sprite.posX + ofs_x, d1.sprite.posY - ofs_y, d2.sprite.posX + ofs_x, d2.sprite.posY - ofs_y, null, false, 197, mask, extra);
			}
			
			if (!ret)
			{
				ret = GameState.traceSight(d1.sprite.posX + ofs_x, d1.sprite.posY + ofs_y, d2.sprite.posX + ofs_x, d2.sprite.posY + ofs_y, null, false, 197, mask, extra);
			}
			
			if (!ret)
			{
				ret = GameState.traceSight(d1.sprite.posX - ofs_x, d1.sprite.posY + ofs_y, d2.sprite.posX - ofs_x, d2.sprite.posY + ofs_y, null, false, 197, mask, extra);
			}
			
			if (z)
			{
				GameState.setOccupied(d1, 0, false);
			}
			GameState.setOccupied(d2, 0, true);
		}
		// Inverts the trace result: true only when the target is valid and the centre trace plus
		// all four corner traces returned false; an invalid or null target gives false.
		return !ret;
	}
	
	static boolean tryActivate(Actor d1, boolean z, int i)
	{
		boolean result = false;
		if(active3)
		{
			GameState.setInputLocked(false);
			if (Actor.isCommandQueued())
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
			GameState.setOccupied(GameState.heroUnit, 1, true);
			GameState.refreshUnit(GameState.heroUnit);
			int offx = ((flagMask & 0x32DA) != 0)? cameraShiftX * 12 : 0;
			int offy = ((flagMask & 0xF8E) != 0) ? cameraShiftY * 12 : 0;
			GameState.heroUnit.setPosition(GameState.heroUnit.getX() - offx, GameState.heroUnit.getY() - offy);
			GameState.setPosition(GameState.heroUnit, 1, GameState.lastHeroPos);

			GameState.selectedUnit = d1;
			GameState.hoverUnit = null;
			GameState.targetA = null;
			GameState.targetB = null;
			Actor.dispatchEvent(0, GameState.heroUnit);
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
			int d3 = GameState.maskValue(d1.state[loc1 + 15],255);
			int d4 = GameState.maskValue(d1.state[loc1 + 15],0xFFFF00);
			result = GameState.lookupUnit(d3, d4);
		}
		else
		{
			result = GameState.heroUnit;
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
			int dist = GameState.distanceTo(d1, Actor.getTargetUnit(d1));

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
					if(d1.sprite.animFinished())
					{
						Actor.setStateValue(d1, 0);
					}
				break;
				case 102:
					if(!d1.sprite.animFinished())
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
					if(d1.sprite.animFinished())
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
					if(d1.sprite.animFinished())
					{
						Actor.setStateValue(d1, 0);
					}
				break;
				case 555:
				{
					if(!d1.sprite.animFinished())
					{
						break;
					}
					Actor.setStateValue(d1, 556);
					/* Spawn the launch object and keep its index in the masked bits of the state. */
					int i = GameState.spawnObject(d1.getX(), d1.getY() + 1, true, Actor.getMoveDirection(d1,false), false);
					// The spawned object's index goes into the 0xFF0000 bits of ab+14, so the
					// index has to fit in 8 bits; state 556 reads it back with the same mask.
					d1.state[ab + 14] = GameState.withColorBits(d1.state[ab + 14], 16711680, i);
				}
				break;
				case 556:
				{
					int idx = GameState.maskValue(d1.state[ab + 14], 16711680);
					if(GameState.spawnedObjects[idx].sprite.animFinished())
					{
						Actor.launchFinished = true;
						// Nothing moves the unit out of state 556 here, so this second spawn
						// repeats on every update while the first object's animation stays
						// finished.
						GameState.spawnObject(d1.getX(), d1.getY() + 1, false, Actor.getMoveDirection(d1,false), false);
					}
				}
				break;
				case 666:
					if(d1.sprite.animFinished())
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
				if(Actor.getKind(d1) == 9 && GameState.distanceTo(d1, GameState.heroUnit) < 5184)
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
		
		if(d1 == GameState.heroUnit ||d1.kind != 0)
		{
			return;
		}
		
		int cntWeapId = d1.state[28];
		
		GLLib.logDebug("NPC_CheckElectronicGun_and_Change");
		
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
			GameState.distanceTo(d1, getTargetUnit(d1));
			Actor d3 = Actor.activeTarget;
			int d5 = Actor.nearestDistance;
			if(Actor.focusUnit != null)
			{
				d3 = Actor.focusUnit;
				d5 = GameState.distanceTo(d1, d3);
			}
			Actor.setPathTarget(d1, d3.sprite.posX, d3.sprite.posY, 0);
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
			    	Actor.setPathTarget(d1, d3.sprite.posX, d3.sprite.posY, 0);
			    	Actor.attackPending = true;
			    	result = 3;
		    	}
		    }
		    else
		    {
		    	GameState.issueOrder(d3, d1, d2);
		    	Actor.attackPending = true;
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
					int range = GameState.distanceTo(d1, Actor.getTargetUnit(d1));
					
					Actor d3u = Actor.activeTarget;
					int d5u = Actor.nearestDistance;
					
					if(Actor.focusUnit != null)
					{
						d3u = Actor.focusUnit;
						d5u = GameState.distanceTo(d1, Actor.focusUnit);
					}
					
					Actor.setPathTarget(d1, d3u.sprite.posX, d3u.sprite.posY, 0);
					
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
						Actor.setPathTarget(d1, d3u.sprite.posX, d3u.sprite.posY, 0);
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
					if(Actor.getKind(d1) == 9 && GameState.distanceTo(d1, GameState.heroUnit) < 5184)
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
		Actor.nearestDistance = -1;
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
		
		int uT = -1;
		int uU = -1;
		int uT1 = -1;
		int uU1 = -1;
		
		for(int m = cx - 20; m <= cx + 20; m++)
		{
			for(int n = cy - 20; n <= cy + 20; n++)
			{
				if(m >= 0 && n >= 0)
				{
					d3 = GameState.getUnitAt(m, n);
					if(d3 != null)
					{
							uT = d1.sprite.posX;
							uU = d1.sprite.posY;
							uT1 = d3.sprite.posX;
							uU1 = d3.sprite.posY;
							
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
											int bened = GameState.distanceTo(d1, d3);
											/* Find out what the closest item is. */
											if(Actor.nearestDistance == -1 || nearestDistance > bened)
											{
												// Only an object with a clear trace can become
												// activeTarget, though its threat is added either
												// way.
												if(!GameState.traceSight(uT, uU, uT1, uU1, null, false, 1))
												{
													Actor.nearestDistance = bened;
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
								int param2 = GameState.squaredDist(uT, uU, uT1, uU1);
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
			if(GameState.rectOverlap(pos[0] - 2, pos[1] - 2, pos[0] + 2, pos[1] + 2, GameState.pixelToTile(d1.getX()), GameState.pixelToTile(d1.getY())))
			{
				return true;
			}
		}
		else
		{
			if(pos[0] == GameState.pixelToTile(d1.getX()) && pos[1] == GameState.pixelToTile(d1.getY()))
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
			Actor.bonusC = d3;
		}
		else
		{
			Actor.bonusC = Actor.bonusD = 0;
			Actor.cachedTile[0] = GameState.pixelToTile(d2.getX());
			Actor.cachedTile[1] = GameState.pixelToTile(d2.getY());
		}
	}

	static void moveToTargetCell(Actor d1)
	{
		int[] i = Actor.getCachedTile(d1);
		// Aims at the centre of the cached tile: tile origin plus 12 pixels, shifted into fixed
		// point.
		Actor.setPathTarget(d1, GameState.tileToPixel(i[0]) + (24 / 2) << 14, GameState.tileToPixel(i[1]) + (24 / 2) << 14, 0);
	}

	/* Recomputes the cached target tile when the angle has changed. */
	static int[] getCachedTile(Actor d1)
	{
		int[] param2 = Actor.cachedTile;
		Actor d2 = Actor.getTargetUnit(d1);
		// The cached tile is recomputed only when bonusC has changed since the last call;
		// computeTargetAngle resets both to 0 and stores the target's own tile.
		if(bonusC != bonusD)
		{
			bonusD = bonusC;
			Actor.getAttributeBase(d1);
			
			int px = d2.sprite.posX;
			int py = d2.sprite.posY;
			// Places the tile 72 pixels from the target at angle bonusC.
			px = GameState.rotateX(px, 72 << 14, Actor.bonusC);
			py = GameState.rotateY(py, 72 << 14, Actor.bonusC);
			
			param2[0] = GameState.pixelToTile(px >> 14);
			param2[1] = GameState.pixelToTile(py >> 14);
		}
		return param2;
	}

	/* Lowers each direction's threat by how far the unit can see in it. */
	static void updateThreatMap(Actor d1)
	{
		GameState.setOccupied(d1, 1, true);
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
				GameState.traceSight(ox, oy, tx, ty, t, false, 13, sh, 0);
			}
			else
			{
				GameState.traceSight(ox, oy, tx, ty, t, false, 13);
			}

			int d = GameState.calcDamage(ox >> 14, oy >> 14, t[0] >> 14, t[1] >> 14);
			int ms = 24;
			// Scales the value down by 10/(24*24*400) = 1/23040, so values under 23040 remove no
			// threat.
			d = d * 10 / (ms * ms * 400);
			d1.state[ab + 3 + i] -= d;
		}
		
		GameState.setOccupied(d1, 0, true);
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
		boolean result = (d1.kind == 1 && Actor.getTargetUnit(d1) == GameState.heroUnit 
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
					available += GameState.scaleValue(GameState.getSubpartField(d1.state[0], i, 12), 0);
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
						GLLib.logDebug("#WARNING: CObject_Enemy.ENEMY_GetTotalHealth: Mutated enemies with subparts not supported yet.");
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
}
