/*
 * Shows group-buy and timed-offer goods, one row per GroupbuyListInfo.item plus one footer row
 * from the view given to the constructor. Binding fills the row's time range, a state label from
 * item.active ("1", "2" or "3"), and the stage, people and price. It then starts an
 * AsyncTaskLimitCollageGoodsLoad with the holder and the item. setDataSize signals only the
 * appended range after paging, while setData redraws everything. Taps on the row and on its share,
 * preview, QR and more icons go to five separate listener callbacks, each given the holder's
 * goodsInfo.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.compoment.AsyncTaskLimitCollageGoodsLoad;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GroupbuyListInfo;

import java.util.ArrayList;
import java.util.List;

public class LimitCollageGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private List<GroupbuyListInfo.item> mData = new ArrayList<>();
    private Activity mContext;
    private View footView;
    /**
     * Activity kind this list was opened for. If it equals the popularize_day_purchase string,
     * date_start and date_end are shown as given; otherwise both are formatted with the pattern
     * yyyy.M.d H:m.
     */
    private String active = "";

    public LimitCollageGoodsListAdapter(Activity context, View footView, String active) {
        this.mContext = context;
        this.footView = footView;
        this.active = active;
    }

    public void setData(List<GroupbuyListInfo.item> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * data must be the whole list with the new entries at its end, and size the number appended.
     * With 15 entries of which 5 are new, rows 10 to 14 are reported as inserted and the footer
     * moves from position 10 to 15.
     */
    public void setDataSize(List<GroupbuyListInfo.item> data, int size) {
        mData = data;
        CommLog.e("刷新加载更多了" + mData.size());
        // Only the appended range is signalled, so rows already on screen are not rebound.
        notifyItemRangeInserted(mData.size() - size, size);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position, equal to the data size, is the footer row.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_preference_goods_list, parent, false);
            vh = new ItemViewHolder(news);
        } else {
            vh = new FooterViewHolder(footView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Title and type are cleared and the time-out price hidden first, so text left from
            // the item this recycled holder showed before does not remain.
            final GroupbuyListInfo.item item = mData.get(position);
            ((ItemViewHolder) holder).tv_goods_title.setText("");
            ((ItemViewHolder) holder).tv_goods_type.setText("");
            ((ItemViewHolder) holder).tv_goods_time_out_price.setVisibility(View.GONE);
            //判断暴击日
            if (mContext.getResources().getString(R.string.popularize_day_purchase).equals(active)) {
                ((ItemViewHolder) holder).tv_start_end_time.setText(mContext.getResources().getString(
                        R.string.shop_time_price_time, item.date_start, item.date_end));
            } else {
                ((ItemViewHolder) holder).tv_start_end_time.setText(mContext.getResources().getString(
                        R.string.shop_time_price_time, CommUtils.formatDate(item.date_start, "yyyy.M.d H:m"), CommUtils.formatDate(item.date_end, "yyyy.M.d H:m")));
            }

            //列表根据字段 active  1未开始 2进行中 3已结束
            String s = "";

            // With an empty active value, the state views, prices and details load are all
            // skipped. Otherwise the defaults are set first: over marker and timed-offer bar
            // hidden, group-buy block shown.
            if (!TextUtils.isEmpty(item.active)) {
                ((ItemViewHolder) holder).iv_goods_over.setVisibility(View.GONE);
                ((ItemViewHolder) holder).ll_limit_time.setVisibility(View.GONE);
                ((ItemViewHolder) holder).rl_multiplayer.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).active = item.active;
                // Only "1" and "3" change the default visibilities. Any other value keeps them and
                // leaves the state label empty.
                switch (item.active) {
                    case "1":
                        s = mContext.getResources().getString(R.string.shop_time_price_active_no_start);
                        ((ItemViewHolder) holder).ll_limit_time.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).rl_multiplayer.setVisibility(View.GONE);
                        break;
                    case "2":
                        s = mContext.getResources().getString(R.string.shop_time_price_activeing);
                        break;
                    case "3":
                        s = mContext.getResources().getString(R.string.shop_time_price_actived);
                        ((ItemViewHolder) holder).iv_goods_over.setVisibility(View.VISIBLE);
                        break;
                }

                ((ItemViewHolder) holder).tv_active_state.setText(Html.fromHtml(s));

                ((ItemViewHolder) holder).tv_stage.setText(item.stage);//tv_stage 阶梯
                ((ItemViewHolder) holder).tv_people_num.setText(item.people);//tv_people_num 拼团人数/已拼
                ((ItemViewHolder) holder).tv_active_price.setText(item.price);//拼团价

                //加载商品详情
                AsyncTaskLimitCollageGoodsLoad async = new AsyncTaskLimitCollageGoodsLoad(mContext, (ItemViewHolder) holder);
                // A new task is started on every bind of a row with a non-empty active value,
                // receiving the holder and the item.
                async.execute(item);
            }

        }
    }


    @Override
    public int getItemCount() {
        // One extra slot for the footer.
        return mData.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_start_end_time, tv_active_state;
        public ImageView iv_goods, iv_goods_over;
        public TextView tv_goods_title, tv_goods_price, tv_goods_type, tv_goods_time_out_price;
        public LinearLayout ll_limit_time;
        public RelativeLayout rl_multiplayer;
        public TextView tv_stage, tv_active_price, tv_people_num;
        /**
         * Handed to every click callback. It starts null and is not assigned anywhere in this
         * adapter.
         */
        public GoodsInfo goodsInfo = null;
        /**
         * Set from item.active on each bind and passed to onMoreClick.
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
            //限时抢购
            ll_limit_time = (LinearLayout) v.findViewById(R.id.ll_limit_time);
            rl_multiplayer = (RelativeLayout) v.findViewById(R.id.rl_multiplayer);
            //阶梯拼团
            tv_stage = (TextView) v.findViewById(R.id.tv_stage);
            tv_active_price = (TextView) v.findViewById(R.id.tv_active_price);
            tv_people_num = (TextView) v.findViewById(R.id.tv_people_num);
            // The four icons are needed only to register clicks, so they are locals rather than
            // fields.
            ImageView iv_goods_share = (ImageView) v.findViewById(R.id.iv_goods_share);
            ImageView iv_goods_preview = (ImageView) v.findViewById(R.id.iv_goods_preview);
            ImageView iv_goods_qr = (ImageView) v.findViewById(R.id.iv_goods_qr);
            ImageView iv_goods_more = (ImageView) v.findViewById(R.id.iv_goods_more);

            iv_goods_share.setOnClickListener(this);
            iv_goods_preview.setOnClickListener(this);
            iv_goods_qr.setOnClickListener(this);
            iv_goods_more.setOnClickListener(this);
            // The row itself also takes clicks; taps on it reach the default case below.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_goods_share:
                    if (mOnItemClickListener != null) {//分享
                        // Share and QR also receive the list entry at the holder's position, read
                        // from mData when the tap happens.
                        mOnItemClickListener.onShareClick(v, getPosition(), goodsInfo, mData.get(getPosition()));
                    }
                    break;
                case R.id.iv_goods_preview:
                    if (mOnItemClickListener != null) {//预览
                        mOnItemClickListener.onPreviewClick(v, getPosition(), goodsInfo);
                    }
                    break;
                case R.id.iv_goods_qr:
                    if (mOnItemClickListener != null) {//二维码
                        mOnItemClickListener.onQrClick(v, getPosition(), goodsInfo, mData.get(getPosition()));
                    }
                    break;
                case R.id.iv_goods_more:
                    if (mOnItemClickListener != null) {//更多
                        // More passes the active state stored at bind time instead of the list
                        // entry.
                        mOnItemClickListener.onMoreClick(v, getPosition(), goodsInfo, active);
                    }
                    break;
                default:
                    //列表点击事件
                    if (mOnItemClickListener != null) {
                        // Taps anywhere else on the row report only the position and goodsInfo.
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

    public interface OnItemClickListener {
        void onItemClick(View view, int position, GoodsInfo goodsInfo);

        void onMoreClick(View view, int position, GoodsInfo goodsInfo, String active);

        void onPreviewClick(View view, int position, GoodsInfo goodsInfo);

        void onQrClick(View view, int position, GoodsInfo goodsInfo, GroupbuyListInfo.item item);

        void onShareClick(View view, int position, GoodsInfo goodsInfo, GroupbuyListInfo.item item);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


}
