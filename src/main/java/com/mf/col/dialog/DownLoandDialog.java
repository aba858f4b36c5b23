/*
 * A progress dialog with a circular bar that cannot be closed by touching outside or by any key,
 * because onKeyDown consumes every key event. Only the one-argument constructor applies the
 * transparent, title-less window and the layout; the other constructors leave the views unset.
 * onCreate, which runs on first show, sizes the window to a square of the dp_150 dimension.
 */
package com.mf.col.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mf.col.R;
import com.mf.col.view.CircleProgressBar;

public class DownLoandDialog extends Dialog {
    private Context context;
    private CircleProgressBar circleProgressBar;
    View view;
    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDimension returns pixels as a float, which is truncated here. The same value sets
        // both width and height.
        int size = (int) getContext().getResources().getDimension(R.dimen.dp_150);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = size;
        attributes.height = size;
        getWindow().setAttributes(attributes);
    }

    public DownLoandDialog(Context context) {
        super(context, R.style.DialogTheme);
        init(context);
    }

    public DownLoandDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DownLoandDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void init(Context context) {
        // Done before setContentView, because the window feature must be requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        this.context = context;
        view = getLayoutInflater().inflate(R.layout.dialog_download, null);
        tvContent = view.findViewById(R.id.tv_content);
        circleProgressBar = view.findViewById(R.id.num_progres);
        setContentView(view);
    }

    /**
     * The null check covers dialogs built by constructors that skip init. For those, the call does
     * nothing.
     */
    public void setProgress(int progress) {
        if (circleProgressBar != null) circleProgressBar.setProgress(progress);
    }

    /**
     *  设置无法返回
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return true;
    }
}
