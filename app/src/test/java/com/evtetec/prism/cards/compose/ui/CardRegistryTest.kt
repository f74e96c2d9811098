/*
 * Builds the app's component registry with inert helpers and checks which binder class binderFor
 * returns for each kind of component detail and player layout. It also checks that childrenOf
 * keeps only the children that have a binder.
 */
package com.evtetec.prism.cards.compose.ui

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.text.TextStyle
import com.evtetec.cuento.compose.velmedex.components.registerVelmeDexBinders
import com.evtetec.helper.app.StringHelper
import com.evtetec.model.core.BadgeModel
import com.evtetec.model.prism.ComponentLayout
import com.evtetec.model.prism.GroupStyle
import com.evtetec.practical.provider.TextStyleProvider
import com.evtetec.model.core.AspectRatio
import com.evtetec.prism.card.CardContentType
import com.evtetec.prism.card.CardStyle
import com.evtetec.prism.card.ComponentCatalog
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.MediaBadge
import com.evtetec.prism.card.StateBadge
import com.evtetec.prism.cards.compose.ChildComponent
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's registry picks each card's binder by the card's class, and by the layout it is laid out in. */
@RunWith(RobolectricTestRunner::class)
class CardRegistryTest {
    /**
     * Set up through Robolectric to supply the context that StringHelper takes.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    /**
     * The helpers passed in are inert: an empty lambda, the default text style for any key and no
     * image resource for any name, so the binder choice depends on the detail alone.
     */
    private val registry = ComponentCatalog.ComponentRegistry().registerVelmeDexBinders(
        {},
        StringHelper(activity),
        object : TextStyleProvider { override fun textStyle(key: String?) = TextStyle.Default },
        object : ImageResourceIdProvider { override fun resourceIdFor(name: String, darkTheme: Boolean): Int? = null },
    )

    /**
     * A plain regular card with empty or default values everywhere; it is also the child used in
     * the group and list below.
     */
    private val regular = ComponentDetail.Content2.Regular(
        "r", "Title", "", CardContentType.ARTICLE, emptyList(), Uri.EMPTY, MediaBadge.None, CardStyle.Regular(), null,
        emptyList(), false, false, "", null, null, false, AspectRatio.Default, false, false, false, false, false, false,
        false, false, null, StateBadge.NONE, emptyList(), emptyMap(),
    )

    /**
     * Compares binder classes, not instances; null means the registry has no binder for that
     * detail.
     */
    private fun binderOf(detail: ComponentDetail, layout: ComponentCatalog.PlayerLayout? = null) = registry.binderFor(detail, layout)?.javaClass

    @Test
    fun eachCardKindHasItsBinder() {
        val group = ComponentDetail.Content2.Group("g", listOf(ComponentData.Card(regular)), null, null, ComponentLayout(GroupStyle.List, null))
        val list = ComponentDetail.Standard.ListNode("l", ComponentDetail.Standard.ListNode.Style.BULLET, listOf(ComponentData.Card(regular), ComponentData.Detail(ComponentDetail.Standard.Title("t", "no binder"))), "List")
        // With no layout, the regular card gets the inline binder, the same one INLINE gives;
        // STACKED switches it to the stacked binder.
        assertEquals(RegularInlineComponentBinder::class.java, binderOf(regular))
        assertEquals(RegularStackedComponentBinder::class.java, binderOf(regular, ComponentCatalog.PlayerLayout.STACKED))
        assertEquals(RegularInlineComponentBinder::class.java, binderOf(regular, ComponentCatalog.PlayerLayout.INLINE))
        assertEquals(GroupComponentBinder::class.java, binderOf(group))
        assertEquals(ListNodeComponentBinder::class.java, binderOf(list))
        assertEquals(BadgeComponentBinder::class.java, binderOf(ComponentDetail.Standard.BadgeComponent("b", badge = BadgeModel("New"), accessibilityTitle = null)))
        // A plain Title has no binder, which is why the list's Title child is dropped below.
        assertEquals(null, binderOf(ComponentDetail.Standard.Title("t", "Title")))
        // A list node's children are the ones the registry has a binder for, each with it.
        val children = registry.childrenOf(list)
        // Of the list's two children, the card and the Title, only one remains.
        assertEquals(1, children.size)
        assertEquals(RegularInlineComponentBinder::class.java, (children.single() as ChildComponent.SimpleChildComponent).binder().javaClass)
    }
}
