// Stand-in for the social share service's one-key share panel: the content is handed to Android's
// own share sheet, and the outcome comes back through PlatformActionListener.
package cn.sharesdk.onekeyshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String title, site, url, titleUrl, text, imagePath, imageUrl;
    private PlatformActionListener callback;

    public void setTitle(String title) { this.title = title; }

    public void setSite(String site) { this.site = site; }

    public void setUrl(String url) { this.url = url; }

    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

    public void setText(String text) { this.text = text; }

    public void setImagePath(String imagePath) { this.imagePath = imagePath; }

    /**
     * The site URL is dropped in this stub, whereas the share SDK's OnekeyShare keeps it among the
     * share parameters.
     */
    public void setSiteUrl(String siteUrl) { }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    public void show(Context context) {
        Platform platform = new Platform();
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{text, url != null ? url : titleUrl, imageUrl}) {
            if (!TextUtils.isEmpty(part)) {
                body.append(body.length() > 0 ? "\n" : "").append(part);
            }
        }
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else if (body.length() > 0) {
            send.setType("text/plain");
        } else {
            if (callback != null) {
                callback.onError(platform, Platform.ACTION_SHARE, new IllegalArgumentException("nothing to share"));
            }
            return;
        }
        if (body.length() > 0) {
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
        }
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        Intent chooser = Intent.createChooser(send, title != null ? title : site);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, Platform.ACTION_SHARE, e);
            }
            return;
        }
        // onComplete fires as soon as the chooser starts, before any target is picked. The share
        // SDK reports completion only once the platform confirms the share.
        if (callback != null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("type", send.getType());
            result.put("text", body.toString());
            result.put("imagePath", imagePath);
            callback.onComplete(platform, Platform.ACTION_SHARE, result);
        }
    }
}
