/*
 * Hosts a full-screen camera view that decodes only QR codes and closes with an outcome that
 * depends on how it was launched. onCreate reads intent extras into fields and sizes a translucent
 * header under the status bar. onResume starts the camera and onPause stops it. The scanner calls
 * getDetectRect to learn the scan area and handleResult with each decode. In "scanAddress" mode
 * the decoded text goes back to the caller; otherwise the activity simply finishes, except for
 * JSON text whose "state" is not "scanToPay". A missing camera permission closes the screen.
 */
package com.mf.baseUI;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mf.baseUI.activities.BaseActivity;
import com.mf.baseUI.scan.ZXingScannerViewNew;
import com.mf.col.R;
import com.mf.col.util.MyToast;
import com.mf.utils.StatusBarUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QrScanActivity extends BaseActivity implements ZXingScannerViewNew.ResultHandler, ZXingScannerViewNew.QrSize, View.OnClickListener {

    private static final String TAG = "QrScanActivity";
    ZXingScannerViewNew scanView;
    private ImageView back;
    private ViewGroup top_bgn_ll;
    private ImageView flash_btn;
    private String status;
    /**
     * Pixel height of the system status bar as read by clacStatusHeight; it stays 0 when that
     * lookup fails, which shrinks the header sizing in onCreate accordingly.
     */
    private int statusBarHeight;
    private String headBg;
    private String PowerKey;
    private String mCallBack;
    private String PassportID;
    private String PassportName;
    /**
     * Selects the handleResult branch that returns the scanned text to the caller; it is set only
     * when the intent has "scanAddress" and no "status" extra.
     */
    boolean isScanAddress = false;
    private MyToast mMyToast;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // With a translucent status bar the layout draws beneath it, which is why the header below
        // is grown and padded by statusBarHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must run before the header sizing at the end of onCreate, which reads statusBarHeight.
        clacStatusHeight();
        scanView = new ZXingScannerViewNew(this);
        scanView.setContentView(R.layout.logistics_scan_qr);
        // Request code 1 is answered in doNext; the parent handler only reacts to its own
        // REQUEST_CODE_PERMISSION, which is 0x99 unless requestPermission changed it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
        scanView.setQrSize(this);
        // initUI must follow this call, because findViewById searches the content view set here.
        setContentView(scanView);
        setupFormats();
        initUI();
        mMyToast = new MyToast();
        Intent intent = getIntent();
        // "status" wins over "scanAddress" when both are present; with neither, every string field
        // stays null and isScanAddress stays false.
        if (intent.hasExtra("status")) {
            status = intent.getStringExtra("status");
            headBg = intent.getStringExtra("headBg");
            PowerKey = intent.getStringExtra("PowerKey");
            PassportID = intent.getStringExtra("PassportID");
            PassportName = intent.getStringExtra("PassportName");
            mCallBack = intent.getStringExtra("callBack");
            isScanAddress = false;
        } else if (intent.hasExtra("scanAddress")) {
            isScanAddress = true;
        }
        // headBg must be a string that Color.parseColor accepts, such as "#RRGGBB"; anything else
        // throws out of onCreate.
        if (!TextUtils.isEmpty(headBg)) {
            top_bgn_ll.setBackgroundColor(Color.parseColor(headBg));
        }

        final ViewGroup.LayoutParams layoutParams = top_bgn_ll.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Example: with a 63 px status bar and dip2px(this, 50) returning 150, the header is 63 +
        // 150 + 1 = 214 px tall and its content starts 64 px down.
        layoutParams.height = statusBarHeight + StatusBarUtil.dip2px(this , 50) + 1;
        top_bgn_ll.setLayoutParams(layoutParams);
        top_bgn_ll.setPadding(0, statusBarHeight + 1, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * A denial finishes the activity, since scanning cannot work without the camera; an empty
     * result array, as from a cancelled dialog, counts as a denial. Other request codes are
     * ignored here.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Reads the platform's internal status_bar_height resource id by reflection and converts it to
     * pixels; any failure is printed and statusBarHeight keeps its previous value.
     */
    private void clacStatusHeight() {
        try {
            // 通过反射读取系统的状态栏高度资源
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance(); // 获得R$dimen 的实例
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString()); // 获得status_bar_height
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        flash_btn = (ImageView) findViewById(R.id.confirm);

        top_bgn_ll = (ViewGroup) findViewById(R.id.top_bgn_ll);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        flash_btn.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume restarts the camera with the flash off and re-registers this activity as
        // the result handler; onPause stops the camera, so the two must stay paired.
        scanView.setFlash(false);
        scanView.setAutoFocus(true);
        scanView.setResultHandler(this);
        scanView.startCamera(-1);
    }

    @Override
    public void handleResult(Result rawResult) {
        // Three outcomes. Text containing "state": is parsed as JSON, and only a "scanToPay" state
        // closes the screen; other states or malformed JSON leave it open. In address mode the
        // text is returned under "result" with RESULT_OK. Otherwise the activity finishes without
        // setting a result, so the caller sees RESULT_CANCELED.
        if (rawResult.toString().contains("\"state\":")) {
            try {
                JSONObject jsonObject = new JSONObject(rawResult.toString());
                String state = jsonObject.getString("state");
                if (state.equals("scanToPay")) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (isScanAddress) {
            //扫码获得地址
            Log.d(TAG, "1 rawResult:" + rawResult);
            setResult(RESULT_OK, new Intent().putExtra("result", rawResult.toString()));
            finish();
        } else {
            try {
                JSONObject message = new JSONObject();
                message.put("message", rawResult.toString());
                Log.d(TAG, "rawResult:" + rawResult);
                String res = rawResult.getText();
                if (res.startsWith("transfer&")) {
                    String[] resArray = res.split("&");
                    int len = resArray.length;
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanView.stopCamera();
    }

    /**
     * Specify the formats the ZXing Library should process.
     */
    public void setupFormats() {
        // The decoder is limited to QR codes; the null check skips configuration if this is called
        // before onCreate creates scanView.
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);
        if (scanView != null) {
            scanView.setFormats(formats);
        }
    }

    /**
     * Builds the scan area in the parent's coordinates: scanWindow.getTop() is relative to its own
     * parent, so that parent's top is added, while left is used as is. Example: parent top 200,
     * window top 40, left 60 and size 600x600 give Rect(60, 240, 660, 840). Returns null until the
     * window is laid out with nonzero size.
     */
    @Override
    public Rect getDetectRect() {
        Rect detectRect = null;
        View scanWindow = findViewById(R.id.scan_window);
        int parentTop = ((View)scanWindow.getParent()).getTop();

        int top = parentTop + scanWindow.getTop();
        int left = scanWindow.getLeft();
        int width = scanWindow.getWidth();
        int height = scanWindow.getHeight();

        if (width != 0 && height != 0) {
            detectRect = new Rect(left, top, left + width, top + height);
            addLineAnim(detectRect);
        }
        return detectRect;
    }

    /**
     * The animation starts only when none is attached, so repeated getDetectRect calls do not
     * restart it; the line slides down by the rect height every 1500 ms and repeats without end.
     */
    private void addLineAnim(Rect detectRect) {
        ImageView animView = (ImageView) findViewById(R.id.scanner_line);
        animView.setVisibility(View.VISIBLE);

        if (animView.getAnimation() == null) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, detectRect.height());
            translateAnimation.setDuration(1500);
            translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            animView.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The flash button toggles the current flash state; back closes the screen without setting
        // a result.
        if (R.id.confirm == id) {
            if (scanView.getFlash()) {
                scanView.setFlash(false);
            } else {
                scanView.setFlash(true);
            }
        } else if (id == R.id.back) {
            finish();
        }
    }
}
