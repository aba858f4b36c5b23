/*
 * A full-screen popup that shows a merchant's red packet from a RedPacketBean: logo, advert image,
 * name, amount and a colored note. onCreate inflates and binds the views and fills them through
 * initData. The inflated view becomes window content only in showDialog, after show() has run
 * onCreate. The record and fetch buttons pass the click to the OnClickListener set by the caller,
 * and every click, the close icon included, then dismisses the dialog.
 */
package com.mf.col.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mf.col.R;
import com.mf.col.bean.RedPacketBean;
import com.mf.col.util.ConfigUtil;
import com.mf.utils.GildeImageViewHelp;

public class RedPacketDialog extends AlertDialog implements View.OnClickListener {
    private String TAG = RedPacketDialog.class.getSimpleName();
    Context context;
    View v;
    ImageView businessicon;
    TextView businessName;
    TextView comlCount;
    ImageView businessADImg;
    TextView note;
    TextView fetchImmediate;
    ImageView closeIcon;
    TextView redpacketrecord;
    /**
     * Callers receive the clicked view and can tell record from fetch by its id.
     */
    public interface OnClickListener {
        void onClick(View v);
    }

    private OnClickListener onClickListener;
    private RedPacketBean redPacketBean;

    public RedPacketDialog(Context context, RedPacketBean mRedPacketBean) {
        super(context);
        this.context = context;
        this.redPacketBean = mRedPacketBean;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not passed to setContentView here; showDialog attaches it.
        v = getLayoutInflater().inflate(R.layout.dialog_redpacket, null);
        businessicon = v.findViewById(R.id.business_icon);
        businessName = v.findViewById(R.id.business_name);
        comlCount = v.findViewById(R.id.value);
        businessADImg = v.findViewById(R.id.business_ad_img);
        note = v.findViewById(R.id.note);
        fetchImmediate = v.findViewById(R.id.fetch_immediate);
        closeIcon = v.findViewById(R.id.close_icon);
        redpacketrecord = v.findViewById(R.id.red_packet_record);
        redpacketrecord.setText(getContext().getString(R.string.red_packet_record) + " >>");
        redpacketrecord.setOnClickListener(this::onClick);
        fetchImmediate.setOnClickListener(this::onClick);
        closeIcon.setOnClickListener(this::onClick);
        setCanceledOnTouchOutside(false);
        initData();
    }

    /**
     * Logo and image paths that start with "/userfiles" are appended to the fixed host and passed
     * through ConfigUtil.onServer; other values are used as given. getData(), the logo and the
     * image must all be non-null, because startsWith is called on them.
     */
    private void initData() {
        if (redPacketBean != null) {
          String biLogo = redPacketBean.getData().getLogo();
          String baimg  = redPacketBean.getData().getImage();
              if ( biLogo.startsWith("/userfiles")) {

                  biLogo = ConfigUtil.onServer("https://www.app-host.example" + biLogo);

               }

              if ( baimg.startsWith("/userfiles")) {

                  baimg = ConfigUtil.onServer("https://www.app-host.example" + baimg);

              }
            GildeImageViewHelp.loadCorners( businessicon, biLogo,3);
            GildeImageViewHelp. loadCorners(businessADImg, baimg,3);
            businessName.setText(redPacketBean.getData().getMerchantName());
            int amountcoml = redPacketBean.getData().getAmount();
            // The note is HTML text: a white label from shop_remark followed by the message in a
            // second color, rendered by Html.fromHtml.
            String noteHtml = "<font color='#ffffff'>" + getContext().getString(R.string.shop_remark) + "</font>" + "<font color='#FACC7D'>" + redPacketBean.getData().getMessage() + "</font>";
            // Appending "" turns the int amount into text, e.g. 50 becomes "50".
            comlCount.setText(amountcoml+ "");
            note.setText(Html.fromHtml(noteHtml));
        }
    }

    @Override
    public void onClick(View v) {
        // Record and fetch call onClickListener without a null check, so it has to be set before
        // the dialog is shown.
        switch (v.getId()){
            case R.id.red_packet_record:
                onClickListener.onClick(v);
                break;
            case R.id.fetch_immediate:
                onClickListener.onClick(v);
                break;
            case R.id.close_icon:
                break;
        }
        if (isShowing()){
            dismiss();
        }
    }
    /**
     * Use this rather than a plain show(). show() triggers onCreate, which inflates v. Only after
     * that is the window resized to the display's width and height, made transparent and given v
     * as content.
     */
    public void showDialog(){
        show();
        Window dialogWindow = getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取默认显示屏
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = display.getWidth(); // 宽度 //全屏背景
        lp.height = display.getHeight();
        dialogWindow.setWindowAnimations(R.style.Theme_AppCompat_Dialog);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);  //全屏背景
        dialogWindow.setContentView(v);
    }
}
