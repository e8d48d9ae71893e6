/*
 * Keeps the app's typed settings in the private "settings" preferences and runs a two-step ads
 * consent flow on top of them. Unless an answer is stored, requestConsent first asks whether the
 * user is in a region with privacy laws, and the location runnables store the answer. The
 * in-region path then runs ConsentDialogRunnable, which asks for ads consent and stores it through
 * its listeners. Every key goes through getPref and putPref, which choose the preference type from
 * the value's runtime class. The class also caches the package version and creates the directory
 * helpers lazily.
 */
package quatero.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util.FileUtils;
import greh.log.Log;
import quatero.AppHelper;

import java.io.File;

// Stores app settings and handles the ads consent prompts.

public class ConsentManager {

    protected AppDirectories directories;
    protected AppDataPath dataPath;
    private SharedPreferences prefs;
    public final String filesPath;
    public int versionCode;
    public String versionName;
    public String consentMessage;

    public ConsentManager(Context appContext){
        prefs = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // -1 marks the version as not yet loaded; loadVersionInfo relies on this value.
        this.versionCode = -1;
        this.versionName = "";
        this.consentMessage = "Press NO if NOT in Europe, California\n\n\nThis is regarding consent for Ads and user data privacy laws i.e. GDPR and CCPA. Manual location prompt is needed because user might be traveling to a place where such laws apply.";

        String _filesPath = "";

        File filesDir = appContext.getFilesDir();

        // If this fails, filesPath stays an empty string rather than null.
        try {
			_filesPath = FileUtils.ensureTrailingSeparator(filesDir.getAbsolutePath());
        }catch (Exception ex) {
        	Log.logException(ex);
        }

        this.filesPath = _filesPath;
        loadVersionInfo(appContext);
    }

    public void showConsentDialog(final Activity act, boolean isTest, boolean forceShow, final Runnable onAccept, final Runnable onReject, String message){
        try{
			// isTest is passed as ignoreStored, so a test run asks the location question again. No
			// callback is passed for users outside the region, so they are not shown the consent
			// dialog.
			requestConsent(act, isTest, new ConsentDialogRunnable( this, act, forceShow, onAccept, onReject ), null, this.consentMessage, "YES", "NO" );
        }catch (Exception ex){
            Log.logException(ex);
        }

    }

    /**
     * When a stored answer is reused, onInEEA must be a ConsentDialogRunnable; a null outOfEEA
     * does nothing, as after a new answer.
     */
    public void requestConsent(final Activity act, boolean ignoreStored, final Runnable onInEEA, final Runnable outOfEEA, String message, String yes, String no){
        // The location dialog is shown when ignoreStored is set or the asked flag is not yet 1.
        // The chosen runnable stores the answer before it runs its callback, so the next call
        // takes the stored branch.
        if( ignoreStored || ((int)getPref("DS_ads_asked_if_eea_etc", 0)) != 1 ){
            // Nothing stored yet, so ask the user first

            AppHelper.showDialog(act, new EeaConsentRunnable(this, onInEEA), new NonEeaConsentRunnable(this, outOfEEA), message, yes, no, false );

        }else{

            // old record is there:
            if( ((int)getPref("DS_ads_belongs_to_eea_etc", 0)) == 1 ){
                ((ConsentDialogRunnable)onInEEA).run();
            }else {
                FileUtils.runSafely(outOfEEA);
            }

        }
    }

    /**
     * The default's runtime class picks the getter: getPref("DS_has_ads_consent", 0) reads an int,
     * because 0 boxes to Integer. A null default, or one of any other type, is returned without
     * reading. If the stored value has another type, SharedPreferences throws; the exception is
     * logged and the default is returned.
     */
    public  Object getPref(String key, Object defaultValue){

        try {

            if(defaultValue instanceof String){
            return prefs.getString(key, (String)defaultValue );

            }else if(defaultValue instanceof Integer){
             return prefs.getInt( key, (Integer)defaultValue  );

            }else if(defaultValue instanceof Long){
            return prefs.getLong(key, (Long)defaultValue );

            }else if(defaultValue instanceof Float){
            return prefs.getFloat( key, (Float)defaultValue  );

            }else if(defaultValue instanceof Boolean){
            return prefs.getBoolean( key, (boolean)defaultValue  );
            }

        } catch (Exception ex) {
            Log.logException(ex);
        }

        return defaultValue;
    }

    public int loadVersionInfo(Context appContext){
        // If the package lookup fails, versionCode stays -1, so the next call tries again.
        if(this.versionCode == -1){// Load once only
            try {
                PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES);
                this.versionCode = pinfo.versionCode;
                this.versionName = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.logException(e);
            }
        }
        return this.versionCode;
    }

    /**
     * Each call marks the run as done, so only the first call per version code returns true. With
     * version 42 the key is FRESH_RUN_42: the first call reads false, stores true and returns
     * true, and later calls return false. A failure also returns false.
     */
    public boolean isFreshRun(Context appContext) {
        try {

            loadVersionInfo(appContext);
            String key = "FRESH_RUN_" + this.versionCode;
            boolean freshRunDone = (Boolean) getPref(key, false);
            putPref(key, true);
            return !freshRunDone;
        } catch (Exception ex) {
            Log.logException(ex);
        }
        return false;
    }

    public void putPref( String key, Object valToPut ){

        // A null value writes nothing. A value of a type not listed below still opens an editor
        // and commits it with no change.
        if (valToPut != null) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                if (valToPut instanceof String) {
                    editor.putString(key, (String) valToPut);

                } else if (valToPut instanceof Integer) {
                    editor.putInt(key, (Integer) valToPut);

                } else if (valToPut instanceof Long) {
                    editor.putLong(key, (Long) valToPut);

                } else if (valToPut instanceof Float) {
                    editor.putFloat(key, (Float) valToPut);

                } else if (valToPut instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) valToPut);
                }

                // commit writes synchronously on the calling thread.
                editor.commit();
            } catch (Exception ex) {
                Log.logException(ex);
            }
        }

    }

    public void setAdsConsent(int consent){
        Log.logTagged( null, "Setting Ads consent: " + consent );
        // The int reaches putPref as an Integer, so it is stored with putInt and is read back by
        // getPref with an int default.
        putPref("DS_has_ads_consent", consent);
    }

    public void initDirectories(Context appContext){

        // Created once; later calls, even with another context, keep the first instance.
        if(this.directories == null){
          this.directories = new AppDirectories(appContext);
        }

    }

    public void initDataPath(Context appContext, String appDirectoryName)
    {
        // Only the first directory name is used; later calls with another name change nothing.
        if( this.dataPath == null){
            this.dataPath = new AppDataPath(appDirectoryName);
        }
    }
}
