// Stand-in for the social share service's SDK entry point (MobSDK); the share itself goes to
// Android's own share sheet (see cn.sharesdk.onekeyshare.OnekeyShare).
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
