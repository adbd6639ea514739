/*
 * RecyclerView adapter that lists members with avatar, display name, mobile number, purchase count
 * and total spend, followed by one footer row made from a view the caller passes in. Positions
 * below mList.size() are members, and the position equal to the size is the footer. Each bind
 * attaches two click listeners that report the bound position to an ItemListener: one for the
 * whole row and one for its more-options area. The list is replaced as a whole through
 * setAdapterData.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.utils.ValidatorUtils;
import com.mivivio.mark.model.entity.VipMemberListInfo;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class MembershipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mCtx;
    /**
     * Caller-supplied view that is wrapped as the single footer row.
     */
    private View view;
    /**
     * Starts empty, so before any data arrives only the footer is counted.
     */
    private List<VipMemberListInfo.MemberItem> mList = new ArrayList<>();
    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView
    private boolean mDisplayDots = false;

    /**
     * Stays null until setItemListener is called; any click before that is ignored.
     */
    private ItemListener mItemListener = null;

    public MembershipAdapter(Activity ctx, View view) {
        this.mCtx = ctx;
        this.view = view;
    }

    public void setDisplayDots(boolean isDisplay) {
        mDisplayDots = isDisplay;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 members, positions 0 to 3 are members and position 4 is the footer.
        if (position == mList.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_membership, parent, false);
            holder = new MembershipHolder(news);
        } else {
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MembershipHolder) {
            MembershipHolder membershipHolder = ((MembershipHolder) holder);
            VipMemberListInfo.MemberItem memberItem = mList.get(position);
            // TextUtils.isEmpty treats both null and "" as empty, and either case shows the
            // bundled default avatar. Otherwise the image loader configured in ImagePicker loads
            // the URL, with 0 passed for both size arguments.
            if (TextUtils.isEmpty(memberItem.userpic)) {
                membershipHolder.iv_avatar.setImageResource(R.mipmap.icon_def_avatar);
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage(mCtx, memberItem.userpic, membershipHolder.iv_avatar, 0, 0);
            }
            // A member without a name falls back to the nickname.
            if (TextUtils.isEmpty(memberItem.name)) {
                membershipHolder.tv_member_name.setText(memberItem.nickname);
            } else {
                membershipHolder.tv_member_name.setText(memberItem.name);
            }
            membershipHolder.tv_member_telephone.setText(memberItem.mobile);
            // Both counts are filled in through format arguments of string resources. The total
            // passes through ValidatorUtils.removeSurplus first.
            membershipHolder.purchase_times.setText(mCtx.getString(R.string.purchase_times, memberItem.buynum));
            membershipHolder.total_amounts.setText(mCtx.getString(R.string.purchase_total, ValidatorUtils.removeSurplus(memberItem.total)));
            // New listeners are created on every bind and capture this bind's position, so each
            // rebind after notifyDataSetChanged gives them the current index.
            membershipHolder.more_options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemListener != null) {
                        mItemListener.onItemMoreOptionsClick(position);
                    }
                }
            });
            membershipHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemListener != null) {
                        mItemListener.onItemClick(position);
                    }
                }
            });
            // The more-options area is made visible on every bind, so a recycled row always shows
            // it.
            membershipHolder.more_options.setVisibility(View.VISIBLE);
            if (mDisplayDots) {
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows with no footer. Otherwise the count is the list size plus one
        // for the footer.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Stores the given list reference and redraws every row, including the footer.
     */
    public void setAdapterData(ArrayList<VipMemberListInfo.MemberItem> arrayList) {
        this.mList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row view once per inflated layout, so binding only sets values.
     */
    static class MembershipHolder extends RecyclerView.ViewHolder {

        TextView tv_member_name;

        TextView tv_member_telephone;

        TextView purchase_times;

        TextView total_amounts;

        ImageView iv_avatar;

        RelativeLayout more_options;

        public MembershipHolder(View itemView) {
            super(itemView);

            tv_member_name = (TextView) itemView.findViewById(R.id.tv_member_name);

            tv_member_telephone = (TextView) itemView.findViewById(R.id.tv_member_telephone);

            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);

            purchase_times = (TextView) itemView.findViewById(R.id.purchase_times);

            total_amounts = (TextView) itemView.findViewById(R.id.total_amounts);

            more_options = (RelativeLayout) itemView.findViewById(R.id.more_options);
        }

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setItemListener(ItemListener listener) {
        this.mItemListener = listener;
    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public interface ItemListener {

        void onItemMoreOptionsClick(int position);

        void onItemClick(int position);
    }

}
