/*
 * Loads the income screen's withdrawal total and its bound payment card off the main thread, hands
 * both to the view, and passes navigation requests on to the view. getAllCash runs
 * CashManager.withDrawTotal in the background and posts the result with code 18. The main-thread
 * handler then starts getBindCardInfo before showing the total, so the card fetch always comes
 * after the cash fetch. The card result arrives with code 19, which ends the refresh state and
 * shows the card.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.IMainIncomeFragmentView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;
import com.mivivio.mark.model.manager.CashManager;
import com.mivivio.mark.model.manager.UserManager;

public class MainIncomeFragmentPresenter extends BasePresenter {

    /**
     * Codes carried from the worker threads to processMainHandleMessage; each one fixes the type
     * msg.obj is cast to.
     */
    private static final int GET_ALL_CASH_SUCCESS = 18;
    private static final int GET_PAY_INFO_SUCCESS = 19;

    private IMainIncomeFragmentView iMainIncomeFragmentView;

    public MainIncomeFragmentPresenter(IMainIncomeFragmentView iMainIncomeFragmentView) {
        super(iMainIncomeFragmentView);
        this.iMainIncomeFragmentView = iMainIncomeFragmentView;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        // The base handling runs first for every message, and codes other than these two are left
        // to it.
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_ALL_CASH_SUCCESS:
                WithdrawInfo withdrawInfo = (WithdrawInfo) msg.obj;
                getBindCardInfo();
                iMainIncomeFragmentView.setCashDataToView(withdrawInfo);
                break;
            case GET_PAY_INFO_SUCCESS:
                // The refresh ends only when the card info arrives, the last step of the chain
                // that getAllCash starts.
                iMainIncomeFragmentView.setRefreshStatus(false);
                PayCardInfo payCardInfo = (PayCardInfo) msg.obj;
                iMainIncomeFragmentView.setPayInfoDataToView(payCardInfo);
                break;
        }
    }

    public void getAllCash() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                WithdrawInfo withdrawInfo = CashManager.withDrawTotal();
                sendMainHandlerMessage(GET_ALL_CASH_SUCCESS, withdrawInfo);
            }
        });
    }

    private void getBindCardInfo() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                PayCardInfo payCardInfo = UserManager.getInstance().paymentCard();
                sendMainHandlerMessage(GET_PAY_INFO_SUCCESS, payCardInfo);
            }
        });
    }

    /**
     * This and the navigation methods below only pass the request on to the view.
     */
    public void goToPaymentActivity() {
        iMainIncomeFragmentView.goToPaymentActivity();
    }

    public void withdrawBankCardActivity() {
        iMainIncomeFragmentView.withdrawBankCardActivity();
    }

    public void withdrawWeixinActivity() {
        iMainIncomeFragmentView.withdrawWeixinActivity();
    }

    public void bindBankCardActivity() {
        iMainIncomeFragmentView.bindBankCardActivity();
    }

    public void bindBankCardOkActivity() {
        iMainIncomeFragmentView.bindBankCardOkActivity();
    }

    public void bindWeixinActivity() {
        iMainIncomeFragmentView.bindWeixinActivity();
    }

    public void bindWeixinOkActivity() {
        iMainIncomeFragmentView.bindWeixinOkActivity();
    }

    public void incomeDetailActivity() {
        iMainIncomeFragmentView.incomeDetailActivity();
    }

    public void cardCancellationActivity() {
        iMainIncomeFragmentView.cardCancellationActivity();
    }

    public void goToQuestionActivity() {
        iMainIncomeFragmentView.goToQuestionActivity();
    }

}
