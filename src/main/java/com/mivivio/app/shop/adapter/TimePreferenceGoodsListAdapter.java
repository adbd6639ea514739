/*
 * Lists time-limited price offers, followed by one footer row that displays a caller-supplied
 * view. Each row shows an offer's date range, state, price and goods. setData replaces the list
 * and refreshes it all, while setDataSize reports rows appended at the end. Binding resets the
 * recycled holder and fills the date range. For offers with a state value, it also fills the state
 * and price and starts an AsyncTaskTimeGoodsLoad with the holder and the offer's option id. The
 * holder keeps goodsInfo and active for its clicks, which are routed to the share, preview, QR,
 * more or row callbacks.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.compoment.AsyncTaskTimeGoodsLoad;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.SpecialOffListInfo;

import java.util.ArrayList;
import java.util.List;

public class TimePreferenceGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;

    private Activity mContext;
    private List<SpecialOffListInfo.item> mData = new ArrayList<>();
    private View footView;

    public TimePreferenceGoodsListAdapter(Activity context, View footView) {
        mContext = context;
        this.footView = footView;
    }

    public void setData(List<SpecialOffListInfo.item> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    /**
     * Expects data to already end with the size new items. With 40 items of which 10 are new,
     * positions 30 to 39 are reported as inserted.
     */
    public void setDataSize(List<SpecialOffListInfo.item> data, int size) {
        this.mData = data;
        CommLog.e("刷新加载更多了"+mData.size());
        this.notifyItemRangeInserted(mData.size() - size, size);
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the data size is the footer row that getItemCount adds.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_time_preference_goods_list, parent, false);
            holder = new ItemViewHolder(news);
        } else {
            // The same footView instance backs every footer holder.
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only data rows are bound, and the footer keeps whatever footView shows.
        if (holder instanceof ItemViewHolder) {
            // Texts, image and the over badge are cleared before filling, because the holder may
            // come from another offer. The date range is always filled with both dates in yyyy.M.d
            // H:mm form through the shop_time_price_time string. goodsInfo is reset to null so
            // that clicks do not pass the previous offer's goods.
            SpecialOffListInfo.item item = mData.get(position);
            ((ItemViewHolder) holder).tv_goods_title.setText("");
            ((ItemViewHolder) holder).tv_goods_type.setText("");
            ((ItemViewHolder) holder).tv_goods_time_out_price.setText("");
            ((ItemViewHolder) holder).tv_start_end_time.setText(mContext.getResources().getString(R.string.shop_time_price_time,
                    CommUtils.formatDate(item.date_start, "yyyy.M.d H:mm"), CommUtils.formatDate(item.date_end, "yyyy.M.d H:mm")));
            ((ItemViewHolder) holder).tv_active_state.setText("");
            ((ItemViewHolder) holder).tv_goods_price.setText("");
            ((ItemViewHolder) holder).iv_goods.setImageDrawable(null);
            ((ItemViewHolder) holder).iv_goods_over.setVisibility(View.GONE);
            ((ItemViewHolder) holder).goodsInfo = null;
            ((ItemViewHolder) holder).active = item.active;
            // Rows with an empty active value get only the cleared fields and the date range. The
            // state, price, image and goods load are all skipped.
            if(!TextUtils.isEmpty(item.active)){
                ((ItemViewHolder)holder).iv_goods_over.setVisibility(View.GONE);
                ((ItemViewHolder)holder).active = item.active;
                // Stays empty for any active value other than "1", "2" or "3", which leaves the
                // state text blank and the over badge hidden. The chosen string goes through
                // Html.fromHtml, so markup in the state resources is rendered.
                String active = "";
                // Value "3" is the only case that also shows the iv_goods_over badge; "1" and "2"
                // only pick their state strings.
                switch (item.active){
                    case "1":
                         active = mContext.getResources().getString(R.string.shop_time_price_active_no_start);
                        break;
                    case "2":
                        active = mContext.getResources().getString(R.string.shop_time_price_activeing);
                        break;
                    case "3":
                        active = mContext.getResources().getString(R.string.shop_time_price_actived);
                        ((ItemViewHolder)holder).iv_goods_over.setVisibility(View.VISIBLE);
                        break;
                }
                ((ItemViewHolder) holder).tv_active_state.setText(Html.fromHtml(active));
                ((ItemViewHolder) holder).tv_goods_price.setText(mContext.getResources().getString(R.string.RMB, item.define.price));
                // The task receives this holder, the offer and its define.option_id, so define
                // must be non-null for any offer with an active value. A new task starts on every
                // such bind.
                AsyncTaskTimeGoodsLoad async = new AsyncTaskTimeGoodsLoad(mContext, (ItemViewHolder) holder,item.define.option_id);
                async.execute(item);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iv_goods,iv_goods_over;
        public TextView tv_goods_title, tv_goods_price, tv_start_end_time, tv_goods_type, tv_goods_time_out_price,tv_active_state;
        /**
         * Reset to null on every bind, and passed as it stands to the preview, share, QR, more and
         * row callbacks.
         */
        public GoodsInfo goodsInfo = null;
        /**
         * Active value of the offer last bound to this holder.
         */
        public String active;

        public ItemViewHolder(View v) {
            super(v);
            tv_start_end_time = (TextView) v.findViewById(R.id.tv_start_end_time);
            tv_active_state = (TextView) v.findViewById(R.id.tv_active_state);
            iv_goods = (ImageView) v.findViewById(R.id.iv_goods);
            iv_goods_over = (ImageView) v.findViewById(R.id.iv_goods_over);
            tv_goods_title = (TextView) v.findViewById(R.id.tv_goods_title);
            tv_goods_price = (TextView) v.findViewById(R.id.tv_goods_price);
            tv_goods_type = (TextView) v.findViewById(R.id.tv_goods_type);
            tv_goods_time_out_price = (TextView) v.findViewById(R.id.tv_goods_time_out_price);
            // The four action icons are kept only as locals; their one use is to route taps to
            // onClick.
            ImageView iv_goods_share = (ImageView) v.findViewById(R.id.iv_goods_share);
            ImageView iv_goods_preview = (ImageView) v.findViewById(R.id.iv_goods_preview);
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
            // Share and QR also pass the offer found in mData at the holder's current position,
            // while preview and plain row taps pass only goodsInfo. No tap does anything while no
            // listener is set.
            switch (v.getId()) {
                case R.id.iv_goods_share:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onShareClick(v, getPosition(), goodsInfo,mData.get(getPosition()));
                    }
                    break;
                case R.id.iv_goods_preview:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onPreviewClick(v, getPosition(), goodsInfo);
                    }
                    break;
                case R.id.iv_goods_qr:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onQrClick(v, getPosition(), goodsInfo,mData.get(getPosition()));
                    }
                    break;
                case R.id.iv_goods_more:
                    if (mOnItemClickListener != null) {
                        // Passes the active value of the offer last bound to this row; it may be
                        // null or empty.
                        mOnItemClickListener.onMoreClick(v, getPosition(), goodsInfo,active);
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

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onPreviewClick(View v, int position, GoodsInfo goodsInfo);

        void onMoreClick(View v, int position, GoodsInfo goodsInfo,String active);

        void onShareClick(View v, int position, GoodsInfo goodsInfo,SpecialOffListInfo.item item);

        void onQrClick(View v, int position, GoodsInfo goodsInfo,SpecialOffListInfo.item item);

        void onItemClick(View v, int position, GoodsInfo goodsInfo);

    }


}
