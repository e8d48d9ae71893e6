package org.belvavan.soundfontmidiplayer;

class StorageReadySetter implements Runnable {
    final StoragePermissionRequester requester;

    StorageReadySetter(StoragePermissionRequester requester) {
        this.requester = requester;
    }

    /**
     * Only raises the activity's storageReady flag; it never clears it.
     */
    @Override
    public void run() {
        this.requester.activity.storageReady = true;
    }
}
