package com.solsatra.android.LATAM.GloftZOM2;

import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.canvas.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GLLib extends Canvas implements Runnable {

	// global canvas context
	public static Graphics graphics;
	static final boolean nokiaUIAvailable;

	// PACKFILE RESOURCE PART
	private static int currentDataStart;
	private static InputStream cachedStream;
	private static int chunkIndex;  // index of the current sub-file
	static int dataMimeType;

	// IMAGE AND SPRITE COMMON STUFF
	static int imageWidth, imageHeight;
	static boolean effectApplied;
	private static int effectFlags;
	private static int[][] effectParams;

	private static Image offscreenBuffer;
	private static Graphics backGraphics2;

	// #############################################################################
	/**
	 * Draw an image.
	 */
	
	static final void drawImage(Graphics g, Image spriteImage, int x, int y, int anchor)
	{
		// Plain image draws always allow the rotated-screen path.
		drawImageAligned(g, spriteImage, x, y, anchor, true);
	}

	// #############################################################################	

	static final void drawImageAligned(Graphics g, Image spriteImage, int x, int y, int anchor, boolean withCanJump)
	{
		if(spriteImage == null)			{ debugAssert(false, "DrawImage.data is null"); }
		if((anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM))	== 0)	{ debugAssert(false, "DrawImage.anchor miss vertical positioning"); }
		if((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) 	== 0)	{ debugAssert(false, "DrawImage.anchor miss horizontal positioning"); }

		int imgWidth  = 0;
		int imgHeight = 0;

		// Without splitting, both dimensions stay 0, so the split branch below never runs.
		if(GameConfig.splitLargeImages)
		{
			// store image dimensions
			imgWidth  = spriteImage.getWidth();
			imgHeight = spriteImage.getHeight();
		}

		// Cut the image into row blocks that fit the pixel buffer
		if (GameConfig.allowPixelArrayGraphics && TileMap.cacheBuffer != null)
		{
			int imgW = spriteImage.getWidth();
			int imgH = spriteImage.getHeight();

			// compute position depending on anchor
			if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
				x -= imgW;
			else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
				x -= (imgW >> 1);

			if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
				y -= imgH;
			else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
				y -= (imgH >> 1);

			int[] pixData = TileMap.getPixelBuffer(null);	// Let us allocate cache buffer

			// read image data as blocks of the cache buffer
			for (int rowsLeft = pixData.length / imgW, j = 0; rowsLeft != 0; )
			{
				// The last pass is clamped to the rows that remain. Once j reaches imgH this sets
				// rowsLeft to 0, which ends the loop.
				if (rowsLeft >= imgH - j)
					rowsLeft = imgH - j;

				getRegionPixels(spriteImage, pixData, 0, imgW, 0, j, imgW, rowsLeft);
				drawRgbSimple(g, pixData, 0, imgW, x, y + j, imgW, rowsLeft, false);
				j += rowsLeft;
			}
		}
		else if(GameConfig.splitLargeImages && (imgWidth > GameConfig.maxImageBlockWidth || imgHeight > GameConfig.maxImageBlockHeight))
		{
			int perBlockWidth  = GameConfig.maxImageBlockWidth;
			int perBlockHeight = GameConfig.maxImageBlockHeight;
			int srcX = 0;
			int width = imgWidth;
			int srcY = 0;
			int height = imgHeight;

			int clipX, clipY, clipWidth, clipHeight;
			
			// The clip rectangle is rotated along with the screen
			if(GameConfig.rotateScreen && !withCanJump)
			{
				clipWidth  = getClipHeight(g);
				clipX      = getScreenWidth() - getClipY(g) - clipWidth;
				clipY      = getClipX(g);
				clipHeight = getClipWidth(g);
			}
			else
			{
				clipX = getClipX(g);
				clipY = getClipY(g);
				clipWidth = getClipWidth(g);
				clipHeight = getClipHeight(g);
			}

			// The image rectangle is intersected with the clip. Example: clipX 10, x 4 and width
			// 50 give srcX 6, width 44 and x 10. With a clip right edge of 40, the width is then
			// trimmed to 30.
			if(clipX > x)
			{
				srcX = clipX - x;
				width -= srcX;
				x = clipX;
			}
			if(clipX + clipWidth < x + width)
			{
				width  -= x + width - clipX - clipWidth;
			}

			if(clipY > y)
			{
				srcY = clipY - y;
				height -= srcY;
				y = clipY;
			}
			if(clipY + clipHeight < y + height)
			{
				height -= y + height - clipY - clipHeight;
			}

			if(width < perBlockWidth)
			{
				perBlockWidth = width;
			}

			int destX = x;
			int destY = y;
			int blockSrcX = srcX;
			int numX  = width;
			int numY  = height;
			int nextX = perBlockWidth;
			int nextY = numY < perBlockHeight ? numY : perBlockHeight;

			// The visible area is tiled into blocks, and the last block in each row and column
			// shrinks to the remainder. Example: a width of 300 with 128-wide blocks gives 128,
			// 128 and 44.
			while(numY > 0)
			{
				while(numX > 0)
				{
					drawRegionInternal(spriteImage, blockSrcX, srcY, nextX, nextY, 0, destX, destY, anchor, withCanJump);

					numX -= nextX;
					blockSrcX += nextX;
					destX+= nextX;

					nextX = numX < nextX ? numX : nextX;
				}

				numY -= nextY;
				srcY += nextY;
				destY+= nextY;

				nextY = numY < nextY ? numY : nextY;

				// Reset the horizontal state before the next row of blocks.
				nextX = perBlockWidth;
				destX = x;
				blockSrcX = srcX;
				numX  = width;
			}
		}
		else
		{
			try
			{
				if (GameConfig.rotateScreen && withCanJump)
					drawRegion(spriteImage, 0, 0, spriteImage.getWidth(), spriteImage.getHeight(), 0, x, y, anchor);
				else
					g.drawImage(spriteImage, x, y, anchor);
			}
			catch(Exception e)
			{
			}
		}
	}

	// #############################################################################
	/**
	 * Draw RGB data.
	 */
	public static final void drawRgb(Graphics g, int[] data, int offset, int scanLen, int x, int y, int w, int h, int flags, boolean withCanJump)
	{
		// On a rotated screen the display width and height are passed swapped.
		if (GameConfig.rotateScreen)
			drawRgbClipped(g, getDisplayHeight(), getDisplayWidth(), data, offset, scanLen, x, y, w, h, flags, withCanJump);
		else
			drawRgbClipped(g, getDisplayWidth(), getDisplayHeight(), data, offset, scanLen, x, y, w, h, flags, withCanJump);
	}
	
	static final void drawRgbSimple(Graphics g, int[] data, int offset, int scanLen, int x, int y, int w, int h,boolean withCanJump)
	{
		drawRgbFlags(g, data, offset, scanLen, x, y, w, h,withCanJump,true,0);
	}
	static final void drawRgbFlags(Graphics g, int[] rgb, int offset, int scanLen, int x, int y, int w, int h, boolean withAlpha, boolean withCanJump, int transform)
	{
		drawRgbFlagsOffset(g, rgb, offset, scanLen, x, y, w, h, withAlpha, withCanJump, transform, -1);
	}
	static final void drawRgbFlagsOffset(Graphics g, int[] rgb, int offset, int scanLen, int x, int y, int w, int h, boolean withAlpha, boolean withCanJump, int transform, int alphaPercentage)
	{
		drawRgbInternal(g, rgb, offset, scanLen, x, y, w, h,withAlpha,withCanJump,transform,alphaPercentage,true);
	}
	
	static final void drawRgbInternal(Graphics g, int[] rgb, int offset, int scanLen, int x, int y, int w, int h, boolean withAlpha, boolean withCanJump, int transform, int alphaPercentage,boolean useBB)
	{
		if(rgb == null)			{ debugAssert(false, "DrawRGB. invalid parameter: rgbData is null"); }
		if(offset < 0)			{ debugAssert(false, "DrawRGB. invalid parameter: offset < 0"); }
		if(w < 0)				{ debugAssert(false, "DrawRGB. invalid parameter: width < 0"); }
		if(h < 0)				{ debugAssert(false, "DrawRGB. invalid parameter: height < 0"); }
		if(scanLen <= 0)		{ debugAssert(false, "DrawRGB. invalid parameter: scanlength <= 0"); }
		// The last pixel read is at offset + (h-1)*scanLen + w - 1, so that index must stay inside
		// the array.
		if(offset + w + (h-1) * scanLen > rgb.length) 
								{ debugAssert(false, "DrawRGB. invalid parameter(s) out of array bounds"); }
		// Transforms work on packed rows, so each row must be exactly w entries long.
		if(transform != 0 && scanLen != w) {debugAssert(false, "DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!"); }

		// Rotate the transform and the position for the rotated screen
		if (GameConfig.rotateScreen && useBB)
		{
			int rotatedW;
			// Bit 4 swaps the axes. Rotating the screen toggles it. If it was already set,
			// clearing it also inverts both flip bits. The on-screen width after rotation is w if
			// the swap is removed and h if it is added.
			if ((transform & 4) != 0)
			{
				transform &= ~4;

				if ((transform & 2) != 0)
					transform &= ~2;
				else
					transform |= 2;

				if ((transform & 1) != 0)
					transform &= ~1;
				else
					transform |= 1;

				rotatedW = w;
			}
			else
			{
				transform |= 4;
				rotatedW = h;
			}

			// Example: with a screen width of 320, y of 50 and a rotated width of 20, x becomes
			// 250 and the old x becomes the new y.
			int rotatedX = getScreenWidth() - y - rotatedW;
			y = x;
			x = rotatedX;
		}

		if (GameConfig.allowPixelArrayGraphics && TileMap.cacheBuffer != null)
		{
			// blitArgb only receives rgb, w and h, so the data must start at index 0 and its rows
			// must be packed.
			if (offset != 0)
				debugAssert(false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though...");

			if (scanLen != w)
				debugAssert(false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!");
			
			if(GameConfig.allowAlphaPercentage && alphaPercentage >= 0)
			{
				TileMap.blitArgb(TileMap.cacheBuffer, TileMap.cacheWidth, TileMap.cacheHeight, TileMap.cacheStride,
									x, y,
				                    rgb, w, h,
				                    3,						// alpha multiplication within blitArgb.
				                    transform, alphaPercentage);
			}
			else
			{
				TileMap.blitArgb(TileMap.cacheBuffer, TileMap.cacheWidth, TileMap.cacheHeight, TileMap.cacheStride,
									x, y,
				                    rgb, w, h,
				                    withAlpha ? (withCanJump ? 2 : 1) : 0,
				                    transform, -1);
			}
		}
		else
		{
			int[] rgba = rgb;
			int width  = w;
			int height = h;

			if(transform != 0)
			{
				// An axis-swapping transform produces an image h wide and w tall, so the row
				// length follows the new width.
				if((transform & 4) != 0)
				{
					scanLen = h;
					width  = h;
					height = w;
				}

				rgba = TileMap.transformRgb(rgb, width, height, transform);
			}
			
			if(GameConfig.drawRgbAsImage)
			{
				g.drawImage(createImage(rgba, width, height, withAlpha), x, y, 0);
			}
			else if (GameConfig.manualRgbClip || GameConfig.manualRgbClipExtra)
			{
				if(g == backGraphics2)
				{
					drawRgb(g, rgba, scanLen,offset % scanLen, offset/scanLen, x, y, width, height, withAlpha);
				}
				else
				{
					drawRgbClipped(g, g.FR()+g.FQ(), g.FS()+g.FP(), rgba, scanLen,offset % scanLen, offset/scanLen, x, y, width, height, withAlpha);
				}
			}
			else
			{
				// Clear the translation, draw at the absolute position, then restore it. The
				// pixels end up in the same place as a translated draw.
				if(GameConfig.resetTranslateForRgb)
				{
					// draw without translation, then restore it
					int clipTX = g.getTranslateX();
					int clipTY = g.getTranslateY();
					
					g.translate(-clipTX, -clipTY);

					g.drawRGB(rgba, offset, scanLen, x + clipTX, y + clipTY, width, height, withAlpha);

					// restore translation
					g.translate(clipTX, clipTY);
				}
				else
					g.drawRGB(rgba, offset, scanLen, x, y, width, height, withAlpha);
			}
		}
	}

	// #############################################################################
	/**
	 * Draw region.
	 */
	
	static final void drawRegion(Image spriteImage, int x, int y, int w, int h, int transform, int dstX, int dstY, int anchor)
	{
		drawRegionInternal(spriteImage,  x,  y,  w,  h, transform, dstX, dstY, anchor, true);
	}

	private static final void drawRegionInternal(Image spriteImage, int x, int y, int w, int h, int transform, int dstX, int dstY, int anchor, boolean useBB)
	{
		if(spriteImage == null) 		{ debugAssert(false, "DrawRegion.src is null"); }
		if((anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM)) 	== 0)	{ debugAssert(false, "DrawRegion.anchor miss vertical positionning"); }
		if((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) 	== 0)	{ debugAssert(false, "DrawRegion.anchor miss horizontal positionning"); }
		if(transform < 0) 				{ debugAssert(false, "DrawRegion.transform is invalid"); }
		if(transform > 7) 				{ debugAssert(false, "DrawRegion.transform is invalid"); }
		if(x < 0) 						{ debugAssert(false, "DrawRegion.x_src is negative"); }
		if(y < 0) 						{ debugAssert(false, "DrawRegion.y_src is negative"); }

		if(GameConfig.rotateScreen && useBB)
		{
			int flip = 0;

			// Rotate the anchor with the screen
			if((anchor & Graphics.LEFT)    != 0)	{ flip |= Graphics.TOP;    }
			if((anchor & Graphics.RIGHT)   != 0)	{ flip |= Graphics.BOTTOM; }
			if((anchor & Graphics.TOP)     != 0)	{ flip |= Graphics.RIGHT;  }
			if((anchor & Graphics.BOTTOM)  != 0)	{ flip |= Graphics.LEFT;   }
			if((anchor & Graphics.HCENTER) != 0)	{ flip |= Graphics.VCENTER;}
			if((anchor & Graphics.VCENTER) != 0)	{ flip |= Graphics.HCENTER;}

			// Transform mapping for the rotation
			transform = (transform == 0)
							?	5
							:	(transform == 5)
								?	3
								:	(transform == 3)
									?	6
									:	(transform == 6)
										?	0
										:	(transform == 2)
											? 7
											: transform;

			anchor = flip;

			// Rotate the destination position
			int rotatedX = getScreenWidth() - dstY;
			dstY = dstX;
			dstX = rotatedX;
		}

		if(x + w > spriteImage.getWidth()) 	{ debugAssert(false, "DrawRegion.x_src+width is bigger than source image"); }
		if(y + h > spriteImage.getHeight()) { debugAssert(false, "DrawRegion.x_src+height is bigger than source image"); }

		// Clamp the region to the image
		if(GameConfig.clampRegionToImage)
		{
			if(x < 0)									{ w += x; x = 0; }
			if(x + w >= spriteImage.getWidth())				{ w += spriteImage.getWidth() - (x+w); }

			if(y < 0)									{ h += y; y = 0; }
			if(y + h >= spriteImage.getHeight())			{ h += spriteImage.getHeight() - (y+h); }

			if(h <= 0 || w <= 0)
				return;
		}

		// After transforms 5 and 6 the region is h wide and w tall, so the anchor offsets use h
		// horizontally and w vertically. Example: w 30, h 10 with RIGHT moves dstX by 10. The
		// anchor is then reset to LEFT|TOP so it is not applied a second time.
		if(GameConfig.fixRotatedRegionAnchor)
		{
			// Rotated regions are positioned by hand from their top-left corner
			if(transform == 5 || transform == 6)
			{
				if((anchor & Graphics.RIGHT) != 0)
					dstX -= h;
				else if((anchor & Graphics.HCENTER) != 0)
					dstX -= (h>>1);

				if((anchor & Graphics.BOTTOM) != 0)
					dstY -= w;
				if((anchor & Graphics.VCENTER) != 0)
					dstY -= (w>>1);

				anchor = Graphics.LEFT | Graphics.TOP;
			}
		}

		try
		{
			if(GameConfig.drawRegionViaCrop)
			{
				Image croppedSprImg = Image.createImage(spriteImage, x, y, w, h, transform);

				GLLib.graphics.drawImage(croppedSprImg, dstX, dstY, anchor);
			}
			else
			{
				GLLib.graphics.drawRegion(spriteImage, x, y, w, h, transform, dstX, dstY, anchor);
			}
		}
		catch (IllegalArgumentException e)
		{
			debugAssert(false, "DrawRegion.src cannot be the current graphic context");
		}
		catch (Exception e)
		{
		}
	}

	// #############################################################################
	/**
	 * Reads the pixels of a region of the image into the array in ARGB format.
	 */
	
	public static final void getRegionPixels(Image spriteImage, int[] destData, int offset, int scanLen, int x, int y, int w, int h)
	{	
		spriteImage.getRGB(destData,offset,scanLen,x,y,w,h);
		if(GameConfig.fixMagentaPixels)
		{
			// magenta pixels lose their alpha
			int pos = offset + (w * h);
			while(pos-- > offset)
			{
				if((destData[pos] & 0xFFFFFF) == 0xFF00FF)
					destData[pos] = 0xFF00FF;
			}
		}
	}

	// #############################################################################
	/**
	 * Read region pixels into ARGB format pixel buffer.
	 */
	private static 	final void readPixelData(int[] rect, int offset, int scanlength, int x, int y, int rect_width, int rect_height)
	{
		if(rect == null) 		{ debugAssert(false, "Error in PFX_ReadPixelData: destination buffer is null!"); }
		
		if(GameConfig.allowPixelArrayGraphics && TileMap.cacheBuffer != null)
		{
			TileMap.copyArea(TileMap.cacheBuffer, TileMap.cacheWidth, TileMap.cacheHeight,
										 rect, offset, scanlength,
						                 x, y, rect_width, rect_height);
		}
		else
		{
			// Without nokiaUIAvailable, rect is left untouched and only a message is logged.
			if(nokiaUIAvailable)
			{
				getRegionPixels(offscreenBuffer, rect, offset, scanlength,
					                 x, y, rect_width, rect_height);
			}
			else
			{
				log("PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)");
			}
		}
	}

	private static final void blendAdditive(int[] rect, int offsetA, int scanlenA, int heightA, int[] pDstArgbData, int j, int rowStep, int heightB, int dstWidth, int widthA)
	{
		int pos = 0;
		for (; j != heightB; j += rowStep)
		{
			int count = dstWidth;
			int offsetIm = offsetA + scanlenA;
			
			while (count >= 0)
			{
				int src = rect[offsetIm];
				int dst = pDstArgbData[pos];
				
				// Additive blend, clamped per channel
				int dstTmp = (dst & 0xFF0000) + (src & 0xFF0000);
				int resultR  = (dstTmp > 0x00FF0000)  ?  0x00FF0000 : dstTmp;
				
				dstTmp = (src & 0x00FF00) + (dst & 0x00FF00);
				int resultG  = (dstTmp > 0x0000FF00)  ?  0x0000FF00 : dstTmp;
				
				dstTmp = (src & 0x0000FF) + (dst & 0x0000FF);
				int resultB  = (dstTmp > 0x000000FF)  ?  0x000000FF : dstTmp;
				
				pDstArgbData[pos] = 0xFF000000 | resultR | resultG | resultB;

				count--;
				pos++;
				offsetIm += widthA;
			}
			
			offsetA += heightA;
		}
	}
	
	// #############################################################################
	/**
	 * Rectangle Intersection Test
	 * @return true if both are intersected.
	 */
	static final boolean rectsIntersect(int ax0, int ay0, int ax1, int ay1, int bx0, int by0, int bx1, int by1)
	{
		if(ax0 > ax1) 	debugAssert(false, "Math_RectIntersect. Ax0 is bigger than Ax1");
		if(ay0 > ay1) 	debugAssert(false, "Math_RectIntersect. Ay0 is bigger than Ay1");
		if(bx0 > bx1) 	debugAssert(false, "Math_RectIntersect. Bx0 is bigger than Bx1");
		if(by0 > by1) 	debugAssert(false, "Math_RectIntersect. By0 is bigger than By1");

		// Edges are inclusive, so rectangles that only touch count as intersecting. Example: ax1
		// of 10 and bx0 of 10 returns true.
		return 	 ax1 >= bx0 &&
				 ax0 <= bx1 &&
				 ay1 >= by0 &&
				 ay0 <= by1;
	}

	/**
	 * Reads a resource of the pack, going on into the next sub-files when it spans them.
	 */

	public static byte[] readResource(String packName, int resourceID, boolean okToDumpResource)
	{
		byte[] data = null;

		// The pack must be open before seeking. seekCoreEntry returns the resource size and leaves
		// cachedStream on the sub-file that holds its start.
		openPackCore(packName);

		try
		{
			// sub-file size
			int left  = seekCoreEntry(resourceID);
			// stream to read from loaded sub-file
			InputStream subFile =cachedStream;

			if(GameConfig.debugPack)
				GLLib.log("[CORE].get mime="+GLLib.dataMimeType);

			// Each read is capped at what the current sub-file still holds. The rest of the
			// resource comes from the following sub-files.
			int readableHere = subFile.available();

			data = new byte[left];
			int readed = 0;

			while(left > 0)
			{
				// read file sub-file
				readed = readInto(subFile, data, readed, Math.min(left, readableHere));

				currentDataStart += readed;
				left -= readed;

				if(left == 0)
				{
					break;
				}
				else if(readed != -1)
				{
					// advance in core to next data sub-file
					subFile = openSubStream(packName, chunkIndex + 1);

					readableHere = subFile.available();
				}
				else
				{
					if(GameConfig.debugPack)
						GLLib.log("[CORE].get read ERROR !!!");
					break;
				}
			}

			if(GameConfig.debugPack)
				GLLib.log("[CORE].get sizeLeft="+left+" dataLen="+data.length);
		}
		catch (Throwable e)
		{
		}

		// Unless okToDumpResource is set, the pack stays open after the read.
		if(okToDumpResource)
			closePackCore();

		return data;
	}

	// #############################################################################
	// SPRITE EFFECT PROCESSING STUFF
	// #############################################################################
	/**
	 * Process sprite effects.
	 *
	 * Reads the pixels of the image and applies the effects that are set on them.
	 */
	
	static final int[] processSpriteEffects(Graphics g, Image srcImg, int posX, int posY, int width, int height, int flipTransform, boolean additiveBlending, boolean useGlobalStencilAlpha)
	{
		if(srcImg == null)
		{
			debugAssert(false, "PFX_ProcessSpriteEffects: img parameter is null!");
		}
		
		// The source pixels go into the shared pixel buffer with rows packed at width.
		int[] imgPixelData = TileMap.getPixelBuffer(null);
		getRegionPixels(srcImg, imgPixelData, 0, width, 0, 0, width, height);
		return applyEffects(g, imgPixelData, posX,posY, width, height, flipTransform, additiveBlending, useGlobalStencilAlpha);
	}
	
	static final int[] applyEffects(Graphics g, int[] rgbData, int posX, int posY, int width, int height, int flipTransform, boolean additiveBlending, boolean useGlobalStencilAlpha)
	{
		effectApplied = additiveBlending;

		imageWidth = width;
		imageHeight = height;

		// Effects 7, 8, 10, 11 and 12 work on the transformed pixels
		int[] transRgb;
		if ((effectFlags & 0x1D80) != 0)
		{
			// An axis-swapping transform swaps the dimensions, so the effects below use the output
			// size.
			if ((flipTransform & 4) != 0)
			{
				imageWidth = height;
				imageHeight = width;
				width = imageWidth;
				height = imageHeight;
			}
			transRgb = TileMap.transformRgb(rgbData, width, height, flipTransform);
		}
		else
		{
			transRgb = rgbData;
		}

		int memorySize = width * height;
		int[] tempDestRGB = TileMap.getEffectBuffer(transRgb, width, height);

		// *** do the actual effect routines ***

		if( (effectFlags & 0x800) != 0 )
		{
			if(GameConfig.allowScaleEffect)
			{
				boolean frame2 = resolveAlphaFlag(useGlobalStencilAlpha, effectParams[11][0]);
				// A scale of 100 with -1 returns the transformed pixels without scaling.
				if(effectParams[11][1] == 100 && effectParams[11][2] == -1) // nothing to scale
					return transRgb;
				return scaleSprite(g, transRgb, tempDestRGB, posX, posY, width, height, effectParams[11][1], effectParams[11][2], additiveBlending, frame2);
			}
		}
		else if( (effectFlags & 0x400) != 0)
		{
			if(GameConfig.allowAlphaEffect)
			{
				boolean frame = resolveAlphaFlag(useGlobalStencilAlpha, effectParams[10][0]);
				return applyAlphaEffect(transRgb,tempDestRGB, memorySize, effectParams[10][1], additiveBlending, frame);
			}
		}
		else if( (effectFlags & 0x80) != 0 )
		{
			if(GameConfig.allowGrayscaleEffect)
			{
				boolean frame = resolveAlphaFlag(useGlobalStencilAlpha, effectParams[7][0]);
				return applyGrayscaleEffect(transRgb,tempDestRGB, memorySize, effectParams[7][2], effectParams[7][1], additiveBlending, frame);
			}
		}
		else if( (effectFlags & 0x100) != 0 )
		{
			if(GameConfig.allowShineEffect)
			{
				return applyShineEffect(g, transRgb,tempDestRGB, posX, posY, width, height, flipTransform, resolveAlphaFlag(useGlobalStencilAlpha, effectParams[8][0]));
			}
		}
		else if( (effectFlags & 0x20) != 0 )
		{
			if(GameConfig.allowDrawTransformed)
			{
				return drawTransformedSprite(g, transRgb,tempDestRGB,posX,posY,width,height,flipTransform,(effectFlags & 0x20) != 0, (effectFlags & 0x40) != 0, true);
			}
		}
		else if( (effectFlags & 0x40) != 0 )
		{
			if(GameConfig.allowDrawTransformedAlt)
			{
				return drawTransformedSprite(g, transRgb,tempDestRGB,posX,posY,width,height,flipTransform,(effectFlags & 0x20) != 0, (effectFlags & 0x40) != 0, true);
			}
		}
		else if( (effectFlags & 0x1000) != 0 )
		{
			if(GameConfig.allowStencilEffect)
				return applyStencilEffect(g, transRgb,tempDestRGB, memorySize, effectParams[12][0], additiveBlending, useGlobalStencilAlpha);
		}

		// null means no effect flag matched or the matching effect is disabled.
		return null;
	}
}
