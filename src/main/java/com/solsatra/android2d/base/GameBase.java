/*
 * Exposes UnlockState in this package and adds no members.
 */
package com.solsatra.android2d.base;

import com.solsatra.android.LATAM.GloftZOM2.UnlockState;

public class GameBase extends UnlockState
{
}
