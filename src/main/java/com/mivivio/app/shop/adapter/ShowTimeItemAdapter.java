/*
 * Shows a horizontal strip of pictures for one show-time entry, with one image row for each path
 * string in the list passed to the constructor. onCreateViewHolder inflates a row for each image,
 * and onBindViewHolder hands the path to the image loader configured on the ImagePicker singleton.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivivio.app.shop.R;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;

public class ShowTimeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    /**
     * Image paths, kept by reference, so getItemCount follows whatever the caller's list holds.
     */
    private ArrayList<String> item;

    /**
     * 项目列表适配器的构造器，必须使用此构造其进行初始化，限定项目列表适配器的数据源对象。
     *
     * **/

    public ShowTimeItemAdapter(Activity mContext, ArrayList<String> item) {
        this.mContext = mContext;
        this.item = item;
    }
    //创建新View，被LayoutManager所调用
 @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_show_time_list, parent, false);
        ItemViewHolder vh = new ItemViewHolder(v);
        return vh;



    }


    /**
     * Holds the single picture view of a row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView iv_pic;
        public ItemViewHolder(View v) {
            super(v);
            iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(v, getPosition());
        }
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ItemViewHolder)
        {
            String detail = item.get(position);

            // The loader set on ImagePicker draws the path into iv_pic, with 0 passed for both
            // width and height.
            ImagePicker.getInstance().getImageLoader().displayImage(mContext, detail,
                    ((ItemViewHolder) holder).iv_pic, 0, 0);
        }
    }

    //获取数据的数量
    @Override
    public int getItemCount()
    {
        return item.size();
    }

    //自定义的itemClick事件
    public OnItemClickListener mOnItemClickListener;
    /**
     * Reports a tapped picture with its adapter position; onClick checks for null first, since the
     * listener is unset until setOnItemClickListener is called.
     */
    public interface OnItemClickListener {
        void onItemClick(View v,int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
