/*
 * Inflates the fragment's view binding as a function object, passing the inflater, the optional
 * parent and the attach flag straight to PrinoTiaFragmentBinding.inflate.
 */
package com.evtetec.prinotia.view

import android.view.LayoutInflater
import android.view.ViewGroup

import com.evtetec.prinotia.databinding.PrinoTiaFragmentBinding

internal object ViewBindingFactory : (LayoutInflater, ViewGroup?, Boolean) -> PrinoTiaFragmentBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
        PrinoTiaFragmentBinding.inflate(inflater, parent, attachToParent)
}
