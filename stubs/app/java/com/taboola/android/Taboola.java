// Stand-in for the Taboola SDK's entry point (com.taboola.android.Taboola), which is not served:
// initialising keeps the publisher and properties; every unit it builds gets no content (see TBLClassicUnit).
package com.taboola.android;

import java.util.HashMap;
import java.util.Map;

public final class Taboola {
    private static TBLPublisherInfo publisherInfo;
    private static final Map<String, String> globalExtraProperties = new HashMap<>();

    private Taboola() { }

    public static void init(TBLPublisherInfo info) { publisherInfo = info; }

    public static void setGlobalExtraProperties(HashMap<String, String> properties) { globalExtraProperties.putAll(properties); }

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) { return new TBLClassicPage(pageUrl, pageType); }
}
