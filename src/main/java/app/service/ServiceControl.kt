package app.service

import android.app.Application

interface ServiceControl {
    fun name(): String

    fun attach(application: Application)

    fun start()

    fun stop()

    fun destroy()

    fun getServiceClass(): Class<*>?

    fun getDuration(): Long

    /**
     * Returns a control using the given delay, or null.
     */
    fun withDelay(delay: Long): ServiceControl?
}
