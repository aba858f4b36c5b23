package com.mf.col.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mf.col.testing.Backend;
import com.mf.col.testing.RecordingWebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The H5 shell built as the host builds it, its bridge object, and the javascript: calls it makes. */
public class Shell {
    public final MainWebViewActivity activity;
    final MainWebViewActivity.AndroidInteractiveJs bridge;

    Shell(Intent intent) {
        RecordingWebView.LOADED.clear();
        activity = Robolectric.buildActivity(MainWebViewActivity.class, intent).setup().get();
        bridge = activity.mInterfaceJs;
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the permission requests of the start
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // and their plain records
        }
    }

    public Shell() {
        this(new Intent());
    }

    /** Signs a new user in on the server and hands the login to the shell as the page does. */
    JSONObject signIn(Backend backend, String name) throws Exception {
        JSONObject user = backend.signIn(name, "pw");
        saveLogin(name, user);
        return user;
    }

    /** The page saves a login (its passportID and powerKey) in the app. */
    void saveLogin(String name, JSONObject user) throws Exception {
        JSONObject market = new JSONObject().put("passport_CliendPassportName", name)
                .put("passport_CliendPassportKey", user.getString("powerKey"))
                .put("passportID", user.getString("passportID"));
        bridge.callSaveCookieString(new JSONObject()
                .put("message", new JSONObject().put("market", market).toString()).toString());
    }

    /** Answers the activity this screen started for a result, as that screen would. */
    Intent answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    /** A bridge call made by its name as the page makes it, for the tests of other packages. */
    public void call(String method, String json) throws Exception {
        MainWebViewActivity.AndroidInteractiveJs.class.getMethod(method, String.class).invoke(bridge, json);
    }

    /** The javascript: calls of a page function, in order (their argument text). */
    public static List<String> calls(String function) {
        List<String> args = new ArrayList<>();
        for (String url : new ArrayList<>(RecordingWebView.LOADED)) {
            String prefix = "javascript:" + function + "(";
            if (url.startsWith(prefix)) {
                args.add(literal(url.substring(prefix.length(), url.length() - 1)));
            }
        }
        return args;
    }

    /** A quoted argument read as the page's script reads it: the literal must span the whole argument. */
    private static String literal(String arg) {
        if (arg.isEmpty() || (arg.charAt(0) != '\'' && arg.charAt(0) != '"')) {
            return arg;
        }
        StringBuilder text = new StringBuilder();
        int i = 1;
        for (; arg.charAt(i) != arg.charAt(0); i++) {
            char c = arg.charAt(i);
            if (c == '\\') {
                c = arg.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(arg.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if ("nrtbf".indexOf(c) >= 0) {
                    c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                }
            }
            text.append(c);
        }
        assertEquals("the string literal ends where the argument ends: " + arg, arg.length() - 1, i);
        return text.toString();
    }

    /** Waits for the page function to be called; the JSON of its latest call. */
    static JSONObject awaitCall(String function) throws Exception {
        Backend.until(() -> !calls(function).isEmpty());
        List<String> args = calls(function);
        return new JSONObject(args.get(args.size() - 1));
    }

    /** The activity this screen started next, checked to be of the class. */
    public Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
