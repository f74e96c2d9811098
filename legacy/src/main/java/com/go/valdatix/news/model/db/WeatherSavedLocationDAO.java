/*
 * Reads and writes saved weather locations in one SQLite table through the helper, mapping each
 * WeatherSearchedResults field to a column. Callers must call open before any query or write,
 * since only open sets the database field, and close afterwards, which shuts both the database and
 * the helper. Updates, deletes and single lookups match rows by city id. getAllLocations and
 * getLocation both use cursorToLocation to build objects from the cursor's current row.
 */
package com.go.valdatix.news.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.go.valdatix.news.model.WeatherSearchedResults;

import java.util.ArrayList;
import java.util.List;

public class WeatherSavedLocationDAO
{
   private static final String TAG = "WeatherSavedLocationDAO";
   private SQLiteDatabase database;
   private WeatherSavedLocationDatabaseHelper dbHelper;
   /**
    * The projection for every query. cursorToLocation looks columns up by name, so their order
    * here does not matter.
    */
   private String[] allColumns = { WeatherSavedLocationDatabaseHelper.ID, WeatherSavedLocationDatabaseHelper.CITY_ID,
         WeatherSavedLocationDatabaseHelper.CITY_NAME, WeatherSavedLocationDatabaseHelper.STATE_NAME,
         WeatherSavedLocationDatabaseHelper.COUNTRY_NAME, WeatherSavedLocationDatabaseHelper.ZIP_CODE,
         WeatherSavedLocationDatabaseHelper.LOCATION, WeatherSavedLocationDatabaseHelper.IS_NATIONAL,
         WeatherSavedLocationDatabaseHelper.JSON };
   private Context mContext;

   public WeatherSavedLocationDAO(Context context)
   {
      mContext = context.getApplicationContext();
      dbHelper = new WeatherSavedLocationDatabaseHelper(context, WeatherSavedLocationDatabaseHelper.DATABASE_NAME, null,
            WeatherSavedLocationDatabaseHelper.DATABASE_VERSION);
   }
   
   public void open() throws SQLException
   {
      // May create or upgrade the database through the helper on first use, and throws if it
      // cannot be opened.
      database = dbHelper.getWritableDatabase();
   }

   public void close()
   {
      // Depends on open having run first; otherwise the database field is null.
      database.close();
      dbHelper.close();
   }
   
   public void insertLocation(WeatherSearchedResults location, boolean isNewEntry)
   {
      ContentValues values = new ContentValues();
      values.put(WeatherSavedLocationDatabaseHelper.CITY_ID, location.getCityId());
      values.put(WeatherSavedLocationDatabaseHelper.CITY_NAME, location.getCityName());
      values.put(WeatherSavedLocationDatabaseHelper.STATE_NAME, location.getStateName());
      values.put(WeatherSavedLocationDatabaseHelper.COUNTRY_NAME, location.getCountryName());
      values.put(WeatherSavedLocationDatabaseHelper.ZIP_CODE, location.getZipCode());
      values.put(WeatherSavedLocationDatabaseHelper.LOCATION, location.getLocation());
      // Booleans are stored as 1 or 0 in the integer column.
      values.put(WeatherSavedLocationDatabaseHelper.IS_NATIONAL, (location.isNational() ? 1 : 0 ));
      values.put(WeatherSavedLocationDatabaseHelper.JSON, location.getJson());
      // A new entry always adds a fresh row with its own _id and does not check for an existing
      // city id, so saving one city twice gives two rows. An update changes every row with that
      // city id and does nothing if none match.
      if (isNewEntry) {
         database.insert(WeatherSavedLocationDatabaseHelper.WEATHER_LOCATION_TABLE, null, values);
      } else {
         database.update(WeatherSavedLocationDatabaseHelper.WEATHER_LOCATION_TABLE, values, WeatherSavedLocationDatabaseHelper.CITY_ID + "=?", new String[] {location.getCityId()});
      }
   }
   
   public void deleteLocation(WeatherSearchedResults location)
   {
      // Removes every row with the location's city id; an unknown id deletes nothing.
      database.delete(WeatherSavedLocationDatabaseHelper.WEATHER_LOCATION_TABLE, WeatherSavedLocationDatabaseHelper.CITY_ID + "=?", new String[] {location.getCityId()} );
   }

   public List<WeatherSearchedResults> getAllLocations()
   {
      List<WeatherSearchedResults> locations = new ArrayList<WeatherSearchedResults>();
      Cursor c = database.query(WeatherSavedLocationDatabaseHelper.WEATHER_LOCATION_TABLE, allColumns, null, null, null, null, null);

      // On an empty table moveToFirst leaves the cursor past the last row, so the loop never runs
      // and the list comes back empty.
      c.moveToFirst();
      while (!c.isAfterLast())
      {
         // cursorToLocation reads only the current row, so the cursor must move before each
         // further read.
         WeatherSearchedResults location = cursorToLocation(c);
         locations.add(location);
         c.moveToNext();
      }

      c.close();
      return locations;
   }
   
   public WeatherSearchedResults getLocation(String cityId)
   {
      WeatherSearchedResults location = null;
      // A null or empty city id skips the query and returns null.
      if (cityId != null && !cityId.isEmpty())
      {
         Cursor c = database.query(WeatherSavedLocationDatabaseHelper.WEATHER_LOCATION_TABLE, allColumns, 
               WeatherSavedLocationDatabaseHelper.CITY_ID + "=?",
               new String[] { cityId }, null, null, null);
         c.moveToFirst();
         // With no matching row the cursor count is zero and the result is null; with several
         // matches only the first is returned.
         location = cursorToLocation(c);
         c.close();
      }
      return location;
   }

   private WeatherSearchedResults cursorToLocation(Cursor cursor)
   {
      WeatherSearchedResults location = null;
      // Checks the size of the whole result, not the cursor position, so callers must position the
      // cursor on a row first.
      if (cursor != null && cursor.getCount() > 0)
      {
         Log.d(TAG, "Number of items in cursor: " + cursor.getCount());
         location = new WeatherSearchedResults();
         int idCityId = cursor.getColumnIndex(WeatherSavedLocationDatabaseHelper.CITY_ID);
         int idCityName = cursor.getColumnIndex(WeatherSavedLocationDatabaseHelper.CITY_NAME);
         int idStateName = cursor.getColumnIndex(WeatherSavedLocationDatabaseHelper.STATE_NAME);
         int idCountryName = cursor.getColumnIndex(WeatherSavedLocationDatabaseHelper.COUNTRY_NAME);
         int idZipCode = cursor.getColumnIndex(WeatherSavedLocationDatabaseHelper.ZIP_CODE);
         int idLocationName = cursor.getColumnIndex(WeatherSavedLocationDatabaseHelper.LOCATION);
         int idIsNational = cursor.getColumnIndex(WeatherSavedLocationDatabaseHelper.IS_NATIONAL);
         int idJson = cursor.getColumnIndex(WeatherSavedLocationDatabaseHelper.JSON);
         // Any stored value above zero reads as national.
         location.setNational( cursor.getInt(idIsNational) > 0 );
         location.setCityId(cursor.getString(idCityId));
         location.setCityName(cursor.getString(idCityName));
         location.setStateName(cursor.getString(idStateName));
         location.setCountryName(cursor.getString(idCountryName));
         location.setZipCode(cursor.getString(idZipCode));
         location.setLocation(cursor.getString(idLocationName));
         location.setJson(cursor.getString(idJson));
      }
      return location;
   }
}
