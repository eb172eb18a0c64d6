/*
 * Base fragment that builds its view from getContentView, binds annotated views through
 * ViewUtils.inject, and then hands the root to initContentView. lazyLoadData runs every time the
 * fragment becomes visible: on resume while not hidden, and when show/hide flips it to shown.
 */
package com.yljt.platform.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.yljt.platform.view.ViewUtils;

/**
 * Fragment that inflates getContentView(), injects its views and loads its data each time it is shown.
 */
public abstract class BaseFragment extends Fragment {
    public abstract int getContentView();

    public void initContentView(View view) {
    }

    public void lazyLoadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        ViewUtils.inject(this, view);
        initContentView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the load here and loads later, when onHiddenChanged(false) shows
        // it.
        if (!isHidden()) {
            lazyLoadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoadData();
        }
    }
}
