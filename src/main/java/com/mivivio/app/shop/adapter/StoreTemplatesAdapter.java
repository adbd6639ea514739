/*
 * Binds each string of mList to the tv_template text of one item_store_template row, using
 * TemplateHolder to keep the TextView lookup out of binding.
 */
package com.mivivio.app.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.shop.R;

import java.util.ArrayList;

/**
 * 店铺模板库的瀑布流，一项一个模板名
 */
public class StoreTemplatesAdapter extends RecyclerView.Adapter<StoreTemplatesAdapter.TemplateHolder> {
    private Context mCtx;
    private ArrayList<String> mList = new ArrayList<>();

    public StoreTemplatesAdapter(Context ctx) {
        mCtx = ctx;
    }

    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to the RecyclerView.
        return new TemplateHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_store_template, parent, false));
    }

    @Override
    public void onBindViewHolder(TemplateHolder holder, int position) {
        // Position indexes mList directly, so the list and getItemCount always agree.
        holder.tv_template.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the TextView found once at creation so that rebinding a recycled row skips
     * findViewById.
     */
    static class TemplateHolder extends RecyclerView.ViewHolder {
        TextView tv_template;

        TemplateHolder(View itemView) {
            super(itemView);
            tv_template = (TextView) itemView.findViewById(R.id.tv_template);
        }
    }
}
