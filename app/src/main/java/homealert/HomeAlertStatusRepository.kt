package homealert

import android.net.Uri
import io.reactivex.Maybe

/** Where an alert the user tapped asks the home screen to go. */
interface HomeAlertStatusRepository {
    fun navigationUri(): Maybe<Uri>
}

/** No alert is pending. */
class NoHomeAlertStatusRepository : HomeAlertStatusRepository {
    override fun navigationUri(): Maybe<Uri> = Maybe.empty()
}
