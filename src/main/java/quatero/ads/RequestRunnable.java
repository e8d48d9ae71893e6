package quatero.ads;

/**
 * Posted to the UI thread by ReadyCheck. It starts a new interstitial load there.
 */
class RequestRunnable implements Runnable {
	final ReadyCheck owner;
	
	RequestRunnable(ReadyCheck owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.interstitial.requestNewInterstitial();
	}
	
}
