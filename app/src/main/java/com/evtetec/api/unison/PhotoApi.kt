package com.evtetec.api.unison

import com.evtetec.api.unison.raw.GalleryResponse
import com.evtetec.api.unison.raw.PhotoResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/** The photo API: a photo at its URL. */
interface PhotoApi {
    @GET
    fun getPhoto(@Url url: String): Single<PhotoResponse>
}

/** The gallery API: a gallery at its URL. */
interface ImageGalleryApi {
    @GET
    fun gallery(@Url url: String): Single<GalleryResponse>
}
