/*
 * Holds one channel, key and value triple and reuses instances through a synchronized pool of at
 * most 25. obtain() takes a released event when one is available and allocates otherwise,
 * overwriting all three fields either way.
 */
package app.usb.midi;

import androidx.core.util.Pools;

import greh.log.Log;

public class ChannelEvent {

    private static final Pools.SynchronizedPool<ChannelEvent> POOL = new Pools.SynchronizedPool<>(25);
    public int channel;
    public int key;
    public int value;

    public ChannelEvent(int channel, int key, int value) {
        this.channel = channel;
        this.key = key;
        this.value = value;
    }

    /**
     * The pool holds no data of its own, so every field is reassigned on reuse; a caller must not
     * touch an event after calling recycle().
     */
    public static ChannelEvent obtain(int channel, int key, int value) {
        ChannelEvent event = POOL.acquire();
        if (event == null) {
            event = new ChannelEvent(channel, key, value);
        } else {
            event.channel = channel;
            event.key = key;
            event.value = value;
        }
        return event;
    }

    public void recycle() {
        try {
            // androidx Pools throws IllegalStateException when an instance is released twice; that
            // is logged here rather than propagated.
            POOL.release(this);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    @Override
    public String toString() {
        return "C: " + channel + ", K: " + key + " V: " + value;
    }
}
