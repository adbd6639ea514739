/*
 * View contract for a goods list. It receives list pages as an untyped array, the results of goods
 * option and delete actions, loaded goods details and a QR share URL, and a request to open the
 * stock log for one item.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;

public interface IGoodsListFragmentView extends IBaseView {

    void getGoodsListSuccess(Object[] objects);

    void optionGoodsSuccess();

    void optionGoodsFail();

    void optionGoodsError(String errorMsg);

    void deleteGoodsSuccess();

    void deleteGoodsFail();

    void getGoodsInfoSuccess(GoodsInfo mInfo);

    void goToStockLogActivity(GoodsListInfo.item item);

    void getQrShareUrl(String qrCodeUrl);

}
