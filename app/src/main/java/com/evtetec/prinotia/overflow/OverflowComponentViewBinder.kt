/*
 * Binds one overflow entry to its view: it sets the title, the icon, an optional tint and the
 * enabled look. It then returns the view's clicks, each mapped to a CardAction that carries the
 * entry id and the bound card data.
 */
package com.evtetec.prinotia.overflow

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.evtetec.prinotia.PrinoTiaDimens
import com.evtetec.prinotia.databinding.OverflowComponentBinding
import com.evtetec.extensions.getDimensionFloat
import com.evtetec.extensions.hide
import com.evtetec.extensions.show
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.CardViewBinder
import com.evtetec.prism.card.ComponentData
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable

class OverflowComponentViewBinder(view: View) : CardViewBinder<OverflowComponentDetail> {

    private val binding = OverflowComponentBinding.bind(view)

    override fun bind(cardData: ComponentData<OverflowComponentDetail>): Observable<CardAction> {
        val detail = cardData.data

        binding.title.setText(binding.root.context.getString(detail.titleRes))

        when (val icon = detail.icon) {
            is OverflowComponentDetail.Icon.Static -> {
                // Both branches show the icon and set its image, so the only difference is whether
                // the progress bar is visible.
                binding.downloadProgressBar.hide()
                binding.menuIcon.setMenuIcon(icon.resId)
            }
            is OverflowComponentDetail.Icon.Progress -> {
                binding.downloadProgressBar.show()
                binding.menuIcon.setMenuIcon(icon.resId)
            }
        }

        val color = detail.tintColor?.let {
            ContextCompat.getColor(binding.root.context, it)
        }

        // Without a tint color, neither the title color nor the icon filter is touched.
        if (color != null) {
            binding.title.setTextColor(color)
            binding.menuIcon.setColorFilter(color)
        }

        // Disabled entries are dimmed to the disabledAlpha dimension, read as a float, and the
        // root view is also disabled.
        binding.root.setEnabledAlpha(detail.isEnabled)
        binding.root.isEnabled = detail.isEnabled

        // Every click emits a CardAction with the entry's id, which
        // DefaultOverflowComponentDetailList sets to the entry's index.
        return binding.root.clicks()
            .map { CardAction(detail.id, cardData) }
    }

    private fun View.setEnabledAlpha(isEnabled: Boolean) {
        alpha = if (isEnabled) 1f else getDimensionFloat(context, PrinoTiaDimens.disabledAlpha)
    }

    private fun ImageView.setMenuIcon(@DrawableRes iconRes: Int) {
        // The view is shown before the image is set, so the icon is visible for both icon kinds.
        show()
        setImageResource(iconRes)
    }
}
