/*
 * Runs on the UI thread and smoothly scrolls the list held by ListScrollRunner to the player's
 * current index.
 */
package app.listeners;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class ScrollToPositionTask implements Runnable {
    final ListScrollRunner owner;

    ScrollToPositionTask(ListScrollRunner runner) {
        owner = runner;
    }

    public void run() {
        owner.listView.smoothScrollToPosition(SoundFontPlayer.instance.getIndex());
    }
}
