// Stand-in for the face liveness device and service (MegLive). It checks the biz token it is given
// and "detects" at once: the liveness data it reports is derived from the token and the time.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import java.nio.charset.StandardCharsets;

public class MegLiveManager {
    public static final int SUCCESS = 1000;
    public static final int INVALID_BIZ_TOKEN = 2002;
    public static final int NOT_PREPARED = 4200;
    private static final MegLiveManager INSTANCE = new MegLiveManager();
    private String packageName;
    private String bizToken;
    private int verticalDetectionType;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void setManifestPack(Context context, String packageName) {
        this.packageName = packageName;
    }

    /**
     * Here only an empty token is rejected, and language and host go unused. The SDK's preDetect
     * reaches the service at host to check the token.
     */
    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        callback.onPreStart();
        if (TextUtils.isEmpty(bizToken)) {
            this.bizToken = null;
            callback.onPreFinish(bizToken, INVALID_BIZ_TOKEN, "INVALID_BIZ_TOKEN");
        } else {
            this.bizToken = bizToken;
            callback.onPreFinish(bizToken, SUCCESS, "SUCCESS");
        }
    }

    public void setVerticalDetectionType(int type) {
        verticalDetectionType = type;
    }

    public void startDetect(DetectCallback callback) {
        String token = bizToken;
        bizToken = null;
        if (token == null) {
            callback.onDetectFinish(null, NOT_PREPARED, "NOT_PREPARED", null);
            return;
        }
        String data = token + "|" + packageName + "|" + verticalDetectionType + "|" + System.currentTimeMillis();
        callback.onDetectFinish(token, SUCCESS, "",
                Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
