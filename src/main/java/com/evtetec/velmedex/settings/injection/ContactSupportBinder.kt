/*
 * Supplies the view-binding factory and bind callback for the contact-support card. The callback
 * copies the ContactSupportData texts into the five views, underlines the link and phone number,
 * and then builds one accessibility label from all five views for the whole card. The event
 * subject is accepted but never used, so this card emits no click events.
 */
package com.evtetec.velmedex.settings.injection

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evtetec.velmedex.core.databinding.ContactSupportItemBinding
import com.evtetec.extensions.show
import com.evtetec.extensions.toContentDescription
import com.evtetec.pinwheel.data.CardEvent
import com.evtetec.settings.data.ContactSupportData
import io.reactivex.subjects.PublishSubject

class ContactSupportBinder {
    /**
     * The span covers index 0 to length, so the whole string is underlined, and flags 0 leaves the
     * span's insertion behaviour at its default.
     */
    private fun setUnderlinedText(view: TextView, text: String) {
        val str = SpannableString(text)
        str.setSpan(UnderlineSpan(), 0, str.length, 0)
        view.text = str
    }

    /**
     * The label is built from the views' current text, so it has to run after every text is
     * assigned, or it would describe stale content. The list order sets the reading order.
     */
    private fun setAccessibilityLabel(viewBinding: ContactSupportItemBinding) {
        with(viewBinding) {
            val label = listOf(
                headline,
                description,
                supportLink,
                phoneLabel,
                phoneNumber
            ).toContentDescription()
            root.apply {
                contentDescription = label
                show()
            }
        }
    }

    fun getBindViewFunction(): (ViewBinding, ContactSupportData, PublishSubject<CardEvent>) -> Unit {
        return { viewBinding, data, _ ->
            require(viewBinding is ContactSupportItemBinding)
            with(viewBinding) {
                headline.text = data.headlineText
                description.text = data.descriptionText
                setUnderlinedText(supportLink, data.supportLinkText)
                phoneLabel.text = data.phoneLabelText
                setUnderlinedText(phoneNumber, data.phoneNumberText)
                setAccessibilityLabel(this)
            }
        }
    }

    fun createBinder(view: View): ViewBinding {
        return ContactSupportItemBinding.bind(view)
    }
}
