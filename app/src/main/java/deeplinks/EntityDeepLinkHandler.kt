package deeplinks

import android.net.Uri
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.EntityNavigator
import deeplinking.DeepLinkHandler

/** The app's entity link (`velmedex://entity/ID`) opens the entity's page of the search. */
class EntityDeepLinkHandler(entityNavigator: EntityNavigator) : DeepLinkHandler(entityNavigator) {
    override fun matchDeepLink(deepLink: Uri): ActivityArguments.Entity? =
        deepLink.pathSegments.firstOrNull()?.takeIf { "entity".equals(deepLink.host, true) }?.let { ActivityArguments.Entity(it) }
}
