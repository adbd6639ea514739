/*
 * Shows picked images in a grid, working from a private copy of the caller's list. While the count
 * is below maxImgCount, it appends an empty ImageItem that is drawn as an add button. Clicking an
 * image reports its position, and clicking the add cell reports IMAGE_ITEM_ADD. getImages hands
 * back a copy without that extra item.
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
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的九宫格，图片少于上限时末尾显示一个添加格；点击添加格回调位置 -1
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    public static final int IMAGE_ITEM_ADD = -1;
    private final int maxImgCount;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<ImageItem> mData;
    private boolean isAdded;   // 末尾是否是添加格
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        this.mInflater = LayoutInflater.from(context);
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copying keeps the extra add item out of the caller's list. Example with maxImgCount 9:
        // three images give four cells, the fourth being the add cell; nine images give nine cells
        // and no add cell.
        mData = new ArrayList<>(data);
        if (mData.size() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 已选图片（不含添加格）
     */
    public List<ImageItem> getImages() {
        if (isAdded) {
            // Drops the last item only when it is the add placeholder.
            return new ArrayList<>(mData.subList(0, mData.size() - 1));
        }
        return new ArrayList<>(mData);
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
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iv_img;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            // The add cell is recognised by its position, the last cell while isAdded holds, not
            // by its empty ImageItem.
            if (isAdded && position == getItemCount() - 1) {
                iv_img.setImageResource(R.mipmap.icon_goods_table_add);
                clickPosition = IMAGE_ITEM_ADD;
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, mData.get(position).path, iv_img, 0, 0);
                // The position is fixed at bind time. This adapter has no move operation, so the
                // position stays correct until the next rebind.
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
