/*
 * Converts raw image, crop and photo payloads into domain thumbnails and photo models, replacing
 * missing fields with empty strings or defaults. toPhoto builds on toImage, and toImage builds on
 * toCrop, while aspect-ratio strings are parsed by AspectRatioMapper.
 */
package app.mapper

import com.evtetec.api.unison.raw.Crop
import com.evtetec.api.unison.raw.Image
import com.evtetec.api.unison.raw.Photo
import domain.AspectRatio
import domain.CropSize
import domain.ImageCrop
import domain.PhotoModel
import domain.Thumbnail2

object ImageMapper {
    fun toImage(image: Image): Thumbnail2 =
        Thumbnail2(
            srcKey = image.srcKey.orEmpty(),
            accessibilityText = image.accessibilityText,
            placeholderEnabled = image.placeholderEnabled != false,
            crops = image.crops
                .asSequence()
                .map { toCrop(it) }
                .toSet(),
            source = image.source,
            aspectRatio = image.aspectRatio?.let { AspectRatioMapper.toAspectRatio(it) }
        )

    fun toCrop(crop: Crop): ImageCrop =
        ImageCrop(
            ratio = AspectRatioMapper.toAspectRatio(crop.ratio ?: "") ?: AspectRatio.Default,
            feedKey = crop.feedKey.orEmpty(),
            resolution = CropSize(
                width = crop.size?.width,
                height = crop.size?.height,
            )
        )

    fun toPhoto(photo: Photo): PhotoModel =
        PhotoModel(
            id = photo.id ?: photo.hashCode().toString(),
            image = photo.image?.let { toImage(it) } ?: Thumbnail2(""),
            metadata = AttributeMapper.toMetadata(photo.metadata),
            title = photo.title,
            accessibilityText = photo.accessibilityText,
            interactions = (
                PhotoLinkMapper.toLinkItems(photo.links) +
                    PhotoLinkMapper.toActionItems(photo.actions)
                ).toList()
        )
}
