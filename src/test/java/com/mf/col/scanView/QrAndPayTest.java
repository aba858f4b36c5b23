/*
 * Tests the QR scan screens, WeChat pay and its answer, and the APK download against a local
 * backend rule. show feeds a scanner a code without a real camera. It builds one NV21 preview
 * frame with the QR image centred in it and passes the frame to the scanner view's private camera
 * through Robolectric's camera shadow. Results are read from activity results, from Shell.calls,
 * and from RecordingWebView.LOADED, the list of URLs the web views loaded. WeChat pay answers are
 * sent with the WeChat SDK's MMessageActV2 from a context that reports WeChat's package name. The
 * activity that call started is then built as the pay entry screen.
 */
package com.mf.col.scanView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.activity.DownloadApk_Activity;
import com.mf.col.activity.ScanerActivity;
import com.mf.col.activity.MainWebViewActivity;
import com.mf.col.activity.Shell;
import com.mf.col.testing.Backend;
import com.mf.col.testing.RecordingWebView;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;
import com.mf.col.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Scanning QR codes, WeChat pay and its answer, and downloading the new APK. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrAndPayTest {
    /**
     * A fresh backend server for each test, with the app's host setting pointed at it.
     */
    @Rule
    public Backend backend = new Backend();
    private final MyApplication app = MyApplication.getInstance();

    /**
     * Every scanner test needs camera permission and a back-facing camera 0 (a default CameraInfo
     * faces back).
     */
    @Before
    public void device() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * getDeclaredField only sees fields declared on exactly that class, so type must be the class
     * that declares the field, not a subclass.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The camera of the scan screen sees the QR code of the text: one NV21 preview frame. */
    private static void show(Activity scan, String text) throws Exception {
        // The scanner view is taken as the first child of the screen's content view.
        ZXingScannerViewNew scanner = (ZXingScannerViewNew) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        Camera camera = (Camera) field(scanner, ZXingScannerViewNew.class, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is half the shorter preview side; for a 640x480 preview it is 240 px square.
        int side = Math.min(size.width, size.height) / 2;
        Bitmap code = QRCodeUtil.createQRCodeBitmap(text, side, side);
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter resolution
        // per channel, so 3/2 of width*height bytes (460800 for 640x480).
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Offsets centre the code; with 640x480 and side 240 a pixel at x=200,y=120 reads
                // code pixel 0,0.
                int cx = x - (size.width - side) / 2, cy = y - (size.height - side) / 2;
                // A pixel is dark only inside the code where its red channel is below 128 (a black
                // module); everything outside the code is light.
                boolean dark = cx >= 0 && cy >= 0 && cx < side && cy < side && Color.red(code.getPixel(cx, cy)) < 128;
                // 16 and 235 are the video-range luma values for black and white.
                frame[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        }
        // Chroma bytes of 128 carry no colour, so the frame is grey scale.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // Delivers the frame to the preview callback the scanner registered; idling the main
        // looper then runs what the decode hands to the UI thread.
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private QrScanActivity scanFromTheShell(String callBack) throws Exception {
        Shell shell = new Shell();
        // The page's request carries a header colour and the name of the JavaScript function that
        // gets the result.
        shell.call("callQrcodeScanAction", "{\"headBg\":\"#2D7BE5\",\"callBack\":\"" + callBack + "\"}");
        return Robolectric.buildActivity(QrScanActivity.class, shell.started(QrScanActivity.class)).setup().get();
    }

    @Test
    public void scannedTextGoesToThePagesCallback() throws Exception {
        QrScanActivity scan = scanFromTheShell("scanned");
        show(scan, "https://col.example/invite/42");
        assertTrue(scan.isFinishing());
        // The last URL loaded must be a javascript: call of the callback, and Shell.calls gives
        // its argument as JSON whose message is the scanned text.
        String call = RecordingWebView.LOADED.get(RecordingWebView.LOADED.size() - 1);
        assertTrue(call, call.startsWith("javascript:scanned("));
        JSONObject message = new JSONObject(Shell.calls("scanned").get(0));
        assertEquals("https://col.example/invite/42", message.getString("message"));
    }

    @Test
    public void aCancelledCameraPromptClosesBothScanners() throws Exception {
        // the system answers a cancelled prompt with no results
        QrScanActivity scan = scanFromTheShell("scanned");
        // Empty permission and result arrays are what the system delivers when the prompt is
        // cancelled; both scanners must then finish.
        scan.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(scan.isFinishing());
        com.mf.baseUI.QrScanActivity address = Robolectric.buildActivity(com.mf.baseUI.QrScanActivity.class,
                new Intent().putExtra("scanAddress", true)).setup().get();
        address.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(address.isFinishing());
    }

    @Test
    public void addressScannerHandsTheTextBackAndTheResultScreenShowsALinkOrText() throws Exception {
        // The scanAddress extra puts this scanner in address mode, which returns the scanned text
        // as the result extra with RESULT_OK.
        com.mf.baseUI.QrScanActivity scan = Robolectric.buildActivity(com.mf.baseUI.QrScanActivity.class,
                new Intent().putExtra("scanAddress", true)).setup().get();
        show(scan, "walk-wallet-7f3a");
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("walk-wallet-7f3a", shadowOf(scan).getResultIntent().getStringExtra("result"));

        String link = backend.server.origin() + "/index.html";
        // A link is loaded as a URL, and other text is loaded as page data into scaner_webview.
        Robolectric.buildActivity(ScanerActivity.class, new Intent().putExtra("data", link)).setup();
        assertEquals(link, RecordingWebView.LOADED.get(RecordingWebView.LOADED.size() - 1));
        ScanerActivity text = Robolectric.buildActivity(ScanerActivity.class, new Intent().putExtra("data", "<b>hi</b>")).setup().get();
        assertEquals("<b>hi</b>", shadowOf((WebView) text.findViewById(R.id.scaner_webview)).getLastLoadData().data);
        text.findViewById(R.id.back).performClick();
        assertTrue(text.isFinishing());
        // plain text that mentions a link is shown as text, and a tapped link is loaded once
        String note = "Pay at https://col.example/shop today";
        ScanerActivity mention = Robolectric.buildActivity(ScanerActivity.class, new Intent().putExtra("data", note)).setup().get();
        WebView page = mention.findViewById(R.id.scaner_webview);
        assertEquals(note, shadowOf(page).getLastLoadData().data);
        String tapped = link + "#/shop";
        // The client handles a tapped link itself; the frequency check ensures it is recorded
        // exactly once in LOADED.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tapped));
        assertEquals(1, Collections.frequency(RecordingWebView.LOADED, tapped));
    }

    @Test
    public void addFriendCodeSendsTheRequestAndShowsTheServersAnswer() throws Exception {
        JSONObject ann = backend.signIn("ann", "pw");
        // bob is registered so the friend request scanned below names an existing user, while ann
        // is stored as the signed-in user.
        backend.signIn("bob", "pw");
        PreferenceUtils.setPrefString(app, ConfigUtil.PASSPORTID, ann.getString("passportID"));
        PreferenceUtils.setPrefString(app, ConfigUtil.PASSPORTNAME, "ann");
        PreferenceUtils.setPrefString(app, ConfigUtil.POWERKEY, ann.getString("powerKey"));
        QrScanActivity scan = scanFromTheShell("scanned");
        // A scanned JSON code whose state is addFriend sends a friend request for the name in
        // message, and the server's answer is shown as a toast.
        show(scan, "{\"state\":\"addFriend\",\"message\":\"bob\"}");
        Backend.until(scan::isFinishing);
        assertEquals("bob is now your friend", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanToPayInTheSecondScreenHandsTheRawTextBack() throws Exception {
        // new_web opens the scanner as a second screen, which returns scanToPay codes unparsed in
        // the rawResult extra.
        QrScanActivity scan = Robolectric.buildActivity(QrScanActivity.class,
                new Intent().putExtra("new_web", true).putExtra("callBack", "paid")).setup().get();
        String pay = "{\"state\":\"scanToPay\",\"orderNo\":\"A7\"}";
        show(scan, pay);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(pay, shadowOf(scan).getResultIntent().getStringExtra("rawResult"));
    }

    /**
     * Creates a recharge order with the user's cookie; data.aliOrderNo is itself a JSON string
     * whose orderNo identifies the order.
     */
    private static JSONObject wechatOrder(JSONObject user) throws Exception {
        return Backend.get(ConfigUtil.ServiceHost + "/api/v2/payApi?cmd=createWxOrder&Type=recharge", user.getString("cookie"))
                .getJSONObject("data");
    }

    @Test
    public void wechatPayWithoutWechatEndsUnpaid() throws Exception {
        JSONObject cid = backend.signIn("cid", "pw");
        Shell shell = new Shell();
        JSONObject order = wechatOrder(cid).put("callBack", "wxPaid");
        shell.call("callWeChatPayAction", order.toString());
        // With WeChat not installed under Robolectric, a real order only produces the
        // not_support_weixin_pay toast.
        assertEquals(app.getString(R.string.not_support_weixin_pay), ShadowToast.getTextOfLatestToast());

        // An order with an empty aliOrderNo ends with the page's callback called with
        // isWeChatPaySuccess "0".
        shell.call("callWeChatPayAction", "{\"aliOrderNo\":\"\",\"callBack\":\"wxPaid\"}");
        Backend.until(() -> RecordingWebView.LOADED.contains("javascript:wxPaid('{\"isWeChatPaySuccess\":\"0\"}')"));
    }

    /** WeChat hands its pay answer to the app's pay entry screen. */
    private WXPayEntryActivity answer(int errCode, String extData) {
        // The SDK sender must look like WeChat, so the wrapper reports WeChat's package name while
        // delegating everything else to the app.
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // errCode follows the WeChat SDK: 0 is success and -2 is user cancel; extData carries
        // callback, order number and a flag joined by _#.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(wechat, args);
        // The intent MMessageActV2 started is taken from the app's started-activity queue and
        // given the wx_token_key extra before the entry screen is built from it.
        Intent sent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXPayEntryActivity.class, sent).setup().get();
    }

    @Test
    public void payEntryChecksTheOrderWithTheServerAndAnswersThePage() throws Exception {
        JSONObject dan = backend.signIn("dan", "pw");
        // The pay entry check sends the cookie stored under COOKIE_LOCAL_MARKET, so dan's cookie
        // goes there.
        PreferenceUtils.setPrefString(app, ConfigUtil.COOKIE_LOCAL_MARKET, dan.getString("cookie"));
        Robolectric.buildActivity(MainWebViewActivity.class).setup();
        String paidNo = new JSONObject(wechatOrder(dan).getString("aliOrderNo")).getString("orderNo");
        // markPaid sets the order's paid flag in the server's store, as a provider notice would,
        // so the server check reports it paid.
        backend.markPaid(paidNo);
        WXPayEntryActivity entry = answer(0, "recharged_#" + paidNo + "_#true");
        Backend.until(entry::isFinishing);
        // Each poll advances the looper by 2 s so delayed work runs; a paid order gives the
        // callback "1".
        Backend.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return RecordingWebView.LOADED.contains("javascript:recharged('{\"isWeChatPaySuccess\":\"1\"}')");
        });

        String unpaidNo = new JSONObject(wechatOrder(dan).getString("aliOrderNo")).getString("orderNo");
        // A success code for an order the server still has unpaid gives "0", as does the cancelled
        // answer for its own callback.
        answer(0, "recharged_#" + unpaidNo + "_#true");
        answer(-2, "cancelled_#" + unpaidNo + "_#true");
        Backend.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return RecordingWebView.LOADED.contains("javascript:recharged('{\"isWeChatPaySuccess\":\"0\"}')")
                    && RecordingWebView.LOADED.contains("javascript:cancelled('{\"isWeChatPaySuccess\":\"0\"}')");
        });
    }

    @Test
    public void newApkIsDownloadedToThePathAndHandedToTheInstaller() throws Exception {
        // Registers a release on the server so the APK below is served.
        backend.server.store().release(true, 2, "2.0.0", "", false);
        File apk = new File(app.getCacheDir(), "update.apk");
        String url = backend.server.origin() + "/download/apk/2.apk";
        DownloadApk_Activity download = Robolectric.buildActivity(DownloadApk_Activity.class,
                new Intent().putExtra("downLoadUrl", url).putExtra("filepath", apk.getAbsolutePath())).setup().get();
        // The screen finishes after the download; the file at filepath must match the served
        // bytes, and an ACTION_VIEW intent with the APK MIME type must follow.
        Backend.until(download::isFinishing);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // a release that is not on the server
        DownloadApk_Activity missing = Robolectric.buildActivity(DownloadApk_Activity.class, new Intent()
                .putExtra("downLoadUrl", backend.server.origin() + "/download/none.apk").putExtra("filepath", apk.getAbsolutePath())).setup().get();
        // A URL the server does not serve ends with the failure toast and no install intent.
        Backend.until(missing::isFinishing);
        assertEquals("\u4e0b\u8f7dAPK\u5931\u8d25", ShadowToast.getTextOfLatestToast());
        Assert.assertNull(shadowOf(missing).getNextStartedActivity());
    }
}
