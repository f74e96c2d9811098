/*
 * Assembles DefaultFeedRepository from the article, image gallery, video, blog and weather
 * repositories. Each is passed by name, so the five arguments stay matched to their parameters
 * whatever their order.
 */
package app.injection

import app.article.ArticleRepository
import blogs.BlogRepository
import contracts.FeedRepository
import feed.DefaultFeedRepository
import galleries.ImageGalleryRepository
import app.media2.VideoRepository
import weather.WeatherRepository

class FeedModule {

    fun provideFeedRepository(
        articleRepository: ArticleRepository,
        imageGalleryRepository: ImageGalleryRepository,
        videoRepository: VideoRepository,
        blogRepository: BlogRepository,
        weatherRepository: WeatherRepository
    ): FeedRepository = DefaultFeedRepository(
        articleRepository = articleRepository,
        imageGalleryRepository = imageGalleryRepository,
        videoRepository = videoRepository,
        blogRepository = blogRepository,
        weatherRepository = weatherRepository
    )
}
