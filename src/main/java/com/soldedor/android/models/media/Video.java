/*
 * Models a playable video: its stream addresses (m3u8 and mp4), text fields, length, ad keys,
 * flags and the linked taxonomy, owner and segments. It is passed between Android components as a
 * Parcelable. Most state is read-only through getters, and only the m3u8 address and the live
 * title can change after construction. The Parcel constructor must read values in the same order
 * writeToParcel writes them, and nested objects go through their own parcel code.
 */
package com.soldedor.android.models.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldedor.android.models.advertising.AppKeys;
import com.soldedor.android.models.common.Owner;
import com.soldedor.android.models.common.Taxonomy;
import com.soldedor.android.models.post.PostSegment;
import com.soldedor.android.models.post.SegmentsList;

import java.util.ArrayList;

public class Video implements Parcelable {

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
    protected long firstPublished;
    protected String liveTitle;
    protected long dateModified;
    private long id;
    private String extID;
    private String m3u8;
    private String mp4;
    private String title;
    private String caption;
    private String description;
    private String closedCaption;
    private int length;
    private AppKeys appKeys;
    /**
     * The three flags default to false and are parceled as single bytes, 1 for true and 0 for
     * false.
     */
    private boolean live = false;
    private boolean isSsai = false;
    private boolean isClone = false;

    protected Taxonomy taxonomy;
    protected Owner owner;
    protected SegmentsList segments;
    private String viewType;

    public Video() {
    }

    /**
     * Reads in the order writeToParcel writes, not in declaration order, so the protected
     * firstPublished, liveTitle and dateModified come near the end, after the isSsai and isClone
     * bytes. Each nested readParcelable is given its own class's loader so the concrete type can
     * be found, and any byte other than 0 becomes true.
     */
    protected Video(Parcel in) {
        id = in.readLong();
        extID = in.readString();
        m3u8 = in.readString();
        mp4 = in.readString();
        title = in.readString();
        caption = in.readString();
        description = in.readString();
        closedCaption = in.readString();
        length = in.readInt();
        appKeys = in.readParcelable(AppKeys.class.getClassLoader());
        live = in.readByte() != 0;
        taxonomy = in.readParcelable(Taxonomy.class.getClassLoader());
        owner = in.readParcelable(Owner.class.getClassLoader());
        segments = in.readParcelable(SegmentsList.class.getClassLoader());
        isSsai = in.readByte() != 0;
        isClone = in.readByte() != 0;
        firstPublished = in.readLong();
        liveTitle = in.readString();
        dateModified = in.readLong();
        viewType = in.readString();
    }

    public String getExtID() {
        return extID;
    }

    public String getCaption() {
        return caption;
    }

    public String getTitle() {
        return title;
    }

    public String getM3u8() {

        return m3u8;
    }

    public void setM3u8(String url) {
        this.m3u8 = url;
    }

    public String getMp4() {

        return mp4;
    }

    public String getClosedCaption() {
        return closedCaption;
    }

    public long getId() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public AppKeys getAppKeys() {
        return appKeys;
    }

    public boolean isLive() {
        return live;
    }

    public String getDescription() {
        return description;
    }

    public Taxonomy getTaxonomy() {
        return taxonomy;
    }

    public Owner getOwner() {
        return owner;
    }

    public SegmentsList getSegments() {
        return segments;
    }

    /**
     * Returns the segments list's own filtering result, or null rather than an empty list when no
     * segments are set, so callers must check for null.
     */
    public ArrayList<PostSegment> getFilteredSegment() {
        if (segments != null) {
            return segments.getFilteredSegments();
        }
        return null;
    }

    /**
     * Without ad keys, ads count as off. Otherwise the keys decide, given whether this video is
     * live.
     */
    public boolean isGoogleAdsEnabled() {
        if (appKeys == null) {
            return false;
        }
        return appKeys.isGoogleAdsEnabled(live);
    }

    public boolean isSsai() {
        return isSsai;
    }

    public boolean isClone() {
        return isClone;
    }

    public long getFirstPublished() {
        return firstPublished;
    }

    public long getDateModified() {
        return dateModified;
    }

    /**
     * Falls back to the plain title while no live title is set: title "Evening News" with
     * liveTitle null gives "Evening News". An empty liveTitle is still returned as it is.
     */
    public String getLiveTitle() {
        return liveTitle == null ? title : liveTitle;
    }

    public String getViewType() {
        return viewType;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value must sit at the same position as its read in the Parcel constructor. Nested
     * objects are written with the incoming flags passed on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(extID);
        dest.writeString(m3u8);
        dest.writeString(mp4);
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(description);
        dest.writeString(closedCaption);
        dest.writeInt(length);
        dest.writeParcelable(appKeys, flags);
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeParcelable(taxonomy, flags);
        dest.writeParcelable(owner, flags);
        dest.writeParcelable(segments, flags);
        dest.writeByte((byte) (isSsai ? 1 : 0));
        dest.writeByte((byte) (isClone ? 1 : 0));
        dest.writeLong(firstPublished);
        dest.writeString(liveTitle);
        dest.writeLong(dateModified);
        dest.writeString(viewType);
    }
}
