/*
 * Lists discount entries in a RecyclerView with one extra footer row that wraps a view supplied by
 * the caller. getItemCount adds one slot, and getItemViewType marks the position equal to
 * mData.size() as the footer. Binding fills the name, group count and add time, clears the
 * group-name text, then starts an AsyncTaskDiscountLoad with the item and the holder. Taps on the
 * share, QR and more buttons go through ItemViewHolder.onClick to the OnItemClickListener. setData
 * replaces the list and redraws everything; setDataSize announces a page appended to the end.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.compoment.AsyncTaskDiscountLoad;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.WidgetDiscountListInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<WidgetDiscountListInfo.item> mData = new ArrayList<>();
    private Activity mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * This one view is wrapped again each time a footer holder is created.
     */
    private View footView;


    public DiscountListAdapter(Activity context, View view) {
        mContext = context;
        footView = view;
    }

    public void setData(List<WidgetDiscountListInfo.item> data) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show up
        // here.
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * data must already hold the old rows followed by dataSize new ones. With 20 rows and 10
     * appended, data has 30 entries and the insert is announced at 20 with count 10, which pushes
     * the footer to position 30.
     */
    public void setDataSize(List<WidgetDiscountListInfo.item> data, int dataSize) {
        mData = data;
        CommLog.e("刷新加载更多了" + mData.size());
        notifyItemRangeInserted(mData.size() - dataSize, dataSize);
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, position 0 is the footer.
        if (position == mData.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // item view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discount, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has no data behind it, so only item holders are bound.
        if (holder instanceof ItemViewHolder) {
            WidgetDiscountListInfo.item item = mData.get(position);
            ((ItemViewHolder) holder).tv_discount_name.setText(Html.fromHtml(mContext.getResources().getString(R.string.discount_name, item.name, CommUtils.subZeroAndDot(item.discount))));
            ((ItemViewHolder) holder).tv_group_count.setText(mContext.getResources().getString(R.string.discount_group_count, "" + item.tier_id.size()));
            ((ItemViewHolder) holder).tv_add_time.setText(CommUtils.formatDate(item.date_add, "yyyy.M.d HH:mm"));
            ((ItemViewHolder) holder).tv_group_name.setText("");

            // A new task is started on every bind and is given both the item and the holder; the
            // group-name text is left empty by this method.
            AsyncTaskDiscountLoad async = new AsyncTaskDiscountLoad(mContext, (ItemViewHolder) holder);
            async.execute(item);
        }

    }


    @Override
    public int getItemCount() {
        // The extra slot is the footer, so it is shown even when there are no discounts.
        return mData.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_discount_name;
        public TextView tv_group_count;
        public TextView tv_group_name;
        public TextView tv_add_time;


        public ItemViewHolder(View v) {
            super(v);
            tv_discount_name = (TextView) v.findViewById(R.id.tv_discount_name);
            tv_group_count = (TextView) v.findViewById(R.id.tv_group_count);
            tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
            tv_add_time = (TextView) v.findViewById(R.id.tv_add_time);
            ImageView iv_goods_share = (ImageView) v.findViewById(R.id.iv_goods_share);
            ImageView iv_goods_preview = (ImageView) v.findViewById(R.id.iv_goods_preview);
            // The preview button stays hidden on discount rows.
            iv_goods_preview.setVisibility(View.GONE);
            ImageView iv_goods_qr = (ImageView) v.findViewById(R.id.iv_goods_qr);
            ImageView iv_goods_more = (ImageView) v.findViewById(R.id.iv_goods_more);
            iv_goods_share.setOnClickListener(this);
            iv_goods_preview.setOnClickListener(this);
            iv_goods_qr.setOnClickListener(this);
            iv_goods_more.setOnClickListener(this);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id. The position is read from the holder when the
            // tap happens, so it follows the row's current place in the list.
            switch (v.getId()) {
                case R.id.iv_goods_share:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onShareClick(v, getPosition());
                    }
                    break;
                case R.id.iv_goods_preview:
                    if (mOnItemClickListener != null) {
                    }
                    break;
                case R.id.iv_goods_qr:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onQrClick(v, getPosition());
                    }
                    break;
                case R.id.iv_goods_more:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onMoreClick(v, getPosition());
                    }
                    break;
                default:
                    if (mOnItemClickListener != null) {
                    }
                    break;
            }

        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;

    }

    /**
     * Each callback gets the tapped view and the row's position at tap time.
     */
    public interface OnItemClickListener {
        void onShareClick(View v, int position);

        void onQrClick(View v, int position);

        void onMoreClick(View v, int position);

    }
}
