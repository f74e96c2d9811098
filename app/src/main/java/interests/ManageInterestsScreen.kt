package interests

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import services.Interest
import services.InterestsService
import toolbar.ToolbarTitle
import toolbar.ToolbarTitleProvider

/** Manage Interests: the interests of [service], each with a box that follows or unfollows it. */
class ManageInterestsScreen(private val service: InterestsService, private val toolbarTitleProvider: ToolbarTitleProvider) {
    private val interests = mutableStateOf(emptyList<Interest>())
    private val followed = mutableStateOf(service.followed())

    fun show(interests: List<Interest>) {
        this.interests.value = interests
    }

    private fun toggle(interest: Interest, follow: Boolean) {
        service.setFollowed(interest.id, follow)
        followed.value = service.followed()
    }

    @Composable
    fun Content() {
        Column {
            Text((toolbarTitleProvider.title() as ToolbarTitle.Literal).text, Modifier.padding(16.dp), style = MaterialTheme.typography.titleLarge)
            LazyColumn {
                items(interests.value, key = { it.id }) { interest ->
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(interest.name, Modifier.weight(1f))
                        Checkbox(
                            checked = interest.id in followed.value,
                            onCheckedChange = { toggle(interest, it) },
                            modifier = Modifier.testTag("follow ${interest.name}"),
                        )
                    }
                }
            }
        }
    }
}
