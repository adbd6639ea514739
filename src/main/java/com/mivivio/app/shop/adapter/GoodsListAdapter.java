/*
 * Lists goods in a RecyclerView with one extra footer row that wraps a view supplied by the
 * caller, using the same footer rule as the other adapters: the slot equal to mData.size().
 * Binding turns each item into a title, price, stock-and-sales line, listing date, status tag,
 * dimming overlay and image. Each row's share, preview, QR and more buttons, and the row itself,
 * report to the OnItemClickListener by view id. setData replaces the list and redraws everything.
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
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<GoodsListInfo.item> mData = new ArrayList<>();
    private Activity mContext;
    private OnItemClickListener mOnItemClickListener;
    private View footView;


    public GoodsListAdapter(Activity context, View view) {
        mContext = context;
        footView = view;
    }

    public void setData(List<GoodsListInfo.item> data) {
        // Keeps the caller's list object itself and redraws every row.
        mData = data;
        notifyDataSetChanged();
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            // The same caller-supplied footer view is wrapped each time a footer holder is
            // created.
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item holders are bound; the footer has no data behind it.
        if (holder instanceof ItemViewHolder) {
            GoodsListInfo.item item = mData.get(position);
            ((ItemViewHolder) holder).tv_goods_title.setText(item.name);
            ((ItemViewHolder) holder).tv_goods_price.setText(mContext.getResources().getString(R.string.RMB, item.price));
            // A null or empty model picks the shorter stock-and-sales format. Otherwise the model
            // is passed as a third argument to the longer format.
            if (item.model == null || item.model.isEmpty()) {
                ((ItemViewHolder) holder).tv_goods_stock_and_count.setText(mContext.getResources().getString(R.string.goods_stock_and_sales, item.stock, item.sale_count));
            } else {
                ((ItemViewHolder) holder).tv_goods_stock_and_count.setText(mContext.getResources().getString(
                        R.string.goods_stock_and_sales_and_model, item.stock, item.sale_count, item.model));
            }

            ((ItemViewHolder) holder).tv_goods_time.setText(mContext.getResources().getString(R.string.goods_send_up_time,
                    CommUtils.formatDate(item.date_added, "yyyy.M.d")));
            // Stock is compared as text, so only the exact string "0" counts as sold out ("00"
            // does not), and a null stock throws here. Both branches set the overlay visibility,
            // so a recycled row does not keep the dimming from its previous item.
            if (!item.stock.equals("0")) {
                // Only isOnSale equal to "1" shows the in-sale tag; any other value shows the
                // in-stock tag.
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
            // A null or empty image URL shows the load-failure placeholder and skips the loader
            // entirely.
            if (!TextUtils.isEmpty(item.image)) {
                ImagePicker.getInstance().getImageLoader().displayImage(mContext, item.image, ((ItemViewHolder) holder).iv_goods, 0, 0);
            } else {
                ((ItemViewHolder) holder).iv_goods.setImageResource(R.mipmap.icon_img_loading_fail);
            }
        }

    }


    @Override
    public int getItemCount() {
        // The extra slot is the footer, so it is shown even when the list is empty.
        return mData.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iv_goods;
        public ImageView iv_goods_tag;
        public TextView tv_goods_title;
        public TextView tv_goods_price;
        public TextView tv_goods_time_out_price;
        public TextView tv_goods_stock_and_count;
        public TextView tv_goods_time;

        public View view_alpha;

        public ItemViewHolder(View v) {
            super(v);
            iv_goods = (ImageView) v.findViewById(R.id.iv_goods);
            iv_goods_tag = (ImageView) v.findViewById(R.id.iv_goods_tag);
            tv_goods_title = (TextView) v.findViewById(R.id.tv_goods_title);
            tv_goods_price = (TextView) v.findViewById(R.id.tv_goods_price);
            tv_goods_time_out_price = (TextView) v.findViewById(R.id.tv_goods_time_out_price);
            tv_goods_stock_and_count = (TextView) v.findViewById(R.id.tv_goods_stock_and_count);
            tv_goods_time = (TextView) v.findViewById(R.id.tv_goods_time);
            view_alpha = v.findViewById(R.id.view_alpha);
            ImageView iv_goods_share = (ImageView) v.findViewById(R.id.iv_goods_share);
            ImageView iv_goods_preview = (ImageView) v.findViewById(R.id.iv_goods_preview);
            ImageView iv_goods_qr = (ImageView) v.findViewById(R.id.iv_goods_qr);
            ImageView iv_goods_more = (ImageView) v.findViewById(R.id.iv_goods_more);
            iv_goods_share.setOnClickListener(this);
            iv_goods_preview.setOnClickListener(this);
            iv_goods_qr.setOnClickListener(this);
            iv_goods_more.setOnClickListener(this);
            // A tap on the row outside the four buttons reaches the default branch of onClick and
            // is reported as onItemClick; the buttons handle their own taps through their own
            // listeners.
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
                        mOnItemClickListener.onPreviewClick(v, getPosition());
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
        this.mOnItemClickListener = onItemClickListener;

    }

    /**
     * Every callback gets the tapped view and the row's position at tap time, and each is reached
     * only through ItemViewHolder.onClick.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onShareClick(View v, int position);

        void onQrClick(View v, int position);

        void onMoreClick(View v, int position);

        void onPreviewClick(View v, int position);

    }
}
