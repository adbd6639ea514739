/*
 * Loads province and area lists from bundled JSON assets, looks entries up by id, and sets
 * selection flags. Provinces carry their own city lists, while areas come as one flat list linked
 * to cities by pid. The asset files are re-read and re-parsed on each load call, so getAddress
 * parses both files every time it runs. The selection helpers change the passed entities in place.
 */
package com.mivivio.mark.model.manager;

import android.content.Context;

import com.mivivio.mark.common.utils.FileUtils;
import com.mivivio.mark.model.entity.AreaInfo;
import com.mivivio.mark.model.entity.CityInfo;
import com.mivivio.mark.model.entity.ProvinceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityManager {
    /**
     * Sorts areas by id.
     */
    static class SortAreaById implements Comparator {
        public int compare(Object o1, Object o2) {
            AreaInfo s1 = (AreaInfo) o1;
            AreaInfo s2 = (AreaInfo) o2;
            return s1.id.compareTo(s2.id);
        }
    }

    /**
     * Orders provinces by compareTo on their id fields, as used after loading province.json.
     */
    static class SortProvinceById implements Comparator {
        public int compare(Object o1, Object o2) {
            ProvinceInfo s1 = (ProvinceInfo) o1;
            ProvinceInfo s2 = (ProvinceInfo) o2;
            return s1.id.compareTo(s2.id);
        }
    }
    /**
     * Returns an empty list when the asset text is empty; otherwise the parsed list is sorted by
     * id before being returned.
     */
    public static ArrayList<ProvinceInfo> getProvinceList(Context context) {
        ArrayList<ProvinceInfo> mProvinceList = new ArrayList<ProvinceInfo>();
        String str = FileUtils.getJsonStrFromAssets(context, "city/province.json");
        if (!str.isEmpty()) {
            Gson gson = new Gson();
            mProvinceList = gson.fromJson(str, new TypeToken<List<ProvinceInfo>>() {
            }.getType());
            Collections.sort(mProvinceList, new SortProvinceById());
        }
        return mProvinceList;
    }

    /**
     * Unlike getProvinceList, the parsed area list keeps the file's order and is not sorted.
     */
    public static ArrayList<AreaInfo> getAreaList(Context context) {
        ArrayList<AreaInfo> mAreaList = new ArrayList<AreaInfo>();
        String str = FileUtils.getJsonStrFromAssets(context, "city/area.json");
        if (!str.equals("")) {
            Gson gson = new Gson();
            mAreaList = gson.fromJson(str, new TypeToken<List<AreaInfo>>() {
            }.getType());
        }
        return mAreaList;
    }
    /**
     * Linear scan returning the first province whose id equals provinceId, or null when none
     * matches.
     */
    public static ProvinceInfo getProvinceByProvinceId(ArrayList<ProvinceInfo> provinceInfoArrayList,String provinceId){
        for(int i = 0; i<provinceInfoArrayList.size(); i++){
            if(provinceInfoArrayList.get(i).id.equals(provinceId)){
                return provinceInfoArrayList.get(i);
            }
        }
        return null;

    }
    public static CityInfo getCityByCityId(ArrayList<CityInfo> cityInfoArrayList,String cityId){
        for (int i=0;i<cityInfoArrayList.size();i++){
            if(cityInfoArrayList.get(i).id.equals(cityId)){
                return cityInfoArrayList.get(i);
            }
        }
        return null;
    }
    /**
     * A null list yields a fresh empty AreaInfo, while a list with no matching id yields null, so
     * callers must handle both.
     */
    public static  AreaInfo getAreaByAreaId(ArrayList<AreaInfo> areaInfoArrayList,String areaId){
        if(areaInfoArrayList!=null){
            for(int i=0;i<areaInfoArrayList.size();i++){
                if(areaInfoArrayList.get(i).id.equals(areaId)){
                    return areaInfoArrayList.get(i);
                }
            }
        }else{
            return new AreaInfo();
        }

        return null;
    }


    /**
     * Returns the matched province's own city list, not a copy, so the selection flag set below
     * stays on that province; with no match a new empty list comes back.
     */
    public static ArrayList<CityInfo> getCityListByProvinceId(ArrayList<ProvinceInfo> provinceInfoArrayList, String provinceId) {
        ArrayList<CityInfo> cityInfoArrayList = new ArrayList<>();
        for (int i = 0; i < provinceInfoArrayList.size(); i++)
            if (provinceInfoArrayList.get(i).id.equals(provinceId)) {
                cityInfoArrayList = provinceInfoArrayList.get(i).city;
                // Marks the first city as selected by default, which expects the city list to be
                // non-empty.
                cityInfoArrayList.get(0).selection = true;
                return cityInfoArrayList;
            }
        return cityInfoArrayList;
    }


    /**
     * Builds a new list of the areas whose pid equals cityId, keeping their input order.
     */
    public static ArrayList<AreaInfo> getAreaListByCityId(ArrayList<AreaInfo> areaInfoArrayList, String cityId) {
        ArrayList<AreaInfo> areaInfoList = new ArrayList<AreaInfo>();
        for (int i = 0; i < areaInfoArrayList.size(); i++)
            if (areaInfoArrayList.get(i).pid.equals(cityId)) {
                areaInfoList.add(areaInfoArrayList.get(i));
            }
        return areaInfoList;
    }



    /**
     * Clears every flag first, then sets it on each id match, so an unknown id leaves all entries
     * unselected.
     */
    public static void setProvinceSelection(ArrayList<ProvinceInfo> provinceInfoArrayList, String provinceId) {
        for (int i = 0; i < provinceInfoArrayList.size(); i++) {
            provinceInfoArrayList.get(i).selection = false;
            if (provinceInfoArrayList.get(i).id.equals(provinceId))
                provinceInfoArrayList.get(i).selection = true;
        }
    }

    public static void setCitySelection(ArrayList<CityInfo> cityInfoArrayList, String cityId) {
        for (int i = 0; i < cityInfoArrayList.size(); i++) {
            cityInfoArrayList.get(i).selection = false;
            if (cityInfoArrayList.get(i).id.equals(cityId))
                cityInfoArrayList.get(i).selection = true;
        }
    }

    /**
     * Joins province, city and area names with no separator; the area part is empty when
     * getAreaByAreaId returns null.
     */
    public static String getAddress(Context context, String province_id,String city_id,String area_id) {

        ArrayList<ProvinceInfo> mProvinceList = CityManager.getProvinceList(context);
        ProvinceInfo provinceInfo = CityManager.getProvinceByProvinceId(mProvinceList, province_id);
        CityInfo cityInfo = CityManager.getCityByCityId(provinceInfo.city, city_id);

        ArrayList<AreaInfo> mAreaList = CityManager.getAreaList(context);
        AreaInfo areaInfo = CityManager.getAreaByAreaId(mAreaList, area_id);

        String addressInfo = provinceInfo.name + cityInfo.name+(areaInfo != null ? areaInfo.name : "");
        return addressInfo;
    }

}
