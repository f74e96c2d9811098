/*
 * Backs the home view pager with one page per tab item, each a plain empty Fragment. It records
 * the fragment instantiated at each position so callers can fetch it by index.
 */
package com.evtetec.activity.home.view

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.evtetec.activity.home.model.TabItem

/** One page per tab; a tab whose screen is not built shows an empty fragment. */
class PagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var tabs: List<TabItem> = emptyList()
        private set
    private val fragments = mutableMapOf<Int, Fragment>()

    fun setTabs(tabs: List<TabItem>) {
        this.tabs = tabs
        // getCount follows tabs.size, so the pager has to be told that the list changed.
        notifyDataSetChanged()
    }

    /**
     * Null until the pager has instantiated that position.
     */
    fun getFragment(index: Int): Fragment? = fragments[index]

    override fun getCount() = tabs.size

    override fun getItem(position: Int): Fragment = Fragment()

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments[position] = it as Fragment }
}
