package com.evtetec.cuento.conditionevaluator

/** What a feature condition is decided on: named values of the app and the user (platform, version, ...). */
data class DecisionContext(val values: Map<String, String> = emptyMap())

/**
 * A feature condition: clauses `name == value` or `name != value`, joined by `&&`, and such groups
 * joined by `||`. A name the context lacks has no value, so `==` fails and `!=` holds.
 */
class Condition(private val expression: String) {
    fun evaluate(context: DecisionContext): Boolean = expression.split("||").any { group ->
        group.split("&&").all { clause ->
            val negated = "!=" in clause
            val (name, value) = clause.split(if (negated) "!=" else "==", limit = 2).map { it.trim() }.let { it[0] to it.getOrElse(1) { "" } }
            (context.values[name] == value) != negated
        }
    }

    override fun toString(): String = expression
}
