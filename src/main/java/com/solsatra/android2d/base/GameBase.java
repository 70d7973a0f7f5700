package com.solsatra.android2d.base;

import com.solsatra.android.LATAM.GloftZOM2.AgeInfo;

public class GameBase extends UnlockState
{
}
