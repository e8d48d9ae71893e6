/*
 * Wires one octave of on-screen piano keys to a KeyEventListener. The constructor finds each of
 * the twelve key views inside the keyboard view and gives them one shared KeyTouchListener. It
 * maps each view id to its semitone index, from C (0) to B (11). noteForKey and isWhiteKey serve
 * that listener, and the three rects hold the state of the touch in progress.
 */
package org.belvavan.soundfontmidiplayer;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import app.usb.midi.ChannelEvent;
import greh.log.Log;

public class PianoKeyboard {

    /**
     * Parent-coordinate bounds of the key pressed last and of its neighbouring black keys.
     * KeyTouchListener sets them on press and reads them on move. The black rects are checked only
     * when a white key is touched and are null where no neighbour exists.
     */
    Rect pressedRect;
    Rect blackLeftRect;
    Rect blackRightRect;

    /**
     * Listed in pitch order, so each array index is the semitone offset stored in keyIndexMap.
     */
    private final int[] keyIds = new int[]{
            R.id.key_c,
            R.id.key_csharp,
            R.id.key_d,
            R.id.key_dsharp,
            R.id.key_e,
            R.id.key_f,
            R.id.key_fsharp,
            R.id.key_g,
            R.id.key_gsharp,
            R.id.key_a,
            R.id.key_asharp,
            R.id.key_b
    };

    public int octave = 4;

    public Activity activity;
    View keyboardView;
    public KeyEventListener listener;

    private Map keyIndexMap = new HashMap();
    private final View.OnTouchListener touchListener = new KeyTouchListener(this);

    public PianoKeyboard(View keyboard, Activity activity, KeyEventListener listener, int octaveToUse) {
        this.activity = activity;
        this.keyboardView = keyboard;
        this.listener = listener;
        this.octave = octaveToUse;

        try {
            // If a lookup or listener assignment throws, the exception is logged and the remaining
            // keys stay unwired.
            for (int i = 0; i < keyIds.length; i++) {
                ImageView key = keyboardView.findViewById(keyIds[i]);
                key.setOnTouchListener(touchListener);
                keyIndexMap.put(keyIds[i], i);
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    static ChannelEvent noteForKey(PianoKeyboard instance, View view) {
        int octave;

        try {
            switch (view.getId()) {
                case R.id.key_a:
                case R.id.key_asharp:
                case R.id.key_b:
                case R.id.key_c:
                case R.id.key_csharp:
                case R.id.key_d:
                case R.id.key_dsharp:
                case R.id.key_e:
                case R.id.key_f:
                case R.id.key_fsharp:
                case R.id.key_g:
                case R.id.key_gsharp:
                    octave = instance.octave;
                    break;

                default:
                    octave = 4;
                    break;
            }

            // The note number is 12 times the octave plus the key's index; for example, octave 4
            // and E (index 4) give 52. An id missing from keyIndexMap makes the unboxing throw,
            // which is logged and answered with note 0.
            return ChannelEvent.obtain(0, 12 * octave + (int) instance.keyIndexMap.get(view.getId()), 127);
        }
        catch (Exception ex) {
            Log.logException(ex);
        }

        return ChannelEvent.obtain(0, 0, 127);
    }

    static boolean isWhiteKey(PianoKeyboard instance, View view) {
        boolean white;

        // Only the seven natural-note ids are white; every other id, including unknown ones,
        // counts as black.
        switch (view.getId()) {
            case R.id.key_a:
            case R.id.key_b:
            case R.id.key_c:
            case R.id.key_d:
            case R.id.key_e:
            case R.id.key_f:
            case R.id.key_g:
                white = true;
                break;

            default:
                white = false;
                break;
        }
        return white;
    }
}
