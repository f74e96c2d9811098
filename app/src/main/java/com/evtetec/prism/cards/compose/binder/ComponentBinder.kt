package com.evtetec.prism.cards.compose.binder

import com.evtetec.prism.cards.compose.ComponentBinders

/** The registry's Compose binder, under the names the component binders import. */
typealias ComponentBinder<D> = ComponentBinders.ComponentBinder<D>
typealias ComponentBinder2<D> = ComponentBinders.ComponentBinder<D>
