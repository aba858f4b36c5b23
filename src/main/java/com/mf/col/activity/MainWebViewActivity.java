/*
 * Runs the app's hybrid main screen. An X5 WebView shows the H5 front end, served either by a
 * local port-8080 server over an offline copy of bundled assets or from a remote URL. A bridge
 * object exposed to scripts as messageHandlers opens native features such as upload, payment,
 * login, sharing, location, steps, ads and QR scanning. Results go back to the page as
 * javascript:callback(data) URLs loaded on the main thread by sendDataDelay; the callback name is
 * kept in method or in a per-feature field. onCreate must start the server, copy assets, and run
 * initView and then initWebview before anything loads.
 */
package com.mf.col.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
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
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.mf.ad.TTAdManagerHolder;
import com.mf.ad.TToast;
import com.mf.alipay.AliPay;
import com.mf.baseUI.activities.MPermissionsActivity;
import com.mf.col.Flashcheck;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.activities.task.TaskMainActivity;
import com.mf.col.amap.LocationMapActivity;
import com.mf.col.bean.GoodsDetailResponse;
import com.mf.col.dialog.AppDialog;
import com.mf.col.dialog.DownLoandDialog;
import com.mf.col.dialog.NoticeAlertDialog;
import com.mf.col.dialog.ZProgressHUD;
import com.mf.col.features.StepGetter;
import com.mf.col.jpush.Logger;
import com.mf.baseUI.dialog.MyFileUploadIF;
import com.mf.col.model.DownloadMessage;
import com.mf.col.model.H5Message;
import com.mf.col.model.H5Object;
import com.mf.col.model.LaunchCoolNamecardMessage;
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
import com.mf.col.util.FileUriUtil;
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
import com.mf.col.util.StatusBarUtil2;
import com.mf.col.util.WebViewForKeyBoard;
import com.mf.data.SharedH5Data;
import com.mf.facedetect.FaceDetect;
import com.mf.service.FileServer;
import com.mf.share.AlipayMessage;
import com.mf.share.FaceDetectMessage;
import com.mf.share.H5UploadVideoMessage;
import com.mf.share.LaunchModuleMessage;
import com.mf.share.ShareContentModel;
import com.mf.utils.AppManager;
import com.mf.utils.LanguageUtil;
import com.mf.utils.LogUtils;
import com.mf.view.ShareDialog;
import com.mf.wechat.WechatPay;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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
import com.zdc.http.okhttp.OkHttpUtils;
import com.zdc.http.okhttp.callback.FileCallBack;
import com.zdc.http.okhttp.callback.ResultCallback;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainWebViewActivity extends MPermissionsActivity implements StepLocationReceiver.StepLocationListener {

    /**
     * Shared full-screen layout params. showCustomView uses them twice: for the video view inside
     * the black holder, and for the holder inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Folder for compressed copies of album and cropped images. onActivityResult writes each copy
     * here under a millisecond-timestamp name, and that path is what gets uploaded instead of the
     * original picture.
     */
    public static String smallPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/smallPicture/";
    public static final String CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1008/";
    public static final String TAG = "MainWebViewActivity";

    /**
     * MIME types that chooseFile passes to the system picker through EXTRA_MIME_TYPES, limiting
     * picks to Word documents, plain text and images.
     */
    public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String DOC = "application/msword";
    public static final String DATA_TYPE_IMAGE = "image/*";
    public static final String DATA_TYPE_TXT = "text/plain";

    /**
     * Fullscreen-video state shared by showCustomView, hideCustomView and onKeyUp. A non-null
     * customView means the WebView's video is currently shown full screen above the page.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private RelativeLayout mainLayot;

    /**
     * Computed once in onCreate by checking for index.html under files/h5/ROOT.
     * shouldInterceptRequest uses it to choose between files on disk and the APK's web assets, and
     * checkWebVersion only downloads H5 updates when it is true.
     */
    private boolean isExistsH5;         // true:本地存在离线页面
    private String localParentPath;     // 离线根目录
    private String localFile;           // 离线文件路径(开机页面)

    private boolean isCurrentRunningForeground = false;
    private boolean isShowGuide = true;   //是否进入引导界面
    /**
     * Incremented by onPageFinished for every load without error. The first such load of a first
     * app start is the one that sends the OS language to the page.
     */
    private int loadCorrectTimes = 0; //页面加载的正确的次数，

    /**
     * JS callback that checkAlipayResult calls with an empty argument when an intent carrying a
     * data URI arrives. Nothing is sent while it is empty.
     */
    String mAlipayCreditCallback;

    private WebSettings settings;

    private boolean isShowingNoticeDialog = false;
    private boolean isFirstTimeStartApp = false;
    private boolean isLogined = false;
    /**
     * Written by the background copy thread and also persisted in preferences. loadStartUrl reads
     * it to tell the local file server whether the offline copy is complete.
     */
    private boolean copiedAllAsset = false;         // 标记是否已完成了离线文件的复制
    /**
     * Request codes that onActivityResult switches on. The literal codes 2, 3, 4 and TAKE_PHOTO
     * (6) share that switch, so new codes must not collide with any of them.
     */
    private static final int QRCODEFORRESOULT = 0x0110;
    private static final int REQUESTCODE_FROM_FACE = 1002;
    private static final int REQUESTCODE_RECORD_VIDEO = 1003;
    private static final int SELECT_VIDEO = 1004;
    private static final int SELECT_FILE = 1005;
    private static final int REQUEST_CODE = 110;// 请求码

    private static final int SELECT_LOCATION = 0x0111;
    /**
     * Message id for aliasHandler, not a request code, so it may share a value with
     * REQUESTCODE_FROM_FACE's neighbours without conflict.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private String apkPath;
    private String apkFilePath;
    /**
     * Login credentials cached in memory. They are filled from preferences or from bridge calls,
     * appended to upload URLs and goods-detail requests, and handed to native screens as intent
     * extras.
     */
    private String PassWord;
    private String PowerKey;
    private String PassportID;
    private String PassportName;
    /**
     * Filled from PackageInfo in initView and sent with the H5 version query in checkWebVersion.
     */
    private int versionCode;  //版本号
    /**
     * Guard so that only the first onPageFinished schedules the delayed checkIntent.
     */
    private boolean isFirst;
    private ZProgressHUD mZProgressHUD;

    private boolean updateFlag;

    private boolean isStartFileServer;
    /**
     * Output file of the camera capture started by callTakePhotoAction. The TAKE_PHOTO result adds
     * this path to fileStringList.
     */
    private String path;
    private String takePhoneName;
    private Bitmap bitmap;

    /**
     * Shared by many bridge calls (album, photo, upload video, one-key login, WeChat pay), so the
     * most recent caller's callback receives the next sendData(String) result.
     */
    private String method; // Method传个我们(回调方法)
    /**
     * Upload mode flag set by the page. "1" selects the avatar endpoint in uploadIn, and "0" makes
     * a successful upload show the server's success text.
     */
    private String Avatar;

    private String backGroundDrawable;
    /**
     * "leaveMsg" routes uploadIn to the comment-file endpoint when Avatar is not "1". Together
     * with Avatar, it must be non-null before uploadIn runs.
     */
    private String type;// 上传type类型 私聊类型 群聊类型
    /**
     * Custom upload endpoint from the page. When it is empty, uploadIn uses ConfigUtil's default;
     * otherwise it appends "?cmd=default&".
     */
    private String url;// 上传url
    private String open_url;
    /**
     * Kept as a string from the page JSON. "1" combined with an avatar or background request sends
     * the user through the system picker and crop; any other value uses the multi-select album.
     */
    private String maxSelectCount;
    /**
     * Local paths waiting for upload. Each selection path replaces the list, uploadIn reads its
     * size for FileTotal, and fileListener clears it after a successful response.
     */
    private List<String> fileStringList;
    /**
     * Server URLs from the last successful upload, with every "/" already escaped to "\/" for
     * embedding in a JS string.
     */
    private List<String> serverPath;

    private static final int TAKE_PHOTO = 6;

    private RelativeLayout error_rl;
    /**
     * Set by onReceivedTitle, onReceivedError or an offline check in onPageFinished, which then
     * shows the error popup. It is reset only by tapping that popup to reload.
     */
    private boolean loadError;
    private ImageView img_loding;

    /**
     * True when the APK's assets/web folder contains index.html. It switches the start page to the
     * localhost server and enables the local mapping in shouldInterceptRequest.
     */
    private boolean USE_INTERNAL_H5 = false;

    /**
     * Listener for keyboard show/hide transitions dispatched from setKeyboardListener. It fires
     * only when visibility changes, not on every layout pass.
     */
    public interface OnSoftKeyboardStateChangedListener {
        void OnSoftKeyboardStateChanged(boolean shown, int keyboardHeight);
    }

    /**
     * Landing page remembered at login by onUserLogin and cleared on logout. A non-empty value
     * makes loadStartUrl open the index route instead of the plain entry page.
     */
    private String index_remote;

    /**
     * Keyboard tracking state used by the global layout listener. mScreenHeight and mDensity are
     * captured once in onCreate to turn pixel heights into dp.
     */
    private boolean mIsSoftKeyboardShowing;
    private ArrayList<OnSoftKeyboardStateChangedListener> mKeyboardStateListeners;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    private int mScreenHeight;
    private float mDensity;

    /**
     * Time of the last back press on a root page. A second press less than 2000 ms later exits the
     * process.
     */
    private long oldtime = 0;
    private ClipboardManager clip;

    private MyToast myToast;

    /**
     * Status bar height in pixels. initView loads it from preferences (0 if never stored),
     * initData can refresh it, and onPageFinished converts it to dp for the page.
     */
    private int statusBarHeight = -1;
    /**
     * Full-screen popup holding the load-error view. Built in initView, shown by showPopw and
     * dismissed after a successful load.
     */
    private View popwView = null;
    private PopupWindow popupWindow = null; // 弹出框对象

    private WebView mWebView;
    private FileServer fileServer;
    /**
     * Ensures LocalImageHelper.init runs only on the first album request of this activity;
     * onDestroy resets it.
     */
    private boolean isOpenPhoto = false;
    /**
     * JS callback registered by callGetLocationFromNative. Every onStepChanged sends steps and
     * location here, and while it is empty sendDataDelay logs and drops the update.
     */
    String mStepLocationToH5CB;
    private NetUtil netUtil;
    /**
     * JS callback remembered for the QR scan result. It is used in onActivityResult because the
     * scanner returns asynchronously.
     */
    private String mQrScanCallBack;
    private String mFaceCallBack;

    /**
     * True only when a version was stored earlier and the running version code is higher. Example:
     * stored 0 on a fresh install gives false; stored 20 with current 21 gives true. onCreate
     * reads this before updateVersionClearCache overwrites the stored value.
     */
    private boolean updatedApk() {
        int prefVersion = PreferenceUtils.getPrefInt(MainWebViewActivity.this, ConfigUtil.VERSION, 0);
        int currVersion = AppUtils.GetVersionCode(MainWebViewActivity.this);
        boolean isUpdated = prefVersion != 0 && currVersion > prefVersion;
        return isUpdated;
    }

    /**
     * Stores the current version code and clears the WebView cache without reloading whenever the
     * stored value is lower. A fresh install (stored 0) also clears once.
     */
    private void updateVersionClearCache() {
        int prefVersion = PreferenceUtils.getPrefInt(MainWebViewActivity.this, ConfigUtil.VERSION, 0);
        int currVersion = AppUtils.GetVersionCode(MainWebViewActivity.this);
        if (currVersion > prefVersion) {
            PreferenceUtils.setPrefInt(MainWebViewActivity.this, ConfigUtil.VERSION, currVersion);
            clearWebViewCache(false);
        }
    }

    /**
     * Copies the bundled web assets into files/h5/ROOT on a separate thread so onCreate is not
     * blocked. On success it sets copiedAllAsset and its preference. Any exception is only logged,
     * which leaves the flag false.
     */
    private void copyAssetToSDIfNotExit(boolean forceReplace) {
        Thread copyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long start = System.currentTimeMillis();
                    Log.d(TAG, "startCopy:" + start);
                    // The helper's returned count is used only for the log line below.
                    int copyCount = FileUtil.copyAssetsToDstIfNotExist(MainWebViewActivity.this, "web", getFilesDir().toString() + "/h5/ROOT");
                    copiedAllAsset = true;
                    PreferenceUtils.setPrefBoolean(MainWebViewActivity.this, ConfigUtil.HAVE_COPIED_ASSET, true);
                    Log.d(TAG, "EndCopy:" + (System.currentTimeMillis() - start) + " copyCount:" + copyCount + " loadStartUrl:" + forceReplace);
                    // In the forced path, onCreate deleted the old tree and skipped the first
                    // load, so this posted loadStartUrl is what shows the first page. It is posted
                    // to mHandler because the WebView must be driven from the main thread.
                    if (forceReplace) {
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
        copyThread.setPriority(Thread.MAX_PRIORITY);
        copyThread.start();
    }

    /**
     * Completion callback passed to FileUtil.downLoadH5. The instance below reloads the page from
     * a cleared cache on success and ignores errors.
     */
    public interface UpdateH5OnListener {
        void onSuccess();

        void onError();
    }

    // 检测文件版本
    private void checkWebVersion(final String h5Version, final boolean hasNoneUpdateHint) {
        // Asks the server which APK or H5 updates exist for this app version and the page's H5
        // version. h5Version arrives with its dots removed, for example "1.2.3" becomes "123". The
        // response must have flag true; a data array lists updates, and anything else means there
        // is no update.
        final String url = ImApi.getWebVerCode(versionCode, h5Version);
        MyStringRequest myStringRequest = new MyStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("flag")) {
                        // JSONTokener tells an array of updates apart from a scalar or object
                        // value, which is treated as "no update".
                        if (new JSONTokener(json.getString("data")).nextValue() instanceof JSONArray) {
                            // A non-numeric version string throws here, and the outer catch
                            // swallows it, so no update is offered.
                            int localH5Version = Integer.parseInt(h5Version);
                            JSONArray jsonArray = json.getJSONArray("data");
                            String changeLogUrl = "V1.0.0";
                            String changeLog = "";
                            String apkAppUri = "";
                            boolean hasApkUpdated = false;
                            boolean hasH5Updated = false;
                            boolean forcedUpgrade = false;
                            String h5AppUri = "";
                            int h5Version2 = 0;
                            // H5 entries (non-zero dataType) record their version and continue.
                            // The first APK entry (dataType 0 or null) records its data and stops
                            // the loop. forcedUpgrade keeps the value of the last entry read.
                            // Example: [{dataType:1,forced:0},{dataType:0,forced:1}] ends with an
                            // APK update marked forced.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                int dataType = obj.isNull("dataType") ? 0 : obj.getInt("dataType");
                                forcedUpgrade = obj.getInt("forced") != 0;
                                if (dataType != 0) {
                                    hasH5Updated = true;
                                    h5Version2 = obj.getInt("version");
                                    h5AppUri = obj.getString("appPath");
                                    // Relative appPath values are made absolute with
                                    // ConfigUtil.ServiceHost; values already starting with http
                                    // are kept.
                                    if (!h5AppUri.startsWith("http")) {
                                        h5AppUri = ConfigUtil.ServiceHost + obj.getString("appPath");
                                    }
                                    continue;
                                } else {
                                    hasApkUpdated = true;
                                    changeLog = obj.isNull("changeLog") ? "" : obj.getString("changeLog");
                                    changeLogUrl = obj.getString("versionText");
                                    apkAppUri = obj.getString("appPath");
                                    if (!apkAppUri.startsWith("http")) {
                                        apkAppUri = ConfigUtil.ServiceHost + obj.getString("appPath");
                                    }
                                }
                                break;
                            }
                            // An APK update always wins over an H5 update. An H5 update needs a
                            // higher numeric version than the page's: local "123" and server 124
                            // triggers a download, while server 123 does nothing.
                            if (hasApkUpdated) {
                                updatePopupWindow = new MyPopupWindow(MainWebViewActivity.this);
                                updatePopupWindow.showPopw2(apkAppUri, forcedUpgrade, changeLog, changeLogUrl);
                            } else if (hasH5Updated && h5Version2 > localH5Version) {
                                // H5 packages are downloaded only when an offline copy already
                                // exists; otherwise the optional hint explains that no update is
                                // needed.
                                if (isExistsH5) {
                                    downH5(MainWebViewActivity.this, h5AppUri, updateH5OnListener, forcedUpgrade);
                                } else {
                                    if (hasNoneUpdateHint) {
                                        Toast.makeText(MainWebViewActivity.this, R.string.no_need_update_hint_1, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else { // 无升级
                            if (hasNoneUpdateHint) {
                                Toast.makeText(MainWebViewActivity.this, R.string.no_update_hint, Toast.LENGTH_SHORT).show();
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
        // Queued on the app-wide Volley queue, which delivers onResponse on the main thread, so
        // the popup and toasts above can touch views directly.
        MyApplication.getHttpQueue().add(myStringRequest);
    }

    MyFileUploadIF fileListener = new MyFileUploadIF() {
        // Parses the upload response {flag, message, data[]}. flag is compared as the string
        // "true", so a JSON boolean true also matches through getString. On success it builds a
        // callback payload for the page; on failure it shows the server's message in the progress
        // HUD.
        @Override
        public void OnSuccess(String result) {
            String successHint = getString(R.string.upload_success);
            Log.d("test000", result);
            try {
                fileStringList.clear();
                serverPath = new ArrayList<String>();
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("flag").equals("true")) {
                    if (jsonObject.has("message")) {
                        successHint = jsonObject.getString("message");
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Reading index 0 makes an empty data array throw JSONException, which the
                    // catch below turns into OnFailed.
                    jsonArray.getString(0);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The replacement string is backslash plus slash, so "a/b" becomes "a\/b".
                        // This keeps each URL intact inside the single-quoted JS call made by
                        // sendDataDelay.
                        String serverUrl = jsonArray.getString(i).replaceAll("/", "\\\\/");
                        serverPath.add(serverUrl);
                    }
                    // A positive mVideoLength marks a video upload. The page then receives one
                    // video URL (the entry containing "mp4") and one cover URL (the entry
                    // containing "png"), plus the length.
                    if (mInterfaceJs.mVideoLength > 0) {
                        // 视频上传：同时返回视频和封面图地址
                        String videoUrl = "";
                        String imageUrl = "";
                        for (String serverUrl : serverPath) {
                            if (serverUrl.contains("mp4")) {
                                videoUrl = serverUrl;
                                continue;
                            }
                            if (serverUrl.contains("png")) {
                                imageUrl = serverUrl;
                            }
                        }
                        RecordVideoCallbckMessage message = new RecordVideoCallbckMessage(videoUrl, imageUrl,
                                mInterfaceJs.mVideoLength);
                        String data = new Gson().toJson(message, RecordVideoCallbckMessage.class);
                        sendData(data);
                    } else {
                        // Builds {"message":["u1","u2"]} by hand. Each URL is followed by a comma,
                        // and substring removes the last comma before the closing "]}" is added.
                        String data = "{\"message\":[";
                        if (serverPath.size() > 0) {
                            Iterator<String> iterator = serverPath.iterator();
                            while (iterator.hasNext()) {
                                data = data + "\"" + iterator.next() + "\",";
                            }
                            data = data.substring(0, data.length() - 1) + "]}";
                        }
                        sendData(data);
                    }
                } else {
                    // Failure reported by the server. The HUD shows its message, or the default
                    // fail text when there is no message; the return skips the success toast, but
                    // finally still runs.
                    String failHint = getString(R.string.upload_fail);
                    final String errorStr = jsonObject.has("message") ? jsonObject.getString("message") : failHint;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mZProgressHUD.dismissWithFailure(errorStr);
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
                resetUploadVideo();
            }
            // Only an Avatar value of "0" shows the success HUD with the server's text; any other
            // value just closes the progress dialog.
            final String showToast = successHint;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mZProgressHUD.dismissDialog();
                    if ("0".equals(Avatar)) {
                        mZProgressHUD.dismissWithSuccess(showToast);
                    } else {
                        mZProgressHUD.dismissDialog();
                    }
                }
            });
        }

        // Resets the video marker and switches to the UI thread for the HUD, because uploadIn
        // starts the upload from a worker thread.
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
        public void OnFailed(final String error) {
            resetUploadVideo();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mZProgressHUD.dismissWithFailure(error);
                }
            });
        }
    };

    /**
     * On a finished H5 package download, clears the cache on the UI thread and reloads the current
     * page with the h5version marker added by clearWebViewCache.
     */
    UpdateH5OnListener updateH5OnListener = new UpdateH5OnListener() {
        @Override
        public void onSuccess() {
            MainWebViewActivity.this.runOnUiThread(new Runnable() {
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

    private DownLoandDialog downloadDialog;
    private AppDialog appDialog;

    /**
     * For an optional update, asks first with a prompt dialog; on confirm the download runs on a
     * new thread with a progress dialog. A forced update downloads at once on the calling thread,
     * without a dialog.
     */
    private void downH5(final MainWebViewActivity mainWebViewActivity, final String h5DownUri, final UpdateH5OnListener updateH5OnListener, boolean forcedUpgrade) {
        if (!forcedUpgrade) {
            downloadDialog = new DownLoandDialog(this);
            appDialog = new AppDialog(this);
            appDialog.createrDaialoWarmPrompt(this, new AppDialog.IDialogCallBack() {
                @Override
                public void onConfirm() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtil.downLoadH5(mainWebViewActivity, h5DownUri, downloadDialog, updateH5OnListener);
                        }
                    }).start();
                }

                @Override
                public void onCancel() {
                }
            });
            Log.e(TAG, appDialog.isShowing() + "");
            if (appDialog != null && !appDialog.isShowing()) {
                appDialog.show();
            }
        } else {
            FileUtil.downLoadH5(mainWebViewActivity, h5DownUri, null, updateH5OnListener);
        }
    }

    /**
     * Alternative keyboard hook built on SoftKeyboardStateHelper. It reports the keyboard height
     * in dp minus 25 when the keyboard opens, and 0 when it closes.
     */
    private void InitMainListener() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(this.findViewById(R.id.activity_main));

        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getKeyboardHeight returns pixels, px2dip converts them to dp, and 25 dp
                        // is subtracted before sending to _setBottomInputHeightCallJs.
                        mWebView
                                .loadUrl("javascript:_setBottomInputHeightCallJs('" + (DisplayUtil.px2dip(MainWebViewActivity.this, getKeyboardHeight()) - 25) + "')");
                    }
                });
            }

            @Override
            public void onSoftKeyboardClosed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView
                                .loadUrl("javascript:_setBottomInputHeightCallJs('0')");
                    }
                });
            }

        });

    }


    /**
     * Main-thread handler, because field initializers run while the activity is constructed on the
     * UI thread. Most WebView loads and delayed checks are posted through it.
     */
    private Handler mHandler = new Handler();

    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private MegLiveManager megLiveManager;

    /**
     * Reference to this activity set at the start of onCreate.
     */
    public MainWebViewActivity gActivity = null;

    /**
     * Sets up the status bar and the local file server, copies assets, builds views and the
     * WebView, then registers step/location, liveness and broadcast listeners. initView must come
     * before initWebview, because it finds mWebView and the version data that initWebview and the
     * page callbacks use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.immersive(this);
        StatusBarUtil.darkMode(this, false);

        try {
            fileServer = new FileServer(MainWebViewActivity.this, 8080);
            fileServer.start(5 * 1000, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gActivity = this;

        try {
            // Decides whether the app runs its bundled H5 through localhost or loads the remote
            // site.
            USE_INTERNAL_H5 = Arrays.asList(getResources().getAssets().list("web")).contains("index.html");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "USE_INTERNAL_H5:" + USE_INTERNAL_H5);

        setContentView(R.layout.activity_webview);
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());

        webview_image_state = (LinearLayout) findViewById(R.id.webview_image_state);
        webview_image_state_iv = (ImageView) findViewById(R.id.webview_image_state_iv);
        // The width-to-height ratio, rounded half-up to four places, picks the launch image.
        // Example: 1080x2340 gives 0.4615, which uses qdy_last_long; 1080x1920 gives 0.5625, and
        // anything at or below 0.4, use qdy_last.
        int w_screen_px = getResources().getDisplayMetrics().widthPixels;
        int h_screen_px = getResources().getDisplayMetrics().heightPixels;
        double ratio = new BigDecimal(Double.toString(w_screen_px)).divide(new BigDecimal(Double.toString(h_screen_px)), 4, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (ratio > 0.5) {
            webview_image_state_iv.setImageResource(R.mipmap.qdy_last);
        } else if (ratio > 0.4) {
            webview_image_state_iv.setImageResource(R.mipmap.qdy_last_long);
        } else {
            webview_image_state_iv.setImageResource(R.mipmap.qdy_last);
        }

        // Must be read before updateVersionClearCache stores the new version, or an upgrade would
        // never be detected.
        isUpdatedApk = updatedApk();
        // Private database and cache folders. initWebview points the WebView's geolocation and app
        // cache at them, and clearWebViewCache empties the cache folder.
        dirPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        cachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();

        // Normal start: copy in the background without forcing a reload.
        copyAssetToSDIfNotExit(false);

        localFile = getFilesDir().toString() + "/h5/ROOT/index.html";
        localParentPath = getFilesDir().toString() + "/h5/ROOT/";
        isExistsH5 = new File(localFile).exists();

        localFile = "file://" + getFilesDir().toString() + "/h5/ROOT/index.html";

        // 状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            this.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }

        clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mDensity = getResources().getDisplayMetrics().density;
        myToast = new MyToast();
        // Marks the first app start, which later triggers one language push to the page.
        if (getIntent() != null) {
            isFirstTimeStartApp = getIntent().getBooleanExtra("firstTimeStartApp", false);
        }
        initView();
        boolean needLoadUrl = true;
        // After an APK upgrade with an existing offline copy, the old tree is deleted and
        // recopied. That copy then loads the start URL itself, so initWebview is told not to load.
        if (isExistsH5 && isUpdatedApk) {
            long file_count = SdCardUrl.deleteFile(new File(localParentPath));
            Log.d(TAG, " create deletedFileCount:" + file_count);
            copyAssetToSDIfNotExit(true);
            needLoadUrl = false;
        }

        if (needLoadUrl) {
            // Only in the normal path is the completion flag restored from preferences; in the
            // upgrade path it stays false until the copy thread sets it.
            copiedAllAsset = PreferenceUtils.getPrefBoolean(this, ConfigUtil.HAVE_COPIED_ASSET, false);
        }
        updateVersionClearCache();

        initWebview(needLoadUrl, isFirstTimeStartApp);
        setKeyboardListener();
        mZProgressHUD = ZProgressHUD.getInstance(this);

        // Subscribes this activity to step and location callbacks before the services are started.
        MyApplication.getInstance().getStepLocationReceiver().registerListenner(this);
        MyApplication.getInstance().startStepAndLocationServices(false, MainWebViewActivity.this, false);
        MyApplication.getInstance().startStepAndLocationServices(true, MainWebViewActivity.this, false);

        megLiveManager = MegLiveManager.getInstance();
        megLiveManager.setManifestPack(MainWebViewActivity.this, "com.mf.col");
        // Push notices relayed as "com.mf.col.jpush" and cookie requests arrive through
        // broadcastReceiver; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mf.col.jpush");
        intentFilter.addAction("requestCookieAction");
        AppUtils.registerAppReceiver(this, broadcastReceiver, intentFilter);
    }

    /**
     * Maps the system locale to a language id the page supports. A negative id means unsupported,
     * and nothing is sent. Otherwise the page gets {"language":"N"} through setOSLanguageCallJs.
     */
    private void sendOSLanguage2H5IfSupport() {
        Locale locale = getResources().getConfiguration().locale;
        int supId = LanguageUtil.toSupportedLanguageId(locale.getLanguage(), locale.getCountry());
        if (supId >= 0) {
            sendData(
                    "setOSLanguageCallJs",
                    String.format("{ \"language\":\"%1$d\"}", supId));
        }
    }

    // 设置键盘状态显示监听，这样可以根据是否有键盘显示来作出不同行为
    private void setKeyboardListener() {
        // Watches every global layout pass. The keyboard height is the screen height minus the
        // bottom of the visible frame, and it counts as shown above one third of the screen.
        // Example: screen 1920 px with bottom 1100 gives 820 > 640, and at density 3 the page
        // receives about 273.3 dp.
        mIsSoftKeyboardShowing = false;
        mKeyboardStateListeners = new ArrayList<OnSoftKeyboardStateChangedListener>();
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int softKeyboardHeight = mScreenHeight - r.bottom;
                boolean visible = (softKeyboardHeight > mScreenHeight / 3);

                // The height is sent on every layout pass, even when it has not changed, so the
                // page's input bar follows resizes.
                if (visible) {
                    mWebView.loadUrl("javascript:_setBottomInputHeightCallJs('" + softKeyboardHeight / mDensity + "')");
                } else {
                    mWebView.loadUrl("javascript:_setBottomInputHeightCallJs('0')");
                }
                // Listeners are notified only on a change between shown and hidden, with the new
                // state and pixel height.
                if ((mIsSoftKeyboardShowing && !visible) || (!mIsSoftKeyboardShowing && visible)) {
                    mIsSoftKeyboardShowing = visible;
                    for (int i = 0; i < mKeyboardStateListeners.size(); i++) {
                        OnSoftKeyboardStateChangedListener l = mKeyboardStateListeners.get(i);
                        l.OnSoftKeyboardStateChanged(mIsSoftKeyboardShowing, softKeyboardHeight);
                    }
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }

    /**
     * Live sensor updates from StepLocationReceiver, pushed to the page as unsubmitted steps
     * relative to the last server count.
     */
    @Override
    public void onStepChanged(int steps) {
        onStepChanged(steps, false, false);
    }

    /**
     * Builds the step/location message for the page. unsubmitSteps is steps minus the receiver's
     * last submitted count, floored at 0, and distance is steps times 0.6. Example: 5000 steps
     * with 3200 submitted gives unsubmitSteps 1800 and Distance 3000.0. Without a receiver,
     * coordinates stay 0 and City stays empty.
     */
    private void onStepChanged(int steps, boolean isSetfromServer, boolean isFromReceiver) {
        int unsubmitSteps = 0;
        double latitude = 0, longitude = 0;
        String city = "";
        StepLocationReceiver receiver = MyApplication.getInstance().getStepLocationReceiver();

        if (receiver != null) {
            latitude = receiver.getLatitude();
            longitude = receiver.getLongitude();
            city = receiver.getCity();
            int recentSteps = receiver.getRecentSubmittedStepCount();
            Log.d(TAG, "RecentSubmittedStepCount:" + recentSteps + " steps:" + steps + " isSetfromServer:" + isSetfromServer + " isFromReceiver:" + isFromReceiver);
            unsubmitSteps = steps >= recentSteps ? (steps - recentSteps) : 0;
        } else {
            Log.e(TAG, "onStepChanged StepLocationReceiver null!");
        }

        String json = "{\"message\":{\"Latitude\":" + latitude + ",\"Longitude\":" + longitude + ",\"CurrentStep\":" + steps + ",\"Distance\":" + (steps * 0.6f) + ",\"unsubmitSteps\":"
                + unsubmitSteps + ",\"City\": \"" + city + "\"}}";

        Log.d(TAG, "onStepChanged: " + json);
        // Remembers the last count sent to the page.
        mLastSteps = steps;
        sendData(mStepLocationToH5CB, json);
    }


    // 已提交给服务器的步数
    @Override
    public void onSubmittedSteps(int submittedSteps) {
        // Sends the submitted count through the same path, so unsubmitSteps comes out as 0 once
        // the receiver's recent count matches.
        onStepChanged(submittedSteps, false, true);
    }

    /**
     * Push notices held back while a notice dialog or a warrant-detail page is showing.
     * callAlertAction shows them oldest first, and the launch path removes an entry whose URL it
     * opens directly.
     */
    private ArrayList<NoticeMessage> mNotices = new ArrayList<NoticeMessage>();

    /**
     * Removes the layout listener with the method available on the running API, closes the
     * download dialog, destroys the WebView, unregisters the receiver and then ends the whole
     * process with System.exit.
     */
    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            this.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        else
            this.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutChangeListener);
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        super.onDestroy();
        mWebView.removeAllViews();
        mWebView.destroy();
        isOpenPhoto = false;
        unregisterReceiver(broadcastReceiver);
        System.exit(0);
    }

    /**
     * Keyboard height as root view height minus visible frame height. Example: root 1920, frame
     * top 72 and bottom 1100 give 1028 visible, so 892 px.
     */
    private int getKeyboardHeight() {
        View rootview = getWindow().getDecorView();
        Rect r = new Rect();
        rootview.getWindowVisibleDisplayFrame(r);
        int visibleheight = r.bottom - r.top;
        return rootview.getHeight() - visibleheight;
    }

    /**
     * Loads the stored status bar height, inflates the error popup, reads this package's version
     * name and code, and finds the main layout and WebView.
     */
    private void initView() {
        statusBarHeight = PreferenceUtils.getPrefInt(MainWebViewActivity.this, "statusBarHeight", 0);

        // 获得布局框加载器
        LayoutInflater inflater = LayoutInflater.from(this);

        // 布局文件转为PopupWindow对象
        popwView = inflater.inflate(R.layout.activity_error__actvity, null);
        error_rl = (RelativeLayout) popwView.findViewById(R.id.error_rl);
        popupWindow = new PopupWindow(popwView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        PassportID = "";
        PassportName = "";

        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionName = packageInfo.versionName;// 版本号
        versionCode = packageInfo.versionCode;
        mainLayot = (RelativeLayout) this.findViewById(R.id.activity_main);
        mWebView = (WebView) this.findViewById(R.id.webview_im);
        new WebViewForKeyBoard(mWebView);
        netUtil = new NetUtil(this);
    }

    /**
     * Hides the status bar in landscape and restores it in portrait, for pages that rotate through
     * the bridge.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private String dirPath;
    private String cachePath;

    /**
     * Configures cookies, settings and both WebView clients, registers the bridge, and loads the
     * start URL unless the forced asset copy will do it.
     */
    private void initWebview(final boolean needLoadUrl, boolean firstTimeStartApp) {
        CookieManager cookieManager = CookieManager.getInstance();

        // Lollipop and later need third-party cookies enabled per WebView; older versions only
        // have the global accept flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }

        mWebView.setBackgroundColor(0); // 设置背景色
        settings = mWebView.getSettings();
        settings.setTextZoom(100);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Asks for location at setup because the page uses WebView geolocation, which is granted
        // in onGeolocationPermissionsShowPrompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小

        // 设置支持javascript
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);

        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(cachePath);

        settings.setGeolocationDatabasePath(dirPath);

        settings.setDefaultTextEncodingName("utf-8"); // 设置网页为UTF-8编码
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        // Consumes long presses except on text inputs, so images and links get no context menu
        // while fields keep their text selection.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();

                int type = result.getType();

                if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {  //判断是否是输入框
                    return false;
                }

                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);
            }

            // Titles containing "error" in any case mark the load as failed. Before Android M,
            // titles with 404, 500, 502 or "Error" are checked as well, because the request-based
            // onReceivedError below only acts on M and later.
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);

                if (!TextUtils.isEmpty(s) && s.toLowerCase().contains("error")) {
                    loadError = true;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (s.contains("404") || s.contains("500") || s.contains("Error") || s.contains("502")) {
                        loadError = true;
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e(TAG, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId() + " level:" + consoleMessage.messageLevel());
                return true;
            }

            // Returns an empty full-size frame as the loading view for fullscreen video.
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(MainWebViewActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                showCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                Log.e("onPageStarted", s);
                super.onPageStarted(webView, s, bitmap);
            }

            // Acts only on Android M and later, and only for requests whose URL contains the
            // backend host string. Other failing resources do not show the error page. HTTP
            // 404/500 and the WebView codes -6 and -8 set loadError.
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!request.getUrl().toString().contains("backend.example")) {
                        return;
                    }
                    if (error.getErrorCode() == 404 || error.getErrorCode() == 500) {
                        loadError = true;
                    }

                    if (error.getErrorCode() == -6 || error.getErrorCode() == -8) {
                        loadError = true;
                    }
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, url);
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = cookieManager.getCookie(url);
                cookieManager.flush();
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
            }

            @SuppressLint("NewApi")
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = cookieManager.getCookie(url);
                cookieManager.flush();

                if (USE_INTERNAL_H5) {
                    String localUrl;
                    if (isExistsH5) {
                        localUrl = url.replace(ConfigUtil.Url + "/", localParentPath);
                    } else {
                        localUrl = url.replace(ConfigUtil.Url, "web");
                    }

                    Log.e("debug", "URL:" + localUrl);
                    try {
                        // The two tables are parallel by index, so an extension and its MIME type
                        // must be added at the same position. The suffix test runs on the full
                        // URL, so a query string after the extension skips the match.
                        String[] urlTable = {".png", ".jpg", ".gif", ".svg", ".css", ".json"};
                        String[] mimeTable = {MIME_PNG, MIME_JPEG, MIME_GIF, MIME_SVG, MIME_CSS, MIME_JSON};
                        String mimeType = null;
                        for (int i = 0; i < urlTable.length; i++) {
                            if (url.endsWith(urlTable[i])) {
                                mimeType = mimeTable[i];
                            }
                        }

                        if (isExistsH5) {
                            if (localUrl.startsWith("file://")) {
                                localUrl = localUrl.replace("file://", "");
                            }
                        }

                        if (mimeType != null) {
                            InputStream is;
                            if (isExistsH5) {
                                File image = new File(localUrl);
                                if (image.exists()) {
                                    is = new FileInputStream(image);
                                } else {
                                    return super.shouldInterceptRequest(view, request);
                                }
                            } else {
                                is = getAssets().open(localUrl);
                            }
                            return new WebResourceResponse(mimeType, "UTF-8", is);
                        } else if (url.substring(url.lastIndexOf("/") + 1).contains(".js")) {
                            InputStream is;
                            if (isExistsH5) {
                                File script = new File(localUrl.split("\\?v=")[0]);
                                if (script.exists()) {
                                    is = new FileInputStream(script);
                                } else {
                                    return super.shouldInterceptRequest(view, request);
                                }
                            } else {
                                is = getAssets().open(localUrl.split("\\?v=")[0]);
                            }

                            return new WebResourceResponse(MIME_JAVASCRIPT, "UTF-8", is);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return super.shouldInterceptRequest(view, request);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return super.shouldInterceptRequest(view, request);
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            // Runs after each page load. It always sends the status bar height and syncs cookies.
            // Without network it marks the load as failed. On success it closes the error popup,
            // sends the platform name and app info, and hides the splash image; on failure it
            // shows the error popup.
            @Override
            public void onPageFinished(final WebView webView, final String s) {
                Log.d("url", "url2222:" + s);
                // Pixels are converted to dp for the page. Example: 72 px at density 3 sends
                // {"message":"24"} to _getAppStatusHeightCallJs.
                String json2 = "{\"message\":\"" + DensityUtil.px2dip(MainWebViewActivity.this, statusBarHeight) + "\"}";
                mWebView.loadUrl("javascript:_getAppStatusHeightCallJs('" + json2 + "')");
                // These tab routes trigger one immediate step push, so step figures are current
                // when they appear.
                if (s.endsWith("#/mine") || s.endsWith("#/mall") || s.endsWith("#/share-list") || s.endsWith("#/exchange-center")) {
                    TodayStepService.sendStepOnce(getApplicationContext(), false);
                }

                CookieSyncManager.createInstance(MainWebViewActivity.this);
                CookieSyncManager.getInstance().sync();
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = cookieManager.getCookie(s);
                cookieManager.flush();

                if (!netUtil.isNetworkConnected()) {
                    myToast.initToast(MainWebViewActivity.this, R.string.check_network);
                    loadError = true;
                }

                if (!loadError) {
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    // 第一次启动时，发送一次系统语言给H5
                    boolean isFirstLoad = (loadCorrectTimes == 0 && isFirstTimeStartApp);
                    // Counted after isFirstLoad is read, so only the very first successful load of
                    // a first start sends the OS language.
                    loadCorrectTimes++;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:_printAppNameCallJs('Android')");
                            String json = "{\"versionNumber\":\""
                                    + versionName
                                    + "\",\"udid\":\""
                                    + PreferenceUtils.getPrefString(
                                    MyApplication.getInstance(),
                                    ConfigUtil.DEVICEUUID,
                                    "") + "\"}";
                            mWebView.loadUrl("javascript:_getAppInfoCallJs('"
                                    + json + "')");
                            if (isFirstLoad) {
                                sendOSLanguage2H5IfSupport();
                            }
                        }
                    });
                    // Hides the launch image once a page has loaded without error.
                    webview_image_state.setVisibility(View.GONE);
                } else {
                    showPopw("");
                }

                super.onPageFinished(webView, s);
                // The first finished page schedules checkIntent after 2 s, so notification links
                // in the launching intent reach a page that has its JS functions ready.
                if (!isFirst) {
                    isFirst = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = getIntent();
                            checkIntent(intent, true);
                        }
                    }, 2000);
                }
            }
        });

        // Also published on MyApplication so code outside this activity can reach the same
        // WebView.
        MyApplication.mwebview = mWebView;
        mInterfaceJs = new AndroidInteractiveJs();
        // Page scripts call these methods as window.messageHandlers.name(...). Bridge calls arrive
        // off the main thread, which is why many of them move UI work onto runOnUiThread or
        // mHandler.
        mWebView.addJavascriptInterface(mInterfaceJs, "messageHandlers");

        if (needLoadUrl) {
            loadStartUrl();
        }
    }

    /**
     * Chooses the first page. Internal mode loads the localhost index (with #/index after a
     * previous login) and fetches server steps when a PowerKey is stored. Remote mode loads
     * ConfigUtil.Url, or the saved landing URL after a login. Both modes schedule checkIntent
     * after 2 s, so it can run both from here and from the first onPageFinished.
     */
    private void loadStartUrl() {
        index_remote = PreferenceUtils.getPrefString(this, ConfigUtil.LOGIN_INDEX_REMOTE, "");
        if (USE_INTERNAL_H5) {
            PassportID = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTID, "");
            PassportName = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTNAME, "");
            PowerKey = PreferenceUtils.getPrefString(this, ConfigUtil.POWERKEY, "");
            isLogined = !TextUtils.isEmpty(PowerKey);
            String url = "http://localhost:8080/index.html";
            boolean isUseLocal = !TextUtils.isEmpty(index_remote);
            if (fileServer != null) {
                // The file server gets true when the offline copy is missing or not yet completely
                // copied.
                fileServer.setAccessFile(!isExistsH5 || !copiedAllAsset);
            }
            // Base URL that onResume joins with an open_url fragment.
            openPath = "http://localhost:8080/index.html";
            if (isUseLocal) {
                url += "#/index";
            }
            Log.d(TAG, "firstPage:" + url);
            if (isLogined) {
                requestUserStep();
            }
            mWebView.loadUrl(url);
        } else {
            Log.d(TAG, "index_remote:" + index_remote);
            if (TextUtils.isEmpty(index_remote)) {
                mWebView.loadUrl(ConfigUtil.Url);
            } else {
                PassportID = PreferenceUtils.getPrefString(
                        MainWebViewActivity.this, ConfigUtil.PASSPORTID, "");
                PassportName = PreferenceUtils.getPrefString(
                        MainWebViewActivity.this, ConfigUtil.PASSPORTNAME, "");
                PowerKey = PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.POWERKEY, "");
                mWebView.loadUrl(index_remote);
            }
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                checkIntent(intent, true);
            }
        }, 2000);
    }

    // 拉取用户步数，设置给H5
    private void requestUserStep() {
        // The server count also becomes the receiver's recent submitted count, so the push that
        // follows reports 0 unsubmitted steps for that same count.
        new StepGetter(this, mHandler, new StepGetter.ServerStepCallback() {
            @Override
            public void onServerStep(long serverStep) {
                int steps = (int) serverStep;
                MyApplication.getInstance().getStepLocationReceiver().setRecentSubmittedStepCount(steps);
                onStepChanged(steps, true, false);
            }
        })
                .requestStepHistoryData(1, PreferenceUtils.getPrefString(this, ConfigUtil.COOKIE_LOCAL_MARKET, ""));
    }

    // 测试模拟登陆储存Name/key
    private void testSetting() {
        PassportName = PreferenceUtils.getPrefString(this,
                ConfigUtil.PASSPORTNAME, "");
        PassWord = PreferenceUtils.getPrefString(this, ConfigUtil.PASSWORD, "");
    }

    /**
     * An offline_url extra is loaded directly and skips all other intent handling. Other intents
     * go through checkIntent as if just launched.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String offline_url = "";
        if (intent != null) {
            offline_url = intent.getStringExtra("offline_url");
            if (!TextUtils.isEmpty(offline_url)) {
                mWebView.loadUrl(offline_url);
                return;
            }
        }

        Log.d(TAG, "onNewIntent 1");
        checkIntent(intent, true);
        Log.d(TAG, "onNewIntent 2");
    }

    /**
     * Runs the payment-return check first and then notification routing, for both launch and new
     * intents.
     */
    private void checkIntent(Intent intent, boolean isLaunch) {
        if (intent != null) {
            checkAlipayResult(intent);

            Log.d(TAG, "onNewIntent 3");
            checkIntentNotificationLink(intent, isLaunch);
        }
    }

    /**
     * Key 1 opens the heat-map page in JS. Any non-null intent returns true, so the step refresh
     * in the REQUEST_CODE result runs only when the returning intent is null.
     */
    private boolean checkStartJsPage(Intent intent) {
        if (intent != null) {
            int key = intent.getIntExtra("startJsPage", -1);
            if (key == 1) {
                mWebView.loadUrl("javascript:startHotMapPageCallJs()");
                return true;
            }
            return true;
        }

        return false;
    }


    /**
     * Any intent carrying a data URI counts as a return from the credit flow and calls
     * mAlipayCreditCallback with an empty argument.
     */
    private void checkAlipayResult(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                Log.d(TAG, "checkAlipayResult: " + uri);
                if (!TextUtils.isEmpty(mAlipayCreditCallback)) {
                    sendData(mAlipayCreditCallback, "");
                }
            }
        }
    }

    /**
     * Routes a notification by contentType. -1 (absent) does nothing, 1 to 3 open fixed hash
     * routes, 4 handles a pushed message URL, and other values are only logged. isLaunch is true
     * for launch and new intents and false for broadcasts.
     */
    private void checkIntentNotificationLink(Intent intent, boolean isLaunch) {
        if (intent != null) {
            int type = intent.getIntExtra("contentType", -1);

            String indexUrl = ConfigUtil.Url + "/#/index";
            if (type < 0) {
                return;
            }

            String url = "";
            if (type == 1) {
                url = ConfigUtil.Url + "/#/my-exchange";
            } else if (type == 2) {
                url = ConfigUtil.Url + "/#/group-invitation-notice";
            } else if (type == 3) {
                url = ConfigUtil.Url + "/#/news-center";
            } else if (type == 4) {
                // Type 4 needs a msgUrl extra; without one it is ignored.
                final String load = intent.getStringExtra("msgUrl");
                if (TextUtils.isEmpty(load)) {
                    return;
                }

                final String current = mWebView.getUrl();

                Log.d(TAG, "load:" + load);

                final int isJump = intent.getIntExtra("is_jump", 1);
                // Launch path: closes any open notice dialog, then after 1 s sends the link to the
                // page. An identical queued notice is discarded, or a dialog showing the same URL
                // is closed, so the notice does not appear again.
                if (isLaunch) {
                    if (noticeAlertDialog != null && noticeAlertDialog.isShowing()) {
                        noticeAlertDialog.dismiss();
                        noticeAlertDialog = null;
                    }
                    // Removing the URL keeps the second delayed checkIntent on the same intent
                    // from repeating this work.
                    intent.removeExtra("msgUrl");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            H5Object h5Object = new H5Object(load);
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            String data = gson.toJson(h5Object);
                            int removeIndex = -1;
                            // Scans the whole list and keeps the last entry whose summary equals
                            // the link.
                            for (int i = 0; i < mNotices.size(); i++) {
                                NoticeMessage notice = mNotices.get(i);
                                if (!TextUtils.isEmpty(notice.getSummary()) &&
                                        notice.getSummary().equals(load)) {
                                    removeIndex = i;
                                }
                            }

                            if (removeIndex >= 0) {
                                mNotices.remove(removeIndex);
                            } else {
                                if (noticeAlertDialog != null) {
                                    String newUrl = noticeAlertDialog.getUrl();

                                    if (load.equals(newUrl)) {
                                        noticeAlertDialog.dismiss();
                                        noticeAlertDialog = null;
                                    }
                                }
                            }

                            sendDataDelay("setH5PageLinkCallJs", data, 0, true, false);
                        }
                    }, 1000);
                } else {
                    // Broadcast path: while the warrant-detail page or a notice dialog is showing,
                    // the notice is queued in mNotices for callAlertAction; otherwise it is shown
                    // now.
                    if (current.contains("api-warrant-detail?") || (noticeAlertDialog != null && noticeAlertDialog.isShowing())) {
                        mNotices.add(new NoticeMessage(intent.getStringExtra("msgTitle"),
                                intent.getStringExtra("msgContent"),
                                load,
                                intent.getIntExtra("notifactionId", -1),
                                isJump));
                        return;
                    }
                    showPushedNoticeAlertActionIfNoShowNotice(load,
                            intent.getStringExtra("msgTitle"),
                            intent.getStringExtra("msgContent"),
                            intent.getIntExtra("notifactionId", -1),
                            isJump);
                }
                // Keeps the handled intent as the activity's current intent for later getIntent
                // calls.
                setIntent(intent);
                return;
            } else {
                Logger.d(MainWebViewActivity.TAG, "invalid int:" + type);
                return;
            }

            mWebView.loadUrl(url);
        }
    }

    public void clearWebViewCache(boolean needReload) {
        if (!TextUtils.isEmpty(cachePath)) {
            String mWebViewUrl = mWebView.getUrl();
            long file_count = SdCardUrl.deleteFile(new File(cachePath));
            Log.d(TAG, "deletedFileCount:" + file_count + " mWebView:" + mWebViewUrl);
            mWebView.clearCache(true);
            if (mWebViewUrl != null && needReload) {
                if (mWebViewUrl.indexOf('#') > 0) {
                    mWebViewUrl = mWebViewUrl.substring(0, mWebViewUrl.indexOf('#')) + "?h5version=new" + mWebViewUrl.substring(mWebViewUrl.indexOf('#'));
                }
                mWebView.clearHistory();
                mWebView.loadUrl(mWebViewUrl);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Renders the view to a bitmap, saves it to the gallery and opens the share sheet with only
     * that image; title, text and links are empty. Callbacks only log.
     */
    public static void shareImage(final Context activity, final View v) {
        Bitmap bitmap = BitmapUtil.loadBitmapFromView(v);
        String filePath = BitmapUtil.saveImageToGallery(activity, bitmap);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(null);
        oks.setSite(null);
        oks.setUrl(null);
        oks.setTitleUrl(null);
        oks.setText(null);
        oks.setImagePath(filePath);
        Log.d(TAG, "image:" + filePath);

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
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
        oks.show(activity);
    }

    /**
     * Builds and shows a notice dialog on the UI thread, but only while noticeAlertDialog is null;
     * otherwise the call does nothing. The link button clears the system notification by id, sends
     * the link to the page and drops the reference; the finished button only dismisses.
     */
    private void showPushedNoticeAlertActionIfNoShowNotice(
            final String url, final String title, final String content, final int notificationId, final int isJump) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noticeAlertDialog == null) {
                    noticeAlertDialog = new NoticeAlertDialog(MainWebViewActivity.this);
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.bt_finished) {
                                noticeAlertDialog.dismiss();
                                return;
                            }

                            H5Object h5Object = new H5Object(url);
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            String data = gson.toJson(h5Object);

                            JPushInterface.clearNotificationById(view.getContext(), notificationId);
                            sendDataDelay("setH5PageLinkCallJs", data, 0, true, true);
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
     * Set once the page has pushed a server step count. callGetLocationFromNative then uses live
     * sensor steps instead of mServerStepCount.
     */
    boolean haveSetServerStepCount = false;

    /**
     * An empty alias is ignored; otherwise registration runs through aliasHandler so that retries
     * can be delayed.
     */
    private void setAlis(String alias) {
        if (!alias.equals("")) {
            aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_ALIAS, alias));
        }
    }

    /**
     * Main-thread handler that performs alias registration with the push SDK, with no tags.
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:

            }
        }
    };

    /**
     * Code 0 means success. 6002 resends the same alias after 10 s; the log text calls it a
     * timeout. Any other code is only logged.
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
                    aliasHandler.sendMessageDelayed(
                            aliasHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 10);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }

            Log.e("status----", logs);
        }

    };

    /**
     * Scans at most 30 running services for an exact class-name match; an empty list returns
     * false. On newer Android versions getRunningServices reports only the caller's own services.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    private String status;

    /**
     * Reads the status bar height resource id by reflection on the internal dimension class,
     * resolves it to pixels and stores it for initView. Any failure is logged and leaves the
     * previous value.
     */
    private void initData() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            PreferenceUtils.setPrefInt(MainWebViewActivity.this, "statusBarHeight", statusBarHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "com.mf.col.jpush" routes a notice through the non-launch path. "requestCookieAction"
     * restarts the step and location services.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mf.col.jpush".equals(action)) {
                checkIntentNotificationLink(intent, false);
            } else if ("requestCookieAction".equals(action)) {
                MyApplication.getInstance().startStepAndLocationServices(false, MainWebViewActivity.this, false);
            }
        }
    };

    /**
     * Install prompt: cancel closes it, and confirm opens a download page in the browser.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainWebViewActivity.this);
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
                Uri uri = Uri.parse("https://www.pgyer.com/U4SC");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        builder.show();

    }

    /**
     * The notice dialog on screen, or null when none is shown. A non-null value blocks new dialogs
     * and makes incoming notices queue up.
     */
    private NoticeAlertDialog noticeAlertDialog;

    /**
     * Plays the default notification ringtone once.
     */
    private void system_hint() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();
    }


    private boolean isExit = false;


    /**
     * Back key handling. A non-forced update popup is closed first. On root pages a second press
     * within 2000 ms exits the process. The heat map opens the native step page, and other pages
     * go back in WebView history. Example: a press at t=0 shows the hint, one at 1500 ms exits,
     * and one at 2500 ms shows the hint again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 弹框关闭
            if (updatePopupWindow != null) {
                if (updatePopupWindow.isShowing()) {
                    if (!updatePopupWindow.isForced()) {
                        updatePopupWindow.dismiss();
                        return true;
                    }
                }
            }

            if (isExit) {
                System.exit(0);
            }

            String currentPageUrl = mWebView.getUrl();
            // A null or empty URL counts as a root page.
            boolean exit = isExitApp(currentPageUrl);
            if (!exit) {
                if (currentPageUrl.contains("#/hot-map")) {
                    mInterfaceJs.callTodayStepPageAction();
                    return true;
                } else {
                    if (mWebView.canGoBack()) { // 判断有没有上一个页面。如果true，有上一页，false,没有上一页了
                        mWebView.goBack();
                        return true;
                    }
                }
            } else {
                long newtime = System.currentTimeMillis();
                if (newtime - oldtime > 2000) {
                    myToast.initToast(MainWebViewActivity.this,
                            R.string.click_exit_tip);
                    oldtime = newtime;
                    return true;
                } else {
                    System.exit(0);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks at the text after the last '/'. It is a root page if that text contains "index" or
     * equals login, exchange, friend or mine. Example: ".../#/mine" is root, ".../#/mine?x=1" is
     * not.
     */
    private boolean isExitApp(String currentPageUrl) {
        if (TextUtils.isEmpty(currentPageUrl)) {
            return true;
        }

        boolean isIndex = currentPageUrl.substring(currentPageUrl.lastIndexOf("/") + 1, currentPageUrl.length()).contains("index");
        isIndex = currentPageUrl.substring(currentPageUrl.lastIndexOf("/") + 1, currentPageUrl.length()).equals("login") || isIndex;
        isIndex = currentPageUrl.substring(currentPageUrl.lastIndexOf("/") + 1, currentPageUrl.length()).equals("exchange") || isIndex;
        isIndex = currentPageUrl.substring(currentPageUrl.lastIndexOf("/") + 1, currentPageUrl.length()).equals("friend") || isIndex;
        isIndex = currentPageUrl.substring(currentPageUrl.lastIndexOf("/") + 1, currentPageUrl.length()).equals("mine") || isIndex;

        return isIndex;
    }

    private MyPopupWindow updatePopupWindow;

    // JS端调用地方
    AndroidInteractiveJs mInterfaceJs;
    /**
     * Last step count pushed to the page, -1 before the first push.
     */
    int mLastSteps = -1;

    /**
     * Sends to the shared method callback, so whichever bridge call last set method gets the data.
     */
    public void sendData(String data) {
        sendData(method, data);
    }

    public void sendData(String function, String data) {
        sendDataDelay(function, data, 0, true, false);
    }

    /**
     * Calls a page function on the main thread after delayTime seconds; an empty function name is
     * logged and dropped. withQuotes wraps data in single quotes, so data must not contain one.
     * Example: function "cb" with data {"a":1} loads javascript:cb('{"a":1}').
     */
    public void sendDataDelay(final String function, final String data, int delayTime, final boolean withQuotes, final boolean jpush) {
        if (TextUtils.isEmpty(function)) {
            Log.e(TAG, "sendData error, empty function name for data: " + data);
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String mData = data;
                if (withQuotes) {
                    mData = "'" + data + "'";
                }
                final String str = "javascript:" + function + "(" + mData + ")";
                Log.d(TAG, "call:" + str);
                mWebView.loadUrl(str);
            }
        }, delayTime * 1000);
    }

    /**
     * Calls a page function with no arguments on the main thread.
     */
    public void callH5JS(final String functionName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final String str = "javascript:" + functionName + "()";
                Log.d(TAG, "run: " + str);
                mWebView.loadUrl(str);
            }
        });
    }

    /**
     * Handles every screen started for a result. All branches run inside one try; any exception is
     * logged and clears the image helper's checked items, so the next album pick starts empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            switch (requestCode) {
                // Camera result: the capture path set by callTakePhotoAction is added, and the
                // upload starts only with network.
                case TAKE_PHOTO:
                    if (resultCode == RESULT_OK) {
                        fileStringList.add(path);
                        if (!netUtil.isNetworkConnected()) {
                            myToast.initToast(MainWebViewActivity.this, R.string.no_network_retry);
                            return;
                        }
                        uploadIn();
                    }
                    return;
                // Passes the chosen URI, or an empty array, to the WebView file callback and then
                // drops it. A cancelled pick leaves the callback as it was.
                case FILECHOOSER_RESULTCODE_FOR_ANDROID_5:
                    if (resultCode == RESULT_OK) {
                        Uri result = intent.getData();
                        if (result != null) {
                            filePathCallback.onReceiveValue(new Uri[]{result});
                        } else {
                            filePathCallback.onReceiveValue(new Uri[0]);
                        }
                        filePathCallback = null;
                    }
                    return;
                // Return from the step page. Without an intent it pushes live steps and shows the
                // next queued notice.
                case REQUEST_CODE:
                    if (checkStartJsPage(intent)) {
                        return;
                    }
                    onStepChanged(MyApplication.getInstance().getStepLocationReceiver().getStepsNumber(), false, true);
                    mInterfaceJs.callAlertAction();
                    return;
                // Album result, read from LocalImageHelper's own flag rather than resultCode. Each
                // picked image is shrunk, saved under smallPath and its bitmap recycled. The
                // checked list is then cleared for the next pick.
                case 2: // 本地相册选图
                    fileStringList = new ArrayList<String>();
                    if (LocalImageHelper.getInstance().isResultOk()) {
                        LocalImageHelper.getInstance().setResultOk(false);
                        List<LocalImageHelper.LocalFile> checkedItems = LocalImageHelper.getInstance().getCheckedItems();
                        for (int i = 0; i < checkedItems.size(); i++) {
                            takePhoneName = System.currentTimeMillis() + ".jpg";
                            path = PictureUtil.getImagePath(this, Uri.parse(checkedItems.get(i).getOriginalUri()));
                            bitmap = PictureUtil.getimage(path);
                            PictureUtil.save(this, smallPath + takePhoneName, bitmap);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                                System.gc();
                            }
                            fileStringList.add(smallPath + takePhoneName);
                        }
                    }
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    if (fileStringList.size() > 0) {
                        if (!netUtil.isNetworkConnected()) {
                            myToast.initToast(MainWebViewActivity.this, R.string.no_network_retry);
                            return;
                        }
                        uploadIn();
                    }
                    return;
                // Single image picked for an avatar or background: crop it, with the result
                // arriving as code 4.
                case 3: // 选图后裁剪
                    if (resultCode == RESULT_OK) {
                        startPhotoZoom(intent.getData());
                    }
                    return;
                // Crop result: the small bitmap from the "data" extra is saved under smallPath and
                // uploaded. A cancelled crop with no intent throws and ends in the outer catch.
                case 4: // 裁剪结果
                    fileStringList = new ArrayList<String>();
                    takePhoneName = System.currentTimeMillis() + ".jpg";
                    Bitmap photo = intent.getExtras().getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    PictureUtil.save(this, smallPath + takePhoneName, photo);
                    fileStringList.add(smallPath + takePhoneName);
                    if (!netUtil.isNetworkConnected()) {
                        myToast.initToast(MainWebViewActivity.this, R.string.no_network_retry);
                        return;
                    }
                    uploadIn();
                    return;
                // JSONObject.quote turns the JSON into a double-quoted, escaped JS string.
                // Example: raw "abc" becomes "{\"message\":\"abc\"}" as the callback argument.
                case QRCODEFORRESOULT:
                    if (resultCode == RESULT_OK && intent != null) {
                        String rawResult = intent.getStringExtra("rawResult");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("message", rawResult);
                        if (!TextUtils.isEmpty(mQrScanCallBack)) {
                            String call = "javascript:" + mQrScanCallBack + "(" + JSONObject.quote(jsonObject.toString()) + ")";
                            mWebView.loadUrl(call);
                            Log.e("qrscan", call);
                            return;
                        }
                    }
                    return;
                // The map screen returns the callback it was given by callSelectLocationAction,
                // together with the picked address and coordinates. They are sent as Gson JSON of
                // LocationAddress.
                case SELECT_LOCATION:
                    if (resultCode == RESULT_OK) {
                        String addressName = intent.getStringExtra("addressName");
                        String address = intent.getStringExtra("address");
                        String lat = "" + intent.getDoubleExtra("locationLat", 0.0);
                        String lng = "" + intent.getDoubleExtra("locationLng", 0.0);
                        String callBack = intent.getStringExtra("callBack");
                        Log.d(TAG, String.format("onActivityResult addrName:%S addr:%S lat:%S lng:%S", addressName, address, lat, lng));
                        Gson gson = new Gson();
                        LocationAddress locationAddress = new LocationAddress();
                        locationAddress.setAddressName(address);
                        locationAddress.setLati(lat);
                        locationAddress.setLongi(lng);
                        sendData(callBack, gson.toJson(locationAddress, LocationAddress.class));
                    }
                    return;
                // Face-login tokens are handed to the page's _humanFaceLoginCallJs.
                case REQUESTCODE_FROM_FACE:
                    if (resultCode == RESULT_OK) {
                        String tokens = intent.getStringExtra("tokens");
                        mWebView.loadUrl("javascript:_humanFaceLoginCallJs('" + tokens + "')");
                    }
                    return;
                // Recorded clip: the video comes first and its cover image second, and the length
                // makes fileListener reply with video and cover URLs.
                case REQUESTCODE_RECORD_VIDEO:
                    if (resultCode == RESULT_OK) {
                        String videoPath = intent.getStringExtra("videoPath");
                        String imagePath = intent.getStringExtra("imagePath");
                        mInterfaceJs.mVideoLength = intent.getIntExtra("videoLength", 0);
                        fileStringList = new ArrayList<String>();
                        fileStringList.add(videoPath);
                        fileStringList.add(imagePath);
                        if (!netUtil.isNetworkConnected()) {
                            myToast.initToast(MainWebViewActivity.this, R.string.no_network_retry);
                            return;
                        }
                        uploadIn();
                    }
                    return;
                // Picked video: resolves the real path, replaces the old cover file with the
                // video's first frame, and marks mVideoLength 1 so the reply includes video and
                // cover.
                case SELECT_VIDEO:
                    if (resultCode == RESULT_OK) {
                        if (intent == null) {
                            return;
                        }
                        if (!netUtil.isNetworkConnected()) {
                            myToast.initToast(MainWebViewActivity.this, R.string.no_network_retry);
                            return;
                        }
                        String videoPath = FileUtil.getRealPathFromURI_API19(this, intent.getData());
                        String capImagePath = getExternalCacheDir().getAbsolutePath() + "/capimage.png";
                        File capImage = new File(capImagePath);
                        if (capImage.exists()) {
                            capImage.delete();
                        }
                        // 截取视频首帧作为封面
                        FileUtil.getVideoFirstFrame(this, videoPath, capImagePath);
                        mInterfaceJs.mVideoLength = 1;
                        fileStringList = new ArrayList<String>();
                        fileStringList.add(videoPath);
                        fileStringList.add(capImagePath);
                        uploadIn();
                    }
                    return;
                // Picked document: an empty resolved path stops here; otherwise the single file is
                // uploaded.
                case SELECT_FILE:
                    if (resultCode == RESULT_OK) {
                        if (intent == null) {
                            return;
                        }
                        if (!netUtil.isNetworkConnected()) {
                            myToast.initToast(MainWebViewActivity.this, R.string.no_network_retry);
                            return;
                        }
                        String filePath = FileUriUtil.getPath(this, intent.getData());
                        if (TextUtils.isEmpty(filePath)) {
                            return;
                        }
                        fileStringList = new ArrayList<String>();
                        fileStringList.add(filePath);
                        uploadIn();
                        LogUtils.d(TAG, filePath);
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            if (LocalImageHelper.getInstance() != null && LocalImageHelper.getInstance().getCheckedItems() != null
                    && !LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
                LocalImageHelper.getInstance().getCheckedItems().clear();
            }
            e.printStackTrace();
        }
    }

    // 系统裁剪图片
    public void startPhotoZoom(Uri uri) {
        // Asks for a 10:8 crop scaled to 250x250. return-data puts the bitmap in the result
        // extras, which onActivityResult reads under code 4.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 10);
        intent.putExtra("aspectY", 8);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 4);
    }

    /**
     * Shows the uploading HUD, then posts the multipart upload from a new thread. Avatar "1" uses
     * the avatar endpoint with credentials, type "leaveMsg" the comment endpoint with credentials,
     * and anything else the default URL without them. Example: empty url, Avatar "1" and two files
     * give uploadAvaterFile() + "&FileTotal=2&AppName=Android&...".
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
                Map params = new LinkedHashMap();
                params.put("InputName", "uploadFile_");
                if (Avatar.equals("1")) {
                    String uploadUrl = TextUtils.isEmpty(url) ? ConfigUtil.uploadAvaterFile() : url + "?cmd=default&";
                    FileUtil.uploadMultiFile(fileListener,
                            uploadUrl + "&FileTotal=" + fileStringList.size()
                                    + "&AppName=Android&CategoryName=im&Avatar=1&MsgType=2&LangID=1&_isAjax=true&pkey="
                                    + PowerKey + "&pid=" + PassportID + "&pname=" + PassportName,
                            fileStringList,
                            PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, ""),
                            params);
                } else if (type.equals("leaveMsg")) {
                    String uploadUrl = TextUtils.isEmpty(url) ? ConfigUtil.uploadPinglunFile() : url + "?cmd=default&";
                    FileUtil.uploadMultiFile(fileListener,
                            uploadUrl + "&FileTotal=" + fileStringList.size()
                                    + "&AppName=Android&CategoryName=im&Avatar=0&MsgType=2&LangID=1&_isAjax=true&pkey="
                                    + PowerKey + "&pid=" + PassportID + "&pname=" + PassportName,
                            fileStringList,
                            PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, ""),
                            params);
                } else {
                    FileUtil.uploadMultiFile(fileListener,
                            (TextUtils.isEmpty(url) ? ConfigUtil.uploadAvaterFile() + "&" : url + "?cmd=default&") + "FileTotal=" + fileStringList.size()
                                    + "&CategoryName=im&AppName=Android&MsgType=2&LangID=1&_isAjax=true",
                            fileStringList,
                            PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, ""),
                            params);
                }
            }
        }).start();
    }

    /**
     * Clears the video marker so the next upload is reported as plain files.
     */
    void resetUploadVideo() {
        mInterfaceJs.mVideoLength = 0;
    }

    /**
     * Logs a return to the foreground when the last onStop found the app in the background.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isCurrentRunningForeground) {
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }

    /**
     * True if a process with this app's name has foreground importance.
     */
    public boolean isRunningForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.processName.equals(getApplicationInfo().processName)) {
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
        mWebView.onResume();
        open_url = getIntent().getStringExtra("open_url");
        getIntent().removeExtra("open_url");
        if (!TextUtils.isEmpty(open_url)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(openPath + "#" + open_url);
                    open_url = null;
                }
            }, 1500);
        }
    }

    /**
     * Replaces the local file server with a fresh one on the same port each time the activity
     * restarts; failures are only logged.
     */
    @Override
    protected void onRestart() {
        try {
            fileServer.stop();
            fileServer = new FileServer(MainWebViewActivity.this, 8080);
            fileServer.start(5 * 1000, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 显示加载失败页面，点击后重新加载
    public void showPopw(String message) {
        // A tap on the error area works only while the popup is showing: it clears loadError,
        // reloads the page and closes the popup. The animated loading image is reloaded each time
        // the popup appears.
        img_loding = (ImageView) popwView.findViewById(R.id.img_loding);
        Glide.with(this).load(R.drawable.img_loading).into(img_loding);
        popupWindow.showAtLocation(popwView, Gravity.CENTER, 0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        error_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    loadError = false;
                    mWebView.reload();
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Native side of the messageHandlers bridge. Most methods parse a JSON argument, keep its
     * callback name, start native work, and report back through sendData or a direct javascript:
     * URL. Parse errors are mostly only logged.
     */
    class AndroidInteractiveJs {

        /**
         * Created on the first payment and then reused. mAlipayCallBack is updated on every call,
         * and the success runnable reads it, so it always answers the latest request.
         */
        AliPay.AlipayResultHandler mAlipayHandler = null;
        String mAlipayCallBack = null;
        Runnable mShowReportIndicator = null;
        Runnable mStopReportIndicator = null;
        // 发送给服务器的视频时长(0：不是视频)
        int mVideoLength = 0;
        /**
         * -1 means the page has not pushed a server step count; logout resets it.
         */
        int mServerStepCount = -1;
        boolean isStartedTodayActivity = false;
        boolean isNeedUpdate = false;


        /**
         * Stores the chosen language, applies it to this activity and the application context, and
         * shares it with other native modules.
         */
        @JavascriptInterface
        public void callChangeLanguageAction(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String language = jsonObject.getString("language");
                Log.d(TAG, "language:" + language);
                PreferenceUtils.setPrefString(MainWebViewActivity.this, "language", language);
                MyApplication.applyLanguage(MainWebViewActivity.this, -1);
                MyApplication.applyLanguage(MyApplication.getContext(), -1);
                SharedH5Data.instance().setLanguage(language);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Tries the first activity that answers "action.login" in the card app's package, in a new
         * task. With no match, or if starting fails, the link is opened in the browser. The launch
         * runs in finally, so a JSON error still tries with an empty link.
         */
        @JavascriptInterface
        public void callOpenCoolCard(String json) { // 打开/下载酷名片
            String url = "";
            try {
                LaunchCoolNamecardMessage message = new Gson().fromJson(json, LaunchCoolNamecardMessage.class);
                url = message.getLink();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Intent intentNamecard = new Intent("action.login");
                intentNamecard.addCategory("android.intent.category.DEFAULT");
                intentNamecard.setPackage("com.kml.cnamecard");
                PackageManager packageManager = getPackageManager();

                List<ResolveInfo> resultInfo = packageManager.queryIntentActivities(intentNamecard, 0);

                if (resultInfo != null && resultInfo.size() > 0) {
                    Intent toNameCard = new Intent(intentNamecard);
                    toNameCard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    toNameCard.setClassName(resultInfo.get(0).activityInfo.packageName, resultInfo.get(0).activityInfo.name);

                    try {
                        startActivity(toNameCard);
                    } catch (Exception e) {
                        launchUrl(url);
                    }
                } else {
                    launchUrl(url);
                }
            }
        }

        /**
         * Opens a link in any app that handles ACTION_VIEW; an empty link does nothing and a
         * failed start is only logged.
         */
        void launchUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                Intent intentUrl = new Intent();
                intentUrl.setData(Uri.parse(url));
                intentUrl.setAction(Intent.ACTION_VIEW);
                try {
                    startActivity(intentUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Flips between portrait and landscape based on the current configuration.
         */
        @JavascriptInterface
        public void changeScreenOrientation() {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                MainWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                MainWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        /**
         * Example: {"message":"1.2.3","hasNoUpdateHint":true} checks version "123" and shows a
         * toast when nothing is newer.
         */
        @JavascriptInterface // 查询h5 版本 && 开关 是否显示更新提示
        public void callGetHtmlVersion(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String message = jsonObject.getString("message");
                String version = message.replace(".", "");
                boolean showHint = false;
                if (jsonObject.has("hasNoUpdateHint")) {
                    showHint = jsonObject.getBoolean("hasNoUpdateHint");
                }
                Log.d(TAG, "h5Version:" + version + " hasNoneUpdateHint:" + showHint);
                checkWebVersion(version, showHint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the oldest queued notice, if any.
         */
        @JavascriptInterface
        public void callAlertAction() {
            try {
                if (mNotices.size() > 0) {
                    NoticeMessage msg = mNotices.remove(0);
                    showPushedNoticeAlertActionIfNoShowNotice(msg.getSummary(),
                            msg.getNoticeTitle(),
                            msg.getNoticeContent(),
                            msg.getNotificationId(),
                            msg.isJump());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // APP与H5交互-H5将连接地址给APP，下载
        @JavascriptInterface
        public void callDownLoadAction(String json) {
            // Passes the file URL from the page's JSON to DownUtil.
            try {
                DownloadMessage downloadMessage = new Gson().fromJson(json, DownloadMessage.class);
                DownUtil.downladFile(MainWebViewActivity.this, downloadMessage.getFileUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the cache without reloading on the UI thread, then calls the page's callBack with
         * no arguments.
         */
        @JavascriptInterface
        public void clearWebviewCacheAction(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        clearWebViewCache(false);
                        JSONObject jsonObject = new JSONObject(json);
                        String callBack = jsonObject.getString("callBack");
                        mWebView.loadUrl("javascript:" + callBack + "()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //别名 & JPush 启动
        @JavascriptInterface
        public void sendAliasAction(String json) {

            // Saves credentials from the page. An empty or "undefined" name or password counts as
            // logged out and wipes the stored password, id and name, but the PowerKey is kept. The
            // alias is registered either way.
            try {
                Log.d(TAG, "sendAliasAction");
                JSONObject jsonObject = new JSONObject(json);
                PassportName = jsonObject.getString("PassportName");
                PassWord = jsonObject.getString("Password");
                PassportID = jsonObject.getString("PassportID");
                PowerKey = jsonObject.getString("PowerKey");
                String alias = jsonObject.getString("Alias");
                isShowGuide = PreferenceUtils.getPrefBoolean(MainWebViewActivity.this, ConfigUtil.ISSHOWGUIDE, true);
                if (PassportName.equals("undefined") || PassportName.equals("") || PassWord.equals("") || PassWord.equals("undefined")) {
                    isLogined = false;
                    PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSWORD, "");
                    PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTID, "");
                    PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTNAME, "");
                } else {
                    isLogined = true;
                    PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTNAME, PassportName);
                    PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSWORD, PassWord);
                    PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.POWERKEY, PowerKey);
                    PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTID, PassportID);
                }
                setAlis(alias);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // 跳转网页时文本的复制功能
        @JavascriptInterface
        public void callPasteBoardAction(String content) {
            // Removes <img ...> tags with a non-greedy match and turns &lt; and &gt; back into
            // brackets before copying. Example: "a<img src=x>&lt;b&gt;" copies "a<b>".
            Pattern p_image = Pattern.compile("<img.*?>");
            Matcher m_image = p_image.matcher(content);
            String text = m_image.replaceAll("");
            text = text.replaceAll("&lt;", "<");
            text = text.replaceAll("&gt;", ">");

            clip.setText(text);
            Toast.makeText(MainWebViewActivity.this, R.string.copy_success, Toast.LENGTH_SHORT).show();
        }

        //从粘贴板读取文字
        @JavascriptInterface
        public String getPasteBoardContext() {
            // Returns the clipboard text synchronously to the page, or "" when it is empty.
            String result = "";
            if (clip.getText() != null && !clip.getText().equals("")) {
                result = clip.getText().toString();
                return result;
            }
            return result;
        }

        //一键登陆
        @JavascriptInterface
        public void callOneKeyLoginAction(String json) {
            // Keeps the callback, then starts the one-key login page. dataProcessing receives the
            // result and answers through method.
            Log.d(TAG, "callOneKeyLoginAction:" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                method = jsonObject.getString("method");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OneKeyLoginManager.getInstance().setOneKeyLoginListener(10, new OneKeyLoginListener() {
                @Override
                public void getPhoneCode(int code, String result) {
                    dataProcessing(code, result);
                }
            });
            OneKeyLoginManager.getInstance().setAuthThemeConfig(Flashcheck.getUiConfig(getApplicationContext()));
            OneKeyLoginManager.getInstance().LoginStart(true);
        }

        //本地相册
        @JavascriptInterface
        public void callPhotoAlbumAction(String json) {
            // Needs all six fields, otherwise getString throws and the call ends in the catch. A
            // single-image avatar or background request uses the system picker plus crop (code 3);
            // anything else uses the multi-select album. Example: maxSelectCount "" takes the
            // album branch and becomes 1, while "9" with Avatar "0" allows nine images.
            if (!isOpenPhoto) {
                LocalImageHelper.init(MyApplication.getInstance()); //初始化图片选择类
            }
            isOpenPhoto = true;
            try {
                JSONObject jsonObject = new JSONObject(json);
                method = jsonObject.getString("method");
                Avatar = jsonObject.getString("Avatar");
                maxSelectCount = jsonObject.getString("maxSelectCount");
                backGroundDrawable = jsonObject.getString("backGroundDrawable");
                type = jsonObject.getString("type");
                url = jsonObject.getString("url");
                if (!maxSelectCount.equals("1") || (!Avatar.equals("1") && !backGroundDrawable.equals("1"))) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
                    if (TextUtils.isEmpty(maxSelectCount)) {
                        maxSelectCount = "1";
                    }
                    Album.image(MainWebViewActivity.this)
                            .multipleChoice()
                            .camera(false)
                            .columnCount(2)
                            .selectCount(Integer.parseInt(maxSelectCount))
                            .widget(
                                    Widget.newDarkBuilder(MainWebViewActivity.this)
                                            .title(R.string.select_image)
                                            .build()
                            )
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                    fileStringList = new ArrayList<String>();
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
                } else {
                    Intent imageIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(imageIntent, 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Picks videos, not images. mVideoLength is set before the picker so the reply has video
         * and cover fields; with no png among the returned URLs, the cover stays empty.
         */
        @JavascriptInterface
        public void callTimeLineAlbumAction(String json) {//个人资料界面
            try {
                JSONObject jsonObject = new JSONObject(json);
                method = jsonObject.getString("method");
                Avatar = jsonObject.getString("Avatar");
                url = jsonObject.getString("url");
                maxSelectCount = jsonObject.getString("maxSelectCount");
                type = jsonObject.getString("type");

                mInterfaceJs.mVideoLength = 1;
                Album.video(MainWebViewActivity.this)
                        .multipleChoice()
                        .camera(false)
                        .columnCount(2)
                        .selectCount(Integer.parseInt(maxSelectCount))
                        .widget(
                                Widget.newDarkBuilder(MainWebViewActivity.this)
                                        .title(R.string.video_upload_hint)
                                        .build()
                        )
                        .onResult(new Action<ArrayList<AlbumFile>>() {
                            @Override
                            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                fileStringList = new ArrayList<String>();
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
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 启动模块
        @JavascriptInterface
        public void callLaunchModuleAction(String json) {
            // Refreshes the shared cookie parameters before opening a native module. taskMain and
            // punchList open screens, accountManage and shippingAddress are accepted but do
            // nothing, and any other name throws RuntimeException.
            Log.d(TAG, "callLaunchModuleAction: " + json);
            Gson gson = new Gson();
            LaunchModuleMessage message = gson.fromJson(json, LaunchModuleMessage.class);

            if (TextUtils.isEmpty(message.getModule())) {
                Log.e(TAG, "js parameter error, module empty!");
                return;
            }

            loadCookie(true); // 需要保证储存Cookie

            if (message.getModule().equals("taskMain")) {
                Intent intent = new Intent(MainWebViewActivity.this, TaskMainActivity.class);
                startActivity(intent);

            } else if (message.getModule().equals("accountManage")) {

            } else if (message.getModule().equals("shippingAddress")) {

            } else if (message.getModule().equals("punchList")) { // 回调今日步数的界面
                LogUtils.d(TAG, "回调今日步数的界面");
                Intent intent = new Intent(MainWebViewActivity.this, BusinessListActivity.class);
                startActivity(intent);

            } else {
                throw new RuntimeException("callLaunchModuleAction js parameter error:" + json);
            }
        }

        /**
         * A missing order number shows a toast and stops. The handler is built only on the first
         * call, with the cookie stored at that moment; it shows the HUD while reporting and sends
         * {"isAlipaySuccess":"1"} to the latest callback on success.
         */
        @JavascriptInterface
        public void callAlipayAction(String json) {
            Log.d(TAG, "callAlipayAction: " + json);
            Gson gson = new Gson();
            AlipayMessage message = gson.fromJson(json, AlipayMessage.class);
            if (message == null || TextUtils.isEmpty(message.getAliOrderNo())) {
                Toast.makeText(MainWebViewActivity.this, "Error message for alipay", Toast.LENGTH_LONG).show();
                return;
            }
            mAlipayCallBack = message.getCallBack();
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
                String cookie = PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, "");
                mAlipayHandler = new AliPay.AlipayResultHandler(MainWebViewActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        sendData(mAlipayCallBack, "{\"isAlipaySuccess\":\"1\"}");
                        Log.d(TAG, "end sendData:" + mAlipayCallBack);
                    }
                }, cookie, mShowReportIndicator, mStopReportIndicator);
            }

            AliPay.checkAppAndPay(MainWebViewActivity.this, message.getAliOrderNo(), mAlipayHandler);
        }

        /**
         * Without a biz token, the callback gets {"isFaceCheckSuccess":0} at once. Otherwise
         * detection starts with HUD runnables, and CallbackRunnable later sends the result it was
         * given.
         */
        @JavascriptInterface
        public void callFaceTrueNameAuthentication(String json) {
            Log.d(TAG, "callFacePPAction: " + json);
            Gson gson = new Gson();
            FaceDetectMessage message = gson.fromJson(json, FaceDetectMessage.class);
            if (message == null) {
                return;
            }
            if (TextUtils.isEmpty(message.getBizToken())) {
                sendData(message.getCallBack(), String.format("{\"isFaceCheckSuccess\":%1$d}", 0));
                return;
            }
            FaceDetect detect = new FaceDetect();
            Runnable showLoading = new Runnable() {
                @Override
                public void run() {
                    mZProgressHUD.show(R.string.wait_for_processing);
                }
            };
            Runnable hideLoading = new Runnable() {
                @Override
                public void run() {
                    mZProgressHUD.dismissDialog();
                }
            };

            CallbackRunnable callbackRunnable = new CallbackRunnable(message);
            String cookie = PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, "");

            detect.initAndStartDetectPage(MainWebViewActivity.this, message.getBizToken(), showLoading, hideLoading, cookie, callbackRunnable);
        }

        /**
         * Forces landscape on the UI thread.
         */
        @JavascriptInterface
        public void landscapeSwitch() { //横屏
            Log.e(TAG, "通知横屏");
            MainWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
        }

        /**
         * Forces portrait on the UI thread.
         */
        @JavascriptInterface
        public void verticalScreenSwitch() { //竖屏
            Log.e(TAG, "通知竖屏");
            MainWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        }


        //照相
        @JavascriptInterface
        public void callTakePhotoAction(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                method = jsonObject.getString("method");
                PassportID = jsonObject.getString("PassportID");
                PassportName = jsonObject.getString("PassportName");
                PowerKey = jsonObject.getString("PowerKey");
                Avatar = jsonObject.getString("Avatar");

                fileStringList = new ArrayList<String>();
                takePhoneName = System.currentTimeMillis() + ".jpg";
                path = PictureUtil.getPath(takePhoneName, MainWebViewActivity.this);
                Uri imageUri = Uri.fromFile(new File(path));
                type = "type";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, path);
                    Uri uri = MyApplication.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, TAKE_PHOTO);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, TAKE_PHOTO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 激励视频广告
        @JavascriptInterface
        public void callAdvertisementAction(String json) {
            // Loads a reward video with the page's sign as media extra; the callBack runs when the
            // ad closes.
            Log.e(TAG, "通知原生播放广告" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String sign = jsonObject.getString("sign");
                String callBack = jsonObject.getString("callBack");
                loadAd("YOUR_AD_CODE_ID",
                        2,
                        sign, callBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 微信登录
        @JavascriptInterface
        public void callWechatLoginAction(final String json) {
            // Puts the page callback in the auth request's transaction field, which comes back
            // with the response, so the answer can reach the right JS function.
            Log.e(TAG, "微信登录" + json);
            MainWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String callBack = jsonObject.getString("callBack");
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(MainWebViewActivity.this, "YOUR_WECHAT_APP_ID");
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "none";
                        req.transaction = callBack;
                        wxapi.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        //判断是否开启GPS定位
        @JavascriptInterface
        public void callCanLocation() {
            // Only warns when location is off; nothing is returned to the page.
            if (!NetUtil.isOPen(MainWebViewActivity.this)) {
                myToast.initToast(MainWebViewActivity.this,
                        R.string.please_open_gps_first);
            }
        }

        /**
         * The callback travels to the map screen as an extra and comes back with its result under
         * SELECT_LOCATION.
         */
        @JavascriptInterface
        public void callSelectLocationAction(String json) {
            String callBack = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                callBack = jsonObject.getString("callBack");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(MainWebViewActivity.this, LocationMapActivity.class);
            intent.putExtra("callBack", callBack);
            startActivityForResult(intent, SELECT_LOCATION);
        }

        /**
         * Sets up a comment-style video upload (Avatar empty, type leaveMsg, default URL) and
         * opens the mp4 chooser. A negative duration is only logged.
         */
        @JavascriptInterface
        public void callUploadVideoAction(String json) {
            Gson gson = new Gson();
            H5UploadVideoMessage message = null;
            try {
                message = gson.fromJson(json, H5UploadVideoMessage.class);
                if (message.getDuration() < 0) {
                    Log.e(TAG, "error: video duration " + message.getDuration());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (message != null) {
                method = message.getCallBack();

                Avatar = ""; //0|1
                type = "leaveMsg"; //leaveMsg
                url = null;
                showVideoChooser();
            }
        }

        /**
         * Opens the document picker only when maxSelectCount is 1; other counts do nothing.
         */
        @JavascriptInterface
        public void callFileAlbumAction(String json) {
            LogUtils.d(TAG, json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    method = jsonObject.getString("method");
                    Avatar = "" + jsonObject.getInt("Avatar");
                    type = jsonObject.getString("type");
                    url = jsonObject.getString("url");
                    if (jsonObject.getInt("maxSelectCount") == 1) {
                        showFileChooser();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        //图片下载
        @JavascriptInterface
        public void callSaveImages(String json) {
            // Downloads each URL into the public DCIM folder under its last path segment, then
            // shows a toast and asks the media scanner to index the file.
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("urls");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String url = jsonArray.getString(i);
                        Log.d("mains", url);
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        Log.d("mains", "文件名：" + fileName);

                        OkHttpUtils.get().url(url).build().execute(new FileCallBack(
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(), fileName) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                Toast.makeText(MainWebViewActivity.this, getString(R.string.save_file_success, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()),
                                        Toast.LENGTH_LONG).show();
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(response)));
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //创建图片
        @JavascriptInterface
        public void callCreatePoster(final String json) {

            // Fetches goods details with the stored cookie. When flag is true, the link becomes
            // the share QR code and a share dialog opens; its first button shares the rendered
            // image and later calls back with {"type":1}. Request errors are ignored.
            try {
                JSONObject jsonObject = new JSONObject(json);
                String autoId = jsonObject.getString("autoID");
                String qrcode = jsonObject.getString("link");
                final String callBack = jsonObject.getString("callBack");

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, ""));

                String url = ConfigUtil.getGoodsDetail(PassportID, PassportName, PowerKey, autoId);
                OkHttpUtils
                        .get()
                        .url(url)
                        .headers(headers)
                        .tag("goods_detail")
                        .build()
                        .execute(new ResultCallback<GoodsDetailResponse>() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (call.isCanceled()) {
                                    return;
                                }
                            }

                            @Override
                            public void onResponse(GoodsDetailResponse response, int id) {
                                if (response.isFlag()) {
                                    response.getData().setShareQrCode(qrcode);
                                    ShareDialog shareDialog = new ShareDialog(MainWebViewActivity.this, response.getData());
                                    shareDialog.setOnClickButtonListener(new ShareDialog.OnClickButtonListener() {
                                        @Override
                                        public void onClickButton1(View v, String img) {
                                            if (!TextUtils.isEmpty(img)) {
                                                shareFriends(img, callBack);
                                            }
                                        }

                                        @Override
                                        public void onClickButton2(View v) {

                                        }

                                    });
                                    shareDialog.show();
                                }
                            }
                        });

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("mains", json);
        }

        //二维码扫描
        @JavascriptInterface
        public void callQrcodeScanAction(final String json) {

            // Refreshes credentials from preferences and sends them, the header background and the
            // callback to the scanner, whose result returns under QRCODEFORRESOULT.
            String url = "";
            String callBack = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                url = jsonObject.getString("headBg");
                callBack = jsonObject.getString("callBack");
                mQrScanCallBack = callBack;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(MainWebViewActivity.this, QrScanActivity.class);
            PassportID = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.PASSPORTID, "");
            PassportName = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.PASSPORTNAME, "");
            PowerKey = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.POWERKEY, "");
            intent.putExtra("PassportID", PassportID);
            intent.putExtra("PassportName", PassportName);
            intent.putExtra("PowerKey", PowerKey);
            intent.putExtra("headBg", url);
            intent.putExtra("callBack", callBack);
            startActivityForResult(intent, QRCODEFORRESOULT);
        }

        // 打开摄像头播放系统声音
        @JavascriptInterface
        public void callPlaySystemSound() {
            // Plays the notification sound when the page asks.
            system_hint();
        }

        // 商业打卡AR扫描
        @JavascriptInterface
        public void callBusinessPunchARScan(String json) {
            // Refreshes the shared cookie parameters, then opens the AR capture screen.
            loadCookie(true);
            startActivity(new Intent(MainWebViewActivity.this, AliCaptureActivity.class));
            LogUtils.d(TAG, "商业打卡的数据" + json);
        }

        // 录制视频
        @JavascriptInterface
        public void callRecordVideoAction(String json) {
            // Sets up a comment-style upload and opens the recorder, whose result returns under
            // REQUESTCODE_RECORD_VIDEO.
            H5Message message = new Gson().fromJson(json, H5Message.class);
            method = message.getCallBack();
            Avatar = "";
            type = "leaveMsg";
            url = null;
            Intent intent = new Intent(MainWebViewActivity.this, RecordedActivity.class);
            startActivityForResult(intent, REQUESTCODE_RECORD_VIDEO);
        }

        /**
         * A blank text falls back to the app name. The image URL is used as both site URL and
         * image, and on completion the page callback is called with no arguments.
         */
        @JavascriptInterface
        public void callShareAppAction(String json) {
            Gson gson = new Gson();
            ShareContentModel shareContentModel = gson.fromJson(json, ShareContentModel.class);
            final String imgUrl = shareContentModel.getImage();
            String content = shareContentModel.getShareUrl();
            final String callBack = shareContentModel.getCallBack();

            String text = shareContentModel.getContent();
            if (TextUtils.isEmpty(text.trim())) {
                text = getString(R.string.app_name);
            }
            OnekeyShare oks = new OnekeyShare();
            oks.setTitle(shareContentModel.getTitle());
            oks.setSite(shareContentModel.getTitle());
            oks.setUrl(content);
            oks.setTitleUrl(content);
            oks.setText(text);
            oks.setSiteUrl(imgUrl);
            oks.setImageUrl(imgUrl);
            oks.setCallback(new PlatformActionListener() {

                @Override
                public void onCancel(Platform arg0, int arg1) {
                    Log.d(TAG, "onCancel: " + arg1);

                }

                @Override
                public void onComplete(Platform arg0, int arg1,
                                       HashMap<String, Object> arg2) {
                    Log.d(TAG, "onComplete: " + arg1 + " ");
                    MainWebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:" + callBack + "()");
                            Toast.makeText(MainWebViewActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    Log.d(TAG, "onError: " + arg1 + " ");
                }
            });
            oks.show(MainWebViewActivity.this);
        }

        /**
         * Opens the "message" URL in an external app.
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

        /**
         * Captures the WebView as a bitmap and saves it to the gallery; nothing is reported back.
         */
        @JavascriptInterface
        public void callSnapshotScreen(String json) {
            Bitmap bitmap = BitmapUtil.loadBitmapFromView(mWebView);
            String filePath = BitmapUtil.saveImageToGallery(MainWebViewActivity.this, bitmap);
        }

        /**
         * Registers the step/location callback and pushes one update at once. A server count is
         * used only while one is set and haveSetServerStepCount is still false; otherwise the live
         * sensor count is sent. Without GPS it warns but still sends.
         */
        @JavascriptInterface
        public void callGetLocationFromNative(String json) {
            Log.d(TAG, "callGetLocationFromNative：" + json);
            if (!NetStateUtils.isGPSEnabled(MainWebViewActivity.this)) { // 判断GPS是否开启，没开启
                myToast.initToast(MainWebViewActivity.this,
                        R.string.please_open_gps_first);
                Log.d(TAG, "callGetLocationFromNative: no GPS");
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                Log.d(TAG, "1 mStepLocationToH5CB:" + mStepLocationToH5CB);
                mStepLocationToH5CB = jsonObject.getString("callBack");
                Log.d(TAG, "mStepLocationToH5CB:" + mStepLocationToH5CB);
                int currentSteps = MyApplication.getInstance().getStepLocationReceiver().getStepsNumber();
                if (mServerStepCount >= 0 && !haveSetServerStepCount) {
                    currentSteps = mServerStepCount;
                    onStepChanged(currentSteps, true, false);
                } else {
                    onStepChanged(currentSteps, false, true);
                }
            } catch (JSONException e) {
                Log.d(TAG, "callGetLocationFromNative: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Opens native navigation to the given coordinates.
         */
        @JavascriptInterface
        public void callNavigationAction(String json) {
            Log.d(TAG, json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                double latitude = jsonObject.getDouble("latitude");
                double longitude = jsonObject.getDouble("longitude");
                startActivity(new Intent(MainWebViewActivity.this, GPSActivity.class).putExtra("latitude", latitude).putExtra("longitude", longitude));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * View.INVISIBLE has the value 4, the same bit as SYSTEM_UI_FLAG_FULLSCREEN, so this call
         * hides the status bar.
         */
        @JavascriptInterface
        public void hideStatusBar() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainLayot.setSystemUiVisibility(View.INVISIBLE);
                }
            });
        }

        /**
         * aliOrderNo holds a second JSON string with the WeChat order fields and is parsed again.
         * type "recharge" marks a top-up. An empty order sends {"isWeChatPaySuccess":"0"}, and a
         * successful start stores the callback in method.
         */
        @JavascriptInterface
        public void callWeChatPayAction(String json) {
            Gson gson = new Gson();
            try {
                ServerWeChatOrderInfo orderInfo = gson.fromJson(json, ServerWeChatOrderInfo.class);
                if (orderInfo == null) {
                    Toast.makeText(MainWebViewActivity.this, "Error message for wechat pay", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!TextUtils.isEmpty(orderInfo.getAliOrderNo())) {
                    boolean isRecharge = !TextUtils.isEmpty(orderInfo.getType()) && orderInfo.getType().equals("recharge");
                    WXWeChatOrderInfo wxOrderInfo = gson.fromJson(orderInfo.getAliOrderNo(), WXWeChatOrderInfo.class);
                    new WechatPay(MainWebViewActivity.this, wxOrderInfo, orderInfo.getCallBack(), wxOrderInfo.getOrderNo(), isRecharge);
                    method = orderInfo.getCallBack();
                } else {
                    // 微信支付失败
                    sendData(orderInfo.getCallBack(), "{\"isWeChatPaySuccess\":\"0\"}");
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        /**
         * Hands the "message" number to AppUtils.callPhone.
         */
        @JavascriptInterface
        public void callMakePhoneAction(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String phone = jsonObject.getString("message");
                AppUtils.callPhone(MainWebViewActivity.this, phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens face login only when the stored face-auth state is "1", which checkLock writes
         * after login.
         */
        @JavascriptInterface
        public void faceAuthLoginAction() {//是否开启人脸登陆
            String authState = PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.FACEAUTHSTATE, "0");
            if (authState.equals("1")) {//已开启
                Intent intent = new Intent(MainWebViewActivity.this, FaceLoginActivity.class);
                startActivityForResult(intent, REQUESTCODE_FROM_FACE);
            } else {
                MyToast.initToast(MainWebViewActivity.this, "您暂未开启人脸解锁！");
            }
        }

        /**
         * Opens the step page with the live count. The back key also calls this on the heat map,
         * and the result returns under REQUEST_CODE.
         */
        @JavascriptInterface
        public void callTodayStepPageAction() {
            int steps = MyApplication.getInstance().getStepLocationReceiver().getStepsNumber();
            Intent intent = new Intent(MainWebViewActivity.this, TodayStepActivity.class);
            intent.putExtra("steps", steps);
            startActivityForResult(intent, REQUEST_CODE);
            isStartedTodayActivity = true;
        }

        /**
         * Acts only when flag is "1". Message "1" means face data already exists and only a toast
         * is shown. Otherwise a confirm dialog, worded for overwriting or creating depending on
         * the stored state, opens CameraActivity with credentials and the callback.
         */
        @JavascriptInterface
        public void faceLoginSwitchAction(String json) {
            String flag = null;
            String password = null;
            Log.e("param1", json);
            try {
                flag = new JSONObject(json).getString("flag");
                password = new JSONObject(json).getString("message");
                mFaceCallBack = new JSONObject(json).getString("callBack");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (flag.equals("1")) { //是否要提交
                if (password.equals("1")) {
                    Toast.makeText(MainWebViewActivity.this, R.string.have_your_face_info_already, Toast.LENGTH_SHORT).show();
                } else {
                    String auth = PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.FACEAUTHSTATE, "");
                    if (auth.equals("1")) {//修改人脸信息
                        new AlertDialog.Builder(MainWebViewActivity.this)
                                .setTitle(R.string.warm_prompt)
                                .setMessage(R.string.over_write_your_face_info)
                                .setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                checkPermissions(new String[]{Manifest.permission.CAMERA});
                                                Intent intent = new Intent(MainWebViewActivity.this, CameraActivity.class);
                                                intent.putExtra("pid", PassportID);
                                                intent.putExtra("pkey", PowerKey);
                                                intent.putExtra("type", "2");
                                                intent.putExtra("username", PassportName);
                                                intent.putExtra("callBack", mFaceCallBack);
                                                startActivity(intent);
                                            }
                                        })
                                .setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                            }
                                        }).setCancelable(false).show();
                    } else {//创建人脸信息
                        new AlertDialog.Builder(MainWebViewActivity.this)
                                .setTitle(R.string.warm_prompt)
                                .setMessage(R.string.take_photo_as_your_face_info)
                                .setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                checkPermissions(new String[]{Manifest.permission.CAMERA});
                                                Intent intent = new Intent(MainWebViewActivity.this, CameraActivity.class);
                                                intent.putExtra("pid", PassportID);
                                                intent.putExtra("pkey", PowerKey);
                                                intent.putExtra("type", "2");
                                                intent.putExtra("username", PassportName);
                                                intent.putExtra("callBack", mFaceCallBack);
                                                startActivity(intent);
                                            }
                                        })
                                .setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                            }
                                        }).setCancelable(false).show();
                    }
                }

            }
        }

        @JavascriptInterface
        @Deprecated
        public void callWechatPayAction(String jsonString) {
        }

        /**
         * barStyle 1 means a light background with dark icons, 0 a dark background with light
         * icons; other values change nothing.
         */
        @JavascriptInterface
        public void callChangeStatusBar(final String json) {
            LogUtils.d(TAG, json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String barStyle = "" + jsonObject.getInt("barStyle");

                if (TextUtils.isEmpty(barStyle)) {
                    barStyle = "" + 1;
                }
                if ("1".equals(barStyle)) { // 白色背景，返回暗色字体
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StatusBarUtil.immersive(MainWebViewActivity.this);
                            StatusBarUtil2.setDarkMode(MainWebViewActivity.this);
                        }
                    });
                }
                if ("0".equals(barStyle)) { // 深色背景，返回浅色字体
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StatusBarUtil.immersive(MainWebViewActivity.this);
                            StatusBarUtil2.setLightMode(MainWebViewActivity.this);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();

                Log.d(TAG, e.getMessage());
            }
        }

        /**
         * Takes {"step":N}, stores it locally and, when non-negative, sets it as the receiver's
         * submitted count before pushing it. Example: step 4200 gives an update with 0 unsubmitted
         * steps.
         */
        @JavascriptInterface
        public void callSetServerStepCountAction(String json) {
            Log.d(TAG, "callSetServerStepCountAction:" + json);
            Gson gson = new Gson();
            mServerStepCount = gson.fromJson(json, ServerStepCount.class).getStep();
            StepGetter.setServerStepToLocal(MainWebViewActivity.this, mServerStepCount, 0, mHandler);
            if (mServerStepCount >= 0) {
                MyApplication.getInstance().getStepLocationReceiver().setRecentSubmittedStepCount(mServerStepCount);
            }
            onStepChanged(mServerStepCount, true, false);
            haveSetServerStepCount = true;
        }

        /**
         * message is itself a JSON string. Its market object supplies name, key and id, which are
         * joined into a cookie such as
         * "passport_CliendPassportName=a;passport_CliendPassportKey=b;passportID=c". The face-auth
         * state is then fetched.
         */
        @JavascriptInterface
        // 在用户APP登陆成功后，H5页面会调用这个函数设置必要的Cookie参数
        public void callSaveCookieString(String json) {
            try {
                Log.d(TAG, "callSaveCookieString 1");
                JSONObject parent = new JSONObject(json);
                String message = parent.getString("message");

                JSONObject jsonObject = new JSONObject(message);
                JSONObject marketObj = jsonObject.getJSONObject("market");
                String result = String.format("passport_CliendPassportName=%s;passport_CliendPassportKey=%s;passportID=%s",
                        marketObj.getString("passport_CliendPassportName"),
                        marketObj.getString("passport_CliendPassportKey"),
                        marketObj.getString("passportID"));
                PassportName = marketObj.getString("passport_CliendPassportName");
                PowerKey = marketObj.getString("passport_CliendPassportKey");
                PassportID = marketObj.getString("passportID");
                onUserLogin(result, PassportID, PassportName, PowerKey);

                checkLock();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Finishes every activity tracked by AppManager, then clears the stored login data.
         */
        @JavascriptInterface()
        public void callLogoutAction() {
            AppManager.getAppManager().finishAllActivity();
            onUserLogout();
        }

        /**
         * Persists credentials and the cookie, remembers the index route for the next launch,
         * restarts the services and fetches server steps.
         */
        private void onUserLogin(String cookie, String passportID, String passportName, String powerKey) {
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTID, passportID);
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTNAME, passportName);
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.POWERKEY, powerKey);
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, cookie);

            // 记录上次登录界面
            PreferenceUtils.setPrefString(
                    MainWebViewActivity.this,
                    ConfigUtil.LOGIN_INDEX_REMOTE, ConfigUtil.Url + "/#/index");

            MyApplication.getInstance().startStepAndLocationServices(false, MainWebViewActivity.this, true);
            isLogined = true;
            requestUserStep();
        }

        /**
         * Also resets the server step state so the next login starts fresh; the receiver's logout
         * runs on the main thread.
         */
        private void onUserLogout() {
            // 退出登陆后要清空cookies
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.LOGIN_INDEX_ASSET, "");
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.LOGIN_INDEX_LOCAL, "");
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL, "");
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.LOGIN_INDEX_REMOTE, "");
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL_MARKET, "");
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.MARKETPASSPORTID, "");
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.MARKETPASSPORTKEY, "");
            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.MARKETPASSPORTNAME, "");
            isLogined = false;
            mServerStepCount = -1;
            haveSetServerStepCount = false;
            MyApplication.getInstance().startStepAndLocationServices(false, MainWebViewActivity.this, true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MyApplication.getInstance().getStepLocationReceiver().onUserLogout();
                }
            });
        }
    }

    /**
     * Shares a local image. On completion the page's callBack gets '{"type":1}' and a success
     * toast is shown.
     */
    private void shareFriends(final String imgPath, final String callBack) {
        OnekeyShare oks = new OnekeyShare();
        oks.setImagePath(imgPath);
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onCancel(Platform arg0, int arg1) {
                Log.d(TAG, "onCancel: " + arg1);
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                Log.d(TAG, "onComplete: " + arg1 + " ");
                MainWebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", 1);
                            mWebView.loadUrl("javascript:" + callBack + "('" + jsonObject.toString() + "')");
                            Toast.makeText(MainWebViewActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Log.d(TAG, "onError: " + arg1 + " ");
            }
        });
        oks.show(MainWebViewActivity.this);
    }

    // 获取人脸认证状态
    private void checkLock() {
        // Runs only when an id and a name are stored. On flag "true" it saves faceAuthState, which
        // the face-login bridge methods read.
        String passportID = PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTID, "");
        String passportName = PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTNAME, "");
        String powerkey = PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.POWERKEY, "");
        Log.e("Url", "checkLock");
        if (!passportID.equals("") & !passportName.equals("")) {
            MyStringRequest2 request2 = new MyStringRequest2(MainWebViewActivity.this, ConfigUtil.getAllAuthState(passportID, powerkey, passportName), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("Response", response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("flag").equals("true")) {
                            JSONObject obj = jsonObject.getJSONObject("data");
                            PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.FACEAUTHSTATE, obj.getString("faceAuthState"));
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
            MyApplication.getHttpQueue().add(request2);
        }
    }

    /**
     * Carries the detection callback name. run sends whatever setResult last stored to that
     * callback.
     */
    public class CallbackRunnable implements Runnable {
        FaceDetectMessage message;
        String result;

        public CallbackRunnable(FaceDetectMessage msg) {
            message = msg;
        }

        public void setResult(String res) {
            result = res;
        }

        @Override
        public void run() {
            sendData(message.getCallBack(), result);
            Log.d(TAG, "end sendData:" + message.getCallBack());
        }
    }

    /**
     * Builds a reward-video request. The two variants differ only in the template size used when
     * mIsExpress is true. Once the ad is cached it is shown once and the field is cleared, so a
     * repeated cache callback shows nothing. The WebView pauses while the ad plays and, on close,
     * resumes and calls the page callback.
     */
    private void loadAd(String codeId, int orientation, final String mediaExtra, final String callBack) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = mIsExpress ? new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setExpressViewAcceptedSize(500, 500)
                .setUserID(PassportName)
                .setMediaExtra(mediaExtra)
                .setOrientation(orientation)
                .build() : new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID(PassportName)
                .setMediaExtra(mediaExtra)
                .setOrientation(orientation)
                .build();

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load failures show the SDK message as a toast; the page is not notified.
                Log.e(TAG, "onError: " + code + ", " + message);
                TToast.show(MainWebViewActivity.this, message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "onRewardVideoCached");
                MainWebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mttRewardVideoAd != null) {
                            //该方法直接展示广告
                            Log.e(TAG, "开始播放广告");
                            mttRewardVideoAd.showRewardVideoAd(MainWebViewActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                            mttRewardVideoAd = null;
                            Log.e(TAG, "开始播放广告回收");
                        }
                    }
                });
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "onRewardVideoAdLoad");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        MainWebViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.onPause();
                            }
                        });
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        MainWebViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.onResume();

                                mWebView.loadUrl("javascript:" + callBack + "()");
                            }
                        });
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }

    /**
     * Readable description for a reward-ad type code; unknown codes get a generic label.
     */
    private String getAdType(int type) {
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    private void startHotMap() {
    }

    /**
     * Location reaches the page through onStepChanged, which reads coordinates from the receiver,
     * so this callback does nothing.
     */
    @Override
    public void onLocationChanged(double latitude, double longitude, String city, String address, int listenersCount) {
    }

    private ImageView webview_image_state_iv;
    private LinearLayout webview_image_state;
    /**
     * Pending WebView file-chooser callback, completed and cleared in the Android 5 branch of
     * onActivityResult.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private String versionName;
    private boolean isUpdatedApk;

    /**
     * Base URL for open_url fragments, set by loadStartUrl in internal mode.
     */
    private String openPath;
    private boolean mIsExpress = false; //是否请求模板广告
    private boolean mHasShowDownloadActive = false;

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Request codes for the WebView file chooser.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 10;
    /**
     * MIME types returned for locally served resources in shouldInterceptRequest.
     */
    public static final String MIME_JPEG = "image/jpeg";
    public static final String MIME_PNG = "image/png";
    public static final String MIME_GIF = "image/gif";
    public static final String MIME_SVG = "image/svg+xml";
    public static final String MIME_CSS = "text/css";
    public static final String MIME_JAVASCRIPT = "application/x-javascript";
    public static final String MIME_JSON = "application/json";

    /**
     * Black full-screen frame that consumes every touch, so touches on fullscreen video never
     * reach the page underneath.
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
     * A second fullscreen request while one is showing is refused by telling its callback it is
     * hidden. Otherwise the view is wrapped in the black holder and added on top of the decor
     * view.
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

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
     * Shows the page at once, then 500 ms later removes the holder, clears the fields and notifies
     * the callback. Until then customView stays set, so new fullscreen requests are refused.
     */
    private void hideCustomView() {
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
     * Back releases are always consumed; while video is fullscreen they leave it. Page navigation
     * is handled in onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null) {
                    hideCustomView();
                    return true;
                } else {
                    return true;
                }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Code 1000 forwards the login token fields to method with status 1. Known errors show a
     * mapped message, 1011 (switching to another login method) is ignored, and other codes send
     * status 0 and show details parsed from the result.
     */
    private void dataProcessing(int errorCode, String strings) {
        if (errorCode == 1000) { //一键登录成功
            try {
                JSONObject jObj = new JSONObject(strings);
                String appId = jObj.optString("appId");
                String accessToken = jObj.optString("accessToken");
                String telecom = jObj.optString("telecom");
                String timestamp = jObj.optString("timestamp");
                String randoms = jObj.optString("randoms");
                String version = jObj.optString("version");
                String sign = jObj.optString("sign");
                String device = jObj.optString("device");

                OneKeyLoginCallbckMessage loginCallbckMessage = new OneKeyLoginCallbckMessage(1, appId, accessToken, telecom, timestamp, randoms, sign, version, device);
                Gson gson = new Gson();
                String bean = gson.toJson(loginCallbckMessage, OneKeyLoginCallbckMessage.class);
                sendData(method, bean);
                Log.d(TAG, "send data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int errorResId = -1;
            switch (errorCode) {
                case 1001: //当前版本不支持
                    errorResId = R.string.onkey_error_1001;
                    break;
                case 1002: //请求过于频繁
                    errorResId = R.string.onkey_error_1002;
                    break;
                case 1003: //网络连接异常
                    errorResId = R.string.onkey_error_1003;
                    break;
                case 1006: //请求数据空
                    errorResId = R.string.onkey_error_1006;
                    break;
                case 1007: //请求超时
                    errorResId = R.string.onkey_error_1007;
                    break;
                case 1008:
                    errorResId = R.string.onkey_error_1008;
                    break;
                case 1009:
                    errorResId = R.string.onkey_error_1009;
                    break;
                case 1010: //网络号码获取失败
                    errorResId = R.string.onkey_error_1010;
                    break;
                case 1011: //用户点击切换其他方式
                    return;
                case 1014: //未开启任何网络
                    errorResId = R.string.onkey_error_1014;
                    break;
                case 1015: //模板更新
                    errorResId = R.string.onkey_error_1015;
                    break;
                case 1018:
                    errorResId = R.string.onkey_error_1018;
                    break;
                default:
                    break;
            }
            // With a connection present (type not 0), any mapped error becomes the generic
            // message. Example: 1003 while connected shows onkey_error_my, and with no connection
            // it keeps its own text.
            if (errorResId > 0 && NetUtil.getConnectedType(MainWebViewActivity.this) != 0) {
                errorResId = R.string.onkey_error_my;
            }
            if (errorResId > 0) {
                Toast.makeText(MainWebViewActivity.this, errorResId, Toast.LENGTH_SHORT).show();
                return;
            }
            OneKeyLoginCallbckMessage loginCallbckMessage = new OneKeyLoginCallbckMessage(0, "", "", "", "", "", "", "", "");
            Gson gson = new Gson();
            String bean = gson.toJson(loginCallbckMessage, OneKeyLoginCallbckMessage.class);
            sendData(method, bean);

            try {
                // 尝试处理这种错误格式loginAuth()3023
                String errorJson = strings;
                // Example: "loginAuth(){\"resultCode\":\"x\",\"resultDesc\":\"y\"}" is parsed
                // without the prefix, and the toast reads "Y(code-X)", since %S upper-cases.
                if (strings.startsWith("loginAuth()")) {
                    errorJson = strings.replace("loginAuth()", "");
                }
                OneKeyErrorMessage errorMsg = gson.fromJson(errorJson, OneKeyErrorMessage.class);
                if (!TextUtils.isEmpty(errorMsg.getResultDesc())) {
                    Toast.makeText(getApplicationContext(), String.format("%1$S(%2$d-%3$S)", errorMsg.getResultDesc(), errorCode, errorMsg.getResultCode()), Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(errorJson)) {
                    Toast.makeText(getApplicationContext(), strings, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "unknow error:" + errorCode, Toast.LENGTH_SHORT).show();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), String.format("%1$S(%2$d)", strings, errorCode), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Refills all three credentials from preferences when any is empty, and returns true only when
     * all three are non-empty.
     */
    private boolean loadCookie() {
        if (TextUtils.isEmpty(PassportID) || TextUtils.isEmpty(PowerKey) || TextUtils.isEmpty(PassportName)) {
            PassportID = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.PASSPORTID, "");
            PassportName = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.PASSPORTNAME, "");
            PowerKey = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.POWERKEY, "");
        }

        return (!TextUtils.isEmpty(PassportID) && !TextUtils.isEmpty(PowerKey) && !TextUtils.isEmpty(PassportName));
    }

    /**
     * With reLoad, also hands the credentials to SharedH5Data for native screens; missing
     * credentials return false before that.
     */
    private boolean loadCookie(boolean reLoad) {
        if (!loadCookie()) {
            return false;
        }

        if (reLoad) {
            SharedH5Data.instance().setCookiesParameters(ConfigUtil.onServer("https://www.portal.example"), PassportID, PowerKey, PassportName);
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
     * Lets the user pick one mp4 through any content provider; results return under SELECT_VIDEO,
     * and a device without a handler gets a toast.
     */
    private void showVideoChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("video/mp4");
        i.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(i, getString(R.string.video_upload_hint)),
                    SELECT_VIDEO);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MainWebViewActivity.this, R.string.video_broswer,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the document picker for this activity.
     */
    private void showFileChooser() {
        chooseFile(this, SELECT_FILE);
    }

    public static void openDirChooseFile(Activity activity, int requestCode, String[] mimeTypes) {
        Intent filesintent = new Intent(Intent.ACTION_GET_CONTENT);
        if (mimeTypes != null) {
            filesintent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        filesintent.setType("*/*");
        filesintent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(Intent.createChooser(filesintent, "请选择一个文件上传"), SELECT_FILE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, R.string.video_broswer,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Limits picks to Word documents, plain text and images.
     */
    public static void chooseFile(Activity activity, int requestCode) {
        String[] mimeTypes = new String[]{DOC,
                DOCX, DATA_TYPE_TXT, DATA_TYPE_IMAGE};
        openDirChooseFile(activity, requestCode, mimeTypes);
    }

}
