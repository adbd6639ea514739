/*
 * Binds a list of countries, and each row shows the name, the dialling code and a selection marker
 * taken from the item's selectStatus. The adapter never changes selectStatus itself. A row click
 * only passes the row position to the listener, so the caller has to update the items and refresh
 * the adapter.
 */
package com.mivivio.app.unit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.entity.CountryInfo;

import java.util.ArrayList;

/**
 * Lists the countries with their dialling codes; the selected one is marked.
 */
public class CountrySelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mCtx;
    private ArrayList<CountryInfo> mDataList;

    public CountrySelectorAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Keeps the given list itself and redraws every row.
     */
    public void setDataList(ArrayList<CountryInfo> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list is set, so the adapter can be attached before the data arrives.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.item_country_selector, parent, false);
        return new CountryHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CountryHolder mHolder = (CountryHolder) holder;
        CountryInfo info = mDataList.get(position);
        mHolder.tv_country_name.setText(info.countryName);
        mHolder.tv_country_code.setText(info.iTACode);
        // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not they
        // are selected.
        mHolder.tv_selection.setVisibility(info.selectStatus ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still receives clicks.
                if (mItemListener != null) {
                    mItemListener.onItemClick(v, position);
                }
            }
        });
    }

    static class CountryHolder extends RecyclerView.ViewHolder {
        TextView tv_country_name;
        TextView tv_country_code;
        TextView tv_selection;

        public CountryHolder(View itemView) {
            super(itemView);
            tv_country_name = (TextView) itemView.findViewById(R.id.tv_country_name);
            tv_country_code = (TextView) itemView.findViewById(R.id.tv_country_code);
            tv_selection = (TextView) itemView.findViewById(R.id.tv_selection);
        }
    }

    public interface ItemListener {
        public void onItemClick(View view, int pos);
    }

    private ItemListener mItemListener;

    public void setOnItemListener(ItemListener listener) {
        this.mItemListener = listener;
    }
}
