/*
 * Builds the path of a subfolder under app_data/ for the given name, relative in folderName and
 * absolute under the external storage root in fullPath.
 */
package quatero.consent;

import android.os.Environment;

import app.util.FileUtils;

public class AppDataPath {

    public final String folderName;
    public String fullPath;

    public AppDataPath(String subFolderPath){
        String folder = "app_data/" + subFolderPath;

        this.folderName = FileUtils.ensureTrailingSeparator(folder);

        this.fullPath = FileUtils.ensureTrailingSeparator( Environment.getExternalStorageDirectory().getAbsolutePath() )
                + this.folderName;
    }

}
