/*
 * Builds one banner ad request and loads it into the given AdView. The owner's adsEnabled value is
 * read when run() executes, not when the loader is made. When that value is false, the request
 * carries npa and rdp extras set to "1". If building the request throws, the exception is logged
 * and no load is made.
 */
package quatero.ads;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import greh.log.Log;

class BannerLoader implements Runnable {
	final AdManager owner;
	final String[] testDeviceIds;
	final AdView adView;
	
	BannerLoader(AdManager owner, String[] testDeviceIds, AdView adView) {
		this.owner = owner;
		this.testDeviceIds = testDeviceIds;
		this.adView = adView;
	}
	
	@SuppressLint("MissingPermission")
	@Override
	public void run() {
		AdRequest bannerAdRequest = null;
		boolean adsEnabled = this.owner.adsEnabled;

		try {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            Bundle extras = new Bundle();

            if (! adsEnabled) {
                extras.putString("npa", "1");

                extras.putString("rdp", "1");
            }

            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            bannerAdRequest = adRequestBuilder.build();
        }
        catch (Exception e) {
            Log.logException(e);
        }

        if (bannerAdRequest != null) {
            this.adView.loadAd(bannerAdRequest);
        }

		return;
	}
}
