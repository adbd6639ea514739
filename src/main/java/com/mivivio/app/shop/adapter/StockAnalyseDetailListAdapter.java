/*
 * Shows a list of stock-change records for goods, followed by one footer row that displays a view
 * supplied by the caller. The caller either replaces the whole list through setData, or appends to
 * it and reports how many rows were added through setDataSize. Binding a row clears its texts,
 * shows a loading image, and formats the change amount according to the mode key. It then hands
 * the item and the holder to an AsyncTaskStockAnalyseDetailLoad. Taps on a row or on its look
 * button go to the registered OnItemClickListener, along with the holder's goodsInfo.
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
import com.mivivio.app.shop.compoment.AsyncTaskStockAnalyseDetailLoad;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsStockTimeDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class StockAnalyseDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;

    private Activity mContext;
    private List<GoodsStockTimeDetailInfo.item> mData = new ArrayList<>();
    private View footView;
    /**
     * Mode key set at construction. In onBindViewHolder, "sell" switches the amount style; equals
     * is called on the key there, so it must not be null.
     */
    private String contentKey = "";

    public StockAnalyseDetailListAdapter(Activity context, View footView, String key) {
        mContext = context;
        this.footView = footView;
        contentKey = key;
    }

    public void setData(List<GoodsStockTimeDetailInfo.item> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    /**
     * Expects data to already hold the size new items at its end. With 25 items of which 5 are
     * new, only positions 20 to 24 are reported as inserted, so existing rows are not rebound.
     */
    public void setDataSize(List<GoodsStockTimeDetailInfo.item> data, int size) {
        this.mData = data;
        CommLog.e("刷新加载更多了"+mData.size());
        this.notifyItemRangeInserted(mData.size() - size, size);
    }

    @Override
    public int getItemViewType(int position) {
        // The index just past the data is the footer, matching the extra row that getItemCount
        // adds; with 10 items, position 10 is the footer.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_stock_analyse_detail, parent, false);
            holder = new StockAnalyseDetailListAdapter.ItemViewHolder(news);
        } else {
            // Every footer holder wraps the same footView instance passed to the constructor.
            holder = new StockAnalyseDetailListAdapter.FooterViewHolder(footView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only data rows are bound, and the footer keeps whatever footView shows. The first data
        // row hides its divider.
        if (holder instanceof StockAnalyseDetailListAdapter.ItemViewHolder) {
            ((ItemViewHolder) holder).division.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // The texts are cleared and the loading image is set first, because the holder may be
            // recycled from another item.
            GoodsStockTimeDetailInfo.item item = mData.get(position);

            ((ItemViewHolder) holder).tv_goods_title.setText("");
            ((ItemViewHolder) holder).tv_goods_price.setText("");
            ((ItemViewHolder) holder).tv_goods_stock.setText("");
            ((ItemViewHolder) holder).tv_goods_sale.setText("");
            ((ItemViewHolder) holder).iv_goods.setImageResource(R.mipmap.icon_img_loading);
            // In "sell" mode every minus sign is stripped, so a total of "-3" shows "3". Otherwise
            // a sign is always shown: "-3" stays "-3" and "5" becomes "+5". item.total must not be
            // null.
            if(contentKey.equals("sell")){
                ((ItemViewHolder) holder).tv_goods_num.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                ((ItemViewHolder) holder).tv_goods_num.setText(item.total.replace("-",""));
            }else {
                ((ItemViewHolder) holder).tv_goods_num.setTextColor(mContext.getResources().getColor(R.color.input_text_green_color));
                if(item.total.startsWith("-")){
                    ((ItemViewHolder) holder).tv_goods_num.setText(item.total+"");
                }else {
                    ((ItemViewHolder) holder).tv_goods_num.setText("+"+item.total);
                }
            }
            // A new load task is started on every bind, given this activity, this holder and the
            // item.
            AsyncTaskStockAnalyseDetailLoad async = new AsyncTaskStockAnalyseDetailLoad(mContext, (ItemViewHolder) holder);
            async.execute(item);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View division;
        public ImageView iv_goods;
        public TextView tv_goods_title, tv_goods_price, tv_goods_stock, tv_goods_sale, tv_goods_num,tv_goods_look;
        public GoodsInfo goodsInfo;

        public ItemViewHolder(View v) {
            super(v);
            division = v.findViewById(R.id.division);
            iv_goods = (ImageView) v.findViewById(R.id.iv_goods);
            tv_goods_title = (TextView) v.findViewById(R.id.tv_goods_title);
            tv_goods_num = (TextView) v.findViewById(R.id.tv_goods_num);
            tv_goods_look = (TextView) v.findViewById(R.id.tv_goods_look);
            tv_goods_price = (TextView) v.findViewById(R.id.tv_goods_price);
            tv_goods_stock = (TextView) v.findViewById(R.id.tv_goods_stock);
            tv_goods_sale = (TextView) v.findViewById(R.id.tv_goods_sale);

            v.setOnClickListener(this);
            tv_goods_look.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The look button calls onClickDetail, and any other click routed here (the row view
            // itself) calls onItemClick. Nothing happens while no listener is set.
            switch (v.getId()) {
                case R.id.tv_goods_look:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickDetail(v, getPosition(), goodsInfo);
                    }
                    break;
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, getPosition(), goodsInfo);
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

    private StockAnalyseDetailListAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(StockAnalyseDetailListAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onClickDetail(View v, int position, GoodsInfo goodsInfo);

        void onItemClick(View v, int position, GoodsInfo goodsInfo);

    }


}
