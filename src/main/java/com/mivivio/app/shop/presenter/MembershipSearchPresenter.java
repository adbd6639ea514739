/*
 * Runs a paged member search and the per-row actions on the result list. memberSearch sends the
 * query text and page number, and processSuccess merges each page into itemsList, advances
 * pageCount and hands the list to the adapter. The view stores the tapped row with
 * setOperateItemIndex; the go2 methods and memberDelete then read that row from itemsList. Results
 * arrive as message codes -69 for failure or no data, 69 for a page, 70 for a delete and 72 for a
 * server error.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMembershipSearchView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.VipMemberListInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

import java.util.ArrayList;
import java.util.List;

public class MembershipSearchPresenter extends BasePresenter {
    private IMembershipSearchView iView;
    /**
     * The one list handed to the adapter each time; it is cleared and refilled in place, not
     * replaced.
     */
    private List<VipMemberListInfo.MemberItem> itemsList = new ArrayList<>();
    /**
     * Page to request next; it starts at 1 and rises by one after each page that leaves the list
     * non-empty.
     */
    public int pageCount = 1;
    /**
     * Copied from the last response's nextpage and passed to the view with the list size to decide
     * on the footer.
     */
    public int nextPage = 0;
    private int operateItemIndex;

    public MembershipSearchPresenter(IMembershipSearchView iMembershipSearchView) {
        iView = iMembershipSearchView;
    }

    /**
     * "load_all" resets pageCount to 1 and later clears the list; "load_more" keeps both. The
     * request asks for page pageCount.
     */
    public void memberSearch(final String loadType) {

        switch (loadType){
            case "load_more":

                break;
            case "load_all":
                pageCount = 1;
                break;
        }

        iView.showLoadDialog(R.string.wait_for_a_moment);
        String name = iView.getSearchInputText();
        // The second search argument is always an empty string here.
        MemberManager.memberSearch(name, "", pageCount, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                VipMemberListInfo listInfo = (VipMemberListInfo) o;
                if(listInfo != null){
                    // loadType travels with the result so processSuccess can decide whether to
                    // clear the list.
                    Object[] objects = {listInfo,loadType};
                    sendMainHandlerMessage(69,objects);
                }else {
                    sendMainHandlerMessage(-69,null);
                }
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(72,error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-69,null);
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        iView.dismissLoadDialog();
        switch (msg.what){
            // request failed or no data
            case -69:
                iView.setNoDataTips(true);
                break;
            // search succeeded
            case 69:
                Object[] objects = (Object[]) msg.obj;
                processSuccess(objects);
                break;
            // delete succeeded
            case 70:
                iView.showToastMsg("删除成功");
                itemsList.clear();
                iView.setAdapterData(itemsList);
                iView.setNoDataTips(true);
                break;
            // server error on search
            case 72:
                iView.showToastMsg((String)msg.obj);
                itemsList.clear();
                iView.setAdapterData(itemsList);
                iView.setNoDataTips(true);
                break;
            default:
                break;
        }
    }

    private void processSuccess(Object[] objects) {
        VipMemberListInfo listInfo = (VipMemberListInfo) objects[0];
        if(objects[1].equals("load_all")){
            itemsList.clear();
        }
        // The no-data branch runs only when both the new page and the kept list are empty; for
        // example, a load_more with zero items on a list of 20 still takes the else branch, adds
        // nothing and raises pageCount.
        if(listInfo.items.size() < 1 && itemsList.size() < 1){
            iView.setAdapterData(itemsList);
            iView.setNoDataTips(true);
        }else {
            // After a load_all whose page 1 holds 10 items, pageCount becomes 2, so the next
            // load_more asks for page 2.
            pageCount++;
            nextPage = listInfo.nextpage;
            iView.setNoDataTips(false);
            itemsList.addAll(listInfo.items);
            iView.setFootViewIsShow(nextPage,itemsList.size());
            iView.setAdapterData(itemsList);
        }
    }

    /**
     * Set by the view before any row action; it indexes itemsList, so an index past the end of the
     * list throws when an action reads it.
     */
    public void setOperateItemIndex(int operateItemIndex) {
        this.operateItemIndex = operateItemIndex;
    }

    public int getOperateItemIndex(){
        return operateItemIndex;
    }

    public void go2AddAmountsPage() {
        VipMemberListInfo.MemberItem memberItem = itemsList.get(getOperateItemIndex());
        iView.go2AddAmountsPage(memberItem);
    }

    public void memberDelete() {
        // The operate dialog is closed before the check, so it closes on both the refused and the
        // accepted path.
        iView.dismissOperateDialog();
        VipMemberListInfo.MemberItem item = itemsList.get(getOperateItemIndex());
        // Only items whose down field equals "2" are sent for deletion; any other value, including
        // null, gets a toast and returns.
        if(!"2".equals(item.down)){
            iView.showToastMsg("只有线下会员可以删除");
            return;
        }else {

            MemberManager.memberDel(item.usercard_id, new NetManager.IApiRequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    sendMainHandlerMessage(70,o);
                }

                @Override
                public void onResponseError(String error) {

                }

                @Override
                public void onFail() {

                }
            });
        }

    }

    public void go2MemberModify() {
        VipMemberListInfo.MemberItem memberItem = itemsList.get(getOperateItemIndex());
        iView.go2MemberModify(memberItem);
    }

    public void go2TransactionDetails() {
        VipMemberListInfo.MemberItem memberItem = itemsList.get(getOperateItemIndex());
        iView.go2TransactionDetails(memberItem);
    }
}
