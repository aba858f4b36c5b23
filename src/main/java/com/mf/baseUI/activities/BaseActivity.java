/*
 * Base screen that hides the action bar, makes the status bar transparent with light icons, and
 * pads the title row below it. It also wires an optional title bar with a back image and a right
 * button. Retrofit calls go through enqueueNetRequest, which records each call with its
 * NetCallBack and enqueues it with this activity as the callback. onResponse and onFailure look
 * that NetCallBack up, report success or a numeric failure code, and remove the entry.
 * Progress-dialog hooks bracket each request and do nothing unless a subclass overrides them.
 */
package com.mf.baseUI.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mf.col.R;
import com.mf.data.SharedH5Data;
import com.mf.protocol.NetCallBack;
import com.mf.protocol.NetInterface;
import com.mf.protocol.ResponseBase;
import com.mf.utils.StatusBarUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity<T extends ResponseBase> extends MPermissionsActivity implements View.OnClickListener, Callback<T>,NetCallBack<T> {

    private static final String TAG = "BaseActivity";

    // 网络请求默认返回数量
    public static final int ROW_PER_PAGE = 20;
    /**
     * Maps each in-flight call to the callback that receives its outcome; enqueueNetRequest adds
     * entries and onResponse or onFailure removes them after dispatching.
     */
    HashMap<Call<T>, NetCallBack<T>> mCallProxyList = new HashMap<>();
    /**
     * Returns the shared network interface, which onCreate initializes with the application
     * context.
     */
    public NetInterface getNetEngine(){
        return SharedH5Data.instance().getNetInterface();
    }

    protected TextView mTitle;

    protected ImageView mBackImage;

    protected TextView mRightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SharedH5Data.instance().initNetwork(getApplicationContext());
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.hide();
        }
        StatusBarUtil.immersive(this);
        StatusBarUtil.darkMode(this, false);
    }

    /**
     * Binds the title bar views and routes their clicks to onClick; it must run before setTitle,
     * setRightText or setRightImage, because those dereference these fields.
     */
    protected void setupTitleBase(){
        mRightButton = (TextView) findViewById(R.id.page_menu_text);
        mTitle = (TextView) findViewById(R.id.page_title);
        mBackImage = (ImageView) findViewById(R.id.page_back_img);
        mBackImage.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    protected void setStatusBarPadding() {
        setStatusBarPadding(R.id.page_title);
    }

    /**
     * Replaces the parent's top padding with the status bar height, keeping left, right and
     * bottom, and shifts the view down by dip2px(this, 10). A missing view leaves the layout
     * unchanged.
     */
    protected void setStatusBarPadding(int id) {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        View view = findViewById(id);
        if (view == null) return;

        ViewGroup parent = (ViewGroup) view.getParent();
        parent.setPadding(parent.getPaddingLeft(), statusBarHeight, parent.getPaddingRight(), parent.getPaddingBottom());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        view.setY(StatusBarUtil.dip2px(this, 10));
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Runs after the subclass's onCreate has set its layout, so the page_title lookup can find
        // the view.
        setStatusBarPadding();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clears the translucent flag and paints the status bar transparent instead; clearing
            // the light-status-bar flag below keeps the status icons light, for a dark header.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(vis);
        }

        super.onPostCreate(savedInstanceState);
    }

    /**
     * Sets or clears the given bits in the window's layout flags; writing the attributes back is
     * what applies the change.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Overridden the OnClickListener interface.  This method tells the object is the one that
     * is triggering the event.
     *
     * @param v The view that caused the event.
     */
    @Override
    public void onClick(View v) {
        // Only the right button and the back image are handled here; subclasses override
        // onRightButton to act on the right button.
        if(v == mRightButton){
            onRightButton();
            return;
        }

        if(v == mBackImage){
            onBackPressed();
            return;
        }

    }

    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
        mTitle.setText(titleId);
    }

    public void setTitle(String title) {
        super.setTitle(title);
        mTitle.setText(title);
    }

    protected void showProgressDialog(){}
    protected void hideProgressDialog(){}

    public void onRightButton(){}

    public void setRightText(@StringRes int stringId) {
        mRightButton.setText(stringId);
    }
    /**
     * Shows a drawable in the right button by replacing a single space character with an
     * ImageSpan; the bounds form a square whose side is the button's max height.
     */
    public void setRightImage(@DrawableRes int imageId){
        Drawable drawable = getDrawable(imageId);
        drawable.setBounds(0, 0, mRightButton.getMaxHeight(),
                mRightButton.getMaxHeight());
        SpannableString spannable = new SpannableString(" ");
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannable.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mRightButton.setText(spannable);
    }

    public void setRightText(String text) {
        mRightButton.setText(text);
    }

    public void enqueueNetRequest(Call call){
        enqueueNetRequest(call,this);
    }

    /**
     * A call already in the map is ignored, so the progress hook and the enqueue happen once per
     * call. This activity is always the Retrofit callback and forwards each outcome to the
     * recorded NetCallBack.
     */
    public void enqueueNetRequest(Call call,NetCallBack<T> callback){
        if(!mCallProxyList.containsKey(call)){
            showProgressDialog();
            mCallProxyList.put(call,callback);
            call.enqueue(this);
        }
    }

    public void responseRequestSuccess(Call<T> call, Response<T> response){
    }
    public void responseRequestFail(Call<T> call, int responseCode){

    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        hideProgressDialog();

        // Failure codes passed to responseRequestFail are -3 for a null response, 0 when the
        // body's flag is false, and the HTTP code otherwise. For example, an HTTP 200 with a null
        // body reaches the last branch and reports 200.
        if(response == null){
            Toast.makeText(this,R.string.response_empty,Toast.LENGTH_SHORT).show();
            mCallProxyList.get(call).responseRequestFail(call,-3);
        }else if( response.body()!=null && response.isSuccessful()){
            if(response.body() instanceof ResponseBase){
                // A false flag marks a server-side error. The message, or a String data payload
                // when the message is empty, is toasted only when the body carries no code.
                if(!response.body().getFlag()){
                    String errorText = response.body().getMessage();
                    if(TextUtils.isEmpty(errorText) && response.body().data!=null && response.body().data instanceof String){
                        errorText = (String)response.body().data;
                    }
                    if (response.body().getCode()==null||response.body().getCode().equals("")){
                        Toast.makeText(this,errorText,Toast.LENGTH_SHORT).show();
                    }
                    mCallProxyList.get(call).responseRequestFail(call,0);
                }else{
                    // Exceptions from the success callback are caught and toasted, so execution
                    // still reaches the removal below.
                    try {
                        mCallProxyList.get(call).responseRequestSuccess(call,response);
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    };
                }
            }else if(response.body()!=null){
                mCallProxyList.get(call).responseRequestSuccess(call,response);
            }
        }else {
            Toast.makeText(this,response.message()+"("+response.code()+")!",Toast.LENGTH_SHORT).show();
            mCallProxyList.get(call).responseRequestFail(call,response.code());
        }
        // Removal happens on every path, so the same call object can be enqueued again afterward.
        mCallProxyList.remove(call);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        hideProgressDialog();
        showException(R.string.network_response_fail_prefix, t );
        // Transport failures report -1 after the exception toast.
        mCallProxyList.get( call ).responseRequestFail( call, -1 );
        mCallProxyList.remove(call);
    }

    protected void showException(String cause, Throwable e){
        Toast.makeText(this, cause + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    protected void showException(int messageId, Throwable e){
        String message = getString(messageId);
        e.printStackTrace();
        Toast.makeText(this, message + " " + e.getMessage() , Toast.LENGTH_SHORT).show();
    }

    public interface ChoseListCallback {
        void onOpenList(int groupPosition);
        void onChose(int groupPosition, int childPosition);
    }

    /**
     * Show warning tips for server response error
     * @param errorMessage int
     * @param responseCode int
     */
    protected void showErrorAndCode(int errorMessage, int responseCode){
        // Formats the response code into the error-code string and appends it to the message text.
        String errorText = String.format(getString(R.string.network_response_error_code),responseCode);
        Toast.makeText(this, getString(errorMessage)+errorText, Toast.LENGTH_SHORT).show();
    }

    /**
     * 用于实现状态栏和导航栏透明
     * @param activity
     */

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setNavigationBarStatusBarTranslucent(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content lay out under both the status bar and the navigation bar and makes both
            // bars transparent; the runtime check guards callers on older versions.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            activity.getWindow().getDecorView().setSystemUiVisibility(option);

            activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
