/*
 * Holds one broadcast entry (id, title, description, url, hashtag and a long timestamp) that is
 * read only through getters, and carries it between Android components as a Parcelable.
 * writeToParcel flattens the fields one by one, and the Parcel constructor, reached through
 * CREATOR, rebuilds them, so both sides must keep the same order.
 */
package com.soldedor.android.models.broadcast;

import android.os.Parcel;
import android.os.Parcelable;

public class BroadcastItem implements Parcelable {
    private String exid;
    private String title;
    private String description;
    private String url;
    private String hashtag;
    private long timestamp;

    // ==============================================================================================
    // GETTERS
    // ==============================================================================================

    public String getExid() {
        return exid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getHashtag() {
        return hashtag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    // ==============================================================================================
    // PARCELABLE
    // ==============================================================================================

    @Override
    public int describeContents() {
        // Zero means no file descriptors are flattened into the parcel.
        return 0;
    }

    /**
     * Writes five strings and then the long. The Parcel constructor reads them back in exactly
     * this order, so adding or reordering a field here without doing the same there shifts every
     * later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.exid);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.hashtag);
        dest.writeLong(this.timestamp);
    }

    public BroadcastItem() {
    }

    protected BroadcastItem(Parcel in) {
        this.exid = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.hashtag = in.readString();
        this.timestamp = in.readLong();
    }

    public static final Parcelable.Creator<BroadcastItem> CREATOR = new Parcelable.Creator<BroadcastItem>() {
        @Override
        public BroadcastItem createFromParcel(Parcel source) {
            return new BroadcastItem(source);
        }

        @Override
        public BroadcastItem[] newArray(int size) {
            return new BroadcastItem[size];
        }
    };
}
