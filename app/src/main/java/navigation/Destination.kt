package navigation

/** Where the app's own links go, as their handlers parse them. */
sealed class Destination {
    data class Home(val tab: String? = null) : Destination()

    /** The app's start link: the app as it opens. */
    class Start : Destination()

    class Settings : Destination()

    data object NotificationSettings : Destination()

    data class PhotoGalleryViewer(val id: String, val type: String, val position: Int, val hideHeader: Boolean) : Destination()

    data class PodcastEpisode(val id: String) : Destination()

    data class PodcastShow(val id: String) : Destination()

    data class RadarWebView(val url: String, val shareUrl: String) : Destination()

    data class Show(val id: String) : Destination()

    data class Topic(val id: String) : Destination()

    data class Verts(val type: String, val videoId: String?) : Destination()
}

/** Opens a link's destination. */
fun interface DestinationNavigator<D : Destination> {
    fun navigate(destination: D)
}

fun interface HomeNavigator : DestinationNavigator<Destination.Home>
fun interface StartNavigator : DestinationNavigator<Destination.Start>
fun interface SettingsNavigator : DestinationNavigator<Destination.Settings>
fun interface NotificationSettingsNavigator : DestinationNavigator<Destination.NotificationSettings>
fun interface PhotoGalleryViewerNavigator : DestinationNavigator<Destination.PhotoGalleryViewer>
fun interface PodcastEpisodeNavigator : DestinationNavigator<Destination.PodcastEpisode>
fun interface PodcastShowNavigator : DestinationNavigator<Destination.PodcastShow>
fun interface RadarWebViewNavigator : DestinationNavigator<Destination.RadarWebView>
fun interface ShowNavigator : DestinationNavigator<Destination.Show>
fun interface TopicNavigator : DestinationNavigator<Destination.Topic>
fun interface VertsNavigator : DestinationNavigator<Destination.Verts>
