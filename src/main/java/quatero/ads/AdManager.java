/*
 * Sets up banner and interstitial ads for an activity and passes pause and resume on to the
 * interstitial. initialize() records the flags, starts the ads SDK, builds one Interstitial and
 * then replays any banner loads that loadAd() queued before setup finished. loadAd() either hides
 * the banner, queues the call in pending, or hands the AdView to BannerLoader. BannerLoader reads
 * adsEnabled at load time to choose between personalized and non-personalized requests.
 */
package quatero.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.belvavan.soundfontmidiplayer.PathList;
import greh.log.Log;

public class AdManager {
	public boolean bannerEnabled;
	public boolean interstitialEnabled;
	private boolean initialized = false;
	/**
	 * Only records pause state here; the interstitial's own adsEnabled flag, set by pause() and
	 * resume(), is what stops its loads, retries and shows.
	 */
	private boolean paused = false;
	private Interstitial interstitial;
	boolean adsEnabled = true;

	/**
	 * Holds DeferredBannerLoad entries added by loadAd() before initialization; it is emptied at
	 * the end of initialize().
	 */
	private PathList pending = new PathList();
	
	public void resume() {
		paused = false;
		
		if (interstitial != null) {
			interstitial.setAdsEnabled(true);
		}
	}
	
	public void pause() {
		paused = true;
		
		if (interstitial != null) {
			interstitial.setAdsEnabled(false);
		}
	}
	
	public void destroy() {
		try {
			if (interstitial == null) {
				return;
			}
			
			interstitial.destroy();
			interstitial = null;
		}
		catch (Exception e) {
			Log.logException(e);
		}
	}

	public Interstitial getInterstitial() {
		return interstitial;
	}
	
	public boolean isPaused() {
		return paused;
	}

	public void loadAd( View view, final int bannerLayoutID, String[] testDeviceIds) {
		// A view that is itself an AdView is used directly; otherwise the banner is looked up
		// inside it by bannerLayoutID.
		AdView adView = view instanceof AdView ? (AdView) view : (AdView)view.findViewById(bannerLayoutID);
		if (! bannerEnabled) {
			// The banner is hidden rather than loaded.
			adView.setVisibility(View.GONE);
			
			return;
		}
		
		if (! initialized) {
			// replayed once initialize() has run
			pending.add(new DeferredBannerLoad( this, view, bannerLayoutID, testDeviceIds));
			
			return;
		}
		
		Log.runSafely(new BannerLoader(this, testDeviceIds, adView));
		Log.logTagged(this, "Ads will be shown");
	}

	@SuppressLint("MissingPermission")
	public void initialize(boolean _bannerEnabled, boolean _interstitialEnabled, Activity activity, String interstitialPath, boolean showWhenLoaded, String[] testDeviceIds, boolean productionMode, boolean retryEnabled, boolean showLoading, Runnable onClose, boolean _adsEnabled) {
		bannerEnabled = _bannerEnabled;
		interstitialEnabled = _interstitialEnabled;
		adsEnabled = _adsEnabled;
		
		// With banners off, nothing below runs: the SDK is not started, no interstitial is built
		// and queued banner loads are not replayed.
		if (! _bannerEnabled) {
			return;
		}
		
		// initialize ads (banner)
		
		try {
			List<String> testDevices = new ArrayList<>();
			for (int i = 0 ; testDeviceIds != null && i < testDeviceIds.length; i ++) {
				testDevices.add(testDeviceIds[i]);
			}
			
			// Test device IDs are registered with the SDK only when productionMode is true.
			if (productionMode) {
				RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
						.setTestDeviceIds(testDevices)
						.build();
				MobileAds.setRequestConfiguration(requestConfiguration);
			}
			
			MobileAds.initialize(activity, new InitListener(this));
			
			// Set before the queue below is replayed, so replayed loads get past the initialized
			// check; if MobileAds.initialize throws, it stays false.
			initialized = true;
		} catch (Exception e) {
			Log.logException(e);
		}
		
		// initialize interstitial
		
		try {
			if (interstitialEnabled && interstitialPath != null && interstitialPath.length() > 0) {
				// A second initialize() call keeps the existing Interstitial and skips its setup.
				if (interstitial == null) {
					interstitial = new Interstitial( activity, interstitialPath, null, showWhenLoaded, adsEnabled);
					
					if (testDeviceIds != null) {
						for (String deviceId : testDeviceIds) {
							interstitial.addTestDevice(deviceId);
						}
					}
					
					interstitial.showLoading = showLoading;
					interstitial.setRetryEnabled( retryEnabled);
					interstitial.setAdsEnabled( interstitialEnabled);
					interstitial.start();
					interstitial.setOnClose( onClose);
				}
			}
			int i = 0;
			while (i < pending.size()) {
				((DeferredBannerLoad)pending.get(i)).run();
				i++;
			}
			pending.clear();
		} catch (Exception e) {
			Log.logException(e);
		}
	}
}
