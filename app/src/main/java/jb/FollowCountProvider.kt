/*
 * Reports how many follows are stored, either once or as a stream that recounts after every
 * repository update. Both paths count the full list from allFollows, so they agree for the same
 * stored state. The stream wraps the count in FollowCountResults.Counted under a single fixed key.
 */
package jb

import com.evtetec.following.repository.FollowRepository
import com.evtetec.following.repository.FollowUpdates as UpdateAwareFollowRepository
import com.evtetec.model.core.ContentReference
import eh.FollowCountSource
import io.reactivex.Observable
import io.reactivex.Single
import lw.CountKind
import lw.FollowCountResults

//region Follow count
class FollowCountProvider(
    private val followRepository: FollowRepository,
    private val updateAwareFollowRepository: UpdateAwareFollowRepository
) : FollowCountSource {

    /**
     * Every follow update triggers a fresh fetch; switchMapSingle discards an older fetch
     * when a newer update arrives.
     */
    override fun observeFollowCount(): Observable<FollowCountResults.Counted> {
        // The update value is ignored and only its arrival triggers a count, so a count is emitted
        // only after updates() emits. Each result map holds exactly one entry under a fixed
        // Following key. For example, 3 stored follows gives that key mapped to 3.
        return updateAwareFollowRepository.updates()
            .switchMapSingle { _ ->
                followRepository.allFollows()
                    .map { follows ->
                        FollowCountResults.Counted(
                            mapOf(
                                ContentReference.Typed(CountKind.Following::class.java, "FollowingCount") to
                                        follows.size
                            )
                        )
                    }
            }
    }

    /**
     * Counts once per subscription and does not wait for any update.
     */
    override fun fetchFollowCount(): Single<Int> {
        return followRepository.allFollows()
            .map { it.size }
    }
}
//endregion
