/*
 * Gets and gives up full audio focus for playback, and keeps whether the last call was granted in
 * focusGranted. requestFocus must run before abandonFocus, because requestFocus is where the
 * AudioManager is fetched. On Android O and later the request is an AudioFocusRequest that may be
 * granted late; older versions use the stream call. The listener given at construction gets later
 * focus changes on both paths.
 */
package quatero.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import greh.log.Log;

// Requests and abandons audio focus for playback.
public class AudioFocusManager {

    private Context context;

    private AudioManager audioManager;

    private AudioManager.OnAudioFocusChangeListener focusListener;

    private boolean focusGranted = true;

    private boolean released = false;

    public AudioFocusManager(Context context, AudioManager.OnAudioFocusChangeListener audioFocusListener){
        this.context = context;
        this.focusListener = audioFocusListener;
    }

    /**
     * Stores whether the system answered the abandon call with AUDIOFOCUS_REQUEST_GRANTED; an
     * exception is logged and leaves the flag unchanged.
     */
    public void abandonFocus(){
       try {
           this.focusGranted = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this.focusListener);
       }catch (Exception ex){
           Log.logException(ex);
       }

        if(this.released){
            this.released = true;
        }
    }

    /**
     * A null attribs falls back to media usage with music content; attribs is only read on Android
     * O and later.
     */
    public boolean requestFocus( AudioAttributes attribs ) {
        try {
            this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);

            int result;
            if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ){

                if (attribs == null) {
                    AudioAttributes.Builder audAttrBuilder = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);

                    attribs = audAttrBuilder.build();
                }

                AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(attribs)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this.focusListener)
                        .build();
                // Because a delayed gain is accepted, the result can be
                // AUDIOFOCUS_REQUEST_DELAYED, which this method reports as false; the later gain
                // comes through the listener.
                result = this.audioManager.requestAudioFocus(focusRequest);

            } else {
                result = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }

            // Each request sets the flag, so a grant after a refusal is reported as a grant.
            this.focusGranted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } catch (Exception ex){
            Log.logException(ex);
            // On an exception false is returned and focusGranted keeps its previous value.
            return false;
        }

        return this.focusGranted;
    }

}
