package analytics

import com.evtetec.telx.TelxContextChain
import feature.FeatureContext
import feature.FeatureContextBuilder
import tab.Tab
import tracking.AlertInfo

/** How the app was opened. */
enum class InteractionType { PUSH, DIRECT, DEEPLINK }

fun alertValues(alertInfo: AlertInfo): List<String> = alertInfo.alerts

/** The page name of the first page context in the chain, or "na". */
fun pageNameOf(chain: TelxContextChain): String =
    chain.asSequence().filterIsInstance<FeatureContextBuilder>().firstOrNull()?.pageName ?: "na"

/** The title of the first feature in the chain, or null. */
fun sectionOf(chain: TelxContextChain): String? =
    chain.asSequence().filterIsInstance<FeatureContext>().firstOrNull()?.title

/** A tab's title in analytics: its name. */
internal val Tab.title: String get() = name

/** A tab interaction sent to an analytics receiver. */
internal fun mparticle.MParticleReceiver.trackTabInteraction(context: TelxContextChain, event: analytics.events.TabInteractionEvent) =
    TabInteractions.trackTabInteraction(this, context, event)
