/*
 * Opens the developer's store page through AppScreens, using the panel's activity and null as
 * second argument.
 */
package app.listeners;

import android.view.View;

import quatero.AppScreens;

class OpenStoreClickListener implements View.OnClickListener {

    final PanelPagerController owner;

    public void onClick(View view) {
        AppScreens.openDeveloperStore(owner.activity, null);
    }

    OpenStoreClickListener(PanelPagerController instance) {
        super();
        owner = instance;
    }
}
