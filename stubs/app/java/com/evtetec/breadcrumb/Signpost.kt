// Stand-in for the performance SDK's signpost results (com.evtetec.breadcrumb, not served by any registry).
package com.evtetec.breadcrumb

object Signpost {
    sealed class Result {
        object Completed : Result()
        object Success : Result()
        data class Abandon(val reason: String) : Result()
        data class Error(val code: String) : Result()
    }
}
