/*
 * Resolves every link reference to Uri.EMPTY, whatever the reference.
 */
package ui.appbar

import android.net.Uri
import links.Link

class EmptyUriProvider : UriProvider {
    override fun resolve(reference: Link.Reference): Uri {
        return Uri.EMPTY
    }

}
