// Stand-in for PictureSelector (v2): receives a pick that was started without a request code.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
