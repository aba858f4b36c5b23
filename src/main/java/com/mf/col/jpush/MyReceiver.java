/*
 * Handles JPush broadcasts and dispatches on the intent action. Registration, custom-message,
 * rich-push and connection events are only logged. A received notification has its JSON extra
 * parsed and is re-broadcast inside this app's package. An opened notification starts a push
 * activity carrying the same fields. The whole dispatch runs inside one try block, so a missing
 * bundle, absent JSON field or malformed JSON only prints a stack trace.
 */
package com.mf.col.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mf.utils.LogUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

    @Override
	public void onReceive(Context context, Intent intent) {


        //记录app进程是否在运行
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Inspects up to 100 tasks and logs once per task, not once overall. A single call can
        // therefore emit both messages.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity.getPackageName().equals("com.mf.col")) {
                LogUtils.d(TAG, "进程在后台运行");
            }else{
                LogUtils.d(TAG, "进程被杀掉了");
            }
        }

		try {
            // getExtras returns null when the intent has no extras. Any branch that reads the
            // bundle then throws a NullPointerException, which the catch absorbs.
            Bundle bundle = intent.getExtras();
			Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " );
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {//推送注册
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {//自定义消息
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));


            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {//收到推送后广播消息
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the ID key is absent.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");//通知ID
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知: " + notificationId);

                String extra = bundle.getString("cn.jpush.android.EXTRA");
                String msg = bundle.getString("cn.jpush.android.MESSAGE");
                String msgtitle =bundle.getString("cn.jpush.android.ALERT");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知22: "+extra+"+"+ msg+"+"+msgtitle);
                // The extra must be a JSON object. "is_jump", "content_type" and "content_title"
                // are required, because getInt and getString throw when a key is missing, while
                // "url" falls back to "".
                JSONObject obj = new JSONObject(extra);
                Logger.d(TAG, "obj:"+obj.toString());
                int isjump = obj.getInt("is_jump");
                String url =obj.has("url")?  obj.getString("url") : "";
                int contentType = obj.getInt("content_type");
                // 通过sendBroadcast方法，发出一个自定义的action
                Intent intent_get = new Intent("com.mf.col.jpush").setPackage(context.getPackageName());
                intent_get.putExtra("contentType",contentType);
                intent_get.putExtra("msgUrl",url);
                intent_get.putExtra("msgTitle",obj.getString("content_title"));
                // msgContent carries the ALERT text, not the MESSAGE string that was logged above.
                intent_get.putExtra("msgContent",msgtitle);
                intent_get.putExtra("notifactionId",notificationId);
                intent_get.putExtra("is_jump",isjump);
                context.sendBroadcast(intent_get);
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

                    
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {//点击通知
                // Dumps every extra to the log before any parsing, so the raw payload is visible
                // even if parsing fails.
                for (String key : bundle.keySet()) {
                    Log.d(TAG, "onReceive key: " + key + "  " + bundle.get(key));
                }

                String msgtitle =bundle.getString("cn.jpush.android.ALERT");
                //extra是包含url、content_type和content_title字段的对象
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                //用于根据extra的值进行操作，比如跳转
                JSONObject obj = new JSONObject(extra);
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                String url = obj.has("url") ?  obj.getString("url") : "";
                int contentType = obj.getInt("content_type");
                // The target activity is resolved by this action string alone.
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
                // Activity. Unlike the received branch, "is_jump" is not forwarded here.
                Intent mainIntent = new Intent("cn.jpush.android.ui.ColPushActivity");
                mainIntent.putExtra("contentType",contentType);
                mainIntent.putExtra("msgUrl",url);
                mainIntent.putExtra("msgTitle",obj.getString("content_title"));
                mainIntent.putExtra("msgContent",msgtitle);
                mainIntent.putExtra("notifactionId",notificationId);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);

                Log.d(TAG, "contentType:"+contentType);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the connection extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                // Any other action is logged and otherwise ignored.
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
		} catch (Exception e){
            e.printStackTrace();
		}

	}

}
