/*
 * Stores caption and default track choices in a private SharedPreferences file and notifies other
 * instances when caption settings are saved. Role sets are kept as integer bit masks and turned
 * back into TrackRole sets on read. Updates go through one subject shared by all instances, tagged
 * with the saver's hash code, so each instance's observable drops its own saves.
 */
package com.evtetec.media.player.tracks

import android.content.Context
import android.content.SharedPreferences
import android.view.accessibility.CaptioningManager
import com.evtetec.media.player.common.model.TrackRole
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class TrackManagerSettings(private val context: Context) {
    companion object {
        private const val KEY_CAPTIONS_ENABLED = "KeyCaptionsEnabled"
        private const val KEY_DEFAULT_SUBTITLE = "DefaultSubtitle"
        private const val KEY_DEFAULT_AUDIO = "DefaultAudio"
        private const val KEY_DEFAULT_AUDIO_ROLES = "DefaultAudioRoles"
        private const val KEY_DEFAULT_SUBTITLE_ROLES = "DefaultSubtitleRoles"
        private const val FILE_PREFERENCES = "AutoLanguageSharePreferences"

        /**
         * Lives in the companion, so every instance publishes to and listens on the same stream.
         */
        private val settingsUpdates = PublishSubject.create<Int>()
    }

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(FILE_PREFERENCES, Context.MODE_PRIVATE)
    }

    private val captionsManager by lazy {
        context.getSystemService(Context.CAPTIONING_SERVICE) as? CaptioningManager
    }

    // Role sets are stored as bit masks, one bit per role ordinal
    private fun TrackRole.toFlag(): Int = 1 shl ordinal

    /**
     * Example: mask 5 has bits 0 and 2 set, giving the roles with ordinals 0 and 2; the stored
     * default 0 gives an empty set.
     */
    private fun Int.flagsToRoles(): Set<TrackRole> =
        TrackRole.values().filter { (it.toFlag() and this) != 0 }.toSet()

    /**
     * A saved flag wins; without one, the system captioning setting is used, and false if that
     * service is not available.
     */
    val isCaptionsEnabled: Boolean
        get() = preferences.getBoolean(KEY_CAPTIONS_ENABLED, captionsManager?.isEnabled ?: false)

    fun getDefaultAudio(): String? = preferences.getString(KEY_DEFAULT_AUDIO, null)

    fun getDefaultAudioRoles(): Set<TrackRole> =
        preferences.getInt(KEY_DEFAULT_AUDIO_ROLES, 0).flagsToRoles()

    /**
     *  @return null if no subtitle language has been saved.
     */
    fun getDefaultSubtitle(): String? = preferences.getString(KEY_DEFAULT_SUBTITLE, null)

    fun getDefaultSubtitleRoles(): Set<TrackRole> =
        preferences.getInt(KEY_DEFAULT_SUBTITLE_ROLES, 0).flagsToRoles()

    /**
     * Enabling stores textLanguage as given; disabling removes the subtitle key. apply() writes in
     * the background, but the in-memory values change at once, so listeners read the new values.
     */
    fun saveCaptionSettings(enabled: Boolean, textLanguage: String? = "") {
        val saveChanges = if (enabled) {
            preferences.edit()
                .putBoolean(KEY_CAPTIONS_ENABLED, true)
                .putString(KEY_DEFAULT_SUBTITLE, textLanguage)
        } else {
            preferences.edit()
                .putBoolean(KEY_CAPTIONS_ENABLED, false)
                .remove(KEY_DEFAULT_SUBTITLE)
        }
        saveChanges.apply()
        // notify watchers of changes
        settingsUpdates.onNext(hashCode())
    }

    /**
     * Events tagged with this instance's hash code are dropped, so an instance does not react to
     * its own saves.
     */
    val settingsUpdatedObservable: Observable<Unit>
        get() = settingsUpdates.filter {
            it != hashCode()
        }.map {}
}
