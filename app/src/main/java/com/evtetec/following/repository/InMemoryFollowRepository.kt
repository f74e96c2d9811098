/*
 * Keeps follows in a synchronized, insertion-ordered set. The Completable and Single methods do
 * their work only when subscribed. Copies of the set are taken while holding its lock.
 */
package com.evtetec.following.repository

import com.evtetec.following.model.Follow
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Collections

/** The follows kept in memory for the session; [saveFollows] replaces them all. */
class InMemoryFollowRepository : FollowRepository {
    private val follows: MutableSet<Follow> = Collections.synchronizedSet(linkedSetOf())

    /**
     * Clearing and refilling under the set's lock means readers see either the old follows or the
     * new ones, never a mix; the returned copy is a snapshot.
     */
    fun saveFollows(follows: Set<Follow>): Set<Follow> = synchronized(this.follows) {
        this.follows.clear()
        this.follows.addAll(follows)
        this.follows.toSet()
    }

    override fun addFollow(follow: Follow): Completable = Completable.fromAction { follows.add(follow) }

    override fun removeFollow(follow: Follow): Completable = Completable.fromAction { follows.remove(follow) }

    override fun removeAllFollows(): Completable = Completable.fromAction { follows.clear() }

    override fun allFollows(): Single<Set<Follow>> = Single.fromCallable { synchronized(follows) { follows.toSet() } }
}
