package com.evtetec.following.repository

import com.evtetec.core.CacheableInitializer
import com.evtetec.extension.rx.withCompleteAction
import com.evtetec.following.model.Follow
import com.evtetec.model.core.ContentUpdate
import com.evtetec.prism.card.ComponentData
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * [FollowRepository] that sources its data first from an in-memory follow repository
 * and uses a remote follow repository to keep the in-memory repository in-sync.
 */
class SyncingFollowRepository(private val inMemoryFollowRepository: InMemoryFollowRepository,
                              private val remoteFollowRepository: RemoteFollowRepository,
                              private val followToContentReferenceMapper: FollowToContentReferenceMapper): FollowRepository,
        FollowUpdates,
        RecommendationRepository {

    /**
     * Caches the sync with the remote follows
     */
    private val cacheableInitializer = CacheableInitializer(true) {sync()}

    /**
     * The [BehaviorRelay] keeps track of all fetched follows and over time sends follow updates
     * to any subscribed consumers.
     */
    private val followingRelay = BehaviorRelay.createDefault(allFollows())

    /**
     * The relay for sharing the references of followed content that has been modified
     */
    private val updatesRelay = PublishRelay.create<ContentUpdate>()

    /**
     * Updates are produced any time followed content is added or removed.
     */
    override fun updates(): Observable<ContentUpdate> {
        // hide() stops consumers from casting back to the relay and pushing their own updates.
        return updatesRelay.hide()
    }

    /**
     * Remove all follows from the local data source.
     */
    override fun removeAllFollows(): Completable {
        // Collect all follows and dump their content references to the updatesRelay so that
        // any consumer knows all of the content that has been removed from the list
        return allFollows()
                .flatMapCompletable { follows ->
                    follows.asSequence().mapNotNull { followToContentReferenceMapper.toContentReference(it) }.toSet().let { keys ->
                        if(keys.isNotEmpty()) updatesRelay.accept(ContentUpdate.Removed(keys))
                    }
                    // The removal broadcast happens before the local clear. The relay gets a fresh
                    // allFollows() Single only after the clear completes.
                    inMemoryFollowRepository.removeAllFollows().withCompleteAction { followingRelay.accept(allFollows()) }
                }
    }

    /**
     * Remove a [Follow] from both the local and remote data source.  Once removed,
     * the [Observable] of all current follows produced by [followingWithUpdates]
     * will include the most recent follows.
     */
    override fun removeFollow(follow: Follow): Completable {
        // The steps run in order: initial sync, then remote remove, then local remove. A remote
        // failure skips the local removal and both relay updates.
        return cacheableInitializer.initialize()
            .andThen(remoteFollowRepository.removeFollow(follow))
            .andThen(inMemoryFollowRepository.removeFollow(follow))
            .withCompleteAction {
                // This runs only after both removals complete, so followingWithUpdates gets a
                // fresh read.
                followingRelay.accept(allFollows())
            }
            .withCompleteAction {
                // A follow with no content reference produces no update.
                followToContentReferenceMapper.toContentReference(follow)?.let { // Broadcast follow as removed
                    updatesRelay.accept(ContentUpdate.Removed(setOf(it)))
                }
            }
    }

    /**
     * Return all of the current persisted follows from the local data source.
     */
    override fun allFollows(): Single<Set<Follow>> {
        // Every read first waits on the initial remote sync, so the first call fills memory from
        // the remote follows.
        return cacheableInitializer.initialize()
                .andThen(inMemoryFollowRepository.allFollows())
    }

    /**
     * Recommendations always come from the remote repository, never from memory.
     */
    override fun recommendations(): Single<Iterable<ComponentData<*>>> {
        return remoteFollowRepository.recommendations()
    }

    /**
     * Whenever follows are modified, the follows are emitted via the [Observable] this method returns.
     */
    override fun followingWithUpdates(): Observable<Set<Follow>> {
        return followingRelay
            .switchMap { it.toObservable() }
            .hide()
    }

    /**
     * Add a [Follow] with persistence to both the local and remote data source.  Once added,
     * the [Observable] of all current follows produced by [followingWithUpdates]
     * will include the new [Follow] instance.
     */
    override fun addFollow(follow: Follow): Completable {
        // The remote add comes first, so a remote error leaves the in-memory follows and both
        // relays unchanged.
        return cacheableInitializer.initialize()
                .andThen(remoteFollowRepository.addFollow(follow))
                .andThen(inMemoryFollowRepository.addFollow(follow))
                .withCompleteAction {
                    followingRelay.accept(allFollows())
                }
                .withCompleteAction {
                    followToContentReferenceMapper.toContentReference(follow)?.let { // Broadcast follow as added
                        // An added follow is reported as its content reference mapped to true.
                        updatesRelay.accept(ContentUpdate.Updated(mapOf(Pair(it, true))))
                    }
                }
    }

    /**
     * The result of saveFollows is discarded. Only completion or the remote fetch error is passed
     * on.
     */
    fun sync(): Completable {
        return remoteFollowRepository.allFollows()
                .map { inMemoryFollowRepository.saveFollows(it) }
                .ignoreElement()
    }
}
