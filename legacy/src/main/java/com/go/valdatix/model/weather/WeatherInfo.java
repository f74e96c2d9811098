/*
 * Holds the weather for one location: place identifiers, four single ConditionInfo slots, daily
 * and hourly ConditionInfo lists, and an expiry time. setDay routes parsed conditions into those
 * slots by a type string. The object can be carried through a Parcel, with writeToParcel and
 * readFromParcel mirroring each other field for field. isExpired reports whether the time stored
 * by any setTTL overload has passed, and a newly constructed instance expires 60 minutes after
 * creation.
 */
package com.go.valdatix.model.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.go.valdatix.model.IMappable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Object wrapper for WeatherInfo object for model.
 * 
 */
public class WeatherInfo implements Comparable<WeatherInfo>, Parcelable,IMappable {

	public static final Parcelable.Creator<WeatherInfo> CREATOR = new Parcelable.Creator<WeatherInfo>() {
		public WeatherInfo createFromParcel(Parcel in) {
			return new WeatherInfo(in);
		}

		public WeatherInfo[] newArray(int size) {
			return new WeatherInfo[size];
		}
	};
	
	public final static String F_DEGREE_PREFIX = "\uFFFDF";
	
	public final static String C_DEGREE_PREFIX = "\uFFFDC";

	/**
	 * Expiry as epoch milliseconds, compared against the current clock by isExpired.
	 */
	private long mDateTTL;

	private String cityId;
	
	private String zip;
	
	private String city;

	private String state;
	
	private String stateLong;

	private String country;

	private ConditionInfo current;

	private ConditionInfo today;

	private ConditionInfo tomorrow;
	
	private ConditionInfo tonight;

	private List<ConditionInfo> hourlyForecast;
	
	private List<ConditionInfo> dailyForecast;
	

	
	
	
	/**
	 * Skips the 60-minute default; the expiry comes from the parcel instead.
	 */
	public WeatherInfo(Parcel in) {
		readFromParcel(in);
	}

	public WeatherInfo() {
		this.setTTL(60);
	}

	
	/**
	 * Takes an absolute time, not a duration. Java picks the overload by static type, so
	 * setTTL(60) with an int literal means 60 minutes, while a long such as in.readLong() lands
	 * here.
	 */
	public void setTTL(long futureTimeToBeExpiredInMilli) {
	    this.mDateTTL = futureTimeToBeExpiredInMilli;
	  }

	  /**
	   * Text that is not an integer, including null, falls back to 60 minutes.
	   */
	  public void setTTL(String minutes){
	    try {
	      int mins = Integer.parseInt(minutes);
	      this.setTTL(mins);
	    }catch(Exception e){
	      this.setTTL(60);
	    }
	  }

	  /**
	   * Adds the minutes to the current local calendar time, so 30 at 10:00 gives 10:30 as epoch
	   * millis; a negative value makes the object already expired.
	   */
	  public void setTTL(int minutes){
	    Calendar now = Calendar.getInstance();
	    now.add(Calendar.MINUTE, minutes);
	    mDateTTL = now.getTimeInMillis();
	  }

	  public long getTTL(){
	    return mDateTTL;
	  }

	  /**
	   * Also counts as expired at the exact expiry instant, because the check is >=.
	   */
	  public boolean isExpired(){
	    Long now = Calendar.getInstance().getTimeInMillis();
	    if (now >= mDateTTL){
	      return true;
	    }else{
	      return false;
	    }
	  }
	  
	  
	  
	  
	  
	  
	
	public String getCityId() {
		return cityId;
	}
	
	
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	
	
	public String getCity() {
		return city;
	}
	
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getState() {
		return state;
	}
	
	
	public void setState(String state) {
		this.state = state;
	}
	
	public String getStateLong() {
		return stateLong;
	}


	public void setStateLong(String stateLong) {
		this.stateLong = stateLong;
	}


	public String getCountry() {
		return country;
	}
	
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	
	public String getZip() {
		return zip;
	}
	
	
	public void setZip(String zip) {
		this.zip = zip;
	}
	
	
	
	
	
	public ConditionInfo getCurrent() {
		return current;
	}
	public void setCurrent(ConditionInfo current) {
		this.current = current;
	}
	public ConditionInfo getToday() {
		return today;
	}
	public void setToday(ConditionInfo today) {
		this.today = today;
	}
	public ConditionInfo getTonight() {
		return tonight;
	}
	public void setTonight(ConditionInfo tonight) {
		this.tonight = tonight;
	}
	public ConditionInfo getTomorrow() {
		return tomorrow;
	}
	public void setTomorrow(ConditionInfo tomorrow) {
		this.tomorrow = tomorrow;
	}
	public List<ConditionInfo> getDaily() {
		return dailyForecast;
	}
	public void setDaily(List<ConditionInfo> list) {
		this.dailyForecast = list;
	}
	public List<ConditionInfo> getHourly() {
		return hourlyForecast;
	}
	public void setHourly(List<ConditionInfo> list) {
		this.hourlyForecast = list;
	}
	
	
	/**
	 * Matches the type ignoring case. The single slots are overwritten by the latest call, while
	 * the list types append and create their list on first use. A type that matches no branch is
	 * dropped without notice.
	 */
	public void setDay (ConditionInfo day, String type) {
		
		if (type.equalsIgnoreCase("Current")) {
			setCurrent(day);
		}else if (type.equalsIgnoreCase("Today")) {
			setToday(day);
		}else if (type.equalsIgnoreCase("Tonight")) {
			setTonight(day);
		}else if (type.equalsIgnoreCase("Tomorrow")) {
			setTomorrow(day);
		}else if (type.equalsIgnoreCase("Daily")) {
			if (dailyForecast == null) {
				dailyForecast = new ArrayList<ConditionInfo>();
			}
			dailyForecast.add(day);
		}else if (type.equalsIgnoreCase("Houly")) {
			if (hourlyForecast == null) {
				hourlyForecast = new ArrayList<ConditionInfo>();
			}
			hourlyForecast.add(day);
		}
	}
	
	

	@Override
	public String toString() {
		return "zipcode: " + zip + ", city id: " + cityId;
	}

	/**
	 * Orders by zip descending, because the comparison runs from another to this; a null argument
	 * returns 1, placing this instance after it.
	 */
	@Override
	public int compareTo(WeatherInfo another) {
		if (another == null) {
			return 1;
		}
		
		return another.zip.compareTo(this.zip);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is a contract with readFromParcel: six strings, four nested parcelables, two
	 * lists, then the TTL last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getCityId());
		dest.writeString(this.getZip());
		dest.writeString(this.getCity());
		dest.writeString(this.getState());
		dest.writeString(this.getCountry());
		dest.writeString(this.getStateLong());
		
		dest.writeParcelable(this.getCurrent(), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(this.getToday(), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(this.getTonight(), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(this.getTomorrow(), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

		
		dest.writeList(this.getDaily());
		dest.writeList(this.getHourly());

		
		dest.writeLong(this.getTTL());
	}

	/**
	 * The class loader lets the nested ConditionInfo objects be instantiated. The TTL read back is
	 * the original absolute time, so a restored object keeps its expiry rather than getting a
	 * fresh 60 minutes.
	 */
	public void readFromParcel(Parcel in) {
		
		setCityId(in.readString());
		setZip(in.readString());
		setCity(in.readString());
		setState(in.readString());
		setCountry(in.readString());
		setStateLong(in.readString());

		setCurrent((ConditionInfo) in.readParcelable(WeatherInfo.class.getClassLoader()));
		setToday((ConditionInfo) in.readParcelable(WeatherInfo.class.getClassLoader()));
		setTonight((ConditionInfo) in.readParcelable(WeatherInfo.class.getClassLoader()));
		setTomorrow((ConditionInfo) in.readParcelable(WeatherInfo.class.getClassLoader()));

		
	
		setDaily(in.readArrayList(WeatherInfo.class.getClassLoader()));
		setHourly(in.readArrayList(WeatherInfo.class.getClassLoader()));
		
		setTTL(in.readLong());
	}


	
}
