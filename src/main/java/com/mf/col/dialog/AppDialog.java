/*
 * A dialog with confirm and cancel actions whose content is built by createrDaialoWarmPrompt, not
 * by the constructors. The caller creates it, optionally sets a layout id, calls
 * createrDaialoWarmPrompt, and may then set the message and show it. Each button runs the matching
 * callback and then dismisses. setContentStr and getContentTextView find their view only after
 * that method has set the content.
 */
package com.mf.col.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mf.col.R;

/**
 *  通用dialog 可设置 确认  取消 回调
  */
public  class AppDialog extends Dialog {
    public interface IDialogCallBack {
        void onConfirm();

        void onCancel();
    }

    private Context context;
    View view;
    TextView tvDialogCancle;
    TextView tvDialogSure;
    /**
     * Must be set before createrDaialoWarmPrompt to take effect. Values of 0 or below keep the
     * default layout.
     */
    int resLayoutId=-1; //自定义更改布局ID

    public TextView getTvDialogCancle() {
        return tvDialogCancle;
    }

    public TextView getTvDialogSure() {
        return tvDialogSure;
    }

    public void setResLayoutId(int resLayoutId) {
        this.resLayoutId = resLayoutId;
    }

    public AppDialog(@NonNull Context context) {
        super(context);
    }

    public AppDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AppDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The passed context, not the dialog's own, supplies the screen width used for sizing.
     */
    public void createrDaialoWarmPrompt(Context context, final IDialogCallBack dialogCallBack) {
        setCanceledOnTouchOutside(false);
        this.context = context;
        view = getLayoutInflater().inflate(resLayoutId>0?resLayoutId:R.layout.dialog_layout, null);
         tvDialogCancle = view.findViewById(R.id.tv_dialog_cancle);
         tvDialogSure = view.findViewById(R.id.tv_dialog_sure);
         // The cancel view may be absent from a custom layout, but tv_dialog_sure must exist
         // because its listener is set without a check.
         if (tvDialogCancle!=null)
         tvDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCallBack != null) {
                    dialogCallBack.onCancel();
                }
                dismiss();

            }
        });

        tvDialogSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCallBack != null) {
                    dialogCallBack.onConfirm();
                }
                dismiss();
            }

        });
        // requestWindowFeature has to come before setContentView, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        Window window=getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Dialog 宽度为屏幕宽度的80%
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels *.8);
        // On a 1080-pixel-wide display the dialog is 864 pixels wide. The height is left
        // unchanged.
        window.setAttributes(layoutParams);

    }

    public void setContentStr(String content) {
    ((TextView)findViewById(R.id.content)).setText(content);
    }

    public TextView getContentTextView() {
        return (TextView)findViewById(R.id.content);
    }


    public View getRootView() {
        return view;
    }
}
