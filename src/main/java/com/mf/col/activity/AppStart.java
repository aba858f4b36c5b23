/*
 * Plays a short intro video chosen to fit the screen and, on every launch except the first, opens
 * the main web view once the video ends, passing along any openUrl query parameter from the
 * launching intent. On the first launch the app also requests a fixed set of runtime permissions
 * and then shows a privacy dialog. Confirming the dialog clears the first-launch flag, stores the
 * device id and version code, and opens the welcome screen. Declining closes the app. A handler
 * polls playback until the video has started and then reveals the logo overlay.
 */
package com.mf.col.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.mf.baseUI.activities.MPermissionsActivity;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.dialog.AppDialog;
import com.mf.col.util.AppUtils;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;
import com.mf.col.util.StatusBarUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.regex.Pattern;

public class AppStart extends MPermissionsActivity {
    private String versionName;
    private int versionCode;
    /**
     * Read from preferences with a default of true, so a fresh install counts as a first launch
     * until the dialog's confirm writes false. It decides both whether the dialog appears and
     * whether video completion navigates.
     */
    private boolean firstLogin;
    public static final String flashCheckAppId = "YOUR_APP_ID";
    public static final String flashCheckAppKey = "YOUR_APP_KEY";

    /**
     * Stays null unless the launching intent's data URI carries an openUrl query parameter. It is
     * forwarded as the "open_url" extra.
     */
    private String openUrl;//第三方传过来的Url
    private AppUtils appUtils;

    /**
     * The whole array is passed together to checkPermissions and requestPermission.
     */
    public static final String[] permissionList =
            new String[]{
                    //在这里添加需要的权限
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE
            };

    private RelativeLayout video_logo_rl;
    private VideoView videoView;
    private Handler handler = new Handler();
    /**
     * Reposts itself on the main handler with no delay until the video position is above zero,
     * then shows the logo overlay and stops. The overlay therefore appears only after playback has
     * actually advanced. onPrepared starts it and onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        int currentPosition;

        @Override
        public void run() {
            currentPosition = videoView.getCurrentPosition();
            if (currentPosition > 0) {
                video_logo_rl.setVisibility(View.VISIBLE);
                handler.removeCallbacks(runnable);
            } else {
                handler.post(runnable);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.immersive(this);
        StatusBarUtil.darkMode(this, false);
        setContentView(R.layout.appstart);
        // The completion listener registered here reads firstLogin only when playback ends, and
        // that field is set just below.
        initVideo();


        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        appUtils = new AppUtils(this);
        versionCode = info.versionCode;
        // The flag is read before check() runs because toMain depends on it.
        firstLogin = PreferenceUtils.getPrefBoolean(this, ConfigUtil.FIRSTLOGIN, true);

        if (firstLogin){
            MyApplication.applyLanguage(MyApplication.getContext(), -1);
        }

        // Written on every start; the confirm button writes it again.
        PreferenceUtils.setPrefInt(AppStart.this, ConfigUtil.VERSIONCODEKEY, versionCode);
        saveStatusBarHeight();//获取状态栏高度，进行保存一下

        getThirdPartyAppData();

        // On later launches toMain does nothing, so leaving this screen then depends only on the
        // video completion listener.
        check();

        //闪验接口初始化
        OneKeyLoginManager.getInstance().set(getApplicationContext(), flashCheckAppId, flashCheckAppKey);
        Log.d("screen2222", "one:" + getResources().getDisplayMetrics().widthPixels);
        Log.d("screen2222", "two:" + getResources().getDisplayMetrics().heightPixels);
        Log.d("screen2222", "two:" + getResources().getDisplayMetrics().density);
    }


    /**
     * 初始化视频展示
     */
    private void initVideo() {
        video_logo_rl = (RelativeLayout) findViewById(R.id.video_logo_rl);
        videoView = (VideoView) findViewById(R.id.videoView);
        int resId;
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        //按屏幕分辨率选择不同尺寸的视频
        if (heightPixels >= 1920) {
            resId = R.raw.load_1080;
            // Width over height, rounded half-up to 4 decimal places. For example, 1080x1920 gives
            // 0.5625 and keeps load_1080; 1080x2340 gives 0.4615 and picks load_2136; 720x1920
            // gives 0.375, which is not above 0.4, so load_1080 stays.
            double divide = new BigDecimal(Double.toString(widthPixels)).divide(new BigDecimal(Double.toString(heightPixels)), 4, BigDecimal.ROUND_HALF_UP).doubleValue();
            //宽高比例判断，进行使用适合屏幕的视频尺寸进行播放
            if (divide > 0.5) {
                //默认进行播放

            } else {
                if (divide > 0.4) {
                    resId = R.raw.load_2136;
                }
            }
        } else {
            //打开1280 分辨的屏幕的视频
            resId = R.raw.load_720;
        }
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // clip plays straight from the APK.
        videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + resId));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Plays once without looping, so the completion callback fires once. Polling for
                // the logo overlay begins only now that the player is prepared.
                mp.setLooping(false);
                mp.start();
                handler.post(runnable);
            }
        });

        //视频播放完成后的回调
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On the first launch, completion does nothing; the privacy dialog is the only way
                // forward from here.
                if (!firstLogin) {
                    startActivity(new Intent(AppStart.this, MainWebViewActivity.class).putExtra("open_url", openUrl));
                    overridePendingTransition(0, 0);//禁止跳转的界面切换动画
                    AppStart.this.finish();
                }
            }
        });

        videoView.setDrawingCacheEnabled(true);

    }


    private void check() {
        // Before Android M, permissions are granted at install time, so it goes straight on to
        // toMain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissions(permissionList)) {//权限已授权
                toMain();
            } else { //进行权限的申请
                requestPermission(permissionList, REQUEST_CODE_PERMISSION);
            }
        } else {
            toMain();
        }
    }

    //用来接收第三方的传过来的值
    private void getThirdPartyAppData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    // getQueryParameter throws on non-hierarchical URIs such as "mailto:" ones;
                    // that case is logged and openUrl stays null.
                    openUrl = uri.getQueryParameter("openUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    private void toMain() {
        if (firstLogin) {
            showPrivicyPolicyDialog();
        }
    }


    @Override
    public void permissionSuccess(int reqcode) {
        super.permissionSuccess(reqcode);
        toMain();
    }


    /**
     * 返回时进行重新检查权限
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back with this request code runs the permission check again.
        if (requestCode == 4131) {
            check();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any queued poll so it cannot touch the video view after the activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 在app闪屏页获取并保存状态栏的高度
     */
    private void saveStatusBarHeight() {
        try {
            // Reads the status bar height resource id from the platform's internal dimen class by
            // reflection and converts it to pixels. If any step fails, the error is logged and no
            // value is stored under "statusBarHeight".
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            PreferenceUtils.setPrefInt(this, "statusBarHeight",
                    getResources().getDimensionPixelSize(resourceId));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    private void showPrivicyPolicyDialog() {
        AppDialog myDialog = new AppDialog(this);
        myDialog.createrDaialoWarmPrompt(this, new AppDialog.IDialogCallBack() {
            @Override
            public void onConfirm() {
                // Clearing the flag first ensures the next launch skips the dialog and goes
                // through video completion instead.
                PreferenceUtils.setPrefBoolean(AppStart.this, ConfigUtil.FIRSTLOGIN, false);
                PreferenceUtils.setPrefString(MyApplication.getInstance(), ConfigUtil.DEVICEUUID, appUtils.getIMEI());
                PreferenceUtils.setPrefInt(AppStart.this, ConfigUtil.VERSIONCODEKEY, versionCode);
                Intent intent = new Intent(AppStart.this, Welcome.class);
                startActivity(intent);
                finish();
                myDialog.dismiss();
            }

            @Override
            public void onCancel() {
                // The first-launch flag is left as true, so the dialog appears again on the next
                // launch.
                myDialog.dismiss();
                finish();
            }
        });
        myDialog.setContentStr("");

        View rootView = myDialog.getRootView();
        Drawable drawable = getDrawable(R.drawable.round_white_background);
        rootView.setBackground(drawable);
        // A transparent window background lets the rounded white drawable set on the root view
        // show its corners.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView tvDialogCancle = myDialog.getTvDialogCancle();
        TextView tvDialogSure = myDialog.getTvDialogSure();
        tvDialogCancle.setText(getString(R.string.not_use));
        tvDialogCancle.setTextColor(getResources().getColor(R.color.colorGray));
        tvDialogSure.setText(getString(R.string.continue_use));
        tvDialogSure.setTextColor(getResources().getColor(R.color.color_privicy_dialog));
        // *******设置内容******* //
        TextView contentTextView = myDialog.getContentTextView();
        String title_url = "http://www.policy-site.example/policy.html";
        String format = String.format("<a href='%s'>", title_url);
        String replace = format + getString(R.string.security_policy_label) + "</a>";

        // Produces part1, then the label wrapped in an anchor to the policy page, then part2, all
        // inside a body tag for Html.fromHtml.
        String body_string = "<body>" + getString(R.string.security_policy_hit_part1) + replace + getString(R.string.security_policy_hit_part2) + "</body>";
        contentTextView.setLinkTextColor(getResources().getColor(R.color.color_privicy_dialog));
        contentTextView.setText(Html.fromHtml(body_string));
        // The label text is compiled as a regular expression, so any regex metacharacters in that
        // string take effect. Each match becomes a link whose URL is the scheme followed by the
        // matched text.
        Pattern urltem = Pattern.compile(getString(R.string.security_policy_label));
        Linkify.addLinks(contentTextView, urltem, "https://");
        Linkify.addLinks(contentTextView, urltem, "http://");
        // The cast requires the content view's parent to be a LinearLayout.
        LinearLayout.LayoutParams rl_lp = (LinearLayout.LayoutParams) contentTextView.getLayoutParams();
        rl_lp.topMargin = 0;
        contentTextView.setLayoutParams(rl_lp);

        myDialog.show();

    }

}
