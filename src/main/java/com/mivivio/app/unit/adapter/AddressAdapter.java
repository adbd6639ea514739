/*
 * Shows one of three address levels (province, city or area) in a RecyclerView, one row per entry,
 * and reports row taps together with the level that was showing. Each setter replaces one level's
 * list, and its type argument also picks which list is displayed; setSelectType then triggers a
 * full rebind. getItemCount and onBindViewHolder both switch on the same current type, so the row
 * count and the row texts come from the same list. The click listener is a public field that is
 * read at click time, so it can be set before or after rows are bound.
 */
package com.mivivio.app.unit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.mark.model.entity.AreaInfo;
import com.mivivio.mark.model.entity.CityInfo;
import com.mivivio.mark.model.entity.ProvinceInfo;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ProvinceInfo> mProvinceList;//省列表
    private ArrayList<CityInfo> mCityList;//市列表
    private ArrayList<AreaInfo> mAreaList;//区列表
    private Context mCtx;

    private int provinceSelection = 0;//选中的省下标
    private int citySelection = 0;//选中的市下标
    private int areaSelection = 0;//选中的区下标

    /**
     * Holds PROVINCE, CITY or AREA; any other value makes getItemCount return 0, so no rows are
     * bound.
     */
    private int mCityType = 1;//当前显示的列表 1.省2.市3.区

    public static final int PROVINCE = 1;
    public static final int CITY = 2;
    public static final int AREA = 3;

    public AddressAdapter(Context ctx) {
        mCtx = ctx;
        mProvinceList = new ArrayList<>();
        mCityList = new ArrayList<>();
        mAreaList = new ArrayList<>();
    }

    /**
     * Keeps the list by reference and switches the display to type; a type other than PROVINCE
     * stores the list without showing it.
     */
    public void setProvinceList(ArrayList<ProvinceInfo> list, int type) {
        this.mProvinceList = list;
        setSelectType(type);
    }

    public void setCityList(ArrayList<CityInfo> list, int type) {
        this.mCityList = list;
        setSelectType(type);
    }


    public void setAreaList(ArrayList<AreaInfo> list, int type) {
        this.mAreaList = list;
        setSelectType(type);
    }

    public void setSelectType(int type) {
        mCityType = type;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_address, null);
        return new AddressHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddressHolder mHolder = (AddressHolder) holder;
        switch (mCityType) {
            case PROVINCE:
                mHolder.cityName.setText(mProvinceList.get(position).name);
                break;
            case CITY:
                mHolder.cityName.setText(mCityList.get(position).name);
                break;
            case AREA:
                mHolder.cityName.setText(mAreaList.get(position).name);
                break;
        }

        // A new listener is attached on every bind. It captures this bind's position but reads
        // mCityType only when tapped, so a tap reports the level showing at that moment.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    mItemClick.OnItemClick(v, position, mCityType);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        switch (mCityType) {
            case PROVINCE:
                // A null list counts as empty, so a setter given null shows no rows instead of
                // failing in onBindViewHolder.
                return mProvinceList == null ? 0 : mProvinceList.size();

            case CITY:
                return mCityList == null ? 0 : mCityList.size();

            case AREA:
                return mAreaList == null ? 0 : mAreaList.size();
        }
        return 0;
    }

    public static class AddressHolder extends RecyclerView.ViewHolder {
        TextView cityName;

        public AddressHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.city_name);
        }
    }

    public interface ItemClickListener {
        public void OnItemClick(View view, int pos, int celltype);
    }

    public ItemClickListener mItemClick;

    public void setOnItemClick(ItemClickListener listener) {
        this.mItemClick = listener;
    }
}
