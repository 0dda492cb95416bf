package com.t.p.ui.login

import android.view.LayoutInflater
import databinding.ActivityLoginBinding

/**
 * A singleton inflater, so the activity's bindingInflater getter returns the same function every
 * time.
 */
object ActivityLoginInflater : (LayoutInflater) -> ActivityLoginBinding {
    override fun invoke(p1: LayoutInflater): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(p1)
    }
}
