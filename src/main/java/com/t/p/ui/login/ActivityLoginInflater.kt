package com.t.p.ui.login

import android.view.LayoutInflater
import app.ui.binding.LoginActivityBinding

/**
 * A singleton inflater, so the activity's getBindingInflater() returns the same function every
 * time.
 */
object ActivityLoginInflater : (LayoutInflater) -> LoginActivityBinding {
    override fun invoke(p1: LayoutInflater): LoginActivityBinding {
        return LoginActivityBinding.inflate(p1)
    }
}
