/*
 * Creates and versions the single table of saved weather locations, and defines the table, column,
 * file-name and version constants the DAO uses in its queries. SQLiteOpenHelper calls onCreate
 * when the database is first opened, and onUpgrade when DATABASE_VERSION is higher than the stored
 * version. The upgrade drops and recreates the table, so saved rows are lost.
 */
package com.go.valdatix.news.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WeatherSavedLocationDatabaseHelper extends SQLiteOpenHelper
{
   private static final String TAG = "WeatherSavedLocationDatabaseHelper";

   public static final String WEATHER_LOCATION_TABLE = "savedLocation";
   public static final String ID = "_id";
   public static final String CITY_ID = "cityId";
   public static final String CITY_NAME = "cityName";
   public static final String STATE_NAME = "stateName";
   public static final String COUNTRY_NAME = "countryName";
   public static final String ZIP_CODE = "zipcode";
   public static final String IS_NATIONAL = "isNational";
   public static final String LOCATION = "location";
   public static final String JSON = "jsonString";
   
   /**
    * Every column except _id and isNational is declared not null, so a row needs all of its text
    * fields set. SQLite assigns _id.
    */
   private static final String DATABASE_CREATE = "create table " + WEATHER_LOCATION_TABLE + "("
         + ID + " integer primary key autoincrement, "
         + CITY_ID + " text not null, "
         + CITY_NAME + " text not null, "
         + STATE_NAME + " text not null, "
         + COUNTRY_NAME + " text not null, "
         + ZIP_CODE + " text not null, "
         + IS_NATIONAL + " integer, "
         + LOCATION + " text not null, "
         + JSON + " text not null )";
   
   public static final String DATABASE_NAME = "weatherLocation.db";
   /**
    * Raising this number makes the next open call onUpgrade.
    */
   public static final int DATABASE_VERSION = 1;
   
   public WeatherSavedLocationDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
   {
      super(context, name, factory, version);
   }

   @Override
   public void onCreate(SQLiteDatabase db)
   {
      db.execSQL(DATABASE_CREATE);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
   {
      Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
      // IF EXISTS stops the drop from failing when the table was never created.
      db.execSQL("DROP TABLE IF EXISTS " + WEATHER_LOCATION_TABLE);
      onCreate(db);
   }
}
