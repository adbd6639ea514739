/*
 * Callbacks a RecyclerView holder receives when its item is selected and when it is cleared.
 */
package com.mivivio.app.unit.view.rvtouchhelper;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchHelperViewHolder {
    void onItemSelected(RecyclerView.ViewHolder vh);

    void onItemClear();
}
