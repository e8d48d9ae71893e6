/*
 * Runs the real activity against the test documents provider. Each test writes files straight into
 * the provider's backing directory `storage`, builds document or tree URIs for them with the
 * provider's authority, and answers each system picker with such a URI. The save location comes
 * one of two ways: it is granted through the location dialog after launch, or storeLocation writes
 * it into the "settings" preferences before launch, and then no dialog appears. The checks read
 * back playlist rows, copied files, stored preferences and the shown message, so each step depends
 * on the previous picker answer having been handled.
 */
package org.belvavan.soundfontmidiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.belvavan.stubs.DocumentsProviderStandIn;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start, adding MIDI, playlist edits, SoundFonts, extracting the samples and the save location
 * on Android 10+: the app reads and writes through the documents provider stand-in, and the tests
 * answer the system pickers with its URIs as the system UI would.
 */
public class StorageTest extends AppTestBase {
    /**
     * Every document and tree URI here uses this authority, so the app resolves them to files
     * under `storage`.
     */
    private static final String AUTH = DocumentsProviderStandIn.AUTHORITY;

    @Test
    public void saveLocationAskedAtStartThenSamplesExtractIntoIt() throws Exception {
        // No location is stored yet, so the location dialog is expected after launch.
        launch(null);
        // Extraction is refused until a location is granted: no progress, no message.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Drawer item 7 is the sample extraction entry; while storage is not ready it must not add
        // a dialog, so the count stays equal.
        drawer(7);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        Dialog ask = locationDialog();
        ask.findViewById(R.id.grehlib_saf_btn_permission).performClick();
        // The folder must exist in the backing directory before its tree URI is handed back, or
        // the app could not create its subfolders in it.
        new File(storage, "Music").mkdir();
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTH, "Music");
        // answer returns the intent the app started, so its action shows the app asked for a
        // folder tree, not a single document.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, answer(1000, tree).getAction());
        assertFalse(ask.isShowing());
        assertEquals(tree, settings().getSafUri());
        assertTrue(activity.storageReady);
        // Granting the tree creates the SoundFont directory and its exported and recordings
        // subfolders right away.
        for (String dir : new String[]{"", "exported", "recordings"}) {
            assertTrue(dir, new File(settings().getSoundfontDir(), dir).isDirectory());
        }
        TextView path = page(2).findViewById(R.id.tv_export_path);
        assertTrue(path.getText().toString().endsWith("/tree/Music"));

        drawer(7);
        // Extraction finishes asynchronously, so the message is polled for up to 10 seconds before
        // its exact text is checked.
        assertTrue(waitFor(10000, () -> message().startsWith("Extracted to")));
        assertEquals("Extracted to /tree/Music", message());
        // File.list has no guaranteed order, so the names are sorted before being compared.
        assertEquals(Arrays.asList("ode_to_joy.mid", "scale.mid", "twinkle.mid"), sorted(new File(storage, "Music").list()));
    }

    @Test
    public void pickerClosedWithoutChoiceWarnsAndExtraPageAsksAgain() throws Exception {
        launch(null);
        Dialog ask = locationDialog();
        ask.findViewById(R.id.grehlib_saf_btn_permission).performClick();
        // A null answer acts like the picker being closed without a choice; the location dialog
        // stays open.
        answer(1000, null);
        assertTrue(ask.isShowing());
        ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(message().startsWith("Location selection closed without selection!"));
        assertNull(settings().getSafUri());
        assertFalse(activity.storageReady);

        // The save-location button on the Setting page reopens the same dialog.
        page(3).findViewById(R.id.btn_setting_savelocation).performClick();
        locationDialog().findViewById(R.id.grehlib_saf_btn_permission).performClick();
        new File(storage, "Other").mkdir();
        answer(1000, DocumentsContract.buildTreeDocumentUri(AUTH, "Other"));
        assertEquals("/tree/Other", settings().getSafUri().getPath());
        assertTrue(activity.storageReady);
        // Once a tree is granted, no further location dialog is left open.
        assertNull(locationDialog());
    }

    @Test
    public void storedLocationIsReusedAndSharedMidiIsCopiedToThePlaylist() throws Exception {
        // The location is stored before launch, so start-up reuses it instead of asking.
        storeLocation();
        copyAsset("twinkle.mid", "shared.mid");
        // ACTION_SEND with the document in EXTRA_STREAM is how a share sheet hands a file to the
        // app.
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/midi")
                .putExtra(Intent.EXTRA_STREAM, DocumentsContract.buildDocumentUri(AUTH, "shared.mid"));
        launch(share);
        assertNull(locationDialog());
        assertTrue(activity.storageReady);
        assertTrue(new File(settings().getSoundfontDir(), "recordings").isDirectory());
        assertEquals(Arrays.asList("shared.mid"), rows());
        File copy = new File(settings().getMidiTempDir(), "shared.mid");
        // Equal lengths show the document was copied in full into the MIDI temp folder.
        assertEquals(new File(storage, "shared.mid").length(), copy.length());
    }

    @Test
    public void midiDocumentAndFolderAddRowsThatLongPressEdits() throws Exception {
        storeLocation();
        launch(null);
        View player = page(0);
        copyAsset("scale.mid", "one.mid");
        player.findViewById(R.id.btn_loadmidi).performClick();
        answer(6, null); // closed without a choice
        assertEquals(0, rows().size());
        player.findViewById(R.id.btn_loadmidi).performClick();
        answer(6, DocumentsContract.buildDocumentUri(AUTH, "one.mid"));
        assertEquals(Arrays.asList("one.mid"), rows());

        // The empty subfolder and the text file must not become rows; b.MIDI checks that the
        // extension match ignores case.
        new File(storage, "songs/sub").mkdirs();
        copyAsset("scale.mid", "songs/a.mid");
        copyAsset("twinkle.mid", "songs/b.MIDI");
        Files.write(new File(storage, "songs/notes.txt").toPath(), "not music".getBytes());
        Uri folder = DocumentsContract.buildTreeDocumentUri(AUTH, "songs");
        player.findViewById(R.id.btn_loadmidifolder).performClick();
        answer(7, folder);
        assertEquals(Arrays.asList("one.mid", "a.mid", "b.MIDI"), rows());
        // The picked folder is remembered, and the next folder picker opens there through
        // EXTRA_INITIAL_URI.
        assertEquals(folder, settings().getLastMidiUri());
        player.findViewById(R.id.btn_loadmidifolder).performClick();
        assertEquals(folder, answer(7, null).getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));

        ListView list = player.findViewById(R.id.lv_playlist);
        // Row 1 is a.mid; choice 0 of the long-press menu removes only that row.
        longPressAndChoose(list, 1, 0); // Remove selected
        assertEquals(Arrays.asList("one.mid", "b.MIDI"), rows());
        longPressAndChoose(list, 0, 1); // Clear playlist
        assertEquals(0, rows().size());
        // The player's own playlist must be emptied too, not only the adapter.
        assertEquals(0, SoundFontPlayer.instance.playlist.size());
    }

    @Test
    public void soundFontDocumentIsCopiedAndLoadedAndOtherFilesAreRefused() throws Exception {
        storeLocation();
        // Info buttons are turned on before launch, so the SoundFont help button is shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putInt("show_info_buttons", 1).commit();
        launch(null);
        // The synth must be ready before the default SoundFont path is read and copied as
        // mine.sf2.
        assertTrue(waitFor(20000, () -> SoundFontPlayer.instance.hasSynth() && !activity.preparing.get()));
        String fallback = settings().getDefaultSoundfontPath();
        Files.copy(new File(fallback).toPath(), new File(storage, "mine.sf2").toPath());
        // fake.sf2 holds only text, so loading it fails.
        Files.write(new File(storage, "fake.sf2").toPath(), "RIFF but not a SoundFont".getBytes());
        View piano = page(1);
        TextView label = piano.findViewById(R.id.tv_selected_soundfont);

        Uri mine = DocumentsContract.buildDocumentUri(AUTH, "mine.sf2");
        String copied = settings().getSoundfontDir() + "mine.sf2";
        pickSoundFont(piano, mine, "mine.sf2");
        // The last SoundFont is the copy in the app's directory, while the picked URI is kept
        // separately for the next picker.
        assertEquals(copied, settings().getLastSoundfontFile());
        assertEquals(mine.toString(), settings().getPref("SAF_LASTSF2_URI", ""));
        piano.findViewById(R.id.btn_questionmark_soundfont).performClick();
        idle();
        // The help message begins with the loaded file's path followed by a newline.
        assertTrue(message().startsWith(copied + "\n"));

        // Not a SoundFont: refused, and the default one is loaded instead.
        Intent picker = pickSoundFont(piano, DocumentsContract.buildDocumentUri(AUTH, "fake.sf2"), "SYNTHGMS.SF2");
        // The picker for the second choice opens at the document picked before.
        assertEquals(mine, picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        assertEquals(fallback, settings().getLastSoundfontFile());

        // Loading mine.sf2 again makes the later default load a visible change of the label.
        pickSoundFont(piano, mine, "mine.sf2");
        drawer(8); // load default SoundFont
        assertTrue(waitFor(20000, () -> "SYNTHGMS.SF2".equals(label.getText().toString())));
        assertEquals(fallback, settings().getLastSoundfontFile());
    }

    /**
     * Opens the SoundFont picker, answers it with the document and waits up to 20 seconds for the
     * label to show the loaded name; the intent is returned so callers can inspect its extras.
     */
    private Intent pickSoundFont(View piano, Uri document, String loaded) throws Exception {
        TextView label = piano.findViewById(R.id.tv_selected_soundfont);
        piano.findViewById(R.id.btn_select_soundfont).performClick();
        Intent picker = answer(8, document);
        assertTrue(waitFor(20000, () -> loaded.equals(label.getText().toString())));
        return picker;
    }

    /** A location kept from an earlier run. */
    private void storeLocation() {
        // Writing the preference with commit makes it visible before launch, and the folder must
        // exist for the tree to resolve.
        new File(storage, "Music").mkdir();
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("SAF_URI", DocumentsContract.buildTreeDocumentUri(AUTH, "Music").toString()).commit();
    }

    /**
     * Copies a bundled asset under midi/ into the backing directory; Files.copy throws if the
     * target exists, so each name is used once per test.
     */
    private void copyAsset(String asset, String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("midi/" + asset)) {
            Files.copy(in, new File(storage, name).toPath());
        }
    }

    /**
     * Clicks the drawer entry at this position, then idles so the click's handler has run before
     * any assertion.
     */
    private void drawer(int position) {
        ListView menu = activity.findViewById(R.id.main_drawer_list);
        menu.performItemClick(null, position, position);
        idle();
    }

    /**
     * Builds every row from the adapter instead of reading laid-out children, so rows off screen
     * count too; each row view must be a TextView.
     */
    private List<String> rows() {
        ListView list = page(0).findViewById(R.id.lv_playlist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return names;
    }

    /**
     * Calls the long-click listener directly with the row as position and id, then picks the
     * choice in the menu dialog it opens.
     */
    private void longPressAndChoose(ListView list, int row, int choice) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, choice);
        idle();
    }

    private static List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }

}
