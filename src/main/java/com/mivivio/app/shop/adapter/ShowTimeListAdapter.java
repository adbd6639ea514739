/*
 * Shows a paged list of show-time posts, each with a status label, a posting time and a nested
 * horizontal picture list, followed by one caller-supplied footer view. Data arrives through
 * setData for a full replacement or through setDataSize after more entries are appended, and the
 * footer sits one position past the last post. Binding stores the post on its holder, then either
 * fills the nested list from the post's image paths or, when there are none, passes the post and
 * holder to an AsyncTaskShowTimeLoad. Clicks on the row or its icons go to the registered
 * OnItemClickListener along with the post kept in the holder.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.compoment.AsyncTaskShowTimeLoad;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.ShowTimeInfo;

import java.util.ArrayList;
import java.util.List;

public class ShowTimeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    private Activity mContext;
    /**
     * Single footer view reused by every FooterViewHolder.
     */
    private View footView;

    /**
     * Stores the caller's list by reference; setData and setDataSize replace it.
     */
    private List<ShowTimeInfo> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ShowTimeListAdapter(Activity context, View footView) {
        mContext = context;
        this.footView = footView;
    }


    public void setData(List<ShowTimeInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }


    //刷新加载更多数据后刷新UI
    public void setDataSize(List<ShowTimeInfo> data, int size) {
        mData = data;
        CommLog.e("刷新加载更多了"+mData.size());
        // Assumes the new posts were appended at the end: with 30 posts and size 10, positions 20
        // to 29 are reported inserted and the footer shifts to position 30.
        notifyItemRangeInserted(mData.size() - size, size);
    }




    @Override
    public int getItemViewType(int position) {
        // Position mData.size(), one past the last post, is the footer.
        return (position == mData.size()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_show_time_goods_list, parent, false);
            holder = new ItemViewHolder(itemView);
        } else {
            // The footer holder wraps the shared footView instead of inflating a layout.
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // The post is stored on the holder so click callbacks and setRecycleView can use it
            // without another lookup.
            ShowTimeInfo item = mData.get(position);
            ((ItemViewHolder) holder).item = item;
            //得到原始数据，保存到holer中作为childview的数据源传递

            //显示状态
            String activeState ="";
            // A status of "1" or "2" shows show_time_on, "3" shows show_time_off and "4" shows
            // show_time_error; any other value leaves the label empty. A null status throws
            // NullPointerException from the string switch.
            switch (item.status){
                case "1":
                    activeState = mContext.getResources().getString(R.string.show_time_on);
                    break;
                case "2":
                    activeState = mContext.getResources().getString(R.string.show_time_on);
                    break;
                case "3":
                    activeState = mContext.getResources().getString(R.string.show_time_off);
                    break;
                case "4":
                    activeState = mContext.getResources().getString(R.string.show_time_error);
                    break;
            }
            ((ItemViewHolder) holder).tv_active_state.setText(Html.fromHtml(activeState));
            //显示时间
            ((ItemViewHolder) holder).tv_show_time.setText(CommUtils.formatDate(item.date_add,"yyyy.MM.dd HH:mm"));
            //显示图片列表
            initRecycleView((ItemViewHolder) holder, item);
        }
    }

    /**
     * Picks the source for the nested picture list. Paths already on the post are shown at once,
     * while an empty list starts a new AsyncTaskShowTimeLoad for the post and this holder every
     * time the row is bound.
     */
    private  void initRecycleView(ItemViewHolder holder, ShowTimeInfo item  ){
        ArrayList<String> detail = item.getImagePathList();
        if(detail.size()==0){
            AsyncTaskShowTimeLoad asyncTaskShowTimeLoad = new AsyncTaskShowTimeLoad(this.mContext, holder);
            asyncTaskShowTimeLoad.execute(item);
        }else{


            holder.setRecycleView(detail);
        }


    }

    @Override
    public int getItemCount() {
        // Adds one position for the footer.
        return mData.size() + 1;
    }



    /**
     * Every callback receives the adapter position and the post bound to the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, ShowTimeInfo item);

        void onShareClick(View v, int position, ShowTimeInfo item);

        void onPreviewClick(View v, int position, ShowTimeInfo item);

        void onQrClick(View v, int position, ShowTimeInfo item);

        void onMoreClick(View v, int position, ShowTimeInfo item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_active_state;
        public TextView tv_show_time;

        public ShowTimeInfo item;
        public RecyclerView recycle_pic;

        /**
         * Needs a non-empty list, because the first path is read unconditionally and written into
         * item.image, so binding must set item first. A new ShowTimeItemAdapter and a one-row
         * horizontal StaggeredGridLayoutManager replace whatever the nested RecyclerView showed
         * for the previous post.
         */
        public void setRecycleView(ArrayList<String> detail){

            //取第一张图片作为展示数据
            this.item.image = detail.get(0);
            ShowTimeItemAdapter showTimeItemAdapter = new ShowTimeItemAdapter(mContext,detail);
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);

            recycle_pic.setLayoutManager(manager);

            //设置adapter
            showTimeItemAdapter.setHasStableIds(true);//开启项目详细列表适配器的id复用；
            recycle_pic.setAdapter(showTimeItemAdapter);
        }

        public ItemViewHolder(View v) {
            super(v);

            tv_show_time = (TextView) v.findViewById(R.id.tv_show_time);
            tv_active_state = (TextView) v.findViewById(R.id.tv_active_state);

            recycle_pic = (RecyclerView) v.findViewById(R.id.recycle_pic);


            ImageView iv_goods_share = (ImageView) v.findViewById(R.id.iv_goods_share);
            ImageView iv_goods_preview = (ImageView) v.findViewById(R.id.iv_goods_preview);
            // The preview icon is hidden, though it still gets the click handler below.
            iv_goods_preview.setVisibility(View.GONE);

            ImageView iv_goods_qr = (ImageView) v.findViewById(R.id.iv_goods_qr);
            ImageView iv_goods_more = (ImageView) v.findViewById(R.id.iv_goods_more);


            iv_goods_share.setOnClickListener(this);
            iv_goods_preview.setOnClickListener(this);
            iv_goods_qr.setOnClickListener(this);
            iv_goods_more.setOnClickListener(this);
            v.setOnClickListener(this);
        }



        @Override
        public void onClick(View v) {
            // The icon id picks the callback, and anything else, which is the row itself, goes to
            // onItemClick; item is the post stored during the last bind.
            switch (v.getId()) {
                case R.id.iv_goods_share:
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onShareClick(v, getPosition(),item);
                    break;
                case R.id.iv_goods_preview:
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onPreviewClick(v, getPosition(),item);
                    break;
                case R.id.iv_goods_qr:
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onQrClick(v, getPosition(),item);
                    break;
                case R.id.iv_goods_more:
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onMoreClick(v, getPosition(),item);
                    break;
                default:
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, getPosition(),item);
                    break;
            }
        }

    }



    /**
     * Wraps the shared footer view, with no binding.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }
}
