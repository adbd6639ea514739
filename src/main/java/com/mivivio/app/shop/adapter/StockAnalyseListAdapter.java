/*
 * Shows stock-in and stock-out totals per period as rows, followed by one footer row that displays
 * a caller-supplied view; setData replaces the list and refreshes everything. The key given at
 * construction picks the row title. "周" shows a start and end date, and any other key shows a
 * single month label; the in and out counts are filled the same way in both cases. Each holder
 * keeps the item it was last bound to. Taps on the row, the in-stock area or the out-stock area go
 * to the matching OnItemClickListener method.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.GoodsStockTimeInfo;

import java.util.ArrayList;
import java.util.List;

public class StockAnalyseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;

    private Activity mContext;
    private List<GoodsStockTimeInfo.item> mData = new ArrayList<>();
    private View footView;
    /**
     * Compared with "周" in onBindViewHolder; it must not be null, since equals is called on it.
     */
    private String contentKey = "";

    public StockAnalyseListAdapter(Activity context, View footView,String key) {
        mContext = context;
        this.footView = footView;
        contentKey = key;
    }

    public void setData(List<GoodsStockTimeInfo.item> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the data size is the footer, matching the extra row that
        // getItemCount adds.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_stock_analyse, parent, false);
            holder = new StockAnalyseListAdapter.ItemViewHolder(news);
        } else {
            // All footer holders share the single footView instance.
            holder = new StockAnalyseListAdapter.FooterViewHolder(footView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Footer rows are left untouched. The last data row hides its divider, so with 4 items the
        // divider is gone at position 3 only.
        if (holder instanceof StockAnalyseListAdapter.ItemViewHolder) {
            ((ItemViewHolder) holder).division.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
            // The item is stored on the holder so that onClick can pass it to the in and out
            // callbacks.
            GoodsStockTimeInfo.item stockTimeInfo = mData.get(position);
            ((ItemViewHolder) holder).stockTimeInfo = stockTimeInfo;
            // Exactly one of the two title views is shown: the date-range block for "周", and the
            // month label for any other key.
            if(contentKey.equals("周")){
                ((ItemViewHolder) holder).tv_title_month.setVisibility(View.GONE);
                ((ItemViewHolder) holder).ll_title.setVisibility(View.VISIBLE);
                setDataToView((ItemViewHolder) holder,stockTimeInfo);
            }else {
                ((ItemViewHolder) holder).tv_title_month.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).ll_title.setVisibility(View.GONE);
                setMonthDataToView((ItemViewHolder) holder,stockTimeInfo);
            }
        }
    }

    /**
     * Fills the week layout: both counts get the 件 suffix, and st and et are formatted with the
     * pattern MM.dd. Every minus sign is removed from the sell value, so "-12" shows "12件".
     */
    private void setDataToView(StockAnalyseListAdapter.ItemViewHolder holder,GoodsStockTimeInfo.item stockTimeInfo){
        holder.tv_input_stock.setText(stockTimeInfo.in+"件");
        holder.tv_out_stock.setText(stockTimeInfo.sell.replace("-","")+"件");
        holder.tv_title_start_time.setText(CommUtils.formatDate(stockTimeInfo.st,"MM.dd"));
        holder.tv_title_end_time.setText(CommUtils.formatDate(stockTimeInfo.et,"MM.dd"));
    }

    /**
     * Fills the same counts as setDataToView, but shows only st, formatted with the pattern "M月";
     * et is not used here.
     */
    private void setMonthDataToView(StockAnalyseListAdapter.ItemViewHolder holder,GoodsStockTimeInfo.item stockTimeInfo){
        holder.tv_input_stock.setText(stockTimeInfo.in+"件");
        holder.tv_out_stock.setText(stockTimeInfo.sell.replace("-","")+"件");
        holder.tv_title_month.setText(CommUtils.formatDate(stockTimeInfo.st,"M月"));
    }


    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_input_stock, tv_out_stock, tv_title_start_time, tv_title_end_time,tv_title_month;
        public GoodsStockTimeInfo.item stockTimeInfo;
        public LinearLayout ll_title,ll_input_stock,ll_out_stock;
        public View division;

        public ItemViewHolder(View v) {
            super(v);
            tv_title_month = (TextView) v.findViewById(R.id.tv_title_month);
            ll_title = (LinearLayout) v.findViewById(R.id.ll_title);
            tv_title_start_time = (TextView) v.findViewById(R.id.tv_title_start_time);
            tv_title_end_time = (TextView) v.findViewById(R.id.tv_title_end_time);
            division = v.findViewById(R.id.division);
            ll_input_stock = (LinearLayout) v.findViewById(R.id.ll_input_stock);
            ll_out_stock = (LinearLayout) v.findViewById(R.id.ll_out_stock);
            tv_input_stock = (TextView) v.findViewById(R.id.tv_input_stock);
            tv_out_stock = (TextView) v.findViewById(R.id.tv_out_stock);
            v.setOnClickListener(this);
            ll_input_stock.setOnClickListener(this);
            ll_out_stock.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The in-stock area calls onItemClickIn and the out-stock area calls onItemClickSell,
            // both with the holder's last bound item. A tap elsewhere on the row calls onItemClick
            // with the position only.
            switch (v.getId()) {
                case R.id.ll_input_stock:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClickIn(v, getPosition(),stockTimeInfo);
                    }
                    break;
                case R.id.ll_out_stock:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClickSell(v, getPosition(),stockTimeInfo);
                    }
                    break;
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, getPosition());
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

    private StockAnalyseListAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(StockAnalyseListAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClickIn(View v, int position,GoodsStockTimeInfo.item data);

        void onItemClickSell(View v, int position,GoodsStockTimeInfo.item data);

        void onItemClick(View v, int position);

    }


}
