/*
 * A dialog fragment whose options travel as parallel string arrays in its arguments, written by
 * withOptions and read back in onCreateDialog. A tap rebuilds the option from the arrays at that
 * index, emits the subclass's selected value and dismisses the dialog. Every dismissal then emits
 * dismissed, so a tap gives two results in that order. The subject keeps nothing, so subscribers
 * get only results that come after they subscribe.
 */
package com.evtetec.filterMenu

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.evtetec.model.core.FilterItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A dialog that lists a feed's options under its title, the chosen one checked: a tap on an option gives
 * [selected] of it at [results] and closes the dialog; each close gives [dismissed].
 */
abstract class OptionListFragment<R : Any> : DialogFragment() {
    private val results = PublishSubject.create<R>()

    protected abstract fun selected(option: FilterItem.FilterOption): R

    protected abstract val dismissed: R

    protected fun resultEvents(): Observable<R> = results.hide()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        // A missing array reads as empty, and the three arrays are indexed together, so they must
        // have the same length.
        val keys = arguments.getStringArray(KEYS).orEmpty()
        val values = arguments.getStringArray(VALUES).orEmpty()
        val titles = arguments.getStringArray(TITLES).orEmpty()
        // A missing CHECKED argument reads as -1, and then no item is checked.
        return AlertDialog.Builder(requireContext())
            .setTitle(arguments.getString(TITLE))
            .setSingleChoiceItems(titles, arguments.getInt(CHECKED, -1)) { dialog, which ->
                results.onNext(selected(FilterItem.FilterOption(keys[which], values[which], title = titles[which])))
                dialog.dismiss()
            }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs for every close, after a tap's selection and also on back or an outside touch.
        results.onNext(dismissed)
    }

    companion object {
        private const val TITLE = "title"
        private const val KEYS = "keys"
        private const val VALUES = "values"
        private const val TITLES = "titles"
        private const val CHECKED = "checked"

        /** [fragment] listing [options] under [title]; the first option marked selected is checked. */
        fun <F : OptionListFragment<*>> withOptions(fragment: F, title: String, options: List<FilterItem.FilterOption>): F =
            fragment.apply {
                // CHECKED holds the index of the first selected option, or -1 when none is
                // selected; for three options with only the second selected it is 1.
                arguments = bundleOf(
                    TITLE to title,
                    KEYS to options.map { it.key }.toTypedArray(),
                    VALUES to options.map { it.value }.toTypedArray(),
                    TITLES to options.map { it.title }.toTypedArray(),
                    CHECKED to options.indexOfFirst { it.selected },
                )
            }
    }
}
