/*
 * Adapts an Android Canvas and Paint to the plot package's Canvas2 drawing interface, so plotting
 * code can draw into a Bitmap or into a supplied Canvas. One Paint is shared by every call, so
 * each call leaves color, width, style, alignment and text size behind for the calls after it.
 * Only fillRect sets the style, switching to fill-and-stroke, and nothing here switches it back.
 * drawText leaves the text size at 30 and its chosen alignment in place. reset paints the whole
 * canvas with the background color and restores stroke width and cap from AppSettings.
 */
package com.cyrovel.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.Canvas2;

public class CanvasGraphics implements Canvas2 {
    private Canvas canvas;
    private Paint paint;

    public CanvasGraphics(Bitmap img) {
        this(new Canvas(img), new Paint());
    }

    public CanvasGraphics(Canvas canvas, Paint paint) {
        this.canvas = canvas;
        this.paint = paint;
        
        paint.setTextSize(20f);
        paint.setStrokeWidth(AppSettings.lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * y is the text baseline. Bit 4 adds the ascent, which is read from the paint's size before
     * this call sets 30: 20 on the first call and 30 afterwards. Anchor 12 gives right-aligned,
     * shifted text.
     */
    @Override public void drawText(String str, int x, int y, int anchor) {
        // anchor bit 8: right-aligned text
        if ((anchor & 8) == 8) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        
        // anchor bit 4: shift down by the ascent
        if ((anchor & 4) == 4) {
            y = (int) ((float) getAscent() + y);
        }

        paint.setTextSize(30f);
        canvas.drawText(str, x, y, paint);
    }

    @Override public int getHeight() {
        return canvas.getHeight();
    }

    @Override public void setAlpha(int alpha) {
    }

    @Override public void fillRect(int x1, int y1, int x2, int y2) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(x1, y1, x2, y2, paint);
    }

    @Override public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        // The count 6 is the number of floats in the array, three vertices with two coordinates
        // each.
        canvas.drawVertices(Canvas.VertexMode.TRIANGLES, 6, new float[]{x1, y1, x2, y2, x3, y3}, 0, null, 0, null, 0, null, 0, 0, paint);
    }

    @Override public void reset() {
        canvas.drawColor(AppSettings.getBackground().getColor());
        paint.setStrokeWidth(AppSettings.lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override public int measureText(String str) {
        // The compound add truncates the running total to int after each character. Widths 10.6
        // and 10.6 give 10, then (int) 20.6 = 20.
        int textWidth = 0;
        float widths[] = new float[str.length()];
        paint.getTextWidths(str, widths);
        for(float width : widths) {
            textWidth += width;
        }
        return textWidth;
    }

    @Override public int getAscent() {
        // The font metrics' top lies above the baseline and is negative, so its absolute value is
        // the height above the baseline.
        return Math.abs(paint.getFontMetricsInt().top);
    }

    @Override public void setColor(int color) {
        paint.setColor(color);
    }

    @Override public int getWidth() {
        return canvas.getWidth();
    }

    @Override public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }
    
    @Override public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        // x and y are the centre of the bounds, and the halves use integer division, so width 11
        // spans x-5 to x+5. With useCenter true a filled wedge is drawn.
        canvas.drawArc(new RectF(x - width / 2, y - height / 2, width / 2 + x, height / 2 + y), startAngle, arcAngle, true, paint);
    }

    @Override public void setLineWidth(int width) {
        paint.setStrokeWidth(width);
    }

    @Override public void drawBitmap(Bitmap bitmap, int x, int y, int anchor) {
        // The anchor is ignored.
        canvas.drawBitmap(bitmap, x, y, paint);
    }

}
