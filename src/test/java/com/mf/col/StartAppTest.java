/*
 * Runs a first launch through real activity controllers. Each screen is built from the intent the
 * previous one asked for, and its visible texts are printed through show. The asserts check the
 * stored first-run flag and device id, the three guide pages, and the URL that the shell's
 * app-wide web view loads.
 */
package com.mf.col;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mf.col.activity.AppStart;
import com.mf.col.activity.MainWebViewActivity;
import com.mf.col.activity.Welcome;
import com.mf.col.testing.Backend;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way the host does (MyApplication, then the launcher AppStart), with the
 * stand-in backend running, and walks a new user's first run: the privacy dialog, the guide pages,
 * the H5 shell. Each screen reached is printed with the texts it shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Rule
    public Backend backend = new Backend();

    private static void show(String screen, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("[screen] " + screen + " shows: " + String.join(" | ", texts));
    }

    /**
     * Depth-first: a view that is not VISIBLE is skipped along with all its children, and empty
     * text views add nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Fails unless the next activity that from asked for is of this type, then builds that
     * activity from the same intent, so its extras arrive as the app sent them.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void newUserGoesFromThePrivacyDialogThroughTheGuideToTheShell() {
        // All of AppStart's listed permissions are held before it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppStart.permissionList);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("AppStart, privacy dialog", privacy.getWindow().getDecorView());
        assertTrue(((TextView) privacy.findViewById(R.id.content)).getText().toString()
                .contains(start.getString(R.string.security_policy_label)));
        privacy.findViewById(R.id.tv_dialog_sure).performClick();
        // agreeing ends the first run and gives the device its id
        assertFalse(PreferenceUtils.getPrefBoolean(start, ConfigUtil.FIRSTLOGIN, true));
        assertFalse(PreferenceUtils.getPrefString(start, ConfigUtil.DEVICEUUID, "").isEmpty());
        // Agreeing also finishes AppStart, whose next started activity must be Welcome.
        assertTrue(start.isFinishing());

        Welcome welcome = next(start, Welcome.class);
        ViewPager pages = welcome.findViewById(R.id.login_vp);
        assertEquals(3, pages.getAdapter().getCount());
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            // Jumping without animation and idling the main looper lets the pager lay out the
            // page. Neighbouring pages stay as children, so the child whose left edge equals
            // scrollX is the page on screen, e.g. left 480 at scrollX 480 for page 2 of a 480-wide
            // pager.
            pages.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                    show("Welcome, guide page " + (page + 1), pages.getChildAt(i));
                }
            }
        }
        // The login button is checked visible before its click, which must start the shell.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.main_login_btn).getVisibility());
        welcome.findViewById(R.id.main_login_btn).performClick();

        Intent toShell = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), toShell.getComponent().getClassName());
        ActivityController<MainWebViewActivity> controller = Robolectric.buildActivity(MainWebViewActivity.class, toShell).create();
        // The URL is read right after create and before start and resume, so it is the one the
        // shell loaded while it was being created.
        String url = MyApplication.mwebview.getUrl();
        controller.start().resume().visible();
        System.out.println("[screen] MainWebViewActivity loads " + url);
        // The shell's intent must carry firstTimeStartApp, and the page loaded must be the local
        // index page.
        assertTrue(toShell.getBooleanExtra("firstTimeStartApp", false));
        assertEquals("http://localhost:8080/index.html", url);
    }
}
