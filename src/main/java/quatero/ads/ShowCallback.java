package quatero.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import greh.log.Log;

/**
 * Full-screen callbacks for a loaded ad. Only the shown event changes state; dismissal and show
 * failure are just logged, and nothing reloads from here. After a show, isLoaded() is false until
 * a new load.
 */
class ShowCallback extends FullScreenContentCallback {
	final LoadCallback loadCallback;
	
	ShowCallback(LoadCallback loadCallback) {
		this.loadCallback = loadCallback;
	}

    @Override
    public void onAdDismissedFullScreenContent() {
      // Called when fullscreen content is dismissed.
      
      Log.logTagged(null, "The ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
      // Called when fullscreen content failed to show.
      
      Log.logTagged(null, "The ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
      // Called when fullscreen content is shown.
      // Clear the reference so the ad is not shown a second time.
      loadCallback.interstitial.ad = null;
      
      Log.logTagged(null, "The ad was shown.");
    }
    
}
