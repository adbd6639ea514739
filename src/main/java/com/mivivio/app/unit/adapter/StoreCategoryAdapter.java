/*
 * Lists shop categories in a RecyclerView and marks the row whose category_id matches the selected
 * id. setSelection stores the id and redraws all rows. onBindViewHolder compares each row's
 * category_id to that id with TextUtils.equals and shows the check image on a match. Taps report
 * the row's category_id to the ItemListener, and the adapter does not change the selection on its
 * own.
 */
package com.mivivio.app.unit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.mark.model.entity.ShopCategoryInfo;

import java.util.ArrayList;

public class StoreCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mCtx;
    private ArrayList<ShopCategoryInfo> mList;
    private String mCategoryId = "0";
    private ItemListener mListener;

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the rows change on the
     * next redraw, for example one triggered by setSelection.
     */
    public void setListData(ArrayList<ShopCategoryInfo> list) {
        this.mList = list;
    }

    public StoreCategoryAdapter(Context ctx) {
        mCtx = ctx;
        mList = new ArrayList<>();
    }

    /**
     * Stores the selected id, "0" by default, and redraws all rows; binding marks the matching
     * row.
     */
    public void setSelection(String categoryId) {
        this.mCategoryId = categoryId;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the XML root are not applied to the row.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_store_category, null);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryHolder cHolder = (CategoryHolder) holder;
        cHolder.tv_category.setText(mList.get(position).name);
        // TextUtils.equals treats two nulls as equal. Example: with the default mCategoryId "0",
        // only a row whose category_id is "0" shows the check image.
        boolean selected = TextUtils.equals(mList.get(position).category_id, mCategoryId);
        cHolder.iv_selected.setVisibility(selected ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind. It captures the bound position, which is used to
        // index mList when the tap happens.
        cHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, mList.get(position).category_id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against the null that setListData may store.
        return mList != null ? mList.size() : 0;
    }

    private static class CategoryHolder extends RecyclerView.ViewHolder {
        TextView tv_category;
        ImageView iv_selected;

        public CategoryHolder(View itemView) {
            super(itemView);
            tv_category = (TextView) itemView.findViewById(R.id.tv_category);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }

    public void setOnItemListener(ItemListener listener) {
        mListener = listener;
    }

    public interface ItemListener {
        void onItemClick(View view, String category_id);
    }
}
