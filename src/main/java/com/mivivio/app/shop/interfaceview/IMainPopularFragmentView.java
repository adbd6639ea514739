/*
 * View contract that receives a list of permission strings for setting up the view.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

import java.util.ArrayList;

public interface IMainPopularFragmentView extends IBaseView {
    void setPermissionView(ArrayList<String> permissionList);
}
