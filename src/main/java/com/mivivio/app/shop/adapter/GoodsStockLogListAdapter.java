/*
 * Shows a stock change log as a RecyclerView list. Each GoodsStockListInfo.item becomes a row with
 * a title chosen from its status code, a signed quantity and its formatted creation time. One
 * footer row, the view passed to the constructor, sits after the last entry. setData swaps the
 * list and redraws everything, and ItemViewHolder.onClick hands a view and position to the
 * listener set by setOnItemClickListener.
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
import com.mivivio.mark.model.entity.GoodsStockListInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsStockLogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<GoodsStockListInfo.item> mData = new ArrayList<>();
    private Activity mContext;
    private View footView;
    public GoodsStockLogListAdapter(Activity context,View footView) {
        this.mContext = context;
        this.footView=footView;
    }
    /**
     * Keeps the given list itself. It must not be null, because getItemCount and getItemViewType
     * call size() on it.
     */
    public void setData(List<GoodsStockListInfo.item> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the data is the footer. With 3 entries, positions 0 to 2 are
        // items and 3 is the footer; an empty list shows only the footer.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal_cash, parent, false);
            vh = new ItemViewHolder(news);
        } else {
            vh = new FooterViewHolder(footView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).diver.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            GoodsStockListInfo.item item = mData.get(position);
            ((ItemViewHolder) holder).tv_deal_item_cash.setText("-"+item.quantity);
            ((ItemViewHolder) holder).tv_deal_item_cash.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            // Stays empty for any status other than "1" to "4", so such rows show a blank title.
            String type="";
            switched:switch (item.status){
                case "1"://入库
                    type="入库商品";
                    ((ItemViewHolder) holder).tv_deal_item_cash.setText("+"+item.quantity);
                    ((ItemViewHolder) holder).tv_deal_item_cash.setTextColor(mContext.getResources().getColor(R.color.input_text_green_color));
                    break switched;
                case "2"://出库
                    type="出库商品";
                    break switched;
                case "3"://卖出
                    type="卖出商品";
                    break switched;
                case "4"://出库（删除）
                    type="出库商品（删除）";
                    break switched;
            }
            ((ItemViewHolder) holder).tv_deal_item_title.setText(type);
            ((ItemViewHolder) holder).tv_deal_item_time.setText(CommUtils.formatDate(item.create_time, "yyyy-M-d H:m:s"));
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size, to make room for the footer.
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
