/*
 * Finishes the held activity when run, logging any exception from finish instead of letting it
 * spread.
 */
package org.belvavan.soundfontmidiplayer;

import greh.log.Log;

class FinishActivityTask implements Runnable {

    final MainActivity activity;

    FinishActivityTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.finish();
        } catch (Exception e) {
            Log.logException(e);
        }
    }
}
