/*
 * Runs a camera screen that previews the camera, takes a photo when the button is pressed, rotates
 * it by -90 degrees, saves it as a JPEG and posts it to a face detection service. The intent extra
 * "type" picks the flow: "1" logs in by face (detect, then an unlock request), and any other value
 * registers a face (detect, then add face, then report the face state). Worker threads write
 * shared fields such as result, face_token, faceFound, detectState, addState and faceAdded, then
 * post message codes to two handlers, which either restart the preview or finish. The
 * SurfaceHolder callbacks drive the camera: surfaceCreated opens it, surfaceChanged configures it
 * and starts the preview, and surfaceDestroyed releases it. Results reach the hosting web page
 * through javascript: URLs loaded into MyApplication.mwebview.
 */
package com.mf.col.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mf.baseUI.activities.MPermissionsActivity;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends MPermissionsActivity implements View.OnClickListener, SurfaceHolder.Callback {
	/**
	 * "1" selects face login in doTakePic; any other value selects face registration.
	 */
	private String type;
	/**
	 * Read from the intent extras, then overwritten in initView by the stored passport ID.
	 */
	private String pid;
	private String pkey;
	private String pname;
	private int version_old;
	private String username;

	/**
	 * True only while the preview runs; doTakePic needs it, and a capture or doStopPreview clears
	 * it.
	 */
	private boolean isPreview;
	/**
	 * Screen size captured in onCreate, used by initCamera to choose the preview size.
	 */
	private int width;
	private int height;
	private Camera mCamera;
	/**
	 * One fixed path reused for every capture and deleted after each upload.
	 */
	private File file;
	private String request_id;
	private String image_id;
	private String face_token;
	private String UserName;
	private String Password;
	private String appSmartLogin;
	private String logined_url;
	private String versionName;
	private int versionCode;
	private String RPkey;
	private String RPname;
	private String Rpid;
	private String Pmessage;
	/**
	 * Latest JSON reply, written on worker threads and read by the handlers on the main thread.
	 */
	private JSONObject result;
	/**
	 * 1 or 0 for the latest detection, paired with detectState.
	 */
	private int faceFound;
	/**
	 * 1 or 0 for the latest registration attempt, paired with addState.
	 */
	private int faceAdded;
	private String detectState;
	private String addState;
	private TextView user_name;
	private SurfaceView mySurfacePreview;
	private ImageView close_img;
	private Button face_login_bt;
	private TextView pw_login_bt;
	private SurfaceHolder surfaceHolder;
	private Intent intent;
	private Map<String, String> extraHeaders;
	private MyToast myToast;
	private String mFaceCallBack;// 回调函数名称

	/**
	 * 判断是否存在与之大小的匹配值，如果没有则选择差值最小的
	 * 
	 * @return 返回可以采纳的存在的最合理的值
	 */
	protected Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceWidth, int surfaceHeight,
			List<Camera.Size> preSizeList) {
		// Camera sizes are landscape, so for portrait the surface sides are swapped first; an
		// exact match wins, otherwise the closest width/height ratio. Example: surface 1080x1920
		// in portrait asks for 1920x1080 (ratio 1.778), so 1280x720 beats 640x480 (1.333). Strict
		// less-than keeps the first of equal ratios, and an empty list returns null.
		int ReqTmpWidth;
		int ReqTmpHeight;
		if (isPortrait) {
			ReqTmpWidth = surfaceHeight;
			ReqTmpHeight = surfaceWidth;
		} else {
			ReqTmpWidth = surfaceWidth;
			ReqTmpHeight = surfaceHeight;
		}
		Camera.Size currentSize = null;
		for (Camera.Size size : preSizeList) {
			if (size.width == ReqTmpWidth && size.height == ReqTmpHeight) {
				return size;
			}
		}
		float requestRatio = ((float) ReqTmpWidth) / ReqTmpHeight;
		float curRatio, deltaRatio;
		float deltaRatioMin = Float.MAX_VALUE;
		for (Camera.Size size : preSizeList) {
			curRatio = ((float) size.width) / size.height;
			deltaRatio = Math.abs(requestRatio - curRatio);
			if (deltaRatio < deltaRatioMin) {
				deltaRatioMin = deltaRatio;
				currentSize = size;
			}
		}
		return currentSize;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facelogin);
		// 设置沉浸状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上版本开启
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionName is later passed to the page by the 54321 login-success message.
		versionName = info.versionName;
		versionCode = info.versionCode;
		// 获取屏幕尺寸
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// 获取类型、pid、用户的显示名称和回调函数名称
		type = bundle.getString("type");
		pid = bundle.getString("pid");
		username = bundle.getString("username");
		mFaceCallBack = bundle.getString("callBack");
		myToast = new MyToast();
		initView();
	}

	// 界面初始化
	private void initView() {
		// Missing preferences come back as empty strings, and those empty values are sent in the
		// requests.
		Password = PreferenceUtils.getPrefString(CameraActivity.this, ConfigUtil.PASSWORD, "");
		pid = PreferenceUtils.getPrefString(CameraActivity.this, ConfigUtil.PASSPORTID, "");
		pkey = PreferenceUtils.getPrefString(CameraActivity.this, ConfigUtil.POWERKEY, "");
		pname = PreferenceUtils.getPrefString(CameraActivity.this, ConfigUtil.PASSPORTNAME, "");
		user_name = (TextView) findViewById(R.id.user_name_text);
		user_name.setText(username);
		mySurfacePreview = (SurfaceView) findViewById(R.id.my_SurfaceView);
		face_login_bt = (Button) findViewById(R.id.face_login_bt);
		face_login_bt.setOnClickListener(this);
		close_img = (ImageView) findViewById(R.id.close_camera);
		close_img.setOnClickListener(this);
		// 设置button自动匹配屏幕
		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay();
		int width = d.getWidth();
		// Button width is 40% of the display width, e.g. 1080 px gives 432 px.
		face_login_bt.setWidth((int) (width * 0.4));

		surfaceHolder = mySurfacePreview.getHolder();
		// Registering the callback is what later opens the camera, in surfaceCreated.
		surfaceHolder.addCallback(this);
	}

	// 生命周期
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases a camera that doStopPreview left open because no preview was running;
		// doStopPreview nulls the field after releasing.
		if (mCamera != null) {
			mCamera.release();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler faceHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Login succeeded: builds an account JSON from the passport fields in the reply plus
			// the stored Password, passes it quoted to the page, sends the version, then closes.
			case 54321:
				String account = "{\"PassportName\":" + JSONObject.quote(RPname) + ",\"pkey\":" + JSONObject.quote(RPkey) + ",\"Password\":" + JSONObject.quote(Password) + ",\"pid\":" + JSONObject.quote(Rpid) + "}";
				MyApplication.mwebview.loadUrl("javascript:_getAccountMessageCallJs(" + JSONObject.quote(account) + ")");
				MyApplication.mwebview.loadUrl("javascript:_getVersionNumberCallJs(" + JSONObject.quote(versionName) + ")");
			
				finish();
				break;
			// The server rejected the login: shows its message and restarts the preview for
			// another try.
			case 14725:
				try {
					MyToast.initToast(CameraActivity.this, result.getString("message"));
					mCamera.startPreview();
					isPreview = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// No face found, or the upload or parse failed; the preview restarts so the user can
			// retry.
			case 15963:
				MyToast.initToast(CameraActivity.this, "未检测到人脸,请重试...");
				mCamera.startPreview();
				isPreview = true;
				break;
			// Login mode found a face; face_token is already set by searchFace.
			case 67890:
				checkFaceTokenLogin();
				break;
			default:
				break;
			}
		}

		
	};
	@SuppressLint("HandlerLeak")
	private Handler faceHandler1 = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// With no reply stored, every message is dropped and the preview is not restarted.
			if(result != null){
			
			switch (msg.what) {
			case 1234:

				// addState stays set after any successful registration, while faceAdded reflects only
				// the latest attempt; both must hold for the success branch.
				if (addState != null && !addState.equals("")) {
					// Reports the face state to the server with "1" as second argument; on success
					// it stores FACEAUTHSTATE "1". Either way the page callback is invoked.
					if (faceAdded == 1) {
						//设置后台更换人脸锁状态
						MyToast.initToast(CameraActivity.this, "成功设置人脸解锁");
						 MyStringRequest2 myStringRequest2 = new MyStringRequest2(
								 
									 CameraActivity.this, 
										ConfigUtil.getChangeFaceState(pid,
											"1","2",pkey,pname), 
										new Response.Listener<String>() {
											@Override
											public void onResponse(String response) {
												Log.e("Response", response);
												PreferenceUtils.setPrefString(CameraActivity.this, ConfigUtil.FACEAUTHSTATE, "1");
												 invokeFaceCallBack();
											}
										},new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError error) {
												 invokeFaceCallBack();
											}
}
									 );
						 MyApplication.getHttpQueue().add(myStringRequest2);

	} else {
		//设置后台更换人脸锁状态
		MyToast.initToast(CameraActivity.this, "登录失效导致人脸设置失败,请重新登录");
		 MyStringRequest2 myStringRequest2 = new MyStringRequest2(
				 
					 CameraActivity.this, 
						ConfigUtil.getChangeFaceState(pid,
							"0","2",pkey,pname), 
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.e("Response", response);
								MyApplication.mwebview.loadUrl("javascript:_refreshFacePageCallJs()");
							}
						},new Response.ErrorListener() {
								@Override
								public void onErrorResponse(
									VolleyError error) {

									MyApplication.mwebview.loadUrl("javascript:_refreshFacePageCallJs()");
							}
						}
					 );
		 MyApplication.getHttpQueue().add(myStringRequest2);
					}
					// Runs right after queueing; the Volley callbacks still fire after the
					// activity finishes.
					finish();
				}else{
					// No registration has succeeded: reports state "0", refreshes the page and
					// closes.
					try {
						//设置后台更换人脸锁状态
						MyStringRequest2 myStringRequest2 = new MyStringRequest2(CameraActivity.this, 
								
								ConfigUtil.getChangeFaceState(pid,
									"0","2",pkey,pname), 
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										Log.e("Response", response);
										MyApplication.mwebview.loadUrl("javascript:_refreshFacePageCallJs()");
									}
								},new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
											VolleyError error) {

											MyApplication.mwebview.loadUrl("javascript:_refreshFacePageCallJs()");
									}
								}
							 );
						MyApplication.getHttpQueue().add(myStringRequest2);
					 
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							
						} 
				}
				break;
				
			// Detection finished; detectState is non-empty only when faceFound was set to 1 in the
			// same step.
			case 83:
						if (detectState != null && !detectState.equals("")) {
							if (faceFound == 1) {
								// Registers the face using the request_id, face_token and image_id
								// just stored by Detection.
								SendData();
							}
			
						} else {
							// No face detected: restarts the preview so the user can try again.
							MyToast.initToast(CameraActivity.this,"未识别到人脸...请重试");
							mCamera.startPreview();
							isPreview = true;
						}
				break;

			default:
				break;
			}
		}
			
		}
		
	};

	// 调用页面传入的回调函数
	private void invokeFaceCallBack() {
		// Only names made of identifier parts joined by dots pass, e.g. "app.onFaceDone" does but
		// "a();b" does not; a null or rejected name calls nothing.
		if (mFaceCallBack != null
				&& mFaceCallBack.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			MyApplication.mwebview.loadUrl("javascript:" + mFaceCallBack + "()");
		}
	}

	// 人脸登录
	public void checkFaceTokenLogin() {

		// Insertion order is kept, and face_token comes from the preceding searchFace.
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
		// The network call runs off the main thread; results go back as message codes to
		// faceHandler.
		new Thread(new Runnable() {
			public void run() {
				try {
					
					String str = CheckUserFaceLogin.checkUser(params, "1",PreferenceUtils.getPrefString(CameraActivity.this, ConfigUtil.COOKIE_LOCAL, ""));
					
					result = new JSONObject(str);
					// The photo is removed once the server has answered.
					deleteFile(file);
					Log.e("lmh_", "deleteFile=" + file);
					Log.e("checkUser", result.toString());

					// A missing "flag" or "data" key throws JSONException, which is reported as
					// 15963.
					boolean flag = result.getString("flag").equals("true");
					if (flag) {
						// Stored for the 54321 handler, which builds the account JSON from them.
						Rpid = result.getJSONObject("data").getString("passportID");
						RPname = result.getJSONObject("data").getString("passportName");
						RPkey = result.getJSONObject("data").getString("powerKey");
						Pmessage = result.getString("message");
						Message msg = new Message();
						msg.what = 54321;
						faceHandler.sendMessage(msg);
					} else {
						Pmessage = result.getString("message");
						Message msg = new Message();
						msg.what = 14725;
						faceHandler.sendMessage(msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					faceHandler.sendEmptyMessage(15963);
				}
			}
		}).start();
	}

	// 递归删除文件或目录
	private void deleteFile(File file) {
		Log.e("face_log", "deleteFile" + file);
		// Directories are emptied recursively; here it is only called on the single capture file.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i]);
			}
		} else if (file.exists()) {
			file.delete();
		}
	}

	public static void compressBmpToFile(Bitmap bmp, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// JPEG quality 70; if the file can't be opened, the error is only logged and nothing
			// is written.
			bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			Log.e("保存成功", file.toString());
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void doTakePic() {
		// Creates the facecopy folder on external storage if absent; every capture overwrites the
		// same file name.
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/facecopy");
		if (!folder.exists()) { // 文件夹不存在时，创建文件夹
			folder.mkdirs();
		}
		file = new File(folder, "mv_face_test_copy.jpg");

		Log.e("lmh", "file" + file);
		// A press while the preview is stopped, e.g. during processing of the previous capture,
		// does nothing.
		if (isPreview && (mCamera != null)) {
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(final byte[] data, Camera camera) {

					// 自定义一个线程
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {

							// 根据拍照所得的数据创建位图
							Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							// 设置一个Matrix用以将图片旋转-90°
							Matrix m = new Matrix();
							// Rotates the captured image by -90 degrees, so a 1920x1080 capture
							// becomes 1080x1920.
							m.postRotate(-90);
							// 创建一个新的位图并赋值给它，参数的含义依次为:
							// (1)需要做出改变的图片;
							// (2)起始点位置的X坐标；
							// (3)起始点位置的Y坐标；
							// (4)需要改变的图片的宽度;
							// (5)需要改变的图片的高度;
							// (6)构造一个Matrix并用它来制定要生产图片的特征；
							// (7)是一个boolean类型的值，表示是否需要过滤；
							Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
									true);
							if (bm != null) {

								compressBmpToFile(bm, file);
								// type "1" runs the login search, and any other type runs
								// registration detection.
								if (type.equals("1")) {
									Log.d("lmh", "searchFace");
									searchFace();
								} else {

									Log.d("lmh", "Detection");
									Detection();
								}
							}

						}

					});

					thread.start();

				}
			});
			// The capture stops the preview until a handler restarts it.
			isPreview = false;

		}
	}

	/**
	 * Uploads the saved photo, records the first face found and hands the outcome to faceHandler1
	 * as message 83.
	 */
	private void Detection() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String str = DetectHttpUtil.sendPost(file.toString());
					result = new JSONObject(str);
					deleteFile(file);
					Log.e("lmh_", "deleteFile=" + file);
					Log.e("lmh_DetectionResult", result.toString());
					// Only the first face in the "faces" array is used.
					int faceNum = result.getJSONArray("faces").length();
					if (faceNum > 0) {
						face_token = result.getJSONArray("faces").getJSONObject(0).getString("face_token");
						request_id = result.getString("request_id");
						image_id = result.getString("image_id");
						// faceFound is 1 only when this detection found a face; detectState is
						// cleared again by a detection without one.
						faceFound = 1;
						detectState = "flag_Detect";
					} else {
						faceFound = 0;
						detectState = "";
					}
					Message msg = new Message();
					msg.what = 83;
					faceHandler1.sendMessage(msg);

				} catch (IOException | JSONException e) {
					e.printStackTrace();
					deleteFile(file);
					faceHandler.sendEmptyMessage(15963);
				}

			}
		}).start();

	}

	/**
	 * Sends the detection ids to the face-add service and reports the outcome as message 1234.
	 */
	private void SendData() {
		LinkedHashMap<String, String> params;
		// 请求json
		// 人脸注册
		params = new LinkedHashMap<String, String>();
		params.put("pid", pid);
		params.put("pkey", pkey);
		params.put("pname", pname);
		params.put("_isAjax", "true");
		params.put("LangID", "1");
		params.put("AppName", "Android");
		params.put("RequestID", request_id);
		params.put("FaceToken", face_token);
		params.put("ImageID", image_id);
		Log.e("pid", pid);
		new Thread(new Runnable() {
			public void run() {
				try {
					Log.e("1111", "11111");
					String str = CreateFaceSet.addFace(params,PreferenceUtils.getPrefString(CameraActivity.this, ConfigUtil.COOKIE_LOCAL, ""));
					result = new JSONObject(str);
					Log.e("result", result.toString());

					// On success addState is set and never cleared again, while faceAdded tracks
					// only this attempt.
					boolean added = result.getString("flag").equals("true");
					if (added) {
						addState = "flag_add";
						faceAdded = 1;
						
					} else {
						faceAdded = 0;
					}
					Message msg = new Message();
					msg.what = 1234;
					faceHandler1.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					faceAdded = 0;
					faceHandler1.sendEmptyMessage(1234);
				}

			}
		}).start();

	}
	
	// 人脸搜索
	public void searchFace() {
		// Same upload as Detection, but for login: a face leads to 67890, and no face or an error
		// leads to 15963.
		new Thread(new Runnable() {
			public void run() {
				try {
					String str = DetectHttpUtil.sendPost(file.toString());
					result = new JSONObject(str);
					deleteFile(file);
					Log.e("str", str);
					Log.e("lmh_", "deleteFile=" + file);
				
					int faceNum = result.getJSONArray("faces").length();
					if (faceNum >= 1) {
						face_token = result.getJSONArray("faces").getJSONObject(0).getString("face_token");
						
						
						Message msg = new Message();
						msg.what = 67890;
						faceHandler.sendMessage(msg);
					}else{
						//未检测到人脸，
						Message msg = new Message();
						msg.what = 15963;
						faceHandler.sendMessage(msg);
					}

				} catch (IOException | JSONException e) {
					e.printStackTrace();
					deleteFile(file);
					faceHandler.sendEmptyMessage(15963);
				}

			}
		}).start();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		/** 如果有前置摄像头使用它 */
		if (hasFrontFacingCamera()) { // 检查前置摄像头
			doOpenCamera(1);
		} else {
			doOpenCamera(0);
		}
		// A failure here, including a null camera from a failed open, shows the permission popup.
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			pupwindowTips("检测到你未进行相机授权！请授权或前往权限中心设置");
			e.printStackTrace();
		}
	}

	PopupWindow pupwindowTime = null;

	/**
	 * Shows a centred tip; opening it dims the window to 50% alpha, and the dismiss listener
	 * restores it.
	 */
	private void pupwindowTips(String string) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflate = layoutInflater.inflate(R.layout.popubwindow_query_time, null);
		TextView pupub_tips = (TextView) inflate.findViewById(R.id.pupub_tips);
		pupub_tips.setText(string);
		Button btn_ikonw_time = (Button) inflate.findViewById(R.id.btn_ikonw_time);

		inflate.setFocusable(true);
		inflate.setFocusableInTouchMode(true);
		pupwindowTime = new PopupWindow(inflate, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		pupwindowTime.setFocusable(true);

		pupwindowTime.setOutsideTouchable(false);

		backgroundAlpha(0.5f);
		pupwindowTime.showAtLocation(inflate, Gravity.CENTER, 0, -200);
		pupwindowTime.setOnDismissListener(new poponDismissListener());
		btn_ikonw_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button also closes the camera screen, not just the popup.
				finish();
				pupwindowTime.dismiss();
			}
		});
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// 在dismiss中恢复透明度

			backgroundAlpha(1f);

		}
	}

	/**
	 * Every surface change reconfigures the camera and restarts the preview.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		/** 打开预览 */
		doStartPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		/** 停止预览 */
		doStopPreview();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face_login_bt:
			Log.d("lmh", "doTakePic");
			MyToast.initToast(CameraActivity.this, "正在检测人脸,请稍后...");
			doTakePic();
			break;
		// Closing reports face state "0", refreshes the page and closes without waiting for the
		// request.
		case R.id.close_camera:

			changeFace();
			MyApplication.mwebview.loadUrl("javascript:_refreshFacePageCallJs()");
			finish();
			break;

		default:
			break;
		}
	}

	public void doStopPreview() {
		// Only acts while a preview runs; nulling the field stops onDestroy from releasing it
		// again.
		if (isPreview && mCamera != null) {
			isPreview = false;
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void doOpenCamera(int id) {
		Log.d("renlei", "open camera" + id);
		try {
			mCamera = Camera.open(id);
			// mCameraInfo is a field initialised at construction, so it exists before any camera
			// opens.
			Camera.getCameraInfo(id, mCameraInfo);

		} catch (Exception e) {
			pupwindowTips("检测到你未进行相机授权！请授权或前往权限中心设置");
			e.printStackTrace();
		}
	}

	//变更人脸登录的状态
	private void changeFace() {
		 // Uses the passport ID read afresh from preferences, with state "0"; the page is
		 // refreshed whatever the outcome.
		 MyStringRequest2 myStringRequest2 = new MyStringRequest2(
				 
				 CameraActivity.this, 
 ConfigUtil.getChangeFaceState(PreferenceUtils.getPrefString(CameraActivity.this, ConfigUtil.PASSPORTID, ""),
	 "0","2",pkey,pname), 
	new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.e("response", response);
		
			MyApplication.mwebview.loadUrl("javascript:_refreshFacePageCallJs()");
		}
	},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(
				VolleyError error) {

				MyApplication.mwebview.loadUrl("javascript:_refreshFacePageCallJs()");
			
			}
}
	 );
		MyApplication.getHttpQueue().add(myStringRequest2);
	}
	/**
	 * 开始预览相机内容
	 */
	public void doStartPreview(SurfaceHolder holder) {
		// A running preview must stop before its parameters are changed.
		if (isPreview) {
			mCamera.stopPreview();
		}

		// After a failed open the camera is null and no preview starts.
		if (null != mCamera) {
			initCamera();

		}
	}

	/**
	 * 设置cameradDesplay orientation 和 previewSize, pictureSize 参数
	 */
	private void initCamera() {
		Camera.Parameters parameters = mCamera.getParameters();
		// Portrait is requested because the display orientation is set to 90 just below.
		Camera.Size pictureSize = getCloselyPreSize(true, width, height, parameters.getSupportedPreviewSizes());
		parameters.setPreviewSize(pictureSize.width, pictureSize.height);
		parameters.setPictureFormat(ImageFormat.JPEG);
		mCamera.setDisplayOrientation(90);
		// Uses the first supported picture size.
		parameters.setPictureSize(parameters.getSupportedPictureSizes().get(0).width,
				parameters.getSupportedPictureSizes().get(0).height);
		mCamera.setParameters(parameters);
		try {
			mCamera.startPreview();
			isPreview = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean hasBackFacingCamera() {
		final int CAMERA_FACING_BACK = 0;
		return checkCameraFacing(CAMERA_FACING_BACK);
	}

	public static boolean hasFrontFacingCamera() {
		final int CAMERA_FACING_FRONT = 1;
		return checkCameraFacing(CAMERA_FACING_FRONT);
	}

	private static boolean checkCameraFacing(final int facing) {
		// Before Gingerbread this always reports no camera.
		if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
			return false;
		}
		final int cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Checks every camera and returns true on the first one with the requested facing.
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, info);
			if (facing == info.facing) {
				return true;
			}
		}
		return false;
	}

	private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();

}
