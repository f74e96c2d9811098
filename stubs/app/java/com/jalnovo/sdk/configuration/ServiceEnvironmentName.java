// Stand-in for the media-service SDK's environment names (com.jalnovo.sdk, not served by any registry):
// the two values that AppModule.provideDssComponent picks between.
package com.jalnovo.sdk.configuration;

public enum ServiceEnvironmentName {
    PROD,
    QA
}
