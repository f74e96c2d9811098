/*
 * Exposes a PublishSubject of home intents, so late subscribers miss earlier ones.
 */
package home2

import androidx.lifecycle.ViewModel
import home.HomeIntent
import io.reactivex.subjects.PublishSubject

class HomeViewModel : ViewModel() {

    val intents = PublishSubject.create<HomeIntent>()

}
