package com.mivivio.app.unit.view.rvtouchhelper;

import android.support.v7.widget.RecyclerView;

/**
 * recyclerview拖拽,侧滑删除回调
 */
public interface OnStartDragListener {
    /**
     * 当拖动开始时，启动拖动
     * @param viewHolder
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
