/*
 * Called with a SafHelper after the location picker closes. A null docUri means nothing was
 * chosen, and a warning dialog is shown; nothing is stored here.
 */
package org.belvavan.soundfontmidiplayer;

import app.util.GuardedRunnable;

import quatero.AppHelper;
import quatero.SafHelper;

class LocationSelectionCallback extends GuardedRunnable {
    final MainActivity activity;

    LocationSelectionCallback(
            MainActivity activity,
            Object ignored) {
        super(null);
        this.activity = activity;
    }

    @Override
    public void execute(Object saf_helper) {
        // Any argument that is not a SafHelper throws ClassCastException.
        SafHelper helper = (SafHelper) saf_helper;

        if (helper.docUri == null) {
            AppHelper.showOkMessage(activity, "Location selection closed without selection!. App may crash or fail to save.");
        }
    }
}
