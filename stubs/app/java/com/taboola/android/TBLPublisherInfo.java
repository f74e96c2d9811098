// Stand-in for the Taboola SDK's publisher id (com.taboola.android.TBLPublisherInfo), which is not served.
package com.taboola.android;

public class TBLPublisherInfo {
    private final String publisherName;

    public TBLPublisherInfo(String publisherName) { this.publisherName = publisherName; }

    public String getPublisherName() { return publisherName; }
}
