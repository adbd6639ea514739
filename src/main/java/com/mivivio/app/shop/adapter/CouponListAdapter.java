/*
 * Shows a selectable coupon list in a RecyclerView, with a footer after the rows. Each row is
 * styled one of two ways, chosen by the key passed at construction. Selection is toggled in a
 * deferred step: setPosition redraws everything, and the bind of that row flips its entry in the
 * position-keyed map. That bind then tells the listener the count changed by +1 or -1. Rows whose
 * num is "0" or whose active is "3" show a toast instead of toggling. Row taps only report their
 * position to onItemClick; toggling happens only through setPosition.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.WidgetCouponListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    private List<WidgetCouponListInfo.item> mData;

    /**
     * Selection state keyed by adapter position, where a missing or false entry means unselected;
     * it is public so callers can read it, and setData does not clear it.
     */
    public Map<Integer, Boolean> map = new HashMap<>();
    private Activity mContext;
    /**
     * Position waiting for a toggle, or -1 when none is pending; the next bind of that row
     * consumes it.
     */
    private int mPosition=-1;

    private View footView;
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * Compared with two fixed labels in setDataToView; for any other value, this adapter sets
     * neither the title, the limit nor the colors.
     */
    private String contentKey = "";


    public CouponListAdapter(Activity context, View footView, String key) {
        mData = new ArrayList<>();
        this.mContext = context;
        this.footView = footView;
        contentKey=key;
    }

    public void setData(List<WidgetCouponListInfo.item> data) {
        // Cancels any pending toggle so it cannot apply to a row of the new list.
        mPosition=-1;
        this.mData = data;
        notifyDataSetChanged();
    }
    /**
     * Redraws all rows so the bind at that position sees the request; for example, setPosition(2)
     * flips row 2 once and then mPosition returns to -1.
     */
    public void setPosition(int position){
        mPosition=position;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // Only the index one past the last item is the footer; for example, with 3 coupons,
        // position 3.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_list, parent, false);
            holder = new CouponListAdapter.ItemViewHolder(news);
        } else {
            holder = new CouponListAdapter.FooterViewHolder(footView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final WidgetCouponListInfo.item item = mData.get(position);
            // Active "3" marks expired coupons. Other coupons have strike-through cleared, since
            // holders are recycled.
            if (item.active.equals("3")) {
                setStrikeText(((ItemViewHolder) (holder)).tv_coupon_title);
                setStrikeText(((ItemViewHolder) (holder)).tv_coupon_limit);
                setStrikeText(((ItemViewHolder) (holder)).tv_coupon_price);
                setStrikeText(((ItemViewHolder) (holder)).tv_coupon_date);
            } else {
                clearStrikeText(((ItemViewHolder) (holder)).tv_coupon_title);
                clearStrikeText(((ItemViewHolder) (holder)).tv_coupon_limit);
                clearStrikeText(((ItemViewHolder) (holder)).tv_coupon_price);
                clearStrikeText(((ItemViewHolder) (holder)).tv_coupon_date);
            }
            // The toggle runs during bind, once per setPosition; mPosition is cleared when it is
            // consumed.
            if (mPosition == position) {
                // Cleared before the checks, so a rejected request is also consumed and its toast
                // appears only once.
                mPosition = -1;
                // Rows out of stock or expired cannot be toggled; their views are still filled
                // in this bind.
                if (item.num.equals("0")) {
                    ToastUtil.makeText(mContext, "当前卡券数量不足");
                } else if (item.active.equals("3")) {
                    ToastUtil.makeText(mContext, "当前卡券已过期");
                } else {
                    // A stored true becomes false, while a missing or false entry becomes true;
                    // for example, the first toggle of row 1 stores true and reports +1, and a
                    // second stores false and reports -1.
                    boolean flag = true;
                    if ((map.get(position) != null && map.get(position))) {
                        flag = false;
                    }
                    map.put(position, flag);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onChangeCount(flag ? 1 : -1);
                    }
                }
            }
            // Read after any toggle above, so the ring shows the new state within the same bind.
            if ((map.get(position) != null && map.get(position))) {
                ((ItemViewHolder) (holder)).view_select.setBackgroundResource(R.drawable.shape_ring_bold_red);
            } else {
                ((ItemViewHolder) (holder)).view_select.setBackgroundResource(R.drawable.shape_ring_white_point);
            }
            setDataToView((ItemViewHolder) (holder), item);
        }
    }

    /**
     * Paint.setFlags replaces all of the paint's flags with strike-through alone, and
     * anti-aliasing is then switched back on, so any other flags set earlier are dropped.
     */
    private void setStrikeText(TextView tv_coupon_title) {
        tv_coupon_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_coupon_title.getPaint().setAntiAlias(true);
    }

    /**
     * Clears only the strike-through bit and keeps the other paint flags.
     */
    private void clearStrikeText(TextView tv) {
        tv.setPaintFlags(tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Removes every literal ".00" from both prices, so "50.00" becomes "50" while "50.50" stays as
     * it is; dates use yyyy.M.d, so months and days are not zero-padded.
     */
    private void setDataToView(ItemViewHolder holder, WidgetCouponListInfo.item item) {
        String priceTitle = item.saleprice.replace(".00", "");
        String priceLimit = item.minlimit.replace(".00", "");
        // Wording and colors depend on contentKey, but the date, the price field and the count
        // below are filled for every row.
        if (contentKey.equals("优惠券")) {
            holder.tv_coupon_title.setText(mContext.getResources().getString(R.string.coupon_price_title, priceTitle));
            holder.tv_coupon_limit.setText(mContext.getResources().getString(R.string.coupon_tips, priceLimit));
            holder.tv_coupon_title.setTextColor(mContext.getResources().getColor(R.color.color_price));
            holder.tv_rePrice.setTextColor(mContext.getResources().getColor((R.color.color_price)));
            holder.tv_coupon_price.setTextColor(mContext.getResources().getColor((R.color.color_price)));
        } else if (contentKey.equals("代金券")) {
            holder.tv_coupon_title.setText(mContext.getResources().getString(R.string.cash_price_title, priceTitle));
            holder.tv_coupon_limit.setText(mContext.getResources().getString(R.string.cash_tips));
            holder.tv_coupon_title.setTextColor(mContext.getResources().getColor(R.color.coupon_price_color));
            holder.tv_rePrice.setTextColor(mContext.getResources().getColor(R.color.coupon_price_color));
            holder.tv_coupon_price.setTextColor(mContext.getResources().getColor(R.color.coupon_price_color));
        }
        String beginTime = CommUtils.formatDate(item.date_start, "yyyy.M.d");
        String endTime = CommUtils.formatDate(item.date_end, "yyyy.M.d");
        String dateRegion = mContext.getResources().getString(R.string.coupon_expiry_date, beginTime, endTime);
        holder.tv_coupon_date.setText(dateRegion);
        holder.tv_coupon_price.setText(priceTitle);
        holder.tv_coupon_count.setText(mContext.getResources().getString(R.string.cash_count, item.num));
    }


    @Override
    public int getItemCount() {
        // One slot beyond the data for the footer.
        return mData.size() + 1;
    }

    //自定义RecyclerView Item点击事件
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
        /**
         * Called with +1 when a row becomes selected and -1 when it is cleared.
         */
        void onChangeCount(int num);
    }

    /**
     * Null until set; toggles still update the map without it, but no count change is reported.
     */
    private CouponListAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(CouponListAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view_select;
        public TextView tv_coupon_title, tv_coupon_limit, tv_coupon_date, tv_coupon_price, tv_rePrice, tv_coupon_count;

        public ItemViewHolder(View v) {
            super(v);
            view_select = v.findViewById(R.id.view_select);
            tv_coupon_title = (TextView) v.findViewById(R.id.tv_coupon_title);
            tv_coupon_limit = (TextView) v.findViewById(R.id.tv_coupon_limit);
            tv_coupon_date = (TextView) v.findViewById(R.id.tv_coupon_date);
            tv_rePrice = (TextView) v.findViewById(R.id.tv_rePrice);
            tv_coupon_price = (TextView) v.findViewById(R.id.tv_coupon_price);
            tv_coupon_count = (TextView) v.findViewById(R.id.tv_coupon_count);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (mOnItemClickListener != null) {
                // Reports the holder's position at tap time and does not toggle selection itself.
                mOnItemClickListener.onItemClick(v, getPosition());
            }
        }
    }


    /**
     * Holds the shared footer view and binds nothing.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);

        }

    }
}
