/*
 * Carries the tracking values for one video view and lets them be handed between components as a
 * Parcelable. These are a page name; the properties, events and variables for video start, video
 * completion and the preroll; and two integers, offset and length. All fourteen strings default to
 * empty and both integers to zero. writeToParcel writes the strings first and the two integers
 * last, and readFromParcel reads them back in the identical order. Adding a field therefore means
 * inserting it at the same position in both methods.
 */
package com.go.valdatix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AnalyticsVideo implements Parcelable {

	private String pageName = "";
	private String videoStartProp3 = ""; // Language
	private String videoStartProp4 = ""; // Site Section
	private String videoStartProp18 = ""; // Whether from PushNotification
	private String videoStartProp25 = ""; // Content-id

	/**
	 * Several event names can share one of these strings, as the bracketed note shows. The class
	 * stores the text as given and does no splitting or checking.
	 */
	private String videoStartEvents = ""; // [event1] [event2]
	private String videoCompleteEvents = ""; // [event]
	private String prerollStartEvents = "";
	private String prerollCompleteEvents = "";

	private String videoStartEvars2 = ""; // Title
	private String videoStartEvars12 = ""; // "Content Type" Video or Slideshow
	private String videoStartEvars15 = ""; // Domain setup

	private String prerollStartEvars2 = ""; // Title
	private String prerollStartEvars15 = "";// ""(set empty)Domain setup

	/**
	 * offset and length are plain ints with no range check; negative values are stored and
	 * parceled as given.
	 */
	private int offset = 0;
	private int length = 0;
	
	/**
	 * Keeps the field defaults, so any value never set is sent as an empty string or zero.
	 */
	public AnalyticsVideo(){}

	public AnalyticsVideo(Parcel source) {
		readFromParcel(source);
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getVideoStartProp3() {
		return videoStartProp3;
	}

	public void setVideoStartProp3(String videoStartProp3) {
		this.videoStartProp3 = videoStartProp3;
	}

	public String getVideoStartProp4() {
		return videoStartProp4;
	}

	public void setVideoStartProp4(String videoStartProp4) {
		this.videoStartProp4 = videoStartProp4;
	}

	public String getVideoStartProp18() {
		return videoStartProp18;
	}

	public void setVideoStartProp18(String videoStartProp18) {
		this.videoStartProp18 = videoStartProp18;
	}

	public String getVideoStartProp25() {
		return videoStartProp25;
	}

	public void setVideoStartProp25(String videoStartProp25) {
		this.videoStartProp25 = videoStartProp25;
	}

	public String getVideoStartEvents() {
		return videoStartEvents;
	}

	public void setVideoStartEvents(String videoStartEvents) {
		this.videoStartEvents = videoStartEvents;
	}

	public String getVideoCompleteEvents() {
		return videoCompleteEvents;
	}

	public void setVideoCompleteEvents(String videoCompleteEvents) {
		this.videoCompleteEvents = videoCompleteEvents;
	}

	public String getPrerollStartEvents() {
		return prerollStartEvents;
	}

	public void setPrerollStartEvents(String prerollStartEvents) {
		this.prerollStartEvents = prerollStartEvents;
	}

	public String getPrerollCompleteEvents() {
		return prerollCompleteEvents;
	}

	public void setPrerollCompleteEvents(String prerollCompleteEvents) {
		this.prerollCompleteEvents = prerollCompleteEvents;
	}

	public String getVideoStartEvars2() {
		return videoStartEvars2;
	}

	public void setVideoStartEvars2(String videoStartEvars2) {
		this.videoStartEvars2 = videoStartEvars2;
	}

	public String getVideoStartEvars12() {
		return videoStartEvars12;
	}

	public void setVideoStartEvars12(String videoStartEvars12) {
		this.videoStartEvars12 = videoStartEvars12;
	}

	public String getVideoStartEvars15() {
		return videoStartEvars15;
	}

	public void setVideoStartEvars15(String videoStartEvars15) {
		this.videoStartEvars15 = videoStartEvars15;
	}

	public String getPrerollStartEvars2() {
		return prerollStartEvars2;
	}

	public void setPrerollStartEvars2(String prerollStartEvars2) {
		this.prerollStartEvars2 = prerollStartEvars2;
	}

	public String getPrerollStartEvars15() {
		return prerollStartEvars15;
	}

	public void setPrerollStartEvars15(String prerollStartEvars15) {
		this.prerollStartEvars15 = prerollStartEvars15;
	}
	
	public void setOffset(int offset){
		this.offset = offset;
	}
	
	public int getOffset(){
		return offset;
	}
	
	public void setLength(int length){
		this.length = length;
	}
	
	public int getLength(){
		return length;
	}

	/**
	 * Returns only the page name, the same choice Analytics.toString makes.
	 */
	public String toString() {
		return pageName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings go out grouped as the page name, the start properties, the event lists, the
		// start variables and then the preroll variables. The reader depends solely on this
		// sequence.
		dest.writeString(getPageName());
		dest.writeString(getVideoStartProp3());
		dest.writeString(getVideoStartProp4());
		dest.writeString(getVideoStartProp18());
		dest.writeString(getVideoStartProp25());

		dest.writeString(getVideoStartEvents());
		dest.writeString(getVideoCompleteEvents());
		dest.writeString(getPrerollStartEvents());
		dest.writeString(getPrerollCompleteEvents());

		dest.writeString(getVideoStartEvars2());
		dest.writeString(getVideoStartEvars12());
		dest.writeString(getVideoStartEvars15());

		dest.writeString(getPrerollStartEvars2());
		dest.writeString(getPrerollStartEvars15());
		
		// The integers come after every string. Writing them earlier would make readFromParcel
		// consume an int where it expects a string.
		dest.writeInt(getOffset());
		dest.writeInt(getLength());
	}

	/**
	 * Called from the Parcel constructor, it overwrites every field. The empty-string defaults
	 * therefore remain only in instances built with the no-argument constructor.
	 */
	public void readFromParcel(Parcel source) {
		setPageName(source.readString());
		setVideoStartProp3(source.readString());
		setVideoStartProp4(source.readString());
		setVideoStartProp18(source.readString());
		setVideoStartProp25(source.readString());

		setVideoStartEvents(source.readString());
		setVideoCompleteEvents(source.readString());
		setPrerollStartEvents(source.readString());
		setPrerollCompleteEvents(source.readString());

		setVideoStartEvars2(source.readString());
		setVideoStartEvars12(source.readString());
		setVideoStartEvars15(source.readString());

		setPrerollStartEvars2(source.readString());
		setPrerollStartEvars15(source.readString());
		
		setOffset(source.readInt());
		setLength(source.readInt());
	}

	/**
	 * The Parcelable contract requires this creator so the framework can recreate single objects
	 * and arrays of them.
	 */
	public static final Parcelable.Creator<AnalyticsVideo> CREATOR = new Parcelable.Creator<AnalyticsVideo>() {
		@Override
		public AnalyticsVideo createFromParcel(Parcel in) {
			return new AnalyticsVideo(in);
		}

		@Override
		public AnalyticsVideo[] newArray(int size) {
			return new AnalyticsVideo[size];
		}
	};

}
