/*
 * Keeps one shared player that holds the playlist, the current index and a FluidSynthUser synth,
 * and routes every user action to it. Track changes go through playNext, playPrevious or
 * playIndex, then restartPlayback, then playCurrent, which loads the item, updates the status text
 * and notification, and calls synth.playmidi. Each setting setter stores the value in AppSettings
 * first and then applies it to the synth if one exists, so initSynth can rebuild a synth from
 * stored values. Audio focus changes pause, stop or rebuild the synth. The flags resumePending,
 * restorePosition and savedPosition carry playback state across a synth rebuild: saveState and
 * playCurrent consume them. releaseResources tears everything down once and clears the shared
 * instance.
 */
package org.belvavan.soundfontmidiplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import app.ui.listeners.sensor.ShakeSensorController;
import app.ui.listeners.sensor.ShakeSensorListener;
import app.usb.midi.MidiRecorder;
import app.usb.midi.UsbMidiManager;
import app.util.FileUtils;
import app.util.GuardedRunnable;
import greh.log.Log;
import greh.logfile.FileLogger;
import quatero.AppHelper;
import quatero.audio.AudioFocusManager;
import usbmidi.driver.usb.device.filter.UsbMidiDevice;

public class SoundFontPlayer implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Set by the constructor and cleared by releaseResources. getInstance returns it while it is
     * non-null.
     */
    public static SoundFontPlayer instance = null;

    private PlayerUi callback;

    /**
     * Null until createSynth builds it, and null again after disposeSynth or setSynth(null).
     * Almost every method checks it before use.
     */
    FluidSynthUser synth;
    public Context context;
    public AppSettings settings;
    public PathList playlist = new PathList();
    /**
     * playNext, playPrevious and setIndex keep it in the range 0 to size-1 through wrapIndex.
     * playIndex stores it unchecked.
     */
    private int index = 0;
    public boolean paused = true; // latch for resume/pause state from activity
    public boolean qwertyKeysEnabled = true;
    public int presetIndex = 0;
    public String presetName = "Default";
    /**
     * When set, the next saveState call clears it and restarts playback with startPlay true.
     */
    private boolean resumePending = false;
    /**
     * Consumed once by playCurrent, which then starts the track at savedPosition instead of at the
     * beginning.
     */
    private boolean restorePosition = false;
    /**
     * Written by disposeSynth and setSampleRate from the synth's current position. It is -1 until
     * the first capture.
     */
    private float savedPosition = -1;
    public int octave = 4;
    public String notificationTitle = "SF2-MP-A";
    public String statusText = "Running...";
    /**
     * Set on permanent focus loss so that shakes are ignored. Cleared on focus gain or in resume.
     */
    private boolean pausedByFocus = false;
    /**
     * releaseResources does nothing unless this is true.
     */
    private boolean active = false;
    /**
     * Ensures that releaseResources runs its teardown only once.
     */
    boolean released = false;
    public GuardedRunnable loadListener = null;
    public UsbMidiManager usbMidi;
    public MidiRecorder midiRecorder;
    /**
     * Restored and cleared at the end of releaseResources.
     */
    FileLogger fileLogger;

    private AudioFocusManager audioFocusManager;
    private ShakeSensorController shakeController;
    Runnable defaultLoader = new SoundfontReloadTask(this);
    private Runnable fallbackLoader = new DefaultSoundfontCopyTask(this);

    /**
     * Returns media/music attributes on Lollipop and later, and null on older releases. The result
     * is passed straight to requestFocus.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private AudioAttributes getAudioAttributes() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
        }

        return null;
    }

    /**
     * The constructor assigns instance itself, so the new object returned here is also the stored
     * singleton. The synchronized keyword stops two callers from both building one.
     */
    public static synchronized SoundFontPlayer getInstance(Context context) {
        if (instance == null) {
            return new SoundFontPlayer(context);
        }

        return instance;
    }

    /**
     * Each subsystem is built in its own try block. A failure is logged and leaves only that field
     * null, while the later steps still run.
     */
    private SoundFontPlayer(Context context) {
        instance = this;
        this.context = context;
        released = false;
        settings = new AppSettings(context);
        Log.runSafely(new LogFlushTask(this));

        try {
            if (handler == null) {
                Log.runSafely(new LooperPreparer(this));
                // Handler(Callback) binds to the calling thread's Looper and throws if that thread
                // has none. The catch below logs that case.
                this.handler = new Handler(new MidiMessageHandler(this));
            }
        } catch (Exception e) {
            Log.logException(e);
        }

        try {
            usbMidi = new UsbMidiManager();
            usbMidi.init();
            // Devices stored in settings are added to the USB device filter's custom list, so they
            // are matched besides the built-in filter.
            ArrayList<UsbMidiDevice> midis = settings.getCustomMidis();
            for (int i = 0; i < midis.size(); i++) {
                UsbMidiDevice customDevice = midis.get(i);
                Log.logTagged(null, "Custom USB MIDI: (vendorID, productID, class, subclass, protocol) = " + customDevice.getIdString());
                usbMidi.getMidiHandler().getDeviceFilter().customDevices.add(customDevice);
            }
        } catch (Exception e) {
            Log.logException(e);
        }

        try {
            midiRecorder = new MidiRecorder();
        } catch (Exception e) {
            Log.logException(e);
        }

        try {
            audioFocusManager = new AudioFocusManager(context, this);
            // Focus is requested as soon as the player exists. onAudioFocusChange receives the
            // later changes.
            audioFocusManager.requestFocus(getAudioAttributes());
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    private Handler handler;
    public KeyEventListener keyEventListener = new NoteEventForwarder(this);

    /**
     * Returns silently when there is no synth, when the playlist entry is null, or when the entry
     * is still unavailable after load.
     */
    private void playCurrent(boolean startPlay) {
        try {
            if (synth != null) {
                Log.logTagged(null, "m_play_midi: index = " + index);
                PlaylistItem item = (PlaylistItem) playlist.get(index);
                if (item == null) return;
                item.load(context);
                if (!item.isAvailable()) return;

                String path = item.getPath();

                statusText = FileUtils.getFileName(path);
                // UI message 102 and the synth's UI-update flag are sent only while a callback
                // exists and the activity is not paused.
                if (callback != null)
                    if (!paused) {
                        try {
                            callback.sendMessage(callback.obtainMessage(102));
                        } catch (Exception e) {
                            Log.logException(e);
                        }
                        synth.enable_ui_update_request_flag();
                    }

                AppHelper.showNotification(
                        MainActivity.class,
                        context,
                        instance.notificationTitle,
                        instance.statusText,
                        R.drawable.icon,
                        "SFMP_Channel",
                        "SFMP",
                        -2,
                        1);

                // Applies a position saved before a synth rebuild. The flag is cleared first so
                // that later tracks start from their beginning.
                if (restorePosition) {
                    restorePosition = false;
                    synth.M_begin_music_position_percent = savedPosition;
                }

                synth.playmidi(path, index, startPlay);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Shakes are ignored while there is no synth, while audio is exporting, or after permanent
     * focus loss. With shake_counts set to 2, force 1 is ignored and force 2 skips to the next
     * track.
     */
    public void handleShake(int force) {
        try {
            Log.logTagged(null, "PlayerData: onShake: " + force);

            if (synth == null) return;
            if (synth.exporting_audio()) return;
            if (pausedByFocus) return;

            if (force >= (int) settings.getPref("shake_counts", 1)) {
                playNext(true);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void onAppPaused() {
        paused = true;
        // Only the synth is told. The focus request and the shake sensor are left as they are.
        if (synth != null) synth.handle_app_paused();
    }

    public void playNext(boolean startPlay) {
        Log.logTagged(null, "play_next");

        // Wraps after the last entry: with 3 entries, index 2 becomes 3 and wrapIndex sets it
        // to 0.
        index++;

        wrapIndex();

        restartPlayback(startPlay);
    }

    public void playPrevious(boolean startPlay) {
        Log.logTagged(null, "play_previous");

        // Wraps before the first entry: with 3 entries, index 0 becomes -1 and wrapIndex sets
        // it to 2.
        index--;

        wrapIndex();

        restartPlayback(startPlay);
    }

    public void playIndex(int index, boolean startPlay) {
        try {
            this.index = index;

            restartPlayback(startPlay);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Does nothing for an empty or null playlist. When starting, it recreates a disposed PCM
     * player and unlocks fetching, which a transient focus loss may have locked, before
     * playCurrent runs.
     */
    public void restartPlayback(boolean startPlay) {
        try {
            if (playlist == null) return;
            if (playlist.size() == 0) return;

            if (synth != null) {
                if (startPlay) {
                    if (synth.player_disposed()) synth.new_pcm_player();
                    synth.lock_fetching_from_fluidsynth(false);
                    synth.set_pcmplayer_writing_enabled(true);
                }

                playCurrent(startPlay);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void setProgram(int channel, int program) {
        if (hasSynth())
            synth.N_setgetfloat(FluidSynthUser.CODE_SETGETFLOAT_SELECT_INSTRUMENTS, program);
        // The program change is recorded even without a synth. The channel goes only to the
        // recorder, because the synth call takes just the program.
        midiRecorder.recordProgramChange(channel, program);
    }

    public void seekTo(float position) {
        try {
            if (synth != null)
                synth.set_music_position(position);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * dispatchMessage runs the handler on the calling thread instead of queueing the message.
     * Messages are dropped while there is no synth or handler.
     */
    public void dispatchUiMessage(Message msg) {
        try {
            if (instance.hasSynth()) {
                if (handler == null) {
                    return;
                }

                handler.dispatchMessage(msg);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * wrapIndex does not take a modulo: with 3 entries, 5 becomes 0 and -4 becomes 2.
     */
    public void setIndex(int fileIndex) {
        index = fileIndex;
        wrapIndex();
    }

    /**
     * Option 0 uses the system buffer size, and other options parse bufferSizeOptions[option]. The
     * size the synth actually accepts is stored, not the one requested.
     */
    public void setBufferSize(int option) {
        try {
            if (synth != null) {
                int buf;
                if (option == 0)
                    buf = settings.getSystemBufferSize();
                else
                    buf = Integer.parseInt(settings.bufferSizeOptions[option]);

                int newBuffer = synth.set_buffer(buf);
                Log.logTagged(null, "New Buffer: " + newBuffer);
                settings.putPref("buffer", newBuffer);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void setChorus(int chorus) {
        try {
            // The pref is saved even without a synth, because initSynth reads "chorus" when it
            // builds the next one.
            settings.putPref("chorus", chorus);
            if (synth != null) synth.set_chorus(chorus);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void setChorusParams(ChorusParams params) {
        try {
            float level = params.level.getValue();
            float speed = params.speed.getValue();
            float depth = params.depth.getValue();

            try {
                // Values are persisted before they are applied, so a missing synth still gets them
                // when it is rebuilt.
                settings.saveChorus(level, speed, depth);

                if (synth != null) synth.set_chorus_params(level, speed, depth);
            } catch (Exception e) {
                Log.logException(e);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void setActive(boolean active){
        this.active = active;
    }

    /**
     * The requested gain is stored first. If a synth exists, the gain it reports back overwrites
     * the stored value.
     */
    public void setGain(int option) {
        try {
            float gain = Float.parseFloat(settings.gainOptions[option]);
            settings.putPref("gain", gain);

            if (synth != null) {
                float returnedGain = synth.set_gain(gain);
                Log.logTagged(null, "Gain to set: " + gain + " player's returned gain: " + returnedGain);
                settings.putPref("gain", returnedGain);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Options outside 0 to 3 fall back to 4th-order interpolation. The stored value is the
     * FluidSynthUser constant, not the option index, matching what initSynth reads.
     */
    public void setInterpolation(int option) {
        int interpolation = 1;

        switch (option) {
            case 0:
                interpolation = FluidSynthUser.FLUID_INTERP_NONE;
                break;
            case 1:
                interpolation = FluidSynthUser.FLUID_INTERP_LINEAR;
                break;
            case 2:
                interpolation = FluidSynthUser.FLUID_INTERP_4THORDER;
                break;
            case 3:
                interpolation = FluidSynthUser.FLUID_INTERP_7THORDER;
                break;
            default:
                interpolation = FluidSynthUser.FLUID_INTERP_4THORDER;
                break;
        }

        try {
            settings.putPref("interpolation_method", interpolation);
            if (synth != null) synth.set_interpolation(interpolation);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void setReverb(int reverb) {
        try {
            settings.putPref("reverb", reverb);
            if (synth != null) synth.set_reverb(reverb);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void setReverbParams(ReverbParams params) {
        try {
            float roomSize = params.roomSize.getValue();
            float damping = params.damping.getValue();
            float width = params.width.getValue();
            float level = params.level.getValue();

            try {
                settings.saveReverb(roomSize, damping, width, level);

                if (synth != null)
                    synth.set_reverb_params(roomSize, damping, width, level);
            } catch (Exception e) {
                Log.logException(e);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Option 0 takes the system rate, and unknown options take 44100. Choosing the rate already
     * stored returns early: stored 44100 with option 2 changes nothing.
     */
    public void setSampleRate(int option) {
        try {
            int newSampleRate;
            int oldsr = settings.getSampleRateSetting();

            switch (option) {

                case 0:
                    newSampleRate = settings.getSystemSampleRate();
                    break;
                case 1:
                    newSampleRate = 22050;
                    break;
                case 2:
                    newSampleRate = 44100;
                    break;
                case 3:
                    newSampleRate = 48000;
                    break;
                case 4:
                    newSampleRate = 96000;
                    break;
                default:
                    newSampleRate = 44100;
                    break;
            }

            if (oldsr == newSampleRate) return;

            // The new rate is stored before shutdown, so the next initSynth builds the synth with
            // it.
            settings.setSampleRate(newSampleRate);

            if (synth != null) {
                // Only a synth that is playing marks a resume, and the current position is
                // captured here before the synth is shut down.
                if (synth.is_playing()) {
                    // playback is resumed at the saved position once the new synth has loaded
                    resumePending = true;
                    restorePosition = true;
                    savedPosition = synth.get_music_position();
                }

                // Shutdown runs on a separate thread, so the caller does not wait for it.
                new Thread(new ControllerShutdownTask(this)).start();
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void setCallback(PlayerUi callback) {
        this.callback = callback;
    }

    /**
     * Stops any earlier controller first so that only one listens. The threshold comes from the
     * shake_force pref, with 2.5 as the default. Returns the result of resume, or false if any
     * step threw.
     */
    public boolean initShakeDetector(Activity activity) {
        boolean running = false;
        try {
            if (shakeController != null) {
                shakeController.stop();
            }

            shakeController = new ShakeSensorController();
            shakeController.start(activity, this);
            ShakeSensorListener.threshold = (float) settings.getPref("shake_force", 2.5f);
            running = shakeController.resume();
        } catch (Exception e) {
            Log.logException(e);
        }
        return running;
    }

    public void releaseShakeDetector() {
        if (shakeController != null) {
            shakeController.stop();
            shakeController = null;
        }
    }

    /**
     * The position is captured before disposal so that a later rebuild can restore it.
     * Synchronization with setSynth, initSynth and createSynth keeps a new synth from being set
     * while this one is being disposed.
     */
    public synchronized void disposeSynth() {
        try {
            if (synth != null) {
                savedPosition = synth.get_music_position();

                synth.dispose();
                synth = null;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Cancels the queued files as well. onStopped is sent only while the activity is not paused.
     */
    public void stopPlayback() {
        try {
            if (synth != null) {
                synth.stop_midi_and_cancel_next_files();
                if (callback != null)
                    if (!paused) {
                        callback.onStopped(true);
                    }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void saveState() {
        try {
            settings.putPref("last_sf_file", settings.getLastSoundfontFile());
            if (synth != null) {
                // A negative presetIndex is reset to 0. An index past the end leaves presetName
                // unchanged: with 3 presets, -1 gives presets[0] and 5 keeps the old name.
                String[] presets = (String[]) synth.N_setget(FluidSynthUser.CODE_SETGET_GET_INSTRUMENTS, null);

                if (presets != null) {
                    if (presetIndex < presets.length) {
                        if (presetIndex < 0)
                            presetIndex = 0;
                        presetName = presets[presetIndex];
                    }
                }

                // Consumes a resume requested by setSampleRate or by a focus gain without a synth,
                // and restarts playback with startPlay true.
                if (resumePending) {
                    resumePending = false;
                    restartPlayback(true);
                }
            }
            if (callback != null)
                if (!paused) {
                    try {
                        // Message 100 is posted only while the activity is not paused.
                        callback.sendMessage(callback.obtainMessage(100));
                    } catch (Exception e) {
                        Log.logException(e);
                    }
                }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Returns true when the index was changed. Any negative index becomes the last entry and any
     * index past the end becomes 0. With an empty playlist a negative index ends at -1 and any
     * other index at 0.
     */
    public boolean wrapIndex() {
        boolean clamped = false;
        try {
            if (index < 0) {
                index = playlist.size() - 1;
                clamped = true;
            }
            if (index >= playlist.size()) {
                index = 0;
                clamped = true;
            }
        } catch (Exception e) {
            Log.logException(e);
        }

        return clamped;
    }

    public boolean isExporting() {
        if (synth != null) return synth.exporting_audio();

        return false;
    }

    public boolean hasSynth() {
        return synth != null;
    }

    public int getIndex() {
        return index;
    }

    public boolean isActive() {
        return active;
    }

    public FluidSynthUser getSynth() {
        return synth;
    }

    /**
     * Sets the synth field; null lets the next initSynth build a new synth.
     */
    public synchronized void setSynth(FluidSynthUser user) {
        synth = user;
    }

    /**
     * Returns null when no callback is registered.
     */
    public MainActivity getActivity() {
        if (callback != null)
            return callback.getActivity();
        else
            return null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.logTagged(null, "onAudioFocusChange: " + focusChange);

        switch (focusChange) {
            // Leaves the synth untouched during an audio export. Without a synth it marks a resume
            // at savedPosition and rebuilds: on the UI thread through FluidSynthServiceStarter
            // when an activity exists, otherwise directly through initSynth with no listener.
            case AudioManager.AUDIOFOCUS_GAIN:
                try {
                    pausedByFocus = false;
                    if (synth != null && synth.exporting_audio()) {
                        return;
                    }

                    if (synth != null) {
                        // Undoes the lock that a transient loss sets, and recreates the PCM player
                        // if it was disposed meanwhile.
                        synth.lock_fetching_from_fluidsynth(false);
                        if (synth.player_disposed())
                            synth.new_pcm_player();
                    } else {
                        resumePending = true;
                        restorePosition = true;
                        if (hasActivity()) {
                            try {
                                getActivity().runOnUiThread(new FluidSynthServiceStarter(this));
                            } catch (Exception e) {
                                Log.logException(e);
                            }
                        } else {
                            initSynth(null);
                        }
                    }
                } catch (Exception e) {
                    Log.logException(e);
                }
                break;

            // Locking fetching halts output without stopping the track, so that a later focus gain
            // can resume it.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                try {
                    if (synth != null && synth.exporting_audio()) {
                        return;
                    }

                    if (synth != null)
                        synth.lock_fetching_from_fluidsynth(true);
                } catch (Exception e) {
                    Log.logException(e);
                }
                break;

            // pausedByFocus is set before the export check, so even during an export, shakes stay
            // ignored until focus returns.
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback
                pausedByFocus = true;
                try {
                    if (synth != null && synth.exporting_audio()) {
                        return;
                    }

                    if (synth != null) {
                        synth.stop_midi_and_cancel_next_files();
                    }
                } catch (Exception e) {
                    Log.logException(e);
                }
                break;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public PlayerUi getCallback() {
        return callback;
    }

    public boolean hasActivity() {
        return callback != null && callback.getActivity() != null;
    }

    public boolean hasCallback() {
        return callback != null;
    }

    /**
     * Builds the synth from stored settings: reverb and chorus default to 0 and interpolation to
     * 4th order. The sample rate is the one setSampleRate last stored.
     */
    public synchronized void initSynth(GuardedRunnable listener) {
        try {
            boolean mixed_uses_audiotrack = false;

            createSynth(mixed_uses_audiotrack,
                    settings.getSampleRateSetting(),
                    settings.getBufferSize(),
                    (int) settings.getPref("reverb", 0),
                    (int) settings.getPref("chorus", 0),
                    (int) settings.getPref("interpolation_method", FluidSynthUser.FLUID_INTERP_4THORDER),
                    listener);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Does nothing if a synth already exists, and in that case the listener is not run. Otherwise
     * it builds the synth and starts loading the last soundfont.
     */
    public synchronized void createSynth(boolean mixed_uses_audiotrack, int sampleRateSetting, int bufferSize, int reverb, int chorus, int interpolationMethod, GuardedRunnable listener) {
        try {
            if (synth == null) {
                synth = new FluidSynthUser(
                        mixed_uses_audiotrack,
                        sampleRateSetting,
                        bufferSize,
                        reverb,
                        chorus,
                        interpolationMethod);

                loadSoundFont(settings.getLastSoundfontFile(), listener);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * While the UI is visible, a missing file shows a dialog that runs the copy task. An existing
     * file runs the reload task in a dialog when reload is true, or directly on the caller's
     * thread when it is false. Without a visible UI, the copy task runs on a new thread.
     */
    public void loadDefaultSoundFont(boolean reload) {
        try {
            settings.resetDefaultSoundfont();
            String path = settings.getDefaultSoundfontPath();
            Log.logTagged(null, "load_default_soundfont: " + path);
            if (callback != null && !paused) {
                if (!FileUtils.fileExists(path)) {
                    callback.showDialog("Please wait",
                            "Loading SoundFont: " + path, null, fallbackLoader);
                } else {
                    if (reload) {
                        callback.showDialog("Please wait",
                                "Loading SoundFont: " + path, null, defaultLoader);
                    } else {
                        defaultLoader.run();
                    }
                }
            } else {
                new Thread(fallbackLoader).start();
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void loadSoundFont(String path, GuardedRunnable listener) {
        try {
            // The path is recorded even when there is no synth yet.
            settings.putPref("last_sf_file", path);

            if (synth == null) return;

            SoundfontSetTask soundfontSetLoadedListener = new SoundfontSetTask(this, listener);
            String msg = "Loading SoundFont: " + settings.getLastSoundfontFile();

            // While paused, loading runs on a new thread with a brief message. While visible, a
            // dialog runs the task. With no callback, loading runs on a plain thread.
            if (callback != null) {
                if (paused) {
                    new Thread(soundfontSetLoadedListener).start();
                    if (callback.getActivity() != null)
                        AppHelper.showMessageIf(msg, callback.getActivity(), true, false);
                } else {
                    callback.showDialog("Please wait", msg, null, soundfontSetLoadedListener);
                }
            } else {
                new Thread(soundfontSetLoadedListener).start();
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Teardown order: sensor, audio focus, USB, recorder, the UI links, then the synth. Clearing
     * instance makes the next getInstance build a new player.
     */
    public void releaseResources() {
        if (!active || released) return;
        released = true;

        if (shakeController != null) {
            shakeController.stop();
            shakeController = null;
        }

        try {
            if (audioFocusManager != null) {
                audioFocusManager.abandonFocus();
                audioFocusManager = null;
            }
        } catch (Exception e) {
            Log.logException(e);
        }

        try {
            usbMidi.shutdown();
            midiRecorder.reset();
            midiRecorder = null;
            settings = null;
            callback = null;
            disposeSynth();

            instance = null;
            if (fileLogger != null) {
                fileLogger.restore();
                fileLogger = null;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Re-requests focus on every call, and builds a new focus manager if releaseResources dropped
     * the old one. Message 105 carries an empty bundle.
     */
    public void resume() {
        try {
            paused = false;
            if (audioFocusManager == null)
                audioFocusManager = new AudioFocusManager(context, this);
            audioFocusManager.requestFocus(getAudioAttributes());

            if (synth != null) {
                synth.handle_app_unpaused();

                if (callback != null) {
                    try {
                        Bundle player_data = new Bundle();

                        Message msg = callback.obtainMessage(105);
                        msg.setData(player_data);
                        callback.sendMessage(msg);
                    } catch (Exception e) {
                        Log.logException(e);
                    }
                }
            }

            // After a permanent focus loss, the PCM player is recreated here if it was disposed.
            if (pausedByFocus) {
                pausedByFocus = false;
                if (synth != null) {
                    if (synth.player_disposed())
                        synth.new_pcm_player();
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }
}
