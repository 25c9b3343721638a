package com.quabevel.dingzun.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A membership product. Parcelable, so PayFragment can take it from its arguments.
 */
public class Product implements Parcelable {

    public int id;

    public String name;

    /**
     * The period shown after the "/" of a price, for example "月".
     */
    public String expire;

    /**
     * Stored in hundredths, like Order.total.
     */
    public int price;

    public Product() {
    }

    protected Product(Parcel in) {
        id = in.readInt();
        name = in.readString();
        expire = in.readString();
        price = in.readInt();
    }

    /**
     * price in yuan, so 1999 becomes 19.99f.
     */
    public float getPrice() {
        return price / 100f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(expire);
        dest.writeInt(price);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
