/*
 * Wraps a raw logo's URL in a domain logo image.
 */
package app.mapper

import com.evtetec.api.unison.raw.Logo
import domain.LogoImage

object LogoMapper {
    fun toLogo(logo: Logo): LogoImage = LogoImage(logo.url)
}
