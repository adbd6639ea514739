/*
 * Shows search results as rows followed by one footer view supplied by the caller, which sits at
 * index mData.size(). The data list is untyped and can hold two item kinds, and onBindViewHolder
 * picks which fields to show by checking each element's runtime type. Binding copies the row's
 * shop and goods ids into its ItemViewHolder, so a tap can hand them to the registered listener
 * without looking the item up again.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.GoodsSkuSearchInfo;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSKUSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    /**
     * Elements may be GoodsListInfo.item or GoodsSkuSearchInfo.item; an element of any other type
     * leaves the row's views as they were.
     */
    private List mData = new ArrayList();
    private Activity mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The one caller-owned footer view, wrapped in a FooterViewHolder rather than inflated.
     */
    private View footView;

    public GoodsSKUSearchAdapter(Activity context, View footView) {
        this.mContext = context;
        this.footView = footView;
    }

    /**
     * Keeps the caller's list reference and redraws every row; the list must not be null, since
     * getItemCount and getItemViewType call size() on it.
     */
    public void setData(List data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer follows the last item: with 3 items, positions 0 to 2 are rows and position 3
        // is the footer.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_search_sku, parent, false);
            holder = new ItemViewHolder(news);
        } else {
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).division.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            Object object = mData.get(position);
            if (object instanceof GoodsListInfo.item) {
                GoodsListInfo.item item = (GoodsListInfo.item) object;
                ((ItemViewHolder) holder).shopId = item.shop_id;
                ((ItemViewHolder) holder).goodsId = item.goods_id;
                ((ItemViewHolder) holder).tv_goods_title.setText(item.name);
                ((ItemViewHolder) holder).tv_goods_price.setText(mContext.getResources().getString(R.string.RMB, item.price));
                ((ItemViewHolder) holder).tv_goods_stock.setText(mContext.getResources().getString(R.string.goods_stock_count, item.stock));
                ((ItemViewHolder) holder).tv_goods_sale.setText(mContext.getResources().getString(R.string.goods_sales_count, item.sale_count));
                ((ItemViewHolder) holder).tv_goods_sale.setVisibility(View.VISIBLE);
                // A null or empty image URL shows the failure icon; otherwise ImagePicker's
                // configured image loader fills the view, called with 0 for both size arguments.
                if (!TextUtils.isEmpty(item.image)) {
                    ImagePicker.getInstance().getImageLoader().displayImage(mContext, item.image, ((ItemViewHolder) holder).iv_goods, 0, 0);
                } else {
                    ((ItemViewHolder) holder).iv_goods.setImageResource(R.mipmap.icon_img_loading_fail);
                }
            } else if (object instanceof GoodsSkuSearchInfo.item) {
                GoodsSkuSearchInfo.item item = (GoodsSkuSearchInfo.item) object;
                ((ItemViewHolder) holder).shopId = item.goodsinfo.shop_id;
                ((ItemViewHolder) holder).goodsId = item.goodsinfo.goods_id;
                ((ItemViewHolder) holder).tv_goods_title.setText(item.goodsinfo.name);
                ((ItemViewHolder) holder).tv_goods_price.setText(mContext.getResources().getString(R.string.RMB, item.goodsinfo.price));
                // Groups sizes by color: the key is the color and the value is that color's sizes
                // joined with ".". For options red/S, red/M and blue/L the map becomes red→"S.M"
                // and blue→"L".
                Map<String, String> map = new HashMap<>();
                if (item.option != null) {
                    for (GoodsSkuSearchInfo.Option option : item.option) {
                        try {
                            // Each option_name is parsed as a JSON object; a string that fails to
                            // parse is printed and skipped, so that option adds nothing.
                            JSONObject jsonObject = new JSONObject(option.option_name);
                            String name = "";
                            String value = "";
                            // A missing "color" key groups under the empty string, and a missing
                            // "size" key adds an empty size.
                            if (jsonObject.has("color"))
                                name = jsonObject.getString("color");
                            if (jsonObject.has("size"))
                                value = jsonObject.getString("size");
                            String str = map.get(name);
                            // An absent or empty entry is replaced rather than appended to, so no
                            // leading "." appears.
                            if (TextUtils.isEmpty(str)) {
                                map.put(name, value);
                            } else {
                                str += "." + value;
                                map.put(name, str);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                String str = "";
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Each color becomes "color:sizes" plus two spaces, e.g. "red:S.M  blue:L  ";
                    // HashMap iteration decides the order of colors.
                    str = str + key + ":" + value + "  ";
                }
                ((ItemViewHolder) holder).tv_goods_stock.setText(str);
                ((ItemViewHolder) holder).tv_goods_sale.setVisibility(View.GONE);
                // Only the first image of the goods info is shown; a null or empty list falls back
                // to the failure icon.
                ArrayList<String> images = item.goodsinfo.getImage();
                if (images != null && images.size() > 0) {
                    ImagePicker.getInstance().getImageLoader().displayImage(mContext, images.get(0), ((ItemViewHolder) holder).iv_goods, 0, 0);
                } else {
                    ((ItemViewHolder) holder).iv_goods.setImageResource(R.mipmap.icon_img_loading_fail);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows the footer.
        return mData.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View division;
        public ImageView iv_goods;
        public TextView tv_goods_title;
        public TextView tv_goods_price;
        public TextView tv_goods_stock;
        public TextView tv_goods_sale;
        /**
         * Filled in onBindViewHolder and read back in onClick.
         */
        public String shopId, goodsId;

        public ItemViewHolder(View v) {
            super(v);
            division = v.findViewById(R.id.division);
            iv_goods = v.findViewById(R.id.iv_goods);
            tv_goods_title = v.findViewById(R.id.tv_goods_title);
            tv_goods_price = v.findViewById(R.id.tv_goods_price);
            tv_goods_stock = v.findViewById(R.id.tv_goods_stock);
            tv_goods_sale = v.findViewById(R.id.tv_goods_sale);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    if (mOnItemClickListener != null) {
                        // Passes the holder's position from getPosition() together with the ids
                        // saved at bind time.
                        mOnItemClickListener.onItemClick(v, getPosition(), shopId, goodsId);
                    }
                    break;
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String shopId, String goodsId);
    }
}
