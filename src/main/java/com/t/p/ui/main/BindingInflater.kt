/*
 * Adapts MainFragmentBinding.inflate into a three-argument function, so it can go wherever an
 * inflating function is expected. The inflater, the optional container and the attach flag are
 * passed straight through.
 */
package com.t.p.ui.main

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.MainFragmentBinding

internal object BindingInflater: Function3<LayoutInflater, ViewGroup?, Boolean, MainFragmentBinding> {
    fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): MainFragmentBinding {
        return MainFragmentBinding.inflate(inflater, container, attachToParent)
    }

    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): MainFragmentBinding {
        return inflateBinding(p1, p2, p3)
    }
}
