/*
 * Runs after the retry delay and moves the new load request onto the UI thread; it does nothing
 * once the interstitial is destroyed or paused.
 */
package quatero.ads;

class LoadRetryRunnable implements Runnable {
	final Interstitial interstitial;
	
	LoadRetryRunnable(Interstitial interstitial) {
		this.interstitial = interstitial;
	}
	
	@Override
	public void run() {
		if (interstitial.activity == null || (! interstitial.adsEnabled)) {
			return;
		}
		interstitial.activity.runOnUiThread(new RequestRunnable(this));
	}
	
}
