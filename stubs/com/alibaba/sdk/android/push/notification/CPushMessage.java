package com.alibaba.sdk.android.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Aliyun mobile push's CPushMessage: a notification message, carried in Intents.
 */
public class CPushMessage implements Parcelable {

    public String messageId;

    public CPushMessage(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
    }

    public static final Creator<CPushMessage> CREATOR = new Creator<CPushMessage>() {
        @Override
        public CPushMessage createFromParcel(Parcel in) {
            return new CPushMessage(in.readString());
        }

        @Override
        public CPushMessage[] newArray(int size) {
            return new CPushMessage[size];
        }
    };
}
