/*
 * Shows store images in a grid straight from the caller's list, plus one add cell after them while
 * the list is shorter than maxImgCount. The cell count and the add cell are computed from the list
 * size on each call rather than stored, so drag and swipe changes show at once. onItemMove and
 * onItemDismiss, the touch-helper hooks, change the shared list. Both refuse positions at or past
 * the end of the list.
 */
package com.mivivio.app.unit.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.view.rvtouchhelper.ItemTouchHelperAdapter;
import com.mivivio.app.unit.view.rvtouchhelper.ItemTouchHelperViewHolder;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * 店铺环境图的九宫格：直接显示调用方的图片列表，少于上限时末尾有一个添加格（点击回调位置 -1）；
 * 长按拖动排序改的就是这个列表，添加格不参与拖动
 */
public class ImagePickerStoreAdapter extends RecyclerView.Adapter<ImagePickerStoreAdapter.SelectedPicViewHolder> implements ItemTouchHelperAdapter {
    public static final int IMAGE_ITEM_ADD = -1;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;
    private final int maxImgCount;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<ImageItem> mData;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerStoreAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        this.mInflater = LayoutInflater.from(context);
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // The list is kept, not copied, so getImages returns the same object and the caller sees
        // every move and removal.
        mData = data;
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        // Example with maxImgCount 9: four images give five cells, the fifth being the add cell;
        // nine images give nine cells.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Index mData.size() is the add cell, so a move from it or onto it is refused.
        if (fromPosition >= mData.size() || toPosition >= mData.size()) {
            return false;
        }
        // Remove then insert moves one item and shifts the items between; for example, [a,b,c]
        // moved from 0 to 2 gives [b,c,a].
        mData.add(toPosition, mData.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        if (position < mData.size()) {
            mData.remove(position);
            // A full refresh, because removing an image can bring back the add cell once the list
            // drops below the limit.
            notifyDataSetChanged();
        }
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {
        private final ImageView iv_img;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            if (position >= mData.size()) {
                iv_img.setImageResource(R.mipmap.icon_goods_table_add);
                clickPosition = IMAGE_ITEM_ADD;
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, mData.get(position).path, iv_img, 0, 0);
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // 拖动后位置会变，非添加格按当前位置回调
                listener.onItemClick(v, clickPosition == IMAGE_ITEM_ADD ? IMAGE_ITEM_ADD : getAdapterPosition());
            }
        }

        @Override
        public void onItemSelected(RecyclerView.ViewHolder vh) {
            // Dims the cell while it is being dragged; onItemClear restores full opacity.
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }
    }
}
