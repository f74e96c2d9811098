/*
 * Keeps a state and passes accepted events through EventQueue to reductionFactory, which returns a
 * new state plus side effects. Each such result replaces state and is reported to onReduction.
 */
package com.evtetec.fastcast.common

class SerializedReductionConsumer<T : Any, State : Any, SideEffect>(
    private val reductionFactory: ReductionFactory<T, State, SideEffect>,
    initialState: State,
    private val onReduction: (consumer: EventConsumer<T>, oldState: State, newState: State, sideEffects: List<SideEffect>) -> Unit
) : EventConsumer<T> {

    private var state: State = initialState

    private val eventQueue = EventQueue<T> { event ->
        reductionFactory.reduce(state, event)?.let {
            val (newState, sideEffects) = it
            val oldState = state
            state = newState
            onReduction(this, oldState, newState, sideEffects)
        }
    }

    override fun accept(event: T) {
        eventQueue.enqueue(event)
    }
}
