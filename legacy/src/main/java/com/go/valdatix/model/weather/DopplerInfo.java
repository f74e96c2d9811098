/*
 * Holds the image URL data for one entry (brand, type, static and thumbnail URLs, and a list of
 * animated URLs) and can be carried through an Android Parcel. The CREATOR rebuilds an instance
 * through the Parcel constructor, which calls readFromParcel. For that reason writeToParcel and
 * readFromParcel must keep the same field order.
 */
package com.go.valdatix.model.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.go.valdatix.model.IMappable;

import java.util.ArrayList;
import java.util.List;

public class DopplerInfo implements Comparable <WeatherInfo>, Parcelable , IMappable {
	
	
	 /**
	  * Android calls this to rebuild instances from a Parcel; newArray only allocates an empty
	  * array of the requested size.
	  */
	 public static final Parcelable.Creator<DopplerInfo> CREATOR = new Parcelable.Creator<DopplerInfo>() {
		 	public DopplerInfo createFromParcel(Parcel in) {
             return new DopplerInfo(in);
		 	}

		 	public DopplerInfo[] newArray(int size) {
		 		return new DopplerInfo[size];
		 	}
	 };

		
	
	private String brandName;
	private String type;
	private String staticURL;
	private String thumbURL;
	
	private List <String> animatedURLs;
	
	
	public DopplerInfo(Parcel in) {
			readFromParcel(in);
	}
	
	public DopplerInfo () {
		
	}


	public String getBrandName() {
		return brandName;
	}


	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	
	
	

	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getThumbURL() {
		return thumbURL;
	}


	public void setThumbURL(String thumbURL) {
		this.thumbURL = thumbURL;
	}


	public String getStaticURL() {
		return staticURL;
	}


	public void setStaticURL(String staticURL) {
		this.staticURL = staticURL;
	}


	public List<String> getAnimatedURLs() {
		return animatedURLs;
	}


	public void setAnimatedURLs(List<String> animatedURLs) {
		this.animatedURLs = animatedURLs;
	}


	/**
	 * Appends a single URL and creates the list on first use, so it works whether or not
	 * setAnimatedURLs was called; a list handed in through setAnimatedURLs is appended to
	 * directly.
	 */
	public void setAnimatedURL(String url) {
		if (animatedURLs == null) {
			animatedURLs = new ArrayList<String> ();
		}
		
		animatedURLs.add(url);
	}
	
	
	@Override
	public int compareTo(WeatherInfo another) {
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 dest.writeString(this.getBrandName());
		 dest.writeString(this.getType());
		 dest.writeString(this.getStaticURL());
		 dest.writeString(this.getThumbURL());
		 dest.writeList(this.getAnimatedURLs());
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them: four strings, then the list.
	 * Reordering either side would shift every value into the wrong field.
	 */
	public void readFromParcel(Parcel in) {
		
		setBrandName(in.readString());
		setType(in.readString());
		setStaticURL(in.readString());
		setThumbURL(in.readString());
		setAnimatedURLs(in.readArrayList(DopplerInfo.class.getClassLoader()));
	}
}
