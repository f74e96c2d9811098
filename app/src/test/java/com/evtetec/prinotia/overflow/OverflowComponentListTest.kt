package com.evtetec.prinotia.overflow

import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtetec.actions.CardActions
import com.evtetec.model.core.AspectRatio
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.CardContentType
import com.evtetec.prism.card.CardStyle
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.MediaBadge
import com.evtetec.prism.card.StateBadge
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OverflowComponentListTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    private val card = ComponentData.Card(
        ComponentDetail.Content2.Regular(
            "r", "Title", "", CardContentType.ARTICLE, emptyList(), Uri.parse("https://news.example/r"), MediaBadge.None,
            CardStyle.Regular(), null, emptyList(), false, false, "", null, null, false, AspectRatio.Default, false, false,
            false, false, false, false, false, false, null, StateBadge.NONE, emptyList(), emptyMap(),
        )
    )

    @Test
    fun anOverflowListShowsItsEntriesAndATapOnARowReachesItsAction() {
        val application = activity.application as VelmeDexApplication
        val details = application.serviceSubcomponent.cardPersonalization().overflowComponentDetailList.invoke(card).blockingGet()
        val disabled = details.first().copy(id = "off", isEnabled = false)
        val adapter = OverflowComponentAdapter()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        activity.setContentView(list)
        adapter.submit(overflowComponents(details + disabled))
        shadowOf(Looper.getMainLooper()).idle()

        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val titles = rows.map { it.findViewById<TextView>(R.id.title)!!.text.toString() }
        assertEquals((details + disabled).map { activity.getString(it.titleRes) }, titles)
        assertEquals(List(details.size) { true } + false, rows.map { it.isEnabled })
        assertEquals(0.4f, rows.last().alpha, 0.001f)

        val taps = adapter.getEvents().test()
        val share = details.indexOfFirst { it.action == CardActions.share() }
        assertTrue(share >= 0)
        rows[share].performClick()
        val click = taps.values().single() as CardAction.Click
        assertEquals(details[share].id, click.url)
        assertEquals(CardActions.share(), (click.componentData.detail as OverflowComponentDetail).action)
        assertFalse(rows.last().isEnabled)
    }
}
