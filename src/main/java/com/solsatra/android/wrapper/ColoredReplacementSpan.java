/*
 * Draws a span's text and then a 4-pixel bar in the span's colour across the vertical middle of
 * the glyphs, as wide as the measured text. draw reuses the text size and width that getSize
 * stored, so getSize must have run for the same text first.
 */
package com.solsatra.android.wrapper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class ColoredReplacementSpan extends ReplacementSpan
{
    int  color = Color.BLACK;
    int  spanWidth;
    float savedTextSize;

    public ColoredReplacementSpan(int color)
    {
        super();
        this.color = color;
    }
    
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, Paint paint)
    {
        Paint paint2 = new Paint();
        paint2.setColor(color);
        paint.setTextSize(savedTextSize);
        canvas.drawText(text.subSequence(start, end).toString(), x, y, paint);
        // The baseline y plus half of (ascent + descent) lands mid-glyph, since ascent is
        // negative: ascent -20 and descent 5 put the bar's top at y - 7.5.
        float lowerBar = y + (paint.ascent() + paint.descent()) / 2;
        canvas.drawRect(x, lowerBar, x+spanWidth, lowerBar+4, paint2);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm)
    {
        savedTextSize = paint.getTextSize();
        spanWidth = (int) paint.measureText(text, start, end);
        return spanWidth;
    }
}
