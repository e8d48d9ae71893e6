/*
 * Handles the result of each interstitial load request. On success it stores the ad, attaches a
 * ShowCallback and, when showWhenLoaded is set, asks for a show. On failure it clears the ad and
 * may schedule a delayed retry through the Interstitial's handler.
 */
package quatero.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Locale;

import app.util.FileUtils;
import greh.log.Log;

class LoadCallback extends InterstitialAdLoadCallback {
	final Interstitial interstitial;
	
	LoadCallback(Interstitial interstitial) {
		this.interstitial = interstitial;
	}
	
	@Override
	public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
		// Cleared first so the retry's loadAd() is not stopped by its guard.
		interstitial.ad = null;
		interstitial.loading = false;
		
		Log.logTagged(null, String.format(Locale.ENGLISH, "onAdFailedToLoad: domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()));
		
		int code = loadAdError.getCode();
		
		// Only codes 0, 2 and 3 are retried, and only with retryEnabled. Starting from retryCount
		// 5, failures one to four leave 4, 3, 2 and 1 and retry after 3 s; the fifth leaves 0 and
		// retries after 5 s; a sixth leaves -1 and stops.
		if ((code == 0) || (code == 2) || (code == 3)) {
			if (! interstitial.retryEnabled) {
				return;
			}
			
			interstitial.retryCount--;
			
			Log.logTagged(null, new StringBuilder("fs ad retry count: ").append(interstitial.retryCount).toString());
			
			if (interstitial.retryCount > 0) {
				Log.logTagged(null, "FS ad not available. Retrying after few seconds.");
				interstitial.postDelayed(interstitial.retryRunnable, 3000L);
			} else if (interstitial.retryCount == 0) {
				Log.logTagged(null, "FS ad not available. Retrying last time after few seconds.");
				interstitial.postDelayed(interstitial.retryRunnable, 5000L);
			}
		}
	}
	
	@Override
	public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
		interstitial.ad = interstitialAd;
		interstitial.loading = false;
		
		Log.logTagged(null, "onAdLoaded");
		
		// ShowCallback clears interstitial.ad once the ad is shown, so isLoaded() turns false and
		// a later loadAd() can fetch a new one.
		interstitial.ad.setFullScreenContentCallback(new ShowCallback(this));
		
		Log.logTagged(null, "Interstitial: onAdLoaded");
		
		FileUtils.runSafely(null);
		
		if (interstitial.showWhenLoaded) {
			interstitial.showIfReady();
		}
	}
	
}
