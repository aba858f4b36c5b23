/*
 * Shows a titleless, centred dialog with one button whose clicks go to a listener set through
 * setButtonClickListener. The layout is built in onCreate, so the button exists only once the
 * dialog has been created. The listener is read at click time, so it may be set before or after
 * that.
 */
package com.mf.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.mf.col.R;

public class OfflineDialog extends Dialog {
    private Context ctx;
    private Button button1;
    private OfflineDialog.DialogOnClickListener listener;

    public OfflineDialog(Context context) {
        super(context);
        this.ctx = context;

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.office_dialog);
        button1 = (Button) findViewById(R.id.app_dialog_button1);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no listener set, a click does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onSubmitClick(button1, OfflineDialog.this);
                }

            }
        });
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // The width is 70% of the screen width, so 1080 px gives 756. The transparent background
        // leaves only the layout's own drawing visible.
        lp.width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.7);
        window.setAttributes(lp);
    }

    public void setButtonClickListener(OfflineDialog.DialogOnClickListener listener) {
        this.listener = listener;
    }

    public interface DialogOnClickListener {
        void onSubmitClick(View view, Dialog dialog);
    }
}
