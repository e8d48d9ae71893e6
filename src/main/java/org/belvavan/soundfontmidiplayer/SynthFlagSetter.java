package org.belvavan.soundfontmidiplayer;

class SynthFlagSetter implements Runnable {
    final StoragePermissionRequester requester;

    SynthFlagSetter(StoragePermissionRequester requester) {
        this.requester = requester;
    }

    /**
     * Only raises the activity's permissionPending flag; it never clears it.
     */
    @Override
    public void run() {
        this.requester.activity.permissionPending = true;
    }
}
