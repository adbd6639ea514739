/*
 * View contract that receives shop report data on success, or a failure signal with no arguments.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;
import com.mivivio.mark.model.entity.ShopReportInfo;

import java.util.ArrayList;

public interface IDataAnalyseView extends IBaseView {

    void getDataSuccess(ArrayList<ShopReportInfo> arrayList);

    void getDataFailed();

}
