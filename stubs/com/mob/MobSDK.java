// Stand-in for the social share service's SDK entry point (MobSDK); the share itself goes to
// Android's own share sheet (see cn.sharesdk.onekeyshare.OnekeyShare).
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context c) {
    }
}
