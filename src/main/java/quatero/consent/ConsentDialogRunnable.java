/*
 * Asks the user for ads consent in a Yes/No dialog that cannot be cancelled, or reuses a stored
 * answer, and then runs the accept or reject callback.
 */
package quatero.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;

import org.belvavan.soundfontmidiplayer.R;

import app.util.FileUtils;
import greh.log.Log;

class ConsentDialogRunnable implements Runnable{

    final ConsentManager cm;
    final Activity act;
    final boolean forceShow;
    final Runnable onAccept;
    final Runnable onReject;

    ConsentDialogRunnable(final ConsentManager cm, final Activity act, final boolean forceShow, final Runnable onAccept, final Runnable onReject){
        this.cm = cm;
        this.act = act;
        this.forceShow = forceShow;
        this.onAccept = onAccept;
        this.onReject = onReject;
    }

    public void run(){
        // Unless forceShow is set, a stored answer skips the dialog. With DS_ads_consent_asked at
        // 1, a DS_has_ads_consent of 1 runs onAccept and any other value runs onReject. The int
        // casts hold because the Integer defaults make getPref read ints.
        if( !this.forceShow && ((int)cm.getPref("DS_ads_consent_asked", 0)) == 1 ){
            FileUtils.runSafely( ((int)cm.getPref("DS_has_ads_consent", 0) == 1)? onAccept : onReject );
            return;
        }
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this.act);
            LayoutInflater inflater = this.act.getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.ads_consent_form, null ))
                    .setPositiveButton("Yes", new AcceptConsentListener(cm, onAccept))
                    .setNegativeButton("No", new DeclineConsentListener(cm, onReject) )
                    .setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }catch(Exception ex){
            Log.logException(ex);
        }
    }
}
