/*
 * Flattens a view option into plain options: a group yields each of its options lazily, and a
 * single option yields itself.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.model.core.ViewOption

internal object StoreViewOptionsValidSelected : (ViewOption) -> Sequence<ViewOption.Option> {
    override fun invoke(item: ViewOption) = when (item) {
        is ViewOption.Group -> item.options.asSequence()
        is ViewOption.Option -> sequenceOf(item)
    }
}
