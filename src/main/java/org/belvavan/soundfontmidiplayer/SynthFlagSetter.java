package org.belvavan.soundfontmidiplayer;

class SynthFlagSetter implements Runnable {
    final StoragePermissionRequester holder;

    SynthFlagSetter(StoragePermissionRequester storagePermissionRequester) {
        this.holder = storagePermissionRequester;
    }

    /**
     * Only raises the activity's permissionPending flag; it never clears it.
     */
    @Override
    public void run() {
        this.holder.activity.permissionPending = true;
    }
}
