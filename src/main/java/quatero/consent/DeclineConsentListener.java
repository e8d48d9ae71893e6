/*
 * Handles the No button of the ads consent dialog: it records that consent was asked, stores a
 * consent of 0, and then runs the reject callback.
 */
package quatero.consent;

import android.content.DialogInterface;

import app.util.FileUtils;

class DeclineConsentListener implements DialogInterface.OnClickListener{
    final ConsentManager cm;
    final Runnable onDone;
    DeclineConsentListener(final ConsentManager cm, final Runnable onDone){
        this.cm = cm;
        this.onDone = onDone;
    }
    public void onClick(DialogInterface dialog, int id) {
        cm.putPref("DS_ads_consent_asked",	1);
        cm.setAdsConsent(0);
        FileUtils.runSafely(onDone);
    }
}
