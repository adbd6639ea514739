/*
 * Loads the goods behind a special-offer list item off the UI thread and fills one row with the
 * offer name, the matching option's type and struck-through price, and the goods image. The option
 * to show is chosen by the option_id given to the constructor. doInBackground stores the item name
 * and fetches the goods by shop id and goods id. onPostExecute hands the result to setDataToView
 * on the UI thread.
 */
package com.mivivio.app.shop.compoment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.TimePreferenceGoodsListAdapter;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.SpecialOffListInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.lzy.imagepicker.ImagePicker;

public class AsyncTaskTimeGoodsLoad extends AsyncTask<SpecialOffListInfo.item,Integer ,GoodsInfo>{
    private Activity mContext;
    private TimePreferenceGoodsListAdapter.ItemViewHolder holder;
    /**
     * Item name set in doInBackground and shown as the row title.
     */
    private String activeName = "";
    /**
     * Compared with each goods option's option_id to pick the type and price shown.
     */
    private String option_id;

    public AsyncTaskTimeGoodsLoad(Activity context, TimePreferenceGoodsListAdapter.ItemViewHolder holder,String option_id) {
        mContext = context;
        this.holder = holder;
        this.option_id = option_id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected GoodsInfo doInBackground(SpecialOffListInfo.item... strings) {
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
    private void setDataToView(final TimePreferenceGoodsListAdapter.ItemViewHolder holder, final GoodsInfo goodsInfo){
        // A null result leaves the row as it was.
        if(goodsInfo != null){

            setAlphaAnimation(holder.tv_goods_title);
            setAlphaAnimation(holder.tv_goods_type);
            setAlphaAnimation(holder.tv_goods_time_out_price);
            // Default type text, kept when no option matches; in that case the price view is left
            // untouched.
            holder.tv_goods_type.setText(mContext.getResources().getString(R.string.goods_is_delete));
            // Every option is checked and each match overwrites the views, so with duplicate ids
            // the last matching option is shown.
            for(GoodsInfo.goodsOption option: goodsInfo.typeList){
                if(option.option_id != null && option.option_id.equals(option_id)){
                    String type = CommUtils.getJsonType(option.typeName);
                    holder.tv_goods_type.setText(type);
                    holder.tv_goods_time_out_price.setText(mContext.getResources().getString(R.string.RMB, option.price));
                    // setFlags replaces all paint flags with strike-through, which is why
                    // anti-aliasing is turned back on in the next line.
                    holder.tv_goods_time_out_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                    holder.tv_goods_time_out_price.getPaint().setAntiAlias(true);//抗锯齿
                }
            }
            // The title is the offer name itself, not a formatted string.
            holder.tv_goods_title.setText(activeName);
            holder.goodsInfo = goodsInfo;
            ImagePicker.getInstance().getImageLoader().displayImage(mContext, goodsInfo.getImageUrl(),
                    holder.iv_goods, 0, 0);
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
