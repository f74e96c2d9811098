/*
 * Returns the feature items stored under an identifier, but only when the entry's condition, if it
 * has one, holds for the current decision context. Contextualized caches a stream of decision
 * contexts in a BehaviorSubject once its initializer runs. Its fetch method waits for that stream,
 * while resolveFeatures answers at once from whatever is already cached. Each Source lookup walks
 * a chain of Extension providers down to a root and takes the first entry whose identifier
 * matches.
 */
package com.evtetec.configuration.feature.catalog

import com.evtetec.configuration.feature.model.FeatureConfiguration
import com.evtetec.configuration.feature.model.FeatureEntry
import com.evtetec.core.CacheableInitializer
import com.evtetec.cuento.conditionevaluator.DecisionContext
import com.evtetec.extension.rx.asMaybe
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject

sealed class FeatureConfigurationCatalog {
  class Contextualized(
    decisionContext: Observable<DecisionContext>,
    private val source: Source
  ) : FeatureConfigurationCatalog() {

    private val disposables = CompositeDisposable()

    private val decisionContextSubject = BehaviorSubject.create<DecisionContext>()

    /**
     * The action clears earlier subscriptions before it subscribes again, so only one upstream
     * subscription feeds the subject at a time; an upstream error is stored in the subject,
     * wrapped in IllegalStateException.
     */
    private val initializer = CacheableInitializer(false) {
      Completable.fromAction {
        disposables.clear()

        decisionContext
          .subscribe(
            {
              decisionContextSubject.onNext(it)
            },
            {
              decisionContextSubject.onError(IllegalStateException("Decision Context Error", it))
            }
          )
          .addTo(disposables)
      }
    }

    /**
     * The initializer runs before the lookup, and the first cached context is awaited only when
     * the entry has a condition. A false evaluation gives an empty list, a missing entry completes
     * empty, and a stored context error fails the Maybe.
     */
    fun fetch(identifier: String): Maybe<List<FeatureEntry.Item>> =
      initializer.initialize()
        .andThen(source.fetchConfiguration(identifier))
        .flatMap {
          it.condition?.run {
            decisionContextSubject.firstElement()
              .map { decisionContext ->
                if (evaluate(decisionContext)) {
                  it.items
                } else {
                  emptyList()
                }
              }
          } ?: Maybe.just(it.items)
        }

    fun resolveFeatures(identifier: String): List<FeatureEntry.Item> {
      val entry = source.findConfiguration(identifier)

      // A context is needed only for a conditional entry; when none is cached yet, initialization
      // starts without waiting, and a default DecisionContext stands in unless a value has arrived
      // meanwhile.
      val decisionContext =
        when {
          entry?.condition == null ->
            null
          decisionContextSubject.hasValue() ->
            requireNotNull(decisionContextSubject.value)
          decisionContextSubject.hasThrowable() ->
            throw requireNotNull(decisionContextSubject.throwable)
          else -> {
            initializer.initialize()
              .subscribe()
              .addTo(disposables)

            decisionContextSubject.value ?: DecisionContext()
          }
        }

      // A null condition makes the test null != false, which is true, so an unconditional entry
      // returns its items; requireNotNull holds because the when above yields a context whenever a
      // condition is set.
      return if (entry?.run {
          condition?.evaluate(requireNotNull(decisionContext)) != false
        } == true) {
        entry.items
      } else {
        emptyList()
      }
    }
  }

  sealed class Source : FeatureConfigurationCatalog() {
    private object EmptySource : Source() {
      override val isAvailable: Boolean
        get() = true

      override fun fetchConfiguration(identifier: String): Maybe<FeatureEntry> =
        Maybe.empty()

      override fun findConfiguration(identifier: String): FeatureEntry? =
        null
    }

    class Extension(
      private val parent: Source = EmptySource,
      private val entryProvider: EntryProvider
    ) : Source() {
      /**
       * isAvailable is read from the parent, so this check walks the chain up to its root.
       */
      init {
        require(isAvailable)
      }

      interface EntryProvider {
        fun loadEntries(): Single<FeatureConfiguration>

        @Throws(InterruptedException::class)
        fun get(): FeatureConfiguration?
      }

      override val isAvailable: Boolean
        get() = parent.isAvailable

      /**
       * An entry found in this provider wins; no match, or a load error, falls through to the
       * parent.
       */
      override fun fetchConfiguration(identifier: String): Maybe<FeatureEntry> =
        entryProvider.loadEntries()
          .flatMapMaybe {
            it.entries.find { it.identifier == identifier }
              ?.asMaybe()
              ?: parent.fetchConfiguration(identifier)
          }
          .onErrorResumeNext { _: Throwable ->
            parent.fetchConfiguration(identifier)
          }

      /**
       * Any exception from get, including InterruptedException, counts as a miss, and the parent
       * is asked instead.
       */
      override fun findConfiguration(identifier: String): FeatureEntry? =
        try {
          entryProvider.get()?.entries
            ?.find {
              it.identifier == identifier
            }
        } catch (error: Exception) {
          null
        } ?: parent.findConfiguration(identifier)
    }

    abstract val isAvailable: Boolean

    abstract fun fetchConfiguration(identifier: String): Maybe<FeatureEntry>

    abstract fun findConfiguration(identifier: String): FeatureEntry?
  }
}
