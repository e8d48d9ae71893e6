/*
 * Does nothing when run; the constructor ignores its activity.
 */
package org.belvavan.soundfontmidiplayer;

class NoOpTask implements Runnable {

    NoOpTask(MainActivity activity){}

    @Override
    public void run() {
    }
}
