/*
 * Drives the launcher activity under Robolectric with its permissions granted up front. Declining
 * the first-run privacy dialog must finish the screen without recording the first run or starting
 * anything. A permission result with empty arrays must bring up a dialog pointing to the settings.
 * A later run must skip the dialog and hand the deep link's decoded openUrl to the main web shell
 * once the splash video completes.
 */
package com.mf.col.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.VideoView;

import com.mf.col.R;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: a first run declined, and later runs straight into the shell (StartAppTest walks an accepted first run). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Application app;

    /**
     * Granting AppStart.permissionList before each test keeps the permission prompt out of the
     * way; the cancelled-prompt test reverses it with denyPermissions before building the
     * activity.
     */
    @Before
    public void grantPermissions() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppStart.permissionList);
    }

    @Test
    public void firstRunPrivacyCancelFinishesWithoutStoring() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancle).performClick();

        assertTrue(start.isFinishing());
        // FIRSTLOGIN still reads as its default true, so the next launch meets the privacy dialog
        // again.
        assertTrue(PreferenceUtils.getPrefBoolean(app, ConfigUtil.FIRSTLOGIN, true));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void aCancelledPermissionPromptAsksForTheSettingsInsteadOfGoingOn() {
        shadowOf(app).denyPermissions(AppStart.permissionList);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // the system answers a cancelled prompt with no results
        start.onRequestPermissionsResult(start.REQUEST_CODE_PERMISSION, new String[0], new int[0]);
        assertEquals(app.getString(R.string.update_permission_setting_for_it),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void laterRunOpensTheShellWithTheDeepLinksUrlWhenTheVideoEnds() {
        // Clearing FIRSTLOGIN marks the first run as done, which is why no dialog is expected
        // below.
        PreferenceUtils.setPrefBoolean(app, ConfigUtil.FIRSTLOGIN, false);
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("mfcol://open?openUrl=http%3A%2F%2Fh5%2F%23%2Fnews"));
        ActivityController<AppStart> controller = Robolectric.buildActivity(AppStart.class, deepLink).setup();
        AppStart start = controller.get();
        assertNull(ShadowDialog.getLatestDialog());

        VideoView video = start.findViewById(R.id.videoView);
        // Calling the video's completion listener by hand plays the part of the video reaching its
        // end, the moment the launcher moves on.
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://h5/#/news", next.getStringExtra("open_url"));
        assertTrue(start.isFinishing());
    }
}
