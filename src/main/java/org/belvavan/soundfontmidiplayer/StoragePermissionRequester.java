package org.belvavan.soundfontmidiplayer;

import android.Manifest;

/**
 * Asks for WRITE_EXTERNAL_STORAGE; ExportLocationRequestTask runs this only before Android 10. A
 * permission already held raises storageReady at once, a granted request through
 * StorageReadySetter.
 */
class StoragePermissionRequester implements Runnable {
    final MainActivity activity;

    StoragePermissionRequester(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.permissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "Storage permission is needed to save exported audio and MIDI recordings.",
                new StorageReadySetter(this), null)) {
            activity.storageReady = true;
        }
    }
}
