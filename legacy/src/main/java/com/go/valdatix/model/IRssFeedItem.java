/*
 * Declares the accessors of a parcelable feed entry, so entries can be passed between Android
 * components. The accessors cover fields such as link, date, media, analytics and type.
 */
package com.go.valdatix.model;

import android.os.Parcelable;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public interface IRssFeedItem extends Parcelable {
	//accessors
	public String getId();
	public void setId(String id);
	public void setLink(String url);
	/**
	 * The link is held as a parsed URL, while setLink takes a string.
	 */
	public URL getLink();
	public void setDate(String pubDate);	
	/**
	 * getDate and getTime both expose the stored date, one as formatted text and one as a Date;
	 * the overload formats with the caller's pattern.
	 */
	public String getDate();
	public String getDate(SimpleDateFormat format);
	public Date getTime();
	public void setDescription(String description);
	public String getDescription();
	public void setCallout(String callout);
	public String getCallout();
	public void setCategory(String category);
	public String getCategory();
	public void setTitle(String title);
	public String getTitle();
	public void setImage(String url);
	public String getImage();
	public void setAlert(boolean val);
	public boolean isAlert();
	public void setContentType(String type);
	public String getContentType();
	public String getType();
	public void setType(String type);
	public Analytics getAnalytics();
	public void setAnalytics(Analytics analytics);
	public void setDatalink(String datalink);
	public String getDatalink();
	public Video getVideo();

	public void setVideo(Video video);

	public Images getImages();

	public void setImages(Images images);
	public void setPhotoGalleryLink(String link);
	public String getPhotoGalleryLink();
	public String getTypeID();
	public void setTypeID(String typeId);

}
