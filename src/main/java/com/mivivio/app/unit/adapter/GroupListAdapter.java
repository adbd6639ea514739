/*
 * Backs a ListView with a list of group names given at construction and colours the name equal to
 * a preselected one in the primary colour. Rows reuse a tag-held ViewHolder, and each tap reports
 * the position and the name at that position to an optional listener.
 */
package com.mivivio.app.unit.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivivio.app.unit.R;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {
    private Activity mContent;

    private ArrayList<String> mDatas;//数据列表

    private String mName;

    /**
     * datas is kept by reference and must not be null, since getCount calls size on it; later
     * changes to it show once the adapter is notified.
     */
    public GroupListAdapter(Activity ctx, ArrayList<String> datas, String name) {
        this.mContent = ctx;
        mDatas = datas;
        this.mName = name;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContent).inflate(R.layout.item_group_name, null);

            viewHolder.tv_goods_group = (TextView) convertView.findViewById(R.id.tv_goods_group);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String string = mDatas.get(position);


        viewHolder.tv_goods_group.setText(string);

        // Rows that don't match are set back to grey so recycled views don't keep an earlier
        // highlight; a null or empty mName highlights nothing.
        if (!TextUtils.isEmpty(mName) && string.equals(mName)) {
            viewHolder.tv_goods_group.setTextColor(mContent.getResources().getColor(R.color.colorPrimary));
        } else {
            viewHolder.tv_goods_group.setTextColor(mContent.getResources().getColor(R.color.list_item_text_gray));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The name is read from mDatas at tap time, so it reflects the list as it is
                    // then.
                    mOnItemClickListener.onItemClick(view, position, mDatas.get(position));
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_group;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, String name);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
