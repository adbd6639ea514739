/*
 * Calls a presenter makes to show toasts and to show or hide a loading dialog.
 */
package com.mivivio.mark.common.base;

public interface IBaseView {
    void showToastMsg(int res_msg_resid);
    void showToastMsg(String content);
    void dismissLoadDialog();
    void showLoadDialog(int cancelmsg);
}
