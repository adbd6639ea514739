/*
 * Creates, edits and deletes one membership card. preloadView puts the screen in add or edit mode.
 * For edit and delete, setEditCardInfo must supply the card first, because cardEditSv and cardDel
 * read mCardInfo directly. Each save or delete opens a loading dialog and posts a result code.
 * processMainHandleMessage closes the dialog, reports success through setResultHaHaHa(1), and
 * shows msg.obj as a toast for every failure code.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMembershipCardSetupView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.CardInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

public class MembershipCardSetupPresenter extends BasePresenter {

    /**
     * Result codes for edit and delete. Adding uses the bare codes 70, 71 and 73 instead. The
     * handler groups all of them into one success case and one failure case.
     */
    private static final int EDIT_SV_SUCCESS = 101;

    private static final int EDIT_SV_FAILED = 104;

    private static final int EDIT_SV_RESP_ERROR = 103;

    private static final int DEL_SUCCESS = 102;

    private static final int DEL_FAILED = 106;

    private static final int DEL_RESP_ERROR = 105;

    private IMembershipCardSetupView iView;

    /**
     * The card being edited or deleted. cardEditSv writes the view's fields into this same object
     * before sending it.
     */
    private CardInfo mCardInfo;


    public MembershipCardSetupPresenter(IMembershipCardSetupView iView) {
        this.iView = iView;
    }

    public void preloadView(boolean newAdd) {
        if (newAdd) {
            iView.setNewAddView();
        } else {
            iView.setEditView();
        }
    }

    public void setEditCardInfo(CardInfo cardInfo) {
        this.mCardInfo = cardInfo;
    }

    public CardInfo getEditCardInfo() {
        return mCardInfo;
    }

    public void cardNewAddSv() {
        // The checks run left to right and stop at the first failure, so nothing is sent unless
        // all three pass.
        if (iView.checkCardName() && iView.checkCardDiscount() && iView.checkCardAmount()) {
            iView.showLoadDialog(R.string.wait_for_a_moment);
            String cardName = iView.getMembershipCardName();
            String discount = iView.getMembershipCardDiscount();
            String price = iView.getMembershipCardAmount();
            String diamond = iView.getCardDiamond();
            // Built from name, discount and price; the view's diamond choice is then set on it as
            // cart_show.
            CardInfo cardInfo = new CardInfo(cardName, discount, price);
            cardInfo.setCart_show(diamond);
            // Success posts 70. A server error posts 73 with its text, and a transport failure
            // posts 71 with "failed", which the handler shows as the toast.
            MemberManager.cardAdd(cardInfo, new NetManager.IApiRequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    sendMainHandlerMessage(70, response);
                }

                @Override
                public void onResponseError(String response) {
                    sendMainHandlerMessage(73, response);
                }

                @Override
                public void onFail() {
                    sendMainHandlerMessage(71, "failed");
                }
            });
        }
    }

    public void cardDel() {
        iView.showLoadDialog(R.string.wait_for_a_moment);
        // The card id comes from mCardInfo, so setEditCardInfo must have been called first.
        MemberManager.cardDel(mCardInfo.getCard_id(), new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                sendMainHandlerMessage(DEL_SUCCESS, response);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(DEL_RESP_ERROR, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(DEL_FAILED, "request time out");
            }
        });
    }

    /**
     * Unlike cardNewAddSv, this runs no field checks. It overwrites mCardInfo with the view's
     * current fields before the request, so the stored object keeps the edits even if the request
     * fails.
     */
    public void cardEditSv() {
        iView.showLoadDialog(R.string.wait_for_a_moment);
        mCardInfo.setCard_name(iView.getMembershipCardName());
        mCardInfo.setDiscount(iView.getMembershipCardDiscount());
        mCardInfo.setPrice(iView.getMembershipCardAmount());
        mCardInfo.setCart_show(iView.getCardDiamond());
        MemberManager.cardEdit(mCardInfo, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                sendMainHandlerMessage(EDIT_SV_SUCCESS, response);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(EDIT_SV_RESP_ERROR, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(EDIT_SV_FAILED, "failed");
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 70:
            case EDIT_SV_SUCCESS:
            case DEL_SUCCESS: {
                iView.dismissLoadDialog();
                // The same result value is reported for add, edit and delete.
                iView.setResultHaHaHa(1);
                break;
            }
            case 71:
            case 73:
            case EDIT_SV_RESP_ERROR:
            case EDIT_SV_FAILED:
            case DEL_FAILED:
            case DEL_RESP_ERROR: {
                iView.dismissLoadDialog();
                // Every failure payload posted by this class is a String, so the cast holds for
                // all six codes.
                iView.showToastMsg((String) msg.obj);
                break;
            }
        }
    }

    public void diamondsChooser() {
        iView.diamondsChooser();
    }
}
