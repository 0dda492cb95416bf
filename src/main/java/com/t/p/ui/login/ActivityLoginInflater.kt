package com.t.p.ui.login

import android.view.LayoutInflater
import app.ui.binding.LoginActivityBinding as ActivityLoginBinding

/**
 * A singleton inflater, so the activity's getBindingInflater() returns the same function every
 * time.
 */
object ActivityLoginInflater : (LayoutInflater) -> ActivityLoginBinding {
    override fun invoke(p1: LayoutInflater): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(p1)
    }
}
