package com.mf.alipay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mf.col.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment: the order is handed to the Alipay app, and its answer comes back to an
 * AlipayResultHandler. Without the Alipay app the payment ends unpaid.
 */
public class AliPay {
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final int SDK_PAY_FLAG = 1;
    public static final String SUCCESS = "9000";
    public static final String FAILED = "4000";

    /**
     * The cookie is the page's login, which a payment needs no more of here.
     * Receives a payment answer (a map with resultStatus and memo) on the main thread: 9000 runs the
     * success action between the indicator's show and stop; anything else tells the user it failed.
     */
    public static class AlipayResultHandler extends Handler {
        private final Activity activity;
        private final Runnable onPaySuccess;
        private final Runnable showIndicator;
        private final Runnable stopIndicator;

        public AlipayResultHandler(Activity activity, Runnable onPaySuccess, String cookie, Runnable showIndicator,
                                   Runnable stopIndicator) {
            super(Looper.getMainLooper());
            this.activity = activity;
            this.onPaySuccess = onPaySuccess;
            this.showIndicator = showIndicator;
            this.stopIndicator = stopIndicator;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            Map<String, String> result = (Map<String, String>) msg.obj;
            if (SUCCESS.equals(result.get("resultStatus"))) {
                showIndicator.run();
                onPaySuccess.run();
                stopIndicator.run();
            } else {
                Toast.makeText(activity, activity.getString(R.string.alipay_failed, result.get("memo")),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Opens the Alipay app with the order, or, when it is not installed, answers the handler with a failure. */
    public static void checkAppAndPay(Activity activity, String orderInfo, AlipayResultHandler handler) {
        try {
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", FAILED);
            result.put("memo", activity.getString(R.string.alipay_not_installed));
            handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startApp?appId=20000125&orderSuffix=" + Uri.encode(orderInfo))));
    }
}
