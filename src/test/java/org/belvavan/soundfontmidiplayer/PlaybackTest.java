package org.belvavan.soundfontmidiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.belvavan.stubs.DocumentsProviderStandIn;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The synth engine through the app: the default SoundFont loaded at start in the foreground
 * service, and MIDI playback from the playlist (Play, Stop, Next/Previous wrapping, tap, track end,
 * seek, an unplayable file), each rendered by the real FluidSynth library into the AudioTrack.
 */
public class PlaybackTest extends AppTestBase {

    @Test
    public void startLoadsDefaultSoundFontInForegroundServiceAndPlaysASharedFile() throws Exception {
        File shared = midi(storage, "twinkle.mid", "twinkle.mid*");
        launch(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "audio/midi"));
        assertTrue(waitFor(30000, () -> synth() != null && synth().get_is_soundfont_loaded()));
        View piano = page("Piano");
        assertTrue(waitFor(5000, () -> "SYNTHGMS.SF2".equals(text(piano, R.id.tv_selected_soundfont))));

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(FluidSynthService.class.getName(), started.getComponent().getClassName());
        FluidSynthService service = Robolectric.buildService(FluidSynthService.class, started).create().get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertNotNull("service runs in the foreground", n);
        assertEquals("SF2-MP-A", n.extras.getString(Notification.EXTRA_TITLE));

        assertEquals(1, page("Player").<ListView>findViewById(R.id.lv_playlist).getCount());
        click(R.id.btn_playmidi);
        assertPlaying(0, "twinkle.mid", true);
        click(R.id.btn_stopmidi);
        assertStopped(0);
    }

    @Test
    public void tapPlaysRowNextAndPreviousWrap() throws Exception {
        loadFolder("a_ode.mid", "ode_to_joy.mid*", "b_scale.mid", "scale.mid*", "c_twinkle.mid", "twinkle.mid*");
        ListView list = page("Player").findViewById(R.id.lv_playlist);
        assertEquals(3, list.getCount());

        list.performItemClick(null, 2, 2);
        assertPlaying(2, "c_twinkle.mid", true);
        click(R.id.btn_next);
        assertPlaying(0, "a_ode.mid", true);
        click(R.id.btn_prev);
        assertPlaying(2, "c_twinkle.mid", true);
        click(R.id.btn_prev);
        assertPlaying(1, "b_scale.mid", true);
        click(R.id.btn_stopmidi);
        assertStopped(1);
    }

    @Test
    public void unplayableFileIsReportedTrackEndPlaysNextSeekBarFollowsAndSeeks() throws Exception {
        loadFolder("a_broken.mid", null, "b_ode.mid", "ode_to_joy.mid", "c_twinkle.mid", "twinkle.mid*");

        // An unplayable file: the message, then playback goes on; at the end of a track the next starts.
        page("Player").<ListView>findViewById(R.id.lv_playlist).performItemClick(null, 0, 0);
        assertTrue(waitFor(10000, () -> failures() == 1));
        assertTrue(waitFor(10000, () -> SoundFontPlayer.instance.getIndex() == 2));
        assertPlaying(2, "c_twinkle.mid", false);
        assertEquals("only the broken file failed", 1, failures());

        // The seek bar follows the position; moving it seeks.
        SeekBar seek = page("Player").findViewById(R.id.seek_music);
        assertTrue(waitFor(10000, () -> seek.getProgress() > 0));
        float target = synth().get_music_position() < 0.5f ? 0.75f : 0.25f;
        tap(seek, target);
        assertTrue(waitFor(2000, () -> Math.abs(synth().get_music_position() - target) < 0.03f));
        assertTrue(waitFor(2000, () -> Math.abs(seek.getProgress() - target * 100) < 5));
    }

    private static long failures() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("Failed to play file")).count();
    }

    private FluidSynthUser synth() {
        return SoundFontPlayer.instance.getSynth();
    }

    private View page(String title) {
        return activity.viewHolder.pageViews.get(title);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        page("Player").findViewById(id).performClick();
        idle();
    }

    /**
     * Copies each (name, asset) pair into a folder of the storage, starts the app, picks the save
     * location as a new user does, then adds the folder through Load folder.
     */
    private void loadFolder(String... files) throws Exception {
        File folder = new File(storage, "midi");
        folder.mkdir();
        for (int i = 0; i < files.length; i += 2) midi(folder, files[i], files[i + 1]);
        launch(null);
        assertTrue(waitFor(30000, () -> synth() != null && synth().get_is_soundfont_loaded()));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View grant = d.findViewById(R.id.grehlib_saf_btn_permission);
            if (grant != null && d.isShowing()) grant.performClick();
        }
        pickTree(".");
        click(R.id.btn_loadmidifolder);
        pickTree("midi");
    }

    /**
     * Writes a MIDI file from an asset; a null asset gives garbage, "asset*" the asset 700 times
     * slower on an organ, so that it sounds for seconds though FluidSynth renders it hundreds of
     * times faster than real time here.
     */
    private static File midi(File folder, String name, String asset) throws Exception {
        byte[] data = asset == null ? "not a MIDI file".getBytes()
                : Files.readAllBytes(new File("src/main/assets/midi", asset.replace("*", "")).toPath());
        boolean slow = asset != null && asset.endsWith("*");
        if (slow) {
            data[12] = 0;
            data[13] = 30; // 30 ticks a beat instead of 480
        }
        for (int t = 14; slow && t < data.length - 5; t++) {
            if (data[t] == (byte) 0xFF && data[t + 1] == 0x51 && data[t + 2] == 3) { // tempo: 16.7 s a beat
                data[t + 3] = data[t + 4] = data[t + 5] = (byte) 0xFF;
            }
            if (data[t] == (byte) 0xC0) data[t + 1] = 19; // an organ, which sounds while the key is held
        }
        File file = new File(folder, name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Answers the system's folder picker that the app has just started with a folder of the storage.
     */
    private void pickTree(String folder) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        controller.pause().stop();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(DocumentsProviderStandIn.AUTHORITY, folder)));
        controller.restart().resume();
        idle();
    }

    /**
     * The track at index plays: its row highlighted, Stop shown, its name in the notification and
     * FluidSynth's sound reaching the AudioTrack.
     */
    private void assertPlaying(int index, String name, boolean handOver) throws Exception {
        // From a track that was playing: FluidSynth's player stops, then starts the new one.
        for (int i = 0; handOver && i < 2500 && synth().N_setgetfloat(12, 0) == 2f; i++) Thread.sleep(2);
        assertTrue(waitFor(5000, () -> synth().N_setgetfloat(12, 0) == 2f));
        long loud = PcmTap.loudSamples;
        assertTrue(waitFor(5000, () -> PcmTap.loudSamples > loud));
        assertEquals("failures " + failures(), index, SoundFontPlayer.instance.getIndex());
        assertTrue(waitFor(2000, () -> page("Player").findViewById(R.id.btn_stopmidi).getVisibility() == View.VISIBLE));
        ListView list = page("Player").findViewById(R.id.lv_playlist);
        TextColorArrayAdapter rows = activity.getPlaylistAdapter();
        assertEquals(activity.viewHolder.accentColor, ((TextView) rows.getView(index, null, list)).getCurrentTextColor());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(name, shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * Stopped: Play shown again, FluidSynth's player idle, no more sound and no next track.
     */
    private void assertStopped(int index) throws Exception {
        assertTrue(waitFor(5000, () -> page("Player").findViewById(R.id.btn_playmidi).getVisibility() == View.VISIBLE
                && !synth().is_playing()));
        Thread.sleep(300); // the reverb/release tail fades
        long loud = PcmTap.loudSamples;
        Thread.sleep(700); // a playing track would sound again within this
        assertEquals(loud, PcmTap.loudSamples);
        assertEquals(index, SoundFontPlayer.instance.getIndex());
    }

    /**
     * Taps the seek bar at a fraction of its length, as a finger would.
     */
    private static void tap(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }
}
