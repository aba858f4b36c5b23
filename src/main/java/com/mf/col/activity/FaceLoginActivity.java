/*
 * Runs a face-based unlock screen: it shows a live camera preview, takes a JPEG when the button is
 * pressed, sends it to a face detection service, and returns the first face token plus the device
 * UUID to the calling activity. Camera setup follows the SurfaceHolder callbacks: surfaceCreated
 * opens a camera, surfaceChanged sizes and starts the preview, and surfaceDestroyed stops and
 * releases it. Network and image work run on plain threads that write shared fields (result,
 * face_token, file, the state flags) and then post integer message codes to two main-thread
 * Handlers, which show toasts, restart the preview, open pages or finish. The second Handler
 * drives a registration path that uploads detection data and refreshes the app's shared web view
 * through a JavaScript call.
 */
package com.mf.col.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.network.MyStringRequest2;
import com.mf.col.util.CheckUserFaceLogin;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.CreateFaceSet;
import com.mf.col.util.DetectHttpUtil;
import com.mf.col.util.MyToast;
import com.mf.col.util.PreferenceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceLoginActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {
    private SurfaceView mySurfacePreview;
    private TextView user_name;
    private String username;
    private String pname;
    private ImageView close_img;
    private Button face_login_bt;
    private SurfaceHolder surfaceHolder;
    private Camera mCamera;
    /**
     * True only while the camera preview is running; doTakePic needs it, sets it false once a
     * capture starts, and the handlers set it true again when they restart the preview.
     */
    private boolean isPreview;
    private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    private String pid;
    private String pkey;
    /**
     * Last parsed server response, shared across threads; each worker assigns it before posting a
     * message, so the handler that runs next reads that response.
     */
    private JSONObject result;
    /**
     * JPEG for the current capture in the cache directory; each doTakePic replaces it, and
     * searchFace and checkFaceTokenLogin read the same file.
     */
    private File file;
    private String face_token;
    private String request_id;
    private String image_id;
    private MyToast myToast;
    private String detectState;
    private String addState;
    private int faceAdded;
    private int faceFound;
    private int count = 0;
    /**
     * Built with the no-argument Handler constructor during activity construction, so it is bound
     * to the main looper and handleMessage runs on the UI thread, where toasts, camera calls and
     * finish are allowed.
     */
    private Handler faceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by searchFace when no face is found or the request fails; takePicture has
                // stopped the preview, so it is restarted here for another try.
                case 15963:
                    MyToast.initToast(FaceLoginActivity.this, "未检测到人脸,请重试...");
                    mCamera.startPreview();
                    isPreview = true;
                    break;
                case 67890:
                    checkFaceTokenLogin();
                    break;
                // Success path from searchFace: face_token now holds the first detected face.
                case 67891:
                    // Stays empty if building the JSON fails, so the caller then gets an empty
                    // "tokens" extra; otherwise it gets a string such as
                    // {"message":"<token>","uuid":"<uuid>"}.
                    String data = "";
                    try {
                        JSONObject object = new JSONObject();
                        object.put("message", face_token);
                        object.put("uuid", PreferenceUtils.getPrefString(FaceLoginActivity.this, ConfigUtil.DEVICEUUID, ""));
                        data = object.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the activity that started this one for a result receives the data.
                    setResult(RESULT_OK, new Intent().putExtra("tokens", data));
                    finish();
                    break;
                // Posted by checkFaceTokenLogin when the server flag is "true"; this opens the web
                // view page but leaves this activity running.
                case 54321:
                    try {
                        MyToast.initToast(FaceLoginActivity.this, result.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent(FaceLoginActivity.this, MainWebViewActivity.class));
                    break;

                // Posted by checkFaceTokenLogin for any other flag; the server message chooses
                // between the relogin popup and a plain retry.
                case 14725:
                    try {
                        // Exact text match on the server message "认证失败" (authentication failed);
                        // any other text is shown as a toast and the preview restarts.
                        if (result.getString("message").equals("认证失败")) {
                            pupwindowRemark("检测到您已掉线，是否返回登录页重新登录");
                        } else {
                            MyToast.initToast(FaceLoginActivity.this, result.getString("message"));
                            mCamera.startPreview();
                            isPreview = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;
            }
        }
    };
    /**
     * Screen size in pixels from onCreate; initCamera uses it to pick the closest preview size.
     */
    private int width;
    private int height;
    PopupWindow pupwindowTime = null;
    /**
     * Handles the registration path; any message is ignored while no server response has been
     * parsed into result.
     */
    private Handler faceHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (result != null) {
                switch (msg.what) {
                    // Posted by Detection after each successful parse. detectState stays empty
                    // until some detection in this activity has found a face, and a found face
                    // starts SendData, which later posts 1234.
                    case 83:
                        if (detectState == null || detectState.equals("")) {
                            myToast.initToast(FaceLoginActivity.this, "未识别到人脸...请重试");
                            mCamera.startPreview();
                            isPreview = true;
                        } else if (faceFound == 1) {
                            SendData();
                            myToast.initToast(FaceLoginActivity.this, "人脸识别成功,正在注册,请稍后...");
                        }
                        // 继续执行注册结果的处理
                    case 1234:
                        // detectState and addState are only ever set, never cleared in this class,
                        // so once a step succeeds its flag stays set until the activity is
                        // recreated.
                        if (addState == null || (addState.equals(""))) {
                            try {
                                myToast.initToast(FaceLoginActivity.this, result.getString("message"));
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (faceAdded == 1) {
                            myToast.initToast(FaceLoginActivity.this, "人脸注册成功");
                            // MyApplication.mwebview is a shared web view; calling this JavaScript
                            // function refreshes its face page before this screen closes.
                            MyApplication.mwebview.loadUrl("javascript:_refreshFacePageCallJs()");
                            finish();
                        } else {
                            myToast.initToast(FaceLoginActivity.this, "登录失效导致人脸注册失败,请重新登录");
                            finish();
                        }
                        break;
                }
            }
        }
    };
    long oldtime = 0L;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_login);

        // 判断是否已经赋予权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous and onCreate goes on at once; without the permission
            // Camera.open fails in surfaceCreated and mCamera stays null.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
        }

        // 4.4及以上设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Makes the status bar translucent so the layout can draw beneath it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        PackageManager pm = getPackageManager();//包的信息管理员
        try {
            //参数0 代表获取基本信息
            pm.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

         // Screen width and height in pixels, kept in fields for the preview size search.
         width = wm.getDefaultDisplay().getWidth();
         height = wm.getDefaultDisplay().getHeight();
        myToast = new MyToast();
        initView();
    }

    /***
     * 页面初始化
     */
    private void initView() {
        // Credentials stored in preferences, defaulting to "" when absent; they are sent with
        // every login and registration request.
        pid = PreferenceUtils.getPrefString(FaceLoginActivity.this, ConfigUtil.PASSPORTID, "");
        pkey = PreferenceUtils.getPrefString(FaceLoginActivity.this, ConfigUtil.POWERKEY, "");
        pname = PreferenceUtils.getPrefString(FaceLoginActivity.this, ConfigUtil.PASSPORTNAME, "");
        // Reads the same preference key as pname, so both hold the same value.
        username = PreferenceUtils.getPrefString(FaceLoginActivity.this, ConfigUtil.PASSPORTNAME, "");
        user_name = (TextView) findViewById(R.id.user_name_text);
        user_name.setText(username);
        mySurfacePreview = (SurfaceView) findViewById(R.id.my_SurfaceView);
        face_login_bt = (Button) findViewById(R.id.face_login_bt_unlock);
        // Each press shows a toast and then tries a capture; the capture does nothing while the
        // preview is stopped.
        face_login_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myToast.initToast(FaceLoginActivity.this, "正在检测人脸,请稍后...");
                doTakePic();
            }
        });
        close_img = (ImageView) findViewById(R.id.close_camera);
        close_img.setOnClickListener(this);
        surfaceHolder = mySurfacePreview.getHolder();
        // Registers this activity for surface events, so the camera opens and closes with the
        // preview surface.
        surfaceHolder.addCallback(this);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Button width is 40% of the screen width, e.g. 1080 px gives 432 px.
        face_login_bt.setWidth((int)(width*0.4));


    }

    /**
     * 提示弹出框
     */
    private void pupwindowTips(String tips) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the popup's size comes from the WRAP_CONTENT values
        // passed to the PopupWindow.
        View view = inflater.inflate(R.layout.popubwindow_query_time, null);
        TextView tips_show = (TextView) view.findViewById(R.id.pupub_tips);
        tips_show.setText(tips);
        Button i_know = (Button) view.findViewById(R.id.btn_ikonw_time);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        pupwindowTime = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pupwindowTime.setFocusable(true);
        pupwindowTime.setOutsideTouchable(false);
        // Dims the whole window to half opacity; poponDismissListener restores full opacity when
        // the popup closes.
        backgroundAlpha(0.5f);
        // Centred on screen and shifted 200 px upward.
        pupwindowTime.showAtLocation(view, Gravity.CENTER, 0, -200);
        pupwindowTime.setOnDismissListener(new poponDismissListener());
        i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pupwindowTime.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera may already have been released and set to null by doStopPreview when the
        // surface was destroyed, hence the null check.
        if (mCamera != null) {
            mCamera.release();
        }
    }

    /***
     * 人脸登录
     */
    public void checkFaceTokenLogin() {
        // LinkedHashMap keeps the insertion order of the parameters for whatever iterates over it.
        final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("cmd", "unLockByFaceImg");
        params.put("pid", pid);
        params.put("pname", pname);
        params.put("pkey", pkey);
        params.put("LangID", "1");
        params.put("_isAjax", "true");
        params.put("FaceToken", face_token);
        params.put("DeviceName", "Android");
        params.put("AppName", "Android");
        // The blocking HTTP call runs on its own thread; results come back to the UI only through
        // faceHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the stored session cookie, or "" if none is saved.
                String urlResult = CheckUserFaceLogin.checkUser(params, "", PreferenceUtils.getPrefString(FaceLoginActivity.this, ConfigUtil.COOKIE_LOCAL, ""));
                try {
                    // If the reply is not valid JSON or has no "flag", the JSONException is only
                    // logged: no message is posted, so the preview stays stopped and the file is
                    // kept.
                    result = new JSONObject(urlResult);
                    Log.e("checkUser", result.toString());
                    // The flag is compared as the string "true", not as a boolean.
                    if (result.getString("flag").equals("true")) {
                        Message message = new Message();
                        message.what = 54321;
                        faceHandler.sendMessage(message);
                        // The capture file is deleted once the outcome has been posted, on both
                        // branches.
                        file.delete();
                    } else {
                        Message message = new Message();
                        message.what = 14725;
                        faceHandler.sendMessage(message);
                        file.delete();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /***
     * bitmap压缩成文件
     *
     * @param bmp
     * @param file
     */
    public static void compressBmpToFile(Bitmap bmp, File file) {
        // Writes bmp to file as JPEG at quality 70; if the file cannot be opened, the error is
        // logged and nothing is written.
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
            Log.e("保存成功", file.toString());
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 拍照保存图片
     */
    public void doTakePic() {
        Log.e("doTakePic", "---");
        // App-private cache directory, created if it is missing.
        File sd = getCacheDir().getAbsoluteFile();
        if (!sd.exists()) {
            sd.mkdirs();
        }

        // Names each capture by the current time in milliseconds, e.g. 1234567890123.jpg, so
        // repeated presses write separate files.
        file = new File(sd, System.currentTimeMillis() + ".jpg");
        // Captures only while the preview is running and a camera is open.
        if (isPreview && (mCamera != null)) {
            // Shutter and raw callbacks are null; only the JPEG callback is used.
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    // Decoding, rotating and uploading run off the main thread, since the callback
                    // arrives on the thread that opened the camera.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            Matrix matrix = new Matrix();
                            // The preview is turned on screen by setDisplayOrientation, but the
                            // JPEG bytes are not, so the image is rotated 90 degrees
                            // counterclockwise here; a 640x480 capture becomes 480x640.
                            matrix.postRotate(-90);
                            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                            if (rotated != null) {
                                compressBmpToFile(rotated, file);
                                // Runs on the same thread after the file has been written, so
                                // searchFace uploads the finished JPEG.
                                searchFace();
                            }
                        }
                    }).start();


                }
            });
            // The capture stops the preview until a handler restarts it.
            isPreview = false;

        }
    }

    /***
     * 接口1.  人脸识别
     */
    private void Detection() {
        // Uploads the current capture for detection on a separate thread; a network or JSON error
        // is only logged and posts no message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = null;
                try {
                    str = DetectHttpUtil.sendPost(file.toString());
                    result = new JSONObject(str);
                    Log.e("DetectionResult", result.toString());
                    // Takes the token from the first detected face only. faceFound records whether
                    // any face was found, and message 83 is posted after any successful parse.
                    if (result.getJSONArray("faces").length() > 0) {

                        face_token = result.getJSONArray("faces").getJSONObject(0).getString("face_token");
                        // request_id and image_id are kept with face_token for SendData's
                        // registration request.
                        request_id = result.getString("request_id");
                        image_id = result.getString("image_id");
                        faceFound = 1;
                        detectState = "flag_Detect";
                    } else {
                        faceFound = 0;
                    }
                    Message message = new Message();
                    message.what = 83;
                    faceHandler1.sendMessage(message);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }).start();
    }

    /***
     * 接口2：人脸注册
     */
    private void SendData() {
        // Called from faceHandler1 after a face was found; it relies on pid, pkey and the ids that
        // Detection stored.
        final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("cmd", "getFistFaceImg");
        params.put("pid", pid);
        params.put("pkey", pkey);
        params.put("RequestID", request_id);
        params.put("FaceToken", face_token);
        params.put("ImageID", image_id);
        Log.e("pid", pid + "pkey" + pkey);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlResult = null;
                try {
                    Log.e("1111", "11111");
                    // Uploads the face data with the stored session cookie.
                    urlResult = CreateFaceSet.addFace(params, PreferenceUtils.getPrefString(FaceLoginActivity.this, ConfigUtil.COOKIE_LOCAL, ""));
                    result = new JSONObject(urlResult);
                    Log.e("result", result.toString());
                    // faceAdded is 1 only when the server returns flag "true". Any exception,
                    // including a JSON error, posts nothing.
                    if (result.getString("flag").equals("true")) {
                        addState = "flag_add";
                        faceAdded = 1;
                    } else {
                        faceAdded = 0;
                    }
                    Message message = new Message();
                    message.what = 1234;
                    faceHandler1.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /***
     * 登录页面人脸搜索接口
     */
    public void searchFace() {
        // Detection request for login; its outcome always returns through faceHandler, either
        // 67891 with a token or 15963 for a retry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = null;
                try {
                    str = DetectHttpUtil.sendPost(file.toString());
                    Log.e("str", str);
                    result = new JSONObject(str);
                    // An empty "faces" array, like any exception, asks for another try and restarts
                    // the stopped preview.
                    if (result.getJSONArray("faces").length() >= 1) {
                        face_token = result.getJSONArray("faces").getJSONObject(0).getString("face_token");
                        Message message = new Message();
                        message.what = 67891;
                        faceHandler.sendMessage(message);
                    } else {
                        faceHandler.sendEmptyMessage(15963);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    faceHandler.sendEmptyMessage(15963);
                }

            }
        }).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //SurfaceView创建时回调，打开相机并设置预览显示
        if (hasFrontFacingCamera()) {//判断有前置摄像头没，有使用前置否则后置
            doOpenCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            doOpenCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        // Without camera permission the camera does not open.
        if (mCamera == null) {
            return;
        }

        try {
            // Attaches the preview to the surface; the preview itself starts in surfaceChanged.
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //SurfaceView尺寸改变时回调，开始预览
        doStartPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //SurfaceView被销毁时回调，停止预览并释放相机
        doStopPreview();
    }

    @Override
    public void onClick(View v) {

        // Only the close button uses this listener; the capture button has its own.
        switch (v.getId()) {
            case R.id.close_camera:
                // Sends the face state change request asynchronously and closes without waiting;
                // the request callbacks refresh the web view page again when they run.
                changeFace();
                MyApplication.mwebview.loadUrl("javascript:_refreshFacePageCallJs()");
                finish();
                break;
        }
    }

    /***
     * 停止摄像头
     */
    public void doStopPreview() {
        // Only releases while the preview is running; after a capture has stopped the preview the
        // camera stays open here and is released in onDestroy.
        if (isPreview && (mCamera != null)) {
            isPreview = false;
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }


    /**
     * 打开摄像头
     */

    public void doOpenCamera(int cameraId) {
        Log.d("camdev", "open camera" + cameraId);

        try {

            // Camera.open throws when the camera is in use or permission is missing; the exception
            // is logged and mCamera keeps its earlier value, which is null on the first open or
            // after doStopPreview.
            mCamera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, mCameraInfo); // 保存信息
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeFace() {
        // The request URL is built from the stored pid, pkey and username together with the fixed
        // values "0" and "2".
        MyStringRequest2 myStringRequest = new MyStringRequest2(FaceLoginActivity.this, ConfigUtil.getChangeFaceState(PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTID, ""), "0", "2", pkey, username),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyApplication.mwebview.loadUrl("javascript:_refreshFacePageCallJs()");

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyApplication.mwebview.loadUrl("javascript:_refreshFacePageCallJs()");
            }
        });
        // Volley runs the listeners on the main thread; success and error both refresh the web
        // view page.
        MyApplication.getHttpQueue().add(myStringRequest);


    }

    /**
     * A running preview is stopped first, since camera parameters such as preview size are changed
     * while it is stopped.
     */
    public void doStartPreview(SurfaceHolder holder) {
        if (isPreview) {
            mCamera.stopPreview();
        }
        if (mCamera != null) {
            initCamera();
        }
    }

    private void initCamera() {
        // Sets preview size, JPEG output and picture size, then starts the preview and marks
        // isPreview.
        Camera.Parameters params = mCamera.getParameters();
        // isPortrait is true, so the screen width and height are swapped to match the camera's
        // landscape size list.
        Camera.Size previewSize = getCloselyPreSize(true, width, height, params.getSupportedPreviewSizes());
        params.setPreviewSize(previewSize.width, previewSize.height);
        params.setPictureFormat(ImageFormat.JPEG);

        // Turns only the on-screen preview by 90 degrees for portrait; captured JPEG data is not
        // rotated.
        mCamera.setDisplayOrientation(90);

        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        //使用支持列表中的第一个图片尺寸
        params.setPictureSize(pictureSizes.get(0).width, pictureSizes.get(0).height);

        mCamera.setParameters(params);
        //启动摄像机
        try {
            mCamera.startPreview();
            isPreview = true;
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Returns an exact width and height match if there is one, otherwise the size whose
     * width/height ratio is closest to the request; it returns null for an empty list. For a
     * 1080x1920 portrait screen the request is 1920x1080 (1.778), so 1280x720 (1.778) beats
     * 640x480 (1.333).
     */
    protected Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceWidth,
                                            int surfaceHeight, List<Camera.Size> preSizeList) {

        int ReqTmpWidth;
        int ReqTmpHeight;
        // 当屏幕为垂直的时候需要把宽高值进行调换，保证宽大于高
        if (isPortrait) {
            ReqTmpWidth = surfaceHeight;
            ReqTmpHeight = surfaceWidth;
        } else {
            ReqTmpWidth = surfaceWidth;
            ReqTmpHeight = surfaceHeight;
        }
        //先查找preview中是否存在与surfaceview相同宽高的尺寸
        for (Camera.Size size : preSizeList) {
            if ((size.width == ReqTmpWidth) && (size.height == ReqTmpHeight)) {
                return size;
            }
        }

        // 得到与传入的宽高比最接近的size
        float reqRatio = ((float) ReqTmpWidth) / ReqTmpHeight;
        float curRatio;
        float deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Camera.Size retSize = null;
        for (Camera.Size size : preSizeList) {
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            // Strict less-than keeps the first of several sizes with equally close ratios.
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
        }
        return retSize;
    }

    /**
     * Reports whether any camera has the given facing by scanning every camera's info; below
     * Gingerbread these camera APIs are missing, so it returns false.
     */
    private static boolean checkCameraFacing(final int facing) {
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBackFacingCamera() {
        // 0 and 1 equal Camera.CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT.
        final int CAMERA_FACING_BACK = 0;
        return checkCameraFacing(CAMERA_FACING_BACK);
    }

    public static boolean hasFrontFacingCamera() {
        final int CAMERA_FACING_FRONT = 1;
        return checkCameraFacing(CAMERA_FACING_FRONT);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    PopupWindow pupwindowRemark = null;

    /**
     * 重新登录提示弹出框
     */
    private void pupwindowRemark(String message) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popubwindow_show_forget_pwd, null);
        TextView remrk = (TextView) view.findViewById(R.id.tips_pwd);
        if (!message.equals("")) {
            remrk.setText(message);
        }
        Button affer_menu_buttonReturn = (Button) view.findViewById(R.id.btn_sure_remark);
        Button affer_menu_buttonCacel = (Button) view.findViewById(R.id.btn_cancle_remark);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        pupwindowRemark = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        pupwindowRemark.setFocusable(true);
        pupwindowRemark.setOutsideTouchable(false);
        pupwindowRemark.showAtLocation(view, Gravity.CENTER, 0, -200);
        pupwindowRemark.setOnDismissListener(new poponDismissListener());
        affer_menu_buttonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm calls the web view's JavaScript function, closes the popup and finishes
                // this activity.
                MyApplication.mwebview.loadUrl("javascript:_resetPswCallJs()");
                pupwindowRemark.dismiss();
                finish();
            }
        });
        affer_menu_buttonCacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restarts the preview stopped by the capture and closes the popup.
                if (mCamera != null) {
                    mCamera.startPreview();
                }
                pupwindowRemark.dismiss();
            }
        });

    }

    // 给个背景，加个黑屏
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha applies to the whole activity window: 0.5 dims it, 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Used as the dismiss listener of both popups, so the window is back at full opacity whichever
     * popup closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        // 在dismiss中恢复透明度
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
}
