/*
 * Asks the activity to let the user pick an export location, passing true to
 * requestExportLocation.
 */
package app.listeners;

import android.view.View;

class SaveLocationClickListener implements View.OnClickListener {

    final PanelPagerController owner;

    public void onClick(View view) {
        owner.activity.requestExportLocation(true);
    }

    SaveLocationClickListener(PanelPagerController instance) {
        super();
        owner = instance;
    }
}
