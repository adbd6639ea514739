/*
 * A province with its cities and a selection flag, made Parcelable so it can pass between Android
 * components; the fields go into the parcel and come back out in one fixed order.
 */
package com.mivivio.mark.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @Description: 省
 */
public class ProvinceInfo implements Parcelable {
    public String id = "";
    public String name = "";
    public boolean selection = false;
    public ArrayList<CityInfo> city = new ArrayList<>();

    public ProvinceInfo() {
    }

    protected ProvinceInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, matching writeToParcel.
        selection = in.readByte() != 0;
        // The list is read with CityInfo's class loader so the parcel can rebuild each city
        // element.
        city = in.readArrayList(CityInfo.class.getClassLoader());
    }

    public static final Creator<ProvinceInfo> CREATOR = new Creator<ProvinceInfo>() {
        @Override
        public ProvinceInfo createFromParcel(Parcel in) {
            return new ProvinceInfo(in);
        }

        @Override
        public ProvinceInfo[] newArray(int size) {
            return new ProvinceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeByte((byte) (selection ? 1 : 0));
        // Keep this order in step with the Parcel constructor (id, name, selection, city);
        // changing one side alone makes the read side take the wrong values.
        parcel.writeList(city);
    }
}
