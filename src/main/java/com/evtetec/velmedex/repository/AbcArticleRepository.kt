/*
 * Loads an article from a store, then replaces each media section's reference with a fetched
 * photo, gallery, audio or video entity, adding a credit section after it when there is credit
 * text. `article` fetches the stored article and hands it to `requestSectionList`, which sends
 * each section through a type-specific wrapper around `requestSectionMediaInstance`. The credit
 * builders derive credit text from the fetched entity's title, caption or byline and its first
 * contributor. Section order is kept, and a section whose fetch fails stays as it was instead of
 * failing the article.
 */
package com.evtetec.velmedex.repository

import com.evtetec.courier.Courier
import com.evtetec.helper.app.DatePattern
import com.evtetec.helper.app.formatDate
import com.evtetec.model.article.ArticleModelType
import com.evtetec.model.article.ArticleRepository
import com.evtetec.model.article.ArticleSection
import com.evtetec.model.core.Contribution
import com.evtetec.model.core.Contributor
import com.evtetec.model.core.EntityScope
import com.evtetec.model.core.EntityWrapper
import com.evtetec.model.core.Metadata
import com.evtetec.model.core.contributionLabel
import com.evtetec.model.core.repository.ImageGalleryRepository
import com.evtetec.model.core.withReferenceOrInstance
import com.evtetec.model.media.AudioRepository
import com.evtetec.model.media.VideoRepository
import com.evtetec.store.Store
import com.evtetec.telx.event.ErrorEvent
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.HttpException
import java.text.ParseException

/**
 * The store supplies the raw article, the three media repositories resolve section references, and
 * `courier` receives an `ErrorEvent` when a published date cannot be parsed.
 */
class AbcArticleRepository(private val entityStore: Store<ArticleModelType, String>,
                           private val photoRepository: ImageGalleryRepository,
                           private val audioRepository: AudioRepository,
                           private val videoRepository: VideoRepository,
                           private val courier: Courier) : ArticleRepository {

    /**
     * The stored article is copied with the resolved section list, so the returned list can be
     * longer than the stored one by one credit per media section.
     */
    override fun article(id: String): Single<ArticleModelType> = entityStore.fetch(id)
        .flatMap { article ->
            requestSectionList(article)
                .map { sections -> article.copy(sections = sections) }
        }

    /**
     * `concat` subscribes to each section's stream only after the previous one completes, so
     * sections and their credits come out in article order; `toList` then gathers them into one
     * list. `when` branches are tested top to bottom, and sections of other types pass through
     * unchanged.
     */
    private fun requestSectionList(article: ArticleModelType): Single<List<ArticleSection>> =
        Observable.concat(
            article.sections.map { section ->
                when (section) {
                    is ArticleSection.Photo -> requestSectionWithPhotoInstance(section)
                    is ArticleSection.PhotoGallery -> requestSectionWithPhotoInstance(section)
                    is ArticleSection.Audio -> requestSectionWithAudioInstance(section)
                    is ArticleSection.VideoCaption -> requestSectionWithVideoInstance(section)
                    is ArticleSection.Video -> requestSectionWithVideoInstance(section)
                    is ArticleSection.Gallery -> requestSectionWithGalleryInstance(section)
                    else -> Observable.just(section)
                }
            }
        ).toList()

    /**
     * Any video fetch error switches to `videoRepository.fallback`. The credit shows only the
     * first contributor, with both credit flags set; missing metadata gives an empty list, so no
     * credit is emitted.
     */
    private fun requestSectionWithVideoInstance(section: ArticleSection.Video) = requestSectionMediaInstance(
        articleSection = section,
        entityGetter = { section.media },
        networkFetch = { reference ->
            videoRepository.fetch(reference)
                .onErrorResumeNext { throwable: Throwable -> videoRepository.fallback(throwable).toSingle() }
        },
        sectionUpdateFunction = { entity -> section.copy(media = entity) },
        mediaCreditMapping = { video ->
            buildContributorCredit(
                contributors = video.metadata?.contributors.orEmpty(),
                videoCredit = true,
                leadCredit = true
            )
        }
    )

    /**
     * Builds a title credit, whose contributor line also carries the video's published date,
     * rather than the contributor-only credit used for plain video sections.
     */
    private fun requestSectionWithVideoInstance(section: ArticleSection.VideoCaption) = requestSectionMediaInstance(
        articleSection = section,
        entityGetter = { section.media },
        networkFetch = { reference ->
            videoRepository.fetch(reference)
                .onErrorResumeNext { throwable: Throwable -> videoRepository.fallback(throwable).toSingle() }
        },
        sectionUpdateFunction = { entity -> section.copy(media = entity) },
        mediaCreditMapping = { video ->
            buildTitleCredit(
                title = video.title,
                contributors = video.metadata?.contributors.orEmpty(),
                metadata = video.metadata
            )
        }
    )

    /**
     * Only HTTP errors switch to the photo repository's fallback; any other error reaches
     * `requestSectionMediaInstance`, which keeps the original section. The credit is
     * contributor-only with the lead flag set.
     */
    private fun requestSectionWithPhotoInstance(section: ArticleSection.PhotoGallery) = requestSectionMediaInstance(
        articleSection = section,
        entityGetter = { section.media },
        networkFetch = { reference ->
            photoRepository.fetchPhotos(reference)
                .onErrorResumeNext { throwable: Throwable -> fallbackOnHttpError(throwable) }
        },
        sectionUpdateFunction = { entity -> section.copy(media = entity) },
        mediaCreditMapping = { image -> buildContributorCredit(image.metadata.contributors, false, true) }
    )

    /**
     * Single photos get a credit built from title, caption and first contributor, with both flags
     * cleared.
     */
    private fun requestSectionWithPhotoInstance(section: ArticleSection.Photo) = requestSectionMediaInstance(
        articleSection = section,
        entityGetter = { section.media },
        networkFetch = { reference ->
            photoRepository.fetchPhotos(reference)
                .onErrorResumeNext { throwable: Throwable -> fallbackOnHttpError(throwable) }
        },
        sectionUpdateFunction = { entity -> section.copy(media = entity) },
        mediaCreditMapping = { scope ->
            buildCaptionCredit(
                title = scope.title,
                caption = scope.caption,
                contributors = scope.metadata.contributors,
                videoCredit = false,
                leadCredit = false
            )
        }
    )

    /**
     * Audio never yields a credit, so only the updated section is emitted. There is no fallback
     * here, so a failed fetch leaves the original section.
     */
    private fun requestSectionWithAudioInstance(section: ArticleSection.Audio) = requestSectionMediaInstance(
        articleSection = section,
        entityGetter = { section.entity },
        networkFetch = { reference -> audioRepository.fetch(reference) },
        sectionUpdateFunction = { entity -> section.copy(entity = entity) },
        mediaCreditMapping = { _ -> null }
    )

    /**
     * The gallery's byline fills the caption slot, and missing metadata yields no caption and no
     * contributors. Fetch errors have no fallback here and end in the original section.
     */
    private fun requestSectionWithGalleryInstance(section: ArticleSection.Gallery) = requestSectionMediaInstance(
        articleSection = section,
        entityGetter = { section.media },
        networkFetch = { reference -> photoRepository.fetchGallery(reference) },
        sectionUpdateFunction = { entity -> section.copy(media = entity) },
        mediaCreditMapping = { scope ->
            buildCaptionCredit(
                title = scope.title,
                caption = scope.metadata?.byline,
                contributors = scope.metadata?.contributors ?: emptyList(),
                videoCredit = false,
                leadCredit = false
            )
        }
    )

    // HTTP failures fall back to the photo repository; any other error is passed on.
    private fun fallbackOnHttpError(throwable: Throwable): Single<EntityScope> =
        if (throwable is HttpException) {
            photoRepository.fallbackFromHttpError(throwable).toSingle()
        } else {
            Single.error(throwable)
        }

    /**
     * The contribution label and a space are left out when `contribution.other` is set. For
     * example, a label L, name N and title T give "L N, T", while a blank title gives "L N".
     */
    private fun formatContributor(contributor: Contributor, contribution: Contribution): String = buildString {
        if (!contribution.other) {
            append(contributionLabel(contribution))
            append(" ")
        }
        append(contributor.name)
        if (!contributor.title.isNullOrBlank()) {
            append(", ")
            append(contributor.title)
        }
    }

    /**
     * Uses only the first contributor, and an empty list returns "" even when a date exists.
     */
    private fun buildContributorLineWithDate(contributors: List<Contributor>, metadata: Metadata?): String {
        val contributor = contributors.firstOrNull() ?: return ""
        val contributorLine = formatContributor(contributor, contributor.contribution)
        val publishedDate = metadata?.publishedDate?.let { date ->
            try {
                // Converts the stored UTC date into the short month-day-year form.
                formatDate(DatePattern.UTC, DatePattern.SHORT_MONTH_DAY_YEAR, date, false)
            } catch (e: ParseException) {
                // An unparseable date is reported with its raw value and then treated as "", so
                // the line still shows the contributor without a date.
                courier.send(ErrorEvent(date))
                ""
            }
        }
        // For example, line "L N" and date D become "L N • D".
        return if (!publishedDate.isNullOrBlank()) "$contributorLine \u2022 $publishedDate" else contributorLine
    }

    private fun buildTitleCredit(
        title: String?,
        contributors: List<Contributor>,
        metadata: Metadata?
    ): ArticleSection.Credit? {
        val text = title ?: ""
        val contributorLine = buildContributorLineWithDate(contributors, metadata)
        // Returns null only when both the title and the contributor line are blank. The caption
        // slot is always "", and true and false sit where `buildCaptionCredit` passes its video
        // and lead flags.
        return if (text.isBlank() && contributorLine.isBlank()) {
            null
        } else {
            ArticleSection.Credit(text, "", contributorLine, true, false)
        }
    }

    private fun buildCaptionCredit(
        title: String?,
        caption: String?,
        contributors: List<Contributor>,
        videoCredit: Boolean,
        leadCredit: Boolean
    ): ArticleSection.Credit? {
        val text = title ?: ""
        val captionText = caption ?: ""
        val contributorLine = buildContributorLine(contributors)
        // A credit is made when any one of title, caption or contributor line has non-blank text.
        return if (text.isBlank() && captionText.isBlank() && contributorLine.isBlank()) {
            null
        } else {
            ArticleSection.Credit(text, captionText, contributorLine, videoCredit, leadCredit)
        }
    }

    /**
     * With title and caption null, the credit depends only on the first contributor, so an empty
     * contributor list gives null.
     */
    private fun buildContributorCredit(
        contributors: List<Contributor>,
        videoCredit: Boolean,
        leadCredit: Boolean
    ): ArticleSection.Credit? = buildCaptionCredit(null, null, contributors, videoCredit, leadCredit)

    /**
     * Unlike `buildContributorLineWithDate`, no published date is appended here.
     */
    private fun buildContributorLine(contributors: List<Contributor>): String {
        val contributor = contributors.firstOrNull() ?: return ""
        return formatContributor(contributor, contributor.contribution)
    }

    // A referenced entity is fetched and emitted as the updated section, followed by its credit if any;
    // the original section is emitted when nothing arrives or the fetch fails.
    private fun <T : Any> requestSectionMediaInstance(
        articleSection: ArticleSection,
        entityGetter: () -> EntityWrapper<T>,
        networkFetch: (String) -> Single<T>,
        sectionUpdateFunction: (EntityWrapper<T>) -> ArticleSection,
        mediaCreditMapping: (T) -> ArticleSection.Credit?
    ): Observable<ArticleSection> = withReferenceOrInstance(
        entityGetter(),
        {
            // The single result becomes an Observable so that one fetched entity can expand into
            // two emitted sections.
            networkFetch(id).toObservable()
                .flatMap { media ->
                    val credit = mediaCreditMapping(media)
                    // The updated section always comes before its credit, and the credit is
                    // skipped when the mapping returns null.
                    Observable.concat<ArticleSection>(
                        Observable.just(sectionUpdateFunction(EntityWrapper.Instance(media))),
                        if (credit == null) Observable.empty<ArticleSection.Credit>() else Observable.just(credit)
                    )
                }
                .defaultIfEmpty(articleSection)
                .onErrorReturnItem(articleSection)
        },
        { Observable.just(articleSection) }
    )
}
