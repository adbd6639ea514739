/*
 * Lists feedback entries in a RecyclerView, followed by one extra footer row that reuses a view
 * supplied by the caller. The item count is the data size plus one, and getItemViewType marks the
 * position equal to the data size as the footer, so binding skips it. Each entry row shows an
 * optional thumbnail loaded through ImagePicker's image loader, the feedback text and a formatted
 * add time. Row taps go to an optional listener with the holder's position.
 */
package com.mivivio.app.unit.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.FeedbackListInfo;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    private List<FeedbackListInfo.FeedbackItem> mData = new ArrayList<>();
    private View footView;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * local becomes the footer view; it is wrapped in a new FooterViewHolder whenever a footer
     * holder is created.
     */
    public FeedbackListAdapter(Activity context, View local) {
        this.mContext = context;
        this.footView = local;
    }

    //设置数据
    public void setData(List<FeedbackListInfo.FeedbackItem> data) {
        // The list is kept by reference; null would make getItemCount and getItemViewType throw
        // NullPointerException.
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 entries, positions 0 to 2 are items and position 3 is the footer.
        if (position == mData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_list, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //底部项不绑定数据
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }

        // Only item holders get this far, so position is below mData.size() and get stays in
        // range.
        FeedbackListInfo.FeedbackItem data = mData.get(position);
        if (mData.size() == position) {
            ((ItemViewHolder) holder).diver.setVisibility(View.GONE);
        } else {
            ((ItemViewHolder) holder).diver.setVisibility(View.VISIBLE);
        }
        // Rows without a thumbnail hide the image view; setting GONE explicitly also clears
        // visibility left over from a recycled row.
        if (!TextUtils.isEmpty(data.getimgsThumb())) {
            ((ItemViewHolder) holder).iv_feedback.setVisibility(View.VISIBLE);
            ImagePicker.getInstance().getImageLoader().displayImage(mContext, data.getimgsThumb(), ((ItemViewHolder) holder).iv_feedback, 0, 0);
        } else {
            ((ItemViewHolder) holder).iv_feedback.setVisibility(View.GONE);
        }
        ((ItemViewHolder) holder).tv_feedback_content.setText(data.text);
        ((ItemViewHolder) holder).tv_feedback_time.setText(CommUtils.formatDate(data.add_time, "yyyy年M月d日 H:m"));

    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so an empty list still shows one row.
        return mData.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iv_feedback;
        public TextView tv_feedback_content;
        public TextView tv_feedback_time;
        public View diver;

        public ItemViewHolder(View v) {
            super(v);
            iv_feedback = (ImageView) v.findViewById(R.id.iv_feedback);
            tv_feedback_content = (TextView) v.findViewById(R.id.tv_feedback_content);
            tv_feedback_time = (TextView) v.findViewById(R.id.tv_feedback_time);
            diver = v.findViewById(R.id.diver);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    if (mOnItemClickListener != null) {
                        // The position is read when the tap happens, not when the row was bound.
                        mOnItemClickListener.onItemClick(v, getPosition());
                    }
            }

        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 列表项长按事件监听接口
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, String text);
    }

    /**
     * 列表项点击事件监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
