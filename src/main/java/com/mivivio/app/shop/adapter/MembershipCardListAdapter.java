/*
 * RecyclerView adapter for membership cards; each row shows the card name, a discount line and a
 * minimum-amount line, with no footer. Each bind first resets the row's icon, background and name
 * color to the defaults captured when the holder was created. It then applies DiamondsMatcher
 * styling: key "0" for cards with a negative id, and the card's cart_show value when that is
 * non-null. Clicking a row parses the card id: ids at or below zero show a toast, and others are
 * passed as a CardInfo to the OnItemListener.
 */
package com.mivivio.app.shop.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.compoment.DiamondsMatcher;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.common.utils.ValidatorUtils;
import com.mivivio.mark.model.entity.CardInfo;

import java.util.List;

public class MembershipCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mCtx;
    /**
     * Null until setData is called, and getItemCount then reports 0 rows.
     */
    private List<CardInfo> mList;

    private OnItemListener mListener;

    public MembershipCardListAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    public void setData(List<CardInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent view; the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_membership_card_list, null);
        RecyclerView.ViewHolder holder = new MembershipHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MembershipHolder membershipHolder = (MembershipHolder) viewHolder;
        final CardInfo cardInfo =  mList.get(position);
        membershipHolder.tv_name.setText(cardInfo.getCard_name());
        // Discount and price each pass through ValidatorUtils.removeSurplus before being joined
        // with fixed Chinese text.
        membershipHolder.tv_discount.setText("享受" +  ValidatorUtils.removeSurplus(cardInfo.getDiscount()) + "折优惠");
        membershipHolder.tv_minimum_amount.setText("满" + ValidatorUtils.removeSurplus(cardInfo.getPrice()) + "元, 用户可领取");
        membershipHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is parsed on every click; a non-numeric id makes Integer.parseInt throw
                // NumberFormatException. For example, id "0" shows the toast and the listener is
                // not called, while id "5" reaches the listener.
                int cid = Integer.parseInt(cardInfo.getCard_id());
                if (cid <= 0) {
                    ToastUtil.makeText(mCtx, "普通会员不能编辑");
                    return;
                } else {
                    if (mListener != null) {
                        mListener.onItemClick(cardInfo);
                    }
                }
            }
        });
        // Restores the defaults captured at creation, because a recycled holder may still carry
        // another card's styling.
        membershipHolder.iv_diamonds.setImageDrawable(membershipHolder.defaultIcon);
        membershipHolder.gradient_background.setBackgroundDrawable(membershipHolder.defaultBackground);
        membershipHolder.tv_name.setTextColor(membershipHolder.defaultNameColors);
        // A negative id uses style key "0", while an id of exactly 0 keeps the default look.
        if (Integer.parseInt(cardInfo.getCard_id()) < 0) {
            membershipHolder.iv_diamonds.setImageResource(DiamondsMatcher.getDiamondsIcon("0"));
            membershipHolder.gradient_background.setBackgroundResource(DiamondsMatcher.getGradientDrawable("0"));
            membershipHolder.tv_name.setTextColor(mCtx.getResources().getColor(DiamondsMatcher.getTextColor("0")));
        }
        // Runs after the negative-id step, so a non-null cart_show wins. For example, id "-1" with
        // cart_show "2" ends up styled with key "2".
        if (cardInfo.getCart_show() != null) {
            membershipHolder.iv_diamonds.setImageResource(DiamondsMatcher.getDiamondsIcon(cardInfo.getCart_show()));
            membershipHolder.gradient_background.setBackgroundResource(DiamondsMatcher.getGradientDrawable(cardInfo.getCart_show()));
            membershipHolder.tv_name.setTextColor(mCtx.getResources().getColor(DiamondsMatcher.getTextColor(cardInfo.getCart_show())));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemListener(OnItemListener listener) {
        this.mListener = listener;
    }

    static class MembershipHolder extends RecyclerView.ViewHolder {

        TextView tv_name;

        TextView tv_discount;

        TextView tv_minimum_amount;

        ImageView iv_diamonds;

        LinearLayout gradient_background;

        /**
         * The three defaults are read in the constructor from the freshly inflated layout, before
         * any bind changes them.
         */
        Drawable defaultIcon;

        Drawable defaultBackground;

        ColorStateList defaultNameColors;

        public MembershipHolder(View view) {
            super(view);

            tv_name = (TextView) view.findViewById(R.id.tv_name);

            tv_discount = (TextView) view.findViewById(R.id.tv_discount);

            tv_minimum_amount = (TextView) view.findViewById(R.id.tv_minimum_amount);

            iv_diamonds = (ImageView) view.findViewById(R.id.iv_diamonds);

            gradient_background = (LinearLayout) view.findViewById(R.id.gradient_background);

            defaultIcon = iv_diamonds.getDrawable();

            defaultBackground = gradient_background.getBackground();

            defaultNameColors = tv_name.getTextColors();

        }
    }

    /**
     * The clicked CardInfo is passed as a plain Object.
     */
    public interface OnItemListener {
        void onItemClick(Object obj);
    }
}
