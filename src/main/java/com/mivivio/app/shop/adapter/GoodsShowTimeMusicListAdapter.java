/*
 * Lists music entries as rows with a play icon, followed by one caller-supplied footer at index
 * mData.size(). The caller keeps two row positions: the playing row (mPosition), whose icon shows
 * pause, and the loading row (mLoadPosition), whose icon shows loading. Every setter redraws the
 * whole list. Tapping the icon calls onClickPlay and tapping elsewhere on the row calls
 * onItemClick, and the row whose name matches the item given at construction is highlighted.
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
import com.mivivio.mark.model.entity.ShowTimeMusicInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsShowTimeMusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    private List<ShowTimeMusicInfo.Item> mData = new ArrayList<>();
    private Activity mContext;
    /**
     * Public, so it can be set directly as well as through setOnItemClickListener.
     */
    public OnItemClickListener mOnItemClickListener;
    private View footView;
    /**
     * Both positions start at 0, the top row, whose icon is hidden, so no visible row shows pause
     * or loading until the caller sets them; a value matching no row shows the plain play icon
     * everywhere.
     */
    private int mPosition;
    private int mLoadPosition;
    /**
     * The chosen entry, matched by name; null highlights no row.
     */
    private ShowTimeMusicInfo.Item item;

    public GoodsShowTimeMusicListAdapter(Activity context, View footView, ShowTimeMusicInfo.Item item) {
        this.mContext = context;
        this.footView = footView;
        this.item = item;
    }

    /**
     * Keeps the caller's list reference; it must not be null, since getItemCount and
     * getItemViewType call size() on it.
     */
    public void setData(List<ShowTimeMusicInfo.Item> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setPlayPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    public void setPlayLoadPosition(int position) {
        mLoadPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_show_time_name, parent, false);
            holder = new ItemViewHolder(news);
        } else {
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).view.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            ((ItemViewHolder) holder).iv_play.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            ShowTimeMusicInfo.Item dataItem = mData.get(position);
            ((ItemViewHolder) holder).tv_goods_group.setText(dataItem.name);
            // If both positions point at the same row, playing wins. The loading row's icon loses
            // its click listener so it can't be tapped again, and the other branches put the
            // listener back, because a reused holder may have lost it.
            if (mPosition == position) {
                ((ItemViewHolder) holder).iv_play.setImageResource(R.mipmap.icon_play_pause);
                ((ItemViewHolder) holder).iv_play.setOnClickListener((ItemViewHolder) holder);
            } else if (mLoadPosition == position) {
                ((ItemViewHolder) holder).iv_play.setImageResource(R.mipmap.icon_play_loading);
                ((ItemViewHolder) holder).iv_play.setOnClickListener(null);
            } else {
                ((ItemViewHolder) holder).iv_play.setImageResource(R.mipmap.icon_play);
                ((ItemViewHolder) holder).iv_play.setOnClickListener((ItemViewHolder) holder);
            }
            // Highlighting compares names, so item.name must not be null when item is set; any
            // other row is reset to the normal color.
            if (item != null && item.name.equals(dataItem.name)) {
                ((ItemViewHolder) holder).tv_goods_group.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else {
                ((ItemViewHolder) holder).tv_goods_group.setTextColor(mContext.getResources().getColor(R.color.text_color));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer slot.
        return mData.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_goods_group;
        public ImageView iv_play;
        public View view;

        public ItemViewHolder(View v) {
            super(v);
            tv_goods_group = v.findViewById(R.id.tv_goods_group);
            iv_play = v.findViewById(R.id.iv_play);
            view = v.findViewById(R.id.view);
            v.setOnClickListener(this);
            // Gives the icon its own listener, so its clicks reach the R.id.iv_play case rather
            // than the row's default case.
            iv_play.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Routes by the clicked view's id: the icon goes to onClickPlay, and the row itself
            // falls to the default case and onItemClick.
            switch (v.getId()) {
                case R.id.iv_play:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickPlay(v, getPosition());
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
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onClickPlay(View view, int position);
    }
}
