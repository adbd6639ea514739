/*
 * Lists GoodsListInfo.item goods as rows followed by one caller-supplied footer at index
 * mData.size(). Each row shows the title, the price, a stock-and-sales line that adds the model
 * only when one is set, and a status tag; sold-out goods also get a dimming overlay. A tap sends
 * only the row position to the listener, so the listener has to look the goods up in its own copy
 * of the data.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class GoodsSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    private List<GoodsListInfo.item> mData = new ArrayList<>();
    private Activity mContext;
    private OnItemClickListener mOnItemClickListener;
    private View footView;

    public GoodsSelectListAdapter(Activity context, View footView) {
        this.mContext = context;
        this.footView = footView;
    }

    /**
     * Keeps the caller's list reference and redraws everything; the list must not be null, since
     * getItemCount and getItemViewType call size() on it.
     */
    public void setData(List<GoodsListInfo.item> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are goods and position 3 is the footer.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_select_list, parent, false);
            holder = new ItemViewHolder(news);
        } else {
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Only reached for item rows, so position is always below mData.size().
            GoodsListInfo.item item = mData.get(position);
            ((ItemViewHolder) holder).tv_goods_title.setText(item.name);
            ((ItemViewHolder) holder).tv_goods_price.setText(mContext.getResources().getString(R.string.RMB, item.price));

            // A null or empty model picks the two-value string resource; otherwise the three-value
            // one with the model added.
            if (item.model == null || item.model.isEmpty()) {
                ((ItemViewHolder) holder).tv_goods_stock_and_count.setText(mContext.getResources().getString(R.string.goods_stock_and_sales, item.stock, item.sale_count));
            } else {
                ((ItemViewHolder) holder).tv_goods_stock_and_count.setText(mContext.getResources().getString(R.string.goods_stock_and_sales_and_model, item.stock, item.sale_count, item.model));
            }
            // Stock is compared as text to "0", so stock must not be null; "0" gives the sold-out
            // tag and shows the overlay. Any other value picks the in-sell tag when isOnSale is
            // "1" and the in-stock tag otherwise. Each branch sets the overlay, so a recycled row
            // never keeps the previous row's state.
            if (!item.stock.equals("0")) {
                if (item.isOnSale.equals("1")) {
                    ((ItemViewHolder) holder).iv_goods_tag.setImageResource(R.mipmap.icon_in_sell);
                } else {
                    ((ItemViewHolder) holder).iv_goods_tag.setImageResource(R.mipmap.icon_in_stock);
                }
                ((ItemViewHolder) holder).view_alpha.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).iv_goods_tag.setImageResource(R.mipmap.icon_sell_out);
                ((ItemViewHolder) holder).view_alpha.setVisibility(View.VISIBLE);
            }
            // A null or empty image URL shows the failure icon instead of loading through
            // ImagePicker.
            if (!TextUtils.isEmpty(item.image)) {
                ImagePicker.getInstance().getImageLoader().displayImage(mContext, item.image, ((ItemViewHolder) holder).iv_goods, 0, 0);
            } else {
                ((ItemViewHolder) holder).iv_goods.setImageResource(R.mipmap.icon_img_loading_fail);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer slot.
        return mData.size()+1 ;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iv_goods;
        public ImageView iv_goods_tag;
        public TextView tv_goods_title;
        public TextView tv_goods_price;
        public TextView tv_goods_time_out_price;
        public TextView tv_goods_stock_and_count;
        public View view_select;
        public View view_alpha;
        public ItemViewHolder(View v) {
            super(v);
            iv_goods = v.findViewById(R.id.iv_goods);
            iv_goods_tag = v.findViewById(R.id.iv_goods_tag);
            tv_goods_title = v.findViewById(R.id.tv_goods_title);
            tv_goods_price = v.findViewById(R.id.tv_goods_price);
            tv_goods_time_out_price = v.findViewById(R.id.tv_goods_time_out_price);
            tv_goods_stock_and_count = v.findViewById(R.id.tv_goods_stock_and_count);
            view_select = v.findViewById(R.id.view_select);
            view_alpha = v.findViewById(R.id.view_alpha);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    if (mOnItemClickListener != null) {
                        // Only the position is reported; mapping it back to a goods item is left
                        // to the listener.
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


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
