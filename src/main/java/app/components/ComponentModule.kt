/*
 * Holds the factory methods that build the component-rendering setup: color schemes, list and
 * carousel factories, the component catalog, a brand catalog store with extra binders, and helpers
 * for deep links, URIs, JSON parsing, privacy and the web view chrome client. Each method takes
 * its inputs as parameters, so the caller links them: provideListFactory's result can go into
 * provideInnerListFactory, and both catalog providers use the chosen InnerListFactory. Guava
 * Optional inputs are opened with orNull, so a missing binding leads to a default or to null. The
 * class has no state of its own.
 */
package app.components

import com.evtetec.helper.activity.ActivityHelper
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import app.R
import app.injection.AdSubcomponent
import app.injection.ApplicationComponent
import app.injection.NavigatorSubcomponent
import app.injection.SchemeUriFactory
import app.injection.TelemetrySubComponent
import binders.AdComponentBinder
import binders.BannerCardBinder
import binders.ImmersiveCardBinder
import binders.WebViewComponentBinder
import binders.defaultComponentCatalog
import binders.listComponentBinder
import brand.createBrandCatalog
import cards.compose.lists.CarouselFactory
import cards.compose.lists.DefaultCarouselFactory
import cards.compose.lists.DefaultInnerListFactory
import cards.compose.lists.InnerListContainerDecorator
import cards.compose.lists.InnerListFactory
import cards.compose.lists.ListFactoryConfiguration
import catalog.ComponentActionHandler
import catalog.ComponentCatalog
import colorscheme.ColorSchemeProvider
import com.google.common.base.Optional
import components.ComponentDetail
import components.ComponentLayout
import consent.ConsentPrivacyConfiguration
import databinding.WebViewComponentBinding
import decoration.ContainerDecoration
import entity.CardData
import entity.ContentLink
import entity.toReference
import gallery.GalleryPhotoDeepLinkFactory
import helpers.NotificationHelper
import com.evtetec.helper.app.StringHelper
import io.reactivex.subjects.PublishSubject
import layout.LayoutConfiguration
import linking.JsonParser
import linking.LinkLanguageCallbackHandler
import network.NetworkComponent
import palette.TokenColorSchemeProvider
import photos.PhotoDeepLinkFactory
import privacy.PrivacyConfiguration
import providers.DimensionProvider
import providers.LabelProvider
import styles.BrandTextStyles
import styles.StackedCardStyleProvider
import theme.AutoBrandTheme
import tokens.ColorTokens
import typography.TextStyleProvider
import ui.appbar.EntityDeeplinkFactory
import ui.modifiers.CatalogComponentRegistry
import ui.modifiers.ComponentRegistry
import ui.modifiers.ComposableTextStyleProvider
import ui.modifiers.ContextResolver
import ui.modifiers.NodeComponentFactory
import ui.modifiers.UriFactory
import webview.ComponentWebChromeClient
import webview.DefaultLinkLanguageCallbackHandler
import webview.NetworkJsonParser

class ComponentModule {

    /**
     * Colors come from the given tokens, resolved through the context resolver.
     */
    fun provideColorSchemeProvider(
        contextResolver: ContextResolver,
        abcColorTokens: ColorTokens
    ): ColorSchemeProvider = TokenColorSchemeProvider(contextResolver, abcColorTokens)

    fun provideComponentActionHandler(): ComponentActionHandler = ComponentActionHandler()

    /**
     * A new DimensionProvider is made on every call. Optional node factories and text style
     * providers are passed on as null when they are absent. Errors go to the telemetry error
     * handler, and actions go to the handler's callback.
     */
    fun provideComponentCatalog(
        listFactory: InnerListFactory,
        listFactoryConfiguration: ListFactoryConfiguration,
        carouselFactory: CarouselFactory,
        photoDeepLinkFactory: PhotoDeepLinkFactory,
        componentActionHandler: ComponentActionHandler,
        bodyColorSchemeProvider: ColorSchemeProvider,
        nodeComponentFactory: Optional<NodeComponentFactory>,
        composableTextStyleProvider: Optional<ComposableTextStyleProvider>,
        telemetrySubcomponent: TelemetrySubComponent,
        contextResolver: ContextResolver
    ): ComponentCatalog = defaultComponentCatalog(
        listFactory = listFactory,
        carouselFactory = carouselFactory,
        listFactoryConfiguration = listFactoryConfiguration,
        nodeComponentFactory = nodeComponentFactory.orNull(),
        photoDeeplinkFactory = photoDeepLinkFactory,
        dimensionProvider = DimensionProvider(),
        colorSchemeProvider = bodyColorSchemeProvider,
        composableTextStyleProvider = composableTextStyleProvider.orNull(),
        errorLoggingHandler = telemetrySubcomponent.errorHandler(),
        componentActionHandler = componentActionHandler.actionCallback(),
        contextResolver = contextResolver
    )

    /**
     * A feed-specific factory, when bound, replaces the default one completely.
     */
    fun provideInnerListFactory(
        defaultInnerListFactory: InnerListFactory,
        feedInnerListFactory: Optional<InnerListFactory>
    ): InnerListFactory = feedInnerListFactory.orNull() ?: defaultInnerListFactory


    /**
     * Provides the component registry backed by the component catalog.
     */
    fun provideComponentRegistry(
        componentCatalog: ComponentCatalog
    ): ComponentRegistry = CatalogComponentRegistry(componentCatalog)

    /**
     * Provides the function resolving the deeplink of a linked entity, falling back to the link's own url
     */
    fun provideEntityDeeplinkFunction(entityDeeplinkFactory: EntityDeeplinkFactory): (ContentLink?) -> String? {
        // A null link gives null. If the link has no content, no reference, or a deeplink that is
        // blank, the link's fallbackUrl is used instead, and that can itself be null.
        return { interest ->
            interest
                ?.content()
                ?.let { toReference(it) }
                ?.let { reference ->
                    entityDeeplinkFactory.create(reference)
                        .toString()
                        .takeIf { it.isNotBlank() }
                }
                ?: interest?.fallbackUrl()
        }
    }

    /**
     * First builds the brand catalog from its fourteen inputs, then adds binders for ads and web
     * views and layout binders for immersive cards, banners and groups, and returns the same
     * store.
     */
    fun provideCatalogStore(
        adSubcomponent: AdSubcomponent,
        listFactory: InnerListFactory,
        listFactoryConfiguration: ListFactoryConfiguration,
        privacyConfiguration: PrivacyConfiguration,
        webViewComponentChromeClient: ComponentWebChromeClient,
        stringHelper: StringHelper,
        componentActionHandler: ComponentActionHandler,
        navigatorSubcomponent: NavigatorSubcomponent,
        linkLanguageCallbackHandler: LinkLanguageCallbackHandler,
        telemetrySubcomponent: TelemetrySubComponent,
        textStyleProvider: TextStyleProvider,
        subject: PublishSubject<Any>?,
        contributorDestination: (String) -> Any,
        notificationHelper: NotificationHelper,
        uriFactory: UriFactory,
        enableFeature: Boolean,
        enableAlternate: Boolean,
        stackedCardStyleProvider: StackedCardStyleProvider,
        abcColorTokens: ColorTokens,
        applyStyle: (ComponentDetail.Standard.WebView, WebViewComponentBinding) -> Unit
    ): ComponentCatalog.Store {
        val dimensionProvider = DimensionProvider()
        val labelProvider = LabelProvider(stringHelper)
        // This callback goes to the brand catalog; each binder below calls actionCallback again
        // for its own callback.
        val onAction = componentActionHandler.actionCallback()
        val catalogStore = createBrandCatalog(
            stringHelper,
            abcColorTokens,
            dimensionProvider,
            labelProvider,
            navigatorSubcomponent.navigator(),
            contributorDestination,
            telemetrySubcomponent.errorHandler(),
            textStyleProvider,
            notificationHelper,
            uriFactory,
            enableFeature,
            enableAlternate,
            stackedCardStyleProvider,
            onAction
        )
        catalogStore.register(
            ComponentDetail.Standard.Ad::class.java,
            AdComponentBinder(adSubcomponent.adFactory())
        )
        // The trailing lambda builds BrandTextStyles from the theme typography only when the
        // binder calls it, not at registration time.
        catalogStore.register(
            ComponentDetail.Standard.WebView::class.java,
            WebViewComponentBinder(
                privacyConfiguration,
                webViewComponentChromeClient,
                componentActionHandler.actionCallback(),
                linkLanguageCallbackHandler,
                subject,
                applyStyle,
                telemetrySubcomponent.errorHandler()
            ) { BrandTextStyles(AutoBrandTheme.typography.textStyles) }
        )
        // Card and banner layouts bind CardData, while the group layouts below accept Any.
        catalogStore.registerLayout(
            ComponentDetail.Container.Card::class.java,
            ComponentLayout.IMMERSIVE,
            CardData::class.java,
            ImmersiveCardBinder(componentActionHandler.actionCallback())
        )
        catalogStore.registerLayout(
            ComponentDetail.Container.Banner::class.java,
            ComponentLayout.IMMERSIVE,
            CardData::class.java,
            BannerCardBinder(componentActionHandler.actionCallback())
        )
        // Group is registered for both the IMMERSIVE and GRID layouts, and each gets its own
        // listComponentBinder built from the same factory and configuration.
        catalogStore.registerLayout(
            ComponentDetail.Container.Group::class.java,
            ComponentLayout.IMMERSIVE,
            Any::class.java,
            listComponentBinder(listFactory, listFactoryConfiguration, componentActionHandler.actionCallback())
        )
        catalogStore.registerLayout(
            ComponentDetail.Container.Group::class.java,
            ComponentLayout.GRID,
            Any::class.java,
            listComponentBinder(listFactory, listFactoryConfiguration, componentActionHandler.actionCallback())
        )
        return catalogStore
    }

    /**
     * Uses a single spacing with no padding and a 16dp gap, instead of the size-dependent sets in
     * PADDINGS.
     */
    fun provideCarouselFactory(
        layoutConfiguration: LayoutConfiguration
    ): CarouselFactory =
        DefaultCarouselFactory(
            layoutConfiguration,
            ContainerDecoration(
                ContainerDecoration.ComponentSpacing(
                    padding = PaddingValues(0.dp),
                    space = 16.dp
                )
            )
        )

    /**
     * Every list built here uses the shared PADDINGS decoration and a new
     * InnerListContainerDecorator.
     */
    fun provideListFactory(
        listFactoryConfiguration: ListFactoryConfiguration
    ): InnerListFactory {
        return DefaultInnerListFactory(
            listFactoryConfiguration,
            PADDINGS,
            InnerListContainerDecorator()
        )
    }

    /**
     * The radius is the dp_8 dimension in pixels when the style tokens contain the rounded-corners
     * token, and 0f otherwise. Setting 0f every time removes any radius left on a binding from an
     * earlier style.
     */
    fun provideApplyStyleFunction(): (ComponentDetail.Standard.WebView, WebViewComponentBinding) -> Unit = { componentDetail, binding ->
        val cornerRadius =
            if (componentDetail.styleTokens().contains("decoration:roundedCorners"))
                binding.cardView.resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()
            else 0f

        binding.cardView.radius = cornerRadius
    }

    /**
     * The parser reuses the JSON serializer of the network component.
     */
    fun provideJsonParser(networkComponent: NetworkComponent): JsonParser {
        return NetworkJsonParser(networkComponent.jsonSerializer())
    }

    fun provideLinkLanguageCallbackHandler(
        jsonParser: JsonParser
    ): LinkLanguageCallbackHandler {
        return DefaultLinkLanguageCallbackHandler(jsonParser)
    }

    /**
     * When the optional store is present, it is combined with the application catalog; otherwise
     * the application catalog is returned as it is.
     */
    fun provideFeedComponentCatalog(
        applicationCatalog: ComponentCatalog,
        prinoTiaStore: Optional<ComponentCatalog.Store>
    ): ComponentCatalog {
        return prinoTiaStore.orNull()
            ?.let { ComponentCatalog.Composite(applicationCatalog, it) }
            ?: applicationCatalog
    }

    /**
     * Its body is the same as provideFeedComponentCatalog, so both produce the same kind of
     * combined catalog from the same inputs.
     */
    fun provideFeedComposeComponentCatalog(
        applicationCatalog: ComponentCatalog,
        prinoTiaStore: Optional<ComponentCatalog.Store>
    ): ComponentCatalog {
        return prinoTiaStore.orNull()
            ?.let { ComponentCatalog.Composite(applicationCatalog, it) }
            ?: applicationCatalog
    }

    /**
     * Unlike the feed catalogs, the brand store is always combined with the default catalog,
     * because it is not optional.
     */
    fun provideBrandCatalog(
        defaultCatalog: ComponentCatalog,
        brand: ComponentCatalog.Store
    ): ComponentCatalog = ComponentCatalog.Composite(defaultCatalog, brand)

    /**
     * The URI scheme is read from a string resource each time a factory is built.
     */
    fun provideUriFactory(stringHelper: StringHelper): UriFactory = SchemeUriFactory(
        stringHelper.getString(R.string.application_uri_scheme)
    )

    fun providePhotoDeepLinkFactory(): PhotoDeepLinkFactory = GalleryPhotoDeepLinkFactory()

    /**
     * Privacy settings come only from the application component's privacyConsent.
     */
    fun providePrivacyConfiguration(
        serviceSubcomponent: ApplicationComponent
    ): PrivacyConfiguration = ConsentPrivacyConfiguration(serviceSubcomponent.privacyConsent)

    fun provideWebViewChromeClient(
        activityHelper: ActivityHelper
    ): ComponentWebChromeClient = ComponentWebChromeClient(activityHelper)
}
