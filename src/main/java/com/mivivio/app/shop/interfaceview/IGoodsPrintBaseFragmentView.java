/*
 * View contract for goods printing. It receives goods meta info and goods details, then
 * realStartPrint gets the text to print and whether to print a copy.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsMetaInfo;

import java.util.ArrayList;

public interface IGoodsPrintBaseFragmentView extends IBaseView {

    void getGoodsMetaInfos(ArrayList<GoodsMetaInfo> arrayList);

    void getGoodsInfo(GoodsInfo mInfo);

    void realStartPrint(String printText, boolean printCopy);

}
