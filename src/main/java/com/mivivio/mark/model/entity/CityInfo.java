package com.mivivio.mark.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 市
 */
public class CityInfo implements Parcelable {
    public String id = "";
    public String name = "";
    public boolean selection = false;

    public CityInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: id, name, then selection as
     * one byte.
     */
    protected CityInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        selection = in.readByte() != 0;
    }

    public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel in) {
            return new CityInfo(in);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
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
        // Written as 1 for true and 0 for false; the Parcel constructor treats any nonzero byte as
        // true.
        parcel.writeByte((byte) (selection ? 1 : 0));
    }
}
