/*
 * Drives MainActivity under Robolectric as a first-time user would: first-start dialogs, drawer
 * entries, help buttons, the Extra page, minimize and quit, audio focus and shake. Dialogs are
 * found by a piece of their text among the shown ones, buttons are clicked and the main looper is
 * idled so posted work runs before each check. Audible output is judged by the growth of
 * PcmTap.loudSamples, not by its absolute value. The sensors field is only set inside the audio
 * focus test, after an accelerometer is added, and shake needs it.
 */
package org.belvavan.soundfontmidiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.belvavan.activities.ActivityLegal;
import org.belvavan.stubs.DocumentsProviderStandIn;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.file.Files;

/**
 * The app shell as a new user meets it: EULA and consent at first start, the drawer menu, the
 * help dialogs, the Extra page, audio focus and shake to skip.
 */
public class AppShellTest extends AppTestBase {
    /**
     * Matched as a substring, so the same text finds the first-start EULA, the one reopened from
     * the drawer and the start of the legal screen's text.
     */
    static final String EULA_START = "This app is provided \"as is\"";
    /**
     * A positive answer means inside the region and leads to the consent form; a negative one
     * stores 0 and skips it.
     */
    public static final String REGION = "Press NO if NOT in Europe";
    static final String STORE = "http://play.google.com/store/apps/developer?id=";

    /** The owner's showing alert dialog whose title, message or custom view text contains text. */
    public static AlertDialog dialog(Activity owner, String text) {
        // The shown list also holds dismissed dialogs and dialogs of earlier activities, so each
        // one is filtered below.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != owner) c = ((ContextWrapper) c).getBaseContext();
            if (!(d instanceof AlertDialog) || !d.isShowing() || c != owner) continue;
            // String concatenation turns a null title or message into "null", so the join itself
            // cannot throw; the "|" keeps title and message text from running together.
            String all = shadowOf((AlertDialog) d).getTitle() + "|" + shadowOf((AlertDialog) d).getMessage();
            View v = shadowOf((AlertDialog) d).getView();
            // A custom view counts only when it is itself a TextView; text inside a layout is not
            // searched.
            if (v instanceof TextView) all += ((TextView) v).getText();
            // The first match in shown order wins; null means no showing dialog of owner holds the
            // text.
            if (all.contains(text)) return (AlertDialog) d;
        }
        return null;
    }

    AlertDialog dialog(String text) {
        return dialog(activity, text);
    }

    public static void press(AlertDialog d, int which) {
        // Idling after the click lets whatever the click posted, such as the next dialog, appear
        // before the caller looks for it.
        d.getButton(which).performClick();
        idle();
    }

    static String message(AlertDialog d) {
        // String.valueOf turns a missing message into "null", so the callers' startsWith and
        // contains checks fail instead of throwing.
        return String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps a drawer menu entry. */
    public static void menu(Activity a, int position) {
        ListView drawer = a.findViewById(R.id.main_drawer_list);
        // The row view is built fresh from the adapter with no recycled view, and the position
        // doubles as the item id.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        idle();
    }

    void menu(int position) {
        menu(activity, position);
    }

    String nextUrl() {
        // Each call takes the next started activity off the queue, so calls must follow the order
        // of the taps that started them.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    void answer(Uri uri) {
        // Unlike answer(int, Uri) in AppTestBase, this checks no request code, always answers
        // RESULT_OK and neither pauses, resumes nor idles the activity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(uri));
    }

    SharedPreferences prefs() {
        // Region, consent and shake answers live in this "settings" file, while the EULA flag is
        // in the default shared preferences.
        return activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    View page(String title) {
        // Looks a page up by title without switching the pager, unlike page(int) in AppTestBase.
        return activity.viewHolder.pageViews.get(title);
    }

    /** One organ note held for an hour (tests render faster than real time, so the short sample files
     * would end and restart within a second), opened in the app as a file manager would. */
    Intent viewLongMidi() throws Exception {
        // storage is the folder registerStorage gives the documents provider as its root, created
        // anew for each test.
        File f = new File(storage, "long.mid");
        Files.write(f.toPath(), new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 17,
                0, (byte) 0xC0, 19, 0, (byte) 0x90, 60, 100, (byte) 0xAA, (byte) 0x98, 0, (byte) 0x80, 60, 0, 0, (byte) 0xFF, 0x2F, 0});
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), "audio/midi");
    }

    void playAndHear() throws Exception {
        // Playback is started only once a synth exists and preparation has finished, waiting up to
        // 30 seconds.
        assertTrue(waitFor(30000, () -> SoundFontPlayer.instance.hasSynth() && !activity.preparing.get()));
        page("Player").findViewById(R.id.btn_playmidi).performClick();
        // The baseline makes the check depend on new output only: more than 10000 loud samples
        // within 10 seconds after the click.
        long before = PcmTap.loudSamples;
        assertTrue(waitFor(10000, () -> PcmTap.loudSamples > before + 10000));
    }

    @Test
    public void firstStartEulaAndRegionThenEveryDrawerEntry() throws Exception {
        // The crash reporter that the start installs hands an uncaught exception on to the handler before it.
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        java.util.List<Throwable> handedOn = new java.util.ArrayList<>();
        // Installed before launch so that the crash reporter the start installs records this one
        // as the handler before it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        launch(null);
        Thread crash = new Thread(() -> { throw new IllegalStateException("crash"); });
        crash.start();
        // join makes the uncaught exception reach the handlers before the check below reads
        // handedOn.
        crash.join();
        // The saved handler is put back before any assertion, so a failure does not leave the test
        // handler installed.
        Thread.setDefaultUncaughtExceptionHandler(system);
        assertEquals("crash", handedOn.get(0).getMessage());

        AlertDialog eula = dialog(EULA_START);
        assertEquals("SoundFont MIDI Player v1.0", String.valueOf(shadowOf(eula).getTitle()));
        assertTrue(message(eula).startsWith(activity.getString(R.string.updates)));
        press(eula, DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("eula_1", false));

        // Outside the region: stored, and no consent form follows.
        press(dialog(REGION), DialogInterface.BUTTON_NEGATIVE);
        // The defaults differ from the expected values, so a key that was never written fails the
        // check; for example the 0 read with default -1 proves 0 was stored.
        assertEquals(1, prefs().getInt("DS_ads_asked_if_eea_etc", 0));
        assertEquals(0, prefs().getInt("DS_ads_belongs_to_eea_etc", -1));
        assertNull(dialog("personalised ads"));

        // Drawer entries are addressed by fixed positions, so reordering the menu changes which
        // entry each of these taps reaches.
        menu(0);
        String about = message(dialog("SoundFont MIDI Player v1.0"));
        assertTrue(about, about.contains("Plays MIDI files through the FluidSynth synthesizer"));

        menu(1);
        assertEquals("https://play.google.com/store/apps/details?id=org.belvavan.soundfontmidiplayer", nextUrl());

        menu(2);
        Intent legal = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityLegal.class.getName(), legal.getComponent().getClassName());
        // A started activity is not launched by itself here, so the legal screen is built from the
        // captured intent.
        ActivityLegal legalScreen = Robolectric.buildActivity(ActivityLegal.class, legal).setup().get();
        assertTrue(((TextView) legalScreen.findViewById(R.id.legal_text)).getText().toString().startsWith(EULA_START));

        menu(3); // the accepted EULA is shown again
        assertTrue(message(dialog(EULA_START)).startsWith("What is new:"));
        press(dialog(EULA_START), DialogInterface.BUTTON_POSITIVE);

        // Ads preferences ask the region again; in the region the consent form follows.
        menu(4);
        press(dialog(REGION), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("DS_ads_belongs_to_eea_etc", 0));
        // Pressing the positive button on the consent form stores both consent_asked and
        // has_ads_consent as 1.
        press(dialog("personalised ads"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("DS_ads_consent_asked", 0));
        assertEquals(1, prefs().getInt("DS_has_ads_consent", 0));

        menu(5);
        assertTrue(nextUrl().endsWith("privacy-policy.html"));

        menu(6);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:org.belvavan.soundfontmidiplayer", details.getDataString());

        menu(10);
        assertNotNull(dialog("unlock app cannot be installed from here directly"));

        menu(11);
        assertTrue(nextUrl().startsWith(STORE));
    }

    @Test
    public void decliningTheEulaClosesTheAppAndDecliningConsentIsStored() throws Exception {
        launch(null);
        // The region question can be answered while the EULA is still showing, since each dialog
        // is found by its text, not by order.
        press(dialog(REGION), DialogInterface.BUTTON_POSITIVE);
        press(dialog("personalised ads"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, prefs().getInt("DS_ads_consent_asked", 0));
        assertEquals(0, prefs().getInt("DS_has_ads_consent", -1));

        press(dialog(EULA_START), DialogInterface.BUTTON_NEGATIVE);
        // Declining finishes the activity and leaves eula_1 unset, so the EULA is asked again at
        // the next start.
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("eula_1", false));
    }

    @Test
    public void minimizeKeepsPlayingAndQuitDeletesCopiesStopsServiceAndReleases() throws Exception {
        launch(viewLongMidi());
        // The grant button is found by id in whichever shown dialog holds it.
        for (Dialog d : ShadowDialog.getShownDialogs()) { // the save location: the storage folder
            View grant = d.findViewById(R.id.grehlib_saf_btn_permission);
            if (grant != null) grant.performClick();
        }
        answer(DocumentsContract.buildTreeDocumentUri(DocumentsProviderStandIn.AUTHORITY, "."));
        press(dialog(EULA_START), DialogInterface.BUTTON_POSITIVE);
        press(dialog(REGION), DialogInterface.BUTTON_NEGATIVE);
        // Opening the viewed file copies it into the MIDI temp folder, which Quit must delete
        // later.
        File copy = new File(SoundFontPlayer.instance.settings.getMidiTempDir(), "long.mid");
        assertTrue(copy.exists());
        playAndHear();
        SoundFontPlayer player = SoundFontPlayer.instance;

        menu(9); // minimize: the screen goes, the music stays
        assertTrue(activity.isFinishing());
        // Destroying the activity stops no service, and the loud samples that keep coming
        // afterwards show the music survives the screen.
        controller.pause().stop().destroy();
        assertNull(shadowOf(activity.getApplication()).getNextStoppedService());
        long before = PcmTap.loudSamples;
        assertTrue(waitFor(5000, () -> PcmTap.loudSamples > before + 10000));

        launch(null); // back to the app: nothing asked again; a MIDI document played is copied too
        // The relaunch reuses the same player, so the dialogs already answered are not shown
        // again.
        assertSame(player, SoundFontPlayer.instance);
        assertNull(dialog(EULA_START));
        assertNull(dialog(REGION));
        Files.copy(new File("src/main/assets/midi/twinkle.mid").toPath(), new File(storage, "twinkle.mid").toPath());
        page("Player").findViewById(R.id.btn_loadmidi).performClick();
        answer(DocumentsContract.buildDocumentUri(DocumentsProviderStandIn.AUTHORITY, "twinkle.mid"));
        // answer(Uri) does not pause and resume, so the lifecycle a picker causes is driven here
        // by hand.
        controller.pause().resume();
        page("Player").findViewById(R.id.btn_next).performClick();
        File safCopy = new File(player.settings.getSoundfontDir(), "twinkle.mid");
        // The copy into the SoundFont folder is polled for up to 5 seconds rather than expected at
        // once.
        assertTrue(waitFor(5000, safCopy::exists));

        menu(12); // Quit
        assertFalse(copy.exists());
        assertFalse(safCopy.exists());
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(FluidSynthService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // After destroy the static instance is cleared and the old player has released its synth.
        assertNull(SoundFontPlayer.instance);
        assertFalse(player.hasSynth());
    }

    @Test
    public void questionMarksShowTheirHelpAndTheLongTapHintShows() throws Exception {
        launch(null);
        View hint = page("Player").findViewById(R.id.midiplayer_tv_longtapinfo);
        // The long tap hint stays hidden until the info buttons setting is turned on.
        assertEquals(View.GONE, hint.getVisibility());
        page("Setting").findViewById(R.id.chk_show_info_buttons).performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(((TextView) hint).getText().toString().startsWith("Long tap a playlist item"));

        int[] ids = {R.id.btn_questionmark_soundfont, R.id.btn_questionmark_instrument, R.id.btn_questionmark_piano,
                R.id.btn_questionmark_usbmidi, R.id.btn_questionmark_midirecording,
                R.id.btn_questionmark_lowlatency, R.id.btn_questionmark_addusb};
        // The first help text starts with the last SoundFont file followed by two newlines, so the
        // whole prefix is matched to tie it to that button.
        String[] texts = {SoundFontPlayer.instance.settings.getLastSoundfontFile() + "\n\nLoad a standard Soundfont", "Select instrument for 1st midi channel",
                "This is virtual piano", "Plug USB Midi Keyboard", "Records midi events",
                "For Hardware MIDI INPUT only", "Adding USB requires Vendor ID"};
        for (int i = 0; i < ids.length; i++) {
            View button = page("Piano").findViewById(ids[i]);
            // Each text doubles as the assertion message, naming the button whose check failed.
            assertEquals(texts[i], View.VISIBLE, button.getVisibility());
            button.performClick();
            idle();
            AlertDialog help = dialog(texts[i]);
            assertNotNull(texts[i], help);
            press(help, DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void extraPageTellsHowToUnlockAndOpensTheStore() throws Exception {
        launch(null);
        page("Extra").findViewById(R.id.btn_donate).performClick();
        idle();
        assertNotNull(dialog("purchase Donate-Remove-Ads app"));
        page("Extra").findViewById(R.id.btn_store).performClick();
        assertTrue(nextUrl().startsWith(STORE));
    }

    ShadowSensorManager sensors;

    void shake(float g) {
        Sensor accelerometer = ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // One accelerometer event with x and y at zero and z at g times earth gravity, so the
        // shake strength equals g in units of gravity.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, g * SensorManager.GRAVITY_EARTH}).build());
    }

    @Test
    public void audioFocusPausesStopsAndResumesAndAShakeSkips() throws Exception {
        launch(viewLongMidi());
        CheckBox shake = page("Setting").findViewById(R.id.chk_shake);
        // Without an accelerometer the box reverts, a failure dialog shows and shake_enable is
        // stored false; the default true catches a missing write.
        shake.performClick(); // no accelerometer here yet
        idle();
        assertFalse(shake.isChecked());
        assertNotNull(dialog("Failed to start shake feature due to no ACCELEROMETER"));
        assertFalse(prefs().getBoolean("shake_enable", true));

        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        page("Setting").findViewById(R.id.btn_shake_value).performClick();
        idle();
        AlertDialog force = dialog("ShakeForce: low is soft");
        // The list counts up from 1.0 in steps of 0.1, so index 20 is 1.0 + 20 × 0.1 = 3.0.
        int threeG = 20; // 1.0, 1.1, ... 3.0
        assertEquals("3.0", String.valueOf(force.getListView().getAdapter().getItem(threeG)));
        shadowOf(force).clickOnItem(threeG);
        shake.performClick();
        idle();
        assertTrue(shake.isChecked());

        playAndHear();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) activity.getSystemService(
                Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A condition that never holds turns waitFor into a 200 ms pause that keeps idling the
        // main looper.
        waitFor(200, () -> false); // the buffer in flight is still written
        long held = PcmTap.loudSamples;
        waitFor(500, () -> false);
        // Transient loss silences the output while the synth still reports playing, so playback is
        // paused, not stopped.
        assertEquals(held, PcmTap.loudSamples);
        assertTrue(SoundFontPlayer.instance.getSynth().is_playing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(waitFor(5000, () -> PcmTap.loudSamples > held + 10000));

        FluidSynthUser synth = SoundFontPlayer.instance.getSynth();
        assertTrue(waitFor(5000, () -> synth.get_music_position() > 0.01f));
        float reached = synth.get_music_position();
        // 2.8 is above the default force but below the chosen 3.0, so the position must not go
        // back.
        shake(2.8f); // above the default force, below the chosen one
        waitFor(300, () -> false);
        assertTrue(synth.get_music_position() >= reached);
        // 4 is above the chosen force, so the track is skipped.
        shake(4);
        // the next track (this one again) starts: position 0 is the gap between stop and start
        assertTrue(waitFor(5000, () -> synth.get_music_position() > 0 && synth.get_music_position() < reached));

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A permanent loss stops playback instead of pausing it.
        assertTrue(waitFor(5000, () -> !synth.is_playing()));
        waitFor(600, () -> false);
        shake(4); // ignored after the loss
        waitFor(500, () -> false);
        // The second pause gives a skip enough time to start playing if the shake were not
        // ignored.
        assertFalse(synth.is_playing());
    }
}
