/*
 * Lists groups with a trailing footer row and, in selection mode, a ring on each row that shows
 * whether the group is picked. setPosition records a tapped position, and the next bind of that
 * position flips the group's isSelected flag once and clears the record. While binding in
 * selection mode, each row adds its group to selectCount or removes it, then hands that list to
 * the listener, so the list reflects the rows bound so far. The row whose tier_id equals mGroupId
 * is drawn in red.
 */
package com.mivivio.app.unit.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.entity.GroupInfo;
import com.mivivio.mark.model.entity.GoodsConfigInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupManageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    private List<GroupInfo> mData = new ArrayList<>();
    private View footView;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private String mGroupId = "";
    private int mPosition = -1;  //点击的item位置
    /**
     * Static, so every instance of this adapter shares it; init sets it to true and nothing in
     * this class sets it back.
     */
    public static boolean itemSelectedModel = false;//是否处于选择模式，默认为false
    /**
     * Updated only as rows are bound, so groups whose rows are not rebound keep whatever state
     * they had here.
     */
    private List<GroupInfo> selectCount = new ArrayList<>();//记录选中的项

    public GroupManageListAdapter(Activity context, View local) {
        mContext = context;
        footView = local;
    }

    /***
     * 数据
     *
     * @param data
     */
    public void setData(List<GroupInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Enters selection mode and empties the recorded selections. isSelected flags on the GroupInfo
     * objects are left as they are, so a group marked earlier is added back when its row is next
     * bound.
     */
    public void init() {
        mPosition = -1;
        itemSelectedModel = true;
        selectCount.clear();//清空已选项
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /***
     * 设置点击的item位置，绑定时切换其选中状态
     */

    public void setPosition(int pos) {
        // The tapped row flips its state once, on its next bind.
        mPosition = pos;
        notifyDataSetChanged();
    }

    public void setGroupId(String nameId) {
        mGroupId = nameId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_manage, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (!(holder instanceof ItemViewHolder)) {
            return;
        }

        // Hides this view on the first row only.
        if (position == 0) {
            ((ItemViewHolder) holder).view.setVisibility(View.GONE);
        } else {
            ((ItemViewHolder) holder).view.setVisibility(View.VISIBLE);
        }

        GroupInfo data = mData.get(position);

        if (itemSelectedModel) {
            ((ItemViewHolder) holder).view_select.setVisibility(View.VISIBLE);
            // Example: after setPosition(2), binding row 2 flips its isSelected and resets
            // mPosition to -1, so rebinding row 2 later leaves the flag as it is.
            if (mPosition == position) {
                data.isSelected = !data.isSelected;
                mPosition = -1;
            }


            if (data.isSelected) {
                // The contains checks keep each group in the list at most once; they rely on
                // GroupInfo equality.
                if (!selectCount.contains(data)) {
                    selectCount.add(data);
                }
                ((ItemViewHolder) holder).view_select.setBackgroundResource(R.drawable.shape_ring_bold_red);

            } else {
                if (selectCount.contains(data)) {
                    selectCount.remove(data);
                }
                ((ItemViewHolder) holder).view_select.setBackgroundResource(R.drawable.shape_ring_white_point);

            }
            // The same list object is passed each time, so the listener holds a reference that
            // later binds keep changing.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.setSelectCount(selectCount);
            }
        } else {
            ((ItemViewHolder) holder).view_select.setVisibility(View.GONE);
        }
        // setGroupId must not set null here, since equals is called on mGroupId.
        if (mGroupId.equals(data.groupInfo.tier_id)) {
            ((ItemViewHolder) holder).tv_group_name.setTextColor(mContext.getResources().getColor(R.color.common_red));
        } else {
            ((ItemViewHolder) holder).tv_group_name.setTextColor(mContext.getResources().getColor(R.color.text_color));

        }
        ((ItemViewHolder) holder).clickInfo = data.groupInfo;

        ((ItemViewHolder) holder).tv_group_name.setText(data.groupInfo.name);

    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row.
        return mData.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_group_name;
        public View view;
        public View view_select;//左侧圆圈
        public GoodsConfigInfo.groupInfo clickInfo;

        public ItemViewHolder(View v) {
            super(v);
            tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
            view = v.findViewById(R.id.view);
            view_select = v.findViewById(R.id.view_select);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, getPosition());
                    }
            }

        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    /***
     * 点击事件监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int index);

        void onItemEditClick(View view, int index, GoodsConfigInfo.groupInfo clickInfo);

        void setSelectCount(List<GroupInfo> selectCount);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
