/*
 * An empty package-private class that has no members or behaviour.
 */
package com.solsatra.android2d.igp;

class ScreenshotPlaceholder {}
