/*
 * Receives the SDK's initialization-complete callback for AdManager.initialize(); it ignores both
 * the owner and the status.
 */
package quatero.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class InitListener implements OnInitializationCompleteListener {
	
	InitListener( AdManager owner) {
	}
	
	@Override
	public void onInitializationComplete( InitializationStatus status) {
		
	}
}
