/*
 * Holds the page-level tracking values for one content item as ten strings and lets them travel
 * between components as a Parcelable. Every field starts as an empty string. writeToParcel and
 * readFromParcel move the fields in the same fixed order, so the two lists must be changed
 * together.
 */
package com.go.valdatix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Analytics implements Parcelable, IMappable {

	/**
	 * Because of these empty-string defaults, a freshly built instance returns non-null from every
	 * getter. A getter returns null only after a setter stores null, including when readFromParcel
	 * reads back a null that was written.
	 */
	private String hier1 = "";
	private String pageName = "";
	private String prop1 = "";
	private String prop4 = "";
	private String prop5 = ""; // type
	private String prop6 = ""; // id
	private String prop18 = "";
	private String prop26 = ""; // campaign
	private String evar10 = ""; // entity Id
	private String evar16 = ""; // section

	public Analytics() {
	}

	public Analytics(Parcel source) {
		readFromParcel(source);
	}

	public String getHier1() {
		return hier1;
	}

	public void setHier1(String hier1) {
		this.hier1 = hier1;
	}

	/**
	 * "Market", "Page Channel", "Brand", "Page Name"
	 */
	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * "Title"
	 */
	public String getProp1() {
		return prop1;
	}

	public void setProp1(String prop1) {
		this.prop1 = prop1;
	}

	/**
	 * "Section"
	 */
	public String getProp4() {
		return prop4;
	}

	public void setProp4(String prop4) {
		this.prop4 = prop4;
	}

	/**
	 * "Push Notification":0
	 */
	public String getProp18() {
		return prop18;
	}

	public void setProp18(String prop18) {
		this.prop18 = prop18;
	}

	/**
	 * "Type"
	 */
	public String getProp5() {
		return prop5;
	}

	public void setProp5(String prop5) {
		this.prop5 = prop5;
	}

	public String getProp6() {
		return prop6;
	}

	public void setProp6(String prop6) {
		this.prop6 = prop6;
	}

	/**
	 * "Campaign ID"
	 */
	public String getProp26() {
		return prop26;
	}

	public void setProp26(String prop26) {
		this.prop26 = prop26;
	}

	/**
	 * Entity Id
	 */
	public String getEvar10() {
		return evar10;
	}

	public void setEvar10(String evar10) {
		this.evar10 = evar10;
	}

	/**
	 * Section
	 */
	public String getEvar16() {
		return evar16;
	}

	public void setEvar16(String evar16) {
		this.evar16 = evar16;
	}

	/**
	 * Returns only the page name, so any list or log that prints this object shows that single
	 * value.
	 */
	public String toString() {
		return pageName;
	}

	@Override
	public int describeContents() {
		// Zero tells the framework that the parcel holds no file descriptors or other special
		// objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the whole wire format, because Parcel stores no field names.
		// readFromParcel reads in exactly this sequence, and a mismatch would shift values into
		// the wrong fields without raising any error.
		dest.writeString(getHier1());
		dest.writeString(getPageName());
		dest.writeString(getProp1());
		dest.writeString(getProp4());
		dest.writeString(getProp5());
		dest.writeString(getProp6());
		dest.writeString(getProp18());
		dest.writeString(getProp26());
		dest.writeString(getEvar10());
		dest.writeString(getEvar16());
	}

	public void readFromParcel(Parcel source) {
		setHier1(source.readString());
		setPageName(source.readString());
		setProp1(source.readString());
		setProp4(source.readString());
		setProp5(source.readString());
		setProp6(source.readString());
		setProp18(source.readString());
		setProp26(source.readString());
		setEvar10(source.readString());
		setEvar16(source.readString());
	}

	/**
	 * The framework uses this creator to rebuild instances, including when ContentItem reads its
	 * nested analytics object.
	 */
	public static final Parcelable.Creator<Analytics> CREATOR = new Parcelable.Creator<Analytics>() {
		@Override
		public Analytics createFromParcel(Parcel in) {
			return new Analytics(in);
		}

		@Override
		public Analytics[] newArray(int size) {
			return new Analytics[size];
		}
	};

}
