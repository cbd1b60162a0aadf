// Replacement for xUtils 2's BitmapUtils: display(view, uri) hands on to Universal Image Loader
// (initialised with defaults if the application has not done it). Plain file paths become file://
// URIs, as xUtils accepted both.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
    public BitmapUtils(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public void display(ImageView container, String uri) {
        if (uri != null && uri.startsWith("/")) uri = "file://" + uri;
        ImageLoader.getInstance().displayImage(uri, container);
    }
}
