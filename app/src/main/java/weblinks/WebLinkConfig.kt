package weblinks

import com.evtetec.velmedex.R

/** The resources of web links. */
object WebLinkConfig {
    /** Hosts whose links count as the app's own. */
    val web_link_hosts = R.array.web_link_hosts
}
