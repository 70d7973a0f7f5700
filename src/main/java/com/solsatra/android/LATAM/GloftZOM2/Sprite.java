/*
 * Extends TileMap with a cache of four shorts per module, filled from getBounds after sprite data
 * loads, and offsets and mirrors those cached bounds to place a module on screen.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class Sprite extends TileMap
{
  
	int flipMask;
	short[] quadCoords;

	void rebuildQuads()
	{

		int numQuads = getModuleCount();
		// Values outside the short range are truncated by the casts below.
		quadCoords = new short[numQuads * 4];
		int[] quad = new int[4];
		for (int i = 0; i < numQuads; i++)
		{
			getBounds(quad, i, 0 , 0, 0);

			quadCoords[i * 4 + 0] = (short)quad[0];
			quadCoords[i * 4 + 1] = (short)quad[1];
			quadCoords[i * 4 + 2] = (short)quad[2];
			quadCoords[i * 4 + 3] = (short)quad[3];
		}
	}

	void fillQuad(int[] quad, int frameId, int modId, int x, int y, int anchor)
	{
		
		if (quad == null)
			quad = new int[4];

		int quadIdx = getModuleIndex(frameId, modId);

		int xx = x + getModuleX(frameId, modId);
		int yy = y + getModuleY(frameId, modId);

		applyFlips(quad, quadIdx, xx, yy, getModuleFlags(frameId, modId, anchor));
	}

	void decodeQuad(int frameId, int modId, int[] quad, int offset)
	{
		super.getFrameRect(frameId, modId, quad, offset);
	}

	/**
	 * applyFlips reads quadCoords, so rebuildQuads must run after every load; this method keeps
	 * the two in step.
	 */
	void loadQuads(byte[] data, int offset)
	{
		super.loadSprite(data, offset);
		rebuildQuads();
	}

	void applyFlips(int[] quad, int frameId, int x, int y, int anchor)
	{	

		if (quad == null)
			quad = new int[4];

		int x0 = quadCoords[frameId * 4 + 0];
		int y0 = quadCoords[frameId * 4 + 1];
		int x1 = quadCoords[frameId * 4 + 2];
		int y1 = quadCoords[frameId * 4 + 3];

		quad[0] = x + x0;
		quad[2] = x + x1;
		quad[1] = y + y0;
		quad[3] = y + y1;

		// horizontal flip
		if ((anchor & 1) != 0)
		{
			quad[0] = x + (-x1);
			quad[2] = x + (-x0);
		}

		// vertical flip
		if ((anchor & 2) != 0)
		{
			quad[1] = y + (-y1);
			quad[3] = y + (-y0);
		}

	}

	void markFlippedFrame(int frameId, byte[] data)
	{
		// Java uses only the low five bits of the shift count, so frame 32 sets the same bit as
		// frame 0.
		flipMask |= (1 << frameId);

		setFrameData(frameId,data);
	}

	int[] getQuad(int frameId, int anchor)
	{
		int[] quad = new int[4];
		getFrameRect(frameId,anchor,quad,0);
		return quad;
	}


}
