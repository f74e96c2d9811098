package election

import com.evtetec.model.core.LabelData
import com.evtetec.prism.card.ComponentDetail

/** A race the user can follow to be alerted of its results: its [title] above the follow button. */
data class ElectionAlerts(
    override val id: String,
    val title: LabelData?,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()
