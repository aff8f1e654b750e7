/*
 * Base listener with empty start and failure handlers, so subclasses need to implement only
 * loadComplete.
 */
package com.drabera.taurusxicommon.imageLoader.listener;

import android.widget.ImageView;

public abstract class SimpleImageLoaderListener implements ImageLoaderListener {
    @Override
    public void loadStart() {

    }

    @Override
    public void loadFail(String url, ImageView iv) {

    }
}
