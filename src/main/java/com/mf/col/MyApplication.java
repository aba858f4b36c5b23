/*
 * Sets up every process of the app. It picks the UI locale from a stored language code and
 * initializes the HTTP, image, push, crash-report, web-kernel and album libraries. It also reports
 * steps when the app moves between foreground and background. onCreate reads /proc/<pid>/cmdline
 * to learn which process it runs in: only the main process loads the map grid and tracks
 * activities, and onLocationChanged branches on the same flags. attachBaseContext runs before
 * onCreate and wraps the base context in the preferred locale. The static getters return null
 * until onCreate has assigned them.
 */
package com.mf.col;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.MapsInitializer;
import com.amap.locationservice.LocationService;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mf.ad.TTAdManagerHolder;
import com.mf.col.activity.TodayStepActivity;
import com.mf.col.util.AppUtils;
import com.mf.col.util.CommonUtils;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceManager;
import com.mf.col.util.PreferenceUtils;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.belrofen.step.lib.StepLocationReceiver;
import com.belrofen.step.lib.TodayStepService;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.zdc.http.okhttp.OkHttpUtils;
import com.zdc.http.okhttp.log.LoggerInterceptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.xutils.x;

/**
 * Location and step callbacks from StepLocationReceiver arrive in whichever process created it, so
 * onLocationChanged decides what to do from the process flags set in onCreate.
 */
public class MyApplication extends Application implements StepLocationReceiver.StepLocationListener {

    public ClipboardManager clip;
    public static WebView mwebview;
    private static final String TAG = "MyApplication";

    /**
     * Assigned in onCreate only after the OkHttp, MobSDK and X5 setup, so getInstance returns null
     * to anything running before that point.
     */
    private static MyApplication appContext;
    private static Context APPLICATION_CONTEXT;
    /**
     * Filled by init() during onCreate; getQuarterWidth dereferences it, so it must not be called
     * earlier.
     */
    private Display display;
    /**
     * Created in onCreate after setSslForVolley has replaced the default HTTPS socket factory.
     */
    private static RequestQueue requestQueue;
    /**
     * Set from the process name in onCreate; a name that cannot be read counts as the main
     * process.
     */
    boolean isMainProcess = false;
    boolean isStepProcess = false;
    /**
     * Per process, and false until the first location callback arrives; onLocationChanged uses it
     * to tell the first fix from later ones.
     */
    boolean hasLocation = false;
    private StepLocationReceiver mStepLocationReceiver;

    public static boolean faceFlag = true;

    public static Context getContext() {
        return APPLICATION_CONTEXT;
    }

    /**
     * Loaded once in attachBaseContext from the unwrapped base resources, before the locale
     * wrapper is applied.
     */
    private Drawable mQdy;

    public Drawable getQdy() {
        return mQdy;
    }

    /**
     * In seconds; initOkHttp uses this for the connect timeout and READ_TIMEOUT for the read
     * timeout.
     */
    private static final long CONNECT_TIMEOUT = 30;
    private static final long READ_TIMEOUT = 30;
    /**
     * 默认语言:中文
     */
    public static String DEFAULT_LANGUAGE = "1";

    @Override
    public void onCreate() {
        super.onCreate();


        TTAdManagerHolder.init(this);

        Locale locale = Locale.getDefault();
        Log.d("Locale", locale.getLanguage() + " - " + locale.getCountry());

        // Runs before the Volley queue is created further down, so HTTPS connections opened
        // afterwards use the new default socket factory.
        setSslForVolley();

        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(Process.myPid());
        // A null name from a failed read counts as main. A step process is any process whose name
        // contains todaystep, so the two flags are checked independently.
        isMainProcess = processName == null || processName.equals(packageName);
        isStepProcess = processName != null && processName.contains("todaystep");
        Log.d(TAG, "onCreate: " + isMainProcess + " " + processName);
        if (isMainProcess) {
            MapsInitializer.loadWorldGridMap(true);
        }
        // A negative lanType reads the stored language with an empty default, so nothing changes
        // until a language has been saved.
        applyLanguage(this, -1);

        applyLanguage(getApplicationContext(), -1);
        JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this); // 初始化 JPush

        initOkHttp();
        MobSDK.init(this);
        initX5();
        // Must come before init() and PreferenceManager.init below, because initImageLoader and
        // PreferenceManager receive appContext.
        appContext = this;
        APPLICATION_CONTEXT = this;
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(true);
        CrashReport.setIsDevelopmentDevice(context, false);
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
        // The callback logs the crash type, message and stack, and adds one fixed key-value pair
        // to the report. It attaches the error message as UTF-8 bytes; if getBytes throws, for
        // example on a null message, no extra data is attached.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {


            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("Key", "Value");
                Log.e(TAG, "crashType:" + crashType);
                Log.e(TAG, "errorMessage:" + errorMessage);
                Log.e(TAG, "errorStack:" + errorStack);
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return errorMessage.getBytes("UTF-8");//可以增加缓存日志或者uri等字段信息
                } catch (Exception e) {
                    return null;
                }
            }
        });

        clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Runs after appContext is set because initImageLoader passes appContext to the image
        // downloader.
        init();
        x.Ext.init(this);
        x.Ext.setDebug(true);
        PreferenceManager.init(appContext);
        initAlbum();

        // Created in every process, so location and step callbacks reach this object wherever the
        // receiver gets broadcasts.
        mStepLocationReceiver = new StepLocationReceiver(this);
        mStepLocationReceiver.registerListenner(this);
        if(isMainProcess){
            // Only the main process counts started activities, which is how it detects app-level
            // foreground and background switches.
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {


                @Override
                public void onActivityStopped(Activity activity) {
                   Log.v(TAG,activity+"onActivityStopped");
                   // Decrement first, so the report fires only when the last started activity
                   // stops: the count goes from 1 to 0.
                   mActivityCount--;
                   if(mActivityCount==0&&!mPauseBackgoundSwitchReport){
                       Log.v(TAG,">>>>>>>>>>>>>>>>>>>background  lifecycle");
                       TodayStepService.sendStepOnce(getApplicationContext(), false);
                   }
                }



                @Override
                public void onActivityStarted(Activity activity) {
                    Log.v(TAG,activity+"onActivityStarted");
                    // Check before incrementing, so only the 0 to 1 change reports; opening a
                    // second activity (1 to 2) does not.
                    if(mActivityCount==0&&!mPauseBackgoundSwitchReport){
                        Log.v(TAG,">>>>>>>>>>>>>>>>>>>forground  lifecycle");
                        TodayStepService.sendStepOnce(getApplicationContext(), false);
                    }
                    mActivityCount++;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Log.v(TAG,activity+"onActivitySaveInstanceState");
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Log.v(TAG,activity+"onActivityResumed");
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Log.v(TAG,activity+"onActivityPaused");
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Log.v(TAG,activity+"onActivityDestroyed");
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Log.v(TAG,activity+"onActivityCreated");
                }
            });
        }
    }

    /**
     * 为true时,前后台切换不上报步数
     */
    boolean mPauseBackgoundSwitchReport =false;
    public boolean isPauseBackgoundSwitchReport() {
        return mPauseBackgoundSwitchReport;
    }

    /**
     * While true, both lifecycle callbacks skip sendStepOnce but still change mActivityCount, so
     * the count stays correct after the flag is cleared.
     */
    public void setPauseBackgoundSwitchReport(boolean pause) {
        mPauseBackgoundSwitchReport = pause;
    }

    /**
     * Number of started but not yet stopped activities in the main process; only the lifecycle
     * callbacks change it.
     */
    int mActivityCount=0;

    /**
     * Returns null after onTerminate has released the receiver.
     */
    public StepLocationReceiver getStepLocationReceiver() {
        return mStepLocationReceiver;
    }

    /**
     * Uses the stored language with an empty default. When nothing is stored or the code has no
     * mapping, the album keeps its own default locale.
     */
    private void initAlbum() {
        Locale preferredLan = getPreferredLan(this, -1);
        if(preferredLan!=null){
            Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new MediaLoader()).setLocale(preferredLan)
                .build());
        }else{
            Album.initialize(AlbumConfig.newBuilder(this)
                    .setAlbumLoader(new MediaLoader())
                    .build());
        }

    }

    @Override
    public void onTerminate() {
        // Releases the receiver and clears the field so later calls to getStepLocationReceiver see
        // null.
        if(mStepLocationReceiver != null){
            mStepLocationReceiver.destory();
            mStepLocationReceiver = null;
        }
        super.onTerminate();
    }

    /**
     * Allows the kernel to download over mobile data, then starts kernel initialization; the
     * callback only logs whether the kernel loaded.
     */
    private void initX5() {
        Log.d("app", " onViewInitFinished is " + "初始化x5内核");

        //设置允许移动网络下进行内核下载。默认不下载，会导致部分一直通过移动网络使用x5内核的用户，无法预先通过wifi下载内核并替换之前使用的系统内核，
        // 但页面在开始加载时，会有一段时间使用系统内核，在x5内核下载完成并且初始化成功后才会使用x5内核。
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language so a system configuration change does not replace the
        // chosen locale on the application context.
        applyLanguage(this, -1);
    }

    @Override
    protected void attachBaseContext(Context base) {
        Locale locale = Locale.getDefault();
        Log.d("Locale1", locale.getLanguage() + " - " + locale.getCountry());
        if (mQdy == null) {
            // Reads from base because this object's own getResources is not usable until
            // super.attachBaseContext has run.
            mQdy = base.getResources().getDrawable(R.drawable.qdy);
        }
        Locale preferredLan = getPreferredLan(base, -1);
        if(preferredLan!=null){
            // Wrapping the context before attaching means string lookups resolve for the preferred
            // locale from the first one onward.
            Context updateResources = AppUtils.updateResources(base,preferredLan);
            super.attachBaseContext(updateResources);
        }else{
            super.attachBaseContext(base);
        }
        // 适配android 4.x 调用分包
        MultiDex.install(this);
    }

    public static MyApplication getInstance() {
        return appContext;
    }

    private void initOkHttp() {
        // Keeps a response cache of 10 * 1024 * 1024 = 10,485,760 bytes in the external cache
        // directory, and adds the logging interceptor to every request.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new LoggerInterceptor("TAG", true))
                .cache(new Cache(this.getExternalCacheDir(), 10 * 1024 * 1024))
                .build();

        // Requests made through OkHttpUtils use this client from here on.
        OkHttpUtils.initClient(okHttpClient);
    }

    private void init() {
        initImageLoader(getApplicationContext());

        if (display == null)
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(Thread.NORM_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        // Uses a quarter of the maximum heap for the memory cache: for example, a 256 MiB heap
        // gives 64 MiB.
        config.memoryCacheSize((int) Runtime.getRuntime().maxMemory() / 4);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        // LIFO loads the most recently queued image first, ahead of older requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Connect and read timeouts are 5000 ms each. The downloader gets the static appContext,
        // so it would receive null if this ran before onCreate set it.
        config.imageDownloader(new BaseImageDownloader(appContext, 5000, 5000));
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Uses the external cache directory when storage is mounted and the internal one otherwise,
     * creates the directory if it is missing, and returns its absolute path.
     */
    public String getCachePath() {
        String cachePath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cachePath = this.getExternalCacheDir().getAbsolutePath();
        } else {
            cachePath = this.getCacheDir().getAbsolutePath();
        }
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return cachePath;
    }

    public static RequestQueue getHttpQueue() {
        return requestQueue;
    }

    /**
     * Integer division: a width of 1080 gives 270.
     */
    public int getQuarterWidth() {
        return display.getWidth() / 4;
    }

    /**
     * Builds the dialog and starts the spinner animation but does not show it; the caller shows
     * and dismisses it.
     */
    public Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * A lanType above 0 picks that code directly; 0 reads the stored code with default "1"; a
     * negative value reads it with an empty default. Example: lanType 3 gives Locale.US, and
     * lanType -1 with nothing stored matches no case and returns null.
     */
    public static Locale getPreferredLan(Context context, int lanType){
        String preLan;
        if(lanType > 0){
            preLan = "" + lanType;
        } else if(lanType == 0){
            preLan = PreferenceUtils.getPrefString(context, "language",DEFAULT_LANGUAGE);
        } else {
            preLan = PreferenceUtils.getPrefString(context, "language","");
        }
        Locale targetLocale = null;
        // Codes with no case, such as 17, 18 or 21, leave targetLocale null, just as an empty
        // string does.
        switch (preLan) {
            case "1":
                targetLocale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "2":
                targetLocale = Locale.TRADITIONAL_CHINESE;
                break;
            case "3":
                targetLocale = Locale.US;
                break;
            case "4":
                targetLocale = Locale.JAPAN;
                break;
            case "5":
                targetLocale = Locale.KOREA;
                break;
            case "6":
                targetLocale = Locale.FRENCH;
                break;
            case "7":
                targetLocale = new Locale("es");
                break;
            case "8":
                targetLocale = new Locale("th");
                break;
            case "9":
                targetLocale = new Locale("ar");
                break;
            case "10":
                targetLocale = new Locale("ru");
                break;
            case "11":
                targetLocale = new Locale("pt");
                break;
            case "12":
                targetLocale = new Locale("de");
                break;
            case "13":
                targetLocale = new Locale("it");
                break;
            case "14":
                targetLocale = new Locale("hi");
                break;
            case "15":
                targetLocale = new Locale("nl");
                break;
            case "16":
                targetLocale = new Locale("pl");
                break;
            case "19":
                targetLocale = new Locale("da");
                break;
            case "20":
                targetLocale = new Locale("fi");
                break;
            case "24":
                targetLocale = new Locale("sv");
                break;
            case "25":
                targetLocale = new Locale("hu");
                break;
            case "26":
                targetLocale = new Locale("vi");
                break;
        }
        if(targetLocale!=null){
            Log.d("MyApplication", " language: " + preLan);
        }else{
            Log.d("MyApplication", " language: " + "NULL");
        }
        return targetLocale;
    }


    /**
     * Does nothing when no locale matches, leaving the context's current locale in place.
     */
    public static void applyLanguage(Context context, int lanType){
        Locale preferredLan = MyApplication.getPreferredLan(context, lanType);
        if(preferredLan!=null){
            AppUtils.setLocale(context,preferredLan);
        }
    }

    /**
     * Reads the single line of cmdline, where arguments are separated and padded by NUL
     * characters; trim strips trailing NULs because they sort below space. Any read failure
     * returns null.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Bound to the main looper, so work posted by stopLocationService runs on the main thread
     * whichever thread delivered the callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onLocationChanged(double latitude, double longitude, String city, String address, int listenersCount) {
        if (isMainProcess) {
            Log.d(TAG, "onLocationChanged count: " + listenersCount);
            // In the main process the first fix only sets hasLocation. A later callback with at most
            // one listener stops the location service.
            if (hasLocation && listenersCount <= 1) {
                stopLocationService();
                Log.d(TAG, "onLocationChanged stop location service in main process!");
            }
            hasLocation = true;
        } else if (isStepProcess) {
            // In the step process only the very first fix can stop the service, and only when
            // TodayStepActivity is not on top; later fixes never stop it here.
            if (!hasLocation && !CommonUtils.getTopActivity(this).equals(TodayStepActivity.class.getName())){
                stopLocationService();
                Log.d(TAG, "onLocationChanged stop location service in step process!");
            }
            hasLocation = true;
        }
    }

    /**
     * Posting also defers the stop until the current location callback has returned.
     */
    public void stopLocationService() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyApplication.this, LocationService.class);
                stopService(intent);
                Log.d(TAG, "run: command stop location service");
            }
        });
    }

    @Override
    public void onStepChanged(int currentValue) {

    }


    @Override
    public void onSubmittedSteps(int stepCount) {

    }

    /**
     * When isLocation is true, starts the location service with reason 0. Otherwise it starts the
     * step service and adds login extras only when a non-empty cookie is stored. isChangeIdentity
     * is used only on that logged-in path, which also tags crash reports with the passport name.
     */
    public void startStepAndLocationServices(boolean isLocation, Context context,boolean isChangeIdentity) {
        Intent intent;
        if (isLocation) {
            intent = new Intent(context, LocationService.class);
            intent.putExtra("reason", 0);
        } else {
            String cookie = PreferenceUtils.getPrefString(context, ConfigUtil.COOKIE_LOCAL_MARKET, "");
            String passportName = PreferenceUtils.getPrefString(context, ConfigUtil.PASSPORTNAME, "");
            boolean hasLogin = !TextUtils.isEmpty(cookie);
            intent = new Intent(context, TodayStepService.class);
            if (hasLogin) {
                intent.putExtra("passportName", passportName);
                intent.putExtra("cookie", cookie);
                intent.putExtra("changingLoginStatus", isChangeIdentity);
                CrashReport.setUserId(passportName);
            }
        }
        // From Android O, a service started this way must call startForeground soon after it
        // starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Installs the socket factory of a fresh SSL context as the process-wide default for
     * HttpsURLConnection; on failure it only logs and the previous default stays.
     */
    private void setSslForVolley() {
        try {
            // Default trust managers and host name verification of the platform are kept
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                .getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
