/*
 * Both helpers ignore their arguments and return what invoking the receiver returns.
 */
@file:JvmName("LockInvokers")

package app.sync

import reflection.PropertyRef

fun LazyValue.invokeFirst(
    first: Any?,
    p: PropertyRef
): Any? = this()

fun NullableLazyValue.invokeSecond(
    second: Any?,
    p: PropertyRef
): Any? = this()
