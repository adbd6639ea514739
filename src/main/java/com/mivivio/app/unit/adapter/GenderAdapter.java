/*
 * Shows a fixed two-row gender choice, male then female, in a RecyclerView and forwards row taps
 * with their position. The row count comes from the icon array while the labels come from the
 * parallel name array, so both arrays must keep the same length. setGender parses a stored gender
 * string into an int field.
 */
package com.mivivio.app.unit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.unit.R;

public class GenderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mCtx;
    private int gender;
    private int[] genderIcon = {R.mipmap.ic_launcher, R.mipmap.ic_launcher};
    private int[] genderName = {R.string.profile_gender_male, R.string.profile_gender_female};

    public GenderAdapter(Context ctx) {
        this.mCtx = ctx;
        this.gender = 0;
    }

    /**
     * A null or empty string is treated as "0"; any non-numeric string makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void setGender(String gender) {
        if (gender == null || "".equals(gender)) {
            gender = "0";
        }
        this.gender = Integer.valueOf(gender);
    }

    @Override
    public int getItemCount() {
        // Always 2 here, so position 0 is male and position 1 is female in genderName.
        return genderIcon.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.item_gender, parent, false);
        return new GenderHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GenderHolder mHolder = (GenderHolder) holder;
        mHolder.tv_gender.setText(genderName[position]);

        // The listener captures the bound position and checks mItemListener only when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    mItemListener.onItemClick(v, position);
                }
            }
        });
    }

    static class GenderHolder extends RecyclerView.ViewHolder {
        TextView tv_gender;
        TextView tv_selection;

        public GenderHolder(View itemView) {
            super(itemView);
            tv_gender = (TextView) itemView.findViewById(R.id.tv_gender);
            tv_selection = (TextView) itemView.findViewById(R.id.tv_selection);
        }
    }

    public interface ItemListener {
        public void onItemClick(View view, int position);
    }

    private ItemListener mItemListener;

    public void setOnItemListener(ItemListener listener) {
        this.mItemListener = listener;
    }
}
