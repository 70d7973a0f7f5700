/*
 * Implements J2ME-style drawing on an Android Canvas with a single reused Paint. Color, fill or
 * stroke style and text alignment all stay on that Paint, so each drawing call sets the style it
 * needs before it draws. Translation and clip are tracked in fields next to the canvas: setClip
 * pairs each clip with a canvas save that it unwinds on its next call, and translate records
 * offsets that setClip applies again after restoring. Anchor bits place images, regions and
 * strings relative to the given point. drawRegion handles the transform codes either with canvas
 * rotations and scales or, when native drawing is off, by mirroring source pixels.
 */
package javax.microedition.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class Graphics {

	// The J2ME anchor bits that drawImage and drawString test.
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

    /**
     * Public so GameImage.getGraphics can save and restore it directly.
     */
    public Canvas canvas;
	/**
	 * Shared by every drawing call: setupPaint changes its style and antialiasing, setColor its
	 * color, and drawString its alignment.
	 */
	private Paint paint;
	/**
	 * Holds RGB only; both color setters give the paint full opacity.
	 */
	private int color;
	/**
	 * Clip as last recorded: setClip stores the request after clamping negative origins, and
	 * intersectClip stores the bounds the canvas reports.
	 */
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private char[] charBuffer;
	private RectF tempRect;
	/**
	 * Reused by fillTriangle so no Path is allocated per call.
	 */
	private Path path;
	private GraphicsHelper helperState;
	/**
	 * Static, so it applies to every instance: true makes drawRegion use canvas transforms, false
	 * makes it mirror pixels.
	 */
	public static boolean enableNativeDraw=true;
	
	private int canvasWidth, canvasHeight;
	
	/**
	 * Kept per instance, so each Graphics restores only saves taken on its own canvas.
	 */
	private int savedClipCount=-1;
	/**
	 * Translation in effect when setClip saved; after restoring, setClip applies the difference
	 * from the current translation, because restoreToCount also undoes translates made later.
	 */
	private int savedClipTranslateX, savedClipTranslateY;
	
	public Graphics(Canvas canvas) {
		super();
		setCanvas(canvas);		
		initialize();
	}
	
	/**
	 * Leaves canvas null; setCanvas must be called before any drawing.
	 */
	public Graphics() {
		super();
		initialize();
	}

	/**
	 * Running sum of every translate call; the canvas matrix carries the same offset.
	 */
	private int translateX = 0, translateY = 0;
	
    public int getTranslateX()
    {
        return translateX;
    }

    public int getTranslateY()
    {
        return translateY;
    }
    
    public int getClipHeight()
    {
    	return clipHeight;
    }

	public int getClipWidth()
	{
		return clipWidth;
	}

	public int getClipX()
	{
		return clipX;
	}

	public int getClipY()
	{
		return clipY;
	}
	private int pendingClipIndex = -1;
	private void initialize() {
		paint = new Paint();
		paint.setDither(false);
		paint.setStrokeWidth(1);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		helperState = GraphicsHelper.getInstance();
		charBuffer = new char[1];
		tempRect = new RectF();
		path = new Path();
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
		// Clip size resets to the full canvas, while clipX and clipY keep their previous values.
		clipWidth = canvas.getWidth();
		clipHeight = canvas.getHeight();	
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();
	}

	public int getColor() {
		return color;
	}

	// style 1 strokes, anything else fills
	private Paint setupPaint(int style) {
		// Returns the shared paint, not a copy, so settings made here carry into later calls;
		// antialiasing is switched on every time.
		Paint paint = this.paint;
		paint.setAntiAlias(true);
		paint.setStyle(style == 1 ? Paint.Style.STROKE : Paint.Style.FILL);
		return paint;
	}
	
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {

		Paint paint = setupPaint(1);

		RectF oval = new RectF(x, y, x + width, y + height);
		// The start angle is mirrored as 360 minus it and the sweep is negated, which turns
		// counterclockwise angles into Android's clockwise ones; example: start 0, arc 90 sweeps
		// from 360 back to 270, the upper right quarter.
		canvas.drawArc(oval, (360 - startAngle), -(arcAngle), false, paint);
	}

	public void drawImage(GameImage image, int x, int y, int anchor) {
		Paint paint = setupPaint(0);
		
        // Left and top (4 and 16) need no shift. Example: a 40x20 image at 100,50 with anchor 1|32
        // is drawn at 80,30.
        int width = image.getWidth();
        int height = image.getHeight();
		
        // anchor bits: 1 = horizontal center, 2 = vertical center, 8 = right, 32 = bottom
        if((anchor & 8) != 0)
            x -= width;
        if((anchor & 32) != 0)
            y -= height;
        if((anchor & 2) != 0)
            y -= height >> 1;
        if((anchor & 1) != 0)
            x -= width >> 1;
        
        canvas.drawBitmap(image.bitmap, x, y, paint);
	}

	public void drawRGB(int rgbData[], int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
    {
        Paint paint;
        paint = setupPaint(0);
        // A negative scanlength walks rows backwards, but its magnitude must cover the width;
        // otherwise nothing is drawn.
        if(Math.abs(scanlength) < width)
        {
        	String temp = "DRAWRGB ERROR: " + offset + " " + scanlength + " " + x + " " + y + " " + width + " " + height + " " + processAlpha;
        } else
        {
            canvas.drawBitmap(rgbData, offset, scanlength, x, y, width, height, processAlpha, paint);
        }
    }

	public void setColorRGB(int r, int g, int b)
    {
		// ORing the three values and shifting out the low 8 bits catches anything above 255 or
		// below 0, because negatives keep high bits set; example: r=256 gives 1 and is rejected.
		if (((r | g | b) >> 8) != 0)
		{
			throw new IllegalArgumentException();
		}
        color = r << 16 | g << 8 | b;
        paint.setColor(0xff000000 | color);
    }

	public void drawLine(int startX, int startY, int endX, int endY)
    {
    // A zero-length line is drawn as a 1x1 fill rather than a stroke.
    if(startX == endX && startY == endY)
    {
        fillRect(startX, startY, 1, 1);
        return;
    }
    Paint p;
    p = setupPaint(1);
    // Swapping makes startY the smaller y; the segment itself stays the same.
    if(startY > endY)
    {
        int t = startY;
        startY = endY;
        endY = t;
        t = startX;
        startX = endX;
        endX = t;
    }

    // The half-pixel offset centers the one-pixel stroke on pixel centers, so integer coordinate x
    // covers column x instead of straddling two.
    canvas.drawLine((float)startX+.5f, (float)startY+.5f, (float)endX+.5f, (float)endY+.5f, p);
    }

    public void drawRect(int x, int y, int width, int height)
    {
    // The OR of the two values is negative when either one is negative, so any negative size draws
    // nothing; an OR of zero means both are zero.
    if((width | height) < 0)
        return;
    if((width | height) == 0)
    {
        fillRect(x, y, 1, 1);
        return;
    }
    if(width == 0)
    {
        drawLine(x, y, x, y + height);
        return;
    }
    if(height == 0)
    {
        drawLine(x, y, x + width, y);
        return;
    }
    Paint p;
    p = setupPaint(1);

    // With the .5 offsets, the stroke spans x through x+width inclusive, so the outline is width+1
    // pixels wide and height+1 tall.
    canvas.drawRect((float)x+.5f, (float)y+.5f, (float)(x + width)+.5f, (float)(y + height)+.5f, p);
    }

    public void fillRect(int x, int y, int width, int height)
    {
        Paint paint;
        paint = setupPaint(0);
        // No half-pixel offset here, so the fill covers exactly width by height pixels.
        canvas.drawRect(x, y, x + width, y + height, paint);
    }
	 
	public void setClip(int x, int y, int width, int height)
    {
		try
		{
			// Negative origins clamp to 0 and the size shrinks by the overhang; example: x=-10,
			// width=50 becomes x=0, width=40.
			if (x < 0)
			{
				width += x;
				x = 0;
			}
			if (y < 0)
			{
				height += y;
				y = 0;
			}
            clipX = x;
            clipY = y;
            clipWidth = width;
            clipHeight = height;
            try{
            	// Unwinds the save made by the previous setClip so saves don't pile up, then
            	// reapplies any canvas translate made since then.
            	if( savedClipCount > 0)
            	{
		             canvas.restoreToCount(savedClipCount);
		             canvas.translate(translateX - savedClipTranslateX, translateY - savedClipTranslateY);
            	}
            }
            catch(Exception e){};
            // The next setClip restores to this save, and the translation recorded now is the
            // baseline it compares against.
            savedClipCount = canvas.save();
            savedClipTranslateX = translateX;
            savedClipTranslateY = translateY;
            // REPLACE throws away the previous clip instead of intersecting with it; the rectangle
            // is in the canvas's current translated coordinates.
            canvas.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight, Region.Op.REPLACE);
		}
		catch (Exception e)
		{
			// Newer Android versions reject Region.Op.REPLACE with an exception; this branch then
			// intersects with the current clip instead of replacing it.
			canvas.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
		}
    }
	 	

    public void intersectClip(int x, int y, int width, int height)
    {
        // Any negative size becomes an empty rectangle at x,y, so the intersection leaves nothing
        // drawable.
        if((width | height) < 0)
        {
            width = 0;
            height = 0;
        }

        canvas.clipRect(x, y, x + width, y + height);
        // The fields are read back from the canvas, so they hold the real intersection, not the
        // request; example: a clip of 0,0,100,100 and a request of 50,50,100,100 give clipX 50 and
        // clipWidth 50.
        clipX = canvas.getClipBounds().left;
        clipY = canvas.getClipBounds().top;
        clipWidth = canvas.getClipBounds().right - clipX;
        clipHeight = canvas.getClipBounds().bottom - clipY;
    }

	public void drawString(String str, int strOffset, int strLen, int x, int y, int anchor) {

		// Aliases the shared paint, so the alignment set below stays on it for later calls.
		Paint stringPaint = paint;

		// Default anchor case: top (16) and left (4)
		if (((anchor & 16) == 0) && ((anchor & 32) == 0) && ((anchor & 2) == 0))
		{
			anchor |= 16;
		}
		if (((anchor & 4) == 0) && ((anchor & 1) == 0) && ((anchor & 8) == 0))
		{
			anchor |= 4;
		}
		
		
		// Compute X coordinate
		if ((anchor & 4) != 0)
		{
			stringPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
		}
		else if ((anchor & 8) != 0)
		{
			stringPaint.setTextAlign(android.graphics.Paint.Align.RIGHT);
		}
		else if ((anchor & 1) != 0)
		{
			stringPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		}

		// Compute Y coordinate
		if ((anchor & 16) != 0)
		{
			// ascent() is negative, so subtracting it moves the baseline down by the height above
			// the baseline, which puts the text top at y; VCENTER moves it half as far, and BOTTOM
			// leaves y as the baseline.
			y -= stringPaint.ascent();
		}
		else if ((anchor & 2) != 0)
		{
			y -= stringPaint.ascent() / 2;
		}
		// setupPaint returns the same paint and keeps the alignment set above; the end index is
		// strOffset+strLen.
		canvas.drawText(str, strOffset, strOffset + strLen, x, y, setupPaint(0));

	}

	
	
	public void drawString(String str, int x, int y, int anchor) {
		 // Draws the whole string.
		 drawString(str, 0, str.length(), x, y, anchor);
	}
	public void drawRegion(GameImage srcImage, int x_src, int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor) {

		// A non-positive width or height draws nothing.
		if(width > 0 && height > 0)
		{
		}
		else
			return;
		
		if(enableNativeDraw)
		{
			// A transform changes the canvas matrix, so it is saved here and restored after
			// drawing.
			if(transform != 0)
				canvas.save();
			// transforms above 3 swap the width and height of the drawn region
			if (transform <= 3)
			{
		        if((anchor & 1) != 0)
		            x_dest -= width >> 1;
		        else if((anchor & 8) != 0)
		            x_dest -= width;
		        if ((anchor & 2) != 0)
		            y_dest -= height >> 1;
		        else if((anchor & 32) != 0)
		            y_dest -= height;


			}
			else
			{

		        // Example: transform 5 on a region 30 wide and 10 high with anchor 1 moves x_dest
		        // left by 5, half the height, because the drawn result is 10 wide.
		        if((anchor & 1) != 0)
		            x_dest -= height >> 1;
		        else if((anchor & 8) != 0)
		            x_dest -= height;
		        if ((anchor & 2) != 0)
		            y_dest -= width >> 1;
		        else if((anchor & 32) != 0)
		            y_dest -= width;			
			}
			// Each case moves the canvas so that the untransformed region, drawn at the new
			// x_dest,y_dest, lands in the anchored box. Example, case 2: mirroring about
			// x_dest+width maps x_dest+width..x_dest+2*width back onto the original
			// x_dest..x_dest+width, which is why x_dest moves forward by width.
			switch(transform)
			{
				case 1:
					canvas.scale(1, -1f, x_dest, y_dest+height);
					y_dest+=height;
					break;
				case 2:
					canvas.scale(-1f, 1, x_dest+width, y_dest); //Scale with a reference
					x_dest+=width;
					break;
				case 3:
					canvas.rotate(180, x_dest+width, y_dest+height);
					y_dest+=height;
					x_dest+=width;
					break;
				case 4:
					canvas.rotate(-90, x_dest, y_dest);
					canvas.scale(-1, 1, x_dest, y_dest);
					break;
				case 5:
					canvas.rotate(90, x_dest+height, y_dest);
					x_dest+=height;
					break;
				case 6:
					canvas.rotate(-90, x_dest, y_dest+width);
					y_dest+=width;
					break;
				case 7:
					canvas.rotate(90, x_dest+height, y_dest+width);
					canvas.scale(-1f, 1, x_dest+height, y_dest+width);
					y_dest+=width;
					x_dest+=height;
					break;
				default:
					break;
			}
			//Clip the part we don't want in the region drawing
			clipMode:
			{
				// When the region is the whole image, it is drawn directly; otherwise the bitmap
				// is shifted back by x_src,y_src so the wanted part falls under a clip of the
				// region's size.
				if((width == srcImage.width) && (height == srcImage.height))
				{
					canvas.drawBitmap(srcImage.bitmap, x_dest, y_dest, null);
					break clipMode;
				}
				// This clip save is popped right after drawing, before the transform save below.
				canvas.save(2); // clip save flag
				canvas.clipRect(x_dest, y_dest, x_dest+width, y_dest+height, Region.Op.INTERSECT);
				canvas.drawBitmap(srcImage.bitmap, x_dest-x_src, y_dest-y_src, null);		
				canvas.restore();
			}
			//Finally, undo the translations
			if(transform!= 0)
				canvas.restore();
		}
		
		else
		{
			// This path anchors with the untransformed width and height for every transform.
			if((anchor & 8) != 0)
				x_dest -= width;
			if((anchor & 32) != 0)
				y_dest -= height;
			if((anchor & 2) != 0)
				y_dest -= height >> 1;
			if((anchor & 1) != 0)
				x_dest -= width >> 1;		
		

			if(transform != 0)
				canvas.save();
			Paint paint = setupPaint(0);
			int paintRestore = 0;
			int pixels[] = null;	
			
			Rect r1, r2;
			Bitmap originalBitmap = null;
			// Wraps the rotation applied in the switch; this save and the transform save above are
			// both popped at the end.
			canvas.save();
			
			// mirrored transforms: flip the source pixels horizontally, they are put back after drawing
			if(	transform == 2 || transform == 1 
				|| transform == 4 || transform == 7)
			{
				pixels = new int[width*height];
				srcImage.bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				int[] tmp = null;
				// An immutable source is replaced by a new region-sized bitmap. The image gets
				// its own bitmap back after drawing.
				if(!srcImage.isMutable())
				{
					originalBitmap = srcImage.bitmap;
					srcImage.bitmap = Bitmap.createBitmap(width, height, srcImage.bitmap.getConfig());
				}				
				
				tmp = mirrorRows(pixels, width, height);
				// When the source was swapped above, this writes into the temporary region-sized
				// bitmap, not the image's own one.
				srcImage.bitmap.setPixels(tmp, 0, width, 0, 0, width, height);
				paintRestore=1;
			}
				switch(transform)
				{
					case 0:
						r1 = new Rect(x_src, y_src, x_src + width, y_src + height);
						r2 = new Rect(x_dest, y_dest, x_dest + width, y_dest + height);
					break;
					case 1:
						// width-width-x_src reduces to -x_src.
						r1 = new Rect(width-width-x_src, y_src, width-width-x_src+width, y_src+height);
						r2 = new Rect(x_dest-width, y_dest+height, x_dest+width-width, y_dest+height+height);
						canvas.rotate(180, x_dest, y_dest+height);
						break;
					case 2:
						r1 = new Rect(width-width-x_src, y_src, width-width-x_src+width, y_src+height);
						r2 = new Rect(x_dest, y_dest, x_dest+width, y_dest+height);
						break;
					case 3:
						r1 = new Rect(x_src, y_src, x_src+width, y_src+height);
						r2 = new Rect(x_dest-width, y_dest+height, x_dest, y_dest+height+height);
						canvas.rotate(180, x_dest, y_dest+height);
						break;
					case 4:
						r1 = new Rect(width-width-x_src, y_src, width-width-x_src+width, y_src+height);
						r2 = new Rect(x_dest-width, y_dest, x_dest+width-width, y_dest+height);
						canvas.rotate(-90, x_dest, y_dest);
						break;
					case 5:
						r1 = new Rect(x_src, y_src, x_src+width, y_src+height);
						r2 = new Rect(x_dest-height, y_dest, x_dest+width-height, y_dest+height);
						canvas.rotate(90, x_dest, y_dest+height);
						break;
					case 6:
						r1 = new Rect(x_src, y_src, x_src+width, y_src+height);
						r2 = new Rect(x_dest-width, y_dest, x_dest+width-width, y_dest+height);
						canvas.rotate(-90, x_dest, y_dest);
						break;
					case 7:
						r1 = new Rect(width-width-x_src, y_src, width-width-x_src+width, y_src+height);
						r2 = new Rect(x_dest-height, y_dest, x_dest+width-height, y_dest+height);
						canvas.rotate(90, x_dest, y_dest+height);
						break;
					default:
						r1 = new Rect(x_src, y_src, x_src + width, y_src + height);
						r2 = new Rect(x_dest, y_dest, x_dest + width, y_dest + height);
					break;
				}
				
				
				// r1 selects the source rectangle and r2 the destination, both in the canvas space
				// the switch has set up.
				canvas.drawBitmap(srcImage.bitmap, r1, r2, paint);
				if(paintRestore!=0)
				{
					// Writes the saved unmirrored pixels back; for an immutable source this only
					// touches the temporary bitmap, which is dropped on the next line.
					srcImage.bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
				}
				if(originalBitmap != null)
					srcImage.bitmap = originalBitmap;
				canvas.restore();
				if(transform != 0)
					canvas.restore();
			}
	}

	
	private static int[] mirrorRows(int [] imgData, int width, int height)
	{
        // Reverses each row, so column x takes the value from column width-1-x; example: a row
        // [a,b,c] becomes [c,b,a]. imgData must hold at least width*height values.
        int [] toImg = new int[imgData.length];
        for(int y= 0;y<height;y++)
        {
        	for(int x= 0;x<width;x++)
                    toImg[y*width+x]=imgData[y*width+width-x-1];
        }
        
        return toImg;
	}

	public void fillArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		Paint paint = setupPaint(0);
        
        RectF oval=new RectF(x,y,x+width,y+height);  
        // Same angle conversion as drawArc; passing true closes the arc into a pie slice through
        // the oval's center.
        canvas.drawArc(oval, (360 - startAngle), -(arcAngle), true, paint);
	}


	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path path = this.path;
		// reset clears the previous triangle from the shared path; filling closes the path back to
		// the first point.
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);

		canvas.drawPath(path, setupPaint(0));
	}


	public void setColor(int rgb) {
		// Alpha bits of the argument are dropped, and the paint gets full opacity.
		color = rgb & 0xffffff;
		paint.setColor(0xff000000 | color);

	}


	public void translate(int x, int y)
	{
        // Zero offsets change nothing; otherwise the field sum and the canvas matrix move
        // together, which setClip relies on when it applies translations again.
        if((x | y) != 0)
        {
            translateX += x;
            translateY += y;
            canvas.translate(x, y);
        }
    }


}
