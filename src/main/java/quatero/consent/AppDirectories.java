package quatero.consent;

import android.content.Context;

import app.util.FileUtils;
import greh.log.Log;
import quatero.AppHelper;

import java.io.File;

public class AppDirectories{

    public String filesPath;

    public AppDirectories(Context appContext){

        boolean WasLaunchedOldWay = AppHelper.isAndroid10OrLater;

    	String _filesPath = null;

     	// Prefers app-specific external storage and falls back to internal storage.
     	File lastDirInfo = appContext.getExternalFilesDir(null);
        if( lastDirInfo == null){// fall back to internal storage when external storage is unavailable
            lastDirInfo = appContext.getFilesDir();
        }

        if( lastDirInfo!= null){
            try {
                _filesPath = FileUtils.ensureTrailingSeparator(lastDirInfo.getAbsolutePath());

            } catch (Exception ex) {
                Log.logException(ex);
            }
        }

        // Runs even when both lookups returned null or the path call threw, passing null on.
        this.filesPath = FileUtils.ensureTrailingSeparator(_filesPath);
    }
}
