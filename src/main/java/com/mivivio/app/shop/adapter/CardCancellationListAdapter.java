/*
 * Lists redeemed coupon records in a RecyclerView, with one footer after the data. Each row shows
 * the start time, the first coupon's price, the user's nickname and the avatar. setData replaces
 * the list and redraws all rows. setDataSize is for paging: the caller passes the grown list and
 * the number of appended items, and only that range is announced as inserted. Row taps report the
 * adapter position to an optional listener.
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
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.CardCancellationInfo;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class CardCancellationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Replaced by reference in both setData and setDataSize.
     */
    private List<CardCancellationInfo.item> mData;
    private Activity mContext;
    private View footView;
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView


    public CardCancellationListAdapter(Activity context, View footView) {
        mData = new ArrayList<>();
        this.mContext = context;
        this.footView = footView;
    }


    public void setData(List<CardCancellationInfo.item> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Expects data to already hold the old rows followed by size new ones; for example, 20 rows
     * after adding 10 announces positions 10 to 19 as inserted, and the footer moves down past
     * them.
     */
    public void setDataSize(List<CardCancellationInfo.item> data, int size) {
        this.mData = data;
        CommLog.e("刷新加载更多了" + mData.size());
        notifyItemRangeInserted(mData.size() - size, size);
    }

    @Override
    public int getItemViewType(int position) {
        // Position mData.size() is the extra slot added by getItemCount, so exactly one footer
        // follows the rows.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_cancellation, parent, false);
            holder = new CardCancellationListAdapter.ItemViewHolder(news);
        } else {
            // Reuses the caller's footer view instead of inflating one.
            holder = new CardCancellationListAdapter.FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The divider is hidden on the first row and shown on all others, so a recycled holder is
        // reset either way.
        if (holder instanceof CardCancellationListAdapter.ItemViewHolder) {
            ((CardCancellationListAdapter.ItemViewHolder) holder).diver.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            final CardCancellationInfo.item item = mData.get(position);
            // Only the first coupon of a record is shown, so each record's coupon list must hold
            // at least one entry.
            ArrayList<CardCancellationInfo.item.coupon> coupons = item.getCouponinfo();
            ((CardCancellationListAdapter.ItemViewHolder) (holder)).tv_time.setText(CommUtils.formatDate(item.date_start, "yyyy-MM-dd HH:mm:ss"));
            // A minlimit of "0" picks the coupon_cash wording and any other value picks
            // coupon_voucher; both format the same saleprice.
            if (coupons.get(0).minlimit.equals("0") || TextUtils.isEmpty(coupons.get(0).minlimit)) {
                ((CardCancellationListAdapter.ItemViewHolder) (holder)).tv_coupon_price.setText(mContext.getResources().getString(R.string.coupon_cash, coupons.get(0).saleprice));
            } else {
                ((CardCancellationListAdapter.ItemViewHolder) (holder)).tv_coupon_price.setText(mContext.getResources().getString(R.string.coupon_voucher, coupons.get(0).saleprice));
            }
            // A missing nickname shows a placeholder instead of a blank.
            if (TextUtils.isEmpty(item.nickname)) {
                ((ItemViewHolder) (holder)).tv_user_name.setText("***");
            } else {
                ((ItemViewHolder) (holder)).tv_user_name.setText(item.nickname);
            }
            // Without an avatar URL, a bundled default image is set; otherwise ImagePicker's
            // configured image loader fills the view.
            if (TextUtils.isEmpty(item.userpic)) {
                ((ItemViewHolder) (holder)).iv_user_head.setImageResource(R.mipmap.icon_def_avatar);
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage(mContext, item.userpic, ((ItemViewHolder) (holder)).iv_user_head, 0, 0);
            }
        }
    }


    @Override
    public int getItemCount() {
        // One slot beyond the data for the footer, so even an empty list shows it.
        return mData.size() + 1;
    }

    //自定义RecyclerView Item点击事件
    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

    /**
     * Public and null until set; taps are dropped while it is null.
     */
    public OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(CardCancellationListAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View diver;
        public TextView tv_time;
        public ImageView iv_user_head;
        public TextView tv_user_name;
        public TextView tv_coupon_price;

        public ItemViewHolder(View v) {
            super(v);
            diver = v.findViewById(R.id.diver);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            iv_user_head = (ImageView) v.findViewById(R.id.iv_user_head);
            tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
            tv_coupon_price = (TextView) v.findViewById(R.id.tv_coupon_price);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Reports the holder's position at tap time; callers index their own data with it.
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
