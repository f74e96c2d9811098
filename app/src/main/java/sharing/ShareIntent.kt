package sharing

/** How the app shares: the chooser's title. */
data class ShareIntent(val chooserTitle: String)
