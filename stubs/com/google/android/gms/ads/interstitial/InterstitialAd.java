// Stand-in for the ad SDK's interstitial ad: a load is accepted and never filled; the callback
// hears "no fill" (code 3) on the main looper, as the SDK would tell it.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new NoFill(callback));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    /**
     * Reports the unfilled request.
     */
    static class NoFill implements Runnable {
        final InterstitialAdLoadCallback callback;

        NoFill(InterstitialAdLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // 3 is the SDK's "no fill" error code.
            callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
        }
    }
}
