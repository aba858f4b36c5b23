/*
 * Hosts the app's H5 pages in an X5 WebView and links them to native login storage, step and
 * location data, push notices, uploads, payments, sharing, scanning and face checks. onCreate
 * prepares paths, views and the WebView, and loadStartUrl opens load_url. Pages call
 * AndroidInteractiveJs, registered as messageHandlers, and results go back as javascript: URLs
 * that sendDataDelay posts on mHandler. Bridge calls store an H5 callback name in the shared field
 * method and set Avatar, type, url and fileStringList, which onActivityResult and uploadIn read
 * later. Login values sit both in fields and in preferences, and loadCookie refills the fields
 * when one is empty.
 */
package com.mf.col.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.mf.alipay.AliPay;
import com.mf.baseUI.activities.MPermissionsActivity;
import com.mf.col.Flashcheck;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.activities.task.TaskMainActivity;
import com.mf.col.amap.LocationMapActivity;
import com.mf.col.dialog.AppDialog;
import com.mf.col.dialog.DownLoandDialog;
import com.mf.col.dialog.NoticeAlertDialogNew;
import com.mf.col.dialog.ZProgressHUD;
import com.mf.col.features.StepGetter;
import com.mf.col.jpush.Logger;
import com.mf.baseUI.dialog.MyFileUploadIF;
import com.mf.col.model.DownloadMessage;
import com.mf.col.model.H5Message;
import com.mf.col.model.H5Object;
import com.mf.col.model.LocationAddress;
import com.mf.col.model.NoticeMessage;
import com.mf.col.model.OneKeyErrorMessage;
import com.mf.col.model.OneKeyLoginCallbckMessage;
import com.mf.col.model.RecordVideoCallbckMessage;
import com.mf.col.model.ServerStepCount;
import com.mf.col.model.ServerWeChatOrderInfo;
import com.mf.col.model.WXWeChatOrderInfo;
import com.mf.col.navigation.GPSActivity;
import com.mf.col.network.MyStringRequest;
import com.mf.col.network.MyStringRequest2;
import com.mf.col.photopicker.LocalImageHelper;
import com.mf.col.punch.BusinessListActivity;
import com.mf.col.punch.arpunch.AliCaptureActivity;
import com.mf.col.scanView.QrScanActivity;
import com.mf.col.util.AppUtils;
import com.mf.col.util.BitmapUtil;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.DensityUtil;
import com.mf.col.util.DisplayUtil;
import com.mf.col.util.DownUtil;
import com.mf.col.util.FileUtil;
import com.mf.col.util.ImApi;
import com.mf.col.util.MyPopupWindow;
import com.mf.col.util.MyToast;
import com.mf.col.util.NetStateUtils;
import com.mf.col.util.NetUtil;
import com.mf.col.util.PictureUtil;
import com.mf.col.util.PreferenceUtils;
import com.mf.col.util.SdCardUrl;
import com.mf.col.util.SoftKeyboardStateHelper;
import com.mf.col.util.StatusBarUtil;
import com.mf.col.util.WebViewForKeyBoard;
import com.mf.data.SharedH5Data;
import com.mf.facedetect.FaceDetectNew;
import com.mf.share.AlipayMessage;
import com.mf.share.FaceDetectMessage;
import com.mf.share.H5UploadVideoMessage;
import com.mf.share.LaunchModuleMessage;
import com.mf.share.ShareContentModel;
import com.mf.utils.AppManager;
import com.mf.utils.LanguageUtil;
import com.mf.utils.LogUtils;
import com.mf.wechat.WechatPay;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belrofen.step.lib.StepLocationReceiver;
import com.belrofen.step.lib.TodayStepService;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * webview基类
 */
public class WebActivity extends MPermissionsActivity implements StepLocationReceiver.StepLocationListener {

    public static final String TAG = "MainWebViewActivity";
    /**
     * Match-parent parameters used both for the fullscreen video holder and for adding that holder
     * to the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Folder where picked and cropped images are written as timestamped JPEGs before uploadIn
     * sends them; request codes 2 and 4 put these paths into fileStringList.
     */
    public static String smallPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/smallPicture/";
    private String url;
    private String index_remote;
    /**
     * Stays -1 until initView replaces it with the value stored under the statusBarHeight
     * preference, which is 0 when nothing is stored. onCreate applies it to the top spacer, and
     * onPageFinished reports it to H5 in dp.
     */
    private int statusBarHeight = -1;
    /**
     * Page to open, taken from the launching intent's load_url extra; every branch of loadStartUrl
     * loads it.
     */
    private String load_url;
    /**
     * Handler message code for setting the push alias; the delayed retry in mAliasCallback reuses
     * it.
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Request codes, each matched by a case in onActivityResult that decides how the returned data
     * reaches H5.
     */
    private static final int REQUESTCODE_FROM_FACE = 1002;
    private static final int REQUEST_CODE = 110;
    private static final int QRCODEFORRESOULT = 272;
    private static final int SELECT_LOCATION = 273;
    private static final int SELECT_VIDEO = 1004;
    public static final String CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1008/";
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request code whose result is handed to filePathCallback as the chosen file Uri.
     */
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 10;

    private Bitmap bitmap;
    private MyToast myToast;
    /**
     * type, method, Avatar, url and maxSelectCount are set by bridge calls and read when a pick or
     * capture finishes. uploadIn chooses its endpoint from Avatar and type, and the upload
     * listener answers the callback named in method.
     */
    private String type;
    private String method;
    private String status;
    private String PassportID;
    private String PassportName;
    private String Avatar;
    private String takePhoneName;
    /**
     * Local file path of the latest camera capture or picked image; the TAKE_PHOTO result adds it
     * to fileStringList.
     */
    private String path;
    private String maxSelectCount;
    private String PassWord;
    private View popwView = null;
    private PopupWindow popupWindow = null;
    private String backGroundDrawable;
    private ImageView img_loding;
    private RelativeLayout error_rl;
    private ImageView webview_image_state;
    private NetUtil netUtil;
    private String PowerKey;
    /**
     * Result of isRunningForeground taken in onStop; onStart logs only when it is false.
     */
    private boolean isCurrentRunningForeground = false;
    private boolean isShowGuide = true;
    private ClipboardManager clip;
    /**
     * True when the assets hold web/index.html. It switches loadStartUrl and
     * shouldInterceptRequest to serving H5 files locally.
     */
    private boolean USE_INTERNAL_H5;
    /**
     * Count of successful page loads. It is still zero on the first one, which together with
     * isFirstTimeStartApp sends the OS language exactly once.
     */
    private int loadCorrectTimes = 0;
    private boolean isShowingNoticeDialog = false;
    private boolean isFirstTimeStartApp = false;
    private boolean isLogined = false;
    /**
     * Set by the asset copy thread when it finishes. loadStartUrl treats the downloaded H5 folder
     * as usable only when both this and isExistsH5 are true.
     */
    private boolean copiedAllAsset = false;
    public WebActivity gActivity = null;
    /**
     * Step count most recently sent to H5 by onStepChanged.
     */
    int mLastSteps = -1;

    /**
     * Guards LocalImageHelper.init so that it runs on the first album request only; onDestroy
     * resets it.
     */
    private boolean isOpenPhoto = false;
    /**
     * Set by the title, resource-error and network checks during a load. onPageFinished shows the
     * error popup while it is true, and the popup's retry button clears it.
     */
    private boolean loadError = false;// 网页加载失败
    private long oldtime = 0;
    private DownLoandDialog downloadDialog;
    private String dirPath;
    private String cachePath;
    /**
     * Screen height in pixels, read once in onCreate. The keyboard listener measures the keyboard
     * as this height minus the bottom of the visible frame.
     */
    private int mScreenHeight;
    private float mDensity;
    private boolean mIsSoftKeyboardShowing;
    /**
     * Listeners told about keyboard open and close transitions, with the keyboard height in
     * pixels.
     */
    private ArrayList<OnSoftKeyboardStateChangedListener> mKeyboardStateListeners;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    private NoticeAlertDialogNew noticeAlertDialog;
    private AppDialog appDialog;
    private String apkPath;
    /**
     * Local paths waiting to be uploaded. Each source (album, crop, camera, video) rebuilds the
     * list before calling uploadIn, and a successful upload clears it.
     */
    private List<String> fileStringList;
    /**
     * Server paths from the latest successful upload, with slashes escaped for the JS string that
     * is sent back.
     */
    private List<String> serverPath;
    private String apkFilePath;
    private int versionCode;
    private String versionName;
    /**
     * Update prompt for a new APK; onKeyDown closes it with the back key only when it is not
     * forced.
     */
    private MyPopupWindow updatePopupWindow;
    private boolean updateFlag;
    private LinearLayout status_bar_ll;
    private RelativeLayout title_bar_rl;
    private TextView toolbar_title_tv;
    private TextView toolbar_title_right_tv;
    private View status_bar_top_view;
    private WebView mWebView;
    private WebSettings settings;
    private ZProgressHUD mZProgressHUD;
    private RelativeLayout mainLayot;
    /**
     * False until the first onPageFinished, which then schedules a single checkIntent of the
     * launch intent.
     */
    private boolean isFirst;
    /**
     * Name of the H5 function that receives the QR scan result.
     */
    private String mQrScanCallBack;
    private String mFaceCallBack;
    String mAlipayCreditCallback;
    /**
     * H5 function that receives step and location JSON from onStepChanged.
     * callGetLocationFromNative sets it, and sends are dropped while it is empty.
     */
    String mStepLocationToH5CB;
    AndroidInteractiveJs mInterfaceJs;
    /**
     * True once H5 has pushed a server step count through callSetServerStepCountAction; logout
     * resets it.
     */
    boolean haveSetServerStepCount = false;
    /**
     * Push notices that arrived while a notice dialog or a detail page was showing.
     * callAlertAction shows them one at a time from the front.
     */
    private ArrayList<NoticeMessage> mNotices = new ArrayList<>();
    /**
     * Main-thread handler that every JavaScript call and delayed check is posted to.
     */
    private Handler mHandler = new Handler();

    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Push messages forwarded under the action com.mf.col.jpush are routed with isLaunchH5 false,
     * so they may be queued or shown in a dialog. The cookie request action restarts the step and
     * location services.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mf.col.jpush".equals(action)) {
                checkIntentNotificationLink(intent, false);
            } else if ("requestCookieAction".equals(action)) {
                MyApplication.getInstance().startStepAndLocationServices(false, WebActivity.this, false);
            }
        }
    };


    /**
     * Setup order matters here. USE_INTERNAL_H5, the H5 paths and isExistsH5 must be set before
     * initWebview, because initWebview calls loadStartUrl and installs the request interceptor
     * that reads them. The optional extras title_color and bg_color go through Color.parseColor,
     * which throws on a malformed color string.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.immersive(this);
        StatusBarUtil.darkMode(this, false);
        load_url = getIntent().getStringExtra("load_url");
        gActivity = WebActivity.this;
        try {
            // Internal H5 mode depends on whether the assets folder web contains index.html; an
            // IOException leaves it false.
            USE_INTERNAL_H5 = Arrays.asList(getResources().getAssets().list("web")).contains("index.html");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "USE_INTERNAL_H5:" + USE_INTERNAL_H5);
        setContentView(R.layout.activity_web);
        AppManager.getAppManager().addActivity(this);

        webview_image_state = findViewById(R.id.webview_image_state);
        status_bar_top_view = findViewById(R.id.status_bar_top_view);
        status_bar_ll = findViewById(R.id.status_bar_ll);
        title_bar_rl = findViewById(R.id.title_bar_rl);
        toolbar_title_right_tv = findViewById(R.id.toolbar_title_right_tv);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        String title_color = getIntent().getStringExtra("title_color");
        String bg_color = getIntent().getStringExtra("bg_color");
        String title_text = getIntent().getStringExtra("title_text");
        // hide_right_text defaults to false, which keeps the right-hand toolbar text visible.
        boolean hide_right_text = getIntent().getBooleanExtra("hide_right_text", false);
        if (!TextUtils.isEmpty(title_color)) {
            status_bar_top_view.setBackgroundColor(Color.parseColor(title_color));
            title_bar_rl.setBackgroundColor(Color.parseColor(title_color));
        }
        if (!TextUtils.isEmpty(bg_color)) {
            webview_image_state.setBackgroundColor(Color.parseColor(bg_color));
        }
        if (!TextUtils.isEmpty(title_text)) {
            toolbar_title_tv.setText(title_text);
        }
        if (hide_right_text) {
            toolbar_title_right_tv.setVisibility(View.GONE);
        }

        // Records whether the app's version code has grown since the stored one.
        isUpdatedApk = updatedApk();
        // Private directories for WebView geolocation data and for the app cache;
        // clearWebViewCache deletes the files in the cache directory.
        dirPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        cachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        localFile = getFilesDir().toString() + "/h5/ROOT/index.html";
        localParentPath = getFilesDir().toString() + "/h5/ROOT/";

        isExistsH5 = new File(localFile).exists();

        localFile = "file://" + getFilesDir().toString() + "/h5/ROOT/index.html";

        clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mDensity = getResources().getDisplayMetrics().density;

        myToast = new MyToast();
        if (getIntent() != null) {
            // firstTimeStartApp is passed on to initWebview and makes the first good load send the
            // OS language.
            isFirstTimeStartApp = getIntent().getBooleanExtra("firstTimeStartApp", false);
        }
        initView();
        // The top spacer takes the stored status-bar height, which is 0 when nothing was stored.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) status_bar_top_view.getLayoutParams();
        linearParams.height = statusBarHeight;
        initWebview(true, isFirstTimeStartApp);

        setKeyboardListener();
        mZProgressHUD = ZProgressHUD.getInstance(this);
        // This activity becomes a StepLocationListener, so onStepChanged and onSubmittedSteps
        // receive the receiver's step reports.
        MyApplication.getInstance().getStepLocationReceiver().registerListenner(this);
        MyApplication.getInstance().startStepAndLocationServices(false, this, false);
        MyApplication.getInstance().startStepAndLocationServices(true, this, false);

        // The face SDK manager is prepared with the app's package name ahead of any face check.
        megLiveManager = MegLiveManager.getInstance();
        megLiveManager.setManifestPack(this, "com.mf.col");

        // The receiver is registered last, after the WebView exists, because a push broadcast
        // loads pages into mWebView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mf.col.jpush");
        intentFilter.addAction("requestCookieAction");
        AppUtils.registerAppReceiver(this, broadcastReceiver, intentFilter);
    }

    /**
     * Sends the device locale to H5 as a numeric language id, but only when LanguageUtil returns
     * id >= 0. For id 3 the payload is {"language":"3"}, passed as a single-quoted string.
     */
    private void sendOSLanguage2H5IfSupport() {
        Locale locale = getResources().getConfiguration().locale;
        int id = LanguageUtil.toSupportedLanguageId(locale.getLanguage(), locale.getCountry());
        if (id >= 0) {
            sendData("setOSLanguageCallJs", String.format("{ \"language\":\"%1$d\"}", id));
        }
    }

    /**
     * Watches global layout changes of the decor view to track the soft keyboard. After each
     * layout pass it tells H5 how much space to keep for a bottom input.
     */
    private void setKeyboardListener() {
        mIsSoftKeyboardShowing = false;
        mKeyboardStateListeners = new ArrayList<OnSoftKeyboardStateChangedListener>();
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // r.bottom在键盘隐藏时是屏幕的高度，在键盘弹出时是键盘以上的可见屏幕高度。
                // 因此当键盘高度超过屏幕高度的三分之一时，可以认为键盘弹出了
                int keyboardHeight = mScreenHeight - r.bottom;
                boolean isShowKeyboard = keyboardHeight > (mScreenHeight / 3);
                if (isShowKeyboard) {
                    // Pixels are divided by density before sending. With a 1920-pixel screen,
                    // r.bottom 1100 and density 3.0, the keyboard is 820 > 640 pixels, so 273.33
                    // is sent.
                    mWebView.loadUrl("javascript:_setBottomInputHeightCallJs('" + keyboardHeight / mDensity + "')");
                } else {
                    mWebView.loadUrl("javascript:_setBottomInputHeightCallJs('0')");
                }

                // Listeners hear only about a change of state, while H5 gets the height on every
                // layout pass.
                if ((mIsSoftKeyboardShowing && !isShowKeyboard) || (!mIsSoftKeyboardShowing && isShowKeyboard)) {
                    mIsSoftKeyboardShowing = isShowKeyboard;
                    for (int i = 0; i < mKeyboardStateListeners.size(); i++) {
                        OnSoftKeyboardStateChangedListener listener = mKeyboardStateListeners.get(i);
                        listener.OnSoftKeyboardStateChanged(mIsSoftKeyboardShowing, keyboardHeight);
                    }
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }

    /**
     * Step reports from the receiver are forwarded as plain local updates.
     */
    @Override
    public void onStepChanged(int steps) {
        this.onStepChanged(steps, false, false);
    }

    /**
     * Builds the step and location JSON for H5 from the receiver's latest latitude, longitude and
     * city, and sends it to mStepLocationToH5CB. unsubmitSteps is the count above the last
     * submitted total, or 0 when steps is lower, so 5200 steps after 5000 submitted gives 200.
     * Distance is 0.6 per step, so 1000 steps give 600.0. The two flags only appear in the log.
     */
    private void onStepChanged(int steps, boolean isSetfromServer, boolean isFromReceiver) {
        StepLocationReceiver stepLocationReceiver = MyApplication.getInstance().getStepLocationReceiver();
        double lati = 0;
        double longi = 0;
        String address = "";
        int unsubmitSteps = 0;
        // Without a receiver the coordinates stay 0, the city stays empty and unsubmitSteps stays
        // 0.
        if (stepLocationReceiver != null) {
            lati = stepLocationReceiver.getLatitude();
            longi = stepLocationReceiver.getLongitude();
            address = stepLocationReceiver.getCity();
            int recentSubmittedStepCount = stepLocationReceiver.getRecentSubmittedStepCount();
            Log.d(TAG, "RecentSubmittedStepCount:" + recentSubmittedStepCount + " steps:" + steps + " isSetfromServer:" + isSetfromServer + " isFromReceiver:" + isFromReceiver);
            if (steps >= recentSubmittedStepCount) {
                unsubmitSteps = steps - recentSubmittedStepCount;
            }
        } else {
            Log.e(TAG, "onStepChanged StepLocationReceiver null!");
        }

        String stepData = "{\"message\":{\"Latitude\":" + lati + ",\"Longitude\":" + longi + ",\"CurrentStep\":" + steps + ",\"Distance\":" + (0.6f * steps) + ",\"unsubmitSteps\":" + unsubmitSteps + ",\"City\": \"" + address + "\"" + "}}";
        Log.d(TAG, "onStepChanged: " + stepData);
        mLastSteps = steps;
        sendData(mStepLocationToH5CB, stepData);
    }

    /**
     * Submitted-step reports are pushed to H5 in the same way as step changes.
     */
    @Override
    public void onSubmittedSteps(int steps) {
        this.onStepChanged(steps, false, true);
    }

    /**
     * True only when an earlier version code was stored and the running one is higher. Stored 12
     * and current 13 give true, while a first install with nothing stored (0) gives false.
     */
    private boolean updatedApk() {
        int cacheVersionCode = PreferenceUtils.getPrefInt(this, ConfigUtil.VERSION, 0);
        int currentVersionCode = AppUtils.GetVersionCode(this);
        return cacheVersionCode != 0 && currentVersionCode > cacheVersionCode;
    }

    /**
     * When the stored version code is lower than the current one, including the default of 0,
     * stores the current code and clears the WebView cache without reloading.
     */
    private void updateVersionClearCache() {
        int cacheVersionCode = PreferenceUtils.getPrefInt(this, ConfigUtil.VERSION, 0);
        int currentVersionCode = AppUtils.GetVersionCode(this);
        if (currentVersionCode > cacheVersionCode) {
            PreferenceUtils.setPrefInt(this, ConfigUtil.VERSION, currentVersionCode);
            clearWebViewCache(false);
        }
    }

    /**
     * Copies the web assets into files/h5/ROOT on a separate thread, then marks the copy done both
     * in memory and in preferences. When asked, loadStartUrl is posted to mHandler because the
     * WebView must be driven from the main thread. A failure is only logged and leaves
     * copiedAllAsset false.
     */
    private void copyAssetToSDIfNotExit(final boolean isLoadStartUrl) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long begin = System.currentTimeMillis();
                    Log.d(TAG, "startCopy:" + begin);
                    int copyCount = FileUtil.copyAssetsToDstIfNotExist(WebActivity.this, "web", getFilesDir().toString() + "/h5/ROOT");
                    copiedAllAsset = true;
                    PreferenceUtils.setPrefBoolean(WebActivity.this, ConfigUtil.HAVE_COPIED_ASSET, true);
                    Log.d(TAG, "EndCopy:" + (System.currentTimeMillis() - begin) + " copyCount:" + copyCount + " loadStartUrl:" + isLoadStartUrl);
                    if (isLoadStartUrl) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadStartUrl();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Copy error." + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Asks the version endpoint about the given H5 version and the app's versionCode. The data
     * array may hold H5 entries (dataType non-zero) and an APK entry (dataType 0 or absent); the
     * loop keeps the last H5 entry and stops at the first APK entry. An APK entry always wins and
     * opens the update popup. Otherwise an H5 version above the local one is downloaded only when
     * a downloaded H5 already exists. Data that is not an array gives the no-update toast when
     * hasNoneUpdateHint is set.
     */
    private void checkWebVersion(final String h5Version, final boolean hasNoneUpdateHint) {
        final String url = ImApi.getWebVerCode(versionCode, h5Version);
        MyStringRequest stringRequest = new MyStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean flag = jsonObject.getBoolean("flag");
                    if (flag) {
                        Object data = new JSONTokener(jsonObject.getString("data")).nextValue();
                        if (data instanceof JSONArray) {
                            // h5Version is the dotted version with the dots removed, so 1.2.3
                            // compares as 123. A non-numeric value throws, and the catch below
                            // swallows it.
                            int localH5Version = Integer.parseInt(h5Version);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            boolean hasH5Data = false;
                            boolean hasApkData = false;
                            int h5DataVersion = 0;
                            String apkDownloadPath = "";
                            String h5DownloadPath = "";
                            String changeLog = "";
                            String versionText = "V1.0.0";
                            int forced = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObject = jsonArray.getJSONObject(i);
                                int dataType = 0;
                                if (!jObject.isNull("dataType")) {
                                    dataType = jObject.getInt("dataType");
                                }

                                // forced is read from every entry visited, so the value from the
                                // last entry seen before the loop ends or breaks is the one used.
                                forced = jObject.getInt("forced");
                                if (dataType != 0) {
                                    hasH5Data = true;
                                    h5DataVersion = jObject.getInt("version");
                                    h5DownloadPath = jObject.getString("appPath");
                                    // Relative download paths are prefixed with
                                    // ConfigUtil.ServiceHost.
                                    if (!h5DownloadPath.startsWith("http")) {
                                        h5DownloadPath = ConfigUtil.ServiceHost + jObject.getString("appPath");
                                    }
                                } else {
                                    hasApkData = true;
                                    if (!jObject.isNull("changeLog")) {
                                        changeLog = jObject.getString("changeLog");
                                    }
                                    versionText = jObject.getString("versionText");
                                    apkDownloadPath = jObject.getString("appPath");
                                    if (!apkDownloadPath.startsWith("http")) {
                                        apkDownloadPath = ConfigUtil.ServiceHost + apkDownloadPath;
                                    }
                                    break;
                                }
                            }

                            if (hasApkData) {
                                updatePopupWindow = new MyPopupWindow(WebActivity.this);
                                updatePopupWindow.showPopw2(apkDownloadPath, forced != 0, changeLog, versionText);
                                return;
                            } else if (hasH5Data && h5DataVersion > localH5Version) {
                                if (isExistsH5) {
                                    downH5(WebActivity.this, h5DownloadPath, updateH5OnListener, forced != 0);
                                } else if (hasNoneUpdateHint) {
                                    Toast.makeText(WebActivity.this, R.string.no_need_update_hint_1, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            if (hasNoneUpdateHint) {
                                Toast.makeText(WebActivity.this, R.string.no_update_hint, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        MyApplication.getHttpQueue().add(stringRequest);
    }

    /**
     * Forced updates download at once with no progress dialog. Optional updates ask first and, on
     * confirm, download on a new thread while DownLoandDialog shows progress. On success,
     * updateH5OnListener reloads the page.
     */
    private void downH5(final WebActivity activity, final String downurl, final UpdateH5OnListener updateH5OnListener, boolean forced) {
        if (forced) {
            FileUtil.downLoadH5(activity, downurl, null, updateH5OnListener);
        } else {
            downloadDialog = new DownLoandDialog(this);
            appDialog = new AppDialog(this);
            appDialog.createrDaialoWarmPrompt(this, new AppDialog.IDialogCallBack() {
                @Override
                public void onConfirm() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtil.downLoadH5(activity, downurl, downloadDialog, updateH5OnListener);
                        }
                    }).start();
                }

                @Override
                public void onCancel() {

                }
            });
            Log.e(TAG, appDialog.isShowing() + "");
            // Keeps the prompt from being shown a second time if it is already up.
            if (appDialog != null && !appDialog.isShowing()) {
                appDialog.show();
            }
        }
    }


    /**
     * An alternative keyboard tracker. On open it sends the keyboard height in dp minus 25, and on
     * close it sends 0; both calls are posted to mHandler so the WebView call runs on the main
     * thread.
     */
    private void InitMainListener() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.activity_main));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:_setBottomInputHeightCallJs('" + (DisplayUtil.px2dip(WebActivity.this, getKeyboardHeight()) - 25) + "')");
                    }
                });
            }

            @Override
            public void onSoftKeyboardClosed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:_setBottomInputHeightCallJs('0')");
                    }
                });
            }
        });
    }

    /**
     * Removes the keyboard layout listener, using the API 16 method when available and the older
     * one otherwise, then closes the download dialog. After super.onDestroy it destroys the
     * WebView and unregisters the broadcast receiver.
     */
    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutChangeListener);
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        super.onDestroy();
        mWebView.removeAllViews();
        mWebView.destroy();
        isOpenPhoto = false;
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Keyboard height is the decor view height minus the visible frame height. A view 2000 pixels
     * tall with a visible frame from 80 to 1280 gives 2000 - 1200 = 800.
     */
    private int getKeyboardHeight() {
        View rootView = getWindow().getDecorView();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;

        return rootView.getHeight() - visibleHeight;
    }

    /**
     * Creates the full-screen error popup from its layout and reads the app's versionName and
     * versionCode. checkWebVersion and the app info sent to H5 use those values.
     */
    private void initView() {
        statusBarHeight = PreferenceUtils.getPrefInt(this, "statusBarHeight", 0);// 读取保存的高度
        popwView = LayoutInflater.from(this).inflate(R.layout.activity_error__actvity, null);// 网络链接失败时的布局
        error_rl = popwView.findViewById(R.id.error_rl);// 重新加载
        popupWindow = new PopupWindow(popwView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        PassportID = "";
        PassportName = "";
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = info.versionName;
        versionCode = info.versionCode;
        mainLayot = (RelativeLayout) findViewById(R.id.activity_main);
        mWebView = findViewById(R.id.webview_im);
        // WebViewForKeyBoard is constructed for its effect on mWebView; the instance is not kept.
        new WebViewForKeyBoard(mWebView);
        netUtil = new NetUtil(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Configures cookies, WebView settings, both clients and the messageHandlers bridge, then
     * loads the start page when isLoadStartUrl is true. The clients read and write loadError,
     * loadCorrectTimes and isFirst, which drive the error popup and the first-load work.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview(boolean isLoadStartUrl, boolean isFirstTime) {
        CookieManager cm = CookieManager.getInstance();
        // Third-party cookies can be enabled per WebView only from API 21; older versions just
        // accept cookies globally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.setAcceptThirdPartyCookies(mWebView, true);
        } else {
            cm.setAcceptCookie(true);
        }

        mWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_title_bg));
        settings = mWebView.getSettings();// 设置WebView属性
        settings.setTextZoom(100);// 禁止用户调节字体大小
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // On API 23 and later, location permission is requested when coarse location is missing,
        // since geolocation is enabled for the pages below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);// 设置可以支持javaScript
        settings.setAppCacheEnabled(true);// 应用可以有缓存
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);

        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(cachePath);
        settings.setGeolocationDatabasePath(dirPath);//定位需求
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowUniversalAccessFromFileURLs(false);

        // Returning true consumes the long press, so only editable text fields get the WebView's
        // own long-press handling.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView webView = (WebView) v;
                WebView.HitTestResult result = webView.getHitTestResult();
                int hitTestResultType = result.getType();
                //屏蔽输入框以外的webview长按事件
                return hitTestResultType != WebView.HitTestResult.EDIT_TEXT_TYPE;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            // Flags a failed load from the page title. Any title containing error, in any case,
            // counts; below API 23 titles containing 404, 500 or 502 also count, because the
            // resource-error callback below acts only from API 23.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("502")) {
                        loadError = true;
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            // Every origin is allowed geolocation, and the decision is not retained.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // Page console output goes to logcat under TAG, and returning true marks the message
            // as handled.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e(TAG, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId() + " level:" + consoleMessage.messageLevel());
                return true;
            }

            // Returns an empty full-size frame as the loading view shown while a video buffers.
            @Nullable
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(WebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            // Fullscreen video enters and leaves through showCustomView and hideCustomView.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("onPageStarted", url);
                super.onPageStarted(view, url, favicon);
            }

            // Only errors for URLs containing the app host string count. On API 23 and later,
            // codes 404, 500, -6 and -8 set loadError; other codes are ignored.
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                if (!request.getUrl().toString().contains("app-host.example")) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error.getErrorCode() == 404 || error.getErrorCode() == 500) {
                        loadError = true;
                    }
                    if (error.getErrorCode() == -6 || error.getErrorCode() == -8) {
                        loadError=true;
                    }
                }
            }

            // Every navigation is loaded into this same WebView and reported as handled, so links
            // never leave for another app.
            @Override
            @SuppressLint("LongLogTag")
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Log.e(TAG, s);
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieStr = cookieManager.getCookie(s);
                cookieManager.flush();
                webView.loadUrl(s);
                return true;
            }

            // 使用内置H5时，静态资源从本地H5目录或assets读取
            @Nullable
            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // With internal H5 on, a request URL is rewritten from the ConfigUtil.Url prefix
                // either to the downloaded folder or to the assets folder web. Images, CSS and
                // JSON get a MIME type from the ending of the original URL. A last segment
                // containing .js is served as JavaScript after any ?v= query is cut off. Missing
                // files and IO errors fall back to the default load.
                String url = request.getUrl().toString();
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieStr = cookieManager.getCookie(url);
                cookieManager.flush();
                if (USE_INTERNAL_H5) {
                    if (isExistsH5) {
                        // For example, <Url>/img/a.png becomes <localParentPath>img/a.png in
                        // folder mode. In asset mode the same URL becomes web/img/a.png, an asset
                        // path.
                        url = url.replace(ConfigUtil.Url + "/", localParentPath);
                    } else {
                        url = url.replace(ConfigUtil.Url, "web");
                    }

                    Log.e("debug", "URL:" + url);
                    try {
                        String[] acceptedSuffix = new String[]{".png", ".jpg", ".gif", ".svg", ".css", ".json"};
                        String[] mimeTypes = new String[]{MIME_PNG, MIME_JPEG, MIME_GIF, MIME_SVG, MIME_CSS, MIME_JSON};
                        String mimeType = null;
                        for (int i = 0; i < acceptedSuffix.length; i++) {
                            if (request.getUrl().toString().endsWith(acceptedSuffix[i])) {
                                mimeType = mimeTypes[i];
                            }
                        }
                        if (isExistsH5 && url.startsWith("file://")) {
                            url = url.replace("file://", "");
                        }
                        if (mimeType != null) {
                            InputStream open;
                            if (isExistsH5) {
                                File file = new File(url);
                                if (!file.exists()) {
                                    return super.shouldInterceptRequest(webView, request);
                                }
                                open = new FileInputStream(file);
                            } else {
                                open = getAssets().open(url);
                            }
                            return new WebResourceResponse(mimeType, "UTF-8", open);
                        } else if (request.getUrl().toString().substring(request.getUrl().toString().lastIndexOf("/") + 1).contains(".js")) {
                            InputStream open;
                            if (isExistsH5) {
                                File file = new File(url.split("\\?v=")[0]);
                                if (!file.exists()) {
                                    return super.shouldInterceptRequest(webView, request);
                                }
                                open = new FileInputStream(file);
                            } else {
                                open = getAssets().open(url.split("\\?v=")[0]);
                            }
                            return new WebResourceResponse(MIME_JAVASCRIPT, "UTF-8", open);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return super.shouldInterceptRequest(webView, request);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return super.shouldInterceptRequest(webView, request);
                    }
                }
                return super.shouldInterceptRequest(webView, request);
            }

            // Runs after every page load. It reports the status bar height in dp, fixes
            // orientation, triggers step sends on some routes and syncs cookies. It then either
            // dismisses the error popup and sends the app name and info, or shows the popup. The
            // first finished load also schedules a launch-intent check after 2 seconds, and every
            // load hides the status bar spacer after 300 ms.
            @Override
            public void onPageFinished(WebView view, String url) {
                String getStatusJson = "{\"message\":\"" + DensityUtil.px2dip(WebActivity.this, statusBarHeight) + "\"}";
                mWebView.loadUrl("javascript:_getAppStatusHeightCallJs('" + getStatusJson + "')");

                // Any page whose URL lacks chart-all is turned back to portrait if it finished in
                // landscape.
                if (!url.contains("chart-all")) {
                    int ori = getResources().getConfiguration().orientation; //获取屏幕方向
                    if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }

                // Finishing on the mine, mall, share-list or exchange-center routes asks
                // TodayStepService for one step send.
                if (url.endsWith("#/mine") ||
                        url.endsWith("#/mall") ||
                        url.endsWith("#/share-list") ||
                        url.endsWith("#/exchange-center")) {
                    TodayStepService.sendStepOnce(getApplicationContext(), false);
                }

                // Cookies are synced through both the legacy sync manager and flush after each
                // load.
                CookieSyncManager.createInstance(WebActivity.this);
                CookieSyncManager.getInstance().sync();
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieStr = cookieManager.getCookie(url);
                cookieManager.flush();

                // With no network the load is marked failed, whatever the page result was.
                if (!netUtil.isNetworkConnected()) {
                    myToast.initToast(WebActivity.this, R.string.check_network);
                    loadError = true;
                }

                if (!loadError) {// 加载成功，指引图消失
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Read before the increment, so only the very first successful load of a first
                    // app start sends the OS language.
                    boolean isFirstLoad = loadCorrectTimes == 0 && isFirstTimeStartApp;
                    loadCorrectTimes++;
                    // The JS calls are posted rather than run inline, so they execute after
                    // onPageFinished returns.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:_printAppNameCallJs('Android')");
                            // The app info JSON carries versionName and the stored device UUID,
                            // and is passed to H5 as a single-quoted string.
                            String getAppInfoJson = "{\"versionNumber\":\"" + versionName + "\",\"udid\":\"" + PreferenceUtils.getPrefString(MyApplication.getInstance(), ConfigUtil.DEVICEUUID, "") + "\"}";
                            mWebView.loadUrl("javascript:_getAppInfoCallJs('" + getAppInfoJson + "')");
                            if (isFirstLoad) {
                                sendOSLanguage2H5IfSupport();
                            }
                        }
                    });
                    webview_image_state.setVisibility(View.GONE);
                } else {
                    showPopw("");
                }
                super.onPageFinished(view, url);


                // isFirst makes this a one-time check for each activity instance.
                if (!isFirst) {
                    isFirst = true;
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            checkIntent(getIntent(), true);
                        }
                    }, 2000);
                }

                //隐藏状态栏
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        status_bar_ll.setVisibility(View.GONE);
                    }
                }, 300);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });

        // Exposes the bridge as window.messageHandlers, so H5 calls messageHandlers.<method>(...).
        mInterfaceJs = new AndroidInteractiveJs();
        mWebView.addJavascriptInterface(mInterfaceJs, "messageHandlers");

        if (isLoadStartUrl) {
            loadStartUrl();
        }
    }

    /**
     * Reads the remote index flag and the login values from preferences, then loads load_url in
     * every branch. In internal H5 mode a non-empty PowerKey counts as logged in and triggers
     * requestUserStep. A launch-intent check follows after 2 seconds.
     */
    private void loadStartUrl() {
        index_remote = PreferenceUtils.getPrefString(this, ConfigUtil.LOGIN_INDEX_REMOTE, "");

        if (USE_INTERNAL_H5) {
            PassportID = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTID, "");
            PassportName = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTNAME, "");
            PowerKey = PreferenceUtils.getPrefString(this, ConfigUtil.POWERKEY, "");
            isLogined = !TextUtils.isEmpty(PowerKey);
            boolean isIndexLocalSet = !TextUtils.isEmpty(index_remote);
            // The downloaded copy is chosen only once the asset copy has finished; otherwise the
            // bundled asset page is used. When the index flag is set, #/index is appended, and the
            // result is logged.
            String firstPage = isExistsH5 && copiedAllAsset ? localFile : localAsset;
            if (isIndexLocalSet) {
                firstPage += "#/index";
            }
            Log.d(TAG, "firstPage:" + firstPage);
            if (isLogined) {
                requestUserStep();
            }
            mWebView.loadUrl(load_url);
        } else {
            Log.d(TAG, "index_remote:" + index_remote);

            if (TextUtils.isEmpty(index_remote)) {
                mWebView.loadUrl(load_url);
            } else {
                PassportID = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTID, "");
                PassportName = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTNAME, "");
                PowerKey = PreferenceUtils.getPrefString(this, ConfigUtil.POWERKEY, "");
                mWebView.loadUrl(load_url);
            }
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkIntent(getIntent(), true);
            }
        }, 2000);
    }

    /**
     * Fetches the user's step total from the server with the stored market cookie. The callback
     * makes that total the last submitted count and pushes it to H5, so 3000 server steps arrive
     * as CurrentStep 3000 with unsubmitSteps 0.
     */
    private void requestUserStep() {
        // 请求当前用户的步数
        StepGetter stepGetter = new StepGetter(this, mHandler, new StepGetter.ServerStepCallback() {
            @Override
            public void onServerStep(long serverStep) {
                // The server total is narrowed to int before use.
                MyApplication.getInstance().getStepLocationReceiver().setRecentSubmittedStepCount((int) serverStep);
                onStepChanged((int) serverStep, true, false);
            }
        });
        stepGetter.requestStepHistoryData(1, PreferenceUtils.getPrefString(this, ConfigUtil.COOKIE_LOCAL_MARKET, ""));
    }

    private void testSetting() {
        PassportName = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTNAME, "");
        PassWord = PreferenceUtils.getPrefString(this, ConfigUtil.PASSWORD, "");
    }

    /**
     * A new intent arriving while this activity exists is routed through checkIntent as a launch,
     * so push links go to H5 directly.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent 1");

        checkIntent(intent, true);
        Log.d(TAG, "onNewIntent 2");
    }

    /**
     * Handles the payment return URI first, then any push link; a null intent is ignored.
     */
    private void checkIntent(Intent intent, boolean isLaunchH5) {
        if (intent != null) {
            checkAlipayResult(intent);
            Log.d(TAG, "onNewIntent 3");
            checkIntentNotificationLink(intent, isLaunchH5);
        }
    }

    /**
     * Handles the result of the today-step page. startJsPage 1 calls the H5 hot map function. Any
     * other value, including the -1 default, loads the index route of the local or remote H5. A
     * null intent returns false, which tells the caller to push steps and show queued notices
     * instead.
     */
    private boolean checkStartJsPage(Intent intent) {
        if (intent != null) {
            int startJsPage = intent.getIntExtra("startJsPage", -1);
            if (startJsPage == 1) {
                mWebView.loadUrl("javascript:startHotMapPageCallJs()");
                return true;
            } else {
                String returnLoadUrl = isExistsH5 ? localFile : ConfigUtil.Url;
                returnLoadUrl += "#/index";
                mWebView.loadUrl(returnLoadUrl);
                return true;
            }
        }
        return false;
    }

    /**
     * Any intent carrying a data Uri counts as a return from the credit payment flow. When
     * mAlipayCreditCallback is set, it is called with empty data.
     */
    private void checkAlipayResult(Intent newIntent) {
        if (newIntent != null) {
            Uri uri = newIntent.getData();
            if (uri != null) {
                Log.d(TAG, "checkAlipayResult: " + uri);
                if (!TextUtils.isEmpty(mAlipayCreditCallback)) {
                    sendData(mAlipayCreditCallback, "");
                }
            }
        }
    }

    /**
     * Routes a push by its contentType extra. Missing (-1) does nothing, 1 to 3 load fixed H5
     * routes, and other values except 4 are logged and dropped. Type 4 carries msgUrl. On launch,
     * the link is sent to H5 after one second and any matching queued notice or open dialog is
     * removed. Otherwise the notice is queued while a detail page or dialog is showing, or else
     * shown in a dialog.
     */
    private void checkIntentNotificationLink(Intent newIntent, boolean isLaunchH5) {
        if (newIntent != null) {
            int contentType = newIntent.getIntExtra("contentType", -1);
            String rootUrl = ConfigUtil.Url + "/#/index";
            if (contentType < 0) {
                return;
            } else if (contentType == 1) {
                rootUrl = ConfigUtil.Url + "/#/my-exchange";
                mWebView.loadUrl(rootUrl);
                return;
            } else if (contentType == 2) {
                rootUrl = ConfigUtil.Url + "/#/group-invitation-notice";
                mWebView.loadUrl(rootUrl);
                return;
            } else if (contentType == 3) {
                rootUrl = ConfigUtil.Url + "/#/news-center";
                mWebView.loadUrl(rootUrl);
                return;
            } else if (contentType != 4) {
                Logger.d(TAG, "invalid int:" + contentType);
                return;
            }
            final String url = newIntent.getStringExtra("msgUrl");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String currentUrl = mWebView.getUrl();
            Log.d(TAG, "load:" + url);
            final int isJump = newIntent.getIntExtra("is_jump", 1);
            if (isLaunchH5) {
                if ((noticeAlertDialog != null && noticeAlertDialog.isShowing())) {
                    noticeAlertDialog.dismiss();
                    noticeAlertDialog = null;
                }
                // Removing msgUrl stops the same intent from opening the link again when the
                // delayed checks read it after page loads.
                newIntent.removeExtra("msgUrl");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        H5Object linkObject = new H5Object(url);
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        String json = gson.toJson(linkObject);
                        int foundIndex = -1;
                        // The last queued notice with the same URL is removed. Without one, an
                        // open dialog for that URL is dismissed instead.
                        for (int i = 0; i < mNotices.size(); i++) {
                            NoticeMessage message = mNotices.get(i);
                            if (!TextUtils.isEmpty(message.getSummary()) && message.getSummary().equals(url)) {
                                foundIndex = i;
                            }
                        }
                        if (foundIndex >= 0) {
                            mNotices.remove(foundIndex);
                        } else {
                            if (noticeAlertDialog != null && url.equals(noticeAlertDialog.getUrl())) {
                                noticeAlertDialog.dismiss();
                                noticeAlertDialog = null;
                            }
                        }
                        // The link goes out as JSON from H5Object with HTML escaping off, so
                        // characters like & and = stay literal.
                        sendDataDelay("setH5PageLinkCallJs", json, 0, true, false);
                    }
                }, 1000);
            } else {
                // A notice that arrives on an api-warrant-detail page, or while a dialog is up,
                // waits in mNotices.
                if (currentUrl.contains("api-warrant-detail?") || (noticeAlertDialog != null && noticeAlertDialog.isShowing())) {
                    mNotices.add(new NoticeMessage(newIntent.getStringExtra("msgTitle"), newIntent.getStringExtra("msgContent"), url, newIntent.getIntExtra("notifactionId", -1), isJump));
                    return;
                }
                showPushedNoticeAlertActionIfNoShowNotice(url, newIntent.getStringExtra("msgTitle"), newIntent.getStringExtra("msgContent"), newIntent.getIntExtra("notifactionId", -1), isJump);
            }
            // The processed intent becomes the activity's intent, which the delayed checks read
            // later.
            setIntent(newIntent);
        }
    }

    /**
     * Deletes the files in the cache directory and clears the WebView cache. With reload, the
     * current URL is reopened with ?h5version=new inserted before the fragment, so
     * index.html#/mine becomes index.html?h5version=new#/mine. A URL without #, or starting with
     * it, is reloaded unchanged. History is cleared so that back cannot return to the old pages.
     */
    public void clearWebViewCache(boolean reload) {
        if (!TextUtils.isEmpty(cachePath)) {
            String currentUrl = mWebView.getUrl();
            Log.d(TAG, "deletedFileCount:" + SdCardUrl.deleteFile(new File(cachePath)) + " mWebView:" + currentUrl);
            mWebView.clearCache(true);
            if (currentUrl != null && reload) {
                // 在#之前插入参数，使页面重新加载新版H5
                String newUrl = currentUrl.indexOf('#') > 0
                        ? currentUrl.substring(0, currentUrl.indexOf('#')) + "?h5version=new" + currentUrl.substring(currentUrl.indexOf('#')) : currentUrl;
                mWebView.clearHistory();
                mWebView.loadUrl(newUrl);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 分享图片
     *
     * @param context Context
     * @param view 要分享的的view
     */
    public static void shareImage(Context context, View view) {

        // Saves a snapshot of the view to the gallery and opens the share sheet with only that
        // image; title, text and links are left null.
        String path = BitmapUtil.saveImageToGallery(context, BitmapUtil.loadBitmapFromView(view));

        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(null);
        oks.setSite(null);
        oks.setUrl(null);
        oks.setTitleUrl(null);
        oks.setText(null);
        // imagePath是图片的本地路径
        oks.setImagePath(path);
        Log.d(TAG, "image:" + path);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                Log.d(TAG, "onComplete: " + i + " ");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d(TAG, "onError: " + i + " ");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d(TAG, "onCancel: " + i);
            }
        });

        oks.show(context);
    }

    /**
     * Shows a notice dialog only when none is held; while one is held, this call does nothing. The
     * finish button just dismisses it. Any other button clears the system notification, sends the
     * link to H5 and drops the dialog. It runs on the UI thread because bridge calls also reach
     * it.
     */
    private void showPushedNoticeAlertActionIfNoShowNotice(final String url, final String title, final String content, final int notificationId, final int isJump) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (noticeAlertDialog == null) {
                    noticeAlertDialog = new NoticeAlertDialogNew(WebActivity.this);
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.bt_finished) {
                                noticeAlertDialog.dismiss();
                                return;
                            }

                            H5Object linkObject = new H5Object(url);
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            String json = gson.toJson(linkObject);
                            JPushInterface.clearNotificationById(v.getContext(), notificationId);

                            sendDataDelay("setH5PageLinkCallJs", json, 0, true, true);

                            noticeAlertDialog.dismiss();
                            noticeAlertDialog = null;
                        }
                    };

                    noticeAlertDialog.setUIData(title, content, listener);
                    noticeAlertDialog.setUrl(url);
                    noticeAlertDialog.setNotificationId(notificationId);
                    noticeAlertDialog.setType(isJump);
                    noticeAlertDialog.show();
                }
            }
        });
    }

    /**
     * Sets the push alias through a Handler, so that mAliasCallback can resend the same message
     * after a delay.
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_SET_ALIAS:
                    // 调用 Handler 来异步设置别名
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    /**
     * Result 0 logs success. 6002 retries after 10 seconds with the same alias, as its log text
     * describes a timeout. Other codes are only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 10s.";
                    // 延迟 10 秒来调用 Handler 设置别名
                    aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 10);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    break;
            }
            Log.e("status----", logs);
        }
    };

    /**
     * An empty alias is skipped; a non-empty one is handed to aliasHandler.
     */
    private void setAlis(String Alias) {
        //调用JPush API设置Alias
        if (!Alias.equals("")) {
            aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_ALIAS, Alias));
        }
    }

    /**
     * Looks at up to 30 running services and compares class names exactly; an empty list gives
     * false.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(30);
        boolean isRunning = false;
        if (runningServices.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).service.getClassName().equals(serviceClassName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    // 通过反射读取状态栏高度并保存
    private void initData() {
        // Reads the platform's internal status_bar_height dimension through reflection and stores
        // it for initView. Any failure leaves both statusBarHeight and the stored value unchanged.
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenObject = dimenClass.newInstance();
            int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenObject).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            PreferenceUtils.setPrefInt(this, "statusBarHeight", statusBarHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to install a build; confirm opens the download page in a viewer app.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.install_hint);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Uri uri = Uri.parse("https://www.pgyer.com/YOUR_APP_KEY");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        builder.show();
    }

    // 播放系统通知提示音
    private void system_hint() {
        // Plays the default notification sound once.
        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        RingtoneManager.getRingtone(getApplicationContext(), notificationUri).play();
    }

    /**
     * The bridge object behind messageHandlers. Its methods take JSON strings from H5 and usually
     * name an H5 callback to receive the result. They are invoked off the UI thread, so WebView
     * and view work goes through runOnUiThread or mHandler.
     */
    class AndroidInteractiveJs {
        /**
         * The payment handler is built on the first payment and then reused. mAlipayCallBack is
         * read when the handler fires, so the newest callback name gets the result.
         */
        AliPay.AlipayResultHandler mAlipayHandler = null;
        String mAlipayCallBack = null;
        Runnable mShowReportIndicator = null;
        Runnable mStopReportIndicator = null;

        /**
         * A non-zero value marks the pending upload as a video: the recorder sets its length and
         * the chooser sets 1. The upload listener resets it to 0 after every outcome.
         */
        int mVideoLength = 0;

        /**
         * Server step count pushed by H5, or -1 when there is none; logout resets it.
         */
        int mServerStepCount = -1;
        boolean isStartedTodayActivity = false;
        boolean isNeedUpdate = false;

        //协议更改（设置）语言接口
        @JavascriptInterface
        public void callChangeLanguageAction(String message) {
            // Stores the chosen language code, reapplies the locale to this activity and to the
            // application context, and shares the code with SharedH5Data.
            try {
                JSONObject jsonObject = new JSONObject(message);
                String language = jsonObject.getString("language");
                Log.d(TAG, "language:" + language);
                PreferenceUtils.setPrefString(WebActivity.this, "language", language);
                //修改语言
                MyApplication.applyLanguage(WebActivity.this, -1);
                MyApplication.applyLanguage(MyApplication.getContext(), -1);
                SharedH5Data.instance().setLanguage(language);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 横竖屏切换,JS控制
        @JavascriptInterface
        public void changeScreenOrientation() {
            // Flips between portrait and landscape; any other orientation is left alone.
            int ori = getResources().getConfiguration().orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // H5版本检查接口
        @JavascriptInterface
        public void callGetHtmlVersion(String message) {
            // Takes the H5 version from message and the optional hasNoUpdateHint, strips the dots
            // and passes both to checkWebVersion.
            try {
                JSONObject jsonObject = new JSONObject(message);
                String h5VersionData = jsonObject.getString("message");
                boolean hasNoneUpdateHint = false;
                if (jsonObject.has("hasNoUpdateHint")) {
                    hasNoneUpdateHint = jsonObject.getBoolean("hasNoUpdateHint");
                }
                String h5Version = h5VersionData.replace(".", "");
                Log.d(TAG, "h5Version:" + h5Version + " hasNoneUpdateHint:" + hasNoneUpdateHint);
                checkWebVersion(h5Version, hasNoneUpdateHint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 提示语接口
        @JavascriptInterface
        public void callAlertAction() {
            // Shows the oldest queued notice, if there is one, through the notice dialog.
            try {
                if (mNotices.size() > 0) {
                    NoticeMessage messageObject = mNotices.remove(0);
                    showPushedNoticeAlertActionIfNoShowNotice(messageObject.getSummary(), messageObject.getNoticeTitle(), messageObject.getNoticeContent(), messageObject.getNotificationId(), messageObject.isJump());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 文件下载接口
        @JavascriptInterface
        public void callDownLoadAction(String messageJson) {
            // Downloads the fileUrl from the message through DownUtil; parse errors are only
            // logged.
            try {
                DownloadMessage downloadMessage = new Gson().fromJson(messageJson, DownloadMessage.class);
                DownUtil.downladFile(WebActivity.this, downloadMessage.getFileUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // clearWebviewCacheAction
        @JavascriptInterface
        public void clearWebviewCacheAction(final String message) {
            // Clears the caches without reloading, then calls the named callBack with no
            // arguments; both steps run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        clearWebViewCache(false);

                        JSONObject jsonObject = new JSONObject(message);
                        final String data = jsonObject.getString("callBack");
                        mWebView.loadUrl("javascript:" + data + "()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // 保存登录信息并设置推送别名
        @JavascriptInterface
        public void sendAliasAction(String message) {
            // Saves or clears the login values sent by H5, then sets the push alias. An empty or
            // undefined name or password counts as logged out and clears the stored password, id
            // and name. Otherwise all four values are stored. A missing key throws JSONException,
            // and nothing is saved.
            Log.d(TAG, "sendAliasAction");
            try {
                JSONObject jsonObject = new JSONObject(message);
                PassportName = jsonObject.getString("PassportName");
                PassWord = jsonObject.getString("Password");
                PassportID = jsonObject.getString("PassportID");
                PowerKey = jsonObject.getString("PowerKey");
                String Alias = jsonObject.getString("Alias");
                isShowGuide = PreferenceUtils.getPrefBoolean(WebActivity.this, ConfigUtil.ISSHOWGUIDE, true);
                if (PassportName.equals("undefined") || PassportName.equals("") || PassWord.equals("") || PassWord.equals("undefined")) {
                    isLogined = false;
                    PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.PASSWORD, "");
                    PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.PASSPORTID, "");
                    PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.PASSPORTNAME, "");
                } else if (!PassportName.equals("")) {
                    isLogined = true;
                    PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.PASSPORTNAME, PassportName);
                    PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.PASSWORD, PassWord);
                    PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.POWERKEY, PowerKey);
                    PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.PASSPORTID, PassportID);
                }
                setAlis(Alias);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Webview退栈接口
        @JavascriptInterface
        public void callBackAction() {
            // Same back logic as the hardware key. Exit pages finish the activity, the hot map
            // page opens the today-step page, and otherwise the WebView goes back when it can.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String url = mWebView.getUrl();
                    if (!isExitApp(url)) {
                        if (url.contains("#/hot-map")) {
                            mInterfaceJs.callTodayStepPageAction();
                        }
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        }
                    } else {
                        finish();
                    }
                }
            });
        }

        // 剪贴板接口
        @JavascriptInterface
        public void callPasteBoardAction(String content) {
            // Strips <img ...> tags and decodes &lt; and &gt; before copying, so a<img
            // src=x>&lt;b&gt; becomes a<b>.
            String text = Pattern.compile("<img.*?>").matcher(content).replaceAll("");// 去除img标签
            text = text.replaceAll("&lt;", "<");
            text = text.replaceAll("&gt;", ">");
            clip.setText(text);
            Toast.makeText(WebActivity.this, R.string.copy_success, Toast.LENGTH_SHORT).show();
        }

        // 返回剪切板内容
        @JavascriptInterface
        public String getPasteBoardContext() {
            // Returns the clipboard text, or an empty string when it is null or empty.
            if (clip.getText() != null && !clip.getText().equals("")) {

                return clip.getText().toString();
            }
            return "";

        }

        // 一键登录接口
        @JavascriptInterface
        public void callOneKeyLoginAction(final String data) {
            // Starts one-key phone login. The result reaches dataProcessing, which answers the
            // callback stored in method.
            Log.d(TAG, "callOneKeyLoginAction:" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                method = jsonObject.getString("method");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OneKeyLoginManager.getInstance().setOneKeyLoginListener(10, new OneKeyLoginListener() {
                @Override
                public void getPhoneCode(int error, String s) {
                    dataProcessing(error, s);
                }
            });
            OneKeyLoginManager.getInstance().setAuthThemeConfig(Flashcheck.getUiConfig(getApplicationContext()));
            OneKeyLoginManager.getInstance().LoginStart(true);
        }

        /**
         * Picks images for upload. A single avatar or background image uses the system picker and
         * then the crop screen (requests 3 and 4). Anything else opens a multi-select album
         * limited to maxSelectCount, or 1 when it is empty, and uploads the chosen paths directly.
         * The values read here tell uploadIn where to send the files.
         */
        @JavascriptInterface
        public void callPhotoAlbumAction(String data) {
            if (!isOpenPhoto) {
                LocalImageHelper.init(MyApplication.getInstance());
            }
            isOpenPhoto = true;
            try {
                JSONObject jsonObject = new JSONObject(data);
                method = jsonObject.getString("method");//获取方法名称
                Avatar = jsonObject.getString("Avatar");//获取是否是头像
                maxSelectCount = jsonObject.getString("maxSelectCount");// 获取最大图片个数
                backGroundDrawable = jsonObject.getString("backGroundDrawable");//获取是否是动态背景图片
                type = jsonObject.getString("type");
                url = jsonObject.getString("url");
                // maxSelectCount 1 with Avatar or backGroundDrawable equal to 1 takes the crop
                // path.
                if (maxSelectCount.equals("1") && (Avatar.equals("1") || backGroundDrawable.equals("1"))) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 3);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
                    if (TextUtils.isEmpty(maxSelectCount)) {//如果不传的话默认为一张图片
                        maxSelectCount = "1";
                    }
                    //相册功能
                    Album.image(WebActivity.this) // 多选。
                            .multipleChoice()
                            .camera(false)
                            .columnCount(2)
                            .selectCount(Integer.parseInt(maxSelectCount))
                            .widget(
                                    Widget.newDarkBuilder(WebActivity.this)
                                            .title(R.string.select_image)
                                            .build())
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                    fileStringList = new ArrayList<>();
                                    for (int i = 0; i < result.size(); i++) {
                                        fileStringList.add(result.get(i).getPath());
                                    }
                                    uploadIn();
                                }
                            })
                            .onCancel(new Action<String>() {
                                @Override
                                public void onAction(@NonNull String result) {
                                }
                            })
                            .start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens a native module named by H5 after copying the login values to SharedH5Data.
         * taskMain and punchList open screens, accountManage and shippingAddress do nothing, and
         * any other name throws RuntimeException.
         */
        @JavascriptInterface
        public void callLaunchModuleAction(String messageJson) {
            Log.d(TAG, "callLaunchModuleAction: " + messageJson);
            LaunchModuleMessage messageObject = new Gson().fromJson(messageJson, LaunchModuleMessage.class);
            if (TextUtils.isEmpty(messageObject.getModule())) {
                Log.e(TAG, "js parameter error, module empty!");
                return;
            }

            loadCookie(true);
            if (messageObject.getModule().equals("taskMain")) {
                startActivity(new Intent(WebActivity.this, TaskMainActivity.class));
            } else if (!messageObject.getModule().equals("accountManage") && !messageObject.getModule().equals("shippingAddress")) {
                if (messageObject.getModule().equals("punchList")) {
                    LogUtils.d(TAG, "回调今日步数的界面");
                    Intent intent = new Intent(WebActivity.this, BusinessListActivity.class);//商业打卡的Listactivity
                    startActivity(intent);
                } else {
                    throw new RuntimeException("callLaunchModuleAction js parameter error:" + messageJson);
                }
            }
        }

        /**
         * Starts a payment for aliOrderNo; a missing message or order number shows an error toast
         * instead. On success the handler sends {"isAlipaySuccess":"1"} to the latest callback,
         * and the two runnables show and hide the progress HUD.
         */
        @JavascriptInterface
        public void callAlipayAction(String messageJson) {
            Log.d(TAG, "callAlipayAction: " + messageJson);
            AlipayMessage messageObject = new Gson().fromJson(messageJson, AlipayMessage.class);
            if (messageObject == null || TextUtils.isEmpty(messageObject.getAliOrderNo())) {
                Toast.makeText(WebActivity.this, "Error message for alipay", Toast.LENGTH_LONG).show();
                return;
            }

            mAlipayCallBack = messageObject.getCallBack();
            if (mAlipayHandler == null) {
                mShowReportIndicator = new Runnable() {
                    @Override
                    public void run() {
                        mZProgressHUD.show(R.string.wait_for_processing);
                    }
                };
                mStopReportIndicator = new Runnable() {
                    @Override
                    public void run() {
                        mZProgressHUD.dismissDialog();
                    }
                };
                String cookie = PreferenceUtils.getPrefString(WebActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, "");
                mAlipayHandler = new AliPay.AlipayResultHandler(WebActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        sendData(mAlipayCallBack, "{\"isAlipaySuccess\":\"1\"}");
                        Log.d(TAG, "end sendData:" + mAlipayCallBack);
                    }
                }, cookie, mShowReportIndicator, mStopReportIndicator);
            }

            AliPay.checkAppAndPay(WebActivity.this, messageObject.getAliOrderNo(), mAlipayHandler);
        }


        /**
         * An empty bizToken answers at once with {"isFaceCheckSuccess":0}. Otherwise the face page
         * starts with the progress runnables, the stored cookie and a CallbackRunnable that sends
         * its result to the callback.
         */
        @JavascriptInterface
        public void callFaceTrueNameAuthentication(String messageJson) {
            Log.d(TAG, "callFacePPAction: " + messageJson);
            FaceDetectMessage messageObject = new Gson().fromJson(messageJson, FaceDetectMessage.class);
            if (messageObject == null) {
                return;
            }

            if (TextUtils.isEmpty(messageObject.getBizToken())) {
                sendData(messageObject.getCallBack(), String.format("{\"isFaceCheckSuccess\":%1$d}", 0));

            } else {
                FaceDetectNew fdn = new FaceDetectNew();

                Runnable showIndicator = new Runnable() {
                    @Override
                    public void run() {
                        mZProgressHUD.show(R.string.wait_for_processing);
                    }
                };
                Runnable stopIndicator = new Runnable() {
                    @Override
                    public void run() {
                        mZProgressHUD.dismissDialog();
                    }
                };
                CallbackRunnable callbackRunnable = new CallbackRunnable(messageObject);
                String cookie = PreferenceUtils.getPrefString(WebActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, "");
                fdn.initAndStartDetectPage(WebActivity.this, messageObject.getBizToken(), showIndicator, stopIndicator, cookie, callbackRunnable);
            }
        }

        // 拍照接口
        @JavascriptInterface
        public void callTakePhotoAction(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                method = jsonObject.getString("method");
                PassportID = jsonObject.getString("PassportID");
                PassportName = jsonObject.getString("PassportName");
                PowerKey = jsonObject.getString("PowerKey");
                Avatar = jsonObject.getString("Avatar");
                fileStringList = new ArrayList<>();
                takePhoneName = System.currentTimeMillis() + ".jpg";
                path = PictureUtil.getPath(takePhoneName, WebActivity.this);
                Uri uri = Uri.fromFile(new File(path));
                type = "type";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, TAKE_PHOTO);
                } else {
                    // Android 7.0 以上通过 MediaStore 提供输出地址
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, path);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            MyApplication.getContext().getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
                    startActivityForResult(intent, TAKE_PHOTO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void callCanLocation() {
            // Only warns when GPS is off; nothing is sent back.
            if (!NetUtil.isOPen(WebActivity.this)) {
                MyToast.initToast(WebActivity.this, R.string.please_open_gps_first);
            }
        }

        // 人脸登录入口
        @JavascriptInterface
        public void faceAuthLoginAction() {
            // Opens face login only when the stored face state is "1"; its tokens come back under
            // REQUESTCODE_FROM_FACE.
            if (PreferenceUtils.getPrefString(WebActivity.this, ConfigUtil.FACEAUTHSTATE, "0").equals("1")) {
                Intent intent = new Intent(WebActivity.this, FaceLoginActivity.class);
                startActivityForResult(intent, REQUESTCODE_FROM_FACE);
            } else {
                MyToast.initToast(WebActivity.this, "您暂未开启人脸解锁！");
            }
        }

        // 跳转今日步数界面
        @JavascriptInterface
        public void callTodayStepPageAction() {
            // Opens the today-step page with the current count, and checkStartJsPage handles its
            // result.
            int currentStep = MyApplication.getInstance().getStepLocationReceiver().getStepsNumber();
            Intent todayStep = new Intent(WebActivity.this, TodayStepActivity.class);//今日步数的Activity
            todayStep.putExtra("steps", currentStep);
            startActivityForResult(todayStep, REQUEST_CODE);
            isStartedTodayActivity = true;
        }

        // 扫码接口
        @JavascriptInterface
        public void callQrcodeScanAction(String data) {
            // Stores the callback for the scan result and passes login values read fresh from
            // preferences. A parse error leaves headBg and callBack empty but still opens the
            // scanner.
            Log.e("luxing", "data:" + data);
            String headbg = "";
            String callBack = "";

            try {
                JSONObject js = new JSONObject(data);
                headbg = js.getString("headBg");
                callBack = js.getString("callBack");
                mQrScanCallBack = callBack;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(WebActivity.this, QrScanActivity.class);
            PassportID = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.PASSPORTID, "");
            PassportName = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.PASSPORTNAME, "");
            PowerKey = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.POWERKEY, "");
            intent.putExtra("PassportID", PassportID);
            intent.putExtra("PassportName", PassportName);
            intent.putExtra("PowerKey", PowerKey);
            intent.putExtra("headBg", headbg);
            intent.putExtra("callBack", callBack);
            intent.putExtra("new_web", true);
            startActivityForResult(intent, QRCODEFORRESOULT);
        }

        /**
         * Opens the map picker with the callBack name. That name comes back in the result intent
         * and is called with the chosen address JSON.
         */
        @JavascriptInterface
        public void callSelectLocationAction(String message) {
            String callBack = "";
            try {
                JSONObject jsonObject = new JSONObject(message);
                callBack = jsonObject.getString("callBack");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(WebActivity.this, LocationMapActivity.class);
            intent.putExtra("callBack", callBack);
            startActivityForResult(intent, SELECT_LOCATION);
        }

        /**
         * Lets the user choose an mp4 to upload as a leaveMsg video. The callback becomes method,
         * and url is cleared so the default comment endpoint is used. Bad JSON leaves
         * messageObject null, and nothing happens.
         */
        @JavascriptInterface
        public void callUploadVideoAction(String messageJson) {
            H5UploadVideoMessage messageObject = null;
            try {
                messageObject = new Gson().fromJson(messageJson, H5UploadVideoMessage.class);
                if (messageObject.getDuration() < 0) {
                    Log.e(TAG, "error: video duration " + messageObject.getDuration());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (messageObject != null) {
                method = messageObject.getCallBack();//获取方法名称
                Avatar = "";//获取是否是头像
                type = "leaveMsg";
                url = null;
                showVideoChooser();
            }
        }

        @JavascriptInterface
        public void callPlaySystemSound() {
            system_hint();
        }

        // 商业打卡的AR打卡入口
        @JavascriptInterface
        public void callBusinessPunchARScan(String messageJson) {
            // Copies the login values to SharedH5Data before opening the AR scan screen.
            loadCookie(true);
            startActivity(new Intent(WebActivity.this, AliCaptureActivity.class));
            LogUtils.d(TAG, "商业打卡的数据" + messageJson);
        }

        // 录制视频接口
        @JavascriptInterface
        public void callRecordVideoAction(String messageJson) {
            // Opens the video recorder. The paths and length come back under
            // REQUESTCODE_RECORD_VIDEO and are uploaded as leaveMsg.
            H5Message messageObject = new Gson().fromJson(messageJson, H5Message.class);
            method = messageObject.getCallBack();
            Avatar = "";
            type = "leaveMsg";
            url = null;
            Intent intent = new Intent(WebActivity.this, RecordedActivity.class);
            startActivityForResult(intent, REQUESTCODE_RECORD_VIDEO);
        }

        /**
         * Stores the server step total from H5 locally. A non-negative total becomes the last
         * submitted count, so a total of 4200 is pushed as CurrentStep 4200 with unsubmitSteps 0.
         */
        @JavascriptInterface
        public void callSetServerStepCountAction(String messageJson) {
            Log.d(TAG, "callSetServerStepCountAction:" + messageJson);
            mServerStepCount = new Gson().fromJson(messageJson, ServerStepCount.class).getStep();
            StepGetter.setServerStepToLocal(WebActivity.this, mServerStepCount, 0L, mHandler);
            if (mServerStepCount >= 0) {
                MyApplication.getInstance().getStepLocationReceiver().setRecentSubmittedStepCount(mServerStepCount);
            }
            onStepChanged(mServerStepCount, true, false);
            haveSetServerStepCount = true;
        }

        /**
         * The message field holds a JSON string whose market object gives the name, key and id.
         * These form the cookie
         * passport_CliendPassportName=...;passport_CliendPassportKey=...;passportID=... and are
         * saved by onUserLogin. checkLock then refreshes the face auth state.
         */
        @JavascriptInterface
        public void callSaveCookieString(String data) {
            try {
                Log.d(TAG, "callSaveCookieString 1");
                JSONObject jsonObject = new JSONObject(data);
                String userInfoString = jsonObject.getString("message");
                JSONObject userInfo = new JSONObject(userInfoString);
                JSONObject infoObject = userInfo.getJSONObject("market");
                String cookie = String.format("passport_CliendPassportName=%s;passport_CliendPassportKey=%s;passportID=%s",
                        infoObject.getString("passport_CliendPassportName"),
                        infoObject.getString("passport_CliendPassportKey"),
                        infoObject.getString("passportID")
                );
                PassportName = infoObject.getString("passport_CliendPassportName");
                PowerKey = infoObject.getString("passport_CliendPassportKey");
                PassportID = infoObject.getString("passportID");
                onUserLogin(cookie, PassportID, PassportName, PowerKey);
                checkLock();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Logout from H5 clears the stored login data through onUserLogout.
         */
        @JavascriptInterface
        public void callLogoutAction() {
            onUserLogout();
        }

        /**
         * Opens MainWebViewActivity on its offline login page and finishes every activity
         * AppManager tracks, this one included.
         */
        @JavascriptInterface
        public void offlineConfirmAction() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(WebActivity.this, MainWebViewActivity.class)
                            .putExtra("offline_url","http://localhost:8080/index.html#/login"));
                    AppManager.getAppManager().finishAllActivity();
                }
            });
        }

        /**
         * Saves the login values, cookie and remote index URL, restarts the step and location
         * services with the last flag true, and asks the server for the current step total.
         */
        private void onUserLogin(String cookie, String PassportID, String PassportName, String PowerKey) {
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.PASSPORTID, PassportID);
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.PASSPORTNAME, PassportName);
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.POWERKEY, PowerKey);
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, cookie);
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.LOGIN_INDEX_REMOTE, ConfigUtil.Url + "/#/index");
            MyApplication.getInstance().startStepAndLocationServices(false, WebActivity.this, true);
            isLogined = true;
            requestUserStep();
        }

        /**
         * Clears the stored index pages, cookies and market login values, and resets the step
         * state. It then restarts the services and tells the receiver about the logout on the main
         * thread.
         */
        private void onUserLogout() {
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.LOGIN_INDEX_ASSET, "");
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.LOGIN_INDEX_LOCAL, "");
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.COOKIE_LOCAL, "");
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.LOGIN_INDEX_REMOTE, "");
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, "");
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.MARKETPASSPORTID, "");
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.MARKETPASSPORTKEY, "");
            PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.MARKETPASSPORTNAME, "");
            isLogined = false;
            mServerStepCount = -1;
            haveSetServerStepCount = false;
            MyApplication.getInstance().startStepAndLocationServices(false, WebActivity.this, true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MyApplication.getInstance().getStepLocationReceiver().onUserLogout();
                }
            });
        }

        // 状态栏样式接口
        @JavascriptInterface
        public void callChangeStatusBar(String message) {
            // barStyle "1" or empty calls darkMode(false), "0" calls darkMode(true), and other
            // values change nothing. The status bar calls run on the UI thread.
            try {
                JSONObject jsonObject = new JSONObject(message);
                String barStyle = jsonObject.getString("barStyle");
                barStyle = TextUtils.isEmpty(barStyle) ? "1" : barStyle;

                if ("1".equals(barStyle)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StatusBarUtil.immersive(WebActivity.this);
                            StatusBarUtil.darkMode(WebActivity.this, false);
                        }
                    });
                }

                if ("0".equals(barStyle)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StatusBarUtil.immersive(WebActivity.this);
                            StatusBarUtil.darkMode(WebActivity.this, true);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Pages that use this spelling get a no-op; callWeChatPayAction does the work.
         */
        @Deprecated()
        @JavascriptInterface
        public void callWechatPayAction(String message) {
        }

        // 微信支付接口
        @JavascriptInterface
        public void callWeChatPayAction(String message) {
            // aliOrderNo holds a second JSON string with the order fields, parsed into
            // WXWeChatOrderInfo for WechatPay. type "recharge" marks a recharge. An empty order
            // answers the callback with {"isWeChatPaySuccess":"0"}.
            try {
                Gson gson = new Gson();
                ServerWeChatOrderInfo serverInfo = gson.fromJson(message, ServerWeChatOrderInfo.class);

                if (serverInfo == null) {
                    Toast.makeText(WebActivity.this, "Error message for wechat pay", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!TextUtils.isEmpty(serverInfo.getAliOrderNo())) {
                    boolean isRecharge = false;
                    if (!TextUtils.isEmpty(serverInfo.getType())) {
                        isRecharge = serverInfo.getType().equals("recharge");
                    }
                    WXWeChatOrderInfo weChatOrderInfo = gson.fromJson(serverInfo.getAliOrderNo(), WXWeChatOrderInfo.class);
                    new WechatPay(WebActivity.this, weChatOrderInfo, serverInfo.getCallBack(), weChatOrderInfo.getOrderNo(), isRecharge);
                    method = serverInfo.getCallBack();
                } else {
                    sendData(serverInfo.getCallBack(), "{\"isWeChatPaySuccess\":\"0\"}");
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        // 拨打电话接口
        @JavascriptInterface
        public void callMakePhoneAction(String message) {
            // Dials the number in message through AppUtils.callPhone.
            try {
                JSONObject jsonObject = new JSONObject(message);
                String phoneNumber = jsonObject.getString("message");
                AppUtils.callPhone(WebActivity.this, phoneNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 分享接口
        @JavascriptInterface
        public void callShareAppAction(String message) {
            // Shares the title, link, image and text, using the app name when the content is
            // blank. A completed share calls the callback with no arguments and shows a toast on
            // the UI thread. Errors and cancels are only logged.
            ShareContentModel messageObject = new Gson().fromJson(message, ShareContentModel.class);
            String shareImgUrl = messageObject.getImage();
            String shareUrl = messageObject.getShareUrl();
            final String callBack = messageObject.getCallBack();
            String shareContentText;
            if (TextUtils.isEmpty(messageObject.getContent().trim())) {
                shareContentText = getString(R.string.app_name);
            } else {
                shareContentText = messageObject.getContent();
            }

            OnekeyShare oks = new OnekeyShare();

            oks.setTitle(messageObject.getTitle());
            oks.setSite(messageObject.getTitle());
            oks.setUrl(shareUrl);
            oks.setTitleUrl(shareUrl);
            // text是分享文本，所有平台都需要这个字段
            oks.setText(shareContentText);
            oks.setSiteUrl(shareImgUrl);
            oks.setImageUrl(shareImgUrl);
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                    Log.d(TAG, "onComplete: " + i + " ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:" + callBack + "()");
                            Toast.makeText(WebActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Log.d(TAG, "onError: " + i + " ");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Log.d(TAG, "onCancel: " + i);
                }
            });

            oks.show(WebActivity.this);
        }

        /**
         * Opens the message URL in whatever app handles ACTION_VIEW.
         */
        @JavascriptInterface
        public void openNativeBrowser(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String url = jsonObject.getString("message");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void callSnapshotScreen(String json) {
            // Saves a bitmap of the whole WebView to the gallery.
            Bitmap webViewBitmap = BitmapUtil.loadBitmapFromView(mWebView);
            BitmapUtil.saveImageToGallery(WebActivity.this, webViewBitmap);
        }

        //JS接口--获取当前位置坐标。
        @JavascriptInterface
        public void callGetLocationFromNative(String json) {
            // Stores the callback for step and location data and sends the data at once. A GPS
            // warning is shown, but the data still goes out. A server total that has not yet been
            // applied is sent as server steps; otherwise the receiver's current count is sent.
            Log.d(TAG, "callGetLocationFromNative：" + json);
            if (!NetStateUtils.isGPSEnabled(WebActivity.this)) {
                MyToast.initToast(WebActivity.this, R.string.please_open_gps_first);// 请您先打开GPS定位
                Log.d(TAG, "callGetLocationFromNative: no GPS");
            }

            try {
                JSONObject jsonObject = new JSONObject(json);
                Log.d(TAG, "1 mStepLocationToH5CB:" + mStepLocationToH5CB);
                mStepLocationToH5CB = jsonObject.getString("callBack");
                Log.d(TAG, "mStepLocationToH5CB:" + mStepLocationToH5CB);

                int currentSteps = MyApplication.getInstance().getStepLocationReceiver().getStepsNumber();
                if (mServerStepCount >= 0 && !haveSetServerStepCount) {
                    onStepChanged(mServerStepCount, true, false);
                } else {
                    onStepChanged(currentSteps, false, true);
                }
            } catch (JSONException e) {
                Log.d(TAG, "callGetLocationFromNative: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Opens GPSActivity at the given coordinates; a missing number throws, and nothing opens.
         */
        @JavascriptInterface
        public void callNavigationAction(String json) {
            Log.d(TAG, json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                double latitude = jsonObject.getDouble("latitude");
                double longitude = jsonObject.getDouble("longitude");
                startActivity(new Intent(WebActivity.this, GPSActivity.class)
                        .putExtra("latitude", latitude)
                        .putExtra("longitude", longitude)
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Applies the fullscreen UI flag to the main layout on the UI thread.
         */
        @JavascriptInterface
        public void hideStatusBar() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainLayot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });

        }

        // 人脸信息开关接口
        @JavascriptInterface
        public void faceLoginSwitchAction(String data) {
            // With flag "1", message "1" means face data already exists, and only a toast is
            // shown. Otherwise a confirm dialog offers to overwrite or make a first capture,
            // depending on the stored face state. Confirming opens CameraActivity with the login
            // values, type "2" and the callback. Other flags do nothing.
            Log.e("param1", data);
            String flag = null;
            String message = null;
            try {
                flag = new JSONObject(data).getString("flag");
                message = new JSONObject(data).getString("message");
                mFaceCallBack = new JSONObject(data).getString("callBack");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (flag.equals("1")) {
                if (message.equals("1")) {
                    Toast.makeText(WebActivity.this, R.string.have_your_face_info_already, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (PreferenceUtils.getPrefString(WebActivity.this, ConfigUtil.FACEAUTHSTATE, "").equals("1")) {
                    new AlertDialog.Builder(WebActivity.this).setTitle(R.string.warm_prompt)
                            .setMessage(R.string.over_write_your_face_info)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkPermissions(new String[]{Manifest.permission.CAMERA});
                                    Intent intent = new Intent(WebActivity.this, CameraActivity.class);
                                    intent.putExtra("pid", PassportID);
                                    intent.putExtra("pkey", PowerKey);
                                    intent.putExtra("type", "2");
                                    intent.putExtra("username", PassportName);
                                    intent.putExtra("callBack", mFaceCallBack);
                                    startActivity(intent);
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setCancelable(false).show();
                } else {
                    new AlertDialog.Builder(WebActivity.this).setTitle(R.string.warm_prompt)
                            .setMessage(R.string.take_photo_as_your_face_info)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkPermissions(new String[]{Manifest.permission.CAMERA});
                                    Intent intent = new Intent(WebActivity.this, CameraActivity.class);
                                    intent.putExtra("pid", PassportID);
                                    intent.putExtra("pkey", PowerKey);
                                    intent.putExtra("type", "2");
                                    intent.putExtra("username", PassportName);
                                    intent.putExtra("callBack", mFaceCallBack);
                                    startActivity(intent);
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setCancelable(false).show();
                }
            }
        }
    }

    /**
     * Dispatches results by request code. Each case turns the returned data into files for
     * uploadIn or into a JS call. Every case catches its own exceptions and clears
     * LocalImageHelper's checked items, so a failed pick leaves no stale selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Hands the chosen Uri, or an empty array, to filePathCallback and releases it; other
            // result codes leave it pending.
            case FILECHOOSER_RESULTCODE_FOR_ANDROID_5:
                try {
                    if (resultCode == RESULT_OK) {
                        Uri result = data.getData();
                        if (result != null) {
                            filePathCallback.onReceiveValue(new Uri[]{result});
                        } else {
                            filePathCallback.onReceiveValue(new Uri[]{});
                        }
                        filePathCallback = null;
                    }
                } catch (Exception e) {
                    if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null) {
                        if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    e.printStackTrace();
                }
                break;
            // Return from the today-step page.
            case REQUEST_CODE:
                try {
                    if (!checkStartJsPage(data)) {
                        onStepChanged(MyApplication.getInstance().getStepLocationReceiver().getStepsNumber(), false, true);
                        mInterfaceJs.callAlertAction();
                    }
                } catch (Exception e) {
                    if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null) {
                        if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    e.printStackTrace();
                }
                break;
            // Images selected through LocalImageHelper. Each one is resized by
            // PictureUtil.getimage, saved under smallPath with a timestamp name and queued, and
            // its bitmap is recycled at once. The upload starts only when there is a network.
            case 2:
                try {
                    fileStringList = new ArrayList<>();
                    if (LocalImageHelper.getInstance().isResultOk()) {
                        LocalImageHelper.getInstance().setResultOk(false);

                        List<LocalImageHelper.LocalFile> list = LocalImageHelper.getInstance().getCheckedItems();
                        for (int i = 0; i < list.size(); i++) {
                            takePhoneName = System.currentTimeMillis() + ".jpg";
                            path = PictureUtil.getImagePath(WebActivity.this, Uri.parse(list.get(i).getOriginalUri()));
                            bitmap = PictureUtil.getimage(path);
                            PictureUtil.save(WebActivity.this, smallPath + takePhoneName, bitmap);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                                System.gc();
                            }
                            fileStringList.add(smallPath + takePhoneName);
                        }
                    }
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    if (fileStringList.size() > 0) {
                        if (!netUtil.isNetworkConnected()) {// 没网的情况
                            myToast.initToast(WebActivity.this, R.string.no_network_retry);
                        } else {
                            uploadIn();
                        }
                    }
                } catch (Exception e) {
                    if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null) {
                        if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    e.printStackTrace();
                }
                break;
            // A single picked image goes on to the crop screen (request 4).
            case 3:
                try {
                    if (resultCode == RESULT_OK) {
                        startPhotoZoom(data.getData());
                    }
                } catch (Exception e) {
                    if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null) {
                        if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    e.printStackTrace();
                }
                break;
            case 4://上传头像/背景
                try {
                    // The crop returns the bitmap in the data extra, and it is saved under
                    // smallPath as the single file to upload.
                    fileStringList = new ArrayList<String>();
                    takePhoneName = System.currentTimeMillis() + ".jpg";
                    Bundle extras = data.getExtras();
                    Bitmap bitmap = extras.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    PictureUtil.save(WebActivity.this, smallPath + takePhoneName, bitmap);// 保存到指定路径下
                    fileStringList.add(smallPath + takePhoneName);

                    if (!netUtil.isNetworkConnected()) {// 没网的情况
                        myToast.initToast(WebActivity.this, R.string.no_network_retry);
                    } else {
                        uploadIn();
                    }
                } catch (Exception e) {
                    if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null) {
                        if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    e.printStackTrace();
                }
                break;
            // Camera result: the path chosen in callTakePhotoAction is uploaded, and a cancelled
            // capture adds nothing.
            case TAKE_PHOTO://拍照
                try {
                    if (resultCode == RESULT_OK) {
                        fileStringList.add(path);
                        if (!netUtil.isNetworkConnected()) {
                            myToast.initToast(WebActivity.this, R.string.no_network_retry);
                        } else {
                            uploadIn(); // 上传的方法
                        }
                    }
                } catch (Exception e) {
                    if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null) {
                        if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    e.printStackTrace();
                }
                break;
            // The scan text is wrapped as {"message":...}, and JSONObject.quote turns that JSON
            // into a JS string literal. Raw text abc therefore reaches the callback as the string
            // {"message":"abc"}.
            case QRCODEFORRESOULT:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            String result = data.getStringExtra("rawResult");
                            JSONObject js = new JSONObject();
                            js.put("message", result);

                            if (!TextUtils.isEmpty(mQrScanCallBack)) {
                                String call = "javascript:" + mQrScanCallBack + "(" + JSONObject.quote(js.toString()) + ")";
                                mWebView.loadUrl(call);
                                Log.e("luxing", call);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null) {
                        if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    e.printStackTrace();
                }
                break;
            // Coordinates default to 0 when absent. They are sent as strings in LocationAddress
            // JSON to the callback carried in the result.
            case SELECT_LOCATION:
                try {
                    if (resultCode == RESULT_OK) {
                        String addrName = data.getStringExtra("addressName");
                        String addr = data.getStringExtra("address");
                        String lati = "" + data.getDoubleExtra("locationLat", 0);
                        String longi = "" + data.getDoubleExtra("locationLng", 0);
                        String callBack = data.getStringExtra("callBack");
                        Log.d(TAG, String.format("onActivityResult addrName:%S addr:%S lat:%S lng:%S", addrName, addr, lati, longi));
                        Gson gson = new Gson();
                        LocationAddress locationAddress = new LocationAddress();
                        locationAddress.setAddressName(addr);
                        locationAddress.setLati(lati);
                        locationAddress.setLongi(longi);
                        String locationJson = gson.toJson(locationAddress, LocationAddress.class);// 模型转字符串

                        sendData(callBack, locationJson);
                    }
                } catch (Exception e) {
                    if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null) {
                        if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    e.printStackTrace();
                }
                break;
            // A chosen video is uploaded together with a first-frame PNG in the external cache,
            // and mVideoLength 1 marks it as a video.
            case SELECT_VIDEO: //上传视频
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }

                    try {
                        if (!netUtil.isNetworkConnected()) {
                            myToast.initToast(WebActivity.this, R.string.no_network_retry);
                        } else {
                            String videoPath = FileUtil.getRealPathFromURI_API19(WebActivity.this, data.getData());
                            // The cover file name is fixed, so each video replaces the previous
                            // capture.
                            String videoCapImgPath = getExternalCacheDir().getAbsolutePath() + "/capimage.png";
                            File capImageFile = new File(videoCapImgPath);
                            if (capImageFile.exists()) {
                                capImageFile.delete();
                            }

                            FileUtil.getVideoFirstFrame(WebActivity.this, videoPath, videoCapImgPath);
                            mInterfaceJs.mVideoLength = 1;
                            fileStringList = new ArrayList<String>();
                            fileStringList.add(videoPath);
                            fileStringList.add(videoCapImgPath);
                            uploadIn();
                        }
                    } catch (Exception e) {
                        if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null) {
                            if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                                LocalImageHelper.getInstance().getCheckedItems().clear();
                            }
                        }
                        e.printStackTrace();
                    }

                }
                break;
            // Face login tokens are passed to _humanFaceLoginCallJs as a single-quoted string.
            case REQUESTCODE_FROM_FACE: //人脸登录
                try {
                    if (resultCode == RESULT_OK) {
                        String tokens = data.getStringExtra("tokens");
                        mWebView.loadUrl("javascript:_humanFaceLoginCallJs('" + tokens + "')");

                    }
                } catch (Exception e) {
                    if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null) {
                        if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    e.printStackTrace();
                }
                break;
            // Recorded video: the video and cover paths, plus the length, go to uploadIn.
            case REQUESTCODE_RECORD_VIDEO:
                try {
                    if (resultCode == RESULT_OK) {
                        String videoPath = data.getStringExtra("videoPath");
                        String imagePath = data.getStringExtra("imagePath");
                        mInterfaceJs.mVideoLength = data.getIntExtra("videoLength", 0);

                        fileStringList = new ArrayList<String>();
                        fileStringList.add(videoPath);
                        fileStringList.add(imagePath);
                        if (!netUtil.isNetworkConnected()) {// 没网的情况
                            myToast.initToast(WebActivity.this, R.string.no_network_retry);
                        } else {
                            uploadIn();
                        }
                    }
                } catch (Exception e) {
                    if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null) {
                        if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runnable handed to the face check. When run, it sends the result set through setResult to
     * the message's callback.
     */
    public class CallbackRunnable implements Runnable {
        FaceDetectMessage message;
        String result;

        public CallbackRunnable(FaceDetectMessage msg) {
            message = msg;
        }

        public void setResult(String result) {
            this.result = result;
        }

        @Override
        public void run() {
            sendData(message.getCallBack(), result);
            Log.d(TAG, "end sendData:" + message.getCallBack());
        }

    }

    /**
     * Opens the system crop screen with a 10:8 aspect and 250x250 output, returning the bitmap in
     * the result data under request 4.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 10);// 输出是X方向的比例
        intent.putExtra("aspectY", 8);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 4);
    }

    /**
     * Shows the upload HUD, then uploads fileStringList on a new thread. Avatar "1" goes to the
     * avatar endpoint with Avatar=1 and the login values. type leaveMsg goes to the comment
     * endpoint with Avatar=0. Anything else goes to the avatar endpoint with only counts and app
     * fields. A url from H5 replaces the default endpoint as url?cmd=default&.
     */
    private void uploadIn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mZProgressHUD.show(R.string.uploading_text);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headRequestProperties = new LinkedHashMap<String, String>();
                headRequestProperties.put("InputName", "uploadFile_");
                if (Avatar.equals("1")) {   // 判断上传的是否是头像
                    String localUrl;
                    if (TextUtils.isEmpty(url)) {
                        localUrl = ConfigUtil.uploadAvaterFile();// 上传头像
                    } else {
                        localUrl = url + "?cmd=default&";// 上传头像
                    }
                    FileUtil.uploadMultiFile(fileListener, localUrl
                                    + "&FileTotal="
                                    + fileStringList.size()
                                    + "&AppName=Android"
                                    + "&CategoryName=im"
                                    + "&Avatar=" + 1
                                    + "&MsgType=" + 2
                                    + "&LangID=" + 1
                                    + "&_isAjax=true"
                                    + "&pkey=" + PowerKey
                                    + "&pid=" + PassportID
                                    + "&pname=" + PassportName
                            , fileStringList,
                            PreferenceUtils.getPrefString(WebActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, ""), headRequestProperties);
                } else if (type.equals("leaveMsg")) {
                    String localUrl;
                    if (TextUtils.isEmpty(url)) {
                        localUrl = ConfigUtil.uploadPinglunFile();
                    } else {
                        localUrl = url + "?cmd=default&";
                    }
                    FileUtil.uploadMultiFile(fileListener, localUrl
                                    + "&FileTotal=" + fileStringList.size()
                                    + "&AppName=Android"
                                    + "&CategoryName=im"
                                    + "&Avatar=0"
                                    + "&MsgType=2"
                                    + "&LangID=1"
                                    + "&_isAjax=true"
                                    + "&pkey=" + PowerKey
                                    + "&pid=" + PassportID
                                    + "&pname=" + PassportName, fileStringList,
                            PreferenceUtils.getPrefString(WebActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, ""), headRequestProperties);
                } else {
                    // Generic case: with no url and three files, the appended query is
                    // &FileTotal=3&CategoryName=im&AppName=Android&MsgType=2&LangID=1&_isAjax=true.
                    String localUrl = (TextUtils.isEmpty(url) ? ConfigUtil.uploadAvaterFile() + "&" : url + "?cmd=default&") + "FileTotal=" + fileStringList.size() + "&CategoryName=im&AppName=Android&MsgType=2&LangID=1&_isAjax=true";
                    FileUtil.uploadMultiFile(fileListener, localUrl
                            , fileStringList,
                            PreferenceUtils.getPrefString(WebActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, ""), headRequestProperties);
                }
            }
        }).start();
    }

    /**
     * Clears the video marker so the next upload is treated as images.
     */
    void resetUploadVideo() {
        mInterfaceJs.mVideoLength = 0;
    }

    /**
     * Upload results. Success with flag true sends the server paths to method, or for videos the
     * video, cover and length. A false flag or bad JSON shows a failure on the HUD. Every outcome
     * ends with resetUploadVideo.
     */
    MyFileUploadIF fileListener = new MyFileUploadIF() {
        @Override
        public void OnSuccess(String messageStr) {
            String toast = getString(R.string.upload_success);
            Log.d("test000", messageStr);
            try {
                fileStringList.clear();
                serverPath = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(messageStr);

                String flag = jsonObject.getString("flag");
                if (flag.equals("true")) {
                    if (jsonObject.has("message")) {
                        toast = jsonObject.getString("message");
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty data array throws here and is reported as a failure.
                    jsonArray.getString(0);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String path = jsonArray.getString(i);
                        // Each / becomes \/, so a/b is sent as a\/b.
                        path = path.replaceAll("/", "\\\\/");
                        serverPath.add(path);
                    }

                    if (mInterfaceJs.mVideoLength > 0) {
                        String coverImage = "";
                        String videoSource = "";
                        for (String path : serverPath) {
                            // A path containing mp4 is the video and one containing png is the
                            // cover; a later match replaces an earlier one.
                            if (path.contains("mp4")) {
                                videoSource = path;
                            } else if (path.contains("png")) {
                                coverImage = path;
                            }
                        }
                        RecordVideoCallbckMessage callbckMessage = new RecordVideoCallbckMessage(videoSource, coverImage, mInterfaceJs.mVideoLength);
                        Gson gson = new Gson();
                        String message = gson.toJson(callbckMessage, RecordVideoCallbckMessage.class);
                        sendData(message);
                    } else {
                        // Image results go out as {"message":["p1","p2"]}, with the trailing comma
                        // removed.
                        String message = "{\"message\":[";
                        if (serverPath.size() > 0) {
                            for (String serverUrl : serverPath) {
                                message += ("\"" + serverUrl + "\",");
                            }
                            message = message.substring(0, message.length() - 1) + "]}";
                        }
                        sendData(message);
                    }
                } else {
                    String message = getString(R.string.upload_fail);
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }

                    final String error_str = message;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mZProgressHUD.dismissWithFailure(error_str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                OnFailed();
                return;
            } finally {
                // Runs before the success UI below; mVideoLength has already been read above.
                resetUploadVideo();
            }

            final String showToast = toast;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Avatar "0" shows the server message or the default success text; other
                    // values just close the HUD.
                    mZProgressHUD.dismissDialog();
                    if ("0".equals(Avatar)) {
                        mZProgressHUD.dismissWithSuccess(showToast);
                    } else {
                        mZProgressHUD.dismissDialog();
                    }
                }
            });
        }

        @Override
        public void OnFailed() {
            resetUploadVideo();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mZProgressHUD.dismissWithFailure();
                }
            });
        }

        @Override
        public void OnFailed(final String messageStr) {
            resetUploadVideo();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mZProgressHUD.dismissWithFailure(messageStr);
                }
            });
        }
    };

    /**
     * Logs a return to the foreground only when onStop found the app in the background.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (!isCurrentRunningForeground) {
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }

    /**
     * Records whether the app process is still in the foreground after this activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();

        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }

    /**
     * True when a running process with this app's process name has foreground importance.
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(getApplicationInfo().processName)) {
                Log.d(TAG, "EntryActivity isRunningForeGround");
                return true;
            }
        }

        Log.d(TAG, "EntryActivity isRunningBackGround");
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 显示加载失败弹窗
     */
    public void showPopw(String wherePop) {
        // Shows the error page popup with an animated loading image. Tapping retry clears
        // loadError, reloads the page and closes the popup, and onPageFinished then decides again.
        img_loding = (ImageView) popwView.findViewById(R.id.img_loding);
        Glide.with(this).load(R.drawable.img_loading).into(img_loding);
        popupWindow.showAtLocation(popwView, Gravity.CENTER, 0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // 加载错误响应点击事件
        error_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    loadError = false;// 恢复正确的状态
                    mWebView.reload();
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * With a stored id and name, asks the server for all auth states and saves faceAuthState. That
     * value gates face login and the overwrite prompt.
     */
    private void checkLock() {
        String passportID = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTID, "");
        String passportName = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTNAME, "");
        String powerKey = PreferenceUtils.getPrefString(this, ConfigUtil.POWERKEY, "");
        if (!passportID.equals("") & !passportName.equals("")) {
            MyStringRequest2 postRequest = new MyStringRequest2(WebActivity.this, ConfigUtil.getAllAuthState(passportID, powerKey, passportName),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("Response", response);
                                JSONObject jsonObject = new JSONObject(response);
                                String flag = jsonObject.getString("flag");
                                if (flag.equals("true")) {
                                    JSONObject userDataJson = jsonObject.getJSONObject("data");
                                    PreferenceUtils.setPrefString(WebActivity.this, ConfigUtil.FACEAUTHSTATE, userDataJson.getString("faceAuthState"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });

            MyApplication.getHttpQueue().add(postRequest);// 连接网络
        }
    }

    //视频全屏参数
    private View customView;
    /**
     * Fullscreen video state. customView is the video view, fullscreenContainer holds it on the
     * decor view, and customViewCallback is told when it is hidden.
     */
    private FrameLayout fullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * 视频播放全屏
     **/
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        //如果一个视图已经存在,立刻结束
        if (customView != null) {
            // A second fullscreen request while one is showing is refused by reporting it hidden
            // at once.
            callback.onCustomViewHidden();
            return;
        }

        // The holder covers the whole decor view, with black backgrounds behind the video.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        mWebView.setBackgroundResource(android.R.color.black);
        customView.setBackgroundResource(android.R.color.black);
        customViewCallback = callback;
    }

    /**
     * 隐藏视频全屏
     */
    private void hideCustomView() {
        // Shows the WebView again and hides the holder at once, then removes the holder after 500
        // ms and tells the callback. The fields are cleared there, so a later showCustomView is
        // accepted.
        if (customView == null) {
            return;
        }
        mWebView.setVisibility(View.VISIBLE);
        fullscreenContainer.setVisibility(View.GONE);

        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(fullscreenContainer);
                fullscreenContainer = null;
                customView = null;
                customViewCallback.onCustomViewHidden();
            }
        }, 500);
    }

    /**
     * Black fullscreen frame that swallows touches so they do not reach the WebView beneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * The back key-up is always consumed; it also leaves fullscreen video when that is showing.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null) {
                    hideCustomView();
                    return true;
                }
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 退出
     */
    private boolean isExit = false;

    // 在这些页面上按返回键时直接退出
    private boolean isExitApp(String url) {
        // Decides from the text after the last slash whether back should close the activity. Empty
        // or null URLs count, as do segments equal to login, exchange, friend or mine and segments
        // containing index, store-details, bonus-record or my. For example, #/my-exchange gives
        // my-exchange, which contains my, so the result is true; #/news-center gives false.
        boolean isExit = false;
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        isExit = url.substring(url.lastIndexOf("/") + 1, url.length()).contains("index");
        isExit = url.substring(url.lastIndexOf("/") + 1, url.length()).equals("login") || isExit;
        isExit = url.substring(url.lastIndexOf("/") + 1, url.length()).equals("exchange") || isExit;
        isExit = url.substring(url.lastIndexOf("/") + 1, url.length()).equals("friend") || isExit;
        isExit = url.substring(url.lastIndexOf("/") + 1, url.length()).equals("mine") || isExit;
        isExit = url.substring(url.lastIndexOf("/") + 1, url.length()).contains("store-details") || isExit;
        isExit = url.substring(url.lastIndexOf("/") + 1, url.length()).contains("bonus-record") || isExit;
        isExit = url.substring(url.lastIndexOf("/") + 1, url.length()).contains("my") || isExit;
        return isExit;
    }

    /**
     * 一键登录结果处理
     *
     * @param code 返回码
     * @param data 数据
     */
    private void dataProcessing(int code, String data) {


        // Handles the one-key login result. Code 1000 sends the token fields with status 1 to
        // method. Mapped failure codes pick a toast text, and 1011 returns silently. Unmapped
        // codes send status 0 to H5 and toast the SDK's description taken from data.
        if (code == 1000) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                String appId = jsonObject.optString("appId");
                String accessToken = jsonObject.optString("accessToken");
                String telecom = jsonObject.optString("telecom");
                String timestamp = jsonObject.optString("timestamp");
                String randoms = jsonObject.optString("randoms");
                String version = jsonObject.optString("version");
                String sign = jsonObject.optString("sign");
                String device = jsonObject.optString("device");
                OneKeyLoginCallbckMessage callbckMessage = new OneKeyLoginCallbckMessage(1,
                        appId, accessToken, telecom, timestamp, randoms, sign, version, device);
                Gson gson = new Gson();
                String message = gson.toJson(callbckMessage, OneKeyLoginCallbckMessage.class);
                sendData(method, message);
                Log.d(TAG, "send data:" + method);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String messageToShow = "";
            int messageId = 0;
            switch (code) {
                case 1001:
                    messageId = R.string.onkey_error_1001;
                    break;
                case 1002:
                    messageId = R.string.onkey_error_1002;
                    break;
                case 1003:
                    messageId = R.string.onkey_error_1003;
                    break;
                case 1006:
                    messageId = R.string.onkey_error_1006;
                    break;
                case 1007:
                    messageId = R.string.onkey_error_1007;
                    break;
                case 1008:
                    messageId = R.string.onkey_error_1008;
                    break;
                case 1009:
                    messageId = R.string.onkey_error_1009;
                    break;
                case 1010:
                    messageId = R.string.onkey_error_1010;
                    break;
                case 1011:
                    return;
                case 1014:
                    messageId = R.string.onkey_error_1014;
                    break;
                case 1015:
                    messageId = R.string.onkey_error_1015;
                    break;
                case 1018:
                    messageId = R.string.onkey_error_1018;
                    break;
                default:
                    break;
            }


            // Any mapped message is replaced by onkey_error_my when NetUtil reports a connection
            // type other than 0.
            if (messageId > 0 && NetUtil.getConnectedType(this) != 0) {
                messageId = R.string.onkey_error_my;
            }

            if (messageId > 0) {
                Toast.makeText(WebActivity.this, messageId, Toast.LENGTH_SHORT).show();
                return;
            }

            OneKeyLoginCallbckMessage callbckMessage = new OneKeyLoginCallbckMessage(0,
                    "", "", "", "", "", "", "", "");
            Gson gson = new Gson();
            String message = gson.toJson(callbckMessage, OneKeyLoginCallbckMessage.class);
            sendData(method, message);

            try {
                String json = data;
                // A loginAuth() prefix is cut off so the rest parses as JSON.
                if (json.startsWith("loginAuth()")) {
                    json = json.replace("loginAuth()", "");
                }

                OneKeyErrorMessage errorMessage = gson.fromJson(json, OneKeyErrorMessage.class);
                if (!TextUtils.isEmpty(errorMessage.getResultDesc())) {
                    // For example, description Failed with code 1020 and result code 1 gives
                    // FAILED(1020-1), because %S uppercases.
                    messageToShow = String.format("%1$S(%2$d-%3$S)", errorMessage.getResultDesc(), code, errorMessage.getResultCode());
                    Toast.makeText(getApplicationContext(), messageToShow, Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(json)) {
                    messageToShow = data;
                    Toast.makeText(getApplicationContext(), messageToShow, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "unknow error:" + code, Toast.LENGTH_SHORT).show();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), String.format("%1$S(%2$d)", data, code), Toast.LENGTH_SHORT).show();
            }

        }
    }

    // 若内存中的登录信息不完整，则从本地配置中重新读取
    private boolean loadCookie() {
        // Refills all three login fields from preferences when any of them is empty, and returns
        // whether all three are now set.
        if (TextUtils.isEmpty(PassportID) || TextUtils.isEmpty(PowerKey) || TextUtils.isEmpty(PassportName)) {
            PassportID = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.PASSPORTID, "");
            PassportName = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.PASSPORTNAME, "");
            PowerKey = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.POWERKEY, "");
        }
        return !TextUtils.isEmpty(PassportID) && !TextUtils.isEmpty(PowerKey) && !TextUtils.isEmpty(PassportName);
    }

    /**
     * With setCookies, also passes the login values and the server address to SharedH5Data for
     * native screens.
     */
    private boolean loadCookie(boolean setCookies) {
        if (!loadCookie()) {
            return false;
        }
        if (setCookies) {
            SharedH5Data.instance().setCookiesParameters(ConfigUtil.onServer("https://www.app-site.example"), PassportID, PowerKey, PassportName);
        }
        return true;
    }

    public boolean isShowingNoticeDialog() {
        return isShowingNoticeDialog;
    }

    /**
     * Clearing the flag also drops the dialog reference, so the next notice can build a new
     * dialog.
     */
    public void setShowingNoticeDialog(boolean isShowingNoticeDialog) {
        this.isShowingNoticeDialog = isShowingNoticeDialog;
        if (!isShowingNoticeDialog) {
            noticeAlertDialog = null;
        }
    }

    /**
     * Offers the apps that can open mp4 videos, and the result arrives as SELECT_VIDEO. With no
     * such app, only a toast is shown.
     */
    private void showVideoChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/mp4");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.video_upload_hint)), SELECT_VIDEO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.video_broswer, Toast.LENGTH_SHORT).show();
        }
    }

    private void startHotMap() {
    }

    /**
     * Location updates are not handled here; onStepChanged reads the position from the receiver
     * instead.
     */
    @Override
    public void onLocationChanged(double latitude, double longitude, String city, String address, int listenersCount) {
    }

    private MegLiveManager megLiveManager;

    /**
     * Result of an H5 package download.
     */
    public interface UpdateH5OnListener {
        void onSuccess();

        void onError();
    }

    /**
     * A successful H5 update clears the cache and reloads on the UI thread with ?h5version=new;
     * errors are ignored.
     */
    UpdateH5OnListener updateH5OnListener = new UpdateH5OnListener() {
        @Override
        public void onSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearWebViewCache(true);
                }
            });
        }

        @Override
        public void onError() {

        }
    };

    /**
     * Back key: a non-forced update popup closes first. On exit pages the activity finishes, and
     * the hot map page opens the today-step page. Otherwise the WebView goes back if it can, and
     * any case not handled falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键隐藏弹跳提示框
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (updatePopupWindow != null && updatePopupWindow.isShowing() && !updatePopupWindow.isForced()) {
                updatePopupWindow.dismiss();
                return true;
            }
            if (isExit) {
                System.exit(0);
            }

            final String url = mWebView.getUrl();
            if (!isExitApp(url)) {
                if (url.contains("#/hot-map")) {
                    mInterfaceJs.callTodayStepPageAction();
                    return true;
                }
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            } else {
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private String localFile;
    /**
     * Plain folder path that shouldInterceptRequest puts in place of the remote host prefix.
     */
    private String localParentPath;
    /**
     * Bundled H5 index, used when no downloaded copy is ready.
     */
    private String localAsset = "file:///android_asset/web/index.html";
    /**
     * Whether files/h5/ROOT/index.html existed at onCreate. It chooses the folder over the assets
     * for both the start page and intercepted files.
     */
    private boolean isExistsH5;
    /**
     * MIME types that shouldInterceptRequest returns for local files.
     */
    public static final String MIME_JPEG = "image/jpeg";
    public static final String MIME_PNG = "image/png";
    public static final String MIME_GIF = "image/gif";
    public static final String MIME_SVG = "image/svg+xml";
    public static final String MIME_CSS = "text/css";
    public static final String MIME_JAVASCRIPT = "application/x-javascript";
    public static final String MIME_JSON = "application/json";
    private boolean isUpdatedApk = false;
    /**
     * Pending file chooser result, cleared after a successful result.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Request codes for the recorder and the camera.
     */
    private static final int REQUESTCODE_RECORD_VIDEO = 1003;
    private static final int TAKE_PHOTO = 6;

    /**
     * Sends data, quoted and without delay, to the callback last stored in method.
     */
    public void sendData(String data) {
        sendData(method, data);
    }

    public void sendData(String method, String data) {
        sendDataDelay(method, data, 0, true, false);
    }

    /**
     * Posts javascript:method(data) on mHandler after delay seconds, so a delay of 2 waits 2000
     * ms. withQuotes wraps data in single quotes, so cb with {"a":1} becomes
     * javascript:cb('{"a":1}'). An empty method name is only logged.
     */
    public void sendDataDelay(final String method, final String data, int delay, final boolean withQuotes, final boolean fromNotice) {
        if (TextUtils.isEmpty(method)) {
            Log.e(TAG, "sendData error, empty function name for data: " + data);
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String messageText;
                if (withQuotes) {
                    messageText = "'" + data + "'";
                } else {
                    messageText = data;
                }
                String urlData = "javascript:" + method + "(" + messageText + ")";
                Log.d(TAG, "call:" + urlData);
                mWebView.loadUrl(urlData);
            }
        }, delay * 1000);
    }

    /**
     * Posts a call of the named H5 function with no arguments.
     */
    public void callH5JS(final String funName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String urlData = "javascript:" + funName + "()";
                Log.d(TAG, "run: " + urlData);
                mWebView.loadUrl(urlData);
            }
        });
    }


    /**
     * Callback for the keyboard open and close changes detected in setKeyboardListener.
     */
    public interface OnSoftKeyboardStateChangedListener {
        void OnSoftKeyboardStateChanged(boolean open, int keyboardHeight);
    }

}
