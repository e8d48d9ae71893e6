/*
 * Tells the user whether pro mode is unlocked. If not, it explains that the unlock app must be
 * bought from the store and this app restarted.
 */
package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;

class UnlockInfoListener implements View.OnClickListener {
    final PanelPagerController owner;

    public void onClick(View view) {
        String msg;
        MainActivity mact = owner.activity;
        // Both cases use showOkMessage and differ only in text. The unlocked branch returns early.
        if (mact.isProUnlocked()) {
            msg = "Unlock app already installed.";
            AppHelper.showOkMessage(mact, msg);
            return;
        }

        msg = "Due to new PlayStore Developer Policies unlock app cannot be installed from here directly. Please go to (more apps, visit store) -> purchase Donate-Remove-Ads app. Restart this app it will detect the unlock app and PRO mode will be on.";
        AppHelper.showOkMessage(mact, msg);
    }

    UnlockInfoListener(PanelPagerController panel) {
        super();
        owner = panel;
    }
}
