/*
 * Holds one feed entry parsed from text. The setters normalize incoming strings: the link becomes
 * a URL, the date text becomes a Date, and '%20' in categories becomes a space. Dates go through
 * the shared FORMATTER first, then fall back to dateParser, and end at the current time when
 * neither pattern matches. Items are Parcelable by writing nine strings in a fixed order and
 * reading them back through the same setters, and they sort newest first. The other IRssFeedItem
 * members keep no state.
 */
package com.go.valdatix.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tv.freewheel.staticlib.renderer.util.StringUtils;

public class RssItem implements Comparable<RssItem>, IRssFeedItem {

	private static final String TAG = "Message";
	protected static final String DEFAULT_LINK = "http://newsportal.example";
	/**
	 * Shared by every instance, both to parse incoming dates and to format them in getDate and
	 * writeToParcel. It carries no time zone, so text is read and written in the default zone.
	 */
	public static SimpleDateFormat FORMATTER = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss", Locale.US);
	protected String id;
	protected String title;
	protected String category;
	protected URL link;
	protected String description;
	protected Date date;
	protected String contentType;
	protected String callout;
	protected String image;
	
	

	public static final String VIDEO_TYPE_TAG = "Video";
	public static final String STORY_TYPE_TAG = "Story";
	public static final String SLIDESHOW_TYPE_TAG = "SlideShow";
	public static final String IMAGE_TYPE_TAG = "Image";
	public static final String PHOTO_TYPE_TAG = "Photo";

	public static final String STORY_CONTENTTYPE = "article";
	public static final String PHOTOS_CONTENTTYPE = "photogallery";
	public static final String VIDEO_CONTENTTYPE = "video";


	// constructors
	public RssItem() {

	}

	// accessors
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLink(String link) {
		try {
			// A malformed string leaves the previous link in place, which is null on a new item.
			this.link = new URL(link);
		} catch (MalformedURLException e) {

		}
	}

	public URL getLink() {
		return this.link;
	}

	/**
	 * Zeros are appended until the text after the last ':' has two characters, e.g.
	 * "Mon, 05 Jan 2015 10:30:0" becomes "...10:30:00". parse reads a leading match, so trailing
	 * text is ignored. Text that does not parse falls back to dateParser, and null stores the
	 * current time.
	 */
	public void setDate(String date) {
		if (date == null) {
			this.date = Calendar.getInstance().getTime();
			return;
		}
		// pad the seconds field with zeros until it has two digits
		while(date.length() - date.lastIndexOf(':') <= 2) {
			date +="0";
		}
		try {
			this.date = FORMATTER.parse(date.trim());
		} catch (ParseException e) {
			dateParser(date);
		}
	}

	/**
	 * Second chance for text that FORMATTER rejects, reading month/day/year with the time, plus a
	 * zone name when the text contains 'GMT'. In the GMT case, a first character whose parsed
	 * value matches that of "0" is removed, so a month written '07' becomes '7'. Any remaining
	 * parse failure is logged and the current time is stored.
	 */
	protected void dateParser(String pubDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy HH:mm:ss",
				Locale.US);

		try {
			if (pubDate.contains("GMT")) {
				sdf = new SimpleDateFormat("M/dd/yyyy HH:mm:ss z", Locale.US);

				String pub = pubDate
						.substring(0, 1);
				int pubInt = StringUtils.parseInt(pub);
				int zeroInt = StringUtils.parseInt("0");
				if (pubInt == zeroInt)
					pubDate = pubDate.substring(1).trim();

			}
			
			this.date = sdf.parse(pubDate);
		} catch (ParseException e1) {
			Log.e(TAG, "Error parsing date", e1);
			this.date = Calendar.getInstance().getTime();
		}

		
	}
	

	/**
	 * Formatting fails when no date was ever set, for example; the current time is then formatted
	 * instead, so a string is always returned.
	 */
	public String getDate() {
		String temp = "";
		try {
			temp = FORMATTER.format(this.date);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			temp = FORMATTER.format(Calendar.getInstance().getTime());
		}
		return temp;
	}
	
	public String getDate(SimpleDateFormat format) {
		String temp = "";
		try {
			temp = format.format(this.date);
		}catch (Exception e) {
			Log.e(TAG, e.getMessage());
			temp = format.format(Calendar.getInstance().getTime());
		}
		return temp;	
	}

	public Date getTime() {
		return this.date;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setCallout(String callout) {
		this.callout = callout;
	}

	public String getCallout() {
		return this.callout;
	}

	/**
	 * Null keeps the previous category; otherwise '%20' becomes a space, so 'Local%20News' is
	 * stored as 'Local News'.
	 */
	public void setCategory(String category) {
		if (category != null) {
			category = category.replace("%20", " ");
			this.category = category;
		}
	}

	public String getCategory() {
		return this.category;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setImage(String url) {
		this.image = url;
	}

	public String getImage() {
		return this.image;
	}
	
	public String getContentType() {
		return this.contentType;
	}

	public void setContentType(String type) {
		this.contentType = type;
	}

	public String toString() {
		return "Title: " + this.title + "\n" + "\tCategory: " + this.category
				+ "\n" + "\tDescription: " + this.description + "\n"
				+ "\tCallout: " + this.callout + "\n" + "\tType: "
				+ this.contentType + "\n" + "\tImage: " + this.image
				+ "\n" + "\tLink: " + this.link + "\n" + "\tDate: "
				+ this.date;
	}

	/**
	 * Compares the other item's date against this one, so a sort puts later dates first; a null
	 * argument orders this item after it.
	 */
	public int compareTo(RssItem another) {
		if (another == null) {
			return 1;
		}

		return another.date.compareTo(this.date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getTitle());
		dest.writeString(getImage());
		String link = RssItem.DEFAULT_LINK;
		if (getLink() != null) {
			link = getLink().toString();
		}
		dest.writeString(link);
		dest.writeString(getDescription());
		dest.writeString(getDate());
		dest.writeString(getContentType());
		dest.writeString(getCallout());
		dest.writeString(getCategory());

	}

	public RssItem(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<RssItem> CREATOR = new Parcelable.Creator<RssItem>() {
		public RssItem createFromParcel(Parcel in) {
			return new RssItem(in);
		}

		public RssItem[] newArray(int size) {
			return new RssItem[size];
		}
	};

	/**
	 * Reading through the setters reapplies their rules: a bad link is skipped, the date text is
	 * parsed again, and '%20' in the category becomes a space.
	 */
	public void readFromParcel(Parcel in) {
		this.setId(in.readString());
		this.setTitle(in.readString());
		this.setImage(in.readString());
		this.setLink(in.readString());
		this.setDescription(in.readString());
		this.setDate(in.readString());
		this.setContentType(in.readString());
		this.setCallout(in.readString());
		this.setCategory(in.readString());
		
	}

	/**
	 * This and the members below satisfy IRssFeedItem without storing anything: setters discard
	 * their argument and getters return false or null.
	 */
	@Override
	public boolean isAlert() {
		return false;
	}

	@Override
	public void setAlert(boolean val) {
		
	}

	@Override
	public Analytics getAnalytics() {
		return null;
	}

	@Override
	public void setAnalytics(Analytics analytics) {
		
	}

	@Override
	public void setDatalink(String datalink) {
		
	}

	@Override
	public String getDatalink() {
		return null;
	}

	@Override
	public Video getVideo() {
		return null;
	}

	@Override
	public void setVideo(Video video) {
		
	}

	@Override
	public Images getImages() {
		return null;
	}

	@Override
	public void setImages(Images images) {
		
	}

	@Override
	public void setPhotoGalleryLink(String link) {
		
	}

	@Override
	public String getPhotoGalleryLink() {
		return null;
	}
	@Override
	public String getType() {
		return null;
	}

	@Override
	public void setType(String type) {
		
	}

	@Override
	public String getTypeID() {
		return null;
	}

	@Override
	public void setTypeID(String typeID) {
		
	}

}
