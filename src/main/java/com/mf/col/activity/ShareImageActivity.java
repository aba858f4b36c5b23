/*
 * Builds a shareable card showing the day's step count and the distance derived from it. The card
 * also carries a QR code for the service's download page and the user's avatar. Steps come from
 * the launching intent, and the QR bitmap is generated locally. The share button hands the
 * share_root view to MainWebViewActivity.shareImage. onCreate also sends a Volley request for the
 * user's info, built from login values saved in preferences. Its response listener loads the
 * avatar into a circular image, and its error listener shows a toast.
 */
package com.mf.col.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mf.baseUI.activities.MPermissionsActivity;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.protocol.ResponseBase;
import com.mf.col.model.UserInfoRespData;
import com.mf.col.network.MyStringRequest2;
import com.mf.col.scanView.QRCodeUtil;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;
import com.mf.col.util.ScreenUtil;
import com.mf.col.util.StatusBarUtil;
import com.belrofen.step.lib.SportStepJsonUtils;

public class ShareImageActivity extends MPermissionsActivity{

    private static final String TAG = "ShareImageActivity";

    UserInfoRespData mUserInfo;
    ImageView mTwoDimImage;
    ImageView mHeadView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.immersive(this);
        StatusBarUtil.darkMode(this,false);
        setContentView(R.layout.share_image_activity);

        /**
         * 登录信息获取
         */
        String passid = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTID, "");
        String name = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTNAME, "");
        // Each of the three values falls back to an empty string when nothing is stored, and all
        // three go into the user-info request URL.
        String power = PreferenceUtils.getPrefString(this, ConfigUtil.POWERKEY, "");

        findViewById(R.id.page_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mHeadView = (ImageView) findViewById(R.id.user_head);
        mTwoDimImage = (ImageView) findViewById(R.id.two_dim_image);
        //生成下载页二维码
        int size = ScreenUtil.dip2px(ShareImageActivity.this,128);
        // The QR code is square, with 128dp converted to pixels for both sides, so it keeps the
        // same physical size across screen densities.
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(ConfigUtil.ServiceHost + "/download?AppType=2", size, size);
        mTwoDimImage.setImageBitmap(bitmap);

        // A missing extra gives 0, so the card then shows "0" steps and the distance computed for
        // 0.
        final int steps = getIntent().getIntExtra("steps",0);
        TextView distanceView = findViewById(R.id.distance);
        TextView stepsView = findViewById(R.id.steps);

        TextView shareView = findViewById(R.id.share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainWebViewActivity.shareImage(ShareImageActivity.this,findViewById(R.id.share_root));
            }
        });

        // The int is concatenated into a String on purpose: TextView.setText(int) would treat the
        // number as a string resource id.
        stepsView.setText(""+ steps);
        distanceView.setText(SportStepJsonUtils.getDistanceByStep(steps));

        //发送请求获取用户信息
        MyStringRequest2 myStringRequest = new MyStringRequest2(this, ConfigUtil.userInfo(passid,name, power), this.mListener,
               this.mErrorListener);
        myStringRequest.setMarket(true);
        MyApplication.getHttpQueue().add(myStringRequest);

    }

    /**
     * Field initialisers run when the activity is constructed, so this listener and mErrorListener
     * already exist when onCreate passes them to the request. The listener parses the body, keeps
     * the data in mUserInfo, and loads the avatar.
     */
    private Response.Listener<String> mListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d(TAG, "onResponse: "+response);
            try {
                Gson gson = new Gson();
                // The TypeToken keeps the generic parameter, which erasure would otherwise lose,
                // so Gson builds UserInfoRespData objects instead of plain maps.
                ResponseBase<UserInfoRespData> info = gson.fromJson(response, new TypeToken<ResponseBase<UserInfoRespData>>(){}.getType());
                if (info != null && info.getData() != null) {
                    mUserInfo = info.getData();
                    String url = mUserInfo.getHeadImgUrl();
                    boolean urlNotEmpty = !TextUtils.isEmpty(url);

                    // The reply can arrive after the user has left the screen, and Glide refuses
                    // to start a load for a destroyed activity.
                    if (!ShareImageActivity.this.isDestroyed()) {
                        if(urlNotEmpty){
                            // A relative path such as "/img/a.png" gets ServiceHost prefixed.
                            // Anything starting with "http", including "https" addresses, is used
                            // as is.
                            if(!url.startsWith("http")){
                                url = ConfigUtil.ServiceHost + url;
                            }
                            Log.d(TAG, "onResponse: "+url);
                            Glide.with(ShareImageActivity.this).load(url).
                                    apply(RequestOptions.bitmapTransform(new CircleCrop())).
                                    placeholder(R.drawable.logo_default).
                                    into(mHeadView);
                        }

                    }

                }

            } catch (Exception e) {
                // A malformed body only logs here, and the head view keeps whatever image the
                // layout gave it.
                e.printStackTrace();
            }
        }
    };


    /**
     * Shows the Volley message by default. When the server did answer, the status code replaces
     * it, so a 404 reply shows "NetworkResponse code: 404".
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
            String message = error.getMessage();
            if(error.networkResponse != null){
                message = "NetworkResponse code: "+error.networkResponse.statusCode;
            }
            Toast.makeText(ShareImageActivity.this,message,Toast.LENGTH_SHORT).show();
            error.printStackTrace();
        }
    };
}
