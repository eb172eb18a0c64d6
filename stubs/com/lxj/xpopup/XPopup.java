// Stand-in for XPopup (lxj): a confirm dialog whose OK runs the listener and whose cancel closes it.
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns a platform AlertDialog in place of the library's popup view; as there, nothing
         * appears until show() is called.
         */
        public AlertDialog asConfirm(String title, String content, final OnConfirmListener listener) {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onConfirm();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
    }
}
