package com.lantarix.meegasdk.picargo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The URLs of one picture: a smaller copy for lists and placeholders, and the full picture.
 */
public class Image implements Parcelable {

    private String middle;
    private String large;

    /**
     * Read order must match writeToParcel: middle, large.
     */
    protected Image(Parcel in) {
        middle = in.readString();
        large = in.readString();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMiddle() {
        return middle;
    }

    public String getLarge() {
        return large;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(middle);
        dest.writeString(large);
    }
}
