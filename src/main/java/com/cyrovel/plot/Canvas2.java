package com.cyrovel.plot;

import android.graphics.Bitmap;

/**
 * Drawing surface the plots draw on; CanvasGraphics puts it onto an Android Canvas.
 */
public interface Canvas2 {

    /**
     * Anchor bit 8 right-aligns the text, bit 4 moves it down by the ascent.
     */
    void drawText(String str, int x, int y, int anchor);

    int getHeight();

    void setAlpha(int alpha);

    void fillRect(int x1, int y1, int x2, int y2);

    void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

    /**
     * Fills the whole surface with the background colour.
     */
    void reset();

    int measureText(String str);

    int getAscent();

    void setColor(int a);

    int getWidth();

    void drawLine(int x1, int y1, int x2, int y2);

    void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    void drawBitmap(Bitmap b, int x, int y, int a);

    void setLineWidth(int width);
}
