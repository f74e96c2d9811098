package com.evtetec.velmedex.quavoza

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.entityselection.EntitySelectionActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuavoZaActivityTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun listsTheInterestsAndSavesAChoice() {
        val graph = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent
        val opener = Robolectric.buildActivity(EntitySelectionActivity::class.java).setup().get()
        graph.navigatorSubcomponent(opener).quavoZaNavigator().navigate(ActivityArguments.QuavoZa)
        ActivityScenario.launch<QuavoZaActivity>(shadowOf(opener).nextStartedActivity)
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Politics").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Manage Interests").assertExists()
        listOf("Weather", "Sports", "Business", "Health").forEach { compose.onNodeWithText(it).assertExists() }

        compose.onNodeWithTag("follow Weather").performClick()
        compose.onNodeWithTag("follow Weather").assertIsOn()
        assertEquals(setOf("topic:weather:Weather"), graph.interestsService().followed())
    }
}
