/*
 * Lists income records, one row per IncomeInfo.item with its text, formatted start date and total.
 * One footer row, built from the view given to the constructor, follows the last record. A status
 * of "1" turns the total green with a leading "+"; any other status shows the total as given, in
 * the normal text color. Row taps go to the listener set by setOnItemClickListener.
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
import com.mivivio.mark.model.entity.IncomeInfo;

import java.util.ArrayList;
import java.util.List;

public class IncomeFormListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<IncomeInfo.item> mData = new ArrayList<>();
    private Activity mContext;
    private View footView;
    public IncomeFormListAdapter(Activity context,View footView) {
        this.mContext = context;
        this.footView=footView;
    }
    /**
     * Keeps the given list itself. It must not be null, because size() is called on it when
     * counting rows.
     */
    public void setData(List<IncomeInfo.item> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the data size is the footer. With 2 records, positions 0 and 1 are
        // rows and 2 is the footer.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal_cash, parent, false);
            vh = new ItemViewHolder(news);
        } else {
            // The footer is not inflated; the constructor's view is wrapped as it is.
            vh = new FooterViewHolder(footView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).diver.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            IncomeInfo.item item = mData.get(position);
            ((ItemViewHolder) holder).tv_deal_item_title.setText(item.text);
            ((ItemViewHolder) holder).tv_deal_item_time.setText(CommUtils.formatDate(item.date_start,"yyyy-M-d H:m:s"));
            // status must not be null here, since equals is called on it.
            if (item.status.equals("1")){//1 时显示“+”并用绿色
                ((ItemViewHolder) holder).tv_deal_item_cash.setTextColor(mContext.getResources().getColor(R.color.income_green_deal_color));
                ((ItemViewHolder) holder).tv_deal_item_cash.setText("+"+item.total);
            }else {
                ((ItemViewHolder) holder).tv_deal_item_cash.setTextColor(mContext.getResources().getColor(R.color.text_color));
                ((ItemViewHolder) holder).tv_deal_item_cash.setText(item.total);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer, so an empty list still shows it.
        return mData.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View diver;//分割线;
        public TextView tv_deal_item_title,tv_deal_item_time,tv_deal_item_cash;

        public ItemViewHolder(View v) {
            super(v);
            diver = v.findViewById(R.id.diver);
            tv_deal_item_title = (TextView) v.findViewById(R.id.tv_deal_item_title);
            tv_deal_item_time = (TextView) v.findViewById(R.id.tv_deal_item_time);
            tv_deal_item_cash = (TextView) v.findViewById(R.id.tv_deal_item_cash);

            // The whole row is the click target. onClick sends its position to the listener when
            // one is set.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
