package com.solsatra.android.LATAM.GloftZOM2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class GLLib extends javax.microedition.b.c implements Runnable
{

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// VARIABLES
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	// Guards against painting a frame while the previous one is still being painted
	private static boolean isPainting;

	public static int deltaTime;
	private static long lastFrameTime2; // Last time used in FPS control
	static int stateO;
	static int framesPerSecond;
	static int frameCount;

	// FLAGS ///////////////////////////////////////////
	static boolean paused;

	// ERROR MANAGEMENT ////////////////////////////////
	static int errorState;

	static long currTime;
	static long lastPaintTime;

	private static InputStream packStream;
	private static boolean extendedMimeFlag;

	//Support for profiler/////////////////////////////////////////
	public static boolean profilerRunning;

	//Number of slots in the profiler
	public static int profilerSlots;
	//The slots data
	public static long[][] profilerStats;

	// Loaded text packs
	private static int[] packMap;
	private static byte[][] byteTable;
	static int[] packValues;
	private static int[][] intTable;
	private static String[][] stringTable;

	private static int fxX;
	private static int fxY;
	private static int fxWidth;
	private static int fxHeight;
	private static int sourceFlags;

	//The slot labels
	public static String[] profilerLabels;

	//Position in the Profile table and which display layout is shown
	public static int overlayLines;
	public static int overlayScrollY;
	public static int lineHeight;
	public static int overlayColor;
	public static boolean scrollingDown;
	public static boolean scrollTick;
	public static long lastScrollTime;
	public static long scrollElapsed;
	public static boolean profilerDetailed;

	//Toggle this to turn on render profiling as well
	public static boolean debugRender;

	//how long the key has currently been held
	public static long holdTime;
	public static long holdStart;
	public static boolean autoScroll;

	// GLOBAL GRAPHICS /////////////////////////////////
	public static javax.microedition.b.r graphics;

	private static javax.microedition.b.r backGraphics2;

	public static javax.microedition.b.r currentCanvas;

	private static javax.microedition.b.s backBuffer2;

	private static javax.microedition.b.r backGraphics;

	private static boolean backBufferReady;

	//Offscreen buffers for PXF_ functions
	static final boolean nokiaUIAvailable;

	private static boolean initialized;

	private static int effectFlags;

	private static int[][] effectParams;

	private static javax.microedition.b.s offscreenBuffer;
	private static javax.microedition.b.r offscreenGraphics;
	private static int pendingLocks;
	private static int pendingRequests;
	private static boolean assertFailed;

	private void renderFrame(javax.microedition.b.r g)
	{


		if (GLLibConfig.profiler_enabled && debugRender) { profilerBegin("RENDER");};

		currentCanvas = g;

		// CHECK IF GAME IS REALLY PAUSED
		if (GLLibConfig.paint_useSlowFrameCheck)
		{
			long timeDiff = System.currentTimeMillis() - GLLib.lastPaintTime;
			GLLib.lastPaintTime = System.currentTimeMillis();
			if (timeDiff > GLLibConfig.paint_slowFrameThreshold && GLLib.lastPaintTime != 0)
			{

				handleSlowFrame();

				recoverFromSlowFrame();

			}
		}

		if (!paused && !isPainting)
		{
			// This flag is set before updateFrame and cleared only after the drawing try/catch
			// below. While it is set, a second paint call that arrives during this one draws
			// nothing.
			isPainting = true;

			updateFrame();

			if (GLLibConfig.debug_useSkipDrawToggle && isFlagSet(6))
			{
				TileMap.skipDraw = !TileMap.skipDraw;
			}

			// Get the current execution time
			currTime = System.currentTimeMillis();

			// Compute the time interval between this and the last update in
			// milliseconds.
			if (GLLibConfig.paint_useFrameDeltaTime)
			{

				// The time step is clamped to 0..1000 ms. A clock that steps backwards gives 0,
				// and a 5000 ms stall is cut to 1000 so one late frame cannot push the game too
				// far ahead.
				deltaTime = (int) (currTime - lastFrameTime2);
				if (deltaTime < 0) deltaTime = 0;
				if (deltaTime > 1000) deltaTime = 1000;

				lastFrameTime2 = currTime;

				stateO += deltaTime;
				// stateO sums the clamped frame times, so this value is frames per second times
				// 100, and the +1 keeps the first frame from dividing by zero. For example, 300
				// frames over 10000 ms gives 30000000 / 10001 = 2999, about 30 FPS.
				GLLib.framesPerSecond = 100000 * GLLib.frameCount / (stateO + 1);
			}

			// The frame counter advances on every painted frame, even when delta time is off.
			GLLib.frameCount++;

			try {

				//FOR OFFSCREEN BUFFERING //// SPECIAL FOR PXF_... blend modes
				if ((!GLLibConfig.paint_useBackBuffer && !GLLibConfig.landscape_useRotateBuffer) || !backBufferReady)
				{
					// paint offscreen and copy on canvas for pixel format transformations
					if (nokiaUIAvailable && isBufferHeld())
					{
						backGraphics2 = offscreenGraphics;
						graphics = backGraphics2;
					}
					else //otherwise just paint directly
					{
						backGraphics2 = g;
						graphics = g;
					}

					update();

					if (nokiaUIAvailable && initialized)
					{
						boolean effectUsed = false;

						if (GLLibConfig.pfx_useFullScreenEffectBlend)
						{
							// A nonzero value in slot 4 of effect 1 means the blend effect already
							// put this frame on screen, so the plain offscreen copy below is
							// skipped. The slot is zeroed every frame, so it only affects the
							// frame it was set for.
							if (GLLib.effectParams[1][4] != 0)
							{
								effectUsed = true;
							}
							GLLib.effectParams[1][4] = 0;
						}

						if (isBufferHeld())
						{
							//output the buffer to the screen
							if (!effectUsed)
							{
								backGraphics2 = g;
								graphics = g;

								if (GLLibConfig.screen_rotated)
								{
									drawImageAligned(g, offscreenBuffer, 0, 0, 20, false);
								}
								else
								{
									drawImage(g, offscreenBuffer, 0, 0, 20);
								}
							}

							// The request from requestBuffer lasts one frame. pendingLocks is left
							// alone, so isBufferHeld stays true while it is nonzero.
							pendingRequests = 0;
						}

					}

				}
				else
				{
					// paint into the back buffer, then copy it to the screen
					backGraphics2 = backGraphics;
					graphics = backGraphics2;
					update();

					if (GLLibConfig.paint_useScaledBackBuffer)
					{
						TileMap.scaleAndBlit(g, backBuffer2);
					}
					else if (GLLibConfig.landscape_useRotateBuffer)
					{
						graphics = getCurrentCanvas();
						int screenHeight = getBufferHeight();
						int screenWidth = getBufferWidth();
						if (GLLibConfig.landscape_useRotateBufferDivisions)
						{
							int numDivCols = GLLibConfig.landscape_useRotateBuffer_divisionCols;
							int numDivRows = GLLibConfig.landscape_useRotateBuffer_divisionRows;


							//Verify that a real amount of divisions is to be made
							if (numDivCols <= 0 || (screenWidth % numDivCols) != 0)
							{
								GLLib.checkCondition(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionCols is zero or negative or doesn't divide the screen width evenly.");
							}
							if (numDivRows <= 0 || (screenHeight % numDivRows) != 0)
							{
								GLLib.checkCondition(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionRows is zero or negative or doesn't divide the screen height evenly.");
							}
							// Tile size in pixels. For example, a width of 240 with 4 columns
							// gives 60-pixel-wide tiles.
							int xDivPixels = screenWidth / numDivCols;
							int yDivPixels = screenHeight / numDivRows;
							int xdiv = 0;
							int ydiv = 0;

							// The tiles are walked column by column. ydiv goes back to 0 at the
							// start of each column, and xdiv moves one tile width to the right
							// after each column.
							for (int i = 0; i < numDivCols; i++)
							{
								for (int j = 0; j < numDivRows; j++)
								{

										if (GLLibConfig.landscape_rotateBufferReversed)
										{
											// The source tile at (xdiv, ydiv) is drawn with its x
											// taken from ydiv and its y mirrored from the width.
											// For example, with width 240 and 60-pixel tiles, the
											// tile at xdiv 0 lands at y 180.
											drawRegion(backBuffer2, xdiv, ydiv, xDivPixels, yDivPixels,
														6, ydiv,
														screenWidth - (xDivPixels + xdiv),
														20);
										}
										else
										{
											// In this direction, x is mirrored from the height and
											// y comes from xdiv. For example, with height 320 and
											// 80-pixel rows, the tile at ydiv 0 lands at x 240.
											drawRegion(backBuffer2, xdiv, ydiv, xDivPixels, yDivPixels,
														5, screenHeight
																							- (ydiv + yDivPixels),
														xdiv, 20);
										}

									ydiv += yDivPixels;

								}
								xdiv += xDivPixels;
								ydiv = 0;
							}

						}
						else
						{
							if (GLLibConfig.landscape_rotateBufferReversed)
							{
								drawRegion(backBuffer2, 0, 0, screenWidth, screenHeight, 6,
											0, 0, 20);
							}
							else
							{
								drawRegion(backBuffer2, 0, 0, screenWidth, screenHeight, 5,
											0, 0, 20);
							}
						}

					}


					else
					{
						g.a(backBuffer2, 0, 0, 20);
					}


				}
			}

			catch (Exception e)
			{
				GLLib.log("!!FATAL ERROR!! in Game_paint()." + e);
				GLLib.errorState = -1;
			}

			// Memory thresholds are checked, no action is taken
			if (GLLibConfig.gc_minFreeMemory > 0 && GLLibConfig.gc_maxTotalMemory > 0)
			{
				if (Runtime.getRuntime().totalMemory() > GLLibConfig.gc_maxTotalMemory &&
					Runtime.getRuntime().freeMemory() < GLLibConfig.gc_minFreeMemory)
				{
				}
			}
			else if (GLLibConfig.gc_maxTotalMemory > 0 && Runtime.getRuntime().totalMemory() > GLLibConfig.gc_maxTotalMemory ||
						GLLibConfig.gc_minFreeMemory <= 0 ||
						Runtime.getRuntime().freeMemory() >= GLLibConfig.gc_minFreeMemory)
			{
			}

			isPainting = false;

			// Release the current graphics to prevent usage outside of paint()
			GLLib.currentCanvas = null;

			//Update the profiler
			if (GLLibConfig.profiler_enabled)
			{
				if (debugRender) { profilerEnd("RENDER"); };
				updateProfiler();
			}

		}

	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GRAPHICS FUNCTIONS
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	static void drawBorder(javax.microedition.b.r g, int x, int y, int x2, int y2, int color)
	{

		// the top byte of color holds the alpha value

		int alpha = (color >> 24) & 0xFF;
		color &= 0xFFFFFF;

		drawGouraudLine(g, x + 1, y, x + x2, y, color, alpha, alpha);
		drawGouraudLine(g, x, y, x, y + y2, color, alpha, alpha);
		drawGouraudLine(g, x + x2, y + y2, x + x2, y, color, alpha, alpha);
		drawGouraudLine(g, x + x2 + 1, y + y2, x, y + y2, color, alpha, alpha);

	}

	static final void drawRotatedRect(javax.microedition.b.r g, int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		int left;
		int top;
		int boxWidth;
		int boxHeight;

		if (GLLibConfig.screen_rotated)
		{
			// This uses the same rotation mapping as clipRect. The start angle is turned back by
			// 90 degrees so the arc keeps its on-screen direction.
			left = getScreenWidth() - y - height;
			top = x;
			boxWidth = height;
			boxHeight = width;

			startAngle -= 90;
		}
		else
		{
			left = x;
			top = y;
			boxWidth = width;
			boxHeight = height;
		}

		if (GLLibConfig.useScaledCoordinates)
		{
			if (TileMap.mirrored)
			{
				// The width and height go through the same transform as the position.
				left = TileMap.transformX(left);
				top = TileMap.transformY(top);
				boxWidth = TileMap.transformX(boxWidth);
				boxHeight = TileMap.transformY(boxHeight);
			}
		}

		g.n(left, top, boxWidth, boxHeight, startAngle, arcAngle);

	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ASSERT FUNCTIONS
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private final static void assertCondition(boolean condition, String s)
	{

		if (!condition)
		{
			if (!assertFailed)
			{
				//Print bar only on first failure
				log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			//set the flag and log the assert
			assertFailed = true;
			log(s);

		}

	}

	//Draws the recorded profiler statistics on screen
	public static void drawProfiler()
	{

		if (GLLibConfig.profiler_enabled && profilerSlots > 0)
		{
			int xPos = 10;
			int yPos = overlayScrollY;

			setColor(overlayColor);
			for (int i = 0; i < profilerSlots; i++)
			{

				//Only output stored labels
				if (profilerLabels[i] != null)
				{

					drawString(profilerLabels[i], xPos, yPos, 20);
					yPos += lineHeight;

					//Special FPS stats
					if (i == 0)
					{
						//output the stats with this label to the display
						String cur = "Cur FPS " + profilerStats[i][10];
						drawString(cur, xPos + 10, yPos, 20);
						yPos += lineHeight;
						//average
						String avg = "AVG FPS " + profilerStats[i][9];
						drawString(avg, xPos + 10, yPos, 20);
						yPos += lineHeight;

						//min
						String fps7 = "Min FPS " + profilerStats[i][7];
						drawString(fps7, xPos + 10, yPos, 20);
						yPos += lineHeight;
						//max
						String fps8 = "Max FPS " + profilerStats[i][8];
						drawString(fps8, xPos + 10, yPos, 20);
						yPos += lineHeight;
					}
					else
					{
						//output the stats with this label to the display
						String cur = "Cur Frame MS " + profilerStats[i][10];
						drawString(cur, xPos + 10, yPos, 20);
						yPos += lineHeight;

						String frameMs = "AVG Frame MS " + profilerStats[i][14];
						drawString(frameMs, xPos + 10, yPos, 20);
						yPos += lineHeight;

						//min frame MS
						String avgms7 = "Min Frame MS " + profilerStats[i][7];
						drawString(avgms7, xPos + 10, yPos, 20);
						yPos += lineHeight;
						//max frame MS
						String avgms8 = "Max Frame MS " + profilerStats[i][8];
						drawString(avgms8, xPos + 10, yPos, 20);
						yPos += lineHeight;

						//total execution count
						String execCount = "Exec Count " + profilerStats[i][4];
						drawString(execCount, xPos + 10, yPos, 20);
						yPos += lineHeight;

						//If this section executed more than once
						//output some additional data:
						if (profilerStats[i][4] > 1)
						{
							String avgMsFrame = "AVG Exec MS " + profilerStats[i][9];
							drawString(avgMsFrame, xPos + 10, yPos, 20);
							yPos += lineHeight;

							String avgMin = "Min Exec MS " + profilerStats[i][12];
							drawString(avgMin, xPos + 10, yPos, 20);
							yPos += lineHeight;

							String avgMax = "Max Exec MS " + profilerStats[i][13];
							drawString(avgMax, xPos + 10, yPos, 20);
							yPos += lineHeight;
						}
					}

				}
			}

			//Output scroll data
			if (!autoScroll)
			{
				updateScroll();
			}
		}
	}

	private static void updateScroll()
	{
		// The overlay scrolls only when its height, counted as six lines per overlay line, is
		// taller than the buffer.
		if (GLLibConfig.profiler_enabled && overlayLines * (lineHeight * 6) > getBufferHeight())
		{

			long newTime = System.currentTimeMillis();

			//Update the scroll if needed
			if (lastScrollTime == 0)
			{
				// The first call seeds the clock 1 ms back, so the first elapsed step is 1 and not
				// the whole clock value.
				lastScrollTime = newTime - 1;
			}

			//add to elapsed
			scrollElapsed += newTime - lastScrollTime;
			lastScrollTime = newTime;

			//Reset overflow
			if (scrollElapsed > 1000)
			{
				scrollTick = true;
				scrollElapsed = 0;
			}

			//Figure out when to change direction
			if (!scrollingDown && overlayScrollY < getBufferHeight() - overlayLines *
						(lineHeight * 6))
			{
				scrollingDown = true;
			}
			else if (scrollingDown && overlayScrollY > 0)
			{
				scrollingDown = false;
			}

			//Scroll the data
			if (scrollTick)
			{
				if (scrollingDown)
				{
					overlayScrollY += lineHeight;
				}
				else
				{
					overlayScrollY -= lineHeight;
				}
				scrollTick = false;
			}
		}

	}

	public static void drawFpsCounter()
	{

		if (GLLibConfig.profiler_enabled && profilerDetailed && profilerRunning && profilerSlots > 0)
		{
			setColor(0);
			//Use half the screen width for the box area
			drawScreenRect(0, 0, (getBufferWidth() >> 1), lineHeight + 5);
			setColor(0xffffff);
			String fps = "Cur FPS " + profilerStats[0][10];
			drawString(fps, 10, 5, 20);
		}

	}

	//Handle using keys to control things...
	private static void updateScrollInput()
	{
		if (GLLibConfig.profiler_enabled && profilerSlots > 0)
		{

			//Start looking immediately upon initial down event
			if (isFlagSet(16))
			{
				holdStart = System.currentTimeMillis();

				//Press to disable auto scroll
				if (!profilerRunning && autoScroll)
				{
					autoScroll = false;
					profilerRunning = false;
					holdTime = 0;
					return;
				}
			}

			int key = GLLib.getActiveTextPack();

			//Tick only while key 16 is held
			if (key == 16)
			{
				long newTime = System.currentTimeMillis();
				// Hold time adds up only while the value stays 16. Any other value resets it, so
				// short taps never reach the 2000 ms toggle.
				holdTime += newTime - holdStart;
				holdStart = newTime;
			}
			else
			{
				holdTime = 0;
			}

			//Holding for more than 2 seconds toggles the display
			if (holdTime > 2000)
			{
				if (!profilerRunning && !autoScroll)
				{
					profilerRunning = true;
					beginAutoScroll();
				}
				else if (profilerRunning && !autoScroll)
				{
					autoScroll = true;
					profilerRunning = false;
				}

				//Reset timer
				holdTime = 0;
			}

			//Scroll the display by hand
			if (autoScroll)
			{

				// Manual scrolling moves 3 pixels per frame and stays within the same 0 .. limit
				// range that the auto scroll uses.
				if (key == 1 || key == 8)
				{
					if (overlayScrollY < 0)
					{
						overlayScrollY += 3;
					}
				}
				else if (key == 2 || key == 14)
				{
					if (overlayScrollY > getBufferHeight() - overlayLines * (lineHeight * 6))
					{
						overlayScrollY -= 3;
					}
				}
			}

		}
	}

	private static void updateProfiler()
	{

		if (GLLibConfig.profiler_enabled && profilerSlots > 0)
		{

			// When the profiler stops, any running auto scroll is ended. While it runs, the
			// overlay is drawn after the frame: the full table, or only the FPS line in detailed
			// mode.
			if (!profilerRunning)
			{
				if (autoScroll)
				{
					endAutoScroll();
				}
			}
			else
			{

				//Show the data
				if (!profilerDetailed)
				{
					drawProfiler();
				}
				else
				{
					drawFpsCounter();
				}

			}

		}

	}

	static final void initRenderState()
	{
		GLLib.effectFlags = 0;
		GLLib.sourceFlags = 0;
		GLLib.fxX = 0;
		GLLib.fxY = 0;

		GLLib.fxWidth = getBufferWidth();
		GLLib.fxHeight = getBufferHeight();

		// initialize PX_ effect params
		GLLib.effectParams = new int[13][];

		if (GLLibConfig.pfx_useFullScreenEffectBlur)
		{
			GLLib.effectParams[0] = new int[5];
			initEffect(0);
		}
		if (GLLibConfig.pfx_useFullScreenEffectBlend)
		{
			GLLib.effectParams[1] = new int[6];
			initEffect(1);
		}

		if (GLLibConfig.pfx_useEffect7)
		{
			GLLib.effectParams[7] = new int[3];
			initEffect(7);
		}

		if (GLLibConfig.pfx_useEffect8)
		{
			GLLib.effectParams[8] = new int[6];
			initEffect(8);
		}

		if (GLLibConfig.pfx_useEffectGlow)
		{
			GLLib.effectParams[9] = new int[20];
			initEffect(9);
		}

		if (GLLibConfig.pfx_useEffect10)
		{
			GLLib.effectParams[10] = new int[2];
			initEffect(10);
		}

		if (GLLibConfig.pfx_useEffect11)
		{
			GLLib.effectParams[11] = new int[3];
			initEffect(11);
		}

		if (GLLibConfig.pfx_useEffect12)
		{
			GLLib.effectParams[12] = new int[1];
			initEffect(12);
		}

		//Buffer for offscreen painting
		if (nokiaUIAvailable)
		{
			if (!GLLibConfig.paint_useBackBuffer && !GLLibConfig.landscape_useRotateBuffer)
			{
				// On a rotated screen the offscreen image is allocated with width and height
				// swapped.
				if (GLLibConfig.screen_rotated)
				{
					// swap width and height
					int tmp = GLLib.fxWidth;
					GLLib.fxWidth = GLLib.fxHeight;
					GLLib.fxHeight = tmp;
				}

				offscreenBuffer = javax.microedition.b.s.bR(GLLib.fxWidth, GLLib.fxHeight);
				offscreenGraphics = offscreenBuffer.FU();

			}
			else
			{
				//Reuse older backbuffer and graphics
				if (backBuffer2 == null || backGraphics == null)
				{
					GLLib.checkCondition(false, "PXF_Init failed to use existing Buffer!");
				}

				offscreenBuffer = backBuffer2;
				offscreenGraphics = backGraphics;

			}

		}


		pendingLocks = 0;
		// This is set last, so renderFrame copies the offscreen image only after it has been
		// allocated.
		initialized = true;
	}

	static final javax.microedition.b.s getOffscreenBuffer()
	{
		return offscreenBuffer;
	}

	static final void requestBuffer()
	{
		pendingRequests = 1;
	}

	static final boolean isBufferHeld()
	{
		return (pendingRequests != 0) || (pendingLocks != 0);
	}

	static final int getRenderFlags()
	{
		return GLLib.effectFlags & 0x1de0;
	}

	static final void clearRenderFlags()
	{
		// This clears exactly the bits that getRenderFlags reports and keeps every other flag bit.
		GLLib.effectFlags &= ~0x1de0;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GAME FUNCTIONS
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private final static void checkConfig()
	{
		// The flag is reset so the separator bar prints once per check run, and the closing banner
		// appears only if something failed during this run.
		assertFailed = false;

		assertCondition(GLLibConfig.sprite_usePixelFormat1 || GLLibConfig.sprite_usePixelFormat2 || GLLibConfig.sprite_usePixelFormat3 ||
		GLLibConfig.sprite_usePixelFormat4 || GLLibConfig.sprite_usePixelFormat5 || GLLibConfig.sprite_usePixelFormat6,
		"GLLibConfig Assert: Must have at least one PixelFormat enabled, see sprite_usePixelFormat*");

		assertCondition(GLLibConfig.sprite_useEncodeFormat1 || GLLibConfig.sprite_useEncodeFormat2 || GLLibConfig.sprite_useEncodeFormat3 ||
		GLLibConfig.sprite_useEncodeFormat4 || GLLibConfig.sprite_useEncodeFormat5 || GLLibConfig.sprite_useEncodeFormat6 ||
		GLLibConfig.sprite_useEncodeFormat7 || GLLibConfig.sprite_useEncodeFormat8 || GLLibConfig.sprite_useEncodeFormat9 ||
		GLLibConfig.sprite_useEncodeFormat10 || GLLibConfig.sprite_useEncodeFormat11 || GLLibConfig.sprite_useEncodeFormat12,
		"GLLibConfig Assert: Must have at least one EncodeFormat enabled, see sprite_useEncodeFormat*");

		assertCondition( (!GLLibConfig.sprite_useCacheFramesWithCustomBlit || GLLibConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: sprite_useCacheFramesWithCustomBlit is TRUE but sprite_allowPixelArrayGraphics is FALSE!");

		assertCondition(GLLibConfig.sprite_useCreateRGB || GLLibConfig.sprite_useNokiaUI || GLLibConfig.sprite_useDynamicPng,
		"GLLibConfig Assert: No way to create module, must have one of the following be true: sprite_useCreateRGB or sprite_useNokiaUI or sprite_useDynamicPng");

		assertCondition( (!GLLibConfig.sprite_newTextRendering || (GLLibConfig.sprite_useMultipleModuleTypes || GLLibConfig.sprite_convertMarkersToImageTypes)),
		"GLLibConfig Assert: sprite_newTextRendering is TRUE but both sprite_useMultipleModuleTypes and sprite_convertMarkersToImageTypes are FALSE! Strings will not work correctly!!");

		assertCondition( (!GLLibConfig.sprite_useSingleArrayForFMAF || !GLLibConfig.sprite_useFMPalette),
		"GLLibConfig Assert: sprite_useFMPalette is not supported when sprite_useSingleArrayForFMAF is true!");

		assertCondition( (!GLLibConfig.sprite_useSingleArrayForFMAF || !GLLibConfig.sprite_useFMOffShort),
		"GLLibConfig Assert: sprite_useFMOffShort is not supported when sprite_useSingleArrayForFMAF is true!");

		assertCondition( GLLibConfig.sprite_usePrecomputedFrameRect && GLLibConfig.sprite_alwaysBsSkipFrameRc ? GLLibConfig.sprite_useOperationRect : true,
		"GLLibConfig Assert: Using sprite_usePrecomputedFrameRect, must either disable sprite_alwaysBsSkipFrameRc and not export any spirtes like this, or enable sprite_useOperationRect");

		assertCondition( (!GLLibConfig.sprite_useLoadImageWithoutTransf || !GLLibConfig.sprite_useTransfRot),
		"GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfRot, can't be used together!");

		assertCondition( (!GLLibConfig.sprite_useLoadImageWithoutTransf || !GLLibConfig.sprite_useTransfFlip),
		"GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfFlip, can't be used together!");

		assertCondition( (!GLLibConfig.sprite_useLoadImageWithoutTransf || !GLLibConfig.sprite_useTransMappings),
		"GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransMappings, can't be used together!");

		if (GLLibConfig.sound_enabled)
		{
			assertCondition( (!GLLibConfig.sound_useRealizedPlayers || GLLibConfig.sound_useCachedPlayers),
			"GLLibConfig Assert: sound_useRealizedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");

			assertCondition( (!GLLibConfig.sound_usePrefetchedPlayers || GLLibConfig.sound_useCachedPlayers),
			"GLLibConfig Assert: sound_usePrefetchedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
		}

		assertCondition( (!GLLibConfig.pfx_useFullScreenEffectBlur || GLLibConfig.pfx_useScreenBuffer || GLLibConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useFullScreenEffectBlur is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GLLibConfig.pfx_useFullScreenEffectBlend || GLLibConfig.pfx_useScreenBuffer || GLLibConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useFullScreenEffectBlend is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GLLibConfig.pfx_useFullScreenEffectAdditive || GLLibConfig.pfx_useScreenBuffer || GLLibConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useFullScreenEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GLLibConfig.pfx_useFullScreenEffectSubtractive || GLLibConfig.pfx_useScreenBuffer || GLLibConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useFullScreenEffectSubtractive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GLLibConfig.pfx_useFullScreenEffectMultiplicative || GLLibConfig.pfx_useScreenBuffer || GLLibConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useFullScreenEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GLLibConfig.pfx_useEffectGlow || GLLibConfig.pfx_useScreenBuffer || GLLibConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useEffectGlow is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GLLibConfig.pfx_useSpriteEffectAdditive || GLLibConfig.pfx_useScreenBuffer || GLLibConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useSpriteEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		assertCondition( (!GLLibConfig.pfx_useSpriteEffectMultiplicative || GLLibConfig.pfx_useScreenBuffer || GLLibConfig.sprite_allowPixelArrayGraphics),
		"GLLibConfig Assert: pfx_useSpriteEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		if (assertFailed)
		{
			log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			log("!!!!!            GLLibConfiguration Assertions Failed                     !!!!!");
			log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}

	}

	// Reads a little-endian int
	static int readInt(InputStream is) throws IOException
	{
		int value = 0;

		// Each byte is masked so its sign bit cannot spread into the higher bytes. For example,
		// the bytes 78 56 34 12 (hex) read as 0x12345678.
		value |= (0xFF & readByteCounted(is));
		value |= (0xFF & readByteCounted(is)) << 8;
		value |= (0xFF & readByteCounted(is)) << 16;
		value |= (0xFF & readByteCounted(is)) << 24;

		return value;
	}

	// Writes a little-endian int and returns the index after it
	static int writeInt(byte[] buffer, int index, int value)
	{

		// The buffer needs four free bytes from index onward. The return value is index + 4.
		buffer[index++] = (byte) (value & 0xFF);
		buffer[index++] = (byte) ((value >>> 8) & 0xFF);
		buffer[index++] = (byte) ((value >>> 16) & 0xFF);
		buffer[index++] = (byte) ((value >>> 24) & 0xFF);

		return index;
	}


	//Loads the text pack stored at a certain index
	static void loadResource(String name, int index)
	{

		//Unload pack if remapping required
		if (GLLibConfig.text_useMultiplePacks)
		{
			// With multiple packs only this slot is freed; otherwise every loaded pack is dropped.
			GLLib.freeTextIndex(index);
		}
		else
		{
			GLLib.resetTextPacks();
		}
		openPack(name);

		//Set as current pack
		GLLib.ensureTextPack(index);

		if (GLLibConfig.text_useMultiplePacks)
		{


			//prepare the pack map
			if (GLLib.packMap == null)
			{
				// The tables are allocated on first use with text_maxPacks slots, so index must be
				// below text_maxPacks. A value of -1 marks a slot with no pack.
				GLLib.packMap = new int[GLLibConfig.text_maxPacks];

				//all initially point to -1
				for (int i = 0; i < GLLibConfig.text_maxPacks; i++)
				{
					GLLib.packMap[i] = -1;
				}

				GLLib.byteTable = new byte[GLLibConfig.text_maxPacks][];
				GLLib.intTable = new int[GLLibConfig.text_maxPacks][];
				GLLib.packValues = new int[GLLibConfig.text_maxPacks];

				//make the string table
				if (GLLibConfig.text_useIndexedStrings)
				{
					GLLib.stringTable = new String[GLLibConfig.text_maxPacks][];
				}

			}

			if (GLLibConfig.pack_loadFromBytes && GLLib.extendedMimeFlag)
			{
				byte[] packData = GLLib.readDataBytes(index);
				ByteArrayInputStream stream = new ByteArrayInputStream(packData);
				GLLib.packMap[index] = loadTextStream(stream);
			}
			else
			{
				GLLib.packMap[index] = loadTextStream(GLLib.packStream);
			}
			GLLib.resetTextState();
			if (GLLibConfig.text_useIndexedStrings)
			{
				GLLib.applyLoadedPack(GLLib.packMap[index]);
			}

		}
		else //only need one, load normal way
		{
			if (GLLibConfig.pack_loadFromBytes && GLLib.extendedMimeFlag)
			{
				byte[] packData = GLLib.readDataBytes(index);
				loadTextStream(new ByteArrayInputStream(packData));
			}
			else
			{
				loadTextStream(GLLib.packStream);
			}
			GLLib.resetTextState();
			if (GLLibConfig.text_useIndexedStrings)
			{
				loadTextIndexes();
			}
			else if (GLLibConfig.text_useDefaultStrings)
			{
				loadDefaultText();
			}
		}
	}

	static final void setTarget(javax.microedition.b.r g)
	{
		// Passing null restores the target chosen for the current frame.
		if (g == null)
		{
			graphics = backGraphics2;
		}
		else
		{
			graphics = g;
		}
	}

	static final void clipRect(javax.microedition.b.r g, int x, int y, int width, int height)
	{
		int left;
		int top;
		int clipWidth;
		int clipHeight;

		if (GLLibConfig.screen_rotated)
		{
			// On a rotated screen, x and y are swapped and y is mirrored across the screen width.
			// For example, with width 320, y 10 and height 50, left becomes 260.
			left = getScreenWidth() - y - height;
			top = x;
			clipWidth = height;
			clipHeight = width;
		}
		else
		{
			left = x;
			top = y;
			clipWidth = width;
			clipHeight = height;
		}

		if (GLLibConfig.sprite_allowPixelArrayGraphics && TileMap.cacheBuffer != null)
		{
			//reverse the last clipRect's transform for x/y
			TileMap.clipWidth = TileMap.clipWidth + TileMap.clipX;
			TileMap.clipHeight = TileMap.clipHeight + TileMap.clipY;

			int right = clipWidth + left;
			int bottom = clipHeight + top;

			//Get the highest x/y of the two rects
			TileMap.clipX = TileMap.clipX > left ? TileMap.clipX : left;
			TileMap.clipY = TileMap.clipY > top ? TileMap.clipY : top;

			//Get the lowest right/bottom of the two rects
			TileMap.clipWidth = TileMap.clipWidth < right ? TileMap.clipWidth : right;
			TileMap.clipHeight = TileMap.clipHeight < bottom ? TileMap.clipHeight : bottom;

			//Reset the WxH back to proper rect form
			TileMap.clipWidth = TileMap.clipWidth - TileMap.clipX;
			TileMap.clipHeight = TileMap.clipHeight - TileMap.clipY;
		}
		else
		{
			g.X(left, top, clipWidth, clipHeight);
		}

	}

}
