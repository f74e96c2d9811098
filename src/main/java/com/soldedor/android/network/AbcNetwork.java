/*
 * Builds Retrofit clients for the content, weather and personalization endpoints, all declared on
 * one annotated interface. createApi and createWeatherApi differ only in the version path added to
 * the base address. Both share the HTTP client from HttpClientFactory and a Gson set up with
 * JsonAdapterFactory, which turns JSON responses into the model classes. Each factory call builds
 * a new Retrofit and a new Gson instead of caching them. Methods return Call objects that have not
 * run yet, so the caller decides when and how to execute them.
 */
package com.soldedor.android.network;

import com.soldedor.android.AbcApplication;
import com.soldedor.android.common.AppPreferences;
import com.soldedor.android.models.broadcast.BroadcastCollection;
import com.soldedor.android.models.config.ConfigResponse;
import com.soldedor.android.models.explore.ExploreCollection;
import com.soldedor.android.models.media.ImageContent;
import com.soldedor.android.models.personalization.BodyChannelIdOptin;
import com.soldedor.android.models.personalization.BodyConvertAnon;
import com.soldedor.android.models.personalization.BodyConvertAuth;
import com.soldedor.android.models.personalization.ProfileResponse;
import com.soldedor.android.models.post.Post;
import com.soldedor.android.models.post.PostCollection;
import com.soldedor.android.models.weather.ForecastCurrentCollection;
import com.soldedor.android.models.weather.ForecastFullCollection;
import com.soldedor.android.models.weather.ForecastHourlyCollection;
import com.soldedor.android.models.weather.ForecastSevenDayCollection;
import com.soldedor.android.models.weather.ForecastThirtySixHoursCollection;
import com.soldedor.android.models.weather.LocationCollection;
import com.soldedor.android.models.weather.WeatherContentResult;
import com.soldedor.android.parsers.JsonAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class AbcNetwork {

    /**
     * The Api interface is shared with createWeatherApi, so the version a request hits depends
     * only on which factory built the instance it is called on.
     */
    public static Api createApi() {
        return getRetrofit("v2/").create(Api.class);
    }

    public static Api createWeatherApi() {
        return getRetrofit("v4/").create(Api.class);
    }

    /**
     * The version segment ends in a slash, and the relative annotation paths resolve against base
     * plus version. Without a trailing slash, Retrofit's builder rejects the base URL.
     */
    private static Retrofit getRetrofit(String apiVersion) {
        return new Retrofit.Builder()
                .client(HttpClientFactory.getInstance().getClient())
                .baseUrl(getBaseURL() + apiVersion)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build();
    }

    /**
     * The host choice depends only on isQAEnvironment, so while that returns false every request
     * goes to the production host.
     */
    private static String getBaseURL() {
        return isQAEnvironment() ? "https://qa.api.station.example/" : "https://api.station.example/";
    }

    /**
     * Public, so JSON parsed elsewhere can use the same adapter factory as the response converter.
     * Each call returns a new instance.
     */
    public static Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new JsonAdapterFactory())
                .create();
    }

    /**
     * Always uses the production environment.
     *
     * @return boolean
     */
    public static boolean isQAEnvironment() {
        return false;
    }

    /**
     * Whether the stored environment setting is PROD.
     *
     * @return boolean
     */
    private static boolean shouldUsePRODEnvironment() {
        // Gets the singleton preferences through the application instance, so the application must
        // already exist when this is called.
        AppPreferences appPreferences = AppPreferences.getInstance(AbcApplication.getInstance());
        return appPreferences.isCurrentEnvironmentPROD();
    }

    public interface Api {

        @GET("content?key=android&ssl=true&station=wpvi")
        Call<Post> getPostContent(@Query("id") String id);

        @GET("content?key=android&ssl=true&station=wpvi")
        Call<ImageContent> getImageContent(@Query("id") String id);

        /**
         * The four paged collection calls share one path and differ only in the filter parameter
         * they add. For example, getPostsBySegment with "abc", 10 and 2 adds
         * id=abc&limit=10&page=2 after the fixed query.
         */
        @GET("collection?key=android&ssl=true&collection=news&full=true&station=wpvi")
        Call<PostCollection> getPostsBySegment(@Query("id") String segmentId, @Query("limit") int limit, @Query("page") int page);

        @GET("collection?key=android&ssl=true&collection=news&full=true&station=wpvi")
        Call<PostCollection> getPostsByTopic(@Query("topic") String topic, @Query("limit") int limit, @Query("page") int page);

        @GET("collection?key=android&ssl=true&collection=news&full=true&station=wpvi")
        Call<PostCollection> getPostsByTag(@Query("tag") String tag, @Query("limit") int limit, @Query("page") int page);

        @GET("collection?key=android&ssl=true&collection=news&full=true&station=wpvi")
        Call<PostCollection> getPostsByLocation(@Query("place") String locationId, @Query("limit") int limit, @Query("page") int page);

        @GET("config?key=android&ssl=true&station=wpvi")
        Call<ConfigResponse> getConfig();

        @GET("collection?key=android&ssl=true&full=true&station=wpvi")
        Call<ExploreCollection> getTopics(@Query("limit") int limit);

        /**
         * The ids string is sent as a single parameter value, so several ids must already be
         * joined by the caller.
         */
        @GET("collection?key=android&ssl=true&full=true&station=wpvi")
        Call<ExploreCollection> getCollection(@Query("ids") String ids, @Query("limit") int limit);

        @GET("schedules?key=android&ssl=true&station=wpvi")
        Call<BroadcastCollection> getLiveFeeds();

        // =========================================================
        // WEATHER PLATFORM APIs
        // =========================================================
        @GET("weather/locations?key=android&ssl=true&station=wpvi")
        Call<LocationCollection> getWeatherLocations(@Query("search") String searchTerm);

        /**
         * Three lookups share the locations path and are chosen by search, postalcode, or city
         * plus state.
         */
        @GET("weather/locations?key=android&ssl=true&station=wpvi")
        Call<LocationCollection> getWeatherLocationsByPostalCode(@Query("postalcode") String zipcode);

        @GET("weather/forecast?key=android&ssl=true&query=full&station=wpvi")
        Call<ForecastFullCollection> getFullWeatherForecastByPostalCode(@Query("postalcode") String zipcode);

        @GET("weather/locations?key=android&ssl=true&station=wpvi")
        Call<LocationCollection> getWeatherLocationsByCityState(@Query("city") String city, @Query("state") String state);

        /**
         * The current and the 36-hour, hourly and 7-day forecast calls send a zipcode parameter,
         * while the location lookup and the full forecast send postalcode.
         */
        @GET("weather/current?key=android&ssl=true&station=wpvi")
        Call<ForecastCurrentCollection> getCurrentWeatherByLocation(@Query("location") String location);

        @GET("weather/current?key=android&ssl=true&station=wpvi")
        Call<ForecastCurrentCollection> getCurrentWeatherByZipcode(@Query("zipcode") String zipcode);

        @GET("weather/forecast?key=android&ssl=true&query=36hours&station=wpvi")
        Call<ForecastThirtySixHoursCollection> get36HoursWeatherForecast(@Query("zipcode") String zipcode);

        @GET("weather/forecast?key=android&ssl=true&query=hourly&station=wpvi")
        Call<ForecastHourlyCollection> getHourlyWeatherForecast(@Query("zipcode") String zipcode);

        @GET("weather/forecast?key=android&ssl=true&query=7day&station=wpvi")
        Call<ForecastSevenDayCollection> get7DayWeatherForecast(@Query("zipcode") String zipcode);

        @GET("weather/content?key=android&ssl=true&station=wpvi")
        Call<WeatherContentResult> getWeatherContent();

        @GET("videos?key=android&ssl=true&collection=recommended&station=wpvi")
        Call<PostCollection> getRecommendedVideos(@Query("excludeid") String id, @Query("limit") int limit);

        @GET("combiner?key=android&ssl=true&endpoints=alerts,collection&id=news&full=true&station=wpvi")
        Call<PostCollection> getAlertsAndPosts(@Query("limit") int limit, @Query("page") int page);

        /**
         * Same as getAlertsAndPosts except that the station value is test.
         */
        @GET("combiner?key=android&ssl=true&endpoints=alerts,collection&id=news&full=true&station=test")
        Call<PostCollection> getAlertsAndPostsSampleFeed(@Query("limit") int limit, @Query("page") int page);

        // =========================================================
        // PERSONALIZATION APIs
        // =========================================================

        @PUT("p13n/profile/{anonId}?key=android&station=wpvi&version=7.21")
        Call<ProfileResponse> createAnonProfile(@Path("anonId") String anonId, @Body BodyChannelIdOptin body);

        @PUT("p13n/profile/{swid}/segments/news/{segId}?key=android&station=wpvi&version=7.21")
        Call<Void> addAnonNews(@Path("swid") String swid, @Path("segId") String segmentId, @Body BodyChannelIdOptin body);
        /**
         * Retrofit's plain DELETE annotation does not allow a request body, so the generic HTTP
         * annotation with hasBody set is used to send one with DELETE.
         */
        @HTTP(method = "DELETE", path = "p13n/profile/{swid}/segments/news/{segId}?key=android&station=wpvi&version=7.21", hasBody = true)
        Call<Void> removeAnonNews(@Path("swid") String swid, @Path("segId") String segmentId, @Body BodyChannelIdOptin body);

        @PUT("p13n/profile/{swid}/segments/alerts/{segId}?key=android&station=wpvi&version=7.21")
        Call<Void> addAnonAlert(@Path("swid") String swid, @Path("segId") String segmentId, @Body BodyChannelIdOptin body);
        @HTTP(method = "DELETE", path = "p13n/profile/{swid}/segments/alerts/{segId}?key=android&station=wpvi&version=7.21", hasBody = true)
        Call<Void> removeAnonAlert(@Path("swid") String swid, @Path("segId") String segmentId, @Body BodyChannelIdOptin body);

        @GET("p13n/profile/{swid}?key=android&station=wpvi&version=7.21")
        Call<ProfileResponse> getAnonProfile(@Path("swid") String swid);

        @PUT("p13n/profile/{swid}/channels?key=android&station=wpvi&version=7.21")
        Call<Void> updateAnonChannel(@Path("swid") String swid, @Body BodyChannelIdOptin body);

        @GET("p13n/news?key=android&station=wpvi&version=7.21")
        Call<PostCollection> getAnonNews(@Query("userid") String swid, @Query("limit") int limit, @Query("page") int page);

        /**
         * Registered-profile calls send the token in the Authorization header exactly as passed.
         * No prefix is added here, so the caller supplies the full header value.
         */
        @PUT("p13n/profile/registered/{swid}/segments/news/{segId}?key=android&station=wpvi&version=7.21")
        Call<Void> addAuthNews(@Path("swid") String swid, @Path("segId") String segmentId, @Header("Authorization") String token, @Body BodyChannelIdOptin body);

        @HTTP(method = "DELETE", path = "p13n/profile/registered/{swid}/segments/news/{segId}?key=android&station=wpvi&version=7.21", hasBody = true)
        Call<Void> removeAuthNews(@Path("swid") String swid, @Path("segId") String segmentId, @Header("Authorization") String token, @Body BodyChannelIdOptin body);

        @PUT("p13n/profile/registered/{swid}/segments/alerts/{segmentId}?key=android&station=wpvi&version=7.21")
        Call<Void> addAuthAlert(@Path("swid") String swid, @Path("segmentId") String segmentId, @Header("Authorization") String token, @Body BodyChannelIdOptin body);

        @HTTP(method = "DELETE", path = "p13n/profile/registered/{swid}/segments/alerts/{segmentId}?key=android&station=wpvi&version=7.21", hasBody = true)
        Call<Void> removeAuthAlert(@Path("swid") String swid, @Path("segmentId") String segmentId, @Header("Authorization") String token, @Body BodyChannelIdOptin body);

        @PUT("p13n/profile/registered/{swid}?key=android&station=wpvi&version=7.21")
        Call<ProfileResponse> convertAnonToAuth(@Path("swid") String swid, @Header("Authorization") String token, @Body BodyConvertAuth body);

        @GET("p13n/profile/registered/{swid}?key=android&station=wpvi&version=7.21")
        Call<ProfileResponse> getAuthProfile(@Path("swid") String swid, @Header("Authorization") String token);

        @PUT("p13n/profile/registered/{swid}/channels?key=android&station=wpvi&version=7.21")
        Call<Void> updateAuthChannel(@Path("swid") String swid, @Header("Authorization") String token, @Body BodyChannelIdOptin body);

        /**
         * encoded = true stops Retrofit from percent-encoding userid, so the swid must already be
         * encoded where needed. In getAnonNews, Retrofit encodes it.
         */
        @GET("p13n/news?key=android&station=wpvi&version=7.21")
        Call<PostCollection> getAuthNews(@Query(value = "userid", encoded = true) String swid, @Header("Authorization") String token, @Query("limit") int limit, @Query("page") int page);

        /**
         * Uses the same PUT path and body type as convertAnonToAuth; only the method name differs.
         */
        @PUT("p13n/profile/registered/{swid}?key=android&station=wpvi&version=7.21")
        Call<ProfileResponse> registerExistingUser(@Path("swid") String swid, @Header("Authorization") String token, @Body BodyConvertAuth body);

        /**
         * Same registered-profile PUT path, but with a BodyConvertAnon payload.
         */
        @PUT("p13n/profile/registered/{swid}?key=android&station=wpvi&version=7.21")
        Call<ProfileResponse> lougoutUser(@Path("swid") String swid, @Header("Authorization") String token, @Body BodyConvertAnon body);
    }

    /**
     * Result contract with two outcomes: one method receives the parsed model, the other the
     * failure.
     */
    public interface Callback<T> {
        void onSuccess(T model);

        void onError(Throwable error);
    }
}
