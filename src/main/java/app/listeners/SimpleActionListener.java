package app.listeners;

import android.view.View;

import quatero.AppScreens;

/**
 * Any click opens the developer store page; no view state is read.
 */
class SimpleActionListener implements View.OnClickListener {

    final PanelPagerController owner;

    public void onClick(View view) {
        AppScreens.openDeveloperStore(owner.activity, null);
    }

    SimpleActionListener(PanelPagerController instance) {
        super();
        owner = instance;
    }
}
