/*
 * A notice popup tied to MainWebViewActivity. The constructor sets the activity's showing-notice
 * flag and the overridden dismiss clears it, so the flag is true from construction until
 * dismissal. setType picks which of two buttons is visible. setUIData fills the text and gives
 * both buttons the same listener, and the notification id and url are stored for that listener to
 * read.
 */
package com.mf.col.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mf.col.R;
import com.mf.col.activity.MainWebViewActivity;

public class NoticeAlertDialog extends AlertDialog {
    /**
     * Fixed at 1 and never changed. setType(1) shows the confirm button, and any other value shows
     * the finished button.
     */
    private int Type = 1;  //1 立即升级2  忽略升级
    TextView mTitle;
    TextView mContent;
    View mConfirmView, sureView;
    int mNotificationId;
    String mUrl;
    MainWebViewActivity activity;

    public NoticeAlertDialog(MainWebViewActivity activity) {
        super(activity);
        this.activity = activity;
        activity.setShowingNoticeDialog(true);

        View view = getLayoutInflater().inflate(R.layout.show_notice, null);
        View closeView = view.findViewById(R.id.iv_update_colse);
        closeView.setOnClickListener(v -> dismiss());
        mConfirmView = view.findViewById(R.id.bt_start_update);
        sureView = view.findViewById(R.id.bt_finished);
        mTitle = view.findViewById(R.id.title);
        mContent = view.findViewById(R.id.update_text);
        // The back key does not close it. The close view, or a listener that calls dismiss, is the
        // way out.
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
     * A null or empty title or content keeps the layout's existing text.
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
