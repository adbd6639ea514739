/*
 * View contract for a scanner screen. It shows a QR result or an error type, handles a decoded
 * result, opens the add-amounts page and hides the throbber.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IMembershipScannerView extends IBaseView {

    void showQrCode(String data);

    void showErrorCode(String errorType);

    void analyzeSuccessResult(String data);

    void go2AddAmountsPage(Object obj);

    void dismissThrobber();

}
