package com.evtetec.fastcast.common

/** Takes actions in and reduces them, one at a time, into its model. */
interface Store<Action : Any> : EventConsumer<Action> {
    fun reduce(action: Action)

    override fun accept(event: Action) = reduce(event)
}

/**
 * A [Store] over [reducer], starting at [initialModel]: each action is reduced in its turn and,
 * where it changes something, [onReduction] gets the old and new model and the effects to carry out
 * (it may reduce further actions; they wait for it).
 */
fun <Action : Any, Model : Any, Effect> serializedReductionConsumer(
    reducer: ReductionFactory<Action, Model, Effect>,
    initialModel: Model,
    onReduction: Store<Action>.(oldModel: Model, newModel: Model, effects: List<Effect>?) -> Unit,
): Store<Action> = object : Store<Action> {
    private val consumer = SerializedReductionConsumer(reducer, initialModel) { _, oldModel, newModel, effects ->
        onReduction(this, oldModel, newModel, effects)
    }

    override fun reduce(action: Action) = consumer.accept(action)
}

/** The topic name [name] as the topic service knows it: without surrounding blanks and slashes. */
fun buildTopic(name: String): String = name.trim().trim('/')
