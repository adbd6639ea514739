/*
 * Shows a list of push messages in a RecyclerView, followed by one footer view supplied by the
 * caller. getItemCount reports one more row than mData holds, and getItemViewType marks the
 * position equal to the data size as the footer. onCreateViewHolder therefore wraps the shared
 * footView at that position and inflates a message row everywhere else. onBindViewHolder fills
 * message rows from PushInfo and chooses the icon, body visibility and unread dot by
 * push_music_type. Taps on message rows go through MessageHolder to the listener set with
 * setOnItemClickListener.
 */
package com.mivivio.app.unit.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.PushInfo;

import java.util.ArrayList;
import java.util.List;

public class PushInformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so counting works before setData is called. getItemCount and getItemViewType
     * call size() on this list, so any list passed to setData must be non-null.
     */
    private List<PushInfo> mData = new ArrayList<>();
    private Activity mContext;
    /**
     * The given view becomes the footer row. It is a single View instance, so the footer appears
     * at most once.
     */
    public PushInformationAdapter(Activity mContext, View view) {
        this.mContext = mContext;
        this.footView = view;
    }

    /**
     * Replaces the list reference and redraws all rows. The list is stored as given, not copied,
     * so later changes to it show on the next redraw.
     */
    public void setData(List<PushInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    private View footView;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    @Override
    public int getItemViewType(int position) {
        // Example: with three messages, positions 0 to 2 are items and position 3 is the footer.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder reViewHolder = null;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_information, parent, false);
            reViewHolder = new MessageHolder(news);
        } else {
            // Reuses the footView passed to the constructor instead of inflating a layout.
            reViewHolder = new FooterViewHolder(footView);

        }
        return reViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageHolder) {
            MessageHolder messageHolder = (MessageHolder) holder;
            // Hides the child with id view on the first row only and shows it on every other row.
            messageHolder.view.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // The index is in range because the footer position gets a FooterViewHolder, which
            // fails the instanceof check above.
            PushInfo info = mData.get(position);
            messageHolder.message_title.setText(info.push_title);
            messageHolder.message_body.setText(info.push_content);
            messageHolder.message_date.setText(CommUtils.formatDate(info.push_time, "yyyy.M.d HH:mm"));
            // Type 1 is the only type that shows the body and can show the unread dot; the dot
            // stays visible while push_read_status is null or empty. Types 2 to 4 hide both and
            // differ only in icon. Any other type leaves the recycled row's previous icon and
            // visibilities as they were.
            if (info.push_music_type.equals("1")) {
                messageHolder.message_body.setVisibility(View.VISIBLE);
                messageHolder.goods_image.setImageResource(R.mipmap.icon_push_order_item);
                if (TextUtils.isEmpty(info.push_read_status)) {
                    messageHolder.red_dot.setVisibility(View.VISIBLE);
                } else {
                    messageHolder.red_dot.setVisibility(View.GONE);
                }
            } else if (info.push_music_type.equals("2")) {
                messageHolder.message_body.setVisibility(View.GONE);
                messageHolder.goods_image.setImageResource(R.mipmap.icon_push_item);
                messageHolder.red_dot.setVisibility(View.GONE);
            } else if (info.push_music_type.equals("3")) {
                messageHolder.message_body.setVisibility(View.GONE);
                messageHolder.goods_image.setImageResource(R.mipmap.icon_push_member_item);
                messageHolder.red_dot.setVisibility(View.GONE);
            } else if (info.push_music_type.equals("4")) {
                messageHolder.message_body.setVisibility(View.GONE);
                messageHolder.goods_image.setImageResource(R.mipmap.icon_push_get_conpon_item);
                messageHolder.red_dot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the footer, so an empty list still shows one row, the footer.
        return mData.size() + 1;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Caches the row's child views once per holder and sends taps on the whole row to the
     * adapter's listener.
     */
    private class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView message_title;
        TextView message_body;
        TextView message_date;
        View red_dot;
        View view;
        ImageView goods_image;

        public MessageHolder(View itemView) {
            super(itemView);
            message_title = (TextView) itemView.findViewById(R.id.message_title);
            message_body = (TextView) itemView.findViewById(R.id.message_body);
            message_date = (TextView) itemView.findViewById(R.id.message_date);
            red_dot = itemView.findViewById(R.id.red_dot);
            view = itemView.findViewById(R.id.view);
            goods_image = (ImageView) itemView.findViewById(R.id.goods_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Passes the adapter position from getPosition. The footer never reaches this
                // code, because only MessageHolder registers this click listener.
                mOnItemClickListener.onItemClick(v, getPosition());
            }
        }
    }


    /***********************************列表条目点击监听器***********************************/
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Callback for taps on message rows; the position indexes mData.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
