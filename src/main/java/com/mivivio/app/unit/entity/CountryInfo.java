/*
 * Country record built from the country_info_list string array, where each item is one JSON
 * object. Records are sorted by countryName and can be passed as a Parcelable. Static helpers mark
 * one country selected by code and look up the selected entry. Fields default to empty strings, so
 * a key missing from the JSON leaves that field empty rather than null.
 */
package com.mivivio.app.unit.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.CommLog;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryInfo implements Parcelable, Comparable<CountryInfo> {

    public String countryName = "";
    public String enName = "";
    public String countryCode = "";
    public String iTACode = "";
    public String iDNAbbreviation = "";

    /**
     * The selection flag is part of the record, so it travels through the parcel along with the
     * text fields.
     */
    public boolean selectStatus = false;

    private static final String TAG = CountryInfo.class.getSimpleName();

    public CountryInfo() {

    }

    /**
     * Reads must follow writeToParcel's order exactly: the five strings, then one byte for
     * selectStatus.
     */
    public CountryInfo(Parcel in) {
        countryName = in.readString();
        enName = in.readString();
        countryCode = in.readString();
        iTACode = in.readString();
        iDNAbbreviation = in.readString();
        selectStatus = in.readByte() != 0;
    }

    public static final Creator<CountryInfo> CREATOR = new Creator<CountryInfo>() {
        @Override
        public CountryInfo createFromParcel(Parcel in) {
            return new CountryInfo(in);
        }

        @Override
        public CountryInfo[] newArray(int size) {
            return new CountryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryName);
        dest.writeString(enName);
        dest.writeString(countryCode);
        dest.writeString(iTACode);
        dest.writeString(iDNAbbreviation);
        // The boolean is stored as byte 1 or 0, because it is written as a single byte.
        dest.writeByte((byte) (selectStatus ? 1 : 0));
    }

    public static ArrayList<CountryInfo> parseDataJson(Context context) {
        String[] strArrInfo = context.getResources().getStringArray(R.array.country_info_list);
        ArrayList<CountryInfo> list = new ArrayList<CountryInfo>();
        // A JSONException on any item ends the loop and skips the sort, so the entries parsed so
        // far are returned unsorted. Any other Throwable is swallowed in the same way.
        try {
            try {
                String strJson;
                for (int i = 0; i < strArrInfo.length; i++) {
                    strJson = strArrInfo[i];
                    JSONObject jsonObject = new JSONObject(strJson);
                    CountryInfo countryInfo = new CountryInfo();

                    if (jsonObject.has("CountryName")) {
                        countryInfo.countryName = jsonObject.getString("CountryName");
                    }
                    if (jsonObject.has("EnName")) {
                        countryInfo.enName = jsonObject.getString("EnName");
                    }
                    if (jsonObject.has("CountryCode")) {
                        countryInfo.countryCode = jsonObject.getString("CountryCode");
                    }
                    if (jsonObject.has("ITACode")) {
                        countryInfo.iTACode = jsonObject.getString("ITACode");
                    }
                    if (jsonObject.has("IDNAbbreviation")) {
                        countryInfo.iDNAbbreviation = jsonObject.getString("IDNAbbreviation");
                    }

                    list.add(countryInfo);
                }
                // Sorts with compareTo, which orders by countryName.
                Collections.sort(list);
            } catch (JSONException e) {
                CommLog.e(TAG, "parseJsonError");
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
        }
        return list;
    }

    public static void setDataListSelect(ArrayList<CountryInfo> list, String countryCode) {
        // Every flag is cleared first, then each entry whose code equals countryCode is set, so
        // duplicate codes all end up selected. countryCode must not be null.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).selectStatus = false;
            if (countryCode.equals(list.get(i).countryCode)) {
                list.get(i).selectStatus = true;
            }
        }
    }

    /**
     * Returns the first selected entry itself, not a copy, so changes to it show in the list. With
     * no selection, returns a new empty CountryInfo rather than null.
     */
    public static CountryInfo getCurrentSelectCountryInfo(ArrayList<CountryInfo> option_list) {
        CountryInfo cInfo = new CountryInfo();
        for (int i = 0; i < option_list.size(); i++) {
            if (option_list.get(i).selectStatus) {
                cInfo = option_list.get(i);
                break;
            }

        }
        return cInfo;
    }

    @Override
    public int compareTo(CountryInfo o) {
        // Plain String order: case-sensitive by UTF-16 code unit and not locale-aware.
        return countryName.compareTo(o.countryName);
    }
}
