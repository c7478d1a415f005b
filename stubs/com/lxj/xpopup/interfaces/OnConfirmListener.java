// Stand-in for XPopup's confirm listener (com.lxj.xpopup.interfaces).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
