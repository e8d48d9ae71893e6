/*
 * Keeps the app's settings on top of ConsentManager, whose getPref/putPref, directories and
 * dataPath it uses. The constructor has a fixed order. It sets up directories and the output
 * folder. It then probes the device's audio features, sample rate and buffer size, clamps them and
 * stores them as sys_default_* preferences. Only after that does it run DefaultSettingsInitializer
 * on first launch, because that initializer reads those stored values. Last, it picks the current
 * soundfont path. The other methods are typed getters and setters over preference keys, save/load
 * pairs for chorus and reverb, an ad stopwatch, and a lazily loaded list of custom USB MIDI
 * devices.
 */
package org.belvavan.soundfontmidiplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import app.util.FileUtils;

import greh.log.Log;

import greh.timing.Stopwatch;

import quatero.AppHelper;

import quatero.consent.ConsentManager;

import usbmidi.driver.usb.device.filter.UsbMidiDevice;

import java.util.ArrayList;

@SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
public class AppSettings extends ConsentManager {
    /**
     * Set to true only by DefaultSettingsInitializer, so it stays false on any instance built
     * after the first run.
     */
    boolean initialized;
    public final String[] bufferSizeOptions = {"System Default", "64", "128", "256", "512", "1024", "2048", "4096", "8192"};
    public final String[] gainOptions = {"0.2", "0.4", "0.6", "0.8", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Each label starts with its interpolation number; the first-run default of 4 matches the
     * third entry.
     */
    public final String[] interpolationOptions = {"0 - None, for slower devices", "1 - Good Audio", "4 - Better audio, default", "7 - Highest"};
    /**
     * The numeric entries run from 22050 to 96000, the same bounds the constructor clamps the
     * system sample rate to.
     */
    public final String[] sampleRateOptions = {"System Default", "22050 - low quality audio, fast processing, for slow devices", "44100 - standard audio, CD Quality, recommended", "48000 - better audio", "96000, for high end devices"};

    public boolean lowLatencySupported = false;
    public boolean proAudioSupported = false;

    /**
     * 3 * 60 * 1000 = 180000; the value -1 makes isAdDue always return false.
     */
    public long adIntervalMs = 3 * 60 * 1000;
    /**
     * Counts from construction or the last restartStopwatch call; isAdDue compares it with
     * adIntervalMs.
     */
    private Stopwatch stopwatch = new Stopwatch();
    /**
     * Cache of UsbMidiDevice entries parsed from s_custom_midi; it is null until getCustomMidis or
     * addCustomMidi loads it.
     */
    private ArrayList customMidis;
    public boolean useAudioTrack = false;
    /** Set to true after more than 25 toggles of the ignore-QWERTY box. */
    public boolean unlocked;
    private String outputDir;
    private String soundfontFile;

    public AppSettings(Context context) {
        super(context);
        try {
            // Must run first: directories.filesPath is read below and by most getters.
            initDirectories( context);

            // On Android Q the output folder is filesPath plus "snd/", the same path
            // getSoundfontDir builds. Otherwise initDataPath sets the dataPath that
            // getSoundfontDir returns.
            if (MainActivity.isAndroidQ) {
                outputDir = directories.filesPath;
                outputDir += "snd/";
                outputDir = FileUtils.ensureTrailingSeparator(outputDir);
                putPref("OUT_DIR", outputDir);
            } else {
                // Has to come before getSoundfontDir, which reads dataPath.fullPath on this
                // branch.
                initDataPath(context, "SoundfontMidiPlayer");

                outputDir = getSoundfontDir();
                outputDir = FileUtils.ensureTrailingSeparator(outputDir);
                putPref("OUT_DIR", outputDir);
            }
        } catch (Exception e) {
            Log.logException(e);
        }

        // These fallbacks are stored when the AudioManager query can't run: below API 17, with a
        // null manager, or when parsing throws before the assignment.
        int systemBufferSize = 512;
        int systemSampleRate = 44100;

        try {
            lowLatencySupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
            // FEATURE_AUDIO_PRO is queried only on API 23 and above; older devices keep false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                proAudioSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
            }
            Log.logTagged(null, "FEATURE_AUDIO_LOW_LATENCY: " + lowLatencySupported);
            Log.logTagged(null, "FEATURE_AUDIO_PRO: " + proAudioSupported);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    String sampleRate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                    // parseInt throws on a null or non-numeric property and the outer catch takes
                    // over. If only the buffer parse fails, the sample rate already parsed is kept
                    // without the clamps below.
                    systemSampleRate = Integer.parseInt(sampleRate);
                    String bufferSize = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
                    systemBufferSize = Integer.parseInt(bufferSize);
                    Log.logTagged(null, "Low Latency SR & buffer size " + sampleRate + ", " + bufferSize);

                    // Example: 48 frames becomes 64. A rate of 16000 becomes 22050 and 192000
                    // becomes 96000. The buffer size has no upper cap.
                    if (systemBufferSize < 64) {
                        Log.logTagged(null, "buffer < 64 not supported by FluidSynth. Capping to 64");
                        systemBufferSize = 64;
                    }

                    if (systemSampleRate < 22050) {
                        Log.logTagged(null, "sampleRate < 22050 not supported by FluidSynth. Capping to 22050");
                        systemSampleRate = 22050;
                    }

                    if (systemSampleRate > 96000) {
                        Log.logTagged(null, "sampleRate > 96000 not supported by FluidSynth. Capping to 96000");
                        systemSampleRate = 96000;
                    }
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }

        // Written on every construction and before the first-run block, since
        // DefaultSettingsInitializer copies these through getSystemBufferSize and
        // getSystemSampleRate.
        putPref("sys_default_buffer", systemBufferSize);
        putPref("sys_default_samplerate", systemSampleRate);

        Runnable loadDefaultSettings = new DefaultSettingsInitializer(this, context);

        // Int_first_run is 1 when absent. It is cleared before the defaults run, so a failure
        // inside them is not retried on a later launch.
        Integer isFirstRun = (Integer) getPref("Int_first_run", 1);
        if (isFirstRun != 0) {
            putPref("Int_first_run", 0);
            loadDefaultSettings.run();
        }

        // A stored empty path resets to the bundled default; a missing key already yields
        // getDefaultSoundfontPath.
        String soundfont = getLastSoundfontFile();
        if (soundfont.length() < 1) {
            resetDefaultSoundfont();
        } else {
            soundfontFile = soundfont;
        }
    }

    /**
     * Records are separated by "Z" and hold five comma-separated integers in constructor order.
     * Example: "Z1,2,3,4,5Z6,7,8,9,10" gives two devices. A malformed record throws and aborts the
     * whole parse; getCustomMidis catches this and leaves the cache null.
     */
    private ArrayList parseCustomMidiList(String serialized) {
        ArrayList midis = new ArrayList<>();
        if (serialized == null) return midis;

        if (serialized.length() < 1) return midis;

        // saveCustomMidis puts "Z" before every record, so the first split element is empty and is
        // skipped by the length check.
        String[] records = serialized.split("Z");

        for (int i = 0; i < records.length; i++) {
            String record = records[i];
            record = record.trim();

            UsbMidiDevice midi = null;

            if (record.length() < 1) continue;
            String[] data = record.split(",");

            midi = new UsbMidiDevice( Integer.parseInt(data[0]),
                    Integer.parseInt(data[1]),
                    Integer.parseInt(data[2]),
                    Integer.parseInt(data[3]),
                    Integer.parseInt(data[4]));

            if (midi != null) midis.add(midi);
        }

        return midis;
    }


    /**
     * Reads the value the constructor stores; 512 applies only if the key is absent.
     */
    public int getSystemBufferSize() {
        return (Integer) getPref("sys_default_buffer", 512);
    }

    public int getSystemSampleRate() {
        return (Integer) getPref("sys_default_samplerate", 44100);
    }

    /**
     * 0 means off and any other value means on, as setAudioFxEnabled passes enabled != 0 to the
     * synth.
     */
    public int getUseAudioFx() {
        return (Integer) getPref("set_use_audiofx", 0);
    }

    /**
     * Resolves the system audio-effect control panel intent against the activity's PackageManager
     * and returns true if some activity handles it. With warn set, a missing handler also shows a
     * dialog. Any exception, such as a missing activity, returns false.
     */
    public boolean checkAudioFxAvailable(boolean warn) {
        try {
            Intent audioControl = new Intent();
            audioControl.setAction("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");

            ComponentName cn = audioControl.resolveActivity(SoundFontPlayer.instance.getActivity().getPackageManager());

            boolean ok = (cn != null);

            if (!ok && warn) {
                AppHelper.showOkMessage(SoundFontPlayer.instance.getActivity(), "AudioFX in not available in this device. Might be disabled or not installed. Please enable or install MusicFX/AudioFX apk or ask device vendor");
            }

            return ok;
        } catch (Exception e) {
            Log.logException(e);
            return false;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * -1 turns ads off. Otherwise this is true once the stopwatch's elapsed value exceeds the
     * interval.
     */
    public boolean isAdDue() {
        if (adIntervalMs == -1) return false;
        return stopwatch.elapsed() > adIntervalMs;
    }

    /**
     * Rebuilds the whole string from the cache. It writes nothing when the cache was never loaded,
     * so getCustomMidis must come first. An empty list stores "".
     */
    public void saveCustomMidis() {
        try {
            if (customMidis != null) {
                String serialized = "";
                for (int i = 0; i < customMidis.size(); i++) {
                    UsbMidiDevice midi = (UsbMidiDevice) customMidis.get(i);
                    serialized = serialized + "Z" + midi.serialize().trim();
                }
                putPref("s_custom_midi", serialized);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void setLowLatencyMode(int mode) {
        putPref("i_lastmode_lowlatency", mode);
    }

    public void saveChorus(float level, float speed, float depth) {
        putPref("chorus_level", level);
        putPref("chorus_speed", speed);
        putPref("chorus_depth", depth);
    }

    /**
     * Sets the field and last_sf_file to the same path getDefaultSoundfontPath builds.
     */
    public void resetDefaultSoundfont() {
        soundfontFile = directories.filesPath + "SYNTHGMS.SF2";
        putPref("last_sf_file", soundfontFile);
    }

    public void saveReverb(float rm, float rd, float rw, float rl) {
        putPref("rev_roomsize", rm);
        putPref("rev_damping", rd);
        putPref("rev_width", rw);
        putPref("rev_level", rl);
    }

    /**
     * Only the upper bound is enforced here, unlike the constructor. Example: 192000 is stored as
     * 96000, while 8000 is stored as given.
     */
    public void setSampleRate(int sampleRate) {
        if (sampleRate > 96000) {
            Log.logTagged(null, "SampleRate above 96000 is NOT supported by FluidSynth: " + sampleRate);
            sampleRate = 96000;

        }

        Log.logTagged(null, "New SampleRate: " + sampleRate);
        putPref("samplerate", sampleRate);
    }

    public void setAudioFxEnabled(int enabled) {
        // Stored first, then applied to the running synth; if no synth exists yet, only the
        // preference changes.
        putPref("set_use_audiofx", enabled);

        if (SoundFontPlayer.instance.getSynth() != null)
            SoundFontPlayer.instance.getSynth().enable_audiofx(enabled != 0);
    }

    public void restartStopwatch() {
        // LowLatencyStartCallback calls this, so the ad interval counts from the start of low
        // latency mode.
        stopwatch.reset();
    }

    /**
     * Returns null for vendorId -1, or when the stored list failed to parse. Otherwise it
     * appends and rewrites the whole list.
     */
    public UsbMidiDevice addCustomMidi(int vendorId, int productId, int deviceClass, int deviceSubclass, int protocol) {
        if (vendorId == -1) return null;
        // Loads the stored list before appending so earlier entries are kept when the whole list
        // is rewritten.
        customMidis = getCustomMidis();
        if (customMidis == null) return null;

        UsbMidiDevice midi = new UsbMidiDevice(vendorId, productId, deviceClass, deviceSubclass, protocol);
        customMidis.add(midi);
        saveCustomMidis();

        return midi;
    }

    public void setShakeEnabled(boolean enabled) {
        putPref("shake_enable", enabled);
    }

    /**
     * An absent or empty preference gives null instead of parsing.
     */
    public Uri getLastMidiUri() {
        String uriString = (String) getPref("SAF_LASTMIDI_URI", "");

        if (uriString.length() < 1) return null;
        else return Uri.parse(uriString);
    }

    /**
     * Parses the preference once and caches it. If parsing throws, the error is logged and null is
     * returned, and the next call tries to parse again.
     */
    public ArrayList getCustomMidis() {
        try {
            if (customMidis == null) {
                String customPresetsData = (String) getPref("s_custom_midi", "");
                customMidis = parseCustomMidiList(customPresetsData);
            }
        } catch (Exception e) {
            Log.logException(e);
        }

        return customMidis;
    }

    public int getBufferSize() {
        return (Integer) getPref("buffer", 512);
    }

    /**
     * Fills the given ChorusParams, or a new one. The object's current values act as defaults for
     * absent keys. The stored values must be floats, which saveChorus writes.
     */
    public ChorusParams loadChorus(ChorusParams result) {
        if (result == null) result = new ChorusParams();

        float cl = (Float) getPref("chorus_level", result.level.getValue());
        float cs = (Float) getPref("chorus_speed", result.speed.getValue());
        float cd = (Float) getPref("chorus_depth", result.depth.getValue());

        result.level.setValue(cl);
        result.speed.setValue(cs);
        result.depth.setValue(cd);

        return result;
    }

    public String getDefaultSoundfontPath() {
        StringBuilder sb = new StringBuilder();
        String baseDir = directories.filesPath;

        return sb.append(baseDir).append("SYNTHGMS.SF2").toString();
    }

    public String getBaseDir() {
        return directories.filesPath;
    }

    /**
     * On Android Q this is filesPath plus "snd/". Otherwise it is the dataPath that the
     * constructor sets only on the non-Q branch.
     */
    public String getSoundfontDir() {
        if (MainActivity.isAndroidQ) {
            StringBuilder sb = new StringBuilder();
            String base = directories.filesPath;

            return sb.append(base).append("snd").append("/").toString();
        } else {
            return dataPath.fullPath;
        }
    }

    /**
     * Falls back to filesPath when no folder was stored.
     */
    public String getLastSoundfontDir() {
        return (String) this.getPref("last_sf_dir", directories.filesPath);
    }

    public String getLastSoundfontFile() {
        return (String) this.getPref("last_sf_file", this.getDefaultSoundfontPath());
    }

    /**
     * Same folder as getBaseDir. CleanupAndExitTask deletes MIDI files from here on exit.
     */
    public String getMidiTempDir() {
        return directories.filesPath;
    }

    /**
     * Same pattern as loadChorus: stored floats override, and the object's current values are the
     * fallbacks.
     */
    public ReverbParams loadReverb(ReverbParams result) {
        if (result == null) result = new ReverbParams();

        float rm = (Float) getPref("rev_roomsize", result.roomSize.getValue());
        float rd = (Float) getPref("rev_damping", result.damping.getValue());
        float rw = (Float) getPref("rev_width", result.width.getValue());
        float rl = (Float) getPref("rev_level", result.level.getValue());

        result.roomSize.setValue(rm);
        result.damping.setValue(rd);
        result.width.setValue(rw);
        result.level.setValue(rl);

        return result;
    }

    public Uri getSafUri() {
        String uriString = (String) getPref("SAF_URI", "");

        if (uriString.length() < 1) return null;
        else return Uri.parse(uriString);
    }

    /**
     * This is the user's chosen rate, written by setSampleRate or the first-run defaults. It is
     * separate from the probed system rate in getSystemSampleRate.
     */
    public int getSampleRateSetting() {
        return (Integer) getPref("samplerate", 44100);
    }

    public int getShowInfoButtons() {
        return (Integer) getPref("show_info_buttons", 0);
    }
}
