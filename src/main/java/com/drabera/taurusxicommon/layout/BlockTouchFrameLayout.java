/*
 * FrameLayout subclass that only forwards the code constructor and adds no behaviour.
 */
package com.drabera.taurusxicommon.layout;

import android.content.Context;
import android.widget.FrameLayout;

public class BlockTouchFrameLayout extends FrameLayout{

    public BlockTouchFrameLayout(Context context) {
        super(context);
    }
}
