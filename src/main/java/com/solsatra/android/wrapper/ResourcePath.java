/*
 * A shared static folder prefix that WrapperUtils.getResourceAsStream puts before asset names.
 */
package com.solsatra.android.wrapper;

/**
 * The folder of the game data for the chosen data size, such as "800x480/"; empty with one size.
 */
public class ResourcePath {
	public static String resolutionDir = "";
}
