/*
 * View contract that receives goods group info together with the key of the fragment it belongs
 * to.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;
import com.mivivio.mark.model.entity.GoodsConfigInfo;

import java.util.ArrayList;

public interface IGoodsListView extends IBaseView {

    void privodeGroupInfo(ArrayList<GoodsConfigInfo.groupInfo> arrayList, String fragmentKey);

}
