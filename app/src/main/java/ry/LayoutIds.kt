package ry

import com.evtetec.velmedex.R

/** The layouts the View-based error view inflates. */
object LayoutIds {
    @JvmField
    val prism_error_view: Int = R.layout.prism_error_view
}

/** The views of the error layout. */
object ViewIds {
    @JvmField
    val bodyTextView: Int = R.id.bodyTextView

    @JvmField
    val errorImageView: Int = R.id.errorImageView

    @JvmField
    val retryButton: Int = R.id.retryButton

    @JvmField
    val titleTextView: Int = R.id.titleTextView
}
