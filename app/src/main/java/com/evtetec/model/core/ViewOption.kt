package com.evtetec.model.core

/** How a feed's cards show (list or grid, ...): one option, or a group of options under one key. */
sealed class ViewOption {
    abstract val options: List<Option>

    data class Group(val key: String, override val options: List<Option>) : ViewOption()

    data class Option(val id: String, val key: String, val value: String, val title: String = value) : ViewOption() {
        override val options: List<Option> get() = listOf(this)
    }
}

/** A view option a page was read with. */
data class SelectedViewOption(val id: String, val key: String, val value: String)
