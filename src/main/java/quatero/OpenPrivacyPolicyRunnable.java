/*
 * Runs on the UI thread through AppScreens.openPrivacyPolicy and starts a VIEW intent for a fixed
 * privacy policy page.
 */
package quatero;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

final class OpenPrivacyPolicyRunnable implements Runnable {

    final Activity activity;

    OpenPrivacyPolicyRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://app-developer.example/2017/02/privacy-policy.html")));
    }
}
