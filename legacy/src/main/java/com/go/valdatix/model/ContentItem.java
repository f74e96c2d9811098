/*
 * Extends the RSS item model with an alert flag, nested image, video and analytics objects, type
 * fields and extra links, and makes the whole item a Parcelable. Dates are parsed and formatted
 * through one shared FORMATTER. A date written to a parcel as text is therefore parsed back with
 * the same pattern when it is read. writeToParcel and readFromParcel follow one fixed field order,
 * with the three nested parcelables last.
 */
package com.go.valdatix.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ContentItem extends RssItem implements Parcelable {

	private boolean		isAlert;
	private Analytics	analytics;
	private String		datalink;
	private Images		images;
	private Video		video;
	private String		type;
	private String 		typeId;
	private String		galleryLink;
	
	private static final String TAG = "ContentItem";
	/**
	 * Static, so every instance shares this one formatter, which always uses US-locale formatting
	 * with a trailing time zone.
	 */
	public static SimpleDateFormat FORMATTER = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z", Locale.US);
	
	public ContentItem() {
		
	}

	public ContentItem(Parcel source) {
		readFromParcel(source);
	}

	public boolean isAlert() {
		return isAlert;
	}

	public void setAlert(boolean isAlert) {
		this.isAlert = isAlert;
	}
	
	public Analytics getAnalytics() {
		return analytics;
	}

	public void setAnalytics(Analytics analytics) {
		this.analytics = analytics;
	}

	public void setDatalink(String link) {
		datalink = link;
	}
	
	public String getDatalink() {
		return datalink;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public Images getImages() {
		return images;
	}

	public void setImages(Images images) {
		this.images = images;
	}

	@Override
	public void setDate(String date) {
		// The input is trimmed before parsing. Text in another form falls through to the inherited
		// dateParser, while a null argument throws at trim and is not caught here.
		try {
			this.date = FORMATTER.parse(date.trim());
		} catch (ParseException e) {
			dateParser(date);
		}
	}
	
	@Override
	public String getDate() {
		String output = null;
		// If formatting throws, for example because no date was ever set, the error is logged and
		// the current time is returned instead, so this method never returns null.
		try {
			output = FORMATTER.format(date);
		} catch (Exception e) {
			Log.e(TAG, "error formating date: " + date, e);
			output = FORMATTER.format(Calendar.getInstance().getTime());
		}
		return output;
	}
	
	public void setPhotoGalleryLink(String link) {
		this.galleryLink = link;
	}
	
	public String getPhotoGalleryLink() {
		return this.galleryLink;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeID() {
		return typeId;
	}

	public void setTypeID(String id) {
		this.typeId = id;
	}

	public String toString() {
		String message = "Title: " + title;
		if (analytics != null) {
			message += ", analytics: " + analytics.getPageName();
		}
		return message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isAlert() ? 1 : 0);
		dest.writeString(getId());
		dest.writeString(getTitle());
		dest.writeString(getImage());
		// A null link is replaced by a fixed placeholder URL, so after a round trip the link holds
		// that placeholder rather than null.
		String link = "http://local-news.example";
		if (getLink() != null) {
			link = getLink().toString();
		}
		dest.writeString(link);
		dest.writeString(getDescription());
		// The date travels as formatted text that setDate parses again on the reading side. An
		// unset date therefore comes back as the time of writing.
		dest.writeString(getDate());
		dest.writeString(getContentType());
		dest.writeString(getType());
		dest.writeString(getTypeID());
		dest.writeString(getCallout());
		dest.writeString(getCategory());
		dest.writeString(getDatalink());
		dest.writeString(getPhotoGalleryLink());
		// Each nested object is written with its class name so that readParcelable can find the
		// right creator. A null nested object is written as null and read back as null.
		dest.writeParcelable(images, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(video, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(analytics,
				Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	@Override
	public void readFromParcel(Parcel source) {
		setAlert(source.readInt() == 1);
		setId(source.readString());
		setTitle(source.readString());

		setImage(source.readString());
		setLink(source.readString());
		setDescription(source.readString());
		setDate(source.readString());
		setContentType(source.readString());
		
		setType(source.readString());
		setTypeID(source.readString());
		
		setCallout(source.readString());
		setCategory(source.readString());
		setDatalink(source.readString());
		setPhotoGalleryLink(source.readString());

		// ContentItem's class loader is passed so that the Images, Video and Analytics classes can
		// be found while the parcel is being read.
		setImages((Images) source.readParcelable(ContentItem.class
				.getClassLoader()));
		setVideo((Video) source.readParcelable(ContentItem.class.getClassLoader()));
		setAnalytics((Analytics) source.readParcelable(ContentItem.class
				.getClassLoader()));
	}

	public static final Parcelable.Creator<ContentItem> CREATOR = new Parcelable.Creator<ContentItem>() {
		@Override
		public ContentItem createFromParcel(Parcel in) {
			return new ContentItem(in);
		}

		@Override
		public ContentItem[] newArray(int size) {
			return new ContentItem[size];
		}
	};
}
