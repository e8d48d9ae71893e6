/*
 * Reports in an OK dialog whether the device has the USB host feature, which the message ties to
 * connecting USB MIDI input.
 */
package app.listeners;

import android.content.pm.PackageManager;
import android.view.View;

import greh.log.Log;
import quatero.AppHelper;

class UsbHostCheckListener implements View.OnClickListener {

    final PanelPagerController owner;

    public void onClick(View view) {
        try {

            PackageManager pm = owner.activity.getPackageManager();
            boolean hasUsbHost = false;
            try {
                // FEATURE_USB_HOST is queried through PackageManager, so the answer is what the
                // system reports.
                hasUsbHost = pm.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
            } catch (Exception exception) {
                Log.logException(exception);
                hasUsbHost = false;
            }
            if (hasUsbHost)
                AppHelper.showOkMessage(owner.activity, "This device has USB HOST support. Can connect USB MIDI input devices.");
            else
                AppHelper.showOkMessage(owner.activity, "USB HOST support is either disabled from system setting or does not exists in this device.");
        } catch (Exception exception) {
            // The outer catch covers failures from getting the package manager or showing the
            // dialog.
            Log.logException(exception);
        }
    }

    UsbHostCheckListener(PanelPagerController instance) {
        super();
        owner = instance;
    }
}
