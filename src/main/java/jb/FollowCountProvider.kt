package jb

import eh.FollowCountSource
import io.reactivex.Observable
import io.reactivex.Single
import lw.ContentReference
import lw.CountKind
import lw.FollowCountResults
import zo.FollowRepository
import zo.UpdateAwareFollowRepository

//region Follow count
class FollowCountProvider(
    private val followRepository: FollowRepository,
    private val updateAwareFollowRepository: UpdateAwareFollowRepository
) : FollowCountSource {

    /**
     * Every follow update triggers a fresh fetch; flatMapSingle may emit counts out of update
     * order when fetches overlap.
     */
    override fun observeFollowCount(): Observable<FollowCountResults.Counted> {
        return updateAwareFollowRepository.observe()
            .flatMapSingle { _ ->
                followRepository.fetch()
                    .map { follows ->
                        FollowCountResults.Counted(
                            mapOf(
                                ContentReference.Keyed(CountKind.Following::class.java, "FollowingCount") to
                                        follows.size
                            )
                        )
                    }
            }
    }

    /**
     * The count is the list size, e.g. three follows give 3.
     */
    override fun fetchFollowCount(): Single<Int> {
        return followRepository.fetch()
            .map { it.size }
    }
}
//endregion
