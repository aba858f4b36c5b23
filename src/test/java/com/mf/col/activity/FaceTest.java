/*
 * Exercises face registration, face login, turning face unlock off and the real-name face check
 * end to end. The camera is shadowed by FaceCamera, web loads are recorded by RecordingWebView,
 * and the Backend rule serves the server side. Each test signs a user in through a Shell, acts
 * through its JavaScript bridge or the camera screens, and waits with Backend.until for results
 * that arrive off the main thread. FaceCamera.picture decides what every captured frame shows:
 * camera() resets it to a face before each test, and the no-face tests swap in a wall.
 */
package com.mf.col.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.testing.Backend;
import com.mf.col.testing.FaceCamera;
import com.mf.col.testing.RecordingWebView;
import com.mf.col.util.CheckUserFaceLogin;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Face unlock: registering the face, logging in with it, turning it off, and the real-name face check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, FaceCamera.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceTest {
    @Rule
    public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void camera() {
        // One back-facing camera at index 0 gives the camera screens a device to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        FaceCamera.picture = FaceCamera.face();
    }

    /** The preview surface comes up as the device brings it up. */
    private static void surfaceUp(Activity screen, SurfaceHolder.Callback callback) {
        SurfaceView view = screen.findViewById(R.id.my_SurfaceView);
        SurfaceHolder holder = view.getHolder();
        // Created before changed, as a device reports them, with a 1080 by 1920 size; both screens
        // are handed in as their own callback.
        callback.surfaceCreated(holder);
        callback.surfaceChanged(holder, 0, 1080, 1920);
    }

    private static JSONObject account(Backend backend, JSONObject user) throws Exception {
        // Reads the account from the all-auth-state endpoint with the user's passportID and
        // powerKey, so faceAuthState and realAuthState are checked as the server stores them
        // rather than as the device does.
        return Backend.get(ConfigUtil.getAllAuthState(user.getString("passportID"), user.getString("powerKey"), ""), null)
                .getJSONObject("data");
    }

    /** The face switch of the page: the user agrees, and the registration screen takes the picture. */
    private CameraActivity register(Shell shell) {
        // flag 1 asks to switch face unlock on; the confirmation must be accepted and the main
        // looper idled before the camera screen's intent shows up as started.
        shell.bridge.faceLoginSwitchAction("{\"flag\":\"1\",\"message\":\"0\",\"callBack\":\"faceSwitched\"}");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent start = shell.started(CameraActivity.class);
        // The camera screen is opened with type "2" for registration.
        assertEquals("2", start.getStringExtra("type"));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        surfaceUp(camera, camera);
        // The tap takes the picture; its outcome comes later, so callers wait on it.
        camera.findViewById(R.id.face_login_bt).performClick();
        return camera;
    }

    @Test
    public void registeredFaceTurnsFaceUnlockOnLogsInAgainWithTheSameFaceAndClosingTurnsItOff() throws Exception {
        Shell shell = new Shell();
        JSONObject ann = shell.signIn(backend, "ann");
        CameraActivity camera = register(shell);
        // Registration is complete once the page callback faceSwitched has been called; the state
        // must then be 1 both in local preferences and on the server.
        Backend.until(() -> !Shell.calls("faceSwitched").isEmpty());
        assertTrue(camera.isFinishing());
        assertEquals("1", PreferenceUtils.getPrefString(app, ConfigUtil.FACEAUTHSTATE, ""));
        assertEquals("1", account(backend, ann).getString("faceAuthState"));

        shell.bridge.faceAuthLoginAction();
        ShadowActivity.IntentForResult opened = shadowOf(shell.activity).getNextStartedActivityForResult();
        FaceLoginActivity login = Robolectric.buildActivity(FaceLoginActivity.class, opened.intent).setup().get();
        surfaceUp(login, login);
        login.findViewById(R.id.face_login_bt_unlock).performClick();
        Backend.until(login::isFinishing);
        // The bridge started FaceLoginActivity for a result; once it finishes, its result code and
        // intent are handed back to the shell, which then reports the face token to the page.
        shadowOf(shell.activity).receiveResult(opened.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        JSONObject tokens = Shell.awaitCall("_humanFaceLoginCallJs");

        // The message of the login callback is the face token; unLockByFaceImg with it must
        // resolve to the same user that registered.
        Map<String, String> unlock = new LinkedHashMap<>();
        unlock.put("cmd", "unLockByFaceImg");
        unlock.put("FaceToken", tokens.getString("message"));
        JSONObject found = new JSONObject(CheckUserFaceLogin.checkUser(unlock, "", ""));
        assertEquals("true", found.getString("flag"));
        assertEquals("ann", found.getJSONObject("data").getString("passportName"));

        shell.saveLogin("ann", found.getJSONObject("data"));
        int refreshes = Shell.calls("_refreshFacePageCallJs").size();
        // A fresh face login screen's close button is what turns face unlock off for the saved
        // login.
        FaceLoginActivity closed = Robolectric.buildActivity(FaceLoginActivity.class).setup().get();
        closed.findViewById(R.id.close_camera).performClick();
        assertTrue(closed.isFinishing());
        // the page is refreshed at once, and again when the server has answered
        Backend.until(() -> Shell.calls("_refreshFacePageCallJs").size() == refreshes + 2);
        // faceAuthState back at 0 on the server shows the switch-off reached it.
        assertEquals("0", account(backend, found.getJSONObject("data")).getString("faceAuthState"));
    }

    @Test
    public void faceLoginIsRefusedWhileFaceUnlockIsOff() throws Exception {
        Shell shell = new Shell();
        shell.signIn(backend, "bob");
        // With FACEAUTHSTATE set to 0 locally, faceAuthLoginAction must start no screen at all.
        PreferenceUtils.setPrefString(app, ConfigUtil.FACEAUTHSTATE, "0");
        shell.bridge.faceAuthLoginAction();
        assertEquals(null, shadowOf(shell.activity).getNextStartedActivityForResult());
    }

    @Test
    public void registrationWithNoFaceInThePictureAsksToTryAgain() throws Exception {
        // A wall picture holds no face, so registration cannot succeed.
        FaceCamera.picture = FaceCamera.wall();
        Shell shell = new Shell();
        JSONObject cid = shell.signIn(backend, "cid");
        CameraActivity camera = register(shell);
        // a second tap while the first picture is checked
        camera.findViewById(R.id.face_login_bt).performClick();
        // The wait is for a toast whose text starts with the escaped prefix above; faceAuthState
        // staying 0 on the server shows nothing was stored.
        Backend.until(() -> ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("\u672a\u8bc6\u522b"));
        assertFalse(camera.isFinishing());
        assertEquals("0", account(backend, cid).getString("faceAuthState"));

        // the face service out of reach: the user is asked to try again, and the photo is gone
        backend.server.stop();
        // Resetting the toast record makes the wait below see only toasts raised by this tap.
        ShadowToast.reset();
        camera.findViewById(R.id.face_login_bt).performClick();
        Backend.until(() -> NO_FACE.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "facecopy/mv_face_test_copy.jpg").exists());
        // the preview runs again for the next try
        ShadowToast.reset();
        camera.findViewById(R.id.face_login_bt).performClick();
        Backend.until(() -> NO_FACE.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static final String NO_FACE = "\u672a\u68c0\u6d4b\u5230\u4eba\u8138,\u8bf7\u91cd\u8bd5...";

    @Test
    public void faceLoginWithoutAFaceAsksAgainAndASecondTapWaitsForTheFirst() {
        FaceCamera.picture = FaceCamera.wall();
        FaceLoginActivity login = Robolectric.buildActivity(FaceLoginActivity.class).setup().get();
        surfaceUp(login, login);
        View unlock = login.findViewById(R.id.face_login_bt_unlock);
        // Two taps in a row with a wall in view must still end in the no-face toast, and a later
        // tap with a face must still succeed, so the second tap must not leave the screen stuck.
        unlock.performClick();
        unlock.performClick();
        Backend.until(() -> NO_FACE.equals(ShadowToast.getTextOfLatestToast()));
        FaceCamera.picture = FaceCamera.face();
        unlock.performClick();
        Backend.until(login::isFinishing);
        // A successful face login is reported back as RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    private static String bizToken(JSONObject user) throws Exception {
        // Asks the face check API for a bizToken with the user's cookie, so the token is one the
        // server issued to that user.
        return Backend.get(ConfigUtil.ServiceHost + "/api/v2/faceCheckApi?cmd=getBizToken", user.getString("cookie"))
                .getJSONObject("data").getString("bizToken");
    }

    @Test
    public void realNameFaceCheckPassesWithTheServersTokenAndFailsWithout() throws Exception {
        Shell shell = new Shell();
        JSONObject dan = shell.signIn(backend, "dan");
        // An empty bizToken must fail with isFaceCheckSuccess 0.
        shell.bridge.callFaceTrueNameAuthentication("{\"bizToken\":\"\",\"callBack\":\"checked\"}");
        assertEquals(0, Shell.awaitCall("checked").getInt("isFaceCheckSuccess"));

        shell.bridge.callFaceTrueNameAuthentication("{\"bizToken\":\"made-up\",\"callBack\":\"checked\"}");
        // Waiting for the second call keeps the next awaitCall from returning the first answer
        // again.
        Backend.until(() -> Shell.calls("checked").size() == 2);
        assertEquals(0, Shell.awaitCall("checked").getInt("isFaceCheckSuccess"));

        // Only the token the server issued passes, and the server then marks realAuthState as 1.
        shell.bridge.callFaceTrueNameAuthentication("{\"bizToken\":\"" + bizToken(dan) + "\",\"callBack\":\"checked\"}");
        Backend.until(() -> Shell.calls("checked").size() == 3);
        assertEquals(1, Shell.awaitCall("checked").getInt("isFaceCheckSuccess"));
        assertEquals("1", account(backend, dan).getString("realAuthState"));
    }

    @Test
    public void secondScreenRunsTheRealNameCheckToo() throws Exception {
        JSONObject eve = backend.signIn("eve", "pw");
        // The second screen is given the user's session through the COOKIE_LOCAL_MARKET preference
        // rather than through a Shell.
        PreferenceUtils.setPrefString(app, ConfigUtil.COOKIE_LOCAL_MARKET, eve.getString("cookie"));
        // Clearing the recorded loads keeps earlier tests' URLs out of this one.
        RecordingWebView.LOADED.clear();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("load_url", backend.server.origin() + "/index.html#/verify")).setup().get();
        web.mInterfaceJs.callFaceTrueNameAuthentication("{\"bizToken\":\"" + bizToken(eve) + "\",\"callBack\":\"verified\"}");
        assertEquals(1, Shell.awaitCall("verified").getInt("isFaceCheckSuccess"));
    }
}
