/*
 * Shows a paged list of share coupons in a RecyclerView, with one caller-supplied footer view
 * always placed after the last coupon. The caller replaces the whole list with setData or, after
 * loading more, passes the grown list and the count of new entries to setDataSize. getItemCount
 * and getItemViewType reserve the extra last position for the footer. onCreateViewHolder builds
 * either a coupon holder or a footer holder, and onBindViewHolder fills coupon rows with the
 * count, a date range, a price and an activity state computed against the current clock. Taps on a
 * coupon row or its four icons go to the single registered OnItemClickListener.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.unit.compoment.PriceReplaceHelper;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.WidgetCouponListInfo;

import java.util.ArrayList;

public class ShareCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; only TYPE_ITEM rows are bound with data.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Used for string and color resources while binding rows.
     */
    private Activity mContext;
    /**
     * Single footer view; every FooterViewHolder wraps this same instance, which is shown at
     * position mData.size().
     */
    private View footView;

    /**
     * Backing list; setData and setDataSize store the caller's reference instead of copying it, so
     * later changes the caller makes to that list appear here.
     */
    private ArrayList<WidgetCouponListInfo.item> mData = new ArrayList<>();
    /**
     * Null until setOnItemClickListener is called; every click path checks for null before calling
     * it.
     */
    private OnItemClickListener mOnItemClickListener;



    public ShareCouponAdapter(Activity context, View footView) {
        mContext = context;
        this.footView= footView;
    }

    /**
     * Replaces the list and redraws every row, including the footer.
     */
    public void setData(ArrayList<WidgetCouponListInfo.item> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * For appending: data must already hold the new items at its end, and size is how many were
     * added. Example: a list that grew from 15 to 25 with size 10 reports positions 15 to 24 as
     * inserted, which pushes the footer down to position 25.
     */
    public void setDataSize(ArrayList<WidgetCouponListInfo.item> data,int size){
        mData = data;
        notifyItemRangeInserted(mData.size() - size, size);
    }

    /**
     * The position just past the last coupon is the footer; with an empty list, position 0 is the
     * footer.
     */
    public int getItemViewType(int position) {
        return (position == mData.size()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_share_coupon, parent, false);
            holder = new ItemViewHolder(itemView);
        } else {
            // The footer holder wraps the shared footView instead of inflating a layout.
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fall through with nothing to bind.
        if (holder instanceof ItemViewHolder) {

            WidgetCouponListInfo.item s = mData.get(position);
            ((ItemViewHolder) holder).tv_coupon_total.setText(s.num);

            //到期时间
            String beginTime = CommUtils.formatDate(s.date_start,"yyyy.M.d");
            String endTime = CommUtils.formatDate(s.date_end,"yyyy.M.d");
            // Both ends of the range are formatted as yyyy.M.d and passed as the two arguments of
            // the coupon_expiry_date_replace string.
            String dateRegion =  mContext.getResources().getString(R.string.coupon_expiry_date_replace, beginTime, endTime);
            ((ItemViewHolder) holder).tv_date_region.setText(dateRegion);

            //设置价格
            if (s.saleprice != null) {
                // saleprice is parsed as a number; a non-numeric string throws
                // NumberFormatException here.
                Double tempPrice = Double.parseDouble(s.saleprice);
                // Above 10000 the value is split arithmetically. For 123456, yuan is 123456 /
                // 10000 = 12 and jiao is 123456 % 10000 / 100 = 3456 / 100 = 34, and the currency
                // symbol is made visible. At or below 10000 the raw string is used instead: the
                // part before the first dot goes to tv_coupon_price, and PriceReplaceHelper
                // supplies the decimal text.
                if (tempPrice > 10000){
                    String yuan = "" + (int) (tempPrice / 10000);
                    String jiao = "" + (int) (tempPrice % 10000 / 100);
                    ((ItemViewHolder) holder).tv_coupon_price.setText(yuan);
                    ((ItemViewHolder) holder).tv_decimal.setText(mContext.getString(R.string.decimal, jiao));
                    ((ItemViewHolder) holder).tv_currency_symbol.setVisibility(View.VISIBLE);
                }else{
                    ((ItemViewHolder) holder).tv_coupon_price.setText(s.saleprice.split("\\.")[0]);
                    ((ItemViewHolder) holder).tv_decimal.setText(PriceReplaceHelper.getPriceDecimal(mContext, s.saleprice));
                }
                ((ItemViewHolder) holder).tv_coupon_tips.setText("全店通用");
            }

            //设置优惠券活动状态
            String activityState;
            // An active value of "3" forces the third state with a yellow background regardless of
            // the dates; otherwise the state is chosen from the date range.
            if ("3".equals(s.active)) {
                activityState = mContext.getResources().getString(R.string.coupon_activity_third);
                ((ItemViewHolder) holder).tv_activity_state.setBackgroundColor(ContextCompat.getColor(mContext, R.color.oxygen_yellow));
            } else {
                // Both dates are compared with the clock in whole seconds, so they must be numeric
                // epoch seconds; Long.parseLong throws on anything else.
                long startTime = Long.parseLong(s.date_start);
                long endTime2 = Long.parseLong(s.date_end);
                long currentTime = System.currentTimeMillis() / 1000;
                // Before the start gives the first state in green. Strictly between start and end
                // gives the second state in pale red. Everything else gives the third state in
                // yellow, including a current time exactly equal to the start or at or past the
                // end.
                if (currentTime < startTime) {
                    activityState = mContext.getResources().getString(R.string.coupon_activity_first);
                    ((ItemViewHolder) holder).tv_activity_state.setBackgroundColor(ContextCompat.getColor(mContext, R.color.oxygen_green));
                } else if (currentTime > startTime && currentTime < endTime2) {
                    activityState = mContext.getResources().getString(R.string.coupon_activity_second);
                    ((ItemViewHolder) holder).tv_activity_state.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pale_red));
                } else {
                    activityState = mContext.getResources().getString(R.string.coupon_activity_third);
                    ((ItemViewHolder) holder).tv_activity_state.setBackgroundColor(ContextCompat.getColor(mContext, R.color.oxygen_yellow));
                }
            }
            ((ItemViewHolder) holder).tv_activity_state.setText(activityState);

        }
    }

    @Override
    public int getItemCount() {
        // Adds one position for the footer, so the count is 1 even when the list is empty.
        return mData.size() + 1;
    }


    /**
     * Callbacks for a coupon row; only onShareClick and onQrClick also receive the row position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, WidgetCouponListInfo.item s);
        void onShareClick(View v, int position, WidgetCouponListInfo.item s);
        void onPreviewClick(View v, WidgetCouponListInfo.item s);
        void onQrClick(View v, int position, WidgetCouponListInfo.item s);
        void onMoreClick(View v, WidgetCouponListInfo.item s);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Looks up the row's text views once and acts as the click handler for the row itself and its
     * share, preview, QR and more icons.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_coupon_total;
        public TextView tv_coupon_tips;
        public TextView tv_coupon_price;
        public TextView tv_decimal;
        public TextView tv_currency_symbol;
        public TextView tv_date_region;
        public TextView tv_activity_state;
        public GoodsInfo goodsInfo = null;

        public ItemViewHolder(View v) {
            super(v);

            tv_activity_state = (TextView) v.findViewById(R.id.tv_activity_state);
            tv_coupon_price = (TextView) v.findViewById(R.id.tv_coupon_price);
            tv_decimal = (TextView) v.findViewById(R.id.tv_decimal);
            tv_coupon_total = (TextView) v.findViewById(R.id.tv_coupon_total);
            tv_coupon_tips = (TextView) v.findViewById(R.id.tv_coupon_tips);
            tv_date_region  = (TextView) v.findViewById(R.id.tv_date_region);
            tv_currency_symbol  = (TextView) v.findViewById(R.id.tv_currency_symbol);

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
            // The clicked view's id picks the callback, and any other id, which is the row itself,
            // goes to onItemClick. The coupon is read from mData at getLayoutPosition when the
            // click happens, not stored in the holder.
            switch (v.getId()) {
                case R.id.iv_goods_share:
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onShareClick(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                    break;
                case R.id.iv_goods_preview:
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onPreviewClick(v, mData.get(getLayoutPosition()));
                    break;
                case R.id.iv_goods_qr:
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onQrClick(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                    break;
                case R.id.iv_goods_more:
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onMoreClick(v, mData.get(getLayoutPosition()));
                    break;
                default:
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, mData.get(getLayoutPosition()));
                    break;
            }
        }
    }


    /**
     * Holds the shared footer view, with no binding or click handling.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }
}
