/*
 * Wraps an Android Bitmap as a J2ME-style image that can be built from a pixel array, from a blank
 * size, from encoded bytes or from a cropped region of another image. The static prefer565 flag
 * picks smaller pixel formats for new bitmaps. getGraphics returns one cached Graphics per image
 * that draws onto the bitmap through an Android Canvas, and it resets that canvas to its saved
 * state on each later call. Width and height are fixed from the bitmap at construction, so they
 * keep their values after equals with the free token recycles the bitmap and drops it.
 */
package javax.microedition.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.solsatra.android.wrapper.WrapperUtils;

public class GameImage
{
    /**
     * Public and reassignable: Graphics.drawRegion swaps it for a while, and the free path in
     * equals sets it to null.
     */
    public Bitmap bitmap;
    /**
     * Off by default; while it is false, equals never recycles the bitmap.
     */
    public static boolean recycleEnabled = false;
    /**
     * Read by createBitmap and createEmptyBitmap to choose a 16-bit config over ARGB_8888.
     */
    public static boolean prefer565 = false;
    
    /**
     * Created lazily by getGraphics and reused on every later call.
     */
    private Graphics cachedCanvas;
    /**
     * Save count returned by the last canvas.save in getGraphics; restoring to it drops any
     * transforms or clips pushed since then.
     */
    private int savedCount;
    public final int width, height;
    
    public GameImage(Bitmap bitmap)
    {
        super();
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
	}

	public static GameImage crop(GameImage image,int x,int y,int width, int height, int rows) {
		return new GameImage(Bitmap.createBitmap(image.bitmap, x, y, width, height, null, false));
	}

	public static GameImage createBitmap(int[] pixels, int width, int height, boolean rgb565) {
		// Create new image
		Bitmap.Config conf = android.graphics.Bitmap.Config.ARGB_8888;
		// Example: with prefer565 false the result is ARGB_8888 whatever rgb565 says; with
		// prefer565 true it is RGB_565, or ARGB_4444 when rgb565 is true.
		if(prefer565==true)
		{
			conf = android.graphics.Bitmap.Config.RGB_565;
			if(rgb565)
				conf = android.graphics.Bitmap.Config.ARGB_4444;
		}
		// A bitmap made from a pixel array is immutable, so getGraphics on this image throws
		// IllegalStateException.
		Bitmap imgBitmap = Bitmap.createBitmap(pixels, width, height, conf);
		return new GameImage(imgBitmap);
	}

	public static GameImage createEmptyBitmap(int width, int height) {
		Bitmap.Config conf;
		if(prefer565==true)
			conf = android.graphics.Bitmap.Config.RGB_565;
		else
			conf = android.graphics.Bitmap.Config.ARGB_8888;
		// A blank bitmap made this way is mutable, so getGraphics can draw onto it.
		Bitmap imgBitmap = Bitmap.createBitmap(width, height, conf);
		return new GameImage(imgBitmap);
	}

	/**
	* Decodes an image from a byte array.
	*
	* @param imageData the byte array containing the image data
	* @param offset the offset of the data.
	* @param length the length of the data.
	*
	* @return the created image
	*/
	public static GameImage decodeBytes(byte[] imageData, int offset, int length) {
		// decodeByteArray returns null when the bytes cannot be decoded, and the constructor then
		// fails with a NullPointerException on getWidth.
		Bitmap gotBitmap = BitmapFactory.decodeByteArray(imageData, offset, length);
		return new GameImage(gotBitmap);
	}

	public Graphics getGraphics()
    {
		// A Canvas can only wrap a mutable bitmap, so immutable images are refused here.
		if(bitmap.isMutable() == false)
		{
			throw new IllegalStateException();
		}
        if(cachedCanvas == null)
        {
            cachedCanvas = new Graphics(new Canvas(bitmap));
            savedCount = cachedCanvas.canvas.save(); //Save initial matrix
        } 
        else 
        {
        	// On reuse, restoring to the saved count throws away translations and clips left by
        	// the previous caller, and a fresh save marks the clean state again.
        	if(savedCount>0)
        		cachedCanvas.canvas.restoreToCount(savedCount);
            savedCount = cachedCanvas.canvas.save();
        }
        return cachedCanvas;
    }
    
    public void getPixels(int[] rgbData, int offset, int scanlength,
							  int x, int y, int width, int height)
    {
        bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }

	 // Passing the "freeBitmap" token recycles the bitmap when recycling is enabled
	 @Override
	 public boolean equals(Object obj)
	 {
		 boolean out = super.equals(obj);
		 // obj is compared by reference, so only that same interned String triggers recycling; the
		 // returned value still comes from Object.equals.
		 if(recycleEnabled && obj == "freeBitmap" && bitmap!= null && !bitmap.isRecycled())
		 {
			try
			{
				bitmap.recycle();
				bitmap = null;
			}
			catch( Exception e)
			{
				if(WrapperUtils.debugEnabled)
					e.printStackTrace();	
				// The reference is cleared even when recycle throws, so later calls skip this
				// branch.
				bitmap = null;
			}
		 }
		 return out;
	}

	 public int getHeight(){ return height;}
	 public int getWidth(){ return width;}
	 public boolean isMutable()
	 {
		 return bitmap.isMutable();
	 }

}
