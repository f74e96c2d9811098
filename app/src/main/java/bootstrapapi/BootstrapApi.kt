package bootstrapapi

import io.reactivex.Completable
import io.reactivex.subjects.CompletableSubject

typealias BootstrapOnExitNavigationFunctionFactory = com.evtetec.bootstrap.activity.bootstrap.BootstrapOnExitNavigationFunctionFactory

/** The end of the splash animation, which the bootstrap waits for before it leaves. */
interface BootstrapSplashAnimationEvents {
    fun animationEnded(): Completable

    fun onAnimationEnded()
}

class DefaultBootstrapSplashAnimationEvents : BootstrapSplashAnimationEvents {
    private val ended = CompletableSubject.create()

    override fun animationEnded(): Completable = ended.hide()

    override fun onAnimationEnded() = ended.onComplete()
}
