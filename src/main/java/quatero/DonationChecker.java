/*
 * Checks whether the donation package is installed and who installed it. It returns 0 when the
 * package is absent, 1 when the installer is com.android.vending, and 2 when the package is
 * present with any other installer or none. A status text goes into message.
 */
package quatero;

import android.app.Activity;
import android.content.pm.PackageManager;

import greh.log.Log;

public class DonationChecker {

	public int checkDonationApp(Activity activity)
	{
		int installed = 0;
		PackageManager pm = activity.getPackageManager();
		try {
			pm.getPackageInfo("org.belvavan.donate",
					PackageManager.GET_ACTIVITIES);
			installed = 2;
			installer = pm.getInstallerPackageName("org.belvavan.donate");
			Log.logTagged(this, "pkg inst: " + installer);
			if (installer != null && installer.equalsIgnoreCase("com.android.vending")) {
				installed = 1;
			}
			else
			{
				installed = 2;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.logException(e);
		}
		if (installed == 2) {
			message = "Unlock app found but failed to verify if it was installed from PlayStore.";
			Log.logTagged(this, message);
		} else if (installed == 1) {
			message = "Donation app found";
		} else {
			message = "Donation App not found!";
		}
		return installed;
	}

	private String installer = "";

	private String message = "";

}
