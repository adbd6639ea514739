/*
 * RecyclerView adapter that lists QR entries, each row showing a name plus today's and total scan
 * counts, followed by one extra footer row built from a view the caller supplies. Positions 0 to
 * size-1 map to entries in mData, and position size is the footer. getItemViewType,
 * onCreateViewHolder and getItemCount all depend on that rule. A click on a row's more icon is
 * passed to mOnItemClickListener together with the holder's current position.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.QrListInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberShipQrListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView
    /**
     * A single caller-owned view used as the footer. There is only ever one footer position, so
     * only one holder wraps it.
     */
    private View footView;
    /**
     * Starts empty, so before setData is called getItemCount returns 1 and only the footer is
     * shown.
     */
    private List<QrListInfo.qrDetail> mData = new ArrayList<>();
    private Activity mContext;
    public MemberShipQrListAdapter(Activity context, View footView) {
        mContext = context;
        this.footView = footView;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then redraws every row.
     */
    public void setData(List<QrListInfo.qrDetail> data) {
        this.mData = data;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index equal to the data size. For example, with 3 entries,
        // positions 0 to 2 are items and position 3 is the footer.
        if (position == mData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_membership_qr_list, parent, false);
            holder = new ItemViewHolder(news);
        } else {
            // Every footer holder wraps the same footView instance.
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).diver.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            QrListInfo.qrDetail qrDetail = mData.get(position);
            ((ItemViewHolder) holder).tv_qr_name.setText(qrDetail.name);
            ((ItemViewHolder) holder).tv_today_num.setText(Html.fromHtml(mContext.getResources().getString(R.string.today_scanner_qr_num, qrDetail.today)));
            ((ItemViewHolder) holder).tv_all_num.setText(Html.fromHtml(mContext.getResources().getString(R.string.all_scanner_qr_num, qrDetail.total)));
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, which always follows the data.
        return mData.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View diver;
        public TextView tv_qr_name, tv_today_num, tv_all_num;
        public ImageView iv_list_more;

        public ItemViewHolder(View v) {
            super(v);
            diver = v.findViewById(R.id.diver);
            tv_qr_name = (TextView) v.findViewById(R.id.tv_qr_name);
            tv_today_num = (TextView) v.findViewById(R.id.tv_today_num);
            tv_all_num = (TextView) v.findViewById(R.id.tv_all_num);
            iv_list_more = (ImageView) v.findViewById(R.id.iv_list_more);
            // Only the more icon gets this listener, so clicks elsewhere on the row do not reach
            // onClick.
            iv_list_more.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_list_more:
                    if (mOnItemClickListener != null) {
                        // getPosition returns the holder's position at the moment of the click,
                        // not the position from when it was bound.
                        mOnItemClickListener.onItemClick(v, getPosition());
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


    //底部FootView
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
