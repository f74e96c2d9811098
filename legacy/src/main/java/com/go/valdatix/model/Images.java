/*
 * Carries one image's five text fields (url, retina url, caption, credit and type) between Android
 * components as a Parcel. writeToParcel flattens them, and CREATOR rebuilds a new Images in the
 * same order.
 */
package com.go.valdatix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The image of a feed item: its url (detail), the retina url, caption, credit and type.
 */
public class Images implements Parcelable {
	private String url;
	private String retina;
	private String caption;
	private String credit;
	private String type;

	public Images() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRetina() {
		return retina;
	}

	public void setRetina(String retina) {
		this.retina = retina;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match createFromParcel exactly; a field added or moved on only
		// one side shifts every later value into the wrong field.
		dest.writeString(url);
		dest.writeString(retina);
		dest.writeString(caption);
		dest.writeString(credit);
		dest.writeString(type);
	}

	/**
	 * Android looks this creator up by the field name CREATOR, so it must stay public, static and
	 * named so.
	 */
	public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
		@Override
		public Images createFromParcel(Parcel in) {
			Images images = new Images();
			images.url = in.readString();
			images.retina = in.readString();
			images.caption = in.readString();
			images.credit = in.readString();
			images.type = in.readString();
			return images;
		}

		@Override
		public Images[] newArray(int size) {
			return new Images[size];
		}
	};
}
