package deeplinks

import android.net.Uri
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.Navigator
import deeplinking.DeepLinkHandler

/** The account links of the settings: `account://manageAccount` opens the account's profile update, `account://loginAndRegister` the login. */
class AccountDeepLinkHandler(accountNavigator: Navigator<ActivityArguments.Account>) : DeepLinkHandler(accountNavigator) {
    override fun matchDeepLink(deepLink: Uri): ActivityArguments.Account? = when {
        deepLink.scheme != "account" -> null
        deepLink.host == "manageAccount" -> ActivityArguments.Account()
        deepLink.host == "loginAndRegister" -> ActivityArguments.Account(ActivityArguments.Identity.Screen.LOGIN)
        else -> null
    }
}
