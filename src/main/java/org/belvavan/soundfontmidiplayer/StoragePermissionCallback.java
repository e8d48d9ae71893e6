/*
 * Handles the integer result of the storage permission request. 0 warns that files can't be
 * written. 1 saves the chosen document Uri as SAF_URI, marks storage ready, shows the path on the
 * third page and calls MidiFileUtils.ensureDirectories. Any other value skips both branches. The
 * stored destination Uri is logged in every case.
 */
package org.belvavan.soundfontmidiplayer;

import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import app.util.GuardedRunnable;

import greh.log.Log;

import quatero.AppHelper;

import java.util.Map;

class StoragePermissionCallback extends GuardedRunnable {
    final MainActivity activity;

    StoragePermissionCallback(
            MainActivity activity,
            Object ignored) {
        super(null);
        this.activity = activity;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void execute(Object result) {
        // The result must be an Integer; null throws NullPointerException when unboxed.
        int res = (Integer) result;
        if (res == 0) {
            AppHelper.showOkMessage(this.activity, "No permission to write files!. App may crash or fail to save data.");
        } else if (res == 1) {
            AppSettings prf = SoundFontPlayer.instance.settings;

            Uri docUri = this.activity.documentHelper.docUri;
            if (docUri != null) {
                prf.putPref("SAF_URI", docUri.toString());
            }
            // Set even when docUri is null, in which case SAF_URI keeps its earlier value.
            activity.storageReady = true;

            if (this.activity.viewHolder != null) {
                // show the chosen export path in its panel
                try {
                    // A null docUri throws here; the catch below logs it and leaves the path label
                    // unchanged.
                    String path = this.activity.documentHelper.docUri.getPath();
                    Map viewMap = this.activity.viewHolder.pageViews;
                    if (viewMap != null) {
                        // Index 2 selects the third page's key; a shorter array throws and is
                        // caught below.
                        String[] viewKeys = this.activity.viewHolder.pageTitles;
                        if (viewKeys != null) {
                            this.activity.viewHolder.setTextOnUi((View) viewMap.get(viewKeys[2]), R.id.tv_export_path, path);
                        }
                    }
                } catch (Exception e) {
                    try {
                        Log.logException(e);
                    } catch (Exception e1) {
                        Log.logException(e1);
                    }
                }
            }

            // Receives storageReady, which is always true on this branch.
            MidiFileUtils.ensureDirectories(this.activity.storageReady);
        }

        // getSafUri reads SAF_URI back and returns null if it was never stored.
        Log.logTagged(null, "Dest Uri: " + SoundFontPlayer.instance.settings.getSafUri());
    }
}
