package caltevik

import android.net.Uri

/**
 * An action of an entry, made of an optional title and a URI.
 *
 * @property title the title that describes this action
 * @property uri the URI of this [EntryAction]
 */
data class EntryAction(
    val title: String?,
    val uri: Uri
)
