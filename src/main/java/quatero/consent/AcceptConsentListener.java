/*
 * Handles the Yes button of the ads consent dialog: it records that consent was asked and that it
 * was given, both as 1, before it runs the accept callback.
 */
package quatero.consent;

import android.content.DialogInterface;

import app.util.FileUtils;

class AcceptConsentListener implements DialogInterface.OnClickListener{
    final ConsentManager cm;
    final Runnable onDone;
    AcceptConsentListener(final ConsentManager cm, final Runnable onDone){
        this.cm = cm;
        this.onDone = onDone;
    }
    public void onClick(DialogInterface dialog, int id) {
        cm.putPref("DS_ads_consent_asked", 	1);
        cm.setAdsConsent(1);
        FileUtils.runSafely(onDone);
    }
}
