package com.evtetec.prism.cards.compose

import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Takes the card actions the binders report and hands each on at [actionEvents], with its card and link. */
class ComponentActionHandler : (CardAction) -> Unit {
    private val actions = PublishSubject.create<Action>()

    // An action that names no card has no one to hand it to.
    override fun invoke(action: CardAction) = when (action) {
        is CardAction.Click -> actions.onNext(Action(action, action.componentData, action.url))
        is CardAction.Event -> actions.onNext(Action(action, action.componentData, action.event.url?.toString().orEmpty()))
        is CardAction.ToggleFollow -> actions.onNext(Action(action, action.componentData, ""))
        else -> Unit
    }

    fun actionEvents(): Observable<Action> = actions.hide()

    /** [action] taken on [componentData]; [actionUrl] is the link it opens, empty where it opens none. */
    data class Action(val action: CardAction, val componentData: ComponentData<out ComponentDetail>, val actionUrl: String) {
        fun componentData() = componentData
        fun actionUrl() = actionUrl
    }
}
