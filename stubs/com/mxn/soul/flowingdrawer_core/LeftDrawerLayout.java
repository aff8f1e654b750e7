// Stand-in for flowingdrawer-core's LeftDrawerLayout (com.mxn.soul.flowingdrawer_core.LeftDrawerLayout):
// child 0 is the content, child 1 the menu drawer that slides in from the left over it.
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class LeftDrawerLayout extends FrameLayout {
    private static final long DURATION = 250;
    private MenuFragment menuFragment;
    private boolean shown;

    public LeftDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer().setVisibility(View.INVISIBLE);
        drawer().setClickable(true);
    }

    private View drawer() {
        return getChildAt(1);
    }

    /**
     * This stub ignores the view, unlike flowingdrawer-core, where the layout keeps it and
     * animates it to draw the flowing background behind the menu as the drawer opens and closes.
     */
    public void setFluidView(FlowingView view) {
    }

    public void setMenuFragment(MenuFragment fragment) {
        menuFragment = fragment;
    }

    public boolean isShownMenu() {
        return shown;
    }

    public void toggle() {
        if (shown) closeDrawer();
        else openDrawer();
    }

    private void openDrawer() {
        shown = true;
        View drawer = drawer();
        drawer.setTranslationX(-drawer.getWidth());
        drawer.setVisibility(View.VISIBLE);
        drawer.animate().translationX(0).setDuration(DURATION);
        if (menuFragment != null) menuFragment.onOpenMenu();
    }

    public void closeDrawer() {
        if (!shown) return;
        shown = false;
        final View drawer = drawer();
        drawer.animate().translationX(-drawer.getWidth()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!shown) drawer.setVisibility(View.INVISIBLE);
            }
        });
        if (menuFragment != null) menuFragment.onCloseMenu();
    }

    /** A touch outside the open drawer closes it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (shown && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() > drawer().getRight()) {
            closeDrawer();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
