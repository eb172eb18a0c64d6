package com.framework.callback;

/**
 * Given the loaded data.
 */
public interface OnLoadTDataListener<T> {
    void loadSuccess(T t);
}
