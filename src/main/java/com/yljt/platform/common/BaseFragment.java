package com.yljt.platform.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.yljt.platform.view.ViewUtils;

/**
 * Fragment that inflates getContentView(), injects its views and loads its data the first time it is shown.
 */
public abstract class BaseFragment extends Fragment {
    private boolean isDataLoaded;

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
        if (!isHidden()) {
            loadDataOnce();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadDataOnce();
        }
    }

    private void loadDataOnce() {
        if (!isDataLoaded) {
            isDataLoaded = true;
            lazyLoadData();
        }
    }
}
