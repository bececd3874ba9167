package com.cyrovel.plot;

import android.graphics.Bitmap;

import com.cyrovel.gui.CanvasGraphics;

/**
 * Renders the owner's graph into the bitmap in several passes, each finer than the last.
 */
public class RenderTask implements Runnable {

    private CriticalPointLayer owner;
    private Bitmap bitmap;
    private int progress;

    public RenderTask(CriticalPointLayer owner) {
        this.owner = owner;
    }

    /* Метод createGraphics() создает холст для рисования в bitmap */

    Canvas2 createGraphics() {
        return new CanvasGraphics(bitmap);
    }

    void setBitmap(Bitmap bi) {
        bitmap = bi;
    }

    /* Метод getBitmap() возвращает текущий bitmap */

    public Bitmap getBitmap() {
        return bitmap;
    }

    /* Метод run() запускает отображение GraphViewer методом renderTo */

    @Override
    public void run() {
        if (! owner.isCancelled()) {
            /* render in several passes; only the last one sets finalPass */
            AppSettings.finalPass = false;
            progress = 0;
            final int n = AppSettings.renderPasses;
            if (n != 0) {
                // Progress per pass: renderPasses 3 gives 50, so renderProgress runs 0, 50, then 100.
                // renderPasses 1 renders once, and renderPasses 0 renders nothing.
                int progressStep = (n == 1) ? 100 : (100 / (n - 1));
                for (int i = 0; (i < n && ! owner.isCancelled()); i++) {
                    // renderProgress sets the sampling step in GraphPlot, so the early passes are
                    // coarse.
                    AppSettings.renderProgress = progress;
                    if (i >= n - 1) {
                        AppSettings.finalPass = true;
                        AppSettings.renderProgress = 100;
                    }
                    owner.renderTo(this, bitmap.getWidth(), bitmap.getHeight());
                    progress += progressStep;
                }
            }
        }
    }
}
