/*
 * Shows every image in DiamondsMatcher.DATA_RES except the first as a row, outlines one selected
 * row and reports taps to an ItemListener. Row numbers are shifted by one against
 * DiamondsMatcher's arrays: row 0 shows DATA_RES[1] and uses DATA_TEXT_COLORS[1], setSelection
 * takes a 1-based string, and clicks report the row plus one. setSelection makes no notify call,
 * so the outline only moves once rows are bound again.
 */
package com.mivivio.app.shop.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.compoment.DiamondsMatcher;

import java.util.ArrayList;

public class DiamondsChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private int selection = 0;
    private ArrayList<Integer> datas = new ArrayList<>();
    private ItemListener mItemListener;

    public DiamondsChooserAdapter(Context context) {
        mContext = context;
        // Starting at 1 skips DATA_RES[0], so datas.get(p) is DATA_RES[p + 1]; a DATA_RES of
        // length 5 gives 4 rows.
        for (int i = 1; i < DiamondsMatcher.DATA_RES.length; i++) {
            datas.add(DiamondsMatcher.DATA_RES[i]);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_diamonds_chooser, null);
        return new ChooserHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChooserHolder chooserHolder = (ChooserHolder) holder;
        chooserHolder.iv_diamonds.setImageResource(datas.get(position));
        // Only the selected row gets the outlined background; other rows have it cleared.
        if (selection == position) {
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.shape_ds_selection);
            // The 1dp stroke is converted to pixels for the current screen density, and its color
            // is taken at position + 1 to match the one-slot shift of datas.
            drawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    mContext.getResources().getDisplayMetrics()), ContextCompat.getColor(mContext, DiamondsMatcher.DATA_TEXT_COLORS[(position + 1)]));
            chooserHolder.rl_selection.setBackground(drawable);
        } else {
            // Holders are recycled, so a view that once showed the selected row would keep its
            // outline if the background were not cleared here.
            chooserHolder.rl_selection.setBackground(null);
        }
        chooserHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    // Reads the holder's adapter position at tap time rather than the bound
                    // position, then adds one so the value uses the same 1-based numbering as
                    // setSelection; tapping row 2 reports 3.
                    mItemListener.onItemClick(chooserHolder.getAdapterPosition() + 1);
                }
            }
        });
    }

    public void setSelection(String selection) {
        // Integer.parseInt throws NumberFormatException on non-numeric text. "1" selects row 0,
        // and "0" gives -1, which matches no row, so nothing is outlined.
        this.selection = Integer.parseInt(selection) - 1;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private static class ChooserHolder extends RecyclerView.ViewHolder {
        ImageView iv_diamonds;
        RelativeLayout rl_selection;

        private ChooserHolder(View itemView) {
            super(itemView);
            iv_diamonds = (ImageView) itemView.findViewById(R.id.iv_diamonds);
            rl_selection = (RelativeLayout) itemView.findViewById(R.id.rl_selection);
        }
    }

    public void setItemListener(ItemListener listener) {
        mItemListener = listener;
    }

    public interface ItemListener {
        void onItemClick(int index);
    }
}
