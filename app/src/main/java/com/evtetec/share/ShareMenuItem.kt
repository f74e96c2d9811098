package com.evtetec.share

/** What a page's share action shares: the link at [url] under [title]. */
data class ShareMenuItem(val title: String?, val url: String)
