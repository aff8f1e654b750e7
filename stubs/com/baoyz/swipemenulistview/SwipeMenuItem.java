// Stand-in for SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview.SwipeMenuItem):
// one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private Drawable background;
    private int width;
    int icon;

    /**
     * Ignores the context, which the library keeps for loading icon resources.
     */
    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int resId) {
        icon = resId;
    }
}
