/*
 * Runs when the user says they are outside the privacy-law region: it stores that the location was
 * asked and that the answer was no, then runs onDone if it is set.
 */
package quatero.consent;

class NonEeaConsentRunnable implements Runnable{
    final ConsentManager cm;
    final Runnable onDone;
    NonEeaConsentRunnable(final ConsentManager cm, final Runnable onDone){
        this.cm = cm;
        this.onDone = onDone;
    }
    public void run(){
        cm.putPref("DS_ads_asked_if_eea_etc",	1);// Only asked LOCATION from User NOT Actual Consent
        cm.putPref("DS_ads_belongs_to_eea_etc", 	0);
        if( this.onDone != null ){
            onDone.run();
        }
    }
}
