/*
 * Turns three kinds of XML feed into app objects with XmlPullParser event loops. parseAlertCenter
 * only converts the items that the base parser's parseContentItem returns. parseAllForecastInfo
 * and parseConfig each build a fresh namespace-aware parser and walk its events in one outer
 * switch. For container elements they run nested loops that call next() until the matching closing
 * tag and stop on it, so the single next() at the bottom of the outer loop steps past it. Both
 * close the stream in finally and rethrow any failure wrapped in a RuntimeException.
 */
package com.go.valdatix.news.xml;

import android.text.TextUtils;

import com.go.valdatix.model.Analytics;
import com.go.valdatix.model.IMappable;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.weather.DopplerInfo;
import com.go.valdatix.model.weather.DopplerInfos;
import com.go.valdatix.model.weather.TextForecast;
import com.go.valdatix.model.weather.VideoForecast;
import com.go.valdatix.news.model.BreakingNews;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Adds parsers for alert center items, the weather forecast feed and the app configuration to the
 * base RSS parser. Each parse method reads the stream returned by the inherited getInputStream().
 */
public class RssPullParser extends com.go.valdatix.xml.RssPullParser {
    /**
     * Evaluates to the simple class name and is used only by the debug log in
     * parseAllForecastInfo; parseConfig logs under the same text written as a literal.
     */
    private static final String TAG = RssPullParser.class.getSimpleName();
    /**
     * Passes the feed URL straight to the base class. This subclass adds no fields, so nothing is
     * kept from one parse call to the next.
     */
    public RssPullParser(final String pUrl) {
        super(pUrl);
    }

    /**
     * Wraps each item from parseContentItem in a BreakingNews, keeping the order. The arguments
     * are passed through unchanged, and an empty result gives an empty list.
     */
    public ArrayList<BreakingNews> parseAlertCenter(final String attr, final String key, final int pMaxcount) throws Exception{

        // Any exception thrown by the base parser propagates unchanged, since the method declares
        // throws Exception and has no try block.
        final ArrayList<IRssFeedItem> alertItems = parseContentItem(attr, key, pMaxcount);
        ArrayList<BreakingNews> breakingNewsItems = new ArrayList<BreakingNews>();
        // One BreakingNews is built per item, so the result has exactly as many entries as
        // alertItems. PersistentService.loadAlerts calls this with "", null and -1 and stores the
        // list as the breaking news or the live videos.
        for (int i = 0; i < alertItems.size(); i++) {
            IRssFeedItem item = alertItems.get(i);
            BreakingNews breakingItem = new BreakingNews(item);
            breakingNewsItems.add(breakingItem);
        }
        return breakingNewsItems;
    }

    /**
     * Reads the analytics, videoForecast, dopplerViews and textForecast sections into one map
     * keyed "analytics", "video", "doppler" and "text". When a section appears twice, the later
     * one replaces the earlier.
     */
    public Map<String, IMappable> parseAllForecastInfo() throws Exception{
        // Logged at debug level once per call, before the stream is opened.
        Log.d(TAG, "loading forecast info");

        // A HashMap, so key order is unspecified. PersistentService.parseWeatherForecastInfo keeps
        // the whole map, and sections are looked up by key.
        Map<String, IMappable> forecastMap = new HashMap<String, IMappable>();
        int event;

        // These locals live outside the try so the map can be filled after it. Each stays null
        // until its section's opening tag is parsed.
        VideoForecast videoForecast = null;
        DopplerInfos dopplerInfos = null;
        TextForecast textForecast = null;
        Analytics analytics = null;

        String text;

        String name;
        String nspace;
        // Declared outside the try so the finally block can close it; it is still null if
        // getInputStream() itself throws.
        InputStream in = null;
        try{
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            // With namespace awareness, getName() returns the local name, so a prefixed element
            // still matches the plain names compared below.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = null;
            // A new parser is created for each call, so no parser state carries over between
            // calls.
            xpp = factory.newPullParser();

            // A null encoding makes the parser detect it from the document itself.
            in = getInputStream();
            xpp.setInput(in, null /* inputEncoding */);

            // The four done flags only feed the early-stop test in the END_TAG case below; they do
            // not change what is stored in the map.
            boolean forecastFlag = false;
            boolean dopplerFlag = false;
            boolean textForecastFlag = false;
            boolean finish = false;
            boolean doneAnalytics = false;

            // The first event is START_DOCUMENT, whose case does nothing; the next() at the bottom
            // of the loop then moves on to the root element.
            event = xpp.getEventType();
            // finish is tested only after the bottom next(), so one more event is read after the
            // closing tag that set it, but that event is not handled.
            while (event != XmlPullParser.END_DOCUMENT && !finish) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // At this level only the four section names start any work. The root element
                    // and every other opening tag, including image, video or dopplerView outside
                    // their containers, are passed over.
                    case XmlPullParser.START_TAG:
                        name = xpp.getName();
                        nspace = xpp.getPrefix();

                        // Tag names are compared case-insensitively throughout. The inner loop
                        // starts on the analytics opening tag itself, which matches none of the
                        // fields, and ends at the first closing tag named analytics.
                        if (name.equalsIgnoreCase("analytics")) {
                            // A new Analytics is created for every analytics block, so the fields
                            // of an earlier block are dropped rather than merged.
                            analytics = new Analytics();
                            boolean doneCurrentTS = false;

                            while (!doneCurrentTS) {
                                switch (event) {
                                    case XmlPullParser.END_TAG:
                                        name = xpp.getName();
                                        // Matching is by local name only, so the first closing
                                        // analytics tag ends the loop, even one that belongs to a
                                        // nested element of the same name.
                                        if (name.equalsIgnoreCase("analytics")) {
                                            doneCurrentTS = true;
                                        }
                                        break;
                                    case XmlPullParser.START_TAG:
                                        name = xpp.getName();
                                        nspace = xpp.getPrefix();
                                        // Only the ten listed children are read. Any other child,
                                        // and the whitespace text between children, is stepped
                                        // over by the next() at the bottom of the inner loop.
                                        if (name.equalsIgnoreCase("analytics-pageName")) {
                                            // nextText() returns the element's text and leaves the
                                            // parser on its closing tag, so the following next()
                                            // moves past it. It throws if the element contains
                                            // child elements.
                                            text = xpp.nextText();
                                            // Adding another analytics field takes a new name test
                                            // in this chain and a matching setter on Analytics; a
                                            // name that matches no test is skipped without notice.
                                            analytics.setPageName(text);
                                        } else if (name.equalsIgnoreCase("analytics-hier1")) {
                                            text = xpp.nextText();
                                            analytics.setHier1(text);
                                        } else if (name.equalsIgnoreCase("analytics-prop1")) {
                                            text = xpp.nextText();
                                            analytics.setProp1(text);
                                        } else if (name.equalsIgnoreCase("analytics-prop4")) {
                                            text = xpp.nextText();
                                            analytics.setProp4(text);
                                        } else if (name.equalsIgnoreCase("analytics-prop5")) {
                                            text = xpp.nextText();
                                            analytics.setProp5(text);
                                        } else if (name.equalsIgnoreCase("analytics-prop6")) {
                                            text = xpp.nextText();
                                            analytics.setProp6(text);
                                        } else if (name.equalsIgnoreCase("analytics-prop18")) {
                                            text = xpp.nextText();
                                            analytics.setProp18(text);
                                        } else if (name.equalsIgnoreCase("analytics-prop26")) {
                                            text = xpp.nextText();
                                            analytics.setProp26(text);
                                        } else if (name.equalsIgnoreCase("analytics-eVar10")) {
                                            text = xpp.nextText();
                                            analytics.setEvar10(text);
                                        } else if (name.equalsIgnoreCase("analytics-eVar16")) {
                                            text = xpp.nextText();
                                            analytics.setEvar16(text);
                                        }
                                        break;
                                }
                                // Stay on the closing analytics tag so the outer next() moves past
                                // it and no following event is lost.
                                if (!doneCurrentTS) {
                                    event = xpp.next();
                                }
                            }
                            // The inner loop can only finish with doneCurrentTS true, so this sets
                            // doneAnalytics to true. A parse error inside the loop leaves the
                            // method through the catch instead.
                            doneAnalytics = doneCurrentTS;
                        } else if (name.equalsIgnoreCase("videoForecast")) {
                            videoForecast = new VideoForecast();
                            boolean doneCurrentTS = false;

                            // The first pass still sees the opening videoForecast tag, which is
                            // where its name attribute is read.
                            while (!doneCurrentTS) {
                                // The switch handles only START_TAG and END_TAG; text and other
                                // events fall through to the next() below.
                                switch (event) {
                                    case XmlPullParser.END_TAG:
                                        name = xpp.getName();
                                        if (name.equalsIgnoreCase("videoForecast")) {
                                            // videoForecast was assigned a new object just above
                                            // and is never set back to null, so this check holds
                                            // every time the closing tag is reached.
                                            if (videoForecast != null) {
                                                doneCurrentTS = true;
                                            }
                                        }
                                        break;
                                    case XmlPullParser.START_TAG:
                                        name = xpp.getName();
                                        nspace = xpp.getPrefix();
                                        if (name.equalsIgnoreCase("videoForecast")) {
                                            // getAttributeNamespace(0) throws when the tag has no
                                            // attributes. The first attribute's namespace is used
                                            // for every lookup, so the attributes read must share
                                            // it.
                                            String atNameSpace = xpp
                                                    .getAttributeNamespace(0);
                                            // getAttributeValue returns null when there is no name
                                            // attribute, and that null is stored as the name.
                                            String videoName = xpp
                                                    .getAttributeValue(atNameSpace, "name");
                                            videoForecast.setName(videoName);
                                        } else if (name.equalsIgnoreCase("image")) {
                                            text = xpp.nextText();
                                            videoForecast.setImageUrl(text);
                                        } else if (name.equalsIgnoreCase("video")) {
                                            text = xpp.nextText();
                                            videoForecast.setVideoUrl(text);
                                        }
                                        break;
                                }
                                if (!doneCurrentTS) {
                                    event = xpp.next();
                                }
                            }
                            // The flag is set only when the loop ended on the closing
                            // videoForecast tag.
                            forecastFlag = doneCurrentTS;
                        } else if (name.equalsIgnoreCase("dopplerViews")) {
                            dopplerInfos = new DopplerInfos();
                            // The list is created with the container, so it is never null and
                            // stays empty when no dopplerView appears.
                            dopplerInfos.setDopplerList(new ArrayList<DopplerInfo>());
                            boolean doneCurrentTS = false;

                            // The first pass sees the dopplerViews opening tag, which matches none
                            // of the branch names, so no field is set from it.
                            while (!doneCurrentTS) {
                                switch (event) {
                                    case XmlPullParser.END_TAG:
                                        name = xpp.getName();
                                        if (name.equalsIgnoreCase("dopplerViews")) {
                                            if (dopplerInfos != null) {
                                                doneCurrentTS = true;
                                            }
                                        }
                                        break;
                                    case XmlPullParser.START_TAG:
                                        name = xpp.getName();
                                        nspace = xpp.getPrefix();

                                        // Children of a dopplerView are consumed by the nested
                                        // loop below, so a thumbnail or ttl inside a dopplerView
                                        // never reaches these branches; only ones outside any
                                        // dopplerView do.
                                        if (name.equalsIgnoreCase("dopplerBrand")) {
                                            text = xpp.nextText();
                                            dopplerInfos.setBrand(text);
                                        } else if (name.equalsIgnoreCase("thumbnail")) {
                                            text = xpp.nextText();
                                            dopplerInfos.setThumbnailUrl(text);
                                        } else if (name.equalsIgnoreCase("ttl")) {
                                            text = xpp.nextText();
                                            dopplerInfos.setTTL(text);
                                        } else if (name.equalsIgnoreCase("dopplerView")) {

                                            List<DopplerInfo> list = dopplerInfos.getDopplerList();
                                            // A new DopplerInfo is built per dopplerView and added
                                            // to the list only after its closing tag is reached.
                                            DopplerInfo doppler = new DopplerInfo();
                                            //reading attributtes
                                            String atNameSpace = xpp.getAttributeNamespace(0);
                                            // Both attributes are looked up under the first
                                            // attribute's namespace. An absent one makes
                                            // getAttributeValue return null, and that null is
                                            // stored on the DopplerInfo.
                                            String dopplerName = xpp
                                                    .getAttributeValue(atNameSpace, "name");
                                            String dopplerType = xpp
                                                    .getAttributeValue(atNameSpace, "type");
                                            doppler.setBrandName(dopplerName);
                                            doppler.setType(dopplerType);

                                            boolean isDoneDopplerItem = false;
                                            // The nested loop begins on the dopplerView opening
                                            // tag and ends at its closing tag. The thumb, static
                                            // and animated children set the URLs; other children
                                            // are passed over.
                                            while (!isDoneDopplerItem) {
                                                switch (event) {
                                                    case XmlPullParser.END_TAG:
                                                        name = xpp.getName();
                                                        // Only the closing dopplerView tag ends this loop.
                                                        // The closing tags of thumb, static and animated are
                                                        // consumed by nextText and the next() after it, so
                                                        // they never reach this case.
                                                        if (name.equalsIgnoreCase("dopplerView")) {
                                                            isDoneDopplerItem = true;
                                                        }
                                                        break;
                                                    case XmlPullParser.START_TAG:
                                                        name = xpp.getName();
                                                        nspace = xpp.getPrefix();
                                                        // Each of the three URL children is read as text; a
                                                        // repeat inside the same dopplerView replaces the
                                                        // earlier value.
                                                        if (name.equalsIgnoreCase("thumb")) {
                                                            text = xpp.nextText();
                                                            doppler.setThumbURL(text);
                                                        } else if (name.equalsIgnoreCase("static")) {
                                                            text = xpp.nextText();
                                                            doppler.setStaticURL(text);
                                                        } else if (name.equalsIgnoreCase("animated")) {
                                                            text = xpp.nextText();
                                                            doppler.setAnimatedURL(text);
                                                        }
                                                        break;
                                                }
                                                if (!isDoneDopplerItem) {
                                                    event = xpp.next();
                                                }
                                            }
                                            // Dopplers are appended in document order.
                                            list.add(doppler);
                                        }
                                        // After the nested loop, event still holds the closing
                                        // dopplerView tag. This break leaves that tag unhandled by
                                        // the outer switch, and the next() below advances past it.
                                        break;
                                }
                                if (!doneCurrentTS) {
                                    // The dopplerViews loop uses the same stop-without-advancing
                                    // rule as the analytics loop, so the next() at the bottom of
                                    // the outer loop steps past the closing dopplerViews tag.
                                    event = xpp.next();
                                }
                            }
                            // The flag is set only when the loop ended on the closing dopplerViews
                            // tag.
                            dopplerFlag = doneCurrentTS;
                        } else if (name.equalsIgnoreCase("textForecast")) {
                            // textForecast is read in place, with no nested loop. nextText leaves
                            // the parser on the closing textForecast tag while event still says
                            // START_TAG, so the bottom next() moves past that tag and the END_TAG
                            // case never sees it.
                            textForecast = new TextForecast();
                            // textForecast counts as found as soon as its text is read, even when
                            // that text is empty.
                            text = xpp.nextText();
                            // If textForecast has child elements, nextText throws and the whole
                            // parse fails through the catch below.
                            textForecast.setText(text);
                            textForecastFlag = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing tags of the four sections never reach this case, because each
                        // section's handling consumes its own closing tag. The test therefore
                        // fires on a later closing tag, such as the root's.
                        name = xpp.getName();
                        // Parsing stops early only on a closing tag seen after all four sections
                        // are complete. If any section is missing, the whole document is read.
                        if (forecastFlag && dopplerFlag && textForecastFlag && doneAnalytics) {
                            finish = true;
                        }
                        break;
                    // Text, comments and whitespace between sections are ignored at this level.
                    default:
                        break;
                }

                // The only advance of the outer loop. Every branch above leaves the parser on the
                // last event it handled, so this call moves just past it.
                event = xpp.next();
            }
        } catch (Exception e) {
            // Any failure, including an error opening the stream, reaches the caller as an
            // unchecked exception wrapping the original.
            throw new RuntimeException(e);
        } finally {
            // Runs whether parsing finished, stopped early or failed; after an early stop the rest
            // of the stream is left unread when it is closed.
            closeQuietly(in);
        }
        // All four keys are always present; a section absent from the feed maps to null.
        forecastMap.put("video", videoForecast);
        forecastMap.put("doppler", dopplerInfos);
        forecastMap.put("text", textForecast);
        forecastMap.put("analytics", analytics);
        // The map is filled only after the try has completed, so a failed parse never hands back a
        // partly filled map.
        return forecastMap;
    }

    /**
     * Fills pConfig in place and does nothing unless it reports itself parsable. Reading stops at
     * the closing configuration tag or at the end of the document.
     */
    public void parseConfig(Configuration pConfig) {
        // When isParsable() is false, the stream is never opened and pConfig is left as it was.
        if (!pConfig.isParsable()) {
            return;
        }
        InputStream in = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            // As in parseAllForecastInfo, namespace awareness makes getName() return local names,
            // so prefixed configuration tags still match.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = null;
            xpp = factory.newPullParser();

            in = getInputStream();
            xpp.setInput(in, null /* inputEncoding */);

            int eventType = xpp.getEventType();
            // The top-level stop flag, set only by the closing configuration tag; each nested loop
            // uses its own flag.
            boolean doneCurrentTS = false;

            String name;
            String nspace;

            String text;
            int navIndex = 0;
            // Leaf tags are read in place with nextText, container tags run nested loops that stop
            // on their own closing tag, and the single next() at the bottom advances. Tags with no
            // branch below are passed over.
            while (eventType != XmlPullParser.END_DOCUMENT && !doneCurrentTS) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = xpp.getName();
                        nspace = xpp.getPrefix();
                        // Each leaf value goes to its setter as the raw text; a repeated tag calls
                        // the setter again with the later text.
                        if (name.equalsIgnoreCase("timezoneOffset")) {
                            text = xpp.nextText();
                            pConfig.setTimezoneOffset(text);
                        } else if (name.equalsIgnoreCase("timezoneID")) {
                            text = xpp.nextText();
                            pConfig.setTimezoneID(text);
                        } else if (name.equalsIgnoreCase("useWebPlayer")) {
                            text = xpp.nextText();
                            // Only the text "true", in any case, turns the web player on. A
                            // missing or empty value, or anything else, turns it off.
                            pConfig.webPlayerEnable = (text != null && text.equalsIgnoreCase("true"));
                        } else if (name.equalsIgnoreCase("licensesURL")) {
                            text = xpp.nextText();
                            pConfig.setLicensesURL(text);
                        } else if (name.equalsIgnoreCase("feedbackURL")) {
                            text = xpp.nextText();
                            pConfig.setFeedbackURL(text);
                        } else if (name.equalsIgnoreCase("trafficURL")) {
                            text = xpp.nextText();
                            pConfig.setTrafficURL(text);
                        } else if (name.equalsIgnoreCase("rateAppURL")) {
                            // rateAppURL is ignored
                        } else if (name.equalsIgnoreCase("storyInlineLinkRule")) {
                            // The rule is built from two attributes only, under the first
                            // attribute's namespace. An absent attribute arrives as null, and each
                            // rule tag makes its own setStoryInlineLinkRules call.
                            String atNameSpace = xpp.getAttributeNamespace(0);
                            String pattern = xpp
                                    .getAttributeValue(atNameSpace, "pattern");
                            String url = xpp.getAttributeValue(atNameSpace,
                                    "URL");
                            pConfig.setStoryInlineLinkRules(pattern, url);
                        } else if (name.equalsIgnoreCase("ads")) {
                            // A fresh Ads is built for each ads tag and handed over by setAds once
                            // its closing tag is reached, so a second ads block brings its own set
                            // of sections.
                            Configuration.Ads ads = new Configuration.Ads();
                            String atNameSpace = xpp.getAttributeNamespace(0);
                            // All six attributes come from the ads opening tag, looked up under
                            // its first attribute's namespace, and are null when absent.
                            String networkID = xpp
                                    .getAttributeValue(atNameSpace, "networkID");
                            String playerProfile = xpp
                                    .getAttributeValue(atNameSpace, "playerProfile");
                            String domainName = xpp.getAttributeValue(atNameSpace,
                                    "domainName");
                            String videoFallbackID = xpp
                                    .getAttributeValue(atNameSpace, "videoFallbackID");
                            String displayFallbackID = xpp.getAttributeValue(
                                    atNameSpace, "displayFallbackID");
                            String customSlotID = xpp.getAttributeValue(
                                    atNameSpace, "customSlotID");

                            ads.networkId = networkID;
                            ads.playerProfile = playerProfile;
                            ads.domainName = domainName;
                            ads.videoFallbackId = videoFallbackID;
                            ads.displayFallbackId = displayFallbackID;
                            // customSlotID is also kept in a local so that every ad in the block
                            // can test it below.
                            ads.customSlotID = customSlotID;

                            boolean isDoneAds = false;
                            // The loop is entered on the ads opening tag itself. Its name is ads,
                            // not ad, so the START_TAG branch passes it over.
                            while (!isDoneAds) {
                                switch (eventType) {
                                    case XmlPullParser.END_TAG:
                                        name = xpp.getName();
                                        if (name.equalsIgnoreCase("ads")) {
                                            isDoneAds = true;
                                        }
                                        break;

                                    case XmlPullParser.START_TAG:
                                        name = xpp.getName();
                                        nspace = xpp.getPrefix();
                                        if (name.equalsIgnoreCase("ad")) {
                                            // atNameSpace is now taken from this ad tag's first
                                            // attribute, replacing the one read from the ads tag.
                                            atNameSpace = xpp.getAttributeNamespace(0);
                                            String adName = xpp.getAttributeValue(atNameSpace,
                                                    "name");
                                            String adUnit = xpp.getAttributeValue(atNameSpace,
                                                    "adUnit");
                                            String adSectionValue = xpp.getAttributeValue(atNameSpace,
                                                    "sectionValue");
                                            Configuration.AdSection adSection = new Configuration.AdSection();
                                            // Each ad tag makes a new AdSection from three of its
                                            // attributes. siteSection always keeps the ad's own
                                            // sectionValue, whatever customSlotID holds.
                                            adSection.name = adName;
                                            adSection.adUnit = adUnit;
                                            // A non-empty customSlotID on the ads tag overrides
                                            // every ad's own section value. For example, with
                                            // customSlotID empty and sectionValue "x", customId
                                            // becomes "x".
                                            adSection.customId = (TextUtils.isEmpty(customSlotID) ? adSectionValue : customSlotID);
                                            adSection.siteSection = adSectionValue;
                                            // Ads without a name are dropped. Keys are lowercased
                                            // with Locale.ENGLISH so they do not change with the
                                            // device locale, and names differing only in case
                                            // share one key.
                                            if(!TextUtils.isEmpty(adName)){
                                                ads.adsSection.put(adName.toLowerCase(Locale.ENGLISH), adSection);
                                            }
                                        }
                                        break;
                                }
                                // The loop stops on the closing ads tag without advancing. The
                                // outer loop's next() then steps past it; advancing here as well
                                // would make the outer loop skip one event.
                                if (!isDoneAds) {
                                    eventType = xpp.next();
                                }
                            }
                            // setAds runs only after the closing ads tag, with every named ad
                            // already added.
                            pConfig.setAds(ads);
                        } else if (name.equalsIgnoreCase("alertCenter")) {
                            // The feedURL and TTL come from the alertCenter tag itself; the live
                            // and alert feeds are filled from its children by the loop below.
                            Configuration.AlertCenter alertCenter = new Configuration.AlertCenter();
                            String atNameSpace = xpp.getAttributeNamespace(0);
                            String feedURL = xpp
                                    .getAttributeValue(atNameSpace, "feedURL");
                            String TTL = xpp.getAttributeValue(atNameSpace, "TTL");

                            alertCenter.feedURL = feedURL;
                            // The TTL attribute is passed to setTTL as a string, null when absent.
                            // PersistentService later asks this object isExpired() and calls
                            // resetTTL() after each breaking-news load.
                            alertCenter.setTTL(TTL);
                            // alertsVideoFirst is always set, whatever the feed says.
                            alertCenter.alertsVideoFirst = true;

                            boolean isDoneAlert = false;
                            while (!isDoneAlert) {
                                switch (eventType) {
                                    case XmlPullParser.END_TAG:
                                        name = xpp.getName();
                                        if (name.equalsIgnoreCase("alertCenter")) {
                                            isDoneAlert = true;
                                        }
                                        break;

                                    case XmlPullParser.START_TAG:
                                        name = xpp.getName();
                                        nspace = xpp.getPrefix();
                                        // The live and alert children each carry their own
                                        // feedURL; when one appears twice, the later one wins.
                                        if (name.equalsIgnoreCase("live")) {
                                            // atNameSpace is re-read from this child's first
                                            // attribute, so the child's namespace is used, not the
                                            // alertCenter tag's.
                                            atNameSpace = xpp.getAttributeNamespace(0);
                                            feedURL = xpp
                                                    .getAttributeValue(atNameSpace, "feedURL");
                                            alertCenter.liveFeed = feedURL;
                                        } else if (name.equalsIgnoreCase("alert")) {
                                            atNameSpace = xpp.getAttributeNamespace(0);
                                            feedURL = xpp
                                                    .getAttributeValue(atNameSpace, "feedURL");
                                            alertCenter.alertFeed = feedURL;
                                        }
                                        break;
                                }
                                if (!isDoneAlert) {
                                    eventType = xpp.next();
                                }
                            }
                            // A new AlertCenter is stored for each alertCenter block.
                            // PersistentService.loadAlerts reads its liveFeed and alertFeed, and
                            // skips loading when the chosen feed is empty or null.
                            pConfig.setAlertCenter(alertCenter);
                        } else if (name.equalsIgnoreCase("weather")) {
                            // The weather tag is read from its attributes only, with no nested
                            // loop; any children it has are visited by this outer loop like other
                            // tags.
                            Configuration.Weather weather = new Configuration.Weather();
                            String atNameSpace = xpp.getAttributeNamespace(0);
                            String zipcode = xpp
                                    .getAttributeValue(atNameSpace, "defaultZIPCode");
                            String cityName = xpp.getAttributeValue(atNameSpace,
                                    "defaultCityName");
                            // PersistentService.parseWeatherForecastInfo loads nothing while the
                            // configured forecastFeedURL is null.
                            String feedURL = xpp.getAttributeValue(atNameSpace, "feedURL");

                            weather.defaultCityName = cityName;
                            weather.defaultZipCode = zipcode;
                            // PersistentService hands forecastFeedURL to the parser it builds for
                            // parseAllForecastInfo. It also appends cityId and location parameters
                            // to it and passes the result to fetchWeatherNow.
                            weather.forecastFeedURL = feedURL;

                            // setWeather runs as soon as the opening tag is read, before any
                            // children are visited.
                            pConfig.setWeather(weather);
                        } else if (name.equalsIgnoreCase("pushNotificationURL")) {
                            // PushNotification is an inner class, so the instance is bound to
                            // pConfig.
                            Configuration.PushNotification pushNotification = pConfig.new PushNotification();
                            boolean isDonePush = false;
                            // Declared once for the whole block and re-read for each customView.
                            String type;

                            // Entered on the pushNotificationURL opening tag, which is not a
                            // customView and so is passed over; customView tags are the only ones
                            // read.
                            while (!isDonePush) {
                                switch (eventType) {
                                    case XmlPullParser.END_TAG:
                                        name = xpp.getName();
                                        if (name.equalsIgnoreCase("pushNotificationURL")) {
                                            isDonePush = true;
                                        }
                                        break;

                                    case XmlPullParser.START_TAG:
                                        name = xpp.getName();
                                        nspace = xpp.getPrefix();
                                        if (name.equalsIgnoreCase("customView")) {
                                            String atNameSpace = xpp.getAttributeNamespace(0);
                                            type = xpp.getAttributeValue(atNameSpace, "type");
                                            // The emptiness check also guards against a missing
                                            // type. customView tags of any other type are ignored.
                                            if(!TextUtils.isEmpty(type) && type.equalsIgnoreCase("article")){
                                                // nextText reads the customView's text as the URL
                                                // and leaves the parser on its closing tag; a later
                                                // customView of the same type overwrites the value.
                                                pushNotification.articleURL = xpp.nextText();
                                            }else if(!TextUtils.isEmpty(type) && type.equalsIgnoreCase("livestream")){
                                                pushNotification.liveStreamURL = xpp.nextText();
                                            }
                                        }
                                        break;
                                }
                                if (!isDonePush) {
                                    eventType = xpp.next();
                                }
                            }
                            // The PushNotification is stored only after the closing
                            // pushNotificationURL tag is reached.
                            pConfig.setPushNotification(pushNotification);
                        } else if (name.equalsIgnoreCase("dayparts")) {
                            //parsing day parts
                            Configuration.Dayparts dayparts = pConfig.new Dayparts();
                            boolean isDoneDayparts = false;
                            while (!isDoneDayparts) {
                                switch (eventType) {
                                    case XmlPullParser.END_TAG:
                                        name = xpp.getName();
                                        if (name.equalsIgnoreCase("dayparts")) {
                                            isDoneDayparts = true;
                                        }
                                        break;
                                    case XmlPullParser.START_TAG:
                                        name = xpp.getName();
                                        nspace = xpp.getPrefix();
                                        // Dayparts are keyed by their type exactly as written,
                                        // with no case folding.
                                        if (name.equalsIgnoreCase("daypart")) {
                                            // Each daypart is built from four attributes of its
                                            // tag, looked up under the first attribute's namespace
                                            // and null when absent; the channel attribute is
                                            // stored in the sections field.
                                            Configuration.Daypart daypart = new Configuration.Daypart();
                                            String atNameSpace = xpp.getAttributeNamespace(0);
                                            String type = xpp.getAttributeValue(atNameSpace, "type");
                                            String dayPartName = xpp.getAttributeValue(atNameSpace, "name");
                                            String feedURL = xpp.getAttributeValue(atNameSpace, "feedURL");
                                            String playlist = xpp.getAttributeValue(atNameSpace, "channel");

                                            daypart.type = type;
                                            daypart.name = dayPartName;
                                            daypart.sections = playlist;
                                            daypart.feedURL = feedURL;

                                            // The daypart is stored as soon as its opening tag is
                                            // read; this loop reads no children of it.
                                            dayparts.daypartMap.put(type, daypart);
                                        } else if (name.equalsIgnoreCase("day")) {
                                            //parsing days
                                            Configuration.DaySchedule daySchedule = new Configuration.DaySchedule();
                                            String atNameSpace = xpp.getAttributeNamespace(0);
                                            // ID and name are stored as given; the day is not
                                            // compared with earlier day tags.
                                            String id = xpp.getAttributeValue(atNameSpace, "ID");
                                            String dayName = xpp.getAttributeValue(atNameSpace, "name");

                                            daySchedule.id = id;
                                            daySchedule.name = dayName;
                                            // Each day starts with an empty slot list for the
                                            // following schedule tags to fill.
                                            daySchedule.scheduleSlots = new ArrayList<Configuration.ScheduleSlot>();

                                            // Each day element sets the current schedule; the
                                            // schedule tags after it append their slots to that
                                            // schedule.
                                            pConfig.setDaySchedule(daySchedule);

                                        } else if (name.equalsIgnoreCase("schedule")) {
                                            //parsing schedules
                                            Configuration.DaySchedule daySchedule = pConfig.getDaySchedule();
                                            // The continue below skips the advance at the bottom
                                            // of this loop, so the parser is moved on here;
                                            // without it the same schedule tag would be handled
                                            // forever. The attribute-count check also keeps
                                            // getAttributeNamespace(0) from throwing on a bare
                                            // schedule tag. A schedule seen before any day element
                                            // is dropped.
                                            if (xpp.getAttributeCount() <= 0 || daySchedule == null) {
                                                eventType = xpp.next();
                                                continue;
                                            }
                                            // Slots are appended in document order, with times and
                                            // daypart references kept as the attribute strings.
                                            List<Configuration.ScheduleSlot> scheduleSlotList = daySchedule.scheduleSlots;
                                            Configuration.ScheduleSlot scheduleSlot = new Configuration.ScheduleSlot();
                                            String atNameSpace = xpp.getAttributeNamespace(0);
                                            String startTime = xpp.getAttributeValue(atNameSpace, "startTime");
                                            String endTime = xpp.getAttributeValue(atNameSpace, "endTime");
                                            String daypartType = xpp.getAttributeValue(atNameSpace, "daypartType");
                                            String daypartName = xpp.getAttributeValue(atNameSpace, "daypartName");

                                            scheduleSlot.startTime = startTime;
                                            scheduleSlot.endTime = endTime;
                                            scheduleSlot.name = daypartName;
                                            // The slot refers to a daypart only through these
                                            // strings; no lookup in daypartMap happens here.
                                            scheduleSlot.type = daypartType;

                                            scheduleSlotList.add(scheduleSlot);
                                        }
                                        break;
                                }
                                if (!isDoneDayparts) {
                                    eventType = xpp.next();
                                }
                            }
                            // setDayparts is called once the closing dayparts tag is reached; each
                            // day schedule was already set on pConfig when its day tag was read.
                            pConfig.setDayparts(dayparts);
                        } else if (name.equalsIgnoreCase("navigation")) {
                            // Reusing the Navigation already on the configuration means a later
                            // navigation block adds its categories and shows to the existing ones
                            // rather than starting over.
                            Configuration.Navigation navigation = pConfig.getNavigation();
                            if (navigation == null) {
                                navigation = new Configuration.Navigation();
                            }
                            // These holders are shared by every show tag in the block; each show
                            // assigns them before use.
                            String externalText, colorText, studIdText, mediaType;
                            boolean isDoneNavigation = false;
                            while (!isDoneNavigation) {
                                switch (eventType) {
                                    case XmlPullParser.END_TAG:
                                        name = xpp.getName();
                                        // Only the closing navigation tag ends this loop; closing
                                        // tags of categories or other children are stepped over.
                                        if (name.equalsIgnoreCase("navigation")) {
                                            isDoneNavigation = true;
                                        }
                                        break;
                                    case XmlPullParser.START_TAG:
                                        name = xpp.getName();
                                        nspace = xpp.getPrefix();
                                        // The videos, slideshows and categories tags only set
                                        // single fields from their attributes; a repeat overwrites
                                        // the earlier value.
                                        if (name.equalsIgnoreCase("videos")) {
                                            String atNameSpace = xpp.getAttributeNamespace(0);
                                            String videoFeedURL = xpp
                                                    .getAttributeValue(atNameSpace, "feedURL");
                                            navigation.videoURL = videoFeedURL;
                                        } else if (name.equalsIgnoreCase("slideshows")) {
                                            String atNameSpace = xpp.getAttributeNamespace(0);
                                            String slideShowFeedURL = xpp
                                                    .getAttributeValue(atNameSpace, "feedURL");
                                            navigation.slideshowURL = slideShowFeedURL;
                                        } else if (name.equalsIgnoreCase("categories")) {
                                            String atNameSpace = xpp.getAttributeNamespace(0);
                                            String headerTitle = xpp.getAttributeValue(atNameSpace,
                                                    "headerTitle");
                                            navigation.categoryName = headerTitle;
                                        } else if (name.equalsIgnoreCase("category")) {
                                            //parsing categories
                                            String atNameSpace = xpp.getAttributeNamespace(0);
                                            String value = xpp.getAttributeValue(atNameSpace, "name");
                                            // Each attribute is looked up under the category tag's
                                            // first attribute namespace and is null when absent.
                                            String feedURL = xpp.getAttributeValue(atNameSpace, "feedURL");
                                            String htmlURL = xpp.getAttributeValue(atNameSpace, "html");
                                            String color = xpp.getAttributeValue(atNameSpace, "color");
                                            String studID = xpp.getAttributeValue(atNameSpace,
                                                    "stud");
                                            String sectionValue = xpp
                                                    .getAttributeValue(atNameSpace, "sectionValue");

                                            // A category's ad section carries only its name and
                                            // section value; customId is left unset here.
                                            Configuration.AdSection adSection = new Configuration.AdSection();
                                            adSection.siteSection = sectionValue;
                                            // The category's name goes both to this ad section and
                                            // to addToCategories below.
                                            adSection.name = value;

                                            boolean isWebview = false;
                                            // Every category uses the pager media type; only the
                                            // show branch can switch to the web view type.
                                            mediaType = "CategoryPagerFragments";
                                            // Only the presence of an html attribute matters. The
                                            // URL itself is not passed on.
                                            if (!TextUtils.isEmpty(htmlURL)) {
                                                isWebview = true;
                                            }
                                            // Categories never carry a sidebar image; the empty
                                            // string is passed in its place.
                                            String sidebarImage = "";
                                            // navIndex is incremented before use, so the first
                                            // item gets 1. It is shared with shows and keeps
                                            // counting across every navigation block in the
                                            // document.
                                            navIndex++;
                                            // For categories, the empty string and the false
                                            // argument are fixed; isWebview is the only flag that
                                            // changes from one category to the next.
                                            Configuration.NavigationItem catItem = navigation.addToCategories(value, navIndex, mediaType, feedURL, "", sidebarImage,
                                                    false, isWebview);
                                            // color and stud reach the setters as raw attribute
                                            // strings, null when the attribute is absent.
                                            catItem.setColorResId(color);
                                            catItem.setStudResId(studID);
                                            // Only categories get an ad section attached; the show
                                            // branch below sets none.
                                            catItem.setAdSection(adSection);

                                        } else if (name.equalsIgnoreCase("show")) {
                                            //parsing shows
                                            String atNameSpace = xpp.getAttributeNamespace(0);
                                            // Each attribute is looked up under the show tag's
                                            // first attribute namespace and is null when absent.
                                            String value = xpp.getAttributeValue(atNameSpace, "name");
                                            String feedURL = xpp.getAttributeValue(atNameSpace, "feedURL");
                                            String sidebarImage = xpp.getAttributeValue(atNameSpace, "sidebarImageURL");
                                            String htmlURL = xpp.getAttributeValue(atNameSpace, "html");
                                            externalText = xpp.getAttributeValue(atNameSpace, "isExternal");
                                            colorText = xpp.getAttributeValue(atNameSpace,
                                                    "color");
                                            studIdText = xpp.getAttributeValue(atNameSpace,
                                                    "stud");

                                            boolean isWebview = false;
                                            if (!TextUtils.isEmpty(htmlURL)) {
                                                isWebview = true;
                                            }

                                            // Shows start as non-external pager items; only the
                                            // isExternal test below changes both values.
                                            boolean isExternal = false;
                                            mediaType = "CategoryPagerFragments";
                                            // Only the value "1" marks a show as external; such
                                            // shows open as web views.
                                            if (!TextUtils.isEmpty(externalText) && externalText.equalsIgnoreCase("1")) {
                                                //this is external link
                                                isExternal = true;
                                                mediaType = "WebViewFragments";
                                            } else {
                                                // External shows skip the increment and reuse the
                                                // last number. For example, category, category,
                                                // external show, show gives 1, 2, 2, 3.
                                                navIndex++;
                                            }
                                            // Unlike categories, shows pass their own
                                            // sidebarImageURL and external flag. The web view flag
                                            // comes from the html attribute exactly as for
                                            // categories.
                                            Configuration.NavigationItem showsItem = navigation.addToShows(value, navIndex, mediaType, feedURL, "", sidebarImage, isExternal, isWebview);
                                            showsItem.setColorResId(colorText);
                                            showsItem.setStudResId(studIdText);
                                        }
                                        break;
                                }

                                if (!isDoneNavigation) {
                                    eventType = xpp.next();
                                }
                            }
                            // Set whether the Navigation was reused or created here, so a newly
                            // created one is attached to pConfig.
                            pConfig.setNavigation(navigation);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        // Only the closing configuration tag ends parsing; other closing tags at
                        // this level are passed over.
                        if (name.equalsIgnoreCase("configuration")) {
                            doneCurrentTS = true;
                        }
                        break;
                    // Text, whitespace and other events at the top level are ignored.
                    default:
                        break;
                }
                // The only advance of the top-level loop; after the closing configuration tag it
                // still runs once before the loop condition stops it.
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // The error is logged here and then rethrown unchecked, so callers still see the
            // failure.
            Log.e("RssPullParser", "error parsing config", e);
            throw new RuntimeException(e);
        } finally {
            // Runs on success and failure alike; after the closing configuration tag, the rest of
            // the stream is left unread.
            closeQuietly(in);
        }
    }
}
