/*
 * Shows the options of a goods item, one row per GoodsInfo.goodsOption with its type name and
 * stock count, and lets rows be toggled as selected. Selection lives in map, keyed by row
 * position. A tap is only forwarded through onItemClick. The toggle happens when setPosition marks
 * a row and the following bind of that row flips its entry in map and reports +1 or -1 through
 * onChangeCount. The ring in view_select is red for selected rows and white otherwise.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.GoodsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsTypeSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private ArrayList<GoodsInfo.goodsOption> mData = new ArrayList<>();
    private Activity mContext;

    public Map<Integer, Boolean> map = new HashMap<>();//记录哪些位置的 item 被选择了。
    private OnItemClickListener mOnItemClickListener;
    /**
     * Row waiting to be toggled on its next bind; -1 means none.
     */
    private int mPosition = -1;

    public GoodsTypeSelectListAdapter(Activity context) {
        this.mContext = context;
    }

    /**
     * Clears any pending toggle, but map is not cleared, so selection flags stay tied to positions
     * when a new list arrives.
     */
    public void setData(ArrayList<GoodsInfo.goodsOption> options) {
        mPosition = -1;
        mData = options;
        notifyDataSetChanged();
    }

    /**
     * Marks a row and redraws all rows. The toggle and the count callback happen later, inside
     * onBindViewHolder, not here.
     */
    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_type_select_list, parent, false);
        vh = new ItemViewHolder(news);
        return vh;
    }

    private String contentKey = "";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).view.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            final GoodsInfo.goodsOption item = mData.get(position);
            // mPosition is reset after the toggle, so later rebinds of this row, e.g. on
            // scrolling back, do not flip it again or report another count change.
            if (mPosition == position) {
                mPosition = -1;
                boolean flag = map.get(position)==null?true:!map.get(position);
                //选择状态有 3 种：NULL ， false 和 true
                // 首次点击为 null ，flag 取 true -- 选择了该 item
                // 再次点击为 true ，flag 取 false -- 未选择该 item
                map.put(position, flag);
                // Example: the first toggle of row 2 stores true and calls onChangeCount(1); the
                // next toggle stores false and calls onChangeCount(-1). This lets the listener
                // keep a running total of selected rows.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onChangeCount(flag ? 1 : -1);
                }
            }
            // A missing entry counts as not selected, so rows never toggled get the white ring.
            if (map.get(position) != null && map.get(position)) {
                ((ItemViewHolder) holder).view_select.setBackgroundResource(R.drawable.shape_ring_bold_red);
            } else {
                ((ItemViewHolder) holder).view_select.setBackgroundResource(R.drawable.shape_ring_white_point);
            }

            setDataToView((ItemViewHolder) holder, item);
        }
    }

    private void setDataToView(ItemViewHolder holder, GoodsInfo.goodsOption item) {
        holder.tv_goods_type_name.setText(item.typeName);
        // The stock number is shown with the "件" suffix appended.
        holder.tv_goods_type_num.setText(item.stock + "件");
    }

    @Override
    public int getItemCount() {
        // There is no footer here, so the count is exactly the number of options.
        return mData.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view, view_select;//分割线 图标
        public TextView tv_goods_type_name, tv_goods_type_num;

        public ItemViewHolder(View v) {
            super(v);
            view = v.findViewById(R.id.view);
            view_select = v.findViewById(R.id.view_select);
            tv_goods_type_name = (TextView) v.findViewById(R.id.tv_goods_type_name);
            tv_goods_type_num = (TextView) v.findViewById(R.id.tv_goods_type_num);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    //列表点击事件
                    if (mOnItemClickListener != null) {
                        // Reports the tap with the holder's position. This does not change the
                        // selection by itself.
                        mOnItemClickListener.onItemClick(v, getPosition());
                    }
                    break;
            }
        }
    }


    public interface OnItemClickListener {
        void onChangeCount(int type);

        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


}
