package org.belvavan.soundfontmidiplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.listeners.PanelPagerController;
import quatero.AppHelper;

/**
 * The player's link to the main screen. Its messages run on the main looper: 100 SoundFont loaded,
 * 102 track started, 103 export text, 105 player resumed.
 */
public class PlayerUi extends Handler {
    final MainActivity activity;

    PlayerUi(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    public MainActivity getActivity() {
        return activity;
    }

    @Override
    public void handleMessage(Message msg) {
        PanelPagerController pager = activity.viewHolder;
        if (pager == null) return;
        switch (msg.what) {
            case 100: {
                // The labels of the piano page follow the loaded SoundFont and preset.
                View page = pager.pageViews.get(pager.pageTitles[1]);
                if (page != null) new SoundfontLabelUpdater(activity, page).run();
                pager.setInstrumentLabel(SoundFontPlayer.instance.presetName);
                break;
            }
            case 102: {
                int index = SoundFontPlayer.instance.getIndex();
                pager.highlightItem(index);
                pager.scrollToItem(index);
                break;
            }
            case 103:
                activity.showExportStatus((String) msg.obj);
                break;
            case 105:
                pager.refreshPlaylistView();
                break;
        }
    }

    /**
     * Shows a progress dialog while task runs on its own thread; onDone then runs on the UI thread.
     */
    public void showDialog(String title, String msg, Runnable onDone, Runnable task) {
        AppHelper.showProgress(activity, title, msg, onDone, task);
    }

    public void showError(String text) {
        AppHelper.showOkMessage(activity, text);
    }

    public void onStopped(boolean stopped) {
        post(new PlayerFlagTask(activity, stopped));
    }

    /**
     * true shows the Play button, false the Stop button.
     */
    public void onPlayStateChanged(boolean showPlay) {
        post(new PlayerFlagTask(activity, showPlay));
    }

    /**
     * null hides the export status.
     */
    public void onExportTextChanged(String text) {
        sendMessage(obtainMessage(103, text));
    }

    public void onMusicPositionChanged(float position) {
        if (activity.viewHolder != null) activity.viewHolder.onScrollOffset(position);
    }
}
