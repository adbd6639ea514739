/*
 * RecyclerView adapter for orders, with data rows followed by one footer row made from a
 * caller-supplied view. On each bind, the row's text fields are cleared and a new
 * AsyncTaskOrderLoad is started. That task receives the activity, the holder and the state string
 * given at construction, and is executed with the order item. Row clicks report the holder's
 * position to mOnItemClickListener. setData redraws everything, while setDataSize reports only the
 * newly added rows at the end.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.compoment.AsyncTaskOrderLoad;
import com.mivivio.mark.model.entity.OrderListInfo;

import java.util.ArrayList;
import java.util.List;

public class OrdersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView
    private View footView;
    private List<OrderListInfo.item> mData = new ArrayList<>();
    private Activity mContext;
    /**
     * Given once at construction and passed unchanged to every load task.
     */
    private String mState;

    public OrdersListAdapter(Activity context, String state, View footView) {
        mContext = context;
        mState = state;
        this.footView = footView;
    }

    public void setData(List<OrderListInfo.item> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Expects the last size entries of data to be the new ones. For example, a 25-entry list with
     * size 5 reports an insertion of 5 rows starting at position 20, which shifts the footer to
     * 25.
     */
    public void setDataSize(List<OrderListInfo.item> data, int size) {
        this.mData = data;
        //局部刷新数据
        notifyItemRangeInserted(mData.size() - size, size);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the position equal to the data size.
        if (position == mData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orders_list, parent, false);
            holder = new ItemViewHolder(news);
        } else {
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // The fields are cleared first, so a recycled holder does not show the previous
            // order's text while the task is still loading.
            OrderListInfo.item item = mData.get(position);
            ((ItemViewHolder) holder).tv_order_id.setText("");
            ((ItemViewHolder) holder).tv_order_time.setText("");
            ((ItemViewHolder) holder).tv_order_title.setText("");
            ((ItemViewHolder) holder).tv_order_price.setText("");
            ((ItemViewHolder) holder).tv_time_out_price.setText("");
            ((ItemViewHolder) holder).tv_order_user.setText("");
            ((ItemViewHolder) holder).tv_order_status.setText("");
            ((ItemViewHolder) holder).tv_all_goods_num.setText("");
            // A new task is created for each bind and given this holder and item; the fields are
            // filled in by that task.
            AsyncTaskOrderLoad loadOrderDetail = new AsyncTaskOrderLoad(mContext, (ItemViewHolder) holder, mState);
            loadOrderDetail.execute(item);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row after all orders.
        return mData.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * The fields are public, and the holder itself is passed to AsyncTaskOrderLoad.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iv_order_item;
        public TextView tv_order_id, tv_order_time, tv_order_title, tv_order_price, tv_order_num, tv_order_user, tv_order_status, tv_time_out_price, tv_all_goods_num;

        public ItemViewHolder(View v) {
            super(v);
            iv_order_item = (ImageView) v.findViewById(R.id.iv_order_item);
            tv_order_id = (TextView) v.findViewById(R.id.tv_order_id);
            tv_order_time = (TextView) v.findViewById(R.id.tv_order_time);
            tv_order_title = (TextView) v.findViewById(R.id.tv_order_title);
            tv_order_price = (TextView) v.findViewById(R.id.tv_order_price);
            tv_order_num = (TextView) v.findViewById(R.id.tv_order_num);
            tv_order_user = (TextView) v.findViewById(R.id.tv_order_user);
            tv_order_status = (TextView) v.findViewById(R.id.tv_order_status);
            tv_time_out_price = (TextView) v.findViewById(R.id.tv_time_out_price);
            tv_all_goods_num = (TextView) v.findViewById(R.id.tv_all_goods_num);
            // The whole row is the click target.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getPosition gives the holder's position at the moment of the click.
                mOnItemClickListener.onItemClick(v, getPosition());
            }
        }
    }


    //底部FootView
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


}
