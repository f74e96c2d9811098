/*
 * Turns a looked-up endpoint into its path resolved with the given parameters, passed as a map or
 * as pairs, while an empty Maybe stays empty.
 */
package com.evtetec.dtci.cuento.configuration.endpoint.rx

import com.evtetec.dtci.cuento.configuration.endpoint.model.Endpoint
import io.reactivex.Maybe

fun Maybe<Endpoint>.asPath(pathParams: Map<String, Any> = mapOf()) = map { endpoint -> endpoint.path.resolve(pathParams) }
fun Maybe<Endpoint>.asPath(vararg pathParams: Pair<String, Any>) = map { endpoint -> endpoint.path.resolve(pathParams.toMap()) }
