/*
 * Callback for image loading: start, completion with the bitmap, or failure with the URL and
 * target view.
 */
package com.drabera.taurusxicommon.imageLoader.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoaderListener {
    void loadComplete(String url, ImageView iv, Bitmap bm);
    void loadStart();
    void loadFail(String url, ImageView iv);
}
