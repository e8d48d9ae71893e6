/*
 * Robolectric tests of the app's ad handling against an ad SDK whose loads never fill and report
 * back on the main looper. The first test, with the app locked, checks that the banner is shown
 * but stays empty. It also checks that the interstitial's retry count runs down after unfilled
 * loads, with one more load when the effects dialog closes. The second installs the unlock package
 * and shows that it counts only once its installer is the store, after which the region dialog,
 * the interstitial and the banner are gone.
 */
package quatero.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.belvavan.soundfontmidiplayer.AppShellTest.REGION;
import static org.belvavan.soundfontmidiplayer.AppShellTest.dialog;
import static org.belvavan.soundfontmidiplayer.AppShellTest.menu;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import org.belvavan.soundfontmidiplayer.AppTestBase;
import org.belvavan.soundfontmidiplayer.R;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Ads through the never-filling ad SDK stand-in, for the locked app and for one with the unlock app.
 */
public class AppShellAdsTest extends AppTestBase {

    View page(String title) {
        return activity.viewHolder.pageViews.get(title);
    }

    static void advance(int seconds) {
        // Runs the main looper tasks due within the given time, so delayed retries posted by the
        // ad code fire during the step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void lockedAppHasTheBannerSlotAndRetriesTheUnfilledInterstitial() throws Exception {
        launch(null);
        assertNotNull(dialog(activity, REGION));
        AdView banner = page("Player").findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());

        Interstitial interstitial = activity.adManager.getInterstitial();
        assertEquals(4, interstitial.retryCount); // one load at start, and it came back unfilled
        advance(30);
        int spent = interstitial.retryCount;
        // Each unfilled load lowers the count, and retries are posted until it drops below zero.
        assertTrue(spent < 0); // retried until the count ran out
        advance(30);
        // Another 30 s changes nothing, so no retry is still pending once the count is spent.
        assertEquals(spent, interstitial.retryCount);
        assertFalse(interstitial.isLoaded());

        // Closing the effects dialog asks for an interstitial again: one more unfilled load, no show.
        long lastAd = (Long) SoundFontPlayer.instance.settings.getPref("LAST_FS_AD_TIME", 0L);
        page("Setting").findViewById(R.id.btn_sfx_values).performClick();
        idle();
        AlertDialog effects = (AlertDialog) ShadowDialog.getLatestDialog();
        effects.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The single failed load lowers the spent count by one more, and since no ad was shown,
        // the last full-screen ad time stays unchanged.
        assertEquals(spent - 1, interstitial.retryCount);
        assertEquals(lastAd, (long) (Long) SoundFontPlayer.instance.settings.getPref("LAST_FS_AD_TIME", 0L));
    }

    @Test
    public void unlockAppCountsOnlyFromTheStoreAndThenNoConsentOrAdsRun() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo unlock = new PackageInfo();
        unlock.packageName = "org.belvavan.donate";
        // The package is installed with no installer package name set.
        shadowOf(pm).installPackage(unlock);

        launch(null); // installed from elsewhere: still locked
        assertNotNull(dialog(activity, REGION));
        assertNotNull(activity.adManager.getInterstitial());
        menu(activity, 12);
        // Tears down the first activity so the next launch starts afresh with the installer set.
        controller.pause().stop().destroy();

        // Sets the store's installer package name, which the app requires before the unlock
        // package takes effect.
        pm.setInstallerPackageName("org.belvavan.donate", "com.android.vending");
        launch(null); // restarted after installing it from the store
        assertNull(dialog(activity, REGION));
        assertNull(activity.adManager.getInterstitial());
        // The banner slot is hidden rather than left empty.
        assertEquals(View.GONE, page("Player").findViewById(R.id.adView).getVisibility());
        menu(activity, 4);
        assertNotNull(dialog(activity, "Ads are removed by last donate app installation"));
        menu(activity, 10);
        assertNotNull(dialog(activity, "Unlock app already installed."));
    }
}
