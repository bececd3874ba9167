package com.cyrovel.plot;

/**
 * An interface to hold the various options for making a graph plot.
 */
public interface PlotOptions {
    /**
     * Draws the graph onto the specified Canvas2.
     */
    void draw(Canvas2 gc);

    /**
     * Causes or prevents labels from showing.
     */
    void setLabelsVisible(boolean value);

    /**
     * Causes or prevents the title text from showing.
     */
    void setTitlesVisible(boolean value);

    /**
     * Causes or prevents the vertical and horizontal axes from showing.
     */
    void setAxisVisible(boolean value);

    /**
     * Causes or prevents the grid lines from showing.
     */
    void setHorizontalGrid(boolean value);
}
