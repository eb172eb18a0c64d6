// Stand-in for the QQ open SDK: the QQ user's profile, which needs the QQ service that can't be reached here.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        String detail = token.isValid() ? "QQ service unreachable" : "no valid QQ session";
        listener.onError(new UiError(-1, "无法连接QQ服务", detail));
    }
}
