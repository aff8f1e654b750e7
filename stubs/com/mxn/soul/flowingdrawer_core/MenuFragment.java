// Stand-in for flowingdrawer-core's MenuFragment (com.mxn.soul.flowingdrawer_core.MenuFragment):
// the fragment shown in the drawer, told when the drawer opens and closes.
package com.mxn.soul.flowingdrawer_core;

import android.support.v4.app.Fragment;
import android.view.View;

public class MenuFragment extends Fragment {
    /** Returns the view the fragment uses as its own. */
    public View setupReveal(View view) {
        return view;
    }

    public void onOpenMenu() {
    }

    public void onCloseMenu() {
    }
}
