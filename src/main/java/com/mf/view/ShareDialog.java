/*
 * Shows a bottom-anchored, full-screen dialog with a product share card built from the DataBean
 * given to the constructor. The card shows the account, product name, price, sale end time,
 * avatar, product image and QR code. onCreate runs init, which sets up the window and binds the
 * views, fills them through setData, slides the share panel's children in one after another, and
 * reveals the card 400 ms later. The share and save clicks both render the card view to a bitmap
 * and save it; share then hands the saved path to the registered listener. Tapping the root layout
 * dismisses the dialog.
 */
package com.mf.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mf.col.R;
import com.mf.col.bean.GoodsDetailResponse;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.DensityUtil;
import com.mf.utils.BitmapUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView share_app_qrcode_img,header_iv,goods_header_iv;
    private TextView account_tv,goods_name_iv,goods_money_tv,goods_time_iv;
    private GoodsDetailResponse.DataBean dataBean;
    private LinearLayout share_img_root;
    private RelativeLayout share_root_rl;
    /**
     * dataBean must be non-null, because setData reads it during onCreate.
     */
    public ShareDialog(Context context,GoodsDetailResponse.DataBean dataBean) {
        super(context);
        mContext = context;
        this.dataBean = dataBean;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    private void init() {
        // Android requires this call before setContentView; otherwise requesting the feature
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog_layout);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Plain assignment replaces the window's existing flags with only dim-behind, and 0.5 dims
        // the content behind to half strength.
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributes.dimAmount = 0.5f;
        //设置显示对齐的位置
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.MyDialogAnimationBottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        window.setAttributes(attributes);
        // The window fills the screen, so share_root_rl receives taps outside the panel, and those
        // taps dismiss the dialog.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        share_root_rl = findViewById(R.id.share_root_rl);
        share_img_root = findViewById(R.id.share_img_root);
        share_app_qrcode_img = findViewById(R.id.share_app_qrcode_img);
        header_iv = findViewById(R.id.header_iv);
        goods_header_iv = findViewById(R.id.goods_header_iv);
        account_tv = findViewById(R.id.account_tv);
        goods_name_iv = findViewById(R.id.goods_name_iv);
        goods_money_tv = findViewById(R.id.goods_money_tv);
        goods_time_iv = findViewById(R.id.goods_time_iv);
        findViewById(R.id.share_friends_tv).setOnClickListener(this);
        findViewById(R.id.save_img_tv).setOnClickListener(this);
        share_root_rl.setOnClickListener(this);
        RelativeLayout mShareLinearLayout = findViewById(R.id.share_panel_rl);
        // The views are filled before the panel animation starts, so the children slide in already
        // showing their content.
        setData();
        showAnimation(mShareLinearLayout);
        // The card is revealed 400 ms after init, once the first panel children have started
        // sliding, and is then played the share_img_scale animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                share_img_root.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.share_img_scale);
                share_img_root.startAnimation(animation);
            }
        }, 400);
    }
    /**
     * 遍历控件
     */
    private void showAnimation(final ViewGroup viewGroup) {
        // Each child is hidden at first and shown after i * 100 ms, so with four children the
        // starts fall at 0, 100, 200 and 300 ms.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View view = viewGroup.getChildAt(i);
            view.setOnClickListener(this);
            view.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    // The view moves from 60 px below its place back to 0 over 900 ms, with
                    // KickBackAnimator set as the evaluator for the values in between.
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(view, "translationY", 60, 0);
                    fadeAnim.setDuration(900);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(900);
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();
                }
            }, i * 100);
        }
    }
    /**
     * onClickButton1 receives the share button and the path of the saved card image.
     */
    public interface OnClickButtonListener {
        void onClickButton1(View view, String path);
        void onClickButton2(View view);
    }
    /**
     * Stays null until set; while it is null, a share click does nothing, not even render or save
     * the card.
     */
    private OnClickButtonListener onClickButtonListener;
    public void setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        this.onClickButtonListener = onClickButtonListener;
    }
    private void setData() {
        account_tv.setText(dataBean.getMobile());
        goods_name_iv.setText(dataBean.getProductName());
        // Concatenating with "" turns the price into a String whatever its type.
        goods_money_tv.setText(""+dataBean.getPrice());
        if(!TextUtils.isEmpty(dataBean.getEndTime())){
            // Cuts the end time at its last colon before formatting it into time_sale, so
            // "12:30:45" is shown as "12:30".
            goods_time_iv.setText(mContext.getString(R.string.time_sale,dataBean.getEndTime().substring(0,dataBean.getEndTime().lastIndexOf(":"))));
        }else{
            goods_time_iv.setVisibility(View.GONE);
        }
        // The avatar path from the bean is appended to a fixed host and passed through
        // ConfigUtil.onServer, then drawn circular with the launcher icon as placeholder.
        Glide.with(mContext)
                .load(ConfigUtil.onServer("https://www.store.example" + dataBean.getPassportImgUrl()))
                .placeholder(R.mipmap.ic_launcher)
                .circleCrop()
                .into(header_iv);
        Glide.with(mContext)
                .load(ConfigUtil.onServer("https://shop.store.example" + dataBean.getProductImgUrl()))
                .into(goods_header_iv);
        // The QR code bitmap is generated from the share code, at a size that DensityUtil.dip2px
        // computes from 67.
        Bitmap mBitmap = BitmapUtils.generateBitmap(dataBean.getShareQrCode(), DensityUtil.dip2px(mContext, 67));
        share_app_qrcode_img.setImageBitmap(mBitmap);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_friends_tv) {
            if (onClickButtonListener != null) {
                // Whatever the card shows at the moment of the click, including images still
                // loading, is what gets captured and saved.
                String share_path = BitmapUtils.saveImageToPhotoAlbum_str(mContext,BitmapUtils.loadBitmapFromView(share_img_root));
                onClickButtonListener.onClickButton1(v,share_path);
            }
        } else if (id == R.id.share_root_rl) {
            dismiss();
        } else if (id == R.id.save_img_tv) {
            // The same capture is saved again here, and the returned boolean decides the toast: on
            // success it names the public DCIM directory, and on failure nothing is shown.
            boolean result = BitmapUtils.saveImageToPhotoAlbum(mContext, BitmapUtils.loadBitmapFromView(share_img_root));
            if (result) {
                Toast.makeText(mContext,
                        mContext.getString(R.string.save_file_success,
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
