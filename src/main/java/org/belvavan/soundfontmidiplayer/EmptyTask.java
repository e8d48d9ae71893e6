/*
 * A Runnable whose constructor ignores its activity and whose run does nothing.
 */
package org.belvavan.soundfontmidiplayer;

class EmptyTask implements Runnable {

    EmptyTask(MainActivity a) {
    }

    @Override
    public void run() {
    }
}
