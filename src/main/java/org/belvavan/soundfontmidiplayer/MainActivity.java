package org.belvavan.soundfontmidiplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.listeners.PanelPagerController;
import app.usb.midi.ChannelEvent;
import app.util.AudioFileFilter;
import app.util.FileUtils;
import quatero.AppHelper;
import quatero.AppScreens;
import quatero.CrashReporter;
import quatero.DonationChecker;
import quatero.PermissionHelper;
import quatero.SafHelper;
import quatero.ads.AdManager;
import quatero.ads.Interstitial;

/**
 * The main screen: a drawer menu and the pager with the Player, Piano, Setting and Extra pages.
 */
public class MainActivity extends AppCompatActivity {
    public static final boolean isAndroidQ = AppHelper.isAndroid10OrLater;
    public static String[] testDeviceIds = {};
    /**
     * The ad unit of the interstitial; the ad stand-in never fills it.
     */
    static final String INTERSTITIAL_ID = "interstitial";
    /**
     * Physical keyboard keys of one octave, C to B: A W S E D F T G Y H U J.
     */
    private static final int[] pianoKeys = {
            KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_E,
            KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_F, KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_G,
            KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_J};

    public PanelPagerController viewHolder;
    public AdManager adManager = new AdManager();
    public SafHelper documentHelper = new SafHelper(new StoragePermissionCallback(this, null), null, true, null);
    /**
     * Set once files may be written: storage permission (before Android 10) or a save location.
     */
    public boolean storageReady;
    public ArrayList<String> pendingPaths = new ArrayList<String>();
    public ArrayList<Uri> pendingUris = new ArrayList<Uri>();
    public StoragePermissionRequester storagePermissionTask = new StoragePermissionRequester(this);
    public CleanupAndExitTask quitAction = new CleanupAndExitTask(this);
    public FinishActivityTask minimizeAction = new FinishActivityTask(this);
    /**
     * Set while the default SoundFont is being prepared at start.
     */
    public AtomicBoolean preparing = new AtomicBoolean(false);
    final PermissionHelper permissionHelper = new PermissionHelper();
    private SoundFontPlayer player;
    private MainDrawerToggle drawerToggle;
    private TextColorArrayAdapter playlistAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed once per process: a re-created screen would otherwise wrap the reporter in another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        }
        super.onCreate(savedInstanceState);
        // The pager fragment in this layout posts its setup, which reads viewHolder set below.
        setContentView(R.layout.main);
        DrawerLayout drawer = findViewById(R.id.main_drawer);
        drawerToggle = new MainDrawerToggle(this, this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ListView) findViewById(R.id.main_drawer_list)).setOnItemClickListener(new MenuItemClickListener(this, this));

        player = SoundFontPlayer.getInstance(getApplication());
        player.setCallback(new PlayerUi(this));
        viewHolder = new PanelPagerController(this);
        startService(new Intent(this, FluidSynthService.class));

        // A MIDI file opened or shared from another app.
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) || Intent.ACTION_SEND.equals(intent.getAction())) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            uris.add(Intent.ACTION_SEND.equals(intent.getAction())
                    ? (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData());
            new IntentMidiImporter(this, uris).run();
            new PlaylistRefresher(this).run();
        }

        AppScreens.showEula(this, getString(R.string.app_name), getString(R.string.updates), false);

        if (!isProUnlocked()) {
            player.settings.showConsentDialog(this, false, false, null, null, null);
            adManager.initialize(true, true, this, INTERSTITIAL_ID, false, testDeviceIds, false, true, false,
                    new AdTimeRecorder(this), (Integer) player.settings.getPref("DS_has_ads_consent", 0) == 1);
        }

        new ExportLocationRequestTask(this).run();

        // The default SoundFont is extracted unless present, then the synth is started.
        preparing.set(true);
        new Thread(new BundledAssetsExtractTask(this, FileUtils.fileExists(player.settings.getDefaultSoundfontPath()),
                new LowLatencyRestore(this, true))).start();

        if ((Integer) player.settings.getPref("prevent_sleep", 0) == 1) keepScreenOn();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
        adManager.resume();
        new PlaylistRefresher(this).run();
    }

    @Override
    protected void onPause() {
        player.onAppPaused();
        adManager.pause();
        super.onPause();
    }

    /**
     * releaseResources acts only after Quit has marked the player.
     */
    @Override
    protected void onDestroy() {
        player.releaseResources();
        adManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            SafHelper.onActivityResult(this, requestCode, resultCode, data, documentHelper);
            return;
        }
        if (resultCode != RESULT_OK || data == null) return;
        // The picked items reach the playlist through PlaylistRefresher in onResume.
        Uri uri = data.getData();
        switch (requestCode) {
            case 6: // a MIDI document
                pendingUris.add(uri);
                break;
            case 7: // a folder of MIDI documents
                new MidiFileScanner(this, this, uri, pendingUris).run();
                break;
            case 8: // a SoundFont document
                player.settings.putPref("SAF_LASTSF2_URI", uri.toString());
                new Thread(new SoundfontCopyTask(this, uri)).start();
                break;
            case 2: // legacy picker: SoundFont file
                player.settings.putPref("last_sf_dir", FileUtils.ensureTrailingSeparator(new File(uri.getPath()).getParent()));
                loadSoundFont(uri.getPath());
                break;
            case 3: // legacy picker: MIDI file
                pendingPaths.add(uri.getPath());
                break;
            case 4: // legacy picker: folder of MIDI files
                File[] files = new File(uri.getPath()).listFiles(new AudioFileFilter(MidiFileUtils.SUPPORTED_EXTENSIONS));
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        pendingPaths.add(files[i].getPath());
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int note = pianoNote(keyCode);
        if (note < 0) return super.onKeyDown(keyCode, event);
        // A held key repeats onKeyDown; only the first press plays.
        if (event.getRepeatCount() == 0) {
            ChannelEvent e = ChannelEvent.obtain(0, note, 127);
            SoundFontPlayer.instance.keyEventListener.onKeyDown(e);
            e.recycle();
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int note = pianoNote(keyCode);
        if (note < 0) return super.onKeyUp(keyCode, event);
        ChannelEvent e = ChannelEvent.obtain(0, note, 127);
        SoundFontPlayer.instance.keyEventListener.onKeyUp(e);
        e.recycle();
        return true;
    }

    /**
     * The note of a piano key at the piano page's octave, or -1 when the key is not one of them,
     * keyboard events are ignored, or the piano page is not built.
     */
    private int pianoNote(int keyCode) {
        if (!SoundFontPlayer.instance.qwertyKeysEnabled || viewHolder == null || viewHolder.pianoView == null) return -1;
        for (int i = 0; i < pianoKeys.length; i++) {
            if (pianoKeys[i] == keyCode) return 12 * viewHolder.pianoView.octave + i;
        }
        return -1;
    }

    /**
     * Deletes the MIDI files directly inside dir.
     */
    public static void deleteMidiFiles(Activity activity, File dir) {
        File[] files = dir.listFiles(new AudioFileFilter(MidiFileUtils.SUPPORTED_EXTENSIONS));
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    }

    public TextColorArrayAdapter getPlaylistAdapter() {
        return playlistAdapter;
    }

    public void setPlaylistAdapter(TextColorArrayAdapter adapter) {
        playlistAdapter = adapter;
    }

    /**
     * True only when DonationChecker finds the unlock app installed from the store.
     */
    public boolean isProUnlocked() {
        return new DonationChecker().checkDonationApp(this) == 1;
    }

    /**
     * Switches to AudioTrack mode on a new thread and saves mode 0.
     */
    public void switchToAudioTrack(MainActivity uiActivity, int index, String label, Runnable onFailure) {
        player.settings.setLowLatencyMode(0);
        if (onFailure == null) onFailure = new AudioTrackFailureNotice(this, uiActivity);
        new Thread(new AudioTrackSwitchTask(player,
                new AudioTrackSwitchCallback(this, null, uiActivity, label, index), onFailure)).start();
    }

    /**
     * Switches to low latency mode on a new thread and saves mode 1.
     */
    public void switchToLowLatency(MainActivity uiActivity, boolean lowLatency, int index, String label, Runnable onFailure) {
        player.settings.setLowLatencyMode(1);
        new Thread(new LowLatencySwitchTask(player, lowLatency,
                new LowLatencyStartCallback(this, null, label, uiActivity, index), onFailure)).start();
    }

    /**
     * Shows the export status on the player page; null hides it.
     */
    public void showExportStatus(String text) {
        View page = viewHolder.pageViews.get(viewHolder.pageTitles[0]);
        if (page == null) return;
        TextView status = page.findViewById(R.id.tv_export);
        status.setText(text);
        status.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /**
     * The app's own picker before Android 10: 2 a SoundFont, 3 a MIDI file, 4 a MIDI folder. The
     * result comes back to onActivityResult under the same code.
     */
    public void openFilePicker(int code) {
        Intent intent = new Intent(this, code == 2 ? FileWork.MySF2PickerActivity.class : FileWork.MyMidiPickerActivity.class);
        intent.putExtra("nononsense.intent.START_PATH",
                code == 2 ? player.settings.getLastSoundfontDir() : player.settings.getSoundfontDir());
        // Mode 0 picks a file, 1 a folder.
        intent.putExtra("nononsense.intent.MODE", code == 4 ? 1 : 0);
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        startActivityForResult(intent, code);
    }

    /**
     * Asks for the save location, or only checks the saved one unless force is set.
     */
    public void requestExportLocation(boolean force) {
        SafHelper.requestAccess(player.settings.getSafUri(), documentHelper, force,
                "Select a folder where exported audio and MIDI recordings are saved.",
                "Tap the button, pick a folder and allow access.",
                this, new LocationSelectionCallback(this, null));
    }

    public void clearLoadingFlag() {
        preparing.set(false);
    }

    /**
     * Shows a loaded interstitial, or asks for one. There is none for an unlocked app.
     */
    public void showAdOrLoad() {
        Interstitial interstitial = adManager.getInterstitial();
        if (interstitial == null) return;
        if (interstitial.isReady()) interstitial.showIfReady();
        else interstitial.requestNewInterstitial();
    }

    public void loadInterstitialAd() {
        Interstitial interstitial = adManager.getInterstitial();
        if (interstitial != null) interstitial.requestNewInterstitial();
    }

    public void showFullscreenAd() {
        Interstitial interstitial = adManager.getInterstitial();
        if (interstitial != null) interstitial.showIfReady();
    }

    public void removeItem(int index) {
        player.playlist.remove(index);
        new PlaylistRefresher(this).run();
    }

    public void clearPlaylist() {
        player.playlist.clear();
        new PlaylistRefresher(this).run();
    }

    public void loadSoundFont(String path) {
        player.loadSoundFont(path, null);
    }

    public void keepScreenOn() {
        AppHelper.setKeepScreenOn(this, true);
    }

    /**
     * Date and time, e.g. 20240131_235959.
     */
    public String getFileNamePrefix() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Copies the file into the save location, inside the type folder. Returns the new document's
     * URI, or null.
     */
    public Uri exportToSaveLocation(String path, boolean overwrite, String type) {
        return MidiFileUtils.exportFile(this, path, player.settings.getSafUri(), type);
    }

    /**
     * Called for each page the pager builds. The player page then shows the whole playlist.
     */
    public void onPageCreated(View page, int position) {
        if (page == null) return;
        new SoundfontLabelUpdater(this, page).run();
        if (position == 0) new PlaylistRefresher(this).run();
    }
}
