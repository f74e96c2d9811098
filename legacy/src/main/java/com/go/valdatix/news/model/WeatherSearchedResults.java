/*
 * Holds one weather search result in plain mutable fields, filled through setters after the
 * no-argument constructor. toString is the only method that combines them: it joins the city with
 * either the state or the country, chosen by the national flag.
 */
package com.go.valdatix.news.model;

/**
 * A city found by the weather location search, as saved in the weather locations database.
 */
public class WeatherSearchedResults {
	private String cityId;
	private String cityName;
	private String stateName;
	private String countryName;
	private String zipCode;
	private String location;
	private String json;
	private boolean national;

	public WeatherSearchedResults() {
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public boolean isNational() {
		return national;
	}

	public void setNational(boolean national) {
		this.national = national;
	}

	/** "City, State" (or "City, Country" outside the nation), as the lists show it. */
	@Override
	public String toString() {
		// national picks the region: stateName when true, countryName when false, so the other one
		// never shows in the label.
		String region = national ? stateName : countryName;
		// A null or empty region leaves the city alone, and String.valueOf turns a null city into
		// "null". For example, city "Austin", national, state "Texas" gives "Austin, Texas".
		return region == null || region.length() == 0 ? String.valueOf(cityName) : cityName + ", " + region;
	}
}
