// Stand-in for the privacy-consent SDK's status (package consent, not served by any registry): whether
// the user allowed marketing use of data, and the US privacy string that goes with it (none before a choice).
package consent

data class ConsentStatus(val consentString: String?, private val allowed: Boolean) {
    fun consentValue(): Boolean = allowed

    companion object {
        @JvmField
        val NOT_ASKED = ConsentStatus(null, false)

        fun of(allowed: Boolean) = ConsentStatus(if (allowed) "1YNN" else "1YYN", allowed)
    }
}
