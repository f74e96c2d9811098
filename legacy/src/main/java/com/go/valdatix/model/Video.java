/*
 * Carries a video's url, link, title, ad asset id and nested analytics between Android components
 * as a Parcel. writeToParcel writes the fields, and CREATOR rebuilds them in the same order.
 */
package com.go.valdatix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video of a feed item: media url, page link, title, ad asset id and its analytics.
 */
public class Video implements Parcelable {
	private String url;
	private String link;
	private String title;
	private String adAssetsId;
	private AnalyticsVideo analytics;

	public Video() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAdAssetsId(String adAssetsId) {
		this.adAssetsId = adAssetsId;
	}

	public AnalyticsVideo getAnalytics() {
		return analytics;
	}

	public void setAnalytics(AnalyticsVideo analytics) {
		this.analytics = analytics;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(link);
		dest.writeString(title);
		dest.writeString(adAssetsId);
		// analytics goes in as a nested Parcelable after the four strings; a null analytics is
		// written as null and read back as null.
		dest.writeParcelable(analytics, flags);
	}

	public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
		@Override
		public Video createFromParcel(Parcel in) {
			Video video = new Video();
			video.url = in.readString();
			video.link = in.readString();
			video.title = in.readString();
			video.adAssetsId = in.readString();
			// Video's class loader is used to resolve the nested object's class by name when it is
			// read back.
			video.analytics = in.readParcelable(Video.class.getClassLoader());
			return video;
		}

		@Override
		public Video[] newArray(int size) {
			return new Video[size];
		}
	};
}
