package app.service

import android.app.Application

interface ServiceControl {
    fun name(): String

    fun initialize(application: Application)

    fun start()

    fun stop()

    fun destroy()

    fun getServiceClass(): Class<*>?

    /** The ticket this control carries. */
    fun getTicket(): Long

    /**
     * Returns a control that carries the given ticket; a ticket of -1 only checks for consent.
     */
    fun withTicket(ticket: Long): ServiceControl

    /** Connects again with the current profile. */
    fun reload()
}
