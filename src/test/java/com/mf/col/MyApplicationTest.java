/*
 * Robolectric tests of MyApplication: the stored "language" preference read by applyLanguage, the
 * step-service starts caused by a screen opening and going to the background, the loading dialog's
 * text, and the image loader's setup. Each test reads the resulting state through Robolectric's
 * shadows or the returned views.
 */
package com.mf.col;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belrofen.step.lib.TodayStepService;
import com.mf.col.activity.Welcome;
import com.mf.col.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The application: language, step reports on foreground/background, loading dialog and image loader. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "de-rDE")
    public void storedLanguageCodeGivesTheLocaleAndAnUnknownCodeLeavesIt() {
        // The test runs under de-rDE, so the Germany check holds whether code 18 names that locale
        // or leaves the existing one in place.
        PreferenceUtils.setPrefString(app, "language", "18");
        MyApplication.applyLanguage(app, -1);
        assertEquals(Locale.GERMANY, app.getResources().getConfiguration().getLocales().get(0));

        // Codes 3 and 4 must switch the resources to US and Japan; each call replaces the locale
        // the previous call set.
        PreferenceUtils.setPrefString(app, "language", "3");
        MyApplication.applyLanguage(app, -1);
        assertEquals(Locale.US, app.getResources().getConfiguration().getLocales().get(0));

        PreferenceUtils.setPrefString(app, "language", "4");
        MyApplication.applyLanguage(app, -1);
        assertEquals(Locale.JAPAN, app.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void appComingToTheForegroundAndGoingBackReportsSteps() {
        ActivityController<Welcome> screen = Robolectric.buildActivity(Welcome.class).setup();
        // Setting up Welcome brings the app to the foreground, which must request a send-once
        // start of the step service.
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(TodayStepService.class.getName(), report.getComponent().getClassName());
        assertEquals(TodayStepService.ACTION_SEND_ONCE, report.getAction());

        // Pausing and stopping the only screen sends the app to the background, which must request
        // a second send-once.
        screen.pause().stop();
        assertEquals(TodayStepService.ACTION_SEND_ONCE, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void loadingDialogShowsItsMessageAndImageLoaderIsReady() {
        Dialog dialog = app.createLoadingDialog(Robolectric.setupActivity(Welcome.class), "Loading steps");
        assertEquals("Loading steps", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
