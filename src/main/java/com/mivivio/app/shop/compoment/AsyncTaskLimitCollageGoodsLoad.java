/*
 * Loads the goods behind a group-buy list item off the UI thread and fills one list row with its
 * title, option type, price and image. doInBackground stores the item's name in activeName and
 * fetches the goods by shop id and goods id. onPostExecute passes the result to setDataToView on
 * the UI thread. activeName is written in the background step and read when the row is filled, and
 * AsyncTask runs those steps in that order.
 */
package com.mivivio.app.shop.compoment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.LimitCollageGoodsListAdapter;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GroupbuyListInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.lzy.imagepicker.ImagePicker;

public class AsyncTaskLimitCollageGoodsLoad extends AsyncTask<GroupbuyListInfo.item,Integer ,GoodsInfo>{
    private Activity mContext;
    private LimitCollageGoodsListAdapter.ItemViewHolder holder;
    /**
     * Item name captured in doInBackground and used in the row title.
     */
    private String activeName = "";

    public AsyncTaskLimitCollageGoodsLoad(Activity context, LimitCollageGoodsListAdapter.ItemViewHolder holder) {
        mContext = context;
        this.holder = holder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected GoodsInfo doInBackground(GroupbuyListInfo.item... strings) {
        activeName = strings[0].name;
        GoodsInfo goodsInfo = GoodsManager.getGoodsInfo(strings[0].shop_id,strings[0].goods_id);
        return goodsInfo;
    }
    @Override
    protected void onPostExecute( GoodsInfo info) {
        //更新UI
        setDataToView(holder,info);
        super.onPostExecute(info);
    }

    private void setDataToView(final LimitCollageGoodsListAdapter.ItemViewHolder holder, final GoodsInfo goodsInfo){
        // A null result leaves the row as it was.
        if(goodsInfo != null){
            setAlphaAnimation(holder.tv_goods_title);
            setAlphaAnimation(holder.tv_goods_type);
            // This text is shown as the type unless the goods has at least one option, which then
            // replaces it.
            holder.tv_goods_type.setText(mContext.getResources().getString(R.string.goods_is_delete));
            // Only the first option supplies the type and price; with no options the price view
            // keeps whatever text it already had.
            if(!goodsInfo.typeList.isEmpty()) {
               GoodsInfo.goodsOption info = goodsInfo.typeList.get(0);
               String type = CommUtils.getJsonType(info.typeName);
               holder.tv_goods_type.setText(type);
               holder.tv_goods_price.setText(mContext.getResources().getString(R.string.RMB,info.price));
            }
            holder.tv_goods_title.setText(mContext.getResources().getString(R.string.multi_player_active_name,activeName));
            // Keeps the loaded goods on the holder alongside the views it filled.
            holder.goodsInfo = goodsInfo;
            ImagePicker.getInstance().getImageLoader().displayImage(mContext, goodsInfo.getImageUrl(),
                    holder.iv_goods, 0, 0);
        }
    }

    /**
     * Fades the view from transparent to opaque over 300 ms and sets it VISIBLE when the fade
     * ends.
     */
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
