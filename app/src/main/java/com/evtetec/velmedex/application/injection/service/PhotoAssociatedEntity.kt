package com.evtetec.velmedex.application.injection.service

import com.evtetec.api.unison.raw.Associated
import com.evtetec.api.unison.raw.Photo
import com.evtetec.api.unison.raw.PhotoResponse
import com.evtetec.velmedex.application.repository.EntityResponse

/** The photo API's answer as the photo store reads it: the photo and what it carries beside it. */
class PhotoAssociatedEntity(response: PhotoResponse) : EntityResponse<Photo> {
    override val entity: Photo = response.photo
    override val associated: Associated = response.associated
}
