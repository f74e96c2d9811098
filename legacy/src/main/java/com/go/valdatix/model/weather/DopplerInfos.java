/*
 * Groups DopplerInfo entries with a brand, a thumbnail URL and an expiry time in epoch
 * milliseconds. Every setTTL overload ends up writing mDateTTL, and isExpired compares that value
 * with the current clock.
 */
package com.go.valdatix.model.weather;

import com.go.valdatix.model.IMappable;

import java.util.Calendar;
import java.util.List;

public class DopplerInfos implements IMappable {

  private String brand;
  private String thumbnailUrl;
  private List<DopplerInfo> dopplerList;

  private long mDateTTL;

  /**
   * Takes an absolute time, not a duration; an int argument selects the minutes overload instead.
   */
  public void setTTL(long futureTimeToBeExpiredInMilli) {
    this.mDateTTL = futureTimeToBeExpiredInMilli;
  }

  /**
   * Falls back to 60 minutes when the text is not an integer: "15" expires 15 minutes from now,
   * while "abc" or null gives 60.
   */
  public void setTTL(String minutes){
    try {
      int mins = Integer.parseInt(minutes);
      this.setTTL(mins);
    }catch(Exception e){
      this.setTTL(60);
    }
  }

  public void setTTL(int minutes){
    Calendar now = Calendar.getInstance();
    now.add(Calendar.MINUTE, minutes);
    mDateTTL = now.getTimeInMillis();
  }

  public long getTTL(){
    return mDateTTL;
  }

  /**
   * mDateTTL starts at 0, so a new instance counts as expired until some setTTL is called.
   */
  public boolean isExpired(){
    Long now = Calendar.getInstance().getTimeInMillis();
    if (now >= mDateTTL){
      return true;
    }else{
      return false;
    }
  }

  public String getBrand() {
    return brand;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public List<DopplerInfo> getDopplerList() {
    return dopplerList;
  }

  public void setDopplerList(List<DopplerInfo> dopplerList) {
    this.dopplerList = dopplerList;
  }
}
