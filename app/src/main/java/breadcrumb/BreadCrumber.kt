package breadcrumb

/** Leaves a trail of what happened, read back when an error is reported. */
fun interface BreadCrumber {
    fun leave(breadCrumb: String)
}
