/*
 * Wraps the native FluidSynth libraries behind Java calls. The constructor reads buffer size and
 * gain from settings, then runs local_init, which starts the synth, applies gain, loads reverb and
 * chorus settings, builds a PCM player unless the native driver is used, and starts the playback
 * loop task on its own thread. Playback, export and player changes run as separate tasks
 * (PlayerThread, ExportThread, SynthPlaybackTask, PlayerCreateTask and others), each built with
 * this object, so they share its AtomicBoolean flags and plain fields. Effect setters only store
 * values and raise m_update_sfx_params, while the update_* methods push the stored values through
 * native calls. Most methods catch and log exceptions instead of throwing them.
 */
package org.belvavan.soundfontmidiplayer;

import android.media.AudioTrack;
import android.os.Message;

import app.usb.midi.MidiRecorder;
import app.usb.midi.PooledMessage;
import app.util.FileUtils;
import app.util.GuardedRunnable;
import greh.log.Log;
import greh.timing.Stopwatch;
import com.ideaheap.io.VorbisFileOutputStream;
import quatero.audio.AudioOutput;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FluidSynthUser {
    
    private static final String TAG = "FluidSynthUser";
    private final int ALWAYS_BLOCKING_CALL_MIDI_PLAY = 1;
    /**
     * MIDI channel-message status bytes with the channel bits at zero (144 is 0x90).
     * handle_midi_message compares m.status against them exactly, so a note-on for the second
     * channel (0x91, 145) matches no case and is not recorded.
     */
    public static final int NOTE_ON = 144;
    public static final int NOTE_OFF = 128;
    public static final int CONTROL_CHANGE = 176;
    public static final int PROGRAM_CHANGE = 192;
    public static final int KEY_PRESSURE = 160;
    public static final int CHANNEL_PRESSURE = 208;
    public static final int PITCH_BEND = 224;
    
    static int MIDI_SYSEX = 0xF0, MIDI_META_EVENT = 0xFF;
    
    /**
     * 1 selects the native audio driver and 0 the Java PCM path. new_pcm_player builds a player
     * only when this is not 1, and handle_midi_message forwards events when this is 1 or a player
     * exists.
     */
    int m_use_driver = 0; // Default FluidSynth to using PCM player
    private int m_reverb_on = 0;// Default FluidSynth reverb and chorus to off
    private int m_chorus_on = 0;
    /**
     * Holds one of the FLUID_INTERP_* values; it reaches the synth through N_init and later
     * through update_interplation.
     */
    private int m_interpolation = FLUID_INTERP_4THORDER;
    /**
     * Overwritten in the constructor by the saved "gain" pref before local_init sends it to native
     * code.
     */
    private float m_gain = 0.2f;
    
    public float M_begin_music_position_percent = -1.0f;
    
    /**
     * Interpolation modes stored in m_interpolation; the numbers follow FluidSynth's own
     * interpolation enum, so they are passed to native code unchanged.
     */
    public static final int
            FLUID_INTERP_NONE = 0,
            FLUID_INTERP_LINEAR = 1,
            FLUID_INTERP_4THORDER = 4, //Default
            FLUID_INTERP_7THORDER = 7;
    
    // FluidSynth Reverb parameters
    private final ReverbParams m_reverb = new ReverbParams();
    // FluidSynth Chorus parameters
    private final ChorusParams m_chorus = new ChorusParams();
    
    /**
     * Raised by every effect setter, by new_pcm_player and by
     * MT_run_code_while_pausing_audio_fetching_from_fluidsynth. Nothing in this class clears it,
     * so it serves as a request to the worker tasks that share this object.
     */
    AtomicBoolean m_update_sfx_params = new AtomicBoolean(false);
    /**
     * Raised while the PCM player is rebuilt, resized or torn down, and while a soundfont loads.
     * lock_fetching_from_fluidsynth also mirrors it to native code, but the other writers change
     * only this Java flag.
     */
    AtomicBoolean m_block_fetching_from_fluidsynth = new AtomicBoolean(false);
    AtomicBoolean m_clear_buffer_request = new AtomicBoolean(false);
    AtomicBoolean m_autoplay_next = new AtomicBoolean(true);
    
    final Object m_midiplayer_thread_lock = new Object();
    /**
     * Read by is_playing as the fallback when the native status does not report playing.
     */
    AtomicBoolean m_midiplayer_thread_running = new AtomicBoolean(false);
    AtomicBoolean m_midiplayer_thread_had_error = new AtomicBoolean(false);
    /**
     * Raised together with a reset of m_ui_update_timer by enable_ui_update_request_flag, which
     * playmidi and stopmidi both call.
     */
    AtomicBoolean m_important_ui_update = new AtomicBoolean(false);
    /**
     * Written by playmidi before the player thread starts, so that thread can read the file to
     * play from here.
     */
    String m_midi_file_to_play = "";
    
    private final int POLLING_TIME_SEEK = 200;
    /**
     * Holds the stopped_manually argument of the latest stopmidi call.
     */
    AtomicBoolean m_player_stopped_manually = new AtomicBoolean(false);
    
    /**
     * Enables fluidsynth player system to write generated PCM.
     * When false, no PCM is writen out to the pcm player.
     */
    AtomicBoolean m_pcmplayer_writing_enabled = new AtomicBoolean(true);
    AtomicBoolean m_fluidsynth_midi_playback_active = new AtomicBoolean(false);
    
    /**
     * Set by dispose and never cleared in this class; most public entry points return early once
     * it is true.
     */
    boolean m_disposed = false;
    private boolean m_soundfont_loaded = false;
    /**
     * Set to null by both playmidi and stopmidi, so any export status text is dropped when
     * playback starts or stops.
     */
    String m_export_ui_text = "";
    
    int m_samplerate;
    AudioTrack m_audiotrack;
    short[] m_buffer;
    /**
     * Null when there is no Java PCM player, either in native-driver mode or after shutdown;
     * player_disposed reports exactly this.
     */
    AudioOutput m_player;
    /**
     * While true, exporting_audio reports an export even between tracks, when m_exporting_audio is
     * false.
     */
    boolean m_batch_export_continue = false;
    boolean m_export_playlist = false;
    
    VorbisFileOutputStream m_ogg_export;
    /**
     * Cleared by shutdown and by the error path of export_ogg.
     */
    AtomicBoolean m_exporting_audio = new AtomicBoolean(false);
    
    
    /**
     * The long-running loop task; local_init starts it on m_init_loop_thread and shutdown cancels
     * it.
     */
    private GuardedRunnable m_player_init_and_loop = new SynthPlaybackTask(this, null);
    
    /**
     * Debounce clock for playmidi: a call is accepted only when at least 100 ms have passed since
     * the last accepted call.
     */
    private Stopwatch m_playmidi_timer = new Stopwatch();
    
    /**
     * Refers only to the thread from the latest accepted playmidi call; earlier threads are not
     * tracked here.
     */
    Thread m_thread_ref_playmidi;
    /**
     * A single export task object reused across exports: export_ogg resets it and gives it a new
     * payload before each new thread.
     */
    private GuardedRunnable m_run_export = new ExportThread(this, null);
    
    Runnable m_run_just_after_N_playmidi, m_run_just_before_N_playmidi;
    
    /**
     * Compared against by set_buffer to skip requests that would not change anything.
     */
    int m_buffer_size;// Loaded from settings
    
    final Stopwatch m_ui_update_timer = new Stopwatch();
    
    
    /**
     * Settings are read before local_init, so m_gain already holds the saved value when local_init
     * sends it to native code. SoundFontPlayer.instance and its settings must therefore exist
     * before construction. m_buffer_size keeps the settings value, while the buffer_size argument
     * goes only to N_init.
     */
    public FluidSynthUser(boolean use_driver, int samplerate, int buffer_size,
                          int reverb_on, int chorus_on, int interpolation) {
        m_buffer_size = SoundFontPlayer.instance.settings.getBufferSize();
        m_gain = (Float) SoundFontPlayer.instance.settings.getPref("gain", 0.2f);
        
        local_init(use_driver, samplerate, buffer_size, reverb_on, chorus_on, interpolation);
        
    }
    
    /**
     * Runs the given code while fetching audio data from FluidSynth is blocked.
     */
    private void MT_run_code_while_pausing_audio_fetching_from_fluidsynth(Runnable code) {
        // Make sure the audio synth is updated to the
        // new parameters
        m_update_sfx_params.set(true);
        
        // Block fetching data from FluidSynth while the code runs
        m_block_fetching_from_fluidsynth.set(true);
        
        // Callers pass PlayerShutdownTask, PlayerCreateTask or BufferSizeUpdater, so each change
        // to the PCM player happens while the block flag is raised. The flag is cleared again only
        // after runSafely returns.
        FileUtils.runSafely(code);
        
        // Allow fetching data from FluidSynth again
        m_block_fetching_from_fluidsynth.set(false);
        
    }
    
    public native int N_init(int use_driver, int samplerate, int buffer_size,
                             int reverb_on, int chorus_on, int interpolation);
    
    /**
     * Multipurpose float channel into the synth; code selects the action from CODE_SETGETFLOAT_*,
     * and value is ignored by the getter codes used here, which pass 0.
     */
    public native float N_setgetfloat(int code, float value);
    
    public native int N_getSoundData(int bytes, short[] buffer);
    
    /**
     * set_soundfont treats a return of -1 as a failed load and any other value as success.
     */
    public native int N_loadsoundfont(String path);
    
    public native int N_playmidi(String midi_file,
                                 int loop_count, int gain, float music_max_start_position_percent);
    
    public native int N_shutdown();
    
    public native int N_startdriver(int use_driver);
    /**
     * handle_midi_message passes the status byte and three data bytes, with the two sysex
     * arguments at zero.
     */
    public native int N_midievent(int command, int parameter, int value,
                                  int length, int numberOfSystemExclusive, int sysExData);
    /**
     * Object-array channel into the synth keyed by CODE_SETGET_*; callers here pass String or
     * Float arrays.
     */
    public native Object[] N_setget(int code, Object[] parameters);
    
    /**
     * These codes and the CODE_SETGET_* ones below share numbers (15 is SET_REVERB here but
     * SET_CHORUS_PARAMS there), so a code must go to the native method whose set it belongs to.
     */
    public static final int
            CODE_SETGETFLOAT_GET_PLAYER_STATUS = 12,
            CODE_SETGETFLOAT_GET_PLAYER_POSITION = 14,
            
            CODE_SETGETFLOAT_SET_GAIN = 13,
            CODE_SETGETFLOAT_SET_REVERB = 15,
            CODE_SETGETFLOAT_GET_REVERB = 17,
            CODE_SETGETFLOAT_SET_CHORUS = 16,
            CODE_SETGETFLOAT_GET_CHORUS = 18,
            
            CODE_SETGETFLOAT_SET_INTERPOLATION = 19,
            CODE_SETGETFLOAT_GET_INTERPOLATION = 20,
            
            CODE_SETGETFLOAT_GET_SEEK_PERCENT = 21,
            CODE_SETGETFLOAT_SET_SEEK_PERCENT = 22,
            CODE_SETGETFLOAT_SET_BLOCK_FSYNTH_FETCHING = 23,
            
            // Stops fluidSynth player
            CODE_SETGETFLOAT_STOP_MIDI = 11,
            
            CODE_SETGETFLOAT_SELECT_INSTRUMENTS = 10; 
    
    
    public static final int
            CODE_SETGET_SET_CHORUS_PARAMS = 15,
            CODE_SETGET_SET_REVERB_PARAMS = 14,
            CODE_SETGET_IS_SOUNDFONT_FILE = 12,
            CODE_SETGET_UPDATE_SLES_BUFFER = 11,
            CODE_SETGET_IS_MIDI_FILE = 13,
            CODE_SETGET_GET_INSTRUMENTS = 10;
    
    static {
        // Runs once when the class is initialized; if any library fails to load, the class cannot
        // be initialized and no instance can be built.
        System.loadLibrary("glib");
        System.loadLibrary("fluidsynth");
        System.loadLibrary("fluidsynth-user");
    }
    
    public void handle_app_paused(){}
    
    public void handle_app_unpaused(){}
    
    public int handle_midi_event(int samples){
        return samples;
    }
    
    /**
     * Always returns true, and the Message is recycled on every path. The PooledMessage in obj is
     * recycled only when the object is not disposed and the cast succeeds.
     */
    public boolean handle_midi_message(Message message) {
        if (m_disposed) {
            message.recycle();
            return true;
        }
        try {
            // A non-PooledMessage obj throws ClassCastException here; the outer catch logs it and
            // skips both forwarding and recording.
            PooledMessage m = (PooledMessage) message.obj;
            // Events are sent to the synth only when there is audio output, either the native
            // driver or a live PCM player.
            if (m_use_driver == 1 || m_player != null) {
                try {
                    N_midievent(m.status, m.data1, m.data2, m.data3, 0, 0);
                } catch (Exception e) {
                    Log.logException(e);
                }
            }
            try {
                // Recording runs in its own try block, so it still happens when forwarding to the
                // synth failed or was skipped.
                MidiRecorder midiRecorder = SoundFontPlayer.instance.midiRecorder;
                if (midiRecorder.isRecording()) {
                    // Only note on and off, control change, program change and pitch bend are
                    // recorded; key pressure and channel pressure pass through unrecorded.
                    switch (m.status) {
                        case NOTE_ON:
                            midiRecorder.recordNoteEvent(true, m.data1, m.data2, m.data3);
                            break;
                        case NOTE_OFF:
                            midiRecorder.recordNoteEvent(false, m.data1, m.data2, m.data3);
                            break;
                        case CONTROL_CHANGE:
                            midiRecorder.recordEvent(m.data1, m.data2, m.data3);
                            break;
                        case PROGRAM_CHANGE:
                            midiRecorder.recordProgramChange(m.data1, m.data2);
                            break;
                        case PITCH_BEND:
                            midiRecorder.recordPitchBend(m.data1, m.data2);
                            break;
                    }
                }
            } catch (Exception e) {
                Log.logException(e);
            }
            // Recycled only after both the synth call and the recorder have read its fields.
            m.recycle();
        } catch (Exception e) {
            Log.logException(e);
        }
        message.recycle();
        return true;
    }
    
    /**
     * Each step has its own try block, so a failure in one (for example N_init) is logged and the
     * remaining steps still run. The fields are stored before N_init so the later update_* calls
     * and new_pcm_player see the same values.
     */
    private void local_init(boolean use_driver, int samplerate, int buffer_size,
                            int reverb_on, int chorus_on, int interpolation) {
        try {
            
            Log.logTagged(null, "N_init enter");
            // First native call, check if we be using Android audio driver
            m_use_driver = use_driver ? 1 : 0;
            m_samplerate = samplerate;
            m_reverb_on = reverb_on;
            m_chorus_on = chorus_on;
            m_interpolation = interpolation;
            try {
                N_init(m_use_driver, m_samplerate, buffer_size, m_reverb_on, m_chorus_on, m_interpolation);
            } catch (Exception e) {
                Log.logException(e);
            }
            try {
                // Sent after N_init so the saved gain is applied to the synth that was just
                // created.
                N_setgetfloat(CODE_SETGETFLOAT_SET_GAIN, m_gain);
            } catch (Exception e) {
                Log.logException(e);
            }
            
            try {
                // m_reverb and m_chorus are filled from settings here, but they reach native code
                // only when update_reverb and update_chorus run.
                SoundFontPlayer.instance.settings.loadReverb(m_reverb);
            } catch (Exception e) {
                Log.logException(e);
            }
            
            try {
                SoundFontPlayer.instance.settings.loadChorus(m_chorus);
            } catch (Exception e) {
                Log.logException(e);
            }
            try {
                // Builds a Java PCM player only in PCM mode; in native-driver mode this does
                // nothing.
                new_pcm_player();
            } catch (Exception e) {
                Log.logException(e);
            }
            
            try {
                // A new thread is started only when the task's getState() is not 1; otherwise no
                // second thread is started for the same task object.
                if (m_player_init_and_loop.getState() != 1) {
                    m_player_init_and_loop.reset();
                    m_init_loop_thread = new Thread(m_player_init_and_loop);
                    m_init_loop_thread.start();
                }
            } catch (Exception e) {
                Log.logException(e);
            }
            
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    /**
     * Set when local_init starts the loop thread and set to null by shutdown; it is not joined.
     */
    private Thread m_init_loop_thread;
    
    /**
     * Idempotent: shutdown runs once, however often this is called. A playing file is stopped
     * first, as stopmidi does nothing once m_disposed is set.
     */
    public void dispose() {
        if (m_disposed) return;
        stop_midi_and_cancel_next_files();
        m_disposed = true;
        this.shutdown();
    }
    
    
    public void dispose_player() {
        Log.logTagged(null, "dispose_player");
        // The player is torn down while fetching from FluidSynth is blocked.
        MT_run_code_while_pausing_audio_fetching_from_fluidsynth(new PlayerShutdownTask(this));
    }
    
    public boolean disposed() {
        return m_disposed;
    }
    
    public void enable_audiofx(final boolean state) {
        // Check if the audio has been started
        try {
            // Does nothing until an AudioTrack exists; the effect change itself runs later on the
            // UI thread.
            if (m_audiotrack == null) {
                return;
            }
            MainActivity act = SoundFontPlayer.instance.getActivity();
            act.runOnUiThread(new AudioEffectBroadcaster(this, state));
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    /**
     * Requests an instant UI update.
     */
    public void enable_ui_update_request_flag() {
        // Resetting the timer together with the flag restarts the UI refresh interval from this
        // request.
        m_important_ui_update.set(true);
        m_ui_update_timer.reset();
    }
    
    /**
     * Returns silently when disposed, when there is no player instance or playlist, or when index
     * is past the end (a 3-item list accepts only 0 to 2). Otherwise it stops playback, cancels
     * the following files and runs the export on a new thread.
     */
    public void export_ogg(int index, float quality) {
        try {
            if ( m_disposed ) return;
            if ( SoundFontPlayer.instance == null ) return;
            
            final ArrayList<PlaylistItem> list = SoundFontPlayer.instance.playlist;
            if ( list == null ) return;
            
            final int len = list.size();
            if ( len == 0 ) return;
            if ( index >= len ) return;
            
            this.stop_midi_and_cancel_next_files();
            // The shared export task is reset before it gets its new payload, so no state carries
            // over from the previous export.
            m_run_export.reset();
            ExportParams p = new ExportParams(null);
            p.trackIndex = index;
            p.quality = quality;
            m_run_export.setPayload(p);
            
            Thread t = new Thread(m_run_export);
            t.start();
            
        } catch (Exception e) { 
            // Restores the flags an export changes, so a failed start does not leave PCM output
            // disabled or fetching blocked.
            Log.logException(e);
            m_ogg_export = null;
            m_exporting_audio.set(false);
            m_pcmplayer_writing_enabled.set(true);
            m_block_fetching_from_fluidsynth.set(false);
        }
    }
    
    public boolean exporting_audio() {
        return m_exporting_audio.get() || m_batch_export_continue;
    }
    
    public boolean get_batch_export_active() {
        return m_batch_export_continue;
    }
    
    public String get_current_midi_file() {
        return m_midi_file_to_play;
    }
    
    public boolean get_is_soundfont_loaded() {
        return this.m_soundfont_loaded;
    }
    
    public float get_music_position() {
        try {
            // Returns the native seek position as a percent, or 0 if the native call throws.
            return N_setgetfloat(CODE_SETGETFLOAT_GET_SEEK_PERCENT, 0.0f);
        } catch (Exception e) {
            Log.logException(e);
            return 0.0f;
        }
    }
    
    public boolean get_pcmplayer_writing_enabled() {
        return m_pcmplayer_writing_enabled.get();
    }
    
    public int get_using_native_audio_driver() {
        return m_use_driver;
    }
    
    public boolean is_midi_file(final String file) {
        try {
            String[] s = new String[1];
            s[0] = file;
            Object[] out = N_setget(CODE_SETGET_IS_MIDI_FILE, s);
            return out != null ? false : true;
        } catch (Exception e) {
            Log.logException(e);
        }
        return false;
    }
    
    public boolean is_playing() {
        try {
            if ( m_disposed ) return false;
            // A native status of exactly 2.0 counts as playing; any other status falls back to the
            // player-thread flag. Once disposed, the result is always false.
            float status = N_setgetfloat(CODE_SETGETFLOAT_GET_PLAYER_STATUS, 0.0f);
            if (status == 2.0f) {
                return true;
            }
            return m_midiplayer_thread_running.get();
        } catch (Exception e) {
            Log.logException(e);
        }
        return false;
    }
    
    public boolean is_sf_file(final String file) {
        try {
            String[] s = new String[1];
            s[0] = file;
            Object[] out = N_setget(CODE_SETGET_IS_SOUNDFONT_FILE, s);
            return out != null ? false : true;
        } catch (Exception e) {
            Log.logException(e);
        }
        return false;
    }
    
    /**
     * Unlike the other writers of this flag, this also tells native code, sending 1.0 to block and
     * 0.0 to unblock.
     */
    public void lock_fetching_from_fluidsynth(boolean onoff) {
        m_block_fetching_from_fluidsynth.set(onoff);
        final float state = onoff ? 1.0f : 0.0f;
        try {
            N_setgetfloat(CODE_SETGETFLOAT_SET_BLOCK_FSYNTH_FETCHING, state);
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    public void new_pcm_player() {
        if (m_disposed) return;
        if (m_use_driver != 1) {
            m_update_sfx_params.set(true);
            // Raising the parameter flag makes the stored effect settings apply to the new player
            // as well.
            MT_run_code_while_pausing_audio_fetching_from_fluidsynth(new PlayerCreateTask(this));
        }
    }
    
    public void pause_pcm_player(boolean pause) {
        // Does nothing when there is no PCM player, as in native-driver mode.
        if (m_player != null) {
            if (pause) {
                m_player.pause();
            } else {
                m_player.resume();
            }
        }
    }
    
    public boolean player_disposed() {
        return m_player == null;
    }
    
    public void playmidi(String midi, int index, boolean stop_previous) {
        if (m_disposed) return;
        // Calls less than 100 ms after the last accepted call are dropped without notice. For
        // example, calls at 0, 50 and 120 ms on an already running clock start playback at 0 and
        // 120 only.
        if (m_playmidi_timer.elapsed() >= 100) {
            
            m_export_ui_text = null;
            enable_ui_update_request_flag();
            m_playmidi_timer.reset();
            
            Log.logTagged(null, "playmidi");
            // Stored before the thread starts, so the player thread can read it from this field.
            m_midi_file_to_play = midi;
            try {
                
                // Every accepted call starts a new thread. The task gets its own thread reference
                // before start() so it can compare itself with m_thread_ref_playmidi.
                PlayerThread p = new PlayerThread(this, stop_previous);
                m_thread_ref_playmidi = new Thread(p);
                p.setThread(m_thread_ref_playmidi);
                m_thread_ref_playmidi.start();
                
            } catch (Exception e) {
                Log.logException(e);
            }
        }
    }
    
    public void set_autoplay_next(boolean onoff) {
        m_autoplay_next.set(onoff);
    }
    
    public void set_batch_export_continue(boolean continue_batch) {
        this.m_batch_export_continue = continue_batch;
    }
    
    /**
     * Returns the requested size whether or not anything changed. With no PCM player
     * (native-driver mode or after shutdown), a changed size is only logged.
     */
    public int set_buffer(int buffer_size) {
        // Check if value has changed
        if (buffer_size != m_buffer_size) {
            Log.logTagged(null, "Set buffer size: " + buffer_size);
            // Value changed, update
            try {
                if (m_player != null) {
                    MT_run_code_while_pausing_audio_fetching_from_fluidsynth(new BufferSizeUpdater(this, buffer_size));
                }
            } catch (Exception e) {
                Log.logException(e);
            }
        }
        return buffer_size;
    }
    
    
    /**
     * Only stores the on/off value and raises the update flag; the synth changes when
     * update_chorus runs.
     */
    public void set_chorus(int value) {
        try {
            Log.logTagged(null, "FSU: set_chorus: " + value);
            m_update_sfx_params.set(true);
            m_chorus_on = value;
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    /**
     * Stores the three values for update_chorus to send later; nothing is sent to native code
     * here.
     */
    public void set_chorus_params(float level, float speed, float depth) {
        try {
            m_update_sfx_params.set(true);
            m_chorus.level.setValue(level);
            m_chorus.speed.setValue(speed);
            m_chorus.depth.setValue(depth);
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    public void set_export_playlist(boolean onoff) {
        this.m_export_playlist = onoff;
    }
    
    public float set_gain(float value) {
        try {
            // Returns whatever the native call returns, or the input value if it throws; m_gain
            // and the saved pref are not changed here.
            value = N_setgetfloat(CODE_SETGETFLOAT_SET_GAIN, value);
        } catch (Exception e) {
            Log.logException(e);
        }
        return value;
    }
    
    public void set_interpolation(int value) {
        try {
            Log.logTagged(null, "FSU: set_interpolation: " + value);
            m_update_sfx_params.set(true);
            m_interpolation = value;
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    public void set_music_position(float percentage) {
        try {
            N_setgetfloat(CODE_SETGETFLOAT_SET_SEEK_PERCENT, percentage);
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    public void set_pcmplayer_writing_enabled(boolean onoff) {
        m_pcmplayer_writing_enabled.set(onoff);
    }
    
    
    /**
     * Only stores the value and raises the update flag; update_reverb sends it to the synth.
     */
    public void set_reverb(int value) {
        try {
            Log.logTagged(null, "FSU: set_reverb: " + value);
            m_update_sfx_params.set(true);
            m_reverb_on = value;
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    /**
     * Stored for update_reverb, which sends them in this order: room size, damping, width, level.
     */
    public void set_reverb_params(float roomsize, float damping, float width, float level) {
        try {
            m_update_sfx_params.set(true);
            m_reverb.roomSize.setValue(roomsize);
            m_reverb.damping.setValue(damping);
            m_reverb.width.setValue(width);
            m_reverb.level.setValue(level);
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    /**
     * m_soundfont_loaded is cleared first, so every failure path leaves it false. Fetching stays
     * blocked during the load, and each return clears the block again. A missing file or null path
     * shows an error only when an activity is attached; a file that is not a soundfont returns
     * false without a message.
     */
    public boolean set_soundfont(String fpath) {
        if (m_disposed) return false;
        m_soundfont_loaded = false;
        Log.logTagged(this, "Loading soundfont " + fpath);
        try {
            m_block_fetching_from_fluidsynth.set(true);
            if (fpath != null && FileUtils.fileExists(fpath)) {
                if (!is_sf_file(fpath)) {
                    m_block_fetching_from_fluidsynth.set(false);
                    return false;
                }
                // The path is saved before loading, so a file that passes the soundfont check but
                // fails in N_loadsoundfont is still stored as last_sf_file.
                SoundFontPlayer.instance.settings.putPref("last_sf_file", fpath);
                int value = N_loadsoundfont(fpath);
                m_block_fetching_from_fluidsynth.set(false);
                // For example, a return of -1 gives false, while 0 or any other value gives true.
                if (value == -1) {
                    m_soundfont_loaded = false;
                } else {
                    m_soundfont_loaded = true;
                }
                return m_soundfont_loaded;
            } else {
                if ( SoundFontPlayer.instance.hasActivity() ) {
                    SoundFontPlayer.instance.getCallback().showError("Soundfont does not exists!: " + fpath);
                }
            }
            m_block_fetching_from_fluidsynth.set(false);
        } catch (Exception e) {
            Log.logException(e);
            m_block_fetching_from_fluidsynth.set(false);
        }
        return false;
    }
    
    /**
     * The teardown order is: stop export output, block fetching, stop playback, cancel the loop
     * task, stop the player, and call N_shutdown last. The block flag is left set afterwards.
     */
    public void shutdown() {
        try {
            
            // Make sure the audio stops
            m_exporting_audio.set(false);
            m_block_fetching_from_fluidsynth.set(true);
            stop_midi_and_cancel_next_files();
            // Stop/cancel the thread
            m_player_init_and_loop.cancel();
            m_init_loop_thread = null;
            m_soundfont_loaded = false;
            
            if ( m_player != null ) {
                // The player is marked not ready before it is stopped and the reference is
                // dropped.
                m_player.markNotReady();
                m_player.stop();
                m_player = null;
            }
            try {
                N_shutdown();
            } catch (Exception e) {
                Log.logException(e);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    public void stop_midi_and_cancel_next_files() {
        try {
            // Passing true also sets m_player_stopped_manually and fires onStopped(true) when a
            // callback is registered.
            stopmidi(true);
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    /**
     * stopped_manually is stored in m_player_stopped_manually. The onStopped callback fires only for
     * user stops; stop_midi_and_cancel_next_files always passes true.
     */
    public void stopmidi(boolean stopped_manually) {
        try {
            // After dispose, this returns before any flag, callback or native stop, which is why
            // dispose stops playback before setting m_disposed.
            if ( m_disposed ) return;
            
            m_export_ui_text = null;
            enable_ui_update_request_flag();
            
            Log.logTagged(null, "stopmidi() manual:" + stopped_manually);
            m_player_stopped_manually.set(stopped_manually);
            // Code for stopping player
            N_setgetfloat(CODE_SETGETFLOAT_STOP_MIDI, 0.0F);
            if ( stopped_manually && SoundFontPlayer.instance.hasCallback() ) {
                SoundFontPlayer.instance.getCallback().onStopped(true);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    /**
     * Sends the on/off state first and then the level, speed and depth array, taken from the
     * fields the setters filled.
     */
    final void update_chorus() {
        try {
            Float[] chorus_params = new Float[]{
                    m_chorus.level.getValue(),
                    m_chorus.speed.getValue(),
                    m_chorus.depth.getValue()
            };
            // The int on/off value is widened to float for the float channel.
            N_setgetfloat(CODE_SETGETFLOAT_SET_CHORUS, m_chorus_on);
            N_setget(CODE_SETGET_SET_CHORUS_PARAMS, chorus_params);
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    final void update_interplation() {
        try {
            // Sends the stored FLUID_INTERP_* value to the synth as a float.
            N_setgetfloat(CODE_SETGETFLOAT_SET_INTERPOLATION, m_interpolation);
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    final void update_reverb() {
        try {
            // The array order (room size, damping, width, level) must match what native code
            // expects for CODE_SETGET_SET_REVERB_PARAMS.
            Float[] reverb_params = new Float[]{m_reverb.roomSize.getValue(), m_reverb.damping.getValue(), m_reverb.width.getValue(), m_reverb.level.getValue()};
            N_setgetfloat(CODE_SETGETFLOAT_SET_REVERB, m_reverb_on);
            N_setget(CODE_SETGET_SET_REVERB_PARAMS, reverb_params);
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    /**
     * Shows message in a dialog on the UI thread, and only when an activity is attached; otherwise
     * the message is dropped without a log.
     */
    public void cb_jni_show_alert(final String message) {
        try {
            if ( SoundFontPlayer.instance.hasActivity() ) {
                MainActivity act = SoundFontPlayer.instance.getActivity();
                act.runOnUiThread(new MessageDialogTask(this, act, message));
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
}
