// Stand-in for XPopup (lxj): called when the confirm dialog's OK is pressed.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
