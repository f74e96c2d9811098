/*
 * Builds the Moshi setup that reads feed components by their "type" key.
 * componentJsonAdapterFactory starts from the generic labels, adds each app label with its class,
 * and sends any other label to an UnknownComponent adapter. That adapter comes from its own Moshi,
 * which has only the Kotlin reflection factory. Moshi rejects a label registered twice, so an app
 * label equal to a generic one fails while the factory is built. bodyBehaviorJsonAdapterFactory
 * maps "expandable" and gives one shared empty BodyBehavior for any other type. feedMoshi adds
 * both polymorphic factories before the reflection factory, so they claim ComponentEnvelope and
 * BodyBehavior first.
 */
package com.evtetec.api.unison.component

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Reads a component by its "type": each type the generic feed mapping knows, the app's own
 * [appComponentTypes], and any other as [UnknownComponent].
 */
fun componentJsonAdapterFactory(appComponentTypes: Map<String, Class<out ComponentEnvelope<*>>> = emptyMap()): JsonAdapter.Factory =
    appComponentTypes.entries.fold(genericComponents()) { factory, (label, type) -> factory.withSubtype(type, label) }
        .withFallbackJsonAdapter(
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(UnknownComponent::class.java) as JsonAdapter<Any>
        )

/**
 * Registers thirty labels, each mapped to its envelope class. withSubtype returns a new factory
 * every time, which is why the caller can fold more labels onto this result. Some labels share a
 * payload: "card" and "stackCard" both read CardData, and the five election labels all read
 * ElectionData. A label must match the JSON exactly, case included.
 */
private fun genericComponents(): PolymorphicJsonAdapterFactory<ComponentEnvelope<*>> =
    PolymorphicJsonAdapterFactory.of(ComponentEnvelope::class.java as Class<ComponentEnvelope<*>>, "type")
        .withSubtype(TitleComponent::class.java, "title")
        .withSubtype(BodyComponent::class.java, "body")
        .withSubtype(CardComponent::class.java, "card")
        .withSubtype(CardListComponent::class.java, "cardList")
        .withSubtype(EmptyComponent::class.java, "empty")
        .withSubtype(NodeComponent::class.java, "node")
        .withSubtype(FlowComponent::class.java, "flow")
        .withSubtype(ListNodeComponent::class.java, "listNode")
        .withSubtype(InlineWebViewComponent::class.java, "inlineWebView")
        .withSubtype(ImageComponent::class.java, "image")
        .withSubtype(PhotoComponent::class.java, "photo")
        .withSubtype(DekComponent::class.java, "dek")
        .withSubtype(NoteComponent::class.java, "note")
        .withSubtype(PullQuoteComponent::class.java, "pullQuote")
        .withSubtype(DateComponent::class.java, "date")
        .withSubtype(BylineComponent::class.java, "byline")
        .withSubtype(VariantComponent::class.java, "variant")
        .withSubtype(CaptionComponent::class.java, "caption")
        .withSubtype(AdSlotComponent::class.java, "adSlot")
        .withSubtype(HeadingComponent::class.java, "heading")
        .withSubtype(SegmentedControlComponent::class.java, "segmentedControl")
        .withSubtype(StackCardComponent::class.java, "stackCard")
        .withSubtype(StackComponent::class.java, "stack")
        .withSubtype(CarouselComponent::class.java, "carousel")
        .withSubtype(BadgeComponent::class.java, "badge")
        .withSubtype(ElectionHeaderComponent::class.java, "electionHeader")
        .withSubtype(BalanceOfPowerComponent::class.java, "balanceOfPower")
        .withSubtype(KeyRacesComponent::class.java, "keyRaces")
        .withSubtype(RecentProjectionComponent::class.java, "recentProjection")
        .withSubtype(FollowRaceComponent::class.java, "followRace")

/** Reads a body behaviour by its "type"; "expandable" is the one the app knows. */
fun bodyBehaviorJsonAdapterFactory(): JsonAdapter.Factory =
    PolymorphicJsonAdapterFactory.of(BodyBehavior::class.java, "type")
        .withSubtype(ExpandableBodyBehaviour::class.java, "expandable")
        .withDefaultValue(object : BodyBehavior {})

/** The parser of feed pages, with the app's own component types. */
fun feedMoshi(appComponentTypes: Map<String, Class<out ComponentEnvelope<*>>> = emptyMap()): Moshi = Moshi.Builder()
    .add(componentJsonAdapterFactory(appComponentTypes))
    .add(bodyBehaviorJsonAdapterFactory())
    .add(KotlinJsonAdapterFactory())
    .build()
