/*
 * Lists trading income records in a RecyclerView, with the caller's footer view after the last
 * row. Each row shows the record's pay subject, the formatted time it was added and its total.
 * setData swaps in the list and redraws every row, and rows have no click handling.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.TradingIncomeInfo;

import java.util.ArrayList;
import java.util.List;

public class DealCashListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so only the footer shows before setData, which replaces the reference.
     */
    private List<TradingIncomeInfo.item> mData;
    private Activity mContext;
    private View footView;
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView


    public DealCashListAdapter(Activity context, View footView) {
        mData = new ArrayList<>();
        this.mContext = context;
        this.footView = footView;
    }


    public void setData(List<TradingIncomeInfo.item> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 records, positions 0 to 3 are rows and position 4 is the footer.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal_cash, parent, false);
            holder = new DealCashListAdapter.ItemViewHolder(news);
        } else {
            // Reuses the caller's footer view instead of inflating one.
            holder = new DealCashListAdapter.FooterViewHolder(footView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DealCashListAdapter.ItemViewHolder) {

            // The total is shown as the raw string; the time uses yyyy.M.d H:m:s, so fields are
            // not zero-padded, for example 9:5:3 rather than 09:05:03.
            final TradingIncomeInfo.item item = mData.get(position);
            ((DealCashListAdapter.ItemViewHolder) (holder)).tv_deal_item_title.setText(item.pay_subject);
            ((DealCashListAdapter.ItemViewHolder) (holder)).tv_deal_item_time.setText(CommUtils.formatDate(item.date_added, "yyyy.M.d H:m:s"));
            ((DealCashListAdapter.ItemViewHolder) (holder)).tv_deal_item_cash.setText(item.total);
        }
    }


    @Override
    public int getItemCount() {
        // One slot beyond the data for the footer, so an empty list still shows it.
        return mData.size() + 1;
    }

    /**
     * Looks up its three text views once and sets no click listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_deal_item_title, tv_deal_item_time, tv_deal_item_cash;

        public ItemViewHolder(View v) {
            super(v);
            tv_deal_item_title = (TextView) v.findViewById(R.id.tv_deal_item_title);
            tv_deal_item_time = (TextView) v.findViewById(R.id.tv_deal_item_time);
            tv_deal_item_cash = (TextView) v.findViewById(R.id.tv_deal_item_cash);
        }

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);

        }

    }
}
