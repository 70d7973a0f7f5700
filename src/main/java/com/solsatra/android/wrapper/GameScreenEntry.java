/*
 * Computes how a fixed-size game screen is scaled and centred on a device screen, and leaves the
 * results in public fields for callers to read. Each variant first turns the device size to match
 * the entry's orientation, then picks the scales and the centring offsets. setTo and
 * setToNoQuality also record the entry size as the logical size that setToLogicalResolution later
 * scales from.
 */
package com.solsatra.android.wrapper;

class GameScreenEntry
{
    public String name;
    public int width = 0;
    public int height = 0;
    public int logicalWidth;
    public int logicalHeight;

    public float scaleX = 0.0f;
    public float scaleY = 0.0f;
    public int translateX = 0;
    public int translateY = 0;

    public GameScreenEntry( String n, int w, int h )
    {
        name = n;
        width = w;
        height = h;
    }

    public GameScreenEntry()
    {
    }

    public void setTo( int screenWidth, int screenHeight, boolean max )
    {
        // Swaps the device dimensions unless both sizes are landscape or both are portrait, so a
        // square size on either side always swaps. A 1080x1920 device with an 800x480 entry
        // becomes 1920x1080.
        if( !((screenWidth > screenHeight && width > height) || (screenWidth < screenHeight && width < height)) )
        {
            int t = screenWidth;
            screenWidth = screenHeight;
            screenHeight = t;
        }

        if ( max )
        {
            scaleX = (float) screenWidth / (float) width;
            scaleY = (float) screenHeight / (float) height;
        }
        else
        {
            scaleX = 1.0f;
            scaleY = 1.0f;
        }

        // Scales that differ by more than MultiScreenLauncher.minScale both take the smaller
        // value, which keeps the aspect ratio; within that tolerance each axis keeps its own
        // scale. For 800x480 on 1920x1080, 2.4 and 2.25 both become 2.25 if minScale is below
        // 0.15.
        if ( Math.abs(scaleX - scaleY) <= MultiScreenLauncher.minScale ) { }
        else if ( scaleX > scaleY ) scaleX = scaleY;
        else if ( scaleX < scaleY ) scaleY = scaleX;

        // Centres the scaled content: with scale 2.25, translateX = (1920 - 1800) / 2 = 60 and
        // translateY = 0. The offset is negative when the content is larger than the screen.
        translateX = ( int ) ( ( screenWidth - width * scaleX ) / 2.0f );
        translateY = ( int ) ( ( screenHeight - height * scaleY ) / 2.0f );

        logicalWidth = width;
        logicalHeight = height;

        String dt = "setTo " + name + " W=" + width + " H=" + height + " SW=" + scaleX + " SH=" + scaleY + " TX=" + translateX + " TY=" + translateY;
    }

    /**
     * Works like setTo, except that the scales are never equalised, so with max the content
     * stretches to fill both axes.
     */
    public void setToNoQuality( int screenWidth, int screenHeight, boolean max )
    {
        if ( !((screenWidth > screenHeight && width > height) || (screenWidth < screenHeight && width < height)) )
        {
            int t = screenWidth;
            screenWidth = screenHeight;
            screenHeight = t;
        }

        if ( max )
        {
            scaleX = (float) screenWidth / (float) width;
            scaleY = (float) screenHeight / (float) height;
        }
        else
        {
            scaleX = 1.0f;
            scaleY = 1.0f;
        }

        if ( Math.abs(scaleX - scaleY) <= MultiScreenLauncher.minScale );
        else if ( scaleX > scaleY );
        else if ( scaleX < scaleY );

        translateX = ( int ) ( ( screenWidth - width * scaleX ) / 2.0f );
        translateY = ( int ) ( ( screenHeight - height * scaleY ) / 2.0f );

        logicalWidth = width;
        logicalHeight = height;

        String dt = "setToNoQuality " + name + " W=" + width + " H=" + height + " SW=" + scaleX + " SH=" + scaleY + " TX=" + translateX + " TY=" + translateY;
    }

    /**
     * Scales from logicalWidth and logicalHeight, which start at 0 and are filled only by setTo or
     * setToNoQuality, and leaves them unchanged.
     */
    public void setToLogicalResolution( int screenWidth, int screenHeight, boolean max )
    {
        if ( !((screenWidth > screenHeight && logicalWidth > logicalHeight) || (screenWidth < screenHeight && logicalWidth < logicalHeight)) )
        {
            int t = screenWidth;
            screenWidth = screenHeight;
            screenHeight = t;
        }

        if ( max )
        {
            scaleX = (float) screenWidth / (float) logicalWidth;
            scaleY = (float) screenHeight / (float) logicalHeight;
        }
        else
        {
            scaleX = 1.0f;
            scaleY = 1.0f;
        }

        if ( Math.abs(scaleX - scaleY) <= MultiScreenLauncher.minScale ) { }
        else if ( scaleX > scaleY ) scaleX = scaleY;
        else if ( scaleX < scaleY ) scaleY = scaleX;

        translateX = ( int ) ( ( screenWidth - logicalWidth * scaleX ) / 2.0f );
        translateY = ( int ) ( ( screenHeight - logicalHeight * scaleY ) / 2.0f );

        String dt = "setToLogicalResolution " + name + " W=" + width + " H=" + height + " SW=" + scaleX + " SH=" + scaleY + " TX=" + translateX + " TY=" + translateY;
    }
}
