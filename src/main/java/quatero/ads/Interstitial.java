/*
 * Wraps one full-screen ad: loading it, retrying failed loads and showing it. The constructor
 * starts the first load. LoadCallback stores the result in ad and clears loading, and ShowCallback
 * clears ad once the ad is shown. Loads, retries and delayed shows check adsEnabled and a non-null
 * activity or handler, so setAdsEnabled(false) or destroy() stops them. The package-private fields
 * are shared directly with LoadCallback, LoadRetryRunnable, ShowTask and ShowCallback.
 */
package quatero.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

import greh.log.Log;
import greh.timing.Stopwatch;
import app.util.FileUtils;

public class Interstitial {
	protected Activity activity;
	InterstitialAd ad;
	/**
	 * True from a load request until LoadCallback hears its result.
	 */
	boolean loading;
	public boolean showLoading;
	public int showCount;
	/**
	 * Reset on each load request; ShowTask compares its elapsed time with waitMillis.
	 */
	Stopwatch timer;
	private ArrayList testDeviceIds;
	boolean adsEnabled;
	boolean showWhenLoaded;
	boolean adShown;
	/**
	 * Minimum gap between a load request and a show: at 20000 ms, ShowTask holds the show until 20
	 * s after loadAd() last reset the timer.
	 */
	long waitMillis;
	Runnable onClose;
	boolean retryEnabled;
	int retryCount;
	final Runnable retryRunnable;
	private boolean personalized;
	private String adUnitId;
	Handler handler;

	/**
	 * _personalized comes from AdManager's adsEnabled and selects the request extras; adsEnabled
	 * here starts true whatever is passed.
	 */
	public Interstitial(Activity _activity, String _adUnitId, String _adTestDeviceId, boolean _showWhenLoaded, boolean _personalized) {
		activity = _activity;
		showLoading = false;
		showCount = 0;
		testDeviceIds = new ArrayList();
		adsEnabled = true;
		showWhenLoaded = false;
		adShown = false;
		waitMillis = 20000L;
		retryEnabled = false;
		retryCount = 5;
		retryRunnable = new LoadRetryRunnable(this);
		
		try {
			personalized = _personalized;
			
			handler = new Handler();
			
			showWhenLoaded = _showWhenLoaded;
			
			timer = new Stopwatch();
			
			adUnitId = _adUnitId;
			loadAd();
		}
		catch (Exception e) {
			Log.logException(e);
		}
	}
	
	private void loadAd() {
		try {
			// Returns while an ad is held or a load is under way, so repeated calls neither replace a
			// loaded ad nor send a second request.
			if (ad != null || loading) {
				return;
			}
			
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		    Bundle extras = new Bundle();
		
		    if (! personalized) {
				extras.putString("npa", "1");
		        
		        extras.putString("rdp", "1");
		    }
		    
		    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		
		    AdRequest adRequest = adRequestBuilder.build();
		    
			timer.reset();
			
			try {
				adShown = false;
				// Set before the call so that a loadAd() arriving while the request is pending
				// returns at the guard; it is cleared again if load() throws.
				loading = true;
				InterstitialAd.load(activity, adUnitId, adRequest, new LoadCallback(this));
			}
			catch (Exception e) {
				loading = false;
				Log.logException(e);
			}
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
		return;
	}
	
	public void addTestDevice(String id) {
		testDeviceIds.add(id);
	}
	
	public void setAdsEnabled(boolean _adsEnabled) {
		adsEnabled = _adsEnabled;
	}
	
	/**
	 * Shows at once on the calling thread with no wait-time or adsEnabled check, unlike
	 * showIfReady(); onClose runs right after the show call, not on dismissal.
	 */
	public void show() {
		if (activity == null || ad == null) {
			return;
		}
		
		if (showLoading) {
			try {
				Toast.makeText(activity, "Loading ADs", Toast.LENGTH_SHORT).show();
			}
			catch (Exception e) {
				Log.logException(e);
			}
		}
		
		try {
			ad.show(activity);
		}
		catch (Exception e) {
			Log.logException(e);
		}

		adShown = true;
		showCount++;
		FileUtils.runSafely(onClose);
	}
	
	public void start() {
		if (ad == null) {
			loadAd();
		}
		// requestNewInterstitial() repeats the load only when adsEnabled is true; loadAd()'s guard
		// stops a duplicate while the first request is pending.
		requestNewInterstitial();
	}
	
	public boolean isReady() {
		return (ad != null && (! adShown));
	}
	
	public boolean isLoaded() {
		return ad != null;
	}
	
	/**
	 * Nulling activity and handler makes show(), showIfReady(), postDelayed() and any queued
	 * LoadRetryRunnable or ShowTask return without acting.
	 */
	public void destroy() {
		ad = null;
		activity = null;
		handler = null;
	}
	
	@SuppressLint("MissingPermission")
	public void requestNewInterstitial() {
	    try {
	    	if (! adsEnabled) {
				Log.logTagged(null, "request_new_interstitial(): ads cannot be shown. Return.");
				
				return;
			}
			
			loadAd();
		} catch (Exception e) {
			Log.logException(e);
		}
	    
	    Log.logTagged(null, "request_new_interstitial() end");
	}
	
	public void postDelayed(Runnable runnable, long delayMillis) {
		if (handler == null) {
			return;
		}
		
		handler.postDelayed(runnable, delayMillis);
	}
	
	public void setRetryEnabled(boolean _retryEnabled) {
		retryEnabled = _retryEnabled;
	}

	public void setOnClose(Runnable _onClose) {
		onClose = _onClose;
	}
	
	/**
	 * The show itself is deferred to ShowTask on the UI thread, which rechecks these conditions
	 * and enforces waitMillis.
	 */
	public void showIfReady() {
		if (activity == null || ad == null || (! adsEnabled)) {
			return;
		}

		activity.runOnUiThread(new ShowTask(this));
	}
	
}
