// Stand-in for the ad SDK's entry point: initialisation completes at once (no ad service is reached)
// and reports to the completion listener on the main looper, as the SDK does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Completion(listener));
    }

    /**
     * Tells the listener that initialisation is done.
     */
    static class Completion implements Runnable {
        final OnInitializationCompleteListener listener;

        Completion(OnInitializationCompleteListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.onInitializationComplete(new InitializationStatus());
        }
    }
}
