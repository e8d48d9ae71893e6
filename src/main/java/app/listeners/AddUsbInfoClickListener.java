/*
 * Shows a help dialog about adding a USB MIDI device by its IDs when the button is clicked. The
 * constructor ignores the panel controller and keeps only the activity, which is the context for
 * the dialog.
 */
package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;

class AddUsbInfoClickListener implements View.OnClickListener {
    final MainActivity activity;

    AddUsbInfoClickListener(PanelPagerController parent, MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        // The dialog text is built in two parts: a general note first, then a warning section
        // appended after a blank line.
        String msg = "NOTE: This feature is experimental in nature and not sure it will work. USB support requires USB OTG Host MODE.\n" +
                "\n" +
                "If your USB midi input device is not detected then manually enter its IDs. App will try to detect it." +
                " Adding USB requires Vendor ID which is unique for a company. Other values can be empty.\n";
        msg += "\nWARNING:\n\n" +
                "Verify all IDs before entering. Delete IDs if midi device becomes undetectable. Simple test is to use only 1 entry of a vendor i.e. only put vendor ID and other values empty. This will try to detect devices of that vendor. Connect your device to PC and use device managers to get IDs OR using internet.";

        // The text goes to AppHelper.showMessage with null as its second argument and "OK" as the
        // button label.
        AppHelper.showMessage(activity, null, msg, "OK");
    }
}
