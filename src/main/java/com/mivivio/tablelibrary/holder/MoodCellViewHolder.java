/*
 * Wraps the image view of the add-button layout, which the adapter uses at image header positions,
 * setting the add icon on cell_image at bind time.
 */
package com.mivivio.tablelibrary.holder;

import android.view.View;
import android.widget.ImageView;

import com.mivivio.tablelibrary.R;
import com.mivivio.tablelibrary.tableview.adapter.recyclerview.holder.AbstractViewHolder;

/**
 *  内容添加按钮设置
 */
public class MoodCellViewHolder extends AbstractViewHolder {

    public final ImageView cell_image;

    public MoodCellViewHolder(View itemView) {
        super(itemView);
        cell_image = (ImageView) itemView.findViewById(R.id.cell_image);
    }
}
