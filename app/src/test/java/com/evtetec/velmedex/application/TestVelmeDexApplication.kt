package com.evtetec.velmedex.application

import org.robolectric.Shadows.shadowOf

/**
 * The host's part, which Robolectric uses in place of the manifest's application: the app as an
 * installed package (Robolectric registers no install source, which the media analytics read at start).
 */
class TestVelmeDexApplication : VelmeDexApplication() {
    override fun onCreate() {
        shadowOf(packageManager).setInstallSourceInfo(packageName, null, null)
        super.onCreate()
    }
}
