/*
 * Drives the member add/edit screen and the QR code used for member sign-up through a WeChat
 * register URL. Add and edit read form fields from the view, call MemberManager, and post the
 * result as message code 70, 73 or 71. processMainHandleMessage turns that code into a list
 * refresh or a toast. The QR path first opens the WeChat URL with getWeixinUrl, then initForNewadd
 * fetches the register URL on a background task and renders it into a Bitmap. Every handled
 * message dismisses the load dialog, so each request path ends by posting a message, and
 * editMember depends on initForEdit having stored the member first.
 */
package com.mivivio.app.shop.presenter;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMembershipOperateView;
import com.mivivio.app.unit.zxing.activity.CodeUtils;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.VipMemberListInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

public class MembershipOperatePresenter extends BasePresenter {
    /**
     * Private message codes for the QR path; they must stay distinct from 70, 71 and 73, which the
     * same handler uses for add and edit results.
     */
    private static final int GET_BITMAP = 189;
    private static final int GET_BITMAP_FAILED = 190;
    private static final int GET_BITMAP_URL_FAILED = 191;
    private IMembershipOperateView iView;
    /**
     * isEdit and memberItem are filled only by initForEdit; until then isEdit is false and
     * memberItem is null.
     */
    private boolean isEdit = false;
    private VipMemberListInfo.MemberItem memberItem;

    public MembershipOperatePresenter(IMembershipOperateView iMembershipOperateView) {
        iView = iMembershipOperateView;
    }

    public void newAddMember() {
        String username = iView.getMemberName();
        String cardnum = iView.getMemberPhone();
        String money = iView.getMemberAmount();

        // The three fields are read first, but the request is sent only when both the phone and
        // amount checks pass; otherwise nothing is posted and no message reaches the handler.
        if(iView.checkMemberPhone() && iView.checkAmount()){
            MemberManager.memberAdd(username, cardnum, money, new NetManager.IApiRequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    sendMainHandlerMessage(70,o);
                }

                @Override
                public void onResponseError(String error) {
                    sendMainHandlerMessage(73,error);
                }

                @Override
                public void onFail() {
                    sendMainHandlerMessage(71,"failed");
                }
            });
        }

    }

    public void go2PickAvatar() {
        iView.go2PickAvatar();
    }

    /**
     * memberItem must be non-null, since its name, mobile and total are read at once to prefill
     * the form.
     */
    public void initForEdit(boolean isEdit,VipMemberListInfo.MemberItem memberItem){
        this.isEdit = isEdit;
        this.memberItem = memberItem;
        iView.setDataIntoView(memberItem.name,memberItem.mobile,memberItem.total);
    }

    @Deprecated
    public void buttonClick() {
        if(isEdit){
            editMember();
        }else {
            newAddMember();
        }
    }

    /**
     * Only the name comes from the form; the card id and total are taken unchanged from the item
     * stored by initForEdit, so calling this before initForEdit dereferences a null memberItem.
     */
    public void editMember() {
        String username = iView.getMemberName();
        MemberManager.memberUpdate(memberItem.usercard_id, username, memberItem.total, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(70,o);
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(73,error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(71,"failed");
            }
        });
    }

    public void initForNewadd(final int[] colors,final float qrCodeSize) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                MemberManager.memberRegisterUrlWeixin(new NetManager.IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String url = (String) o;
                        if (TextUtils.isEmpty(url)) {
                            // An empty or null URL posts no text, and the handler shows a button
                            // to request the URL again instead of a toast.
                            sendMainHandlerMessage(GET_BITMAP_URL_FAILED, null);
                        } else {
                            // Width and height both come from qrCodeSize cut to int, so 300.7f
                            // gives a 300 by 300 code; no logo bitmap is passed.
                            Bitmap bitmap = CodeUtils.createCodeWithColors(url, (int) qrCodeSize, (int) qrCodeSize, null, colors);
                            sendMainHandlerMessage(GET_BITMAP, bitmap);
                        }
                    }

                    @Override
                    public void onResponseError(String error) {
                        sendMainHandlerMessage(GET_BITMAP_FAILED, error);
                    }

                    @Override
                    public void onFail() {
                        sendMainHandlerMessage(GET_BITMAP_FAILED, "获取失败，请重试");
                    }
                });
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Closing the dialog before the switch means any code, including unmatched ones, ends the
        // loading state.
        iView.dismissLoadDialog();
        switch (msg.what){
            // add or update succeeded
            case 70:
                iView.notifyListPageRefresh(true);
                break;
            // server error or request failure
            case 73:
            // 71 carries the fixed text "failed" and 73 the server message; both are shown as they
            // are.
            case 71:
                iView.showToastMsg((String)msg.obj);
                break;
            case GET_BITMAP_URL_FAILED:
                iView.showButtonGetUrl();
                break;
            case GET_BITMAP_FAILED:
                iView.showToastMsg((String)msg.obj);
                break;
            case GET_BITMAP:
                iView.setGenerateQrCodeToView(msg.obj);
                break;
            default:
                break;
        }
    }

    public void getWeixinUrl(final int[] colors,final float qrCodeSize) {
        // The dialog shown here stays open through both requests, until initForNewadd posts one of
        // the QR codes or an error arrives.
        iView.showLoadDialog(R.string.wait_for_a_moment);
        MemberManager.memberOpenUrlWeixin(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // Success carries no data of its own; it only starts the register-URL fetch and QR
                // rendering.
                initForNewadd(colors,qrCodeSize);
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(GET_BITMAP_FAILED, error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(GET_BITMAP_FAILED, "开通失败，请重试");
            }
        });
    }
}
