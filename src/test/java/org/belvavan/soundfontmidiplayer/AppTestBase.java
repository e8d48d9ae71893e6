package org.belvavan.soundfontmidiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.belvavan.stubs.DocumentsProviderStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * Starts the app as the launcher would, with the documents provider stand-in registered over a
 * temporary folder. Every test shares this one configuration, so one sandbox holds the JNI library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PcmTap.class)
public abstract class AppTestBase {
    protected File storage;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void registerStorage() throws Exception {
        // FileProvider keeps the folders of the first test that used it; each test has new ones.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        PcmTap.samples = 0;
        PcmTap.loudSamples = 0;
        storage = Files.createTempDirectory("saf").toFile();
        DocumentsProviderStandIn.root = storage;
        ProviderInfo info = new ProviderInfo();
        info.authority = DocumentsProviderStandIn.AUTHORITY;
        Robolectric.buildContentProvider(DocumentsProviderStandIn.class).create(info);
    }

    protected MainActivity launch(Intent intent) {
        if (intent == null) intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to ms for the condition, idling the main looper meanwhile.
     */
    protected static boolean waitFor(long ms, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        idle();
        return condition.getAsBoolean();
    }

    protected static AppSettings settings() {
        return SoundFontPlayer.instance.settings;
    }

    /** Shows the pager page at index and returns its view. */
    protected View page(int index) {
        ((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(index);
        idle();
        return activity.viewHolder.pageViews.get(activity.viewHolder.pageTitles[index]);
    }

    /** The save-location dialog, while it shows. */
    protected static Dialog locationDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.grehlib_saf_btn_permission) != null) return d;
        }
        return null;
    }

    /** The latest alert's message, or "". */
    protected static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence m = d == null ? null : shadowOf(d).getMessage();
        return m == null ? "" : m.toString();
    }

    @After
    public void releasePlayer() {
        SoundFontPlayer p = SoundFontPlayer.instance;
        if (p != null) {
            p.stopPlayback();
            p.disposeSynth();
            if (p.usbMidi != null) p.usbMidi.shutdown();
        }
        SoundFontPlayer.instance = null;
    }

    /**
     * Answers the picker the app started, as the system UI would: the picked URI, or closed
     * without a choice for null. Like the system, pauses the app meanwhile. Returns the picker intent.
     */
    protected Intent answer(int requestCode, Uri picked) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(requestCode, started.requestCode);
        controller.pause();
        shadowOf(activity).receiveResult(started.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picked == null ? null : new Intent().setData(picked));
        controller.resume();
        idle();
        return started.intent;
    }
}
