/*
 * A Parcelable holding only the maker's name: writeToParcel writes it as one string, and CREATOR
 * rebuilds it through the Parcel constructor.
 */
package com.lantarix.meegasdk.picargo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who made a picture.
 */
public class Author implements Parcelable {

    private String name;

    /**
     * This must read exactly what writeToParcel writes, so any field added on one side needs the
     * same place on the other.
     */
    protected Author(Parcel in) {
        name = in.readString();
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
