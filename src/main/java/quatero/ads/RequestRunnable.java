package quatero.ads;

/**
 * Posted to the UI thread by LoadRetryRunnable. It starts a new interstitial load there.
 */
class RequestRunnable implements Runnable {
	final LoadRetryRunnable owner;
	
	RequestRunnable(LoadRetryRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.interstitial.requestNewInterstitial();
	}
	
}
