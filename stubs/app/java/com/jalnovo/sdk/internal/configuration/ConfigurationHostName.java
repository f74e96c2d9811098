// Stand-in for the media-service SDK's configuration host names (com.jalnovo.sdk, not served by any
// registry): the two values that AppModule.provideDssComponent picks between.
package com.jalnovo.sdk.internal.configuration;

public enum ConfigurationHostName {
    RELEASE,
    DEV
}
