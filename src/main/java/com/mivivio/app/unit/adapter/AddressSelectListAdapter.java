/*
 * Backs a ListView with one of four kinds of list (provinces, cities, areas or bank names) and
 * colours the row whose text matches a remembered name. The kind is fixed by the constructor's
 * cityType. getCount, getItem and getView all switch on it, while the setters only store a list
 * and pass the name to highlight through setSelectType, which refreshes the view. Rows are
 * recycled through a tag-held ViewHolder, and taps go to an optional listener with the row
 * position and the list kind.
 */
package com.mivivio.app.unit.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.mark.model.entity.AreaInfo;
import com.mivivio.mark.model.entity.CityInfo;
import com.mivivio.mark.model.entity.ProvinceInfo;

import java.util.ArrayList;

public class AddressSelectListAdapter extends BaseAdapter {
    private Activity mContent;

    private ArrayList<ProvinceInfo> mProvinceList;//省列表
    private ArrayList<CityInfo> mCityList;//市列表
    private ArrayList<AreaInfo> mAreaList;//区列表
    private ArrayList<String> bankList;//银行列表

    /**
     * Used as switch labels in getCount, getItem and getView. The constructor's cityType must
     * equal one of them for rows to show, and a null cityType makes those switch statements throw
     * NullPointerException.
     */
    public static final String mProvince = "province";
    public static final String mCity = "city";
    public static final String mArea = "area";
    public static final String mBank = "bank";
    private String mCityType = "";//当前显示的列表类型

    public AddressSelectListAdapter(Activity ctx, String cityType) {
        this.mContent = ctx;
        mCityType = cityType;
    }

    /**
     * Stores the list without changing the displayed kind, so it appears only if the adapter was
     * built for mProvince; name becomes the entry to highlight.
     */
    public void setProvinceList(ArrayList<ProvinceInfo> list, String name) {
        this.mProvinceList = list;
        setSelectType(name);
    }

    public void setCityList(ArrayList<CityInfo> list, String name) {
        this.mCityList = list;
        setSelectType(name);
    }


    public void setAreaList(ArrayList<AreaInfo> list, String name) {
        this.mAreaList = list;
        setSelectType(name);
    }

    public void setBankList(ArrayList<String> list, String name) {
        this.bankList = list;
        setSelectType(name);
    }


    /**
     * Records only the name to highlight and redraws; the list kind stays as the constructor set
     * it.
     */
    public void setSelectType(String name) {
        mName = name;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        switch (mCityType) {
            case mProvince:
                return mProvinceList == null ? 0 : mProvinceList.size();
            case mCity:
                return mCityList == null ? 0 : mCityList.size();
            case mArea:
                return mAreaList == null ? 0 : mAreaList.size();
            case mBank:
                return bankList == null ? 0 : bankList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        switch (mCityType) {
            case mProvince:
                // For a null list this returns the boxed Integer 0, not an entry object.
                return mProvinceList == null ? 0 : mProvinceList.get(i);
            case mCity:
                return mCityList == null ? 0 : mCityList.get(i);
            case mArea:
                return mAreaList == null ? 0 : mAreaList.get(i);
            case mBank:
                return bankList == null ? 0 : bankList.get(i);
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // The row is inflated and its TextView looked up only when no recycled view is given;
        // recycled rows get the holder back from the tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContent).inflate(R.layout.item_address_name, null);

            viewHolder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Stays empty if mCityType matches no case, so the row then shows no text.
        String name = "";
        switch (mCityType) {
            case mProvince:
                name = mProvinceList.get(position).name;
                break;
            case mCity:
                name = mCityList.get(position).name;
                break;
            case mArea:
                name = mAreaList.get(position).name;
                break;

            case mBank:
                name = bankList.get(position);
                break;
        }


        viewHolder.tv_address_name.setText(name);

        // Highlights the row equal to the remembered name; a null or empty mName highlights
        // nothing by this test.
        if (!TextUtils.isEmpty(mName) && name.equals(mName)) {
            viewHolder.tv_address_name.setTextColor(mContent.getResources().getColor(R.color.buy_orange_bg_color));
        } else {
            //提示项也用高亮颜色显示
            if (name.equals(mContent.getResources().getString(R.string.bind_card_two_card_two_bank_if_no_input_tip_item))) {
                viewHolder.tv_address_name.setTextColor(mContent.getResources().getColor(R.color.buy_orange_bg_color));
            } else {
                // Every other row is set back to grey, because a recycled view keeps the colour of
                // the row it showed before.
                viewHolder.tv_address_name.setTextColor(mContent.getResources().getColor(R.color.list_item_text_gray));
            }
        }

        // A new listener is set on every bind, capturing this row's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position, mCityType);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_address_name;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, String cellType);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * Written by setSelectType and null until a setter runs.
     */
    private String mName;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
