/*
 * Plays 16-bit PCM audio by streaming blocks of samples into an Android AudioTrack. The
 * constructor only fixes the rate, channel mask and buffer size. open builds and starts the track,
 * write feeds samples into it, pause and resume toggle playback, and stop releases it. A ready
 * flag gates write: open sets it once the track plays, and markNotReady, stop or a failed write
 * clear it. write and releaseTrack both hold trackLock, so a track cannot be released while a
 * write into it is under way.
 */
package quatero.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import greh.log.Log;

// Streams 16-bit PCM samples to an AudioTrack.
public class AudioOutput {

    /**
     * Minimum byte count the platform reports for this rate, channel mask and 16-bit encoding; it
     * is used unchanged as the track's buffer size.
     */
    private int bufferSize;
    private AudioTrack track;
    private int sampleRate;
    private int channelConfig;
    private boolean ready = false;
    private final Object trackLock = new Object();
    private boolean stopped = false;

    public AudioOutput(int sampleRate, boolean isStereo) {
        this.sampleRate = sampleRate;
        channelConfig = AudioFormat.CHANNEL_OUT_MONO;

        if(isStereo){
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }

        bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
    }

    private void createTrack() {

        // On Android M and later the builder API is used. Low latency is asked for as a
        // performance mode on O and later, or as an attribute flag on N and N MR1; M gets neither.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioFormat audFormat = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(sampleRate)
                    .setChannelMask(channelConfig).build();

            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            AudioTrack.Builder trackBuilder = new AudioTrack.Builder();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                trackBuilder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
            }
                      
           else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                attrBuilder.setFlags( AudioAttributes.FLAG_LOW_LATENCY );
            }

            AudioAttributes attr = attrBuilder
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // Uses the minimum buffer size, with media usage and music content, and the low-latency
            // mode or flag set above.
            this.track = trackBuilder
                    .setAudioAttributes(attr)
                    .setAudioFormat(audFormat)
                    .setBufferSizeInBytes(this.bufferSize)
                    .build();
        }
        else {
            // Before M the legacy constructor builds a streaming track on the music stream with
            // the same format and buffer size.
            this.track = new AudioTrack(
                    AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        }

        // The track is started before ready is set, so write never feeds a track that has not
        // begun playing.
        track.play();
        this.ready = true;

        // Logging for diagnosis only; it runs in its own try block, so a failing getter is logged
        // without undoing the ready state set above.
        try {
            AudioTrack track = this.track;
            Log.logTagged(null, "\n\nAudioTrack Params: ");
            Log.logTagged(null, "State: " + track.getState());

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Log.logTagged(null, "getBufferCapacityInFrames: " + track.getBufferCapacityInFrames());

                Log.logTagged(null, "getBufferSizeInFrames: " + track.getBufferSizeInFrames());

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    Log.logTagged(null, "getPerformanceMode: " + track.getPerformanceMode());
                }
            }

            Log.logTagged(null, "getStreamType: " + track.getStreamType());
            Log.logTagged(null, "ChannelConfiguration: " + track.getChannelConfiguration());
            Log.logTagged(null, "AudioSessionId: " + track.getAudioSessionId());

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (track.getPreferredDevice() != null) {
                    Log.logTagged(null, "PreferredDevice.ProductName: " + track.getPreferredDevice().getProductName());
                }
                if (track.getRoutedDevice() != null) {
                    Log.logTagged(null, "PreferredDevice.ProductName: " + track.getRoutedDevice().getProductName());
                }

            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Log.logTagged(null, "BufferSizeInFrames: " + track.getBufferSizeInFrames());

            }

            Log.logTagged(null, "\n\n");
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    private void releaseTrack(){
        try {
            if (this.track != null) {
                synchronized (this.trackLock) {
                    // Only a playing or paused track is stopped before release. The field is then
                    // nulled inside the lock, so a write waiting on the lock finds no track and
                    // writes nothing.
                    if( (this.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) || (this.track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) ) {
                        this.track.stop();
                    }
                    this.track.release();
                    this.track = null;
                }
            }
        }catch (Exception ex){
            Log.logException(ex);
        }
    }

    public void stop(){
        // stopped is set here and never cleared in this class, so only the first call releases a
        // track; later calls return at once, even after another open.
        if(this.stopped){
            return;// already stopped
        }

        this.stopped = true;
        // ready is cleared before the release so that writes from other threads return early
        // instead of waiting on the lock.
        this.ready = false;

        try{
              releaseTrack();
        }catch (Exception ex){
            Log.logException(ex);
        }
    }

    public void pause() {
        AudioTrack track = this.track;
        if (track != null) {
            // pause and resume do not take trackLock. Each acts only when the play state matches,
            // so pausing a paused track or resuming a playing one does nothing.
            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.track.pause();
            }
        }
    }
    public AudioTrack open() {
        // On failure the exception is logged and the track field is returned as it stands, so
        // callers must check it for null. ready stays false unless createTrack ran to its end.
        this.ready = false;

        try {
            this.createTrack();
        } catch (Exception ex) {
            Log.logException(ex);
        }

        return this.track;
    }
    
    public void markNotReady(){
        // Makes later writes return at once until the next successful open; the track itself is
        // not paused.
        this.ready = false;
    }

    public void resume() {
        AudioTrack track = this.track;
        if (track != null) {
            if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                this.track.play();
            }
        }
    }

    /**
     * length counts shorts, not bytes or frames: a stereo block of 256 frames holds 512
     * interleaved samples and is written with length 512.
     */
    public void write( short[] buffer, int length) {
        if(!this.ready){
            return;
        }

        try {
            synchronized (this.trackLock) {
                if (this.track != null) {
                    // On M and later the write is explicitly blocking, so the caller waits until
                    // the track has taken every sample, and it holds trackLock while it waits.
                    if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
                        this.track.write(buffer, 0, length, AudioTrack.WRITE_BLOCKING);
                    }else{
                        this.track.write(buffer, 0, length);
                    }
                }
            }
        } catch (Exception ex) {
            Log.logException(ex);
            // After a failed write ready is cleared, so every later write returns at once until
            // open runs again.
            this.ready = false;
        }
    }
}
