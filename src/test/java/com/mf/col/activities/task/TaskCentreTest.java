/*
 * Robolectric tests of TaskMainActivity, opened from the shell for a user signed in on the test
 * backend. open prepares the user, the accepted missions and the preferences, lets the page ask
 * the shell for the task module, and builds the activity from the intent the shell started.
 * Helpers reach each tab's RecyclerView by index (0 my tasks, 1 the exchange list, 2 history) and
 * count its adapter rows. The tests wait on these counts, the first tab's header, toasts or
 * dialogs.
 */
package com.mf.col.activities.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mf.baseUI.adapter.BaseListAdapter;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.activity.Shell;
import com.mf.col.testing.Backend;
import com.mf.col.testing.RecordingWebView;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The task centre: its three tabs from the server, paging, and accepting a task. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class TaskCentreTest {
    @Rule
    public Backend backend = new Backend();
    private final MyApplication app = MyApplication.getInstance();
    /**
     * The user signed in by the last open call, kept for its cookie.
     */
    private JSONObject user;

    /** A signed-in user opens the task centre from the shell, as the page asks. */
    private TaskMainActivity open(String name, boolean realName, int... accepted) throws Exception {
        user = backend.signIn(name, "pw");
        if (realName) {
            backend.realName(user);
        }
        for (int mission : accepted) {
            // Missions are accepted on the server before the activity opens, so My tasks begins
            // with them.
            Backend.get(ConfigUtil.ServiceHost + "/api/v2/missionApi?cmd=acceptMission&AdvancedPassword=pw&MissionID=" + mission,
                    user.getString("cookie"));
        }
        // These preferences give the app the same user's id, name and power key.
        PreferenceUtils.setPrefString(app, ConfigUtil.PASSPORTID, user.getString("passportID"));
        PreferenceUtils.setPrefString(app, ConfigUtil.PASSPORTNAME, name);
        PreferenceUtils.setPrefString(app, ConfigUtil.POWERKEY, user.getString("powerKey"));
        Shell shell = new Shell();
        // The app-wide web view is put on the task route before the page's launch call reaches the
        // shell.
        MyApplication.mwebview.loadUrl("http://localhost:8080/index.html#/task");
        shell.call("callLaunchModuleAction", "{\"module\":\"taskMain\"}");
        return Robolectric.buildActivity(TaskMainActivity.class, shell.started(TaskMainActivity.class)).setup().get();
    }

    private static RecyclerView list(TaskMainActivity tasks, int tab) {
        // The tab's page is found by its position under tab_content_root, then the page's own
        // tab_recyclerView.
        return (RecyclerView) ((ViewGroup) ((ViewGroup) tasks.findViewById(R.id.tab_content_root)).getChildAt(tab))
                .findViewById(R.id.tab_recyclerView);
    }

    private static int rows(TaskMainActivity tasks, int tab) {
        RecyclerView.Adapter<?> adapter = list(tasks, tab).getAdapter();
        // -1 while the tab has no adapter yet, so a tab that has not loaded differs from one that
        // loaded empty.
        return adapter == null ? -1 : ((BaseListAdapter<?>) adapter).getDataList().size();
    }

    private static void tab(TaskMainActivity tasks, int tab) {
        ((ViewGroup) tasks.findViewById(R.id.tab_header_root)).getChildAt(tab).performClick();
    }

    private static String header(TaskMainActivity tasks) {
        // The first header's text carries the My tasks count, e.g. "My tasks (1)".
        return ((TextView) ((ViewGroup) tasks.findViewById(R.id.tab_header_root)).getChildAt(0)).getText().toString();
    }

    @Test
    public void eachTabListsTheServersTasks() throws Exception {
        TaskMainActivity tasks = open("ann", true, 1, 4);
        // The steps are uploaded before any tab is read, so the expected counts reflect them.
        Backend.get(ConfigUtil.ServiceHost + "/api/v2/userMovementTrackApi?cmd=uploadStep&Steps=5000", user.getString("cookie"));
        tab(tasks, 0);
        Backend.until(() -> rows(tasks, 0) == 1);
        assertEquals("My tasks (1)", header(tasks));
        tab(tasks, 1);
        // In these tests the exchange list shrinks by one for each accepted mission: 24 with none,
        // 23 with one, and 22 here with two.
        Backend.until(() -> rows(tasks, 1) == 22);
        tab(tasks, 2);
        Backend.until(() -> rows(tasks, 2) == 1);
    }

    @Test
    public void answersThatArriveAfterATabSwitchFillTheirOwnTabs() throws Exception {
        TaskMainActivity tasks = open("fay", true, 1);
        // my tasks are still loading when the user goes to history and on to the exchange list
        tab(tasks, 2);
        tab(tasks, 1);
        // Each late answer must fill the tab that asked for it, not the tab on screen: one row in
        // My tasks, 23 to accept and none in history.
        Backend.until(() -> rows(tasks, 0) == 1 && rows(tasks, 1) == 23 && rows(tasks, 2) == 0);
        assertEquals("My tasks (1)", header(tasks));
    }

    private static void accept(TaskMainActivity tasks, String password) {
        RecyclerView volume = list(tasks, 1);
        // Measuring and laying out at 480x2000 creates the rows, so child 0 is the first task; its
        // click is expected to open the password dialog.
        volume.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        volume.layout(0, 0, 480, 2000);
        volume.getChildAt(0).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.password)).setText(password);
        ask.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void acceptingATaskMovesItToMyTasks() throws Exception {
        TaskMainActivity tasks = open("bob", true);
        Backend.until(() -> rows(tasks, 0) == 0);
        // With no accepted tasks, My tasks shows its empty layout.
        assertEquals(View.VISIBLE, list(tasks, 0).getRootView().findViewById(R.id.tab_empty_layout).getVisibility());
        tab(tasks, 1);
        Backend.until(() -> rows(tasks, 1) == 24);
        accept(tasks, "wrong");
        // A wrong password must bring the "Wrong password" toast before the right password is
        // tried.
        Backend.until(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        accept(tasks, "pw");
        Backend.until(() -> "My tasks (1)".equals(header(tasks)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Task accepted"));
        tab(tasks, 0);
        Backend.until(() -> rows(tasks, 0) == 1);
    }

    @Test
    public void withoutRealNameTheVerifyPageOpensInTheShell() throws Exception {
        TaskMainActivity tasks = open("cid", false);
        tab(tasks, 1);
        Backend.until(() -> rows(tasks, 1) == 24);
        accept(tasks, "pw");
        // Without real-name verification, the next dialog hides the password field and asks for
        // verification. Confirming must finish the task centre and load the verify page in the
        // recording web view.
        Backend.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.password).getVisibility() == View.GONE);
        Dialog verify = ShadowDialog.getLatestDialog();
        assertEquals("Please verify your real name first", ((TextView) verify.findViewById(R.id.content)).getText().toString());
        verify.findViewById(R.id.confirm).performClick();
        assertTrue(tasks.isFinishing());
        assertTrue(RecordingWebView.LOADED.contains("http://localhost:8080/index.html" + ConfigUtil.verified));
    }

    @Test
    public void myTasksPastOnePageLoadTheNextPageAtTheEnd() throws Exception {
        // 21 accepted missions are one more than the 20 rows of the first page.
        int[] many = new int[21];
        for (int i = 0; i < 21; i++) {
            many[i] = i + 1;
        }
        TaskMainActivity tasks = open("dan", true, many);
        Backend.until(() -> rows(tasks, 0) == 20);
        RecyclerView mine = list(tasks, 0);
        mine.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        mine.layout(0, 0, 480, 600);
        // Scrolling to position 20, past the 20th row, and idling five seconds of main-looper time
        // brings the end of the list into view, where the next page of one row must load.
        mine.smoothScrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Backend.until(() -> rows(tasks, 0) == 21);
        assertEquals("My tasks (21)", header(tasks));
    }

    @Test
    public void serverOutOfReachEndsTheLoadingWithTheError() throws Exception {
        TaskMainActivity tasks = open("eve", true);
        Backend.until(() -> rows(tasks, 0) == 0);
        // The server is stopped only after the first tab has loaded, so the failure hits the
        // history tab's request, whose toast starts with the trimmed network-failure prefix.
        backend.server.stop();
        tab(tasks, 2);
        Backend.until(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.network_response_fail_prefix).trim()));
    }
}
