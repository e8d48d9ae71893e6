package org.belvavan.soundfontmidiplayer;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Counts the 16-bit PCM that the app writes to an AudioTrack (Robolectric leaves short writes
 * unshadowed): how many samples, and how many of them are not silent.
 */
@Implements(AudioTrack.class)
public class PcmTap extends ShadowAudioTrack {
    public static volatile long samples;
    public static volatile long loudSamples;

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        long loud = 0;
        for (int i = offset; i < offset + size; i++) if (Math.abs(data[i]) > 64) loud++;
        samples += size;
        loudSamples += loud;
        return size;
    }
}
