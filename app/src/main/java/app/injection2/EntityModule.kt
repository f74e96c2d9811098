package app.injection2

import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import retrofit2.Retrofit

/** The entity pages' part of the graph: the entity layout API over the graph's API [Retrofit] client. */
class EntityModule {
    fun entityLayoutApi(client: Retrofit): EntityLayoutApi = client.create(EntityLayoutApi::class.java)
}
