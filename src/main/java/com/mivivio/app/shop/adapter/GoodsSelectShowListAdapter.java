/*
 * Fills a ListView-style list with plain strings, showing the entry equal to mName in the primary
 * color and the rest in the normal text color. Row views are reused through a ViewHolder stored as
 * the view's tag. A tap passes the position and the row's string to the listener.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;

import java.util.ArrayList;

public class GoodsSelectShowListAdapter extends BaseAdapter {

    private Activity mContent;
    /**
     * Kept by reference, so changes the caller makes are seen on the next getView.
     */
    private ArrayList<String> mDatas;//存放数据的集合
    private OnItemClickListener mOnItemClickListener;
    /**
     * The string to highlight; null or empty highlights no row.
     */
    private String mName;

    public GoodsSelectShowListAdapter(Activity content, ArrayList<String> datas, String name) {
        this.mContent = content;
        this.mDatas = datas;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates and looks up children only when there is no recycled view; a reused view gets
        // its holder back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            //初始化视图布局
            view = LayoutInflater.from(mContent).inflate(R.layout.item_goods_show_time_name, null);
            viewHolder.tv_goods_group = (TextView) view.findViewById(R.id.tv_goods_group);
            viewHolder.view = view.findViewById(R.id.view);
            viewHolder.iv_play = (ImageView) view.findViewById(R.id.iv_play);
            view.setTag(viewHolder);//给当前view 设置tag.
        } else {
            //直接复用视图
            viewHolder = (ViewHolder) view.getTag();
        }
        //做相应的赋值处理
        viewHolder.view.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // This list never shows the play icon; it shares item_goods_show_time_name with the music
        // list, which does.
        viewHolder.iv_play.setVisibility(View.GONE);
        viewHolder.tv_goods_group.setText(mDatas.get(position));
        // An exact string match with a non-empty mName picks the primary color; any other row is
        // reset to the normal text color, so reused views don't stay highlighted.
        if (!TextUtils.isEmpty(mName) && mDatas.get(position).equals(mName)) {
            viewHolder.tv_goods_group.setTextColor(mContent.getResources().getColor(R.color.colorPrimary));
        } else {
            viewHolder.tv_goods_group.setTextColor(mContent.getResources().getColor(R.color.text_color));
        }
        // A new listener is set on every bind, so a reused view reports its current position and
        // string.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, mDatas.get(position));
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_goods_group;
        ImageView iv_play;
        View view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String name);
    }
}
