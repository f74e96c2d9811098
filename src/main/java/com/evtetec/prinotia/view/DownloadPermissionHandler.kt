/*
 * Maps a dialog result to a stream of intents. Positive yields only PermissionGranted. Negative
 * yields RequestPermission, but only when the dialog builder reports that a permission is
 * required, and then Download for the held component with the flag set to true.
 */
package com.evtetec.prinotia.view

import com.evtetec.prism.card.ComponentData
import com.evtetec.ui.widgets.dialog.DialogBuilder
import com.evtetec.ui.widgets.dialog.DialogResult

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class DownloadPermissionHandler(
    private val dialog: DialogBuilder,
    private val forWhichComponent: ComponentData<*>
) : (DialogResult) -> ObservableSource<out PrinoTiaIntent> {

    override fun invoke(it: DialogResult): ObservableSource<out PrinoTiaIntent> = when (it) {
        // concat keeps RequestPermission ahead of Download when both are emitted.
        DialogResult.Negative -> Observable.concat<PrinoTiaIntent>(
            if (dialog.isPermissionRequired()) Observable.just(PrinoTiaIntent.RequestPermission) else Observable.empty(),
            Observable.just(PrinoTiaIntent.Download(forWhichComponent, true))
        )

        DialogResult.Positive -> Observable.just(PrinoTiaIntent.PermissionGranted)
    }
}
