/*
 * Loads the goods behind a show-time entry off the UI thread and hands its image paths to a list
 * row. doInBackground fetches the goods by shop id and goods id. onPostExecute passes the result
 * to setDataToView on the UI thread. setDataToView collects each image's path filename, stores the
 * first one on the holder's item and gives the whole list to holder.setRecycleView.
 */
package com.mivivio.app.shop.compoment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.mivivio.app.shop.adapter.ShowTimeListAdapter;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.ShowTimeInfo;
import com.mivivio.mark.model.manager.GoodsManager;

import java.util.ArrayList;

public class AsyncTaskShowTimeLoad extends AsyncTask<ShowTimeInfo,Integer,GoodsInfo> {
    private Activity mContext;
    private ShowTimeListAdapter.ItemViewHolder holder;

    public AsyncTaskShowTimeLoad(Activity context, ShowTimeListAdapter.ItemViewHolder holder) {
        mContext = context;
        this.holder = holder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected GoodsInfo doInBackground(ShowTimeInfo... strings) {
        // Only the first argument is read.
        GoodsInfo goodsInfo = GoodsManager.getGoodsInfo(strings[0].shop_id,strings[0].goods_id);
        return goodsInfo;
    }

    @Override
    protected void onPostExecute( GoodsInfo options) {
        //更新UI
        setDataToView(holder,options);
        super.onPostExecute(options);
    }

    private void setDataToView(final ShowTimeListAdapter.ItemViewHolder holder,final GoodsInfo goodsInfo){

        // A null goods, or goods without images, leaves the row untouched, so the list built below
        // always has a first element.
        if (goodsInfo != null && !goodsInfo.getImageList().isEmpty()){

                ArrayList<FileInfo> list = goodsInfo.getImageList();
                // The paths keep the order of the goods image list.
                ArrayList<String> strings = new ArrayList<>();
                for (FileInfo image :list) {
                    strings.add(image.getPathFilename());
                }
                // The first image becomes the item's image, while the row receives all the paths.
                holder.item.image = strings.get(0);

            holder.setRecycleView(strings);


        }
    }

    private void setAlphaAnimation(final TextView textView)
    {
        //创建渐变对象
        AlphaAnimation alp = new AlphaAnimation(0.0f, 1.0f);
        //设置动画时长
        alp.setDuration(300);
        //向View添加动画
        textView.setAnimation(alp);
        //添加动画监听器
        alp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                textView.setVisibility(View.VISIBLE);
            }
        });
    }
}
