package app.listeners;

import android.view.View;

class PlaybackStartListener implements View.OnClickListener {

    final PanelPagerController owner;

    /**
     * Only asks the activity for an export location, with the flag true.
     */
    public void onClick(View view) {
        owner.activity.requestExportLocation(true);
    }

    PlaybackStartListener(PanelPagerController instance) {
        super();
        owner = instance;
    }
}
