package com.mivivio.app.unit.view.rvtouchhelper;

/**
 * Callbacks from a RecyclerView drag helper for moving and removing items.
 */
public interface ItemTouchHelperAdapter {
    /**
     * 顺序交换，开始位置与结束位置
     * @param fromPosition
     * @param toPosition
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 移除
     * @param position
     */
    void onItemDismiss(int position);
}
