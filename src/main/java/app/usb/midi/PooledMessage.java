package app.usb.midi;

import androidx.core.util.Pools;

import greh.log.Log;

/**
 * Carries a status and up to three data values for one MIDI event.
 */
public class PooledMessage {

    // status types
    // note off               8
    // note on                9
    // after touch           A0
    // pitch bend            E0
    // program change        C0
    // channel pressure      D0
    // control/mode change   B0

    private static final Pools.SynchronizedPool<PooledMessage> POOL = new Pools.SynchronizedPool<>(25);
    public int status;
    public int data1;
    public int data2;
    public int data3;

    /**
     * A pooled instance keeps the field values from its previous use, so callers must set every
     * field they later read.
     */
    public static PooledMessage obtain() {
        PooledMessage message = POOL.acquire();
        if (message == null) {
            message = new PooledMessage();
        }
        return message;
    }

    /**
     * The pool holds at most 25 instances. Releasing one that is already pooled throws, and that
     * is only logged.
     */
    public void recycle() {
        try {
            POOL.release(this);
        } catch (Exception e) {
            Log.logException(e);
        }
    }


}
