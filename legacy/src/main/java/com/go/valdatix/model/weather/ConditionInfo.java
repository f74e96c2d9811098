/*
 * Holds one weather reading as seventeen plain strings, none parsed or checked, and carries it
 * between Android components as a Parcel. writeToParcel writes every field in declaration order,
 * and CREATOR reads them back into a fresh instance in that same order, so the two lists must
 * change together.
 */
package com.go.valdatix.model.weather;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The weather of one moment (current, an hour or a day) of a weather feed; all values are text.
 */
public class ConditionInfo implements Parcelable {
	/**
	 * Values such as temperatures keep whatever text and units the setter was given; nothing here
	 * converts or formats them.
	 */
	private String temperature;
	private String imageId;
	private String description;
	private String feelslike;
	private String highTemp;
	private String lowTemp;
	private String humidity;
	private String pressure;
	private String visibility;
	private String windChill;
	private String windDirection;
	private String windSpeed;
	private String wind;
	private String name;
	private String type;
	private String cityId;
	private String zipcode;

	/**
	 * createFromParcel starts from this empty instance, so every field is null until it is set or
	 * read back.
	 */
	public ConditionInfo() {
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFeelslike() {
		return feelslike;
	}

	public void setFeelslike(String feelslike) {
		this.feelslike = feelslike;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getWindChill() {
		return windChill;
	}

	public void setWindChill(String windChill) {
		this.windChill = windChill;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * 0 says the parcel holds no file descriptors; every field is a plain string.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Seventeen writes in declaration order, with zipcode last, so a new field added after it
		// must also be read last in createFromParcel.
		dest.writeString(temperature);
		dest.writeString(imageId);
		dest.writeString(description);
		dest.writeString(feelslike);
		dest.writeString(highTemp);
		dest.writeString(lowTemp);
		dest.writeString(humidity);
		dest.writeString(pressure);
		dest.writeString(visibility);
		dest.writeString(windChill);
		dest.writeString(windDirection);
		dest.writeString(windSpeed);
		dest.writeString(wind);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(cityId);
		dest.writeString(zipcode);
	}

	/**
	 * Android finds this creator by the field name CREATOR, so it must stay public, static and
	 * named so.
	 */
	public static final Parcelable.Creator<ConditionInfo> CREATOR = new Parcelable.Creator<ConditionInfo>() {
		@Override
		public ConditionInfo createFromParcel(Parcel in) {
			ConditionInfo info = new ConditionInfo();
			// Each readString takes the next value in write order, so swapping two lines here
			// silently swaps those two fields; a null written there reads back as null.
			info.temperature = in.readString();
			info.imageId = in.readString();
			info.description = in.readString();
			info.feelslike = in.readString();
			info.highTemp = in.readString();
			info.lowTemp = in.readString();
			info.humidity = in.readString();
			info.pressure = in.readString();
			info.visibility = in.readString();
			info.windChill = in.readString();
			info.windDirection = in.readString();
			info.windSpeed = in.readString();
			info.wind = in.readString();
			info.name = in.readString();
			info.type = in.readString();
			info.cityId = in.readString();
			info.zipcode = in.readString();
			return info;
		}

		@Override
		public ConditionInfo[] newArray(int size) {
			// This is used when an array of ConditionInfo is read from a parcel; the new slots
			// start null.
			return new ConditionInfo[size];
		}
	};
}
