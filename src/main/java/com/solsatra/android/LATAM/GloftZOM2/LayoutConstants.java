/*
 * Screen positions derived from GameConfig's size, e.g. a height of 480 gives centerYOffset 255.
 */
package com.solsatra.android.LATAM.GloftZOM2;

interface LayoutConstants {
	public static final int width = GameConfig.SCREEN_WIDTH, 
	height = GameConfig.SCREEN_HEIGHT,
	centerYOffset = (height >> 1) + 15,
	leftX = width - 120,
	topOffsetY = height - 220, 
	leftOffsetY = height - 115, 
	rightX = width - 120;
}
