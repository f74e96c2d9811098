/*
 * Turns video player lifecycle events into Adobe MediaHeartbeat tracking calls. The provider
 * registers itself as an Observer on a player (an AbcVideoPlayer or a VideoPlayerManager) and
 * builds a heartbeat whose config depends on which of the two it got. update() then maps each
 * PlayerEvent to a heartbeat call: VIDEO_LOAD starts a session with a media object and a metadata
 * map drawn from the post, the video, the analytics cache, the authenticator and app preferences,
 * and later events track play, pause, buffering, seeking, ads and session end. The post, the
 * video, viewCount and totalTime are shared state, so setPost (and setVideo once viewCount exceeds
 * 1) must come before VIDEO_LOAD, and setAdItem must come before AD_START.
 */
package com.soldedor.android.analytics;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.soldedor.android.AbcApplication;
import com.soldedor.android.ads.AdTrackingItem;
import com.soldedor.android.authentication.Authenticator;
import com.soldedor.android.common.AppPreferences;
import com.soldedor.android.media.VideoPlayerManager;
import com.soldedor.android.models.common.Owner;
import com.soldedor.android.models.common.Taxonomy;
import com.soldedor.android.models.media.Video;
import com.soldedor.android.models.post.Post;
import com.soldedor.android.models.post.PostSegment;
import com.soldedor.android.utils.AnalyticsUtils;
import com.soldedor.android.utils.StringUtils;
import com.soldedor.android.utils.Utils;
import com.soldedor.android.views.videoPlayer.videoPlayer.AbcVideoPlayer;
import com.adobe.primetime.va.simple.MediaHeartbeat;
import com.adobe.primetime.va.simple.MediaHeartbeatConfig;
import com.adobe.primetime.va.simple.MediaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

/**
 * Provider class for communicating with the Adobe heartbeat
 * service (mobile video analytics).
 *
 * <p>This class is an <code>Observer</code> of a <code>Player</code> lifecycle
 * mapping events.</p>
 */

public class VideoAnalyticsProvider implements Observer, MediaHeartbeat.MediaHeartbeatDelegate {

    /**
     * Used for the per-event debug lines, which are written next to matching lines under the
     * shorter "VID_HEART" tag.
     */
    private static final String LOG_TAG = "[VideoHeartbeat]::" + VideoAnalyticsProvider.class.getSimpleName();

    /**
     * The <code>MediaHeartbeat</code> instance which communicates with the Adobe heartbeat service.
     */
    private MediaHeartbeat heartbeat;

    /**
     * Context needed to decide if autoplay or non.
     */
    private Context context;

    /**
     * The <code>AbcVideoPlayer</code> instance which dispatches <code>PlayerEvents</code>
     * and to which the <code>Heartbeat</code> instance listens.
     */
    private AbcVideoPlayer abcVideoPlayer;

    /**
     * Instance of authenticator to build meta data.
     */
    private Authenticator authenticator;

    /**
     * The <code>Post</code> instance on which the <code>Video</code> currently active
     * in the <code>Player</code> resides.
     */
    private Post post;

    /**
     * If true, video posts are embeded.
     */
    private boolean isEmbeded = false;

    /**
     * If true, video posts directly opened by user.
     */
    private boolean isDirectOpen = false;

    /**
     * Topic of notification push.
     */
    private String notificationTopic = null;

    /**
     * Ad currently being tracked; AD_START reads its id, position, playhead and duration, and
     * setAdItem also adds its duration into totalTime.
     */
    private AdTrackingItem adItem;

    /**
     * Combined content and ad length used as the media length at VIDEO_LOAD; zero means unset, and
     * VIDEO_LOAD then falls back to the video's own length. setPost and setVideo reset it to zero.
     */
    private double totalTime;

    /**
     * Starts at 1; once above 1, update and setTotalTime read the separately set video field
     * instead of the post's video, and the value is also sent as the video count.
     */
    private int viewCount = 1;

    /**
     * viewCount is only ever raised, never reset in this class, so after the first increment the
     * post's own video is no longer consulted.
     */
    public void incrementViewCount() {
        viewCount++;
    }

    /**
     * ABC videos object is stored separately because
     * this is video object in case view count > 1
     * This will be the relative suggestion video.
     */
    private Video video;

    /**
     * If this is Regular XML Video (MP4).
     */
    private boolean isMp4 = false;

    // Holds cached analytics properties.
    private final AbcAnalyticsCache cache = AbcAnalyticsCache.getInstance();

    /**
     * Context data keys sent with session start and ad start; the two live_meta keys lack the
     * "video." prefix that the others share.
     */
    private static final String PLACEMENT = "video.placement";
    private static final String PAGE_VIEW_TYPE = "video.page_view_type";
    private static final String PLATFORM_TYPE = "video.platform_type";
    private static final String VIDEO_COUNT = "video.video_count";
    private static final String SITE_SECTION = "video.site_section";
    private static final String CONTENT_TYPE = "video.content_type";
    private static final String OBJECT_TYPE = "video.object_type";
    private static final String VIDEO_DATE_PUBLISHED = "video.date_published";
    private static final String VIDEO_DATE_MODIFIED = "video.date_modified";
    private static final String LIVE_TITLE = "video.live_title";
    private static final String LIVE_META_FIRST_PUBLISHED = "live_meta_first_published";
    private static final String LIVE_META_DATE_MODIFIED = "live_meta_date_modified";
    private static final String VOD_TITLE = "video.vod_title";
    private static final String FORMAT = "video.format";
    private static final String HEADLINE = "video.headline";
    private static final String BYLINE = "video.Story_byline";
    private static final String PROPERTY = "video.property";
    private static final String TOPICS = "video.topics";
    private static final String TAGS = "video.tags";
    private static final String HIC_CATEGORY = "video.hic_category";
    private static final String LOCATION = "video.location";
    private static final String STORY_ID = "video.story_id";
    private static final String ASSET_TITLE = "video.asset_title";
    private static final String SWID = "video.swid";
    private static final String PAGE = "video.page";
    private static final String SOURCE = "video.source";
    private static final String TOPIC_SEGMENT = "video.topic_segment";
    private static final String NOTIFICATION_TOPIC = "video.notification_topic";
    private static final String NOTIFICATION_TYPE = "video.notification_type";
    private static final String VIDEO_LAUNCH_TYPE = "video.launch_type";
    private static final String VIDEO_VIEW_TYPE = "video.view_type";
    private static final String VIDEO_REPORTERS = "video.reporter";

    /**
     * Position source for MP4 playback, taken from the VideoPlayerManager when the heartbeat is
     * built or set directly; read only while abcVideoPlayer is null.
     */
    private MediaPlayer mediaPlayer;

    private boolean hasPlayed = false;

    private boolean isLiveVideoWidget = false;

    /**
     * Creates a provider without an observable.
     */
    public VideoAnalyticsProvider(
            final Authenticator auth
            ) {
        // Leaves context, heartbeat and players unset and registers with no observable, so update
        // is not called until setVideoPlayer registers this provider and builds a heartbeat.
        authenticator = auth;
    }

    /**
     * Constructor for creating a new <code>VideoAnalyticsProvider</code>.
     *
     * @param observable  the <code>Observable</code> (normally the <code>Player</code> instance) that
     *                    dispatches <code>PlayerEvents</code>
     * @param auth        instance of authenticator to get user info.
     * @param ctx         instance of context context to access app preferences.
     */
    public VideoAnalyticsProvider(
            final Observable observable,
            final Authenticator auth,
            final Context ctx) {

        // Rejects a null observable with a clear message before addObserver would dereference it.
        if(observable == null) {
            throw new IllegalArgumentException("observable reference cannot be null.");
        }

        authenticator = auth;
        context = ctx;

        // Adds the class as an observer.
        observable.addObserver(this);

        // Built after registering; the heartbeat config is chosen from the observable's runtime
        // type.
        createMediaHeartbeat(observable);
    }

    /**
     * Clears abcVideoPlayer and isMp4 first so a switch of player type does not keep the old mode;
     * mediaPlayer is not cleared, and an observable of neither type gets a config with only the
     * ssl and logging flags set.
     */
    private void createMediaHeartbeat(Observable observable) {

        Log.d("VID_HEART", "create");
        // Create a customized config object
        MediaHeartbeatConfig config = new MediaHeartbeatConfig();
        abcVideoPlayer = null;
        isMp4 = false;

        // Keeping this reference makes getCurrentPlaybackTime read positions from this player
        // ahead of any MediaPlayer.
        if (observable instanceof AbcVideoPlayer) {
            String HEARTBEAT_PLAYER_NAME = SimpleExoPlayerConfiguration.HEARTBEAT_PLAYER_NAME;
            String HEARTBEAT_TRACKING_SERVER = SimpleExoPlayerConfiguration.HEARTBEAT_TRACKING_SERVER;
            String HEARTBEAT_CHANNEL = SimpleExoPlayerConfiguration.HEARTBEAT_CHANNEL;
            String HEARTBEAT_OVP = SimpleExoPlayerConfiguration.HEARTBEAT_OVP;
            String HEARTBEAT_APP_VERSION = SimpleExoPlayerConfiguration.HEARTBEAT_APP_VERSION;
            config.trackingServer = HEARTBEAT_TRACKING_SERVER;
            config.channel = HEARTBEAT_CHANNEL;
            config.appVersion = HEARTBEAT_APP_VERSION;
            config.ovp = HEARTBEAT_OVP;
            config.playerName = HEARTBEAT_PLAYER_NAME;

            abcVideoPlayer = (AbcVideoPlayer) observable;
        }
        else if (observable instanceof VideoPlayerManager) {
            // used for mp4 videos.
            String HEARTBEAT_PLAYER_NAME = MediaPlayerConfiguration.HEARTBEAT_PLAYER_NAME;
            String HEARTBEAT_TRACKING_SERVER = MediaPlayerConfiguration.HEARTBEAT_TRACKING_SERVER;
            String HEARTBEAT_CHANNEL = MediaPlayerConfiguration.HEARTBEAT_CHANNEL;
            String HEARTBEAT_OVP = MediaPlayerConfiguration.HEARTBEAT_OVP;
            String HEARTBEAT_APP_VERSION = MediaPlayerConfiguration.HEARTBEAT_APP_VERSION;
            config.trackingServer = HEARTBEAT_TRACKING_SERVER;
            config.channel = HEARTBEAT_CHANNEL;
            config.appVersion = HEARTBEAT_APP_VERSION;
            config.ovp = HEARTBEAT_OVP;
            config.playerName = HEARTBEAT_PLAYER_NAME;

            // isMp4 later sets the format to "MP4" and the page view type to "in focus" in the
            // metadata.
            isMp4 = true;

            // The manager's MediaPlayer becomes the position source, since abcVideoPlayer was
            // cleared above.
            mediaPlayer = ((VideoPlayerManager) observable).getMediaPlayer();
        }

        // SSL connections to the tracking server
        config.ssl = true;
        // Both flags are set for every player type, whatever the build type.
        config.debugLogging = true;

        // Create the MediaHeartbeat. All tracking calls go through this object.
        heartbeat = new MediaHeartbeat(this, config);
    }

    /**
     * Interface implementation for the <code>MediaHeartbeatDelegate</code> interface.
     *
     * @return a QoS object with zero values
     */
    @Override
    public MediaObject getQoSObject() {
        // Bitrate, frame rate, dropped frames and time to start are constant zeros, so QoS reports
        // carry no measured values.
        Long bitrateBps = 0L;
        Double frameRate = 0.0;
        Double droppedFrames = 0.0;
        Long timeToStartMS = 0L;

        return MediaHeartbeat.createQoSObject(bitrateBps, frameRate, droppedFrames, timeToStartMS);
    }

    /**
     * Interface implementation for the <code>MediaHeartbeatDelegate</code> interface.
     *
     * @return the current playback position from the player
     */
    @Override
    public Double getCurrentPlaybackTime() {
        // return the current playback position
        double currentTime;

        // Tries sources in order: the AbcVideoPlayer position is returned as is, otherwise the
        // MediaPlayer position in milliseconds is divided by 1000 (12500 ms becomes 12.5),
        // otherwise 0. Any exception from a player is logged and 0.0 is returned.
        try {
            if (abcVideoPlayer != null) {
                currentTime = abcVideoPlayer.getCurrentPosition();
            } else if(mediaPlayer == null) {
                currentTime = 0;
            } else {
                currentTime = mediaPlayer.getCurrentPosition() / 1000.0;
            }

            return currentTime;
        } catch (Exception e) {
            Log.e(LOG_TAG, "getCurrentPlaybackTime: ", e);
        }

        return 0.0;
    }

    /**
     * Replaces the MP4 position source; it takes effect only while no AbcVideoPlayer is set.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Sets the <code>Post</code> instance on which the <code>Video</code>
     * active in the <code>Player</code> resides.
     * If Post is not set then the media object will
     * not be created
     *
     * @param post Post object
     */
    public void setPost(final Post post) {
        // Resetting totalTime drops an ad duration computed for an earlier post, so setAdItem must
        // be called after setPost to count for this one.
        this.post = post;
        totalTime = 0;
    }

    public Post getPost() {
        return post;
    }

    /**
     * Sets the Video model that is currently playing.
     * In some cases (ex. Related video autoplay,
     * the Video is replaced by Post video
     *
     * @param video Video object
     */
    public void setVideo(final Video video) {
        // Also resets totalTime, so an ad duration set before this call is discarded.
        this.video = video;
        totalTime = 0;
    }

    /**
     * Sets if video posts are embeded.
     *
     * @param value true if embedded.
     */
    public void videoEmbeded(final boolean value) {
        // Chooses the "_inline" rather than "_featured" placement suffix in the metadata.
        this.isEmbeded = value;
    }

    /**
     * Read only when a notification topic is set; it picks "Push Notification" over "In App
     * Notification".
     */
    public void directOpen(boolean value) { this.isDirectOpen = value; }

    /**
     * Sets the notification topic to which the user received a push.
     *
     * @param topic Topic of notification push.
     */
    public void setNotificationTopic(final String topic) {
        // A null or empty topic leaves both notification keys out of the metadata.
        this.notificationTopic = topic;
    }

    /**
     * Replaces all observers of the given observable with this provider
     * and creates a new heartbeat for it.
     *
     * @param observable Observable whose events we need to
     *                   send to Adobe.
     */
    public void setVideoPlayer(Observable observable) {
        // remove provider as current observer.
        observable.deleteObservers();

        //add provider as observer to observable
        observable.addObserver(this);
        // deleteObservers removes every observer of the observable, not only earlier providers;
        // the new heartbeat replaces the old one and no trackSessionEnd is sent for it here.
        createMediaHeartbeat(observable);
    }

    /**
     * Stores the ad for AD_START and folds its duration into totalTime.
     */
    public void setAdItem(AdTrackingItem adItem) {
        this.adItem = adItem;
        setTotalTime(adItem.getTotalDuration());
    }

    /**
     * Picks the current video the same way update does. With a post but no current video it
     * returns and leaves totalTime as it was; without a post only the ad time counts. A 120 length
     * video with a 15 long ad gives totalTime 135, which VIDEO_LOAD reports as the media length.
     */
    private void setTotalTime(double adTime) {

        double videoTime;
        if (post != null) {
            Video currentVideo;
            if (viewCount > 1) {
                currentVideo = video;
            } else {
                currentVideo = post.getVideo();
            }

            if (currentVideo == null)
                return;

            videoTime = currentVideo.getLength();
        } else {
            videoTime = 0.0;
        }

        totalTime = videoTime + adTime;
    }

    /**
     * This is where we map the <code>AbcVideoPlayer</code> state to the
     * <code>Observables</code> calls.
     *
     * @param o   the <code>Observable</code>.
     * @param arg this is the <code>PlayerEvents</code> instance.
     */
    @Override
    public void update(final Observable o, final Object arg) {

        // The argument passed to notifyObservers must be a PlayerEvent.
        final PlayerEvent event = (PlayerEvent) arg;

        // Events arriving with no current video are dropped entirely, including VIDEO_UNLOAD, so
        // no session end is sent for them.
        Video currentVideo;
        if (viewCount > 1) {
            currentVideo = video;
        } else {
            currentVideo = (post != null) ? post.getVideo() : null;
        }

        if (currentVideo == null)
            return;

        switch (event) {
            case VIDEO_LOAD:
                // getMetaData reads many fields from the post, and with viewCount above 1 the
                // video can be set while the post is not.
                if(post == null) {
                    return;
                }

                HashMap<String, String> data = getMetaData(currentVideo);
                // Create the media object.
                String assetId =  Long.toString(currentVideo.getId());
                // The media length is totalTime when setAdItem supplied one, else the video's own
                // length; the stream type is "live" or "vod" from isLive.
                MediaObject mediaObject = MediaHeartbeat.createMediaObject(currentVideo.getTitle(),
                        assetId,
                        (totalTime == 0) ? (double) currentVideo.getLength() : totalTime,
                        (currentVideo.isLive()) ? "live" : "vod");

                // Standard content metadata
                Map<String, String> standardAdMetadata = new HashMap<>();
                // The asset id is also put into a standard content metadata map stored on the
                // media object under its own key.
                standardAdMetadata.put("a.media.asset", assetId);
                mediaObject.setValue("media_standard_content_metadata", standardAdMetadata);

                // Start the session.
                Log.d("VID_HEART", "VIDEO_LOAD trackSessionStart");
                // Play, pause, buffer, seek and ad events are tracked against the session started
                // here.
                heartbeat.trackSessionStart(mediaObject, data);
                break;
            // The remaining cases log the post id and forward the event with no media object or
            // extra metadata.
            case VIDEO_UNLOAD:
                Log.d(LOG_TAG, "heartbeat observer, update: trackSessionEnd, post id: "
                        + post.getId() + ", title: " + post.getLinkText() + ", Provider: " + this);
                Log.d("VID_HEART", "VIDEO_UNLOAD trackSessionEnd");
                heartbeat.trackSessionEnd();
                break;
            case PLAY:
                Log.d(LOG_TAG, "heartbeat observer, update: trackPlay, post id: " + post.getId() + ", this: "+ this);
                Log.d("VID_HEART", "PLAY trackPlay");
                heartbeat.trackPlay();
                break;
            case COMPLETE:
                Log.d(LOG_TAG, "heartbeat observer, update: trackComplete, post id: " + post.getId());
                Log.d("VID_HEART", "COMPLETE trackComplete");
                heartbeat.trackComplete();
                break;
            case PAUSE:
                Log.d(LOG_TAG, "heartbeat observer, update: trackPause, post id: " + post.getId());
                Log.d("VID_HEART", "PAUSE trackPause");
                heartbeat.trackPause();
                break;
            case BUFFERING_START:
                Log.d(LOG_TAG, "heartbeat observer, update: trackBufferSTart, post id: " + post.getId());
                Log.d("VID_HEART", "BUFFERING_START");
                // Buffer and seek events carry null objects and metadata; only the event type is
                // reported.
                heartbeat.trackEvent(MediaHeartbeat.Event.BufferStart, null, null);
                break;
            case BUFFERING_END:
                Log.d(LOG_TAG, "heartbeat observer, update: trackBufferComplete, post id: " + post.getId());
                Log.d("VID_HEART", "BUFFERING_END");
                heartbeat.trackEvent(MediaHeartbeat.Event.BufferComplete, null, null);
                break;
            case SEEK_START:
                Log.d(LOG_TAG, "Seek started.");
                Log.d("VID_HEART", "SEEK_START");
                heartbeat.trackEvent(MediaHeartbeat.Event.SeekStart, null, null);
                break;
            case SEEK_COMPLETE:
                Log.d(LOG_TAG, "Seek completed.");
                Log.d("VID_HEART", "SEEK_COMPLETE");
                heartbeat.trackEvent(MediaHeartbeat.Event.SeekComplete, null, null);
                break;
            case AD_START:
                Log.d(LOG_TAG, "update: track Ad started.");
                Log.d("VID_HEART", "AD_START");
                // Create an AdBreak object and set up an ad.
                MediaObject adBreak = MediaHeartbeat.createAdBreakObject(adItem.getCustomId(), (long) adItem.getTimePosition(), adItem.getPlayheadTime());
                // The ad uses the custom id as both its name and id, with its time position cast
                // to whole units and its total duration; the break above uses the same id with the
                // position and playhead time.
                MediaObject ad = MediaHeartbeat.createAdObject(adItem.getCustomId(), adItem.getCustomId(), (long) adItem.getTimePosition(), adItem.getTotalDuration());
                // AdBreakStart goes before AdStart, and the ad start carries the full content
                // metadata map, rebuilt from the post at this point.
                heartbeat.trackEvent(MediaHeartbeat.Event.AdBreakStart, adBreak, null);
                heartbeat.trackEvent(MediaHeartbeat.Event.AdStart, ad, getMetaData(currentVideo));
                break;
            case AD_COMPLETE:
                Log.d(LOG_TAG, "update: track Ad completed.");
                Log.d("VID_HEART", "AD_COMPLETE");
                // Finish the Ad and then finish the Ad break.
                heartbeat.trackEvent(MediaHeartbeat.Event.AdComplete, null, null);
                // Ends in the reverse order of AD_START: the ad first, then its break.
                heartbeat.trackEvent(MediaHeartbeat.Event.AdBreakComplete, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Most keys are added only when their source value is non-empty; story id, property, page view
     * type, video count, format, platform type, launch type and the dates are always written, and
     * the HIC category whenever a taxonomy exists. The post must be set.
     */
    private HashMap<String, String> getMetaData(Video currentVideo) {

        HashMap<String, String> data = new HashMap<>();

        final String title = post.getTitle();
        if(!StringUtils.isNullOrEmpty(title)) {

            // A later live title from the video overwrites this LIVE_TITLE entry, since
            // HashMap.put replaces values.
            if ( "Live_Channel".equals(post.getType())) {
                data.put(LIVE_TITLE, title);
            } else {
                data.put(HEADLINE, title);
            }
        }

        // A live video with no cached page name falls back to "live_video/index".
        String second_page = cache.getSecondLevelPageName();

        if(currentVideo != null && currentVideo.isLive()
                && (second_page == null
                || second_page.isEmpty())) {
            second_page = "live_video/index";
        }
        if(!StringUtils.isNullOrEmpty(second_page)) {
            data.put(PAGE, second_page);
        }

        // The owner supplies both the byline and the source; a null owner leaves out both keys.
        final Owner owner = post.getOwner();
        final String byline = owner != null ? owner.getByline() : null;
        if(!StringUtils.isNullOrEmpty(byline)) {
            data.put(BYLINE, byline);
        }

        if (owner != null) {
            final String source = owner.getSource();
            if (!StringUtils.isNullOrEmpty(source))
                data.put(SOURCE, source);
        }

        // The section comes from the application rather than the post, and is logged as well.
        final String section = AbcApplication.getAppSection();
        if(!StringUtils.isNullOrEmpty(section)) {
            Log.d("SITE_SECTION_VIDEO", section);
            data.put(SITE_SECTION, section);
        }

        // Tags and places are joined by AnalyticsUtils; a missing HIC category becomes
        // AnalyticsUtils.NONE.
        Taxonomy taxo = currentVideo.getTaxonomy();
        if(taxo != null) {
            String[] tags = taxo.getTags();
            if(tags != null && tags.length > 0) {
                data.put(TAGS, AnalyticsUtils.convertArrayToString(tags));
            }

            String[] places = taxo.getPlaces();
            if(places != null && places.length > 0) {
                data.put(LOCATION, AnalyticsUtils.convertArrayToString(places));
            }
            String topics = taxo.getTopic();
            if(!StringUtils.isNullOrEmpty(topics)) {
                data.put(TOPICS, topics);
            }
            String hicCategory = taxo.getHICCategory();
            data.put(HIC_CATEGORY, StringUtils.isNullOrEmpty(hicCategory) ? AnalyticsUtils.NONE : hicCategory);
        }

        // Segment names are joined with bare commas, so names "A" and "B" give "A,B"; an empty
        // list gives an empty string, which is skipped.
        ArrayList<PostSegment> segment = currentVideo.getFilteredSegment();
        if(segment != null) {
            StringBuilder segmentBuilder = new StringBuilder();
            for(int i = 0; i < segment.size(); i++) {
                segmentBuilder.append(segment.get(i).getDisplayName());
                if(i != segment.size() - 1) {
                    segmentBuilder.append(",");
                }
            }

            String behavioursText = segmentBuilder.toString();
            if (!StringUtils.isNullOrEmpty(behavioursText))
                data.put(TOPIC_SEGMENT, behavioursText);
        }

        data.put(STORY_ID, Long.toString(post.getId()));

        // ASSET_TITLE holds the video's external id, not its title.
        String videoTitle = currentVideo.getExtID();
        if (!StringUtils.isNullOrEmpty(videoTitle))
            data.put(ASSET_TITLE, videoTitle);

        data.put(PROPERTY, "wpvi");

        if(authenticator != null) {
            String swid = authenticator.getUserId();
            if (!StringUtils.isNullOrEmpty(swid))
                data.put(SWID, swid);
        }

        // Placement is set only with a cached site section: live videos get "Live_Module", others
        // get the section plus a suffix, so section "news" embedded gives "news_inline" and
        // otherwise "news_featured".
        String site_section = cache.getSiteSection();
        if(!StringUtils.isNullOrEmpty(site_section)) {

            if ( currentVideo != null && currentVideo.isLive()) {
                data.put(PLACEMENT, "Live_Module");
            } else {
                data.put(PLACEMENT, isEmbeded
                        ? String.format("%s_%s", site_section, "inline")
                        : String.format("%s_%s", site_section, "featured"));
            }
        }

        // Tied to player type: the MP4 path reports "in focus", all others "card".
        if (isMp4) {
            data.put(PAGE_VIEW_TYPE, "in focus");
        } else {
            data.put(PAGE_VIEW_TYPE, "card");
        }

        // Reports viewCount, so related videos after the first report 2, 3 and so on.
        data.put(VIDEO_COUNT, Integer.toString(viewCount));

        String content_type = cache.getSecondLevelContentType();

        if(!StringUtils.isNullOrEmpty(content_type)) {
            data.put(CONTENT_TYPE, content_type);
        }

        String object_type = post.getType();

        if(!StringUtils.isNullOrEmpty(object_type)) {
            data.put(OBJECT_TYPE, object_type);
        }
        // Live videos add their live title and two live dates; others add the title as the VOD
        // title.
        if (currentVideo.isLive()) {
            addValidValue(data, LIVE_TITLE, currentVideo.getLiveTitle());
            addValidDate(data, LIVE_META_FIRST_PUBLISHED, currentVideo.getFirstPublished());
            addValidDate(data, LIVE_META_DATE_MODIFIED, currentVideo.getDateModified());
        } else {
            addValidValue(data, VOD_TITLE, currentVideo.getTitle());
        }
        // Written for every video, live or not, because addValidDate does no check.
        addValidDate(data, VIDEO_DATE_PUBLISHED, currentVideo.getFirstPublished());
        addValidDate(data, VIDEO_DATE_MODIFIED, currentVideo.getDateModified());
        data.put(FORMAT, isMp4 ? "MP4" : "M3U8");
        data.put(PLATFORM_TYPE, "OTV News App");

        // Both notification keys appear together only when a topic is set.
        if(!StringUtils.isNullOrEmpty(notificationTopic)) {
            data.put(NOTIFICATION_TOPIC, notificationTopic);
            data.put(NOTIFICATION_TYPE, isDirectOpen
                    ? "Push Notification"
                    : "In App Notification");
        }

        // Launch type follows the stored autoplay preference.
        final AppPreferences pref = AppPreferences.getInstance(this.context);
        if( pref.getVideoAutoPlay()) {

            data.put(VIDEO_LAUNCH_TYPE, "Autoplay");
        } else {
            data.put(VIDEO_LAUNCH_TYPE, "User Clicked");
        }

        if (!StringUtils.isNullOrEmpty(currentVideo.getViewType())) {
            data.put(VIDEO_VIEW_TYPE, currentVideo.getViewType());
        }

        // Reporter names are sent only when the string is non-empty.
        String reporters = post.getReporters();
        if (!reporters.isEmpty()) {
            data.put(VIDEO_REPORTERS, reporters);
        }

        return data;
    }

    /**
     * Skips null or empty values so the map has no blank entries.
     */
    private static void addValidValue(final HashMap<String, String> data,
                                      final String key,
                                      final String value) {
        if(!StringUtils.isNullOrEmpty(value)) {
            data.put(key, value);
        }
    }

    /**
     * Treats the date as seconds since the epoch and converts it to milliseconds (1 becomes 1000)
     * before formatting; every value, zero included, is written.
     */
    private static void addValidDate(final HashMap<String, String> data,
                                     final String key,
                                     final long date) {
        data.put(key, Utils.formatDate("yyyy-MM-dd HH:mm:ss Z", TimeUnit.SECONDS.toMillis(date)));
    }

    /**
     * Heartbeat settings for the VideoPlayerManager (MP4) path; the channel is empty.
     */
    class MediaPlayerConfiguration {
        public static final String HEARTBEAT_TRACKING_SERVER = "https://media-tracking.example";
        public static final String HEARTBEAT_CHANNEL = "";  // e.g.. "news"
        public static final String HEARTBEAT_OVP = "mediaplayer-8.0";
        public static final String HEARTBEAT_PLAYER_NAME = "otv-android-app-mediaplayer-8.0";  // name of the video player version
        public static final String HEARTBEAT_APP_VERSION = "android-v2.0.1"; // android app version
    }

    /**
     * Heartbeat settings for the AbcVideoPlayer path; the values match the other set except for
     * OVP and player name.
     */
    class SimpleExoPlayerConfiguration {
        public static final String HEARTBEAT_TRACKING_SERVER = "https://media-tracking.example";
        public static final String HEARTBEAT_CHANNEL = "";  // e.g.. "news"
        public static final String HEARTBEAT_OVP = "exoplayer-2.5.3";
        public static final String HEARTBEAT_PLAYER_NAME = "otv-android-app-exoplayer-2.5.3";  // name of the video player version
        public static final String HEARTBEAT_APP_VERSION = "android-v2.0.1"; // android app version
    }
}
