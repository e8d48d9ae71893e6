/*
 * Handles taps in the app menu list by position, so the order of the cases must match the order of
 * the list items. Dialogs and most intents use dialogActivity, while the legal screen, the
 * extraction progress, minimize, quit and the unlock messages use mainActivity. The review, app
 * settings, extract and load cases catch and log exceptions so that a failing action does not
 * crash the tap handler.
 */
package org.belvavan.soundfontmidiplayer;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import greh.log.Log;
import quatero.AppHelper;
import quatero.AppScreens;
import org.belvavan.activities.ActivityLegal;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity mainActivity;
    final MainActivity dialogActivity;

    MenuItemClickListener(final MainActivity mainActivity, final MainActivity dialogActivity) {
        this.mainActivity = mainActivity;
        this.dialogActivity = dialogActivity;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // handled is read only by the extract case, to decide whether extraction starts.
        boolean handled = false;
        switch (position) {
            case 0: { // about
                AppScreens.showAbout(dialogActivity, mainActivity.getString(R.string.app_name));
                break;
            }
            case 1: { // review
                try {
                    final PackageInfo packageInfo = AppHelper.getPackageInfo(dialogActivity);
                    final String appPackage = packageInfo.packageName;
                    // Opens the store details page for this app's own package name.
                    dialogActivity.startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
                } catch (final Exception e) {
                    Log.logException(e);
                }
                break;
            }
            case 2: // legal-donate
            {
                final Intent activityLegal = new Intent(mainActivity, ActivityLegal.class);
                // Started for a result with request code 1.
                mainActivity.startActivityForResult(activityLegal, 1);
                break;
            }
            case 3: // updates
            {
                AppScreens.showEula(dialogActivity, mainActivity.getString(R.string.app_name),
                        mainActivity.getString(R.string.updates), true);

                break;
            }
            case 4: // ads prefs
            {
                // With pro unlocked only a message is shown, and the consent dialog is skipped.
                if (mainActivity.isProUnlocked()) {
                    AppHelper.showOkMessage(dialogActivity,
                            "Ads are removed by last donate app installation. No Ads Consent policy applies.");
                    break;
                }

                SoundFontPlayer.instance.settings.showConsentDialog(dialogActivity, true, true, null, null,
                        null);
                break;
            }
            case 5: { // Privacy Policy
                AppScreens.openPrivacyPolicy(dialogActivity);
                break;
            }
            case 6: // app settings
                try {
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI makes the system settings screen open on this app's details
                    // page.
                    final Uri uri = Uri.fromParts("package", dialogActivity.getPackageName(), null);
                    intent.setData(uri);
                    dialogActivity.startActivity(intent);
                } catch (final Exception e) {
                    Log.logException(e);
                }
                break;
            case 7: // extract midi
                try {
                    // Extraction needs storageReady; without it the loading flag is cleared and
                    // the case ends without extracting.
                    final boolean allowed = mainActivity.storageReady;
                    if (!allowed) {
                        mainActivity.clearLoadingFlag();
                        handled = false;
                    } else {

                        // Receives the flag, which is already true here, before extraction begins.
                        MidiFileUtils.ensureDirectories(allowed);
                        handled = true;
                    }
                    if (!handled) {
                        break;
                    }
                    // The AssetExtractor is handed to showProgress as its work; when it runs, it
                    // posts its own completion message.
                    AppHelper.showProgress(mainActivity, "Please wait", "Extracting midi files...", null,
                            new AssetExtractor(mainActivity));
                } catch (final Exception ee) {
                    Log.logException(ee);
                }
                break;
            case 8: // load default soundfont
                try {
                    // Passing true asks for the default soundfont load; any failure is only
                    // logged.
                    SoundFontPlayer.instance.loadDefaultSoundFont(true);
                } catch (final Exception e) {
                    Log.logException(e);
                }

                break;
            case 9: // minimize
                // Minimize and quit delegate to runnables held by MainActivity.
                mainActivity.minimizeAction.run();
                break;
            case 10: // ad unlock
            {
                // This case only shows a message; nothing is installed from here.
                if (mainActivity.isProUnlocked()) {
                    AppHelper.showOkMessage(mainActivity, "Unlock app already installed.");
                }
                else{
                AppHelper.showOkMessage(mainActivity, "Due to new PlayStore Developer Policies " +
                        "unlock app cannot be installed from here directly. " +
                        "Please go to (more apps, visit store) -> purchase Donate-Remove-Ads app. " +
                        "Restart this app it will detect the unlock app and PRO mode will be on.");
                }
                break;
            }
            case 11: // more apps
                AppScreens.openDeveloperStore(mainActivity, null);
                break;
            case 12: // Quit
                mainActivity.quitAction.run();
                break;
        }
    }
}
