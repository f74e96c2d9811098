package lw

import com.evtetec.model.core.ContentReference

/** The kinds of count a card shows. */
sealed class CountKind {
    object Following : CountKind()
}

/** Counts by the reference of what they count. */
sealed class FollowCountResults {
    data class Counted(val counts: Map<ContentReference.Typed<*>, Int>) : FollowCountResults()
}
