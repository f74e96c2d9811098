package com.evtetec.extension

import kotlin.reflect.KClass

/** The first element of class [type], or null. */
fun <T : Any> Iterable<*>.firstOrNull(type: KClass<T>): T? = firstOrNull { type.isInstance(it) }?.let { type.javaObjectType.cast(it) }

/** This as [type], or null when it is another. */
fun <T : Any> Any.asComponentOrNull(type: KClass<T>): T? = if (type.isInstance(this)) type.javaObjectType.cast(this) else null

/** This as [type], or null when it is another. */
fun <T : Any> Any.castTo(type: KClass<T>): T? = asComponentOrNull(type)
