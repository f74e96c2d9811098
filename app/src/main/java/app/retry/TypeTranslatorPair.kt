/*
 * Holds an immutable to/from pair of TranslatableType values with value equality. Two pairs are
 * equal only when both fields match, and hashCode combines both fields to agree with that.
 */
package app.retry

class TypeTranslatorPair(
    private val to: TranslatableType,
    private val from: TranslatableType
) {
    fun getFrom() = from

    fun getTo() = to

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeTranslatorPair) return false

        if (to != other.to) return false
        if (from != other.from) return false

        return true
    }

    override fun hashCode(): Int {
        var result = to.hashCode()
        // The field order changes the hash, so (A, B) and (B, A) usually land in different
        // buckets.
        result = 31 * result + from.hashCode()
        return result
    }

    override fun toString(): String {
        return "DefaultTypeTranslator(to=$to, from=$from)"
    }
}
