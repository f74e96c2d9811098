/*
 * Defines how the app gets its home tabs, and implements this by fetching a JSON file from the
 * configuration host and turning each entry into a Tab. The fetch blocks and runs on the IO
 * scheduler when subscribed. An unsuccessful status, a null body or malformed JSON becomes the
 * Single's error. For each tab, the icon, content kind, orientation, theme and feed content fall
 * back to defaults when absent or unrecognised.
 */
package configuration

import androidx.compose.runtime.Composable
import images.ImageResourceIdProvider
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import tab.Tab
import tab.TabIcon
import tab.TabOrientation
import tab.TabTheme

/** The app's configuration from its host. */
interface ConfigurationService {
    /** The home screen's tabs, in bottom-bar order. */
    fun tabs(): Single<List<Tab>>
}

/**
 * Reads `config/tabs.json` of the configuration host; a tab's icon is a drawable named in it, and
 * a tab that names a `feed` shows that feed's page ([feedContent]).
 */
class RemoteConfigurationService(
    private val client: OkHttpClient,
    private val baseUrl: String,
    private val imageResourceIdProvider: ImageResourceIdProvider,
    private val feedContent: (feedId: String) -> @Composable () -> Unit = { {} },
) : ConfigurationService {

    override fun tabs(): Single<List<Tab>> = Single.fromCallable {
        client.newCall(Request.Builder().url(baseUrl + "config/tabs.json").build()).execute().use { response ->
            check(response.isSuccessful) { "tabs: HTTP ${response.code}" }
            // Tabs keep the array's order. A missing "tabs" key, or a tab without "name", throws
            // JSONException.
            val tabs = JSONObject(response.body!!.string()).getJSONArray("tabs")
            (0 until tabs.length()).map { toTab(tabs.getJSONObject(it)) }
        }
    }.subscribeOn(Schedulers.io())

    private fun toTab(json: JSONObject): Tab {
        // An icon name with no matching drawable (id 0) falls back to the placeholder icon.
        val iconName = json.optString("icon")
        // Orientation and theme are matched case-insensitively, falling back to Unspecified and
        // FOLLOW_SYSTEM_SETTINGS. Only "fragment" selects fragment content.
        return Tab(
            name = json.getString("name"),
            icon = TabIcon.Static(imageResourceIdProvider.getResourceId(iconName).takeIf { it != 0 }
                ?: imageResourceIdProvider.getResourceId(PLACEHOLDER_ICON)),
            iconName = iconName,
            contentType = if (json.optString("content") == "fragment") Tab.Content.Fragment else Tab.Content.Compose,
            orientation = TabOrientation.entries.find { it.name.equals(json.optString("orientation"), true) }
                ?: TabOrientation.Unspecified,
            theme = TabTheme.entries.find { it.name.equals(json.optString("theme"), true) }
                ?: TabTheme.FOLLOW_SYSTEM_SETTINGS,
            content = json.optString("feed").takeIf { it.isNotEmpty() }?.let(feedContent) ?: {},
        )
    }

    private companion object {
        const val PLACEHOLDER_ICON = "tab_placeholder"
    }
}
