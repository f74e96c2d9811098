/*
 * Binds a navigation card to a view that holds a title row, an optional banner and footer, a
 * nested list of child components and a view-more button, and turns clicks into a stream of card
 * actions. bind works through the steps in a fixed order: root styling, header and banner, footer,
 * description and spacer, button, then the nested list. Last, it merges item clicks with button
 * clicks. Banner and footer looks are chosen from style strings on the header and footer images.
 * The same binding and adapter serve every bind call, so each step sets both the shown and the
 * hidden state of its views.
 */
package com.evtetec.prism.ui

import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evtetec.extensions.hideView
import com.evtetec.extensions.loadImageOrHide
import com.evtetec.extensions.makeVisible
import com.evtetec.extensions.setTextOrHide
import com.evtetec.extensions.setVisibleIf
import com.evtetec.extensions.showView
import com.evtetec.model.core.ComponentImage
import com.evtetec.pinwheel.ComponentToPinwheelItemMapper
import com.evtetec.pinwheel.PinwheelDiffCallback
import com.evtetec.pinwheel.buildItems
import com.evtetec.pinwheel.v2.PinwheelAdapterV2
import com.evtetec.pinwheel.v2.PinwheelDataItemV2
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.Component
import com.evtetec.prism.card.ComponentBinder
import com.evtetec.prism.card.ComponentCatalog
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.ui.GroupRecyclerViewStylist
import com.evtetec.prism.cards.ui.helper.ImageResourceHelper
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider
import com.evtetec.prism.ui.telemetry.group.GroupContextBuilder
import com.dtci.prism.velmedex.R
import com.dtci.prism.velmedex.databinding.VelmeDexBinding
import com.evtetec.ui.widgets.unison.loadImage
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import kotlin.math.roundToInt

/**
 * innerViewPool is shared so nested lists in different cards can reuse child view holders; when
 * groupContextBuilder is null, no group title is recorded.
 */
class AbcNodeComponentBinder(
    private val innerViewPool: RecyclerView.RecycledViewPool,
    view: View,
    private val componentCatalog: ComponentCatalog,
    private val groupRecyclerViewStylist: GroupRecyclerViewStylist,
    private val componentToPinwheelItemMapper: ComponentToPinwheelItemMapper,
    private val imageResourceIdProvider: ImageResourceIdProvider,
    private val groupContextBuilder: GroupContextBuilder? = null
) : ComponentBinder<ComponentDetail.Standard.Nav> {

    /**
     * One adapter lives as long as the binder; each bind submits a new list, and the diff callback
     * compares it with the previous one.
     */
    private val adapter = PinwheelAdapterV2<Component<*>, CardAction>(1, emptyMap(), PinwheelDiffCallback())

    /**
     * Runs once at construction, so the root visibility and the nested list's adapter, pool and
     * disabled animator are not reapplied on later binds.
     */
    private val binding = VelmeDexBinding.bind(view).apply {
        root.makeVisible()
        innerRecyclerView.adapter = adapter
        innerRecyclerView.itemAnimator = null
        innerRecyclerView.setRecycledViewPool(innerViewPool)
    }

    /**
     * The footer shows only for takeover or breaking-news headers; hiding it otherwise keeps a
     * reused view from holding on to an earlier card's footer.
     */
    private fun bindTakeoverBanner(data: ComponentDetail.Standard.Nav) {
        val footerView = binding.footerInclude
        if (data.isTakeoverOrBreakingNews()) {
            footerView.showView()
            footerView.applyBannerMargins()
            styleFooter(data.footer)
        } else {
            footerView.hideView()
        }
    }

    /**
     * Banner cards hide the plain title and style the banner from the header styles; other cards
     * hide every banner view and show the title text instead. In both cases the icon is resolved
     * afterwards.
     */
    private fun bindHeader(data: ComponentDetail.Standard.Nav) = with(binding) {
        val header = data.header

        when {
            data.isTakeoverOrBreakingNews() -> {
                breakingNewsBanner.showView()
                breakingNewsBanner.applyBannerMargins()
                cardTitle.hideView()
                styleBannerHeader(header)
            }
            else -> {
                breakingNewsBanner.hideView()
                takeoverBannerImage.hideView()
                breakingNewsBannerTitle.hideView()
                cardTitle.setTextOrHide(header?.title)
            }
        }

        // A missing header, image or URL leaves imageId null, and setCardIcon then hides the icon.
        val imageId = header?.image?.url?.let {
            ImageResourceHelper.resolveResourceId(imageResourceIdProvider, it)
        }

        setCardIcon(imageId)
    }

    /**
     * Widens the view past its parent with equal negative side margins and keeps the top and
     * bottom margins. For example, a 1080 px screen with ratio 0.9 gives (1080 - 972) / 2 = 54, so
     * each side margin is -54. The view must sit in a ConstraintLayout because its params are cast
     * to that type.
     */
    private fun View.applyBannerMargins() {
        val screenWidth = resources.displayMetrics.widthPixels
        val valueWrapper = TypedValue()
        // The ratio resource is read as a raw float through TypedValue rather than as a pixel
        // dimension.
        resources.getValue(R.dimen.abc_takeover_banner_width_ratio, valueWrapper, true)
        val widthRatio = valueWrapper.float
        val margin = -((screenWidth - screenWidth * widthRatio) / 2.0).roundToInt()
        (layoutParams as ConstraintLayout.LayoutParams)
            .setMargins(
                margin,
                (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                margin,
                (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
    }

    /**
     * A null image or style list gives false.
     */
    private fun ComponentImage?.hasTakeoverStyle(): Boolean =
        this?.styles?.contains("style:takeover") == true

    private fun ComponentImage?.hasBreakingNewsStyle(): Boolean =
        this?.styles?.contains("style:breakingnews") == true

    private fun ComponentDetail.Standard.Nav.isPinnedEntry(): Boolean =
        tags.contains("style:pinned-entry")

    /**
     * True when any header style is takeover or breaking news; a missing header or style list
     * gives false.
     */
    private fun ComponentDetail.Standard.Nav.isTakeoverOrBreakingNews(): Boolean =
        header?.styles?.any { style ->
            style == "style:takeover" || style == "style:breakingnews"
        } == true

    /**
     * The stylist runs only while the list has no layout manager, which means on the first bind;
     * later binds keep that first layout.
     */
    private fun setupRecyclerView(data: ComponentDetail.Standard.Nav) {
        with(binding) {
            // setup RecyclerView
            if (innerRecyclerView.layoutManager == null) {
                // Maps an adapter position back to its component so the stylist can style by
                // child; every list item must be a PinwheelDataItemV2 holding a Component.
                groupRecyclerViewStylist.applyTo(
                    innerRecyclerView,
                    data.prismContentConfiguration.layout
                ) { position ->
                    (adapter.currentList[position] as PinwheelDataItemV2<*, *, *>).data as Component<*>
                }
            }

            // map components to Pinwheel items
            val items = buildItems(
                data.components,
                adapter,
                componentCatalog
            ) {
                // Each component is mapped against the same adapter that will show it.
                componentToPinwheelItemMapper.map(it, adapter)
            }

            // set list of items
            adapter.submitList(items)
        }
    }

    /**
     * Branded takeover uses no title text, the default banner colour and the logo image loaded
     * from the header's logo URL.
     */
    private fun styleBrandedTakeoverHeader(header: ComponentImage?) {
        with(binding) {
            val logoUrl = header?.logo?.url

            breakingNewsBannerTitle.hideView()
            breakingNewsBanner.setBackgroundColor(
                ContextCompat.getColor(breakingNewsBanner.context, R.color.abc_banner_header_background_default)
            )
            takeoverBannerImage.loadImageOrHide(logoUrl) {
                takeoverBannerImage.loadImage(logoUrl)
            }
        }
    }

    /**
     * Breaking news shows the title text on the breaking colour and hides the logo image.
     */
    private fun styleBreakingNewsHeader(header: ComponentImage?) {
        with(binding) {
            breakingNewsBannerTitle.setTextOrHide(header?.title)
            breakingNewsBanner.setBackgroundColor(
                ContextCompat.getColor(breakingNewsBanner.context, R.color.abc_banner_header_background_breaking)
            )
            takeoverBannerImage.hideView()
        }
    }

    /**
     * Defaults are set on every bind, so a reused view drops the pinned colour and padding when
     * the next card is not pinned. The pinned dimension is truncated to an int: for example, 4.5
     * px becomes 4.
     */
    private fun applyRootStyle(data: ComponentDetail.Standard.Nav) {
        with(binding) {
            var backgroundColor = R.color.abc_root_background_default
            var padding = 0

            if (data.isPinnedEntry()) {
                backgroundColor = R.color.abc_root_background_pinned
                padding = root.resources.getDimension(R.dimen.abc_root_background_pinned_elevation).toInt()
            }

            root.setBackgroundColor(ContextCompat.getColor(root.context, backgroundColor))
            root.setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * Breaking news wins when both styles are present; with neither, the footer keeps the
     * background it already had.
     */
    private fun styleFooter(footer: ComponentImage?) {
        val footerView = binding.footerInclude
        when {
            footer.hasBreakingNewsStyle() -> footerView.setBackgroundColor(
                ContextCompat.getColor(footerView.context, R.color.abc_banner_header_background_breaking)
            )
            footer.hasTakeoverStyle() -> footerView.setBackgroundColor(
                ContextCompat.getColor(footerView.context, R.color.abc_banner_header_background_default)
            )
        }
    }

    /**
     * Breaking news takes precedence over takeover; with neither style, the banner keeps its
     * previous styling.
     */
    private fun styleBannerHeader(header: ComponentImage?) {
        when {
            header.hasBreakingNewsStyle() -> styleBreakingNewsHeader(header)
            header.hasTakeoverStyle() -> styleBrandedTakeoverHeader(header)
        }
    }

    /**
     * Set card icon visibility based on whether a resource ID is available.
     *
     * @param imageResourceId The resource ID for the icon, or null if no icon is available
     */
    private fun VelmeDexBinding.setCardIcon(@DrawableRes imageResourceId: Int?) {
        if (imageResourceId != null) {
            cardIcon.showView()
            cardIcon.setImageResource(imageResourceId)
        } else {
            cardIcon.hideView()
        }
    }

    /**
     * Show the alignment spacer only if either the header text or description text is visible.
     */
    private fun updateTitleSpacing() {
        with(binding) {
            titleBottomSpace.setVisibleIf(
                cardTitle.visibility == View.VISIBLE || cardTitleDescription.visibility == View.VISIBLE
            )
        }
    }

    /**
     * The order of steps matters: updateTitleSpacing depends on visibility set by bindHeader and
     * the description step, and the click streams need the button text and list already in place.
     */
    override fun bind(cardData: ComponentData<ComponentDetail.Standard.Nav>): Observable<CardAction> =
        with(cardData.detail) {
            // Only the first projection item drives the button; without it navUrl is null and the
            // button is hidden.
            val projection = header?.projection?.items?.firstOrNull()
            val navUrl = projection?.let { Uri.parse(it.url) }

            // apply styling
            applyRootStyle(this)

            // header
            bindHeader(this)

            // takeover banner and footer
            bindTakeoverBanner(this)

            // description
            binding.cardTitleDescription.setTextOrHide(header?.description)
            // Update spacing visibility based on which views are visible
            updateTitleSpacing()

            // view more button
            binding.viewMore.setVisibleIf(navUrl != null)
            // With no projection text, the button keeps whatever text it showed before.
            projection?.text?.let { binding.viewMore.text = it }

            // inner RecyclerView
            setupRecyclerView(this)

            // map click events to CardAction stream
            val actions = adapter.itemClicks()
            // A button click builds an action carrying the button's current text and navUrl, with
            // the whole card data attached.
            val footerActions = binding.viewMore.clicks().map {
                navUrl?.let {
                    CardAction(
                        CardAction.ClickEvent(binding.viewMore.text.toString(), it),
                        cardData
                    )
                }
            }

            // merge both streams together and record the group title for each action
            Observable.merge(actions, footerActions)
                .map { action ->
                    groupContextBuilder?.recordGroupTitle(header?.title ?: "")
                    // Before passing each action from either stream through unchanged, records the
                    // header title, falling back to an empty title when there is none.
                    action
                }
        }
}
