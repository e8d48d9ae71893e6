/*
 * Retries a postponed show by calling showIfReady() again, so every condition is rechecked.
 */
package quatero.ads;

class ShowRunnable implements Runnable {
	final ShowTask task;
	
	ShowRunnable(ShowTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.interstitial.showIfReady();
	}
	
}
