/*
 * Lets the Album library show pictures through Universal Image Loader, turning local file paths
 * into file URIs first.
 */
package com.mf.col;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Album's picture loader, on the app's image loader.
 */
public class MediaLoader implements AlbumLoader {
    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        String uri = url.startsWith("/") ? "file://" + url : url;
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
