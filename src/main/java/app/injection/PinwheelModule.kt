/*
 * Assembles the component catalog that turns components into Pinwheel items. The dependencies form
 * a chain: JsonParser uses the network component's serializer and feeds the link-language callback
 * handler. That handler, the photo deep-link factory and a privacy configuration backed by consent
 * then feed the default catalog, along with the telemetry courier. A store built from a Provider
 * of the catalog and the card mapper is then combined with the default catalog by
 * wrapCatalogWithStore.
 */
package app.injection

import android.app.Application
import card.CompactCard
import card.CondensedCard
import card.EnhancedCard
import card.HeroCard
import card.ImageCard
import card.StandardCard
import card.TextCard
import catalog.ComponentCatalog
import catalog.ComponentItem
import catalogstore.createComponentCatalogStore
import componentmapping.ComponentToPinwheelItemMapper
import componentmapping.mapToPinwheelItem
import consentprivacy.ConsentPrivacyConfiguration
import defaultcatalog.PhotoDeepLinkFactory
import defaultcatalog.createDefaultCatalog
import images.ImageResourceIdProvider
import javax.inject.Provider
import linklanguage.JsonParser
import linklanguage.LinkLanguageCallbackHandler
import media.MediaCard
import parsing.DefaultJsonParser
import parsing.DefaultLinkLanguageCallbackHandler
import photo.DefaultPhotoDeepLinkFactory
import pinwheel.PinwheelAdapter
import privacy.PrivacyConfiguration
import promo.PromoCard
import promo.PromoListCard

/**
 * Provides the component catalog and Pinwheel dependencies.
 */
class PinwheelModule {

    /**
     * Combines the default catalog of components with the given [ComponentCatalog.Store].
     */
    fun wrapCatalogWithStore(defaultCatalog: ComponentCatalog, store: ComponentCatalog.Store): ComponentCatalog =
            ComponentCatalog.Combined(defaultCatalog, store)

    /**
     * Provides the [ComponentCatalog.Store] that maps components to Pinwheel items.
     *
     * @param componentToPinwheelItemMapper The mapper that maps each component to its Pinwheel equivalent
     */
    fun createComponentCatalog(application: Application,
                               componentCatalogProvider: Provider<ComponentCatalog>,
                               componentToPinwheelItemMapper: ComponentToPinwheelItemMapper,
                               imageResourceIdProvider: ImageResourceIdProvider): ComponentCatalog.Store =
            createComponentCatalogStore(application,
                    componentCatalogProvider,
                    componentToPinwheelItemMapper,
                    imageResourceIdProvider)

    /**
     * Provides the [ComponentToPinwheelItemMapper] that maps the supported component detail
     * types of a [ComponentItem] to Pinwheel items; any other type maps to null.
     */
    fun createComponentToPinwheelItemMapper(): ComponentToPinwheelItemMapper = ComponentToPinwheelItemMapper { component: ComponentItem, adapter: PinwheelAdapter ->
        when (component.data().detail()::class.java) {
            // The match uses the exact runtime class through ::class.java equality, so a detail
            // whose class merely extends HeroCard, for example, falls through to else and yields
            // null.
            StandardCard::class.java -> mapToPinwheelItem(component, adapter)
            HeroCard::class.java -> mapToPinwheelItem(component, adapter)
            MediaCard::class.java -> mapToPinwheelItem(component, adapter)
            CompactCard::class.java -> mapToPinwheelItem(component, adapter)
            PromoCard::class.java -> mapToPinwheelItem(component, adapter)
            PromoListCard::class.java -> mapToPinwheelItem(component, adapter)
            EnhancedCard::class.java -> mapToPinwheelItem(component, adapter)
            CondensedCard::class.java -> mapToPinwheelItem(component, adapter)
            // TextCard and ImageCard share one branch. Every listed branch calls the same
            // mapToPinwheelItem, so the when only decides which classes are mapped at all.
            TextCard::class.java,
            ImageCard::class.java -> mapToPinwheelItem(component, adapter)
            else -> null
        }
    }

    /**
     * Provides the default [ComponentCatalog].
     */
    fun createTelemetryCatalog(telemetrySubcomponent: TelemetrySubComponent,
                               imageResourceIdProvider: ImageResourceIdProvider,
                               photoDeepLinkFactory: PhotoDeepLinkFactory,
                               privacyConfiguration: PrivacyConfiguration,
                               linkLanguageCallbackHandler: LinkLanguageCallbackHandler): ComponentCatalog =
            createDefaultCatalog(imageResourceIdProvider,
                    photoDeepLinkFactory,
                    privacyConfiguration,
                    linkLanguageCallbackHandler,
                    telemetrySubcomponent.courier())

    /**
     * Reuses the serializer that the network component exposes, rather than building a separate
     * one.
     */
    fun createJsonParser(networkComponent: NetworkComponent): JsonParser =
            DefaultJsonParser(networkComponent.jsonSerializer())

    /**
     * Wraps the JsonParser above in the handler that createTelemetryCatalog passes to the default
     * catalog.
     */
    fun createJsonResponseParser(jsonParser: JsonParser): LinkLanguageCallbackHandler
            = DefaultLinkLanguageCallbackHandler(jsonParser)

    /**
     * Takes no dependencies; each call builds a new DefaultPhotoDeepLinkFactory.
     */
    fun createPhotoDeepLinkFactory(): PhotoDeepLinkFactory =
            DefaultPhotoDeepLinkFactory()

    /**
     * Backs the privacy configuration with the application component's privacy-consent service.
     */
    fun createPrivacyConfiguration(serviceSubcomponent: ApplicationComponent): PrivacyConfiguration =
            ConsentPrivacyConfiguration(serviceSubcomponent.getPrivacyConsent())

}
