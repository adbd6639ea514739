/*
 * Shows order transactions in a RecyclerView, loading each row's details in the background every
 * time the row is bound. onBindViewHolder starts an AsyncTaskTransactionList that calls
 * OrderManager.orderDetail with the item's order_num_alias and uid, and onPostExecute fills that
 * row's holder on the UI thread. One caller-supplied footer view follows the last item. Row clicks
 * go to the ItemListener. setAdapterData replaces the list and rebinds every row.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.OrderListInfo;
import com.mivivio.mark.model.manager.OrderManager;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;

public class TransactionDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Starts empty, so the adapter shows only the footer until setAdapterData assigns the caller's
     * list; the reference is kept, not copied.
     */
    private ArrayList<OrderListInfo.item> list = new ArrayList<>();
    private ItemListener mItemListener;
    private Activity activity;
    /**
     * Every footer holder wraps this same view instance.
     */
    private View footerView;

    public TransactionDetailsAdapter(Activity act, View footView) {
        activity = act;
        footerView = footView;
    }

    // The position after the last item holds the footer view.
    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 give type 0 (a transaction row) and position 3 gives type
        // 1 (the footer).
        return position == list.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_transaction_details, null);
            holder = new TransactionHolder(itemView);
        } else {
            // No layout is inflated for the footer; the view passed to the constructor is reused
            // as is.
            holder = new FooterViewHolder(footerView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        if (h instanceof TransactionHolder) {
            final TransactionHolder holder = (TransactionHolder) h;
            // The listener is set again on every bind, and it reads getAdapterPosition at click
            // time, so the reported position follows any later shifts in the list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemListener != null){
                        mItemListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
            // Each bind starts a new task, so scrolling a row back into view requests its order
            // detail again, and the row's views change only when that request returns.
            OrderListInfo.item item = list.get(position);
            AsyncTaskTransactionList asyncTaskTransactionList = new AsyncTaskTransactionList(activity, holder);
            asyncTaskTransactionList.execute(item);
        }
    }

    @Override
    public int getItemCount() {
        // The footer is always counted: an empty list gives 1 and three items give 4; a null list
        // gives 0.
        return list != null ? list.size() + 1 : 0;
    }

    public void setAdapterData(ArrayList<OrderListInfo.item> adapterData){
        list = adapterData;
        notifyDataSetChanged();
    }

    public void setOnItemListener(ItemListener itemListener){
        mItemListener = itemListener;
    }

    private static class TransactionHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        TextView tv_title;
        TextView tv_date, tv_price;

        public TransactionHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * Takes an order list item, reports no progress, and yields the fetched OrderDetailInfo.
     */
    private static class AsyncTaskTransactionList extends AsyncTask<OrderListInfo.item, Integer, OrderDetailInfo>{

        private Activity activity;
        private TransactionHolder holder;

        public AsyncTaskTransactionList(Activity act, TransactionHolder h){
            activity = act;
            holder = h;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected OrderDetailInfo doInBackground(OrderListInfo.item... params) {
            // Runs off the main thread and reads only the first item passed to execute.
            OrderDetailInfo orderDetail = OrderManager.orderDetail(params[0].order_num_alias, params[0].uid);
            return orderDetail;
        }

        @Override
        protected void onPostExecute(OrderDetailInfo orderDetailInfo) {
            // Runs on the UI thread, so the holder's views can be updated here.
            setDataToView(holder, orderDetailInfo);
            super.onPostExecute(orderDetailInfo);
        }


        /**
         * A null result, or one without goods lines, leaves the row showing whatever text and image
         * it held before.
         */
        private void setDataToView(TransactionHolder holder, OrderDetailInfo info){
            if (info != null && !info.goods.isEmpty()) {
                ArrayList<OrderDetailInfo.goodsDetail> goods = info.goods;
                // Only the first goods entry is shown.
                OrderDetailInfo.goodsDetail item = goods.get(0);
                holder.tv_title.setText(item.name);
                // The RMB string resource is formatted with the item's price as its argument.
                holder.tv_price.setText(activity.getResources().getString(R.string.RMB, item.price));
                OrderDetailInfo.orderDetail order = info.order;
                // The order's date_added is rendered in the "yyyy-MM-dd HH:mm:ss" pattern before
                // display.
                String commDate = CommUtils.formatDate(order.date_added, "yyyy-MM-dd HH:mm:ss");
                holder.tv_date.setText(commDate);
                // The thumbnail is loaded through ImagePicker's configured image loader, with 0
                // passed for both size arguments.
                ImagePicker.getInstance().getImageLoader().displayImage(activity, item.thumb_img, holder.iv_avatar, 0, 0);
            }
        }
    }

    /**
     * Receives the adapter position of a clicked transaction row; footer clicks are not reported.
     */
    public interface ItemListener {
        void onItemClick(int position);
    }

    /**
     * Holds the footer view; onBindViewHolder binds nothing to it.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
