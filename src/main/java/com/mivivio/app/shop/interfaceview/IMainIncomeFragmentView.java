/*
 * View contract for an income screen. It sets the refresh state and fills in pay card and withdraw
 * data. It also opens the screens for card and account binding, withdrawal, card cancellation,
 * income detail, payment and questions.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;

public interface IMainIncomeFragmentView extends IBaseView {
    void setRefreshStatus(boolean refreshOk);

    void setPayInfoDataToView(PayCardInfo info);

    void setCashDataToView(WithdrawInfo cashInfo);

    void bindBankCardActivity();

    void bindBankCardOkActivity();

    void withdrawBankCardActivity();

    void cardCancellationActivity();

    void bindWeixinActivity();

    void bindWeixinOkActivity();

    void withdrawWeixinActivity();

    void incomeDetailActivity();

    void goToPaymentActivity();

    void goToQuestionActivity();
}
