package com.pribevan.xsb_news.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel: one page of the news tab strip (or a bottom tab's list). tab_type picks the list
 * calls (1 news, 2 live, 3 activity, 4 other); nav_parameter names the channel to them. A
 * collapsed channel is fixed in the subscribed list (no removing, no moving); enabled marks the
 * local channels that may be moved.
 */
public class NewsTab implements Parcelable {
    public String id;
    public String name;
    public String nav_parameter;
    public boolean collapsed;
    public boolean enabled;
    public int tab_type;

    public NewsTab() {
    }

    public NewsTab(String name) {
        this.name = name;
    }

    protected NewsTab(Parcel in) {
        id = in.readString();
        name = in.readString();
        nav_parameter = in.readString();
        collapsed = in.readByte() != 0;
        enabled = in.readByte() != 0;
        tab_type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nav_parameter);
        dest.writeByte((byte) (collapsed ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(tab_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsTab> CREATOR = new Creator<NewsTab>() {
        @Override
        public NewsTab createFromParcel(Parcel in) {
            return new NewsTab(in);
        }

        @Override
        public NewsTab[] newArray(int size) {
            return new NewsTab[size];
        }
    };
}
