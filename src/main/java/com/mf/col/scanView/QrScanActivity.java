/*
 * Full-screen QR scanner screen. onCreate reads intent extras, builds a ZXingScannerViewNew
 * limited to QR codes, requests camera permission and sizes a status bar spacer. The camera runs
 * between onResume and onPause. The scanner view calls getDetectRect for the scan window and
 * handleResult for each decoded code. A result either sends an add-friend HTTP request, goes back
 * to the caller as an activity result, or is passed to a JavaScript callback in the application's
 * shared web view.
 */
package com.mf.col.scanView;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mf.baseUI.activities.MPermissionsActivity;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.network.MyStringRequest;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.MyToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QrScanActivity extends MPermissionsActivity implements ZXingScannerViewNew.ResultHandler, ZXingScannerViewNew.QrSize, View.OnClickListener {

    /**
     * Scanner view that also hosts the screen's layout; created in onCreate and used by the
     * lifecycle and click methods below.
     */
    ZXingScannerViewNew scanView;
    private String status;
    private String headBg;
    /**
     * These extras are passed unchanged into the add-friend request URL.
     */
    private String PowerKey;
    private String PassportID;
    private String PassportName;
    private MyToast mMyToast;
    private ImageView flash_btn;
    /**
     * Stays 0 if the reflective lookup in clacStatusHeight fails, and the status bar spacer then
     * gets no height.
     */
    private int statusBarHeight;
    private RelativeLayout top_bgn_ll;
    private FrameLayout back_fl;
    /**
     * Name of the JavaScript function called in the shared web view with the scan text; used only
     * when mNewWeb is false.
     */
    private String mCallBack;
    /**
     * When true, results go back to the starting activity as the rawResult extra instead of to the
     * web view.
     */
    private boolean mNewWeb;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With a translucent status bar the content draws underneath it; the status_bar_view
            // spacer sized at the end of onCreate pushes the header below it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mNewWeb = getIntent().getBooleanExtra("new_web", false);
        clacStatusHeight();
        status = getIntent().getStringExtra("status");
        scanView = new ZXingScannerViewNew(QrScanActivity.this);
        // The views that initUI and later lookups need come from this layout, so initUI runs only
        // after setContentView(scanView).
        scanView.setContentView(R.layout.logistics_scan_qr);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the value doNext checks. Setup continues without waiting for the
            // answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
        scanView.setQrSize(this);
        setContentView(scanView);    // Set the scanner view as the content view
        setupFormats();

        initUI();

        mMyToast = new MyToast();
        headBg = getIntent().getStringExtra("headBg");
        PowerKey = getIntent().getStringExtra("PowerKey");
        PassportID = getIntent().getStringExtra("PassportID");
        PassportName = getIntent().getStringExtra("PassportName");
        mCallBack = getIntent().getStringExtra("callBack");
        View statusView = findViewById(R.id.status_bar_view);
        if (!TextUtils.isEmpty(headBg)) {
            // Color.parseColor throws on a malformed string, so headBg has to be a color string
            // such as #RRGGBB.
            top_bgn_ll.setBackgroundColor(Color.parseColor(headBg));
            statusView.setBackgroundColor(Color.parseColor(headBg));
        }
        LinearLayout.LayoutParams statusPara = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        // Changing the params object in place works here because the first layout pass has not
        // happened yet.
        statusPara.height = statusBarHeight;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            // 授权被拒
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(QrScanActivity.this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Reads the platform's internal status_bar_height dimension id through reflection and converts
     * it to pixels; any failure is logged and leaves statusBarHeight at 0.
     */
    private void clacStatusHeight() {
        try {
            Class c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");// 获得属性
            int resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        flash_btn = (ImageView) findViewById(R.id.confirm);
        top_bgn_ll = (RelativeLayout) findViewById(R.id.top_bgn_ll);
        back_fl = (FrameLayout) findViewById(R.id.back_fl);

        back_fl.setOnClickListener(this);
        flash_btn.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // Scanning restarts on every resume with the flash off, autofocus on and this activity as
        // the result handler; onPause stops the camera again.
        super.onResume();

        // 闪光灯
        scanView.setFlash(false);
        // 自动对焦
        scanView.setAutoFocus(true);
        // 设置handler
        scanView.setResultHandler(this);
        // 开始扫描
        scanView.startCamera(-1);
    }



    /**
     * Called by the scanner view with each decoded code; the scan string is logged before it is
     * dispatched.
     */
    @Override
    public void handleResult(Result result) {

        // 显示扫描到的内容
        Log.e("luxing", "handleResult:" + result.toString());
        // Content containing "state": is parsed as JSON and dispatched on its state value;
        // anything else is handled as plain text.
        if (result.toString().contains("\"state\":")) {
            try {
                JSONObject scanned = new JSONObject(result.toString());
                if (scanned.getString("state").equals("addFriend")) {//加好友二维码
                    // The scanned message value, together with the passport fields and key, goes
                    // into the request URL built by ConfigUtil.
                    String add = ConfigUtil.addFriend(scanned.getString("message"), PassportName, PassportID, PowerKey);
                    MyStringRequest myStringRequest = new MyStringRequest(add, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject answer = new JSONObject(response);
                                // Both flag values show the server's message, and the screen
                                // closes after either one.
                                if (answer.getString("flag").equals("true")) {
                                    mMyToast.initToast(QrScanActivity.this, answer.getString("message"));
                                } else {
                                    mMyToast.initToast(QrScanActivity.this, answer.getString("message"));
                                }
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mMyToast.initToast(QrScanActivity.this, "发送请求失败");
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // 逻辑处理
                            mMyToast.initToast(QrScanActivity.this, "发送请求失败");
                            finish();
                        }
                    });
                    // The request runs on the application's shared Volley queue; the screen stays
                    // open until one of the listeners above finishes it.
                    MyApplication.getHttpQueue().add(myStringRequest);
                } else if (scanned.getString("state").equals("scanToPay")) {
                    // Pay codes pass the whole scanned JSON text on. Other state values, and JSON
                    // errors, fall through without finishing the screen.
                    if (mNewWeb) {
                        setResult(RESULT_OK, new Intent().putExtra("rawResult", result.toString()));
                        finish();
                    } else {
                        // 以JS字符串字面量形式传入，避免扫描内容破坏脚本
                        MyApplication.mwebview.loadUrl("javascript:" + mCallBack + "(" + JSONObject.quote(result.toString()) + ")");
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Plain text such as abc is wrapped as {"message":"abc"} for the web callback,
                // while the activity-result path returns the raw text unwrapped.
                JSONObject wrapped = new JSONObject();
                wrapped.put("message", result.toString());
                if (mNewWeb) {
                    setResult(RESULT_OK, new Intent().putExtra("rawResult", result.toString()));
                    finish();
                } else {
                    // finish only schedules the close, so the loadUrl call after it on the shared
                    // web view still runs.
                    finish();
                    MyApplication.mwebview.loadUrl("javascript:" + mCallBack + "(" + JSONObject.quote(wrapped.toString()) + ")");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanView.stopCamera();  // Stop camera on pause
    }



    /**
     * 要扫描的类型
     */
    public void setupFormats() {
        // Restricts decoding to QR codes; onCreate calls this after scanView exists.
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);

        if (scanView != null) {
            scanView.setFormats(formats);
        }
    }


    /**
     * Called through the QrSize interface set in onCreate. It returns the scan window's rectangle,
     * or null while the window has no size yet. Example: a window at top 40 inside a parent at top
     * 200, left 60, 300 by 300, gives Rect(60, 240, 360, 540).
     */
    @Override
    public Rect getDetectRect() {
        Rect framingRect = null;
        View scanWindow = findViewById(R.id.scan_window);
        // The top adds the parent's offset because the window sits inside a nested container; the
        // left uses the window's own offset alone.
        int topPadding = scanWindow.getTop() + ((View) scanWindow.getParent()).getTop();
        int leftPadding = scanWindow.getLeft();
        int widthPadding = scanWindow.getWidth();
        int heightPadding = scanWindow.getHeight();
        if (widthPadding != 0 && heightPadding != 0) {
            framingRect = new Rect(leftPadding, topPadding, leftPadding + widthPadding, topPadding + heightPadding);
            // Every non-null rectangle also requests the scan line animation; addLineAnim ignores
            // repeat calls.
            addLineAnim(framingRect);
        }

        return framingRect;
    }

    /**
     * The line slides from the window's top down by the window's height every 1.5 seconds without
     * end; the getAnimation check stops repeated frame queries from restarting it.
     */
    private void addLineAnim(Rect framingRect) {
        ImageView scannerLine = (ImageView) findViewById(R.id.scanner_line);
        scannerLine.setVisibility(View.VISIBLE);

        if (scannerLine.getAnimation() == null) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, framingRect.height());
            animation.setDuration(1500);
            animation.setRepeatCount(Animation.INFINITE);
            scannerLine.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Toggles the torch from the scanner view's current flash state; onResume resets
                // it to off.
                if (scanView.getFlash()) {
                    scanView.setFlash(false);
                } else {
                    scanView.setFlash(true);
                }
                break;
            case R.id.back_fl:
                finish();
                break;
        }
    }
}
