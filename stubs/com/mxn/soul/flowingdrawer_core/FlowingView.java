// Stand-in for flowingdrawer-core's FlowingView (com.mxn.soul.flowingdrawer_core.FlowingView):
// a plain background view behind the drawer menu.
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FlowingView extends View {
    public FlowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
