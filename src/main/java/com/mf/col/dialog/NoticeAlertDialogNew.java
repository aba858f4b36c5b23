/*
 * A notice popup for WebActivity that keeps the activity's showing-notice flag in step with its
 * life: true from the constructor, false from the overridden dismiss. setType chooses between the
 * confirm and finished buttons. setUIData sets the title, the content and one click listener for
 * both buttons, and the stored notification id and url are left for that listener to use.
 */
package com.mf.col.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mf.col.R;
import com.mf.col.activity.WebActivity;

public class NoticeAlertDialogNew extends AlertDialog {
    /**
     * Stays 1, so only setType(1) reveals the confirm button. 2 or any other value shows the
     * finished button instead.
     */
    private int Type = 1;  //1 立即升级2  忽略升级
    TextView mTitle;
    TextView mContent;
    View mConfirmView, sureView;
    int mNotificationId;
    String mUrl;
    WebActivity activity;

    public NoticeAlertDialogNew(WebActivity activity) {
        super(activity);
        this.activity = activity;
        activity.setShowingNoticeDialog(true);

        View view = getLayoutInflater().inflate(R.layout.show_notice, null);
        View closeView = view.findViewById(R.id.iv_update_colse);
        // Closing goes through the overridden dismiss, so the activity flag is cleared on this
        // path too.
        closeView.setOnClickListener(v -> dismiss());
        mConfirmView = view.findViewById(R.id.bt_start_update);
        sureView = view.findViewById(R.id.bt_finished);
        mTitle = view.findViewById(R.id.title);
        mContent = view.findViewById(R.id.update_text);
        setCancelable(false);
        setView(view);
        closeView.setZ(-10);
        closeView.bringToFront();
        closeView.invalidate();
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    public void setType(int type) {
        if (type == Type) {
            mConfirmView.setVisibility(View.VISIBLE);
            sureView.setVisibility(View.GONE);
        } else {
            mConfirmView.setVisibility(View.GONE);
            sureView.setVisibility(View.VISIBLE);
        }
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(int mNotificationId) {
        this.mNotificationId = mNotificationId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * Blank or null strings leave the default texts. The listener receives whichever of the two
     * buttons was clicked.
     */
    public void setUIData(String title, String content, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            mContent.setText(content);
        }
        mConfirmView.setOnClickListener(listener);
        sureView.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        activity.setShowingNoticeDialog(false);
        super.dismiss();
    }

}
