/*
 * Extends the shared set of Moshi adapter factories with this app's configuration, asset, image,
 * progress, relation and audio factories.
 */
package app.injection

import brand.brandComponentTypes
import com.evtetec.api.unison.component.audio
import com.evtetec.api.unison.component.auxAsset
import com.evtetec.api.unison.component.defaultComponentTypes
import com.evtetec.api.unison.component.imageLinkResolver
import com.evtetec.api.unison.component.relation
import com.evtetec.api.unison.component.webViewImageComponent
import com.evtetec.api.unison.raw.progress.progress
import com.evtetec.configuration.feature.model.raw.configurationJsonAdapterFactory
import com.squareup.moshi.JsonAdapter

class JsonAdapterFactories {

    fun jsonAdapterFactories(commonFactories: Set<JsonAdapter.Factory>): Set<JsonAdapter.Factory> {

        // Set plus keeps every entry of commonFactories and adds these seven, skipping any already
        // equal to one present. webViewImageComponent receives both the default and the brand
        // component types.
        return commonFactories + setOf(
                configurationJsonAdapterFactory(),
                auxAsset(),
                webViewImageComponent(defaultComponentTypes(), brandComponentTypes()),
                imageLinkResolver(),
                progress(),
                relation(),
                audio()
        )
    }

}
