package app.node

import android.content.Context

/**
 * Supplies the context as a () -> Context for WeakReferenceDelegate.
 */
internal class ContextProvider(private val context: Context) : () -> Context {
    override fun invoke(): Context = context
}
