/*
 * Shows a loaded interstitial on the UI thread once waitMillis has passed since the last load
 * request, then counts the show and runs onClose.
 */
package quatero.ads;

import android.widget.Toast;

import app.util.FileUtils;
import greh.log.Log;

class ShowTask implements Runnable {
	final Interstitial interstitial;
	
	ShowTask(Interstitial interstitial) {
		this.interstitial = interstitial;
	}
	
	@Override
	public void run() {
		try {
			if (interstitial.activity == null || interstitial.ad == null || (! interstitial.adsEnabled)) {
				return;
			}
			
			if (interstitial.showLoading) {
				Toast.makeText(interstitial.activity, "Loading ADs", Toast.LENGTH_SHORT).show();
			}
			
			// For example, with waitMillis at 20000 and 12000 elapsed, 8000 remain and the show is
			// reposted 8000 ms later through ShowRunnable.
			long remainingMillis = interstitial.waitMillis - interstitial.timer.elapsed();
			Log.logTagged(null, "FS ad wait time left (ms): " + remainingMillis);
			if (remainingMillis > 0L) {
				Log.logTagged(null, "FS ad cannot show due to wait time left");
				
				if (interstitial.handler != null) {
					Log.logTagged(null, "FS rescheduled to be shown");
					interstitial.handler.postDelayed(new ShowRunnable(this), remainingMillis);
				}
				
				return;
			}
			
			interstitial.ad.show(interstitial.activity);
			interstitial.adShown = true;
			interstitial.showCount++;
			FileUtils.runSafely(interstitial.onClose);
		} catch (Exception e) {
			Log.logException(e);
		}
	}
	
}
