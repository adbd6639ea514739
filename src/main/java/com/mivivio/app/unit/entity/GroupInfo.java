/*
 * Pairs a GoodsConfigInfo.groupInfo with a selection flag that starts false.
 */
package com.mivivio.app.unit.entity;

import com.mivivio.mark.model.entity.GoodsConfigInfo;

public class GroupInfo {

    public GoodsConfigInfo.groupInfo groupInfo;
    public boolean isSelected = false;

}
