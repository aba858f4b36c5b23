package com.mf.col.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.VideoView;

import com.mf.col.MyApplication;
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

/** The launcher: first-run privacy dialog, guide pages, and later runs straight into the shell. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Application app;

    @Before
    public void grantPermissions() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppStart.permissionList);
    }

    @Test
    public void firstRunPrivacyConfirmStoresFlagAndDeviceIdAndOpensGuide() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertTrue(((TextView) privacy.findViewById(R.id.content)).getText().toString()
                .contains(app.getString(R.string.security_policy_label)));

        privacy.findViewById(R.id.tv_dialog_sure).performClick();

        assertFalse(PreferenceUtils.getPrefBoolean(app, ConfigUtil.FIRSTLOGIN, true));
        assertFalse(PreferenceUtils.getPrefString(app, ConfigUtil.DEVICEUUID, "").isEmpty());
        assertEquals(Welcome.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void firstRunPrivacyCancelFinishesWithoutStoring() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancle).performClick();

        assertTrue(start.isFinishing());
        assertTrue(PreferenceUtils.getPrefBoolean(app, ConfigUtil.FIRSTLOGIN, true));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void laterRunOpensTheShellWithTheDeepLinksUrlWhenTheVideoEnds() {
        PreferenceUtils.setPrefBoolean(app, ConfigUtil.FIRSTLOGIN, false);
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("mfcol://open?openUrl=http%3A%2F%2Fh5%2F%23%2Fnews"));
        ActivityController<AppStart> controller = Robolectric.buildActivity(AppStart.class, deepLink).setup();
        AppStart start = controller.get();
        assertNull(ShadowDialog.getLatestDialog());

        VideoView video = start.findViewById(R.id.videoView);
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://h5/#/news", next.getStringExtra("open_url"));
        assertTrue(start.isFinishing());
    }

    @Test
    public void guideEnterButtonOnTheLastPageOpensTheShellAsFirstStart() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        ViewPager pages = welcome.findViewById(R.id.login_vp);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, welcome.findViewById(R.id.main_login_btn).getVisibility());

        welcome.findViewById(R.id.main_login_btn).performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("firstTimeStartApp", false));
        assertFalse(PreferenceUtils.getPrefBoolean(app, ConfigUtil.FIRSTLOGIN, true));
    }
}
