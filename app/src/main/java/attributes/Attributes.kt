package attributes

import android.content.res.Resources
import android.os.Build
import com.evtetec.helper.app.StringHelper
import com.evtetec.velmedex.R
import context.SessionContext
import contexts.ContextChain
import feature.FeatureContext
import feature.FeatureContextBuilder
import java.util.Locale
import page.PageFeature
import page.PageType
import playback.MediaPlaybackAttributes

/** Standard attributes of an event, read from the contexts of its chain. */
fun interface Attribute {
    fun pairs(chain: ContextChain): Sequence<Pair<String, Any>>
}

/** The app's attribute set as a context: every chain carries it, so every event gets its attributes. */
class AttributeContext(private val attributes: Set<Any>) {
    fun pairs(chain: ContextChain): Sequence<Pair<String, Any>> =
        attributes.asSequence().filterIsInstance<Attribute>().flatMap { it.pairs(chain) }
}

private inline fun <reified T : Any> attribute(crossinline pairs: (T) -> Sequence<Pair<String, Any>>): Set<Any> =
    setOf(Attribute { chain -> chain.asSequence().filterIsInstance<T>().firstOrNull()?.let(pairs) ?: emptySequence() })

fun screenAttributes(): Set<Any> = attribute<FeatureContextBuilder> { sequenceOf("page_name" to it.pageName.lowercase(Locale.ROOT)) }

fun sessionAttributes(): Set<Any> = attribute<SessionContext> { sequenceOf("session_id" to it.sessionId) }

fun userAttributes(): Set<Any> = attribute<SessionContext> { sequenceOf("swid" to it.identity.swid) }

fun deviceAttributes(): Set<Any> = setOf(Attribute {
    val metrics = Resources.getSystem().displayMetrics
    sequenceOf(
        "device_model" to Build.MODEL.orEmpty(),
        "os_version" to Build.VERSION.RELEASE.orEmpty(),
        "screen_resolution" to "${metrics.widthPixels}x${metrics.heightPixels}"
    )
})

/** The device language, and the app name in it. */
fun localeAttributes(stringHelper: StringHelper): Set<Any> = setOf(Attribute {
    sequenceOf("language" to Locale.getDefault().toLanguageTag(), "app_name" to stringHelper.getString(R.string.app_name))
})

fun contentAttributes(): Set<Any> =
    attribute<FeatureContextBuilder> { it.contentId().takeIf(String::isNotEmpty)?.let { id -> sequenceOf("content_id" to id) } ?: emptySequence() }

/** The extra attributes a media item was played with. */
fun mediaAttributes(): Set<Any> = attribute<MediaPlaybackAttributes> { attributes ->
    attributes.attributes.asSequence().filterIsInstance<Pair<*, *>>().mapNotNull { (key, value) ->
        if (key is String && value != null) key to value else null
    }
}

fun navigationAttributes(): Set<Any> =
    attribute<FeatureContext> { sequenceOf("section" to it.title.lowercase(Locale.ROOT)) } +
        attribute<PageFeature> { feature -> (feature.pageType() as? PageType.Named)?.let { sequenceOf("page_type" to it.name()) } ?: emptySequence() }

/** How the playing item started: auto-play or not. */
fun playbackAttributes(): Set<Any> = attribute<MediaPlaybackAttributes> {
    sequenceOf("playback_start" to it.startBehavior.javaClass.simpleName.lowercase(Locale.ROOT))
}

/** The notification channel of the app's pushes. */
fun notificationAttributes(notificationChannel: String): Set<Any> =
    setOf(Attribute { sequenceOf("notification_channel" to notificationChannel) })
