/*
 * Resolves a discount entry's tier ids into a display string of group names off the UI thread,
 * then shows that string in a list row with a fade-in. doInBackground matches each id against the
 * group infos of the goods config and joins the names. onPostExecute hands the string to
 * setDataToView on the UI thread, which starts a 300 ms alpha animation and sets the text. The row
 * holder is fixed at construction and is written only when the task finishes.
 */
package com.mivivio.app.shop.compoment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.mivivio.app.shop.adapter.DiscountListAdapter;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.entity.WidgetDiscountListInfo;
import com.mivivio.mark.model.manager.GoodsManager;

import java.util.ArrayList;

public class AsyncTaskDiscountLoad extends AsyncTask<WidgetDiscountListInfo.item,Integer,String> {
    private Activity mContext;
    private DiscountListAdapter.ItemViewHolder holder;

    public AsyncTaskDiscountLoad(Activity context, DiscountListAdapter.ItemViewHolder holder) {
        mContext = context;
        this.holder = holder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(WidgetDiscountListInfo.item... strings) {
        String names = "";
        // Only the first argument is read; when the goods config is null the task returns an empty
        // string.
        ArrayList<String> list = strings[0].tier_id;
        GoodsConfigInfo info = GoodsManager.getGoodsConfig();
        if(info != null){
            for(String id: list){
                for(GoodsConfigInfo.groupInfo groupInfo: info.getGroupInfos()){
                    // The first group whose tier_id equals the id wins; an id that matches no
                    // group adds nothing, and a repeated id adds its name again.
                    if(groupInfo.tier_id.equals(id)){
                        // Example: ids "a" and "b" that match groups X and Y build "、X、Y", which
                        // the return trims to "X、Y".
                        names +="、"+groupInfo.name;
                        break;
                    }
                }
            }
        }
        // drop the leading separator
        return names.isEmpty() ? names : names.substring(1);

    }

    @Override
    protected void onPostExecute(String names) {
        //更新UI
        setDataToView(holder,names);
        super.onPostExecute(names);
    }

    private void setDataToView(final DiscountListAdapter.ItemViewHolder holder, final String names){
           setAlphaAnimation(holder.tv_group_name);
           holder.tv_group_name.setText(names);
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
