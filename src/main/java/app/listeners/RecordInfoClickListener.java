/*
 * Shows a help dialog about MIDI recording and how recordings are named. Only the activity is
 * kept, as the dialog's context.
 */
package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;

class RecordInfoClickListener implements View.OnClickListener {
    final MainActivity activity;

    RecordInfoClickListener(PanelPagerController parent, MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
       // Shown with AppHelper.showMessage, passing null as the second argument and "OK" as the
       // button label.
       AppHelper.showMessage(activity, null, "Records midi events from USB MIDI Keyboard, USB Keyboard, Virtual Piano. Saved as DateTime_[Loaded Sound Font Name].mid format.\n\nKeeping the app screen active in front otherwise MIDI keyboard can get disconnected", "OK");
    }
}
