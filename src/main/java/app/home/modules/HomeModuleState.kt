/*
 * Holds the color schemes for the home screen's modules as Compose snapshot state, so composables
 * that read a property recompose when that entry is replaced. Each constructor argument seeds one
 * state holder, and every holder uses structural equality, so assigning a value equal to the
 * current one notifies no readers. There are two ways to update. copyFrom writes another
 * instance's values into this object's existing holders, so readers already observing this object
 * see the change. copyWith builds a separate instance whose unspecified entries default to this
 * one's current values. Four entries are read-only after construction, so giving one of them a new
 * value means building a new instance.
 */
package app.home.modules

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.structuralEqualityPolicy
import components.AiringLiveNowColorScheme
import components.AppOnlyModuleHeaderColorScheme
import components.ArticleEmbedColorScheme
import components.ArticleListColorScheme
import components.BadgeColorScheme
import components.BlogColorScheme
import components.BodyContentColorScheme
import components.BreakingNewsColorScheme
import components.BrowseLandingHeaderColorScheme
import components.CardBadgesColorScheme
import components.DateColorScheme
import components.DividerColorScheme
import components.ElectionHeaderColorScheme
import components.ElectionTooltipColorScheme
import components.ImmersiveLeadCtaButtonColorScheme
import components.ImmersiveMediaOverlayColorScheme
import components.InlineCardColorScheme
import components.KeyRacesColorScheme
import components.LeadCardColorScheme
import components.LiveActivityToggleColorScheme
import components.PlayListEntryColorScheme
import components.PodcastEpisodeColorScheme
import components.PodcastLeadColorScheme
import components.ProgramEntryColorScheme
import components.RecentProjectionColorScheme
import components.ScheduledAiringColorScheme
import components.SearchLocationColorScheme
import components.ShowLeadColorScheme
import components.StackedCardColorScheme
import components.StackedHeroColorScheme
import components.TopicLeadColorScheme
import components.UnificationGroup
import components.VideoCtaButtonColorScheme
import components.VideoFlagGroup
import components.WeatherColorScheme
import follow.FollowRaceColorScheme
import follow.TagColors
import unified.BlogUnifiedColorScheme
import unified.BreakingNewsUnifiedColorScheme
import unified.CarouselHeaderColorScheme
import unified.HeadlineListUnifiedColorScheme
import unified.ManageInterestsFooterColorScheme
import unified.ManageInterestsHeaderColorScheme
import unified.RelatedStoriesColorScheme
import unified.ShowsSeriesModuleHeaderColorScheme
import unified.ViewMoreButtonColorScheme
import unified.WeatherUnifiedColorScheme

/**
 * The constructor parameters are not properties themselves; each only supplies the initial value
 * for the state-backed property of the same name below. Properties are declared in a slightly
 * different order than the parameters, which has no effect because each holder is independent and
 * filled by name. Two parameters, stackedHero and manageInterest, share the type
 * StackedHeroColorScheme, so the compiler cannot catch them being swapped by position. Passing
 * arguments by name, as copyWith does, keeps them apart.
 */
class HomeModuleState(
    videoComponent: VideoFlagGroup,
    dividerComponent: DividerColorScheme,
    breakingNews: BreakingNewsColorScheme,
    abcBreakingNewsUnifiedColorScheme: BreakingNewsUnifiedColorScheme,
    searchLocationComponent: SearchLocationColorScheme,
    blogComponent: BlogColorScheme,
    blogUnified: BlogUnifiedColorScheme,
    topicLeadComponent: TopicLeadColorScheme,
    immersiveMediaOverlayView: ImmersiveMediaOverlayColorScheme,
    immersiveLeadCTAButton: ImmersiveLeadCtaButtonColorScheme,
    inlineCardColorScheme: InlineCardColorScheme,
    stackedCardColorScheme: StackedCardColorScheme,
    badgeComponent: BadgeColorScheme,
    podcastLead: PodcastLeadColorScheme,
    podcastEpisode: PodcastEpisodeColorScheme,
    playListEntry: PlayListEntryColorScheme,
    programEntry: ProgramEntryColorScheme,
    stackedHero: StackedHeroColorScheme,
    viewMoreButton: ViewMoreButtonColorScheme,
    articleList: ArticleListColorScheme,
    articleEmbed: ArticleEmbedColorScheme,
    videoCtaButton: VideoCtaButtonColorScheme,
    weather: WeatherColorScheme,
    browseLandingHeader: BrowseLandingHeaderColorScheme,
    manageInterest: StackedHeroColorScheme,
    shopEmbedComponent: UnificationGroup,
    scheduledAiring: ScheduledAiringColorScheme,
    airingLiveNow: AiringLiveNowColorScheme,
    bodyContent: BodyContentColorScheme,
    dateComponent: DateColorScheme,
    showLeadComponent: ShowLeadColorScheme,
    recentProjection: RecentProjectionColorScheme,
    electionHeaderComponent: ElectionHeaderColorScheme,
    keyRacesComponent: KeyRacesColorScheme,
    followRace: FollowRaceColorScheme,
    interestButton: TagColors,
    electionTooltipComponent: ElectionTooltipColorScheme,
    liveActivityToggle: LiveActivityToggleColorScheme,
    cardBadges: CardBadgesColorScheme,
    abcHeadlineListUnified: HeadlineListUnifiedColorScheme,
    quavoZaHeader: ManageInterestsHeaderColorScheme,
    quavoZaFooter: ManageInterestsFooterColorScheme,
    relatedStories: RelatedStoriesColorScheme,
    leadCard: LeadCardColorScheme,
    carouselHeader: CarouselHeaderColorScheme,
    appOnlyModuleHeaderColorScheme: AppOnlyModuleHeaderColorScheme,
    abcShowsSeriesModuleHeaderColorScheme: ShowsSeriesModuleHeaderColorScheme,
    weatherUnifiedColorScheme: WeatherUnifiedColorScheme
) {
    // Each property delegates get and set to its own MutableState. Reading it during composition
    // records a dependency on that holder only, so replacing one scheme invalidates only the
    // readers of that entry. structuralEqualityPolicy compares old and new values with equals. For
    // example, assigning a scheme that is equal to the current one by equals leaves readers
    // untouched, while an unequal scheme triggers them.
    var videoComponent by mutableStateOf(videoComponent, structuralEqualityPolicy())
    var dividerComponent by mutableStateOf(dividerComponent, structuralEqualityPolicy())
    var breakingNews by mutableStateOf(breakingNews, structuralEqualityPolicy())
    // Declared with val, so the delegate exposes only a getter and nothing can replace this value
    // for the lifetime of the instance. It is one of the four entries copyFrom skips, and unlike
    // the other three, copyWith has no parameter for it.
    val abcBreakingNewsUnifiedColorScheme by mutableStateOf(abcBreakingNewsUnifiedColorScheme, structuralEqualityPolicy())
    var searchLocationComponent by mutableStateOf(searchLocationComponent, structuralEqualityPolicy())
    var blogComponent by mutableStateOf(blogComponent, structuralEqualityPolicy())
    var blogUnified by mutableStateOf(blogUnified, structuralEqualityPolicy())
    var topicLeadComponent by mutableStateOf(topicLeadComponent, structuralEqualityPolicy())
    // Read-only like the unified breaking news scheme, but copyWith accepts a replacement for it.
    // Changing it therefore means switching to a new instance rather than updating this one, and
    // readers that still hold this instance keep seeing the old value.
    val immersiveLeadCTAButton by mutableStateOf(immersiveLeadCTAButton, structuralEqualityPolicy())
    // In copyWith the parameter for this entry is named mediaOverlayContent rather than
    // immersiveMediaOverlayView, so named calls must use that spelling.
    var immersiveMediaOverlayView by mutableStateOf(immersiveMediaOverlayView, structuralEqualityPolicy())
    var inlineCardColorScheme by mutableStateOf(inlineCardColorScheme, structuralEqualityPolicy())
    var stackedCardColorScheme by mutableStateOf(stackedCardColorScheme, structuralEqualityPolicy())
    var badgeComponent by mutableStateOf(badgeComponent, structuralEqualityPolicy())
    var dateComponent by mutableStateOf(dateComponent, structuralEqualityPolicy())
    var podcastLead by mutableStateOf(podcastLead, structuralEqualityPolicy())
    var podcastEpisode by mutableStateOf(podcastEpisode, structuralEqualityPolicy())
    var playListEntry by mutableStateOf(playListEntry, structuralEqualityPolicy())
    var programEntry by mutableStateOf(programEntry, structuralEqualityPolicy())
    // stackedHero and manageInterest hold values of the same type in separate holders. Updating
    // one never changes the other, even when both start from equal schemes.
    var stackedHero by mutableStateOf(stackedHero, structuralEqualityPolicy())
    var viewMoreButton by mutableStateOf(viewMoreButton, structuralEqualityPolicy())
    var articleList by mutableStateOf(articleList, structuralEqualityPolicy())
    var articleEmbed by mutableStateOf(articleEmbed, structuralEqualityPolicy())
    var videoCtaButton by mutableStateOf(videoCtaButton, structuralEqualityPolicy())
    var weather by mutableStateOf(weather, structuralEqualityPolicy())
    // Backed by its own holder, independent of stackedHero, although both accept a
    // StackedHeroColorScheme.
    var manageInterest by mutableStateOf(manageInterest, structuralEqualityPolicy())
    var browseLandingHeader by mutableStateOf(browseLandingHeader, structuralEqualityPolicy())
    var shopEmbedComponent by mutableStateOf(shopEmbedComponent, structuralEqualityPolicy())
    var scheduledAiring by mutableStateOf(scheduledAiring, structuralEqualityPolicy())
    var airingLiveNow by mutableStateOf(airingLiveNow, structuralEqualityPolicy())
    // copyWith exposes this entry through a parameter named bodyComponent, which it then passes on
    // as bodyContent.
    var bodyContent by mutableStateOf(bodyContent, structuralEqualityPolicy())
    var showLeadComponent by mutableStateOf(showLeadComponent, structuralEqualityPolicy())
    var recentProjection by mutableStateOf(recentProjection, structuralEqualityPolicy())
    var electionHeaderComponent by mutableStateOf(electionHeaderComponent, structuralEqualityPolicy())
    var keyRacesComponent by mutableStateOf(keyRacesComponent, structuralEqualityPolicy())
    var followRace by mutableStateOf(followRace, structuralEqualityPolicy())
    var interestButton by mutableStateOf(interestButton, structuralEqualityPolicy())
    // Read-only: copyFrom leaves it unchanged, and the only way to get a different tooltip scheme
    // is the corresponding copyWith parameter, which produces a new instance.
    val electionTooltipComponent by mutableStateOf(electionTooltipComponent, structuralEqualityPolicy())
    var liveActivityToggle by mutableStateOf(liveActivityToggle, structuralEqualityPolicy())
    var cardBadges by mutableStateOf(cardBadges, structuralEqualityPolicy())
    var abcHeadlineListUnified by mutableStateOf(abcHeadlineListUnified, structuralEqualityPolicy())
    var quavoZaHeader by mutableStateOf(quavoZaHeader, structuralEqualityPolicy())
    var quavoZaFooter by mutableStateOf(quavoZaFooter, structuralEqualityPolicy())
    var relatedStories by mutableStateOf(relatedStories, structuralEqualityPolicy())
    var leadCard by mutableStateOf(leadCard, structuralEqualityPolicy())
    var carouselHeader by mutableStateOf(carouselHeader, structuralEqualityPolicy())
    var appOnlyModuleHeaderColorScheme by mutableStateOf(appOnlyModuleHeaderColorScheme, structuralEqualityPolicy())
    // Read-only and skipped by copyFrom. copyWith accepts a replacement, so this is the last of
    // the four entries that can change only by building a new instance.
    val abcShowsSeriesModuleHeaderColorScheme by mutableStateOf(abcShowsSeriesModuleHeaderColorScheme, structuralEqualityPolicy())
    var weatherUnifiedColorScheme by mutableStateOf(weatherUnifiedColorScheme, structuralEqualityPolicy())

    // Updates the observable values in place from another scheme; read-only entries are left as they are.
    fun copyFrom(colorScheme: HomeModuleState) {
        // Each assignment goes through this instance's setter, so it updates the existing holder
        // instead of creating a new one. Composables that captured this object keep observing it
        // and pick up the new values. Because of structural equality, an incoming value that
        // equals the current one changes nothing observable. Copying from an instance with
        // identical schemes therefore triggers no recomposition. The writes are separate, one per
        // entry, applied in the order listed here.
        videoComponent = colorScheme.videoComponent
        dividerComponent = colorScheme.dividerComponent
        breakingNews = colorScheme.breakingNews
        searchLocationComponent = colorScheme.searchLocationComponent
        blogComponent = colorScheme.blogComponent
        blogUnified = colorScheme.blogUnified
        topicLeadComponent = colorScheme.topicLeadComponent
        // immersiveLeadCTAButton, which sits next to this entry in the property list, is not
        // written here because it has no setter.
        immersiveMediaOverlayView = colorScheme.immersiveMediaOverlayView

        inlineCardColorScheme = colorScheme.inlineCardColorScheme
        stackedCardColorScheme = colorScheme.stackedCardColorScheme

        badgeComponent = colorScheme.badgeComponent
        podcastLead = colorScheme.podcastLead
        podcastEpisode = colorScheme.podcastEpisode
        playListEntry = colorScheme.playListEntry
        programEntry = colorScheme.programEntry
        stackedHero = colorScheme.stackedHero
        viewMoreButton = colorScheme.viewMoreButton
        articleList = colorScheme.articleList
        articleEmbed = colorScheme.articleEmbed
        videoCtaButton = colorScheme.videoCtaButton
        weather = colorScheme.weather
        // Copied from the source's manageInterest, not its stackedHero. Both have the same type,
        // so a mix-up between them would still compile.
        manageInterest = colorScheme.manageInterest
        browseLandingHeader = colorScheme.browseLandingHeader
        shopEmbedComponent = colorScheme.shopEmbedComponent
        scheduledAiring = colorScheme.scheduledAiring
        airingLiveNow = colorScheme.airingLiveNow
        bodyContent = colorScheme.bodyContent
        // The order of assignments does not matter for correctness, because each entry lives in
        // its own holder and no assignment reads another entry of this instance.
        dateComponent = colorScheme.dateComponent
        showLeadComponent = colorScheme.showLeadComponent
        recentProjection = colorScheme.recentProjection
        electionHeaderComponent = colorScheme.electionHeaderComponent
        keyRacesComponent = colorScheme.keyRacesComponent
        followRace = colorScheme.followRace
        // electionTooltipComponent falls between this entry and the next in the property list, but
        // it is read-only and keeps the value from construction.
        interestButton = colorScheme.interestButton
        liveActivityToggle = colorScheme.liveActivityToggle
        cardBadges = colorScheme.cardBadges
        abcHeadlineListUnified = colorScheme.abcHeadlineListUnified
        quavoZaHeader = colorScheme.quavoZaHeader
        quavoZaFooter = colorScheme.quavoZaFooter
        relatedStories = colorScheme.relatedStories
        leadCard = colorScheme.leadCard
        carouselHeader = colorScheme.carouselHeader
        // abcShowsSeriesModuleHeaderColorScheme is not assigned because it is read-only. Together
        // with the three other read-only entries, it means this instance can still differ from the
        // source after copyFrom returns.
        appOnlyModuleHeaderColorScheme = colorScheme.appOnlyModuleHeaderColorScheme
        // After this final write, every writable entry matches the source. The four read-only
        // entries still hold the values this instance was constructed with. A caller that needs
        // those to change as well must build a new instance with copyWith and hand that new object
        // to its readers.
        weatherUnifiedColorScheme = colorScheme.weatherUnifiedColorScheme
    }

    // The breaking news unified scheme is always carried over from this instance.
    fun copyWith(
        videoComponent: VideoFlagGroup = this.videoComponent,
        dividerComponent: DividerColorScheme = this.dividerComponent,
        breakingNews: BreakingNewsColorScheme = this.breakingNews,
        searchLocationComponent: SearchLocationColorScheme = this.searchLocationComponent,
        blogComponent: BlogColorScheme = this.blogComponent,
        blogUnified: BlogUnifiedColorScheme = this.blogUnified,
        topicLeadComponent: TopicLeadColorScheme = this.topicLeadComponent,
        mediaOverlayContent: ImmersiveMediaOverlayColorScheme = this.immersiveMediaOverlayView,
        immersiveLeadCTAButton: ImmersiveLeadCtaButtonColorScheme = this.immersiveLeadCTAButton,
        inlineCardColorScheme: InlineCardColorScheme = this.inlineCardColorScheme,
        stackedCardColorScheme: StackedCardColorScheme = this.stackedCardColorScheme,
        badgeComponent: BadgeColorScheme = this.badgeComponent,
        podcastLead: PodcastLeadColorScheme = this.podcastLead,
        podcastEpisode: PodcastEpisodeColorScheme = this.podcastEpisode,
        playListEntry: PlayListEntryColorScheme = this.playListEntry,
        programEntry: ProgramEntryColorScheme = this.programEntry,
        stackedHero: StackedHeroColorScheme = this.stackedHero,
        viewMoreButton: ViewMoreButtonColorScheme = this.viewMoreButton,
        articleList: ArticleListColorScheme = this.articleList,
        articleEmbed: ArticleEmbedColorScheme = this.articleEmbed,
        videoCtaButton: VideoCtaButtonColorScheme = this.videoCtaButton,
        weather: WeatherColorScheme = this.weather,
        manageInterest: StackedHeroColorScheme = this.manageInterest,
        browseLandingHeader: BrowseLandingHeaderColorScheme = this.browseLandingHeader,
        shopEmbedComponent: UnificationGroup = this.shopEmbedComponent,
        scheduledAiring: ScheduledAiringColorScheme = this.scheduledAiring,
        airingLiveNow: AiringLiveNowColorScheme = this.airingLiveNow,
        bodyComponent: BodyContentColorScheme = this.bodyContent,
        dateComponent: DateColorScheme = this.dateComponent,
        showLeadComponent: ShowLeadColorScheme = this.showLeadComponent,
        recentProjection: RecentProjectionColorScheme = this.recentProjection,
        electionHeaderComponent: ElectionHeaderColorScheme = this.electionHeaderComponent,
        keyRacesComponent: KeyRacesColorScheme = this.keyRacesComponent,
        followRace: FollowRaceColorScheme = this.followRace,
        interestButton: TagColors = this.interestButton,
        electionTooltipComponent: ElectionTooltipColorScheme = this.electionTooltipComponent,
        liveActivityToggle: LiveActivityToggleColorScheme = this.liveActivityToggle,
        cardBadges: CardBadgesColorScheme = this.cardBadges,
        abcHeadlineListUnified: HeadlineListUnifiedColorScheme = this.abcHeadlineListUnified,
        quavoZaHeader: ManageInterestsHeaderColorScheme = this.quavoZaHeader,
        quavoZaFooter: ManageInterestsFooterColorScheme = this.quavoZaFooter,
        relatedStories: RelatedStoriesColorScheme = this.relatedStories,
        leadCard: LeadCardColorScheme = this.leadCard,
        carouselHeader: CarouselHeaderColorScheme = this.carouselHeader,
        appOnlyModuleHeaderColorScheme: AppOnlyModuleHeaderColorScheme = this.appOnlyModuleHeaderColorScheme,
        abcShowsSeriesModuleHeaderColorScheme: ShowsSeriesModuleHeaderColorScheme = this.abcShowsSeriesModuleHeaderColorScheme,
        weatherUnifiedColorScheme: WeatherUnifiedColorScheme = this.weatherUnifiedColorScheme
    ) : HomeModuleState = HomeModuleState(
        videoComponent = videoComponent,
        dividerComponent = dividerComponent,
        breakingNews = breakingNews,
        abcBreakingNewsUnifiedColorScheme = this.abcBreakingNewsUnifiedColorScheme,
        searchLocationComponent = searchLocationComponent,
        blogComponent = blogComponent,
        blogUnified = blogUnified,
        topicLeadComponent = topicLeadComponent,
        immersiveMediaOverlayView = mediaOverlayContent,
        immersiveLeadCTAButton = immersiveLeadCTAButton,
        inlineCardColorScheme = inlineCardColorScheme,
        stackedCardColorScheme = stackedCardColorScheme,
        badgeComponent = badgeComponent,
        podcastLead = podcastLead,
        podcastEpisode = podcastEpisode,
        playListEntry = playListEntry,
        programEntry = programEntry,
        stackedHero = stackedHero,
        viewMoreButton = viewMoreButton,
        articleList = articleList,
        articleEmbed = articleEmbed,
        videoCtaButton = videoCtaButton,
        weather = weather,
        browseLandingHeader = browseLandingHeader,
        manageInterest = manageInterest,
        shopEmbedComponent = shopEmbedComponent,
        scheduledAiring = scheduledAiring,
        airingLiveNow = airingLiveNow,
        bodyContent = bodyComponent,
        dateComponent = dateComponent,
        showLeadComponent = showLeadComponent,
        recentProjection = recentProjection,
        electionHeaderComponent = electionHeaderComponent,
        keyRacesComponent = keyRacesComponent,
        followRace = followRace,
        interestButton = interestButton,
        electionTooltipComponent = electionTooltipComponent,
        liveActivityToggle = liveActivityToggle,
        cardBadges = cardBadges,
        abcHeadlineListUnified = abcHeadlineListUnified,
        quavoZaHeader = quavoZaHeader,
        quavoZaFooter = quavoZaFooter,
        relatedStories = relatedStories,
        leadCard = leadCard,
        carouselHeader = carouselHeader,
        appOnlyModuleHeaderColorScheme = appOnlyModuleHeaderColorScheme,
        abcShowsSeriesModuleHeaderColorScheme = abcShowsSeriesModuleHeaderColorScheme,
        weatherUnifiedColorScheme = weatherUnifiedColorScheme
    )
}
