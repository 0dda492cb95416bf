package app.node

import android.content.Context

/**
 * Supplies the context as a () -> Context for WeakProperty.
 */
internal class ContextProvider(private val context: Context) : () -> Context {
    override fun invoke(): Context = context
}
