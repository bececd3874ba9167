/*
 * Runnable that, when run, calls its PlotActivity owner's updateSystemUi with both flags false.
 */
package com.cyrovel.gui.activities;

class PlotRefresher implements Runnable {
    final PlotActivity owner;

    PlotRefresher(PlotActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.updateSystemUi(false, false);
    }
}
