/*
 * Loads the goods behind a stock-analysis detail entry off the UI thread and fills one list row
 * with its name, price, stock, sales and image. doInBackground fetches the goods by shop id and
 * goods id. onPostExecute passes the result to setDataToView on the UI thread, which fades in the
 * four text views, sets their formatted text and loads the image or a fallback icon.
 */
package com.mivivio.app.shop.compoment;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.StockAnalyseDetailListAdapter;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsStockTimeDetailInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.lzy.imagepicker.ImagePicker;

public class AsyncTaskStockAnalyseDetailLoad extends AsyncTask<GoodsStockTimeDetailInfo.item,Integer,GoodsInfo> {
    private Activity mContext;
    private StockAnalyseDetailListAdapter.ItemViewHolder holder;

    public AsyncTaskStockAnalyseDetailLoad(Activity context, StockAnalyseDetailListAdapter.ItemViewHolder holder) {
        mContext = context;
        this.holder = holder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected GoodsInfo doInBackground(GoodsStockTimeDetailInfo.item... params) {
        //获取商品信息
        GoodsInfo goodsInfo = GoodsManager.getGoodsInfo(params[0].shop_id,params[0].goods_id);
        return goodsInfo;
    }
    @Override
    protected void onPostExecute( GoodsInfo info) {
        //更新UI
        setDataToView(holder,info);
        super.onPostExecute(info);
    }

    private void setDataToView(final StockAnalyseDetailListAdapter.ItemViewHolder holder,final GoodsInfo item){
        // A null result leaves the row as it was, including any goods already stored on the
        // holder.
        if(item != null){
            // The holder keeps the loaded goods before its views are filled.
            holder.goodsInfo = item;
            setAlphaAnimation(holder.tv_goods_title);
            setAlphaAnimation(holder.tv_goods_price);
            setAlphaAnimation(holder.tv_goods_stock);
            setAlphaAnimation(holder.tv_goods_sale);

            holder.tv_goods_title.setText(item.name);
            // Price, stock and sales counts each go through a string resource with one format
            // argument.
            holder.tv_goods_price.setText(mContext.getResources().getString(R.string.RMB,item.price));

            holder.tv_goods_stock.setText(mContext.getResources().getString(R.string.goods_stock_count,item.quantity));
            holder.tv_goods_sale.setText(mContext.getResources().getString(R.string.goods_sales_count,item.sale_count));

            // TextUtils.isEmpty treats a null URL and an empty URL alike; both show the
            // load-failure icon instead of calling the image loader.
            if(!TextUtils.isEmpty(item.getImageUrl())) {
                ImagePicker.getInstance().getImageLoader().displayImage(mContext,item.getImageUrl(),
                        holder.iv_goods,0,0);
            }else {
                holder.iv_goods.setImageResource(R.mipmap.icon_img_loading_fail);
            }
        }
    }

    /**
     * Starts a 300 ms fade from transparent to opaque on the view and sets it VISIBLE when the
     * fade ends.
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
