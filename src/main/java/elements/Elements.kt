package elements

import structure.Container

/** A node of a Tree; its details name the owner that links it, if any. */
interface Entry<T> {
    fun details(): Details
}

interface Details {
    fun owner(): Any?
}

/** The tree behind a Container: all of its entries, and its leaves (Slots). */
interface Tree<T> : Container<T> {
    fun contents(): Contents
    fun leaves(): List<Any>
}

interface Contents {
    fun value(): Entries
}

interface Entries {
    fun allEntries(): List<Entry<*>>
}

/** A leaf position with a flag. */
interface Slot<T> {
    fun flag(): Any
}
