/*
 * Picks the app's files directory and keeps its absolute path in filesPath. External app-specific
 * storage is preferred, with internal storage as the fallback.
 */
package quatero.consent;

import android.content.Context;

import app.util.FileUtils;
import greh.log.Log;

import java.io.File;

public class AppDirectories{

    public String filesPath;

    public AppDirectories(Context appContext){

    	String _filesPath = null;

     	File filesDir = appContext.getExternalFilesDir(null);
        if( filesDir == null){// fall back to internal storage when external storage is unavailable
            filesDir = appContext.getFilesDir();
        }

        if( filesDir!= null){
            try {
                _filesPath = FileUtils.ensureTrailingSeparator(filesDir.getAbsolutePath());

            } catch (Exception ex) {
                Log.logException(ex);
            }
        }

        // If no directory was found or reading its path failed, null is passed on here.
        this.filesPath = FileUtils.ensureTrailingSeparator(_filesPath);
    }
}
