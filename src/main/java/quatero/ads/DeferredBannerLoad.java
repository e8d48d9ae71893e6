package quatero.ads;

import android.view.View;

/**
 * A banner load asked for before AdManager.initialize; initialize runs it to replay the load.
 */
class DeferredBannerLoad implements Runnable {
    final AdManager owner;
    final View view;
    final int bannerLayoutID;
    final String[] testDeviceIds;

    DeferredBannerLoad(AdManager owner, View view, int bannerLayoutID, String[] testDeviceIds) {
        this.owner = owner;
        this.view = view;
        this.bannerLayoutID = bannerLayoutID;
        this.testDeviceIds = testDeviceIds;
    }

    @Override
    public void run() {
        owner.loadAd(view, bannerLayoutID, testDeviceIds);
    }
}
