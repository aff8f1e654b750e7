/*
 * Fragment base that builds its view in onCreateView from a layout id and then calls three setup
 * steps in a fixed order.
 */
package com.drabera.taurusxicommon.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getContentView() into rootView, then runs initView, initData and initEvents.
 */
public abstract class TXFragment extends Fragment {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is set before the init steps so they can find views in it; attachToRoot is
        // false because the fragment manager adds the view itself.
        rootView = inflater.inflate(getContentView(), container, false);
        initView(savedInstanceState);
        // getArguments is null when the fragment was created without arguments.
        initData(savedInstanceState, getArguments());
        initEvents(savedInstanceState);
        return rootView;
    }

    public abstract int getContentView();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState, Bundle arguments);

    public abstract void initEvents(Bundle savedInstanceState);
}
