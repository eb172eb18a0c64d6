package com.framework.callback;

/**
 * Told when a load has succeeded.
 */
public interface OnLoadDataListener {
    void loadSuccess();
}
