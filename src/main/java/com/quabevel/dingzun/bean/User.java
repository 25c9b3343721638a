/*
 * Logged-in user record that App stores as JSON and that can also be written to an Android Parcel.
 * Its getters turn a missing avatar or gender into empty strings.
 */
package com.quabevel.dingzun.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.utils.StringUtil;

public class User implements Parcelable {

    public int id;

    public String cellphone;

    public String name;

    public String gender;

    public String auth_token;

    public Avatar avatar;

    public boolean is_vip;

    public String vip_expire;

    public String getAvatar() {
        String avatarStr = "";
        if (hasAvatar()) {
            avatarStr = avatar.url;
        }
        return avatarStr;
    }

    public boolean hasAvatar() {
        return avatar != null && StringUtil.isNotEmpty(avatar.url);
    }

    public boolean isMale() {
        return StringUtil.equals(gender, Constants.MALE);
    }

    /**
     * A null or empty gender gives an empty string; "m" gives 男, and any other value gives 女, e.g.
     * "x" reads as 女.
     */
    public String getGender() {
        String str = "";
        if (StringUtil.isEmpty(gender)) {
            str = "";
        } else {
            str = isMale() ? "男" : "女";
        }
        return str;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, cellphone, name,
     * auth_token, is_vip as a byte, vip_expire, gender, then the avatar URL. Changing one side
     * alone misaligns every later field.
     */
    protected User(Parcel in) {
        id = in.readInt();
        cellphone = in.readString();
        name = in.readString();
        auth_token = in.readString();
        is_vip = in.readByte() != 0;
        vip_expire = in.readString();
        gender = in.readString();
        // The avatar travels as its URL; null means none.
        String avatarUrl = in.readString();
        // An Avatar whose url is null is written as null, so it comes back as no avatar at all.
        if (avatarUrl != null) {
            avatar = new Avatar();
            avatar.url = avatarUrl;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cellphone);
        dest.writeString(name);
        dest.writeString(auth_token);
        // The flag goes as byte 1 or 0; the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (is_vip ? 1 : 0));
        dest.writeString(vip_expire);
        dest.writeString(gender);
        dest.writeString(avatar == null ? null : avatar.url);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
