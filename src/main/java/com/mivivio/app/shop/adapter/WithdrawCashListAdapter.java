/*
 * Lists withdrawal records in a RecyclerView, with one caller-supplied footer view after the last
 * record. setData swaps the list and rebinds every row. Each record row shows a fixed title, the
 * total with a leading minus sign, and the date, and hides its divider on the first row. Clicks go
 * through the ItemViewHolder, which is its own click listener, to an optional OnItemClickListener.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.WithdrawInfo;

import java.util.ArrayList;
import java.util.List;

public class WithdrawCashListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    /**
     * Starts empty so the adapter shows just the footer; setData stores the caller's list
     * reference instead of copying it.
     */
    private List<WithdrawInfo.detail> mData = new ArrayList<>();
    public OnItemClickListener mOnItemClickListener;
    private View footView;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public WithdrawCashListAdapter(Activity context,View view){
        mContext = context;
        footView = view;
    }

    public void setData(List<WithdrawInfo.detail> list){
        mData = list;
        notifyDataSetChanged();
    }

    // The position after the last item holds the footer view.
    @Override
    public int getItemViewType(int position) {
        // With 2 records, positions 0 and 1 are TYPE_ITEM and position 2 is TYPE_FOOTER.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            // Passing parent with attachToRoot false applies the layout's parameters while leaving
            // RecyclerView to attach the row itself.
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal_cash, parent, false);
            holder = new ItemViewHolder(news);
        }else {
            holder = new FooterViewHolder(footView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        if (h instanceof ItemViewHolder){
            final ItemViewHolder holder = (ItemViewHolder) h;
            // Position 0 has no divider above it, and every later row shows one.
            holder.diver.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            WithdrawInfo.detail detail = mData.get(position);
            holder.tv_deal_item_title.setText("提现");
            // The total is concatenated after a minus sign, so a total of 50 shows as "-50".
            holder.tv_deal_item_cash.setText("-" + detail.total);
            holder.tv_deal_item_time.setText(detail.date);
        }
    }

    @Override
    public int getItemCount() {
        // One slot is always reserved for the footer, so an empty list still yields 1.
        return mData.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tv_deal_item_title,tv_deal_item_time,tv_deal_item_cash;
        public View diver;
        public ItemViewHolder(View v) {
            super(v);
            diver = v.findViewById(R.id.diver);
            tv_deal_item_title = v.findViewById(R.id.tv_deal_item_title);
            tv_deal_item_time = v.findViewById(R.id.tv_deal_item_time);
            tv_deal_item_cash = v.findViewById(R.id.tv_deal_item_cash);
            // The click listener is registered once when the holder is created, not on each bind.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null){
                // The position is read at click time, so it matches the row's current place in the
                // list.
                mOnItemClickListener.onItemClick(v,getPosition());
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Receives the clicked row view and its position; only record rows report clicks.
     */
    public interface OnItemClickListener{
        public void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
}
