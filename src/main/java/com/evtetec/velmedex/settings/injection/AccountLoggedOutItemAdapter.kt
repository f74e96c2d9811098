/*
 * Supplies the view-binding factory and bind callback for the logged-out migration card.
 * createBinder wraps an already inflated view in its generated binding, and the callback returned
 * by getBindViewFunction later fills that binding from a MigrationError and wires clicks into the
 * shared event subject.
 */
package com.evtetec.velmedex.settings.injection

import android.view.View
import androidx.viewbinding.ViewBinding
import com.evtetec.velmedex.core.databinding.AccountLoggedOutItemBinding
import com.evtetec.extensions.show
import com.evtetec.pinwheel.data.CardEvent
import com.evtetec.settings.data.MigrationError
import io.reactivex.subjects.PublishSubject

class AccountLoggedOutItemAdapter {
    fun getBindViewFunction(): (ViewBinding, MigrationError, PublishSubject<CardEvent>) -> Unit {
        return { viewBinding, data, eventSubject ->
            require(viewBinding is AccountLoggedOutItemBinding)
            viewBinding.magicLinkLoginTitle.apply {
                text = data.titleText
                setOnClickListener {
                    eventSubject.onNext(CardEvent.Clicked(data))
                }
            }

            // Both text views emit the same Clicked event with the same data, so subscribers
            // cannot tell which one was tapped.
            viewBinding.recoverLegacyAccount.apply {
                text = data.listDescriptionText
                setOnClickListener {
                    eventSubject.onNext(CardEvent.Clicked(data))
                }
            }

            // The root is made visible only after both texts and listeners are set.
            viewBinding.root.show()
        }
    }

    fun createBinder(view: View): ViewBinding {
        return AccountLoggedOutItemBinding.bind(view)
    }
}
