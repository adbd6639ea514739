/*
 * Loads an order's detail off the UI thread and fills one order list row: number, date, first
 * goods name and image, total and struck-through original price, buyer, and a status whose color
 * depends on its text. doInBackground fetches the detail by order alias and uid. onPostExecute
 * calls setDataToView on the UI thread. The status text comes from the constructor, not from the
 * fetched order.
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
import com.mivivio.app.shop.adapter.OrdersListAdapter;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.OrderListInfo;
import com.mivivio.mark.model.manager.OrderManager;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;

public class AsyncTaskOrderLoad extends AsyncTask<OrderListInfo.item,Integer,OrderDetailInfo>{
    private Activity mContext;
    private OrdersListAdapter.ItemViewHolder holder;
    /**
     * Status label shown in the row; it is compared with the goods_state_no_send and
     * goods_state_no_pay strings to choose its color.
     */
    private String mState = "";

    public AsyncTaskOrderLoad(Activity context, OrdersListAdapter.ItemViewHolder holder,String state) {
        mContext = context;
        this.holder = holder;
        this.mState = state;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected OrderDetailInfo doInBackground(OrderListInfo.item... strings) {
        // Only the first argument is read.
        OrderDetailInfo info = OrderManager.orderDetail(strings[0].order_num_alias, strings[0].uid);
        return info;
    }
    @Override
    protected void onPostExecute(OrderDetailInfo info) {
        //更新UI
        setDataToView(holder,info);
        super.onPostExecute(info);
    }

    private void setDataToView(final OrdersListAdapter.ItemViewHolder holder, final OrderDetailInfo info){
        // A null detail leaves the row unchanged.
        if(info != null){
            final OrderDetailInfo.orderDetail orderDetail = info.order;
            final ArrayList<OrderDetailInfo.goodsDetail> goods = info.goods;
            // Needs at least one goods line; with an empty list nothing in the row is
            // updated.
            if(goods.isEmpty()){
                return;
            }
            final OrderDetailInfo.goodsDetail goodsDetail = goods.get(0);

            setAlphaAnimation(holder.tv_order_id);
            setAlphaAnimation(holder.tv_order_time);
            setAlphaAnimation(holder.tv_order_title);
            setAlphaAnimation(holder.tv_order_price);
            setAlphaAnimation(holder.tv_order_user);
            setAlphaAnimation(holder.tv_order_status);
            setAlphaAnimation(holder.tv_time_out_price);

            // With several goods lines the row shows the summed quantity; for example, quantities
            // "2" and "3" give 5. A single line hides the count view instead.
            if(goods.size() > 1){
                int num = 0;
                for(OrderDetailInfo.goodsDetail item:goods){
                    num += Integer.parseInt(item.quantity);
                }
                setAlphaAnimation(holder.tv_all_goods_num);
                holder.tv_all_goods_num.setText(mContext.getResources().getString(R.string.order_goods_count,""+num));
            }else{
                // Apart from this line, the only code here that changes this view's visibility is
                // the fade-in end listener, which sets it VISIBLE.
                holder.tv_all_goods_num.setVisibility(View.GONE);
            }
            holder.tv_order_id.setText(mContext.getResources().getString(R.string.order_id,orderDetail.order_num_alias));
            holder.tv_order_time.setText(CommUtils.formatDate(orderDetail.date_added,"yyyy.M.d"));
            // The title and the image both come from the first goods line only.
            holder.tv_order_title.setText(goodsDetail.name);


            holder.tv_order_price.setText(mContext.getResources().getString(R.string.RMB,orderDetail.total));
            // setFlags replaces the whole paint flag set with strike-through, so anti-aliasing has
            // to be switched back on in the next line.
            holder.tv_time_out_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            holder.tv_time_out_price.getPaint().setAntiAlias(true);//抗锯齿
            holder.tv_time_out_price.setText(mContext.getResources().getString(R.string.RMB,orderDetail.oriprice));

            // The nickname is preferred; a null or empty nickname falls back to the phone number.
            if(null != orderDetail.nickname && !orderDetail.nickname.isEmpty()){
                holder.tv_order_user.setText(orderDetail.nickname);
            }else{
                holder.tv_order_user.setText(orderDetail.tel);
            }

            // The color is picked by comparing mState with localized strings, so the state must be
            // passed in the same language as those resources; any other state gets the description
            // color.
            if(mState.equals(mContext.getResources().getString(R.string.goods_state_no_send))){
                holder.tv_order_status.setTextColor(mContext.getResources().getColor(R.color.input_hint_text_green_color));//绿色
            }else if(mState.equals(mContext.getResources().getString(R.string.goods_state_no_pay))){
                holder.tv_order_status.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));//红色
            }else{
                holder.tv_order_status.setTextColor(mContext.getResources().getColor(R.color.text_goods_list_des_color));
            }
            holder.tv_order_status.setText(mState);

            ImagePicker.getInstance().getImageLoader().displayImage(mContext, goodsDetail.thumb_img,
                    holder.iv_order_item, 0, 0);
        }
    }


    /**
     * Attaches a 300 ms fade-in to the view and makes it VISIBLE when the fade ends.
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
