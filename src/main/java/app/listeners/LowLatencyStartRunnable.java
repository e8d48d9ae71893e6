/*
 * Switches the player to low-latency output for the captured preset, supplying
 * LowLatencyFailRunnable so a failed start falls back to AudioTrack output.
 */
package app.listeners;

class LowLatencyStartRunnable implements Runnable {

    final LowLatencyToggleListener owner;
    final int index;
    final String message;

    public void run() {
        owner.activity.switchToLowLatency(owner.activity, true, index, message, new LowLatencyFailRunnable(this));
    }

    LowLatencyStartRunnable(LowLatencyToggleListener toggleListener, int sound_font_index, String message) {
        owner = toggleListener;
        index = sound_font_index;
        this.message = message;
    }
}
