package com.evtetec.prinotia.data

import android.net.Uri

/** The information dialog a card's link (`velmedex://informationDialog?...`) asks the feed to show, read from the link's query. */
data class InformationDialogData(private val link: Uri) {
    fun message(): String = link.getQueryParameter("message").orEmpty()

    fun buttonText(): String = link.getQueryParameter("buttonText").orEmpty()

    /** The link the dialog's button opens, if it names one. */
    fun actionUri(): Uri? = link.getQueryParameter("actionUri")?.let(Uri::parse)
}
