/*
 * Builds the four pages of the main pager from layouts, wires their buttons to listener objects,
 * and offers helpers that update those pages later. createPage inflates a page by position, stores
 * it in pageViews under its title, and then runs that page's setup. Helpers such as
 * setPlayButtonVisible or setInstrumentLabel therefore find nothing until their page has been
 * built. Most state lives in the SoundFontPlayer.instance singleton, which is read during setup
 * and by the blockIfExporting and blockIfNativeAudio guards. Playlist and scroll updates are
 * posted to the UI thread through runnables.
 */
package app.listeners;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.FileUtils;
import greh.log.Log;
import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.PianoKeyboard;
import org.belvavan.soundfontmidiplayer.R;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;
import org.belvavan.soundfontmidiplayer.TextColorArrayAdapter;

/**
 * As a page-change listener it only records the selected page. The scroll callbacks do nothing.
 */
public class PanelPagerController implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;
    public PianoKeyboard pianoView;
    /**
     * Position in this array selects the layout in createPage: 0 player, 1 piano, 2 settings, 3
     * extra. The title doubles as the key into pageViews, so the helpers look pages up by index 0
     * or 1 here.
     */
    public String[] pageTitles = new String[]{"Player", "Piano", "Setting", "Extra"};
    /**
     * Filled by createPage. A lookup returns null for any page not yet built.
     */
    public Map<String, View> pageViews = new HashMap<String, View>();
    /**
     * Set by onPageSelected and read by onScrollOffset, which skips UI updates unless page 0 is
     * showing.
     */
    public int currentPage = 0;
    /**
     * textColor is replaced from resources when the player page is built. Both colors are handed
     * to the playlist adapter there.
     */
    public int textColor = Color.WHITE, accentColor = Color.GREEN;
    /**
     * Assigned only when the player page is built, so it is null before that.
     */
    SeekBar seekBar;
    int pendingCount = 0;
    /**
     * Playback position as a whole percent, written by onScrollOffset.
     */
    int scrollPercent = 0;
    /**
     * One runnable instance is reused for every progress post instead of allocating one per
     * update.
     */
    private Runnable scrollUpdater = new ProgressUpdateRunnable(this);

    public PanelPagerController(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false if the activity, the player singleton or the playlist adapter is null. If a
     * check throws, the exception is logged and the method falls through to true.
     */
    private boolean isReady() {
        try {
            if (activity == null) {
                return false;
            }
            if (SoundFontPlayer.instance == null) {
                return false;
            }

            if (activity.getPlaylistAdapter() == null) {
                return false;
            }

        } catch (Exception ex) {
            Log.logException(ex);
        }
        return true;
    }


    /**
     * Wires the player page: file and folder loading, play/stop, next/previous, the playlist and
     * the seek bar. It also sets export status and ad loading.
     */
    private void setupPlayerPage(View rootView) {
        MainActivity self = activity;

        // The two-argument getColor with a Theme exists from API 23. Older devices use the
        // one-argument form, and null means no theme is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textColor = self.getResources().getColor(R.color.default_text_color, null);
        }
        else {
            textColor = self.getResources().getColor(R.color.default_text_color);
        }

        // A nonzero setting means help hints are shown. Zero hides the long-tap hint.
        boolean showInfo = SoundFontPlayer.instance.settings.getShowInfoButtons() != 0;
        TextView longTapTextView = (TextView) rootView.findViewById(R.id.midiplayer_tv_longtapinfo);
        longTapTextView.setVisibility(showInfo ? View.VISIBLE : View.GONE);

        Button odBtnOpenMidiFile = (Button) rootView.findViewById(R.id.btn_loadmidi);
        Button odBtnOpenMidiFilesFromFolder = (Button) rootView.findViewById(R.id.btn_loadmidifolder);
        Button odBtnPlay = (Button) rootView.findViewById(R.id.btn_playmidi);
        Button odBtnStop = (Button) rootView.findViewById(R.id.btn_stopmidi);
        Button odBtnNext = (Button) rootView.findViewById(R.id.btn_next);
        Button odBtnPrevious = (Button) rootView.findViewById(R.id.btn_prev);

        odBtnOpenMidiFile.setOnClickListener(new OpenMidiFileListener(this, self));
        odBtnOpenMidiFilesFromFolder.setOnClickListener(new OpenTreeClickListener(this, self));
        odBtnPlay.setOnClickListener(new PlayButtonClickListener(this));
        odBtnStop.setOnClickListener(new ExportStopListener(this, self));

        // While an export runs, the status line names the MIDI file being exported. Otherwise the
        // status is cleared by passing null.
        if (SoundFontPlayer.instance.isExporting()) {

            TextView tvExInfo = (TextView) rootView.findViewById(R.id.tv_export);
            String name = FileUtils.getFileName(SoundFontPlayer.instance.getSynth().get_current_midi_file());
            self.showExportStatus("Exporting: " + name);
        }
        else {
            self.showExportStatus(null);

        }

        ListView songList = (ListView) rootView.findViewById(R.id.lv_playlist);


        // The adapter is created once and kept on the activity, so the playlist survives a rebuilt
        // page. A new adapter starts empty and localized.
        if (self.getPlaylistAdapter() == null) {
            self.setPlaylistAdapter(new TextColorArrayAdapter(self, R.layout.default_textview_medium, new ArrayList<String>()));
            self.getPlaylistAdapter().setLocalized(true);
            songList.setAdapter(self.getPlaylistAdapter());
        }

        try {
            // Set again unconditionally so a freshly inflated ListView is attached to the existing
            // adapter.
            songList.setAdapter(self.getPlaylistAdapter());

            // Marks the current track. Scrolling to it is deferred by 1500 ms through
            // ListScrollRunner.
            self.getPlaylistAdapter().setSelectedIndex(SoundFontPlayer.instance.getIndex());
            AppHelper.runDelayed(new ListScrollRunner(this, songList), 1500L);


        } catch (Exception ex) {
            Log.logException(ex);
        }

        songList.setOnItemClickListener(new PlaylistItemClickListener(this));
        // Colors are reapplied on every build because textColor was just reloaded above.
        self.getPlaylistAdapter().setColors(textColor, accentColor);

        songList.setOnItemLongClickListener(new PlaylistLongClickListener(this, self));

        odBtnNext.setOnClickListener(new NextButtonClickListener(this, songList));
        odBtnPrevious.setOnClickListener(new PreviousButtonClickListener(this, songList));
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_music);

        seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(this));

        // Shows Stop while a synth exists and is playing, and Play otherwise. This works during
        // setup because createPage stored the page in pageViews first.
        if (SoundFontPlayer.instance.hasSynth() && SoundFontPlayer.instance.getSynth().is_playing()) {
            setPlayButtonVisible(false);

        } else {
            setPlayButtonVisible(true);
        }
        activity.adManager.loadAd(rootView, R.id.adView, MainActivity.testDeviceIds);


    }

    /**
     * Wires the extra page: donate, store, USB host check and, on Android 10 or later only, the
     * save-location button.
     */
    private void setupMoreAppsPage(View rootView) {

        Button donate = (Button) rootView.findViewById(R.id.btn_donate);

        Button store = (Button) rootView.findViewById(R.id.btn_store);

        Button saveloc = (Button) rootView.findViewById(R.id.btn_setting_savelocation);


        // Below Android 10 the save-location button is hidden and gets no listener.
        if (AppHelper.isAndroid10OrLater == false) {
            saveloc.setVisibility(View.GONE);
        } else {
            saveloc.setOnClickListener(new SaveLocationClickListener(this));
        }


        Button checkUsbHost = (Button) rootView.findViewById(R.id.btn_setting_check_usbhost);
        checkUsbHost.setOnClickListener(new UsbHostCheckListener(this));
        store.setOnClickListener(new OpenStoreClickListener(this));

        donate.setOnClickListener(new UnlockInfoListener(this));

    }

    /**
     * Wires the piano page: keyboard view, soundfont and instrument pickers, octave buttons,
     * recording, low latency, USB device buttons and the help buttons.
     */
    private void setupPianoPage(View rootView) {

        MainActivity self = activity;
        boolean showInfo = SoundFontPlayer.instance.settings.getShowInfoButtons() != 0;

        try {
            // If construction throws, pianoView keeps its earlier value (null at first). The
            // octave read further down then fails inside its own try block and is logged.
            pianoView = new PianoKeyboard(rootView, self, SoundFontPlayer.instance.keyEventListener, SoundFontPlayer.instance.octave);
        } catch (Exception ex) {
            Log.logException(ex);

        }

        TextView tvInstrument = (TextView) rootView.findViewById(R.id.tv_selected_instrument);
        TextView tvSoundfont = (TextView) rootView.findViewById(R.id.tv_selected_soundfont);
        TextView tvOctave = (TextView) rootView.findViewById(R.id.tv_octave);
        TextView tvLowLatency = (TextView) rootView.findViewById(R.id.tv_lowlatency);

        Button btnSoundfont = ((Button) rootView.findViewById(R.id.btn_select_soundfont));
        btnSoundfont.setOnClickListener(new OpenSoundFontClickListener(this, self));
        Button btnInstrument = ((Button) rootView.findViewById(R.id.btn_select_instrument));
        btnInstrument.setOnClickListener(new ShowInstrumentListListener(this, self, tvInstrument));
        Button btn = null;
        btn = (Button) rootView.findViewById(R.id.btn_usb_midi_info);
        btn.setOnClickListener(new UsbDeviceInfoListener(this, self));
        btn = (Button) rootView.findViewById(R.id.btn_full_piano);
        btn.setOnClickListener(new OpenPianoListener(this, self));
        ((Button) rootView.findViewById(R.id.btn_octave_minus)).setOnClickListener(new OctaveDownClickListener(this, tvOctave));
        ((Button) rootView.findViewById(R.id.btn_octave_plus)).setOnClickListener(new OctaveUpClickListener(this, tvOctave));

        Button btnRecord = (Button) rootView.findViewById(R.id.btn_record_midi);
        btnRecord.setOnClickListener(new RecordToggleListener(this, self, btnRecord));

        Button btnLowLatency = (Button) rootView.findViewById(R.id.btn_lowlatency);

        // Without the pro unlock the low-latency button shows the demo label. The same listener is
        // attached either way.
        if (self.isProUnlocked() == false) {
            btnLowLatency.setText(R.string.tv_low_latency_demo);
        }
        btnLowLatency.setOnClickListener(new LowLatencyToggleListener(this, self));

        Button btnAddUsb = (Button) rootView.findViewById(R.id.btn_add_usb);
        btnAddUsb.setOnClickListener(new AddUsbDeviceListener(this, self));

        btn = (Button) rootView.findViewById(R.id.btn_edit_usb);
        btn.setOnClickListener(new UsbDeviceDeleteListener(this, self));
        // A rebuilt page picks up a recording that is already running by labelling the button
        // "Stop".
        if (SoundFontPlayer.instance.midiRecorder.isRecording()) {
            btnRecord.setText("Stop");
        }
        // All three labels share one try block, so a failure in an earlier one leaves the later
        // ones unset.
        try {
            tvOctave.setText(pianoView.octave + "");
            tvSoundfont.setText(FileUtils.getFileName(SoundFontPlayer.instance.settings.getLastSoundfontFile()));
            tvInstrument.setText(SoundFontPlayer.instance.presetName);
        } catch (Exception ex) {
            Log.logException(ex);
        }

        Button btn_questionmark_soundfont = null;
        btn_questionmark_soundfont = ((Button) rootView.findViewById(R.id.btn_questionmark_soundfont));

        btn_questionmark_soundfont.setOnClickListener(new SoundfontInfoClickListener(this, tvSoundfont, self));
        final Button btn_questionmark_instrument = ((Button) rootView.findViewById(R.id.btn_questionmark_instrument));
        btn_questionmark_instrument.setOnClickListener(new InstrumentHelpClickListener(this, self));

        final Button btn_questionmark_piano = ((Button) rootView.findViewById(R.id.btn_questionmark_piano));
        btn_questionmark_piano.setOnClickListener(new VirtualPianoHelpListener(this, self));

        final Button btn_questionmark_usb = ((Button) rootView.findViewById(R.id.btn_questionmark_usbmidi));
        btn_questionmark_usb.setOnClickListener(new UsbMidiHelpListener(this, self));

        final Button btn_questionmark_midirecord = ((Button) rootView.findViewById(R.id.btn_questionmark_midirecording));
        btn_questionmark_midirecord.setOnClickListener(new RecordInfoClickListener(this, self));

        final Button btn_questionmark_lowlatency = ((Button) rootView.findViewById(R.id.btn_questionmark_lowlatency));
        btn_questionmark_lowlatency.setOnClickListener(new LowLatencyInfoClickListener(this, self));

        final Button btnQuestionAddUsb = ((Button) rootView.findViewById(R.id.btn_questionmark_addusb));
        btnQuestionAddUsb.setOnClickListener(new AddUsbInfoClickListener(this, self));

        // With info buttons turned off, all seven help buttons and the low-latency label are
        // hidden. Their listeners stay attached.
        if (showInfo == false) {
            btn_questionmark_soundfont.setVisibility(View.GONE);
            btn_questionmark_instrument.setVisibility(View.GONE);
            btn_questionmark_piano.setVisibility(View.GONE);
            btn_questionmark_usb.setVisibility(View.GONE);
            btn_questionmark_midirecord.setVisibility(View.GONE);
            btn_questionmark_lowlatency.setVisibility(View.GONE);
            btnQuestionAddUsb.setVisibility(View.GONE);
            tvLowLatency.setVisibility(View.GONE);
        }


    }

    /**
     * Wires the settings page: buffer, gain, interpolation, sample rate, effects, shake and
     * checkbox options, and shows the save path.
     */
    private void setupSettingsPage(View rootView) {
        Button btnSelectBuffer = (Button) rootView.findViewById(R.id.btn_select_buffer);
        Button btnSelectGain = (Button) rootView.findViewById(R.id.btn_select_gain);
        btnSelectBuffer.setOnClickListener(new BufferSizeClickListener(this));
        btnSelectGain.setOnClickListener(new GainSelectListener(this));



        Button btn_interpolation = ((Button) rootView.findViewById(R.id.btn_interpolation));
        btn_interpolation.setOnClickListener(new InterpolationClickListener(this));

        Button btn_samplerate = ((Button) rootView.findViewById(R.id.btn_samplerate));
        btn_samplerate.setOnClickListener(new SampleRateClickListener(this));

        Button btn_chorus_reverb = ((Button) rootView.findViewById(R.id.btn_chorus_reverb));
        btn_chorus_reverb.setOnClickListener(new EffectsToggleClickListener(this));

        Button sfx = ((Button) rootView.findViewById(R.id.btn_sfx_values));
        sfx.setOnClickListener(new SfxDialogClickListener(this));

        TextView tv = ((TextView) rootView.findViewById(R.id.tv_export_path));
        // Android 10 and later shows the path of the stored SAF URI, or "N/A" when none is stored.
        // Older versions show the soundfont directory.
        if (AppHelper.isAndroid10OrLater) {
            tv.setText("Save path:\n" + (SoundFontPlayer.instance.settings.getSafUri() != null ? SoundFontPlayer.instance.settings.getSafUri().getPath() : "N/A"));
        } else {
            tv.setText("Save path:\n" + SoundFontPlayer.instance.settings.getSoundfontDir());
        }

        Button btnShakeValue = ((Button) rootView.findViewById(R.id.btn_shake_value));
        btnShakeValue.setOnClickListener(new ShakeForceClickListener(this));

        CheckBox chkWakeLock = (CheckBox) rootView.findViewById(R.id.chk_get_wakelock);
        // getPref returns an Object, so the default 0 and stored values are expected as Integer.
        // The box is ticked only for the value 1.
        chkWakeLock.setChecked(((Integer) SoundFontPlayer.instance.settings.getPref("prevent_sleep", 0) == 1));
        chkWakeLock.setOnClickListener(new PreventSleepCheckListener(this));

        // Building this page also pushes the saved preference into the player, disabling QWERTY
        // keys when "ignore" is stored as 1.
        boolean check_qwerty = ((Integer) SoundFontPlayer.instance.settings.getPref("ignore_qwerty_kb_events", 0) == 1);
        SoundFontPlayer.instance.qwertyKeysEnabled = !check_qwerty;
        CheckBox chkQwertyEventIgnore = (CheckBox) rootView.findViewById(R.id.chk_ignore_kb_events);
        chkQwertyEventIgnore.setChecked((check_qwerty));
        chkQwertyEventIgnore.setOnClickListener(new IgnoreQwertyCheckListener(this));


        CheckBox chkShakeEnable = (CheckBox) rootView.findViewById(R.id.chk_shake);

        try {

            // If reading or casting the preference throws, the catch also skips attaching the
            // checkbox listener.
            boolean shakeValue = (boolean) SoundFontPlayer.instance.settings.getPref("shake_enable", false);
            if (shakeValue == true) {
                chkShakeEnable.setChecked(true);
                // The shake detector is started only when the saved setting is on. Otherwise the
                // box simply stays unticked.
                checkShakeSensor(chkShakeEnable);
            }

            chkShakeEnable.setOnClickListener(new CheckBoxToggleListener(this));

        } catch (Exception e) {
            Log.logException(e);
        }
        final CheckBox chkInfo = (CheckBox) rootView.findViewById(R.id.chk_show_info_buttons);
        chkInfo.setChecked(SoundFontPlayer.instance.settings.getShowInfoButtons() != 0);
        chkInfo.setOnClickListener(new InfoButtonsToggleListener(this));


    }

    /**
     * Starts the shake detector. When it reports no support, the setting is saved as disabled, the
     * box is unticked and the user is told why.
     */
    final void checkShakeSensor(final CheckBox chk) {


        try {
            boolean supported = SoundFontPlayer.instance.initShakeDetector(this.activity);
            if (!supported) {
                SoundFontPlayer.instance.settings.setShakeEnabled(false);
                chk.setChecked(false);
                AppHelper.showMessage(this.activity, null, "Failed to start shake feature due to no ACCELEROMETER Sensor Service", "OK");
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }


    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    public void refreshPlaylistView() {

        activity.runOnUiThread(new InvalidatePlaylistRunnable(this));


    }


    /**
     * Indices outside 0..count-1 are ignored. For example, with 5 items, index 5 or -1 does
     * nothing. Valid ones are scrolled on the UI thread.
     */
    public void scrollToItem(int index) {

        if (!this.isReady()) return;
        if (index < 0 || index >= activity.getPlaylistAdapter().getCount()) {
            return;
        }

        activity.runOnUiThread(new ScrollPlaylistRunnable(this, index));

    }

    /**
     * Ready and range checks match scrollToItem. If a check throws, the exception is logged and
     * the refresh is still posted.
     */
    public void highlightItem(int index)   {
        try {
            if (!this.isReady()) return;
            if (index < 0 || index >= activity.getPlaylistAdapter().getCount()) {
                return;
            }

        } catch (Exception ex) {
            Log.logException(ex);

        }
        activity.runOnUiThread(new RefreshPlaylistRunnable(this, index));

      }



    /**
     * The instrument label lives on the piano page (index 1). If that page is not built, the
     * lookup is null and setTextOnUi returns.
     */
    public void setInstrumentLabel(final String instrument) {
        try {
            if (this.pageViews != null && pageTitles != null) {
                View vPage = this.pageViews.get(pageTitles[1]);
                setTextOnUi(vPage, R.id.tv_selected_instrument, instrument);

            }
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    /**
     * Reads pianoView.octave. A null pianoView throws here, and the exception is caught and
     * logged.
     */
    public void setOctaveLabel() {
        try {
            if (this.pageViews != null && pageTitles != null) {
                View vPage = this.pageViews.get(pageTitles[1]);
                setTextOnUi(vPage, R.id.tv_octave, pianoView.octave + "");

            }
        } catch (Exception ex) {
            Log.logException(ex);
        }

    }



    /**
     * A null view, such as a page not yet built, is ignored. Otherwise SetTextRunnable is handed
     * to Log.runSafely.
     */
    public void setTextOnUi(final View view, final int id, final String text) {
        if (view == null) {
            return;
        }
        Log.runSafely(new SetTextRunnable(this, view, id, text));

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns the inflated page, or null if anything throws. A position outside 0..3 fails on the
     * pageTitles lookup and also returns null.
     */
    public View createPage(ViewGroup container, int position) {
        try {
            String title = pageTitles[position];
            View postView = null;

            LayoutInflater inflater = activity.getLayoutInflater();
            if (position == 1) {
                // Piano keyboard view
                postView = inflater.inflate(R.layout.panel_piano, container, false);
                // Stored before setup so that setup code that looks pages up through pageViews,
                // such as setPlayButtonVisible, can find this view.
                pageViews.put(title, postView);

                setupPianoPage(postView);
            }
            else if (position == 0) {
                postView = inflater.inflate(R.layout.midi_player, container, false);
                pageViews.put(title, postView);
                setupPlayerPage(postView);
            }
            else if (position == 2) {
                postView = inflater.inflate(R.layout.setting, container, false);
                pageViews.put(title, postView);
                setupSettingsPage(postView);
            }
            else if (position == 3) {
                postView = inflater.inflate(R.layout.moreapps, container, false);
                pageViews.put(title, postView);
                setupMoreAppsPage(postView);
            }
            // The activity is told about every created page after that page's setup has finished.
            activity.onPageCreated(postView, position);

            return postView;

        } catch (Exception ex) {
            Log.logException(ex);

        }
        return null;
    }

    /**
     * true shows Play and hides Stop, and false does the opposite. Nothing happens until the
     * player page exists.
     */
    public void setPlayButtonVisible(boolean isPlay) {
        try {
            if (this.pageViews == null || pageTitles == null) return;
            View vPage = this.pageViews.get(pageTitles[0]);if (vPage == null) {
                return ;
            }
            Button btnPlay = (Button) vPage.findViewById(R.id.btn_playmidi);
            Button btnStop = (Button) vPage.findViewById(R.id.btn_stopmidi);
            if (isPlay) {
                btnPlay.setVisibility(View.VISIBLE);
                btnStop.setVisibility(View.GONE);
            } else {
                btnPlay.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);

            }

        } catch (Exception ex) {
            Log.logException(ex);

        }
    }

    /**
     * Returns true and shows a message while an export runs, and callers stop their action. An
     * exception is logged and treated as not exporting.
     */
    public boolean blockIfExporting() {
        try {
            if (SoundFontPlayer.instance.isExporting()) {
                AppHelper.showOkMessage(activity, "Stop export first!");
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            Log.logException(ex);

        }

        return false;
    }


    /**
     * Returns true and shows the given text when the synth uses the native audio driver (flag
     * value 1). No synth, or an exception, gives false.
     */
    public boolean blockIfNativeAudio(String desc) {
        try {
            if (SoundFontPlayer.instance.getSynth() == null) {
                return false;
            }
            if (SoundFontPlayer.instance.getSynth().get_using_native_audio_driver() == 1) {
                AppHelper.showOkMessage(activity, desc);
                return true;
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }
        return false;

    }


    /**
     * Takes a fraction and stores it as a truncated percent, for example 0.257 → 25. The shared
     * updater is posted only while the player page is showing.
     */
    public void onScrollOffset(float percent) {
        scrollPercent = (int)(percent*100.0f);
        if (currentPage == 0) {
            activity.runOnUiThread(scrollUpdater);
        }
    }

}
