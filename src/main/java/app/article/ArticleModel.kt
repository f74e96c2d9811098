/*
 * Holds an article's text, metadata, thumbnail and sections, and converts it to an ArticleCard.
 */
package app.article

import aw.ModelConvertible
import lw.ArticleItem
import lw.ArticleMetadata
import lw.Thumbnail2
import o10.ArticleCard

data class Article(
    override val id: String,
    val title: String,
    val subtitle: String,
    val metadata: ArticleMetadata,
    val thumbnail: Thumbnail2?,
    val sections: List<ArticleItem>,
) : ArticleItem, ModelConvertible<ArticleCard> {
    /**
     * A null metadata description becomes an empty string, and the thumbnail and sections are not
     * carried over.
     */
    override fun toModel(): ArticleCard = ArticleCard(
        title = title,
        subtitle = subtitle,
        description = metadata.description ?: "",
    )
}
